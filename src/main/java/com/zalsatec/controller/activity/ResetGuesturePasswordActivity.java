/*
 * Asks the user to redraw the saved gesture pattern before the gesture lock is changed or turned
 * off. initViews builds the screen and a new GuestureLockView whose completion callback compares
 * the drawn pattern with the one stored in PreferenceStore. On a match it either opens
 * GuestureLockActivity in change mode or, in check mode, clears the pattern and disables the lock,
 * and then finishes. Mismatches are counted in errorCount. The first three show the error pattern
 * for one second and rebuild the views. The fourth clears the login state, opens the auth screen
 * and wipes cached file records in the background before finishing.
 */
package com.zalsatec.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.SearchHistory;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.view.guesturelock.DrawLine;
import com.zalsatec.view.guesturelock.GuestureLockView;

public class ResetGuesturePasswordActivity extends BaseKickActivity {
    private TextView titleView;
    private GuestureLockView lockView;
    private String guesturePassword;
    private TextView errorMsgView;
    private PreferenceStore userPrefs = PreferenceStore.getInstance();
    private TextView switchToLoginView;
    private TextView userIdView;
    private ImageView userImageView;
    private Dialog loadingDialog;
    private FrameLayout frameLayout;
    private Context context;
    private boolean isCheckMode; //检查模式，检查手势密码
    private View transparentView; //透明的遮罩
    /**
     * Counts failed attempts so far. initViews does not reset it, so the count carries across the
     * rebuilds done by refresh, and the fourth mismatch takes the logout branch.
     */
    private int errorCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guesture_lock);
        context = this;
        initViews();
    }

    /**
     * Rebuilds the whole screen, creating a new lock view and a new loading dialog and rereading
     * the mode and the saved pattern.
     */
    public void refresh() {
        initViews();
    }

    public void resetPointAndDrwaList() {
        lockView.reset();
    }

    /**
     * Shows the transparent mask so the lock cannot take input and draws the failed pattern in its
     * error state. A plain thread then waits one second and posts the cleanup back to the UI
     * thread, since views may only be touched there.
     */
    public void showErrorGuesture(final String connectType) {
        transparentView.setVisibility(View.VISIBLE);
        lockView.showErrorPattern(connectType);
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transparentView.setVisibility(View.GONE);
                            resetPointAndDrwaList();
                            refresh();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    /**
     * Runs from onCreate and again from refresh, so every step here must tolerate running more
     * than once on the same layout.
     */
    private void initViews() {
        isCheckMode = getIntent().getBooleanExtra("box_intent_check_guesture", false);
        guesturePassword = userPrefs.getGuestureLockPassword();
        titleView = (TextView) findViewById(R.id.activity_title);
        titleView.setText(R.string.text_check_guesture_password_change);
        findViewById(R.id.back).setVisibility(View.GONE);
        errorMsgView = (TextView) findViewById(R.id.error_msg);
        switchToLoginView = (TextView) findViewById(R.id.switch_to_login);
        userIdView = (TextView) findViewById(R.id.user_id);
        userImageView = (ImageView) findViewById(R.id.user_image);
        transparentView = findViewById(R.id.view_Transparent);
        // 隐藏错误提示语
        errorMsgView.setVisibility(View.GONE);
        // 隐藏切换到登陆按钮
        switchToLoginView.setVisibility(View.GONE);
        // 显示头像
        userImageView.setVisibility(View.VISIBLE);
        // 设置用户名
        userIdView.setText(R.string.check_guesture_code);

        // 初始化loading对话框
        loadingDialog = new Dialog(this, R.style.noback_dialog);
        loadingDialog.setContentView(R.layout.loading_dialog_content_view);
        // Ties the dialog to this screen; the two lines below let back cancel it but not a touch
        // outside.
        loadingDialog.setOwnerActivity(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);

        lockView = new GuestureLockView(context, new DrawLine.OnPatternListener() {
            @Override
            public void onPatternComplete(String pattern) {
                // Plain string equality between the saved pattern and the pattern string the lock
                // view reports.
                if (ResetGuesturePasswordActivity.this.guesturePassword.equals(pattern)) {

                    resetPointAndDrwaList();
                    // Outside check mode a match only verifies the old pattern; the change itself
                    // happens in GuestureLockActivity, flagged by the change-password extra.
                    if (!isCheckMode) {
                        Intent intent = new Intent(ResetGuesturePasswordActivity.this, GuestureLockActivity.class);
                        intent.putExtra("box_intent_is_change_guesture_password", true);
                        startActivity(intent);

                        Toast.makeText(context, R.string.check_guesture_code_success, Toast.LENGTH_SHORT).show();
                    } else {
                        // In check mode a match turns gesture protection off by clearing the saved
                        // pattern and the enabled flag.
                        userPrefs.setGuestureLockPassword("");
                        userPrefs.setIsOpenGuesture(false);
                        Toast.makeText(context, R.string.check_guesture_code_success_off_guesture, Toast.LENGTH_SHORT).show();

                    }

                    // Both match branches close this screen.
                    ResetGuesturePasswordActivity.this.finish();
                } else {
                    errorCount++;
                    // errorCount is incremented first, so attempts 1, 2 and 3 land here and
                    // attempt 4 (errorCount == 4) takes the logout branch.
                    if (errorCount < 4) {
                        AppContext.getInstance().showToastShort(R.string.check_guesture_code_failed);
                        ResetGuesturePasswordActivity.this.showErrorGuesture(pattern);
                    } else {
                        AppContext.getInstance().showToastShort(R.string.check_guesture_code_failed_retry);
                        // Clears the search history, stored password, user and account ids,
                        // session id, last viewed folder and space, and the saved pattern, so the
                        // next start needs a full login.
                        SearchHistory.getInstance().clear();
                        userPrefs.setPasswd("");
                        ContextBase.userId = "";
                        ContextBase.isLogin = false;
                        userPrefs.setSessionId("");
                        ContextBase.accountId = "";
                        userPrefs.setLastReviewedFolder("");
                        userPrefs.setLastReviewedSpace("");
                        userPrefs.setGuestureLockPassword("");
                        userPrefs.setIsOpenGuesture(true);
                        // Opens the auth screen with an empty bundle before the background cleanup
                        // starts; this activity finishes only after that cleanup completes.
                        ActivityLauncher.openAuthWithBundle(ResetGuesturePasswordActivity.this, new Bundle());
                        AppContext.getInstance().unRegisterPush();

                        //永久注销设备
                        AppContext.getInstance().unRegisterDevice();
                        //清空缓存

                        new AsyncTask<Void, Void, Void>() {

                            // Runs off the UI thread, deleting every cached FileEntity record and
                            // clearing the session.
                            @Override
                            protected Void doInBackground(Void... voids) {
                                FileEntity.deleteAll();
                                SessionManager.setSession(null,"");
                                return null;
                            }

                            // Runs on the UI thread before the background work and shows the
                            // loading dialog unless it is already up.
                            @Override
                            protected void onPreExecute() {
                                if (loadingDialog != null && !loadingDialog.isShowing()) {
                                    loadingDialog.show();
                                }
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                // Back on the UI thread, clears the HTTP session id and the
                                // session again, dismisses the dialog and only then finishes.
                                HttpApi.setSessionId("");
                                SessionManager.setSession(null,"");
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                ResetGuesturePasswordActivity.this.finish();
                            }
                        }.execute();

                    }
                }

            }
        });
        // Gives the lock view the frame layout as its parent view.
        lockView.setParentView(frameLayout);
    }

}
