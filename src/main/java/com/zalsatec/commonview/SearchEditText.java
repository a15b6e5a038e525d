/*
 * Search box built from an input field plus delete and search buttons, reporting through a
 * SearchEditListener. Each text change toggles the buttons and passes the method name
 * showSearchType or dismissSearchType, with the text, to ActivityLauncher.invokeMethod; in
 * real-time mode it also calls search. Enter searches with the trimmed text. Delete empties the
 * field, which runs the change path before clean.
 */
package com.zalsatec.commonview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

public class SearchEditText extends LinearLayout {

	private EditText edt_input;
	private Button btn_delete;// 清除按钮
	private Button btn_search;
	/**
	 * When true, every text change triggers search with the untrimmed text.
	 */
	private boolean mIsRealTime = false;

	public interface SearchEditListener {

		public void search(String key);

		public void clean();

		public void showSearchType(String key);

		public void dismissSearchType();
	}

	private SearchEditListener mListener = null;

	/**
	 * Must be called before any show or dismiss method, since those use the listener directly.
	 */
	public void SetOnSearchListener(SearchEditListener listener) {
		mListener = listener;
	}

	public void dismissSearchTypeprivate60() {
		mListener.dismissSearchType();
	}

	/**
	 * Forwards only when PreferenceStore reports the option enabled; the private60 variants
	 * forward unconditionally.
	 */
	public void dismissSearchTypepublic() {
		if (PreferenceStore.getInstance().getIsOpenFts()) {
			mListener.dismissSearchType();
		}
	}

	/**
	 * Trimmed at both ends.
	 */
	public String getText() {
		return edt_input.getText().toString().trim();
	}

	public void setHint(String hint) {
		edt_input.setHint(hint);
	}

	public void setIsRealTimeSearch(boolean bl) {
		mIsRealTime = bl;
	}

	public void setPattern(int pattern) {
		edt_input.setInputType(pattern);
	}

	public void setText(String text) {
		edt_input.setText(text);
	}

	public void showSearchTypeprivate60(String key) {
		mListener.showSearchType(key);
	}

	public void showSearchTypepublic(String key) {
		if (PreferenceStore.getInstance().getIsOpenFts()) {
			mListener.showSearchType(key);
		}
	}

	/**
	 * Delegates to the attrs constructor, which inflates the layout.
	 */
	public SearchEditText(Context context) {
		this(context, null);
	}

	@SuppressLint("ResourceAsColor")
	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.search_edittext, this, true);
		edt_input = (EditText) view.findViewById(R.id.edt_input);
		btn_delete = (Button) this.findViewById(R.id.btn_delete);
		btn_search = (Button) this.findViewById(R.id.btn_search);

		edt_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the delete button; empty text hides it and shows the search
				// button.
				if (s.length() > 0) {
					btn_delete.setVisibility(View.VISIBLE);
					ActivityLauncher.invokeMethod(SearchEditText.this, "showSearchType", s.toString());
				} else {
					btn_delete.setVisibility(View.GONE);
					btn_search.setVisibility(View.VISIBLE);
					ActivityLauncher.invokeMethod(SearchEditText.this, "dismissSearchType");
				}
				if (mIsRealTime && mListener != null) {
					mListener.search(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the field runs afterTextChanged with empty text first, so in real-time
				// mode search receives an empty string before clean.
				edt_input.setText("");
				if (mListener != null) {
					mListener.clean();
				}
			}
		});
		edt_input.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The Enter key-down is consumed and searches with the trimmed text; other keys go
				// on to the field.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					if (mListener != null) {
						mListener.search(getText());
					}
					return true;
				}
				return false;
			}
		});
	}
}
