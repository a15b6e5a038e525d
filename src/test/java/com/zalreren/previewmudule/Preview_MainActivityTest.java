/*
 * Tests that open files through the app's own launch paths and check that each preview screen
 * shows the server's content. Each test adds files to the server, opens one with the bundle the
 * file list or transfer list builds, and builds every screen started on the way from its recorded
 * intent. The rule supplies the server and session for each test, and setUp stores the preview
 * type and a Wi-Fi connection. The private helpers open files, follow started screens, hand
 * results back and run the main looper.
 */
package com.zalreren.previewmudule;

import static com.zalsatec.StubServerSession.touch;
import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baseview.floatwindow.FloatWindowManager;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.controller.activity.FileBrowserActivity;
import com.zalreren.previewmudule.controller.BasePreviewActivity;
import com.zalreren.previewmudule.controller.activity.PackageExtractActivity;
import com.zalreren.previewmudule.controller.activity.PreviewCADH5Activity;
import com.zalreren.previewmudule.controller.activity.PreviewFileActivity;
import com.zalreren.previewmudule.controller.activity.PreviewNoteActivity;
import com.zalreren.previewmudule.controller.activity.PreviewOWAActivity;
import com.zalreren.previewmudule.controller.activity.PreviewPDFActivity;
import com.zalreren.previewmudule.controller.activity.PreviewPhotoActivity;
import com.zalreren.previewmudule.controller.activity.PreviewVideoActivity;
import com.zalreren.previewmudule.controller.activity.PreviewTXTActivity;
import com.zalreren.previewmudule.controller.open.FilePreviewHelper;
import com.zalsatec.transmission.internal.TransferHost;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.Main;

/**
 * Job 9: files opened from the file list (the bundle FileBrowserFragment hands to
 * ActivityLauncher.openPreviewMain) reach their preview screen and show the server's content,
 * after a sign-in through the network classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class Preview_MainActivityTest {
    /**
     * Gives each test its server and signed-in session; setUp reads the server from it.
     */
    @Rule
    public final TransferHost host = new TransferHost();
    private Main server;

    @Before
    public void setUp() throws Exception {
        // All later server calls go to this instance, which the rule replaces for each test.
        server = host.server;
        // what the sign-in screen stores from the server's custom_preview_type setting
        PreferenceStore.getInstance().setSupportPreviewType("owa");
        // the device is on Wi-Fi
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile data is reported disconnected and Wi-Fi connected, so any check on either type
        // sees a definite state.
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * A PNG decoded by the viewer has its exact source size checked. The bar's favourite and the
     * original-image download must also reach the server and the screen.
     */
    @Test
    public void imageShowsTheServersBitmap() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A blank 16 by 12 image encoded as PNG in memory, so the expected size is known exactly.
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "png", bytes);
        server.addFile("alice", "self", "/photo.png", bytes.toByteArray());

        Activity photo = open("/photo.png", false);
        assertTrue(photo instanceof PreviewPhotoActivity);
        SubsamplingScaleImageView image = photo.findViewById(R.id.image);
        // The source size becomes known only once decoding finishes, which does not happen at
        // once.
        await(() -> image.getSWidth() > 0);
        assertEquals(16, image.getSWidth());
        assertEquals(12, image.getSHeight());
        // The loading view is gone once the image shows.
        assertEquals(View.GONE, photo.findViewById(R.id.loading).getVisibility());
        // the bar's word "Favorite" lies on its button and favorites the photo
        View favorite = photo.findViewById(R.id.photo_file_collection), word = ((ViewGroup) favorite.getParent()).getChildAt(1);
        // The word's rectangle lies inside the button's, so a tap on the word lands on the button.
        assertTrue(bounds(favorite).contains(bounds(word)));
        touch(word);
        // The favourite must be stored on the server for this path.
        await(() -> server.favorites("alice").contains("/photo.png"));

        // "View original": once downloaded, the page shows the downloaded file
        touch(photo.findViewById(R.id.check_origin_image));
        // The button hides once the download of the original is done.
        await(() -> !photo.findViewById(R.id.check_origin_image).isShown());
        SubsamplingScaleImageView original = photo.findViewById(R.id.original_image);
        // Waits until the original view is both shown and decoded. Its size must match the server
        // copy, 16 by 12.
        await(() -> original.isShown() && original.getSWidth() > 0);
        assertEquals(16, original.getSWidth());
        assertEquals(12, original.getSHeight());
    }

    @Test
    public void textShowsOnlineThenItsTextInTheDetectedCharset() throws Exception {
        // Java's UTF-16 encoder writes a byte order mark. The editor must still find the charset
        // to show the accented and Chinese characters.
        server.addFile("alice", "self", "/notes.txt", "Grüße, 世界".getBytes("UTF-16"));

        Activity txt = open("/notes.txt", false);
        assertTrue(txt instanceof PreviewTXTActivity);
        WebView web = txt.findViewById(R.id.webview);
        // The online view first loads the server's preview page for the file.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/v2/preview/page/"));

        // The play_ppt button stays hidden for a text file.
        assertEquals(View.GONE, txt.findViewById(R.id.play_ppt).getVisibility());
        // Edit fetches the file's text into an editable field.
        txt.findViewById(R.id.edit).performClick();
        // The field is looked up again on each poll, because it exists only once the edit view
        // appears.
        await(() -> txt.findViewById(R.id.et_txt_content) != null
                && ((TextView) txt.findViewById(R.id.et_txt_content)).getText().toString().contains("Grüße, 世界"));
    }

    @Test
    public void textInALegacyCharsetIsReadInThatCharset() throws Exception {
        // The bytes carry no byte order mark, so only their content can tell the charset.
        server.addFile("alice", "self", "/legacy.txt", "你好，世界。这是一个用旧编码保存的文本文件。".getBytes("GB18030"));

        Activity txt = open("/legacy.txt", false);
        // Edit must decode the file in its own charset for the sentence to read back.
        txt.findViewById(R.id.edit).performClick();
        await(() -> txt.findViewById(R.id.et_txt_content) != null
                && ((TextView) txt.findViewById(R.id.et_txt_content)).getText().toString().contains("你好，世界。"));
    }

    /** A text that cannot be written on the device, here for a full disk, is not sent, and the screen says so. */
    @Test
    public void textSaveOnAFullDiskIsNotSent() throws Exception {
        // Plain ASCII bytes, the same in any of the usual charsets.
        server.addFile("alice", "self", "/notes.txt", "first line".getBytes());
        Activity txt = open("/notes.txt", false);
        txt.findViewById(R.id.edit).performClick();
        await(() -> txt.findViewById(R.id.et_txt_content) != null
                && ((TextView) txt.findViewById(R.id.et_txt_content)).getText().toString().contains("first line"));
        // the disk fills: the local copy's writes fail as on a full disk
        File local = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), "self/notes.txt");
        // The downloaded copy is replaced by a link to /dev/full, so the save writes through the
        // link.
        local.delete();
        // On Linux, every write to /dev/full fails with no space left on the device. The test
        // needs a file system that allows symbolic links.
        Files.createSymbolicLink(local.toPath(), new File("/dev/full").toPath());

        TextView content = txt.findViewById(R.id.et_txt_content);
        // Changes the text, so the save has something to send.
        content.setText(content.getText() + " and more");
        touch(txt.findViewById(R.id.save));
        // Runs the save's posted work on the main looper.
        idle();
        // The toast is the one for a failed local store.
        assertEquals(txt.getString(R.string.transport_error_file_store), ShadowToast.getTextOfLatestToast());
        // The server still holds the original text, so nothing was uploaded.
        assertEquals("first line", new String(server.content("alice", "self", "/notes.txt"), "UTF-8"));
    }

    @Test
    public void textSaveFailingOnTheNetworkShowsTheNetworkMessage() throws Exception {
        server.addFile("alice", "self", "/notes.txt", "n".getBytes());
        Activity txt = open("/notes.txt", false);

        // the transfer service reports, on its thread, the upload of the edited text failing on the network
        TaskInfo upload = new TaskInfo();
        // The id joins the user's download folder, the path type and the path, which matches the
        // local copy of the open file.
        upload.id = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/self/notes.txt";
        // An upload task, as the save of an edited text would add.
        upload.direction = TaskInfo.Direction.U.toString();
        upload.path_type = "self";
        upload.state = 64;
        // The network error code decides which message the screen shows.
        upload.error = TaskInfo.TRANS_ERROR_NETWORK;
        // Called on another thread, as the service would call it. join waits for the call, then
        // idle runs what it posted to the main thread.
        Thread service = new Thread(() -> ((BasePreviewActivity) txt).onStateChanged(upload));
        service.start();
        service.join();
        idle();
        // The progress dialog is held in a private field of BasePreviewActivity and read by
        // reflection.
        java.lang.reflect.Field field = BasePreviewActivity.class.getDeclaredField("progressDialog");
        field.setAccessible(true);
        // The message view inside that dialog must show the network text.
        TextView error = ((android.app.Dialog) field.get(txt)).findViewById(R.id.tv_net_exception);
        assertEquals(txt.getString(R.string.cover_file_failed_for_network), error.getText().toString());
    }

    @Test
    public void pdfOnTheDeviceOpensInTheViewerWithItsPageCount() throws Exception {
        // A small PDF text: a page tree with a count of 3 and three page objects. ISO-8859-1 keeps
        // each character to one byte.
        byte[] pdf = ("%PDF-1.4\n1 0 obj << /Type /Pages /Count 3 >> endobj\n2 0 obj << /Type /Page >> endobj\n"
                + "3 0 obj << /Type /Page >> endobj\n4 0 obj << /Type /Page >> endobj\n%%EOF").getBytes("ISO-8859-1");
        server.addFile("alice", "self", "/report.pdf", pdf);
        // a finished download, opened from the transfer list as it opens one (local, preview only)
        File local = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), "self/report.pdf");
        // The download folder for the path type is made before the file is written.
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), pdf);

        // true opens the local copy in preview-only mode, as the transfer list does.
        Activity screen = open("/report.pdf", true);
        assertTrue(screen instanceof PreviewPDFActivity);
        // The first page out of three.
        assertEquals("1 / 3", ((TextView) screen.findViewById(R.id.pageNumber)).getText().toString());
        // One thumbnail cell per page.
        assertEquals(3, ((GridView) screen.findViewById(R.id.pdf_grid)).getAdapter().getCount());
    }

    @Test
    public void pdfOnTheDeviceThatCannotBeOpenedLeavesTheViewerUsable() throws Exception {
        // The server copy holds the same bytes as the local one, so either way the viewer gets
        // text that is not a PDF.
        server.addFile("alice", "self", "/broken.pdf", "not a pdf".getBytes("ISO-8859-1"));
        File local = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), "self/broken.pdf");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "not a pdf".getBytes("ISO-8859-1"));

        Activity screen = open("/broken.pdf", true);
        assertTrue(screen instanceof PreviewPDFActivity);
        // After a failed open, the thumbnails tap must still work and bring up the full-screen
        // button.
        screen.findViewById(R.id.btn_thumbnails).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_full_screen).getVisibility());
    }

    @Test
    public void videoPlaysTheFilesStreamAddress() throws Exception {
        // 2048 zero bytes; only the stream address is checked, never the content.
        server.addFile("alice", "self", "/clip.mp4", new byte[2048]);

        Activity screen = open("/clip.mp4", false);
        assertTrue(screen instanceof PreviewVideoActivity);
        VideoView video = screen.findViewById(R.id.videoview);
        // The address is set only after the screen has fetched it.
        await(() -> shadowOf(video).getVideoURIString() != null);
        // The video streams from the server's preview router, with the av type, the databox root
        // and the file's path in the query.
        assertTrue(shadowOf(video).getVideoURIString().startsWith(server.url() + "/v2/preview_router?type=av&root=databox&path=/clip.mp4"));
    }

    @Test
    public void videoWhoseStreamAddressCannotBeReachedShowsTheErrorAndStopsItsSpinner() throws Exception {
        server.addFile("alice", "self", "/clip.mp4", new byte[2048]);
        // Opened once so that its class and intent can be reused below.
        Activity opened = open("/clip.mp4", false);

        // the same video opened again while nothing answers at the server's address
        DynamicUrlConfig.getInstance().setMasterURI("http://127.0.0.1:1");
        // A fresh screen of the same class and intent, built against the unreachable address.
        Activity screen = Robolectric.buildActivity(opened.getClass(), opened.getIntent()).setup().get();
        // The spinner must end hidden after the failure.
        await(() -> screen.findViewById(R.id.pb_will_visible).getVisibility() == View.GONE);
        // showedToast checks every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.video_online_play_error)));
    }

    @Test
    public void officeFileLoadsTheServersPreviewAddress() throws Exception {
        // addFile returns the file's neid, which the preview page address carries.
        long neid = server.addFile("alice", "self", "/plan.docx", "doc".getBytes());

        Activity screen = open("/plan.docx", false);
        assertTrue(screen instanceof PreviewOWAActivity);
        WebView web = screen.findViewById(R.id.webview);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page address is the preview page path, then the neid, then a query.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/v2/preview/page/" + neid + "?"));
        // the web view has no cookie of the session: its address lets it in
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("<h3>plan.docx</h3>"));
        assertEquals(View.GONE, screen.findViewById(R.id.play_ppt).getVisibility());
        // the bottom bar's Download, Share, Comment and More each show a picture and a word
        idle();
        // Each pair is a bottom block's id and the string its word must show.
        for (int[] item : new int[][]{{R.id.photo_file_download_layout, R.string.document_show_bottom_download},
                {R.id.photo_file_share_layout, R.string.file_share}, {R.id.ll_comment, R.string.file_comment},
                {R.id.document_show_bottom_more_layout, R.string.document_show_bottom_more}}) {
            ViewGroup block = screen.findViewById(item[0]);
            // Each block has exactly two children: the picture first, then the word.
            assertEquals(2, block.getChildCount());
            ImageView picture = (ImageView) block.getChildAt(0);
            TextView word = (TextView) block.getChildAt(1);
            // Widths above zero mean the views were laid out with room to show.
            assertTrue(picture.isShown() && picture.getDrawable() != null && picture.getWidth() > 0);
            assertTrue(word.isShown() && word.getWidth() > 0);
            assertEquals(screen.getString(item[1]), word.getText().toString());
        }
    }

    @Test
    public void officeFloatButtonLeavesTheCloseAndTheFileListTheirTaps() throws Exception {
        server.addFile("alice", "self", "/notes.txt", "n".getBytes());
        server.addFile("alice", "self", "/plan.docx", "doc".getBytes());
        // the folder list, as the app opens a folder
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class).putExtra("OpenFolder", TransferHost.root());
        ActivityController<FileBrowserActivity> files = Robolectric.buildActivity(FileBrowserActivity.class, folder).setup();
        ListView list = ((RefreshListView) files.get().findViewById(R.id.listview_file_list)).getRefreshableView();
        // Waits until the rows of both files follow any header rows.
        await(() -> list.getChildCount() == list.getHeaderViewsCount() + 2);

        // the office preview opened from its row: its float button lies beside its close
        touch(list.getChildAt(list.getHeaderViewsCount() + 1));
        // Pausing the list, as the system does when the next screen starts.
        files.pause();
        // The started intent is opened and followed to the preview screen it leads to.
        Activity preview = follow(StubServerSession.open(shadowOf(files.get()).getNextStartedActivity()));
        assertTrue(preview instanceof PreviewOWAActivity);
        View close = preview.findViewById(R.id.close_preview), floatButton = preview.findViewById(R.id.icon_collect_float_view_btn);
        // The two rectangles must not overlap, so a tap on one cannot hit the other.
        assertFalse(Rect.intersects(bounds(close), bounds(floatButton)));
        touch(floatButton);
        // The float button closes the preview.
        await(preview::isFinishing);

        // back on the list, the floating view holds the file and a row still opens its file
        files.stop().restart().resume();
        // Back on the list, the floating view shows.
        assertTrue(FloatWindowManager.getInstance().getFloatView().isShown());
        // With the floating view showing, a tap on the other row must still start a screen.
        touch(list.getChildAt(list.getHeaderViewsCount()));
        assertNotNull(shadowOf(files.get()).getNextStartedActivity());
        // the floating list's close takes the file off, and the floating view leaves with it
        touch(FloatWindowManager.getInstance().getFloatView());
        // The close of the floating list's dialog.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.item_float_close_item));
        // The shared floating map ends empty.
        assertTrue(ContextBase.mFloatData.isEmpty());
        assertFalse(FloatWindowManager.getInstance().getFloatView().isShown());
    }

    @Test
    public void floatingListCloseTappedTwiceTakesOffOnlyItsFile() throws Exception {
        server.addFile("alice", "self", "/a.docx", "a".getBytes());
        server.addFile("alice", "self", "/b.docx", "b".getBytes());
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), FileBrowserActivity.class).putExtra("OpenFolder", TransferHost.root());
        ActivityController<FileBrowserActivity> files = Robolectric.buildActivity(FileBrowserActivity.class, folder).setup();
        ListView list = ((RefreshListView) files.get().findViewById(R.id.listview_file_list)).getRefreshableView();
        // Waits for both rows after any header rows.
        await(() -> list.getChildCount() == list.getHeaderViewsCount() + 2);
        // both files go to the floating view from their previews
        for (int row = 0; row < 2; row++) {
            // Each row in turn is opened, its file is sent to the floating view, and the list
            // resumes before the next row.
            touch(list.getChildAt(list.getHeaderViewsCount() + row));
            files.pause();
            Activity preview = follow(StubServerSession.open(shadowOf(files.get()).getNextStartedActivity()));
            touch(preview.findViewById(R.id.icon_collect_float_view_btn));
            await(preview::isFinishing);
            // Brings the list back as the system does when the preview finishes.
            files.stop().restart().resume();
        }
        // Two entries in the shared map, one for each file.
        assertEquals(2, ContextBase.mFloatData.size());

        // the last row's close, tapped twice before the row has slid out
        touch(FloatWindowManager.getInstance().getFloatView());
        // The floating list in the latest dialog. Its two children are the rows of the two files.
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.float_view_data_list);
        // The close of the second row.
        View close = rows.getChildAt(1).findViewById(R.id.item_float_close_item);
        // Both taps are dispatched before the main looper runs, so the second tap arrives while
        // the first is still being handled.
        doubleTap(close);
        // Only one file is removed despite the two taps.
        assertEquals(1, ContextBase.mFloatData.size());
        // the other row's close takes the last file off and closes the list
        touch(rows.getChildAt(0).findViewById(R.id.item_float_close_item));
        // The remaining close empties the map.
        assertTrue(ContextBase.mFloatData.isEmpty());
        // Emptying the list also closes its dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void floatButtonWithTheFloatingListFullKeepsThePreviewOpen() throws Exception {
        server.addFile("alice", "self", "/plan.docx", "doc".getBytes());
        // five files already float, as many as the floating list takes
        for (int i = 1; i <= 5; i++) {
            // Five entries keyed by their neid as a string, the way the map is keyed.
            FileEntity floating = new FileEntity();
            floating.neid = i;
            floating.path = "/f" + i + ".docx";
            floating.pathType = "self";
            ContextBase.mFloatData.put("" + floating.neid, floating);
        }
        // The map is static and shared, so finally clears it and later tests start with nothing
        // floating.
        try {
            Activity preview = open("/plan.docx", false);
            touch(preview.findViewById(R.id.icon_collect_float_view_btn));
            // Runs two seconds of main-looper time, so delayed work after the tap gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The toast says the floating list is full.
            assertEquals(preview.getString(R.string.floating_is_full), ShadowToast.getTextOfLatestToast());
            // The count stays at five: the preview's file was not added.
            assertEquals(5, ContextBase.mFloatData.size());
            // The preview stays open.
            assertFalse(preview.isFinishing());
        } finally {
            ContextBase.mFloatData.clear();
        }
    }

    /** Two quick taps at the centre of the view, before the app handles the first one. */
    private static void doubleTap(View view) {
        // Runs the looper first, so the view has its final place before its location is read.
        idle();
        int[] at = new int[2];
        // Window coordinates, the same space in which the root view takes its touch events.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // All four events share one down time and one event time.
        long now = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            // Dispatched to the root view, so the hierarchy routes each down and up to the view
            // under the point as a real tap would be.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Only now does the posted work of both taps run.
        idle();
    }

    private static Rect bounds(View view) {
        // The view's rectangle in window coordinates. A 100 by 40 view at (10, 20) gives (10, 20,
        // 110, 60).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void cadFileLoadsTheCadViewerPageOnTheServersAnswer() throws Exception {
        // The neid is kept for the page address checked below.
        long neid = server.addFile("alice", "self", "/part.dwg", "AC1027".getBytes());

        Activity screen = open("/part.dwg", false);
        assertTrue(screen instanceof PreviewCADH5Activity);
        WebView web = screen.findViewById(R.id.webview);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        // The address of the server's static CAD viewer page, whose query follows the question
        // mark.
        String prefix = server.url() + "/v/preview/static/js/lib/cad/preview_cad_h5.html?";
        // The query is the file's preview page address, URL-encoded as UTF-8.
        assertTrue(url.startsWith(prefix + URLEncoder.encode(server.url() + "/v2/preview/page/" + neid + "?", "UTF-8")));
        // the viewer shows the page the query names
        String page = URLDecoder.decode(url.substring(prefix.length()), "UTF-8");
        // The viewer page links to that address.
        assertTrue(get(url).contains("<a href=\"" + page + "\">"));
        // The linked page names the file.
        assertTrue(get(page).contains("<h3>part.dwg</h3>"));
    }

    /** The page at the address, fetched as a web view without cookies fetches it. */
    private static String get(String url) throws Exception {
        // A plain URL stream sends no cookies or session headers. The answer is decoded as UTF-8,
        // and readAllBytes needs Java 9 or later.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void fileTheServerCannotPreviewShowsTheScreensMessage() throws Exception {
        // A file type the server cannot preview.
        server.addFile("alice", "self", "/sheet.et", "et".getBytes());

        Activity screen = open("/sheet.et", false);
        // The screen finishes by itself, and its last toast says why.
        await(screen::isFinishing);
        assertEquals(screen.getString(R.string.text_cannot_online_preview), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFileShowsItsMessageAndStopsTheLoadingQuotes() throws Exception {
        // Zero bytes.
        server.addFile("alice", "self", "/empty.docx", new byte[0]);

        Activity screen = open("/empty.docx", false);
        // The empty-file message shows in the unsupported text view.
        assertEquals(screen.getString(R.string.text_null_file_no_preview),
                ((TextView) screen.findViewById(R.id.unsupport_text)).getText().toString());
        TextView quote = screen.findViewById(R.id.loading_quotes_text);
        // A marker text. If the quote rotation still ran during the next ten seconds, it would
        // overwrite the marker.
        quote.setText("-");
        // Runs ten seconds of main-looper time, including delayed tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The marker is still there, so no quote changed.
        assertEquals("-", quote.getText().toString());
    }

    @Test
    public void previewClosedBeforeItsPageLoadedStopsTheLoadingQuotes() throws Exception {
        server.addFile("alice", "self", "/plan.docx", "doc".getBytes());
        Activity opened = open("/plan.docx", false);

        // the preview the app started, left by the user while its page is still loading
        ActivityController<? extends Activity> preview = Robolectric.buildActivity(opened.getClass(), opened.getIntent()).setup();
        // The quote view is taken before the screen is destroyed, so it can still be checked
        // afterwards.
        TextView quote = preview.get().findViewById(R.id.loading_quotes_text);
        // The same lifecycle order as when the user leaves.
        preview.pause().stop().destroy();
        quote.setText("-");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // No quote replaced the marker after the screen was destroyed.
        assertEquals("-", quote.getText().toString());
    }

    @Test
    public void newNoteIsWrittenAndSavedToTheServer() throws Exception {
        server.addFile("alice", "self", "/docs/keep.txt", "k".getBytes());
        // The docs folder entity, the new note's parent.
        FileEntity docs = TransferHost.list(TransferHost.root()).get("docs");
        // what the new-note screen (uploadmodule CreateFileHelper) hands over for "idea"
        File local = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), "self/docs/idea.leboxnote");
        // The local folder is made, then an empty file where the note's text will be written.
        local.getParentFile().mkdirs();
        local.createNewFile();
        FileEntity note = new FileEntity();
        note.path = "/docs/idea.leboxnote";
        note.pathType = "self";
        note.accessMode = 65535;
        // The parent path, its origin and its prefix neid are copied from the docs folder.
        note.parent = docs.path;
        note.from = docs.from;
        note.prefix_neid = docs.prefix_neid;
        Bundle bundle = new Bundle();
        // The file, its parent and the new-note flag under the keys the preview launcher reads.
        bundle.putSerializable("openFile_FileEntity", note);
        bundle.putSerializable("openFile_parentFile", docs);
        bundle.putBoolean("is_new_lenovo_box_note", true);
        // A plain screen to start from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Started with request code 1.
        ActivityLauncher.openPreviewOrCreate(host, bundle, 1);
        // next builds the screen the host started, and follow continues to the screen that one
        // leads to.
        Activity screen = follow(next(host));
        assertTrue(screen instanceof PreviewNoteActivity);

        // the editor page reports what the user typed
        WebView editor = screen.findViewById(R.id.editor);
        // The editor page reports its content by loading a re-callback address that holds the
        // HTML. The test calls the web view client directly.
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://<p>Buy milk</p>");
        // Save is enabled once content has been reported.
        assertTrue(screen.findViewById(R.id.save).isEnabled());
        screen.findViewById(R.id.save).performClick();
        // Saving must make the server list the new note in docs.
        await(() -> server.list("alice", "self", "/docs").contains("idea.leboxnote"));
        // The saved content holds the typed HTML.
        assertTrue(new String(server.content("alice", "self", "/docs/idea.leboxnote"), "UTF-8").contains("<p>Buy milk</p>"));
    }

    @Test
    public void helperBuiltOnAScreenOpensTheFilesPreview() throws Exception {
        server.addFile("alice", "self", "/plan.docx", "doc".getBytes());
        // The file entity as the root listing gives it.
        FileEntity file = TransferHost.list(TransferHost.root()).get("plan.docx");
        // as the transfer list opens a finished download that is not at its sync-root place
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper is built on the host screen, which starts the next screen.
        new FilePreviewHelper(host).openOnline(host, file, false, true);
        Activity screen = next(host);
        // Fails with this message when the helper started nothing.
        assertNotNull("nothing opened", screen);
        Activity preview = follow(screen);
        assertTrue(preview instanceof PreviewOWAActivity);
        WebView web = preview.findViewById(R.id.webview);
        // The preview page loads in the web view.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
    }

    @Test
    public void noteOnTheServerIsDownloadedAndShownInTheEditor() throws Exception {
        server.addFile("alice", "self", "/memo.leboxnote", "<p>Call Bob</p>".getBytes("UTF-8"));

        Activity screen = open("/memo.leboxnote", false);
        assertTrue(screen instanceof PreviewNoteActivity);
        // The editor view exists only after the note is downloaded.
        await(() -> screen.findViewById(R.id.editor) != null);
        WebView editor = screen.findViewById(R.id.editor);
        // The editor loads a local editor.html.
        assertTrue(shadowOf(editor).getLastLoadedUrl().endsWith("/editor.html"));
        // The editor.html written to the files folder holds the note's HTML.
        assertTrue(new String(Files.readAllBytes(new File(screen.getFilesDir(), "editor.html").toPath()), "UTF-8").contains("Call Bob"));
        // The screen stays open after loading the note.
        assertFalse(screen.isFinishing());
    }

    /** A note left before its editor page loaded leaves the next note's editor working: its settings reach its page once loaded. */
    @Test
    public void noteEditorRunsItsScriptsAfterAnEarlierNotesPageNeverLoaded() throws Exception {
        server.addFile("alice", "self", "/a.leboxnote", "<p>A</p>".getBytes("UTF-8"));
        server.addFile("alice", "self", "/b.leboxnote", "<p>B</p>".getBytes("UTF-8"));
        Activity first = open("/a.leboxnote", false);
        // The first note's editor view is created, but its page is never reported loaded.
        await(() -> first.findViewById(R.id.editor) != null);
        // The first note is closed while its page is still loading.
        first.finish();

        Activity second = open("/b.leboxnote", false);
        await(() -> second.findViewById(R.id.editor) != null);
        WebView editor = second.findViewById(R.id.editor);
        // Only the second note's page is reported loaded.
        shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
        // Script must reach the second note's page once it has loaded.
        await(() -> shadowOf(editor).getLastEvaluatedJavascript() != null);
    }

    @Test
    public void zipListsItsEntriesPreviewsOneAndExtractsOneIntoAChosenFolder() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Two entries, each holding its own name as its text.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"a.txt", "b.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        server.addFile("alice", "self", "/pack.zip", zip.toByteArray());
        server.addFile("alice", "self", "/target/keep.txt", "k".getBytes());
        // The folder the entry is extracted into.
        FileEntity target = TransferHost.list(TransferHost.root()).get("target");

        Activity screen = open("/pack.zip", false);
        assertTrue(screen instanceof PackageExtractActivity);
        ListView entries = screen.findViewById(R.id.listview_file_list);
        // Waits for both entries to be listed.
        await(() -> entries.getAdapter().getCount() == 2);
        View first = entries.getChildAt(0);
        assertTrue(first.isShown());
        // The first row shows a.txt.
        assertEquals("a.txt", ((TextView) first.findViewById(R.id.file_or_folder_name)).getText().toString());

        // a tap on a text entry opens its preview: the page of the entry's text
        touch(entries.getChildAt(1));
        // peek waits without taking the intent; the next line takes it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PreviewFileActivity.class.getName(), preview.getComponent().getClassName());
        // The preview page carries the entry's name as a heading and its text.
        assertTrue(get(preview.getStringExtra("preview_url")).contains("<h3>b.txt</h3><pre>b.txt</pre>"));

        // Selects a.txt only.
        first.findViewById(R.id.item_select).performClick();
        screen.findViewById(R.id.extract_to).performClick();
        // Picks the cloud, then the target folder.
        extractTo(screen, target);
        // The selected entry arrives in the target folder.
        await(() -> server.list("alice", "self", "/target").contains("a.txt"));
        // The entry not selected stays out.
        assertFalse(server.list("alice", "self", "/target").contains("b.txt"));
    }

    @Test
    public void zipFolderWithoutEntriesListsNoneAndExtractAllStillExtractsTheArchive() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // One file entry and one folder entry with no files in it; the trailing slash makes a
            // zip directory entry.
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("a".getBytes());
            out.closeEntry();
            out.putNextEntry(new ZipEntry("empty/"));
            out.closeEntry();
        }
        server.addFile("alice", "self", "/pack.zip", zip.toByteArray());
        server.addFile("alice", "self", "/target/keep.txt", "k".getBytes());
        FileEntity target = TransferHost.list(TransferHost.root()).get("target");

        Activity screen = open("/pack.zip", false);
        ListView entries = screen.findViewById(R.id.listview_file_list);
        await(() -> entries.getAdapter().getCount() == 2);
        View folder = entries.getChildAt(0);
        // The rows can come in either order, so the one named "empty" is picked by its text.
        if (!"empty".equals(((TextView) folder.findViewById(R.id.file_or_folder_name)).getText().toString())) {
            folder = entries.getChildAt(1);
        }
        touch(folder);
        // Opening the folder shows the empty view.
        await(() -> screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // The folder lists no entries.
        assertEquals(0, entries.getAdapter().getCount());

        // Extract-all works on the whole archive, not on the entries listed.
        screen.findViewById(R.id.all_extract_to).performClick();
        extractTo(screen, target);
        // a.txt still arrives in the target folder.
        await(() -> server.list("alice", "self", "/target").contains("a.txt"));
    }

    /** A folder of an archive with a password, downloaded to the device: each of its files is handed the password as typed. */
    @Test
    public void zipFolderDownloadedWithAPasswordHandsItToEachFile() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // Two files under docs, each holding its own name.
            for (String name : new String[]{"docs/a.txt", "docs/b.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
                out.closeEntry();
            }
        }
        server.addFile("alice", "self", "/pack.zip", zip.toByteArray());
        // A download task for the docs folder inside the archive.
        TaskInfo folder = zipFolderTask(TransferHost.list(TransferHost.root()).get("pack.zip"), "/docs");
        // The password as typed.
        folder.extracPassword = "pw";
        // The transfer manager expands the folder task into one sub task per file.
        TransmissionManager.getInstance().addTasks(Collections.singletonList(folder));
        // One sub task for each file under docs.
        await(() -> folder.subTasks.size() == 2);
        for (TaskInfo file : folder.subTasks) {
            // Each sub task carries the folder's password.
            assertEquals("pw", file.extracPassword);
        }
    }

    /** A folder of an archive whose files' download entries are lost on the network ends failed with the network error, not finished without them. */
    @Test
    public void zipFolderWhoseDownloadEntriesAreLostOnTheNetworkFails() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("docs/a.txt"));
            out.write("a".getBytes());
            out.closeEntry();
        }
        server.addFile("alice", "self", "/pack.zip", zip.toByteArray());
        TaskInfo folder = zipFolderTask(TransferHost.list(TransferHost.root()).get("pack.zip"), "/docs");
        // Requests that create the download entries are dropped, so the files' entries never
        // arrive.
        server.dropRequests("/pkg/task/create/dl");
        TransmissionManager.getInstance().addTasks(Collections.singletonList(folder));
        // Waits for either of the two end state values the test tells apart, then requires 64.
        await(() -> folder.state == 16 || folder.state == 64);
        assertEquals(64, folder.state);
        // The folder task carries the network error.
        assertEquals(TaskInfo.TRANS_ERROR_NETWORK, folder.error);
    }

    // ---- helpers

    /** The task the archive screen's download adds for a folder entry of the archive. */
    private static TaskInfo zipFolderTask(FileEntity pack, String path) {
        TaskInfo folder = new TaskInfo();
        // The id and the remote path are both the folder's path inside the archive.
        folder.id = folder.remote_path = path;
        folder.direction = TaskInfo.Direction.D.name();
        folder.state = 1;
        folder.uid = ContextBase.userId;
        // Marks it as both an extract-URL task and a folder task.
        folder.isExtractUrlTask = folder.isFolderTask = 1;
        // The neid and the package id are both the archive's neid.
        folder.neid = folder.pkg_id = pack.neid;
        // The namespace, the path type and the prefix neid are copied from the archive's entry.
        folder.nsid = pack.nsid;
        folder.path_type = pack.pathType;
        folder.prefix_neid = pack.prefix_neid;
        return folder;
    }

    /**
     * Opens a file of the root folder with the bundle the file list's click builds (onDevice: the
     * transfer list's bundle for a downloaded file) and builds each screen started on the way.
     */
    private static Activity open(String path, boolean onDevice) throws Exception {
        Map<String, FileEntity> root = TransferHost.list(TransferHost.root());
        // Files are looked up by name in the root listing, so the path must name a root file.
        FileEntity file = root.get(new File(path).getName());
        // Fails with the path when the root listing does not hold it.
        assertNotNull(path + " not listed", file);
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_preview_parentFile", root.get(""));
        bundle.putSerializable("box_intent_preview_file", file);
        // onDevice sets both the open-local flag and the preview-only flag.
        bundle.putBoolean("box_intent_preview_toOpenLocalFile", onDevice);
        bundle.putBoolean("box_intent_preview_isOnlyPreview", onDevice);
        // The file is opened as editable.
        bundle.putBoolean("box_intent_preview_editable", true);
        // A photo list holding just this file.
        bundle.putSerializable("box_intent_preview_photos_List", new ArrayList<>(Collections.singletonList(file)));
        // Started from the application context, so next(null) reads the application's started
        // intent.
        ActivityLauncher.openPreviewMain(RuntimeEnvironment.getApplication(), bundle);
        // Builds the launched screen, then follows it to the preview it leads to.
        return follow(next(null));
    }


    /** After an extract button: the menu's cloud choice, then the folder the user picks in the chooser. */
    private static void extractTo(Activity screen, FileEntity target) {
        // The menu the extract button started.
        Activity menu = next(screen);
        // The cloud choice of the menu.
        menu.findViewById(R.id.tv_extract_to_box).performClick();
        // The menu's result goes back to the archive screen, as the system would return it.
        handBack(screen, menu);
        // The screen started after that result, where the extract target is chosen.
        Activity where = next(screen);
        where.findViewById(R.id.rel_extract_to_chose).performClick();
        // That screen's result goes back as well.
        handBack(screen, where);
        // Runs the posted work, so the archive screen starts the folder chooser.
        idle();
        // the folder chooser (uploadmodule) answers with the folder the user picked
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser answers with the target folder under the box_intent_fileentity key.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("box_intent_fileentity", target));
    }

    /** Hands the finished screen's result back to the one that started it. */
    private static void handBack(Activity caller, Activity finished) {
        // Passes the finished screen's own intent, result code and result data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Builds the activity the given one (or the application) started last, if any. */
    private static Activity next(Activity from) {
        // Runs the looper first, so any pending start is recorded before the intent is read.
        idle();
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        // Null when nothing was started; otherwise the intent is opened into a screen.
        return intent == null ? null : StubServerSession.open(intent);
    }

    private static void idle() {
        // Runs every main-looper task due now. Delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
