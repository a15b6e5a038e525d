package com.zalsatec.controller;

import android.widget.ImageView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baseutil.image.ImageLoader;

/**
 * Base of the app's screens that host the file fragments. The fragments and adapters reach their
 * host through these members; MainActivity overrides the ones that act on its bottom bar.
 */
public class LDFragmentActivity extends BaseActivity {

    public void showBottomBar() {
    }

    public void hideBottomBar() {
    }

    public void setFileBrowserFolder(FileEntity folder) {
    }

    /**
     * Shows the page of a menu item; screens with pages override it.
     */
    public void switchFragment(int id) {
    }

    /**
     * Back on the top level of a fragment leaves the screen.
     */
    public void onFinishApp() {
        finish();
    }

    /**
     * 加载文件缩略图
     */
    public void loadImage(FileEntity file, ImageView imageView) {
        ImageLoader.loadImage(this, file, 0, imageView, null);
    }

    public void loadLocalImage(String path, ImageView imageView) {
        ImageLoader.loadLocalImage(this, path, 0, imageView);
    }

    /**
     * Opens or closes the side menu; screens that have one override it.
     */
    public void toggleSlideMenu() {
    }
}
