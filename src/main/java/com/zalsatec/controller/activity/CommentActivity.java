/*
 * Shows the comment thread of one file and lets the user post, reply to, copy, retry and delete
 * comments. The file arrives as the intent extra "file", and its neid drives paged loading through
 * CommentListRequest2. Each older page is put in front of the shared comments list, which
 * CommentAdapter renders with the newest comment at the bottom. Pressing Enter in the edit builds
 * a local comment marked sending, appends it and dispatches AddCommentRequest, whose callback sets
 * the comment's final status and clears the reply state. Long clicks and the failed icon record
 * selectedPosition and open CommentPopupMenu, whose actions read that position back through the
 * adapter; typing a mention opens ContactsListActivity, and the picked contact is inserted into
 * the edit.
 */
package com.zalsatec.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.DialogUtils.ConfirmCallback;
import com.zalsatec.baselibrary.model.comment.Comment;
import com.zalsatec.baselibrary.model.comment.Contact;
import com.zalsatec.net.core.RequestDispatcher;
import com.zalsatec.net.request.api.comment.AddCommentRequest;
import com.zalsatec.net.request.api.comment.CommentListRequest2;
import com.zalsatec.net.request.api.comment.DeleteCommentRequest;
import com.zalsatec.baselibrary.util.DateUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.AvatarDrawable;
import com.zalsatec.view.CommentEditText;
import com.zalsatec.view.dialog.CustomDialog;
import com.zalsatec.view.menu.CommentPopupMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends Activity {
    private ImageView closeButton;
    private TextView documentNameView;
    private ListView commentList;
    /**
     * Same list instance the adapter holds, so adding or removing through either one is seen by
     * both; index 0 is the oldest loaded comment.
     */
    private List<Comment> comments;
    private CommentAdapter adapter;

    private CommentPopupMenu popupMenu;
    /**
     * Set when a row's menu is opened and cleared only by onBackPressed; menu actions hide the
     * menu without clearing it, which is why onBackPressed also checks visibility.
     */
    private boolean popupShowing;

    private TextView inputLimitView;
    private CommentEditText commentEdit;

    private FileEntity fileEntry;

    /**
     * Page number last reported by the server in page_num; the next older page requested on scroll
     * is this value plus one.
     */
    private int currentPage = 1;
    /**
     * Total count from comments_total; more pages are requested only while it exceeds the number
     * of rows in the list.
     */
    private int totalComments = 0;
    /**
     * True while a page request is in flight, so scrolling doesn't dispatch a second one; the
     * callback clears it whatever the response code.
     */
    private boolean loadingPage;

    /**
     * Holds the mode (MODE_NORMAL or MODE_REPLY) given to the next comment sent, not a delivery
     * status; onReply sets it to reply, and both the Enter handler and postComment's callback can
     * reset it.
     */
    private int sendStatus = Comment.MODE_NORMAL;

    // comment's id that which we reply to.
    private int replyToId = -1;
    /**
     * Author of the comment being replied to, or -1; a sent comment stays a reply only if its
     * single mention has this uid.
     */
    private int replyToUid = -1;

    /**
     * Adapter index of the row whose popup menu was opened; menu actions read the comment at this
     * index, and loadComments shifts it when rows are prepended.
     */
    private int selectedPosition;

    /**
     * Caches a row's views on the row's tag so recycled rows skip findViewById; each row holds
     * both the others' layout and the own layout, and getView toggles between them.
     */
    public class ViewHolder {
        public TextView timeView;

        public TextView nameView;
        public TextView contentView;
        public TextView userAvatarView;
        public TextView meLabelView;
        public TextView meAvatarView;
        public TextView contentMeView;
        public ProgressBar sendingProgress;
        public ImageView sendFailedIcon;
    }

    /**
     * The "file" extra must be a FileEntity, because initViews reads its neid straight away to
     * load the first page.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.layout_comment_activity);
        fileEntry = (FileEntity) getIntent().getSerializableExtra("file");

        initViews();
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.close_preview);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentActivity.this.finish();
            }
        });

        documentNameView = (TextView) findViewById(R.id.document_name);
        documentNameView.setText(R.string.comment);

        // Every item action fetches the comment through adapter.getItem(selectedPosition) at the
        // moment it runs, then hides the menu.
        this.popupMenu = (CommentPopupMenu) findViewById(R.id.menu);
        this.popupMenu.setOnItemClickListener(new CommentPopupMenu.ItemClickListener() {

            @Override
            public void onDelete() {
                showConfirmDialog(R.string.info,
                      getResources().getString(R.string.comment_delete_info),
                      new ConfirmCallback() {

                          @Override
                          public void onConfirm() {
                              // The comment is read at confirm time, so selectedPosition must
                              // still point at the same row; loadComments keeps it aligned when it
                              // prepends a page.
                              Comment comment =
                                    (Comment) adapter
                                          .getItem(selectedPosition);
                              deleteComment(comment);
                              popupMenu.setVisibility(View.GONE);
                          }
                      });
            }

            @Override
            public void onCancel() {
                popupMenu.setVisibility(View.GONE);
            }

            @Override
            public void onCopy() {
                Comment comment =
                      (Comment) adapter.getItem(selectedPosition);
                StringUtils.copyToClipboard(comment.content, CommentActivity.this);
                popupMenu.setVisibility(View.GONE);
            }

            @Override
            public void onRetry() {
                Comment comment =
                      (Comment) adapter.getItem(selectedPosition);

                // The comment is marked sending before dispatch so a redraw shows the progress bar
                // instead of the failed icon; postComment's callback sets the final status.
                comment.sendStatus = Comment.STATUS_SENDING;
                postComment(comment);
                popupMenu.setVisibility(View.GONE);

            }

            @Override
            public void onReply() {
                // Reply mode plus the target ids is what the Enter handler later checks against
                // the mentions to decide whether the comment stays a reply.
                sendStatus = Comment.MODE_REPLY;
                Comment comment =
                      (Comment) adapter.getItem(selectedPosition);
                replyToId = comment.id;
                // userId is a String; it must hold a decimal integer or parseInt throws
                // NumberFormatException.
                replyToUid = Integer.parseInt(comment.userId);

                replyToComment(comment);
                popupMenu.setVisibility(View.GONE);
            }
        });

        inputLimitView = (TextView) findViewById(R.id.input_limit);

        commentEdit = (CommentEditText) findViewById(R.id.et_comment1);
        commentEdit.setHint(R.string.comment_hint);

        initListeners();

        commentList = (ListView) findViewById(R.id.list_comments);

        comments = new ArrayList<Comment>();
        adapter = new CommentAdapter(this, comments);

        commentList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                  int scrollState) {
                // Loads the next older page only when scrolling stops at the very first row, no
                // request is pending and the server reported more comments than the list holds.
                // Example: a total of 120 with 50 rows shown and currentPage 1 requests page 2
                // with a page size of 50.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingPage
                      && view.getFirstVisiblePosition() == 0 && totalComments > view
                      .getCount()) {
                    loadComments(fileEntry.neid, 50, currentPage + 1);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                  int visibleItemCount, int totalItemCount) {
            }
        });

        commentList.setAdapter(adapter);

        // The first page is requested only once the views and the adapter exist, since its
        // callback notifies the adapter and sets the list selection.
        loadComments(fileEntry.neid, 50, currentPage);
    }

    /**
     * Requests one page and, on code 200, turns each JSON item into a sent Comment and inserts it
     * at index 0, so the page lands reversed in front of what is already shown. Any other code
     * only clears loadingPage and leaves the list as it was.
     */
    private void loadComments(int neid, int pageSize, int pageNum) {
        loadingPage = true;
        RequestDispatcher.dispatch(new CommentListRequest2(neid, pageSize,
              pageNum, new CommentListRequest2.CommentListCallback() {

            @Override
            public void onResult(int code, JSONObject response) {
                loadingPage = false;
                if (code == 200) {
                    JSONArray items = response.optJSONArray("comments");
                    // Paging state is taken from the response rather than from the requested
                    // pageNum.
                    currentPage = response.optInt("page_num");
                    totalComments = response.optInt("comments_total");

                    int len = items.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject item = items.optJSONObject(i);
                        JSONObject currentUser = item
                              .optJSONObject("currentUser");
                        JSONObject content = item.optJSONObject("content");

                        Comment comment = new Comment();
                        comment.id = item.optInt("id");
                        comment.content = content.optString("words");
                        comment.createTime = item.optLong("ctime");
                        comment.userName = currentUser
                              .optString("user_name");
                        comment.userId = currentUser.optString("currentUid");
                        // Color.parseColor throws IllegalArgumentException if the color string is
                        // not in a format it accepts, such as #RRGGBB.
                        comment.color = Color
                              .parseColor(currentUser.optString("color"));
                        comment.sendStatus = Comment.STATUS_SENT;

                        // Each item goes to index 0, so a page [A, B, C] becomes C, B, A ahead of
                        // the rows already shown; the last JSON item ends up topmost.
                        comments.add(0, comment);
                    }
                    // Every earlier row moved down by len, so the selected index follows its
                    // comment; for example, 3 becomes 53 after a page of 50.
                    selectedPosition += len;

                    adapter.notifyDataSetChanged();

                    if (len > 0) {
                        // On the first page this jumps to the last row, the bottom of the thread.
                        // On later pages, index len is the row that was at the top before the
                        // insert, so the view stays where the user was. Example: 30 rows plus a
                        // page of 50 selects index 50, the old first row.
                        commentList
                              .setSelection(currentPage == 1 ? len - 1
                                    : len);

                    }
                }
            }
        }));
    }

    /**
     * Sends a comment that is already in the list; the same Comment object comes back as userData,
     * so setting its status and id updates the shown row once the adapter is notified.
     */
    private void postComment(final Comment comment) {
        RequestDispatcher.dispatch(new AddCommentRequest(fileEntry, comment,
              new AddCommentRequest.AddCommentCallback() {

            @Override
            public void onResult(Comment userData, int code,
                  JSONObject response) {

                if (userData == null)
                    return;

                if (code == 200) {
                    userData.sendStatus = Comment.STATUS_SENT;
                    // The server's id replaces the unset local one, and deleteComment later passes
                    // the comment with this id to DeleteCommentRequest.
                    userData.id = response.optInt("id");
                } else {
                    userData.sendStatus = Comment.STATUS_FAILED;
                    if (response != null) {
                        String message = response.optString("message");
                        if (!StringUtils.isEmpty(message)) {
                            AppContext.getInstance().showToast(message, Toast.LENGTH_SHORT);
                        }
                    }
                }

                // Reply state is reset after every response, success or failure, so the next
                // comment starts in normal mode; a retried comment keeps the mode and replyToId it
                // was built with.
                sendStatus = Comment.MODE_NORMAL;
                replyToId = -1;
                replyToUid = -1;
                adapter.notifyDataSetChanged();
            }

        }));
    }

    private SpannableString buildMentionSpans(String text) {

        if (text == null || text.length() < 0)
            return null;

        List<MentionSpan> spans = new ArrayList<MentionSpan>();

        int start = 0, end = 0;
        for (int i = 0; i < text.length(); i++) {

            if (text.charAt(i) == '@') {
                start = i;
            }

            if (text.charAt(i) == 0x2005 && start >= end) {
                MentionSpan span = new MentionSpan();

                span.startIndex = start;
                span.endIndex = i;

                spans.add(span);
                end = i;
            }
        }

        SpannableString spannable = new SpannableString(text);

        for (MentionSpan mentionSpan : spans) {
            int color = getResources()
                  .getColor(R.color.comment_concerned_person);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // Each span covers startIndex up to endIndex exclusive, so the closing 0x2005
            // character itself stays uncolored.
            spannable.setSpan(span, mentionSpan.startIndex,
                  mentionSpan.endIndex,
                  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        return spannable;
    }

    /**
     * Focus is requested afterwards so the user can keep typing right after the inserted mention.
     */
    private void setConcernedContact(Contact contact, boolean fromPopup) {
        commentEdit.insertMention(contact, fromPopup);
        commentEdit.requestFocus();
    }

    private void initListeners() {
        commentEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of Enter sends, so one press sends once; returning true
                // consumes the key so no newline reaches the edit.
                if (KeyEvent.KEYCODE_ENTER == keyCode
                      && event.getAction() == KeyEvent.ACTION_DOWN) {
                    EditText editText = (EditText) v;
                    String commentText = editText.getText().toString();
                    // Empty or whitespace-only text is refused with a toast, and the key is still
                    // consumed.
                    if (StringUtils.isEmpty(commentText)
                          || commentText.trim().length() <= 0) {
                        Toast.makeText(CommentActivity.this,
                              R.string.comment_can_not_empty,
                              Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    // The edit is emptied before the comment is built; commentText already holds
                    // the text.
                    editText.setText("");

                    final Comment comment = new Comment();
                    comment.content = commentText;
                    comment.createTime = System.currentTimeMillis();
                    comment.mode = Comment.MODE_NORMAL;
                    comment.userName = PreferenceStore.getInstance().getUserName();
                    // userId is the current user's id, so getView renders this row with the own
                    // layout and its send status.
                    comment.userId = AppContext.currentUid;
                    comment.color = Color
                          .parseColor(PreferenceStore.getInstance().getUserColor());
                    comment.sendStatus = Comment.STATUS_SENDING;
                    comment.mentionUids = new ArrayList<Integer>();
                    // replyToId is copied whatever the final mode turns out to be; it stays -1
                    // unless a reply is pending.
                    comment.replyToId = replyToId;

                    List<Contact> contacts = commentEdit
                          .getmMentionedContacts();
                    int size = contacts.size();
                    if (size > 0) { // At least one people in content.
                        for (Contact contact : contacts) {
                            comment.mentionUids.add(contact.uid);
                        }

                        // In REPLY mode, if only one people was told, we think
                        // it's a REPLY comment, hence,its replyToId should be
                        // correct.
                        // otherwise, then it's 'NORMAL'.
                        if (size == 1
                              && contacts.get(0).uid == replyToUid) {
                            // Reply mode, send only
                        } else {
                            // Reached for mentions such as [7, 9] or [9] when replying to uid 7;
                            // the mentions [7] alone keep MODE_REPLY.
                            sendStatus = Comment.MODE_NORMAL;
                        }

                        commentEdit.clear();

                    } else { // Fall back to NORMAL mode.
                        // With no mentions, the file owner's uid becomes the only mentioned uid.
                        comment.mentionUids.add(fileEntry.uid);
                        sendStatus = Comment.MODE_NORMAL;
                    }

                    // The mode is read after the checks above, so a reply with extra mentions goes
                    // out as a normal comment.
                    comment.mode = sendStatus;
                    // The new comment is appended to the shared list, the bottom of the thread,
                    // before the request is dispatched, so it shows at once with the sending
                    // spinner.
                    adapter.addComment(comment);

                    // Refresh.
                    adapter.notifyDataSetChanged();
                    // comments is the adapter's list, so size() - 1 is the row just added.
                    commentList.setSelection(comments.size() - 1);
                    inputLimitView.setVisibility(View.GONE);

                    // Send this comment to server
                    postComment(comment);

                    return true;
                }

                return false;
            }
        });

        commentEdit.setOnCommentEditStateChangedListener(new CommentEditText.CommentEditStateListener() {

            @Override
            public void onMentionTriggered() {

                // Request code 0 is what onActivityResult matches in order to insert the picked
                // contact.
                Intent intent = new Intent(CommentActivity.this,
                      ContactsListActivity.class);
                intent.putExtra("FileNeid", fileEntry.neid);
                CommentActivity.this.startActivityForResult(intent, 0);
            }

            @Override
            public void onLengthChanged(boolean warnThreshold,
                  int editLength, int maxLength) {
                // Example: with warnThreshold set, 180 characters of 200 shows "180/200"; below
                // the threshold the counter is hidden.
                if (warnThreshold) {
                    inputLimitView.setVisibility(View.VISIBLE);
                    inputLimitView.setText(editLength + "/"
                          + maxLength);
                } else {
                    inputLimitView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Comments that are not yet sent, whether sending or failed, have no server copy and are only
     * removed locally; sent ones are removed after the server confirms.
     */
    private void deleteComment(Comment comment) {

        if (comment.sendStatus != Comment.STATUS_SENT) {
            adapter.removeComment(comment);
            adapter.notifyDataSetChanged();
            return;
        }

        RequestDispatcher.dispatch(new DeleteCommentRequest(fileEntry, comment,
              new DeleteCommentRequest.DeleteCommentCallback() {

            @Override
            public void onResult(Comment userData, int code,
                  JSONObject response) {

                Toast toast;
                // Success needs both code 200 and a result of "success"; otherwise the row stays
                // and a failure toast is shown.
                if (code == 200
                      && "success".equals(response
                      .optString("result"))) {
                    adapter.removeComment(userData);
                    adapter.notifyDataSetChanged();
                    toast = Toast.makeText(CommentActivity.this,
                          R.string.comment_delete_success,
                          Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(CommentActivity.this,
                          R.string.comment_delete_failed,
                          Toast.LENGTH_SHORT);
                }

                toast.show();
            }
        }));
    }

    /**
     * Builds a contact from the comment's author and inserts it as a mention. It doesn't touch
     * sendStatus, replyToId or replyToUid, so when called from a row tap the comment is sent as a
     * reply only if onReply set those first.
     */
    private void replyToComment(Comment comment) {
        Contact contact = new Contact();
        contact.uid = Integer.parseInt(comment.userId);
        contact.name = comment.userName;

        setConcernedContact(contact, true);
    }

    /**
     * Shows a two-button dialog; only the positive button calls save.onConfirm, and the negative
     * button's listener does nothing.
     */
    void showConfirmDialog(int titleId, String message,
          final ConfirmCallback save) {
        final CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(
              this);
        dialogBuilder.setTitle(titleId);
        dialogBuilder.setMessage((CharSequence) (message));
        dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,
                  int which) {
                save.onConfirm();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel,
              new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog,
                        int which) {
                  }
              });
        dialogBuilder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
          Intent data) {

        // Request code 0 comes from onMentionTriggered; a null intent or a result other than
        // RESULT_OK inserts nothing.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {

                if (data == null)
                    return;

                Contact contact = (Contact) data
                      .getSerializableExtra("concerned_contact");
                setConcernedContact(contact, false);
            }
        }
    }

    /**
     * Character range of one mention, start inclusive and end exclusive, as built by
     * buildMentionSpans.
     */
    public class MentionSpan {
        public int startIndex;
        public int endIndex;
    }

    /**
     * Renders the list it was given, which is the activity's comments list, so both its own
     * additions and the activity's prepends reach the view after notifyDataSetChanged.
     */
    public class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<Comment> comments;

        public CommentAdapter(Context context, List<Comment> comments) {
            this.context = context;
            this.comments = comments;
        }

        public void addComment(Comment comment) {
            comments.add(comment);
        }

        public void removeComment(Comment comment) {
            // List.remove(Object) drops the first element equal to the comment and does nothing if
            // none is found.
            comments.remove(comment);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift whenever a page is prepended.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView,
              ViewGroup parent) {

            // Every row is bound in full on each call because rows are recycled; each branch sets
            // the visibility of every part of the row.
            final Comment comment = comments.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context,
                      R.layout.list_item_comment, null);

                holder = new ViewHolder();

                holder.timeView = (TextView) convertView
                      .findViewById(R.id.tv_time);

                holder.contentView = (TextView) convertView
                      .findViewById(R.id.tv_comment);
                holder.contentMeView = (TextView) convertView
                      .findViewById(R.id.tv_comment_me);
                holder.nameView = (TextView) convertView
                      .findViewById(R.id.tv_name);
                holder.userAvatarView = (TextView) convertView
                      .findViewById(R.id.image_user);
                holder.meLabelView = (TextView) convertView
                      .findViewById(R.id.tv_me);
                holder.meAvatarView = (TextView) convertView
                      .findViewById(R.id.image_me);
                holder.sendingProgress = (ProgressBar) convertView
                      .findViewById(R.id.sending_progress);
                holder.sendFailedIcon = (ImageView) convertView
                      .findViewById(R.id.send_failed);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AvatarDrawable drawable;

            // A row is the user's own when its userId equals AppContext.currentUid; only own rows
            // show the send progress or the failed icon.
            if (comment.userId.equals(AppContext.currentUid)) {

                holder.nameView.setVisibility(View.GONE);
                holder.userAvatarView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);

                holder.meLabelView.setVisibility(View.VISIBLE);
                holder.meAvatarView.setVisibility(View.VISIBLE);

                drawable = new AvatarDrawable();
                drawable.setColor(comment.color);
                String name = PreferenceStore.getInstance().getUserName();
                // The own avatar letter comes from the stored user name, not from the comment; an
                // empty name makes charAt(0) throw.
                String str = "" + name.charAt(0);
                holder.meAvatarView.setText(str);

                holder.contentMeView.setVisibility(View.VISIBLE);

                if (comment.sendStatus == Comment.STATUS_SENDING) {
                    holder.sendingProgress
                          .setVisibility(View.VISIBLE);
                    holder.sendFailedIcon.setVisibility(View.GONE);
                } else if (comment.sendStatus == Comment.STATUS_FAILED) {
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.sendFailedIcon
                          .setVisibility(View.VISIBLE);
                } else {
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.sendFailedIcon.setVisibility(View.GONE);
                }

                // setBackground exists from API 16 on; older versions use the deprecated
                // setBackgroundDrawable, hence the suppressed warning.
                if (Build.VERSION.SDK_INT >= 16)
                    holder.meAvatarView.setBackground(drawable);
                else
                    holder.meAvatarView.setBackgroundDrawable(drawable);

            } else {

                holder.nameView.setVisibility(View.VISIBLE);
                holder.userAvatarView.setVisibility(View.VISIBLE);
                holder.contentView.setVisibility(View.VISIBLE);

                holder.meLabelView.setVisibility(View.GONE);
                holder.meAvatarView.setVisibility(View.GONE);
                holder.contentMeView.setVisibility(View.GONE);

                holder.nameView.setText(comment.userName);

                drawable = new AvatarDrawable();
                drawable.setColor(comment.color);

                // First letter of the author's name; an empty userName makes charAt(0) throw.
                String str = "" + comment.userName.charAt(0);
                holder.userAvatarView.setText(str);

                holder.sendingProgress.setVisibility(View.GONE);
                holder.sendFailedIcon.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= 16)
                    holder.userAvatarView.setBackground(drawable);
                else
                    holder.userAvatarView.setBackgroundDrawable(drawable);
            }

            String time = DateUtils.formatTime(comment.createTime);
            holder.timeView.setText(time);

            // Both text views get the text, so whichever one the branch above made visible shows
            // the current comment.
            SpannableString word = buildMentionSpans(comment.content);
            holder.contentView.setText(word);

            word = buildMentionSpans(comment.content);
            holder.contentMeView.setText(word);

            // Listeners are set again on each bind so the captured position and comment match the
            // row's current item.
            holder.contentView
                  .setOnLongClickListener(new View.OnLongClickListener() {

                      @Override
                      public boolean onLongClick(View arg0) {

                          Log.e("CommentActivity",
                                "On comment text long clicked");
                          selectedPosition = position;

                          popupMenu.setVisibility(View.VISIBLE);
                          popupMenu.setReplyVisible(true);
                          popupMenu.setRetryVisible(false);

                          // For others' comments, delete is enabled only when PreferenceStore
                          // reports the delete permission; own comments always allow it.
                          boolean deleteEnabled = PreferenceStore
                                .getInstance().hasDeletePermission();

                          if (deleteEnabled)
                              popupMenu.setDeleteEnabled(true);
                          else
                              popupMenu.setDeleteEnabled(false);

                          popupShowing = true;
                          return true;
                      }
                  });

            holder.contentView
                  .setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          Log.e("CommentActivity",
                                "On comment text clicked");

                          // A plain tap on someone else's comment only inserts a mention of its
                          // author; it doesn't enter reply mode.
                          replyToComment(comment);
                      }
                  });

            holder.contentMeView
                  .setOnLongClickListener(new View.OnLongClickListener() {

                      @Override
                      public boolean onLongClick(View arg0) {

                          Log.e("CommentActivity",
                                "On comment text long clicked");
                          selectedPosition = position;

                          popupMenu.setVisibility(View.VISIBLE);
                          // Own comments get no reply entry.
                          popupMenu.setReplyVisible(false);
                          popupMenu.setRetryVisible(false);
                          popupMenu.setDeleteEnabled(true);

                          popupShowing = true;
                          return true;
                      }
                  });

            holder.contentMeView
                  .setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          Log.e("CommentActivity",
                                "On comment text clicked");
                      }
                  });

            // Only own failed comments show this icon; tapping it offers retry, which resends the
            // same Comment object.
            holder.sendFailedIcon
                  .setOnClickListener(new View.OnClickListener() {

                      @Override
                      public void onClick(View v) {
                          selectedPosition = position;

                          popupMenu.setVisibility(View.VISIBLE);
                          popupMenu.setReplyVisible(false);
                          popupMenu.setRetryVisible(true);
                          popupMenu.setDeleteEnabled(true);

                          popupShowing = true;
                      }
                  });

            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu; the visibility check also covers a menu that an item
        // action hid without clearing popupShowing.
        if (popupShowing && this.popupMenu.getVisibility() == View.VISIBLE) {
            this.popupMenu.setVisibility(View.GONE);
            popupShowing = false;

            return;
        }

        super.onBackPressed();
    }

}
