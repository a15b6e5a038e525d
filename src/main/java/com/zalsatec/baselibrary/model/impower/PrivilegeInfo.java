/*
 * Holds one privilege read from JSON, with an isChecked selection flag and an allow_mask taken
 * from the "allowed_mask" key.
 */
package com.zalsatec.baselibrary.model.impower;

import org.json.JSONObject;

public class PrivilegeInfo {
    public int id;
    public String name;
    public boolean isChecked = false;
    public int allow_mask = 0;

    public static PrivilegeInfo fromJson(JSONObject json) {
        PrivilegeInfo privilegeInfo = new PrivilegeInfo();
        privilegeInfo.id = json.optInt("id");
        privilegeInfo.name = json.optString("name");
        privilegeInfo.allow_mask = json.optInt("allowed_mask");
        return privilegeInfo;
    }

    /**
     * Copies id, name and allow_mask only; isChecked is not carried over, so the copy starts
     * unchecked.
     */
    public PrivilegeInfo copy() {
        PrivilegeInfo copy = new PrivilegeInfo();
        copy.id = id;
        copy.name = name;
        copy.allow_mask = allow_mask;
        return copy;
    }
}
