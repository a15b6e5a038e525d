/*
 * Checks that SendSmsActivity reacts to a change in the SMS inbox by querying the SMS provider off
 * the main thread and writing the digits that follow the captcha prefix into its code field. A
 * test provider registered under the "sms" authority serves one inbox row and records the looper
 * its query ran on. After the activity is built and the inbox URI is notified, the test polls the
 * code field and then compares the recorded looper with the main one.
 */
package com.zalsatec.authmodule.controller.publicauth;

import static com.zalsatec.StubServerSession.await;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.zalsatec.StubServerSession;
import com.zalsatec.authmodule.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Sign-in by SMS code: the code of an SMS that arrives while the screen is open fills its code field.
 */
@RunWith(RobolectricTestRunner.class)
public class SendSmsActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();

    @Test
    public void newSmsIsReadOffTheMainThreadAndFillsTheCode() throws Exception {
        // The body is the app's captcha pattern text followed by six digits, so the field must end
        // up with "123456" only, not the prefix.
        String body = RuntimeEnvironment.getApplication().getString(R.string.text_captcha_pattern) + "123456";
        // An AtomicReference lets the query thread store its looper and the test thread read it
        // afterwards.
        AtomicReference<Looper> readOn = new AtomicReference<>();
        // the phone's SMS store, its newest inbox message holding the code
        ShadowContentResolver.registerProviderInternal("sms", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Looper.myLooper() returns null on a thread without a looper, and null also
                // differs from the main looper, so a plain worker thread passes the check below.
                readOn.set(Looper.myLooper());
                // A single-column cursor with one row: "body" is the only column the screen gets
                // back, whatever projection it asks for.
                MatrixCursor inbox = new MatrixCursor(new String[] {"body"});
                inbox.addRow(new Object[] {body});
                return inbox;
            }

            @Override
            public boolean onCreate() { return true; }
            @Override
            public String getType(Uri uri) { return null; }
            @Override
            public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        // setup() runs the activity through create, start and resume; the phone number travels in
        // the "box_intent_check_sms" extra.
        SendSmsActivity screen = Robolectric.buildActivity(SendSmsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SendSmsActivity.class).putExtra("box_intent_check_sms", "13800000000")).setup().get();

        // Notifying the inbox URI is what prompts the screen to read the SMS store; nothing is
        // read before this.
        screen.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        EditText code = screen.findViewById(R.id.et_captcha);
        // The read happens on another thread, so the field is polled until it holds the code
        // rather than checked once.
        await(() -> "123456".equals(code.getText().toString()));
        // Fails if the provider query ran on the main looper.
        assertNotEquals(Looper.getMainLooper(), readOn.get());
    }
}
