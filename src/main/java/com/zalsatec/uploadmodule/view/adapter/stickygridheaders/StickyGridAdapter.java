package com.zalsatec.uploadmodule.view.adapter.stickygridheaders;

import android.widget.BaseAdapter;

import com.zalsatec.baselibrary.model.PreviewFileInfo;

import java.util.List;

/**
 * Base of the photo grids with one header per date: the files shown, whose checked states the
 * host counts.
 */
public abstract class StickyGridAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    public List<PreviewFileInfo> fileInfoList;
}
