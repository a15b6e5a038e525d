package com.zalsatec;

/**
 * The key table MainActivity hands to the CAD SDK (GstarSDK.getInstance). The app keeps that table
 * from readers and the first commit holds none of it, so the table here is empty; the CAD viewer
 * it sets up is a stand-in that needs none.
 */
public class LookupTable {

    public static String buildTable() {
        return "";
    }
}
