package com.zalsatec.baseview.adapter.animators.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

/**
 * Interface describing the contract between a viewholder and an animator. This is used to implement the
 * animating on your ViewHolder objects. All the methods are param with the view(s) that need to
 * be animated.
 */
public interface AnimateViewHolder {

    /**
     * Only the animate hooks take a listener, so the pre hooks just set up the view and report
     * nothing back.
     */
    void preAnimateAddImpl(RecyclerView.ViewHolder holder);

    void preAnimateRemoveImpl(RecyclerView.ViewHolder holder);

    /**
     * The listener is given with the holder, so the caller can be told about the animation it
     * starts.
     */
    void animateAddImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void animateRemoveImpl(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
