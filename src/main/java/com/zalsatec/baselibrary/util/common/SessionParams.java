/*
 * Builds the S query parameter from PreferenceStore's stored value, prefixed with & or ?.
 */
package com.zalsatec.baselibrary.util.common;

public class SessionParams {
	public static String getAmpersandSParam() {
		return "&S=" + PreferenceStore.getInstance().getHttpParamS();
	}

	public static String getQuestionSParam() {
		return "?S=" + PreferenceStore.getInstance().getHttpParamS();
	}
}
