/*
 * Shows the comment thread of one file passed in through the intent, lets the user post, reply,
 * copy, retry and delete comments, and syncs with the server through RequestEngine tasks. Comments
 * are fetched in pages of 50 into the shared comments list, which the adapter wraps directly, with
 * each older page added above the rows already shown. A new comment is appended at once with a
 * sending status and updated in place when the create request answers. Long-press and failed-icon
 * menus record selectedPosition, which the copy, reply, delete and retry handlers read later.
 * Reply state (replyType, replyToId, replyUserId) is set by onReplyClicked, read when Enter sends
 * a comment, and cleared after every create response.
 */
package com.zalsatec.commentmodule.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.baselibrary.model.comment.Contact;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baseview.TipView;
import com.zalsatec.commentmodule.R;
import com.zalsatec.commentmodule.view.menu.CommentEditText;
import com.zalsatec.commonview.menu.CircleDrawable;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.request.comment.CreateCommentTask;
import com.zalsatec.professionnetwork.remote.request.comment.DeleteCommentTask;
import com.zalsatec.professionnetwork.remote.request.comment.GetFileCommentsTask;
import com.zalsatec.professionnetwork.request2.OpLogTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPrivateActivity extends Activity {
    /**
     * Request code for the contact picker; startActivityForResult and onActivityResult both use
     * the literal 0, which equals this value.
     */
    public static final int REQUEST_CODE_SELECT_CONTACT = 0;

    /**
     * Extra key under which the contact picker returns the chosen Contact as a Serializable.
     */
    public static final String REQUEST_CONCERNED_CONTACT = "concerned_contact";

    /**
     * Caches the row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById. Each row holds both the other-user layout and the own-comment layout, and
     * getView switches between them with visibility.
     */
    public class ViewHolder {
        public TextView timeView;
        public TextView commentView;
        public TextView myCommentView;
        public TextView nameView;
        public TextView avatarView;
        public TextView meLabelView;
        public TextView myAvatarView;
        public ProgressBar sendingProgress;
        public ImageView sendFailedView;
    }

    public class MentionRange {
        public int start;
        public int end;
    }

    /**
     * Wraps the same list instance the activity keeps in comments, so a change made through either
     * one is seen by both. add and remove do not refresh the list view, so callers must call
     * notifyDataSetChanged afterwards.
     */
    public class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<CommentInfo> items;

        public CommentAdapter(Context context, List<CommentInfo> items) {
            this.context = context;
            this.items = items;
        }

        public void add(CommentInfo comment) {
            items.add(comment);
        }

        public void remove(CommentInfo comment) {
            // List.remove(Object) matches by equals and removes only the first match.
            items.remove(comment);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids shift whenever older pages are added at the top.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final CommentInfo comment = items.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = (LinearLayout) View.inflate(context, R.layout.list_item_comment, null);
                holder = new ViewHolder();
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
                holder.myCommentView = (TextView) convertView.findViewById(R.id.tv_comment_me);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.avatarView = (TextView) convertView.findViewById(R.id.image_user);
                holder.meLabelView = (TextView) convertView.findViewById(R.id.tv_me);
                holder.myAvatarView = (TextView) convertView.findViewById(R.id.image_me);
                holder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.sending_progress);
                holder.sendFailedView = (ImageView) convertView.findViewById(R.id.send_failed);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new circle drawable is made on each bind and filled with the comment's colour, so
            // a recycled row never keeps the previous author's colour.
            GradientDrawable circleBackground = new CircleDrawable();
            circleBackground.setColor(comment.color);
            // Comments whose userId equals the logged-in user's id use the own-comment layout. Its
            // avatar letter comes from the stored user name rather than from the comment, and the
            // status picks the spinner (sending), the failed icon (failed) or neither.
            if (comment.userId.equals(ContextBase.userId)) {
                holder.nameView.setVisibility(View.GONE);
                holder.avatarView.setVisibility(View.GONE);
                holder.commentView.setVisibility(View.GONE);
                holder.meLabelView.setVisibility(View.VISIBLE);
                holder.myAvatarView.setVisibility(View.VISIBLE);
                holder.myAvatarView.setText("" + PreferenceStore.getInstance().getUserName().charAt(0));
                holder.myCommentView.setVisibility(View.VISIBLE);
                if (comment.status == CommentInfo.STATUS_SENDING) {
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    holder.sendFailedView.setVisibility(View.GONE);
                } else if (comment.status == CommentInfo.STATUS_FAILED) {
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.sendFailedView.setVisibility(View.VISIBLE);
                } else {
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.sendFailedView.setVisibility(View.GONE);
                }
                // View.setBackground exists only from API 16, so older devices fall back to the
                // deprecated setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT < 16) {
                    holder.myAvatarView.setBackgroundDrawable(circleBackground);
                } else {
                    holder.myAvatarView.setBackground(circleBackground);
                }
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.avatarView.setVisibility(View.VISIBLE);
                holder.commentView.setVisibility(View.VISIBLE);
                holder.meLabelView.setVisibility(View.GONE);
                holder.myAvatarView.setVisibility(View.GONE);
                holder.myCommentView.setVisibility(View.GONE);
                holder.nameView.setText(comment.userName);
                holder.avatarView.setText("" + comment.userName.charAt(0));
                // Status indicators are always hidden for other users' comments, because only
                // comments written on this screen get a sending or failed status.
                holder.sendingProgress.setVisibility(View.GONE);
                holder.sendFailedView.setVisibility(View.GONE);
                if (android.os.Build.VERSION.SDK_INT < 16) {
                    holder.avatarView.setBackgroundDrawable(circleBackground);
                } else {
                    holder.avatarView.setBackground(circleBackground);
                }
            }
            String formatedDateStr = DateFormatUtils.formatTime(comment.time);
            holder.timeView.setText(formatedDateStr);
            // Stored text carries "[nbsp]" placeholders. They are decoded back to the mention
            // separator first, because highlightMentions ends each mention at that separator.
            SpannableString highlightedComment = highlightMentions(convertSpaces(comment.content, 1));
            // Both text views get the same text, but only the one made visible above is shown.
            holder.commentView.setText(highlightedComment);
            holder.myCommentView.setText(highlightedComment);
            holder.commentView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    Log.e("CommentActivity", "On comment text long clicked");
                    // The clicked row's position is saved for the menu handlers, which run later
                    // and read selectedPosition rather than this closure.
                    selectedPosition = position;
                    menuShowing = true;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    float contentY = (float) location[1];
                    float contentX = (float) location[0];
                    // The tip is anchored at the horizontal centre of the text's top edge. For
                    // example, a view at screen x 100 with width 300 gives an anchor x of 250.
                    TipView.Builder tipViewBuilder = new TipView.Builder(CommentPrivateActivity.this, itemRootLayout, ((int) contentX) + (view.getWidth() / 2), (int) contentY, view.getHeight());
                    tipViewBuilder.addItem(getString(R.string.copy));
                    tipViewBuilder.addItem(getString(R.string.comment_reply));
                    // Delete is offered only when the stored preferences grant the business role
                    // or list that privilege code. Without it the menu has two items and index 2
                    // never arrives.
                    if (PreferenceStore.getInstance().isRoleBusiness() || PreferenceStore.getInstance().getUserPrivileges().contains("100")) {
                        tipViewBuilder.addItem(getString(R.string.delete));
                    }
                    tipViewBuilder.setOnItemClickListener(new TipView.OnItemClickListener() {
                        @Override
                        public void dismiss() {
                            menuShowing = false;
                        }

                        @Override
                        public void onItemClick(String title, int index) {
                            menuShowing = false;
                            if (index == 0) {
                                onCopyClicked();
                            } else if (index == 1) {
                                onReplyClicked();
                            } else if (index == 2) {
                                onDeleteClicked();
                            }
                        }
                    });
                    tipView = tipViewBuilder.create();
                    return true;
                }
            });
            // Tapping another user's comment inserts its author as a mention; mentionContact skips
            // authors who are already mentioned.
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Log.e("CommentActivity", "On comment text clicked");
                    mentionContact(comment);
                }
            });
            // Own comments get no Reply item, so index 1 here means Delete, not Reply as in the
            // other menu.
            holder.myCommentView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    Log.e("CommentActivity", "On comment text long clicked");
                    selectedPosition = position;
                    menuShowing = true;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    float contentY = (float) location[1];
                    float contentX = (float) location[0];
                    TipView.Builder tipViewBuilder = new TipView.Builder(CommentPrivateActivity.this, itemRootLayout, ((int) contentX) + (view.getWidth() / 2), (int) contentY, view.getHeight());
                    tipViewBuilder.addItem(getString(R.string.copy));
                    tipViewBuilder.addItem(getString(R.string.delete));
                    tipViewBuilder.setOnItemClickListener(new TipView.OnItemClickListener() {
                        @Override
                        public void dismiss() {
                            menuShowing = false;
                        }

                        @Override
                        public void onItemClick(String title, int index) {
                            menuShowing = false;
                            if (index == 0) {
                                onCopyClicked();
                            } else if (index == 1) {
                                onDeleteClicked();
                            }
                        }
                    });
                    tipView = tipViewBuilder.create();
                    return true;
                }
            });
            holder.myCommentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Log.e("CommentActivity", "On comment text clicked");
                }
            });
            // The failed icon is visible only on own comments whose send failed. It opens a Copy /
            // Retry / Delete menu that uses the same selectedPosition mechanism.
            holder.sendFailedView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    selectedPosition = position;
                    menuShowing = true;
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    float contentY = (float) location[1];
                    float contentX = (float) location[0];
                    TipView.Builder tipViewBuilder = new TipView.Builder(CommentPrivateActivity.this, itemRootLayout, ((int) contentX) + (view.getWidth() / 2), (int) contentY, view.getHeight());
                    tipViewBuilder.addItem(getString(R.string.copy));
                    tipViewBuilder.addItem(getString(R.string.comment_retry));
                    tipViewBuilder.addItem(getString(R.string.delete));
                    tipViewBuilder.setOnItemClickListener(new TipView.OnItemClickListener() {
                        @Override
                        public void dismiss() {
                            menuShowing = false;
                        }

                        @Override
                        public void onItemClick(String title, int index) {
                            menuShowing = false;
                            if (index == 0) {
                                onCopyClicked();
                            } else if (index == 1) {
                                onRetryClicked();
                            } else if (index == 2) {
                                onDeleteClicked();
                            }
                        }
                    });
                    tipView = tipViewBuilder.create();
                }
            });
            return convertView;
        }
    }

    private TextView titleView;
    private ImageView closeButton;
    private RelativeLayout emptyView;
    private TextView inputLimitView;
    private CommentEditText commentEdit;
    private CommentAdapter adapter;
    private List<CommentInfo> comments;
    private FileEntity fileEntity;
    /**
     * Index into comments of the row whose menu was opened last. loadComments adds the number of
     * prepended rows so it keeps pointing at the same comment.
     */
    private int selectedPosition;
    private ListView listView;
    /**
     * Last page number the server reported. The scroll listener asks for pageNum + 1 next.
     */
    private int pageNum = 1;
    /**
     * Total comment count from the server, compared with the list's row count to decide whether
     * older pages remain.
     */
    private int totalCount = 0;
    /**
     * Reply state: set by onReplyClicked, read when Enter sends a comment, and reset to normal and
     * -1 after each create response.
     */
    private int replyType = CommentInfo.TYPE_NORMAL;
    private int replyToId = -1;
    private int replyUserId = -1;
    private RelativeLayout itemRootLayout;
    private com.zalsatec.baseview.TipView tipView;
    /**
     * While true, the back key closes the open tip menu instead of the activity.
     */
    private boolean menuShowing = false;
    /**
     * Prevents a second page request from starting while one is in flight. It is set before the
     * request and cleared when the response arrives, whatever its status.
     */
    private boolean loadingComments = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_activity_comment_private);
        // initViews reads fileEntity's ids right away, so the intent must carry this extra.
        this.fileEntity = (FileEntity) getIntent().getSerializableExtra("box_intent_comment_file");
        initViews();
    }

    public void onBackPressed() {
        // Back only clears the flag and dismisses the tip here; the activity stays open until the
        // next press.
        if (menuShowing) {
            menuShowing = false;
            if (tipView != null) {
                tipView.dismiss();
                return;
            }
            return;
        }

        super.onBackPressed();
    }

    private void initViews() {
        itemRootLayout = (RelativeLayout) findViewById(R.id.rl_item);
        closeButton = (ImageView) findViewById(R.id.close_preview);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.document_name);

        titleView.setText(R.string.comment);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view_comment);
        inputLimitView = (TextView) findViewById(R.id.input_limit);
        commentEdit = (CommentEditText) findViewById(R.id.et_comment1);
        commentEdit.setHint(R.string.comment_hint);
        initCommentEdit();
        listView = (ListView) findViewById(R.id.list_comments);
        // ListView shows emptyView by itself whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        //评论的容器数组
        comments = new ArrayList();
        adapter = new CommentAdapter(this, comments);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // load the next page once scrolled to the top and more comments exist
                if (!loadingComments && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && totalCount > view.getCount()) {
                    // Example: totalCount 120 with 50 rows loaded and pageNum 1 requests page 2
                    // with 50 comments per page.
                    loadComments(fileEntity.nsid, fileEntity.neid, 50, pageNum + 1);
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        listView.setAdapter(adapter);
        // The first load requests page 1; the response's page_num then replaces pageNum.
        loadComments(fileEntity.nsid, fileEntity.neid, 50, pageNum);
    }

    private void mentionContact(CommentInfo comment) {
        // Mentions are compared by numeric user id, so the comment's string userId is parsed
        // before it is compared.
        List<Contact> contacts = commentEdit.getmMentionedContacts();
        if (contacts.size() > 0) {
            for (Contact contact : contacts) {
                if (contact.mUserId == Integer.parseInt(comment.userId)) {
                    return;
                }
            }
        }

        Contact contact = new Contact();
        contact.mUserId = Integer.parseInt(comment.userId);
        contact.mName = comment.userName;

        // true is passed as the sendToServer flag for mentions added by tapping or replying, while
        // contacts returned from the picker pass false.
        addContact(contact, true);
    }

    /**
     * Only the positive button reaches the callback. Cancel closes the dialog without calling it,
     * and callback.onCancel is never called from here.
     */
    void showConfirmDialog(int titleId, String info, final DialogUtils.ConfirmCallback callback) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(titleId);
        builder.setMessage((CharSequence) info);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                callback.onConfirm();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            // The picker returns its choice under REQUEST_CONCERNED_CONTACT; a result with no data
            // intent is ignored above.
            Contact concernedContact = (Contact) data.getSerializableExtra(REQUEST_CONCERNED_CONTACT);
            addContact(concernedContact, false);
        }
    }

    /**
     * 填写评论的那个输入框，具体功能应该是录入文字、艾特人、发送评论
     */
    private void initCommentEdit() {
        commentEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Pressing Enter sends. Empty or whitespace-only text only shows a toast, and the key is
                // still consumed.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    EditText editText = (EditText) view;
                    String content = editText.getText().toString();
                    if (StringUtils.isEmpty(content) || content.trim().length() <= 0) {
                        Toast.makeText(CommentPrivateActivity.this, R.string.comment_can_not_empty, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // The input is cleared after its text has been read into content, so the
                    // comment below still gets the typed words.
                    editText.setText("");
                    CommentInfo comment = new CommentInfo();
                    // Mention separators are stored as "[nbsp]" placeholders; getView turns them
                    // back before display.
                    comment.content = convertSpaces(content, 0);
                    comment.time = System.currentTimeMillis();
                    comment.type = CommentInfo.TYPE_NORMAL;
                    comment.userName = PreferenceStore.getInstance().getUserName();
                    comment.userId = ContextBase.userId;
                    comment.color = Color.parseColor(PreferenceStore.getInstance().getUserColor());
                    comment.status = CommentInfo.STATUS_SENDING;
                    comment.mentionedUserIds = new ArrayList();
                    // This stays -1 unless onReplyClicked ran since the last create response.
                    comment.replyToId = replyToId;
                    List<Contact> contacts = commentEdit.getmMentionedContacts();
                    int size = contacts.size();
                    // Every mentioned contact's id is recorded. A reply keeps TYPE_REPLY only when
                    // exactly one contact is mentioned and it is the replied-to user. For example,
                    // after replying to user 7, mentions [7] stay a reply, while [7, 9] or [9]
                    // become normal.
                    if (size > 0) {
                        for (Contact contact : contacts) {
                            comment.mentionedUserIds.add(contact.mUserId);
                        }

                        if (size == 1) {
                            if (contacts.get(0).mUserId != replyUserId) {
                                replyType = CommentInfo.TYPE_NORMAL;
                            }
                        } else {
                            replyType = CommentInfo.TYPE_NORMAL;
                        }
                        // Clears the edit's tracked mentions so the next comment starts with none.
                        commentEdit.reset();
                    } else {
                        // With no mentions, the file's creator id is recorded as the mentioned
                        // user and the comment is sent as a normal one.
                        comment.mentionedUserIds.add(fileEntity.creatorUid);
                        replyType = CommentInfo.TYPE_NORMAL;
                    }
                    comment.type = replyType;
                    // The comment is added before the request is sent, so the row shows a spinner
                    // at once, and the list scrolls to it as the last row.
                    adapter.add(comment);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(comments.size() - 1);
                    // The text was just cleared, so any over-limit counter no longer applies.
                    inputLimitView.setVisibility(View.GONE);
                    sendComment(comment);
                    return true;
                }
                return false;
            }
        });
        commentEdit.setOnCommentEditStateChangedListener(new CommentEditText.OnCommentEditStateChangedListener() {
            @Override
            public void onCharacterCountChanged(boolean over, int nowLength, int totalLength) {
                // The counter shows only while the text is over the limit. For example, 520
                // characters against a limit of 500 shows "520/500".
                if (over) {
                    inputLimitView.setVisibility(View.VISIBLE);
                    inputLimitView.setText(nowLength + "/" + totalLength);
                } else {
                    inputLimitView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onContactInsertRequested() {
                Intent intent = new Intent(CommentPrivateActivity.this, ContactsListActivity.class);
                intent.putExtra("FileNeid", fileEntity.neid);
                intent.putExtra("FileNsid", fileEntity.nsid);
                // The current mentions are passed to the picker, and the result comes back to
                // onActivityResult through request code 0.
                intent.putExtra("MentionedList", (Serializable) commentEdit.getmMentionedContacts());
                startActivityForResult(intent, 0);
            }
        });
    }

    private void loadComments(String nsid, long neid, int pageSize, final int pageNo) {
        loadingComments = true;
        RequestEngine.execute(new GetFileCommentsTask(nsid, neid, pageSize, pageNo, new GetFileCommentsTask.FileCommentsListener() {
            @Override
            public void onFileComments(int status, JSONObject json) {
                // The loading flag is cleared before the status check, so a failed load lets the
                // next scroll try again.
                loadingComments = false;
                if (status == 200) {
                    JSONArray commentArray = json.optJSONArray("comments");
                    // pageNum and totalCount take the server's values, so the next scroll asks for
                    // the page after the one the server says it returned.
                    pageNum = json.optInt("page_num");
                    totalCount = json.optInt("comments_total");
                    int commentCount = commentArray.length();
                    for (int i = 0; i < commentCount; i++) {
                        JSONObject commentObject = commentArray.optJSONObject(i);
                        JSONObject currentUser = commentObject.optJSONObject("currentUser");
                        JSONObject content = commentObject.optJSONObject("content");
                        CommentInfo comment = new CommentInfo();
                        comment.id = commentObject.optInt("id");
                        // Text is kept as the server sent it; getView decodes "[nbsp]"
                        // placeholders when it displays it.
                        comment.content = content.optString("words");
                        comment.time = commentObject.optLong("ctime");
                        comment.userName = currentUser.optString("user_name");
                        comment.userId = currentUser.optString("currentUid");
                        comment.color = Color.parseColor(currentUser.optString("color"));
                        comment.status = CommentInfo.STATUS_SENT;
                        // Each comment is inserted at index 0, which reverses the page's order and
                        // places the whole page above every row already loaded.
                        comments.add(0, comment);
                    }
                    // Rows shifted down by commentCount, so the saved menu position moves by the
                    // same amount.
                    selectedPosition += commentCount;
                    adapter.notifyDataSetChanged();
                    // On page 1 the last new row is selected, which scrolls to the bottom. Later
                    // pages select index commentCount, the row that was at the top before. For
                    // example, a 50-comment page 2 selects row 50, keeping the reader's place.
                    if (commentCount > 0) {
                        if (pageNum != 1) {
                            listView.setSelection(commentCount);
                        } else {
                            listView.setSelection(commentCount - 1);
                        }

                    }
                }
            }
        }));
    }

    /**
     * 将评论发送到服务器上
     *
     * @param comment
     */
    private void sendComment(final CommentInfo comment) {
        // The listener's comment parameter hides the outer one. It is the object the task hands
        // back, and its status and id are set on it.
        CreateCommentTask task = new CreateCommentTask(fileEntity, comment, new CreateCommentTask.CreateCommentListener() {
            @Override
            public void onCommentCreated(CommentInfo comment, int status, JSONObject result) {
                // A null comment returns early, before the reply state is reset.
                if (comment == null) {
                    return;
                }

                // On success the server id is stored, which deleteComment later needs for a sent
                // comment, and an operation log is reported. On failure the row switches to the
                // failed icon, and any server message is shown as a toast.
                if (status == 200) {
                    comment.status = CommentInfo.STATUS_SENT;
                    comment.id = result.optInt("id");
                    reportOpLog();
                } else {
                    comment.status = CommentInfo.STATUS_FAILED;

                    if (result != null) {
                        String message = result.optString("message");
                        if (!StringUtils.isEmpty(message)) {
                            ContextBase.getInstance().showToast(message, Toast.LENGTH_SHORT);
                        }
                    }
                }

                // Reply state is reset after every response, success or failure, so the next
                // comment is normal unless Reply is chosen again.
                replyType = CommentInfo.TYPE_NORMAL;
                replyToId = -1;
                replyUserId = -1;
                adapter.notifyDataSetChanged();
            }
        });
        RequestEngine.execute(task);
    }

    public void onCopyClicked() {
        // Copies the stored content of the comment whose menu was opened.
        CommentInfo copiedItem = (CommentInfo) adapter.getItem(selectedPosition);
        StringUtils.copyToClipboard(copiedItem.content, this);
    }

    /**
     * Sets the reply target and then mentions its author. The send path keeps TYPE_REPLY only if
     * that author ends up as the sole mention.
     */
    public void onReplyClicked() {
        replyType = CommentInfo.TYPE_REPLY;
        CommentInfo currentComment = (CommentInfo) adapter.getItem(selectedPosition);
        replyToId = currentComment.id;
        replyUserId = Integer.parseInt(currentComment.userId);
        mentionContact(currentComment);
    }

    public void onDeleteClicked() {
        showConfirmDialog(R.string.info, getResources().getString(R.string.comment_delete_info), new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // The comment is looked up when the user confirms, using selectedPosition at that
                // moment.
                CommentInfo comment = (CommentInfo) adapter.getItem(selectedPosition);
                deleteComment(comment);
            }

            @Override
            public void onCancel() {
                return;
            }
        });
    }

    public void onRetryClicked() {
        // Retry resends the same CommentInfo object, so the create callback updates this row's
        // status and id in place.
        CommentInfo comment = (CommentInfo) adapter.getItem(selectedPosition);
        comment.status = CommentInfo.STATUS_SENDING;
        sendComment(comment);
    }

    private void addContact(Contact contact, boolean sendToServer) {
        // Focus moves to the input so the user can keep typing after the mention.
        commentEdit.addContact(contact, sendToServer);
        commentEdit.requestFocus();
    }

    // direction 0 encodes the mention separator as a placeholder, any other value decodes it
    private String convertSpaces(String comment, int direction) {
        if (direction == 0) {
            String nbspChar = String.valueOf('\u2005');
            return comment.replace(nbspChar, "[nbsp]");
        }
        String nbspPlaceHolder = "[nbsp]";
        return comment.replace(nbspPlaceHolder, String.valueOf('\u2005'));
    }

    private void deleteComment(final CommentInfo comment) {
        // Comments still sending or failed have no server copy to delete, so they are only removed
        // from the list and no request is sent.
        if (comment.status != CommentInfo.STATUS_SENT) {
            adapter.remove(comment);
            adapter.notifyDataSetChanged();
            return;
        }

        DeleteCommentTask task = new DeleteCommentTask(fileEntity, comment, new DeleteCommentTask.DeleteCommentListener() {
            @Override
            public void onCommentDeleted(CommentInfo comment, int status, JSONObject result) {
                // The row is removed only when the server answers 200 with result "success". Any
                // other answer shows the failure toast and keeps the row.
                if (status == 200) {
                    String deleteResult = result.optString("result");
                    if ("success".equals(deleteResult)) {
                        adapter.remove(comment);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(CommentPrivateActivity.this, R.string.comment_delete_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(CommentPrivateActivity.this, R.string.comment_delete_failed, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(CommentPrivateActivity.this, R.string.comment_delete_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        RequestEngine.execute(task);
    }

    // colours every "@name" up to the following space or mention separator
    private SpannableString highlightMentions(String comment) {
        SpannableString ss;
        if (comment == null || comment.length() < 0) {
            return null;
        }
        List<MentionRange> ranges = new ArrayList();
        // mentionStart holds the last '@' seen and mentionEnd the last separator that closed a
        // range. A separator closes a range only if an '@' came after the previous one. Trace "@a
        // b @c d": the space at 2 gives [0,2), the space at 4 is skipped, and the space at 7 gives
        // [5,7).
        int mentionStart = -1;
        int mentionEnd = 0;
        for (int i = 0; i < comment.length(); i++) {
            if (comment.charAt(i) == '@') {
                mentionStart = i;
            }
            // Because mentionStart starts at -1 and mentionEnd at 0, separators before any '@' are
            // ignored. An '@name' at the very end of the text, with no separator after it, gets no
            // range.
            if ((comment.charAt(i) == ' ' || comment.charAt(i) == '\u2005') && mentionStart >= mentionEnd) {
                MentionRange range = new MentionRange();
                range.start = mentionStart;
                range.end = i;
                ranges.add(range);
                mentionEnd = i;
            }
        }

        ss = new SpannableString(comment);
        for (MentionRange range : ranges) {
            int color = getResources().getColor(R.color.comment_concerned_person);
            // The end index is the separator itself, which is not coloured.
            ss.setSpan(new ForegroundColorSpan(color), range.start, range.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ss;
    }

    private void reportOpLog() {
        // Describes the file the comment was made on, with its path as both remote path and id,
        // for the operation log request sent after a successful create.
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.remote_path = this.fileEntity.path;
        taskInfo.id = this.fileEntity.path;
        taskInfo.path_type = this.fileEntity.pathType;
        taskInfo.neid = this.fileEntity.neid;
        taskInfo.nsid = this.fileEntity.nsid;

        Log.e("remote_path", this.fileEntity.path);
        Log.e("id", this.fileEntity.path);

        // The op-log response is ignored, so a failed report has no effect on the comment.
        RequestEngine.execute(new OpLogTask(new OpLogTask.OpLogCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
            }
        }, taskInfo, 16));
    }
}
