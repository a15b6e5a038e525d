/*
 * Lets the user create or change a share link for one file or folder passed in the launching
 * intent, then deliver it by clipboard, QQ, WeChat or another app that accepts plain text.
 * onCreate reads the entity, sets up the header, builds the option list and asks the server for
 * the link's current settings. The server reply fills the password, expiration, watermark and mode
 * fields and the permissions bitmask, which the adapter reads back each time it binds a row. Taps
 * on rows edit those same fields. Tapping copy link or an app row turns the bitmask into a mode
 * code and submits a create-link request, whose reply routes the URL to selectedApp and stores the
 * returned code on the entity and any matching favorite.
 */
package com.zalsatec.controller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.b.c.sharelink.CreateLinkTask;
import com.zalsatec.professionnetwork.request2.OpenLinkTask;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.model.AppInfo;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.model.sync.FavoriteSyncTask;
import com.zalsatec.view.dialog.CustomDialog;
import com.zalsatec.view.dialog.DialogBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareActivity extends Activity {

    /**
     * Permission bits combined in permissions: permPassword (2) is the bit the preview row toggles
     * and maps to the letter p, permRead (4) is download and r, permWrite (8) is upload and w; as
     * distinct powers of two every mix is a unique sum, for example 4|8 = 12.
     */
    public static int permWrite = 8;
    /**
     * Intent extra key under which the caller must put a serializable FileEntity; onCreate reads
     * it before anything else touches shareFile.
     */
    public static String extraFileToShare = "FileToShare";
    public static int permPassword = 2;
    public static int permRead = 4;
    /**
     * Row type codes are grouped into ranges that getView and the click handler test with strict
     * bounds: 1 to 9 are option rows, 11 to 19 permission checkbox rows, 21 to 29 link actions
     * such as copy link and the toggle, 30 an app row and 31 a divider. A new type outside the
     * right open range gets no styling and no click behavior.
     */
    private static int typeBase = 0;
    private static int typeExpiration = 1;
    private static int typePassword = 2;
    private static int typeOptionsEnd = 10;
    private static int typeUpload = 11;
    private static int typeDownload = 12;
    private static int typePreview = 13;
    private static int typeDownloadWatermark = 14;
    private static int typeAppsBase = 20;
    private static int typeCopyLink = 21;
    private static int typeToggleApps = 22;
    private static int typeApp = 30;
    private static int typeDivider = 31;
    /**
     * Text sizes go to setTextSize and so are read as scaled pixels; the two heights are dp values
     * converted with dipToPx when a row is bound.
     */
    private static int smallTextSize = 14;
    private static int textSize = 16;
    private static int dividerHeight = 10;
    private static int itemHeight = 48;
    /**
     * Values for expandState and the buildShareList argument; buildShareList tests state >
     * stateCollapsed to decide whether to add the non-default apps.
     */
    private static int stateCollapsed = 0;
    private static int stateExpanded = 1;
    /**
     * Activity class names matched by substring to pick the email, WeChat and QQ targets that are
     * always listed; all four together make up isDefaultApp.
     */
    private static String mailComposeClass = "com.android.email.activity.MessageCompose";
    private static String kingsoftComposeClass = "com.kingsoft.mail.compose.ComposeActivity";
    private static String wechatShareClass = "com.tencent.mm.ui.tools.ShareImgUI";
    private static String qqJumpClass = "com.tencent.mobileqq.activity.JumpActivity";
    private static String qqAppId = "YOUR_QQ_APP_ID";
    private static String wechatAppId = "YOUR_WECHAT_APP_ID";
    private ItemAdapter adapter;
    private ListView listView;
    /**
     * Bitmask of permRead, permWrite and permPassword; it is the single source for the permission
     * checkboxes, since getView reads it through hasPermission rather than ShareItem.checked, so
     * it survives a rebuild of the list.
     */
    private int permissions = 0;
    private FileEntity shareFile; // 要分享的文件或文件夹
    /**
     * Mode letters from the server reply, such as rw; stays empty until fetchShareInfo gets a 200
     * reply.
     */
    private String shareMode = "";
    /**
     * Password the server reports for an existing link; stays null when the reply says there is
     * none.
     */
    private String serverPassword;
    /**
     * Password sent with the next link request; null or empty means none, and the list shows
     * password_set rather than the text itself.
     */
    private String linkPassword;
    /**
     * Expiration sent with the link request, as year-month-day with two-digit month and day; null
     * stands for no expiration and is shown as forever.
     */
    private String expirationDate;
    private String expirationRaw;
    /**
     * Watermark flag passed to createLink; it starts from the server reply, is set by the
     * watermark row, cleared when download is unchecked, and overwritten during binding when the
     * tenant download watermark switch is on.
     */
    private boolean watermarkChecked = false;
    /**
     * True when the file is over 200 MiB, 200*1024*1024 = 209,715,200 bytes; the watermark row is
     * then shown unchecked and disabled.
     */
    private boolean watermarkTooLarge = false;
    private boolean watermarkEnabled = false; // 服务器返回的水印选项值
    /**
     * Which app list variant is on screen; the toggle row flips it by rebuilding the list.
     */
    private int expandState;
    /**
     * Target for the next create-link reply, where null means copy to clipboard. It is read when
     * the reply arrives, so the last row tapped wins.
     */
    private AppInfo selectedApp;
    private TextView titleText, linkText, cancelLinkText;
    /**
     * Used only by the cancel-link button; it is created at the end of onCreate, after initHeader
     * has registered the listener that reads it at click time.
     */
    private FileOperationHelper outLinkController;
    /**
     * Both SDK handles are created lazily in the create-link callback the first time that target
     * is chosen, then reused.
     */
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private ImageButton backButton;

    /**
     * Turns the resolved plain-text send targets into AppInfo entries with label and icon,
     * skipping activities of this app's own package so the list cannot point back at itself.
     * Returns null only when the package query returns null; an empty query just yields no app
     * rows.
     */
    private List<AppInfo> queryShareApps() {
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        PackageManager pm = getPackageManager();
        List<ResolveInfo> shareIntentResolves = queryShareIntents(this);
        if (shareIntentResolves == null) {
            return null;
        }
        for (ResolveInfo resolveInfo : shareIntentResolves) {
            if (resolveInfo.activityInfo.packageName.equals(this.getPackageName())) {
                continue;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setPackageName(resolveInfo.activityInfo.packageName);
            appInfo.setClassName(resolveInfo.activityInfo.name);
            appInfo.setLabel(resolveInfo.loadLabel(pm).toString());
            appInfo.setIcon(resolveInfo.loadIcon(pm));
            appInfos.add(appInfo);
        }
        return appInfos;
    }

    /**
     * Sets up the shared header as a back-only bar and wires the link and cancel-link views;
     * shareFile must already be set, since its delivery code decides whether those two views
     * appear.
     */
    private void initHeader() {
        titleText = (TextView) this.findViewById(R.id.hearder_current_title);
        titleText.setText(R.string.file_share);
        titleText.setCompoundDrawables(null, null, null, null);
        ((RelativeLayout) this.findViewById(R.id.header_left)).setVisibility(View.VISIBLE);
        ((LinearLayout) this.findViewById(R.id.return_father_headerLinearLayout)).setVisibility(View.VISIBLE);
        backButton = (ImageButton) this.findViewById(R.id.return_father);
        backButton.setVisibility(View.VISIBLE);
        ((ImageView) this.findViewById(R.id.ShowOrHidden_slidermenu)).setVisibility(View.GONE);
        ((TextView) this.findViewById(R.id.current_directory)).setVisibility(View.GONE);
        ((LinearLayout) this.findViewById(R.id.header_right)).setVisibility(View.INVISIBLE);

        linkText = (TextView) findViewById(R.id.tv_link);
        cancelLinkText = (TextView) findViewById(R.id.tv_cancel_link);
        // A non-empty delivery code means a link already exists, so its URL view (filled in later
        // by fetchShareInfo) and the cancel action are shown.
        if (!StringUtils.isEmpty(shareFile.deliveryCode)) {
            linkText.setVisibility(View.VISIBLE);
            cancelLinkText.setVisibility(View.VISIBLE);
        }

        cancelLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancelLinkItems takes a list, so the single entity is wrapped; once the callback
                // reports the link cancelled, both link views are hidden again.
                List<FileEntity> fileEntries = new ArrayList<>();
                fileEntries.add(shareFile);
                outLinkController.cancelLinkItems(fileEntries, new FileOperationHelper.CancelLinkCallback() {
                    @Override
                    public void onLinkCancelled(List<FileEntity> files) {
                        linkText.setVisibility(View.GONE);
                        cancelLinkText.setVisibility(View.GONE);
                    }
                });
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    /**
     * ORs bits into permissions and never clears any. Without an existing link the defaults follow
     * what the file allows: preview gives permPassword, download gives permRead, and upload gives
     * permWrite only for a folder. With a link, each letter present in shareMode sets its bit, so
     * mode rp yields 4|2 = 6.
     */
    private void updatePermissions() {
        if (!shareFile.hasLink()) {
            if (shareFile.canPreview()) {
                this.permissions = this.permissions | permPassword;
            }
            if (shareFile.canDownload()) {
                this.permissions = this.permissions | permRead;
            }
            if (shareFile.isDir && shareFile.canUpload()) {
                this.permissions = this.permissions | permWrite;
            }
        } else {
            if (shareMode.contains("w")) {
                this.permissions = this.permissions | permWrite;
            }
            if (shareMode.contains("r")) {
                this.permissions = this.permissions | permRead;
            }
            if (shareMode.contains("p")) {
                this.permissions = this.permissions | permPassword;
            }
        }
    }

    /**
     * Shows a date picker whose OK button stores the chosen day in expirationDate and refreshes
     * the list so the expiration row shows it; the for_ever text in the same layout clears it to
     * null instead.
     */
    private void showExpirationDialog() {
        View datePickerView = View.inflate(this, R.layout.date_time_dialog_link, null);
        final DatePicker datePicker = (DatePicker) datePickerView.findViewById(R.id.date_picker);
        // The minimum sits five seconds before now, which keeps today selectable while blocking
        // earlier days.
        datePicker.setMinDate(System.currentTimeMillis() - 5000);
        DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(R.string.expiration);
        builder.setView(datePickerView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // DatePicker months start at zero, hence the +1; with %02d the first month and day
                // 5 come out as 01 and 05, giving the ten-character form the server reply is also
                // cut to.
                StringBuffer dateString = new StringBuffer().append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                expirationDate = dateString.toString();

                dialog.dismiss();
                adapter.notifyDataSetChanged();

            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        final CustomDialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.show();

        // The listener is attached to a view inside the already shown dialog and needs the final
        // dialog reference to dismiss it.
        TextView forever = (TextView) datePickerView.findViewById(R.id.for_ever);
        forever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expirationDate = null;
                dialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the whole list with a fresh adapter, so any ShareItem.checked flags are lost;
     * checkbox state comes back from permissions and watermarkChecked when rows are bound. Row
     * order is expiration, password, optional upload, download, preview, optional watermark,
     * divider, copy link, then email, WeChat and QQ apps, the remaining apps when expanded, and
     * the toggle row last.
     */
    private void buildShareList(int state) {
        listView = (ListView) findViewById(R.id.share_list);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        ShareItem item;
        item = new ShareItem(typeExpiration, null, getResources().getString(R.string.expiration), getResources().getString(R.string.for_ever), false,
                null);
        adapter.addItem(item);
        item = new ShareItem(typePassword, null, getResources().getString(R.string.password_secure), getResources().getString(R.string.none), false,
                null);
        adapter.addItem(item);
        ShareItem uploadItem = new ShareItem(typeUpload, null, getResources().getString(R.string.upload), "", true, null);
        ShareItem downloadItem = new ShareItem(typeDownload, null, getResources().getString(R.string.download), "", true, null);
        ShareItem previewItem = new ShareItem(typePreview, null, getResources().getString(R.string.preview), "", true, null);
        ShareItem watermarkItem = new ShareItem(typeDownloadWatermark, null, getResources().getString(R.string.download_with_watermark), "", true, null);
        ShareItem dividerItem = new ShareItem(typeDivider, null, null, "", false, null);
        ShareItem copyLinkItem = new ShareItem(typeCopyLink, getResources().getDrawable(R.drawable.copy_link_icon), getResources().getString(
                R.string.copy_link), "", false, null);
        // Upload is offered only for folders whose canUpLink allows it.
        if (shareFile.isDir && shareFile.canUpLink()) {
            adapter.addItem(uploadItem);
        }
        // Download, preview and watermark must be added in this order with nothing between them:
        // the click handler reaches the watermark row at download position + 2 and the download
        // row at watermark position - 2.
        adapter.addItem(downloadItem);
        adapter.addItem(previewItem);

        // Strictly greater, so a file of exactly 209,715,200 bytes can still be watermarked.
        watermarkTooLarge = (shareFile.bytes > 200 * 1024 * 1024);

        // The watermark row appears only for a folder or an image file, and only when the stored
        // watermark switch is on.
        if (shareFile.isDir || FileTypeUtils.isImageExtension(shareFile.path)) {
            // 目录或者图片文件的时候 并且企业版企业水印开关开启 时 才显示 添加水印 选项
            if (PreferenceStore.getInstance().getWaterMarkState()) {
                PreferenceStore.getInstance().getOpenDLWaterMarkState();
                adapter.addItem(watermarkItem);
            }
        }

        adapter.addItem(dividerItem);
        adapter.addItem(copyLinkItem);
        // Recorded here so the toggle handler knows which variant is showing.
        expandState = state;
        List<AppInfo> apps = queryShareApps();
        // The three default-app passes run separately so email targets come first, then WeChat,
        // then QQ, whatever order the package manager returns; a package with several matching
        // activities adds one row for each.
        for (AppInfo app : apps) {
            if (isEmailApp(app.getClassName())) {
                item = new ShareItem(typeApp, null, "", "", false, app);
                adapter.addItem(item);
            }
        }
        for (AppInfo app : apps) {
            if (isWechatApp(app.getClassName())) {
                item = new ShareItem(typeApp, null, "", "", false, app);
                adapter.addItem(item);
            }
        }
        for (AppInfo app : apps) {
            if (isQqApp(app.getClassName())) {
                item = new ShareItem(typeApp, null, "", "", false, app);
                adapter.addItem(item);
            }
        }
        // Expanded mode adds every other target; isDefaultApp excludes the ones already listed so
        // none appears twice.
        if (state > stateCollapsed) {
            for (AppInfo app : apps) {
                if (!isDefaultApp(app.getClassName())) {
                    item = new ShareItem(typeApp, null, "", "", false, app);
                    adapter.addItem(item);
                }
            }
        }

        int icon;
        String title;
        // The toggle label and icon describe the next action: more apps while collapsed, fewer
        // while expanded.
        if (state == stateCollapsed) {
            icon = R.drawable.expand;
            title = getResources().getString(R.string.more_apps);
        } else {
            icon = R.drawable.ellapse;
            title = getResources().getString(R.string.less_apps);
        }
        item = new ShareItem(typeToggleApps, getResources().getDrawable(icon), title, "", false, null);
        adapter.addItem(item);
    }

    /**
     * Edits linkPassword in a dialog that reuses the folder-name layout; cancel leaves the value
     * unchanged, and OK stores the trimmed text, so entering only spaces yields an empty string,
     * which the list shows as none.
     */
    private void showPasswordDialog() {
        View passwordEditView = View.inflate(this, R.layout.disk_create_folder_dialog, null);
        final EditText passwordEditText = (EditText) passwordEditView.findViewById(R.id.folder_name);
        passwordEditText.setHint(R.string.login_password_null);
        // An existing password is prefilled and selected so typing replaces it.
        if (linkPassword != null) {
            passwordEditText.setText(linkPassword);
            passwordEditText.selectAll();
        }

        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle(R.string.password_secure);
        builder.setView(passwordEditView);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                linkPassword = passwordEditText.getText().toString().trim();
                adapter.notifyDataSetChanged();
            }

        });

        Dialog dialog = builder.create();

        // Asks for the keyboard to show as soon as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    // 默认打开的邮件应用 如 自带邮件
    private boolean isEmailApp(String className) {
        // Matches by case-sensitive substring, so any class name containing one of the two compose
        // class names counts.
        if (className.contains(mailComposeClass) || className.contains(kingsoftComposeClass)) {
            return true;
        }
        return false;
    }

    /**
     * True for any of the four class names that get their own pass in buildShareList; the expanded
     * pass uses it to skip them.
     */
    private boolean isDefaultApp(String className) {
        if (className.contains(mailComposeClass) || className.contains(kingsoftComposeClass) || className.contains(wechatShareClass)
                || className.contains(qqJumpClass)) {
            return true;
        }
        return false;

    }

    /**
     * Same substring test as isEmailApp; createLink uses this and isWechatApp to choose the QQ or
     * WeChat SDK path.
     */
    private boolean isQqApp(String className) {
        if (className.contains(qqJumpClass)) {
            return true;
        }
        return false;
    }

    private boolean isWechatApp(String className) {
        if (className.contains(wechatShareClass)) {
            return true;
        }
        return false;
    }

    // 获取分享信息 如 是否设有密码 设置的密码
    private void fetchShareInfo() {
        // Asks the server for the current link settings by delivery code; the analytics event
        // below is recorded when the request is submitted, not when it returns.
        RequestEngine.submit(new OpenLinkTask(shareFile.deliveryCode, new OpenLinkTask.OpenLinkCallback() {
            @Override
            public void onResult(int statusCode, JSONObject data) {
                // Only a 200 reply updates the fields; on any other status the previous values
                // stay, but permissions are still filled in and the list refreshed below.
                if (statusCode == 200) {
                    boolean hasPassword = data.optBoolean("has_password");
                    shareMode = data.optString("mode");
                    // When has_password is false, serverPassword keeps its previous value, null on
                    // first load, and that is what linkPassword receives.
                    if (hasPassword) {
                        serverPassword = data.optString("password");
                    }
                    expirationRaw = data.optString("expiration");
                    linkPassword = serverPassword;
                    // "-1" or an empty value means no expiration and is stored as null, which shows
                    // as forever. Otherwise at most the first ten characters are kept, the same length
                    // as the year-month-day string the date picker produces.
                    expirationDate = "-1".equals(expirationRaw) || expirationRaw.isEmpty() ? null
                            : expirationRaw.substring(0, Math.min(10, expirationRaw.length()));
                    // A missing key defaults to false, so the watermark row then starts unchecked.
                    watermarkEnabled = data.optBoolean("is_checked_watermark", false);
                    watermarkChecked = watermarkEnabled;

                    // The URL is shown only when non-empty; otherwise the link view keeps its
                    // previous text.
                    String url = data.optString("url");
                    if (!StringUtils.isEmpty(url)) {
                        linkText.setText(url);
                    }
                }

                // Runs after the reply has set shareMode, because with an existing link the bits
                // come from those letters; a failed reply leaves shareMode empty, so for an
                // existing link no bit is set.
                updatePermissions();

                adapter.notifyDataSetChanged();
            }
        }));
        AnalyticsTracker.track(getString(R.string.category_outlink), getString(R.string.action_preview), getString(R.string.content_file_or_directory));

    }

    /**
     * Maps the bitmask to the mode code the server takes, letters always in r, w, p order. Every
     * combination of the three bits is covered: 4|2 = 6 gives rp, 8|2 = 10 gives wp, and 0 falls
     * through to an empty string, which createLink rejects with a toast.
     */
    private String getPermissionCode() {
        int all = permRead | permWrite | permPassword;
        String permissionCode;
        if (permissions == all) {
            permissionCode = "rwp";
        } else if (permissions == (permRead | permWrite)) {
            permissionCode = "rw";
        } else if (permissions == (permWrite | permPassword)) {
            permissionCode = "wp";
        } else if (permissions == (permRead | permPassword)) {
            permissionCode = "rp";
        } else if (permissions == permRead) {
            permissionCode = "r";
        } else if (permissions == permWrite) {
            permissionCode = "w";
        } else if (permissions == permPassword) {
            permissionCode = "p";
        } else {
            permissionCode = "";
        }
        return permissionCode;
    }

    /**
     * Size label followed by the formatted byte count; used as a second description line in WeChat
     * shares of files.
     */
    public String getSizeText() {
        StringBuffer sizeText = new StringBuffer();
        sizeText.append(getString(R.string.property_size));
        sizeText.append(StorageBase.formatSize(shareFile.bytes));
        return sizeText.toString();
    }

    /**
     * Resolves every activity that accepts ACTION_SEND with a text/plain type in the default
     * category; queryShareApps filters the result.
     */
    public List<ResolveInfo> queryShareIntents(Context context) {
        List<ResolveInfo> appInfos = new ArrayList<ResolveInfo>();
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");

        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Submits a create-link request; the same call serves a new link and a change to an existing
     * one, and the analytics event below tells them apart by whether the entity has a delivery
     * code at this point. An empty permcode stops here with a toast and nothing is sent.
     */
    public void createLink(final FileEntity file, String permcode, String linkPassword, String expiredDate, final boolean isCheckedWatermark) {
        if (permcode.equals("")) {
            // 没有选择任何权限时，弹出提示消息
            Toast.makeText(getApplicationContext(), R.string.select_one_right, Toast.LENGTH_SHORT).show();
            return;
        }
        final FileEntity entry = file;
        PrivateShareLinkInfo linkInfo = new PrivateShareLinkInfo();
        linkInfo.shareFile = file;
        linkInfo.neid = file.neid;
        linkInfo.mode = permcode;
        linkInfo.password = linkPassword;
        linkInfo.expiration = expiredDate;
        linkInfo.isCheckedWatermark = isCheckedWatermark;
        CreateLinkTask request = new CreateLinkTask(linkInfo,
                new CreateLinkTask.CreateLinkCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject data) {
                        // On success the URL goes to the clipboard or to selectedApp, and in every
                        // success case the returned code is then saved on the entity.
                        if (statusCode == 200) {
                            String path = data.optString("path");
                            String code = data.optString("code");
                            String name = StringUtils.getFileName(path);
                            String fileUrl = data.optString("url");

                            if (selectedApp == null) {
                                // 复制到剪切板
                                StringUtils.copyToClipboard(fileUrl, ShareActivity.this);
                                Toast.makeText(ShareActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                            } else {
                                // QQ is matched first; WeChat uses its SDK only when the
                                // mini-program share preference is on for the current user,
                                // otherwise it goes through shareToApp like any plain-text target.
                                if (isQqApp(selectedApp.getClassName())) {
                                    // qq
                                    if (tencentApi == null) {
                                        // The Tencent handle is created once and reused for later
                                        // shares; shareToQq needs it non-null.
                                        tencentApi = Tencent.createInstance(qqAppId, AppContext.getInstance());
                                    }
                                    shareToQq(fileUrl);
                                    // Falls through to the local link code update below.
                                } else if (PreferenceStore.getInstance().isOpenShareMiniProgram(AppContext.userId) && isWechatApp(selectedApp.getClassName())) {
                                    // 微信 跳自己的微信分享
                                    if (wxApi == null) {
                                        // The WeChat API is created and registered with the app id
                                        // once; shareToWechat needs it non-null.
                                        wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance(), wechatAppId, true);
                                        wxApi.registerApp(wechatAppId);
                                    }
                                    shareToWechat(fileUrl);
                                } else {
                                    // 其他 微信 邮件或其它能接收文本的应用
                                    shareToApp(selectedApp, name, fileUrl);
                                }
                            }
                            // Stores the new code on the local entity and persists it, then copies
                            // it to a favorite with the same neid when one exists, so both records
                            // carry the link; the favorite is pushed to sync only when collection
                            // sync is enabled.
                            FileEntity fileEntry = entry;
                            if (fileEntry != null) {
                                fileEntry.deliveryCode = code;
                                fileEntry.update();
                                Favorite collection = Favorite.select(entry.neid, "");
                                if (collection != null) {
                                    collection.setDeliveryCode(entry.deliveryCode);
                                    collection.saveOrUpdate();
                                    if (AppConfig.collectionSyncEnabled) {
                                        new FavoriteSyncTask().doExecute(collection);
                                    }
                                }
                            }

                        } else {
                            // A failed reply shows the server message when a body came back; with
                            // no body nothing is shown.
                            if (data != null) {
                                String message = data.optString("message");
                                Toast.makeText(ShareActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        RequestEngine.submit(request);
        // An entity without a delivery code counts as a new link, one with a code as a change.
        if (TextUtils.isEmpty(file.deliveryCode)) {
            AnalyticsTracker.track(getString(R.string.category_outlink), getString(R.string.action_create), getString(R.string.content_file_or_directory));
        } else {
            AnalyticsTracker.track(getString(R.string.category_outlink), getString(R.string.action_modify), getString(R.string.content_file_or_directory));
        }
    }

    /**
     * Sends the link as plain text straight to the chosen activity through an explicit component,
     * so no chooser appears. The text is the share_link_comment string, formatted with the app
     * name, followed by the URL; the subject is the file name taken from the reply path.
     */
    public void shareToApp(AppInfo appInfo, String shareTitle, String shareContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName(appInfo.getPackageName(), appInfo.getClassName());
        intent.setComponent(comp);
        intent.setType("text/plain");
        shareContent = getString(R.string.share_link_comment, getString(R.string.app_name)) + shareContent;
        intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds the bundle the QQ share API reads: a title made of the stored user name and
     * share_link_to_you, the entity name as summary and the link as target URL. tencentApi must
     * already exist, which createLink ensures; a null listener is passed, so the share result is
     * not observed here.
     */
    public void shareToQq(String shareContent) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", PreferenceStore.getInstance().getUserName() + getString(R.string.share_link_to_you));
        bundle.putString("summary", shareFile.name);
        bundle.putString("targetUrl", shareContent);
        bundle.putString("imageUrl", "");
        bundle.putString("appName", getString(R.string.app_name) + qqAppId);
        tencentApi.shareToQQ(ShareActivity.this, bundle, null);
    }

    /**
     * True only when every bit of the argument is set: with permissions 6, hasPermission(4) is
     * true and hasPermission(12) is false.
     */
    public boolean hasPermission(int permission) {
        return (permissions & permission) == permission;
    }

    /**
     * Sends the link as a WeChat web page message to a chat session. The description is the entity
     * name, plus a size line for files only; wxApi must already be created, which createLink
     * ensures.
     */
    public void shareToWechat(String shareContent) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareContent;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = PreferenceStore.getInstance().getUserName() + getString(R.string.share_link_to_you);
        msg.description = shareFile.name;
        if (!shareFile.isDir) {
            msg.description += "\n" + getSizeText();
        }
        msg.thumbData = getThumbnail();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
    }

    /**
     * Picks a drawable for the thumbnail: the folder image for a folder, otherwise the id
     * ResourceUtil returns for the file type of the name. An id of 0 means no match and yields
     * null, so the message goes out without a thumbnail.
     */
    public byte[] getThumbnail() {
        int thumbId = shareFile.isDir ? R.drawable.img_folder
                : ResourceUtil.getResId(StringUtils.getFileType('/' + StringUtils.getFileName(shareFile.path)));
        byte[] thumbData = null;
        if (thumbId != 0) {
            thumbData = CommonUtils.bitmapToPngBytes(CommonUtils.decodeBitmapResource(this, thumbId));
        }
        return thumbData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_share);
        // Read before initHeader and buildShareList, which both dereference it; buildShareList
        // must run before fetchShareInfo so the adapter exists when the reply refreshes it.
        shareFile = (FileEntity) getIntent().getSerializableExtra(extraFileToShare);
        initHeader();
        buildShareList(stateCollapsed);
        fetchShareInfo();
        outLinkController = new FileOperationHelper(this);

    }

    /**
     * Holds the ShareItem rows and binds them to recycled views; one click listener serves all
     * rows and finds its item through the holder stored as the view tag.
     */
    public class ItemAdapter extends BaseAdapter {

        private List<ShareItem> items = new ArrayList<ShareItem>();

        /**
         * Cached child views of a row, plus the position it was last bound to, which the click
         * listener uses to look up the item.
         */
        class ItemHolder {

            public int position;
            public ImageView icon;
            public TextView name;
            public TextView subName;
            public TextView description;
            public ImageView iconDetail;
            public CheckBox checkBox;
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The holder's position is refreshed on each bind, so it names the row as
                // currently shown.
                ItemHolder holder = (ItemHolder) view.getTag();
                ShareItem item = items.get(holder.position);
                if (item.type == typeExpiration) {
                    showExpirationDialog();
                } else if (item.type == typePassword) {
                    showPasswordDialog();
                } else if (item.type > typeOptionsEnd && item.type < typeAppsBase) {
                    // Permission rows: perm is the bit this tap toggles, starting from the preview
                    // bit, and the checkbox state before the tap decides below whether it is set
                    // or cleared.
                    int perm = permPassword;
                    if (item.type == typeDownload) {
                        perm = permRead;
                        // 取消下载时 同时取消下载添加水印
                        if (holder.checkBox.isChecked() && watermarkChecked) {
                            // 取消 下载checkBox 而 选择了 下载添加水印
                            watermarkChecked = false;
                            // The watermark row sits two positions after download, per the order
                            // in buildShareList.
                            items.get(holder.position + 2).checked = false;
                            adapter.notifyDataSetChanged();
                        } else if (PreferenceStore.getInstance().getOpenDLWaterMarkState()) {
                            // 租户开了水印总开关 添加水印checkBox 跟随下载权限 刷新状态
                            adapter.notifyDataSetChanged();
                        }

                    } else if (item.type == typeUpload) {
                        perm = permWrite;
                    } else if (item.type == typeDownloadWatermark) {
                        // 下载添加水印是下载权限的一个属性 并不单独控制自己的权限
                        watermarkChecked = !holder.checkBox.isChecked();
                        // watermarkChecked now holds the state after the tap. Checking it sets
                        // permRead and marks the download row two positions up, so watermarking
                        // implies download; unchecking uses perm 0, so the XOR below leaves
                        // download alone.
                        if (watermarkChecked) {
                            perm = permRead;
                            // 选择添加添加水印 同时 需要 选择先下载
                            ShareItem shareItem = items.get(holder.position - 2);
                            shareItem.checked = true;
                            adapter.notifyDataSetChanged();
                        } else {
                            perm = 0;
                        }
                    }
                    // A checked box is cleared with XOR and an unchecked one set with OR. Example:
                    // with permissions 6, unchecking download gives 6 ^ 4 = 2, code p; checking
                    // upload then gives 2 | 8 = 10, code wp.
                    if (holder.checkBox.isChecked()) {
                        item.checked = false;
                        holder.checkBox.setChecked(false);
                        permissions = permissions ^ perm;
                    } else {
                        item.checked = true;
                        holder.checkBox.setChecked(true);
                        permissions = permissions | perm;
                    }
                } else if (item.type == typeCopyLink) {
                    // A null target makes the create-link reply copy the URL to the clipboard.
                    selectedApp = null;
                    createLink(shareFile, getPermissionCode(), linkPassword, expirationDate, watermarkChecked);
                } else if (item.type == typeApp) {
                    // The app is remembered for the reply; the link settings are taken from the
                    // current fields at tap time.
                    selectedApp = item.appInfo;
                    createLink(shareFile, getPermissionCode(), linkPassword, expirationDate, watermarkChecked);
                    AnalyticsTracker.track(getString(R.string.category_outlink), getString(R.string.action_send),
                            getString(R.string.content_file_or_directory));
                } else if (item.type == typeToggleApps) {
                    // buildShareList attaches a fresh adapter and reassigns the outer adapter
                    // field, so the refresh below goes to the new adapter.
                    if (expandState == stateCollapsed) {
                        buildShareList(stateExpanded);
                    } else {
                        buildShareList(stateCollapsed);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        };

        /**
         * Items are only appended and never removed, so a changed list means a new adapter.
         */
        public void addItem(ShareItem item) {
            items.add(item);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are recycled between rows of different types, so a reused view first has every
         * child made visible and enabled again, with the subtitle hidden, before the per-type
         * branches hide what they don't need.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            ShareItem item = items.get(position);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.list_item_share, parent, false);
                holder = new ItemHolder();
                holder.icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);
                holder.iconDetail = (ImageView) convertView.findViewById(R.id.icon_detail);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.subName = (TextView) convertView.findViewById(R.id.sub_name);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
                holder.icon.setVisibility(View.VISIBLE);
                holder.iconDetail.setVisibility(View.VISIBLE);
                holder.name.setVisibility(View.VISIBLE);
                holder.subName.setVisibility(View.GONE);
                holder.description.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setEnabled(true);
                convertView.setEnabled(true);
            }

            // Height is reset to the normal row height on every bind, undoing the shorter divider
            // height if this view last showed a divider.
            convertView.setBackgroundResource(R.drawable.item_bg);
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(ShareActivity.this,
                    (float) itemHeight)));

            holder.position = position;
            holder.name.setText(item.title);
            holder.name.setTextSize(textSize);
            holder.description.setText(item.description);
            // Only rows with their own drawable set the icon here; app rows set theirs further
            // down.
            if (item.icon != null) {
                holder.icon.setImageDrawable(item.icon);
            }

            // Option rows show their current value in the description instead of an icon or
            // checkbox.
            if (item.type > typeBase && item.type < typeOptionsEnd) {
                // 选项
                holder.icon.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                if (item.type == typeExpiration) {
                    if (expirationDate != null) {
                        holder.description.setText(expirationDate);
                    } else {
                        holder.description.setText(R.string.for_ever);
                    }
                } else if (item.type == typePassword) {
                    // Null and empty both count as no password; a set password is never displayed.
                    if (linkPassword == null || linkPassword.equals("")) {
                        holder.description.setText(R.string.none);
                    } else {
                        holder.description.setText(R.string.password_set);
                    }
                }
            } else if (item.type > typeOptionsEnd && item.type < typeAppsBase) {
                // 共通权限选项
                holder.icon.setVisibility(View.GONE);
                holder.iconDetail.setVisibility(View.GONE);
                holder.description.setVisibility(View.GONE);

                // Each permission checkbox mirrors its bit in permissions when the file allows
                // that action, and is disabled when it does not. It is also locked in its current
                // state when no other permission could be chosen instead.
                if (item.type == typeUpload) {
                    if (shareFile.canUpload()) {
                        holder.checkBox.setChecked(hasPermission(permWrite));
                        if (!shareFile.canDownload() && !shareFile.canPreview()) {
                            holder.checkBox.setEnabled(false);
                            convertView.setEnabled(false);
                        }
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setEnabled(false);
                        convertView.setEnabled(false);
                    }
                }
                // Upload counts as an alternative only for a folder that allows it, matching when
                // the upload row exists.
                if (item.type == typeDownload) {
                    if (shareFile.canDownload()) {
                        holder.checkBox.setChecked(hasPermission(permRead));
                        if ((!shareFile.canUpload() || !shareFile.isDir) && !shareFile.canPreview()) {
                            holder.checkBox.setEnabled(false);
                            convertView.setEnabled(false);
                        }
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setEnabled(false);
                        convertView.setEnabled(false);
                    }
                }
                if (item.type == typePreview) {
                    if (shareFile.canPreview()) {
                        holder.checkBox.setChecked(hasPermission(permPassword));
                        if ((!shareFile.canUpload() || !shareFile.isDir) && !shareFile.canDownload()) {
                            holder.checkBox.setEnabled(false);
                            convertView.setEnabled(false);
                        }
                    } else {
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setEnabled(false);
                        convertView.setEnabled(false);
                    }
                }
                // The subtitle explains the option; the too-large case below replaces it.
                if (item.type == typeDownloadWatermark) {
                    holder.subName.setVisibility(View.VISIBLE);
                    holder.subName.setText(R.string.download_watermark_desc);
                    // With the tenant download watermark switch on, binding sets watermarkChecked
                    // from the download bit and locks the box, so the flag sent with the link
                    // follows download.
                    if (PreferenceStore.getInstance().getOpenDLWaterMarkState()) {
                        // 租户开了水印总开关 显示添加水印checkBox 根据其是否有下载权限 和 和下载权限关联在一起
                        if ((permissions & permRead) != 0) {
                            watermarkChecked = true;
                        } else {
                            watermarkChecked = false;
                        }
                        holder.checkBox.setChecked(watermarkChecked);
                        holder.checkBox.setEnabled(false);
                        convertView.setEnabled(false);
                    } else {
                        // 租户没开水印 添加水印checkBox 是可点击的
                        holder.checkBox.setChecked(watermarkChecked);
                    }

                    // Checked last so it overrides both branches above for what is displayed.
                    if (watermarkTooLarge) {
                        // 文件大于 200M 不能添加水印
                        holder.checkBox.setChecked(false);
                        holder.checkBox.setEnabled(false);
                        holder.subName.setText(R.string.download_watermark_too_large);
                        convertView.setEnabled(false);
                    }

                }
            } else if (item.type > typeAppsBase && item.type < typeApp) {
                // Link action rows, copy link and the toggle, show only an icon and a smaller
                // title.
                holder.iconDetail.setVisibility(View.GONE);
                holder.description.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.name.setTextSize(smallTextSize);
            } else if (item.type == typeApp) {
                // App rows take their icon and label from the resolved activity.
                holder.description.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.icon.setImageDrawable(item.appInfo.getIcon());
                holder.name.setTextSize(smallTextSize);
                holder.name.setText(item.appInfo.getLabel());
            } else if (item.type == typeDivider) {
                holder.iconDetail.setVisibility(View.GONE);
                holder.description.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.GONE);
                holder.icon.setVisibility(View.GONE);
                holder.name.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.color.listview_item_line_color);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(ShareActivity.this,
                        (float) dividerHeight)));
            }
            // Every row gets the listener, including dividers, whose type matches no branch and so
            // does nothing.
            convertView.setOnClickListener(clickListener);
            return convertView;
        }
    }

    /**
     * One list row: type picks layout and click behavior, appInfo is set only for app rows, and
     * icon, title and description fill the row's views.
     */
    public static class ShareItem {
        public int type;
        public Drawable icon;
        public String title;
        public String description;
        public boolean checked;
        public AppInfo appInfo;

        public ShareItem(int type, Drawable img, String title, String description, boolean checked, AppInfo appInfo) {
            this.type = type;
            icon = img;
            this.title = title;
            this.description = description;
            this.appInfo = appInfo;
        }
    }
}
