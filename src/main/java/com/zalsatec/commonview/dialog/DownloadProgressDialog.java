/*
 * A modal progress dialog for one transfer task. The caller sets the task and the listeners, then
 * calls updateProgress repeatedly to turn the task's position and length into a 0 to 100 bar and
 * percent label. showError reveals the error text and a redownload button. Redownload and cancel
 * each run their optional listener and reset the view to 0% with the error controls hidden. Cancel
 * also dismisses, and a back-key cancel is routed through the cancel button so it behaves the same
 * way.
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

public class DownloadProgressDialog extends Dialog {

    private ProgressBar progressBar;
    private TextView percentText;
    private TextView netExceptionText;
    private View verticalLine;
    private TextView redownloadText;
    private TextView cancelText;

    private TaskInfo task;

    private View.OnClickListener redownloadListener;
    private View.OnClickListener cancelListener;

    public DownloadProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        View contentView = View.inflate(context, R.layout.layout_download_progress, null);

        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_download);
        // Progress is kept in percent, matching the 0 to 100 values that updateProgress writes.
        progressBar.setMax(100);

        percentText = (TextView) contentView.findViewById(R.id.progre_procent);
        netExceptionText = (TextView) contentView.findViewById(R.id.tv_net_exception);

        redownloadText = (TextView) contentView.findViewById(R.id.tv_redownload);
        cancelText = (TextView) contentView.findViewById(R.id.tv_cancel_download);

        verticalLine = contentView.findViewById(R.id.line_vertical);


        redownloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (redownloadListener != null) {
                    redownloadListener.onClick(v);
                }
                resetProgress();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                resetProgress();
                dismiss();
            }
        });

        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setCanceledOnTouchOutside(false);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A back-key cancel reuses the cancel button's handler, so the cancel listener
                // runs and progress resets just as on a tap.
                cancelText.performClick();
            }
        });
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setRedownloadListener(View.OnClickListener redownloadListener) {
        this.redownloadListener = redownloadListener;
    }

    public void setTask(TaskInfo task) {
        this.task = task;
    }

    /**
     * With no task set, the dialog simply closes. While the task is incomplete, the percent is
     * shifted up by one, so a task at position 0 shows 1%; for example, position 50 of length 200
     * gives 25, shown as 26%. When position equals length it shows exactly 100%.
     */
    public void updateProgress() {
        if (task == null) {
            dismiss();
            return;
        }
        if (task.position != task.length) {
            int progress = (int) (task.position * 100 / task.length);
            progressBar.setProgress(progress + 1);
            percentText.setText(progress + 1 + "%");
        } else {
            progressBar.setProgress(100);
            percentText.setText("100%");
        }
    }

    /**
     * Returns the view to its starting state: bar and label at zero, redownload button and divider
     * removed from the layout, and the error text hidden while still keeping its space.
     */
    public void resetProgress() {
        progressBar.setProgress(0);
        percentText.setText("0%");

        redownloadText.setVisibility(View.GONE);
        verticalLine.setVisibility(View.GONE);
        netExceptionText.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves the progress values as they are; these controls are hidden again only by
     * resetProgress, which either button runs.
     */
    public void showError(String error) {
        redownloadText.setVisibility(View.VISIBLE);
        verticalLine.setVisibility(View.VISIBLE);
        netExceptionText.setVisibility(View.VISIBLE);
        netExceptionText.setText(error);

    }
}
