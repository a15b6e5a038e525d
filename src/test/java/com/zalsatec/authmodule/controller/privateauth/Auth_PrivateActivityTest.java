/*
 * Drives the real screens with Robolectric against the server held by the StubServerSession rule,
 * through the shared helpers open, next, await and signIn. A typical test sets the server address,
 * opens the sign-in screen, and submits or taps a way in. It then checks the next started intent,
 * the static ContextBase.isLogin flag and the PreferenceStore singleton. State lives in statics
 * and singletons that outlast a test, so setUp clears the login flag and the helper's shared
 * instance first. Third-party tests install the other app so its button shows. They read the
 * outgoing intent for appId and state, then deliver the answer themselves as an activity start, a
 * new intent, a broadcast or a JavaScript bridge call. Tests that expect no sign-in wait a fixed
 * two seconds before asserting that nothing happened.
 */
package com.zalsatec.authmodule.controller.privateauth;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.next;
import static com.zalsatec.StubServerSession.openSignIn;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.auth.login.DDConstant;
import com.valdenex.filez.privatecloud.ddauth.DDAuthActivity;
import com.valdenex.filez.privatecloud.ddshare.DDShareActivity;
import com.zalsatec.StubServerSession;
import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.controller.publicauth.feishuLoginActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.AccountEditText;
import com.zalsatec.controller.activity.AppStart;
import com.zalsatec.controller.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.Main;

/**
 * The private sign-in screens against the server stand-in: server setting, password sign-in and
 * its SMS second factor, the third-party ways, and the way back when the server ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class Auth_PrivateActivityTest {
    static final String MAIN = "com.zalsatec.controller.activity.MainActivity";
    // a new user enters the server setting on the screens
    @Rule
    public final StubServerSession session = new StubServerSession(false);
    /**
     * Read once when the test object is built, so it holds whatever session.server is at that
     * moment.
     */
    private final Main server = session.server;

    @Before
    public void setUp() throws Exception {
        // The flag is static, so a sign-in from an earlier test would otherwise satisfy or break
        // the assertions on it.
        ContextBase.isLogin = false;
        // a new ThirdPartyAuthHelper: the one kept makes its WeCom API on the application of an earlier test
        java.lang.reflect.Field shared = ThirdPartyAuthHelper.class.getDeclaredField("sharedInstance");
        // getDeclaredField together with setAccessible lets the reflective write pass Java's
        // access checks even if the field is not public.
        shared.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        shared.set(null, null);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Asserting the target first makes a routing change fail here with the class names, before
        // a screen that does not match is built; setup() then runs create, start and resume.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Auth_PrivateActivity signInScreen() {
        // The address must be in place before the screen is created; without one, the screen hands
        // over to the guide and closes, as the first test shows.
        DynamicUrlConfig.getInstance().setMasterURI(server.url());
        return openSignIn(new Intent(RuntimeEnvironment.getApplication(), Auth_PrivateActivity.class));
    }

    @Test
    public void newUserSetsServerAddressAndSignsIn() throws Exception {
        // No server address yet: the screen hands over to the guide and closes in onCreate.
        assertTrue(Robolectric.buildActivity(Auth_PrivateActivity.class).create().get().isFinishing());
        ErweimaActivity guide = open(ErweimaActivity.class, next());
        // Runs the tasks the guide posted to the main looper while it was being set up, before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.manual_operation).performClick();

        PrivateServerSettingsActivity setting = open(PrivateServerSettingsActivity.class, next());
        ((EditText) setting.findViewById(R.id.edt_service_Address_Att)).setText(server.url());
        // The back control is what stores the typed address; the next assertion checks that it
        // reached DynamicUrlConfig.
        setting.findViewById(R.id.back).performClick();
        assertEquals(server.url(), DynamicUrlConfig.getInstance().getMasterURI());

        Auth_PrivateActivity signIn = openSignIn(next());
        signIn(signIn, "alice", "secret");

        // A completed sign-in shows in four places: the main screen is the next start, the sign-in
        // screen finishes, the static flag is set, and a session id is stored.
        assertEquals(MAIN, next().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        assertTrue(ContextBase.isLogin);
        assertFalse(PreferenceStore.getInstance().getSessionId().isEmpty());
    }

    @Test
    public void systemBackWithoutAddressReturnsToTheGuideAndClosesTheSetting() throws Exception {
        PrivateServerSettingsActivity setting = Robolectric.setupActivity(PrivateServerSettingsActivity.class);
        setting.onBackPressed();

        assertEquals(ErweimaActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        Auth_PrivateActivity signIn = signInScreen();
        signIn(signIn, "alice", "nope");

        // The toast appears only after the server answers, so the test polls for it; the expected
        // text is the server's message, not a string from the app.
        await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ContextBase.isLogin);
        // The application's shadow sees starts from every screen, so null here means that no
        // screen started anything.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyAccountIsRefusedByTheScreen() throws Exception {
        Auth_PrivateActivity signIn = signInScreen();
        AccountEditText password = (AccountEditText) signIn.findViewById(R.id.edit_password);
        password.setText("secret");
        // With the account empty the button stays disabled, so the test reaches the account check
        // through the Enter key instead.
        assertFalse(signIn.findViewById(R.id.btn_login).isEnabled());

        // Enter in the password field signs in without the button.
        password.findViewById(R.id.account_input).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // The expected text is the app's own string resource, so the refusal happens in the screen
        // before any request is made.
        assertEquals(signIn.getString(R.string.login_username_null_privatecloud), ShadowToast.getTextOfLatestToast());
        assertFalse(ContextBase.isLogin);
    }

    @Test
    public void smsSecondFactorTakesTheLoggedCode() throws Exception {
        // Giving the account a mobile number is what makes the server ask for the SMS step after
        // the password.
        server.setMobile("alice", "13800001111");
        Auth_PrivateActivity signIn = signInScreen();
        signIn(signIn, "alice", "secret");

        Auth_PrivateSendMessageActivity sms = open(Auth_PrivateSendMessageActivity.class, next());
        // The server records the code it sends; polling waits until the send request has reached
        // it.
        await(() -> server.smsCode("alice") != null);
        // The password alone must not sign in while the second factor is still pending.
        assertFalse(ContextBase.isLogin);
        ((EditText) sms.findViewById(R.id.et_input_code)).setText(server.smsCode("alice"));
        sms.findViewById(R.id.btn_login_code).performClick();

        Intent main = next();
        assertEquals(MAIN, main.getComponent().getClassName());
        assertTrue(ContextBase.isLogin);
        // Robolectric does not act on intent flags, so the earlier screen is still open at this
        // point.
        assertFalse(signIn.isFinishing());
        // As Android does, a new root of the task closes the screens below it: the sign-in screen is finished.
        if ((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            signIn.finish();
        }
        // If the main intent lacks the clear-task flag, the sign-in screen stays open and this
        // assertion fails.
        assertTrue(signIn.isFinishing() && sms.isFinishing());
    }

    /** The sign-in screen as the server setting screen opens it, once the server's sign-in ways are loaded. */
    private Auth_PrivateActivity signInScreenFromSetting() throws InterruptedException {
        PrivateServerSettingsActivity setting = Robolectric.setupActivity(PrivateServerSettingsActivity.class);
        ((EditText) setting.findViewById(R.id.edt_service_Address_Att)).setText(server.url());
        setting.findViewById(R.id.back).performClick();
        // Tests that use the more menu take this route; signInScreen is enough for the icon
        // buttons.
        return openSignIn(next());
    }

    /** Puts another app on the device, with a launcher screen. */
    private static void install(String pkg) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        packages.installPackage(info);
        // Installing the PackageInfo alone registers no activity, so a launcher activity named pkg
        // + ".Main" with a MAIN/LAUNCHER filter is added, and a launch lookup for the package can
        // then find it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /** Taps the entry of the "more" menu (the server's sign-in ways, in order). */
    private static void tapMoreWay(Auth_PrivateActivity signIn, int index) {
        // The menu must be opened before its entries exist; each test that calls this registers
        // only one way, so index 0 is that way.
        signIn.findViewById(R.id.tv_more).performClick();
        ((ViewGroup) signIn.findViewById(R.id.ll_menu)).getChildAt(index).performClick();
    }

    /** The main screen opens for the account and the sign-in screen closes. */
    private static void signedInAs(Auth_PrivateActivity signIn, String account) throws InterruptedException {
        // This takes the next started intent off the queue, so callers must not have taken it
        // already.
        assertEquals(MAIN, next().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        assertTrue(ContextBase.isLogin);
        assertEquals(account, PreferenceStore.getInstance().getUserName());
    }

    /** The text of the alert dialog showing, when it shows a plain message. */
    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no dialog, when it was dismissed, or when its view is not a
        // TextView, so await keeps polling until the expected message shows.
        View message = dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getView();
        return message instanceof TextView ? ((TextView) message).getText().toString() : null;
    }

    @Test
    public void dingTalkSignsInTheBoundAccount() throws Exception {
        server.store.addAccount("bob", "pw");
        // The returned id keys the codes that server.thirdPartyCode makes; an empty last argument
        // means no web page, unlike webPageSignsIn.
        long id = server.addThirdPartySignIn("dingding", "DingTalk", "ding-app", "");
        install("com.alibaba.android.rimet");
        Auth_PrivateActivity signIn = signInScreen();
        View dingTalk = signIn.findViewById(R.id.iv_login_dingding);
        // The button becomes visible only once the server's sign-in ways have loaded and the app
        // is installed.
        await(() -> dingTalk.getVisibility() == View.VISIBLE);
        dingTalk.performClick();

        Intent toDingTalk = next();
        // The outgoing intent also carries the state that the answer must echo back.
        assertEquals("ding-app", toDingTalk.getStringExtra("appId"));
        // DingTalk answers the app's DDAuthActivity with the code for the person bound to bob
        Robolectric.buildActivity(DDAuthActivity.class, new Intent().putExtra("authCode", server.thirdPartyCode(id, "bob"))
                .putExtra("state", toDingTalk.getStringExtra("state"))).create();

        // create() on the answering activity alone is enough to finish the sign-in.
        signedInAs(signIn, "bob");
    }

    @Test
    public void dingTalkAnswerWithAnotherStateSignsNobodyIn() throws Exception {
        server.store.addAccount("bob", "pw");
        long id = server.addThirdPartySignIn("dingding", "DingTalk", "ding-app", "");
        install("com.alibaba.android.rimet");
        Auth_PrivateActivity signIn = signInScreen();
        View dingTalk = signIn.findViewById(R.id.iv_login_dingding);
        await(() -> dingTalk.getVisibility() == View.VISIBLE);
        dingTalk.performClick();
        assertEquals("ding-app", next().getStringExtra("appId"));

        // DDAuthActivity is started with a code for bob and a state the login did not send
        Robolectric.buildActivity(DDAuthActivity.class, new Intent().putExtra("authCode", server.thirdPartyCode(id, "bob"))
                .putExtra("state", "state")).create();
        // There is nothing to poll for in a negative case, so the test waits two seconds for any
        // late sign-in and then checks that none happened.
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);

        assertFalse(ContextBase.isLogin);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void dingTalkShareAnswerNoLoginAskedForSignsNobodyIn() throws Exception {
        server.store.addAccount("bob", "pw");
        // The id goes into the static DDConstant.ID; no app is installed and no button is tapped,
        // so no login has been started when the answer arrives.
        DDConstant.ID = (int) server.addThirdPartySignIn("dingding", "DingTalk", "ding-app", "");
        Auth_PrivateActivity signIn = signInScreen();

        // DDShareActivity is started with a sign-in answer for bob that no login of the app asked for
        Robolectric.buildActivity(DDShareActivity.class, new Intent().putExtra("type", 100).putExtra("errCode", 0)
                .putExtra("code", server.thirdPartyCode(DDConstant.ID, "bob")).putExtra("state", "test")).create();
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);

        assertFalse(ContextBase.isLogin);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void weComSignsIn() throws Exception {
        long id = server.addThirdPartySignIn("corp_wx", "WeCom", "corp-1", "");
        install("com.tencent.wework");
        Auth_PrivateActivity signIn = signInScreen();
        View weCom = signIn.findViewById(R.id.iv_login_tencent);
        await(() -> weCom.getVisibility() == View.VISIBLE);
        weCom.performClick();

        // The intent carries the corp id as appId, the broadcast action as "sch" and the state
        // that must come back.
        Intent toWeCom = next();
        assertEquals("corp-1", toWeCom.getStringExtra("appId"));
        // WeCom answers with a broadcast on the schema the app registered
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(toWeCom.getStringExtra("sch")).putExtra("errCode", 0)
                .putExtra("code", server.thirdPartyCode(id, "alice")).putExtra("state", toWeCom.getStringExtra("state")));

        signedInAs(signIn, "alice");
    }

    @Test
    public void weComAnswerWithAnotherStateSignsNobodyIn() throws Exception {
        long id = server.addThirdPartySignIn("corp_wx", "WeCom", "corp-1", "");
        install("com.tencent.wework");
        Auth_PrivateActivity signIn = signInScreen();
        View weCom = signIn.findViewById(R.id.iv_login_tencent);
        await(() -> weCom.getVisibility() == View.VISIBLE);
        weCom.performClick();

        Intent toWeCom = next();
        // a broadcast on the schema with a code for alice and a state the login did not send
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(toWeCom.getStringExtra("sch")).putExtra("errCode", 0)
                .putExtra("code", server.thirdPartyCode(id, "alice")).putExtra("state", "test"));
        long end = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > end);

        assertFalse(ContextBase.isLogin);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void larkSignsIn() throws Exception {
        long id = server.addThirdPartySignIn("feishu", "Lark", "cli-lark", "");
        install("com.ss.android.lark");
        Auth_PrivateActivity signIn = signInScreenFromSetting();
        tapMoreWay(signIn, 0);

        Intent toFeishu = next();
        // Setting up this screen starts the intent to the other app itself, which is why the next
        // started intent below carries the appId.
        ActivityController<feishuLoginActivity> feishu = Robolectric.buildActivity(feishuLoginActivity.class, toFeishu).setup();
        assertEquals("cli-lark", next().getStringExtra("appId"));
        // Lark answers the screen that asked with the code
        feishu.newIntent(new Intent().putExtra("code", server.thirdPartyCode(id, "alice")).putExtra("state", "s"));
        assertTrue(feishu.get().isFinishing());
        // Robolectric does not pass results between activities, so the result this screen set is
        // handed to the sign-in screen by hand, together with the original request intent.
        shadowOf(signIn).receiveResult(toFeishu, shadowOf(feishu.get()).getResultCode(), shadowOf(feishu.get()).getResultIntent());

        signedInAs(signIn, "alice");
    }

    @Test
    public void webPageSignsIn() throws Exception {
        String page = server.url() + "/sso/login";
        // An empty app id and a page URL make this a web sign-in way, which opens the WebView
        // screen.
        long id = server.addThirdPartySignIn("cas", "Company sign-in", "", page);
        Auth_PrivateActivity signIn = signInScreenFromSetting();
        tapMoreWay(signIn, 0);

        Intent toWeb = next();
        OauthLoginWebActivity web = open(OauthLoginWebActivity.class, toWeb);
        WebView view = (WebView) web.findViewById(R.id.user_login_webview);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // the provider sends the page back to the server with a code, and the server's page hands the
        // session it made to the app's bridge
        String back = server.url() + "/v2/marne/qrcodecallback/" + id + "?code=" + server.thirdPartyCode(id, "alice");
        // Fires the page-start and page-finish client callbacks for the first page before the next
        // load.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl(back);
        shadowOf(Looper.getMainLooper()).idle();
        String session;
        // The shadow WebView fetches nothing, so the test requests the callback URL itself to get
        // the session that the server made.
        try (InputStream in = new URL(back).openStream()) {
            session = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("X-LENOVO-SESS-ID");
        }
        ((ThirdLoginWebPrivateActivity.JsBridge) shadowOf(view).getJavascriptInterface("BoxMessage"))
                .ThirdLoginSuccess(new JSONObject().put("session", session).toString());

        await(web::isFinishing);
        // The web screen sets only a result code; the result intent is passed as null.
        shadowOf(signIn).receiveResult(toWeb, shadowOf(web).getResultCode(), null);
        signedInAs(signIn, "alice");
    }

    /**
     * An offline-check broadcast while a check is on its way sends no second check; once it has
     * answered, the next broadcast checks again.
     */
    @Test
    public void offlineCheckOnItsWayIsNotSentAgain() throws Exception {
        signIn(signInScreen(), "alice", "secret");
        open(MainActivity.class, next());
        PrintStream console = System.out;
        // StringBuffer is synchronized, so lines printed from other threads can be appended while
        // the test thread reads it.
        StringBuffer served = new StringBuffer();
        // Every println also goes to served, so the server's "/user/offline_check -> " log lines
        // can be counted.
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                served.append(line).append('\n');
                super.println(line);
            }
        });
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("BOX_INTENT_OFFLINE_CHECK"));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("BOX_INTENT_OFFLINE_CHECK"));
            await(() -> served.indexOf("/user/offline_check -> ") >= 0);
            // Gives a second request time to arrive if one were sent, before the count is checked.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            // Splitting with limit -1 keeps empty pieces, so pieces minus one counts the markers:
            // "a M b" splits into two pieces, which gives one check.
            assertEquals(1, served.toString().split("/user/offline_check -> ", -1).length - 1);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("BOX_INTENT_OFFLINE_CHECK"));
            await(() -> served.toString().split("/user/offline_check -> ", -1).length - 1 == 2);
        } finally {
            // Restores the real stream even when an assertion fails, so later tests print
            // normally.
            System.setOut(console);
        }
    }

    @Test
    public void sessionEndedByServerLeadsBackToSignIn() throws Exception {
        PreferenceStore.getInstance().setIsFirstInstall(false); // the app has been started before
        signIn(signInScreen(), "alice", "secret");
        MainActivity main = open(MainActivity.class, next());

        // Ends every session on the server, so the next request from the main screen is refused.
        server.store.endSessions();
        // Switching tabs triggers a request that meets the ended session.
        main.findViewById(R.id.tab_files).performClick();

        // the server's word on why, in the dialog of the main screen
        await(() -> "Your session has ended, please sign in again".equals(alertMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ContextBase.isLogin);
        // Confirming the dialog clears both the login flag and the stored session id.
        assertTrue(PreferenceStore.getInstance().getSessionId().isEmpty());
        Robolectric.buildActivity(AppStart.class, next()).setup();
        // Moves the main looper clock two seconds forward, so delayed posts from the start screen
        // run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Auth_PrivateActivity.class.getName(), next().getComponent().getClassName());
    }
}
