package com.zalsatec.view.expandablelist;

import android.view.View;
import android.widget.ListAdapter;

import com.valdenex.filez.privatecloud.R;

/**
 * A slide-expandable list adapter that finds the toggle button and the expandable view of each item by id.
 */
public class ButtonSlideExpandableListAdapter extends AbstractSlideExpandableListAdapter{

	private int toggleButtonId;
	private int expandableId;
	
	/**
	 * Uses the default ids R.id.expandable_toggle_button and R.id.expandable.
	 */
	public ButtonSlideExpandableListAdapter(ListAdapter wrapped) {
		this(wrapped, R.id.expandable_toggle_button, R.id.expandable);
	}
	
	public ButtonSlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableId) {
		super(wrapped);
		this.toggleButtonId = toggleButtonId;
		this.expandableId = expandableId;
	}
	
	/**
	 * findViewById returns null when the item has no view with this id.
	 */
	@Override
	public View getExpandToggleButton(View view) {
		return view.findViewById(this.toggleButtonId);
	}

	@Override
	public View getExpandableView(View view) {
		return view.findViewById(this.expandableId);
	}
}
