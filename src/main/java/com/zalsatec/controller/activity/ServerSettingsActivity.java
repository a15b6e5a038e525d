/*
 * Edits the server address and an optional ent-auth address stored in DynamicUrlConfig. initViews
 * fills the fields from the stored config and wires the toggle, back and reset controls. Leaving
 * through the back icon or the back key first runs validateInput, which writes accepted values
 * back to the config or shows a toast and keeps the user on the screen. When nobody is logged in,
 * the reset and certificate rows are hidden, and a valid exit opens ErweimaActivity if the saved
 * server address is empty or AuthActivity if it is not.
 */
package com.zalsatec.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

import java.util.regex.Pattern;

public class ServerSettingsActivity extends Activity {

    /**
     * Both singletons are read by initViews and the exit paths, and written by validateInput and
     * the reset button.
     */
    private PreferenceStore userSession = PreferenceStore.getInstance();
    private DynamicUrlConfig serverConfig = DynamicUrlConfig.getInstance();

    /**
     * Holds the most recent toast so onPause can cancel it. It stays null until the first
     * validation error.
     */
    private Toast toast;
    static final Pattern serverUrlPattern = Pattern
            .compile("^https?://[0-9a-zA-Z_\\.~\\-]+(:\\d+)?/?$");

    /**
     * Only the field's enabled state changes. Its text stays, so turning the toggle back on
     * restores what was typed.
     */
    private void setEntAuthEnabled(boolean enabled) {
        entAuthEdit.setEnabled(enabled ? true : false);
    }

    private EditText serverAddressEdit;
    private ToggleButton attServiceToggle;
    private EditText entAuthEdit;
    private ImageView backButton;
    private View resetView;

    /**
     * Also runs again after a reset, so every field is re-read from the config. Each run replaces
     * the listeners set by the previous one.
     */
    private void initViews() {
        serverAddressEdit = (EditText) findViewById(R.id.edt_service_Address_Att);
        attServiceToggle = (ToggleButton) findViewById(R.id.sih_isuse_attService);
        entAuthEdit = (EditText) findViewById(R.id.et_attser_add);
        backButton = (ImageView) findViewById(R.id.backward);
        resetView = findViewById(R.id.reset);
        serverAddressEdit.setText(serverConfig.getServerAddress());
        // Logged-out users see only the address and ent-auth controls. Reset and the certificate
        // rows are hidden.
        if (!userSession.isLoggedIn()) {
            resetView.setVisibility(View.GONE);
            findViewById(R.id.certificate_text).setVisibility(View.GONE);
            findViewById(R.id.certificate_divider).setVisibility(View.GONE);
            findViewById(R.id.certificate_switcher).setVisibility(View.GONE);
            findViewById(R.id.certificate_divider2).setVisibility(View.GONE);
            findViewById(R.id.certificate_address).setVisibility(View.GONE);
        }

        attServiceToggle.setChecked(serverConfig.isEntAuthEnabled());
        entAuthEdit.setText(serverConfig.getEntAuthAddress());
        // Called directly because on the first run the toggle listener is not attached yet when
        // setChecked runs.
        setEntAuthEnabled(serverConfig.isEntAuthEnabled());

        attServiceToggle
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        setEntAuthEnabled(isChecked);
                    }
                });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as onBackPressed. When validation fails, nothing further happens and
                // the error toast stays on screen.
                if (validateInput()) {
                    if (!userSession.isLoggedIn()) {
						// Reads the address that validateInput has just stored, so an empty entry
						// made while logged out leads to ErweimaActivity.
						if (serverConfig.getServerAddress().isEmpty()) {
							startActivity(new Intent(ServerSettingsActivity.this, ErweimaActivity.class));
						} else {
							startActivity(new Intent(ServerSettingsActivity.this, AuthActivity.class));
						}
                    }
                    finish();
                }
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the config is reset, initViews reloads the fields so the screen shows the
                // values now held by the config.
                serverConfig.reset();
                initViews();
            }
        });

    }

    // =============================================================================================
    // dialog show functions.

    void showMessage(CharSequence message, int duration) {
        // Replaces the stored reference, so only the newest toast is cancelled in onPause.
        toast = Toast.makeText(this, message, duration);
        toast.show();
    }

    /**
     * Validate the inputs.
     *
     * @return true if the input arguments are valid; otherwise, false, and an
     * error message will be shown.
     */
    boolean validateInput() {
        // Holds a string resource id. Every path that reaches showMessage sets it first.
        int message;
        String server_adr = serverAddressEdit.getEditableText().toString();

        // An empty address is accepted only while nobody is logged in.
        if ((TextUtils.isEmpty(server_adr) || !serverUrlPattern
                .matcher(server_adr).matches()) && (userSession.isLoggedIn() || !TextUtils.isEmpty(server_adr))) {
            message = R.string.illegal_server_address_format;
        } else {
            // Legal address.
            serverConfig.setServerAddress(server_adr);
            // The server address is already stored at this point, so it is kept even when the
            // ent-auth check below fails.
            boolean enabled = attServiceToggle.isChecked();
            if (enabled) {
                String ent_auth = entAuthEdit.getEditableText().toString();
                if (TextUtils.isEmpty(ent_auth)
                        || !serverUrlPattern.matcher(ent_auth).matches()) {
                    // With the toggle on, the ent-auth address must be non-empty and match the
                    // same pattern as the server address.
                    message = R.string.illegal_ent_auth_format;
                } else {
                    // Legal ent auth address.
                    serverConfig.setEntAuthEnabled(enabled);
                    serverConfig.setEntAuthAddress(ent_auth);
                    return true;
                }
            } else {
                // With the toggle off, only the flag is stored. The previous ent-auth address
                // stays in the config.
                serverConfig.setEntAuthEnabled(enabled);
                return true;
            }
        }
        showMessage(getString(message), Toast.LENGTH_SHORT);
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including both validated exits, so each one slides out to the
        // right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onBackPressed() {
        // Same validation and routing as the back icon.
        if (validateInput()) {
            if (!userSession.isLoggedIn()) {
                if (serverConfig.getServerAddress().isEmpty()) {
                    startActivity(new Intent(this, ErweimaActivity.class));
                } else {
                    startActivity(new Intent(this, AuthActivity.class));
                }
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        this.setContentView(R.layout.layout_server_setting);
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // toast is null if no validation error has been shown yet.
        if (toast != null) {
            toast.cancel();
        }
    }
}
