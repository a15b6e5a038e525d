/*
 * Shows a two-page pager, recently browsed items and favorites, under a collapsible header with
 * message, scanner and settings buttons, a clear-marks button, a select-all box and a sliding tab
 * underline. The pages list is indexed by the static currentListType, which onPageSelected updates
 * and which back presses, select-all, reload and clear-marks use to reach the shown page.
 * initFragment, showErweimaIcon and announcementInfoChange only pass their name to
 * ActivityLauncher.invokeMethod, while the private60 and public variants hold the concrete code. A
 * connectivity receiver and announcement listener live from onAttach to onDestroy, and the poller
 * runs from onStart to onStop.
 */
package com.zalsatec.controller.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basemodel.announcement.AnnouncementPoller;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.activity.ServiceNotSupportActivity;
import com.zalsatec.controller.activity.ShowLinkActivity;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.ClearAllMarkTask;
import com.zalsatec.qrcodescanner.dtr.zxing.activity.CaptureActivity;
import com.zalsatec.transmission.internal.ConnectivtyChangedReceiver;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共页面
 *
 */
public class CommonFragment extends BaseFragment
        implements MainActivity.BackPressListener, AnnouncementPoller.AnnouncementListener {
    public static final int COMMON_LIST_RECENTBROWSE = 0;
    public static final int COMMON_LIST_COLLECTION = 1;
    /**
     * Static, so one value is shared by every instance and outlives a recreated fragment; it
     * indexes pages, so it must stay a valid position (0 or 1 with the two pages built here).
     */
    public static int currentListType =COMMON_LIST_RECENTBROWSE;
    /**
     * Source of the guest-mode and secondary-auth settings read in onStart and by the scanner
     * button.
     */
    private PreferenceStore mParams = PreferenceStore.getInstance();
    private ImageButton hearderMessageFrame;
    private ImageButton hearderScannerFrame;
    private FrameLayout mFrameLayout;//大标题外的框架
    /**
     * Starts true; ScrollToUp clears it and it turns true again only 100 ms after the expand
     * animation ends.
     */
    public boolean mNeedUPScroll = true;
    /**
     * Starts false; ScrollToDown clears it and it turns true only 100 ms after the collapse
     * animation ends.
     */
    public boolean mNeedDownScroll = false;
    /**
     * True while the collapsed frame title stands in for the big title; showTopView reads it to
     * decide which of the two to show.
     */
    public boolean mFrameTitleShouleShow = false;
    /**
     * Accepts http, https, ftp and ftps addresses that do not end in ?, !, :, comma, period or
     * semicolon; used only for scan results that fail to parse as JSON.
     */
    private final Pattern sURIPattern = Pattern.compile("^((ht|f)tps?:)\\/\\/[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]$");
    /**
     * 一共页面
     */
    private static  final  int TOTAL_PAGE=2;
    /**
     * 大标题(共用顶部标题)
     */
    private TextView mBigTitle;
    /**
     * 单选按钮(离线、收藏和最近浏览)
     */
    private RadioButton rbOffline, rbCollection,rbrecentBrowse;
    /**
     * 多选框全选
     */
    public CheckBox mMakeAll;
    /**
     * 清除标记按钮和下划线
     */
    private ImageView mIvClearMark, mIvCommonUnderLink;
    /**
     * 父页面
     */
    private LDFragmentActivity mParent;
    private RelativeLayout mRelTitle;
    private RadioGroup mRadioGroup;
    private View mGrayLine;
    /**
     * Built in initAnimation; each shifts the header by its own full height in 50 ms.
     */
    private TranslateAnimation upTranslateHeader,dowmTranslateHeader;
    /*保存每次滚动的位移*/
    private float lastPosition;
    private static final long  DURATION_TIME=200;
    private int windowWidth;
    /**
     * 当前下边导航条的宽度,放大或者缩小显示时，用于计算出移动距离
     */
    private int DEFAULT_LENGTH = 53;
    private static final float FROM_X = 0;
    private static final float TO_Y = 0;
    /**
     * Gap in dp between underline positions, added to DEFAULT_LENGTH in underLineSlide.
     */
    private static final int DEFAULT_MARGIN = 20;
    private static final int DEFAULT_MARGIN_LEFT = 15;
    private ViewPager mViewPager;
    public  ImageButton hearderMessage;//消息
    private ImageView tv_user_icon;
    private ImageButton hearderScanner;//扫描二维码

    public RelativeLayout relHeaderMessage;
    private ImageView noticeUpdate;//消息提醒小广点
    private ImageView noticeUpdateFrame;//消息提醒小广点
    private AnnouncementPoller mAnnouncementTask;
    /**
     * Position in this list equals the pager position and the value of currentListType; filled by
     * an initFragment variant.
     */
    private ArrayList<BaseCommonFragment> pages;
    private ConnectivtyChangedReceiver nConnectivtyChangedReceiver;
    private AppContext mInstance;
    /**
     * Asks for confirmation, then submits ClearAllMarkTask for the current account and user; only
     * an HTTP 200 reply whose result is "success" reloads the shown page and shows a toast, and
     * any other reply passes without feedback.
     */
    private void clearMark(){
        CommonDialog.Builder builder=new CommonDialog.Builder(mParent);
        builder.setTitle(R.string.info);
        builder.setMessage(getString(R.string.text_clear_all_mark));
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestEngine.submit(new ClearAllMarkTask(ContextBase.accountId, ContextBase.userId, "{\"op_info\":[]}", new ClearAllMarkTask.ClearAllMarkListener() {
                    @Override
                    public void onResult(int status, JSONObject json) {
                        if(status == 200) {
                            if (TextUtils.equals(json.optString("result"), "success")) {
                                // Reads currentListType at reply time, so if the tab changed
                                // meanwhile the newly shown page is the one reloaded.
                                pages.get(currentListType).initDate();
                                ContextBase.getInstance().showToastShort(getString(R.string.text_toast_clear_all_mark));
                            }
                        }
                    }
                }));

            }
        });
        // Cancel does nothing beyond letting the dialog close.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }
    /**
     * Builds, but does not start, the collapse and expand animations of the header; only the
     * expand one keeps its end state through setFillAfter.
     */
    private void initAnimation() {
        //展开大标题的时候用的动画
        dowmTranslateHeader=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        dowmTranslateHeader.setDuration(50);
        dowmTranslateHeader.setFillAfter(true);
        //收起大标题的时候用的动画
        upTranslateHeader=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        upTranslateHeader.setDuration(50);
        upTranslateHeader.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The frame title appears as soon as collapsing starts, while the big title is
                // hidden only when it ends.
                mFrameLayout.setVisibility(View.VISIBLE);
                mFrameTitleShouleShow=true;
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mBigTitle.setVisibility(View.GONE);
                // The Handler is bound to the thread running the animation callback, and
                // mNeedDownScroll turns true only 100 ms after the big title is gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNeedDownScroll=true;
                    }
                },100);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        dowmTranslateHeader.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Reverses the collapse: big title back, frame hidden, and the flag cleared so
                // showTopView stops showing the frame.
                mBigTitle.setVisibility(View.VISIBLE);
                mFrameLayout.setVisibility(View.GONE);
                mFrameTitleShouleShow=false;
                // Mirrors the collapse: mNeedUPScroll, cleared by ScrollToUp, becomes true again
                // 100 ms after expansion ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNeedUPScroll=true;
                    }
                },100);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Forwards to whichever page is shown now.
        pages.get(currentListType).onBackPressed();
    }

    private void initPages(){
        // A fresh list on every view creation, so pages of an earlier view are no longer reachable
        // here; it must be filled before the adapter is set, since getCount reads its size.
        pages = new ArrayList<>();
        initFragment();
    }

    /**
     * 初始化下面的滑动条
     * @param fragmentView
     */
    private void initUnderLine(View fragmentView){
        // contains matches any language string with "en" in it, giving a 50 dp underline; every
        // other language gives 31 dp.
        if(DynamicUrlConfig.getInstance().getCurrentLanguage(mParent).contains("en")){
            DEFAULT_LENGTH = 50;
        }else{
            DEFAULT_LENGTH = 31;
        }
        mIvCommonUnderLink=(ImageView)fragmentView.findViewById(R.id.iv_common_underline);
        ViewGroup.LayoutParams layoutParams = mIvCommonUnderLink.getLayoutParams();
        // Width is converted from dp to pixels so it matches across screen densities; height is
        // fixed at 2 dp.
        layoutParams.width = CommonUtils.dipToPx(mParent,DEFAULT_LENGTH);
        layoutParams.height =CommonUtils.dipToPx(mParent,2);
        mIvCommonUnderLink.setLayoutParams(layoutParams);
    }
    private void initView(View fragmentView) {
        initUnderLine(fragmentView);//初始化移动条
        noticeUpdateFrame=(ImageView) fragmentView.findViewById(R.id.iv_newnotice_frame);
        hearderScannerFrame=(ImageButton) fragmentView.findViewById(R.id.scanner_frame);
        hearderMessageFrame=(ImageButton) fragmentView.findViewById(R.id.header_message_frame);
        tv_user_icon=(ImageView) fragmentView.findViewById(R.id.tv_user_icon);
        mIvClearMark=(ImageView)fragmentView.findViewById(R.id.iv_clear_mark);
        mIvClearMark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearMark();
            }
        });
        tv_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openSettings(getActivity());
            }
        });
        //用来保持和原来消息按钮一样点击范围的按钮
        hearderMessageFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the real message button's listener at click time, so the larger frame
                // behaves exactly like the button even though that listener is set further down.
                hearderMessage.performClick();
            }
        });
        //用来保持和原来扫描按钮一样点击范围的按钮
        hearderScannerFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same for the scanner: the auth test and camera permission request live only in
                // hearderScanner's listener.
                hearderScanner.performClick();
            }
        });

        mFrameLayout=(FrameLayout)fragmentView.findViewById(R.id.frame_title);//大标题外的框架
        mBigTitle=(TextView)fragmentView.findViewById(R.id.tv_title);	//布局大标题
        rbOffline=(RadioButton)fragmentView.findViewById(R.id.rb_offline);
        rbCollection=(RadioButton)fragmentView.findViewById(R.id.rb_collection);
        rbrecentBrowse=(RadioButton)fragmentView.findViewById(R.id.rb_recentBrowse);
        mViewPager=(ViewPager) fragmentView.findViewById(R.id.collection_viewpapger);
        // With two pages a limit of 3 keeps both pages alive, so switching tabs does not rebuild
        // them.
        mViewPager.setOffscreenPageLimit(TOTAL_PAGE+1); //设置预加载
        // Must run before the adapter is created, because getCount and getItem read pages
        // directly.
        initPages();
        // Uses this fragment's own manager for the pages, so pages another instance left in the
        // activity's manager (restored with the activity) are not taken for these.
        CommonPagerAdapter pagerAdapter=new CommonPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mMakeAll = (CheckBox)fragmentView.findViewById(R.id.collection_all_select);
        relHeaderMessage=(RelativeLayout) fragmentView.findViewById(R.id.rel_headermessage);
        noticeUpdate=(ImageView) fragmentView.findViewById(R.id.iv_newnotice);
        hearderMessage=(ImageButton) fragmentView.findViewById(R.id.header_message);
        hearderScanner=(ImageButton) fragmentView.findViewById(R.id.scanner);
        // Runs only after both scanner buttons are found above, since its variants change both.
        showErweimaIcon();
        mRelTitle=(RelativeLayout)fragmentView.findViewById(R.id.Rel_title);//大标题以下的内容
        mRadioGroup=(RadioGroup)fragmentView.findViewById(R.id.radioGroup);
        mGrayLine = fragmentView.findViewById(R.id.gray_line);
        rbCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only moves the pager; onPageSelected then logs, slides the underline, checks the
                // radio button and reloads the page, provided the page actually changes.
                mViewPager.setCurrentItem(1);
                AnalyticsTracker.getInstance().trackEvent(getContext(), "ld_tab_common_favorite_tap");
            }
        });
        rbrecentBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
                AnalyticsTracker.getInstance().trackEvent(getContext(), "ld_tab_common_recent_tap");
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Position 0 logs as recent; every other position logs as book_mark.
                switch (position){
                    case 0:
                        SaharaLogger.sendLogforOnclickCommon("recent");
                        break;
                    default:
                        SaharaLogger.sendLogforOnclickCommon("book_mark");
                        break;
                }
                underLineSlide(position);
                setButtonChecked(position);
                // Runs before currentListType is reassigned, so dismissManage reaches the page
                // being left, not the new one.
                pages.get(currentListType).dismissManage();
                currentListType = position;
                // Each tab switch reloads the newly shown page and restores the header parts that
                // dismissTopView may have hidden.
                pages.get(position).initDate();
                showTopView();
                pages.get(currentListType).checkTitleState();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        hearderScanner.setOnClickListener(new View.OnClickListener() {//二维码
            @Override
            public void onClick(View v) {
                // The scanner opens only when secondary auth is supported and the
                // Constants.SECONDARY_AUTH_QR_CODE bit is set in the auth type. Otherwise the not-supported
                // screen is shown.
                boolean needSecondary = mParams.getSecondaryAuthSupport();
                boolean personalSupport = (mParams.getSecondaryAuthType() & Constants.SECONDARY_AUTH_QR_CODE) != 0;
                if (needSecondary && personalSupport) {
                    // The camera permission is asked first; only on grant is CaptureActivity
                    // started, and its result returns to this fragment's onActivityResult under
                    // REQUEST_SCAN_LOGIN.
                    PermissionChecker.getInstance().requestPermission(mParent, R.string.permission_prompt_message_camera, Manifest.permission.CAMERA, new PermissionChecker.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            Intent i = new Intent(mParent, CaptureActivity.class);
                            startActivityForResult(i, ContextBase.REQUEST_SCAN_LOGIN);
                        }
                    });
                } else {
                    Intent intent = new Intent(mParent, ServiceNotSupportActivity.class);
                    startActivity(intent);
                }
            }
        });
        hearderMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaharaLogger.sendLogforOnclickAction("notice");
                // The new-message dots are hidden before the message screen opens; a later
                // announcement update can show them again.
                noticeUpdate.setVisibility(View.INVISIBLE);
                noticeUpdateFrame.setVisibility(View.INVISIBLE);
                ActivityLauncher.openMessage(mParent, null);
            }
        });
        mMakeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox)v;
                // The box's new checked state is passed on to the shown page only.
                pages.get(currentListType).checkAll(checkBox.isChecked());
            }
        });
    }

    /**
     * Only positions 0 and 1 are handled; the clear-marks button is visible only on the recent
     * page.
     */
    private void setButtonChecked(int position){
        if(position == 0){
            rbrecentBrowse.setChecked(true);
            mIvClearMark.setVisibility(View.VISIBLE);
            SaharaLogger.sendLog("page_click", "recent_browse_list");
        }else if(position == 1){
            rbCollection.setChecked(true);
            mIvClearMark.setVisibility(View.GONE);
            SaharaLogger.sendLog("page_click", "favorites_group");
        }
    }

    /**
     * Offers to open the system application-management settings; Cancel only closes the dialog.
     */
    private void showPromptDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParent);
        builder.setTitle(com.umeng.umzid.R.string.app_name);
        builder.setMessage(R.string.not_enough_permission);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                startActivity(intent);
            }
        });
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity as context and no parent, so container is not used.
        View fragmentView = View.inflate(mParent, R.layout.fragment_common, null);
        initView(fragmentView);
        initAnimation();
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Serves the shared pages list; FragmentPagerAdapter calls getItem only when its manager has
     * no fragment yet for a position, so a fragment already held there is reused instead of the
     * list entry.
     */
    class CommonPagerAdapter extends FragmentPagerAdapter {
        public CommonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public BaseCommonFragment getItem(int position) {
            return pages.get(position);
        }
    }

    /***
     * 用于首页大标题部分折叠
     */
    public void dismissTopView(){
        mRelTitle.setVisibility(View.GONE);
        mRadioGroup.setVisibility(View.GONE);
        mGrayLine.setVisibility(View.GONE);
        mIvCommonUnderLink.setVisibility(View.GONE);
        mFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the flag that the collapse animation's listener sets back to true.
     */
    public void ScrollToDown(){
        mNeedDownScroll = false;
    }

    /**
     * Clears the flag that the expand animation's listener sets back to true.
     */
    public void ScrollToUp(){
        mNeedUPScroll = false;
    }

    public void showTopView(){
        mRelTitle.setVisibility(View.VISIBLE);
        mRadioGroup.setVisibility(View.VISIBLE);
        mGrayLine.setVisibility(View.VISIBLE);
        mIvCommonUnderLink.setVisibility(View.VISIBLE);
        // When not collapsed, the frame and big title keep whatever visibility they had.
        if(mFrameTitleShouleShow){
            mFrameLayout.setVisibility(View.VISIBLE);
            mBigTitle.setVisibility(View.GONE);
        }
    }
    //将下划线滑动到选中的页面
    private void underLineSlide(int position){
        // Example in English: DEFAULT_LENGTH 50 plus margin 20 gives a 70 dp step, so sliding from
        // page 0 to 1 goes from 0 to dipToPx(70); in other languages the step is 51 dp.
        int x1 =CommonUtils.dipToPx(mParent,lastPosition*(DEFAULT_LENGTH+DEFAULT_MARGIN));
        int x2 = CommonUtils.dipToPx(mParent,position*(DEFAULT_LENGTH+DEFAULT_MARGIN));
        TranslateAnimation animation = new TranslateAnimation(x1,x2,0,0);
        animation.setDuration(200);
        // Fill-after keeps the underline at its end point, and lastPosition lets the next slide
        // start from there.
        animation.setFillAfter(true);
        mIvCommonUnderLink.startAnimation(animation);
        lastPosition = position;
    }

    public void reload(){
        // Reloads the shown page only.
        pages.get(currentListType).initDate();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only scan results with data are handled: the text is tried as JSON first, then as a
        // link, and otherwise the invalid-code screen opens.
        if (ContextBase.REQUEST_SCAN_LOGIN == requestCode) {
            if (data != null) {
                String rescanResult = data.getStringExtra("scan_result");
                Log.e("SCANNER", "scan result: " + rescanResult);
                JSONObject resultJsonData;
                try {
                    resultJsonData = new JSONObject(rescanResult);
                } catch (JSONException e) {
                    // Text that is not JSON but matches sURIPattern is shown as a link; anything
                    // else counts as an invalid code.
                    if (!sURIPattern.matcher(rescanResult).matches()) {
                        ActivityLauncher.openInvalidQRCode(mParent);
                        e.printStackTrace();
                    } else {
                        Intent linkResultShowIntent = new Intent(mParent, ShowLinkActivity.class);
                        linkResultShowIntent.putExtra("box_intent_link_save", rescanResult);
                        startActivity(linkResultShowIntent);
                    }
                    // Returns here because resultJsonData was never assigned.
                    return;
                }
                // optString yields an empty string for a missing key, so a JSON code without both
                // tfa_sid and challenge opens the invalid-code screen.
                String sid = resultJsonData.optString("tfa_sid");
                String chanllenger = resultJsonData.optString("challenge");
                if (!StringUtils.isEmpty(chanllenger) && !StringUtils.isEmpty(sid)) {
                    Bundle info = new Bundle();
                    // Marks the confirmation as QR-code secondary auth and carries sid and
                    // challenge, with FLAG_ACTIVITY_NEW_TASK passed to the launcher.
                    info.putInt("authType", Constants.SECONDARY_AUTH_QR_CODE);
                    info.putString("sid", sid);
                    info.putString("challenge", chanllenger);
                    ActivityLauncher.openConfirmLogin(mParent, info, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
                } else {
                    ActivityLauncher.openInvalidQRCode(mParent);
                }
            }
        }
    }
    /**
     * The receiver and the announcement listener are set up here, so they exist before the view is
     * created. Both are released in onDestroy.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mInstance = AppContext.getInstance();
        // Throws ClassCastException if the host is not an LDFragmentActivity; mParent then serves
        // as context for dialogs, intents and the receiver throughout.
        mParent = (LDFragmentActivity) activity;
        nConnectivtyChangedReceiver = new ConnectivtyChangedReceiver(this);
        // Registered on the activity, so the same activity must unregister it, as onDestroy does.
        mParent.registerReceiver(nConnectivtyChangedReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        mAnnouncementTask = new AnnouncementPoller(mParent);
        mAnnouncementTask.addAnnouncementChangedListener(this);
    }
    @Override
	public void onStart() {
        super.onStart();
        // Guest mode hides the message area and both scanner buttons; otherwise showErweimaIcon
        // reapplies the scanner state, since an earlier guest-mode start may have hidden them.
        if (mParams.getIsGuestMode()) {
            relHeaderMessage.setVisibility(View.GONE);
            hearderScanner.setVisibility(View.GONE);
            hearderScannerFrame.setVisibility(View.GONE);
        } else {
            relHeaderMessage.setVisibility(View.VISIBLE);
            showErweimaIcon();
        }
        // The poller runs only outside guest mode and is stopped in onStop.
        if (!mParams.getIsGuestMode()) {
            mAnnouncementTask.execute();
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
        // Undoes onAttach: the listener is cleared and the receiver unregistered from the same
        // activity it was registered on.
        mAnnouncementTask.clearAnnouncementChangedListener();
        mParent.unregisterReceiver(nConnectivtyChangedReceiver);
	}
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with execute in onStart, so polling stops while the fragment is not started.
        mAnnouncementTask.shutdown();
    }

    /**
     * Adding order fixes positions: recent browse at 0 and the private favorites page at 1,
     * matching the COMMON_LIST constants; each page gets this fragment as parent.
     */
    public void initFragmentprivate60(){
        RecentBrowseFragment recentBrowseFragment = new RecentBrowseFragment();
        recentBrowseFragment.setParentFragment(CommonFragment.this);
        pages.add(recentBrowseFragment);

        PrivateCollectFragment privateCollectFragment = new PrivateCollectFragment();
        privateCollectFragment.setParentFragment(CommonFragment.this);
        pages.add(privateCollectFragment);
    }

    /**
     * Same layout as initFragmentprivate60, but position 1 holds CollectFragment.
     */
    public void initFragmentpublic(){
        RecentBrowseFragment recentBrowseFragment = new RecentBrowseFragment();
        recentBrowseFragment.setParentFragment(CommonFragment.this);
        pages.add(recentBrowseFragment);

        CollectFragment collectFragment = new CollectFragment();
        collectFragment.setParentFragment(CommonFragment.this);
        pages.add(collectFragment);
    }

    public void initFragment(){
        // Only forwards its name; pages is filled by initFragmentprivate60 or initFragmentpublic.
        ActivityLauncher.invokeMethod(this, "initFragment");
    }

    public void showErweimaIcon(){
        // Only forwards its name; the variants either hide or show both scanner buttons together.
        ActivityLauncher.invokeMethod(this, "showErweimaIcon");
    }

    public void showErweimaIconprivate60(){
        hearderScanner.setVisibility(View.GONE);
        hearderScannerFrame.setVisibility(View.GONE);
    }

    public void showErweimaIconpublic(){
        hearderScanner.setVisibility(View.VISIBLE);
        hearderScannerFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnnouncementInfoChange(Bundle info) {
        announcementInfoChange(info);
    }

    public void announcementInfoChangeprivate60(Bundle info) {
        // Bundle.getInt returns 0 for a missing key, so absent counts leave the dots hidden; for
        // example comment 0, notice 2, dynamic 0 shows them.
        int comment = info.getInt("comment");
        int notice = info.getInt("notice");
        int andcDynamic = info.getInt("dynamic");

        if (comment > 0 || notice > 0 || andcDynamic > 0) {
            noticeUpdate.setVisibility(View.VISIBLE);
            noticeUpdateFrame.setVisibility(View.VISIBLE);
        } else {
            noticeUpdate.setVisibility(View.INVISIBLE);
            noticeUpdateFrame.setVisibility(View.INVISIBLE);
        }
    }

    public void announcementInfoChangepublic(Bundle info) {
        // Uses a single num count: 1 or more shows the dots, 0 or a missing key hides them.
        if (info.getInt("num") > 0) {
            noticeUpdate.setVisibility(View.VISIBLE);
            noticeUpdateFrame.setVisibility(View.VISIBLE);
        } else {
            noticeUpdate.setVisibility(View.INVISIBLE);
            noticeUpdateFrame.setVisibility(View.INVISIBLE);
        }
    }

    public void announcementInfoChange(Bundle info) {
        // Forwards name and bundle to ActivityLauncher.invokeMethod; the variants above set the
        // dot visibility.
        ActivityLauncher.invokeMethod(this, "announcementInfoChange", info);
    }

    /**
     * 设置清除标记是否可用
     */
    public void setClearEnabled(boolean enabled) {
        // A disabled button is also drawn at half opacity so the change is visible; enabling
        // restores full opacity.
        mIvClearMark.setEnabled(enabled);
        if (enabled) {
            mIvClearMark.setAlpha(1.0f);
        } else {
            mIvClearMark.setAlpha(0.5f);
        }
    }

    public void setCurrentItem(int item) {
        // Tab state, underline and currentListType follow through onPageSelected, which ViewPager
        // fires only when the item differs from the current one.
        mViewPager.setCurrentItem(item);
    }
}
