/*
 * A pull-down menu opened for one recent-list entry. The entry's Favorite comes from the
 * "box_intent_pull_down_menu_data" extra and must be present, since its name is shown at once. The
 * menu offers a single clear-mark entry of type 10040. Choosing an entry returns its type in the
 * result intent with result code 0, then closes the menu through onBackPressed.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baseview.BaseOperationMenuActivity;

public class RecentClaerListMoreActivity extends BaseOperationMenuActivity {
    private Favorite menuData;

    @Override
    public void onClick(PullDownMenuItem pullDownMenuItem) {
        Intent intent = new Intent();
        intent.putExtra("box_intent_pull_down_menu_type", pullDownMenuItem.type);
        setResult(0, intent);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuData = (Favorite) getIntent().getSerializableExtra("box_intent_pull_down_menu_data");

        mFileName.setText(menuData.getName());
        mFileName.setVisibility(View.VISIBLE);

        PullDownMenuItem item = newDate(getString(R.string.text_operation_clear_mark), R.drawable.icon_file_list_delete,
                10040);
        // Entries must be in mDatas before displayMenu draws them.
        mDatas.add(item);

        displayMenu();
    }

}
