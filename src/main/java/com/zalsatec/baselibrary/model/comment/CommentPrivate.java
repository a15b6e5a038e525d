/*
 * Parses a comment and the file it belongs to from JSON; fromJson fills six fields (id, state,
 * time, comment type, user name, file), and the rest keep their Java defaults, with
 * mReplyCommentId starting at -1.
 */
package com.zalsatec.baselibrary.model.comment;

import com.zalsatec.baselibrary.model.FileEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPrivate {
    public static int STATE_SENDIND = 0;
    public static int STATE_SEND_SUCCESSFULLY = 1;
    public static int STATE_SEND_FAILED = 2;

    public static int SENDING_TYPE_REPLY = 1;
    public static int SENDING_TYPE_NORMAL = 2;

    public int mId;
    public String mContent;
    public String mFrom;
    public int mState;
    public long mDateTime;
    public int mImageColor;
    public String mUserName;
    public String mUserId;
    public List<Integer> mCommTos;
    public int mCommentType;
    public FileEntity mFile;
    public int mReplyCommentId = -1;


    public static CommentPrivate fromJson(JSONObject obj) {
        CommentPrivate comment = new CommentPrivate();
        comment.mId = obj.optInt("id");
        comment.mState = obj.optInt("state");
        comment.mDateTime = obj.optLong("ctime");
        // optJSONObject gives null for a missing "content" or "currentUser" key, so both must be
        // present as objects or the chained call throws.
        comment.mCommentType = obj.optJSONObject("content").optInt("commType");
        comment.mUserName = obj.optJSONObject("currentUser").optString("user_name");
        comment.mFile = FileEntity.fromJson(obj
                .optJSONObject("meta_data"));
        return comment;
    }

    public static List<CommentPrivate> fromJson(JSONArray array) {
        List<CommentPrivate> comments = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject returns a JSONObject, so this resolves to the single-object overload;
            // an element that is not an object passes null and throws there.
            comments.add(fromJson(array.optJSONObject(i)));
        }
        return comments;
    }
}
