/*
 * A view holder whose helpers look up a child view by id and set a checkbox's listeners or state,
 * set a text, or hand an image view to a callback. Each helper skips the work when getView returns
 * null and returns the holder for chaining.
 */
package com.zalsatec.uploadmodule.view.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import ws.dyt.adapter.holder.BaseViewHolder;

public class SwipeViewHolder
extends BaseViewHolder {

    public SwipeViewHolder(View convertView) {
        super(convertView);
    }

    /**
     * SwipeAdapter uses this form, passing the swipe container as convertView and the inner item
     * view as bindView.
     */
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
    public BaseViewHolder setCheckListeners(int viewId, View.OnClickListener clickListener,
                                            CompoundButton.OnCheckedChangeListener changeListener) {

        // The cast throws ClassCastException if the id belongs to a view that is not a CheckBox.
        CheckBox checkBox = (CheckBox) getView(viewId);

        if (isViewPresent(checkBox)) {
            checkBox.setOnClickListener(clickListener);
            checkBox.setOnCheckedChangeListener(changeListener);
            return this;
        }
        return this;
    }

    public BaseViewHolder setImageClickListener(int viewId, ImageClickListener listener) {
        ImageView ivPicture = (ImageView) getView(viewId);

        if (isViewPresent(ivPicture) && listener != null) {
            // The listener runs at once with the image view during this call, not later on a
            // click.
            listener.onImageClick(ivPicture);
            return this;
        }
        return this;
    }

    public BaseViewHolder setCheckedState(int viewId, boolean isChecked) {
        CheckBox checkBox = (CheckBox) getView(viewId);
        if (isViewPresent(checkBox)) {
            checkBox.setChecked(isChecked);
        }
        return this;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView textView = (TextView) getView(viewId);
        if (isViewPresent(textView)) {
            textView.setText(text);
        }
        return this;
    }

    private boolean isViewPresent(View view) {
        return view != null;
    }
}
