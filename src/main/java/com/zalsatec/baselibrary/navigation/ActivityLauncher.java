/*
 * Opens the app's screens through static helpers. Each helper picks a route path string, puts its
 * arguments into a Bundle, builds a Postcard from Router.getInstance() and navigates plainly, for
 * a result, or with intent flags. Many helpers go through the chain navigate, then
 * navigateForResult, then navigateWithFlags, which fills in request code 0 and a null flag array
 * as defaults. Some helpers choose the route from a small map or from a switch on an int constant
 * in IntentsBase or RouterPath. No state is kept between calls. The last helpers resolve a route's
 * target class or call, by reflection, a public method named with a given prefix plus "private60".
 */
package com.zalsatec.baselibrary.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsatec.arouter_api.Postcard;
import com.zalsatec.arouter_api.Router;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.router.RouterPath;
import com.zalsatec.baselibrary.util.IntentsBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLauncher {
  /**
   * The two share keys are always written, even when shareToBox is false or paths is null, so the
   * start screen must read the boolean before it relies on the list.
   */
  public static void openAppStart(Activity activity, boolean shareToBox, ArrayList<String> paths) {
    Postcard postcard = Router.getInstance().build("/valdeNex/AppStart");
    Bundle bundle = new Bundle();
    bundle.putBoolean("box.intent.share.to.box", shareToBox);
    bundle.putStringArrayList("box.intent.share.to.box.paths", paths);
    postcard.withExtras(bundle);
    postcard.navigate(activity);
  }

  public static void openMain(Activity activity) {
    openMainWithArgs(activity, new Bundle());
  }

  /**
   * The caller's Bundle is attached as it is, so any keys the main screen expects must already be
   * in it; openMain passes an empty Bundle.
   */
  public static void openMainWithArgs(Activity activity, Bundle bundle) {
    Postcard postcard = Router.getInstance().build("/valdeNex/MainActivity");
    postcard.withExtras(bundle);
    postcard.navigate(activity);
  }

  /** Opens the main screen as the new root of the task: the screens below it (sign-in) close. */
  public static void startMain(Activity activity, Bundle bundle) {
    // The request code is 0 and the two flags go in as the varargs array, so the flag set is fixed
    // no matter what the caller passes.
    navigateWithFlags("/valdeNex/MainActivity", bundle, activity, 0, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_CLEAR_TASK);
  }

  /**
   * 审核上传
   *
   */
  public static void openApproveUpload(Context context, Bundle bundle) {
    Postcard postcard = Router.getInstance().build("/valdeNex/ApproveUploadActivity");
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 我的审核
   *
   */
  public static void openApproveMineApply(Context context, Bundle bundle) {
    navigate("/valdeNex/ApproveMineApplyForActivity", bundle, context);
  }

  /**
   * 待我审核
   *
   */
  public static void openApproveWaitForMe(Context context, Bundle bundle) {
    navigate("/valdeNex/ApproveWaitForMeActivity", bundle, context);
  }

  /**
   * 评论
   *
   */
  public static void openComment(Context context, FileEntity fileEntity) {
    // The lookup key is the local constant "private60", so the path resolves to the
    // CommentPrivateActivity route on every call.
    final String COMMENT_ACTIVITY = "private60";
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put("public", "/commentmodule/CommentActivity");
    hashMap.put(COMMENT_ACTIVITY, "/commentmodule/CommentPrivateActivity");
    String path = hashMap.get(COMMENT_ACTIVITY);
    Postcard postcard = Router.getInstance().build(path);
    Bundle bundle = new Bundle();
    // The file entity goes in as a Serializable under "box_intent_comment_file", which the comment
    // screen must read back by that same key.
    bundle.putSerializable("box_intent_comment_file", fileEntity);
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 文档编辑
   *
   */
  public static void openDocsEdit(Context context, Bundle bundle) {
    Postcard postcard = Router.getInstance().build("/valdeNex/DocsEditActivity");
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 登录确认
   *
   */
  public static void openConfirmLogin(Context context, Bundle bundle, int... flag) {
    // The caller's varargs flags go straight through; calling with no flags gives an empty array,
    // which is not the same as the null array that navigate passes.
    navigateWithFlags("/authmodule/ConfirmLoginActivity", bundle, context, 0, flag);
  }

  /**
   * 特殊文件打开
   *
   */
  public static void openSpecialFile(Context context, Bundle bundle) {
    navigate("/valdeNex/OpenSpecialFileActivity", bundle, context);
  }

  /**
   * 分享到box
   *
   */
  public static void openSendUploadBoxDefault(Context context, Bundle bundle) {
    // This is sendUploadBox with request code 0, the same code the plain navigate helper uses.
    sendUploadBox(context, bundle, 0);
  }

  /**
   * 分享到box(有返回值)
   *
   */
  public static void sendUploadBox(Context context, Bundle bundle, int requestCode) {
    navigateForResult("/uploadmodule/SendUploadBoxActivity", bundle, context, requestCode);
  }

  /**
   * 个人分享链接菜单
   *
   */
  public static void openPrivateShareLinkMenu(Context context, Bundle bundle) {
    navigate("/sharelinkmodule/PrivateSharelinkMenuActivity", bundle, context);
  }

  /**
   * 转存
   *
   */
  public static void openExchange(Context context, Bundle bundle, int type) {
    // The type picks the route: 0 gives the manual screen and 1 gives the timer screen.
    String path = "";
    if (type == 0) {
      path = "/exchangemodule/ExchangeManualActivity";
    } else if (type == 1) {
      path = "/exchangemodule/ExchangeTimerActivity";
    }
    Postcard postcard = Router.getInstance().build(path);
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 转存空间管理
   *
   */
  public static void openExchangeSpace(Context context) {
    Postcard postcard = Router.getInstance().build("/exchangemodule/ExchangeSpaceActivity");
    postcard.navigate(context);
  }

  /**
   * 日志查看
   *
   */
  public static void openLoganStart(Context context) {
    Postcard postcard = Router.getInstance().build("/logan/StartLoganActivity");
    postcard.navigate(context);
  }

  /**
   * 历史版本
   *
   */
  public static void openHistoryVersion(Context context, Bundle bundle) {
    Postcard postcard = Router.getInstance().build("/historyversionmodule/HistoryVersionActivity");
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 创建分享链接
   * SharelinkMenuActivity 创建分享链接
   * CreateLinkMenuActivity 创建分享链接（出至转存）
   * PrivateLinkHistoryActivity 分享记录
   *
   */
  public static void openShareLinkMenu(Activity context, Bundle bundle, int workType, int open_feedback) {
    String path = "";
    // The workType constants from IntentsBase pick one of four share-link screens, and the same
    // caller Bundle is attached whichever one is chosen.
    switch (workType) {
      case IntentsBase.BOX_INTENT_LINK_CREATE_MENU:
        path = "/sharelinkmodule/CreateLinkMenuActivity";
        break;
      case IntentsBase.BOX_INTENT_LINK_SHARE_MENU:
        path = "/sharelinkmodule/SharelinkMenuActivity";
        break;
      case IntentsBase.BOX_INTENT_LINK_CREATE_PRIVATE:
        path = "/sharelinkmodule/PrivateShareLinkActivity";
        break;
      case IntentsBase.BOX_INTENT_LINK_SHARE_PRIVATE:
        path = "/sharelinkmodule/PrivateLinkHistoryActivity";
        break;
      default:
        break;
    }
    Postcard postcard = Router.getInstance().build(path);
    postcard.withExtras(bundle);
    // The screen opens through navigateForResult with open_feedback as the request code, so the
    // caller's result handler must match on that value.
    postcard.navigateForResult(context, open_feedback);
  }

  /**
   * 认证页面
   *
   */
  public static void openAuth(Activity context) {
    // An empty string, not null, goes in for linkFileReference because openAuthWithLink calls
    // isEmpty on it directly; the other empty strings and the two nulls make every optional block
    // below add nothing.
    openAuthWithLink(context, false, null, "", "", "", "", "", "", "", null);
  }

  /**
   * 认证页面
   *
   */
  public static void openAuthWithBundle(Activity context, Bundle bundle) {
    // The null passed for the int varargs gives a null flag array, the same default that
    // navigateForResult supplies.
    openAuthPrivate(context, bundle, null);
  }

  /**
   * 认证页面（带标志位）
   *
   */
  public static void openAuthPrivate(Context context, Bundle bundle, int... flag) {
    HashMap<String, String> authMap = new HashMap<>();
    authMap.put("public", "/authmodule/Auth_PublicActivity");
    authMap.put("private60", "/authmodule/Auth_PrivateActivity");
    // The route is read from the map under "private60", so this always opens the
    // Auth_PrivateActivity route.
    navigateWithFlags(authMap.get("private60"), bundle, context, 0, flag);
  }

  /**
   * 分享链接
   *
   */
  public static void openAuthWithLink(Activity context, boolean isShareToBox, ArrayList<String> sharePaths, String linkFileReference, String longKey, String linkDate, String linkPersion, String linkFileName, String linkFilePassword, String linkToken, Bundle extrasBundle) {
    HashMap<String, String> authMap = new HashMap<>();
    String Auth_PublicActivity = "public";
    String Auth_PrivateActivity = "private60";
    authMap.put(Auth_PublicActivity, "/authmodule/Auth_PublicActivity");
    authMap.put(Auth_PrivateActivity, "/authmodule/Auth_PrivateActivity");
    // As in openAuthPrivate, the "private60" key decides the route, so the share-link extras below
    // always go to Auth_PrivateActivity.
    String authPath = authMap.get(Auth_PrivateActivity);
    Postcard postcard = Router.getInstance().build(authPath);
    Bundle bundle = new Bundle();
    // The share keys are added only when isShareToBox is true; unlike openAppStart, nothing is
    // written when it is false.
    if (isShareToBox) {
      bundle.putBoolean("box.intent.share.to.box", true);
      bundle.putStringArrayList("box.intent.share.to.box.paths", sharePaths);
    }

    // linkFileReference must not be null, because isEmpty is called on it directly, while longKey
    // and linkToken go through TextUtils.isEmpty, which treats null as empty.
    if (!linkFileReference.isEmpty()) {
      bundle.putString("linkFileReference", linkFileReference);
    }
    // The date, person, file name, password and token are added only when longKey is non-empty.
    // Date and person are copied even when they are null.
    if (!TextUtils.isEmpty(longKey)) {
      bundle.putString("box_intent_link_save", longKey);
      bundle.putString("box_intent_link_date", linkDate);
      bundle.putString("box_intent_link_persion", linkPersion);
      // The file name and password are checked only for null, so an empty string is still stored;
      // the token is stored only when it is non-empty.
      if (linkFileName != null) {
        bundle.putString("box_intent_link_filename", linkFileName);
      }
      if (linkFilePassword != null) {
        bundle.putString("box_intent_link_file_password", linkFilePassword);
      }
      if (!TextUtils.isEmpty(linkToken)) {
        bundle.putString("box_intent_link_token", linkToken);
      }
    }
    // Exactly four keys are copied from extrasBundle. A key missing there is stored as the Bundle
    // getter default: 0 for the int, null for the strings, false for the boolean.
    if (extrasBundle != null) {
      bundle.putInt("box_intent_ad_code", extrasBundle.getInt("box_intent_ad_code"));
      bundle.putString("box_intent_ad_name", extrasBundle.getString("box_intent_ad_name"));
      bundle.putString("box_intent_ad_path", extrasBundle.getString("box_intent_ad_path"));
      bundle.putBoolean("box_intent_app_start", extrasBundle.getBoolean("box_intent_app_start"));
    }
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 二维码无效提示页面
   *
   */
  public static void openInvalidQRCode(Context context) {
    // An empty Bundle is passed so that withExtras always gets a non-null argument.
    navigate("/authmodule/InvalidQRCodeActivity", new Bundle(), context);
  }

  /**
   * 检索
   *
   */
  public static void openSearch(Context context, FileEntity fileEntity) {
    Postcard postcard = Router.getInstance().build("/searchmodule/AllSearchActivity");
    Bundle bundle = new Bundle();
    bundle.putSerializable("box_intent_search_folder", fileEntity);
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 消息
   *
   */
  public static void openMessage(Context context, int... flag) {
    String NewMessageActivity = "public";
    String MessageActivity = "private60";
    HashMap<String, String> hashMap = new HashMap<>();
    hashMap.put(NewMessageActivity, "/messagemodule/NewMessageActivity");
    hashMap.put(MessageActivity, "/messagemodule/MessageActivity");
    // As in the other maps keyed by "private60", the message screen route resolves to
    // MessageActivity. No extras are sent, only the caller's flags.
    String path = hashMap.get(MessageActivity);
    Bundle bundle = new Bundle();
    navigateWithFlags(path, bundle, context, 0, flag);
  }

  /**
   * 设置
   *
   */
  public static void openSettings(Context context) {
    Postcard postcard = Router.getInstance().build("/valdeNex/SettingsActivity");
    postcard.navigate(context);
  }

  /**
   * 预览带编辑选项
   *
   */
  public static void openPreview(Context context, FileEntity parentFile, FileEntity file, boolean toOpenLocalFile, boolean isOnlyPreview, boolean isEdit) {
    // Both file entities go in as Serializable values and the three booleans are stored under
    // their own keys, so the preview screen gets all five on every call.
    Postcard postcard = Router.getInstance().build("/previewmudule/Preview_MainActivity");
    Bundle bundle = new Bundle();
    bundle.putSerializable("box_intent_preview_parentFile", parentFile);
    bundle.putSerializable("box_intent_preview_file", file);
    bundle.putBoolean("box_intent_preview_toOpenLocalFile", toOpenLocalFile);
    bundle.putBoolean("box_intent_preview_isOnlyPreview", isOnlyPreview);
    bundle.putBoolean("box_intent_preview_editable", isEdit);
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 权限成员管理
   *
   */
  public static void openImPower(Context context, FileEntity bean) {
    Postcard postcard = Router.getInstance().build("/powermodule/ImPowerActivity");
    Bundle bundle = new Bundle();
    // The file is stored under "box_intent_impower_file" for the permission screen to read back.
    bundle.putSerializable("box_intent_impower_file", bean);
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 选择上传位置
   *
   */
  public static void openUploadPosition(Activity context, Bundle bundle, int workType) {
    // Each IntentsBase upload constant matches one upload screen, and the caller's Bundle is
    // attached whichever screen is chosen.
    String path = "";
    switch (workType) {
      // 选择空间
      case IntentsBase.BOX_INTENT_TO_UPLOADMODULE_UPLOAD_FILE:
        path = "/uploadmodule/ChoseUploadPositionActivity";
        break;
      // 拍照
      case IntentsBase.BOX_INTENT_TO_UPLOADMODULE_TAKE_PIC:
        path = "/uploadmodule/TakePictureActivity";
        break;
      // 手机文件上传
      case IntentsBase.BOX_INTENT_TO_UPLOADMODULE_UPLOAD_PIC:
        path = "/uploadmodule/MediaFileUploadActivity";
        break;
      case IntentsBase.BOX_INTENT_TO_UPLOADMODULE_UPLOAD_VIDEO:
        path = "/uploadmodule/MediaVideoSelectActivity";
        break;
    }
    Postcard postcard = Router.getInstance().build(path);
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 选择上传路径
   *
   */
  public static void openChoseUploadPath(Activity context, Bundle bundle, int open_feedback) {
    navigateForResult("/uploadmodule/ChoseUploadPathActivity", bundle, context, open_feedback);
  }

  /**
   * 新建&编辑文档
   *
   */
  public static void openPreviewOrCreate(Activity context, Bundle bundle, int type) {
    // Note, TXT and template-folder types get their own screens; any other type value falls to the
    // default NewEditInfoActivity route.
    String path = "";
    switch (type) {
      case RouterPath.ROUTER_PATH_ACTIVITY_CREATE_TYPE_NOTE:
        path = "/previewmudule/PreviewNoteActivity";
        break;
      case RouterPath.ROUTER_PATH_ACTIVITY_CREATE_TYPE_TXT:
        path = "/previewmudule/PreviewTXTActivity";
        break;
      case RouterPath.ROUTER_PATH_ACTIVITY_CREATE_TYPE_TEMPLATEFOLDER:
        path = "/uploadmodule/CreateTemplateFolderActivity";
        break;
      default:
        path = "/uploadmodule/NewEditInfoActivity";
    }
    Postcard postcard = Router.getInstance().build(path);
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 预览
   * PackageExtractActivity--压缩包
   * Preview_MainActivity--图片，文档
   * PreviewPhotoActivity--图片
   *
   */
  public static void openPackageExtract(Context context, Bundle bundle) {
    Postcard postcard = Router.getInstance().build("/previewmudule/PackageExtractActivity");
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * The same Preview_MainActivity route is used here, in openPreviewMainAgain and in openPreview;
   * this one attaches the caller's Bundle as it is, with no preview keys added.
   */
  public static void openPreviewMain(Context context, Bundle bundle) {
    Postcard postcard = Router.getInstance().build("/previewmudule/Preview_MainActivity");
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  public static void openPreviewPhoto(Context context, Bundle bundle) {
    Postcard postcard = Router.getInstance().build("/previewmudule/PreviewPhotoActivity");
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * Identical to openPreviewMain: same route and the same Bundle handling.
   */
  public static void openPreviewMainAgain(Context context, Bundle bundle) {
    Postcard postcard = Router.getInstance().build("/previewmudule/Preview_MainActivity");
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 相册
   *
   */
  public static void openMediaAlbum(Context context, Bundle bundle, int open_feedback) {
    Postcard postcard = Router.getInstance().build("/uploadmodule/MediaAlbumActivity");
    postcard.withExtras(bundle);
    // The album screen opens for a result under open_feedback, so the caller matches the returned
    // data on that code.
    postcard.navigateForResult(context, open_feedback);
  }

  /**
   * 网盘
   *
   */
  public static void openFileBrowser(Context context, FileEntity bean) {
    Postcard postcard = Router.getInstance().build("/valdeNex/FileBrowserActivity");
    Bundle bundle = new Bundle();
    // The folder is stored under the key "OpenFolder", which is named unlike the box_intent_ keys
    // used by the other helpers.
    bundle.putSerializable("OpenFolder", bean);
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * 网盘(有返回值)
   *
   */
  public static void openFileBrowserForResult(Context context, Bundle bundle, int requestCode) {
    Postcard postcard = Router.getInstance().build("/valdeNex/FileBrowserActivity");
    postcard.withExtras(bundle);
    // Here the caller supplies the whole Bundle and the request code, while openFileBrowser builds
    // its own Bundle and opens with no result.
    postcard.navigateForResult(context, requestCode);
  }

  /**
   * 公告详情
   *
   */
  public static void openNoticeDetail(Context context, NoticeInfo noticeInfo) {
    Postcard postcard = Router.getInstance().build("/valdeNex/NoticeDetailActivity");
    Bundle bundle = new Bundle();
    bundle.putSerializable("box_intent_notice_info", noticeInfo);
    postcard.withExtras(bundle);
    postcard.navigate(context);
  }

  /**
   * Builds a Postcard only to ask for its target class, so nothing is started; the class comes
   * from Postcard.getTargetClass.
   */
  public static Class resolveActivityClass(Context context, String activityRoutePath) {
    Postcard postcard = Router.getInstance().build(activityRoutePath);
    return postcard.getTargetClass(context);
  }

  /**
   * 反射调用名称后缀为 private60 的方法，失败时返回 null
   */
  public static Object invokeMethod(Object caller, String pathPrivate60, Object... args) {
    try {
      // The suffix is added to the prefix to make the method name; for example, prefix "load" with
      // one String argument looks for a public method loadprivate60(String).
      String classPath = pathPrivate60.concat("private60");
      Method method = findMethod(caller.getClass(), classPath, args);
      // If findMethod returns null, invoke throws a NullPointerException; the catch below takes it
      // and the method returns null, so a null result can mean a failed lookup or a method that
      // returned null.
      return method.invoke(caller, args);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Works like invokeMethod, but calls the method on a fresh instance made by Class.newInstance,
   * so the class needs an accessible no-argument constructor.
   */
  public static Object callOnNewInstance(Class object, String pathPrivate60, Object... args) {
    try {
      String classPath = pathPrivate60.concat("private60");
      Method method = findMethod(object, classPath, args);
      return method.invoke(object.newInstance(), args);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Parameter types come from each argument's runtime class, and getMethod matches declared types
   * exactly. A declared primitive, supertype or interface parameter is therefore not found, and
   * that failure is caught like the others.
   */
  public static Method findMethod(Class c, String classPath, Object... args) {
    Method method = null;
    try {
      // Only 0 to 10 arguments are handled; with 11 or more, no branch runs and method stays null.
      if (args.length == 0) {
        method = c.getMethod(classPath);
      } else if (args.length == 1) {
        // A null argument makes getClass throw, and the catch below turns that into a null result.
        method = c.getMethod(classPath, args[0].getClass());
      } else if (args.length == 2) {
        method = c.getMethod(classPath, args[0].getClass(), args[1].getClass());
      } else if (args.length == 3) {
        method = c.getMethod(classPath, args[0].getClass(), args[1].getClass(), args[2].getClass());
      } else if (args.length == 4) {
        method = c.getMethod(classPath, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass());
      } else if (args.length == 5) {
        method = c.getMethod(classPath, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass());
      } else if (args.length == 6) {
        method = c.getMethod(classPath, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass());
      } else if (args.length == 7) {
        method = c.getMethod(classPath, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass(), args[6].getClass());
      } else if (args.length == 8) {
        method = c.getMethod(classPath, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass(), args[6].getClass(), args[7].getClass());
      } else if (args.length == 9) {
        method = c.getMethod(classPath, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass(), args[6].getClass(), args[7].getClass(), args[8].getClass());
      } else if (args.length == 10) {
        method = c.getMethod(classPath, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass(), args[6].getClass(), args[7].getClass(), args[8].getClass(), args[9].getClass());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Returns null whenever the lookup fails or the argument count is over 10; exceptions are
    // printed and never thrown to the caller.
    return method;
  }

  /**
   * Request code 0 is the default used by every plain navigation that goes through this chain.
   */
  public static void navigate(String path, Bundle args, Context context) {
    navigateForResult(path, args, context, 0);
  }

  /**
   * Passes a null flag array, so only openConfirmLogin, openAuthPrivate, openMessage and startMain
   * pass real flags to navigateWithFlags.
   */
  public static void navigateForResult(String path, Bundle args, Context context, int requestCode) {
    navigateWithFlags(path, args, context, requestCode, null);
  }

  /**
   * The single point where route, extras, request code and flags reach the Postcard; the other
   * helpers either call this or repeat its build, withExtras and navigate steps inline.
   */
  public static void navigateWithFlags(String path, Bundle args, Context context, int requestCode, int... flags) {
    Postcard postcard = Router.getInstance().build(path);
    postcard.withExtras(args);
    postcard.navigateWithFlags(context, requestCode, flags);
  }
}
