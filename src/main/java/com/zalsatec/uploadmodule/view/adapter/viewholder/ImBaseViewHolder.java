/*
 * Adds checkbox and image helpers to the adapter library's view holder. Each helper looks up a
 * child view by id, acts only when that view is found, and returns the holder for chaining. The
 * two-view constructor serves rows wrapped in a swipe layout, pairing the wrapper with the real
 * item view.
 */
package com.zalsatec.uploadmodule.view.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import ws.dyt.adapter.holder.BaseViewHolder;

public class ImBaseViewHolder extends BaseViewHolder {
    public ImBaseViewHolder(View itemView) {
        super(itemView);
    }

    public ImBaseViewHolder(View swipeWrapper, View realItemView) {
        super(swipeWrapper, realItemView);
    }

    public BaseViewHolder setBoxChecked(int viewId, boolean value) {
        CheckBox childView = getView(viewId);
        if (valid(childView)) {
            childView.setChecked(value);
        }

        return this;
    }

    /**
     * Hands the found ImageView to the callback, so image loading stays with the caller. Nothing
     * happens if either the view or the callback is null.
     */
    public BaseViewHolder setImageLoadView(int viewId, ImBaseViewHolder.SetViewCallBack setViewCallBack) {
        ImageView childView = getView(viewId);
        if (valid(childView) && setViewCallBack != null) {
            setViewCallBack.onSetViewCallBack(childView);
        }

        return this;
    }

    public BaseViewHolder setCheckBoxListener(int viewId, View.OnClickListener clickListener, CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        CheckBox childView = getView(viewId);
        if (valid(childView)) {
            childView.setOnClickListener(clickListener);
            childView.setOnCheckedChangeListener(checkedChangeListener);
        }

        return this;
    }

    private boolean valid(View view) {
        return view != null;
    }

    public interface SetViewCallBack {
        void onSetViewCallBack(View view);
    }
}
