/*
 * Shows a pull-down menu for one private share link received in the launching intent. From the
 * menu the user can open the link's details, send the link through WeChat, QQ or a mail app, or
 * copy it. addChildView reads the PrivateShareLinkInfo extra, inflates the menu into mPulldownMenu
 * and binds the views. setShareLinkInfo then shows buttons for matching installed share targets
 * and styles the state label from approval and delivery status. Each action builds its text from
 * the link URL plus the password when one is set. Every button finishes by closing the menu with
 * onBackPressed.
 */
package com.zalsatec.sharelinkmodule.controller.private60;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseMenuActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sharelinkmodule.R;
import com.zalsatec.sharelinkmodule.model.LinkTextHolder;
import com.zalsatec.sharelinkmodule.util.LinkDescriptions;
import com.zalsatec.sharelinkmodule.utils.LinkDataUtil;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class PrivateSharelinkMenuActivity extends BaseMenuActivity {

    /**
     * These class names are matched as substrings of each resolved share target's activity name to
     * find WeChat and QQ; mailKeyword matches any activity class name containing "mail".
     */
    private static String wechatShareActivity = "com.tencent.mm.ui.tools.ShareImgUI";
    private static String qqShareActivity = "com.tencent.mobileqq.activity.JumpActivity";
    private static String mailKeyword = "mail";
    /**
     * Set to this in addChildView and used as the Context for strings, resources and starting
     * activities.
     */
    private Activity hostActivity;
    private static String appNameSuffix = "";

    /**
     * Created on the first QQ share and reused for later ones.
     */
    private Tencent shareApi;

    private TextView linkInfoText;
    private TextView wechatButton;
    private TextView qqButton;
    private TextView emailButton;
    private TextView copyLinkButton;
    private TextView newLinkButton;
    private TextView historyLinkButton;
    private TextView cancelButton;
    private TextView linkStateText;
    /**
     * Read from the intent extra in addChildView; every action dereferences it and its shareFile,
     * so the extra must be present.
     */
    private PrivateShareLinkInfo shareLinkInfo;
    /**
     * Stays null until setShareLinkInfo finds a WeChat target; sendShareUrl reads its package and
     * class names, so the WeChat click depends on that match.
     */
    private LinkTextHolder wechatShareApp;


    /**
     * Must run after the menu layout has been added to mPulldownMenu, since findViewById only
     * finds views already attached to the activity.
     */
    private void initViews() {

        linkStateText = (TextView) findViewById(R.id.tv_link_state);
        linkInfoText = (TextView) findViewById(R.id.tv_link_info);
        wechatButton = (TextView) findViewById(R.id.tv_wechat);
        qqButton = (TextView) findViewById(R.id.tv_qq);
        emailButton = (TextView) findViewById(R.id.tv_email);
        copyLinkButton = (TextView) findViewById(R.id.tv_copy_link);
        newLinkButton = (TextView) findViewById(R.id.tv_new_link);
        historyLinkButton = (TextView) findViewById(R.id.tv_history_link);
        cancelButton = (TextView) findViewById(R.id.tv_menu_cancel);

        View lineTopNewHistoryLink = findViewById(R.id.view_line_top_new_history_link);
        LinearLayout LlNewHistoryLink = (LinearLayout) findViewById(R.id.ll_new_history_link);


        // Each listener runs its action first and then closes the menu with onBackPressed.
        linkInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLinkInfo(shareLinkInfo);
                PrivateSharelinkMenuActivity.this.onBackPressed();
            }
        });

        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link URL passed here is discarded, because sendShareUrl rebuilds the text
                // itself; only the file name is used, as the subject.
                sendShareUrl(wechatShareApp, shareLinkInfo.shareFile.name, shareLinkInfo.linkUrl);
                PrivateSharelinkMenuActivity.this.onBackPressed();
            }
        });
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQq();
                PrivateSharelinkMenuActivity.this.onBackPressed();
            }
        });
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMailList();
                PrivateSharelinkMenuActivity.this.onBackPressed();
            }
        });
        copyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLinkToClipboard(shareLinkInfo.linkUrl);
                PrivateSharelinkMenuActivity.this.onBackPressed();
            }
        });
        newLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateSharelinkMenuActivity.this.onBackPressed();
            }
        });
        historyLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateSharelinkMenuActivity.this.onBackPressed();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateSharelinkMenuActivity.this.onBackPressed();
            }
        });
    }


    /**
     * Creates the Tencent instance on first use only, then shares the link URL through it.
     */
    private void shareToQq() {
        if (shareApi == null) {
            shareApi = Tencent.createInstance(appNameSuffix, ContextBase.getInstance());
        }
        shareToQqWithUrl(shareLinkInfo.linkUrl);
    }

    /**
     * Opens PrivateShareLinkActivity for an existing link: the new-link flag is false, and both
     * the file and the whole link info are passed along.
     */
    private void toLinkInfo(PrivateShareLinkInfo linkInfo) {
        Intent intent = new Intent(this, PrivateShareLinkActivity.class);
        intent.putExtra("FileToShare", linkInfo.shareFile);
        intent.putExtra("box_intent_link_new_link", false);
        intent.putExtra("box_intent_link_history_link_info", linkInfo);
        startActivity(intent);
    }

    /**
     * Order matters: shareLinkInfo must be read and the views bound before setShareLinkInfo
     * touches the buttons and the link.
     */
    @Override
    public void addChildView() {
        hostActivity = this;

        shareLinkInfo = (PrivateShareLinkInfo) getIntent().getSerializableExtra("box_intent_link_share_link_info");
        View view = View.inflate(this, R.layout.private_layout_share_link_menu, null);
        mPulldownMenu.addView(view);
        initViews();

        setShareLinkInfo(shareLinkInfo);
    }

    /**
     * Picks the folder icon for a directory, or otherwise the icon ResourceUtil returns for the
     * file's extension, and encodes it as PNG bytes; returns null when no icon id (0) is found.
     */
    public byte[] getThumbData() {
        int resId = 0;
        if (shareLinkInfo.shareFile.isDir) {
            resId = R.drawable.img_folder;
        } else {
            // The extension is taken from the path after "/" is prefixed and its segments are
            // encoded.
            String local = "/" + StringUtils.encodePathSegments(shareLinkInfo.shareFile.path);
            String extension = FileTypeUtils.getFileExtension(local);
            resId = ResourceUtil.getIconByExtension(extension);
        }


        byte[] bitmapData = null;
        if (resId != 0) {
            Bitmap bitmap = CommonUtils.decodeBitmapResource(hostActivity, resId);
            bitmapData = CommonUtils.bitmapToPngBytes(bitmap);
        }


        return bitmapData;
    }

    /**
     * Joins the localized size label with the formatted byte count of the shared file.
     */
    public String getFileDescription() {
        return hostActivity.getString(R.string.property_size) + StorageBase.formatSize(shareLinkInfo.shareFile.bytes);
    }


    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to mail handlers; the file name
     * becomes the subject and the link comment becomes the body.
     */
    public void sendMailList() {

        Uri uri = Uri.parse("mailto:"); //地址如果为空，则调出系统的邮件系统
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        String text = getString(R.string.share_link_comment, getString(R.string.app_name)) + shareLinkInfo.linkUrl;

        // With password "ab12" the body ends "<url> <password label>: ab12".
        if (!StringUtils.isEmpty(shareLinkInfo.password)) {
            text = text + " " + getResources().getString(R.string.password) + ": " + shareLinkInfo.password;
        }

        String subject = shareLinkInfo.shareFile.name;

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Targets one exact component, using the package (summary) and activity class (title) that
     * listShareApps stored, so no chooser appears. The text argument is overwritten by the
     * comment, URL and optional password.
     */
    public void sendShareUrl(final LinkTextHolder item, String subject, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName(item.getSummary(), item.getTitle());
        shareIntent.setComponent(comp);
        shareIntent.setType("text/plain");

        text = hostActivity.getString(R.string.share_link_comment, hostActivity.getString(R.string.app_name)) + shareLinkInfo.linkUrl;

        if (!TextUtils.isEmpty(shareLinkInfo.password))
            text = text + "  " + hostActivity.getString(R.string.share_link_password) + shareLinkInfo.password;
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // NEW_TASK lets the start work from any Context that hostActivity refers to.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        hostActivity.startActivity(shareIntent);
    }

    /**
     * Asks PackageManager for every activity that accepts ACTION_SEND with text/plain in the
     * default category, with no query flags.
     */
    public List<ResolveInfo> getShareApps(Context context) {

        List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        return context.getPackageManager().queryIntentActivities(intent, 0);

    }

    /**
     * Scans the installed share targets and shows and decorates the mail, WeChat and QQ buttons
     * for each match. If several targets match WeChat, the last one wins as wechatShareApp.
     */
    public void setShareLinkInfo(PrivateShareLinkInfo linkInfo) {

        List<LinkTextHolder> list = listShareApps();
        for (LinkTextHolder item : list) {
            if (isEmailApp(item.getTitle())) {
                emailButton.setVisibility(View.VISIBLE);
                Drawable drawable = ContextBase.getInstance().getResources().getDrawable(R.drawable.icon_share_email);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                emailButton.setCompoundDrawables(null, drawable, null, null);

            }
            if (isWechatApp(item.getTitle())) {
                wechatButton.setVisibility(View.VISIBLE);
                Drawable drawable = ContextBase.getInstance().getResources().getDrawable(R.drawable.icon_share_wechat);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                wechatButton.setCompoundDrawables(null, drawable, null, null);
                wechatShareApp = item;

            }
            if (isQqApp(item.getTitle())) {
                qqButton.setVisibility(View.VISIBLE);
                Drawable drawable = ContextBase.getInstance().getResources().getDrawable(R.drawable.icon_share_qq);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                qqButton.setCompoundDrawables(null, drawable, null, null);

            }

        }

        // The copy button gets its icon whatever apps are installed.
        Drawable copyLinkIcon = ContextBase.getInstance().getResources().getDrawable(R.drawable.icon_share_copy_link);
        copyLinkIcon.setBounds(0, 0, copyLinkIcon.getMinimumWidth(), copyLinkIcon.getMinimumHeight());
        copyLinkButton.setCompoundDrawables(null, copyLinkIcon, null, null);

        // This branch covers links that need approval and have not passed. Each status sets the
        // label text, colour and background, decides whether the link info opens details, and
        // decides whether outward sharing is allowed. Only waiting-for-approval keeps sharing
        // enabled. Waiting-for-commit disables both. Unlisted statuses leave the layout defaults.
        if (linkInfo.isApproval && linkInfo.approve_status != LinkDataUtil.LINK_APPROVE_STATUS_PASSED) {//approve_status 审核状态：1 等待审批，2 通过，3 拒绝，0 等待提交，-1 作废，4 过期
            if (linkInfo.approve_status == LinkDataUtil.LINK_APPROVE_STATUS_WAITTING_APPROVE) {
                linkStateText.setText(R.string.link_state_wait_approval);
                linkStateText.setTextColor(getResources().getColor(R.color.link_approval_state_wait_approve));
                linkStateText.setBackgroundResource(R.drawable.bg_link_state_wait_approve);
                setLinkInfoStyle(linkInfoText, false);
                setShareToOutEnable(true);

            } else if (linkInfo.approve_status == LinkDataUtil.LINK_APPROVE_STATUS_REJECTED) {
                linkStateText.setText(R.string.link_state_refuse);
                linkStateText.setTextColor(getResources().getColor(R.color.link_approval_state_refuse));
                linkStateText.setBackgroundResource(R.drawable.bg_link_state_refuse);
                setLinkInfoStyle(linkInfoText, true);
                setShareToOutEnable(false);

            } else if (linkInfo.approve_status == LinkDataUtil.LINK_APPROVE_STATUS_INVALID) {
                linkStateText.setText(R.string.link_state_invalid);
                linkStateText.setTextColor(getResources().getColor(R.color.link_approval_state_invalid));
                linkStateText.setBackgroundResource(R.drawable.bg_link_state_invalid);
                setLinkInfoStyle(linkInfoText, true);
                setShareToOutEnable(false);

            } else if (linkInfo.approve_status == LinkDataUtil.LINK_APPROVE_STATUS_WAITTING_COMMIT) {
                linkStateText.setText(R.string.link_state_watit_commit);
                linkStateText.setTextColor(getResources().getColor(R.color.link_approval_state_wait_commit));
                linkStateText.setBackgroundResource(R.drawable.bg_link_state_wait_commit);
                setLinkInfoStyle(linkInfoText, false);
                setShareToOutEnable(false);

            } else if (linkInfo.approve_status == LinkDataUtil.LINK_APPROVE_STATUS_EXPIRED) {
                linkStateText.setText(R.string.link_state_expire);
                linkStateText.setTextColor(getResources().getColor(R.color.link_approval_state_expiration));
                linkStateText.setBackgroundResource(R.drawable.bg_link_state_expire);
                setLinkInfoStyle(linkInfoText, true);
                setShareToOutEnable(false);

            }


        } else {
            if (linkInfo.delivery_status == LinkDataUtil.LINK_STATUS_USING) {
                linkStateText.setText(R.string.link_state_using);
                linkStateText.setTextColor(getResources().getColor(R.color.link_approval_state_pass));
                linkStateText.setBackgroundResource(R.drawable.bg_link_state_pass);
                setLinkInfoStyle(linkInfoText, true);
                setShareToOutEnable(true);
            } else if (linkInfo.delivery_status == LinkDataUtil.LINK_STATUS_EXPIRED) {
                linkStateText.setText(R.string.link_state_expire);
                linkStateText.setTextColor(getResources().getColor(R.color.link_approval_state_expiration));
                linkStateText.setBackgroundResource(R.drawable.bg_link_state_expire);
                setLinkInfoStyle(linkInfoText, true);
                setShareToOutEnable(false);
            }


        }
        // Always set last, whatever branch ran, from the privileges of the link.
        linkInfoText.setText(LinkDescriptions.describePrivatePrivileges(linkInfo, hostActivity));
    }

    /**
     * A disabled view does not deliver clicks, so this blocks all four outward actions at once.
     */
    public void setShareToOutEnable(boolean isEnable) {
        wechatButton.setEnabled(isEnable);
        qqButton.setEnabled(isEnable);
        emailButton.setEnabled(isEnable);
        copyLinkButton.setEnabled(isEnable);

    }

    /**
     * Substring test on the target's activity class name.
     */
    private boolean isQqApp(String name) {
        if (name.contains(qqShareActivity)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isWechatApp(String name) {
        if (name.contains(wechatShareActivity)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The case-sensitive test accepts any activity class whose name contains "mail", not only one
     * app.
     */
    private boolean isEmailApp(String name) {
        if (name.contains(mailKeyword)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns each resolved target into a holder: package name as summary, activity class as title,
     * and the visible label and icon.
     */
    private List<LinkTextHolder> listShareApps() {
        List<LinkTextHolder> list_holder = new ArrayList<>();
        PackageManager pm = getPackageManager();

        List<ResolveInfo> resolveInfoList = getShareApps(hostActivity);
        // Returns before the loop when the query yields null.
        if (resolveInfoList == null)
            return null;

        for (ResolveInfo info : resolveInfoList) {
            LinkTextHolder holder = new LinkTextHolder();
            holder.setSummary(info.activityInfo.packageName);
            holder.setTitle(info.activityInfo.name);
            holder.setSubtitle(info.loadLabel(pm).toString());
            holder.setIcon(info.loadIcon(pm));

            list_holder.add(holder);
        }

        return list_holder;
    }

    /**
     * Enabled shows the enabled colour with a right-hand arrow; disabled shows the dim colour and
     * no drawable. setEnabled also decides whether the tap that opens details fires.
     */
    private void setLinkInfoStyle(TextView linkInfo, boolean isEnable) {
        linkInfo.setEnabled(isEnable);
        if (isEnable) {
            linkInfo.setTextColor(hostActivity.getResources().getColor(R.color.link_info_enable));
            Drawable arrowIcon = ContextBase.getInstance().getResources().getDrawable(R.drawable.setting_arrow);
            arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
            linkInfo.setCompoundDrawables(null, null, arrowIcon, null);
        } else {
            linkInfo.setTextColor(hostActivity.getResources().getColor(R.color.link_info_disable));
            linkInfo.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Fills the bundle that Tencent.shareToQQ reads. The title is the stored user name followed by
     * the localized "shared to you" string. The summary is the file name plus a description.
     */
    private void shareToQqWithUrl(String shareLinkUrl) {

        // With no password the description is just a line break and indent; with password "x9" the
        // summary becomes "name\n  <password label>x9".
        String description = "\n  ";
        if (!TextUtils.isEmpty(shareLinkInfo.password))
            description = "\n  " + hostActivity.getString(R.string.share_link_password) + shareLinkInfo.password;

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", PreferenceStore.getInstance().getUserName() + hostActivity.getString(R.string.share_link_to_you));
        bundle.putString("summary", shareLinkInfo.shareFile.name + description);
        bundle.putString("targetUrl", shareLinkUrl);

        bundle.putString("imageUrl", "");

        // The app name shown in QQ is the localized app name followed by appNameSuffix.
        bundle.putString("appName", hostActivity.getString(R.string.app_name) + appNameSuffix);
        shareApi.shareToQQ(hostActivity, bundle, null);
    }

    /**
     * Appends the password label and password straight after the URL with no separator. The text
     * is then copied and a short confirmation toast is shown.
     */
    private void copyLinkToClipboard(String url) {
        if (!TextUtils.isEmpty(shareLinkInfo.password)) {
            url = url + hostActivity.getString(R.string.share_link_password) + shareLinkInfo.password;
        }
        StringUtils.copyToClipboard(url, hostActivity);
        Toast.makeText(hostActivity, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }
}
