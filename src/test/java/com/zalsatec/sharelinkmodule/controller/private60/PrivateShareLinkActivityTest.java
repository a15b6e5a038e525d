/*
 * Runs an end-to-end Robolectric scenario for private share links against a server session. setUp
 * signs in bob with offline control switched on and a 30-day cap, adds an empty report.docx, and
 * keeps its metadata in `file`. Robolectric only records the activities that are started, so
 * `started` and `setting` rebuild each one from its recorded intent. `setting` also passes a
 * finished child's result back to the link screen with receiveResult. The main test then checks
 * the created link on the server through DeliveryGetTask, the send menu, and editing and deleting
 * the link in the history. The remaining tests check that a missing expiration is parsed and that
 * counts above 9999 are refused.
 */
package com.zalsatec.sharelinkmodule.controller.private60;

import static com.zalsatec.StubServerSession.touch;
import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.ShareLinkController;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.model.database.TransportDbHelper;
import com.zalsatec.professionnetwork.b.c.sharedelivery.DeliveryGetTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.sharelinkmodule.R;
import com.zalsatec.sharelinkmodule.controller.publiclink.DownloadTimesActivity;
import com.zalsatec.sharelinkmodule.controller.publiclink.ReadTimeLongActivity;
import com.zalsatec.sharelinkmodule.controller.publiclink.ReadWatermarkActivity;
import com.zalsatec.view.CheckSwitchButton;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Main;

/**
 * Private60 share links against the server stand-in: a new user creates a link from the file's
 * share action, each setting on its own screen, sends it, then finds, edits and deletes it in the
 * link history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class PrivateShareLinkActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;
    private FileEntity file;

    @Before
    public void setUp() throws Exception {
        // The database helper is set up before signIn and every request below runs.
        DatabaseManager.init(new TransportDbHelper(RuntimeEnvironment.getApplication()));
        // the administrator's part: a new account, links with offline control, links valid for 30 days at most
        server.store.addAccount("bob", "bob-pw-1");
        // The two configuration values are set on the server before bob signs in.
        server.setConfig("delivery_safe_switch", true);
        server.setAccountConfig("delivery_max_valid", 30);
        signIn("bob", "bob-pw-1");
        // The file's content is empty because only its link metadata matters here.
        server.addFile("bob", "self", "/report.docx", new byte[0]);
        // The metadata is read after the upload, so `file` carries what the server stored for it.
        file = StubServerSession.metadata("self", "/report.docx");
    }

    /** The request's answer, once it has come. */
    private static Object[] answer(AtomicReference<Object[]> result) throws InterruptedException {
        // Waits until the callback has stored its array, then returns it as {code, json}.
        await(() -> result.get() != null);
        return result.get();
    }

    /** The server's links of the file. */
    private JSONArray serverLinks() throws InterruptedException {
        AtomicReference<Object[]> got = new AtomicReference<>();
        // The callback packs the response code and JSON into a two-element array, which is why
        // index 1 is read below. optJSONArray returns null when there is no "result" key.
        RequestEngine.execute(new DeliveryGetTask(file, (code, json) -> got.set(new Object[]{code, json})));
        return ((JSONObject) answer(got)[1]).optJSONArray("result");
    }

    /** The screen the activity started last, built as Android would start it. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // getNextStartedActivity removes the recorded intent it returns, so successive calls yield
        // successive starts. The class check fails fast if a different screen was opened.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so it receives exactly the extras the
        // caller put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens a setting screen from a row of the link screen, lets it act and hands its answer back. */
    private static <T extends Activity> void setting(Activity screen, int row, Class<T> type, Act<T> act) throws Exception {
        // Touching the row records a start-for-result. The next line takes that request, including
        // the request code that receiveResult needs later.
        touch(screen.findViewById(row));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, request.intent).setup().get();
        act.on(child);
        // The child hands its result back asynchronously, so the test waits for finish() before
        // reading the result code and intent.
        await(child::isFinishing);
        // receiveResult delivers the child's result to the link screen's onActivityResult under
        // the request's own intent.
        shadowOf(screen).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * A lambda type that, unlike Consumer, may throw checked exceptions from inside the settings
     * screens.
     */
    interface Act<T> {
        void on(T screen) throws Exception;
    }


    /** A send item reads: it is shown and wide enough for its label on one line. */
    private static void reads(Activity menu, int id) {
        TextView item = menu.findViewById(id);
        // The item passes when its width minus both paddings is at least the measured label width.
        // For example, a width of 200 with 16 px padding on each side leaves 168, so a label
        // measuring 150 fits on one line.
        assertTrue(item.isShown() && item.getWidth() - item.getTotalPaddingLeft() - item.getTotalPaddingRight()
                >= item.getPaint().measureText(item.getText().toString()));
    }

    /** The switch's row shows its label, a text beside the switch. */
    private static void labelled(Activity screen, int id, int label) {
        View toggle = screen.findViewById(id);
        // Takes the first child of the switch's parent row to be the label.
        View first = ((ViewGroup) toggle.getParent()).getChildAt(0);
        assertTrue(first instanceof TextView && screen.getString(label).contentEquals(((TextView) first).getText()));
        TextView text = (TextView) first;
        // The label must be laid out with a non-zero width and end at or before the switch's left
        // edge, so the two don't overlap.
        assertTrue(text.isShown() && text.getWidth() > 0 && text.getRight() <= toggle.getLeft());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void share(String pkg, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        // The entry is registered for ACTION_SEND of text/plain in the default category, the query
        // a share picker resolves.
        Intent send = new Intent(Intent.ACTION_SEND, null);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.setType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    @Test
    public void createSendEditAndDeleteALink() throws Exception {
        // the file's share action; Private60 opens the new-link screen for a file without a link
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The expiration field fills in once the screen has loaded, so the test waits for it
        // before touching any row.
        new ShareLinkController(host).sharelink(file);
        PrivateShareLinkActivity screen = started(host, PrivateShareLinkActivity.class);
        await(() -> text(screen, R.id.tv_expiration).length() > 0);

        // Tapping tv_password first selects the password option, and only then is the value typed.
        // The back press returns it to the link screen.
        setting(screen, R.id.rel_password, PasswordSettingActivity.class, s -> {
            s.findViewById(R.id.tv_password).performClick();
            ((EditText) s.findViewById(R.id.et_password)).setText("abc123");
            s.onBackPressed();
        });
        // The download-count screen reuses the tv_password and et_password ids for its count.
        setting(screen, R.id.rel_download_times, DownloadTimesActivity.class, s -> {
            s.findViewById(R.id.tv_password).performClick();
            ((EditText) s.findViewById(R.id.et_password)).setText("5");
            s.onBackPressed();
        });
        setting(screen, R.id.rel_read_time_long, ReadTimeLongActivity.class, s -> {
            s.findViewById(R.id.tv_read_time_long).performClick();
            ((EditText) s.findViewById(R.id.et_read_time_long)).setText("30");
            s.onBackPressed();
        });
        // Each pair is a switch id and the string its label must show. The loop checks that every
        // one of the eleven rows is labelled.
        int[][] switches = {{R.id.csb_allow_preview, R.string.link_privilege_allow_preview},
                {R.id.csb_allow_upload, R.string.link_privilege_allow_upload}, {R.id.csb_allow_download, R.string.link_privilege_allow_download},
                {R.id.csb_mirror_ver, R.string.text_create_mirror}, {R.id.csb_staff_only, R.string.link_login_available},
                {R.id.csb_native_control, R.string.text_security_link_native_control}, {R.id.csb_txt_only_read, R.string.link_native_control_txt_only_read},
                {R.id.csb_allow_print, R.string.link_native_control_allow_print}, {R.id.csb_old_delete, R.string.link_native_control_old_delete},
                {R.id.csb_allow_txt_restore, R.string.link_native_control_allow_txt_restore}, {R.id.csb_add_watermark, R.string.download_with_watermark}};
        for (int[] row : switches) {
            labelled(screen, row[0], row[1]);
        }
        touch(screen.findViewById(R.id.csb_add_watermark));
        // Turning on the watermark reveals the detail row, so the test waits for it to become
        // visible before touching it.
        await(() -> screen.findViewById(R.id.rel_watermark_detail).getVisibility() == View.VISIBLE);
        // The watermark screen is closed with tv_save instead of the back press.
        setting(screen, R.id.rel_watermark_detail, ReadWatermarkActivity.class, s -> {
            ((EditText) s.findViewById(R.id.et_read_water_mark)).setText("Confidential");
            s.findViewById(R.id.tv_save).performClick();
        });
        // only signed-in users may open it
        touch(screen.findViewById(R.id.csb_staff_only));
        // Waits until the switch reports it is checked before the create step.
        await(() -> ((CheckSwitchButton) screen.findViewById(R.id.csb_staff_only)).isChecked());
        // Each value shown here came back from a child screen through receiveResult.
        assertEquals("abc123", text(screen, R.id.tv_password));
        assertEquals("5", text(screen, R.id.tv_download_times));
        assertEquals("30", text(screen, R.id.tv_read_time_long));
        assertEquals("Confidential", text(screen, R.id.tv_watermark));

        touch(screen.findViewById(R.id.tv_create_link));
        // The link screen finishes once the link has been created.
        await(screen::isFinishing);
        JSONObject link = serverLinks().getJSONObject(0);
        assertEquals("abc123", link.getString("password"));
        // Only the form of the expiration is checked: a date at 23:59:59, with the day itself left
        // open.
        assertTrue(link.getString("expiration").matches("\\d{4}-\\d{2}-\\d{2} 23:59:59"));
        assertTrue(link.getBoolean("is_checked_watermark"));
        assertTrue(link.getBoolean("is_login_verify"));
        // The watermark text and the read time are stored under the nested "eod" object.
        assertEquals("Confidential", link.getJSONObject("eod").getString("watermark_content"));
        assertEquals(30, link.getJSONObject("eod").getInt("max_read_duration"));
        // the file's entry now carries the link, for which its menu offers the share-links item
        assertTrue(StubServerSession.metadata("self", "/report.docx").hasLink());

        // the send menu the new link opens, with the mail and WeChat apps this host holds
        share("com.example.mail", "com.example.mail.ComposeActivity");
        share("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        // After creating the link, the link screen started the menu itself.
        PrivateSharelinkMenuActivity menu = started(screen, PrivateSharelinkMenuActivity.class);
        assertEquals(menu.getString(R.string.link_state_using), text(menu, R.id.tv_link_state));
        String url = link.getString("url");
        // the menu spans the screen, and its send items read
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = (View) menu.findViewById(R.id.tv_link_info).getParent();
        assertEquals(sheet.getRootView().getWidth(), sheet.getWidth());
        for (int id : new int[]{R.id.tv_wechat, R.id.tv_email, R.id.tv_copy_link}) {
            reads(menu, id);
        }
        touch(menu.findViewById(R.id.tv_email));
        // The started intent wraps the actual mail intent in EXTRA_INTENT, the way a chooser does.
        Intent mail = shadowOf(menu).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("abc123"));
        touch(menu.findViewById(R.id.tv_wechat));
        // The second target is started directly at its registered activity class.
        Intent wechat = shadowOf(menu).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", wechat.getComponent().getClassName());
        assertTrue(wechat.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        touch(menu.findViewById(R.id.tv_copy_link));
        // The copied text must start with the URL; anything after it is not checked.
        assertTrue(((ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().startsWith(url));

        // the link history: the link is listed; editing changes it; deleting removes it
        new ShareLinkController(host).sharefile(file, ShareLinkController.SHARE_LINK_PRIVATE_TYPE_HISTORY);
        PrivateLinkHistoryActivity history = started(host, PrivateLinkHistoryActivity.class);
        ListView list = history.findViewById(R.id.listview_link_history);
        // The history loads asynchronously, so the test waits for exactly one row.
        await(() -> list.getAdapter().getCount() == 1);
        // The row is built outside the list with the adapter's own listeners. It is used here for
        // edit and again later for delete.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.iv_link_edit).performClick();
        PrivateShareLinkActivity edit = started(history, PrivateShareLinkActivity.class);
        // The edit screen is ready once the stored password "abc123" appears.
        await(() -> "abc123".equals(text(edit, R.id.tv_password)));
        setting(edit, R.id.rel_password, PasswordSettingActivity.class, s -> {
            ((EditText) s.findViewById(R.id.et_password)).setText("xyz789");
            s.onBackPressed();
        });
        touch(edit.findViewById(R.id.tv_create_link));
        await(edit::isFinishing);
        // One link remains after the edit, so editing changed the existing link instead of adding
        // a new one.
        assertEquals(1, serverLinks().length());
        assertEquals("xyz789", serverLinks().getJSONObject(0).getString("password"));

        row.findViewById(R.id.iv_link_delete).performClick();
        // Deleting asks for confirmation. The dialog's positiveButton comes from baselibrary's
        // resources.
        ShadowDialog.getLatestDialog().findViewById(com.zalsatec.baselibrary.R.id.positiveButton).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, serverLinks().length());
        // With its only link gone, the file's entry no longer reports a link.
        assertFalse(StubServerSession.metadata("self", "/report.docx").hasLink());
    }

    /** A link whose reply holds no expiration, or an empty one, is read with its expiration as given. */
    @Test
    public void aLinkWithoutAnExpirationIsRead() throws Exception {
        // With an eod_id of -1 and no expiration key, the parsed expiration is "". An explicit
        // empty string gives the same result.
        assertEquals("", PrivateShareLinkInfo.fromJson(new JSONObject().put("eod_id", -1)).expiration);
        assertEquals("", PrivateShareLinkInfo.fromJson(new JSONObject().put("eod_id", -1).put("expiration", "")).expiration);
    }

    /** A download count or read time typed longer than a number holds is refused with the cap message. */
    @Test
    public void aCountTooLongForANumberIsRefused() throws Exception {
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so the input cannot be held
        // as an int and must still get the cap message.
        assertCountAndReadTimeRefused("99999999999");
    }

    /** A download count or read time above 9999 is refused with the cap message, not handed back. */
    @Test
    public void aCountAboveTheCapIsRefused() throws Exception {
        // 10000 is the smallest value above the 9999 cap.
        assertCountAndReadTimeRefused("10000");
    }

    /** Types the value on the download-count and the read-time screens: each stays open with the cap message. */
    private void assertCountAndReadTimeRefused(String typed) throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        new ShareLinkController(host).sharelink(file);
        PrivateShareLinkActivity screen = started(host, PrivateShareLinkActivity.class);
        await(() -> text(screen, R.id.tv_expiration).length() > 0);

        touch(screen.findViewById(R.id.rel_download_times));
        // This screen is built directly instead of through `setting`, because it is expected to
        // stay open, and `setting` waits for finish().
        DownloadTimesActivity times = Robolectric.buildActivity(DownloadTimesActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        times.findViewById(R.id.tv_password).performClick();
        ((EditText) times.findViewById(R.id.et_password)).setText(typed);
        times.onBackPressed();
        assertFalse(times.isFinishing());
        assertEquals(times.getString(R.string.link_limit_times_less_than_9999), ShadowToast.getTextOfLatestToast());

        // The link screen is still open and the count screen was never finished. The next recorded
        // request is therefore the read-time screen.
        touch(screen.findViewById(R.id.rel_read_time_long));
        ReadTimeLongActivity duration = Robolectric.buildActivity(ReadTimeLongActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        duration.findViewById(R.id.tv_read_time_long).performClick();
        ((EditText) duration.findViewById(R.id.et_read_time_long)).setText(typed);
        duration.onBackPressed();
        assertFalse(duration.isFinishing());
        assertEquals(duration.getString(R.string.link_limit_times_less_than_9999), ShadowToast.getTextOfLatestToast());
    }
}
