/*
 * Static navigation helpers that start screens through the router: most choose a route string, put
 * extras in a Bundle and start the screen on a Postcard from Router.getInstance() with navigate,
 * navigateForResult or navigateWithFlags. ENV_VARIABLE drives every environment choice. It selects
 * the "private60" entry from the public/private route maps in auth, toComment and toMessage. It is
 * also the suffix that methodRouter appends before getMethod resolves the method by reflection. No
 * state is kept between calls, and each navigation helper builds its own Postcard.
 */
package com.zalsatec.baselibrary.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalsatec.arouter_api.Postcard;
import com.zalsatec.arouter_api.Router;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.util.IntentsBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RouterController {
    public static final int EXCHANGE_TYPE_MANUAL = 0;
    public static final int EXCHANGE_TYPE_TIMER_CANCEL = 1;
    /**
     * Key into the route maps and suffix for methodRouter; with "private60", auth resolves to
     * /authmodule/Auth_PrivateActivity and a method name "foo" becomes "fooprivate60".
     */
    public static final String ENV_VARIABLE = "private60";

    /**
     * Opens the environment's auth screen, adding only the extras whose inputs are present.
     * linkFileReference must not be null because isEmpty is called on it directly, while savelink
     * and token may be null since TextUtils.isEmpty accepts null.
     */
    public static void auth(Activity context, boolean isShareToBox, ArrayList<String> paths, String linkFileReference, String savelink, String saveDay, String savePersion, String fileName, String filePassword, String token, Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        map.put("public", "/authmodule/Auth_PublicActivity");
        map.put("private60", "/authmodule/Auth_PrivateActivity");
        String path = map.get(ENV_VARIABLE);
        Postcard bm = Router.getInstance().build(path);
        Bundle extras = new Bundle();
        // Both share keys are added only when sharing; otherwise neither appears in the extras.
        if (isShareToBox) {
            extras.putBoolean("box.intent.share.to.box", true);
            extras.putStringArrayList("box.intent.share.to.box.paths", paths);
        }
        if (!linkFileReference.isEmpty()) {
            extras.putString("linkFileReference", linkFileReference);
        }
        // The whole link group hangs on savelink: with savelink "" the date, person, file name,
        // password and token are all dropped. Inside it, fileName and filePassword are skipped
        // only when null, even an empty string is stored, while token must be non-empty.
        if (!TextUtils.isEmpty(savelink)) {
            extras.putString("box_intent_link_save", savelink);
            extras.putString("box_intent_link_date", saveDay);
            extras.putString("box_intent_link_persion", savePersion);
            if (fileName != null) {
                extras.putString("box_intent_link_filename", fileName);
            }
            if (filePassword != null) {
                extras.putString("box_intent_link_file_password", filePassword);
            }
            if (!TextUtils.isEmpty(token))
                extras.putString("box_intent_link_token", token);
        }
        // Copies exactly four keys from the caller bundle, not the whole bundle; keys it lacks
        // arrive as the Bundle defaults 0, null and false.
        if (bundle != null) {
            extras.putInt("box_intent_ad_code", bundle.getInt("box_intent_ad_code"));
            extras.putString("box_intent_ad_name", bundle.getString("box_intent_ad_name"));
            extras.putString("box_intent_ad_path", bundle.getString("box_intent_ad_path"));
            extras.putBoolean("box_intent_app_start", bundle.getBoolean("box_intent_app_start"));
        }
        bm.withExtras(extras);
        bm.navigate(context);
    }

    /**
     * Passes empty strings rather than null, so the isEmpty call on linkFileReference cannot fail
     * and the savelink block is skipped; no share or bundle extras are added.
     */
    public static void auth(Activity context) {
        auth(context, false, null, "", "", "", "", "", "", "", null);
    }

    /**
     * Same auth route, but forwards the caller bundle unchanged through turnToActivity with
     * request code 0; with no trailing ints, requestId is an empty array.
     */
    public static void auth(Context context, Bundle bundle, int... requestId) {
        Map<String, String> map = new HashMap<>();
        map.put("public", "/authmodule/Auth_PublicActivity");
        map.put("private60", "/authmodule/Auth_PrivateActivity");
        String path = map.get(ENV_VARIABLE);
        turnToActivity(path, bundle, context, 0, requestId);
    }

    public static void auth(Activity context, Bundle bundle) {
        // The literal null binds to the int... parameter as the array itself, so requestId reaches
        // navigateWithFlags as null, not as an array holding null.
        auth(context, bundle, null);
    }

    /**
     * Only this helper targets PreviewPhotoActivity; toPreviewPhotos and both toPreview overloads
     * go to Preview_MainActivity.
     */
    public static void toPreviewPhoto(Context packageContext, Bundle bundle) {
        Postcard bm = Router.getInstance().build("/previewmudule/PreviewPhotoActivity");
        bm.withExtras(bundle);
        bm.navigate(packageContext);
    }

    public static void toPreviewPhotos(Context packageContext, Bundle bundle) {
        Postcard bm = Router.getInstance().build("/previewmudule/Preview_MainActivity");
        bm.withExtras(bundle);
        bm.navigate(packageContext);
    }

    public static void toPreview(Context packageContext, Bundle bundle) {
        Postcard bm = Router.getInstance().build("/previewmudule/Preview_MainActivity");
        bm.withExtras(bundle);
        bm.navigate(packageContext);
    }

    /**
     * Builds a new bundle from the parent and target entries plus three flags; isOnylPreview goes
     * under box_intent_preview_isOnlyPreview and isCanEdit under box_intent_preview_editable.
     */
    public static void toPreview(Context packageContext, FileEntity parentFile, FileEntity file, boolean toOpenLocalFile, boolean isOnylPreview, boolean isCanEdit) {
        Postcard bm = Router.getInstance().build("/previewmudule/Preview_MainActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_preview_parentFile", parentFile);
        bundle.putSerializable("box_intent_preview_file", file);
        bundle.putBoolean("box_intent_preview_toOpenLocalFile", toOpenLocalFile);
        bundle.putBoolean("box_intent_preview_isOnlyPreview", isOnylPreview);
        bundle.putBoolean("box_intent_preview_editable", isCanEdit);
        bm.withExtras(bundle);
        bm.navigate(packageContext);
    }

    /**
     * createType only picks the target screen. Navigation is started without a request code.
     */
    public static void toCreateFile(Activity packageContext, Bundle bundle, int createType) {
        String path;
        switch (createType) {
            case RouterPath.ROUTER_PATH_ACTIVITY_CREATE_TYPE_NOTE:
                path = "/previewmudule/PreviewNoteActivity";
                break;
            case RouterPath.ROUTER_PATH_ACTIVITY_CREATE_TYPE_TXT:
                path = "/previewmudule/PreviewTXTActivity";
                break;
            case RouterPath.ROUTER_PATH_ACTIVITY_CREATE_TYPE_TEMPLATEFOLDER:
                path = "/uploadmodule/CreateTemplateFolderActivity";
                break;
            // Any other createType, including unknown values, opens NewEditInfoActivity.
            default:
                path = "/uploadmodule/NewEditInfoActivity";
                break;
        }
        Postcard bm = Router.getInstance().build(path);
        bm.withExtras(bundle);
        bm.navigate(packageContext);
    }

    /**
     * requestCode is passed on as the request code of the navigation.
     */
    public static void toChosePath(Activity packageContext, Bundle bundle, int requestCode) {
        // Goes through the four-argument turnToActivity, so navigateWithFlags gets this
        // requestCode and a null requestId array.
        turnToActivity("/uploadmodule/ChoseUploadPathActivity", bundle, packageContext, requestCode);
    }

    /**
     * ENV_VARIABLE picks CommentPrivateActivity from the map; the file travels under
     * box_intent_comment_file.
     */
    public static void toComment(Context packageContext, FileEntity file) {
        Map<String, String> map = new HashMap<>();
        map.put("public", "/commentmodule/CommentActivity");
        map.put("private60", "/commentmodule/CommentPrivateActivity");
        String path = map.get(ENV_VARIABLE);
        Postcard bm = Router.getInstance().build(path);
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_comment_file", file);
        bm.withExtras(bundle);
        bm.navigate(packageContext);
    }

    public static void toSearch(Context packageContext, FileEntity dir) {
        Postcard bm = Router.getInstance().build("/searchmodule/AllSearchActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_search_folder", dir);
        bm.withExtras(bundle);
        bm.navigate(packageContext);
    }

    public static void toPower(Context packageContext, FileEntity file) {
        Postcard bm = Router.getInstance().build("/powermodule/ImPowerActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_impower_file", file);
        bm.withExtras(bundle);
        bm.navigate(packageContext);
    }

    /**
     * ENV_VARIABLE picks MessageActivity; an empty Bundle is always sent and the request code is
     * fixed at 0, so callers supply only request ids.
     */
    public static void toMessage(Context context, int... requestId) {
        Map<String, String> map = new HashMap<>();
        map.put("public", "/messagemodule/NewMessageActivity");
        map.put("private60", "/messagemodule/MessageActivity");
        String path = map.get(ENV_VARIABLE);
        turnToActivity(path, new Bundle(), context, 0, requestId);
    }

    /**
     * Shares the FileBrowserActivity route with toSelectPicFromBox, but builds its own bundle with
     * the entry under "OpenFolder" and starts it with plain navigate.
     */
    public static void toOpenFolder(Context context, FileEntity entity) {
        Postcard bm = Router.getInstance().build("/valdeNex/FileBrowserActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("OpenFolder", entity);
        bm.withExtras(bundle);
        bm.navigate(context);
    }

    /**
     * Forwards the caller's bundle as given and starts the album screen with navigateForResult
     * using requestCode.
     */
    public static void toSelectPicFromMediaAlbum(Context context, Bundle bundle, int requestCode) {
        Postcard bm = Router.getInstance().build("/uploadmodule/MediaAlbumActivity");
        bm.withExtras(bundle);
        bm.navigateForResult(context, requestCode);
    }

    /**
     * Same route as toOpenFolder, but forwards the caller's bundle as given and uses
     * navigateForResult with requestCode.
     */
    public static void toSelectPicFromBox(Context context, Bundle bundle, int requestCode) {
        Postcard bm = Router.getInstance().build("/valdeNex/FileBrowserActivity");
        bm.withExtras(bundle);
        bm.navigateForResult(context, requestCode);
    }

    public static void toNoticeDetail(Context context, NoticeInfo noticeInfo) {
        Postcard bm = Router.getInstance().build("/valdeNex/NoticeDetailActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_notice_info", noticeInfo);
        bm.withExtras(bundle);
        bm.navigate(context);
    }

    public static void toHistoryVersion(Context context, Bundle bundle) {
        Postcard bm = Router.getInstance().build("/historyversionmodule/HistoryVersionActivity");
        bm.withExtras(bundle);
        bm.navigate(context);
    }

    public static void toDocsEdit(Context context, Bundle bundle) {
        Postcard bm = Router.getInstance().build("/valdeNex/DocsEditActivity");
        bm.withExtras(bundle);
        bm.navigate(context);
    }

    /**
     * EXCHANGE_TYPE_MANUAL (0) opens ExchangeManualActivity and EXCHANGE_TYPE_TIMER_CANCEL (1)
     * opens ExchangeTimerActivity; the bundle is forwarded untouched.
     */
    public static void toExchange(Context context, Bundle bundle, int requestExchangeType) {
        String path;
        switch (requestExchangeType) {
            case EXCHANGE_TYPE_MANUAL:
                path = "/exchangemodule/ExchangeManualActivity";
                break;
            case EXCHANGE_TYPE_TIMER_CANCEL:
                path = "/exchangemodule/ExchangeTimerActivity";
                break;
            default:
                path = "";
                break;
        }
        Postcard bm = Router.getInstance().build(path);
        bm.withExtras(bundle);
        bm.navigate(context);
    }

    /**
     * This and the next two helpers navigate with no extras, since withExtras is never called.
     */
    public static void toSetting(Context context) {
        Postcard bm = Router.getInstance().build("/valdeNex/SettingsActivity");
        bm.navigate(context);
    }

    public static void toExchangeSpace(Context context) {
        Postcard bm = Router.getInstance().build("/exchangemodule/ExchangeSpaceActivity");
        bm.navigate(context);
    }

    public static void toLog(Context context) {
        Postcard bm = Router.getInstance().build("/logan/StartLoganActivity");
        bm.navigate(context);
    }

    /**
     * Binds to the two-argument toMain below, not the varargs one, because a fixed-arity match is
     * chosen first; navigation therefore uses plain navigate.
     */
    public static void toMain(Activity activity) {
        toMain(activity, new Bundle());
    }

    public static void toMain(Activity activity, Bundle bundle) {
        Postcard bm = Router.getInstance().build("/valdeNex/MainActivity");
        bm.withExtras(bundle);
        bm.navigate(activity);
    }

    /**
     * Chosen only when a third argument follows the bundle, since two-argument calls bind to the
     * overload above; it uses navigateWithFlags with request code 0.
     */
    public static void toMain(Activity activity, Bundle bundle, int... requestId) {
        Postcard bm = Router.getInstance().build("/valdeNex/MainActivity");
        bm.withExtras(bundle);
        bm.navigateWithFlags(activity, 0, requestId);
    }

    // Invokes the environment-specific variant (name + ENV_VARIABLE) of the method on the object
    public static Object methodRouter(Object object, String methodName, Object... args) {
        Method method;
        try {
            // Example: methodRouter(obj, "load", "x") asks getMethod for a public
            // loadprivate60(String) on obj's runtime class.
            String methodNameReplace = methodName.concat(ENV_VARIABLE);
            method = getMethod(object.getClass(), methodNameReplace, args);
            return method.invoke(object, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Invokes the environment-specific variant on a new instance of the class
    public static Object methodRouter(Class cls, String methodName, Object... args) {
        Method method;
        try {
            String methodNameReplace = methodName.concat(ENV_VARIABLE);
            method = getMethod(cls, methodNameReplace, args);
            // A new instance from cls.newInstance() is made on every call, so the class needs an
            // accessible no-argument constructor and instance state never carries over between
            // calls.
            return method.invoke(cls.newInstance(), args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Finds a public method, declared or inherited, whose parameter types equal the runtime
     * classes of args, for up to ten arguments. Matching is exact: args ("a", 5) ask for (String,
     * Integer), so a method declared (String, int) or (String, Object) is not found. A null
     * argument fails in getClass and a missing method throws NoSuchMethodException; both are
     * printed and return null. More than ten arguments skip every branch and also return null.
     */
    public static Method getMethod(Class cls, String methodName, Object... args) {
        Method method = null;
        try {
            if (args.length == 0) {
                method = cls.getMethod(methodName);
            } else if (args.length == 1) {
                method = cls.getMethod(methodName, args[0].getClass());
            } else if (args.length == 2) {
                method = cls.getMethod(methodName, args[0].getClass(), args[1].getClass());
            } else if (args.length == 3) {
                method = cls.getMethod(methodName, args[0].getClass(), args[1].getClass(), args[2].getClass());
            } else if (args.length == 4) {
                method = cls.getMethod(methodName, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass());
            } else if (args.length == 5) {
                method = cls.getMethod(methodName, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass());
            } else if (args.length == 6) {
                method = cls.getMethod(methodName, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass());
            } else if (args.length == 7) {
                method = cls.getMethod(methodName, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass(), args[6].getClass());
            } else if (args.length == 8) {
                method = cls.getMethod(methodName, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass(), args[6].getClass(), args[7].getClass());
            } else if (args.length == 9) {
                method = cls.getMethod(methodName, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass(), args[6].getClass(), args[7].getClass(), args[8].getClass());
            } else if (args.length == 10) {
                method = cls.getMethod(methodName, args[0].getClass(), args[1].getClass(), args[2].getClass(), args[3].getClass(), args[4].getClass(), args[5].getClass(), args[6].getClass(), args[7].getClass(), args[8].getClass(), args[9].getClass());
            }
            return method;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Resolves the route to its target class through Postcard.getTargetClass without navigating.
     */
    public static Class getPathClass(Context context, String path) {
        Postcard bm = Router.getInstance().build(path);
        return bm.getTargetClass(context);
    }

    /**
     * Unlike auth, always writes both share keys, so the flag is stored even when false and paths
     * is stored as passed.
     */
    public static void toAppStart(Activity activity, boolean isSharedToBox, ArrayList<String> paths) {
        Postcard bm = Router.getInstance().build("/valdeNex/AppStart");
        Bundle extras = new Bundle();
        extras.putBoolean("box.intent.share.to.box", isSharedToBox);
        extras.putStringArrayList("box.intent.share.to.box.paths", paths);
        bm.withExtras(extras);
        bm.navigate(activity);
    }

    /**
     * Maps four IntentsBase upload constants to their screens and uses plain navigate, with no
     * request code, unlike toShare.
     */
    public static void toUpload(Activity activity, Bundle bundle, int uploadType) {
        String path;
        switch (uploadType) {
            case IntentsBase.BOX_INTENT_TO_UPLOADMODULE_UPLOAD_FILE:
                path = "/uploadmodule/ChoseUploadPositionActivity";
                break;
            case IntentsBase.BOX_INTENT_TO_UPLOADMODULE_TAKE_PIC:
                path = "/uploadmodule/TakePictureActivity";
                break;
            case IntentsBase.BOX_INTENT_TO_UPLOADMODULE_UPLOAD_PIC:
                path = "/uploadmodule/MediaFileUploadActivity";
                break;
            case IntentsBase.BOX_INTENT_TO_UPLOADMODULE_UPLOAD_VIDEO:
                path = "/uploadmodule/MediaVideoSelectActivity";
                break;
            default:
                path = "";
                break;
        }
        Postcard bm = Router.getInstance().build(path);
        bm.withExtras(bundle);
        bm.navigate(activity);
    }

    /**
     * Picks one of four share-link screens by IntentsBase constant and, unlike toUpload, starts it
     * with navigateForResult and requestCode.
     */
    public static void toShare(Activity context, Bundle bundle, int shareLinkType, int requestCode) {
        String path;
        switch (shareLinkType) {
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
                path = "";
                break;
        }
        Postcard bm = Router.getInstance().build(path);
        bm.withExtras(bundle);
        bm.navigateForResult(context, requestCode);
    }

    public static void toApproveUpload(Context context, Bundle bundle) {
        Postcard bm = Router.getInstance().build("/valdeNex/ApproveUploadActivity");
        bm.withExtras(bundle);
        bm.navigate(context);
    }

    /**
     * Fixed route with request code 0; with no trailing ints, requestId is an empty array rather
     * than null.
     */
    public static void toConfirmLogin(Context context, Bundle bundle, int... requestId) {
        String path = "/authmodule/ConfirmLoginActivity";
        turnToActivity(path, bundle, context, 0, requestId);
    }

    /**
     * Sends an empty bundle through the three-argument turnToActivity, which ends with request
     * code 0 and a null requestId.
     */
    public static void toInvalidQRCode(Context context) {
        turnToActivity("/authmodule/InvalidQRCodeActivity", new Bundle(), context);
    }

    /**
     * Every turnToActivity overload ends here. requestId is null when reached through the shorter
     * overloads but an empty array when a varargs caller passes no ints, so navigateWithFlags sees
     * both forms.
     */
    public static void turnToActivity(String path, Bundle bundle, Context context, int requestCode, int... requestId) {
        Postcard bm = Router.getInstance().build(path);
        bm.withExtras(bundle);
        bm.navigateWithFlags(context, requestCode, requestId);
    }

    public static void turnToActivity(String path, Bundle bundle, Context context) {
        // Defaults requestCode to 0 and hands off to the four-argument form.
        turnToActivity(path, bundle, context, 0);
    }

    public static void turnToActivity(String path, Bundle bundle, Context context, int requestCode) {
        // The literal null binds to int... as the array itself, so requestId is null rather than a
        // one-element array.
        turnToActivity(path, bundle, context, requestCode, null);
    }

    /**
     * This and the next two helpers use fixed routes through the three-argument turnToActivity,
     * giving request code 0 and a null requestId.
     */
    public static void toPrivateShareLinkMenu(Context context, Bundle bundle) {
        String path = "/sharelinkmodule/PrivateSharelinkMenuActivity";
        turnToActivity(path, bundle, context);
    }

    public static void toApproveWaitForMe(Context context, Bundle bundle) {
        String path = "/valdeNex/ApproveWaitForMeActivity";
        turnToActivity(path, bundle, context);
    }

    public static void toApproveMineApplyFor(Context context, Bundle bundle) {
        String path = "/valdeNex/ApproveMineApplyForActivity";
        turnToActivity(path, bundle, context);
    }

    public static void toSendUploadBox(Context context, Bundle bundle) {
        // Defaults requestCode to 0.
        toSendUploadBox(context, bundle, 0);
    }

    public static void toSendUploadBox(Context context, Bundle bundle, int requestCode) {
        String path = "/uploadmodule/SendUploadBoxActivity";
        turnToActivity(path, bundle, context, requestCode);
    }

    /**
     * Forwards the bundle to PackageExtractActivity with plain navigate rather than
     * navigateWithFlags.
     */
    public static void toOpenZip(Context context, Bundle bundle) {
        Postcard bm = Router.getInstance().build("/previewmudule/PackageExtractActivity");
        bm.withExtras(bundle);
        bm.navigate(context);
    }
}
