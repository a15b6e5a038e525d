package com.zalsatec.view.expandablelist;

import com.zalsatec.commonview.expandablelist.BaseListAdapter;

/**
 * Base of the file list adapters shown in an ActionSlideExpandableListView.
 */
public abstract class ExpandableBaseAdapter extends BaseListAdapter {
}
