package com.zalsatec.uploadmodule.view.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import ws.dyt.adapter.b.a_2;

/**
 * The helper setters return this for chaining and skip views that are not found.
 */
public class SwipeViewHolder
extends a_2 {

    public SwipeViewHolder(View convertView) {
        super(convertView);
    }

    public SwipeViewHolder(View convertView, View bindView) {
        super(convertView, bindView);
    }

    /**
     * Receives the image view found by setImageClickListener
     */
    public interface ImageClickListener {
        void onImageClick(View imageView);
    }

    /**
     * @param viewId view's id to setOnClickListener, and view must be a CheckBox
     */
    public a_2 setCheckListeners(int viewId, View.OnClickListener clickListener,
                                            CompoundButton.OnCheckedChangeListener changeListener) {

        // Throws ClassCastException if the id belongs to a view that is not a CheckBox.
        CheckBox checkBox = (CheckBox) c(viewId);

        if (isViewPresent(checkBox)) {
            checkBox.setOnClickListener(clickListener);
            // The change listener also fires when setCheckedState changes the state in code, not
            // only on user taps.
            checkBox.setOnCheckedChangeListener(changeListener);
            return this;
        }
        return this;
    }

    public a_2 setImageClickListener(int viewId, ImageClickListener listener) {
        ImageView ivPicture = (ImageView) c(viewId);

        if (isViewPresent(ivPicture) && listener != null) {
            // The listener is called right away with the found view, not on a click. It is skipped
            // when the view or the listener is null.
            listener.onImageClick(ivPicture);
            return this;
        }
        return this;
    }

    public a_2 setCheckedState(int viewId, boolean isChecked) {
        CheckBox checkBox = (CheckBox) c(viewId);
        if (isViewPresent(checkBox)) {
            checkBox.setChecked(isChecked);
        }
        return this;
    }

    private boolean isViewPresent(View view) {
        return view != null;
    }
}
