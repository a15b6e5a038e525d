/*
 * An EditText for comments in which a mention is kept as mentionChar, a name and spaceChar, shown
 * in a highlight color and tracked in mentionedContacts. One TextWatcher drives editing. Typing
 * '@' notifies the listener. Deleting a mention's closing spaceChar removes the whole mention and
 * its contact. Any other edit reports the length, with mentions not counted, and trims text above
 * 70. onSelectionChanged calls findMention to keep the caret and selection off the inside of a
 * mention; findMention leaves its bounds in mentionStart/mentionEnd for the caller to read at
 * once. insertMention adds text and contact together, and clear resets both.
 */
package com.zalsatec.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.comment.Contact;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论编辑框
 */
public class CommentEditText extends EditText {
    /**
     * Optional; every callback site checks it for null before calling.
     */
    private CommentEditStateListener stateListener;
    /**
     * 触发at人窗口
     */
    public static char mentionChar = '@';
    /**
     * 空格
     */
    public static char spaceChar = '\u2005';
    /**
     * 选择@人的起始位置
     */
    private int mentionStart;
    /**
     * 选择@人的终止位置
     */
    private int mentionEnd;
    /**
     * 已@的人员
     */
    private List<Contact> mentionedContacts;
    /**
     * 上下文
     */
    private Context context;

    public CommentEditText(Context context) {
        super(context);
        this.context = context;
        // Both constructors end in init, because the watcher and contact list it creates are used
        // by every later edit and selection change.
        init();
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * 获取评论文字的长度，不算@人的名称
     */
    private int countLength(String text) {
        if (text == null || StringUtils.isEmpty(text)) {
            return 0;
        }
        int length;
        length = text.length();
        for (int i = 0, right = -1, left = -1; i < text.length(); i++) {
            if (text.charAt(i) == '@') {
                left = i;
            }
            if (text.charAt(i) == '\u2005' && left > right) {
                right = i;
                length -= (right - left + 1);
            }
        }
        return length;
    }

    /**
     * 查找已@的人员
     */
    private String findMention(int offset) {
        if (offset > getText().toString().length()) {
            return null;
        }
        // The caret splits the text: the left part finds the nearest '@' and space before it, the
        // right part the first '@' and space after it.
        String leftStr = getText().toString().substring(0, offset);
        String rightStr = getText().toString().substring(offset);
        int left = leftStr.lastIndexOf("" + mentionChar);
        int rs = leftStr.lastIndexOf("" + spaceChar);
        int right = rightStr.indexOf("" + mentionChar);
        int re = rightStr.indexOf("" + spaceChar);
        if (left < 0 || re < 0
            || (right >= 0 && right < re)
            || rs > left) {
            return null;
        }
        mentionStart = left;
        mentionEnd = re + leftStr.length();
        return getText().toString().substring(left + 1,
            re + leftStr.length());
    }

    private void init() {
        mentionedContacts = new ArrayList<>();
        addTextWatcher();
    }

    /**
     * 设置@人的高亮显示
     */
    private void highlightMentions(String text) {
        if (text == null || text.length() < 0) {
            return;
        }
        int color = getResources().getColor(R.color.comment_concerned_person);
        SpannableString span = new SpannableString(text);

        // Pairs each mentionChar with the next spaceChar and colors from the '@' up to, but not
        // including, the space.
        for (int i = 0, right = 0, left = 0; i < text.length(); i++) {
            if (text.charAt(i) == mentionChar) {
                left = i;
            }
            if (text.charAt(i) == spaceChar && left >= right) {
                right = i;
                span.setSpan(new ForegroundColorSpan(color), left, right,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        // setText replaces text and caret and re-enters the watcher, so callers set the selection
        // again afterwards.
        setText(span);
    }

    private void addTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            // @人标志位
            private boolean mentionPending = false;
            // 删除@人标志位
            private boolean deletingMention = false;
            // 需要删除@人的起始位置
            private int delStart = 0;
            // 需要删除@人的终止位置
            private int delEnd = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Fires only for a one-character delete of a spaceChar; the range runs from the
                // last '@' before it to the space's index.
                if (after < count && count == 1 && s.length() > start
                    && s.charAt(start) == '\u2005') {
                    String str = "" + s;
                    int idx = str.substring(0, start).lastIndexOf('@');
                    if (idx >= 0) {
                        deletingMention = true;
                        delStart = idx;
                        delEnd = start;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Exactly one character inserted and it is '@', as when the user types it.
                if (before < count && count == 1 && s.length() > start
                    && s.charAt(start) == '@') {
                    mentionPending = true;
                    if (stateListener != null) {
                        stateListener.onMentionTriggered();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text reports 0 of 70 without the over-60 flag and skips every other
                // branch.
                if (s.length() <= 0) {
                    if (stateListener != null) {
                        stateListener.onLengthChanged(false, 0, 70);
                    }
                    return;
                }
                if (mentionPending) {
                    mentionPending = false;
                    // Only warns once ten contacts are mentioned; the typed '@' stays and the
                    // length is not reported for this edit.
                    if (mentionedContacts.size() >= 10) {
                        Toast.makeText(context, R.string.comment_max_users, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // 删除@人分支
                if (deletingMention) {
                    // Cleared first, since highlightMentions calls setText, which runs this
                    // watcher again and must take the length branch then.
                    deletingMention = false;
                    String str = "" + s;
                    String startStr = str.substring(0, delStart);
                    String endStr = str.substring(delEnd, str.length());
                    String mention = str.substring(delStart + 1, delEnd);
                    String newText = startStr + endStr;
                    highlightMentions(newText);
                    if (delStart <= getText().toString().length()) {
                        setSelection(delStart);
                    }
                    // Removes only the first contact whose name matches; the break ends the loop
                    // right after the remove, before the iterator is used again.
                    for (Contact user : mentionedContacts) {
                        if (mention.equals(user.mName)) {
                            mentionedContacts.remove(user);
                            break;
                        }
                    }
                    return;
                }
                // 计算输入文字的长度，不算@人的名称
                String content = "" + s;
                int length = countLength(content);
                final int maxLength = 70;
                final int flashLength = 60;
                // Above 60 the listener is told to show the count now; at 60 or less it is passed
                // false.
                if (length > flashLength) {
                    if (stateListener != null) {
                        stateListener.onLengthChanged(true, length, maxLength);
                    }
                } else {
                    if (stateListener != null) {
                        stateListener.onLengthChanged(false, length, maxLength);
                    }
                }
                // 处理输入文字的长度，最长70个字符
                if (length > maxLength) {
                    // Removes the character before the caret, or the last character when there
                    // is no caret. The delete fires this watcher again, so pasted text is trimmed
                    // one character at a time until it is 70 or less.
                    int end = Selection.getSelectionEnd(s);
                    // An end of 0 would make end - 1 negative, so it too falls back to the text
                    // length.
                    if (end <= 0 || end > content.length()) {
                        end = content.length();
                    }
                    s.delete(end - 1, end);
                }
            }
        });
    }

    /**
     * setText("") runs the watcher, which reports length 0; then the contacts go.
     */
    public void clear() {
        setText("");
        mentionedContacts.clear();
    }

    /**
     * 添加@人
     */
    public void insertMention(Contact user, boolean hasAt) {
        if (user == null) {
            return;
        }
        int offset = getSelectionStart();
        Editable editable = getText();
        // Name plus the closing space; with hasAt one more for '@'. Example: "Ann" with hasAt
        // inserts 5 characters and puts the caret at offset + 5, without it 4.
        int length = user.mName.length() + 1;

        // getSelectionStart is -1 when the field has no selection, and then nothing is inserted.
        if (offset >= 0) {
            if (hasAt) {
                editable.insert(offset, mentionChar + user.mName + spaceChar);
                length += 1;
            } else {
                editable.insert(offset, user.mName + spaceChar);
            }
            highlightMentions(editable.toString());
            setSelection(offset + length);
            // Added once per call, so inserting the same contact twice lists it twice.
            mentionedContacts.add(user);
        }
    }

    /**
     * 获取已@的人员
     */
    public List<Contact> getmMentionedContacts() {
        // Returns the live list that the watcher edits, not a copy.
        return mentionedContacts;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Returns when the list is not yet created or empty, so text with no mentions is never
        // adjusted.
        if (mentionedContacts == null || mentionedContacts.size() == 0) {
            return;
        }
        if (selStart == selEnd) {
            String mentionName = findMention(selStart);
            if (mentionName != null) {
                // Snaps to the nearer edge of the mention. Example: start 1, space 4, midpoint 2;
                // caret 3 moves to 5 after the space, caret 2 to 1 before '@'. The new position is
                // outside the mention, so the nested call stops.
                if (selStart > (mentionStart + mentionEnd) / 2) {
                    setSelection(mentionEnd + 1);
                } else {
                    setSelection(mentionStart);
                }
            }
        } else {
            // Each end inside a mention widens outward; arguments run left to right, so
            // mentionStart is read before findMention(selEnd) overwrites the bounds.
            setSelection(findMention(selStart) == null ? selStart
                    : mentionStart, findMention(selEnd) == null ? selEnd
                    : mentionEnd + 1);
        }
    }

    public void setOnCommentEditStateChangedListener(CommentEditStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * onMentionTriggered follows a typed '@'; onLengthChanged gets the over-60 flag, the counted
     * length and 70.
     */
    public interface CommentEditStateListener {
        void onMentionTriggered();

        void onLengthChanged(boolean showNow, int length, int maxLength);
    }
}
