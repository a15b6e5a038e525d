/*
 * Operation menu for a favorite group. It reads the FavoriteGroup from the launch intent, shows
 * the group's name as the header, adds rename and delete entries to mDatas and then calls
 * displayMenu.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;
import android.view.View;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.FavoriteGroup;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baseview.BaseOperationMenuActivity;

/**
 * 类  名：CollectGroupListMoreActivity </br>
 * 功  能：收藏分组列表、重命名、删除 </br>
 *
 */
public class CollectGroupListMoreActivity extends BaseOperationMenuActivity {

    private FavoriteGroup favoriteGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The group must be sent under box_intent_pull_down_menu_data. Without it favoriteGroup is
        // null and the next line throws.
        favoriteGroup = (FavoriteGroup) getIntent().getSerializableExtra("box_intent_pull_down_menu_data");

        mFileName.setText(favoriteGroup.getName());
        mFileName.setVisibility(View.VISIBLE);

        PullDownMenuItem pullDownMenuRename = newDate(getResources().getString(R.string.define_privilege_rename), R.drawable.icon_file_list_rename,
                PullDownMenuTypes.OPERATION_TYPE_RENAME);
        // Rename is added before delete, and displayMenu is called only after both entries are in
        // mDatas.
        mDatas.add(pullDownMenuRename);
        PullDownMenuItem pullDownMenuDelete = newDate(getResources().getString(R.string.define_privilege_delete), R.drawable.icon_file_list_delete,
                PullDownMenuTypes.OPERATION_TYPE_DELETE);
        mDatas.add(pullDownMenuDelete);

        displayMenu();
    }
}
