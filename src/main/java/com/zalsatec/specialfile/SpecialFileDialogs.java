/*
 * Builds the dialogs shown when files are locked ("独享") or being edited, and decides before a
 * delete whether the user may go ahead. checkBeforeDelete sends a SpecialFileTask with the
 * account, user and selected files, then reads the reply's "data" object. For one plain file with
 * one special entry it opens showLockDialog; in other cases it opens showOpenFilesConfirmDialog.
 * The delete decision reaches the caller only through DeleteCallback, either at once or after the
 * user presses OK. Every dialog inflates the same layout and hides either its lock-holder info
 * block or its "open special files" link.
 */
package com.zalsatec.specialfile;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.basemodel.SpecialFileInfo;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.SpecialFileTask;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialFileDialogs {

    /**
     * 确认回调
     */
    public interface ConfirmCallback {
        /**
         * Runs only from a dialog's positive button, and in showLockDialog and
         * showOpenFilesConfirmDialog only when recode is true.
         */
        void onConfirm();
    }

    public interface DeleteCallback {
        /**
         * checkBeforeDelete passes false when the request fails, when no special entries come
         * back, or when the entries are neither locked nor edited. It passes true only after the
         * user confirms a dialog. When a dialog offers no OK button, this method is never called.
         */
        void onResult(boolean canDelete);
    }

    /**
     * Shows the message with the "open special files" link and a single button. The link hands the
     * file list to the special-file screen and closes the dialog.
     */
    public static void showOpenFilesDialog(final Context context, final String title, final String message, final List<FileEntity> files) {
        View dialogLayout = View.inflate(context, R.layout.layout_special_move_rename_delete_dialog, null);
        TextView messageTv = dialogLayout.findViewById(R.id.tv_message);
        TextView openTv = dialogLayout.findViewById(R.id.tv_open_special);
        LinearLayout infoLl = dialogLayout.findViewById(R.id.ll_userinfo);
        messageTv.setText(message);
        // Hidden because this dialog has no lock holder to describe.
        infoLl.setVisibility(View.GONE);

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title);
        builder.setContentView(dialogLayout);
        // The listener has no body, so this button runs no code of its own.
        builder.setPositiveButton(R.string.dialog_known, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();

        // Set after show(); the listener captures the dialog so it can close it once the screen is
        // launched.
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The list goes into the Bundle as Serializable, so the cast succeeds only for a
                // List implementation that is Serializable, such as ArrayList. Any other kind
                // throws ClassCastException on click.
                bundle.putSerializable("special_openFiles", (Serializable) files);
                ActivityLauncher.openSpecialFile(context, bundle);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the lock holder from an org.json object with the keys teamPath, userName, userSlug and
     * userEmail, plus one button that only closes the dialog.
     */
    public static void showLockInfoDialog(final Context context, final String title, final String message, JSONObject jsonObject) {
        View dialogLayout = View.inflate(context, R.layout.layout_special_move_rename_delete_dialog, null);
        TextView messageTv = dialogLayout.findViewById(R.id.tv_message);
        TextView openTv = dialogLayout.findViewById(R.id.tv_open_special);
        LinearLayout infoLl = dialogLayout.findViewById(R.id.ll_userinfo);
        TextView userNameTv = dialogLayout.findViewById(R.id.user_name);
        TextView loginNameTv = dialogLayout.findViewById(R.id.login_name);
        TextView emailTv = dialogLayout.findViewById(R.id.user_email);
        TextView groupTv = dialogLayout.findViewById(R.id.user_group);
        messageTv.setText(message);
        openTv.setVisibility(View.GONE);
        infoLl.setVisibility(View.VISIBLE);

        // Group text from teamPath: no entries gives "-" and one entry gives that name. For more
        // entries text_user_group is formatted with the first name and the count, e.g.
        // ["Sales","East"] gives the "Sales" and 2 format.
        JSONArray teams = jsonObject.optJSONArray("teamPath");
        String group = "-";
        if (teams.length() == 1) {
            group = (String) teams.opt(0);
        } else if (teams.length() > 1) {
            group = context.getString(R.string.text_user_group, (String) teams.opt(0), teams.length());
        }

        // optString yields an empty string for a missing key, so absent fields show as blank
        // values inside the formatted labels.
        userNameTv.setText(context.getString(R.string.text_specialfile_username, jsonObject.optString("userName")));
        loginNameTv.setText(context.getString(R.string.text_specialfile_loginname, jsonObject.optString("userSlug")));
        emailTv.setText(context.getString(R.string.text_specialfile_email, jsonObject.optString("userEmail")));
        groupTv.setText(context.getString(R.string.text_specialfile_group, group));

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title);
        builder.setContentView(dialogLayout);
        builder.setPositiveButton(R.string.dialog_known, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same lock-holder view as showLockInfoDialog, but with OK and Cancel buttons. Only OK calls
     * callback.onConfirm().
     */
    public static void showLockInfoDialogWithConfirm(final Context context, final String title, final String message, JSONObject jsonObject, final ConfirmCallback callback) {
        View dialogLayout = View.inflate(context, R.layout.layout_special_move_rename_delete_dialog, null);
        TextView messageTv = dialogLayout.findViewById(R.id.tv_message);
        TextView openTv = dialogLayout.findViewById(R.id.tv_open_special);
        LinearLayout infoLl = dialogLayout.findViewById(R.id.ll_userinfo);
        TextView userNameTv = dialogLayout.findViewById(R.id.user_name);
        TextView loginNameTv = dialogLayout.findViewById(R.id.login_name);
        TextView emailTv = dialogLayout.findViewById(R.id.user_email);
        TextView groupTv = dialogLayout.findViewById(R.id.user_group);
        messageTv.setText(message);
        openTv.setVisibility(View.GONE);
        infoLl.setVisibility(View.VISIBLE);

        // Same group rule as showLockInfoDialog: no teams gives "-", one team gives its name, more
        // teams give the first name with the count.
        JSONArray teams = jsonObject.optJSONArray("teamPath");
        String group = "-";
        if (teams.length() == 1) {
            group = (String) teams.opt(0);
        } else if (teams.length() > 1) {
            group = context.getString(R.string.text_user_group, (String) teams.opt(0), teams.length());
        }

        userNameTv.setText(context.getString(R.string.text_specialfile_username, jsonObject.optString("userName")));
        loginNameTv.setText(context.getString(R.string.text_specialfile_loginname, jsonObject.optString("userSlug")));
        emailTv.setText(context.getString(R.string.text_specialfile_email, jsonObject.optString("userEmail")));
        groupTv.setText(context.getString(R.string.text_specialfile_group, group));

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title);
        builder.setContentView(dialogLayout);
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Combines the open-files link with OK and Cancel buttons. OK calls the callback; the link
     * opens the file list and closes the dialog without calling it.
     */
    public static void showOpenFilesDialogWithConfirm(final Context context, final String title, final String message, final List<FileEntity> files, final ConfirmCallback callback) {
        View dialogLayout = View.inflate(context, R.layout.layout_special_move_rename_delete_dialog, null);
        TextView messageTv = dialogLayout.findViewById(R.id.tv_message);
        TextView openTv = dialogLayout.findViewById(R.id.tv_open_special);
        LinearLayout infoLl = dialogLayout.findViewById(R.id.ll_userinfo);
        messageTv.setText(message);
        infoLl.setVisibility(View.GONE);

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title);
        builder.setContentView(dialogLayout);
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
            }
        });
        CommonDialog dialog = builder.create();
        dialog.show();

        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("special_openFiles", (Serializable) files);
                ActivityLauncher.openSpecialFile(context, bundle);
                dialog.dismiss();
            }
        });
    }

    /**
     * 删除前检查文件是否被独享或正在编辑，结果通过回调返回
     */
    public static void checkBeforeDelete(final Context context, final List<FileEntity> files, final DeleteCallback callback) {
        // The request uses the account and user ids held in ContextBase. Every decision below runs
        // inside the task's result listener, so this method returns before any result is known.
        RequestEngine.execute(new SpecialFileTask(ContextBase.accountId, ContextBase.userId, files, new SpecialFileTask.SpecialFileListener() {
            @Override
            public void onResult(int statusCode, JSONObject jsonObject) {
                // Only status 200 is parsed. Any other status reports false and may show the
                // server's message.
                if (statusCode == 200) {
                    JSONObject dataJson = jsonObject.optJSONObject("data");
                    // haveDocManage decides whether the user is offered a confirm button even when
                    // a file is locked.
                    boolean isAdmin = dataJson.optBoolean("haveDocManage");
                    List<SpecialFileInfo> specialFiles = SpecialFileInfo.getSpecialFile(dataJson);
                    // Any returned entry counts here, whether it is locked or only being edited.
                    boolean isLocked = specialFiles.size() > 0;
                    if (isLocked) {
                        // 如果是删除一个文件，被独享那就只提示独享，或者'被编辑'，其他就提示有被独享或被编辑字样
                        boolean isSingle = specialFiles.size() == 1;
                        boolean isOnlyOneFile = files.size() == 1;
                        // True only when exactly one item was selected and it is not a directory.
                        // Selecting one folder goes to the multi-file branch.
                        boolean isDeleteFile = isOnlyOneFile && !files.get(0).isDir;
                        // Detailed path, e.g. one file selected and one matching entry returned.
                        // Two entries for one file, or one entry for two files, take the summary
                        // branch.
                        if (isSingle && isDeleteFile) {
                            SpecialFileInfo specialFileInfo = specialFiles.get(0);
                            // 是否被独享，(被独享&&被编辑)显示独享，(被独享&&~被编辑)显示独享，(~被独享&&被编辑)显示被编辑
                            boolean isSpecialLocked = specialFileInfo.fileLock;
                            boolean beingEdited = specialFileInfo.beingEdited;
                            com.alibaba.fastjson.JSONObject lockInfo = null;
                            String msg = null;
                            boolean showLockInfo = false;
                            // A lock wins over editing, so an entry that is both locked and edited
                            // is shown as locked.
                            if (isSpecialLocked) {
                                // The entry's locked string is parsed with fastjson so
                                // showLockDialog can read the lock holder's fields.
                                lockInfo = JSON.parseObject(specialFileInfo.locked);
                                msg = context.getString(R.string.text_delete_admin_message, specialFiles.get(0).lockedUser);
                                showLockInfo = true;
                            } else if (beingEdited) {
                                msg = context.getString(R.string.text_special_file_edting);
                            } else {
                                // An entry with neither flag set counts as not special: false is
                                // reported and no dialog opens.
                                callback.onResult(false);
                                return;
                            }

                            // Admins always get OK and Cancel, and the holder info appears only
                            // when the file is locked. OK reports true; Cancel reports nothing.
                            if (isAdmin) {
                                showLockDialog(context, context.getString(R.string.text_delete_admin_error), msg, lockInfo, showLockInfo, true, new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        callback.onResult(true);
                                    }
                                });
                            } else if (isSpecialLocked) {
                                // 不是管理员，独享时只显示独享信息，不能删除
                                msg = context.getString(R.string.text_user_delete_error_message, specialFileInfo.lockedUser);
                                // Non-admin with a locked file: recode is false, so only the
                                // "known" button shows and the empty callback is never invoked.
                                // DeleteCallback gets no result.
                                showLockDialog(context, context.getString(R.string.text_delete_error), msg, lockInfo, true, false, new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {

                                    }
                                });
                            } else if (beingEdited) {
                                msg = context.getString(R.string.text_special_file_edting);
                                // Non-admin with a file only being edited may still confirm. No
                                // lock info is passed, so the info block stays hidden.
                                showLockDialog(context, context.getString(R.string.text_delete_admin_error), msg, null, false, true, new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        callback.onResult(true);
                                    }
                                });
                            } else {
                                callback.onResult(false);
                            }
                        } else {
                            // Summary path for several selected items, a folder, or several
                            // entries. The message states only whether some file is locked or
                            // being edited.
                            String msg = null;
                            // 是否被独享
                            boolean isSpecialLocked = false;
                            // 是否被编辑
                            boolean beingEdited = false;
                            // The loop stops at the first locked entry; an entry being edited sets
                            // its flag and the scan goes on, so a later lock is still found.
                            for (SpecialFileInfo specialFileInfo : specialFiles) {
                                // 独享
                                if (specialFileInfo.fileLock) {
                                    isSpecialLocked = true;
                                    break;
                                }

                                // 编辑
                                if (specialFileInfo.beingEdited) {
                                    beingEdited = true;
                                    continue;
                                }
                            }

                            // With a lock found, the locked message is used even if other entries
                            // are being edited.
                            if (isSpecialLocked) {
                                msg = context.getString(R.string.text_admin_special_message);
                            } else if (beingEdited) {
                                msg = context.getString(R.string.text_contains_special_edting_file);
                            } else {
                                callback.onResult(false);
                                return;
                            }

                            if (isAdmin) {
                                // Admin: OK and Cancel, plus the link to inspect the affected
                                // files; OK reports true.
                                showOpenFilesConfirmDialog(context, context.getString(R.string.text_delete_admin_error), msg, files, true, new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        callback.onResult(true);
                                    }
                                });
                            } else if (isSpecialLocked) {
                                msg = context.getString(R.string.text_delete_error_msg);
                                // Non-admin with a locked file: recode is false, so the dialog
                                // shows only "known" and the link. The passed callback never runs,
                                // and DeleteCallback gets no result.
                                showOpenFilesConfirmDialog(context, context.getString(R.string.text_delete_error), msg, files, false, new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        callback.onResult(true);
                                    }
                                });
                            } else {
                                msg = context.getString(R.string.text_contains_special_edting_file);
                                // Files only being edited: a non-admin may still confirm, and OK
                                // reports true.
                                showOpenFilesConfirmDialog(context, context.getString(R.string.text_delete_admin_error), msg, files, true, new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        callback.onResult(true);
                                    }
                                });
                            }
                        }
                    } else {
                        callback.onResult(false);
                    }
                } else {
                    // The failure is reported before any toast. The server's "message" is shown
                    // only when it is non-empty.
                    callback.onResult(false);
                    String msg = jsonObject.optString("message");
                    if (!TextUtils.isEmpty(msg)) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }));
    }

    /**
     * recode为true时显示确认和取消按钮，确认后回调；否则只显示知道了按钮
     */
    public static void showLockDialog(final Context context, final String title, final String message, com.alibaba.fastjson.JSONObject lockInfo, boolean showLockInfo, boolean recode, final ConfirmCallback callback) {
        // Info is shown only when showLockInfo is true and lockInfo is not null. recode picks
        // between OK/Cancel with a callback and a single "known" button without one.
        View dialogLayout = View.inflate(context, R.layout.layout_special_move_rename_delete_dialog, null);
        TextView messageTv = dialogLayout.findViewById(R.id.tv_message);
        TextView openTv = dialogLayout.findViewById(R.id.tv_open_special);
        LinearLayout infoLl = dialogLayout.findViewById(R.id.ll_userinfo);
        TextView userNameTv = dialogLayout.findViewById(R.id.user_name);
        TextView loginNameTv = dialogLayout.findViewById(R.id.login_name);
        TextView emailTv = dialogLayout.findViewById(R.id.user_email);
        TextView groupTv = dialogLayout.findViewById(R.id.user_group);
        messageTv.setText(message);
        openTv.setVisibility(View.GONE);
        // checkBeforeDelete passes null for files that are only being edited, which hides the
        // block even if showLockInfo were set.
        if (!showLockInfo || lockInfo == null) {
            infoLl.setVisibility(View.GONE);
        } else {
            infoLl.setVisibility(View.VISIBLE);
            // Holder details come from fastjson keys (lockUserTeam, lockUserName, lockUerSlug,
            // lockUserEmail), and the group follows the same zero/one/many rule as teamPath.
            com.alibaba.fastjson.JSONArray teams = lockInfo.getJSONArray("lockUserTeam");
            String group = "-";
            if (teams.size() == 1) {
                group = (String) teams.get(0);
            } else if (teams.size() > 1) {
                group = context.getString(R.string.text_user_group, (String) teams.get(0), teams.size());
            }
            userNameTv.setText(context.getString(R.string.text_specialfile_username, lockInfo.getString("lockUserName")));
            loginNameTv.setText(context.getString(R.string.text_specialfile_loginname, lockInfo.getString("lockUerSlug")));
            emailTv.setText(context.getString(R.string.text_specialfile_email, lockInfo.getString("lockUserEmail")));
            groupTv.setText(context.getString(R.string.text_specialfile_group, group));
        }

        // recode true gives OK plus Cancel; false gives only the "known" button.
        int resId = recode ? R.string.dialog_ok_btn : R.string.dialog_known;
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title);
        builder.setContentView(dialogLayout);
        builder.setPositiveButton(resId, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                // Checked again on click so the callback never fires from the "known" button.
                if (recode) {
                    callback.onConfirm();
                }
            }
        });
        if (recode) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the message with the open-files link; recode controls the buttons and the callback in
     * the same way as in showLockDialog.
     */
    public static void showOpenFilesConfirmDialog(final Context context, final String title, final String message, final List<FileEntity> files, boolean recode, final ConfirmCallback callback) {
        View dialogLayout = View.inflate(context, R.layout.layout_special_move_rename_delete_dialog, null);
        TextView messageTv = dialogLayout.findViewById(R.id.tv_message);
        TextView openTv = dialogLayout.findViewById(R.id.tv_open_special);
        LinearLayout infoLl = dialogLayout.findViewById(R.id.ll_userinfo);
        messageTv.setText(message);
        infoLl.setVisibility(View.GONE);

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle(title);
        builder.setContentView(dialogLayout);
        builder.setPositiveButton(recode ? R.string.dialog_ok_btn : R.string.dialog_known, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                if (recode) {
                    callback.onConfirm();
                }
            }
        });
        if (recode) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        CommonDialog dialog = builder.create();
        dialog.show();

        // Pressing the link passes the full selected list, not just the locked entries, and closes
        // the dialog without calling the callback.
        openTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("special_openFiles", (Serializable) files);
                ActivityLauncher.openSpecialFile(context, bundle);
                dialog.dismiss();
            }
        });
    }
}
