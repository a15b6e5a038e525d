package com.zalsatec.controller.activity;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.open;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.controller.fragment.FileFragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.Main;

/**
 * Job 20: a new file from a template, reached from the main screen's add menu in the enterprise
 * space, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class TemplateFileSelectActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    /**
     * Fields initialise in declaration order, so session already exists here; moving this line
     * above it would read a null field.
     */
    private final Main server = session.server;

    @Test
    public void newFileFromTemplateAppearsOnTheServer() throws Exception {
        // One existing folder makes the later root listing exactly this folder plus the new file.
        server.addFile("alice", "ent", "/Handbook/guide.txt", "shared".getBytes());
        signIn("alice", "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_files).performClick();
        FileFragment files = (FileFragment) main.getCurrentFragment();
        // The add menu is used only after the browser fragment has a view and its current folder's
        // neid is no longer 0.
        await(() -> files.getCurrentBrowserFragment().getView() != null && files.getCurrentBrowserFragment().getCurrentFolder().neid != 0);

        main.findViewById(R.id.iv_plus).performClick();
        tap(main, R.id.rl_template);
        tap(main, R.id.ll_template_file);
        Activity select = open(shadowOf(main).getNextStartedActivity());
        ListView templates = select.findViewById(R.id.lv_template);
        await(() -> templates.getAdapter().getCount() == 3);
        shadowOf(templates).performItemClick(0);

        Activity create = open(shadowOf(select).getNextStartedActivity());
        create.findViewById(R.id.btn_create).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.folder_name)).setText("minutes.txt");
        dialog.findViewById(R.id.positiveButton).performClick();
        await(create::isFinishing);
        // The typed name must reach the server unchanged, next to the existing folder.
        assertEquals(Arrays.asList("Handbook", "minutes.txt"), server.list("alice", "ent", "/"));
        // The new file's content is checked against the text of the chosen template.
        assertTrue(new String(server.content("alice", "ent", "/minutes.txt"), "UTF-8").startsWith("Meeting minutes"));
    }

    /** Taps the item with the id in the window shown last (the add menu and its template popup are windows) once it shows. */
    private static void tap(Activity activity, int id) {
        // Advances the main looper by one second so the popup opened by the previous click has
        // finished showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // The window manager's view list is in the order windows were added, so its last entry is
        // the newest popup.
        View view = windows.get(windows.size() - 1).findViewById(id);
        // Fails here, rather than clicking an item that is hidden or disabled.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
    }
}
