/*
 * Represents a favorite group with a name, item count and id, created directly or parsed from
 * JSON. An empty name is replaced by the localized not_groupped string from the application
 * resources.
 */
package com.zalsatec.baselibrary.model;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteGroup implements Serializable {

	private String mName;
	private int mQuantity;
	private int mGroupId;

	public FavoriteGroup() {
	}

	/**
	 * Converts each array element in order; a non-object element gives null, and the single-object
	 * parser then throws.
	 */
	public static List<FavoriteGroup> fromJson(JSONArray jsonValues) {
		List<FavoriteGroup> favoriteGroups = new ArrayList<>();
		for (int i = 0; i < jsonValues.length(); i++) {
			favoriteGroups.add(fromJson(jsonValues.optJSONObject(i)));
		}
		return favoriteGroups;
	}

	public int getGroupId() {
		return mGroupId;
	}

	public String getName() {
		return mName;
	}

	public int getQuantity() {
		return mQuantity;
	}

	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setQuantity(int quantity) {
		this.mQuantity = quantity;
	}


    public FavoriteGroup(String name, int groupId, int quantity) {
        mName = name;
        mGroupId = groupId;
        mQuantity = quantity;
    }


	/**
	 * Reads the count from amount and the id from favorite_id, both 0 when absent; optString gives
	 * an empty string for a missing name, which triggers the fallback.
	 */
	public static FavoriteGroup fromJson(JSONObject json) {
		FavoriteGroup favoriteGroup = new FavoriteGroup();
		favoriteGroup.setQuantity(json.optInt("amount"));
        String name = json.optString("name");
        if(StringUtils.isEmpty(name))
        	name = ContextBase.getInstance().getResources().getString(R.string.not_groupped);
		favoriteGroup.setName(name);
		favoriteGroup.setGroupId(json.optInt("favorite_id"));
		return favoriteGroup;
	}

}
