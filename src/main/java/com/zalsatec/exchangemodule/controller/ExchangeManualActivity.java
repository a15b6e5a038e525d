/*
 * Builds the send screen for the files carried by an Exchange in the intent extras. The exchange's
 * current type picks the rule list: 0 uses the manual rules and 1 the timer rules. The chosen rule
 * is that list's entry at channelPosition. Channel and mode choices come back from
 * ExchangeChannelSelectActivity (request 1) and ExchangeModeSelectActivity (request 2) through
 * onActivityResult, which refreshes exchangeRule and the dependent views. The confirm text stays
 * disabled until a rule is set, either at once when there is exactly one channel or when a channel
 * result arrives. Confirming sends through ExchangeSender, either directly or after the approval
 * menu reports back.
 */
package com.zalsatec.exchangemodule.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.exchange.ApproveUid;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.exchange.ExchangeChannel;
import com.zalsatec.baselibrary.model.exchange.ExchangeRule;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baseview.PrivateLinkApprovalMenu;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.exchange.ExchangeSender;
import com.zalsatec.exchangemodule.view.ExchangeFileAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeManualActivity extends BaseActivity implements View.OnClickListener,
        PrivateLinkApprovalMenu.ApprovalInfoListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView shareLinkText;
    private RelativeLayout channelLayout;
    private ImageView channelArrow;
    private TextView channelText;
    private RelativeLayout modeLayout;
    private TextView modeText;
    private RelativeLayout accountLayout;
    private EditText accountEdit;
    private ImageView accountClear;
    private LinearLayout fileLimitLayout;
    private TextView filesCountText;
    private ListView filesList;
    private PrivateLinkApprovalMenu approvalMenu;
    private Exchange exchange;
    /**
     * 0 shows the "yourself" label and hides the account row; 1 shows the account field, which
     * must then be filled before sending.
     */
    private int exchangeMode = 0;
    /**
     * Null until updateRuleView runs; the confirm handler and submitExchange read it, which is why
     * confirm starts disabled.
     */
    private ExchangeRule exchangeRule;
    /**
     * Index into the manual or timer rule list, matching the same index in the channel list from
     * getChannels; it starts at 0.
     */
    private int channelPosition;
    private List<FileEntity> fileEntities;
    private LinearLayout allowFileTypeLayout;
    private LinearLayout fileSizeLayout;
    private TextView allowFileTitle;
    private TextView allowFileContentText;
    private TextView fileBigText;
    /**
     * Target account sent with the exchange; it is reset to null on each confirm and set only for
     * namespace type 1 with mode 1.
     */
    private String account = null;
    /**
     * Filled only by the approval menu callback; rules that need no approval send null unless an
     * earlier approval already set it.
     */
    private String approvalInfo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the caller always supplies the "exchange" extra; every later step reads the
        // exchange or its files.
        exchange = (Exchange) getIntent().getExtras().get("exchange");
        fileEntities = exchange.getFileEntities();
        // Views must be looked up before the next three steps, which all write to them.
        initViews();
        selectSingleChannel();
        initModeView();
        initFileList();
    }

    /**
     * With exactly one channel there is nothing to choose. The channel row is disabled, confirm is
     * enabled, and rule 0 is resolved at once. With zero or several channels, confirm stays
     * disabled until a channel result arrives in onActivityResult.
     */
    private void selectSingleChannel() {
        ArrayList<ExchangeChannel> channels = getChannels();
        if (channels != null && channels.size() == 1) {
            shareLinkText.setEnabled(true);
            channelArrow.setImageResource(R.drawable.setting_arrow_right);
            channelLayout.setEnabled(false);
            channelText.setText(channels.get(0).getName());
            updateRuleView();
        }
    }

    private void initModeView() {
        // Only the first file's pathType is checked, so the list must hold at least one file; an
        // empty list makes get(0) throw.
        if (TextUtils.equals(fileEntities.get(0).pathType, "self")) {
            updateModeView();
        } else {
            modeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the channel list in the same order as the rule list, so index i here matches rule i,
     * which updateRuleView relies on. Types other than 0 and 1 give an empty list.
     */
    private ArrayList<ExchangeChannel> getChannels() {
        int currentType = exchange.getCurrentType();
        ArrayList<ExchangeChannel> channels = new ArrayList<ExchangeChannel>();
        if (currentType == 0) {
            for (ExchangeRule er : exchange.getExchangeManuals()) {
                channels.add(er.getExchangeChannel());
            }
        } else if (currentType == 1) {
            for (ExchangeRule er : exchange.getExchangeTimers()) {
                channels.add(er.getExchangeChannel());
            }
        }
        return channels;
    }

    private void initViews() {
        setContentView(R.layout.activity_exchange_manual);
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.activity_title);
        channelLayout = (RelativeLayout) findViewById(R.id.rl_exchange_channel);
        channelText = (TextView) findViewById(R.id.tv_exchange_channel);
        channelArrow = (ImageView) findViewById(R.id.iv_arrow_channel);
        modeLayout = (RelativeLayout) findViewById(R.id.rl_exchange_mode);
        modeText = (TextView) findViewById(R.id.tv_exchange_mode);
        accountLayout = (RelativeLayout) findViewById(R.id.rl_exchange_account);
        accountEdit = (EditText) findViewById(R.id.et_exchange_account);
        accountClear = (ImageView) findViewById(R.id.iv_account_clear);
        fileLimitLayout = (LinearLayout) findViewById(R.id.ll_file_limit);
        filesCountText = (TextView) findViewById(R.id.tv_exchange_files_count);
        filesList = (ListView) findViewById(R.id.lv_exchange_files);
        shareLinkText = (TextView) findViewById(R.id.tv_link_share_link);
        approvalMenu = (PrivateLinkApprovalMenu) findViewById(R.id.exchange_approval_menu);
        allowFileTypeLayout = (LinearLayout) findViewById(R.id.ll_allow_file_type);
        fileSizeLayout = (LinearLayout) findViewById(R.id.ll_file_size);
        allowFileTitle = (TextView) findViewById(R.id.tv_allow_file_title);
        allowFileContentText = (TextView) findViewById(R.id.tv_allow_file_content);
        fileBigText = (TextView) findViewById(R.id.tv_file_big);
        titleText.setText(R.string.exchange_send_new);
        shareLinkText.setVisibility(View.VISIBLE);
        shareLinkText.setText(R.string.ok);
        shareLinkText.setEnabled(false);
        shareLinkText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        channelLayout.setOnClickListener(this);
        modeLayout.setOnClickListener(this);
        accountClear.setOnClickListener(this);
        approvalMenu.setOnApprovalInfoListener(this);
    }

    /**
     * The progress indicator stays up until a callback arrives. Success closes the screen; failure
     * only hides the progress, so the user can confirm again.
     */
    private void submitExchange() {
        showProgress();
        ExchangeSender.getInstance().sendExchange(fileEntities, exchangeRule.getId(), account,
                approvalInfo, new ExchangeSender.SendCallback() {
                    @Override
                    public void onSuccess() {
                        dismissProgress();
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        dismissProgress();
                    }
                });
    }

    /**
     * The delete listener removes the file from fileEntities, the list later submitted, then
     * refreshes the count label and the rows.
     */
    private void initFileList() {
        filesCountText.setText(getString(R.string.exchange_content, fileEntities.size()));
        final ExchangeFileAdapter adapter = new ExchangeFileAdapter(this, fileEntities);
        filesList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnFileDeleteListener(new ExchangeFileAdapter.OnFileDeleteListener() {
            @Override
            public void onFileDelete(FileEntity file) {
                fileEntities.remove(file);
                filesCountText.setText(getString(R.string.exchange_content, fileEntities.size()));
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Choosing mode 1 clears any account typed earlier. Values other than 0 and 1 leave both views
     * unchanged.
     */
    private void updateModeView() {
        if (exchangeMode == 0) {
            modeText.setText(R.string.exchange_mode_yourself);
            accountLayout.setVisibility(View.GONE);
        } else if (exchangeMode == 1) {
            modeText.setText(R.string.exchange_mode_account);
            accountLayout.setVisibility(View.VISIBLE);
            accountEdit.setText("");
        }
    }

    /**
     * Re-resolves the rule for channelPosition and rebuilds the mode and limit views from it.
     */
    private void updateRuleView() {
        int currentType = exchange.getCurrentType();
        if (currentType == 0) {
            exchangeRule = exchange.getExchangeManuals().get(channelPosition);
        } else if (currentType == 1) {
            exchangeRule = exchange.getExchangeTimers().get(channelPosition);
        }
        channelText.setText(exchangeRule.getExchangeChannel().getName());
        // Namespace type 1 shows the mode row only for "self" files; type 0 hides it. Other values
        // keep the row's current visibility.
        if (exchangeRule.getNamespaceType() == 1) {
            if (TextUtils.equals(fileEntities.get(0).pathType, "self")) {
                modeLayout.setVisibility(View.VISIBLE);
            }
            updateModeView();
        } else if (exchangeRule.getNamespaceType() == 0) {
            modeLayout.setVisibility(View.GONE);
        }

        String allowType = exchangeRule.getFileTypeLimit();
        String fileSizeLimit = exchangeRule.getFileSizeLimit();
        // Example: a type limit with an empty size limit shows the limit section with only the
        // type row. With both empty, the whole section is hidden.
        if (TextUtils.isEmpty(allowType) && TextUtils.isEmpty(fileSizeLimit)) {
            fileLimitLayout.setVisibility(View.GONE);
        } else {
            fileLimitLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(allowType)) {
                allowFileTypeLayout.setVisibility(View.VISIBLE);
                // Limit type 0 titles the list as prohibited and 1 as allowed; any other value
                // keeps the previous title.
                if (exchangeRule.getFileTypeLimitType() == 0) {
                    allowFileTitle.setText(getString(R.string.exchange_file_type_prohibited_new));
                } else if (exchangeRule.getFileTypeLimitType() == 1) {
                    allowFileTitle.setText(getString(R.string.exchange_file_type_allow_new));
                }
                allowFileContentText.setText(allowType);
            } else {
                allowFileTypeLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fileSizeLimit)) {
                fileSizeLayout.setVisibility(View.VISIBLE);
                fileBigText.setText(fileSizeLimit);
            } else {
                fileSizeLayout.setVisibility(View.GONE);
            }
        }
        // When only one of the two limit rows shows, that row gets a 15dp left and top margin,
        // converted to pixels by dip2px. When both or neither show, this method leaves the layout
        // params alone.
        if (!TextUtils.isEmpty(allowType) && TextUtils.isEmpty(fileSizeLimit)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtil.dip2px(ExchangeManualActivity.this, 15);
            layoutParams.setMargins(margin, margin, 0, 0);
            allowFileTypeLayout.setLayoutParams(layoutParams);
        }
        if (TextUtils.isEmpty(allowType) && !TextUtils.isEmpty(fileSizeLimit)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtil.dip2px(ExchangeManualActivity.this, 15);
            layoutParams.setMargins(margin, margin, 0, 0);
            fileSizeLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only a RESULT_OK reply that carries extras is applied; a cancelled or empty reply keeps the
     * current mode or channel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        exchangeMode = bundle.getInt("exchange_mode");
                        updateModeView();
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        channelPosition = bundle.getInt("exchange_channel_position");
                        updateRuleView();
                        // A channel result always leaves a resolved rule, so confirm can be
                        // enabled here even when it started disabled.
                        shareLinkText.setEnabled(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.iv_account_clear) {
            accountEdit.setText("");
        } else if (id == R.id.rl_exchange_channel) {
            // The current list and index go to the selection screen under the keys it reads;
            // request code 1 routes its reply to the channel case above.
            ArrayList<ExchangeChannel> channels = getChannels();
            Intent intent = new Intent(this, ExchangeChannelSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("exchange_channel", channels);
            bundle.putSerializable("exchange_channel_position", channelPosition);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else if (id == R.id.rl_exchange_mode) {
            Intent intent = new Intent(this, ExchangeModeSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("exchange_mode", exchangeMode);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
        } else if (id == R.id.tv_link_share_link) {
            // Confirm acts only for current type 0; for any other type the tap does nothing here.
            if (exchange.getCurrentType() == 0) {
                account = null;
                // An account is required only for namespace type 1 in mode 1; an empty entry shows
                // a toast and stops before any send.
                if (exchangeRule.getNamespaceType() == 1 && exchangeMode == 1) {
                    account = accountEdit.getText().toString();
                    if (TextUtils.isEmpty(account)) {
                        ContextBase.getInstance().showToastShort(R.string.exchange_input_account);
                        return;
                    }
                }
                if (exchangeRule.getApprove() == 0) {
                    submitExchange();
                } else if (exchangeRule.getApprove() == 1) {
                    // Each approver becomes a JSON entry with a fixed colour, name and email; an
                    // entry whose put throws is left out. Sending then waits for onapprovalInfo.
                    List<ApproveUid> approvers = exchangeRule.getApprovers().getApproveUids();
                    JSONArray jsonArray = new JSONArray();
                    for (ApproveUid approver : approvers) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("color", "#ff0000");
                            object.put("user_name", approver.getName());
                            object.put("email", approver.getEmail());
                            jsonArray.put(object);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    approvalMenu.setApprovalData(null, jsonArray);
                    approvalMenu.toggleMenu();
                }
            }
        }
    }


    @Override
    public void startBottomButtonToDisplay() {

    }

    @Override
    public void onapprovalInfo(List<FileEntity> files, String info) {
        approvalInfo = info;
        submitExchange();
    }

    @Override
    public void finishBottomButtonDisplaying() {

    }

}
