package com.zalsatec.controller.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.commonview.AccountEditText;
import com.zalsatec.transmission.internal.TransmissionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Main;

/**
 * The start command (README "Start"). Starts the server stand-in on -Dstub.port with the account
 * -Dstub.user / -Dstub.password, then plays the host: launches the launcher AppStart and every
 * activity the app asks for next, printing each screen's visible text and saving its picture under
 * target/start/. The user's part of a first start: Agree on the privacy consent, enter the server
 * address by hand, type the account and sign in; on the main screen, put off the update the
 * stand-in offers, open the file tab with the spaces, then the settings tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartExample {
    private int shots;

    @Test
    public void start() throws Exception {
        int port = Integer.parseInt(System.getProperty("stub.port", "8089"));
        String user = System.getProperty("stub.user", "alice");
        String password = System.getProperty("stub.password", "secret");
        Main server = Main.start(port, user, password, Files.createTempDirectory("stubdata"));
        System.out.println("server stand-in at " + server.url() + " (account " + user + " / " + password + ")");
        // As Android does, the transfer service is created when the app binds it.
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TransmissionService> service = Robolectric.buildService(TransmissionService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TransmissionService.class),
                service.get().onBind(new Intent()));
        try {
            Intent next = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.zalsatec.controller.activity.AppStart");
            ActivityController<? extends Activity> shown = null;
            while (next != null) {
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).create();
                // As Android does, an activity that finishes in onCreate is destroyed without showing.
                if (screen.get().isFinishing()) {
                    System.out.println("== screen " + screen.get().getClass().getSimpleName() + " closed at once");
                    screen.destroy();
                } else {
                    if (shown != null) {
                        leave(shown);
                    }
                    shown = screen;
                    screen.start().postCreate(null).resume().visible();
                    settle(() -> false, 20);
                    show(screen.get());
                    act(screen.get(), server.url(), user, password);
                }
                settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 100);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) {
                    System.out.println("the screen waits for the user");
                }
            }
        } finally {
            service.destroy();
            server.stop();
        }
    }

    /**
     * The user's part on the screens of a first start.
     */
    private void act(Activity screen, String address, String user, String password) throws Exception {
        switch (screen.getClass().getSimpleName()) {
            case "AppStart":
                tap(screen, R.id.positiveButton);
                break;
            case "ErweimaActivity":
                tap(screen, R.id.manual_operation);
                break;
            case "PrivateServerSettingsActivity":
                ((EditText) screen.findViewById(R.id.edt_service_Address_Att)).setText(address);
                show(screen);
                tap(screen, R.id.back);
                break;
            case "Auth_PrivateActivity":
                ((AccountEditText) screen.findViewById(R.id.edit_user)).setText(user);
                ((AccountEditText) screen.findViewById(R.id.edit_password)).setText(password);
                show(screen);
                tap(screen, R.id.btn_login);
                break;
            case "MainActivity":
                tap(screen, android.R.id.button2);
                tap(screen, R.id.tab_files);
                settle(() -> false, 20);
                show(screen);
                tap(screen, R.id.tab_settings);
                show(screen);
                break;
            default:
        }
    }

    /**
     * Runs the main looper, moving its clock on as time passes, until the condition holds or the
     * given number of 100 ms steps has passed (requests are answered on other threads).
     */
    private static void settle(BooleanSupplier done, int steps) throws InterruptedException {
        for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * The host's part when another activity comes to the front.
     */
    private static void leave(ActivityController<? extends Activity> screen) {
        if (screen.get().isFinishing()) {
            screen.pause().stop().destroy();
        } else {
            screen.pause().stop();
        }
    }

    /**
     * The activity's window and the dialogs shown over it.
     */
    private static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        windows.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        return windows;
    }

    private void show(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + name);
        List<View> windows = windows(activity);
        for (View window : windows) {
            printText(window);
        }
        View decor = windows.get(0);
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        decor.draw(canvas);
        for (View dialog : windows.subList(1, windows.size())) {
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/start", String.format("%02d-%s.png", ++shots, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void printText(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView text = (TextView) view;
            // As drawn: a password field shows dots.
            System.out.println("   " + (text.getTransformationMethod() == null ? text.getText()
                    : text.getTransformationMethod().getTransformation(text.getText(), text)));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Taps the view with this id on the screen, or on a dialog shown over it.
     */
    private static void tap(Activity screen, int id) {
        for (View window : windows(screen)) {
            View view = window.findViewById(id);
            if (view != null && view.isShown()) {
                System.out.println("-- tapped " + (view instanceof TextView ? ((TextView) view).getText()
                        : screen.getResources().getResourceEntryName(id)));
                view.performClick();
                return;
            }
        }
    }
}
