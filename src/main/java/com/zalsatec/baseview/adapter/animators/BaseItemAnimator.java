/*
 * Animates only item additions and removals in a RecyclerView. animateAdd and animateRemove queue
 * holders, and runPendingAnimations hands them to the subclass's animateRemoveImpl and
 * animateAddImpl. addAnimations and removeAnimations are protected lists for holders being
 * animated; this class only reads and cancels them. Moves and changes are reported finished at
 * once. isRunning and dispatchFinishedWhenDone read all four lists, so the end-of-all signal waits
 * until the queues and both running lists are empty.
 */
package com.zalsatec.baseview.adapter.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list item animators: collects pending adds and removes, runs them through
 * animateAddImpl / animateRemoveImpl, and reports the end of all animations once both running
 * lists are empty. Moves and changes are not animated.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

  protected final RecyclerView recyclerView;
  protected final List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
  protected final List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
  private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
  private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();

  public BaseItemAnimator(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
  }

  protected abstract void setInitialTranslation(RecyclerView.ViewHolder holder);

  protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

  protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

  @Override
  public boolean animateAdd(RecyclerView.ViewHolder holder) {
    // The start offset is applied right away, so the new view waits at that offset rather than at
    // its final place until the queued animations run.
    setInitialTranslation(holder);
    pendingAdditions.add(holder);
    // True asks RecyclerView to call runPendingAnimations later.
    return true;
  }

  @Override
  public boolean animateRemove(RecyclerView.ViewHolder holder) {
    pendingRemovals.add(holder);
    return true;
  }

  @Override
  public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
    // The move is finished at once, so the view simply jumps; false says no animation was queued
    // for it.
    dispatchMoveFinished(holder);
    return false;
  }

  @Override
  public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
      int fromLeft, int fromTop, int toLeft, int toTop) {
    dispatchChangeFinished(oldHolder, true);
    // Guarded so a holder that plays both the old and the new side of a change is not reported
    // twice.
    if (newHolder != null && newHolder != oldHolder) {
      dispatchChangeFinished(newHolder, false);
    }
    return false;
  }

  @Override
  public void runPendingAnimations() {
    // Iterates a copy so the loop stays valid if an impl changes the pending list; all removals
    // start before any addition.
    for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
      animateRemoveImpl(holder);
    }
    pendingRemovals.clear();
    for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
      animateAddImpl(holder);
    }
    pendingAdditions.clear();
  }

  @Override
  public void endAnimation(RecyclerView.ViewHolder item) {
    // Cancels any animation on the view, then reports finished only the phases still queued;
    // List.remove returns true once, so no phase is reported twice.
    ViewCompat.animate(item.itemView).cancel();
    if (pendingRemovals.remove(item)) {
      dispatchRemoveFinished(item);
    }
    if (pendingAdditions.remove(item)) {
      dispatchAddFinished(item);
    }
    dispatchFinishedWhenDone();
  }

  @Override
  public void endAnimations() {
    // Copies are needed because endAnimation removes from the very lists being walked.
    for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
      endAnimation(holder);
    }
    for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
      endAnimation(holder);
    }
    // Running animations are only cancelled here; dispatchAnimationsFinished below is sent whether
    // or not the running lists have emptied.
    for (RecyclerView.ViewHolder holder : new ArrayList<>(removeAnimations)) {
      ViewCompat.animate(holder.itemView).cancel();
    }
    for (RecyclerView.ViewHolder holder : new ArrayList<>(addAnimations)) {
      ViewCompat.animate(holder.itemView).cancel();
    }
    dispatchAnimationsFinished();
  }

  @Override
  public boolean isRunning() {
    return !pendingAdditions.isEmpty() || !pendingRemovals.isEmpty()
        || !addAnimations.isEmpty() || !removeAnimations.isEmpty();
  }

  /** Reports the end of all animations once nothing is pending or running. */
  protected void dispatchFinishedWhenDone() {
    if (!isRunning()) {
      dispatchAnimationsFinished();
    }
  }

  /** Listener with empty callbacks; subclasses override the ones they need. */
  protected static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
  }
}
