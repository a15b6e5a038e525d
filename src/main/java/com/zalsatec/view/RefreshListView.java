/*
 * Extends RefreshListListeners around a ListView, placing the list in a FrameLayout that fills the
 * remaining height. It reports top and bottom positions so pull gestures know when they may start.
 * It registers itself as the list's scroll listener, fires a last-item callback once per distinct
 * first-visible position and forwards every event to a listener set through setOnScrollListener.
 * setAdapter wraps the given adapter so chosen child views in each row report clicks with their
 * row position.
 */
package com.zalsatec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalsatec.view.expandablelist.ExpandableItemAdapter;
import com.zalsatec.view.expandablelist.ListAdapterWrapper;

public class RefreshListView extends RefreshListListeners implements
		AbsListView.OnScrollListener {
	public static interface OnItemViewClickListener{
	void onItemViewClick(View item ,View itemView ,int position);
	}
	private RefreshListView.OnItemViewClickListener itemClickListener;
	private int [] clickViewIds = null;
	private RefreshListListeners.OnLastItemVisibleListener lastItemVisibleListener;
	private OnScrollListener scrollListener;
	private int lastTriggeredPosition = -1;
	private FrameLayout container;
	public ExpandableItemAdapter wrapperAdapter;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDisableScrollingWhileRefreshing(false);
		// This object is the list's only scroll listener, so outside listeners must go through
		// setOnScrollListener.
		listView.setOnScrollListener(this);
	}

	private boolean isAtTop() {
		// An empty list counts as at the top. Otherwise the first item must be visible and its top
		// must not be above the list's top.
		if (listView.getCount() == 0) {
			return true;
		} else if (listView.getFirstVisiblePosition() == 0) {
			final View firstVisibleChild = listView.getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= listView.getTop();
			}
		}
		return false;
	}

	private boolean isAtBottom() {
		if (listView.getCount() == 0) {
			return true;
		} else if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
			// Converts the adapter position to a child index, e.g. first visible 10 and last 14
			// gives child 4.
			final int lastVisibleChildIndex = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
			final View lastVisibleChild = listView.getChildAt(lastVisibleChildIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= listView.getBottom();
			}
		}
		return false;
	}

	@Override
	protected void addRefreshableView(Context context, ListView sdkLv) {
		container = new FrameLayout(context);
		container.addView(sdkLv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// A height of 0 with weight 1 lets the container take all remaining vertical space.
		addView(container, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

	}
	public void setOnItemViewClickListener(OnItemViewClickListener listener ,int ...  viewIds) {
		this.itemClickListener = listener;
		// Called with no ids, this stores an empty array, so no child gets a listener.
		this.clickViewIds = viewIds;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isAtTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isAtBottom();
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (null != lastItemVisibleListener && visibleItemCount > 0) {
			boolean ready = (firstVisibleItem + visibleItemCount) == totalItemCount;
			// For example, first 10, visible 5 and total 15 triggers once, and it triggers again
			// only after the first visible position changes.
			if (ready && firstVisibleItem != lastTriggeredPosition) {
				lastTriggeredPosition = firstVisibleItem;
				lastItemVisibleListener.onLastItemVisible();
			}
		}
		if(scrollListener != null){
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollListener != null){
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}
	@Override
	public void setAdapter(ListAdapter adapter) {
		wrapperAdapter = new ExpandableItemAdapter(new ListAdapterWrapper(adapter) {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final View itemView = wrapped.getView(position, convertView, parent);
				// With no ids, or no row view, the row is returned unchanged.
				if(clickViewIds == null || itemView == null) return  itemView;
				for (int viewId : clickViewIds) {
					View clickItem = itemView.findViewById(viewId);
					if(clickItem ==null) {
						continue;
					}
					clickItem = itemView.findViewById(viewId);
				// The listener is reset on every getView, capturing the current position, so
				// recycled rows report the right row.
				clickItem.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(itemClickListener != null){
								itemClickListener.onItemViewClick(itemView,v, position);
							}
						}
					});
					
				}
			
				return itemView;
			}
		});
		super.setAdapter(wrapperAdapter);
	}
	public final void setOnLastItemVisibleListener(RefreshListListeners.OnLastItemVisibleListener listener) {
		lastItemVisibleListener = listener;
	}
	public final void setOnScrollListener(OnScrollListener l){
		scrollListener = l;
	}
}
