/*
 * Builds and shows the app's dialogs: confirmations on DiskCustomDialog, a free-text input on
 * BasicDialog, and plain Dialogs for a kick-offline notice and a service notice. The showDialog
 * overloads fill in defaults and funnel into the nine-argument version, which wires the positive
 * button and an optional negative button to a DialogOkListener. Every method shows its dialog
 * before returning, and deFineDialog also returns its builder. Listeners are called with no null
 * check except in the input dialog. Two methods cast the Context to Activity, so they need an
 * Activity.
 */
package com.zalsatec.baselibrary.util.tools;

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
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.wiget.DiskCustomDialog;
import com.zalsatec.baselibrary.dialog.BasicDialog;

/**
 * 弹窗工厂
 */
public class DialogTools {

    /**
     * Fraction of the display width used by the add-service dialog; on a 1080 px wide display it
     * gives 864 px.
     */
    private final static double DIALOG_WIDTH_DEFAULT_SCALE = 0.8;

    /**
     * Uses OK and Cancel labels and the default button color, and delegates through the
     * int-message overload.
     */
    public static void showDialog(Context context, int title, int message, final DialogOkListener listener) {
        showDialog(context, true, R.string.ok, R.string.cancel, title, message, R.color.bottom_button_text_nor, listener);
    }

    /**
     * Despite its name, messageId is the positive-button label; cancel is always the negative
     * label.
     */
    public static void showDialog(Context context, int title, int messageId, int message, final DialogOkListener listener) {
        showDialog(context, true, messageId, R.string.cancel, title, message, R.color.bottom_button_text_nor, listener);
    }

    /**
     * Same as the previous overload, but the caller chooses the positive-button color.
     */
    public static void showDialog(Context context, int title, int messageId, int message, int buttonColor, final DialogOkListener listener) {
        showDialog(context, true, messageId, R.string.cancel, title, message, buttonColor, listener);
    }

    public static void showDialog(Context context, boolean isTitleShow, int messageId, int cancelId, int title, int message, int buttonColor, final DialogOkListener listener) {
        // Resolves the message string resource here, so the rest of the chain only handles text.
        String msg = context.getResources().getString(message);
        showDialog(context, isTitleShow, messageId, cancelId, title, msg, buttonColor, listener);
    }

    public static void showDialog(Context context, boolean isTitleShow, int messageId, int cancelId, int title, String msg, int buttonColor, final DialogOkListener listener) {
        // Passes true for show, so this path always adds a negative button.
        showDialog(context, isTitleShow, messageId, cancelId, title, msg, buttonColor, true, listener);
    }
    /**
     * 警告Dialog
     *
     * @param context     context
     * @param isTitleShow isTitleShow
     * @param title       title
     * @param msg         msg
     */
    public static void showDialog(Context context, boolean isTitleShow, int messageId, int cancelId, int title, String msg, int buttonColor, boolean show, final DialogOkListener listener) {
        // The title is set only when isTitleShow is true, so title may be any value otherwise.
        DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(context);
        builder.setTitleShow(isTitleShow);
        if (isTitleShow) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setPositiveButtonColor(buttonColor);
        builder.setPositiveButton(messageId, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogOkResult();
            }
        });
        // When show is false, the dialog has only the positive button and never calls
        // onDialogCancelResult.
        if (show) {
            builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    listener.onDialogCancelResult();
                }
            });
        }
        builder.create().show();
    }

    public static void showDialog(Context context, int messageId, String msg, final DialogOkListener listener) {
        // Uses a fixed info title and the check_back_wait button color; the message is already
        // text.
        showDialog(context, true, messageId, R.string.cancel, R.string.info, msg, R.color.check_back_wait, listener);
    }

    /**
     * 踢人下线的dialog
     *
     * @param context  context
     * @param noticeId noticeId
     * @param listener listener
     */
    public static void showKickOfflineDialog(final Context context, final String noticeId, final KickOfflineListener listener) {

        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Uses resDialogStyle, and the layout is added with MATCH_PARENT params; the window is
        // resized just below.
        final Dialog dialog = new Dialog(context, R.style.resDialogStyle);
        View parent = flater.inflate(R.layout.layout_view_kick_offline, null);
        dialog.addContentView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Takes 90% of the display width, e.g. 972 px on a 1080 px display, with the height
        // wrapping the content.
        p.width = (int) (display.getWidth() * 0.9);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        TextView tvClose = (TextView) parent.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The listener is notified only after dismiss() has been called.
                listener.onClose();
            }
        });
        TextView tvNotice = (TextView) parent.findViewById(R.id.tv_offline_notice_info);
        // noticeId is shown directly as text, not looked up as a resource.
        tvNotice.setText(noticeId);
        // Back presses and outside touches don't close it, so tv_close is the only way out.
        dialog.setCancelable(false);
        dialog.show();
        WindowManager.LayoutParams shownParams = dialog.getWindow().getAttributes();
        // After show(), the width is recomputed as the Activity's display width minus 95 dp in
        // pixels; the cast requires context to be an Activity.
        shownParams.width = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dip2px(((Activity) context), 95);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * 自定义输入对话框
     *
     * @param context           context
     * @param titleId           titleId
     * @param editResultListener editResultListener
     */
    public static void showEditTextDialog(final Context context, final int titleId, final EditResultListener editResultListener) {
        // Inflates the create-folder layout and reuses its folder_name field as the input, with
        // titleId as both the hint and the dialog title.
        View contation = View.inflate(context, R.layout.disk_create_folder_dialog, null);
        final EditText et = (EditText) contation.findViewById(R.id.folder_name);
        et.setText("");
        et.setHint(titleId);
        et.setSelectAllOnFocus(true);

        BasicDialog.Builder builder = new BasicDialog.Builder(context);
        builder.setTitle(titleId).setContentView(contation);
        BasicDialog dialog = builder
            .setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The input is trimmed, so whitespace-only text counts as empty.
                    final String editText = et.getText().toString().trim();
                    if (!TextUtils.isEmpty(editText)) {
                        if (editResultListener != null) {
                            editResultListener.editResult(editText);
                        }
                        // Dismisses only on non-empty input; on empty input the dialog stays open
                        // and a toast shows the titleId string.
                        dialog.dismiss();
                    } else {
                        ContextBase.getInstance().showToastShort(titleId);
                    }
                }
            }).create();
        // Asks for the soft keyboard to be shown whenever this dialog window gets focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Requires an Activity context; otherwise the cast throws ClassCastException.
        dialog.setOwnerActivity((Activity) context);
        dialog.show();

    }

    /**
     * 自定义dialog
     *
     * @param context        context
     * @param isTitleShow    isTitleShow
     * @param posButton      posButton
     * @param isNegShow      isNegShow
     * @param negButton      negButton
     * @param titleString    titleString
     * @param viewId         viewId
     * @param group          defineViewGroup 自定义view回调
     * @param dialogListener dialogListener
     */
    public static DiskCustomDialog.Builder deFineDialog(Context context, boolean isTitleShow, int posButton, boolean isNegShow, int negButton, int titleString, int viewId, int buttonColor,
        DeFineViewGroup group, final DialogOkListener dialogListener) {
        View view = View.inflate(context, viewId, null);
        // initView gets the inflated view before the builder exists, so the caller can find and
        // bind its child views there.
        group.initView(view);
        DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(context);
        builder.setTitleShow(isTitleShow);
        if (isTitleShow) {
            builder.setTitle(titleString);
        }

        builder.setContentView(view);
        builder.setPositiveButtonColor(buttonColor);
        builder.setPositiveButton(posButton, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogListener.onDialogOkResult();
            }
        });
        if (isNegShow) {
            builder.setNegativeButton(negButton, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogListener.onDialogCancelResult();
                }
            });
        }
        builder.create().show();
        // Returned after show(), so callers get the builder of a dialog that is already on screen.
        return builder;
    }

    /**
     * Same as the previous deFineDialog, but it also applies cancelable to the created dialog.
     */
    public static DiskCustomDialog.Builder deFineDialog(Context context, boolean isTitleShow, int posButton, boolean isNegShow, int negButton, int titleString, int viewId, int buttonColor, boolean cancelable,
        DeFineViewGroup group, final DialogOkListener dialogListener) {
        View view = View.inflate(context, viewId, null);
        group.initView(view);
        DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(context);
        builder.setTitleShow(isTitleShow);
        if (isTitleShow) {
            builder.setTitle(titleString);
        }

        builder.setContentView(view);
        builder.setPositiveButtonColor(buttonColor);
        builder.setPositiveButton(posButton, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogListener.onDialogOkResult();
            }
        });
        if (isNegShow) {
            builder.setNegativeButton(negButton, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogListener.onDialogCancelResult();
                }
            });
        }
        DiskCustomDialog dialog = builder.create();
        // Applied before show(); false keeps back presses and outside touches from closing the
        // dialog.
        dialog.setCancelable(cancelable);
        dialog.show();
        return builder;
    }
    /**
     * 服务提示对话框
     *
     * @param context          context
     * @param drawableResource drawableResource
     * @param title            title
     */
    public static void showAddServiceDialog(final Activity context, int drawableResource, String title, String msg) {
        LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.resDialogStyle);
        View parent = flater.inflate(R.layout.layout_view_add_service, null);
        dialog.addContentView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Uses DIALOG_WIDTH_DEFAULT_SCALE, and the height wraps the content.
        p.width = (int) (display.getWidth() * DIALOG_WIDTH_DEFAULT_SCALE);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(p);
        TextView ivClose = (TextView) parent.findViewById(R.id.iv_close);
        ImageView tvBackgroundIcon = (ImageView) parent.findViewById(R.id.tv_service_icon);
        TextView tvTitle = (TextView) parent.findViewById(R.id.tv_service_title);
        TextView tvMessage = (TextView) parent.findViewById(R.id.tv_service_msg);
        // The icon is set as the ImageView background, not as its image source.
        tvBackgroundIcon.setBackgroundResource(drawableResource);
        tvTitle.setText(title);
        tvMessage.setText(msg);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing also finishes the host Activity, so the dialog ends the screen it was
                // shown on.
                context.finish();
            }
        });

        // Not cancelable, so the close view is the only way to dismiss it and finish the Activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 只有确定按钮的dialog
     */
    public static void showDialogNoCancel(Context context, int positiveButton, int title, int message, int btColor, final DialogOkListener listener) {
        // The title is set without setTitleShow and no negative button is added, so only
        // onDialogOkResult can be triggered.
        DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButtonColor(btColor);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogOkResult();
            }
        });
        DiskCustomDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * dialog button 回调接口
     */
    public interface DialogOkListener {
        /**
         * Called from the positive button of every DiskCustomDialog built in this class.
         */
        void onDialogOkResult();

        /**
         * Called only from a negative button, which is added only when show or isNegShow is true.
         */
        void onDialogCancelResult();
    }

    /**
     * 踢人下线回调接口
     */
    public interface KickOfflineListener {
        /**
         * Called after the kick-offline dialog has been dismissed through its close view.
         */
        void onClose();
    }

    /**
     * edittext  dialog 回调接口
     */
    public interface EditResultListener {
        /**
         * Receives the trimmed, non-empty input text.
         */
        void editResult(String msg);
    }

    /**
     * 自定义dialog回调接口
     */
    public interface DeFineViewGroup {
        /**
         * Receives the freshly inflated custom view before the dialog builder is created.
         */
        void initView(View view);
    }

}
