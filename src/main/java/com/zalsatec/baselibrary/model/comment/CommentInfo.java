package com.zalsatec.baselibrary.model.comment;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentInfo {
    public int commType;
    public int id;
    public int state;
    public String text;
    public long ctime;
    public String userName;
    public FileEntity metaFile;
    public int flag;
    public String label;
    public int position = -1;
    public String remark;

    public List<Integer> ids;

    public static int STATUS_ZERO = 0;
    public static int STATUS_ONE = 1;
    public static int STATUS_TWO = 2;
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;

    /**
     * Fills only id, state, ctime, commType, userName and metaFile; the other fields keep their
     * defaults, so position stays -1.
     */
    public static CommentInfo parseEvent(JSONObject obj) {
        CommentInfo event = new CommentInfo();
        event.id = obj.optInt("id");
        event.state = obj.optInt("state");
        event.ctime = obj.optLong("ctime");
        // "content" and "currentUser" must be objects here, since optJSONObject gives null for a
        // missing key.
        JSONObject content = obj.optJSONObject("content");
        event.commType = content.optInt("commType");

        JSONObject currentUser = obj.optJSONObject("currentUser");
        event.userName = currentUser.optString("user_name");

        JSONObject metaDataObj = obj.optJSONObject("meta_data");
        event.metaFile = FileEntity.fromJson(metaDataObj);

        return event;
    }

    /**
     * One event per array element, kept in array order.
     */
    public static List<CommentInfo> parseEvents(JSONArray array) {
        List<CommentInfo> events = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            events.add(parseEvent(array.optJSONObject(i)));
        }
        return events;
    }
}
