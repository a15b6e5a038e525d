/*
 * Covers QR login from the phone's side: a signed-in device decodes the code of a pending login
 * and confirms that login on the server. frame() renders the text as a QR code into a camera
 * preview buffer and feeds it to CaptureActivity, whose result JSON gives the sid and challenge.
 * The confirm screen is opened with the extras the main screen would pass. The tests then poll the
 * server's state for the login by its "scanned:" and "confirm:" prefixes. The second test rescans
 * from the confirm screen to show that only the new sid gets confirmed.
 */
package com.zalsatec.authmodule.controller.publicauth;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.next;
import static com.zalsatec.StubServerSession.openSignIn;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalsatec.StubServerSession;
import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.controller.privateauth.Auth_PrivateActivity;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.qrcodescanner.dtr.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.Main;

/**
 * QR-code login: the signed-in phone scans the code the web page shows and confirms the login.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmLoginActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

    /** The camera's preview frame (NV21) of a QR code holding the text. */
    private static byte[] frame(String text, int size) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // NV21 holds a full luma plane and a chroma plane of half that size, so a 240-pixel frame
        // is 57600 + 28800 = 86400 bytes.
        byte[] nv21 = new byte[size * size * 3 / 2];
        // A value of 128 is neutral chroma; the luma bytes are overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Row-major luma: dark modules, where get is true, become 0 and light ones become
                // 255.
                nv21[y * size + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void scannedLoginCodeIsConfirmed() throws Exception {
        signIn(openSignIn(new Intent(RuntimeEnvironment.getApplication(), Auth_PrivateActivity.class)), "alice", "secret");
        // Drops the main screen's intent left from the sign-in.
        next();
        String sid = server.newQrLogin();

        CaptureActivity scanner = Robolectric.setupActivity(CaptureActivity.class);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the 240-pixel frame, so the scanner reads the buffer with
        // the right dimensions.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        scanner.onPreviewFrame(frame("{\"tfa_sid\":\"" + sid + "\",\"challenge\":\"c1\"}", 240), camera);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        JSONObject scanned = new JSONObject(shadowOf(scanner).getResultIntent().getStringExtra("scan_result"));

        // what the main screen hands on for a scanned login code
        Intent confirm = new Intent(scanner, ConfirmLoginActivity.class)
                .putExtra("authType", AppConstants.resultCopy)
                .putExtra("sid", scanned.getString("tfa_sid"))
                .putExtra("challenge", scanned.getString("challenge"));
        ConfirmLoginActivity screen = Robolectric.buildActivity(ConfirmLoginActivity.class, confirm).setup().get();
        // Just opening the confirm screen reports the scan to the server, before any tap.
        await(() -> server.qrLoginState(sid).startsWith("scanned:"));
        screen.findViewById(R.id.confirm_login).performClick();

        await(() -> server.qrLoginState(sid).startsWith("confirm:"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rescannedLoginCodeIsTheOneConfirmed() throws Exception {
        signIn(openSignIn(new Intent(RuntimeEnvironment.getApplication(), Auth_PrivateActivity.class)), "alice", "secret");
        next();
        String first = server.newQrLogin();
        String second = server.newQrLogin();

        Intent confirm = new Intent(RuntimeEnvironment.getApplication(), ConfirmLoginActivity.class)
                .putExtra("authType", AppConstants.resultCopy)
                .putExtra("sid", first)
                .putExtra("challenge", "c1");
        ConfirmLoginActivity screen = Robolectric.buildActivity(ConfirmLoginActivity.class, confirm).setup().get();
        await(() -> server.qrLoginState(first).startsWith("scanned:"));

        screen.findViewById(R.id.rescan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The scanner's answer is handed back by hand, with the second sid and a new challenge.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("scan_result", "{\"tfa_sid\":\"" + second + "\",\"challenge\":\"c2\"}"));
        screen.findViewById(R.id.confirm_login).performClick();

        await(() -> server.qrLoginState(second).startsWith("confirm:"));
        // The first login stays scanned and is never confirmed.
        assertTrue(server.qrLoginState(first).startsWith("scanned:"));
    }
}
