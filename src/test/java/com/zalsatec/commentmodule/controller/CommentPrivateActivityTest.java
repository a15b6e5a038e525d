/*
 * Drives CommentPrivateActivity through its views against the session's server. Comments are first
 * created under one account through CreateCommentTask on RequestEngine; then another account signs
 * in, and the screen is built from the intent that ActivityLauncher.openComment starts. Helpers
 * type and send with Enter, long-press a row and pick an item from the TipView menu, and read back
 * the shown texts. Each helper runs the main looper with idle so that posted work and request
 * callbacks finish before a check, and the results are compared both on screen and in the server's
 * stored comments.
 */
package com.zalsatec.commentmodule.controller;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.idle;
import static com.zalsatec.StubServerSession.metadata;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baseview.TipView;
import com.zalsatec.commentmodule.R;
import com.zalsatec.commentmodule.view.menu.CommentEditText;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.request.comment.CreateCommentTask;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Main;

/**
 * A file's comments through the comment screen the Private60 route opens, against the server
 * stand-in, after a sign-in made through the network classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class CommentPrivateActivityTest {
    /**
     * The rule gives each test its own server and signed-in session, which the helpers below use.
     */
    @Rule
    public final StubServerSession session = new StubServerSession();
    /**
     * Field initializers run in the order written, so the session already exists when its server
     * is read here.
     */
    private final Main server = session.server;
    /**
     * Set by open or by a test, and read by every helper.
     */
    private Activity screen;

    /** Job 11: a new user comments (an empty one is refused), replies, mentions a contact from the list, deletes one. */
    @Test
    public void newUserCommentsRepliesMentionsAndDeletes() throws Exception {
        // Bob exists to own the file; carol's account id is kept for the expected server rows.
        server.store.addAccount("bob", "secret2");
        long carol = server.store.addAccount("carol", "secret3");
        long neid = server.addFile("bob", "ent", "/plan.txt", "draft".getBytes());
        // Whoever signed in last is the account later tasks and screens act as.
        signIn("carol", "secret3");
        CommentInfo hello = new CommentInfo();
        hello.content = "hello bob";
        hello.type = CommentInfo.TYPE_NORMAL;
        AtomicReference<JSONObject> created = new AtomicReference<>();
        // The task completes on a callback, so its result is put in a reference and awaited.
        RequestEngine.execute(new CreateCommentTask(metadata("ent", "/plan.txt"), hello, (c, status, result) -> created.set(result)));
        await(() -> created.get() != null);

        signIn("bob", "secret2");
        FileEntity plan = metadata("ent", "/plan.txt");
        ActivityLauncher.openComment(RuntimeEnvironment.getApplication(), plan);
        // openComment starts the screen from the application; the captured intent is used to build
        // the real activity with its extras.
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(CommentPrivateActivity.class, open).setup().get();
        // The list loads asynchronously, so it is polled until carol's comment shows.
        await(() -> comments().equals(Arrays.asList("hello bob")));

        // Whitespace-only text is refused with a toast and nothing is sent.
        send("  ");
        assertEquals(screen.getString(R.string.comment_can_not_empty), ShadowToast.getTextOfLatestToast());
        // send appends, so the refused spaces are cleared first.
        edit().setText("");
        send("first");
        await(() -> server.comments(neid).size() == 2);

        // Row 0 is carol's comment, shown in tv_comment because it is not bob's; Reply starts a
        // reply to it.
        menu(0, R.id.tv_comment, screen.getString(R.string.comment_reply));
        send("thanks");
        await(() -> server.comments(neid).size() == 3);

        // Typing "@" opens the contact picker for a result.
        edit().append("@");
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity contacts = Robolectric.buildActivity(ContactsListActivity.class, pick).setup().get();
        ListView list = ((com.zalsatec.commonview.RefreshListView) contacts.findViewById(R.id.contacts_list)).getRefreshableView();
        // The picker's list has four entries; only Contact items are checked, and carol is found
        // by name.
        await(() -> list.getAdapter().getCount() == 4);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof com.zalsatec.baselibrary.model.comment.Contact
                    && "carol".equals(((com.zalsatec.baselibrary.model.comment.Contact) item).mName)) {
                shadowOf(list).performItemClick(i);
            }
        }
        // Picking a contact makes the picker finish itself.
        await(contacts::isFinishing);
        // The picker was built on its own, so its result is handed back to the comment screen by
        // hand.
        shadowOf(screen).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        send("see this");
        await(() -> server.comments(neid).size() == 4);

        // Row 1 is bob's own comment, shown in tv_comment_me; Delete asks for confirmation first.
        menu(1, R.id.tv_comment_me, screen.getString(R.string.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        await(() -> comments().size() == 3);

        // The server keeps the mention separator as [nbsp]; the reply row carries the id returned
        // when carol's comment was created, and both mention rows carry carol's account id.
        assertEquals(Arrays.asList(
                "carol: hello bob (2, , 0)",
                "bob: @carol[nbsp]thanks (1, " + carol + ", " + created.get().optLong("id") + ")",
                "bob: @carol[nbsp]see this (2, " + carol + ", 0)"), server.comments(neid));
        // On screen the separator after a mention is U+2005.
        assertEquals(Arrays.asList("hello bob", "@carol\u2005thanks", "@carol\u2005see this"), comments());
    }

    /** Text pasted before a reply's mention past the 200-character limit loses its excess; the mention stays. */
    @Test
    public void textPastTheLimitBeforeAMentionIsTrimmedAndTheMentionStays() throws Exception {
        // Alice is signed in without being added here, so the session's server already has her
        // account.
        server.store.addAccount("bob", "secret2");
        server.addFile("bob", "ent", "/plan.txt", "draft".getBytes());
        signIn("alice", "secret");
        CommentInfo hello = new CommentInfo();
        hello.content = "hello";
        hello.type = CommentInfo.TYPE_NORMAL;
        AtomicReference<JSONObject> created = new AtomicReference<>();
        RequestEngine.execute(new CreateCommentTask(metadata("ent", "/plan.txt"), hello, (c, status, result) -> created.set(result)));
        await(() -> created.get() != null);
        signIn("bob", "secret2");
        open(metadata("ent", "/plan.txt"));
        await(() -> comments().equals(Arrays.asList("hello")));

        menu(0, R.id.tv_comment, screen.getString(R.string.comment_reply));
        // Replying prefills a mention of the author, "@alice" followed by U+2005.
        assertEquals("@alice\u2005", edit().getText().toString());
        edit().setSelection(0);
        // Inserting before the mention pushes the field past its limit.
        edit().getText().insert(0, "x".repeat(200));
        // Of the 200 inserted characters 199 are kept, and the mention after them is untouched.
        assertEquals("x".repeat(199) + "@alice\u2005", edit().getText().toString());
        // The mention is still tracked as one mentioned contact.
        assertEquals(1, ((CommentEditText) edit()).getmMentionedContacts().size());
    }

    /** After a comment's menu item is picked, Back leaves the comment screen. */
    @Test
    public void backAfterAMenuItemLeavesTheScreen() throws Exception {
        signIn("alice", "secret");
        long neid = server.addFile("alice", "self", "/a.txt", "a".getBytes());
        open(metadata("self", "/a.txt"));
        send("first");
        await(() -> server.comments(neid).size() == 1);

        // Row 0 is alice's own comment, so its menu is opened from tv_comment_me.
        menu(0, R.id.tv_comment_me, screen.getString(R.string.copy));
        // Back must finish the screen rather than being taken by the menu that was just used.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** A delete confirmed after an older page was loaded above the rows deletes the comment that was pressed. */
    @Test
    public void deleteAfterAnOlderPageLoadsDeletesThePressedComment() throws Exception {
        signIn("alice", "secret");
        long neid = server.addFile("alice", "self", "/a.txt", "a".getBytes());
        FileEntity file = metadata("self", "/a.txt");
        // i runs from 0 to 50, making 51 comments: one more than the 50 the screen loads first.
        for (int i = 0; i <= 50; i++) {
            CommentInfo comment = new CommentInfo();
            comment.content = "c" + i;
            comment.type = CommentInfo.TYPE_NORMAL;
            AtomicReference<JSONObject> created = new AtomicReference<>();
            RequestEngine.execute(new CreateCommentTask(file, comment, (c, status, result) -> created.set(result)));
            await(() -> created.get() != null);
        }
        open(file);
        // The first load holds 50 rows starting at c1, so c0 waits on an older page.
        await(() -> comments().size() == 50);
        assertEquals("c1", comments().get(0));

        // Long-presses row 0, which is c1, and opens the delete dialog without confirming it yet.
        menu(0, R.id.tv_comment_me, screen.getString(R.string.delete));
        ListView list = (ListView) screen.findViewById(R.id.list_comments);
        // Scrolling to the top and reporting the idle scroll state loads the older page, putting
        // c0 above and shifting every row down by one.
        list.setSelection(0);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> comments().size() == 51);
        // The confirmation comes after the shift, so the comment deleted must be c1, which is no
        // longer at position 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        await(() -> comments().size() == 50);

        // c0 then c2 shows that c1 went and c0 stayed, on screen and on the server.
        assertEquals("c0", comments().get(0));
        assertEquals("c2", comments().get(1));
        assertEquals(50, server.comments(neid).size());
        assertTrue(server.comments(neid).get(0).startsWith("alice: c0 "));
        assertTrue(server.comments(neid).get(1).startsWith("alice: c2 "));
    }

    /**
     * Builds the comment screen from the intent openComment starts and keeps it for the helpers.
     */
    private void open(FileEntity file) {
        ActivityLauncher.openComment(RuntimeEnvironment.getApplication(), file);
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(CommentPrivateActivity.class, open).setup().get();
    }

    private EditText edit() {
        return (EditText) screen.findViewById(R.id.et_comment1);
    }

    /** Types the text into the comment box and presses Enter. */
    private void send(String text) {
        edit().append(text);
        // Only the key-down of Enter is sent; that is enough for the box to send its text.
        edit().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Long-presses the text of the comment at a position and picks the menu item with the label. */
    private void menu(int position, int textId, String label) {
        ListView list = (ListView) screen.findViewById(R.id.list_comments);
        // getView with a null recycled view builds a fresh row, and the long-press has to land on
        // the text view given, not on the row.
        list.getAdapter().getView(position, null, list).findViewById(textId).performLongClick();
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.rl_item);
        // The popup menu is added as the last child of the screen's rl_item layout.
        TipView tip = (TipView) root.getChildAt(root.getChildCount() - 1);
        for (int i = 0; i < tip.getChildCount(); i++) {
            // Items are matched by their label, so their order in the menu does not matter.
            if (label.equals(((TextView) tip.getChildAt(i)).getText().toString())) {
                tip.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** The texts of the listed comments, as shown. */
    private java.util.List<String> comments() {
        // Pending posts and callbacks run first so the adapter reflects the latest data.
        idle();
        ListView list = (ListView) screen.findViewById(R.id.list_comments);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row shows tv_comment for other users' comments and tv_comment_me for the user's
            // own, and the visible one holds the text.
            TextView text = row.findViewById(R.id.tv_comment).getVisibility() == View.VISIBLE
                    ? (TextView) row.findViewById(R.id.tv_comment) : (TextView) row.findViewById(R.id.tv_comment_me);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
