/*
 * A link name input built from an inflated layout holding an EditText, a clear button and an edit
 * icon. Focus swaps the two images: with focus the clear button shows and the icon hides, and the
 * reverse on losing it. Tapping the icon focuses the field with the caret at its end, and tapping
 * the clear button empties it.
 */
package com.zalsatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdenex.filez.privatecloud.R;

/**
 * 链接名称编辑框
 */
public class LinkEditText extends RelativeLayout {
    private EditText editText;
    private ImageView cleanButton;
    private ImageView editIcon;

    public LinkEditText(Context context) {
        // Delegates to the two-argument constructor, which inflates the layout.
        this(context, null);
    }

    public LinkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater from = LayoutInflater.from(context);
        // With attachToRoot true the result is this layout itself, so the lookups below search the
        // inflated children.
        View v = from.inflate(R.layout.layout_link_name_input, this, true);
        editText = (EditText) v.findViewById(R.id.edit_link_name);
        cleanButton = (ImageView) v.findViewById(R.id.iv_link_name_clean);
        editIcon = (ImageView) v.findViewById(R.id.iv_link_name_edit);
        editIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.requestFocus();
                //设置光标
                editText.setSelection(editText.getText().length());
            }
        });
        // Until the first focus change, which image shows is decided by the layout.
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 获得焦点
                if (hasFocus) {
                    cleanButton.setVisibility(VISIBLE);
                    editIcon.setVisibility(GONE);
                } else {
                    // 失去焦点
                    cleanButton.setVisibility(GONE);
                    editIcon.setVisibility(VISIBLE);
                }
            }
        });
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
    }

    /**
     * 获取内容
     */
    public String getText() {
        // Returns a String copy of the field's text, not its Editable.
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
