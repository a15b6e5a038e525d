/*
 * Exercises the message screen, and the list, count and comment requests behind it, against the
 * stub server. The main test has a second account comment on one of the owner's files so that the
 * owner gets a comment message. It then opens the screen through the launcher and checks each
 * tab's rows, the server's unread counts before and after each tab is opened, and the notice
 * detail page. The helpers read state back: fragment and rows from the screen's fragments and
 * adapters, and unread through a fresh UnreadCountTask on every call. The other two tests check a
 * dynamics icon on its own and the list requests with the server stopped.
 */
package com.zalsatec.messagemodule.controller.activity;

import static com.zalsatec.StubServerSession.await;
import static com.zalsatec.StubServerSession.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.AppContext;
import com.zalsatec.StubServerSession;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.controller.activity.NoticeDetailActivity;
import com.zalsatec.controller.fragment.CommentFragment;
import com.zalsatec.controller.fragment.DynamicFragment;
import com.zalsatec.controller.fragment.MessageFragment;
import com.zalsatec.controller.fragment.NoticeFragment;
import com.zalsatec.messagemodule.R;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.request.comment.CreateCommentTask;
import com.zalsatec.professionnetwork.remote.request.comment.GetCommentListTask;
import com.zalsatec.professionnetwork.request.task.dynamic.DynamicListTask;
import com.zalsatec.professionnetwork.request.task.notice.NoticeListTask;
import com.zalsatec.professionnetwork.request.task.notice.UnreadCountTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.Main;

/** The message screen (route /messagemodule/MessageActivity) against the server stand-in, after a sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class)
public class MessageActivityTest {
    @Rule
    public final StubServerSession session = new StubServerSession();
    private final Main server = session.server;
    private MessageActivity screen;

    /** A tag-policy upload entry of the dynamics list that comes without its operand still gets its row icon. */
    @Test
    public void tagPolicyEntryWithoutOperandGetsAnIcon() throws Exception {
        // The entry is built straight from JSON without an operand key, so icon must choose its
        // drawable from the action alone; zero is Android's "no resource" id.
        DynamicInfo entry = DynamicInfo.fromJson(new JSONObject().put("id", 1)
                .put("action", "hit_tag_policy_upload").put("content", "/a.txt"));
        assertTrue(entry.icon() != 0);
    }

    /**
     * Job 15: the tabs list the server's dynamics, comment messages and notices; opening each tab reads
     * all of its messages on the server; a notice opens in its detail.
     */
    @Test
    public void listsMessagesAndReadsNotice() throws Exception {
        server.store.addAccount("bob", "pw");
        server.addFile("alice", "self", "/memo.txt", "m".getBytes());
        // addFile returns the new entry's id, which the comment request needs in the FileEntity
        // together with its path and space type.
        long neid = server.addFile("alice", "self", "/plan.txt", "p".getBytes());
        server.store.addNotice("Welcome", "Hello.");
        server.store.addNotice("Maintenance tonight", "The service <b>stops</b> at 22:00.");
        signIn("bob", "pw");
        FileEntity plan = new FileEntity();
        plan.neid = neid;
        plan.path = "/plan.txt";
        plan.pathType = "self";
        CommentInfo comment = new CommentInfo();
        comment.content = "Looks good";
        AtomicReference<Integer> created = new AtomicReference<>();
        // The comment is written while signed in as the second account; waiting for its callback
        // status before signing in again keeps the session switch from racing the request.
        RequestEngine.execute(new CreateCommentTask(plan, comment, (c, status, json) -> created.set(status)));
        await(() -> created.get() != null);
        signIn("alice", "secret");

        ActivityLauncher.openMessage(RuntimeEnvironment.getApplication());
        Intent open = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        // Dynamics are listed newest first, so plan.txt, added last, is on top.
        await(() -> rows(DynamicFragment.class, R.id.tv_name).equals(Arrays.asList("/plan.txt", "/memo.txt")));
        await(() -> rows(CommentFragment.class, R.id.tv_name).size() == 1);
        assertTrue(rows(CommentFragment.class, R.id.tv_name).get(0).contains("/plan.txt"));
        // Notices are also listed newest first; neither has been read yet, hence the count of 2.
        await(() -> rows(NoticeFragment.class, R.id.tv_notice_title).equals(Arrays.asList("Maintenance tonight", "Welcome")));
        assertEquals(2, unread("notice"));

        // Opening a tab marks its messages read on the server, so the count is polled until it
        // reaches zero rather than asserted at once.
        screen.findViewById(R.id.rl_tomycomment).performClick();
        await(() -> unread("comment") == 0);
        screen.findViewById(R.id.rl_notice).performClick();
        await(() -> unread("notice") + unread("dynamic") == 0);
        ListView notices = fragment(NoticeFragment.class).listView;
        // the row as the list shows it, with no empty-list view over it
        assertTrue(notices.getChildAt(0).isShown() && !fragment(NoticeFragment.class).getView().findViewById(R.id.current_list_null).isShown());
        // The click starts the detail screen, whose intent builds NoticeDetailActivity; the body
        // shows the notice's markup as plain text with the tags dropped.
        notices.performItemClick(notices.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(NoticeDetailActivity.class, detail).setup().get();
        assertEquals("Maintenance tonight", ((TextView) page.findViewById(R.id.tv_notice_title)).getText().toString());
        assertEquals("The service stops at 22:00.", ((TextView) page.findViewById(R.id.tv_notice_body)).getText().toString());
    }

    /** With the server out of reach, each tab's list request still answers (code 0, no list), so the tab can end its refresh. */
    @Test
    public void listsAnswerWhenServerIsGone() throws Exception {
        signIn("alice", "secret");
        server.stop();
        List<Integer> codes = new ArrayList<>();
        // Each callback records the code when no list came back and -1 otherwise, so a list
        // delivered despite the stopped server fails the comparison.
        RequestEngine.execute(new DynamicListTask(1, 30, (code, list, total) -> codes.add(list == null ? code : -1)));
        RequestEngine.execute(new GetCommentListTask(1, 30, (code, list, total) -> codes.add(list == null ? code : -1)));
        RequestEngine.execute(new NoticeListTask(30, 0, "desc", (code, list, total) -> codes.add(list == null ? code : -1)));
        await(() -> codes.size() == 3);
        // The callbacks may arrive in any order, but all three expected codes are equal, so the
        // comparison does not depend on the order.
        assertEquals(Arrays.asList(0, 0, 0), codes);
    }

    /**
     * Returns the first attached fragment of the given type, and fails the test when the screen
     * shows none.
     */
    private MessageFragment fragment(Class<? extends MessageFragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (MessageFragment) f;
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** The text of the given view in each row of the tab's list. */
    private List<String> rows(Class<? extends MessageFragment> type, int id) {
        ListView list = fragment(type).listView;
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows whose layout lacks the view are skipped rather than failing the test, so the
            // result holds only rows that carry the text.
            if (row.findViewById(id) != null) {
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    /** The server's unread count of a kind of message (what the dots show). */
    private static int unread(String kind) {
        // Each call sends a new count request and blocks until its callback has set the JSON, so
        // the number is the server's at that moment; a kind missing from the JSON reads as 0
        // through optInt.
        AtomicReference<JSONObject> counts = new AtomicReference<>();
        RequestEngine.execute(new UnreadCountTask((code, json) -> counts.set(json)));
        try {
            await(() -> counts.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return counts.get().optInt(kind);
    }
}
