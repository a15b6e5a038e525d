/*
 * A placeholder shown when there is nothing to list: it inflates an icon, title and button block
 * centred in itself and fills them from the EmptyView styleable attributes. Setters change these
 * parts later, and clicks set through setOnClickListener go to the button.
 */
package com.zalsatec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;

public class EmptyView extends RelativeLayout {
    private ImageView iconView;
    private TextView titleView;
    private Button actionButton;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.empty_viewr, null);

        LayoutParams layoutParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(CENTER_IN_PARENT);
        addView(view, layoutParams);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);
        // 获取icon,title and buttonText, and ActionVisible
        Drawable imgDrawable = typedArray.getDrawable(2);
        CharSequence titleVal = typedArray.getText(3);
        CharSequence btnVal = typedArray.getText(1);
        boolean hide = typedArray.getBoolean(0, false);
        // need 手动回收
        typedArray.recycle();

        iconView = (ImageView) findViewById(R.id.imageView);
        titleView = (TextView) findViewById(R.id.textView);
        actionButton = (Button) findViewById(R.id.button);

        // An attribute that is absent leaves the inflated layout's default in place.
        if (imgDrawable != null) {
            iconView.setImageDrawable(imgDrawable);
        }

        if (!TextUtils.isEmpty(titleVal)) {
            titleView.setText(titleVal);
        }

        if (!TextUtils.isEmpty(btnVal)) {
            actionButton.setText(btnVal);
        }

        if (hide) {
            actionButton.setVisibility(GONE);
        }
        // Clickable, so taps on the empty area are consumed here rather than reaching views
        // behind.
        setClickable(true);
    }

    /**
     * Reports the button's visibility, which setButtonEnable and the hide attribute control.
     */
    public boolean getButtonEnability() {
        return actionButton.getVisibility() == VISIBLE;
    }

    public void setButtonEnable(boolean hasButton) {
        actionButton.setVisibility(hasButton ? VISIBLE : GONE);
    }

    public void setButtonText(CharSequence charSequence) {
        actionButton.setText(charSequence);
    }

    public void setDrawable(int resourceID) {
        iconView.setImageResource(resourceID);
    }

    /**
     * 设置actionButton的单击事件
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置提示文字
     */
    public void setText(CharSequence text) {
        titleView.setText(text);
    }
}
