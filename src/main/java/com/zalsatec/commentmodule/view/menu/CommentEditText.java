package com.zalsatec.commentmodule.view.menu;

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

import com.zalsatec.baselibrary.model.comment.Contact;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commentmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field for comments in which a mention is stored as CON_PREFIX + name + CON_SUFFIX. Each
 * mention counts as one character toward MAX_NUMBER_OF_CHARACTORS, and deleting its suffix removes
 * the whole mention. The caret cannot rest inside a mention.
 */
public class CommentEditText extends EditText {

    public static char CON_PREFIX = '@';
    public static char CON_SUFFIX = '\u2005';
    /**
     * Pasted text has its CON_SUFFIX characters replaced by this one. Pasted mentions are then not
     * colored, not shortened in the count and not deleted as a unit.
     */
    public static char CON_SUFFIX_SUBSTITUTE = '\u2006';

    // The maximum is two hundred
    public static int MAX_NUMBER_OF_CHARACTORS = 200;
    // When the number of characters is more than one hundred and ninety, a warnning info will be shown.
    public static int WARNNING_NUMBER_OF_CHARACTORS = 190;
    //The maximum number of users who will be reminded.
    public static int MAX_MENTIONED_USERS = 10;

    /**
     * Kept in step with the text: entries are added by addContact and removed when their mention
     * is deleted by name.
     */
    private List<Contact> mMentionedContacts;

    private Context mContext;

    /**
     * Set only by getContactNameByPos to the indexes of the '@' and the suffix of the mention it
     * found. They are meaningful only right after it returns non-null.
     */
    private int mStartPosition;
    private int mEndPosition;

    // Notified when a mention is requested and when the character count changes.
    private OnCommentEditStateChangedListener mListener;
    // Indicate whether a user is to be inserted.
    private boolean mToInsertContact = false;
    // Indicate whether to use the copy function.
    private boolean mIsCopy = false;
    // Saving the copied string
    private String mCopyNewString;

    public CommentEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public interface OnCommentEditStateChangedListener {
        void onContactInsertRequested();
        void onCharacterCountChanged(boolean isWarn, int charactorNumber, final int MAX_NUMBER_OF_CHARACTORS);
    }

    // Each mention counts as a single character.
    private int getCommentLength(String content) {
        if (content == null || StringUtils.isEmpty(content)) {
            return 0;
        }
        int result = content.length();
        int startPositon = -1, endPosition = -1;
        for (int i = 0; i < content.length(); i++) {
            if (content.charAt(i) == '@') {
                startPositon = i;
            }
            if (content.charAt(i) == '\u2005') {
                if (startPositon > endPosition) {
                    result -= i - startPositon + 1 - 1;
                    endPosition = i;
                }
            }
        }
        return result;
    }

    private String getContactNameByPos(int pos) {
        if (pos > getText().toString().length()) {
            return null;
        }
        //left substring
        String left = getText().toString().substring(0, pos);
        //right substring
        String right = getText().toString().substring(pos);
        int startIndexLeft = left.lastIndexOf(CON_PREFIX + "");
        int endIndexLeft = left.lastIndexOf(CON_SUFFIX + "");
        int startIndexRight = right.indexOf(CON_PREFIX + "");
        int endIndexRight = right.indexOf(CON_SUFFIX + "");
        if (startIndexLeft >= 0 && endIndexRight >= 0) {
            if (startIndexRight >= 0) {
                // Convert indexes relative to the right part into indexes in the full text.
                startIndexRight += left.length();
            }
            if (endIndexRight >= 0) {
                endIndexRight += left.length();
            }
            // The left '@' must not be closed already, and no other '@' may come before the right
            // suffix.
            if (endIndexLeft <= startIndexLeft && (startIndexRight < 0 || startIndexRight >= endIndexRight)) {
                mStartPosition = startIndexLeft;
                mEndPosition = endIndexRight;
                return getText().toString().substring(startIndexLeft + 1, endIndexRight);
            }
        }
        return null;
    }

    private void init() {
        mMentionedContacts = new ArrayList<>();
        initTextChangeListener();
    }

    private void initTextChangeListener() {
        TextWatcher textWatcher = new TextWatcher() {

            // pendingDelete标识符
            private boolean pendingDelete = false;
            private int deleteStart = 0;
            // deleteStart，deleteEnd存储键盘删除时所删除的内容的位置
            private int deleteEnd = 0;

            /**
             * This method is called to notify you that, within s, the count characters
             * beginning at start are about to be replaced by new text with length after.
             * @param text The text
             * @param start The position in the old text that will be changed
             * @param count The length of the range of the old old test that will be changed
             * @param after The length of characters that will be inserted in the range start->start+count
             * of the old text
             */
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                // Only a one-character deletion is handled. If that character is a suffix, its
                // mention from the nearest '@' on the left is marked for removal in
                // afterTextChanged.
                if (after < count && count == 1) {
                    if (text.length() > start) {
                        if (text.charAt(start) == '\u2005') {
                            String origin = text + "";
                            //The search starts here.
                            String left = origin.substring(0, start);
                            int startIndex = left.lastIndexOf('@');
                            if (startIndex >= 0) {
                                pendingDelete = true;
                                deleteStart = startIndex;
                                deleteEnd = start;
                            }
                        }
                    }
                }
            }

            /**
             * This method is called to notify you that, within s, the count characters
             * beginning at start have just replaced old text that had length before.
             * @param text The text
             * @param start The position in the old text that will be changed
             * @param before The length of the range of the old old test that will be changed
             * @param count The length of characters that will be inserted in the range start->start+count
             * of the old text
             */
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                if (before < count) {
                    //A single character was typed
                    if (count == 1) {
                        if (text.length() > start) {
                            // The count includes the new '@'. Over the limit, no contact picker is
                            // requested.
                            if (text.charAt(start) == '@') {
                                int length = getCommentLength(text.toString());
                                if (mListener != null && length <= MAX_NUMBER_OF_CHARACTORS) {
                                    mToInsertContact = true;
                                    mListener.onContactInsertRequested();
                                }
                            }
                        }
                    } else {
                        //Copy this string
                        String commentText = text.toString();
                        String pasteText = commentText.substring(start, start + count);
                        // TextWatcher forbids changing the text in this callback, so the rewritten
                        // text is stored and applied in afterTextChanged.
                        if (text.length() > start) {//判断使用了复制功能
                            if (pasteText.contains(String.valueOf('@')) && pasteText.contains
                                    (String.valueOf(CON_SUFFIX))) {
                                mIsCopy = true;
                                //将所有分隔符替换
                                String replaceSymbol = String.valueOf(CON_SUFFIX);
                                String newString = pasteText.replace(replaceSymbol, CON_SUFFIX_SUBSTITUTE + "");
                                //截取左边
                                String left = commentText.substring(0, start);
                                //截取右边
                                String right = commentText.substring(start + count);
                                mCopyNewString = left + newString + right;
                            }
                        }
                    }
                }

            }


            /**
             * This method is called to notify you that, somewhere within s,
             * the text has been changed.
             * @param editable The text
             */
            @Override
            public void afterTextChanged(Editable editable) {
                // With empty text the flags set by the earlier callbacks are left unchanged.
                if (editable.length() <= 0) {
                    if (mListener != null) {
                        mListener.onCharacterCountChanged(false, 0, MAX_NUMBER_OF_CHARACTORS);
                    }
                    return;
                }
                //Copy this string
                if (mIsCopy) {
                    // Cleared before setText, which runs this watcher again. The nested pass then
                    // takes the length branch instead of repeating the rewrite.
                    mIsCopy = false;
                    setText(mCopyNewString);
                    // setText with a plain String drops the color spans, so they are rebuilt here.
                    refreshEdit(mCopyNewString);
                    setSelection(getText().length());
                } else if (mToInsertContact) {
                    //A contact was requested; warn if the limit is already reached.
                    mToInsertContact = false;
                    // Only a warning: the typed '@' stays and the picker has already been
                    // requested.
                    if (mMentionedContacts.size() >= MAX_MENTIONED_USERS) {
                        String warning = String.format(mContext.getResources().getString(R.string.comment_max_users), MAX_MENTIONED_USERS);
                        Toast.makeText(mContext, warning, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (pendingDelete) {
                        //Delete mentioned information
                        String origin = editable + "";
                        // Cleared before refreshEdit, because its setText re-enters this watcher.
                        pendingDelete = false;
                        String firtStr = origin.substring(0, deleteStart);
                        String secondStr = origin.substring(deleteEnd, origin.length());
                        String cursorStr = origin.substring(deleteStart + 1, deleteEnd);
                        String newStr = firtStr + secondStr;
                        refreshEdit(newStr);
                        if (deleteStart <= getText().toString().length()) {
                            setSelection(deleteStart);
                        }
                        // Removes only the first contact with that name. The break is needed
                        // because removing during a for-each and then iterating on throws
                        // ConcurrentModificationException.
                        for (Contact contact : mMentionedContacts) {
                            if (cursorStr.equals(contact.mName)) {
                                mMentionedContacts.remove(contact);
                                break;
                            }
                        }
                    } else {
                        String result = editable + "";
                        // count the length, a mention counts as one character
                        int length = getCommentLength(result);
                        // Warn from 191 to 200, and report without warning otherwise.
                        if (length > WARNNING_NUMBER_OF_CHARACTORS && length <= MAX_NUMBER_OF_CHARACTORS) {
                            if (mListener != null) {
                                mListener.onCharacterCountChanged(true, length, MAX_NUMBER_OF_CHARACTORS);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onCharacterCountChanged(false, length, MAX_NUMBER_OF_CHARACTORS);
                            }
                        }

                        if (length > MAX_NUMBER_OF_CHARACTORS) {// delete the excess string
                            // Removes the character before the caret, or the last character when
                            // there is no caret. The deletion runs this watcher again, which counts
                            // again.
                            int end = Selection.getSelectionEnd(editable);
                            if (end <= 0 || end > result.length()) {
                                end = result.length();
                            }
                            editable.delete(end - 1, end);
                        }

                    }
                }
            }
        };

        addTextChangedListener(textWatcher);
    }

    /**
     * Colors each '@' up to but not including its suffix. EXCLUSIVE_INCLUSIVE lets text inserted
     * at the span end join the span.
     */
    private void refreshEdit(String str) {
        if (str == null || str.length() < 0) {
            return;
        }
        int colorResource = getResources().getColor(R.color.comment_concerned_person);
        int start = 0, end = 0;
        SpannableString span = new SpannableString(str);
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == CON_PREFIX) {
                start = i;
            }
            if (str.charAt(i) == CON_SUFFIX) {
                if (start >= end) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorResource);
                    end = i;
                    span.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        setText(span);
    }

    public void addContact(Contact contact, boolean isAddPerfix) {
        if (contact == null) {
            return;
        }
        if (mMentionedContacts.size() >= MAX_MENTIONED_USERS) {
            String warning = String.format(mContext.getResources().getString(R.string.comment_max_users), MAX_MENTIONED_USERS);
            Toast.makeText(mContext, warning, Toast.LENGTH_SHORT).show();
            return;
        }
        // Insert at the cursor position
        int cursorPos = getSelectionStart();
        Editable editable = getText();
        int length = getCommentLength(editable.toString());
        // The length limit is checked only when a prefix is to be added.
        if (isAddPerfix && length >= MAX_NUMBER_OF_CHARACTORS) {//no room left for a new mention
            return;
        }
        int incrementNum = contact.mName.length() + 1;
        // getSelectionStart is -1 without a selection, and the text is then left unchanged.
        if (cursorPos >= 0) {
            if (isAddPerfix) {
                editable.insert(cursorPos, CON_PREFIX + contact.mName + CON_SUFFIX);
                ++incrementNum;
            } else {
                editable.insert(cursorPos, contact.mName + CON_SUFFIX);
            }
            refreshEdit(editable.toString());
            setSelection(cursorPos + incrementNum);
            mMentionedContacts.add(contact);
        }
    }

    /**
     * Returns the internal list itself, so callers see and can change later updates.
     */
    public List<Contact> getmMentionedContacts() {
        return mMentionedContacts;
    }

    /**
     * Keeps the caret and selection ends off the inside of a mention. setSelection re-enters here,
     * but at a mention edge getContactNameByPos returns null, so the calls stop.
     */
    @Override
    protected void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);
        if (mMentionedContacts == null || mMentionedContacts.size() == 0) {
            return;
        }
        if (start == end) {
            if (getContactNameByPos(start) != null) {
                // Snap to the nearer edge. For a mention at 1..4, caret 3 is past the midpoint 2
                // and goes to 5, while caret 2 goes to 1.
                if (start > (mStartPosition + mEndPosition) / 2) {
                    setSelection(mEndPosition + 1);
                } else {
                    setSelection(mStartPosition);
                }
            }
        } else {
            // s is computed before the second call overwrites mStartPosition and mEndPosition.
            int s = getContactNameByPos(start) != null ? mStartPosition : start;
            int e = getContactNameByPos(end) != null ? mEndPosition + 1 : end;
            setSelection(s, e);
        }
    }

    /**
     * The watcher returns early on the empty text, so only the contact list needs clearing here.
     */
    public void reset() {
        setText("");
        mMentionedContacts.clear();
    }

    public void setOnCommentEditStateChangedListener(OnCommentEditStateChangedListener listener) {
        mListener = listener;
    }
}
