package com.zalsatec.view.expandablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows open an action bar (R.id.expandable, toggled by
 * R.id.expandable_toggle_button).
 */
public class ActionSlideExpandableListView extends ListView {

	public AbstractSlideExpandableListAdapter expandAdapter;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		expandAdapter = new ButtonSlideExpandableListAdapter(adapter);
		super.setAdapter(expandAdapter);
	}
}
