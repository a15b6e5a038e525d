/*
 * Animates a view open or closed by moving its LinearLayout bottom margin between minus its
 * measured height and zero, requesting a layout on each frame. The view must already be measured
 * and sit in a LinearLayout, since the constructor reads the height and casts the layout params.
 */
package com.zalsatec.view.expandablelist;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandCollapseAnimation extends Animation {

    private View target;
    private LinearLayout.LayoutParams layoutParams;

    private int fullHeight;
    // 0 expands the view, any other value collapses it
    private int expanding;

    public ExpandCollapseAnimation(View view, int type) {
        this.target = view;
        this.fullHeight = view.getMeasuredHeight();
        this.layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        this.expanding = type;

        // Starting margin: fully hidden for an expand, fully shown for a collapse.
        if (this.expanding == 0) {
            layoutParams.bottomMargin = -fullHeight;
        } else {
            layoutParams.bottomMargin = 0;
        }

        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        // Example with fullHeight 200 at interpolatedTime 0.25: expanding gives -200 + 50 = -150,
        // collapsing gives -50.
        if (interpolatedTime < 1.0f) {
            if (expanding == 0) {
                layoutParams.bottomMargin = -fullHeight + (int) (interpolatedTime * fullHeight);
            } else {
                layoutParams.bottomMargin = -(int) (interpolatedTime * fullHeight);
            }
            Log.d("ExpandCollapseAnimation", "anim height " + layoutParams.bottomMargin);
            target.requestLayout();
        } else if (expanding == 0) {
            layoutParams.bottomMargin = 0;
            target.requestLayout();
        } else {
            layoutParams.bottomMargin = -fullHeight;
            target.setVisibility(View.GONE);
            target.requestLayout();
        }
    }

}
