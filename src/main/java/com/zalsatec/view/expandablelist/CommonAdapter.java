package com.zalsatec.view.expandablelist;

import com.zalsatec.commonview.expandablelist.BaseListAdapter;

/**
 * Base of the plain file list adapters; the row drawn as open shows the collapse icon.
 */
public abstract class CommonAdapter extends BaseListAdapter {

	/** Position of the row whose action bar is open, -1 when none is. */
	protected int mCurrentExpandPosition = -1;
}
