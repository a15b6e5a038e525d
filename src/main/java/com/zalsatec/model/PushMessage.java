/*
 * Carries a push notification's fields and builds one from a JSON string. formString reads each
 * field by key with org.json's opt accessors, so missing keys fall back to empty strings or zero,
 * and it parses neid separately as a long. The constructors and setters fill the same fields
 * directly.
 */
package com.zalsatec.model;

import com.zalsatec.baselibrary.util.common.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {


    private String title;
    /**
     * Body starts as an empty string, so a no-arg instance has body "" while title, path and
     * pathType stay null.
     */
    private String body = "";
    private int eventType;
    private int status;
    private int uid;
    /**
     * Stored as a long, but the constructor and setNeid take int, so only formString can store a
     * value outside int range.
     */
    private long neid;
    private String path;
    private int fromUid;
    private String pathType;
    private int prefixNeid = 0;


    public PushMessage(String title, String body, int eventType, int status, int uid, int neid, String path, String pathType, int fromUid, int prefixNeid) {
        this.title = title;
        this.body = body;
        this.eventType = eventType;
        this.status = status;
        this.uid = uid;
        this.neid = neid;
        this.path = path;
        this.pathType = pathType;
        this.fromUid = fromUid;
        this.prefixNeid = prefixNeid;
    }

    public PushMessage() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getNeid() {
        return neid;
    }

    public void setNeid(int neid) {
        this.neid = neid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathType() {
        return pathType;
    }

    public void setPathType(String pathType) {
        this.pathType = pathType;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public int getPrefixNeid() {
        return prefixNeid;
    }

    public void setPrefixNeid(int prefixNeid) {
        this.prefixNeid = prefixNeid;
    }

    /**
     * Ignores the receiver's fields and returns a new instance. The instance is created before
     * parsing, so on a JSONException it is printed and the defaulted object is returned, not null.
     */
    public PushMessage formString(String str) {
        PushMessage temp = null;
        try {
            temp = new PushMessage();
            JSONObject obj = new JSONObject(str);
            temp.title = obj.optString("title");
            temp.body = obj.optString("body");
            temp.eventType = obj.optInt("eventType");
            temp.status = obj.optInt("status");
            temp.uid = obj.optInt("uid");
            // optString gives "" for a missing key and text for a number, so "neid":"12345678901"
            // or 12345678901 yields 12345678901, beyond int range, and missing or empty yields 0.
            if (StringUtils.isEmpty(obj.optString("neid")))
                temp.neid = 0;
            else
                temp.neid = Long.parseLong(obj.optString("neid"));
            temp.path = obj.optString("path");
            temp.pathType = obj.optString("pathType");
            temp.fromUid = obj.optInt("fromUid");
            temp.prefixNeid = obj.optInt("prefixNeid");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return temp;
    }

}
