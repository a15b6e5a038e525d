/*
 * An account-name input row with a clear button and a dropdown of saved accounts. getAccountList
 * reads the saved list from the app's private file "account.obj", and getPasswordMap reads a
 * name-to-password map from "password.obj". The dropdown only has entries after getAccountList has
 * run, and onUsernameChange only finds entries after getPasswordMap has run. Each text edit
 * toggles the clear button and reports the raw text to the username listener. Focus switches the
 * frame between gray and blue backgrounds.
 */
package com.zalsatec.authmodule.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalsatec.authmodule.R;
import com.zalsatec.commonview.listener.AuthEventListener;
import com.zalsatec.commonview.listener.UsernameChangeListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AccountEditText_Private extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, UsernameChangeListener {

    private Context context;
    private EditText accountInput;
    private RelativeLayout cleanButton;
    private RelativeLayout dropdownButton;
    private PopupWindow dropdownWindow;
    private LinearLayout inputBox;
    private OnCleanListener cleanListener = null;
    /**
     * Filled by getAccountList; the dropdown is built from it the first time it holds entries.
     */
    private ArrayList<String> accountList = new ArrayList<String>();
    /**
     * Becomes true once the popup is built; the popup is not rebuilt, so accounts loaded later do
     * not appear in it.
     */
    private boolean dropdownReady;
    /**
     * Tracks whether the popup is showing; onClick sets it and onDismiss clears it.
     */
    private boolean dropdownShown;
    /**
     * Filled by getPasswordMap and looked up by onUsernameChange.
     */
    private HashMap<String, String> passwordMap = new HashMap<String, String>();
    private AuthEventListener passwordChangeListener;
    private UsernameChangeListener usernameChangeListener;
    private ImageView dropdownIcon;

    public void setOnUsernameChangeListener(UsernameChangeListener l) {
        usernameChangeListener = l;
    }

    /**
     * Goes through the two-argument constructor, which sets up the context and child views that
     * every other method uses.
     */
    public AccountEditText_Private(Context context) {
        this(context, null);
    }

    /**
     * Inflates with attach set to true, so findViewById on this view also reaches the inflated
     * children; that is how the clean and dropdown buttons are looked up directly.
     */
    public AccountEditText_Private(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View inputbox = LayoutInflater.from(context).inflate(R.layout.account_inputbox_private, this, true);
        accountInput = (EditText) inputbox.findViewById(R.id.account_input);
        inputBox = (LinearLayout) inputbox.findViewById(R.id.inputbox);
        inputBox.setBackgroundResource(com.zalsatec.commonview.R.drawable.bg_login_input_gray);
        cleanButton = (RelativeLayout) findViewById(R.id.clean);
        dropdownButton = (RelativeLayout) findViewById(R.id.dropdown);
        dropdownIcon = (ImageView) findViewById(com.zalsatec.commonview.R.id.iv_dropdown);
        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the text length here even when the field has no focus.
                if (s.length() > 0) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    cleanButton.setVisibility(View.GONE);
                }

                // Fires on every change, including the setText calls from getAccountList,
                // onItemClick and the clear button.
                if (usernameChangeListener != null) {
                    usernameChangeListener.onUsernameChange(s.toString());
                }
            }
        });

        accountInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // getText trims, so whitespace-only text does not show the clear button on
                    // focus.
                    if (getText().length() > 0) {
                        cleanButton.setVisibility(View.VISIBLE);
                    }
                    inputBox.setBackgroundResource(com.zalsatec.commonview.R.drawable.bg_login_input_blue);
                } else {
                    // Losing focus hides the clear button even if text remains.
                    cleanButton.setVisibility(View.GONE);
                    inputBox.setBackgroundResource(com.zalsatec.commonview.R.drawable.bg_login_input_gray);
                }
            }
        });

        cleanButton.setOnClickListener(this);
        dropdownButton.setOnClickListener(this);
    }

    /**
     * On any read or cast failure this returns an empty list. As a side effect it puts the list's
     * first entry (the newest saved account) into the input. The result is also stored in the
     * accountList field that the dropdown uses.
     */
    public ArrayList<String> getAccountList() {
        ArrayList<String> accountList = new ArrayList<String>();
        ObjectInputStream accountIS = null;
        FileInputStream is = null;
        try {
            is = context.openFileInput("account.obj");
            accountIS = new ObjectInputStream(is);
            // The file must hold a serialized ArrayList; any other object fails the cast with
            // ClassCastException, which is caught below.
            accountList = (ArrayList<String>) accountIS.readObject();
            if (accountList.size() > 0) {
                accountInput.setText(accountList.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream beneath it, so the file stream
            // is closed directly only when the object stream was never created.
            if (accountIS != null) {
                try {
                    accountIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Replaces the field even on failure, so after a failed read the dropdown sees an empty
        // list.
        this.accountList = accountList;
        return accountList;
    }

    /**
     * Trimmed, so "  bob " returns "bob".
     */
    public String getText() {
        return accountInput.getText().toString().trim();
    }

    public void setText(String account) {
        accountInput.setText(account);
    }

    /**
     * 设置控件文本 password 修改监听
     */
    public void setOnPasswordChangeListener(AuthEventListener watcher) {
        passwordChangeListener = watcher;
    }

    public void setHint(int resId) {
        accountInput.setHint(resId);
    }

    public void setHint(String hint) {
        accountInput.setHint(hint);
    }

    /**
     * Forwards to the inner EditText, so key events are delivered from the field rather than from
     * this container.
     */
    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        accountInput.setOnKeyListener(listener);
    }

    /**
     * Takes an android.text.InputType value.
     */
    public void setPattern(int inputType) {
        accountInput.setInputType(inputType);
    }

    /**
     * Reads "password.obj" in the same way as getAccountList. Any failure gives an empty map. The
     * result is also stored in the passwordMap field.
     */
    public HashMap<String, String> getPasswordMap() {
        HashMap<String, String> passwordMap = new HashMap<String, String>();
        ObjectInputStream passwordIS = null;
        FileInputStream is = null;
        try {
            is = context.openFileInput("password.obj");
            passwordIS = new ObjectInputStream(is);
            passwordMap = (HashMap<String, String>) passwordIS.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (passwordIS != null) {
                try {
                    passwordIS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.passwordMap = passwordMap;
        return passwordMap;
    }

    @Override
    public void onClick(View v) {
        // Builds the popup on the first dropdown click that finds accounts; with no accounts
        // loaded, the click does nothing.
        if (v.getId() == R.id.dropdown) {
            if (accountList != null && accountList.size() > 0 && !dropdownReady) {
                dropdownReady = true;
                dropdownWindow = createDropdown(accountList);
            }
            if (dropdownWindow != null) {
                if (!dropdownShown) {
                    // Shown under the input and moved up by 5 pixels.
                    dropdownWindow.showAsDropDown(accountInput, 0, -5);
                    dropdownShown = true;
                    dropdownIcon.setImageResource(com.zalsatec.commonview.R.drawable.drop_up);
                } else {
                    // dismiss triggers onDismiss, which resets dropdownShown and the icon.
                    dropdownWindow.dismiss();
                }
            }
        } else if (v.getId() == R.id.clean) {
            // Clearing triggers afterTextChanged, which hides the clear button and reports the
            // empty text to the username listener.
            accountInput.setText("");
            if (cleanListener != null) {
                cleanListener.onClean();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
        // position indexes the same list the adapter was built from.
        accountInput.setText(accountList.get(position));
        dropdownWindow.dismiss();
        usernameChangeListener.onUsernameChange(accountList.get(position));
    }

    /**
     * Runs for every dismissal, including taps outside the popup, because the popup is focusable
     * and outside-touchable.
     */
    @Override
    public void onDismiss() {
        dropdownShown = false;
        dropdownIcon.setImageResource(com.zalsatec.commonview.R.drawable.drop_down);
    }

    /**
     * The width is read from the input when the popup is created, so the popup matches the input's
     * width at the first dropdown click that builds it.
     */
    private PopupWindow createDropdown(ArrayList<String> accountList) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.account_dropdown_item, accountList);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        int width = accountInput.getWidth();
        PopupWindow popupWindow = new PopupWindow(listView, width, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg));
        popupWindow.setOnDismissListener(this);
        return popupWindow;
    }

    @Override
    public void onUsernameChange(String username) {
        String password = passwordMap.get(username);
        accountInput.setText(password);
        passwordChangeListener.onPasswordChange(password);
    }

    public interface OnCleanListener {
        void onClean();
    }

    public void setLeftCompoundDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // Bounds must be set explicitly because setCompoundDrawables uses the drawable's bounds as
        // given, unlike the WithIntrinsicBounds variant.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        accountInput.setCompoundDrawables(drawable, null, null, null);
    }
}
