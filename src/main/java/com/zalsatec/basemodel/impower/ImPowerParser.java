package com.zalsatec.basemodel.impower;

import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.baselibrary.util.common.PrivilegeHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the authorizations of a file or folder, as listed by the server, into the form the
 * permission screens edit and send back.
 */
public class ImPowerParser {

    /**
     * Each entry is one user or team: agent_id, agent_type, agent_name, email, allowed_mask,
     * denied_mask, is_subteam_inheritable, privilege_id, privilege_name and auth_id (the grant, named
     * again when it is removed). The role shown is named as the setting screen names it: a preset
     * by its mask, a role above selfDefinedPrivilegeIdMax by its name. A null array gives an empty list.
     */
    public static ArrayList<ImPowerInfo> parseImPowerInfoList(JSONArray array) {
        ArrayList<ImPowerInfo> list = new ArrayList<ImPowerInfo>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                continue;
            }
            ImPowerInfo info = new ImPowerInfo();
            info.type = object.optInt("agent_id");
            info.remark = object.optString("agent_type");
            info.name = object.optString("agent_name");
            info.label = object.optString("email");
            info.maxCount = object.optInt("allowed_mask");
            info.flags = object.optInt("denied_mask");
            info.enabled = object.optBoolean("is_subteam_inheritable");
            info.level = object.optInt("privilege_id", -1);
            info.ownerName = object.optString("privilege_name");
            info.ownerId = info.level > ImPowerInfo.selfDefinedPrivilegeIdMax ? info.ownerName
                    : PrivilegeHelper.getAuthName(info.maxCount, true);
            info.count = object.optInt("auth_id");
            list.add(info);
        }
        return list;
    }

}
