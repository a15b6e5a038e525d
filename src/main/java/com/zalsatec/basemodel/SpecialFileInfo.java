package com.zalsatec.basemodel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A file that is locked for exclusive use, being edited online or protected, as the special-file
 * check reports it before an open or a delete.
 */
public class SpecialFileInfo implements Serializable {
    public String name;
    public String path;
    public String path_type;
    public boolean fileLock;
    public boolean beingEdited;
    public boolean protectionLock;
    /** JSON text of the lock holder: lockUserName, lockUerSlug, lockUserEmail, lockUserTeam, lockEtime. */
    public String locked;
    /** JSON text of the creator: createUserName, createUerSlug, createUserEmail, createUserTeam. */
    public String create;
    public String lockedUser;
    public String lockedEtime;
    public String createUsername;

    /**
     * Reads the "list" array of the check's data object; a missing list gives an empty result.
     */
    public static List<SpecialFileInfo> getSpecialFile(JSONObject data) {
        List<SpecialFileInfo> files = new ArrayList<SpecialFileInfo>();
        JSONArray array = data == null ? null : data.optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            SpecialFileInfo info = new SpecialFileInfo();
            info.name = item.optString("name");
            info.path = item.optString("path");
            info.path_type = item.optString("path_type");
            info.fileLock = item.optBoolean("fileLock");
            info.beingEdited = item.optBoolean("beingEdited");
            info.protectionLock = item.optBoolean("protectionLock");
            JSONObject lockObject = item.optJSONObject("locked");
            JSONObject createObject = item.optJSONObject("create");
            info.locked = lockObject == null ? "{}" : lockObject.toString();
            info.create = createObject == null ? "{}" : createObject.toString();
            info.lockedUser = lockObject == null ? "" : lockObject.optString("lockUserName");
            info.lockedEtime = lockObject == null ? "" : lockObject.optString("lockEtime");
            info.createUsername = createObject == null ? "" : createObject.optString("createUserName");
            files.add(info);
        }
        return files;
    }
}
