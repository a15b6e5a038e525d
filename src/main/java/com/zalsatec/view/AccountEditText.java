/*
 * A compound input box made of a text field, a clear button and a dropdown arrow, which keeps
 * recently used entries in two serialized files in the app's private storage. In account mode,
 * loadSavedData reads the list from "account.obj", puts the newest entry in the field and shows
 * the arrow, whose popup list sets the text and notifies the username listener when an item is
 * picked. In password mode it fills the field with the value stored in "password.obj" for the
 * given username. Every text change is forwarded to the registered UsernameChangeListener, and the
 * class implements that interface itself, so one instance can drive another. saveAccount and
 * savePassword write the in-memory data back to the same files.
 */
package com.zalsatec.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.commonview.interfaces.OnPasswordChangeListener;
import com.zalsatec.common.listener.UsernameChangeListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账号密码控件
 * 
 */

public class AccountEditText extends LinearLayout implements View.OnClickListener
, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, UsernameChangeListener {

	/**
	 * Callback run after the clear button has emptied the field.
	 */
	public interface ClearListener {
		void onClear();
	}

	private EditText accountInput;
	private Button clearButton;
	private ImageView dropdownButton;
	private Context context;

	private PopupWindow popupWindow;

	private UsernameChangeListener usernameChangeListener;
	private OnPasswordChangeListener passwordChangeListener;

	private boolean dropdownShown;
	private boolean popupCreated;
	private ClearListener clearListener = null;
	private boolean savedMode = false;// true 为账号模式，false 为密码模式

	/**
	 * Most-recent-first list of at most five accounts, filled by loadSavedData in account mode and
	 * handed to the popup adapter.
	 */
	private ArrayList<String> accountList = new ArrayList<String>();
	/**
	 * Username-to-password map mirrored from password.obj; savePassword reloads it before each
	 * write, so entries already in the file are kept.
	 */
	private HashMap<String, String> passwordMap = new HashMap<String, String>();

	public AccountEditText(Context context) {
		this(context, null);
	}

	public AccountEditText(Context context, AttributeSet atr) {
		super(context, atr);

		this.context = context;

		View wrap = LayoutInflater.from(context).inflate(
				R.layout.account_inputbox, this, true);
		accountInput = (EditText) wrap.findViewById(R.id.account_input);
		clearButton = (Button) findViewById(R.id.clean);
		dropdownButton = (ImageView) findViewById(R.id.dropdown);

		accountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs for programmatic setText calls as well as typing, so clearing or
				// filling the field also toggles the button and notifies the listener.
				clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
				
				// 通知用户名监听器
				if (usernameChangeListener != null) {
					usernameChangeListener.onUsernameChanged(s.toString());
				}
			}
		});
		// getText() trims, so on focus gain a field holding only spaces leaves the clear button as
		// it was; on focus loss the button is always hidden.
		accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				AccountEditText parent = AccountEditText.this;
				if (hasFocus) {
					if (parent.getText().length() > 0) {
						clearButton.setVisibility(VISIBLE);
					} else {
						return;
					}
				} else {
					clearButton.setVisibility(GONE);
				}
			}
		});
		clearButton.setOnClickListener(this);
		dropdownButton.setOnClickListener(this);
	}

	private PopupWindow createPopup(ArrayList<String> accounts) {
		ListView listView = new ListView(context);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.account_dropdown_item, accounts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// The width is read from the laid-out field, so the popup is built on the first arrow tap,
		// once layout has run.
		int w = this.accountInput.getWidth();
		int h = LayoutParams.WRAP_CONTENT;

		// A focusable popup with outside touch enabled closes when the user taps elsewhere, and
		// onDismiss then resets the arrow.
		PopupWindow window = new PopupWindow(listView, w, h, true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.view_bg));
		window.setOnDismissListener(this);

		return window;
	}

	/**
	 * 保存最新登录的账号
	 */
	public void saveAccount() {
		String newAccount = this.accountInput.getText().toString();

		// Removing before inserting moves a repeated name to the front instead of duplicating it:
		// [b, a, c] becomes [a, b, c] when a is saved again.
		this.accountList.remove(newAccount);
		this.accountList.add(0, newAccount);

		// With five names stored, saving a sixth new one drops the last (oldest) entry.
		if (this.accountList.size() > 5) {
			this.accountList.remove(this.accountList.size() - 1);
		}
		// The whole list overwrites the file; any exception is printed and swallowed, leaving the
		// in-memory list updated either way.
		ObjectOutputStream output = null;
		try {
			FileOutputStream account = this.context.openFileOutput("account.obj", Context.MODE_PRIVATE);
			output = new ObjectOutputStream(account);
			output.writeObject(this.accountList);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUsernameChanged(String username) {
		// When the username has no stored entry, get returns null and the field is shown empty.
		String password = this.passwordMap.get(username);
		this.accountInput.setText(password);
		this.passwordChangeListener.onPasswordChanged(password);
	}

	/**
	 * 保存账号对应的密码
	 */
	public void savePassword(String username, boolean remember) {
		// With remember false an empty string is stored, replacing any earlier password for that
		// user.
		String password = remember ? this.accountInput.getText().toString() : "";
		this.passwordMap = this.getPasswordMap();
		this.passwordMap.put(username, password);
		ObjectOutputStream output = null;
		try {
			FileOutputStream account = this.context.openFileOutput("password.obj", Context.MODE_PRIVATE);
			output = new ObjectOutputStream(account);
			output.writeObject(this.passwordMap);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * 显示缓存的帐号与密码
	 * @param state
	 * @param username
	 */
	public void loadSavedData(boolean state, String username) {
		this.savedMode = state;

		if (this.savedMode) {
			this.accountList = this.getAccountList();
			// The early return keeps the arrow visible; an empty list in account mode falls
			// through and hides it.
			if (this.accountList.size() > 0) {
				this.dropdownButton.setVisibility(View.VISIBLE);
				return;
			}
		}

		else {
			// Password mode reloads the map from disk before the lookup, so the value matches the
			// file.
			this.passwordMap = this.getPasswordMap();
			String password = this.passwordMap.get(username);
			this.accountInput.setText(password);
		}

		this.dropdownButton.setVisibility(View.GONE);
	}

	/**
	 * 获取本地保存的账号列表
	 * 
	 * @return 账号列表
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<String> getAccountList() {
		// Starting from an empty list means a missing or unreadable file yields no accounts rather
		// than an exception.
		ArrayList<String> accountList = new ArrayList<String>();
		ObjectInputStream input = null;
		FileInputStream account = null;
		try {
			account = context.openFileInput("account.obj");
			input = new ObjectInputStream(account);
			accountList = (ArrayList<String>) input.readObject();

			// Besides returning the list, this puts the newest account in the field.
			if (accountList.size() > 0) {
				this.accountInput
						.setText(accountList.get(0));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing the object stream also closes the file stream under it, so only one of
				// them is closed.
				if (input != null) {
					input.close();
				} else if (account != null) {
					account.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return accountList;
	}
	/**
	 * 获取本地保存的账户密码
	 * @return 账户密码Map
	 */
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getPasswordMap() {
		
		HashMap<String, String> pwdMap = new HashMap<String, String>();
		ObjectInputStream input = null;
		FileInputStream account = null;
		try {
			account = this.context.openFileInput("password.obj");
			input = new ObjectInputStream(account);
			pwdMap = (HashMap<String, String>) input.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				} else if (account != null) {
					account.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pwdMap;
	}

	public String getText() {
		return this.accountInput.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {

		// The popup is created once, from the list present at the first tap with at least one
		// account, and reused afterwards.
		if (v.getId() == R.id.dropdown) {
			if (accountList != null && accountList.size() > 0
					&& !popupCreated) {
				popupCreated = true;
				popupWindow = createPopup(accountList);
			}
			if (popupWindow != null) {
				// A second tap closes the popup; dropdownShown and the arrow icon are reset in
				// onDismiss.
				if (!dropdownShown) {
					popupWindow.showAsDropDown(accountInput, 0, -5);
					dropdownShown = true;
					dropdownButton.setImageResource(R.drawable.drop_up);
				} else {
					popupWindow.dismiss();
				}
			}
		} else if (v.getId() == R.id.clean) {
			// Emptying the text triggers afterTextChanged, which hides this button and notifies
			// the username listener with "".
			accountInput.setText("");
			if (clearListener != null) {
				clearListener.onClear();
			}
		}
	}

	@Override
	public void onDismiss() {
		dropdownShown = false;
		dropdownButton.setImageResource(R.drawable.drop_down);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// position indexes accountList directly, since the adapter was built from that list.
		accountInput.setText(this.accountList.get(position));
		popupWindow.dismiss();
		usernameChangeListener.onUsernameChanged(this.accountList.get(position));
	}

	public void setHint(int id) {
		accountInput.setHint(id);
	}

	public void setHint(String hint) {
		accountInput.setHint(hint);
	}

	public void setLeftCompoundDrawable(int resource) {
		Drawable left = getResources().getDrawable(resource);
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
		// minimum size first.
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		accountInput.setCompoundDrawables(left, null, null, null);
	}


	@Override
	public void setOnKeyListener(android.view.View.OnKeyListener l) {
		accountInput.setOnKeyListener(l);
	};

	public void setOnPasswordChangeListener(OnPasswordChangeListener listener) {
		this.passwordChangeListener = listener;
	}

	public void setOnUsernameChangeListener(UsernameChangeListener listener) {
		this.usernameChangeListener = listener;
	}

	public void setPattern(int inputType) {
		accountInput.setInputType(inputType);
	}

	public void setText(String text) {
		accountInput.setText(text);
	}

}
