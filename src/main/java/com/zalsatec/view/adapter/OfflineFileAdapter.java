/*
 * Abstract adapter on the expandable list base that declares a public editable flag next to
 * setEditable and getOfflineFiles.
 */
package com.zalsatec.view.adapter;

import com.zalsatec.baselibrary.model.OfflineFile;

import java.util.ArrayList;

public abstract class OfflineFileAdapter extends com.zalsatec.view.expandablelist.ExpandableBaseAdapter {
    public void setEditable(boolean editable) {
        throw null;
    }

    public ArrayList<OfflineFile> getOfflineFiles() {
        throw null;
    }

    public boolean editable;
}
