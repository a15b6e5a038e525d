/*
 * Base RecyclerView adapter whose subclasses build and bind rows through onCreateItemViewHolder
 * and onBindItemViewHolder. This class sends view creation to the first of these. On each bind it
 * attaches click and long-click handlers that report the row to one optional ItemClickListener,
 * then hands the bind to the subclass.
 */
package com.zalsatec.baseview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public BaseRecyclerAdapter(Context context) {
    new ArrayList<T>();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                            int viewType) {
    return onCreateItemViewHolder(parent, viewType);
  }

  public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

  public void setItems(List<T> items) {

  }









  /**
   * Only rows bound after this call get the handlers, because they are attached in
   * onBindViewHolder.
   */
  public void setOnItemClickListener(ItemClickListener listener){
    this.listener=listener;
  }
  private ItemClickListener listener;
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                               final int position) {
      // Handlers are set only when a listener is present, and each one captures the holder and the
      // position given at bind time.
      if(listener!=null){
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            listener.onItemClick(holder,position);
          }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            listener.onItemLongClick(holder,position);
            // Returning false reports the long press to the view as not consumed.
            return false;
          }
        });
      }
      onBindItemViewHolder(holder, position);

  }

  public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

  public interface ItemClickListener{
    void onItemClick(RecyclerView.ViewHolder holder, int position);

    void onItemLongClick(RecyclerView.ViewHolder holder, int position);
  }
}
