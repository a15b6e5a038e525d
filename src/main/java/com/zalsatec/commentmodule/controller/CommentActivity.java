/*
 * Shows the comment thread of one file, passed in the launching intent, and lets the user post,
 * reply to, copy, retry and delete comments. onCreate reads the file and starts a lookup of its
 * parent folder, whose result (targetFile) can widen delete rights. It then builds the views and
 * requests the first page of 50 comments. Each server callback changes the shared comments list,
 * or one comment's replies list, and then calls notifyDataSetChanged on the inner adapter.
 * selectedComment and menuShown drive the popup menu, replyToId and replyUserName carry a reply
 * target into the next send, and totalCount compared with COMMESNT_MAX locks the input once the
 * thread is full.
 */
package com.zalsatec.commentmodule.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.Comment;
import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.baselibrary.model.comment.Contact;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commentmodule.R;
import com.zalsatec.commentmodule.view.menu.CommentEditText;
import com.zalsatec.commentmodule.view.menu.CommentPopupMenu;
import com.zalsatec.commonview.menu.AvatarBackgroundDrawable;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.professionnetwork.social.w1.CommentCreateTask;
import com.zalsatec.professionnetwork.social.w1.CommentDeleteTask;
import com.zalsatec.professionnetwork.social.w1.FileCommentsTask;
import com.zalsatec.professionnetwork.social.w1.ReplyCommentsTask;
import com.zalsatec.specialfile.SaharaLogger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    /**
     * Renders the top-level comments with their replies. items is the very list the activity keeps
     * in comments, so rows added through addItem and rows inserted by loadComments appear alike
     * after notifyDataSetChanged.
     */
    public class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<Comment> items;

        public CommentAdapter(Context ctx, List<Comment> items) {
            this.context = ctx;
            this.items = items;
        }

        /**
         * Appends at the end, which is the bottom row, because loadComments puts each page it
         * loads above the rows already shown.
         */
        public void addItem(Comment item) {
            items.add(item);
        }

        /**
         * Uses List.remove(Object), so it drops the first element that equals item and does
         * nothing if there is none.
         */
        public void removeItem(Comment item) {
            items.remove(item);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View view;
            ViewHolder viewHolder;
            // Indexes items by position directly, without the header subtraction that getItem
            // applies.
            final Comment comment = items.get(position);

            if (convertView == null) {
                view = View.inflate(context, R.layout.list_item_comments, null);
                viewHolder = new ViewHolder();
                viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.contentView = (TextView) view.findViewById(R.id.tv_comment);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.avatarView = (TextView) view.findViewById(R.id.image_user);
                viewHolder.sendingProgress = (ProgressBar) view.findViewById(R.id.sending_progress);
                viewHolder.sendFailedIcon = (ImageView) view.findViewById(R.id.send_failed);
                viewHolder.replyIcon = (ImageView) view.findViewById(R.id.im_reply);
                viewHolder.replyCountView = (TextView) view.findViewById(R.id.comment_reply_count);
                viewHolder.repliesContainer = (LinearLayout) view.findViewById(R.id.comment_replies);
                viewHolder.collapseView = (TextView) view.findViewById(R.id.collapse_reply);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // The current user's own comments show the localized "me" label, the first letter of
            // the stored user name, and their send state. The reply icon is hidden because a user
            // cannot reply to themselves.
            if (comment.creatorUid.equals(ContextBase.userId)) {
                viewHolder.nameView.setText(ContextBase.getInstance().getResources().getString(R.string.comment_me));
                viewHolder.avatarView.setText("" + PreferenceStore.getInstance().getUserName().charAt(0));
                int status = comment.status;
                // STATUS_SENDING shows the spinner and STATUS_FAILED shows the failure icon, which
                // opens the retry menu. Any other status, such as STATUS_SENT, hides both.
                if (status == CommentInfo.STATUS_SENDING) {
                    viewHolder.sendingProgress.setVisibility(View.VISIBLE);
                    viewHolder.sendFailedIcon.setVisibility(View.GONE);
                } else if (status == CommentInfo.STATUS_FAILED) {
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                    viewHolder.sendFailedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.sendingProgress.setVisibility(View.GONE);
                    viewHolder.sendFailedIcon.setVisibility(View.GONE);
                }
                viewHolder.replyIcon.setVisibility(View.GONE);
            } else {
                // Other users' comments never show a send state, since they only arrive from the
                // server.
                viewHolder.nameView.setText(comment.userName);
                viewHolder.avatarView.setText("" + comment.userName.charAt(0));
                viewHolder.sendingProgress.setVisibility(View.GONE);
                viewHolder.sendFailedIcon.setVisibility(View.GONE);
                viewHolder.replyIcon.setVisibility(View.VISIBLE);
            }

            // A new drawable is built on every bind and tinted with the comment's own color, so
            // recycled rows never carry over the previous avatar colour.
            GradientDrawable shape = new AvatarBackgroundDrawable();
            shape.setColor(comment.color);
            final int sdkVersion = Build.VERSION.SDK_INT;
            // setBackgroundDrawable is used below API 16 (JELLY_BEAN) and setBackground from API
            // 16 on.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                viewHolder.avatarView.setBackgroundDrawable(shape);
            } else {
                viewHolder.avatarView.setBackground(shape);
            }

            String timeString = DateFormatUtils.formatTimestamp(comment.ctime);
            viewHolder.timeView.setText(timeString);
            final SpannableString highlighted = highlightMentions(comment);
            viewHolder.contentView.setText(highlighted);

            // On someone else's comment the icon first requests the replies if they are collapsed,
            // then makes this comment the reply target. The load is asynchronous, so the target is
            // set before the replies arrive.
            viewHolder.replyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!comment.creatorUid.equals(ContextBase.userId)) {
                        if (!comment.expanded) {
                            loadReplies(100, 0, comment);
                        }
                        setReplyTarget(comment);
                    }
                }
            });
            // Tapping the avatar only sets the reply target and does not load replies.
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!comment.creatorUid.equals(ContextBase.userId)) {
                        setReplyTarget(comment);
                    }
                }
            });
            // Opens the menu in retry mode. Delete is enabled without checking targetFile because
            // a failed comment exists only locally, and deleteComment removes any unsent comment
            // without a request.
            viewHolder.sendFailedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedComment = comment;
                    popupMenu.setVisibility(View.VISIBLE);
                    popupMenu.setReplyVisible(false);
                    popupMenu.setRetryVisible(true);
                    popupMenu.setDeleteEnabled(true);
                    menuShown = true;
                }
            });

            // The reply area has three states: replyNum 0 hides it all, collapsed shows a tappable
            // count, and expanded lists the cached replies with a collapse link.
            if (comment.replyNum > 0) {
                if (comment.expanded) {
                    viewHolder.replyCountView.setVisibility(View.GONE);
                    viewHolder.repliesContainer.setVisibility(View.VISIBLE);
                    // The container is cleared before inflating, otherwise a recycled row would
                    // keep the replies of the comment it showed before.
                    viewHolder.repliesContainer.removeAllViews();
                    int count = comment.replies.size();
                    for (int k = 0; k < count; k++) {
                        final Comment reply = comment.replies.get(k);
                        View replyView = View.inflate(context, R.layout.list_item_reply, null);
                        TextView replyerView = (TextView) replyView.findViewById(R.id.comment_name);
                        TextView replyContentView = (TextView) replyView.findViewById(R.id.comment_content);
                        TextView replyTimeView = (TextView) replyView.findViewById(R.id.comment_time);
                        TextView divider = (TextView) replyView.findViewById(R.id.comment_divider);
                        // The divider is hidden only under the last reply, so three replies show
                        // two dividers.
                        if (k == count - 1) {
                            divider.setVisibility(View.GONE);
                        }
                        String timestring = DateFormatUtils.formatTimestamp(reply.ctime);
                        String replyer;
                        if (reply.creatorUid.equals(ContextBase.userId)) {
                            replyer = ContextBase.getInstance().getResources().getString(R.string.comment_me);
                        } else {
                            replyer = reply.userName;
                        }
                        // An empty replyName shows just "name:". Otherwise buildReplyPrefix shows
                        // who replied to whom, with the connecting words coloured.
                        if (StringUtils.isEmpty(reply.replyName)) {
                            replyerView.setText(replyer + ":");
                        } else {
                            replyerView.setText(buildReplyPrefix(replyer, reply.replyName));
                        }
                        SpannableString content = highlightMentions(reply);
                        replyContentView.setText(content);
                        replyTimeView.setText(timestring);
                        viewHolder.repliesContainer.addView(replyView);
                        // A long press on a reply uses the same delete and reply rules as a long
                        // press on a top-level row, but retry is always hidden because these
                        // replies came from the server.
                        replyView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                selectedComment = reply;
                                popupMenu.setVisibility(View.VISIBLE);
                                popupMenu.setRetryVisible(false);
                                // Anyone may delete once targetFile is authable. Until
                                // loadTargetFile returns, targetFile is null, so only the
                                // user's own comments can be deleted.
                                if (targetFile != null && targetFile.authable) {
                                    popupMenu.setDeleteEnabled(true);
                                } else if (reply.creatorUid.equals(ContextBase.userId)) {
                                    popupMenu.setDeleteEnabled(true);
                                } else {
                                    popupMenu.setDeleteEnabled(false);
                                }
                                if (reply.creatorUid.equals(ContextBase.userId)) {
                                    popupMenu.setReplyVisible(false);
                                } else {
                                    popupMenu.setReplyVisible(true);
                                }
                                menuShown = true;
                                return true;
                            }
                        });
                    }
                    viewHolder.collapseView.setVisibility(View.VISIBLE);
                    // Collapsing only clears the flag and keeps comment.replies, but the count
                    // text and reply icon request the replies again whenever the comment is
                    // collapsed.
                    viewHolder.collapseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            comment.expanded = false;
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    viewHolder.repliesContainer.setVisibility(View.GONE);
                    viewHolder.collapseView.setVisibility(View.GONE);
                    // The count resource is formatted with replyNum. For example, a replyNum of 3
                    // fills the format's number slot with 3.
                    String countString = String.format(getResources().getString(R.string.comment_reply_count),
                            comment.replyNum);
                    viewHolder.replyCountView.setVisibility(View.VISIBLE);
                    viewHolder.replyCountView.setText(countString);
                    viewHolder.replyCountView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Requests the first 100 replies from offset 0. loadReplies then sets
                            // expanded, which switches this row to the inline list.
                            loadReplies(100, 0, comment);
                        }
                    });
                }
            } else {
                viewHolder.replyCountView.setVisibility(View.GONE);
                viewHolder.repliesContainer.setVisibility(View.GONE);
                viewHolder.collapseView.setVisibility(View.GONE);
            }
            return view;
        }

        /**
         * Scans only the top-level items and does not search inside replies. For that reason
         * callers pass a parent id, such as a reply's replyId. Returns null when no comment
         * matches.
         */
        public Comment findCommentById(long id) {
            for (Comment comment : items) {
                if (comment.id == id) {
                    return comment;
                }
            }
            return null;
        }

        @Override
        public Comment getItem(int position) {
            // Positions reported by the list view count header views, so they are shifted down.
            // Header positions return null, which onItemLongClick checks.
            int headerCount = listView.getHeaderViewsCount();
            int index = position - headerCount;
            if (index < 0)
                return null;
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Returns the raw position, not the comment's server id.
            return position;
        }
    }

    /**
     * Caches the row's child views on the row through setTag, so findViewById runs only when a row
     * is first inflated.
     */
    public class ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView contentView;
        public TextView avatarView;
        public ProgressBar sendingProgress;
        public ImageView sendFailedIcon;
        public ImageView replyIcon;
        public TextView replyCountView;
        public LinearLayout repliesContainer;
        public TextView collapseView;
    }

    /**
     * When totalCount equals this value exactly, the input is replaced with a notice and disabled,
     * and setReplyTarget refuses new targets.
     */
    public final int COMMESNT_MAX = 200;
    /**
     * Request code and extra key used with the contact picker, whose result onActivityResult reads
     * back.
     */
    public static final int REQUEST_CODE_SELECT_CONTACT = 0;
    public static final String REQUEST_CONCERNED_CONTACT = "concerned_contact";
    private ImageView closeButton;
    private ListView listView;
    private RelativeLayout emptyView;
    private RelativeLayout sendFailView;
    private TextView titleView;
    /**
     * Top-level comments only. Each loaded page is inserted at the front and each new send is
     * appended at the back.
     */
    private List<Comment> comments;
    private CommentAdapter adapter;
    private CommentEditText commentInput;
    private FileEntity currentFile;
    /**
     * The parent-folder listing's first entry for currentFile's path, or null until
     * loadTargetFile's reply arrives. Its authable flag lets the user delete other people's
     * comments.
     */
    private FileEntity targetFile;
    /**
     * Holds the offset last passed to a loadComments call that succeeded. The next scroll load
     * passes this value plus one, so after the first load (offset 0) it requests offset 1.
     */
    private int pageIndex = 0;
    /**
     * Starts as the server's "total" and then moves by one locally when a top-level comment is
     * sent or deleted.
     */
    private int totalCount = 0;
    /**
     * A value of -1 makes the next send a top-level comment. Any other value is the id of the
     * top-level comment being replied to.
     */
    private long replyToId = -1;
    private String replyUserName;
    /**
     * Keeps a scroll from starting a second page request while one is in flight. loadComments
     * clears it in its callback.
     */
    private boolean loadingMore = false;
    /**
     * Set from the Enter key until the create callback returns, so repeated Enter presses send
     * only one comment.
     */
    private boolean sending = false;
    private TextView inputLimitView;
    private CommentPopupMenu popupMenu;
    private Comment selectedComment;
    /**
     * Hides the send-failure banner on any message. sendComment posts a runnable that sends
     * message 0 after 1000 ms. The no-argument Handler is bound to the looper of the thread that
     * creates it, which is the main thread here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendFailView.setVisibility(View.GONE);
        };
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the contact picker's result is handled. The picked contact is inserted into the
        // input as a mention, with add passed as false.
        switch (requestCode) {
            case REQUEST_CODE_SELECT_CONTACT:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Contact contact = (Contact) data.getSerializableExtra(REQUEST_CONCERNED_CONTACT);
                    addContact(contact, false);
                }
                break;
            default:
                break;
        }
    };

    /**
     * Tracks whether the popup is showing, so that Back closes the menu before it leaves the
     * activity.
     */
    private boolean menuShown = false;
    @Override
    public void onBackPressed() {
        if (menuShown) {
            popupMenu.setVisibility(View.GONE);
            menuShown = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_activity_comment);

        // currentFile must come from this extra. loadTargetFile and the first load both read
        // it without a null check.
        currentFile = (FileEntity) getIntent().getSerializableExtra("box_intent_comment_file");
        // Runs before initViews and finishes asynchronously, so long presses made early see a null
        // targetFile.
        loadTargetFile();

        initViews();

        SaharaLogger.sendLogforOnclickFileBrowser("comments");
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.close_preview);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.document_name);
        titleView.setText(R.string.comment);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view_comment);
        RelativeLayout llMoreMessage = (RelativeLayout) View.inflate(CommentActivity.this, R.layout.layout_more_two_hundred_message, null);
        sendFailView = (RelativeLayout) findViewById(R.id.fl_sendfail);
        popupMenu = (CommentPopupMenu) findViewById(R.id.menu);
        popupMenu.setOnItemClickListener(new CommentPopupMenu.OnMenuItemClickListener() {
            @Override
            public void onDelete() {
                popupMenu.setVisibility(View.GONE);
                // selectedComment is read only when the dialog is confirmed, so the comment
                // deleted is whichever one was selected at that moment.
                DialogUtils.showOkCancelDialog(CommentActivity.this, R.string.info, R.string.comment_delete_info, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        Comment selected = selectedComment;
                        deleteComment(selected);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            @Override
            public void onCopy() {
                StringUtils.copyToClipboard(selectedComment.content, CommentActivity.this);
                popupMenu.setVisibility(View.GONE);
            }

            @Override
            public void onReply() {
                // Follows the same path as the reply icon: set the target, then load the replies
                // if they are collapsed.
                final Comment selected = selectedComment;
                setReplyTarget(selected);
                if (!selected.expanded) {
                    loadReplies(100, 0, selected);
                }
                popupMenu.setVisibility(View.GONE);
            }

            @Override
            public void onRetry() {
                final Comment selected = selectedComment;
                // Resends the same object. isListed then finds it in the list, so sendComment does
                // not add it a second time.
                selected.status = CommentInfo.STATUS_SENDING;
                sendComment(selected);
                popupMenu.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                popupMenu.setVisibility(View.GONE);
            }
        });

        inputLimitView = (TextView) findViewById(R.id.input_limit);
        commentInput = (CommentEditText) findViewById(R.id.et_comment1);
        commentInput.setHint(R.string.comment_hint);
        initInputListeners();
        listView = (ListView) findViewById(R.id.list_comments);
        // The adapter receives this same list instance, and every later change made through
        // comments is visible to it.
        comments = new ArrayList<Comment>();
        adapter = new CommentAdapter(this, comments);
        listView.setEmptyView(emptyView);

        // When scrolling stops with the first row visible, another page is requested only if fewer
        // rows are shown than totalCount. For example, 50 rows against a total of 120 triggers a
        // load at offset pageIndex + 1.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (absListView.getFirstVisiblePosition() == 0) {
                        if (absListView.getCount() == totalCount) {

                        } else if (totalCount > absListView.getCount()) {
                            if (!loadingMore) {
                                loadingMore = true;
                                loadComments(currentFile.neid, 50, pageIndex + 1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getItem returns null for header rows, and those presses are consumed without
                // opening the menu.
                Comment item = adapter.getItem(position);
                if (item == null) {
                    return true;
                }
                selectedComment = item;
                popupMenu.setVisibility(View.VISIBLE);
                popupMenu.setReplyVisible(true);
                popupMenu.setRetryVisible(false);
                // Delete is enabled when targetFile is authable or the comment is the user's own.
                // Reply visibility is then overridden by the creator check below.
                if (targetFile != null && targetFile.authable) {
                    popupMenu.setDeleteEnabled(true);
                } else if (item.creatorUid.equals(ContextBase.userId)) {
                    popupMenu.setDeleteEnabled(true);
                } else {
                    popupMenu.setDeleteEnabled(false);
                }
                if (item.creatorUid.equals(ContextBase.userId)) {
                    popupMenu.setReplyVisible(false);
                } else {
                    popupMenu.setReplyVisible(true);
                }
                menuShown = true;
                return true;
            }
        });
        // Requests the first 50 comments at offset 0. currentFile must already be set by onCreate.
        loadComments(currentFile.neid, 50, pageIndex);
    }

    private void initInputListeners() {
        commentInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN sends, so the matching key-up cannot send the text a second
                // time.
                if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (sending) {
                        return true;
                    }
                    sending = true;
                    String text = ((EditText) view).getText().toString();
                    // Empty or whitespace-only text is rejected, and sending is cleared so the
                    // user can try again.
                    if (StringUtils.isEmpty(text) || text.trim().length() <= 0) {
                        Toast.makeText(CommentActivity.this, R.string.comment_can_not_empty, Toast.LENGTH_SHORT).show();
                        sending = false;
                        return true;
                    }
                    // The comment is built locally in STATUS_SENDING with the current reply
                    // target. It is added to the list only when the create callback runs.
                    Comment comment = new Comment();
                    comment.content = text;
                    comment.ctime = System.currentTimeMillis();
                    comment.userName = PreferenceStore.getInstance().getUserName();
                    comment.creatorUid = ContextBase.userId;
                    // The stored colour string must be in a format that Color.parseColor accepts,
                    // such as #RRGGBB, or parseColor throws IllegalArgumentException.
                    comment.color = Color.parseColor(PreferenceStore.getInstance().getUserColor());
                    comment.status = CommentInfo.STATUS_SENDING;
                    comment.mentionIds = new ArrayList<>();
                    comment.replyId = replyToId;
                    comment.replyName = replyUserName;
                    List<Contact> mentions = commentInput.getmMentionedContacts();
                    // Mentioned user ids are sent as strings. When there are none, a single empty
                    // string is added instead, so mentionIds is never empty.
                    if (mentions.size() > 0) {
                        for (Contact mention : mentions) {
                            comment.mentionIds.add(mention.mUserId + "");
                        }
                        commentInput.reset();
                    } else {
                        comment.mentionIds.add("");
                    }
                    inputLimitView.setVisibility(View.GONE);

                    CommentActivity.this.sendComment(comment);
                    return true;
                }
                return false;
            }
        });

        commentInput.setOnCommentEditStateChangedListener(new CommentEditText.OnCommentEditStateChangedListener() {
            @Override
            public void onContactInsertRequested() {
                // For a file whose parent is "/", a toast is shown just above the input instead of
                // opening the picker. Its y offset is the input's screen top minus its height
                // minus twice toPixel(11.0F). If the top is 1500, the height 120 and toPixel gives
                // 33, that is 1500 − 120 − 66 = 1314.
                if (currentFile.parent.equals("/")) {
                    int inputHeight = commentInput.getHeight();
                    int offset = DisplayUtil.toPixel(11.0F) * 2;
                    int[] location = new int[2];
                    commentInput.getLocationOnScreen(location);
                    Toast toast = Toast.makeText(CommentActivity.this, R.string.toast_directory_cannot_at_member, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location[1] - inputHeight - offset);
                    toast.show();
                } else {
                    // The picker receives the file's neid and returns its choice through
                    // onActivityResult under REQUEST_CODE_SELECT_CONTACT.
                    Intent intent = new Intent(CommentActivity.this, ContactsSearchingActivity.class);
                    intent.putExtra("FileNeid", currentFile.neid);
                    startActivityForResult(intent, REQUEST_CODE_SELECT_CONTACT);
                }
            }

            @Override
            public void onCharacterCountChanged(boolean showLimit, int count, int total) {
                // Shows the counter as "count/total", for example "180/200", only while the input
                // reports that the limit should be visible.
                if(showLimit) {
                    inputLimitView.setVisibility(View.VISIBLE);
                    inputLimitView.setText(count + "/" + total);
                } else {
                    inputLimitView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadTargetFile() {
        FileEntity listEntity = new FileEntity();
        // Lists the parent path of currentFile, copying its from, pathType and prefix_neid. The
        // first entry of a successful result becomes targetFile, and any other outcome leaves it
        // null.
        listEntity.path = CommonUtils.getParentPath(currentFile.path);
        listEntity.from = currentFile.from;
        listEntity.pathType = currentFile.pathType;
        listEntity.prefix_neid = currentFile.prefix_neid;
        MetadataListTask task = new MetadataListTask(listEntity, -1, -1, 0, null, null, false, new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int code, List<FileEntity> data) {
                if (code == HttpURLConnection.HTTP_OK) {
                    if (data != null) {
                        targetFile = data.get(0);
                    }
                }
            }
        });
        RequestEngine.execute(task);
    }

    private void deleteComment(final Comment comment) {
        // Comments that are still sending or have failed exist only on this device, so they are
        // dropped from the list without a server request.
        if (comment.status != CommentInfo.STATUS_SENT) {
            adapter.removeItem(comment);
            adapter.notifyDataSetChanged();
        } else {
            CommentDeleteTask deleteTask = new CommentDeleteTask(currentFile, comment, new CommentDeleteTask.CommentDeleteCallback() {
                @Override
                public void onCommentDeleted(Comment comment, int code, JSONObject object) {
                    if (code == HttpURLConnection.HTTP_OK) {
                        String result = object.optString("result");
                        if ("success".equals(result)) {
                            long pid = comment.replyId;
                            // A replyId of 0 or -1 marks a top-level comment. Deleting one frees a
                            // slot, so if the cap had disabled the input, the notice text is
                            // cleared and input is enabled again.
                            if (pid == 0 || pid == -1) {
                                adapter.removeItem(comment);
                                adapter.notifyDataSetChanged();
                                if (!commentInput.isEnabled()) {
                                    commentInput.setText("");
                                    commentInput.setEnabled(true);
                                }
                                totalCount--;
                            } else {
                                // For a reply, the parent is found by replyId, its replyNum drops
                                // by one and the reply is removed from its cached list. totalCount
                                // is not changed in this branch.
                                Comment parent = adapter.findCommentById(comment.replyId);
                                parent.replyNum--;
                                parent.replies.remove(comment);
                                adapter.notifyDataSetChanged();
                            }
                            Toast.makeText(CommentActivity.this, R.string.comment_delete_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(CommentActivity.this, R.string.comment_delete_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CommentActivity.this, R.string.comment_delete_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            RequestEngine.execute(deleteTask);
        }
    }

    private SpannableString buildReplyPrefix(String replyer, String replyTo) {
        // The format's result must begin with replyer and end with replyTo, because the coloured
        // span covers only the text between them. For example, "Ann reply Bob:" has length 14, so
        // the span runs from 3 to 14 − 3 − 1 = 10, covering " reply ".
        String prefix = String.format(getResources().getString(R.string.comment_reply_to), replyer, replyTo) + ":";
        SpannableString str = new SpannableString(prefix);
        int color = getResources().getColor(R.color.black);
        int start = replyer.length();
        int end = prefix.length() - replyTo.length() - 1;
        str.setSpan(new ForegroundColorSpan(color),
                start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return str;
    }

    private void loadComments(long fileId, final int limit, final int offset) {
        FileCommentsTask fileCommentsTask = new FileCommentsTask(fileId, limit, offset, new FileCommentsTask.FileCommentsCallback() {
            @Override
            public void onFileCommentsLoaded(int code, JSONObject object) {
                if (code == HttpURLConnection.HTTP_OK) {
                    // pageIndex changes only on a successful response, so a failed page is
                    // requested again with the same offset on the next scroll.
                    pageIndex = offset;
                    JSONArray jsonComments = object.optJSONArray("comments");
                    totalCount = object.optInt("total");
                    if (totalCount == COMMESNT_MAX) {
                        commentInput.setText(R.string.comment_more_than_no_edit);
                        commentInput.setEnabled(false);
                    }
                    int commentCount = jsonComments.length();
                    for (int i = 0; i < commentCount; i++) {
                        JSONObject jsonComment = jsonComments.optJSONObject(i);
                        Comment comment = Comment.parseComment(jsonComment);
                        comment.status = CommentInfo.STATUS_SENT;
                        // Inserting each comment at index 0 reverses the server's array order and
                        // places the whole page above the rows already shown.
                        comments.add(0, comment);
                    }
                    adapter.notifyDataSetChanged();

                    if (commentCount > 0) {
                        // On later pages, selecting position commentCount keeps the previous top
                        // row in view: with 50 new rows, that old row is now at position 50. The
                        // first page selects its last row.
                        if (pageIndex != 0) {
                            listView.setSelection(commentCount);
                        } else {
                            listView.setSelection(commentCount - 1);
                        }
                    }
                }
                // loadingMore is cleared whatever the response code.
                loadingMore = false;
                dismissProgress();
            }
        });
        // The progress indicator is shown before the request runs and is dismissed in the callback
        // whatever the response code.
        showProgress();
        RequestEngine.execute(fileCommentsTask);
    }

    /**
     * A mention's character range, from startIndex inclusive to endIndex exclusive, and the user
     * id matched to it by order.
     */
    public class MentionSpan {
        public int startIndex;
        public int endIndex;
        public int mentionedUserId;
    }
    
    private SpannableString highlightMentions(Comment comment) {
        if (comment == null || comment.content.length() < 0) {
            return null;
        }
        int tmpIndex = 0;
        int lastMentionEndIndex = 0;
        int userIndex = -1;
        List<MentionSpan> mentions = new ArrayList<MentionSpan>();
        // a mention runs from '@' up to the following four-per-em space
        for (int i = 0; i < comment.content.length(); i++) {
            if (comment.content.charAt(i) == '@') {
                tmpIndex = i;
            }
            if (comment.content.charAt(i) == '\u2005') {
                if (tmpIndex >= lastMentionEndIndex) {
                    userIndex++;
                    MentionSpan span = new MentionSpan();
                    span.startIndex = tmpIndex;
                    span.endIndex = i;
                    // If memberIds has fewer entries than there are mentions, the extra spans keep
                    // mentionedUserId at 0.
                    if (comment.memberIds.size() > userIndex) {
                        span.mentionedUserId = comment.memberIds.get(userIndex);
                    }
                    mentions.add(span);
                    lastMentionEndIndex = i;
                }
            }
        }

        SpannableString string = new SpannableString(comment.content);
        for (MentionSpan span : mentions) {
            int color;
            // Mentions of the current user are coloured red and all others use
            // comment_concerned_person. ContextBase.userId must parse as an int.
            if (span.mentionedUserId == Integer.parseInt(ContextBase.userId)) {
                color = getResources().getColor(R.color.red);
            } else {
                color = getResources().getColor(R.color.comment_concerned_person);
            }
            string.setSpan(new ForegroundColorSpan(color),
                    span.startIndex, span.endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return string;
    }

    private void loadReplies(int limit, int offset, final Comment comment) {
        // The request uses the comment's neId and id. A successful reply replaces comment.replies
        // with a new list, so loading again never duplicates entries, and then marks the comment
        // expanded.
        ReplyCommentsTask replyCommentsTask = new ReplyCommentsTask(comment.neId, limit, offset, comment.id,
                new ReplyCommentsTask.ReplyCommentsCallback() {
                    @Override
                    public void onReplyCommentsLoaded(int code, JSONObject object) {
                        if (code == HttpURLConnection.HTTP_OK) {
                            JSONArray jsonComments = object.optJSONArray("comments");
                            comment.replies = new ArrayList<Comment>();
                            int commentCount = jsonComments.length();
                            for (int i = 0; i < commentCount; i++) {
                                JSONObject jsonComment = jsonComments.optJSONObject(i);
                                Comment reply = Comment.parseComment(jsonComment);
                                reply.status = CommentInfo.STATUS_SENT;
                                // Inserting at index 0 reverses the server's order of the replies.
                                comment.replies.add(0, reply);
                            }
                            comment.expanded = true;
                            adapter.notifyDataSetChanged();
                        }
                        dismissProgress();
                    }
                });
        showProgress();
        RequestEngine.execute(replyCommentsTask);
    }

    private void sendComment(final Comment comment) {
        // The reply target is captured now, because replyToId may change while the request is in
        // flight.
        final long sentReplyId = comment.replyId;
        CommentCreateTask createTask = new CommentCreateTask(currentFile, comment, new CommentCreateTask.CommentCreateCallback() {
            @Override
            public void onCommentCreated(Comment comment, int code, JSONObject object) {
                // A null comment in the callback ends the send and clears sending without touching
                // the list.
                if (comment == null) {
                    sending = false;
                    return;
                }
                // A replyId other than -1, taken when sending, means this send was a reply. Either
                // branch resets replyToId, replyUserName and sending afterwards, whether the
                // request succeeded or failed.
                if (sentReplyId != -1) {
                    if (code == HttpURLConnection.HTTP_OK) {
                        comment.status = CommentInfo.STATUS_SENT;
                        // The server's id and reply_name replace the local values, so the reply
                        // can later be deleted and shows the server's reply name.
                        long id = object.optLong("id");
                        comment.id = id;
                        String replyer = object.optString("reply_name");
                        comment.replyName = replyer;
                        Comment parent = adapter.findCommentById(sentReplyId);
                        // The parent's replies list may never have been loaded, so it is created
                        // before any use.
                        if (parent.replies == null) {
                            parent.replies = new ArrayList<Comment>();
                        }
                        // If the parent is expanded, the reply is appended to the shown list. If
                        // it is collapsed, only the count is raised and the replies are fetched,
                        // which expands the parent.
                        if (parent.expanded) {
                            parent.replies.add(comment);
                            parent.replyNum++;
                        } else {
                            parent.replyNum++;
                            if (!comment.expanded) {
                                loadReplies(100, 0, parent);
                            }
                        }
                        commentInput.setText("");
                        commentInput.setHint(R.string.comment_hint);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (object != null) {
                            String msg = object.optString("message");
                            if (!StringUtils.isEmpty(msg)) {
                                Toast.makeText(CommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    replyToId = -1;
                    replyUserName = null;
                    sending = false;
                } else {
                    if (code == HttpURLConnection.HTTP_OK) {
                        comment.status = CommentInfo.STATUS_SENT;
                        long id = object.optLong("id");
                        comment.id = id;
                        // A retried failed comment is already in the list. It is then not added
                        // again and the input is left as it is, since it may already hold new
                        // text.
                        boolean listed = isListed(comment);
                        if (!listed) {
                            adapter.addItem(comment);
                        }
                        adapter.notifyDataSetChanged();
                        // Scrolls to the last row, where the newly sent comment is.
                        listView.setSelection(comments.size() - 1);
                        totalCount++;
                        if (!listed) {
                            commentInput.setText("");
                        }
                        // This check runs after the increment, so the send that brings the total
                        // to COMMESNT_MAX locks the input.
                        if (totalCount == COMMESNT_MAX) {
                            commentInput.setText(R.string.comment_more_than_no_edit);
                            commentInput.setEnabled(false);
                        }
                    } else {
                        if (object != null) {
                            String msg = object.optString("message");
                            if (!StringUtils.isEmpty(msg)) {
                                Toast.makeText(CommentActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        // A failed top-level comment is kept in the list in STATUS_FAILED so its
                        // failure icon offers retry. The banner is shown and then hidden after
                        // 1000 ms through the handler.
                        comment.status = CommentInfo.STATUS_FAILED;
                        if (!isListed(comment)) {
                            adapter.addItem(comment);
                            commentInput.setText("");
                        }
                        adapter.notifyDataSetChanged();
                        sendFailView.setVisibility(View.VISIBLE);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(0);
                            }
                        }, 1000);
                    }
                    replyToId = -1;
                    replyUserName = null;
                    sending = false;
                }
            }
        });
        RequestEngine.execute(createTask);
    }

    private void addContact(Contact contact, boolean add) {
        // add is passed through unchanged, and focus returns to the input so the user can keep
        // typing after the inserted contact.
        commentInput.addContact(contact, add);
        commentInput.requestFocus();
    }

    /**
     * Compares by reference, not equals, so only the same object sent earlier counts as listed.
     */
    private boolean isListed(Comment comment) {
        for (Comment item : comments) {
            if (item == comment) {
                return true;
            }
        }
        return false;
    }

    private void setReplyTarget(Comment item) {
        // Once the thread is full, no reply target is set and a toast explains why.
        if (totalCount == COMMESNT_MAX) {
            Toast.makeText(this, R.string.comment_more_than_no_edit, Toast.LENGTH_SHORT).show();
        } else {
            // Replies always attach to a top-level comment. A replyId of 0 uses the item's own id,
            // and anything else uses its parent's id. For example, reply 42 under comment 7 sets
            // replyToId to 7, while replyUserName is still the reply's author.
            replyToId = item.replyId == 0 ? item.id : item.replyId;
            replyUserName = item.userName;
            commentInput.requestFocus();
            commentInput.reset();
            commentInput.setHint(getString(R.string.comment_reply) + " " + item.userName);
        }
    }
}
