package com.zalsatec.view.expandablelist;

import com.zalsatec.commonview.expandablelist.BaseListAdapter;

/**
 * Base of the list adapters whose rows have an action bar; the row drawn as open shows the
 * collapse icon.
 */
public abstract class ExpandableItemAdapter extends BaseListAdapter {

	/** Position of the row whose action bar is open, -1 when none is. */
	protected int expandedPosition = -1;
}
