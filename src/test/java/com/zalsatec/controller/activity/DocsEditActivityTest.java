package com.zalsatec.controller.activity;

import static com.zalsatec.StubServerSession.touch;
import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.follow;
import static com.zalsatec.StubServerSession.idle;
import static com.zalsatec.StubServerSession.metadata;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.example.permissionlibrary.PermissionFragment;
import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Main;

/**
 * Job 20: online edit of an office file, from its preview screen's menu, loads the edit address
 * the server gives for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class DocsEditActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;

    @Test
    public void editOpensTheServersEditAddress() throws Exception {
        long neid = server.addFile("alice", "self", "/plan.docx", "doc".getBytes());
        signIn("alice", "secret");
        // what the sign-in screen stores from the server's custom_preview_type setting
        PreferenceStore.getInstance().setSupportPreviewType("owa");
        FileEntity root = new FileEntity();
        root.path = "/";
        root.pathType = "self";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class);
        intent.putExtra("OpenFolder", root);
        Activity browser = Robolectric.buildActivity(FileBrowserActivity.class, intent).setup().get();
        ListView list = ((RefreshListView) browser.findViewById(R.id.listview_file_list)).getRefreshableView();
        await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());

        Activity preview = follow(browser);
        touch(preview.findViewById(R.id.document_show_bottom_more_layout));
        View docsEdit = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_preview_bottom_Docs_edit);
        assertEquals(View.VISIBLE, docsEdit.getVisibility());
        touch(docsEdit);
        Activity edit = follow(preview);
        WebView web = edit.findViewById(R.id.webView);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(server.url() + "/v2/preview/page/" + neid, shadowOf(web).getLastLoadedUrl());
    }

    /**
     * A file input of the edit page gets an empty answer when the user denies the camera, and again
     * when the user grants the camera and denies the storage, so the page can ask once more.
     */
    @Test
    public void fileInputIsAnsweredWhenAPermissionIsDenied() throws Exception {
        Activity edit = openEdit().get();
        WebView web = edit.findViewById(R.id.webView);
        List<Uri[]> answers = new ArrayList<>();

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        deny(edit, Manifest.permission.CAMERA);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        deny(edit, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    /**
     * The screen is rebuilt, as on a rotation, while the system asks for the camera: the answer
     * given to the rebuilt screen still reaches the file input.
     */
    @Test
    public void permissionAnswerAfterTheScreenIsRebuiltReachesTheFileInput() throws Exception {
        ActivityController<DocsEditActivity> edit = openEdit();
        WebView web = edit.get().findViewById(R.id.webView);
        List<Uri[]> answers = new ArrayList<>();

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idle();
        edit.recreate();
        answer(edit.get(), Manifest.permission.CAMERA);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    /** The edit screen of a signed-in user's office file, as its preview opens it. */
    private ActivityController<DocsEditActivity> openEdit() throws Exception {
        server.addFile("alice", "self", "/plan.docx", "doc".getBytes());
        signIn("alice", "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocsEditActivity.class);
        intent.putExtra("file_docs_edit", metadata("self", "/plan.docx"));
        return Robolectric.buildActivity(DocsEditActivity.class, intent).setup();
    }

    /** Confirms the screen's note on the permission and denies it in the system's request. */
    private static void deny(Activity screen, String permission) {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idle();
        answer(screen, permission);
    }

    /** Denies the permission in the system's request that the screen holds. */
    private static void answer(Activity screen, String permission) {
        android.app.Fragment request = null;
        for (android.app.Fragment f : screen.getFragmentManager().getFragments()) {
            if (f instanceof PermissionFragment) {
                request = f;
            }
        }
        assertEquals(Arrays.asList(permission), request.getArguments().getStringArrayList("permissions"));
        request.onRequestPermissionsResult(1025, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
    }
}
