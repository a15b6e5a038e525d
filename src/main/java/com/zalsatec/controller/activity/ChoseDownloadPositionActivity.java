/*
 * Lets the user browse local folders and pick one as the download location, showing each folder
 * level as a fragment in R.id.simple_fragment with breadcrumbs above it. onCreate reads the mount
 * point from the intent, falls back to rootDir when that point is not mounted, and shows the first
 * fragment. Each later folder change reported through onPathChanged pushes a new fragment onto the
 * back stack. A back-stack listener keeps currentPath equal to the name of the top entry, or to
 * the start path when the stack is empty, so the confirm button saves whatever folder is on
 * screen.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentBreadCrumbs;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.controller.fragment.DownloadPositionFragment;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.model.listener.ButtonCallListener;
import com.zalsatec.baselibrary.util.StorageBase;

import java.util.List;
import java.util.Map;

public class ChoseDownloadPositionActivity extends BaseFragmentActivity implements ButtonCallListener {
    /**
     * Fallback path used both as the breadcrumb title and as the start path when the mount point
     * passed in is not mounted.
     */
    public static String rootDir = "/";
    /**
     * Depth counter handed to each new fragment and saved across recreation in
     * onSaveInstanceState; showDirectory increments it on every push and nothing shown decrements
     * it when Back pops a level.
     */
    int level = 0;
    private Button cancelButton = null;
    private Button sureButton = null;
    private ImageView backButton = null;
    /**
     * Folder saved when the confirm button is pressed; it is set from the intent, from
     * onPathChanged and from the back-stack listener.
     */
    private String currentPath = null;
    private ButtonCallListener callbackListener;

    @Override
    public void onRemoteFolderChanged(FileEntity folder) {
    }

    @Override
    public void onPositionCleared() {
    }

    @Override
    public void onPathChanged(String path) {
        // Stored before the push so the value is right even before the back-stack listener runs;
        // the listener later sets it to the same path taken from the entry name.
        this.currentPath = path;
        this.showDirectory(path);
    }

    @Override
    public void onItemsLoaded(List<Map<String, Object>> files) {
    }

    @Override
    public void onItemCheckedChanged(Map<String, Object> item, boolean checked) {
    }

    public void showDirectory(String path) {
        // Incremented first, so the first pushed folder gets level 1 while the root fragment
        // created in onCreate keeps level 0.
        ++this.level;
        DownloadPositionFragment fragment = DownloadPositionFragment.newInstance(this.level, path);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The breadcrumb shows only the last path segment, e.g. "/storage/x/Music" gives "Music";
        // a path ending in "/" gives an empty title.
        transaction.setBreadCrumbTitle(path.substring(path.lastIndexOf("/") + 1));
        transaction.replace(R.id.simple_fragment, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding to the back stack is what makes Back return to the previous folder instead of
        // leaving the activity. The entry name carries the folder path.
        transaction.addToBackStack(path);
        transaction.commit();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        try {
            // Only the most recently attached fragment that implements ButtonCallListener is kept;
            // the ClassCastException for other fragments is swallowed so the attach still
            // completes.
            this.callbackListener = (ButtonCallListener) fragment;
        } catch (Exception ex) {
            // the fragment is not a listener
        }

        super.onAttachFragment(fragment);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // No break: confirm saves the chosen path for the current user and then falls through
            // to finish, the same as cancel and back.
            case R.id.sure:
                mParams.saveDownloadPosition(AppContext.userId, this.currentPath);
            case R.id.cancel:
            case R.id.chose_download_position_back:
                this.finish();
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.chose_download_position_activity);
        this.cancelButton = (Button) this.findViewById(R.id.cancel);
        this.sureButton = (Button) this.findViewById(R.id.sure);
        this.backButton = (ImageView) this.findViewById(R.id.chose_download_position_back);
        this.backButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.sureButton.setOnClickListener(this);
        FragmentBreadCrumbs breadCrumbs = (FragmentBreadCrumbs) this.findViewById(R.id.breadcrumbs);
        breadCrumbs.setActivity(this);
        // getExtras() is dereferenced directly, so this activity expects to be started with
        // extras, as the storage chooser does.
        boolean isSDcard = this.getIntent().getExtras().getBoolean("is_sdcard");
        this.currentPath = this.getIntent().getStringExtra("mount_point");
        // If the mount point is not mounted, browsing starts at rootDir and the breadcrumb shows
        // that path instead of the storage name.
        if (StorageBase.isPointMounted(this, this.currentPath)) {
            breadCrumbs.setTitle(this.getString(isSDcard ? R.string.sd_card : R.string.cell_phone), "");
        } else {
            breadCrumbs.setTitle(rootDir, "");
            this.currentPath = rootDir;
        }

        // Copied into a final local so the anonymous listener can restore it when the back stack
        // becomes empty.
        final String startPath = this.currentPath;
        this.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();
                int count = manager.getBackStackEntryCount();
                // Entry names are the paths passed to addToBackStack in showDirectory, so popping
                // a level restores the parent folder's path.
                currentPath = count > 0 ? manager.getBackStackEntryAt(count - 1).getName() : startPath;
            }
        });

        // On recreation the fragment manager restores fragments and back stack by itself; only the
        // level counter has to be read back by hand.
        if (savedInstanceState == null) {
            DownloadPositionFragment fragment = DownloadPositionFragment.newInstance(this.level, this.currentPath);
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.simple_fragment, fragment);
            transaction.commit();
        } else {
            this.level = savedInstanceState.getInt("level");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("level", this.level);
    }
}
