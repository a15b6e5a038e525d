/*
 * Holds one data center's alias, id, type, quota and used amount, parsed from a JSON object or
 * from an array of them.
 */
package com.zalsatec.baselibrary.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataCenterInfo implements Serializable {

    public static final int DATECENTERID_ALL_WORLD = -1;
    public String alias;// 别名
    /**
     * Defaults to DATECENTERID_ALL_WORLD, but fromJson stores optInt's 0 when the id key is
     * absent.
     */
    public int id = DATECENTERID_ALL_WORLD;// id
    public String type;// 属性
    public long quota;// 配额
    public long used;// 已上传

    public static DataCenterInfo fromJson(JSONObject json) {
        DataCenterInfo dataCenterInfo = new DataCenterInfo();
        dataCenterInfo.alias = json.optString("alias");
        dataCenterInfo.type = json.optString("type");
        dataCenterInfo.id = json.optInt("id");
        dataCenterInfo.quota = json.optLong("quota");
        dataCenterInfo.used = json.optLong("used");
        return dataCenterInfo;
    }

    public static ArrayList<DataCenterInfo> fromJson(JSONArray json) {
        ArrayList<DataCenterInfo> tagList = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            // A non-object element makes optJSONObject return null, and the single-object fromJson
            // then throws NullPointerException.
            tagList.add(fromJson(json.optJSONObject(i)));
        }
        return tagList;
    }
}
