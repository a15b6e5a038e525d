/*
 * A pull-down share menu for one share link, sliding a panel in and out over a shadow view.
 * setShareLinkInfo fills it in: it asks the package manager which activities accept plain-text
 * sends, reveals the WeChat, QQ and email buttons for matching apps, and styles the state badge
 * from the link's approval and expiry fields. Each button click only stores a pending action code
 * and starts the hide animation. The animation's end handler hides the views, tells
 * shareLinkListener, then runs the stored action. The hosting context must be an Activity, and
 * both the listener and the link info must be set before the menu is shown or used.
 */
package com.zalsatec.view.menu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.model.AppInfo;
import com.zalsatec.baselibrary.model.interfaces.OnShareLinkListener;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.sharelinkmodule.util.LinkDescriptions;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareLinkMenu extends RelativeLayout {

  private ShareLinkInfo shareLinkInfo;
  public OnShareLinkListener shareLinkListener;

  /**
   * Deferred action run when the hide animation ends: 1 link info, 2 WeChat, 3 QQ via the Tencent
   * SDK, 4 email, 5 copy link. Other values only close the menu. It is reset to 0 after every
   * hide, so a later dismissal through the shadow or toggleMenu runs nothing.
   */
  private int pendingAction = 0;

  /**
   * Matched with String.contains against a resolved activity's class name, so the match is
   * case-sensitive. For example, "x.mail.Compose" matches but "x.Mail.Compose" does not.
   */
  private static String mailKeyword = "mail";

  /**
   * Full activity class name; isWechatApp matches any activity name that contains it.
   */
  private static String wechatActivityName = "com.tencent.mm.ui.tools.ShareImgUI";

  private static String qqActivityName = "com.tencent.mobileqq.activity.JumpActivity";


  /**
   * Used both as the app id for Tencent.createInstance and as a suffix of the appName sent with a
   * QQ share.
   */
  private static String qqAppId = "YOUR_QQ_APP_ID";

  private View shadowView;
  private LinearLayout pulldownMenu;
  private TextView tv_link_state;
  private TextView tv_link_info;
  private TextView tv_wechat;
  private TextView tv_qq;
  private TextView tv_email;
  private TextView tv_copy_link;
  private TextView tv_new_link;
  private TextView tv_history_link;
  private TextView tv_cancel;
  /**
   * Moves the panel down by its own height; its end handler carries out the pending action.
   */
  private TranslateAnimation hideAnimation;
  private TranslateAnimation showAnimation;
  /**
   * Set in initViews by casting the constructor's context; used for resources, toasts, the
   * clipboard and starting activities.
   */
  Activity activity;
  /**
   * Set only when setShareLinkInfo finds a matching app; read when a WeChat share runs after the
   * menu hides.
   */
  private AppInfo wechatShareTarget;
  private AppInfo emailShareTarget;
  /**
   * Created on the first QQ share and reused afterwards.
   */
  private Tencent tencentApi;

  /**
   * Every constructor goes through initViews, so views, animations and click handlers are always
   * wired the same way.
   */
  public ShareLinkMenu(Context context) {
    super(context);
    initViews(context);
  }

  public ShareLinkMenu(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public ShareLinkMenu(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  /**
   * An enabled row gets the enabled color and a right-hand arrow; a disabled row gets the disabled
   * color and no drawable. It reads resources through activity, so initViews must have run first.
   */
  private void styleLinkText(TextView sender, boolean enabled) {
    sender.setEnabled(enabled);

    // set color
    if (enabled) {
      sender.setTextColor(activity.getResources().getColor(R.color.link_info_enable));

      // set drawable
      Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.setting_arrow);
      // setCompoundDrawables draws only within a drawable's own bounds, so each drawable passed to
      // it is given its minimum size first.
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      sender.setCompoundDrawables(null, null, drawable, null);
    } else {
      sender.setTextColor(activity.getResources().getColor(R.color.link_info_disable));
      sender.setCompoundDrawables(null, null, null, null);
    }
  }

  /**
   * Copies the link through StringUtils, then shows a short success toast on the activity.
   */
  private void copyToClipboard(String link) {
    StringUtils.copyToClipboard(link, activity);

    Toast.makeText(activity, R.string.copy_success, Toast.LENGTH_SHORT).show();
  }

  private void initViews(Context context) {
    // The cast throws ClassCastException if the view is built with a non-Activity context, such as
    // the application context.
    this.activity = (Activity) context;
    // Inflates the layout straight into this RelativeLayout, so the findViewById lookups below
    // search the inflated children.
    View.inflate(context, R.layout.layout_share_link_menu, this);
    this.shadowView = this.findViewById(R.id.view_shadow);
    this.pulldownMenu = (LinearLayout) this.findViewById(R.id.share_link_pulldown_menu);
    this.tv_link_state = (TextView) this.findViewById(R.id.tv_link_state);
    this.tv_link_info = (TextView) this.findViewById(R.id.tv_link_info);
    this.tv_wechat = (TextView) this.findViewById(R.id.tv_wechat);
    this.tv_qq = (TextView) this.findViewById(R.id.tv_qq);
    this.tv_email = (TextView) this.findViewById(R.id.tv_email);
    this.tv_copy_link = (TextView) this.findViewById(R.id.tv_copy_link);
    this.tv_new_link = (TextView) this.findViewById(R.id.tv_new_link);
    this.tv_history_link = (TextView) this.findViewById(R.id.tv_history_link);
    this.tv_cancel = (TextView) this.findViewById(R.id.tv_menu_cancel);
    LinearLayout ll_new_history_link = (LinearLayout) this.findViewById(R.id.ll_new_history_link);
    View view_line = this.findViewById(R.id.view_line_top_new_history_link);

    // Animations must exist before bindClickListeners, because every click handler starts
    // hideAnimation.
    initAnimations();
    bindClickListeners();
  }

  /**
   * True when the activity class name contains mailKeyword.
   */
  private boolean isMailApp(String activityName) {
    if (activityName.contains(mailKeyword)) {
      return true;
    }
    return false;
  }

  /**
   * True only when the name contains the full QQ activity class name.
   */
  private boolean isQqApp(String activityName) {
    if (activityName.contains(qqActivityName)) {
      return true;
    }
    return false;
  }

  private void initAnimations() {
    // Y goes from 0 to 1 of the panel's own height over 200 ms, which slides it down out of view.
    // setFillAfter keeps it at the end position so it does not jump back before being set to GONE.
    this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, //
        Animation.RELATIVE_TO_SELF, 0.0F, //
        Animation.RELATIVE_TO_SELF, 0.0F, //
        Animation.RELATIVE_TO_SELF, 1F);
    this.hideAnimation.setDuration(200L);
    this.hideAnimation.setFillAfter(true);
    // The mirror move, from one panel height below back to 0. It runs after toggleMenu has made
    // the panel visible.
    this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, //
        Animation.RELATIVE_TO_SELF, 0.0F, //
        Animation.RELATIVE_TO_SELF, 1F, //
        Animation.RELATIVE_TO_SELF, 0.0F);
    this.showAnimation.setDuration(200L);
    this.showAnimation.setFillAfter(true);
    this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationEnd(Animation animation) {
        // The panel, shadow and container are hidden, and the listener told, before the deferred
        // action runs. That way a share screen or the link-info screen opens only after the menu
        // is gone.
        ShareLinkMenu.this.pulldownMenu.setVisibility(View.GONE);
        ShareLinkMenu.this.shadowView.setVisibility(View.GONE);
        ShareLinkMenu.this.setVisibility(View.GONE);

        // Called on every hide, including a plain shadow tap, so shareLinkListener must not be
        // null by then.
        ShareLinkMenu.this.shareLinkListener.finishBottomButtonDisplaying();
        // 执行没在menu上完成的动作
        if (pendingAction == 1) {
          shareLinkListener.toLinkInfo(shareLinkInfo);
        } else if (pendingAction == 2) {
          // Shares with the file name as subject and the link URL as the message body, through the
          // explicit WeChat component found earlier.
          shareToApp(wechatShareTarget, shareLinkInfo.shareFile.name, shareLinkInfo.linkUrl);
        } else if (pendingAction == 3) {
          shareViaTencent();
        } else if (pendingAction == 4) {
          shareToApp(emailShareTarget, shareLinkInfo.shareFile.name, shareLinkInfo.linkUrl);
        } else if (pendingAction == 5) {
          copyToClipboard(shareLinkInfo.linkUrl);
        } else if (pendingAction == 6) {

        } else if (pendingAction == 7) {

        }
        // Clearing the code keeps a later hide, for example from hideMenu, from repeating this
        // action.
        pendingAction = 0;
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationStart(Animation animation) {
      }
    });
  }

  /**
   * True when the activity class name contains the full WeChat activity class name.
   */
  private boolean isWechatApp(String activityName) {
    if (activityName.contains(wechatActivityName)) {
      return true;
    }
    return false;
  }

  private void bindClickListeners() {
    // A shadow tap closes the menu without setting pendingAction, so only the hide and the
    // listener call take place.
    this.shadowView.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        ShareLinkMenu.this.pulldownMenu.startAnimation(ShareLinkMenu.this.hideAnimation);
      }
    });

    this.tv_link_info.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Storing the code and deferring the work keeps the slide-out from being cut short by a
        // new screen opening. Every button below follows the same pattern with its own code.
        pendingAction = 1;
        ShareLinkMenu.this.pulldownMenu.startAnimation(ShareLinkMenu.this.hideAnimation);
      }
    });

    this.tv_wechat.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 2;
        ShareLinkMenu.this.pulldownMenu.startAnimation(ShareLinkMenu.this.hideAnimation);
      }
    });

    this.tv_qq.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 3;
        ShareLinkMenu.this.pulldownMenu.startAnimation(ShareLinkMenu.this.hideAnimation);
      }
    });

    this.tv_email.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 4;
        ShareLinkMenu.this.pulldownMenu.startAnimation(ShareLinkMenu.this.hideAnimation);
      }
    });

    this.tv_copy_link.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 5;
        ShareLinkMenu.this.pulldownMenu.startAnimation(ShareLinkMenu.this.hideAnimation);
      }
    });

    this.tv_new_link.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 6;
        ShareLinkMenu.this.pulldownMenu.startAnimation(ShareLinkMenu.this.hideAnimation);
      }
    });

    this.tv_history_link.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        pendingAction = 7;
        ShareLinkMenu.this.pulldownMenu.startAnimation(ShareLinkMenu.this.hideAnimation);
      }
    });

    this.tv_cancel.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Code 8 matches no branch in the end handler, so cancel only closes the menu.
        pendingAction = 8;
        ShareLinkMenu.this.pulldownMenu.startAnimation(ShareLinkMenu.this.hideAnimation);
      }
    });

  }

  /**
   * Builds the Bundle that Tencent.shareToQQ reads. req_type is 1; the title is the stored user
   * name plus a localized phrase; the summary is the file name; targetUrl is the link; the image
   * URL is empty. No result listener is passed, so the outcome is not reported back here.
   */
  private void shareWebLinkByTencent(String link) {
    Bundle params = new Bundle();
    params.putInt("req_type", 1);
    params.putString("title", PreferenceStore.getInstance().getUserName()
        + activity.getString(R.string.share_link_to_you));
    params.putString("summary", shareLinkInfo.shareFile.name);
    params.putString("targetUrl", link);
    params.putString("imageUrl", "");
    params.putString("appName", activity.getString(R.string.app_name) + qqAppId);
    tencentApi.shareToQQ(activity, params, null);
  }

  private void shareViaTencent() {
    // 实例化API类
    if (tencentApi == null) {
      // Built with the application context, not the activity, and kept in tencentApi for reuse.
      tencentApi = Tencent.createInstance(qqAppId, AppContext.getInstance());
    }
    shareWebLinkByTencent(shareLinkInfo.linkUrl);
  }

  /**
   * Turns each matching ResolveInfo into an AppInfo holding the package, activity class, label and
   * icon, all loaded through the package manager. It returns null if the query returned null.
   */
  private List<AppInfo> getShareAppList() {
    List<AppInfo> list = new ArrayList<AppInfo>();
    PackageManager pm = activity.getPackageManager();
    List<ResolveInfo> resolveInfos = this.queryShareActivities(this.activity);
    if (resolveInfos == null) {
      return null;
    }

    Iterator<ResolveInfo> ite = resolveInfos.iterator();
    while (ite.hasNext()) {
      ResolveInfo resolveInfo = ite.next();
      AppInfo appInfo = new AppInfo();
      appInfo.setPackageName(resolveInfo.activityInfo.packageName);
      appInfo.setActivityName(resolveInfo.activityInfo.name);
      appInfo.setAppName(resolveInfo.loadLabel(pm).toString());
      appInfo.setIcon(resolveInfo.loadIcon(pm));
      list.add(appInfo);
    }
    return list;
  }

  /**
   * 返回context下能响应纯文本发送的Activity列表
   */
  public List<ResolveInfo> queryShareActivities(Context context) {
    List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
    Intent intent = new Intent(Intent.ACTION_SEND, null);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setType("text/plain");
    PackageManager pManager = context.getPackageManager();
    List<ResolveInfo> appList = pManager.queryIntentActivities(intent, 0);

    return appList;
  }

  /**
   * The choice rests on the panel's visibility. When it is GONE, the container, shadow and panel
   * are made visible before showAnimation starts, because an animation on a GONE view would not be
   * seen. Showing calls startBottomButtonToDisplay at once; hiding reaches
   * finishBottomButtonDisplaying only when the hide animation ends.
   */
  public void toggleMenu() {
    if (this.pulldownMenu.getVisibility() == View.GONE) {
      this.setVisibility(View.VISIBLE);
      this.shadowView.setVisibility(View.VISIBLE);
      this.pulldownMenu.setVisibility(View.VISIBLE);
      this.pulldownMenu.startAnimation(this.showAnimation);

      this.shareLinkListener.startBottomButtonToDisplay();
    } else {
      this.pulldownMenu.startAnimation(this.hideAnimation);
    }
  }

  /**
   * Sets an explicit component, so the system chooser is skipped. A localized comment, formatted
   * with the app name, is put before the message. For example, a message holding only the link URL
   * arrives as that comment followed by the URL. FLAG_ACTIVITY_NEW_TASK starts the target in its
   * own task.
   */
  public void shareToApp(AppInfo appInfo, String title, String message) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setComponent(new ComponentName(appInfo.getPackageName(), appInfo.getActivityName()));
    intent.setType("text/plain");
    message =
        activity.getString(R.string.share_link_comment, activity.getString(R.string.app_name))
            + message;
    intent.putExtra(Intent.EXTRA_SUBJECT, title);
    intent.putExtra(Intent.EXTRA_TEXT, message);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  public void hideMenu() {
    // The end handler runs whatever pendingAction holds, which is 0 unless a button was tapped
    // during the slide-out.
    this.pulldownMenu.startAnimation(this.hideAnimation);
  }

  public boolean isMenuVisible() {
    // The panel stays VISIBLE while hideAnimation runs and becomes GONE only in its end handler.
    return this.pulldownMenu.getVisibility() == View.VISIBLE;
  }

  public String getFileDescription() {
    // Joins the localized size label with the file's byte count, formatted by StorageBase.
    return activity.getString(R.string.property_size) + StorageBase.formatSize(shareLinkInfo.shareFile.bytes);
  }

  /**
   * A folder gets the folder icon. A file gets the icon for the extension of its name, with "/"
   * put in front so FileTypeUtils sees it as a path. A resource id of 0 means no icon and gives
   * null; otherwise the bitmap is returned as PNG bytes.
   */
  public byte[] getThumbData() {
    int resource = 0;
    if (shareLinkInfo.shareFile.isDir) {
      resource = R.drawable.img_folder;
    } else {
      resource = ResourceUtil.getIconByExtension(
          FileTypeUtils.getFileExtension("/".concat(StringUtils.getFileName(shareLinkInfo.shareFile.path))));
    }
    if (resource != 0) {
      return CommonUtils.bitmapToPngBytes(CommonUtils.decodeBitmapResource(activity, resource));
    }
    return null;
  }

  public void setOnShareLinkListener(OnShareLinkListener listener) {
    this.shareLinkListener = listener;
  }

  /**
   * 初始化上层信息
   */
  public void setShareLinkInfo(ShareLinkInfo shareLinkInfo) {
    this.shareLinkInfo = shareLinkInfo;

    // set application icons
    for (AppInfo appInfo : this.getShareAppList()) {
      if (isMailApp(appInfo.getActivityName())) {
        this.tv_email.setVisibility(View.VISIBLE);
        Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.icon_share_email);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.tv_email.setCompoundDrawables(null, drawable, null, null);
        emailShareTarget = appInfo;
      }

      if (isWechatApp(appInfo.getActivityName())) {
        this.tv_wechat.setVisibility(View.VISIBLE);
        Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.icon_share_wechat);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.tv_wechat.setCompoundDrawables(null, drawable, null, null);
        wechatShareTarget = appInfo;
      }

      if (isQqApp(appInfo.getActivityName())) {
        this.tv_qq.setVisibility(View.VISIBLE);
        Drawable drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.icon_share_qq);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.tv_qq.setCompoundDrawables(null, drawable, null, null);
      }
    }

    // set copy link drawable
    Drawable drawable =
        AppContext.getInstance().getResources().getDrawable(R.drawable.icon_share_copy_link);
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    this.tv_copy_link.setCompoundDrawables(null, drawable, null, null);

    // 显示链接分享状态
    if (shareLinkInfo.approvalEnabled) {
      if (shareLinkInfo.approvalState == 3) { // 审批拒绝
        this.tv_link_state.setText(R.string.link_state_refuse);
        this.tv_link_state.setTextColor(getResources().getColor(
            R.color.link_approval_state_refuse));
        this.tv_link_state.setBackgroundResource(R.drawable.bg_link_state_refuse);

        styleLinkText(this.tv_link_info, true);

        // disable out share
        this.setShareToOutEnable(false);
      } else if (shareLinkInfo.approvalState == 1) { // 等待审批
        this.tv_link_state.setText(R.string.link_state_wait_approval);
        this.tv_link_state.setTextColor(getResources().getColor(
            R.color.link_approval_state_wait_approve));
        this.tv_link_state.setBackgroundResource(R.drawable.bg_link_state_wait_approve);

        styleLinkText(this.tv_link_info, false);

        // enable out share
        this.setShareToOutEnable(true);

      } else if (shareLinkInfo.approvalState == 0) {// 等待提交
        this.tv_link_state.setText(R.string.link_state_watit_commit);
        this.tv_link_state.setTextColor(getResources().getColor(
            R.color.link_approval_state_wait_commit));
        this.tv_link_state.setBackgroundResource(R.drawable.bg_link_state_wait_commit);

        styleLinkText(this.tv_link_info, false);

        // disable out share
        this.setShareToOutEnable(false);
      } else if (shareLinkInfo.approvalState == 4) { // 审批过期

        this.tv_link_state.setText(R.string.link_state_expire);
        this.tv_link_state.setTextColor(getResources().getColor(
            R.color.link_approval_state_expiration));
        this.tv_link_state.setBackgroundResource(R.drawable.bg_link_state_expire);

        styleLinkText(this.tv_link_info, true);

        // disable out share
        this.setShareToOutEnable(false);
      } else if (shareLinkInfo.approvalState == -1) { // 链接无效
        this.tv_link_state.setText(R.string.link_state_invalid);
        this.tv_link_state.setTextColor(getResources().getColor(
            R.color.link_approval_state_invalid));
        this.tv_link_state.setBackgroundResource(R.drawable.bg_link_state_invalid);

        styleLinkText(this.tv_link_info, true);

        // disable out share
        this.setShareToOutEnable((false));

      } else if (shareLinkInfo.approvalState == 2) {
        // Once approved, expiry decides: 2 is expired and blocks sharing, 1 is valid and allows
        // it. Other values change nothing.
        int isExpire = shareLinkInfo.expireState;

        if (isExpire == 2) { // 链接过期
          this.tv_link_state.setText(R.string.link_state_expire);
          this.tv_link_state.setTextColor(getResources().getColor(
              R.color.link_approval_state_expiration));
          this.tv_link_state.setBackgroundResource(R.drawable.bg_link_state_expire);

          styleLinkText(this.tv_link_info, true);

          // disable out share
          this.setShareToOutEnable(false);
        } else if (isExpire == 1) { // 链接在有效期内
          this.tv_link_state.setText(R.string.link_state_using); // 链接可用
          this.tv_link_state.setTextColor(getResources().getColor(
              R.color.link_approval_state_pass));
          this.tv_link_state.setBackgroundResource(R.drawable.bg_link_state_pass);

          styleLinkText(this.tv_link_info, true);

          // enable out share
          this.setShareToOutEnable(true);
        }
      }

    } else {
      // With approval off, only expireState counts, using the same 2 and 1 rules as the approved
      // case.
      int isExpire = shareLinkInfo.expireState;

      if (isExpire == 2) { // 链接过期
        this.tv_link_state.setText(R.string.link_state_expire);
        this.tv_link_state.setTextColor(getResources().getColor(
            R.color.link_approval_state_expiration));
        this.tv_link_state.setBackgroundResource(R.drawable.bg_link_state_expire);

        styleLinkText(this.tv_link_info, true);

        // disable out share
        this.setShareToOutEnable(false);
      } else if (isExpire == 1) { // 链接在有效期内
        this.tv_link_state.setText(R.string.link_state_using); // 链接可用
        this.tv_link_state.setTextColor(getResources().getColor(R.color.link_approval_state_pass));
        this.tv_link_state.setBackgroundResource(R.drawable.bg_link_state_pass);

        styleLinkText(this.tv_link_info, true);

        // enable out share
        this.setShareToOutEnable(true);

      }
    }

    // set link info
    final String linkInfo = LinkDescriptions.describeSharePrivileges(shareLinkInfo, activity);
    this.tv_link_info.setText(linkInfo);
  }

  /**
   * Only the enabled flag of the four outside-share buttons changes; their visibility does not. A
   * disabled button takes no clicks, so its pendingAction code is never set.
   */
  public void setShareToOutEnable(boolean enable) {
    this.tv_wechat.setEnabled(enable);
    this.tv_qq.setEnabled(enable);
    this.tv_email.setEnabled(enable);
    this.tv_copy_link.setEnabled(enable);
  }
}
