package com.zalsatec.baselibrary.util.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.dialog.BasicDialog;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.util.CommonUtils;

/**
 * the wrapper of android's dialog
 */
public class DialogUtils {

  /**
   * show a OK/Cancel dialog
   *
   * @param context  dialog build by this context
   * @param title    dialog title
   * @param message  dialog message
   * @param callback interactive after click an button, see {@link ConfirmCallback}
   */
  public static void showOkCancelDialog(Context context, int title, int message, ConfirmCallback callback) {
    // The true flag reaches showConfigurableDialog as hasTitle, so the title is shown. The message
    // is a string resource that is resolved in showDialogByResId.
    showDialogByResId(context, true, R.string.ok, R.string.cancel, title, message, R.color.bottom_button_text_nor, callback);
  }

  /**
   * show a dialog just has an OK button
   *
   * @param context        dialog build by this context
   * @param buttonText     dialog button text
   * @param title          dialog title
   * @param message        dialog message
   * @param textColorResId button color
   * @param callback
   */
  public static void showInfoDialog(Context context, int buttonText, int title, int message, int textColorResId, final ConfirmCallback callback) {
    // This dialog has only a positive button, so onCancel is never called from here. The callback
    // must not be null, because the click calls it without a check.
    CommonDialog.Builder builder = new CommonDialog.Builder(context);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setPositiveTextColor(textColorResId);
    builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int whichButton) {
        callback.onConfirm();
      }
    });
    builder.create().show();
  }

  /**
   * show a dialog with a Ok/Cancel button
   *
   * @param context    dialog build by this context
   * @param title      dialog title
   * @param message    dialog message
   * @param okText     ok button text
   * @param callback
   */
  public static void showCancelableDialog(Context context, int title, int okText, int message, final ConfirmCallback callback) {
    showDialogByResId(context, true, okText, R.string.cancel, title, message, R.color.bottom_button_text_nor, callback);
  }

  /**
   * show a dialog with Ok/Cancel button
   *
   * @param context    dialog build by this context
   * @param title      dialog title
   * @param buttonText ok button text
   * @param message    dialog message
   * @param textColor  ok button text color
   * @param callback
   */
  public static void showDialogWithCancel(Context context, int title, int buttonText, int message, int textColor, final ConfirmCallback callback) {
    showDialogByResId(context, true, buttonText, R.string.cancel, title, message, textColor, callback);
  }

  /**
   * The flag named cancelable is forwarded as hasTitle. It only controls whether the title is
   * visible.
   */
  public static void showDialogByResId(Context context, boolean cancelable, int okText, int cancelText, int title, int message, int textColor, ConfirmCallback callback) {
    // The message id is resolved here. An unknown id throws Resources.NotFoundException before any
    // dialog is built.
    showDialogWithMessage(context, cancelable, okText, cancelText, title, context.getResources().getString(message), textColor, callback);
  }

  public static void showDialogWithMessage(Context context, boolean cancelable, int okText, int cancelText, int title, String message, int textColor, ConfirmCallback callback) {
    showConfigurableDialog(context, cancelable, okText, cancelText, title, message, textColor, true, callback);
  }

  /**
   * @param context           dialog build by this context
   * @param hasTitle          dialog need a title(true/false)
   * @param okText            text on positive button(resource id)
   * @param cancelText        text on negative button(resource id)
   * @param title             dialog title(resource id)
   * @param message           dialog content
   * @param textColor         positive button text color
   * @param hasNegativeButton show negative button only if true
   * @param callback
   */
  public static void showConfigurableDialog(Context context, boolean hasTitle, int okText, int cancelText, int title,
                                            String message, int textColor, boolean hasNegativeButton, final ConfirmCallback callback) {
    // The title id is ignored when hasTitle is false. The callback must not be null, because both
    // listeners call it without a check.
    CommonDialog.Builder builder = new CommonDialog.Builder(context);
    builder.setTitleVisible(hasTitle);
    if (hasTitle) {
      builder.setTitle(title);
    }
    builder.setMessage(message);
    builder.setPositiveTextColor(textColor);
    builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int whichButton) {
        callback.onConfirm();
      }
    });
    // The negative listener is attached only here, so onCancel can fire only when
    // hasNegativeButton is true.
    if (hasNegativeButton) {
      builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int whichButton) {
          callback.onCancel();
        }
      });
    }

    builder.create().show();
  }

  /**
   * show a dialog wit message and ok button
   *
   * @param context    dialog build by this context
   * @param okText     ok button text
   * @param message    dialog content
   * @param callback
   */
  public static void showTitledDialog(Context context, int okText, String message, ConfirmCallback callback) {
    // This shows the R.string.info title and a cancel button, with the positive text in
    // R.color.check_back_wait.
    showDialogWithMessage(context, true, okText, R.string.cancel, R.string.info, message, R.color.check_back_wait, callback);
  }

  /**
   * the implementation callback after click a button on a Dialog
   */
  public interface ConfirmCallback {
    /**
     * Implementers must supply both methods, even where a dialog has no negative button and never
     * calls onCancel.
     */
    void onConfirm();
    void onCancel();
  }

  /**
   * show a kick off line dialog.
   *
   * @param context
   * @param message
   */
  public static void showKickedOfflineDialog(Context context, String message, final AcknowledgeCallback callback) {
    // The context must be an Activity, because it is cast to one after show() and any other
    // Context throws ClassCastException.
    LayoutInflater mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final Dialog dialog = new Dialog(context, R.style.resDialogStyle);
    View view = mInflater.inflate(R.layout.layout_view_kick_offline, null);
    dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    // The width is 90% of the display, so a 1080px wide display gives 972px.
    params.width = (int) (defaultDisplay.getWidth() * 0.9);
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    dialog.getWindow().setAttributes(params);

    TextView close = (TextView) view.findViewById(R.id.tv_close);
    // The close button dismisses first and then notifies the callback. Because the dialog is not
    // cancelable, this is the only way to close it.
    close.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        dialog.dismiss();
        callback.onAcknowledged();
      }
    });

    TextView messageView = (TextView) view.findViewById(R.id.tv_offline_notice_info);
    messageView.setText(message);
    // Back and outside touches cannot dismiss the dialog, so the user must press close.
    dialog.setCancelable(false);
    dialog.show();
    WindowManager.LayoutParams shownParams = dialog.getWindow().getAttributes();
    //中间区域是屏幕的90%，如果Activity全屏，左右两边各有dp95的空间
    Activity activity = (Activity) context;
    Display activityDisplay = activity.getWindowManager().getDefaultDisplay();
    shownParams.width = activityDisplay.getWidth() - CommonUtils.dipToPx(activity, 95);
    dialog.getWindow().setAttributes(params);
  }

  /**
   * the implementation callback after click a ok button on AcknowledgeCallback
   */
  public interface AcknowledgeCallback {
    public void onAcknowledged();
  }

  /**
   * show a dialog to creating a folder, request input root folder name
   *
   * @param context   dialog build by this context
   * @param reason    dialog title
   * @param callTrick directly deliver new folder name callback
   */
  public static void showCreateFolderDialog(Context context, int reason, final TextCallback callTrick) {
    // The reason resource serves as the hint, the title and the toast shown for empty input.
    final View view = View.inflate(context, R.layout.disk_create_folder_dialog, null);
    final EditText editText = (EditText) view.findViewById(R.id.folder_name);
    editText.setText("");
    editText.setHint(reason);
    editText.setSelectAllOnFocus(true);

    BasicDialog.Builder builder = new BasicDialog.Builder(context);
    builder.setTitle(reason);
    builder.setContentView(view);
    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int whichButton) {
        dialog.dismiss();
      }
    });
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int whichButton) {
        // Surrounding whitespace is dropped, so input of only spaces counts as empty. For empty
        // input no dismiss call is made here, and the toast repeats the reason text. A null
        // callTrick still lets a valid name dismiss the dialog.
        String folderNameTrimed = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(folderNameTrimed)) {
          if (callTrick != null)
            callTrick.onTextConfirmed(folderNameTrimed);
          dialog.dismiss();
        } else {
          ContextBase.getInstance().showToastShort(reason);//文件夹名称不能为空
        }
      }
    });
    Dialog sure_dialog = builder.create();
    // The soft keyboard is requested as soon as the dialog appears, so the user can type the name
    // straight away.
    sure_dialog.getWindow().setSoftInputMode(
        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    // The context must be an Activity, or this cast throws ClassCastException.
    sure_dialog.setOwnerActivity((Activity) context);
    sure_dialog.show();
  }

  /**
   * show a dialog showing a custom view
   *
   * @param context
   * @param hasTitle       dialog need a title(true/false)
   * @param okText         ok button text (resource id)
   * @param hasCancelBtn   show cancel button only if true
   * @param cancelTxtId    cancel button text(resource id)
   * @param title          dialog title(resource id)
   * @param rId            custom view layout rid
   * @param okIdColor      ok button text color
   * @param callbackView   implementation of onViewReady()
   * @param callbackAction implementation of onConfirm and onCancel
   * @return
   */
  public static CommonDialog.Builder createCustomViewDialog(Context context, boolean hasTitle, int okText, boolean hasCancelBtn, int cancelTxtId, int title, int rId,
                                                            int okIdColor, ViewCallback callbackView, final ConfirmCallback callbackAction) {
    // The view is handed to onViewReady before the builder exists, so the caller can bind or
    // prefill fields before the dialog shows. Both callbacks must not be null.
    final View view = View.inflate(context, rId, null);
    callbackView.onViewReady(view);
    CommonDialog.Builder builder = new CommonDialog.Builder(context);
    builder.setTitleVisible(hasTitle);
    if (hasTitle) {
      builder.setTitle(title);
    }
    builder.setContentView(view);

    builder.setPositiveTextColor(okIdColor);
    builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        callbackAction.onConfirm();
      }
    });
    if (hasCancelBtn) {
      builder.setNegativeButton(cancelTxtId, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          callbackAction.onCancel();
        }
      });
    }
    // The dialog is shown before returning, and only the builder is returned to the caller.
    builder.create().show();
    return builder;
  }

  public interface TextCallback {
    public void onTextConfirmed(String text);
  }

  public interface ViewCallback {
    public void onViewReady(View v);
  }

  public static void showAddServiceDialog(Activity activity, int resId, String title, String msg) {

    LayoutInflater mInflater = (LayoutInflater) activity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final Dialog dialog = new Dialog(activity, R.style.resDialogStyle);
    View view = mInflater.inflate(R.layout.layout_view_add_service, null);
    dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    // The width is 80% of the display, so a 1080px wide display gives 864px.
    params.width = (int) (defaultDisplay.getWidth() * 0.8);
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

    dialog.getWindow().setAttributes(params);

    TextView close = (TextView) view.findViewById(R.id.iv_close);
    ImageView serviceIcon = (ImageView) view.findViewById(R.id.tv_service_icon);
    TextView tvHint = (TextView) view.findViewById(R.id.tv_service_title);
    TextView tvMsg = (TextView) view.findViewById(R.id.tv_service_msg);

    serviceIcon.setBackgroundResource(resId);
    tvHint.setText(title);
    tvMsg.setText(msg);

    // Closing also finishes the activity. Since the dialog is not cancelable, this button is the
    // only exit.
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
      }
    });
    dialog.setCancelable(false);
    dialog.show();

  }

  public static void showConfirmDialog(Context context, int okText, String message, ConfirmCallback callback) {
    showTitledDialog(context, okText, message, callback);
  }

  public static void showConfirmDialog(Context context, int title, int message, ConfirmCallback callback) {
    showOkCancelDialog(context, title, message, callback);
  }
}
