/*
 * Drives a bottom popup menu that bookmarks one file into favorite groups kept on the server. The
 * caller sets the file with setCurrentFile and fills the adapter with loadFavoriteGroups. Menu
 * taps then either open a name dialog that creates a group, or add the file to the tapped group.
 * Each network action runs as a task through RequestEngine. On status 200 the callback updates the
 * shared currentFile's bookmark fields, persists them, and reloads the groups where counts change.
 * The optional FavoriteChangeListener receives the file when the menu closes and after a removal.
 */
package com.zalsatec.basecontroller.favorite;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FavoriteGroup;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baseview.adapter.FavoriteGroupAdapter;
import com.zalsatec.commonview.menu.BottomPopupListMenu;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.favorite.CreateFavoriteGroupTask;
import com.zalsatec.professionnetwork.remote.favorite.FetchFavoriteGroupListTask;
import com.zalsatec.professionnetwork.remote.favorite.RemoveFromFavoritesTask;
import com.zalsatec.professionnetwork.request2.CollectionFileTask;
import com.zalsatec.specialfile.SaharaLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteMenuController implements BottomPopupListMenu.OnMenuClickListener {
    private Context context;
    private FavoriteGroupAdapter adapter;
    /**
     * One list reused for the whole life of the controller: each successful load clears and
     * refills it, then hands it to the adapter.
     */
    private ArrayList<FavoriteGroup> favoriteGroups;
    /**
     * The file every action works on; the network callbacks change its bookmark fields in place,
     * so it must be set before the menu is used.
     */
    private FileEntity currentFile;
    /**
     * May be null; each call site checks it first.
     */
    private FavoriteChangeListener listener;

    public FavoriteMenuController(Context context, FavoriteGroupAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        this.favoriteGroups = new ArrayList<>();
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onFileChanged(currentFile);
        }
    }

    @Override
    public void onCreateClick() {
        showCreateGroupDialog();
    }

    @Override
    public void onItemClick(int position) {
        FavoriteGroup item = adapter.getItem(position);
        if (item instanceof FavoriteGroup) {
            addToFavoriteGroup(currentFile.neid, item.getGroupId());
        }
    }

    private void showCreateGroupDialog() {
        // The folder-creation layout is reused, with its hint and title switched to the group-name
        // text.
        View view = View.inflate(context, R.layout.disk_create_folder_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.folder_name);
        editText.setHint(R.string.input_group_name);
        editText.setTextColor(context.getResources().getColor(R.color.dialog_blue_pressed));
        // Caps group names at 8 characters while typing.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(R.string.input_group_name);
        builder.setContentView(view);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                String groupName = editText.getText().toString();
                // Trimming only for the check means a name of "  " shows the toast and sends
                // nothing, while " ab " passes and is sent untrimmed as " ab ".
                if (StringUtils.isEmpty(groupName.trim())) {
                    ContextBase.getInstance().showToastShort(R.string.text_name_not_null);
                } else {
                    createFavoriteGroup(groupName);
                }
            }

        });
        CommonDialog dialog = builder.create();
        // Keeps the soft keyboard open as soon as the dialog shows, so the name field can be typed
        // into at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    public void setCurrentFile(FileEntity file) {
        this.currentFile = file;
    }

    public void loadFavoriteGroups() {
        // Runs asynchronously; on any status other than 200 the existing list and adapter stay as
        // they were.
        FetchFavoriteGroupListTask fetchFavoriteGroupListTask = new FetchFavoriteGroupListTask(new FetchFavoriteGroupListTask.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject resultJsonObject) {
                if (statusCode == 200) {
                    // Cleared before parsing, so if "result" is missing the list is left empty,
                    // the exception is printed, and the adapter is not notified.
                    favoriteGroups.clear();
                    try {
                        JSONArray array = resultJsonObject.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            FavoriteGroup group = new FavoriteGroup();
                            JSONObject groupObject = (JSONObject) array.get(i);

                            // Missing keys fall back to "" for the name and 0 for the count and
                            // id.
                            String name = groupObject.optString("name");
                            int quantity = groupObject.optInt("amount");
                            int groupId = groupObject.optInt("favorite_id");

                            group.setName(name);
                            group.setGroupId(groupId);
                            group.setQuantity(quantity);
                            favoriteGroups.add(group);
                        }
                        adapter.setGroups(favoriteGroups);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        RequestEngine.execute(fetchFavoriteGroupListTask);
    }

    public void confirmRemoveFavorite() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(R.string.warm_tip);
        builder.setMessage(R.string.sure_to_remove_from_favorites);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The confirm button does nothing when no file has been set.
                if (currentFile != null) {
                    removeFromFavorites(currentFile.neid);
                }
            }
        });
        builder.create().show();
    }

    public void createFavoriteGroup(String name) {
        CreateFavoriteGroupTask createFavoriteGroupTask = new CreateFavoriteGroupTask(name, new CreateFavoriteGroupTask.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject resultJsonObject) {
                if (statusCode == 200) {
                    // Reloads the groups so the new one appears in the menu; the toast shows right
                    // away, before that reload returns.
                    loadFavoriteGroups();
                    Toast.makeText(context, R.string.create_group_success, Toast.LENGTH_SHORT).show();
                } else {
                    // On failure, the server's "message" text is shown as it is.
                    String message = resultJsonObject.optString("message");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        RequestEngine.execute(createFavoriteGroupTask);
    }

    public void addToFavoriteGroup(long entityId, int groupId) {
        // 日志收集
        SaharaLogger.sendLogforOnclickFileBrowser("book_mark");
        CollectionFileTask collectionFileTask = new CollectionFileTask(entityId, groupId, new CollectionFileTask.CollectionFileCallback() {
            @Override
            public void onResult(int statusCode, JSONObject resultJsonObject) {
                if (statusCode == 200) {
                    if (currentFile != null) {
                        // The server-returned "id" becomes the bookmark id, or 0 if absent. The
                        // change is saved locally so the bookmark state persists.
                        currentFile.bookmarkId = resultJsonObject.optInt("id");
                        currentFile.is_bookmark = true;
                        currentFile.saveOrUpdate();
                    }

                    // Reloads the groups so the target group's count reflects the added file.
                    loadFavoriteGroups();
                    Toast.makeText(context, R.string.add_to_favorite_group_success, Toast.LENGTH_SHORT).show();
                } else {
                    // A failure with no response body shows an empty toast rather than
                    // dereferencing null.
                    String message = resultJsonObject != null ? resultJsonObject.optString("message") : "";
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        RequestEngine.execute(collectionFileTask);
    }

    public void removeFromFavorites(long neId) {
        RemoveFromFavoritesTask removeFromFavoritesTask = new RemoveFromFavoritesTask(neId, new RemoveFromFavoritesTask.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject resultJsonObject) {
                if (statusCode == 200) {
                    if (currentFile != null) {
                        // Resets to the same values a non-bookmarked file holds: id 0 and flag
                        // false. The change is persisted before the listener is told.
                        currentFile.bookmarkId = 0;
                        currentFile.is_bookmark = false;
                        currentFile.saveOrUpdate();
                    }

                    if (listener != null) {
                        listener.onFileChanged(currentFile);
                    }

                    Toast.makeText(context, R.string.remove_from_favorite_success, Toast.LENGTH_SHORT).show();
                } else {
                    // Failures show a fixed message; any server text is ignored here.
                    Toast.makeText(context, R.string.remove_from_favorite_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        RequestEngine.execute(removeFromFavoritesTask);
    }

    /**
     * Receives currentFile, which can be null if no file was set.
     */
    public interface FavoriteChangeListener {
        void onFileChanged(FileEntity fileEntity);
    }

    public void setFavoriteChangeListener(FavoriteChangeListener listener) {
        this.listener = listener;
    }
}
