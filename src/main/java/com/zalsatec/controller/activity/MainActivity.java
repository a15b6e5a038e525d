/*
 * Main screen of the app: a bottom tab bar swaps one visible page among the file, common, transfer
 * and settings fragments, which are created once and kept in a single fragment manager. onCreate
 * runs init, which runs commonInit and then passes the name "init" to
 * ActivityLauncher.invokeMethod; initpublic and initprivate60 hold further setup and are not
 * called directly here. After that, switchFragment hides the current page and shows the one mapped
 * from a menu id. Incoming intents carry links, shared paths or a folder to locate, and are read
 * in onCreate, onNewIntent and onStart. Server settings, notices and license state come back
 * through RequestEngine callbacks that update PreferenceStore or the views, and onDestroy releases
 * the transfer manager, the receiver and the event subscription.
 */
package com.zalsatec.controller.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gstar.android.GstarSDK;
import com.lenovo.lps.sus.SUS;
import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.LookupTable;
import com.zalsatec.basecontroller.BrowserFolderHolder;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.ClipboardUtil;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.EventDispatcher;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basemodel.impower.ImPowerManager;
import com.zalsatec.specialfile.MessageDialog;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.image.AppUpdateTask;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.exchange.FileActions;
import com.zalsatec.controller.fragment.CommonFragment;
import com.zalsatec.controller.fragment.FileBrowserFragment;
import com.zalsatec.controller.fragment.FileFragment;
import com.zalsatec.controller.fragment.SettingsFragment;
import com.zalsatec.controller.fragment.TransportNewFragment;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.exchangemodule.controller.ExchangeSpaceActivity;
import com.zalsatec.model.sync.FavoriteSyncTask;
import com.zalsatec.model.sync.QuotaRefreshTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.ConfigInfoTask;
import com.zalsatec.professionnetwork.request2.GetForceNoticeOperation;
import com.zalsatec.professionnetwork.request2.GetNotApplicationLicenseOperation;
import com.zalsatec.professionnetwork.request2.OpenLinkTask;
import com.zalsatec.professionnetwork.request2.SessionTask;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.view.TabBar;
import com.zalsatec.view.menu.MoreMenuPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives tab clicks with ids 100 (files), 101 (common), 102 (transfers), 103 (settings overlay)
 * and 104 (more menu), and turns each into a page switch or popup.
 */
public class MainActivity extends LDFragmentActivity implements
        TabBar.OnTabBarClickListener {
    /**
     * Shared transfer manager taken from TransmissionManager.getInstance() in commonInit;
     * onNewIntent sets it to null before finishing, so onDestroy skips its release.
     */
    public TransmissionManager mTransmissionManager;
    /**
     * Main-thread handler that clears isExitPending after the exit delay in onFinishApp.
     */
    private Handler handler = new Handler();
    private AppContext appContext;
    /**
     * True during the 1500 ms after a first back press with no pending transfers; a second press
     * in that window finishes the screen.
     */
    private boolean isExitPending = false;
    private TabBar tabBar;
    private RelativeLayout popLayout;
    /**
     * Page the settings overlay returns to: 1 for common, 2 for files, 3 for transfers, set by
     * tabs 101, 100 and 102 and read by the overlay touch listener.
     */
    private int currentTabIndex;
    private FragmentManager fragmentManager;
    /**
     * Page now shown; initFragments leaves it on the last page it adds, and switchFragment
     * replaces it.
     */
    private Fragment currentFragment;
    private PageFragments fragmentHolder;
    private KickOfflineReceiver kickOfflineReceiver;
    private TextView divider;
    private RelativeLayout containerLayout;
    private RelativeLayout remindLayout;
    private FavoriteSyncTask favoriteManager = new FavoriteSyncTask();
    /**
     * Folder from a "location_folder" intent, kept until switchFragment next shows the file page,
     * which clears it and opens the folder.
     */
    private FileEntity pendingLocationFolder;
    private boolean isShareToBox;
    private TextView exchangeIcon;
    private TextView isIconView;
    private MoreMenuPopup menuPopup;
    /**
     * Menu id of the last file page shown; tab 100 reopens it when the file page is not the one
     * shown.
     */
    private int lastFileMenuId = R.id.normal_menu_disk;
    /**
     * Whether the current folder allows creating items, computed in showMenuPopup and read by the
     * showTemplateState variants.
     */
    private boolean hasWritePermission;
    private FileBrowserFragment fileBrowserFragment;
    /**
     * Id last passed to switchFragment, stored even when that id maps to no page.
     */
    public int selectButtonId;
    private QuotaRefreshTask syncManager = new QuotaRefreshTask();
    private PreferenceStore userPreferences = PreferenceStore.getInstance();
    /**
     * Every FileFragment that switchFragment shows is appended here; isFileTabShown tests the
     * current page against it.
     */
    private List<Fragment> fileFragments = new ArrayList<Fragment>();
    /**
     * Menu id of the page last switched to; onNewIntent switches to it again when the intent has
     * no folder to locate.
     */
    private int currentMenuId;

    ArrayList<String> shareToBoxPaths = null;
    /**
     * True while the settings overlay is visible; tab 103 toggles it and every other tab, or a
     * touch on the overlay, clears it.
     */
    boolean isRightMenuShown = false;
    /**
     * Last tab id clicked; a transfer count of zero gives a completion toast only when this is not
     * 102.
     */
    private int lastTabId;
    private static boolean isLogoutBox = false;

    /**
     * The account of the main screen signed out. The screen, kept in the task by singleTask, is
     * replaced by a new one when the next sign-in opens it (onNewIntent); a main screen created
     * after the sign-out is already the new account's (onCreate clears the flag).
     */
    public static void setIsLogoutBox() {
        isLogoutBox = true;
    }

    public void closeMenu() {

    }

    /**
     * Asks the server for the license state and shows the exchange entry only when the body has
     * ResponseCode 200 and result true; any other case, including a null body, shows the other
     * icon. The callback's code argument is not used; only the body's ResponseCode decides.
     * Example: {"ResponseCode":200,"result":false} hides the exchange entry, and a body without
     * ResponseCode reads as 0 and hides it too.
     */
    private void refreshExchangeIcon() {

        RequestEngine.submit(new GetNotApplicationLicenseOperation(new GetNotApplicationLicenseOperation.GetNotApplicationLicenseCallback() {
            @Override
            public void onResult(int code, JSONObject result) {

                if (result!=null){
                    int globalcode = result.optInt("ResponseCode");
                    boolean license = result.optBoolean("result");
                    if (200 == globalcode) {
                        if (true == license) {
                            exchangeIcon.setVisibility(View.VISIBLE);
                            isIconView.setVisibility(View.GONE);
                        } else {
                            exchangeIcon.setVisibility(View.GONE);
                            isIconView.setVisibility(View.VISIBLE);
                        }
                    }else {
                        exchangeIcon.setVisibility(View.GONE);
                        isIconView.setVisibility(View.VISIBLE);
                    }
                }else {
                    exchangeIcon.setVisibility(View.GONE);
                    isIconView.setVisibility(View.VISIBLE);
                }
            }
        }));
    }

    /**
     * Registered for the "box_intent_kick_offline" action in initpublic and unregistered in
     * onDestroy; on that broadcast it shows the kicked-offline dialog with the info text from the
     * intent.
     */
    class KickOfflineReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("box_intent_kick_offline")) {
                DialogUtils.showKickedOfflineDialog(context,
                        intent.getStringExtra("box_intent_kick_offline_info"),
                        new DialogUtils.AcknowledgeCallback() {

                            @Override
                            public void onAcknowledged() {

                            }
                        });
            }
        }
    }

    /**
     * Creates one instance of each page. The two FileBrowserFragment instances, for spaces "ent"
     * and "self", are not in the list, so isRegistered is false for them and switchFragment never
     * shows them.
     */
    class PageFragments {
        FileBrowserFragment browserFragment;
        FileBrowserFragment spaceBrowserFragment;
        CommonFragment commonFragment;
        TransportNewFragment transportFragment;
        FileFragment fileFragment;
        SettingsFragment settingsFragment;
        private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

        PageFragments() {
            restoreLastFolders();
        }

        /**
         * Creates the pages and gives the matching browser the folder last viewed. When the last
         * space is not "ent" and personal space is disabled, the folder is blanked first. Example:
         * space "self" with personal space disabled gives spaceBrowserFragment an empty folder; a
         * space of "" sets no folder on either browser. Ends by filling the page list.
         */
        public void restoreLastFolders() {
            browserFragment = new FileBrowserFragment();
            browserFragment.setSpaceType("ent");
            spaceBrowserFragment = new FileBrowserFragment();
            spaceBrowserFragment.setSpaceType("self");
            commonFragment = new CommonFragment();
            transportFragment = new TransportNewFragment();
            fileFragment = new FileFragment();
            settingsFragment = new SettingsFragment();

            String lastFolder = userPreferences.getLastReviewedFolder();
            String lastSpace = userPreferences.getLastReviewedSpace();
            userPreferences.getLastReviewedPrefixNeid();
            if (!lastSpace.equals("ent"))
                if (userPreferences.getDisablePersonalSpaceState()) {
                    lastFolder = "";
                }

            if (lastSpace.equals("ent")) {
                browserFragment.setLastReviewedFolder(lastFolder, "");
            } else if (lastSpace.equals("self")) {
                spaceBrowserFragment.setLastReviewedFolder(lastFolder, "");

            }

            collectFragments();
        }

        /**
         * The order matters: initFragments adds and shows the pages in this order, so the common
         * page, added last, is the one left visible.
         */
        public void collectFragments() {
            fragments.add(settingsFragment);
            fragments.add(transportFragment);
            fragments.add(fileFragment);
            fragments.add(commonFragment);
        }

        /**
         * Maps a menu id to its page; several ids share a page, such as five file ids all giving
         * fileFragment. Any other id gives null, which isRegistered rejects, so switchFragment
         * returns without changing the page.
         */
        public Fragment fragmentForMenu(int id) {
            switch (id) {
                case R.id.normal_menu_disk:
                    return fileFragment;
                case R.id.normal_menu_personalfile:
                    return fileFragment;
                case R.id.manager_menu_disk:
                    return fileFragment;
                case R.id.normal_menu_receivedshare:
                    return fileFragment;
                case R.id.normal_menu_personalshare:
                    return fileFragment;
                case R.id.manager_menu_collection:
                    return commonFragment;
                case R.id.normal_menu_collection:
                    return commonFragment;
                case R.id.normal_menu_transport:
                    return transportFragment;
                case R.id.manager_menu_transport:
                    return transportFragment;
                case R.id.manager_menu_setting:
                    return settingsFragment;
            }
            return null;
        }

        /**
         * Compares by identity, so only the exact instances held in the list count; null always
         * gives false.
         */
        boolean isRegistered(Fragment fragment) {
            for (Fragment f : fragments) {
                if (fragment == f)
                    return true;
            }

            return false;
        }
    }

    /**
     * A page that implements this receives the back press instead of the exit flow in onFinishApp.
     */
    public interface BackPressListener {
        void onBackPressed();
    }

    /**
     * Acts only when the intent's "box_intent_link_save" extra is non-empty, and forwards that
     * extra and five other link extras unchanged to ShowLinkActivity. onNewIntent calls setIntent
     * first, so the extras come from the newest intent.
     */
    private void handleLinkIntent() {
        String link_num = this.getIntent().getStringExtra("box_intent_link_save");
        if (StringUtils.isEmpty(link_num))
            return;

        String link_data = this.getIntent().getStringExtra("box_intent_link_date");
        String link_persion = this.getIntent().getStringExtra("box_intent_link_persion");
        String link_filename = this.getIntent().getStringExtra("box_intent_link_filename");
        String link_file_password = this.getIntent().getStringExtra("box_intent_link_file_password");
        String Link_file_token = this.getIntent().getStringExtra("box_intent_link_token");

        SaharaLogger.sendLogLinkToApp("open_link");
        Intent intent = new Intent(this, ShowLinkActivity.class);
        intent.putExtra("box_intent_link_save", link_num);
        intent.putExtra("box_intent_link_date", link_data);
        intent.putExtra("box_intent_link_persion", link_persion);
        intent.putExtra("box_intent_link_filename", link_filename);
        intent.putExtra("box_intent_link_file_password", link_file_password);
        intent.putExtra("box_intent_link_token", Link_file_token);
        startActivity(intent);
    }

    /**
     * Creates the popup once and re-initialises its items on each call. Guests get every item
     * disabled; pages other than files get only the template items disabled; on the file page the
     * current folder's rights decide the template items.
     */
    private void showMenuPopup() {
        if (menuPopup == null) {
            menuPopup = new MoreMenuPopup(this);
            menuPopup.setFullScreen();
        }
        menuPopup.initViews();
        if (userPreferences.getIsGuestMode()) {
            menuPopup.disableCreateItems();
            menuPopup.disableAllItems();
        } else if (!isFileTabSelected) {
            menuPopup.disableTemplateItems();
        } else {
            // The cast relies on isFileTabSelected, which is set only by tab 100 and cleared by
            // tabs 101, 102 and 103.
            fileBrowserFragment = ((FileFragment) currentFragment).getCurrentBrowserFragment();
            FileEntity currentFolder = fileBrowserFragment.getCurrentFolder();
            // With accessMode 0 the folder is looked up again by path and path type, and the found
            // entity, when there is one, supplies the accessMode used below.
            if (currentFolder.accessMode == 0) {
                FileEntity clone = FileEntity.select(currentFolder.path, currentFolder.pathType);
                if (clone != null)
                    currentFolder = clone;
            }
            hasWritePermission = PrivilegeFlags.isCreate(currentFolder.accessMode);
            showTemplateState();
            // A folder with folderDcType 4 hides the template entry even when showTemplateState
            // left it enabled.
            if (currentFolder.folderDcType == 4) {

                menuPopup.setTemplateVisibility(View.GONE);
            } else {
                menuPopup.setTemplateVisibility(View.VISIBLE);

            }
        }
        // Opens or closes the popup over the container layout, so a second tap on tab 104 closes
        // it.
        menuPopup.toggle(containerLayout);
    }

    /**
     * Posts the space number for the file page and closes the popup, which showMenuPopup must have
     * created first. Before the file tab has ever been selected, it selects tab 100 and posts only
     * after 1000 ms; after that it posts at once.
     */
    public void checkFileSpace(final int space) {
        if (!isCheckedFileTab) {
            tabBar.selectTab(100);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    EventDispatcher.post(new TypedValue<Integer>(space));
                    menuPopup.dismiss();
                }
            }, 1000L);
        } else {
            EventDispatcher.post(new TypedValue<Integer>(space));
            menuPopup.dismiss();
        }
    }

    /**
     * Set by tab 100 and cleared by tabs 101, 102 and by opening the overlay with 103;
     * showMenuPopup relies on it before casting the page to FileFragment.
     */
    boolean isFileTabSelected = false;
    /**
     * Set by tab 100 and never cleared in this class, so checkFileSpace waits only until the file
     * tab has been selected once.
     */
    boolean isCheckedFileTab = false;

    /**
     * Order matters here: fragmentHolder and mTransmissionManager must be assigned before
     * initFragments, which adds the pages and registers the transport page with the manager, and
     * the views are looked up only after that.
     */
    public void commonInit() {
        try {
            // The catch is for Error, not Exception, so a failure at this point is logged and
            // startup goes on.
            GstarSDK.getInstance(this, LookupTable.buildTable());
        } catch (Error err) {
            Log.d("LenovoBox", err.getMessage());
        }

        DisplayUtil.init(this);
        DisplayUtil.init(this);

        // A share-to-app launch carries file paths, which are forwarded below in a bundle to the
        // upload screen once the pages exist.
        isShareToBox = getIntent().getBooleanExtra("box.intent.share.to.box", false);
        if (isShareToBox) {
            shareToBoxPaths = getIntent().getStringArrayListExtra("box.intent.share.to.box.paths");
        }

        fragmentManager = getSupportFragmentManager();
        fragmentHolder = new PageFragments();
        appContext = AppContext.getInstance();

        mTransmissionManager = TransmissionManager.getInstance();
        // When the gesture lock is switched on but has no password, and the user is not a guest,
        // the lock is switched off and its password reset to empty.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getGuestureLockPassword()) &&
                userPreferences.getIsOpenGuesture() && !userPreferences.getIsGuestMode()) {
            PreferenceStore.getInstance().setGuestureLockPassword("");
            PreferenceStore.getInstance().setIsOpenGuesture(false);
        }

        initFragments();

        if (isShareToBox) {
            Bundle sendBundle = new Bundle();
            sendBundle.putBoolean("box.intent.share.to.box", true);
            sendBundle.putStringArrayList("box.intent.share.to.box.paths", shareToBoxPaths);
            ActivityLauncher.openSendUploadBoxDefault(this, sendBundle);
        }

        EventDispatcher.register(this);

        // An "OpenFolder" extra opens that folder in FileBrowserActivity on top of this screen,
        // with FirstTimeCache false.
        FileEntity folder = (FileEntity) this.getIntent().getSerializableExtra("OpenFolder");
        if (folder != null) {
            Intent intent = new Intent(this, FileBrowserActivity.class);
            intent.putExtra("OpenFolder", folder);
            intent.putExtra("FirstTimeCache", false);
            this.startActivity(intent);
        }

        if (AppConstants.checkUpdateInBackground) {
            AppUpdateTask versionUpdate = new AppUpdateTask(this);
            versionUpdate.setBackgroundUpdate(true);
            versionUpdate.execute();
        }
        tabBar = (TabBar) findViewById(R.id.bottom_bar);
        tabBar.setOnTabBarClickListener(this);
        popLayout = (RelativeLayout) findViewById(R.id.rr_pop);
        // Starts at 1, which matches the common page that initFragments leaves visible.
        currentTabIndex = 1;
        divider = (TextView) findViewById(R.id.divider);
        containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
        exchangeIcon = (TextView) findViewById(R.id.tv_exchange_icon);
        isIconView = (TextView) findViewById(R.id.tv_is_icon);
        // Touching the overlay hides it and selects the tab of currentTabIndex again, for example
        // 2 selects tab 100; returning true consumes the touch so it does not reach the views
        // below.
        popLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popLayout.setVisibility(View.GONE);
                isRightMenuShown = false;
                if (!TextUtils.isEmpty("" + currentTabIndex)) {
                    if (currentTabIndex == 1) {
                        popLayout.setVisibility(View.GONE);
                        tabBar.selectTab(101);
                    } else if (currentTabIndex == 2) {
                        popLayout.setVisibility(View.GONE);
                        tabBar.selectTab(100);
                    } else if (currentTabIndex == 3) {
                        popLayout.setVisibility(View.GONE);
                        tabBar.selectTab(102);
                    }
                }
                return true;
            }
        });
        // Opens the exchange space screen with no transition animation.
        exchangeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ExchangeSpaceActivity.class));
                overridePendingTransition(0, 0);
            }
        });
    }


    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void hideBottomBar() {
        tabBar.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }


    /**
     * commonInit runs first, so the views and pages exist before the setup run through
     * invokeMethod.
     */
    public void init() {
        commonInit();
        ActivityLauncher.invokeMethod(this, "init", new Object[]{});
    }

    /**
     * Reads a JSON extra from a third-party sign-in and shows its city in a dialog. An empty extra
     * does nothing, malformed JSON is printed and skipped, and missing keys give empty strings
     * through optString.
     */
    public void initprivate60() {
        String otherAuthInfo = getIntent().getStringExtra("box.zalsatec.intent.action_other_auth_info");
        if (StringUtils.isEmpty(otherAuthInfo)) {
            return;
        }

        try {
            JSONObject res = new JSONObject(otherAuthInfo);
            String city = res.optString("city");
            String logintime = res.optString("logintime");
            showOntherAuthDialog(city, logintime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the kick-offline receiver. For signed-in users it also refreshes permissions and
     * loads server settings and the private-DC flag. It opens the message screen when a
     * "showMessage" extra is present, forwards link extras, shows the upgrade guide on first run
     * after an upgrade, and fetches a forced notice only when the network is connected.
     */
    public void initpublic() {
        isKickFinish = false;
        kickOfflineReceiver = new KickOfflineReceiver();
        IntentFilter filter = new IntentFilter("box_intent_kick_offline");
        registerReceiver(kickOfflineReceiver, filter);

        if (!userPreferences.getIsGuestMode()) {
            ImPowerManager.getInstance().refresh();
            loadServerSettings();

            loadPrivateDcState();
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("showMessage"))) {
            ActivityLauncher.openMessage(this, null);
        }

        handleLinkIntent();

        //升级版本时，需要判断是否需要显示升级提醒引导图
        if (userPreferences.isFirstShowPageUpgradeRemind() && !userPreferences.getIsGuestMode()) {

            showUpgradeRemind();
        }

        if (!userPreferences.getIsGuestMode() && NetworkChecker.isConnected(this)) {
            showForceNotice();
        }
    }

    /**
     * A page implementing BackPressListener handles the back press itself; any other page leads to
     * the exit flow.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment instanceof BackPressListener) {
            ((BackPressListener) currentFragment).onBackPressed();
        } else
            onFinishApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before init because commonInit looks up its views, and
        // refreshExchangeIcon runs last because its callback changes the icon views that
        // commonInit found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_main);
        isLogoutBox = false;
        init();
        refreshExchangeIcon();
    }

    @Override
    protected void onDestroy() {
        // Releases the shared transfer manager only when onNewIntent has not set it to null, and
        // unregisters the receiver only if initpublic registered it.
        super.onDestroy();
        com.lenovo.lps.reaper.sdk.AnalyticsTracker.getInstance().dispatch(false);
        if (mTransmissionManager != null) {
            mTransmissionManager.release(true);

        }

        if (kickOfflineReceiver != null) {
            unregisterReceiver(kickOfflineReceiver);
        }

        favoriteManager.clearFavoriteStateChangedListener();

        SUS.finish();

        // When the app-wide exit flag is set, the request engine and session are shut down and
        // System.exit(0) ends the process, so the unregister call below is not reached on that
        // path. Otherwise the last viewed folder and space are blanked, so a later PageFragments
        // restores no folder.
        if (ContextBase.getInstance().getExitApp()) {
            RequestEngine.shutdown();
            SessionManager.release();
            System.exit(0);
        } else {
            userPreferences.setLastReviewedFolder("");
            userPreferences.setLastReviewedSpace("");
        }

        EventDispatcher.unregister(this);
    }

    /**
     * Runs on the main thread. An event with code 1 carries the count of pending transfers, which
     * sets the tab badge. Example: count 0 after tab 100 was last tapped shows the completion
     * toast and badge 0, while count 0 after tab 102 only sets the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(TypedValue event) {
        if (event != null && event.getCode() == 1) {
            int count = (Integer) event.getData();
            if (count == 0 && lastTabId != 102) {
                AppContext.getInstance().showToastShort(getString(R.string.transport_complete));
            }
            tabBar.setBadgeCount(this, count);
        }
    }

    /**
     * With transfers still queued, a confirm dialog asks first; OK finishes the screen and stores
     * 1 with setFinishApp, and a touch outside does not close it. With none queued, two presses
     * within 1500 ms are needed: a press at 0 s shows the toast, a second at 1.2 s finishes, but a
     * second at 2 s shows the toast again.
     */
    @Override
    public void onFinishApp() {
        final PreferenceStore preferences = PreferenceStore.getInstance();
        if (mTransmissionManager.getTaskCount() > 0) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle(R.string.warm_tip);
            builder.setMessage(R.string.main_exit_or_not);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MainActivity.this.finish();
                    preferences.setFinishApp(1);
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            CommonDialog dialog = builder.create();
            dialog.setOwnerActivity(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            if (!isExitPending) {
                Toast.makeText(
                        appContext,
                        getString(R.string.again_leave, getString(com.umeng.umzid.R.string.app_name)),
                        Toast.LENGTH_SHORT).show();
                isExitPending = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExitPending = false;
                    }
                }, 1500);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() gives this intent from now on, so its link extras are the ones read below and
        // in onStart.
        setIntent(intent);
        if (isLogoutBox) {
            // A new main screen for the account signed in now. This one finishes before it
            // restarts, so it sends no request with the cleared session, and closes the "session
            // has ended" dialog that the sign-out's requests left on it; the new screen keeps the
            // shared transfer manager, which this one's onDestroy would release.
            MessageDialog.dismissDialog();
            mTransmissionManager = null;
            finish();
            startActivity(intent);
            return;
        }

        // A folder to locate is kept in pendingLocationFolder, and the file page for its space is
        // shown, "self" giving the personal page and any other type the disk page; switchFragment
        // then opens the folder. This path returns early, so the "id" extra and link extras of
        // such an intent are not read.
        FileEntity location_folder = (FileEntity) intent.getSerializableExtra("location_folder");
        if (location_folder != null) {
            pendingLocationFolder = null;
            pendingLocationFolder = location_folder;
            tabBar.selectTab(100);
            if (location_folder.pathType.equals("self"))
                switchFragment(R.id.normal_menu_personalfile);
            else
                switchFragment(R.id.normal_menu_disk);
            return;
        } else {
            // Without a folder, the current page is switched to again, which reloads the common,
            // transfer and settings pages.
            switchFragment(currentMenuId);
        }

        // An "id" extra of 2 leads to the transfer tab. If the bottom bar is hidden, a back press
        // is first sent to the file browser or common page and the bar is shown again.
        int id = intent.getIntExtra("id", -1);
        if (id == 2) {
            if (tabBar.getVisibility() == View.GONE) {
                if (currentFragment instanceof FileFragment)
                    ((FileFragment) currentFragment).getCurrentBrowserFragment().onBackPressed();
                if (currentFragment instanceof CommonFragment)
                    ((CommonFragment) currentFragment).onBackPressed();
                tabBar.setVisibility(View.VISIBLE);
            }
            tabBar.selectTab(102);
        }

        handleLinkIntent();
        // Same gesture-lock check as in commonInit, repeated for each new intent.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getGuestureLockPassword()) &&
                userPreferences.getIsOpenGuesture() && !userPreferences.getIsGuestMode()) {
            PreferenceStore.getInstance().setGuestureLockPassword("");
            PreferenceStore.getInstance().setIsOpenGuesture(false);
        }
    }

    /**
     * Link reference read from the intent in onStart; null is stored as "".
     */
    private String linkFileReference = "";

    @Override
    protected void onStart() {
        // A non-empty "linkFileReference" extra is replaced with "" right away, so a later onStart
        // with the same intent does not open it again.
        Intent mIntent = getIntent();
        linkFileReference = mIntent.getStringExtra("linkFileReference");
        linkFileReference = linkFileReference == null ? "" : linkFileReference;
        if (!StringUtils.isEmpty(linkFileReference)) {
            mIntent.putExtra("linkFileReference", "");
            // The share code is the last segment after "/". Example: "x/v/f/code1" gives "code1".
            // It is opened without a confirm step.
            String path_type[] = linkFileReference.split("/");
            String linkCode = path_type[path_type.length - 1];
            openSharedFile(linkCode, true);
        } else {
            // Without an intent link, the clipboard is checked after 500 ms. A copied link under
            // the master URI's "/v/f" path, which differs from the link this user stored as
            // copied, is opened with a confirm step, and the clipboard is cleared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ClipboardUtil.getCopiedLink(MainActivity.this) == null) {

                    } else if (ClipboardUtil.getCopiedLink(MainActivity.this).contains(
                            DynamicUrlConfig.getInstance().getMasterURI() + "/v/f")
                            && !TextUtils.equals(ClipboardUtil.getCopiedLink(MainActivity.this),
                            PreferenceStore.getInstance().getCopyLink(ContextBase.userId))) {/**判断剪切板中是否有相应内容,并且此处复制的内容不同*/
                        String path_type[] = ClipboardUtil.getCopiedLink(MainActivity.this).split("/");
                        String linkCode = path_type[path_type.length - 1];
                        openSharedFile(linkCode, false);
                        ClipboardUtil.clearCopiedLink(MainActivity.this);
                    } else {

                    }
                }
            }, 500);

        }
        super.onStart();
        // Favorite and quota sync run only for signed-in users while the screen is started; onStop
        // stops them.
        if (!userPreferences.getIsGuestMode()) {
            favoriteManager.execute();
            syncManager.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        favoriteManager.shutdown();
        syncManager.stop();
        if (currentFragment instanceof FileBrowserFragment) {
            ((FileBrowserFragment) currentFragment).saveCurrentFolder();
        }
    }
    /**
     * True when the page shown is a FileFragment that switchFragment has shown before.
     */
    private boolean isFileTabShown() {
        return fileFragments.contains(currentFragment);
    }
    @Override
    public void onTabBarClick(int id) {
        lastTabId = id;
        switch (id) {
            case 100:
                // Tapping the file tab while the file page is shown goes back to the root.
                // Example: in "/a/b" it calls openRootDir, and at "/" it does nothing. Guests, or
                // other pages, switch to the last file menu instead.
                if (isFileTabShown() && !userPreferences.getIsGuestMode()) {
                    FileEntity fileEntity = ((FileFragment) currentFragment)
                            .getCurrentBrowserFragment().getCurrentFolder();
                    if (!fileEntity.path.equals("/")) {
                        ((FileFragment) currentFragment).getCurrentBrowserFragment().openRootDir();
                    }
                } else {
                    switchFragment(lastFileMenuId);
                }
                currentTabIndex = 2;
                isFileTabSelected = true;
                isCheckedFileTab = true;
                popLayout.setVisibility(View.GONE);
                isRightMenuShown = false;
                AnalyticsTracker.getInstance().trackEvent(this, "ld_tab_file_tap");
                break;
            case 101:
                /**我的收藏*/
                switchFragment(R.id.manager_menu_collection);
                SaharaLogger.sendLogforOnclickCommon("common");
                currentTabIndex = 1;
                isFileTabSelected = false;
                popLayout.setVisibility(View.GONE);
                isRightMenuShown = false;
                AnalyticsTracker.getInstance().trackEvent(this, "ld_tab_common_tap");
                break;
            case 102:
                /**传输*/
                switchFragment(R.id.manager_menu_transport);
                SaharaLogger.sendLog("tab_click", "transport");
                currentTabIndex = 3;
                isFileTabSelected = false;
                popLayout.setVisibility(View.GONE);
                isRightMenuShown = false;
                AnalyticsTracker.getInstance().trackEvent(this, "ld_tab_transmission_tap");
                break;
            case 103:
                // Tab 103 toggles the overlay, which holds the settings page. The tab index stays,
                // so touching the overlay goes back to the page of that tab.
                if (!isRightMenuShown) {
                    switchFragment(R.id.manager_menu_setting);
                    isFileTabSelected = false;
                    popLayout.setVisibility(View.VISIBLE);
                    isRightMenuShown = true;
                } else {
                    popLayout.setVisibility(View.GONE);
                    isRightMenuShown = false;

                }
                break;
            // Opens the more menu without changing the tab state or the page shown.
            case 104:/**菜单*/
                showMenuPopup();
                break;
        }
    }

    /**
     * Hands the tasks to the shared transfer manager, so it must not be called after onNewIntent
     * has set the manager to null.
     */
    public void onTransport(List<TaskInfo> tasks) {
        mTransmissionManager.addTasks(tasks);
    }

    @Override
    public void setFileBrowserFolder(FileEntity folder) {
        BrowserFolderHolder.setFileBrowserFolder(folder);

    }

    /**
     * 显示底部栏和分割线
     */
    @Override
    public void showBottomBar() {
        tabBar.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    /**
     * 第三方登入信息弹出框展示
     *
     * @param city
     * @param logintime
     */
    public void showOntherAuthDialog(String city, String logintime) {
        View contentView = View.inflate(this, R.layout.layout_other_auth_dialog, null);
        TextView tvLastPosition = (TextView) contentView.findViewById(R.id.tv_other_auth_info);
        // The city is wrapped in mark tags so that markToSpanned can set it apart in the
        // text.
        city = "<mark>" + city + "</mark>";
        // String.format puts the marked city into the placeholder of the resource string before
        // markToSpanned turns it into styled text.
        tvLastPosition.setText(CommonUtils.markToSpanned(String.format(
                getString(R.string.other_auth_info_last_position), city)));

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.other_auth_notice);
        builder.setContentView(contentView);
        builder.setPositiveButton(R.string.dialog_known, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Like init, passes the method name to ActivityLauncher.invokeMethod; two variants follow, and
     * both read fileBrowserFragment and hasWritePermission set by showMenuPopup.
     */
    public void showTemplateState() {
        ActivityLauncher.invokeMethod(this, "showTemplateState", new Object[]{});
    }

    /**
     * Disables the template items unless the browser is in space "ent" and the folder allows
     * creating.
     */
    public void showTemplateStateprivate60() {
        if (!fileBrowserFragment.getSpaceType().equals("ent") || !hasWritePermission)
            menuPopup.disableTemplateItems();
    }

    /**
     * Also requires the role "admin". Example: role "user" in space "ent" with write rights still
     * disables the template items.
     */
    public void showTemplateStatepublic() {
        if (!"admin".equals(userPreferences.getUserRole()) || !fileBrowserFragment.getSpaceType().equals("ent") || !hasWritePermission)
            menuPopup.disableTemplateItems();
    }

    /**
     * Hides the shown page and shows the one mapped from the id, then reloads it or, for the file
     * page, records it as the last file menu. An unmapped id returns before anything is hidden,
     * with only selectButtonId changed.
     */
    @Override
    public void switchFragment(int id) {
        this.selectButtonId = id;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentHolder.fragmentForMenu(id);
        Fragment last = currentFragment;

        if (!fragmentHolder.isRegistered(fragment))
            return;

        if (currentFragment != null)
            transaction.hide(currentFragment);

        transaction.show(fragment);
        currentFragment = fragment;

        if (currentFragment instanceof CommonFragment) {
            ((CommonFragment) currentFragment).reload();
        } else if(currentFragment instanceof TransportNewFragment) {
            ((TransportNewFragment) currentFragment).reload();
        } else if(currentFragment instanceof SettingsFragment) {
            ((SettingsFragment) currentFragment).reloadSettings();
        } else if(currentFragment instanceof FileFragment) {
            lastFileMenuId = id;
            fileFragments.add(currentFragment);
        }

        currentMenuId = id;
        // commitAllowingStateLoss does not throw when the state has already been saved, which can
        // happen when onNewIntent reaches a stopped screen.
        transaction.commitAllowingStateLoss();

        // Leaving the file page for another page saves the folder of its current browser, so the
        // file page can return to it.
        if (last instanceof FileFragment
                && !(currentFragment instanceof FileFragment)) {
            ((FileFragment) last).getCurrentBrowserFragment().saveCurrentFolder();
        }

        // The pending folder is taken once and cleared before use, so a later switch does not open
        // it again. The open and the BrowserFolderHolder update are posted with 0 ms, queued
        // behind the current main-thread message rather than run inline.
        if (pendingLocationFolder != null && currentFragment instanceof FileFragment) {
            final FileEntity folder = pendingLocationFolder;
            pendingLocationFolder = null;
            final FileBrowserFragment browser = ((FileFragment) currentFragment)
                    .selectFragmentByEntity(folder);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    browser.locationFolder(folder);
                    BrowserFolderHolder.setFileBrowserFolder(folder);
                }
            }, 0);
        }
    }

    /**
     * Adds every listed page in one transaction; settings goes into its own container and the
     * others into the content container. Each add hides the page before it, so only the last page
     * stays visible. Pages that listen for favorite changes are wired to favoriteManager, and the
     * transport page to the transfer manager, which must already be assigned.
     */
    private void initFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragmentHolder.fragments) {
            transaction.add(f == fragmentHolder.settingsFragment ? R.id.fl_settings : com.umeng.umcrash.R.id.content, f);
            if (currentFragment != null)
                transaction.hide(currentFragment);
            if (f instanceof FavoriteSyncTask.FavoriteStateListener) {
                favoriteManager.addFavoriteStateChangedListener((FavoriteSyncTask.FavoriteStateListener) f);
            } else if (f instanceof TransportNewFragment) {
                mTransmissionManager.registerTask((TransportNewFragment) f);
            }

            transaction.show(f);
            currentFragment = f;
        }

        // Starts as the disk menu id, so an onNewIntent without a folder before any tab click
        // switches to the file page.
        currentMenuId = R.id.manager_menu_disk;
        transaction.commitAllowingStateLoss();

    }

    /**
     * Reads the config list for this account and, for each known name, uses the first entry of its
     * "values". The smart-share, security-link and virus-download flags are reset to false when
     * their names are absent, while the domain and the link expiry keep their old values. Example:
     * [{"name":"security_delivery","values":[2]}] turns security links on and the other two flags
     * off.
     */
    private void loadServerSettings() {
        RequestEngine.submit(new ConfigInfoTask("1", ContextBase.accountId + "", null, new ConfigInfoTask.ConfigInfoListener() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200 && response.has("content")) {
                    JSONArray contentArray = response.optJSONArray("content");

                    boolean hasVirusDownload = false;
                    boolean hasSmartShareLink = false;
                    boolean hasSecurityLink = false;
                    for (int j = 0; j < contentArray.length(); j++) {
                        JSONObject temp = contentArray.optJSONObject(j);
                        String value = temp.optString("name");

                        if (!StringUtils.isEmpty(value) && value.equals("console_virus_file_download")) {
                            boolean downloadVirus = Boolean.parseBoolean(temp.optJSONArray("values").opt(0).toString());
                            userPreferences.setIsVirusFileDownload(downloadVirus);
                            hasVirusDownload = true;
                        }

                        if (!StringUtils.isEmpty(value) && value.equals("lebox_domain")) {
                            String leboxUrl = temp.optJSONArray("values").opt(0).toString();
                            if (!StringUtils.isEmpty(leboxUrl)) {
                                DynamicUrlConfig.getInstance().setPreinstallDomain("https://" + leboxUrl);
                            }
                        }

                        if (!StringUtils.isEmpty(value) && value.equals("delivery_max_valid")) {
                            int maxLinkValue = Integer.parseInt(temp.optJSONArray("values").opt(0).toString());
                            userPreferences.setLinkMaxExpiration(maxLinkValue);
                        }

                        if (!StringUtils.isEmpty(value) && value.equals("security_delivery")) {
                            int isSafeLink = Integer.parseInt(temp.optJSONArray("values").opt(0).toString());
                            // Security links count as on for values 1 and 2; any other number
                            // turns them off.
                            boolean isOpenSafeLink = (isSafeLink == 2 || isSafeLink == 1);
                            userPreferences.setIsOpenSecurityLink(isOpenSafeLink);
                            hasSecurityLink = true;
                        }

                        if (!StringUtils.isEmpty(value) && value.equals("smartshare_delivery")) {
                            boolean isOpenSmartLink = Integer.parseInt(temp.optJSONArray("values").opt(0).toString()) == 1;
                            userPreferences.setIsOpenSmartShareLink(isOpenSmartLink);
                            hasSmartShareLink = true;
                        }
                    }
                    if (!hasSmartShareLink) {
                        userPreferences.setIsOpenSmartShareLink(false);
                    }
                    if (!hasSecurityLink) {
                        userPreferences.setIsOpenSecurityLink(false);
                    }

                    if (!hasVirusDownload) {
                        userPreferences.setIsVirusFileDownload(false);
                    }
                }
            }
        }));
    }

    /**
     * Opens the notice detail screen only when the response has "isForce" true; the date comes
     * from formatting "mtime", and the title and body are copied as given.
     */
    private void showForceNotice() {
        RequestEngine.submit(new GetForceNoticeOperation(new GetForceNoticeOperation.GetForceNoticeCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200 && response != null) {
                    if (response.has("isForce") && response.optBoolean("isForce")) {
                        NoticeInfo noticeInfo = new NoticeInfo();
                        noticeInfo.setCtime(DateFormatUtils.formatDate(response.optLong("mtime")));
                        noticeInfo.setTitle(response.optString("title"));
                        noticeInfo.setBody(response.optString("body"));

                        ActivityLauncher.openNoticeDetail(MainActivity.this, noticeInfo);
                    }
                }
            }
        }));
    }

    /**
     * Stores the session's "is_private_dc" flag on code 200; optBoolean gives false when the key
     * is absent.
     */
    private void loadPrivateDcState() {
        RequestEngine.submit(new SessionTask(new SessionTask.SessionCallback() {
            @Override
            public void onResult(int code, JSONObject result) {
                if (code == 200) {
                    boolean isPrivateDc = result.optBoolean("is_private_dc");
                    userPreferences.setIsPrivateDc(isPrivateDc);
                }
            }
        }));
    }

    /**
     * 升级版本，显示引导提示
     */
    private void showUpgradeRemind() {
        remindLayout = (RelativeLayout) findViewById(R.id.rel_remind);
        remindLayout.setVisibility(View.VISIBLE);
        LinearLayout llRemind3 = (LinearLayout) findViewById(R.id.ll_remind_transport);
        LinearLayout llRemind2 = (LinearLayout) findViewById(R.id.ll_remind_offline);
        LinearLayout llRemind1 = (LinearLayout) findViewById(R.id.ll_remind_add);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) llRemind3.getLayoutParams();
        params3.rightMargin = DisplayUtil.getScreenWidth() / 10 - CommonUtils.dipToPx(this, 14.0F);
        llRemind3.setLayoutParams(params3);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) llRemind2.getLayoutParams();
        params2.rightMargin = DisplayUtil.getScreenWidth() / 10 * 3 - CommonUtils.dipToPx(this, 93.0F);
        llRemind2.setLayoutParams(params2);
        // Only the last tip hides the whole guide and clears the first-show flag, so the guide
        // returns on the next launch until it is tapped through.
        llRemind3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindLayout.setVisibility(View.GONE);
                userPreferences.setIsFirstShowPageUpgradeRemind(false);
            }
        });
        // Final copies let the anonymous listeners below capture the layouts.
        final LinearLayout addRemind = llRemind1;
        final LinearLayout offlineRemind = llRemind2;
        final LinearLayout transportRemind = llRemind3;
        llRemind2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineRemind.setVisibility(View.GONE);
                transportRemind.setVisibility(View.VISIBLE);
            }
        });

        llRemind1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addRemind.setVisibility(View.GONE);
                offlineRemind.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Resolves a share code to a path, path type and directory flag. isDocFrame true opens the
     * file directly, while false asks for a confirm step first. A failed code shows the server's
     * "message" in a toast, and a failed code with a null response does nothing.
     */
    private void openSharedFile(final String shareCode, final boolean isDocFrame) {
        RequestEngine.submit(new OpenLinkTask(shareCode, new OpenLinkTask.OpenLinkCallback() {
            @Override
            public void onResult(int code, JSONObject response) {
                if (code == 200) {
                    String path = response.optString("path");
                    String pathType = response.optString("path_type");
                    boolean isDir = response.optBoolean("dir", false);
                    if (isDocFrame) {
                        FileActions.openFile(path, pathType, isDir, MainActivity.this);
                    } else {
                        FileActions.confirmOpenFile(path, pathType, isDir, MainActivity.this);
                    }
                } else if (response != null) {
                    String errorInfo = response.optString("message");

                    Toast.makeText(MainActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }
}
