package com.zalsatec.controller.activity.approval;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.menuItem;
import static com.zalsatec.StubServerSession.metadata;
import static com.zalsatec.StubServerSession.next;
import static com.zalsatec.StubServerSession.open;
import static com.zalsatec.StubServerSession.signIn;
import static com.zalsatec.transmission.internal.TransferHost.frames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baseview.ApproveDialogActivity;
import com.zalsatec.baseview.PrivateLinkApprovalMenu;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.controller.activity.FileBrowserActivity;
import com.zalsatec.transmission.internal.TransferHost;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Approvals against the server stand-in: an upload and a delete in a folder under an approval policy,
 * through the upload screens, the approval's upload page and the folder's list, then the approval
 * pages with their bridge to the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class ApprovalScreensTest {
    @Rule
    public final TransferHost host = new TransferHost();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Job 18: the upload asks first, creates the approval task, lands in its folder, gets the approvers
     * and is committed; a delete there is sent for approval instead; the applicant's and the approver's
     * pages list them, and the page's preview call opens the preview.
     */
    @Test
    public void uploadAndDeleteUnderApprovalPolicyAreSentForApproval() throws Exception {
        host.server.store.addAccount("bob", "pw");
        host.server.addFile("alice", "ent", "/approved/keep.txt", "k".getBytes());
        host.server.addApprovalPolicy("/approved", 0x2 | 0x4 | 0x40, "bob");
        FileEntity approved = metadata("ent", "/approved");
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        // two files of 1 MB: their uploads still run while the approval's upload page opens
        Files.write(new File(downloads, "plan.txt").toPath(), new byte[1 << 20]);
        Files.write(new File(downloads, "memo.txt").toPath(), new byte[1 << 20]);

        TransferHost.pickAndUpload(approved, "plan.txt", "memo.txt");

        // the folder asks for approval: the app asks before it
        Intent ask = started(ApproveDialogActivity.class);
        Activity dialog = Robolectric.buildActivity(ApproveDialogActivity.class, ask).setup().visible().get();
        frames();
        assertTrue(dialog.findViewById(R.id.tv_continue).isShown());
        dialog.findViewById(R.id.tv_continue).performClick();

        // the task is made and the approval's upload page opens while the files go to its folder
        Intent uploadPage = started(ApproveUploadActivity.class);
        Activity upload = Robolectric.buildActivity(ApproveUploadActivity.class, uploadPage).setup().visible().get();
        await(() -> held().contains("plan.txt") && held().contains("memo.txt"));
        await(() -> upload.findViewById(R.id.tv_next).isEnabled());
        upload.findViewById(R.id.tv_next).performClick();
        ListView approvers = (ListView) upload.findViewById(R.id.listview_approval);
        await(() -> approvers.getAdapter().getCount() == 1);
        assertEquals("bob", ((TextView) approvers.getAdapter().getView(0, null, approvers)
                .findViewById(R.id.tv_approval_user_name)).getText().toString());
        ((EditText) upload.findViewById(R.id.et_approval_info)).setText("for the review");
        upload.findViewById(R.id.tv_sure).performClick();
        await(upload::isFinishing);

        // a delete in the folder is sent for approval, not done
        Intent open = new Intent(app, FileBrowserActivity.class).putExtra("OpenFolder", approved);
        Activity browser = Robolectric.buildActivity(FileBrowserActivity.class, open).setup().visible().get();
        ListView listed = ((RefreshListView) browser.findViewById(R.id.listview_file_list)).getRefreshableView();
        await(() -> row(listed, "keep.txt") != null);
        row(listed, "keep.txt").findViewById(R.id.iv_item_more).performClick();
        frames();
        menuItem(browser, R.string.define_privilege_delete).performClick();
        ListView deleteApprovers = (ListView) browser.findViewById(R.id.listview_approval);
        await(() -> deleteApprovers.getAdapter().getCount() == 1);
        ((EditText) browser.findViewById(R.id.et_approval_info)).setText("old copy");
        browser.findViewById(R.id.tv_sure).performClick();
        frames();
        // its offline download from the list asks for approval too
        PrivateLinkApprovalMenu approval = (PrivateLinkApprovalMenu) browser.findViewById(R.id.linkApprovalMenu);
        assertFalse(approval.isShowing());
        row(listed, "keep.txt").findViewById(R.id.iv_item_more).performClick();
        frames();
        menuItem(browser, R.string.offline_download).performClick();
        await(approval::isShowing);

        // my applications: the server's page, as the app's session sees it
        PreferenceStore.getInstance().setPreviewSupport(ContextBase.userId, true); // kept by sign-in (preview_support)
        ActivityLauncher.openApproveMineApply(app, new Bundle());
        Activity mine = Robolectric.buildActivity(ApproveMineApplyForActivity.class, started(ApproveMineApplyForActivity.class)).setup().get();
        WebView web = (WebView) mine.findViewById(R.id.webview);
        String url = DynamicUrlConfig.getInstance().getMasterURI() + "/mobile/approve?flag=1";
        assertEquals(host.server.url() + "/mobile/approve?flag=1", shadowOf(web).getLastLoadedUrl());
        await(() -> page(url).contains(">keep.txt</a> : waiting"));
        String page = page(url);
        assertTrue(page, page.contains(">plan.txt</a> ") && page.contains(">memo.txt</a> ") && page.contains("</a> : committed"));
        assertTrue(host.server.list("alice", "ent", "/approved").contains("keep.txt"));
        // the page's link to the file to delete opens its preview; downloading it there asks for approval too
        Object bridge = shadowOf(web).getJavascriptInterface("BoxMessage");
        bridge.getClass().getMethod("previewFile", String.class).invoke(bridge, link(page, "keep.txt"));
        Intent preview = started(null);
        assertEquals("keep.txt", ((FileEntity) preview.getSerializableExtra("box_intent_preview_file")).name);
        Activity router = open(preview);
        Intent txt = shadowOf(router).getNextStartedActivity();
        Activity text = Robolectric.buildActivity(Class.forName(txt.getComponent().getClassName()).asSubclass(Activity.class), txt).setup().visible().get();
        frames();
        text.findViewById(R.id.photo_file_download).performClick();
        ListView downloadApprovers = (ListView) text.findViewById(R.id.listview_approval);
        await(() -> downloadApprovers.getAdapter().getCount() == 1);
        ((EditText) text.findViewById(R.id.et_approval_info)).setText("to print");
        text.findViewById(R.id.tv_sure).performClick();
        await(() -> page(url).contains("download <a"));

        // waiting for me: bob's page lists the three
        signIn("bob", "pw");
        ActivityLauncher.openApproveWaitForMe(app, new Bundle());
        Activity waiting = Robolectric.buildActivity(ApproveWaitForMeActivity.class, started(ApproveWaitForMeActivity.class)).setup().get();
        String url2 = DynamicUrlConfig.getInstance().getMasterURI() + "/mobile/approve?flag=2";
        assertEquals(url2, shadowOf((WebView) waiting.findViewById(R.id.webview)).getLastLoadedUrl());
        String bobs = page(url2);
        assertTrue(bobs, bobs.contains("upload <a") && bobs.contains(">plan.txt</a> ") && bobs.contains(">memo.txt</a> "));
        assertTrue(bobs, bobs.contains("delete <a") && bobs.contains("download <a"));
    }

    /** The argument of the page's preview call on the file's link: javascript:BoxMessage.previewFile('<entry>'). */
    private static String link(String page, String name) {
        int end = page.indexOf("')\">" + name + "</a>");
        int at = page.lastIndexOf("BoxMessage.previewFile('", end) + "BoxMessage.previewFile('".length();
        return page.substring(at, end).replace("&quot;", "\"").replace("\\'", "'").replace("&amp;", "&");
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof FileEntity && name.equals(((FileEntity) item).name)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /** The files waiting in the holding folder of the applicant's approval. */
    private List<String> held() {
        try {
            for (String name : host.server.list("alice", "ent", "/")) {
                if (name.startsWith(".approval-")) {
                    return host.server.list("alice", "ent", "/" + name);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return java.util.Collections.emptyList();
    }

    /** The page as the web view gets it, with the cookies the screen gave it. */
    private static String page(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen started, which must be of the class (if one is given). */
    private static Intent started(Class<?> screen) throws InterruptedException {
        Intent next = next();
        if (screen != null) {
            assertEquals(screen.getName(), next.getComponent().getClassName());
        }
        return next;
    }
}
