/*
 * Lets the user pick a destination folder inside one space, chosen by pathType, by opening nested
 * ShareUploadPositionFragment screens. When the user confirms, it either uploads the local paths
 * from the intent into that folder or hands the folder back to the caller. currentEntity tracks
 * the folder on screen: addFragmentToStack moves it one level down, and onBackPressed moves it
 * back to its parent by looking the parent up in the local FileEntity store. level counts the
 * depth and is passed to each new fragment. The create-folder button and onStart act on
 * mBtnCallListener, the listener fragment that is currently on top. After back presses and the
 * root load, the sure and create-folder buttons follow the current folder's canUpload and
 * canCreateDir.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentBreadCrumbs;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.interfaces.IBtnCallListener;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.controller.fragment.ShareUploadPositionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ShareUploadPositionActivity extends BaseActivity implements IBtnCallListener, View.OnClickListener {

    private ImageView backButton = null;
    public RelativeLayout mCreateFolder = null;
    private TextView titleView = null;
    private Button cancelButton = null;
    /**
     * Receives the create-folder click and the onStart refresh. onAttachFragment replaces it with
     * each newly attached listener fragment, and onBackPressed resets it to the listener below the
     * one being popped.
     */
    public IBtnCallListener mBtnCallListener;

    /**
     * Read from the intent and passed to every fragment, store query and root request. onCreate
     * calls equals on it, so the intent has to carry it.
     */
    private String pathType = null;
    private String chosenTitle;
    private boolean extractPosition;
    private FileEntity currentEntity;
    /**
     * Local paths that upload sends to the chosen folder when the activity is not in
     * folder-choosing mode.
     */
    private List<String> selectedPaths;

    public Button sure = null;

    /**
     * Depth of the fragment on screen, 0 for the root. addFragment increments it before creating
     * the child, onBackPressed decrements it while the back stack is not empty, and it is restored
     * after recreation.
     */
    int level = 0;
    /**
     * Every attached fragment that implements IBtnCallListener is appended here in attach
     * order. onBackPressed removes the last entry and makes the new last entry the target of
     * button callbacks.
     */
    public List<IBtnCallListener> mLastFragmentList = new ArrayList<IBtnCallListener>();
    /**
     * When true, sure returns the folder as the activity result instead of starting an upload.
     */
    boolean isChoseUploadPath = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_move_or_copy_position);

        backButton = (ImageView) findViewById(R.id.move_or_copy_back);
        mCreateFolder = (RelativeLayout) findViewById(R.id.rel_create_folder);
        titleView = (TextView) findViewById(R.id.move_or_copy_title);
        cancelButton = (Button) findViewById(R.id.cancel);
        sure = (Button) findViewById(R.id.sure);

        backButton.setOnClickListener(this);
        mCreateFolder.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        sure.setOnClickListener(this);
        titleView.setText(R.string.chose_upload_position);
        chosenTitle = this.getIntent().getStringExtra("box_intent_chose_title");
        isChoseUploadPath = this.getIntent().getBooleanExtra("box_intent_is_chose_upload_path", false);
        pathType = getIntent().getStringExtra("com.zalsatec.intent.extra.PATH_TYPE");
        selectedPaths = getIntent().getStringArrayListExtra("box.intent.share.to.box.paths");
        extractPosition = getIntent().getBooleanExtra("box_intent_chose_extract_position", false);
        // The title is set in this order, so a caller-supplied title overrides the extract title,
        // which overrides the default upload-position title.
        if (extractPosition) {
            titleView.setText(R.string.text_please_chose_extract_position);
        }
        if (!TextUtils.isEmpty(chosenTitle)) {
            titleView.setText(chosenTitle);
        }
        // The folder shown before a recreation is kept (a path alone does not tell apart folders
        // of a shared space). Otherwise the root is read from the local store first. Only when it
        // is missing is it fetched, and the permission checks are then repeated in the fetch
        // callback.
        currentEntity = savedInstanceState != null ? (FileEntity) savedInstanceState.getSerializable("currentEntity") : null;
        if (currentEntity == null) {
            currentEntity = FileEntity.select("/", pathType);
        }
        if (currentEntity == null) {
            loadRootFolder();
        }
        if (currentEntity != null && !currentEntity.canUpload()) {
            sure.setEnabled(false);
        }
        if (currentEntity != null && !currentEntity.canCreateDir()) {
            mCreateFolder.setVisibility(View.GONE);
        }
        // The breadcrumb root title is chosen from the space type. Any other pathType leaves it
        // unset.
        FragmentBreadCrumbs breadCrumbs = (FragmentBreadCrumbs) findViewById(R.id.breadcrumbs);
        breadCrumbs.setActivity(this);
        if (pathType.equals("ent")) {
            breadCrumbs.setTitle(PreferenceStore.getInstance().getCompanySpaceName(this), null);
        } else if (pathType.equals("self")) {
            breadCrumbs.setTitle(PreferenceStore.getInstance().getSelfSpaceName(this), null);
        } else if (pathType.equals("share_in")) {
            breadCrumbs.setTitle(getString(R.string.menu_receivedshare), null);
        } else if (pathType.equals("share_out")) {
            breadCrumbs.setTitle(getString(R.string.menu_personalshare), null);
        }

        // The root fragment is added only on first creation. After recreation the fragment manager
        // restores the stack itself, and only level has to be read back.
        if (savedInstanceState == null) {
            ShareUploadPositionFragment fragment = ShareUploadPositionFragment.newInstance(level, pathType, null);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.simple_fragment, fragment);
            ft.commit();
        } else {
            level = savedInstanceState.getInt("level");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save current level.
        outState.putInt("level", level);
        // Saved together with level so that a recreated activity keeps the folder that was on
        // screen.
        outState.putSerializable("currentEntity", currentEntity);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Fragments that don't implement IBtnCallListener throw ClassCastException here and
        // are skipped. Only listener fragments are tracked.
        try {
            mBtnCallListener = (IBtnCallListener) fragment;
            mLastFragmentList.add(mBtnCallListener);
        } catch (Exception e) {

        }
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads the top fragment's list every time the activity becomes visible, for example
        // after returning from another screen.
        mBtnCallListener.refreshFileList();
    }

    /**
     * Replaces the current fragment with a new one for the given directory and adds the transaction to the back
     * stack.
     *
     * @param entity the directory to show, or null
     */
    public void addFragment(FileEntity entity) {
        level++;
        // Create and commit a new fragment
        ShareUploadPositionFragment fragment = ShareUploadPositionFragment.newInstance(level,
                pathType, entity);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Replace whatever is in the fragment container with this fragment
        // and add the transaction to the back stack so the user can navigate back
        String dirName = entity != null ? StringUtils.getFileName(entity.path) : "";
        ft.setBreadCrumbTitle(dirName);

        ft.replace(R.id.simple_fragment, fragment);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Putting the transaction on the back stack lets onBackPressed pop this fragment and count
        // it through getBackStackEntryCount.
        ft.addToBackStack(null);

        // Commit the transaction
        ft.commit();
    }

    @Override
    public void addFragmentToStack(FileEntity fe) {
        // The folder is recorded before the fragment opens, so that sure uploads into it and
        // onBackPressed can find its parent.
        currentEntity = fe;
        addFragment(fe);
    }

    /**
     * These IBtnCallListener callbacks need no work in the activity, so they are left empty.
     */
    @Override
    public void addFragmentToStack(String title) {

    }

    @Override
    public void transferFragment(
            IBtnCallListener fragment) {

    }

    @Override
    public void noticeFragmentCreateFolder() {

    }

    @Override
    public void refreshFileList() {

    }

    @Override
    public void onBackPressed() {
        // Both controls are reset first and then hidden again below if the folder reached by going
        // back does not allow them.
        sure.setEnabled(true);
        mCreateFolder.setVisibility(View.VISIBLE);
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // At the root nothing is popped. The result is set with code 0, and
            // super.onBackPressed then closes the activity.
            Intent intent = new Intent(ShareUploadPositionActivity.this, SendUploadBoxActivity.class);
            setResult(0, intent);
        } else if (null != currentEntity) {
            // Looks up stored entries whose path equals the current folder's parent path in the
            // same space. A single match is taken as the parent.
            List<FileEntity> entities =
                    FileEntity.selectList(currentEntity.parent, currentEntity.pathType);
            if (1 == entities.size()) {
                currentEntity = entities.get(0);
                // Drops the listener of the fragment being popped and makes the one below it the
                // target of button calls again.
                mLastFragmentList.remove(mLastFragmentList.size() - 1);
                mBtnCallListener =
                        mLastFragmentList.get(mLastFragmentList.size() - 1);
            } else if (1 < entities.size()) {
                // Several entries share the parent path, for example in a shared space. Each
                // candidate's first 100 children, sorted by name, are searched for one with the
                // same neid as the current folder, and that candidate becomes the parent.
                for (FileEntity parentEntity : entities) {
                    List<FileEntity> childrenList = FileEntity
                            .selectChildren(parentEntity, FileEntity.sSortNameASC, 0, 100);
                    for (FileEntity entity : childrenList) {
                        if (entity.neid == currentEntity.neid) {
                            currentEntity = parentEntity;
                            mLastFragmentList.remove(mLastFragmentList.size() - 1);
                            mBtnCallListener =
                                    mLastFragmentList.get(mLastFragmentList.size() - 1);
                        }
                    }
                }
            }

            // Permissions are checked on the folder that will be on screen after the pop.
            if (!currentEntity.canUpload()) {
                if ("/".equals(currentEntity.path)) {
                    sure.setEnabled(false);
                } else {
                    sure.setEnabled(false);
                }
            }
            if (!currentEntity.canCreateDir()) {
                mCreateFolder.setVisibility(View.GONE);
            }
        }
        // level is lowered only when a fragment will actually be popped, which keeps it at 0 on
        // the root.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            level--;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.move_or_copy_back) {
            onBackPressed();
        } else if (id == R.id.rel_create_folder) {
            mBtnCallListener.noticeFragmentCreateFolder();
        } else if (id == R.id.cancel) {
            // Cancel returns code 0 with an empty intent, so the caller receives no folder.
            Intent intent = new Intent();
            setResult(0, intent);
            finish();
        } else if (id == R.id.sure) {
            if (!isChoseUploadPath) {
                // The root is still loading (or its request failed): stay until a folder is known.
                if (currentEntity == null) {
                    return;
                }
                upload(currentEntity);
            } else {
                // The chosen folder travels under "box_intent_fileentity", the same key that
                // TakePictureActivity reads in onActivityResult.
                Intent intent1 = new Intent();
                intent1.putExtra("box_intent_fileentity", currentEntity);
                setResult(0, intent1);
            }
            finish();
        }
    }

    public void upload(FileEntity to) {
        // The upload is handed to the base class's mFileOperationHelper with the paths from the
        // intent.
        mFileOperationHelper.upload(to, selectedPaths, 0);
    }

    /**
     * Used only when the root is missing from the local store. It requests a listing of "/" for
     * pathType and updates the screen when the response arrives.
     */
    private void loadRootFolder() {


        MetadataListTask.MetadataListListener listener = new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int code, List<FileEntity> entity) {
                // On code 200 the first returned entity is taken as the root and saved locally, so
                // a later FileEntity.select("/") finds it without a request.
                if (code == 200) {
                    currentEntity = entity.get(0);
                    currentEntity.saveOrUpdate();
                }
                // Repeats the permission checks from onCreate, because that code ran while
                // currentEntity was still null.
                if (currentEntity != null && !currentEntity.canUpload()) {
                    sure.setEnabled(false);
                }
                if (currentEntity != null && !currentEntity.canCreateDir()) {
                    mCreateFolder.setVisibility(View.GONE);
                }
            }

        };
        // 默认传过去的路径是根目录
        MetadataListTask task = new MetadataListTask("/", pathType, 0, 0, 0, 50, "", "", false, listener);
        RequestEngine.submit(task);
    }


    @Override
    public void transferCurrentDirAllFile(List<Map<String, Object>> mDatas) {

    }

    @Override
    public void transferUploadTask(Map<String, Object> data, boolean isCreate) {

    }
}
