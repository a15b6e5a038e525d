package com.zalsatec.baseview.adapter.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Entry animation that slides each bound row horizontally from the layout manager's width to
 * 0, alongside the base adapter's fade.
 */
public class SlideInAnimationAdapter <T extends RecyclerView.ViewHolder> extends BaseAnimationAdapter<T> {

    public SlideInAnimationAdapter(RecyclerView.Adapter<T> wrappedAdapter, RecyclerView recyclerView) {
        super(wrappedAdapter, recyclerView);
    }

    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[] { ObjectAnimator.ofFloat(view, "translationX", new float[] {recyclerView.getLayoutManager().getWidth(), 0 }) };
    }
}
