/*
 * Holds one picker entry: an int id used to find the selected row, a value of any type that the
 * adapter casts to String for display, and an icon resource id where 0 or less means none.
 */
package com.zalsatec.commonview.menu.spinner;

public class SpinnerItem<T> {

    private int id;
    private T val;
    private int iconResId;

    public SpinnerItem(int id, T val, int iconResId) {
        this.id = id;
        this.val = val;
        this.iconResId = iconResId;
    }

    public T getValue() {
        return this.val;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getId() {
        return id;
    }
}
