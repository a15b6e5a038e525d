package com.zalsatec.view.expandablelist;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter so that each row's expandable view opens under the row when its toggle
 * button is tapped. Only one row is open at a time: opening one collapses the last.
 */
public abstract class AbstractSlideExpandableListAdapter extends ListAdapterWrapper {

	private static final int ANIMATION_DURATION = 330;

	/** Position of the open row, -1 when none is open. */
	private int lastOpenPosition = -1;
	private View lastOpen;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	public abstract View getExpandToggleButton(View parent);

	public abstract View getExpandableView(View parent);

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		view = this.wrappedAdapter.getView(position, view, viewGroup);
		enableFor(view, position);
		return view;
	}

	private void enableFor(View parent, final int position) {
		View toggle = getExpandToggleButton(parent);
		final View target = getExpandableView(parent);
		if (toggle == null || target == null) {
			return;
		}
		target.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// A recycled row shows the state of the position it now holds.
		boolean open = position == lastOpenPosition;
		target.setVisibility(open ? View.VISIBLE : View.GONE);
		if (open) {
			lastOpen = target;
		}
		toggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (target.getVisibility() == View.VISIBLE) {
					animateView(target, 1);
					lastOpenPosition = -1;
					lastOpen = null;
				} else {
					if (lastOpen != null && lastOpenPosition != position) {
						animateView(lastOpen, 1);
					}
					animateView(target, 0);
					lastOpenPosition = position;
					lastOpen = target;
				}
			}
		});
	}

	/**
	 * @param type 0 expands the view, 1 collapses it
	 */
	private void animateView(View target, int type) {
		Animation anim = new ExpandCollapseAnimation(target, type);
		anim.setDuration(ANIMATION_DURATION);
		target.startAnimation(anim);
	}

	/**
	 * Closes the open row, if any. Returns whether one was open.
	 */
	public boolean collapseLastOpen() {
		if (lastOpenPosition == -1) {
			return false;
		}
		if (lastOpen != null) {
			lastOpen.setVisibility(View.GONE);
		}
		lastOpenPosition = -1;
		lastOpen = null;
		return true;
	}
}
