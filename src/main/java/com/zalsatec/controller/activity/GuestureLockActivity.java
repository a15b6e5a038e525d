/*
 * Shows a gesture-pattern screen that either records a new unlock pattern (draw it, then draw it
 * again to confirm) or checks a drawn pattern against the stored one before opening the
 * authentication screen through ActivityLauncher. onCreate reads the launch extras and calls
 * initViews, which picks the mode from the stored password, the change flag and the static
 * AppContext.sGuesturePassword, then builds a GuestureLockView through initLockView. The pattern
 * listener in initLockView drives every state change, and most outcomes end in refresh, which
 * re-runs initViews so the mode is chosen again. Wrong patterns count down remainingAttempts, and
 * at zero the stored login and session are cleared.
 */
package com.zalsatec.controller.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.guesturelock.DrawLine;
import com.zalsatec.view.guesturelock.GuestureLockView;

import java.util.ArrayList;

/**
 * Back is disabled, so the screen is left only by a correct pattern, a confirmed new pattern, the
 * skip link, the switch-user link or running out of attempts.
 */
public class GuestureLockActivity extends BaseKickActivity {

    private FrameLayout parentLayout;
    private GuestureLockView guestureLockView;
    private TextView errorMsgView;
    /**
     * Holds the first drawing during setup so GestureAdapter can highlight those cells in the
     * preview grid; it is emptied after a failed confirmation.
     */
    private String selectedPoints = "";
    private GestureAdapter gridAdapter;
    private PreferenceStore settings;
    private TextView titleView;
    private ImageView userImageView;
    private TextView userIdView;
    private TextView switchToLoginView;
    private TextView jumpToSettingView;
    private GridView gridView;
    /**
     * Reloaded from settings on every initViews call; an empty value means no pattern is stored
     * and the screen runs in setup mode.
     */
    private String guesturePassword;
    Context context;
    /**
     * Set once per instance and never reset by refresh, so failures add up across redraws until
     * the activity is recreated.
     */
    private int remainingAttempts = AppConstants.requestMove;
    private boolean shareToBox;
    ArrayList<String> sharePaths = null;
    private View transparentView;
    /**
     * When true, setup mode is used even if a pattern is already stored.
     */
    private boolean isChangeGuesturePassword;

    private String linkSave;
    private String linkDate;
    private String linkPerson;
    private String linkFilePassword;
    private String linkToken;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guesture_lock);
        context = this;
        settings = PreferenceStore.getInstance();
        isChangeGuesturePassword = getIntent().getBooleanExtra("box_intent_is_change_guesture_password", false);
        shareToBox = this.getIntent().getBooleanExtra("box.intent.share.to.box", false);

        linkSave= getIntent().getStringExtra("box_intent_link_save");
        linkDate= getIntent().getStringExtra("box_intent_link_date");
        linkPerson= getIntent().getStringExtra("box_intent_link_persion");
        linkFilePassword= getIntent().getStringExtra("box_intent_link_file_password");
        linkToken= getIntent().getStringExtra("box_intent_link_token");
        // The path list is read only when sharing is flagged; otherwise sharePaths stays null and
        // is never forwarded.
        if (shareToBox) {
            sharePaths = getIntent().getStringArrayListExtra("box.intent.share.to.box.paths");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending first drawing is static, so clearing it here means a later instance starts
        // setup from the first drawing instead of asking for confirmation.
        AppContext.sGuesturePassword = null;
    }

    /**
     * Rebuilds the views, the adapter and a new lock view, so the mode and the grid preview follow
     * the current state.
     */
    public void refresh() {
        initViews();
    }

    /**
     * 重置手势绘制状态
     */
    public void resetPointAndDrwaList() {
        guestureLockView.reset();
    }

    /**
     * 展示手势密码错误的情况，延迟重新初始化状态
     */
    public void showErrorGuesture(String guesture) {
        // The transparent view is shown while the error pattern is displayed and hidden again when
        // the delayed reset runs.
        transparentView.setVisibility(View.VISIBLE);
        guestureLockView.showErrorPattern(guesture);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waits one second on a background thread, then switches to the UI thread,
                    // because view changes must run there.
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
        }.start();
    }

    private void initLockView() {

        // 获取屏幕高宽
        DisplayUtil.initScreenSize(this);

        parentLayout = (FrameLayout) findViewById(R.id.framelayout);
        guestureLockView = new GuestureLockView(context,
                new DrawLine.OnPatternListener() {
                    @Override
                    public void onPatternComplete(String guesture) {
                        // 当前是设置密码
                        if (TextUtils.isEmpty(guesturePassword) || isChangeGuesturePassword) {
                            // First drawing: it is kept in the static field and the preview, and
                            // refresh then switches initViews to its confirmation branch.
                            if (TextUtils.isEmpty(AppContext.sGuesturePassword)) {
                                AppContext.sGuesturePassword = guesture;
                                selectedPoints = AppContext.sGuesturePassword;
                                resetPointAndDrwaList();
                                // 再次确认密码
                                refresh();
                            } else {
                                // 两次密码一样 存储
                                if (guesture.equals(AppContext.sGuesturePassword)) {
                                    resetPointAndDrwaList();
                                    settings.setGuestureLockPassword(guesture);
                                    AppContext.sGuesturePassword = null;
                                    Toast.makeText(context, R.string.set_guesture_code_success, Toast.LENGTH_SHORT).show();
                                    settings.setIsOpenGuesture(true);
                                    finish();
                                } else {
                                    // On a mismatch the first drawing is dropped, so after the
                                    // delayed refresh initViews falls back to the plain setup
                                    // branch and the user starts over.
                                    AppContext.sGuesturePassword = null;
                                    Toast.makeText(context, R.string.set_guesture_code_failed, Toast.LENGTH_SHORT).show();
                                    selectedPoints = "";
                                    showErrorGuesture(guesture);
                                }
                            }

                        } else {
                            // 判断密码输入是否正确
                            if (guesturePassword.equals(guesture)) {
                                // 进入系统
                                resetPointAndDrwaList();
                                Bundle bundle = new Bundle();
                                if (shareToBox) {
                                    bundle.putBoolean("box.intent.share.to.box", true);
                                    bundle.putStringArrayList("box.intent.share.to.box.paths", sharePaths);
                                }
                                //外链
                                if(!StringUtils.isEmpty(linkSave)){
                                    bundle.putString("box_intent_link_save",linkSave);
                                    bundle.putString("box_intent_link_date",linkDate);
                                    bundle.putString("box_intent_link_persion",linkPerson);
                                    if(linkFilePassword!=null) {
                                        bundle.putString("box_intent_link_file_password", linkFilePassword);
                                    }
                                    bundle.putString("box_intent_link_token",linkToken);

                                }
                                //广告
                                bundle.putInt("box_intent_ad_code", getIntent().getIntExtra("box_intent_ad_code", -1));
                                bundle.putString("box_intent_ad_name", getIntent().getStringExtra("box_intent_ad_name"));
                                bundle.putString("box_intent_ad_path", getIntent().getStringExtra("box_intent_ad_path"));
                                bundle.putBoolean("box_intent_app_start", getIntent().getBooleanExtra("box_intent_app_start", false));
                                ActivityLauncher.openAuthWithBundle(GuestureLockActivity.this, bundle);
                                finish();
                                return;
                            } else {
                                showErrorGuesture(guesture);
                                // The count drops after the error display has already been
                                // scheduled. For example, with 1 attempt left a wrong pattern
                                // gives 0, which meets the check below and triggers the lockout
                                // instead of a message.
                                remainingAttempts--;
                                // Lockout: the same credential and session wipe as the switch-user
                                // link, then the authentication screen opens without the link
                                // extras.
                                if (remainingAttempts < 1) {
                                    settings.setLastReviewedFolder("");
                                    settings.setLastReviewedSpace("");
                                    settings.setPasswd("");
                                    settings.setGuestureLockPassword("");
                                    settings.setIsOpenGuesture(true);
                                    ContextBase.userId = "";
                                    ContextBase.isLogin = false;
                                    settings.setSessionId("");
                                    ContextBase.accountId = "";

                                    // 进入系统
                                    Bundle bundle = new Bundle();
                                    if (shareToBox) {
                                        bundle.putBoolean("box.intent.share.to.box", true);
                                        bundle.putStringArrayList("box.intent.share.to.box.paths", sharePaths);
                                    }
                                    //广告
                                    bundle.putInt("box_intent_ad_code", getIntent().getIntExtra("box_intent_ad_code", -1));
                                    bundle.putString("box_intent_ad_name", getIntent().getStringExtra("box_intent_ad_name"));
                                    bundle.putString("box_intent_ad_path", getIntent().getStringExtra("box_intent_ad_path"));
                                    bundle.putBoolean("box_intent_app_start", getIntent().getBooleanExtra("box_intent_app_start", false));
                                    ActivityLauncher.openAuthWithBundle(GuestureLockActivity.this, bundle);
                                    finish();
                                    return;
                                } else {
                                    // The message shows how many attempts remain. It stays visible
                                    // through the delayed refresh because initViews never changes
                                    // its visibility.
                                    String errorMsg = String.format(
                                            getString(R.string.error_guesture_code),
                                            remainingAttempts);
                                    errorMsgView.setText(errorMsg);
                                    errorMsgView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
        guestureLockView.setParentView(parentLayout);
    }

    // 初始化界面控件
    private void initViews() {
        // Looks up every view again and reattaches the listeners each time it runs, because
        // refresh calls it after each drawing.
        titleView = (TextView) findViewById(R.id.activity_title);
        findViewById(R.id.back).setVisibility(View.GONE);
        errorMsgView = (TextView) findViewById(R.id.error_msg);
        switchToLoginView = (TextView) findViewById(R.id.switch_to_login);
        jumpToSettingView = (TextView) findViewById(R.id.jump_to_setting);

        userIdView = (TextView) findViewById(R.id.user_id);
        userImageView = (ImageView) findViewById(R.id.user_image);
        gridView = (GridView) findViewById(R.id.gridview_guesture);
        transparentView = findViewById(R.id.view_Transparent);

        gridAdapter = new GestureAdapter();
        gridView.setAdapter(gridAdapter);

        guesturePassword = settings.getGuestureLockPassword();

        // 设置手势密码
        if (!TextUtils.isEmpty(AppContext.sGuesturePassword)) {
            userIdView.setText(R.string.redraw_guesture_code);
            userImageView.setVisibility(View.INVISIBLE);
            switchToLoginView.setVisibility(View.GONE);
            jumpToSettingView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(guesturePassword) && !isChangeGuesturePassword) { // 判断密码
            titleView.setText(R.string.input_guesture_code);
            userIdView.setText(settings.getUserName());
            jumpToSettingView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        } else { // 有密码则重新绘制为新密码

            // Setup mode offers the skip link and shows the grid, which is empty until a first
            // drawing exists.
            titleView.setText(R.string.set_guesture_code);
            userIdView.setText(R.string.draw_guesture_code);
            userImageView.setVisibility(View.INVISIBLE);
            switchToLoginView.setVisibility(View.GONE);
            jumpToSettingView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
        }

        // 跳过绘制手势密码
        jumpToSettingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Skipping clears any stored pattern and turns the lock off before closing.
                settings.setGuestureLockPassword("");
                settings.setIsOpenGuesture(false);
                finish();
            }
        });

        // 切换用户登录
        switchToLoginView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Logs out locally by clearing the stored password, the gesture pattern, the last
                // folder and space, the session and the static user fields. The lock flag is left
                // on, so a gesture is requested again after the next login.
                settings.setLastReviewedFolder("");
                settings.setLastReviewedSpace("");
                settings.setPasswd("");
                settings.setGuestureLockPassword("");
                settings.setIsOpenGuesture(true);
                ContextBase.userId = "";
                ContextBase.isLogin = false;
                settings.setSessionId("");
                ContextBase.accountId = "";

                // 进入系统
                Bundle bundle = new Bundle();
                if (shareToBox) {
                    bundle.putBoolean("box.intent.share.to.box", true);
                    bundle.putStringArrayList("box.intent.share.to.box.paths", sharePaths);
                }
                //广告
                bundle.putInt("box_intent_ad_code", getIntent().getIntExtra("box_intent_ad_code", -1));
                bundle.putString("box_intent_ad_name", getIntent().getStringExtra("box_intent_ad_name"));
                bundle.putString("box_intent_ad_path", getIntent().getStringExtra("box_intent_ad_path"));
                bundle.putBoolean("box_intent_app_start", getIntent().getBooleanExtra("box_intent_app_start", false));
                ActivityLauncher.openAuthWithBundle(GuestureLockActivity.this, bundle);
                finish();
            }
        });

        initLockView();
    }

    /**
     * Left empty so the back key cannot bypass the lock.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 手势点阵的GridView适配器
     */
    public class GestureAdapter extends BaseAdapter {

        /**
         * One cell for each of the nine pattern points.
         */
        @Override
        public int getCount() {
            return 9;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int postion, View converView, ViewGroup arg2) {
            ViewHolder holder = null;
            // Standard holder reuse: the image view is looked up once per inflated cell and cached
            // in its tag.
            if (converView == null) {
                converView = View.inflate(GuestureLockActivity.this,
                        R.layout.layout_gridview_guesture_item, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) converView
                        .findViewById(R.id.iv_oval);
                converView.setTag(holder);
            } else {
                holder = (ViewHolder) converView.getTag();
            }

            // Cells are numbered from 1, so position 0 is tested as "1". A cell turns blue when
            // that digit appears anywhere in selectedPoints.
            int newPosition = postion + 1;

            if (selectedPoints.contains("" + newPosition)) {
                holder.imageView
                        .setImageResource(R.drawable.oval_guestrue_password_blue);
            } else {
                holder.imageView
                        .setImageResource(R.drawable.oval_guestrue_password_gray);

            }
            return converView;
        }

    }

    /**
     * Caches the cell's image view so getView avoids a lookup on reused views.
     */
    class ViewHolder {
        public ImageView imageView;
    }
}
