/*
 * Wraps another RecyclerView adapter and forwards creation, binding, counts, ids, view types and
 * lifecycle callbacks to it, adding an entry animation each time a row is bound. Subclasses supply
 * getAnimators. Their animators are combined with an alpha fade from 0 to 1 and passed, with the
 * row's position, to the object held in itemAnimator. Data observers are registered on both
 * adapters, so change notifications sent by the wrapped adapter reach the RecyclerView.
 */
package com.zalsatec.baseview.adapter.animators;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseAnimationAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
  private f.a.a.a.a.b_2 itemAnimator;
  private RecyclerView.Adapter<T> wrappedAdapter;
  /**
   * Protected so that subclasses can read the layout manager when building their animators.
   */
  protected RecyclerView recyclerView;

  public BaseAnimationAdapter(RecyclerView.Adapter<T> wrappedAdapter, RecyclerView recyclerView) {
    this.wrappedAdapter = wrappedAdapter;
    itemAnimator = new f.a.a.a.a.b_2(recyclerView);
    this.recyclerView = recyclerView;
  }

  @Override
  public T onCreateViewHolder(ViewGroup parent, int viewType) {
    return wrappedAdapter.onCreateViewHolder(parent, viewType);
  }

  @Override
  public void onViewAttachedToWindow(T holder) {
    wrappedAdapter.onViewAttachedToWindow(holder);
  }

  @Override
  public void onViewDetachedFromWindow(T holder) {
    wrappedAdapter.onViewDetachedFromWindow(holder);
  }

  @Override
  public void onBindViewHolder(T holder, int position) {
    // The wrapped adapter binds first, so the row has its content before itemAnimator is called
    // with it.
    wrappedAdapter.onBindViewHolder(holder, position);

    itemAnimator.a(holder.itemView);
    animateView(holder.itemView, position);
  }

  private void animateView(View view, int position) {
    Animator[] animators = f.a.a.a.a.a_2.a(
        getAnimators(view),
        ObjectAnimator.ofFloat(view, "alpha", 0, 1)
    );
    itemAnimator.a(position, view, animators);
  }

  public abstract Animator[] getAnimators(View view);

  @Override
  public int getItemCount() {
    return wrappedAdapter.getItemCount();
  }

  @Override
  public int getItemViewType(int position) {
    return wrappedAdapter.getItemViewType(position);
  }

  @Override
  public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    // Registering on this adapter as well as the wrapped one lets notify calls made on either
    // adapter reach the same observer.
    super.registerAdapterDataObserver(observer);
    wrappedAdapter.registerAdapterDataObserver(observer);
  }

  @Override
  public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    super.unregisterAdapterDataObserver(observer);
    wrappedAdapter.unregisterAdapterDataObserver(observer);
  }

  @Override
  public long getItemId(int position) {
    return wrappedAdapter.getItemId(position);
  }

  @Override
  public void onViewRecycled(T holder) {
    wrappedAdapter.onViewRecycled(holder);
  }

  @Override
  public boolean onFailedToRecycleView(T holder) {
    return wrappedAdapter.onFailedToRecycleView(holder);
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    wrappedAdapter.onAttachedToRecyclerView(recyclerView);
  }
}
