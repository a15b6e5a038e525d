/*
 * A ListView that wraps every adapter set on it twice. An inner ListAdapterWrapper wires the
 * listed action buttons of each row, and that wrapper is passed to
 * ButtonSlideExpandableListAdapter, which the list then holds. The listener and ids are read when
 * rows are bound and tapped, so setItemActionListener may come before or after setAdapter.
 */
package com.zalsatec.view.expandablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open an action bar (R.id.expandable, toggled by
 * R.id.expandable_toggle_button); taps on the given action buttons go to the OnActionClickListener.
 */
public class ActionSlideExpandableListView extends ListView {

	/**
	 * The adapter the list actually holds; each setAdapter call replaces it.
	 */
	public AbstractSlideExpandableListAdapter expandAdapter;
	private OnActionClickListener listener;
	/**
	 * Ids of the row views whose taps go to the listener; null until setItemActionListener is
	 * called.
	 */
	private int[] buttonIds;

	public interface OnActionClickListener {
		void onActionClick(View itemView, View clickedView, int position);
	}

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The row view comes from the caller's adapter first; the action buttons are wired on it
		// before the outer adapter gets it.
		expandAdapter = new ButtonSlideExpandableListAdapter(new ListAdapterWrapper(adapter) {
			@Override
			public View getView(final int position, View view, ViewGroup viewGroup) {
				final View itemView = wrappedAdapter.getView(position, view, viewGroup);
				if (buttonIds != null && itemView != null) {
					// An id with no view in this row is skipped. Each bind sets a new click
					// listener, so a recycled row reports the position it now shows.
					for (int id : buttonIds) {
						View button = itemView.findViewById(id);
						if (button != null) {
							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (listener != null) {
										// Reports the whole row, the tapped button and the
										// position bound at the time. A null listener drops the
										// tap.
										listener.onActionClick(itemView, v, position);
									}
								}
							});
						}
					}
				}
				return itemView;
			}
		});
		super.setAdapter(expandAdapter);
	}
}
