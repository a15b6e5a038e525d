/*
 * A compound input box that wraps an EditText with a clear button, a history dropdown and a
 * show/hide-password toggle. The constructor adds a text watcher and a focus listener that show or
 * hide the clear button and switch the background, and it routes all three buttons to onClick.
 * Account history and saved passwords are Java-serialized into app-private files.
 * setDropdownEnabled loads the history, saveHistory and savePassword write it back, and
 * onUsernameChange fills the field from the in-memory password map. The popup is built on first
 * open and reused, and onDismiss keeps the icon and the showing flag in step.
 */
package com.zalsatec.commonview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zalsatec.commonview.listener.AuthEventListener;
import com.zalsatec.commonview.listener.UsernameChangeListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AccountEditText extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, UsernameChangeListener {
    /**
     * Receives the full, untrimmed text after every edit, called from afterTextChanged.
     */
    public interface OnTextChangeListener {
        void onTextChanged2(String text);
    }
    private Context context;
    private EditText inputEditText;
    private LinearLayout inputBox;
    private RelativeLayout clearButton;
    private RelativeLayout dropdownButton;
    private ImageView dropdownIcon;
    private RelativeLayout showPasswordButton;
    private ImageView showPasswordIcon;
    private PopupWindow dropdownWindow;
    /**
     * Set in onClick when the popup is shown and cleared only in onDismiss, so every way of
     * closing the popup goes through its dismiss listener.
     */
    private boolean dropdownShowing;
    private OnTextChangeListener textChangeListener;
    /**
     * Set once the popup exists, so later changes to the history do not rebuild it.
     */
    private boolean dropdownPopulated;
    private OnClearListener clearListener = null;
    private boolean dropdownEnabled = false;
    /**
     * Newest first, and capped at five entries by saveHistory; setDropdownEnabled replaces the
     * whole list.
     */
    private ArrayList<String> accountHistory = new ArrayList<>();
    /**
     * Maps an account to its password; an empty string means the account was saved without its
     * password.
     */
    private HashMap<String, String> passwordMap = new HashMap<>();
    /**
     * True while the text is shown unmasked; flipped by the toggle button and by hidePassword.
     */
    private boolean passwordVisible = false;
    private AuthEventListener passwordChangeListener;

    public AccountEditText(Context context) {
        this(context, null);
    }

    /**
     * Reads the map again from "password.obj" on each call. Any failure, such as a missing file or
     * an object of another type, is printed, and an empty new map is returned, so the result is
     * never null.
     */
    public HashMap<String, String> getPasswordMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        ObjectInputStream objectInputStream = null;
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput("password.obj");
            objectInputStream = new ObjectInputStream(inputStream);
            hashMap = (HashMap<String, String>) objectInputStream.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the object stream also closes the file stream under it, so the file stream
            // is closed directly only when the object stream was never created, for example when
            // the stream header could not be read.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return hashMap;
    }

    /**
     * Keeps leading and trailing whitespace, unlike getText.
     */
    public String getRealText() {
        return inputEditText.getText().toString();
    }

    /**
     * Trimmed, so the focus listener does not show the clear button for text that is only spaces.
     */
    public String getText() {
        return inputEditText.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dropdown) {
            // The popup is created on the first click that finds history, using the EditText's
            // width at that moment; later clicks reuse the same window.
            if (accountHistory != null && accountHistory.size() > 0 && !dropdownPopulated) {
                dropdownPopulated = true;
                dropdownWindow = createPopup(accountHistory);
            }
            if (dropdownWindow != null) {
                if (!dropdownShowing) {
                    // Anchored just below the input and shifted up 5 pixels.
                    dropdownWindow.showAsDropDown(inputEditText, 0, -5);
                    dropdownShowing = true;
                    dropdownIcon.setImageResource(R.drawable.drop_up);
                } else {
                    // The dismiss listener resets dropdownShowing and the icon, so this branch
                    // changes no state itself.
                    dropdownWindow.dismiss();
                }
            }
        } else if (id == R.id.clean) {
            // Clearing the text also runs afterTextChanged, which hides the clear button and
            // passes "" to the text listener.
            inputEditText.setText("");
            if (clearListener != null) {
                clearListener.onClear();
            }
        } else if (id == R.id.show_password) {
            // Each branch swaps the transformation method and then moves the cursor back to the
            // end of the text.
            if (passwordVisible) {
                inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                inputEditText.setSelection(inputEditText.getText().length());
                showPasswordIcon.setImageResource(R.drawable.icon_show_password_close);
            } else {
                inputEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                inputEditText.setSelection(inputEditText.getText().length());
                showPasswordIcon.setImageResource(R.drawable.icon_show_password_open);
            }
            passwordVisible = !passwordVisible;
        }
    }

    @Override
    public void onDismiss() {
        // Runs for every dismissal: a second click on the button, an item pick, or a touch outside
        // the popup.
        dropdownShowing = false;
        dropdownIcon.setImageResource(R.drawable.drop_down);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        // The picked entry goes through the text watcher the same way typed text does.
        inputEditText.setText(accountHistory.get(position));
        dropdownWindow.dismiss();
    }

    public void setHint(int resId) {
        inputEditText.setHint(resId);
    }

    /**
     * setCompoundDrawables does not size the drawable, so its bounds are set here to its minimum
     * size.
     */
    public void setLeftCompoundDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        inputEditText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Attaches key listeners to the inner EditText rather than to this container.
     */
    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        inputEditText.setOnKeyListener(listener);
    }

    public void setOnPasswordChangeListener(AuthEventListener listener) {
        this.passwordChangeListener = listener;
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    public void setPattern(int pattern) {
        inputEditText.setInputType(pattern);
    }

    public void setText(String text) {
        inputEditText.setText(text);
    }

    /**
     * When enabled, isAcount chooses which history file is loaded, and the button is shown only if
     * that history has entries. When disabled, the history is left as it is, and the password
     * toggle is shown instead.
     */
    public void setDropdownEnabled(boolean enable, boolean isAcount) {
        dropdownEnabled = enable;
        if (dropdownEnabled) {
            accountHistory = loadHistory(isAcount);
            if (accountHistory.size() > 0) {
                dropdownButton.setVisibility(View.VISIBLE);
            } else {
                dropdownButton.setVisibility(View.GONE);
            }
        } else {
            dropdownButton.setVisibility(View.GONE);
            showPasswordButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideAccessButtons() {
        dropdownButton.setVisibility(View.GONE);
        showPasswordButton.setVisibility(View.GONE);
    }

    public void maskPassword() {
        inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    public AccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attaching to this view is what lets findViewById on this find the child views below.
        View view = LayoutInflater.from(context).inflate(R.layout.account_inputbox, this, true);
        inputBox = (LinearLayout) view.findViewById(R.id.inputbox);
        // Starts gray; the focus listener switches it to blue while the field has focus.
        inputBox.setBackgroundResource(R.drawable.bg_login_input_gray);

        inputEditText = (EditText) view.findViewById(R.id.account_input);
        clearButton = (RelativeLayout) findViewById(R.id.clean);
        dropdownButton = (RelativeLayout) findViewById(R.id.dropdown);
        dropdownIcon = (ImageView) findViewById(R.id.iv_dropdown);
        showPasswordButton = (RelativeLayout) findViewById(R.id.show_password);
        showPasswordIcon = (ImageView) findViewById(R.id.iv_show_password);

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged2(s.toString());
                }
            }
        });

        inputEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the clear button returns only for non-blank text; losing focus always
                // hides it, even when text is present.
                if (hasFocus) {
                    if (getText().length() > 0) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    inputBox.setBackgroundResource(R.drawable.bg_login_input_blue);
                } else {
                    clearButton.setVisibility(View.GONE);
                    inputBox.setBackgroundResource(R.drawable.bg_login_input_gray);
                }
            }
        });

        clearButton.setOnClickListener(this);
        dropdownButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
    }

    /**
     * The last constructor argument makes the popup focusable. Together with outside-touchable and
     * a background drawable, this lets a touch outside the popup close it. Its width is the
     * EditText's width at creation time.
     */
    private PopupWindow createPopup(ArrayList<String> accountHistory) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context, R.layout.account_dropdown_item, accountHistory);

        ListView listView = new ListView(this.context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        int width = inputEditText.getWidth();
        PopupWindow window = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.view_bg));
        window.setOnDismissListener(this);
        return window;
    }

    /**
     * Reads "account.obj" when isAcount is true, otherwise "entaccount.obj". Empty or null strings
     * are skipped. Any error is printed, and the entries collected so far are returned, which is
     * an empty list if the file cannot be read.
     */
    private ArrayList<String> loadHistory(Boolean isAcount) {
        ArrayList<String> ret = new ArrayList<>();
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            String historyFile = isAcount ? "account.obj" : "entaccount.obj";
            fis = context.openFileInput(historyFile);
            ois = new ObjectInputStream(fis);
            ArrayList<?> accounts = (ArrayList<?>) ois.readObject();
            for (Object account : accounts) {
                if (!TextUtils.isEmpty((String) account)) {
                    ret.add((String) account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Moves the current text to the front, removing an earlier copy so each entry appears only
     * once, then trims the list to five. Example: with [a,b,c,d,e], input c gives [c,a,b,d,e], and
     * input f gives [f,a,b,c,d]. The whole list then overwrites the chosen file.
     */
    public void saveHistory(boolean isAcount) {
        String newAccount = this.inputEditText.getText().toString();
        accountHistory.remove(newAccount);
        accountHistory.add(0, newAccount);
        if (accountHistory.size() > 5) {
            accountHistory.remove(accountHistory.size() - 1);
        }

        ObjectOutputStream oos = null;
        try {
            String historyFile = isAcount ? "account.obj" : "entaccount.obj";
            oos = new ObjectOutputStream(context.openFileOutput(historyFile, Context.MODE_PRIVATE));
            oos.writeObject(accountHistory);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the map from disk before adding, so entries already in the file are kept. With save
     * false, the account is stored with an empty string. The full map then replaces
     * "password.obj".
     */
    public void savePassword(String account, boolean save) {
        String password = save ? this.inputEditText.getText().toString() : "";
        passwordMap = getPasswordMap();
        passwordMap.put(account, password);
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(context.openFileOutput("password.obj", Context.MODE_PRIVATE));
            oos.writeObject(passwordMap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUsernameChange(String account) {
        String password = passwordMap.get(account);
        inputEditText.setText(password);
        passwordChangeListener.onPasswordChange(password);
    }

    public void setOnUsernameChangeListener(UsernameChangeListener listener) {

    }

    // Shows the password as plain text if it is currently masked.
    public void hidePassword() {
        if (!passwordVisible) {
            inputEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            inputEditText.setSelection(inputEditText.getText().length());
            showPasswordIcon.setImageResource(R.drawable.icon_show_password_open);
            passwordVisible = !passwordVisible;
        }
    }

    /**
     * Called after the clear button empties the field.
     */
    public interface OnClearListener {
        void onClear();
    }
}
