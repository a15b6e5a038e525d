/*
 * Models one activity-feed entry parsed from server JSON. The array overload of fromJson maps each
 * element through the object overload in order. meta_data is read either as a jumpFlag or as file
 * metadata, never both. icon() then picks a drawable from action, operand and file. formatCTime is
 * a separate helper that reshapes ISO-style timestamp strings for display.
 */
package com.zalsatec.baselibrary.model.dynamic;

import android.text.TextUtils;

import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.PushMessage;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicInfo implements Serializable {
    public int id;
    public int user_id;
    public String user_name;
    public String action;
    public String content;
    public long ctime;
    public FileEntity file;
    public PushMessage operand;
    /**
     * The default 0 equals JUMPFLAG_TYPE_WATEFORME, so an entry whose meta_data has no jumpFlag
     * reads as that type.
     */
    public int jumpFlag = 0;

    public static final int JUMPFLAG_TYPE_WATEFORME = 0;
    public static final int JUMPFLAG_TYPE_MINEAPPLYFOR = 1;
    /**
     * Matches a 2-to-4 digit year, -MM-DD, a literal T, HH:MM:SS and a four-digit offset such as
     * +0800. sTimePattern1 accepts the same shape with the offset written as +08:00.
     */
    public static final Pattern sTimePattern = Pattern.compile("(\\d{2,4}\\-\\d{2}\\-\\d{2})T(\\d{2}:\\d{2}:\\d{2})\\+\\d{4}");
    public static final Pattern sTimePattern1 = Pattern.compile("(\\d{2,4}\\-\\d{2}\\-\\d{2})T(\\d{2}:\\d{2}:\\d{2})\\+\\d{2}:\\d{2}");

    /**
     * Tries the no-colon offset form first, then the colon form. On a match it returns the date, a
     * space and the time, with the offset dropped and no zone shift, so input ending in
     * T09:30:00+08:00 ends in " 09:30:00". Text matching neither pattern comes back unchanged, and
     * null or empty input gives "".
     */
    public static String formatCTime(String ctime) {
        if (!TextUtils.isEmpty(ctime)) {
            Matcher matcher = sTimePattern.matcher(ctime);
            if (matcher.matches()) {
                ctime = matcher.group(1) + " " + matcher.group(2);
            } else {
                matcher = sTimePattern1.matcher(ctime);
                if (matcher.matches()) {
                    ctime = matcher.group(1) + " " + matcher.group(2);
                }
            }
        } else {
            ctime = "";
        }
        return ctime;
    }

    public static DynamicInfo fromJson(JSONObject obj) {
        DynamicInfo dynamic = new DynamicInfo();

        dynamic.id = obj.optInt("id");
        dynamic.user_id = obj.optInt("user_id");
        dynamic.user_name = obj.optString("user_name");
        dynamic.action = obj.optString("action");
        dynamic.content = obj.optString("content");
        dynamic.ctime = obj.optLong("ctime");

        JSONObject operandObj = obj.optJSONObject("operand");
        if (operandObj != null) {
            dynamic.operand = PushMessage.fromJson(operandObj);
        }

        JSONObject metaDataObj = obj.optJSONObject("meta_data");
        if (metaDataObj != null) {
            // When jumpFlag is present, file stays null, so icon() cannot fall back to a file icon
            // for that entry.
            if (metaDataObj.has("jumpFlag")) {
                dynamic.jumpFlag = metaDataObj.optInt("jumpFlag");
            } else {
                dynamic.file = FileEntity.fromJson(metaDataObj);
            }

        }

        return dynamic;
    }

    public static List<DynamicInfo> fromJson(JSONArray array) {
        List<DynamicInfo> dynamics = new ArrayList<DynamicInfo>();

        for (int i = 0; i < array.length(); i++) {
            dynamics.add(fromJson(array.optJSONObject(i)));
        }

        return dynamics;
    }

    /**
     * The branches are tested in order and the first match wins; with no match the unknown-file
     * icon is returned. action must be non-null for the equals calls, which fromJson ensures
     * through optString. For example, hit_tag_policy_upload with a null operand falls through to
     * the file check, and exchange_delete_auth_personal_space gets the exchange icon.
     */
    public int icon() {
        int iconId = R.drawable.icon_file_unknow;

        if (DynamicActionTypes.adminActions.containsKey(action)
                || DynamicActionTypes.approveActions.containsKey(action)
                || DynamicActionTypes.downloadActions.containsKey(action)
                || action.equals("smart_tag_error")) {
            iconId = R.drawable.img_administrator;
        } else if (action.equals("hit_tag_policy_upload") && operand != null) {
            // The icon comes from the extension of the operand's file name, not from file.
            iconId = ResourceUtil.getIconByExtension(FileTypeUtils.getFileExtension(operand.fileName));
        } else if (action.equals("group_delete")) {
            iconId = R.drawable.img_group_folder;
        } else if (DynamicActionTypes.exchangeActions.containsKey(action)) {
            iconId = R.drawable.icon_type_exchange;
        } else if (file != null && !StringUtils.isEmpty(file.path)) {
            iconId = FileEntityHelper.icon(file);
        }

        return iconId;
    }
}
