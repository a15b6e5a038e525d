/*
 * Single-method callback that receives an integer code and a JSON object.
 */
package com.zalsatec.baselibrary.model.k;

import org.json.JSONObject;

public interface ResultCallback {
	void onResult(int code, JSONObject jsonObject);
}
