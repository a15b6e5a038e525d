/*
 * Privilege item parsed from JSON, where a missing key gives 0 or an empty string.
 */
package com.zalsatec.baselibrary.model.impower;

import org.json.JSONObject;

public class ImPowerItem {
    public int id;
    public String name;
    public boolean checked = false;
    public int allowedMask = 0;

    public static ImPowerItem fromJson(JSONObject result) {
        ImPowerItem item = new ImPowerItem();
        item.id = result.optInt("id");
        item.name = result.optString("name");
        item.allowedMask = result.optInt("allowed_mask");
        return item;
    }

    /**
     * The copy always starts with checked false, because checked is not copied.
     */
    public ImPowerItem copy() {
        ImPowerItem item = new ImPowerItem();
        item.id = id;
        item.name = name;
        item.allowedMask = allowedMask;
        return item;
    }
}
