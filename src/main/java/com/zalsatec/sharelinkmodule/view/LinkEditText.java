/*
 * Text field for a link name paired with two icons: a clear icon shows while the field has focus,
 * and an edit icon shows otherwise. Tapping the edit icon focuses the field with the cursor at the
 * end, and tapping the clear icon empties it. getText and setText read and write the inner field.
 */
package com.zalsatec.sharelinkmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsatec.sharelinkmodule.R;

public class LinkEditText extends RelativeLayout{

    private EditText editText;

    private ImageView cleanIcon;
    private ImageView editIcon;

    public String getText(){
        return editText.getText().toString();
    }

    public void setText(String str){
        editText.setText(str);
    }

    public LinkEditText(Context context) {
        // Delegates to the attribute-set constructor below, which inflates the child views.
        this(context, null);
    }
    public LinkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true returns this view as the root, so the lookups below
        // search the children just added.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_link_name_input, this, true);
        editText = (EditText) view.findViewById(R.id.edit_link_name);
        cleanIcon = (ImageView) view.findViewById(R.id.iv_link_name_clean);
        editIcon = (ImageView) view.findViewById(R.id.iv_link_name_edit);
        editIcon.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                editText.requestFocus();
                // Setting the selection to the text length puts the cursor after the last
                // character, for example at position 6 for "report".
                editText.setSelection(editText.getText().length());
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The two icons always swap together, so exactly one of them is visible after any
                // focus change.
                if (hasFocus) {
                    cleanIcon.setVisibility(View.VISIBLE);
                    editIcon.setVisibility(View.GONE);
                } else {
                    cleanIcon.setVisibility(View.GONE);
                    editIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        cleanIcon.setOnClickListener(new OnClickListener(){            
            @Override
            public void onClick(View view) {
                // Clearing does not change focus, so the clear icon stays visible and the user can
                // start typing at once.
                editText.setText("");
            }
        });
    }

}
