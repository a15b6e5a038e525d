/*
 * Shows a pull-down menu for the share link of one file or folder and sends that link to chat
 * apps, email or the clipboard. addChildView reads the link type, the file and the new-or-existing
 * flag from the intent. For a new link, loadLinkInfo may first fetch a server delivery rule whose
 * limits feed buildLinkInfo, which fills a ShareLinkInfo with defaults; existing links arrive
 * ready-made in the intent. refreshLinkView then writes the summary, expiration, password and
 * approval state, and fills the share grid from installed apps that accept plain-text sends. A tap
 * on a grid item goes through dispatchShare: a new link is first created on the server and
 * replaces shareLinkInfo, then handleShareType runs the chosen share and closes the menu.
 */
package com.zalsatec.sharelinkmodule.controller.publiclink;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.image.AsyncImageOperation;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.basecontroller.activity.BaseMenuActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.k.ResultCallback;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.DateUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.request2.DirInfoTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.b.c.sharelink.CreateLinkTask;
import com.zalsatec.professionnetwork.sharelink.manage.DeliveryRuleTask;
import com.zalsatec.professionnetwork.sharelink.manage.LinkStatisticsTask;
import com.zalsatec.sharelinkmodule.R;
import com.zalsatec.model.AppInfo;
import com.zalsatec.sharelinkmodule.util.LinkDescriptions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseMenuActivity, whose addChildView hook builds the content inside the inherited
 * mPulldownMenu container. The fields below fall into three groups: view references, delivery-rule
 * limits read from the server, and share SDK handles that are created on first use.
 */
public class SharelinkMenuActivity extends BaseMenuActivity {
    private TextView linkNameView;
    private TextView linkStateView;
    private TextView linkInfoView;
    private TextView passwordView;
    private TextView expirationView;
    private TextView linkDetailView;
    private TextView cancelView;
    private RecyclerView shareWayList;
    private RelativeLayout linkInfoLayout;
    private ShareWayAdapter shareWayAdapter;

    /**
     * Link kind from the intent. Value 1 opens ShareLinkActivity for editing, 2 opens
     * ShareSecurityLinkActivity and 3 opens SmartShareActivity, and each kind builds its own
     * ShareLinkInfo and summary text. The initial 1 is replaced in addChildView, where a missing
     * extra gives -1.
     */
    private int linkType = 1;

    private PreferenceStore linkConfig = PreferenceStore.getInstance();

    /**
     * Computed by the build*Mode methods: a permission is allowed only when the file's accessMode
     * grants it and the delivery rule does not forbid it.
     */
    private boolean allowPreview = false;
    private boolean allowUpload = false;
    private boolean allowDownload = false;
    private List<ShareWayItem> shareWays = new ArrayList<>();

    /**
     * Delivery-rule limits. A value of -1, or any value that is not positive, means the rule sets
     * no limit. maxExpiration is in days and counts in getDefaultExpiration only when it is above
     * zero.
     */
    private int maxExpiration = -1;
    private boolean needPassword;
    private int maxDownloadTimes = -1;

    /**
     * Set from the delivery rule and applied in buildNormalMode and buildSecurityMode, where they
     * veto permissions that the file itself grants.
     */
    private boolean forbiddenPreview = false;
    private boolean forbiddenUpload = false;
    private boolean forbiddenDownload = false;

    /**
     * True when the delivery rule requires staff-only access. It forces isStaffOnly on new links,
     * shows the staff-only warning and drives the smart-share summary.
     */
    private boolean staffOnly = false;

    /**
     * Comes from the intent extra and defaults to true. A new link is created on the server only
     * when a share way is tapped; an existing one is shared directly.
     */
    private boolean isNewLink;
    private FileEntity shareFileEntity;

    /**
     * Security-link settings from the delivery rule, copied into the securitySetting JSON by
     * buildLinkInfo for link type 2. A value of -1 means no reading limit.
     */
    private int readingNum = -1;
    private int readingTime = -1;
    private String watermark;
    private boolean onlyRead = false;
    private boolean forbiddenPrinting = false;
    private boolean autoDelete = false;

    private LinearLayout statisticsLayout;
    private RelativeLayout warningLayout;
    private TextView accessNumView;
    private TextView readNumView;
    private TextView downloadNumView;
    private TextView readTimeNumView;
    private TextView warningTextView;
    private TextView shareLinkTextView;


    /**
     * Binds ShareWayItem entries to grid cells that show an icon above a label. The list it holds
     * is the activity's shareWays list itself, stored by reference.
     */
    class ShareWayAdapter extends RecyclerView.Adapter<ShareWayAdapter.ShareWayViewHolder> {
        private List<ShareWayItem> items;

        public ShareWayAdapter(List<ShareWayItem> items) {
            this.items = items;
        }

        class ShareWayViewHolder extends RecyclerView.ViewHolder {

            TextView labelView;

            public ShareWayViewHolder(View view) {
                super(view);
                labelView = (TextView) view.findViewById(R.id.tv_share_the_way);
            }
        }

        @Override
        public void onBindViewHolder(ShareWayViewHolder holder, int position) {
            ShareWayItem item = items.get(position);
            holder.labelView.setText(item.labelRes);
            // setCompoundDrawables uses the drawable's bounds exactly as they are set, so bounds
            // must be set before the call; the minimum width and height serve as the size.
            Drawable drawable = ContextBase.getInstance().getResources().getDrawable(item.iconRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.labelView.setCompoundDrawables(null, drawable, null, null);
            // For existing links, the cell is enabled for approval 0, 1 and 4 and disabled for
            // approval 2. An expired delivery disables it whatever the approval value.
            if (!isNewLink) {
                if (shareLinkInfo.approval == 0) {
                    holder.labelView.setEnabled(true);
                } else if (shareLinkInfo.approval == 1) {
                    holder.labelView.setEnabled(true);
                } else if (shareLinkInfo.approval == 4) {
                    holder.labelView.setEnabled(true);
                } else if (shareLinkInfo.approval == 2) {
                    holder.labelView.setEnabled(false);
                }
                if (shareLinkInfo.deliveryExpired) {
                    holder.labelView.setEnabled(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ShareWayViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
            View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.layout_share_the_way_item, group, false);
            final ShareWayViewHolder vh = new ShareWayViewHolder(itemView);
            // The position is read at click time through getAdapterPosition rather than captured
            // at creation, because one holder is reused for different positions.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = vh.getAdapterPosition();
                    ShareWayItem item = items.get(pos);
                    dispatchShare(item.shareType);
                }
            });
            return vh;
        }
    }

    /**
     * One grid entry: a drawable id, a string resource id, and the share type that handleShareType
     * switches on.
     */
    class ShareWayItem {
        public int iconRes;
        public int labelRes;
        public int shareType;
    }

    @Override
    public void addChildView() {
        // The extras are read before initViews, because initViews already uses linkType to choose
        // the header text.
        linkType = getIntent().getIntExtra("box_intent_create_link_type", -1);
        shareFileEntity = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
        isNewLink = getIntent().getBooleanExtra("box_intent_link_new_link", true);
        View view = View.inflate(this, R.layout.layout_activity_share_link_menu, null);
        mPulldownMenu.addView(view);
        initViews();
        // New links start from an empty ShareLinkInfo that buildLinkInfo fills in; existing links
        // come whole in the intent. Both paths then go through loadLinkInfo.
        if (isNewLink) {
            shareLinkInfo = new ShareLinkInfo();
            loadLinkInfo();
        } else {
            shareLinkInfo = (ShareLinkInfo) getIntent().getSerializableExtra("box_intent_link_share_link_info");
            loadLinkInfo();
        }
    }

    private void loadLinkInfo() {
        if (isNewLink) {
            // This branch asks the server for the delivery rule before building. The other branch
            // only caps expiration with the stored maximum. Link type 1 requests rule 0, type 2
            // requests rule 1, and any other type keeps 0.
            if (shareFileEntity.pathType.equals("")) {
                int deliveryType = 0;

                if (linkType == 1) {
                    deliveryType = 0;
                } else if (linkType == 2) {
                    deliveryType = 1;
                }

                DeliveryRuleTask deliveryRuleTask = new DeliveryRuleTask(deliveryType, shareFileEntity.neid, new DeliveryRuleTask.DeliveryRuleCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject result) {
                        dismissProgress();
                        if (statusCode == 200) {
                            // The rule arrives as a JSON string in content.detail and is parsed a
                            // second time below.
                            JSONObject content = result.optJSONObject("content");
                            String detail = (String) content.opt("detail");
                            if (detail.equals("{}")) {  // no delivery rule configured
                                buildLinkInfo();
                            } else {
                                try {
                                    JSONObject deliveryObj = new JSONObject(detail);
                                    // Missing keys fall back to optInt's 0 or to the given -1. A
                                    // maxValid of 0 is later ignored, because getDefaultExpiration
                                    // counts only positive limits.
                                    maxExpiration = deliveryObj.optInt("maxValid");
                                    needPassword = deliveryObj.optBoolean("needPassword");
                                    maxDownloadTimes = deliveryObj.optInt("maxDownloadTimes", -1);
                                    forbiddenPreview = deliveryObj.optBoolean("forbiddenPreview");
                                    forbiddenUpload = deliveryObj.optBoolean("forbiddenUpload");
                                    forbiddenDownload = deliveryObj.optBoolean("forbiddenDownload");
                                    staffOnly = deliveryObj.optBoolean("staffOnly");

                                    readingNum = deliveryObj.optInt("maxReadingNum", -1);
                                    readingTime = deliveryObj.optInt("maxReadingTime", -1);
                                    watermark = deliveryObj.optString("waterMarkText");
                                    onlyRead = deliveryObj.optBoolean("onlyRead");
                                    forbiddenPrinting = deliveryObj.optBoolean("forbiddenPrinting");
                                    autoDelete = deliveryObj.optBoolean("autoDelete");

                                    buildLinkInfo();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A failed rule request shows the server's message when there is one
                            // and closes the menu, so no link is built.
                            if (result != null) {
                                String msg = result.optString("message");
                                if (!StringUtils.isEmpty(msg)) {
                                    ContextBase.getInstance().showToastShort(msg);
                                }
                            }
                            onBackPressed();
                        }
                    }
                });
                // The progress indicator shown here is dismissed at the start of the callback,
                // before any branch runs.
                showProgress();
                RequestEngine.submit(deliveryRuleTask);
            } else {
                maxExpiration = linkConfig.getLinkMaxExpiration();
                buildLinkInfo();
            }
        } else {
            buildLinkInfo();
        }

    }

    /**
     * Matches on the resolved activity's class name with a substring test against the constants
     * declared below. The other is*Package helpers work the same way.
     */
    private boolean isWechatPackage(String name) {
        if (name.contains(wechatShareActivity)) {
            return true;
        }
        return false;
    }

    private boolean isQqPackage(String name) {
        if (name.contains(qqShareActivity)) {
            return true;
        }
        return false;
    }

    private boolean isWeworkPackage(String name) {
        if (name.contains(weworkShareActivity)) {
            return true;
        }
        return false;
    }

    private boolean isDingPackage(String name) {
        if (name.contains(dingShareActivity)) {
            return true;
        }
        return false;
    }

    /**
     * Any activity whose class name contains the keyword counts as an email client, whichever app
     * it belongs to.
     */
    private boolean isEmailPackage(String name) {
        if (name.contains(emailKeyword)) {
            return true;
        }
        return false;
    }

    /**
     * Adds whole days in milliseconds to the current time. Because day is a long, the product is
     * computed in long and does not overflow int. For 7 days it adds 604,800,000 ms before
     * formatting.
     */
    private String buildExpirationDate(long day) {
        return DateFormatUtils.formatDate(System.currentTimeMillis() + day * 24 * 60 * 60 * 1000);
    }

    private ShareLinkInfo shareLinkInfo;
    /**
     * One random password is generated per activity instance and used for every new link built
     * here. defaultExpiration starts from the stored maximum and is recomputed in buildLinkInfo
     * for new links.
     */
    private String defaultPassword = StringUtils.randomLetters();
    private String defaultExpiration = buildExpirationDate(PreferenceStore.getInstance().getLinkMaxExpiration());

    private static String qqAppId = "";
    private static String wechatAppId = "";
    private static String dingAppId = "";
    private static String emailKeyword = "mail";
    /**
     * Activity class names used to decide which installed share targets appear in the grid.
     */
    private static String wechatShareActivity = "com.tencent.mm.ui.tools.ShareImgUI";
    private static String qqShareActivity = "com.tencent.mobileqq.activity.JumpActivity";
    private static String weworkShareActivity = "com.tencent.wework.launch.AppSchemeLaunchActivity";
    private static String dingShareActivity = "com.alibaba.android.rimet.biz.BokuiActivity";
    /**
     * Share SDK handles, created lazily by the share*Any methods before the first send.
     */
    private Tencent tencentShareApi;
    private IWXAPI wxShareApi;
    private IDDShareApi ddShareApi;

    /**
     * Returns the smallest positive day limit among the stored maximum, the delivery rule's
     * maxValid, and 29 for link type 3. Example: stored 30, rule 7 and type 3 give [30, 7, 29],
     * which sorts to [7, 29, 30], so the result is 7.
     */
    public int getDefaultExpiration() {
        List<Integer> list = new ArrayList<>();

        int leverLinkMaxExpiration = linkConfig.getLinkMaxExpiration();

        if (leverLinkMaxExpiration > 0) {
            list.add(leverLinkMaxExpiration);
        }
        if (maxExpiration > 0) {
            list.add(maxExpiration);
        }
        if (linkType == 3) {
            list.add(29);
        }

        Collections.sort(list);
        // -1 when nothing limits it: the new link then never expires.
        return list.isEmpty() ? -1 : list.get(0);
    }

    /**
     * Lists the activities that accept ACTION_SEND with text/plain; refreshLinkView filters these
     * into the share grid.
     */
    @SuppressLint("WrongConstant")
    public List<ResolveInfo> getShareApps(Context context) {
        List<ResolveInfo> mApps = new ArrayList<>();

        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        PackageManager pManager = context.getPackageManager();
        mApps = pManager.queryIntentActivities(intent, 0);
        return mApps;
    }


    /**
     * Builds a QQ share bundle with req_type 1, the link URL as target and a cached local icon as
     * image. For folders it first fetches the file and folder counts from the server; a non-200
     * reply still shares, with zero counts.
     */
    private void shareQqWebpage() {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", shareLinkInfo.shareFile.name);

        if (shareLinkInfo.shareFile.isDir) {
            RequestEngine.submit(new DirInfoTask(shareLinkInfo.shareFile, new DirInfoTask.DirInfoCallback() {
                @SuppressLint("StringFormatMatches")
                @Override
                public void onResult(int statusCode, JSONObject result) {
                    int fileNum = 0;
                    int dirNum = 0;
                    if (statusCode == 200) {
                        fileNum = result.optInt("file_num", 0);
                        dirNum = result.optInt("dir_num", 0);
                    }

                    // When the link has a password, the summary starts with a password line before
                    // the counts. Every webpage share below builds its text the same way.
                    if (StringUtils.isEmpty(shareLinkInfo.password)) {
                        bundle.putString("summary", getString(R.string.text_file_num_dir_num, fileNum, dirNum));
                    } else {
                        bundle.putString("summary", getResources().getString(R.string.password) + " : " + shareLinkInfo.password + "\n" +
                                getString(R.string.text_file_num_dir_num, fileNum, dirNum));
                    }

                    String path = getThumbPath();
                    bundle.putString("targetUrl", shareLinkInfo.linkUrl);
                    bundle.putString("imageUrl", path);
                    bundle.putString("appName", getString(R.string.app_name) + qqAppId);
                    tencentShareApi.shareToQQ(SharelinkMenuActivity.this, bundle, null);
                }
            }));
        } else {
            if (StringUtils.isEmpty(shareLinkInfo.password)) {
                bundle.putString("summary", getString(R.string.text_size, StorageBase.formatSize(shareLinkInfo.shareFile.bytes)));
            } else {
                bundle.putString("summary", getResources().getString(R.string.password) + " : " + shareLinkInfo.password + "\n" +
                        getString(R.string.text_size, StorageBase.formatSize(shareLinkInfo.shareFile.bytes)));
            }

            String path = getThumbPath();
            bundle.putString("targetUrl", shareLinkInfo.linkUrl);
            bundle.putString("imageUrl", path);
            bundle.putString("appName", getString(R.string.app_name) + qqAppId);
            tencentShareApi.shareToQQ(SharelinkMenuActivity.this, bundle, null);
        }
    }

    /**
     * Image files whose link has no password are sent as the image itself; everything else goes as
     * a webpage card. This path has no size check, unlike the WeChat and DingTalk paths.
     */
    private void shareQqAny() {
        if (tencentShareApi == null) {
            tencentShareApi = Tencent.createInstance(qqAppId, ContextBase.getInstance());
        }

        if (FileTypeUtils.isImageExtension(shareLinkInfo.shareFile.path) && StringUtils.isEmpty(shareLinkInfo.password)) { // if empty password, share image first
            shareQqImage();
        } else {
            shareQqWebpage();
        }
    }


    /**
     * Builds a WeChat webpage message for a chat session, with the file name as title and the icon
     * PNG from getThumbData as thumbnail. msg and req are final so the folder-count callback can
     * finish the description and send.
     */
    private void shareWxWebpage() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareLinkInfo.linkUrl;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareLinkInfo.shareFile.name;
        msg.thumbData = getThumbData();
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        if (shareLinkInfo.shareFile.isDir) {
            RequestEngine.submit(new DirInfoTask(shareLinkInfo.shareFile, new DirInfoTask.DirInfoCallback() {
                @SuppressLint("StringFormatMatches")
                @Override
                public void onResult(int statusCode, JSONObject result) {
                    int fileNum = 0;
                    int dirNum = 0;
                    if (statusCode == 200) {
                        fileNum = result.optInt("file_num", 0);
                        dirNum = result.optInt("dir_num", 0);
                    }

                    if (StringUtils.isEmpty(shareLinkInfo.password)) {
                        msg.description = getString(R.string.text_file_num_dir_num, fileNum, dirNum);
                    } else {
                        msg.description = getResources().getString(R.string.password) + " : " + shareLinkInfo.password + "\n" +
                                getString(R.string.text_file_num_dir_num, fileNum, dirNum);
                    }

                    wxShareApi.sendReq(req);
                }
            }));
        } else {
            if (StringUtils.isEmpty(shareLinkInfo.password)) {
                msg.description = getString(R.string.text_size, StorageBase.formatSize(shareLinkInfo.shareFile.bytes));
            } else {
                msg.description = getResources().getString(R.string.password) + " : " + shareLinkInfo.password + "\n" +
                        getString(R.string.text_size, StorageBase.formatSize(shareLinkInfo.shareFile.bytes));
            }

            wxShareApi.sendReq(req);
        }
    }
    /**
     * Creates and registers the WeChat API on first use. The image path also requires the file to
     * be at most 9437184 bytes.
     */
    private void shareWxAny() {
        if (wxShareApi == null) {
            wxShareApi = WXAPIFactory.createWXAPI(ContextBase.getInstance(), wechatAppId, true);
            wxShareApi.registerApp(wechatAppId);
        }

        if (FileTypeUtils.isImageExtension(shareLinkInfo.shareFile.path) && StringUtils.isEmpty(shareLinkInfo.password)
                && !isLargeFile()) { // if empty password, share image first
            shareWxImage();
        } else {
            shareWxWebpage();
        }
        // Logs a click event once either share path has started.
        SaharaLogger.sendLogforOnclickFileList("wx_share");
    }


    /**
     * Same shape as shareWxWebpage, for DingTalk: a webpage object is wrapped in a media message,
     * and the content text is filled in before sendReq.
     */
    private void shareDingWebpage() {
        DDWebpageMessage message = new DDWebpageMessage();
        message.mUrl = shareLinkInfo.linkUrl;

        final DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = message;
        mediaMessage.mTitle = shareLinkInfo.shareFile.name;

        final SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        if (shareLinkInfo.shareFile.isDir) {
            RequestEngine.submit(new DirInfoTask(shareLinkInfo.shareFile, new DirInfoTask.DirInfoCallback() {
                @SuppressLint("StringFormatMatches")
                @Override
                public void onResult(int statusCode, JSONObject result) {
                    int fileNum = 0;
                    int dirNum = 0;
                    if (statusCode == 200) {
                        fileNum = result.optInt("file_num", 0);
                        dirNum = result.optInt("dir_num", 0);
                    }

                    if (StringUtils.isEmpty(shareLinkInfo.password)) {
                        mediaMessage.mContent = getString(R.string.text_file_num_dir_num, fileNum, dirNum);
                    } else {
                        mediaMessage.mContent = getResources().getString(R.string.password) + " : " + shareLinkInfo.password + "\n" +
                                getString(R.string.text_file_num_dir_num, fileNum, dirNum);
                    }

                    ddShareApi.sendReq(req);
                }
            }));
        } else {
            if (StringUtils.isEmpty(shareLinkInfo.password)) {
                mediaMessage.mContent = getString(R.string.text_size, StorageBase.formatSize(shareLinkInfo.shareFile.bytes));
            } else {
                mediaMessage.mContent = getResources().getString(R.string.password) + " : " + shareLinkInfo.password + "\n" +
                        getString(R.string.text_size, StorageBase.formatSize(shareLinkInfo.shareFile.bytes));
            }

            ddShareApi.sendReq(req);
        }
    }

    private void shareDingAny() {
        if (ddShareApi == null) {
            // Created with this activity as context, whereas the QQ and WeChat handles use
            // ContextBase.getInstance().
            ddShareApi = DDShareApiFactory.createDDShareApi(this, dingAppId, true);
        }

        if (FileTypeUtils.isImageExtension(shareLinkInfo.shareFile.path) && StringUtils.isEmpty(shareLinkInfo.password)
                && !isLargeFile()) { // if empty password, share image first
            shareDingImage();
        } else {
            shareDingWebpage();
        }
        SaharaLogger.sendLogforOnclickFileList("ding_ding_share");
    }

    /**
     * Writes every visible field from shareLinkInfo and the rule flags, then rebuilds the share
     * grid. It runs after buildLinkInfo or, for existing smart-share links, after the statistics
     * load.
     */
    private void refreshLinkView() {
        linkNameView.setText(getString(R.string.share_link_menu_link_name, shareLinkInfo.linkName));

        if (!isNewLink) {
            if (linkType == 3) {
                statisticsLayout.setVisibility(View.VISIBLE);
            }
        }

        // Describe who may open the link and what it allows
        String linkTypeDes = "";
        if (linkType == 1) {
            if (shareLinkInfo.isStaffOnly) {
                linkTypeDes = linkTypeDes.concat(StringUtils.getResourceString(this, R.string.link_login_box_available));
            } else {
                linkTypeDes = linkTypeDes.concat(StringUtils.getResourceString(this, R.string.text_isStaffOnly_all_use));
            }
            if (!StringUtils.isEmpty(shareLinkInfo.mode)) {
                linkTypeDes = linkTypeDes.concat("/" + StringUtils.getResourceString(this, R.string.text_allow));

                String permissionDes = "";
                if (shareLinkInfo.mode.contains("")) {
                    permissionDes = permissionDes.concat("/" + StringUtils.getResourceString(this, R.string.file_comment));
                }

                if (shareLinkInfo.mode.contains("")) {
                    permissionDes = permissionDes.concat("/" + StringUtils.getResourceString(this, R.string.disk_upload));
                }

                if (shareLinkInfo.mode.contains("")) {
                    permissionDes = permissionDes.concat("/" + StringUtils.getResourceString(this, R.string.download));
                }

                // substring(1) drops the separator in front of the first permission, so the text
                // reads as the allow word followed by a slash-separated list.
                linkTypeDes = linkTypeDes.concat(permissionDes.substring(1));
            }
        } else if (linkType == 2) {
            if (shareLinkInfo.isStaffOnly) {
                linkTypeDes = linkTypeDes.concat(StringUtils.getResourceString(this, R.string.link_login_box_available));
            } else {
                linkTypeDes = linkTypeDes.concat(StringUtils.getResourceString(this, R.string.text_isStaffOnly_all_use));
            }
            if (!StringUtils.isEmpty(shareLinkInfo.mode)) {

                String permissionDes = "";

                if (shareLinkInfo.mode.contains("")) {
                    permissionDes = permissionDes.concat("/" + StringUtils.getResourceString(this, R.string.text_allow)
                            + StringUtils.getResourceString(this, R.string.file_comment));
                }

                if (shareLinkInfo.mode.contains("")) {
                    permissionDes = permissionDes.concat("/");

                    // A downloadTimes of -1 means the link sets no count of its own. The rule's
                    // maxDownloadTimes is then shown if it is positive, otherwise the unlimited
                    // text. Example: -1 with a rule of 5 shows the five-times string.
                    if (shareLinkInfo.downloadTimes != -1) {
                        permissionDes = permissionDes.concat(getString(R.string.text_downloadtimes_times, shareLinkInfo.downloadTimes));
                    } else {
                        if (maxDownloadTimes > 0) {
                            permissionDes = permissionDes.concat(getString(R.string.text_downloadtimes_times, maxDownloadTimes));
                        } else {
                            permissionDes = permissionDes.concat(getString(R.string.text_downloadtimes_unlimited));
                        }
                    }
                }

                linkTypeDes = linkTypeDes.concat(permissionDes);
            }
            linkTypeDes = linkTypeDes.concat("/" + getString(R.string.text_security_link_native_control));
        } else if (linkType == 3) {
            // For smart-share links, receiver_setting values 0, 1 and 2 each select their own text
            // resource. The rule's staffOnly flag replaces that text.
            int receiverSetting = shareLinkInfo.receiver_setting;
            int resID = 0;
            if (receiverSetting == 0) {
                resID = R.string.text_receiver_setting_none;
            } else if (receiverSetting == 1) {
                resID = R.string.text_receiver_setting_need_email_phone;
            } else if (receiverSetting == 2) {
                resID = R.string.text_receiver_setting_need_captcha;
            }
            // Uses the delivery-rule field, not shareLinkInfo.isStaffOnly as the other link types
            // do.
            if (staffOnly) {
                linkTypeDes = linkTypeDes.concat(StringUtils.getResourceString(this, R.string.link_login_box_available));
            } else {
                linkTypeDes = linkTypeDes.concat(StringUtils.getResourceString(this, resID));
            }

            if (shareLinkInfo.mode.contains("")) {
                linkTypeDes = linkTypeDes.concat("/" + StringUtils.getResourceString(this, R.string.link_privilege_allow_download));
            } else {
                linkTypeDes = linkTypeDes.concat("/" + StringUtils.getResourceString(this, R.string.text_not_allow_download));
            }
        }
        linkDetailView.setText(linkTypeDes);

        // An empty expiration means the link has no end date, so the forever text is shown.
        if (!TextUtils.isEmpty(shareLinkInfo.expiration)) {
            expirationView.setText(DateUtils.getRemainingText(shareLinkInfo.expiration, SharelinkMenuActivity.this, true));
        } else {
            expirationView.setText(getString(R.string.share_link_menu_expiration, getString(R.string.for_ever)));
        }

        if (!TextUtils.isEmpty(shareLinkInfo.password)) {
            passwordView.setText(getString(R.string.share_link_menu_password, shareLinkInfo.password));
        } else {
            passwordView.setText(R.string.share_link_menu_password_no);
        }

        List<AppInfo> shareApps = queryShareApps();


        List<AppInfo> displayApps = new ArrayList<>();

        // Keeps only apps whose activity matches one of the five known targets. An activity that
        // passes several tests is added once per match.
        for (AppInfo linkTextHolder : shareApps) {
            if (isWechatPackage(linkTextHolder.getActivityName())) {
                displayApps.add(linkTextHolder);
            }

            if (isQqPackage(linkTextHolder.getActivityName())) {
                displayApps.add(linkTextHolder);
            }

            if (isWeworkPackage(linkTextHolder.getActivityName())) {
                displayApps.add(linkTextHolder);
            }

            if (isDingPackage(linkTextHolder.getActivityName())) {
                displayApps.add(linkTextHolder);
            }

            if (isEmailPackage(linkTextHolder.getActivityName())) {
                displayApps.add(linkTextHolder);
            }
        }


        // The grid order is fixed by these loops, not by the order the package manager returns:
        // WeChat, QQ, WeWork, DingTalk, copy link, then email. Each matching activity adds one
        // item.
        for (AppInfo app : displayApps) {
            if (isWechatPackage(app.getActivityName())) {
                ShareWayItem item = new ShareWayItem();
                item.iconRes = R.drawable.icon_share_wechat;
                item.labelRes = R.string.link_wechat;
                item.shareType = 2;
                shareWays.add(item);
            }
        }

        for (AppInfo app : displayApps) {
            if (isQqPackage(app.getActivityName())) {
                ShareWayItem item = new ShareWayItem();
                item.iconRes = R.drawable.icon_share_qq;
                item.labelRes = R.string.link_qq;
                item.shareType = 3;
                shareWays.add(item);
            }
        }

        for (AppInfo app : displayApps) {
            if (isWeworkPackage(app.getActivityName())) {
                ShareWayItem item = new ShareWayItem();
                item.iconRes = R.drawable.icon_share_wwechat;
                item.labelRes = R.string.link_work_wechat;
                item.shareType = 11;
                shareWays.add(item);
            }
        }


        for (AppInfo app : displayApps) {
            if (isDingPackage(app.getActivityName())) {
                ShareWayItem item = new ShareWayItem();
                item.iconRes = R.drawable.icon_share_ding;
                item.labelRes = R.string.link_ding_ding;
                item.shareType = 12;
                shareWays.add(item);
            }
        }

        // Copy link is added unconditionally, so the grid has an entry even when no share app is
        // installed.
        ShareWayItem copyLinkItem = new ShareWayItem();
        copyLinkItem.iconRes = R.drawable.icon_share_copy_link;
        copyLinkItem.labelRes = R.string.link_copy_link;
        copyLinkItem.shareType = 5;
        shareWays.add(copyLinkItem);


        for (AppInfo app : displayApps) {
            if (isEmailPackage(app.getActivityName())) {
                ShareWayItem item = new ShareWayItem();
                item.iconRes = R.drawable.icon_share_email;
                item.labelRes = R.string.link_email;
                item.shareType = 4;
                shareWays.add(item);
                // Only the first email activity gets an item, even when several mail apps are
                // installed.
                break;
            }
        }


        shareWayAdapter = new ShareWayAdapter(shareWays);

        // Four columns with vertical scrolling.
        shareWayList.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));

        shareWayList.setAdapter(shareWayAdapter);

        // 设置链接状态
        if (!isNewLink) {
            linkStateView.setVisibility(View.VISIBLE);
            // Approval 0 and 4 use the pass style, 1 uses the waiting style and disables the
            // link-info row, and 2 uses the refusal style. An expired delivery then overrides the
            // text and style.
            if (shareLinkInfo.approval == 0) {
                linkStateView.setText(R.string.link_state_using);
                linkStateView.setTextColor(getResources().getColor(R.color.link_approval_state_pass));
                linkStateView.setBackgroundResource(R.drawable.bg_link_state_pass);
                setLinkInfoEnabled(linkInfoView, true);
            } else if (shareLinkInfo.approval == 1) {
                linkStateView.setText(R.string.link_state_wait_approval);
                linkStateView.setTextColor(getResources().getColor(R.color.link_approval_state_wait));
                linkStateView.setBackgroundResource(R.drawable.bg_link_state_wait);
                setLinkInfoEnabled(linkInfoView, false);
            } else if (shareLinkInfo.approval == 4) {
                linkStateView.setText(R.string.link_state_passed);
                linkStateView.setTextColor(getResources().getColor(R.color.link_approval_state_pass));
                linkStateView.setBackgroundResource(R.drawable.bg_link_state_pass);
                setLinkInfoEnabled(linkInfoView, true);
            } else if (shareLinkInfo.approval == 2) {
                linkStateView.setText(R.string.link_state_refuse);
                linkStateView.setTextColor(getResources().getColor(R.color.link_approval_state_refuse));
                linkStateView.setBackgroundResource(R.drawable.bg_link_state_refuse);
                setLinkInfoEnabled(linkInfoView, true);
            }

            if (shareLinkInfo.deliveryExpired) {
                linkStateView.setText(R.string.link_state_expire);
                linkStateView.setTextColor(getResources().getColor(R.color.link_approval_state_refuse));
                linkStateView.setBackgroundResource(R.drawable.bg_link_state_refuse);
                setLinkInfoEnabled(linkInfoView, true);
            }
        } else {
            linkStateView.setVisibility(View.GONE);
        }

        // This runs after initViews, so the staff-only text replaces the real-name warning in the
        // same view.
        if (staffOnly) {
            warningTextView.setText(R.string.text_link_control_staffonly);
            warningLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches visit and download counts for the smart-share link by its deliverycode. It then
     * calls refreshLinkView whatever the status, so the menu still fills when the counts fail.
     */
    private void loadStatistics() {
        LinkStatisticsTask statisticsTask = new LinkStatisticsTask(shareLinkInfo.deliverycode, new LinkStatisticsTask.LinkStatisticsCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                dismissProgress();
                if (statusCode == 200) {
                    int downloadNum = result.optInt("downloadNum");
                    int visitNum = result.optInt("visitNum");
                    int visitPeopleNum = result.optInt("visitPeopleNum");
                    long visitTime = result.optLong("visitTime");

                    // Counts above 99 are capped as the string 99+ to fit the tiles: 100 shows
                    // 99+, while 99 shows 99.
                    if (downloadNum > 99) {
                        downloadNumView.setText("99+");
                    } else {
                        downloadNumView.setText(downloadNum + "");
                    }
                    if (visitNum > 99) {
                        readNumView.setText("99+");
                    } else {
                        readNumView.setText(visitNum + "");
                    }
                    if (visitPeopleNum > 99) {
                        accessNumView.setText("99+");
                    } else {
                        accessNumView.setText(visitPeopleNum + "");
                    }
                    readTimeNumView.setText(DateUtils.formatDuration(visitTime));
                }
                refreshLinkView();
            }
        });
        showProgress();
        RequestEngine.submit(statisticsTask);
    }

    /**
     * Enables or disables both the row and its text. Only an enabled row shows the trailing arrow,
     * whose bounds are set because setCompoundDrawables uses them exactly as given.
     */
    private void setLinkInfoEnabled(TextView view, boolean enable) {
        linkInfoLayout.setEnabled(enable);
        view.setEnabled(enable);
        if (enable) {
            view.setTextColor(getResources().getColor(R.color.link_info_enable));
            Drawable drawable = ContextBase.getInstance().getResources().getDrawable(R.drawable.setting_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            view.setCompoundDrawables(null, null, drawable, null);
        } else {
            view.setTextColor(getResources().getColor(R.color.link_info_disable));
            view.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Turns each ResolveInfo into an AppInfo holding the package, activity class, label and icon,
     * loaded through the package manager.
     */
    private List<AppInfo> queryShareApps() {
        List<AppInfo> holders = new ArrayList<>();
        PackageManager pm = getPackageManager();
        List<ResolveInfo> openDocAppList = null;
        openDocAppList = getShareApps(this);
        if (openDocAppList == null)
            return null;
        for (ResolveInfo resolveInfo : openDocAppList) {
            AppInfo openDocApp = new AppInfo();
            openDocApp.setPackageName(resolveInfo.activityInfo.packageName);
            openDocApp.setActivityName(resolveInfo.activityInfo.name);
            openDocApp.setLabel(resolveInfo.loadLabel(pm).toString());
            openDocApp.setIcon(resolveInfo.loadIcon(pm));
            holders.add(openDocApp);
        }
        return holders;
    }


    /**
     * Returns PNG bytes of a local icon for the WeChat thumbnail. Folders pick a team, shared or
     * plain icon by isTeam and isShared, then a variant by folderDcType: 1 and 4 have their own
     * icons, and any other value gets the default. Files map their extension to an icon, and no
     * icon gives null.
     */
    public byte[] getThumbData() {
        int resId = 0;
        if (shareLinkInfo.shareFile.isDir) {
            FileEntity file = shareLinkInfo.shareFile;

            // These flags are Boolean wrappers, so each test checks for null before unboxing.
            Boolean isTeam = file.isTeam;
            Boolean isShared = file.isShared;
            int dcType = file.folderDcType;

            if (isTeam != null && isTeam) {
                if (dcType == 1) {
                    resId = R.drawable.img_team_native;
                } else if (dcType == 4) {
                    resId = R.drawable.img_team_ronghe;
                } else if (dcType == 2 || dcType == 3) {
                    resId = R.drawable.img_team;
                } else {
                    resId = R.drawable.img_team;
                }
            } else if (isTeam != null && isShared != null && isShared && !isTeam) {
                if (dcType == 1) {
                    resId = R.drawable.img_shared_native;
                } else if (dcType == 4) {
                    resId = R.drawable.img_share_ronghe;
                } else if (dcType == 2 || dcType == 3) {
                    resId = R.drawable.img_shared;
                } else {
                    resId = R.drawable.img_shared;
                }
            } else {
                if (dcType == 1) {
                    resId = R.drawable.img_folder_native;
                } else if (dcType == 4) {
                    resId = R.drawable.img_floder_ronghe;
                } else if (dcType == 2 || dcType == 3) {
                    resId = R.drawable.img_folder;
                } else {
                    resId = R.drawable.img_folder;
                }
            }
        } else {
            // The path is encoded and given a leading slash before the extension is taken.
            String ext = FileTypeUtils.getFileExtension("/".concat(StringUtils.encodePathSegments(shareLinkInfo.shareFile.path)));
            resId = ResourceUtil.getIconByExtension(ext);
        }

        if (resId != 0) {
            Bitmap bitmap = CommonUtils.decodeBitmapResource(this, resId);
            return CommonUtils.bitmapToPngBytes(bitmap);
        }

        return null;
    }

    /**
     * Returns a file path for the icon, because the QQ bundle takes an image location rather than
     * bytes. The PNG is written once under the app data directory as fileicon/<resource entry
     * name>.png and reused on later calls. Folders always use the plain folder icon here, unlike
     * in getThumbData.
     */
    private String getThumbPath() {
        int resId = 0;

        if (shareLinkInfo.shareFile.isDir) {
            resId = R.drawable.img_folder;
        } else {
            String ext = FileTypeUtils.getFileExtension("/".concat(StringUtils.encodePathSegments(shareLinkInfo.shareFile.path)));
            resId = ResourceUtil.getIconByExtension(ext);
        }

        String resName = getResources().getResourceEntryName(resId);

        File file = new File(StorageBase.getAppDataDir(), "fileicon/" + resName + ".png");
        if (!file.exists()) {
            try {
                File dir = new File(StorageBase.getAppDataDir(), "fileicon");
                if (!dir.exists()) {
                    dir.mkdir();
                }

                file.createNewFile();

                // The drawable is cast to BitmapDrawable to reach its bitmap. PNG ignores the
                // quality value of 100 and stays lossless.
                BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(resId);
                Bitmap image = drawable.getBitmap();

                OutputStream os = new FileOutputStream(file.getAbsoluteFile());
                image.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Sends the link text straight to one chosen activity through an explicit ComponentName. The
     * text is the share comment, then the URL, then the password if one is set.
     */
    public void sendShareUrl(AppInfo holder) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        ComponentName component = new ComponentName(holder.getPackageName(), holder.getActivityName());
        intent.setComponent(component);
        intent.setType("text/plain");
        String content = getString(R.string.share_link_comment, getString(R.string.app_name)) + shareLinkInfo.linkUrl;
        if (!StringUtils.isEmpty(shareLinkInfo.password)) {
            content = content + " " + getResources().getString(R.string.password) + ": " + shareLinkInfo.password;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, shareLinkInfo.shareFile.name);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the subject is the
     * file name.
     */
    public void sendMailList() {
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        String content = getString(R.string.share_link_comment, getString(R.string.app_name)) + shareLinkInfo.linkUrl;
        if (!StringUtils.isEmpty(shareLinkInfo.password)) {
            content = content + " " + getResources().getString(R.string.password) + ": " + shareLinkInfo.password;
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, shareLinkInfo.shareFile.name);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Copies the URL, with the password appended when there is one, and confirms with a toast.
     */
    private void copyLinkToClipboard() {
        String content = shareLinkInfo.linkUrl;
        if (!StringUtils.isEmpty(shareLinkInfo.password)) {
            content = content + " " + getResources().getString(R.string.password) + ": " + shareLinkInfo.password;
        }
        StringUtils.copyToClipboard(content, this);
        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads a sized preview of the image and shares the local file. If loading yields no file, it
     * falls back to the webpage card.
     */
    private void shareDingImage() {
        ImageLoader.loadFileAsync(this, AsyncImageOperation.getSizedPreviewUrl(shareLinkInfo.shareFile, 2), new ImageLoader.FileLoadCallback() {
            @Override
            public void onFileLoaded(File file) {
                if (file != null) {
                    DDImageMessage message = new DDImageMessage();
                    message.mImageUrl = file.getAbsolutePath();

                    final DDMediaMessage mediaMessage = new DDMediaMessage();
                    mediaMessage.mMediaObject = message;

                    final SendMessageToDD.Req req = new SendMessageToDD.Req();
                    req.mMediaMessage = mediaMessage;
                    ddShareApi.sendReq(req);
                } else {
                    shareDingWebpage();
                }
            }
        });
    }

    private boolean isLargeFile() {
        // 9437184 is 9 × 1024 × 1024. The test is strict, so a file of exactly that size is still
        // shared as an image.
        return shareLinkInfo.shareFile.bytes > 9437184L; // larger than 9M, share webpage
    }

    /**
     * QQ image shares use req_type 5 with the local file path. A failed load falls back to the
     * webpage share.
     */
    private void shareQqImage() {
        ImageLoader.loadFileAsync(this, AsyncImageOperation.getSizedPreviewUrl(shareLinkInfo.shareFile, 2), new ImageLoader.FileLoadCallback() {
            @Override
            public void onFileLoaded(File file) {
                if (file != null) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("imageLocalUrl", file.getAbsolutePath());
                    bundle.putString("appName", getString(R.string.app_name) + qqAppId);
                    bundle.putInt("req_type", 5);
                    tencentShareApi.shareToQQ(SharelinkMenuActivity.this, bundle, null);
                } else {
                    shareQqWebpage();
                }
            }
        });
    }

    /**
     * The full image is sent by path, and an 80×80 scaled copy becomes thumbData. The source
     * bitmap is recycled once the copy is made. The transaction id is the current time in
     * milliseconds.
     */
    private void shareWxImage() {
        ImageLoader.loadFileAsync(this, AsyncImageOperation.getSizedPreviewUrl(shareLinkInfo.shareFile, 2), new ImageLoader.FileLoadCallback() {
            @Override
            public void onFileLoaded(File file) {
                if (file != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    WXImageObject imageObject = new WXImageObject();
                    imageObject.setImagePath(file.getAbsolutePath());
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
                    bitmap.recycle();
                    msg.thumbData = CommonUtils.bitmapToPngBytes(thumbBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    wxShareApi.sendReq(req);
                } else {
                    shareWxWebpage();
                }
            }
        });
    }

    /**
     * Sends a plain-text intent to the WeWork package. The text starts with the URL on its own
     * line, followed by the password line and then the size or folder counts.
     */
    private void shareWework() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.tencent.wework");
        intent.setType("text/plain");
        if (shareLinkInfo.shareFile.isDir) {
            RequestEngine.submit(new DirInfoTask(shareLinkInfo.shareFile, new DirInfoTask.DirInfoCallback() {
                @SuppressLint("StringFormatMatches")
                @Override
                public void onResult(int statusCode, JSONObject result) {
                    int fileNum = 0;
                    int dirNum = 0;
                    if (statusCode == 200) {
                        fileNum = result.optInt("file_num", 0);
                        dirNum = result.optInt("dir_num", 0);
                    }

                    String content = shareLinkInfo.linkUrl + "\n";

                    if (StringUtils.isEmpty(shareLinkInfo.password)) {
                        content = content + getString(R.string.text_file_num_dir_num, fileNum, dirNum);
                    } else {
                        content = content + getResources().getString(R.string.password) + " : " + shareLinkInfo.password + "\n" +
                                getString(R.string.text_file_num_dir_num, fileNum, dirNum);
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(intent);
                }
            }));
        } else {
            String content = shareLinkInfo.linkUrl + "\n";
            if (StringUtils.isEmpty(shareLinkInfo.password)) {
                content += getString(R.string.text_size, StorageBase.formatSize(shareLinkInfo.shareFile.bytes));
            } else {
                content += getResources().getString(R.string.password) + " : " + shareLinkInfo.password + "\n" +
                        getString(R.string.text_size, StorageBase.formatSize(shareLinkInfo.shareFile.bytes));
            }
            intent.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(intent);
        }
    }

    /**
     * Runs the share for the tapped type (3 QQ, 12 DingTalk, 11 WeWork, 2 WeChat, 4 email, 5 copy)
     * and then closes the menu; an unknown type only closes it. Asynchronous shares finish inside
     * their own callbacks.
     */
    private void handleShareType(int type) {
        switch (type) {
            case 3:
                shareQqAny();
                break;
            case 12:
                shareDingAny();
                SaharaLogger.sendLogforOnclickFileList("ding_ding_share");
                break;
            case 11:
                shareWework();
                SaharaLogger.sendLogforOnclickFileList("wwx_share");
                break;
            case 2:
                shareWxAny();
                SaharaLogger.sendLogforOnclickFileList("wx_share");
                break;
            case 4:
                sendMailList();
                break;
            case 5:
                copyLinkToClipboard();
                break;
        }
        onBackPressed();
    }


    /**
     * The callback stores the tapped share type, so the share can run once the server returns the
     * created link.
     */
    private void requestCreateLink(int type) {
        LinkInfoCallback callback = new LinkInfoCallback();
        callback.setShareType(type);
        RequestEngine.submit(new CreateLinkTask(shareLinkInfo, callback));
        showProgress();
    }

    /**
     * On success, the server's link replaces shareLinkInfo, with the local file entity attached so
     * the share builders can read its name, size and path. On failure, a server message is shown
     * as a toast and the menu stays open.
     */
    class LinkInfoCallback implements ResultCallback {
        private int shareType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public void onResult(int statusCode, JSONObject result) {
            dismissProgress();
            if (statusCode == 200) {
                ShareLinkInfo linkInfo = ShareLinkInfo.fromJson(result);
                linkInfo.shareFile = shareFileEntity;
                shareLinkInfo = linkInfo;
                handleShareType(shareType);
            } else {
                if (result != null) {
                    String msg = result.optString("message");
                    if (!StringUtils.isEmpty(msg)) {
                        ContextBase.getInstance().showToastShort(msg);
                    }
                }
            }
        }
    }

    /**
     * New links are created on the server on each tap; existing links are shared at once.
     */
    private void dispatchShare(int type) {
        if (isNewLink) {
            requestCreateLink(type);
        } else {
            handleShareType(type);
        }
    }

    private void initViews() {
        linkNameView = (TextView) findViewById(R.id.tv_link_name);
        warningLayout = (RelativeLayout) findViewById(R.id.rel_warning_text);
        warningTextView = (TextView) findViewById(R.id.tv_warning_text);
        // Without real-name authentication a warning is shown, and buildLinkInfo also forces new
        // links to staff-only.
        if (!linkConfig.isRealNameAuthentication()) {
            warningTextView.setText(R.string.text_un_real_name_authentication);
            warningLayout.setVisibility(View.VISIBLE);
        }
        shareLinkTextView = (TextView) findViewById(R.id.tv_share_link);
        if (linkType == 3) {
            shareLinkTextView.setText(R.string.link_share_link_smartshare);
        }

        statisticsLayout = (LinearLayout) findViewById(R.id.ll_smartshare_statistics);
        accessNumView = (TextView) findViewById(R.id.tv_count_acess_num);
        readNumView = (TextView) findViewById(R.id.tv_count_read_num);
        downloadNumView = (TextView) findViewById(R.id.tv_count_download_num);
        readTimeNumView = (TextView) findViewById(R.id.tv_count_read_time_num);

        linkStateView = (TextView) findViewById(R.id.tv_link_state);
        linkInfoLayout = (RelativeLayout) findViewById(R.id.rel_linkInfo);
        linkInfoView = (TextView) findViewById(R.id.tv_link_info);
        passwordView = (TextView) findViewById(R.id.tv_password);
        expirationView = (TextView) findViewById(R.id.tv_expiration);
        cancelView = (TextView) findViewById(R.id.tv_menu_cancel);
        linkDetailView = (TextView) findViewById(R.id.tv_link_detail);
        // Opens the editor activity that matches linkType, passing the file, the new-link flag
        // and, for existing links, the link itself. It then finishes this menu.
        linkInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Class clz = ShareLinkActivity.class;

                if (linkType == 1) {
                    clz = ShareLinkActivity.class;
                } else if (linkType == 2) {
                    clz = ShareSecurityLinkActivity.class;
                } else if (linkType == 3) {
                    clz = SmartShareActivity.class;
                }

                Intent intent = new Intent(SharelinkMenuActivity.this, clz);
                intent.putExtra("box_intent_fileentity", shareLinkInfo.shareFile);
                intent.putExtra("box_intent_link_new_link", isNewLink);

                if (!isNewLink) {
                    intent.putExtra("box_intent_link_history_link", true);
                    intent.putExtra("box_intent_link_history_link_info", shareLinkInfo);
                }

                startActivity(intent);
                finish();
            }
        });
        shareWayList = (RecyclerView) findViewById(R.id.recy_share_the_way);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The row starts enabled; refreshLinkView may disable it for links that are waiting for
        // approval.
        setLinkInfoEnabled(linkInfoView, true);
    }

    /**
     * Each allow flag is set only when accessMode grants the permission and the rule does not
     * forbid it; upload also needs a folder. Example: a file granting preview and download, with
     * forbiddenDownload set, ends with only preview allowed.
     */
    private String buildNormalMode() {
        if (PrivilegeFlags.isUpload(shareFileEntity.accessMode) && shareFileEntity.isDir) {
            allowUpload = true;
            if (forbiddenUpload) {
                allowUpload = false;
            }
        }

        if (PrivilegeFlags.isPreview(shareFileEntity.accessMode)) {
            allowPreview = true;
            if (forbiddenPreview) {
                allowPreview = false;
            }
        }

        if (PrivilegeFlags.isDownload(shareFileEntity.accessMode)) {
            allowDownload = true;
            if (forbiddenDownload) {
                allowDownload = false;
            }
        }

        if (allowPreview && allowUpload && allowDownload) {
            return "";
        } else if (allowUpload && allowDownload) {
            return "";
        } else if (allowPreview && allowUpload) {
            return "";
        } else if (allowPreview && allowDownload) {
            return "";
        } else if (allowDownload) {
            return "";
        } else if (allowUpload) {
            return "";
        } else if (allowPreview) {
            return "";
        } else {
            return "";
        }
    }

    /**
     * Security links consider only preview, under the same rule: granted by accessMode and not
     * forbidden.
     */
    private String buildSecurityMode() {
        if (PrivilegeFlags.isPreview(shareFileEntity.accessMode)) {
            allowPreview = true;
            if (forbiddenPreview) {
                allowPreview = false;
            }
        }

        return allowPreview ? "" : "";
    }

    private String buildSmartShareMode() {
        return "";
    }

    /**
     * New links take their expiration from getDefaultExpiration, or null when it returns -1.
     * Existing smart-share links load statistics instead, which refresh the view themselves, so
     * the method returns early for them.
     */
    private void buildLinkInfo() {
        if (isNewLink) {
            int days = getDefaultExpiration();
            defaultExpiration = days > 0 ? buildExpirationDate(days) : null;
        } else {
            if (linkType == 3) {
                loadStatistics();
                return;
            }
        }
        if (isNewLink) {
            // Type 1 links take the generated name, the permission mode, the random password and
            // the default expiration. downloadTimes is set only when the rule gives a positive
            // limit.
            if (linkType == 1) {
                shareLinkInfo.shareFile = shareFileEntity;
                shareLinkInfo.neid = shareFileEntity.neid;
                shareLinkInfo.linkName = LinkDescriptions.buildLinkName(this, shareLinkInfo.shareFile.name);
                shareLinkInfo.mode = buildNormalMode();
                shareLinkInfo.password = defaultPassword;
                shareLinkInfo.expiration = defaultExpiration;
                shareLinkInfo.isMirrorVer = true;
                shareLinkInfo.isSecurity = 0;
                shareLinkInfo.securitySetting = null;
                shareLinkInfo.applicantReas = "";
                shareLinkInfo.requestApproval = false;
                if (maxDownloadTimes > 0) {
                    shareLinkInfo.downloadTimes = maxDownloadTimes;
                }

                // Staff-only is forced when real-name authentication is off or the rule requires
                // it. Nothing here clears it.
                if (!linkConfig.isRealNameAuthentication() || staffOnly) {
                    shareLinkInfo.isStaffOnly = true;
                }

            } else if (linkType == 2) {
                shareLinkInfo.shareFile = shareFileEntity;
                shareLinkInfo.neid = shareFileEntity.neid;
                shareLinkInfo.linkName = LinkDescriptions.buildLinkName(this, shareLinkInfo.shareFile.name);
                shareLinkInfo.mode = buildSecurityMode();
                shareLinkInfo.password = defaultPassword;
                shareLinkInfo.expiration = defaultExpiration;
                if (!linkConfig.isRealNameAuthentication() || staffOnly) {
                    shareLinkInfo.isStaffOnly = true;
                }
                if (maxDownloadTimes > 0) {
                    shareLinkInfo.downloadTimes = maxDownloadTimes;
                }
                // Type 2 marks the link as a security link with isSecurity 1. The settings JSON
                // below records the rule's reading, watermark, printing and deletion settings.
                shareLinkInfo.isSecurity = 1;
                shareLinkInfo.isMirrorVer = false;

                JSONObject securitySetting = new JSONObject();
                try {
                    // Rule limits that are not positive are sent as -1. For example, a missing
                    // maxReadingNum parses as -1 and stays -1.
                    if (readingNum > 0) {
                        securitySetting.put("reading_num", readingNum);
                    } else {
                        securitySetting.put("reading_num", -1);
                    }
                    if (readingTime > 0) {
                        securitySetting.put("reading_time", readingTime);
                    } else {
                        securitySetting.put("reading_time", -1);
                    }
                    if (!StringUtils.isEmpty(watermark)) {
                        securitySetting.put("water_mark", 1);
                        securitySetting.put("water_mark_txt", watermark);
                    } else {
                        securitySetting.put("water_mark", 0);
                        securitySetting.put("water_mark_txt", "");
                    }
                    if (onlyRead) {
                        securitySetting.put("only_read", 1);
                    } else {
                        securitySetting.put("only_read", 0);
                    }
                    // printable is the inverse of forbiddenPrinting: when printing is forbidden,
                    // printable is 0.
                    if (forbiddenPrinting) {
                        securitySetting.put("printable", 0);
                    } else {
                        securitySetting.put("printable", 1);
                    }
                    if (autoDelete) {
                        securitySetting.put("auto_delete", 1);
                    } else {
                        securitySetting.put("auto_delete", 0);
                    }
                    shareLinkInfo.securitySetting = securitySetting;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (linkType == 3) {
                // Smart-share links get the shared fields plus is_smartshare 1, with no staff-only
                // or download settings.
                shareLinkInfo.shareFile = shareFileEntity;
                shareLinkInfo.neid = shareFileEntity.neid;
                shareLinkInfo.linkName = LinkDescriptions.buildLinkName(this, shareLinkInfo.shareFile.name);
                shareLinkInfo.mode = buildSmartShareMode();
                shareLinkInfo.password = defaultPassword;
                shareLinkInfo.expiration = defaultExpiration;
                shareLinkInfo.is_smartshare = 1;
            }

            refreshLinkView();
        } else {
            refreshLinkView();
        }
    }
}
