package com.zalsatec.baseview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A long value (a path, a list of approvers) shown on two lines at most, cut at the end; a tap
 * shows all of it, another tap folds it again.
 */
public class ExpandText extends TextView {
    private static final int FOLDED_LINES = 2;
    private boolean expanded = false;

    public ExpandText(Context context, AttributeSet attrs) {
        super(context, attrs);
        fold();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                fold();
            }
        });
    }

    private void fold() {
        setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
        setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
    }

    public void setContent(String content) {
        setText(content);
    }

    /** The width the value may take on the screen. */
    public void setShowWidth(int width) {
        setMaxWidth(width);
    }
}
