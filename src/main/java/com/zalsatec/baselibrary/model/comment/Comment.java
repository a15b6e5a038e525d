/*
 * Holds one comment built from a server JSON object by parseComment, plus client-side fields
 * (depth, replyNum, expanded, replies, status, mentionIds). The parser fills only the server
 * fields, and replyNum only when the object carries it, so callers set the others. Missing keys
 * become 0 or empty strings because the opt* getters are used.
 */
package com.zalsatec.baselibrary.model.comment;

import android.graphics.Color;

import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment {
    public long id;
    public long neId;
    public long replyId;
    public String content;
    public long ctime;
    public List<Integer> memberIds = new ArrayList<>();
    public String replyName;
    public String userName;
    public String creatorUid;
    public int color;
    public List<String> tags;

    // 非服务端返回字段
    public int depth;
    public static int TYPE_NONE = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_SECOND = 2;

    public long replyNum = 0;

    public boolean expanded = false;
    public List<Comment> replies;

    public static Comment parseComment(JSONObject obj) {
        Comment comment = new Comment();
        comment.id = obj.optLong("id");
        comment.ctime = obj.optLong("ctime");
        comment.content = obj.optString("content");
        // neid arrives as a string. If StringUtils.isEmpty reports it empty, neId is 0; otherwise
        // Long.parseLong runs, which throws NumberFormatException for text such as "abc".
        if (StringUtils.isEmpty(obj.optString("neid"))) {
            comment.neId = 0;
        } else {
            comment.neId = Long.parseLong(obj.optString("neid"));
        }
        comment.replyId = obj.optLong("reply_id");
        comment.replyName = obj.optString("reply_name");
        JSONArray attrsArray = obj.optJSONArray("a_list");
        if (obj.has("replyNum")) {
            comment.replyNum = obj.optLong("replyNum");
        }

        // The null check in the loop guard means a missing a_list leaves memberIds as an empty
        // list, not null.
        for (int i = 0; attrsArray != null && i < attrsArray.length(); i++) {
            comment.memberIds.add(attrsArray.optInt(i));
        }

        // The object must carry a creatorInfo object. Color.parseColor throws
        // IllegalArgumentException for a profile_color it cannot read, such as the empty string
        // optString returns when the key is missing.
        JSONObject creatorInfo = obj.optJSONObject("creatorInfo");
        creatorInfo.optString("email");
        comment.color = Color.parseColor(creatorInfo.optString("profile_color"));
        comment.creatorUid = creatorInfo.optString("uid");
        comment.userName = creatorInfo.optString("user_name");

        return comment;
    }

    /**
     * Set on the device only: the send state (CommentInfo.STATUS_*) and the user ids mentioned in
     * a comment being sent.
     */
    public int status;
    public List<String> mentionIds;
}
