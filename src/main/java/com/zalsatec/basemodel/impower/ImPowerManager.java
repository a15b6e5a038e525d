/*
 * A lazily created singleton holds the server-defined privilege list, and refresh() replaces it
 * when a request succeeds. Until the first successful reply getPermissions() gives an empty list.
 */
package com.zalsatec.basemodel.impower;

import com.zalsatec.baselibrary.model.impower.ImPowerItem;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.PrivilegeListTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the named privileges the server defines (id, name, allowed mask), which the permission
 * screens offer besides the built-in ones. refresh() reloads them.
 */
public class ImPowerManager {

    private static ImPowerManager instance;

    private List<ImPowerItem> permissions = new ArrayList<ImPowerItem>();

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ImPowerManager getInstance() {
        if (instance == null) {
            instance = new ImPowerManager();
        }
        return instance;
    }

    /**
     * Keeps the current list when the request fails.
     */
    public void refresh() {
        RequestEngine.submit(new PrivilegeListTask(new PrivilegeListTask.ResultListener() {
            @Override
            public void onResult(int code, JSONObject result) {
                if (code != 200 || result == null) {
                    return;
                }
                JSONArray array = result.optJSONArray("result");
                List<ImPowerItem> items = new ArrayList<ImPowerItem>();
                // Entries that are not objects are skipped. A successful reply without a "result"
                // array leaves the new list empty and replaces the current one.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        items.add(ImPowerItem.fromJson(item));
                    }
                }
                // The list is built separately and then swapped in as a whole, so a caller holding
                // the old list never sees it partly filled.
                permissions = items;
            }
        }));
    }

    public List<ImPowerItem> getPermissions() {
        // Returns the held list itself, so changes made by a caller affect every other reader
        // until the next refresh.
        return permissions;
    }
}
