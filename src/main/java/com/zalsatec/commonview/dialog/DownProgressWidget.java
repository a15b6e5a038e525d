/*
 * Download progress dialog that shows a bar and a percentage for a TaskInfo, plus retry and cancel
 * buttons. The caller attaches a task with setTask, then calls setProgressChange on each update.
 * exception shows the reason and the retry button, and reset hides them again. Retry and cancel
 * first run the caller's listener and then reset; cancel also dismisses.
 */
package com.zalsatec.commonview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.commonview.R;

public class DownProgressWidget extends Dialog {

    private View.OnClickListener cancelListener;
    private View.OnClickListener retryListener;
    private ProgressBar progress;
    private TextView procent,
            retry,
            cancel,
            exception;
    private View lineVertical;

    private TaskInfo task;

    /**
     * Builds no views, so the other methods need the themed constructor.
     */
    public DownProgressWidget(Context context) {
        super(context);
    }

    public DownProgressWidget(final Context context, int theme) {
        super(context, theme);

        View view = View.inflate(context, R.layout.layout_download_progress, null);

        progress = (ProgressBar) view.findViewById(R.id.progress_download);
        progress.setMax(100);
        procent = (TextView) view.findViewById(R.id.progre_procent);

        exception = (TextView) view.findViewById(R.id.tv_net_exception);
        retry = (TextView) view.findViewById(R.id.tv_redownload);
        cancel = (TextView) view.findViewById(R.id.tv_cancel_download);
        lineVertical = view.findViewById(R.id.line_vertical);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (retryListener != null) {
                    retryListener.onClick(v);
                }
                reset();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                reset();
                dismiss();
            }
        });

        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCanceledOnTouchOutside(false);
        // A back-key cancel is routed through the cancel button, so the listener, reset and
        // dismiss run just as for a tap.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                cancel.performClick();
            }
        });
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setTask(TaskInfo task) {
        this.task = task;
    }


    public void setProgressChange() {

        // With no task there is nothing to report, so the dialog closes.
        if (task == null) {
            dismiss();
            return;
        }

        // The 100L multiplier keeps the product in long arithmetic. The shown value is one above
        // the floor: 250 of 1000 gives 25, shown as 26%, and 999 of 1000 already shows 100%.
        if (task.position != task.length) {
            int iPro = (int) (task.position * 100L / task.length);
            progress.setProgress(iPro + 1);
            procent.setText((iPro + 1) + "%");
        } else {
            progress.setProgress(100);
            procent.setText(100 + "%");
        }

    }

    /**
     * Restores the initial look; the error text becomes invisible but still takes its space.
     */
    public void reset() {
        progress.setProgress(0);
        procent.setText(0 + "%");
        retry.setVisibility(View.GONE);
        lineVertical.setVisibility(View.GONE);
        exception.setVisibility(View.INVISIBLE);
    }

    /**
     * Progress is left as it is; only the error views are shown.
     */
    public void exception(String reason) {

        retry.setVisibility(View.VISIBLE);
        lineVertical.setVisibility(View.VISIBLE);
        exception.setVisibility(View.VISIBLE);
        exception.setText(reason);
    }

}
