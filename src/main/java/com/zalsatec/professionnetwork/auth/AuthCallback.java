/*
 * Callback contract receiving an integer error code and the JSON response.
 */
package com.zalsatec.professionnetwork.auth;

import org.json.JSONObject;

public interface AuthCallback {
    public void onResult(int error, JSONObject response);
}
