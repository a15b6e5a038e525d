/*
 * Keeps a row of highlighted name chips, each a name followed by a semicolon and the character
 * with code 8197, and reports what the user types after them. addUser appends a chip and its
 * ImPowerInfo. The text watcher turns a backspace on a chip's last character into removal of the
 * whole chip and its info. lastText holds the chip text, so anything past it counts as typed
 * input.
 */
package com.zalsatec.powermodule.view;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.powermodule.R;

import java.util.ArrayList;

public class ImpowerEditText extends EditText {
  /**
   * Each chip ends with these two characters, and the delete logic in beforeTextChanged relies on
   * that length of 2.
   */
  public static String SEPARATOR = ";" + ((char) (8197));
  private ArrayList<ImPowerInfo> editUsers;
  /**
   * Chip text so far; content beyond its length is treated as typed input.
   */
  private String lastText = "";
  private String currentText = "";
  private boolean isAppending = false;
  private boolean isDeletingChip = false;
  private String textBeforeDelete = "";

  public ImpowerEditText(Context context) {
    super(context);
    this.init();
  }

  public ArrayList<ImPowerInfo> getEditUsers() {
    return editUsers;
  }

  @Override
  protected void onSelectionChanged(int selStart, int selEnd) {
    super.onSelectionChanged(selStart, selEnd);
    // 光标位置总是在末尾
    int length = getText().toString().length();
    if (length != selEnd) {
      setSelection(length);
    }
  }

  public interface OnImpowerWordsChangedListener {
    void OnImpowerWordsChanged(String postString);
  }

  private OnImpowerWordsChangedListener wordsChangedListener;

  public void setOnImpowerWordsChangedListener(OnImpowerWordsChangedListener listener) {
    this.wordsChangedListener = listener;
  }

  private void addListeners() {
    addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A one-character delete of the separator's second character means the last chip is being
        // removed. With "Ann" and "Bob" chips the text is 10 characters, and dropping 3+2 keeps
        // the first 5, the "Ann" chip.
        if (after < count && count == 1 && s.length() > start && s.charAt(start) == (char)(8197)) {
          String text = "" + s;
          textBeforeDelete = text.substring(0, s.length() - (editUsers.get(editUsers.size() - 1).name.length() + 2));
          isDeletingChip = true;
        }
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // Content longer than lastText is typed input: with "bo" typed after the chips, the
        // listener gets "bo". The listener is called directly, so it must be set before typing.
        if (s.toString().length() > lastText.length()) {
          String postString = s.toString().substring(lastText.length());
          if (postString.length() > 0 && !isAppending) {
           wordsChangedListener.OnImpowerWordsChanged(postString);
          }
        }
        if (isDeletingChip) {
          isDeletingChip = false;
          ImpowerEditText.this.setSelection(textBeforeDelete.length());
          editUsers.remove(editUsers.size() - 1);
          lastText = textBeforeDelete;
          // Rewrites the field to the kept chips, which also discards the half-deleted chip the
          // backspace left behind.
          setHighlightedText(textBeforeDelete);
        }
        if (s.toString().length() == 0) {
          editUsers.clear();
          lastText = "";
        }
      }
    });
    setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consumes Enter key events so Enter has no effect on the field; other actions are not
        // handled here.
        return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
      }
    });
  }

  public void addUser(ImPowerInfo info) {
    if (info == null) {
      return;
    }
    isAppending = true;
    // The new text starts from lastText, so typed input is dropped: with an "Ann" chip and "bo"
    // typed, adding "Bob" leaves just the two chips.
    String append = info.name + SEPARATOR;
    currentText = lastText + append;
    setHighlightedText(currentText);
    ImpowerEditText.this.setSelection(currentText.length());
    editUsers.add(info);
    lastText = currentText;
    isAppending = false;
  }

  public ImpowerEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.init();
  }

  private void init() {
    editUsers = new ArrayList<>();
    addListeners();
    setLongClickable(false);
  }

  private void setHighlightedText(String text) {
    if (text == null || text.length() < 0) {
      return;
    }
    if (text.length() == 0) {
      setText(text);
      return;
    }
    int highlightStart = 0;
    int highlightEnd = text.length() - 1;
    int colorHighlight = getResources().getColor(R.color.comment_concerned_person);
    SpannableString spannableString = new SpannableString(text);
    spannableString.setSpan(new ForegroundColorSpan(colorHighlight), highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    setText(spannableString);
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    // Skipping the superclass call makes context-menu actions such as paste do nothing.
    return false;
  }
}
