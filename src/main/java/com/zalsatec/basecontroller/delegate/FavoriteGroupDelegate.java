/*
 * Drives a bottom favorite-group menu for one file. It loads the user's groups into the given
 * adapter, creates groups from a name dialog, adds the file to a chosen group and removes it from
 * favorites after confirmation. Every network step goes through AsyncOperationEngine. On success
 * the callbacks update the FileEntity's bookmark fields, persist them with saveOrUpdate, refresh
 * the groups and show a toast. setFile must be called before a group is clicked, because
 * onItemClick reads the file's neid directly. The result listener hears about menu dismissal and
 * successful removal.
 */
package com.zalsatec.basecontroller.delegate;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FavoriteGroup;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.wiget.DiskCustomDialog;
import com.zalsatec.baseutil.SentLogSahara;
import com.zalsatec.baseview.adapter.FavoriteGroupsAdapter;
import com.zalsatec.commonview.menu.BottomPopupListMenu;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.OnlineCollectionAO;
import com.zalsatec.professionnetwork.operation.remote.favorites.CreateFavoriteGroupAO;
import com.zalsatec.professionnetwork.operation.remote.favorites.GetFavoriteGroupsAO;
import com.zalsatec.professionnetwork.operation.remote.favorites.RemoveFromFavoritesAO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteGroupDelegate implements BottomPopupListMenu.OnMenuClickListener {

    /**
     * Reused across loads: cleared and refilled by getFavoriteGroups, then passed to the adapter.
     */
    private ArrayList<FavoriteGroup> mFavoriteGroupList;
    private FavoriteGroupsAdapter mAdapter;
    /**
     * File the menu acts on; when null, bookmark fields are not updated and the removal dialog's
     * OK does nothing.
     */
    private FileEntity mFile;
    private Context mContext;
    /**
     * Optional; each notification first checks it for null.
     */
    private OnFavoriteGroupDelegateResultListener mListener;

    public FavoriteGroupDelegate(Context context, FavoriteGroupsAdapter adapter) {
        this.mContext = context;
        this.mAdapter = adapter;
        this.mFavoriteGroupList = new ArrayList<>();
    }

    public void setFile(FileEntity mFile) {
        this.mFile = mFile;
    }

    public void createFavoriteGroup(String name) {
        // On 200 the group list is reloaded so the new group appears; any other code shows the
        // response's message field as the toast text.
        CreateFavoriteGroupAO createFavoriteGroupAO = new CreateFavoriteGroupAO(name, new CreateFavoriteGroupAO.OnCreateFavoriteGroupListener() {
            @Override
            public void OnCreateGroupResult(int resultCode, JSONObject result) {
                if (resultCode == 200) {
                    getFavoriteGroups();
                    Toast.makeText(mContext, R.string.create_group_success, Toast.LENGTH_SHORT).show();
                } else {
                    String errorMessage = result.optString("message");
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
        AsyncOperationEngine.submitOperation(createFavoriteGroupAO);
    }

    public void addToFavoriteGroup(long neid, int groupId) {
        // The click is logged before the request is submitted, so it is logged even if the request
        // fails.
        SentLogSahara.sendLogforOnclickFileBrowser("book_mark");
        OnlineCollectionAO onlineCollectionAO = new OnlineCollectionAO(neid, groupId, new OnlineCollectionAO.OnlineCollectionListener() {
            @Override
            public void onlineCollectionResult(int resultCode, JSONObject result) {
                if (resultCode == 200) {
                    if(mFile != null) {
                        // Stores the server-assigned id from the response; optInt yields 0 when it
                        // is absent, the same value a removal writes back.
                        mFile.bookmarkId = result.optInt("id");
                        mFile.is_bookmark = true;
                        mFile.saveOrUpdate();
                    }
                    // Reloads the groups so their amounts include the newly added file.
                    getFavoriteGroups();
                    Toast.makeText(mContext, R.string.add_to_favorite_group_success, Toast.LENGTH_SHORT).show();
                } else {
                    // A null response body gives an empty toast instead of throwing.
                    String errorMessage = result != null ? result.optString("message") : "";
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        AsyncOperationEngine.submitOperation(onlineCollectionAO);
    }

    public void getFavoriteGroups() {
        // On 200 the list is rebuilt from the "result" array, mapping name, amount to quantity and
        // favorite_id to groupId; a missing field becomes an empty string or 0. Other codes leave
        // the list and adapter untouched.
        GetFavoriteGroupsAO getFavoriteGroupsAO = new GetFavoriteGroupsAO(new GetFavoriteGroupsAO.OnGetFavoriteGroupListener() {
            @Override
            public void OnRetrievedResult(int resultCode, JSONObject result) {
                if(resultCode == 200){
                    // Cleared before parsing, so entries from an earlier load never carry over.
                    mFavoriteGroupList.clear();
                    try {
                        JSONArray favoriteGroupArray = result.getJSONArray("result");
                        for (int i = 0; i < favoriteGroupArray.length(); i++) {
                            FavoriteGroup favoriteGroup = new FavoriteGroup();
                            // Each element must be a JSON object; any other value raises
                            // ClassCastException, which the JSONException handler does not catch.
                            JSONObject favoriteGroupObj = (JSONObject) favoriteGroupArray.get(i);
                            String name = favoriteGroupObj.optString("name");
                            int quantity = favoriteGroupObj.optInt("amount");
                            int groupId = favoriteGroupObj.optInt("favorite_id");
                            favoriteGroup.setName(name);
                            favoriteGroup.setGroupId(groupId);
                            favoriteGroup.setQuantity(quantity);
                            mFavoriteGroupList.add(favoriteGroup);
                        }
                        // Both the new contents and the redraw happen only after the whole array
                        // has been parsed.
                        mAdapter.set(mFavoriteGroupList);
                        mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        AsyncOperationEngine.submitOperation(getFavoriteGroupsAO);
    }

    /**
     * Asks for confirmation first; Cancel only closes the dialog, and OK removes the current file
     * by its neid.
     */
    public void removeFromFavorites() {
        DiskCustomDialog.Builder dialog = new DiskCustomDialog.Builder(mContext);
        dialog.setTitle(R.string.warm_tip);
        dialog.setMessage(R.string.sure_to_remove_from_favorites);
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mFile != null) {
                    removeFromFavorites(mFile.neid);
                }
            }
        });

        dialog.create().show();
    }

    public void removeFromFavorites(long neid) {
        // Whatever neid is passed, a success clears the bookmark fields of mFile and reports mFile
        // to the listener, which may receive null. A failure shows a fixed message and changes
        // nothing.
        RemoveFromFavoritesAO removeFromFavoritesAO = new RemoveFromFavoritesAO(neid, new RemoveFromFavoritesAO.OnRemoveFromFavoritesListener() {
            @Override
            public void OnRemoveFromFavoritesResult(int resultCode, JSONObject result) {
                if (resultCode == 200) {
                    if (mFile != null) {
                        // 0 and false mark the file as no longer bookmarked locally, matching the
                        // defaults used when adding.
                        mFile.bookmarkId = 0;
                        mFile.is_bookmark = false;
                        mFile.saveOrUpdate();
                    }

                    if(mListener != null) {
                        mListener.onFinish(mFile);
                    }

                    Toast.makeText(mContext, R.string.remove_from_favorite_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.remove_from_favorite_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
        AsyncOperationEngine.submitOperation(removeFromFavoritesAO);
    }

    /**
     * Shows a name dialog whose OK creates a group. Names that are empty or only whitespace are
     * rejected with a toast, and the dialog passes the typed text on untrimmed.
     */
    private void addGroup() {

        View view = View.inflate(mContext, R.layout.disk_create_folder_dialog, null);
        final EditText prefixEdit = (EditText) view.findViewById(R.id.folder_name);
        prefixEdit.setHint(R.string.input_group_name);
        prefixEdit.setTextColor(mContext.getResources().getColor(R.color.dialog_blue_pressed));
        // Caps the typed name at 8 characters; longer input is cut off as it is entered.
        prefixEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(mContext);
        builder.setTitle(R.string.input_group_name);
        builder.setContentView(view);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = prefixEdit.getText().toString() ;
                // Trimming is used only for this emptiness check; a name such as " a " is sent
                // with its spaces.
                if (StringUtils.isEmpty(name.trim())) {
                    ContextBase.getInstance().showToastShort(R.string.text_name_not_null);
                    return;
                }
                createFavoriteGroup(name);
            }
        });
        DiskCustomDialog dialog = builder.create();
        // Set on the created dialog before show so the keyboard opens together with it.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    public void setOnFavoriteGroupDelegateResultListener(OnFavoriteGroupDelegateResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreateClick() {
        // The menu's create entry opens the group-name dialog.
        this.addGroup();
    }

    @Override
    public void onItemClick(int position) {
        // Only FavoriteGroup items start an add; clicks on any other item type are ignored.
        Object item = this.mAdapter.getItem(position);
        if (item instanceof FavoriteGroup) {
            // Dereferences mFile without a null check, so setFile must have been called with a
            // file.
            addToFavoriteGroup(mFile.neid, ((FavoriteGroup) item).getGroupId());
        }
    }

    @Override
    public void onDismiss() {
        // Reports the current file on every dismissal, whether or not anything changed.
        if(mListener != null) {
            mListener.onFinish(mFile);
        }
    }


    /**
     * Receives the delegate's file, which is null when setFile was never called or was given null.
     */
    public interface OnFavoriteGroupDelegateResultListener {
        void onFinish(FileEntity file);
    }
}
