/*
 * Orders GridItem values oldest first, by the natural ordering of whatever getLastModified
 * returns.
 */
package com.zalsatec.uploadmodule.util.Comparator;

import com.zalsatec.uploadmodule.model.GridItem;

import java.util.Comparator;

public class YMComparator implements Comparator<GridItem> {
    @Override
    public int compare(GridItem o1, GridItem o2) {
        // Swapping o1 and o2 here would give newest-first order instead.
        return o1.getLastModified().compareTo(o2.getLastModified());
    }
}
