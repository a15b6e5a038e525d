package com.zalsatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.AccountEditText;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request.task.dynamic.PublicKeyTask;
import com.zalsatec.professionnetwork.request2.BoxAuthTask;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.Main;

/**
 * What the tests against the server stand-in share. As a rule: the stand-in on a free port with the
 * account alice / secret, started when the test is made (so that a field can name it) and the app's
 * server setting pointed at it; after the test the sign-in screens it opened are closed, the stand-in
 * and the request engine stopped. Beside it: sign-in as the sign-in screen makes it, and waits on the
 * main looper, where the results of requests arrive.
 */
public class StubServerSession extends ExternalResource {
    private static final List<ActivityController<Auth_PrivateActivity>> signIns = new ArrayList<>();
    public final Main server;

    public StubServerSession() {
        this(true);
    }

    /** serverSetting false: the app is not pointed at the stand-in (the user or the test does it). */
    public StubServerSession(boolean serverSetting) {
        try {
            server = Main.start(0, "alice", "secret", Files.createTempDirectory("stub"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (serverSetting) {
            DynamicUrlConfig.getInstance().setMasterURI(server.url());
        }
    }

    @Override
    protected void after() {
        // one left open would take the next test's third-party codes
        for (ActivityController<Auth_PrivateActivity> signIn : signIns) {
            signIn.destroy();
        }
        signIns.clear();
        server.stop();
        RequestEngine.shutdown();
        // a request still on its way now fails at once: what it posts (an error toast) runs here,
        // not in the next test's setup
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the network classes and keeps what the sign-in screen keeps. */
    public static void signIn(String account, String password) throws InterruptedException {
        AtomicReference<JSONObject> key = new AtomicReference<>();
        RequestEngine.submit(new PublicKeyTask((code, result) -> key.set(result)));
        await(() -> key.get() != null);
        PreferenceStore settings = PreferenceStore.getInstance();
        settings.setRsaKeyString(key.get().optString("public_key")
                .replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", ""));
        AtomicReference<JSONObject> auth = new AtomicReference<>();
        RequestEngine.execute(new BoxAuthTask(account, password, "", (code, obj) -> auth.set((JSONObject) obj)));
        await(() -> auth.get() != null);
        JSONObject user = auth.get();
        String session = user.optString("X-LENOVO-SESS-ID");
        HttpApi.setSessionId(session);
        SessionManager.setSession(SessionManager.createSession(session), session);
        ContextBase.userId = user.optString("user_id");
        ContextBase.accountId = user.optString("account_id");
        ContextBase.isLogin = true;
        settings.setUserName(user.optString("user_name"));
        settings.setUserColor(user.optString("profile_color"));
        settings.setPreviewSupport(ContextBase.userId, user.optBoolean("preview_support"));
        settings.setOfflineControlSwitch(user.optBoolean("delivery_safe_switch"));
    }

    /** Opens the sign-in screen the intent names; it is closed after the test. */
    public static Auth_PrivateActivity openSignIn(Intent intent) {
        assertEquals(Auth_PrivateActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<Auth_PrivateActivity> controller = Robolectric.buildActivity(Auth_PrivateActivity.class, intent).setup();
        signIns.add(controller);
        return controller.get();
    }

    /** Types the account and password into the sign-in screen and taps sign in. */
    public static void signIn(Activity signIn, String account, String password) throws InterruptedException {
        await(() -> !PreferenceStore.getInstance().getRsaKeyString().isEmpty());
        ((AccountEditText) signIn.findViewById(R.id.edit_user)).setText(account);
        ((AccountEditText) signIn.findViewById(R.id.edit_password)).setText(password);
        signIn.findViewById(R.id.btn_login).performClick();
    }

    /** The file or folder as the file list hands it on, from its metadata. */
    public static FileEntity metadata(String pathType, String path) throws InterruptedException {
        FileEntity query = new FileEntity();
        query.path = path;
        query.pathType = pathType;
        AtomicReference<JSONObject> json = new AtomicReference<>();
        RequestEngine.execute(new MetadataTask(query, (code, response) -> json.set(response)));
        await(() -> json.get() != null);
        return FileEntity.fromJson(json.get());
    }

    /** Builds the screen the intent names, as Android starts it. */
    public static Activity open(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the screens the given one starts, one after another, and gives the last. */
    public static Activity follow(Activity from) {
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                return from;
            }
            from = open(intent);
        }
    }

    /** The screen the app started next, once it has started one. */
    public static Intent next() throws InterruptedException {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, its clock keeping pace with the wall clock, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A tap as the user makes it: scrolled into the window, a touch down and up at the centre of the shown, sized view. */
    public static void touch(View view) {
        idle();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(at[1] + view.getHeight() <= view.getRootView().getHeight());
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the view under the root that shows the text (through the nearest view that takes clicks). */
    public static void tapText(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The item of the screen's open "more" menu (its pages of the menu grid) with the label, as the grid shows it. */
    public static View menuItem(Activity screen, int label) {
        return menuItem(screen.findViewById(com.valdenex.filez.privatecloud.R.id.more_menu), label);
    }

    /** The item of the "more" menu (a screen with several lists has one per list) with the label, as the grid shows it. */
    public static View menuItem(View menu, int label) {
        String text = menu.getContext().getString(label);
        for (GridView page : pages(menu, new ArrayList<>())) {
            for (int i = 0; i < page.getChildCount(); i++) {
                View item = page.getChildAt(i);
                if (item.isShown() && item.getBottom() <= page.getHeight() && ((PullDownMenuItem) page.getAdapter()
                        .getItem(page.getFirstVisiblePosition() + i)).text.equals(text)) {
                    return item;
                }
            }
        }
        throw new AssertionError(text + " not in the menu");
    }

    private static List<GridView> pages(View root, List<GridView> found) {
        if (root instanceof GridView) {
            found.add((GridView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                pages(((ViewGroup) root).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Runs the main looper over half a second of its clock (the screens' short delays and animations). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
