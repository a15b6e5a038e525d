/*
 * Callback for both auth operations; result is null when no reply was stored.
 */
package com.zalsatec.professionnetwork.operation.remote.login.publicmain;

import org.json.JSONObject;

public interface OnAuthListener {
	public void OnAuthResult(int statusCode, JSONObject result);
}
