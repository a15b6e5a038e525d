/*
 * Holds one date label with a checked flag and the list of preview files grouped under that date.
 */
package com.zalsatec.uploadmodule.model;

import com.zalsatec.baselibrary.model.PreviewFileInfo;

import java.util.ArrayList;
import java.util.List;

public class PreviewFileGroup {
    public String date;
    public boolean isChecked;
    public List<PreviewFileInfo> list = new ArrayList<>();
}
