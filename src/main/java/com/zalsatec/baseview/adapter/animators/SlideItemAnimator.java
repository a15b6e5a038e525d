/*
 * Item animator that slides added rows in from the right edge and slides removed rows back out.
 * Running animations are tracked in the inherited addAnimations and removeAnimations collections.
 * Each animation reports its start and finish through the inherited dispatch methods, then calls
 * dispatchFinishedWhenDone once its holder leaves the collection.
 */
package com.zalsatec.baseview.adapter.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SlideItemAnimator extends BaseItemAnimator {

  public SlideItemAnimator(RecyclerView recyclerView) {
    super(recyclerView);
  }

  @Override
  protected void setInitialTranslation(final RecyclerView.ViewHolder holder) {

    // Starts the row one layout-manager width to the right before animateAddImpl moves it to 0.
    // For example, a 1080-pixel-wide list gives a translationX of 1080.
    ViewCompat.setTranslationX(holder.itemView, recyclerView.getLayoutManager().getWidth());
  }

  @Override
  protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
    final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
    addAnimations.add(holder);
    animator
        .translationX(0)
        .alpha(1)
        .setDuration(getAddDuration())
        .setListener(new VpaListenerAdapter() {
          @Override
          public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
          }

          @Override
          public void onAnimationCancel(View view) {
            // A cancelled add still leaves the view at its rest position with full alpha, so a
            // reused view is not stuck offscreen or faded.
            ViewCompat.setTranslationX(view, 0);
            ViewCompat.setAlpha(view, 1);
          }

          @Override
          public void onAnimationEnd(View view) {
            // The listener is cleared first because the animator belongs to the view and may be
            // reused for later animations of it.
            animator.setListener(null);
            dispatchAddFinished(holder);

            ViewCompat.setTranslationX(view, 0);
            ViewCompat.setAlpha(view, 1);

            addAnimations.remove(holder);
            dispatchFinishedWhenDone();
          }
        }).start();
  }

  @Override
  protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
    final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView);
    removeAnimations.add(holder);
    animator.setDuration(getRemoveDuration()).alpha(0)
        .translationX(recyclerView.getLayoutManager().getWidth())
        .setListener(new VpaListenerAdapter() {
          @Override
          public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
          }

          @Override
          public void onAnimationEnd(View view) {
            animator.setListener(null);
            // After removal the view gets full alpha back and its offset is reset to 0.
            ViewCompat.setAlpha(view, 1);
            ViewCompat.setTranslationX(view, 0);
            dispatchRemoveFinished(holder);
            removeAnimations.remove(holder);
            dispatchFinishedWhenDone();
          }
        }).start();
  }
}
