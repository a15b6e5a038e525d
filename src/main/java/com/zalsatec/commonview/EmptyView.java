/*
 * A placeholder shown when there is no content, with an image, a message and a button centered in
 * the view. Its look is read once from EmptyView XML attributes, and the setters change it later.
 * resetText brings back the message given in XML. Click listeners set on this view go to the inner
 * button.
 */
package com.zalsatec.commonview;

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

public class EmptyView extends RelativeLayout {
    private TextView textView;
    private Button button;
    private ImageView imageView;
    private CharSequence text;

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated without a parent, then added with wrap-content size and centered in this
        // layout.
        View view = View.inflate(context, R.layout.empty_viewr, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_IN_PARENT);
        this.addView(view, layoutParams);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView);


        Drawable drawable = typedArray.getDrawable(R.styleable.EmptyView_empty_drawable);
        text = typedArray.getText(R.styleable.EmptyView_empty_text);
        CharSequence btnText = typedArray.getText(R.styleable.EmptyView_empty_button_text);
        // When true, the button starts hidden; the default is false.
        boolean hidden = typedArray.getBoolean(R.styleable.EmptyView_empty_button_disabled,false);

        typedArray.recycle();

        imageView = (ImageView) this.findViewById(R.id.imageView);
        textView = (TextView) this.findViewById(R.id.textView);
        button = (Button) this.findViewById(R.id.button);

        // Attributes that are absent leave the layout's own drawable, message and button label
        // unchanged.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        if(!TextUtils.isEmpty(btnText)){
            button.setText(btnText);
        }
        
        if(hidden){
            button.setVisibility(GONE);
        }
        // Being clickable, this view takes touches on its empty area, so they do not reach the
        // views underneath.
        setClickable(true);
    }

    /**
     * Restores the message from XML; if none was given, text is null and the message is cleared.
     */
    public void resetText(){
        textView.setText(text);
    }

    /**
     * True only when the button is VISIBLE, not just when it is enabled.
     */
    public boolean getButtonEnability(){
        return button.getVisibility() == VISIBLE;
    }

    public void setButtonEnable(boolean enable){
        if(enable){
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
        }
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setDrawable(int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * Sends the listener to the button, so taps elsewhere on the view do not call it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        button.setOnClickListener(l);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }
}
