/*
 * Builds a long-press menu view from the layout_text_long_pressed_menu resource and forwards taps
 * on its copy, reply, retry and delete items, and on its shadow area, to one optional
 * OnMenuItemClickListener. Every constructor runs initView, which inflates the layout into this
 * view, looks up the child views and then binds the click handlers, so the setters below depend on
 * those lookups having run. Callers can hide the reply and retry rows and grey out the delete
 * item.
 */
package com.zalsatec.commentmodule.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.commentmodule.R;

public class CommentPopupMenu extends RelativeLayout {

    private Context context;

    private TextView copyText;
    private TextView replyText;
    private TextView retryText;
    private TextView deleteText;
    private RelativeLayout replyLayout;
    private RelativeLayout retryLayout;
    private View shadowView;

    /**
     * Each click handler reads this at tap time and does nothing while it is null, so taps before
     * setOnItemClickListener are dropped rather than queued.
     */
    private OnMenuItemClickListener listener;

    public CommentPopupMenu(Context context) {
        super(context);
        initView(context);
    }

    public CommentPopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentPopupMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Toggles the whole reply row, not just its text; GONE also removes the row from the layout,
     * so the remaining items close the gap.
     */
    public void setReplyVisible(boolean visible) {
        if (visible) {
            replyLayout.setVisibility(VISIBLE);
        } else {
            replyLayout.setVisibility(GONE);
        }
    }

    public void setRetryVisible(boolean visible) {
        if (visible) {
            retryLayout.setVisibility(VISIBLE);
        } else {
            retryLayout.setVisibility(GONE);
        }
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuItemClickListener {
        void onCopy();

        void onReply();

        void onRetry();

        void onDelete();

        void onCancel();
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children here, which is why the
        // findViewById calls below must come after this line.
        View.inflate(this.context, R.layout.layout_text_long_pressed_menu, this);
        copyText = (TextView) findViewById(R.id.tv_copy);
        replyText = (TextView) findViewById(R.id.tv_reply);
        retryText = (TextView) findViewById(R.id.tv_retry);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        shadowView = findViewById(R.id.view_shadow);
        RelativeLayout deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
        replyLayout = (RelativeLayout) findViewById(R.id.rl_reply);
        retryLayout = (RelativeLayout) findViewById(R.id.rl_retry);
        // Runs last because the handlers use the text and shadow fields assigned above.
        bindClickListeners();
    }

    private void bindClickListeners() {
        copyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopy();
                }
            }
        });
        replyText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReply();
                }
            }
        });
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
        deleteText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        // A tap on the shadow area outside the items is reported as a cancel.
        shadowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * setEnabled stops delete taps from firing, while the colour is swapped explicitly; both
     * colours are read through the ContextBase singleton's resources rather than this view's
     * context.
     */
    public void setDeleteEnabled(boolean isEnable) {
        deleteText.setEnabled(isEnable);
        if (isEnable) {
            deleteText.setTextColor(ContextBase.getInstance().getResources().getColor(R.color.word_enable));
        } else {
            deleteText.setTextColor(ContextBase.getInstance().getResources().getColor(R.color.word_disable));
        }
    }
}
