/*
 * Decodes comment events from a server JSON array. parseEvents feeds each element to parseEvent in
 * array order, and the raw state and commType integers are stored as status and type.
 */
package com.zalsatec.baselibrary.model.comment;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentInfo {
    public int type;
    public int id;
    public int status;
    public String content;
    public long time;
    public String userName;
    public FileEntity file;
    public int color;
    public String userId;
    public int replyToId = -1;
    public String remark;

    public List<Integer> mentionedUserIds = new ArrayList<>();

    public static int STATUS_SENDING = 0;
    public static int STATUS_SENT = 1;
    public static int STATUS_FAILED = 2;
    public static int TYPE_REPLY = 1;
    public static int TYPE_NORMAL = 2;

    /**
     * Fills only id, status, time, type, userName and file; the other fields keep their defaults,
     * so replyToId stays -1.
     */
    public static CommentInfo parseEvent(JSONObject obj) {
        // The object must contain content and currentUser objects, because their fields are read
        // without a null check. meta_data goes to FileEntity.fromJson as it is.
        CommentInfo event = new CommentInfo();
        event.id = obj.optInt("id");
        event.status = obj.optInt("state");
        event.time = obj.optLong("ctime");
        JSONObject content = obj.optJSONObject("content");
        event.type = content.optInt("commType");

        JSONObject currentUser = obj.optJSONObject("currentUser");
        event.userName = currentUser.optString("user_name");

        JSONObject metaDataObj = obj.optJSONObject("meta_data");
        event.file = FileEntity.fromJson(metaDataObj);

        return event;
    }

    public static List<CommentInfo> parseEvents(JSONArray array) {
        List<CommentInfo> events = new ArrayList<>();
        // The output list keeps the array's size and order. The array itself must not be null.
        for (int i = 0; i < array.length(); i++) {
            events.add(parseEvent(array.optJSONObject(i)));
        }
        return events;
    }
}
