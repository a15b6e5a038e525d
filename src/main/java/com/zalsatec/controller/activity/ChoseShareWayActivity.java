/*
 * Shows a grid of apps that can receive a shared text link, with a copy-link entry in the first
 * cell. buildShareItems asks the package manager for activities that handle ACTION_SEND with
 * text/plain and turns each one into an AppInfo. onCreate puts the copy item at index 0, so grid
 * positions from 1 upward match the installed apps. Tapping an app sends the link from the linkUrl
 * extra as text, with the Object_main extra as subject, directly to that app's activity.
 */
package com.zalsatec.controller.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.model.AppInfo;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.adapter.ShareWayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoseShareWayActivity extends BaseFragmentActivity {
    GridView shareWayGrid = null;
    ShareWayAdapter shareAdapter = null;
    private ImageButton settingButton = null;
    private Button cancelButton = null;

    /**
     * Each resolved activity supplies the package and activity names, later used to target it
     * directly, plus a label and icon loaded through the package manager.
     */
    private List<AppInfo> buildShareItems() {
        List<AppInfo> shareItems = new ArrayList<AppInfo>();
        PackageManager pm = this.getPackageManager();
        List<ResolveInfo> activities = this.queryShareActivities(context);
        if (activities == null) {
            return null;
        }
        for (ResolveInfo activityInfo : activities) {
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(activityInfo.activityInfo.packageName);
            appInfo.setActivityName(activityInfo.activityInfo.name);
            appInfo.setLabel(activityInfo.loadLabel(pm).toString());
            appInfo.setIcon(activityInfo.loadIcon(pm));
            shareItems.add(appInfo);
        }

        return shareItems;
    }

    /**
     * Uses the same action, category and text/plain type as the intent sent on tap, so the listed
     * apps match what is later launched.
     */
    public List<ResolveInfo> queryShareActivities(Context context) {
        List<ResolveInfo> names = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(intent, 0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_share_way);
        this.shareWayGrid = (GridView) this.findViewById(R.id.share_way_grid);
        this.settingButton = (ImageButton) this.findViewById(R.id.share_setting);
        this.cancelButton = (Button) this.findViewById(R.id.cancel);

        List<AppInfo> shareItems = this.buildShareItems();
        AppInfo copyItem = new AppInfo();
        copyItem.setLabel(getString(R.string.copy_link));
        copyItem.setIcon(getResources().getDrawable(R.drawable.copy_link_icon));
        // Inserted at index 0, which shifts every app down by one; that is why the click handler
        // treats position 0 as copy.
        shareItems.add(0, copyItem);

        shareAdapter = new ShareWayAdapter(context, shareItems);
        shareWayGrid.setAdapter(shareAdapter);
        Bundle bundle = this.getIntent().getExtras();
        final String theType = bundle.getString("Object_main");
        final String linkUrl = bundle.getString("linkUrl");
        bundle.getString("_share");
        shareWayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 copies linkUrl to the clipboard and shows a toast instead of
                // launching anything.
                if (position == 0) {
                    StringUtils.copyToClipboard(linkUrl, context);
                    Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    AppInfo appInfo = (AppInfo) shareAdapter.getItem(position);
                    // Setting the component skips the system chooser and opens exactly the app
                    // that was tapped.
                    intent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getActivityName()));
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, theType);
                    intent.putExtra(Intent.EXTRA_TEXT, linkUrl);
                    // The target app's activity is started in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
