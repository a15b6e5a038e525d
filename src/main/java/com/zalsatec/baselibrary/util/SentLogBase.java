/*
 * Holds two constant reporting URLs, both set to one address.
 */
package com.zalsatec.baselibrary.util;

public class SentLogBase {
    public static final String BIRecordURL = "https://stats.example/st.gif";
    public static final String TransRecordURL = "https://stats.example/st.gif";
}
