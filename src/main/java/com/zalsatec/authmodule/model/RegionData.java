/*
 * Builds the English dial-code list: a fixed table of name and dial-code pairs is turned into a
 * new JSON array of objects on each call. RegionDataZh passes its own Chinese table to the same
 * toJson, so both lists have one shape.
 */
package com.zalsatec.authmodule.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Countries and regions with their dial codes, in English, ordered by name so that the names
 * under one first letter stand together.
 */
public class RegionData {

    /**
     * Each row is {name, dial code}. Dial codes repeat, for example "+1" for Canada and United
     * States and "+7" for Kazakhstan and Russia, so a code alone does not pick out a region.
     */
    private static final String[][] REGIONS = {
            {"Argentina", "+54"}, {"Australia", "+61"}, {"Austria", "+43"},
            {"Bangladesh", "+880"}, {"Belgium", "+32"}, {"Brazil", "+55"},
            {"Cambodia", "+855"}, {"Canada", "+1"}, {"Chile", "+56"}, {"China", "+86"},
            {"Denmark", "+45"}, {"Egypt", "+20"}, {"Finland", "+358"}, {"France", "+33"},
            {"Germany", "+49"}, {"Greece", "+30"}, {"Hong Kong (China)", "+852"},
            {"Iceland", "+354"}, {"India", "+91"}, {"Indonesia", "+62"}, {"Ireland", "+353"},
            {"Israel", "+972"}, {"Italy", "+39"}, {"Japan", "+81"},
            {"Kazakhstan", "+7"}, {"Kenya", "+254"}, {"Laos", "+856"},
            {"Macao (China)", "+853"}, {"Malaysia", "+60"}, {"Mexico", "+52"}, {"Mongolia", "+976"},
            {"Myanmar", "+95"}, {"Netherlands", "+31"}, {"New Zealand", "+64"}, {"Nigeria", "+234"},
            {"Norway", "+47"}, {"Philippines", "+63"}, {"Poland", "+48"}, {"Portugal", "+351"},
            {"Qatar", "+974"}, {"Russia", "+7"}, {"Saudi Arabia", "+966"}, {"Singapore", "+65"},
            {"South Africa", "+27"}, {"South Korea", "+82"}, {"Spain", "+34"}, {"Sri Lanka", "+94"},
            {"Sweden", "+46"}, {"Switzerland", "+41"}, {"Taiwan (China)", "+886"},
            {"Thailand", "+66"}, {"Turkey", "+90"}, {"Ukraine", "+380"},
            {"United Arab Emirates", "+971"}, {"United Kingdom", "+44"}, {"United States", "+1"},
            {"Vietnam", "+84"}
    };

    /**
     * Each entry is an object with "name" and "dial_code".
     */
    public static JSONArray getRegions() {
        // A new array per call, so a caller may change it without affecting other callers.
        return toJson(REGIONS);
    }

    /**
     * Package access lets RegionDataZh use it; only the first two items of each row are read.
     */
    static JSONArray toJson(String[][] regions) {
        JSONArray array = new JSONArray();
        try {
            for (String[] region : regions) {
                // With fixed keys and string values put does not throw, so the catch below only
                // guards the checked exception.
                array.put(new JSONObject().put("name", region[0]).put("dial_code", region[1]));
            }
        } catch (JSONException e) {
            // On an exception the objects added so far are still returned.
            e.printStackTrace();
        }
        return array;
    }
}
