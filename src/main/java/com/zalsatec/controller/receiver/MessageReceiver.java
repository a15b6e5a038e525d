/*
 * Handles push-service callbacks through XGPushBaseReceiver. It shows toasts for register,
 * unregister and set-tag results and turns pass-through text messages into broadcasts or local
 * notifications. onTextMessage parses the message JSON and drops it when push is off for
 * AppContext.userId or when its uid names another user. It then dispatches on "action"
 * (offline_notice, login, dynamic_code) and "type" (msg), and otherwise falls back to a
 * collaboration message that opens a folder. Each notification's tap fires a broadcast
 * PendingIntent with action "android.intent.action.receivepush", whose extras tell the receiver
 * which case produced it.
 */
package com.zalsatec.controller.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.NotificationUtil;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.model.PushMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
    /**
     * Tag used for every Log.d call in this receiver.
     */
    public static final String LogTag = "TPushReceiver";
    /**
     * The application singleton, captured at construction and used here only to read string
     * resources.
     */
    private AppContext mAppContext;

    public MessageReceiver() {
        mAppContext = AppContext.getInstance();
    }

    private void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    // 消息被显示
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
    }

    // 消息被点击
    @Override
    public void onNotifactionClickedResult(Context arg0, XGPushClickedResult message) {


    }

    // 反注册
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        // A null context returns early because the toast below needs it.
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = mAppContext.getResources().getString(R.string.unregister_success);
        } else {
            // The error code is appended directly after the localized text, so code 5 gives the
            // failure string followed by "5".
            text = mAppContext.getResources().getString(R.string.unregister_failed_code) + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    // 设置标签
    @Override
    public void onSetTagResult(Context context, int errorCode,
                               String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The tag name is wrapped in double quotes ahead of the localized result text.
            text = "\"" + tagName + "\"" + mAppContext.getResources().getString(R.string.set_success);
        } else {
            text = "\"" + tagName + "\"" + mAppContext.getResources().getString(R.string.set_failed_code) + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    // 删除标签
    @Override
    public void onDeleteTagResult(Context context, int errorCode,
                                  String tagName) {
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Push messages are ignored entirely when the current user has push turned off.
        if (!ParamsBase.getInstance().getIsReceivePush(AppContext.userId)) {
            return;
        }
        JSONObject jsonResultObject;
        String result = message.getContent();

        try {
            jsonResultObject = new JSONObject(result);
            String loginUid = jsonResultObject.optString("uid");
            // A message with no uid key is accepted for any user; only a uid that is present and
            // differs from AppContext.userId is dropped. The has check is needed because optString
            // reads a missing key as "", which would otherwise never match.
            if (jsonResultObject.has("uid")) {
                if (!loginUid.equals(AppContext.userId)) {
                    return;
                }
            }
        } catch (JSONException e) {
            // Content that is not valid JSON is logged and skipped.
            e.printStackTrace();
            return;
        }

        // Random values serve both as PendingIntent request codes and as notification ids.
        // Distinct request codes stop FLAG_UPDATE_CURRENT from overwriting another pending
        // notification's extras, and distinct ids stop new notifications from replacing earlier
        // ones.
        Random random = new Random();
        // One intent is shared by whichever branch runs, and each branch adds its own extras.
        Intent intent = new Intent("android.intent.action.receivepush");
        String action = jsonResultObject.optString("action");
        //下线推送，发送踢下线广播
        if (!StringUtils.isEmpty(action) && action.equals("offline_notice")) {
            String info = jsonResultObject.optString("info");
            Intent intent2 = new Intent("box_intent_kick_offline");
            intent2.putExtra("box_intent_kick_offline_info", info);
            AppContext.getInstance().sendBroadcast(intent2);

            return;
        }

        String type = jsonResultObject.optString("type");

        // A login push copies tfa_sid and challenge into the intent as the sid and challenge
        // extras for the confirmation handler.
        if (!StringUtils.isEmpty(action) && action.equals("login")) {  // 登录推送
            String sid = jsonResultObject.optString("tfa_sid");
            String challenge = jsonResultObject.optString("challenge");
            String login_agent = jsonResultObject.optString("login_agent");

            // The title puts the login_agent value, then a space, before the confirm-login text;
            // the notification body is that text alone.
            String title = login_agent + " " + AppContext.getInstance().getResources().getString(R.string.push_confirm_login);
            String text = AppContext.getInstance().getResources().getString(R.string.push_confirm_login);

            intent.putExtra("action", "login");
            intent.putExtra("sid", sid);
            intent.putExtra("challenge", challenge);
            // setPackage limits the broadcast to this app's own package.
            intent.setPackage(context.getPackageName());

            // FLAG_IMMUTABLE stops whoever fires this PendingIntent from changing the intent's
            // extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification notification = NotificationUtil.createNotification(context, title, title, text, pendingIntent);
            NotificationUtil.getNotificationManager().notify(random.nextInt(), notification);

            return;
        } else if (!StringUtils.isEmpty(action) && action.equals("dynamic_code")) {
            // The dynamic-code case adds only the action extra.
            intent.putExtra("action", "dynamic_code");
            String title = AppContext.getInstance().getResources().getString(R.string.dynamic_code_confirm_login);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            String dynamicCodeNotify = AppContext.getInstance().getResources().getString(R.string.dynamic_code_confirm);
            Notification notification = NotificationUtil.createNotification(context, dynamicCodeNotify, dynamicCodeNotify, title, pendingIntent);
            NotificationUtil.getNotificationManager().notify(random.nextInt(), notification);

            return;
        } else if (!StringUtils.isEmpty(type) && type.equals("msg")) {
            if (!ParamsBase.getInstance().getIsReceivePush(AppContext.userId)) {
                return;
            }
            // Message pushes show the app name as the heading and the push message's own title as
            // the body.
            intent.putExtra("type", "msg");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            String text = AppContext.getInstance().getResources().getString(lc.com.wup.R.string.app_name);
            Notification notification = NotificationUtil.createNotification(context, text, text, message.getTitle(), pendingIntent);
            NotificationUtil.getNotificationManager().notify(random.nextInt(), notification);
            return;
        }

        if (!ParamsBase.getInstance().getIsReceivePush(AppContext.userId)) {
            return;
        }
        // 协作的推送信息
        PushMessage pushMessage = new PushMessage().formString(result);
        FileEntity fileEntity = new FileEntity();
        fileEntity.neid = pushMessage.getNeid();
        fileEntity.path = pushMessage.getPath();
        fileEntity.pathType = pushMessage.getPathType();
        fileEntity.from = "" + pushMessage.getFromUid();
        fileEntity.prefix_neid = "" + pushMessage.getPrefixNeid();
        // The entity is always marked as a directory, so a tap is treated as opening a folder.
        fileEntity.isDir = true;
        // Below root, the push title is used as the folder name. At root "/", the name comes from
        // pathType: self and ent use the configured space names, and share_out and share_in use
        // menu strings. Any other pathType leaves the name unset.
        if (!fileEntity.path.equals("/")) {
            fileEntity.name = pushMessage.getTitle();
        } else {
            if (fileEntity.pathType.equals("self")) {
                fileEntity.name = ParamsBase.getInstance().getSelfSpaceName(context);
            } else if (fileEntity.pathType.equals("share_out")) {
                fileEntity.name = context.getString(com.valdenex.logan.R.string.menu_personalshare);
            } else if (fileEntity.pathType.equals("share_in")) {
                fileEntity.name = context.getString(com.valdenex.logan.R.string.menu_receivedshare);
            } else if (fileEntity.pathType.equals("ent")) {
                fileEntity.name = ParamsBase.getInstance().getCompanySpaceName(context);
            }
        }
        // FileEntity has to be Serializable or Parcelable for this putExtra overload to compile.
        intent.putExtra("OpenFolder", fileEntity);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = NotificationUtil.createNotification(context, pushMessage.getBody(), pushMessage.getTitle(), pushMessage.getBody(), pendingIntent);
        // The notification id is neid cast to int plus a random int, and the sum wraps on int
        // overflow.
        NotificationUtil.getNotificationManager().notify((int) fileEntity.neid + random.nextInt(), notification);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        // Both a null context and a null result are skipped, since the message text and the toast
        // need them.
        if (context == null || message == null) {
            return;
        }
        String msg = "";
        if (errorCode == 0) {
            // The result object is joined into the text through its toString.
            msg = message
                    + mAppContext.getResources().getString(R.string.register_success);
            message.getToken();
        } else {
            msg = message + mAppContext.getResources().getString(
                    R.string.register_failed_code) + errorCode;
        }
        Log.d(LogTag, msg);
        show(context, msg);
    }
}
