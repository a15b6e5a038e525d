package com.zalsatec.controller.activity;

import static com.zalsatec.StubServerSession.touch;
import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.follow;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.RefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
}
