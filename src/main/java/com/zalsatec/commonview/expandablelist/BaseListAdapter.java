package com.zalsatec.commonview.expandablelist;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters that an expandable list wraps; rows come from the subclass.
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
