/*
 * Orders GridItems ascending by last-modified value, using that value's own compareTo.
 */
package com.zalsatec.uploadmodule.sort;

import com.zalsatec.uploadmodule.model.GridItem;

import java.util.Comparator;

public class ModifiedTimeComparator implements Comparator<GridItem> {
    @Override
    public int compare(GridItem lhs, GridItem rhs) {
        return lhs.getLastModified().compareTo(rhs.getLastModified());
    }
}
