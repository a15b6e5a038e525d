/*
 * Single callback delivering an integer error code together with a JSON response.
 */
package com.zalsatec.baselibrary.model.interfaces;

import org.json.JSONObject;

public interface OnSaveLinkListener {

	void onSaveLinkResult(int errorCode, JSONObject response);
}
