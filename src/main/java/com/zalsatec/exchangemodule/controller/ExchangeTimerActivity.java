/*
 * Shows one exchange rule for the first file of an Exchange and either sends a timer-set request
 * for it or cancels an existing timer. onCreate reads the Exchange from the intent. When its
 * current type is 2, it asks for confirmation and sends a cancel request using the first
 * timer-cancel rule, without ever setting a layout. Otherwise it builds the screen, pre-selects
 * the channel when exactly one exists, and shows the first file's name. Choosing a channel goes
 * through ExchangeChannelSelectActivity with request code 1, and the returned position feeds
 * refreshRuleView. Both network callbacks dismiss progress, finish on code 200 and otherwise toast
 * the server's message.
 */
package com.zalsatec.exchangemodule.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.exchange.ExchangeChannel;
import com.zalsatec.baselibrary.model.exchange.ExchangeRule;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.settings.ExchangeTimerCancelTask;
import com.zalsatec.professionnetwork.remote.settings.TimerSetTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExchangeTimerActivity extends BaseActivity implements View.OnClickListener {

    private TextView activityTitle;
    private List<FileEntity> fileEntities;
    private TextView folderName;
    private TextView cycleText;
    private TextView shareLinkButton;
    private TextView fileSizeText;
    private LinearLayout fileLimitLayout;
    private TextView allowFileTitle;
    private TextView allowFileContent;
    private RelativeLayout channelLayout;
    private TextView channelName;
    private ImageView channelArrow;
    private ImageView backButton;
    private Exchange exchange;
    /**
     * Comes from the first timer-cancel entry for type 2, or from refreshRuleView; it stays null
     * until a channel is resolved, which is why the OK button starts disabled.
     */
    private ExchangeRule exchangeRule;
    /**
     * Index into the manual list for type 0 or the timer list otherwise; it starts at 0, so the
     * single-channel shortcut loads the rule at index 0.
     */
    private int channelPosition;
    private LinearLayout allowFileTypeLayout;
    private LinearLayout fileSizeLayout;
    private LinearLayout cycleLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the startActivityForResult call in onClick. Only a RESULT_OK
        // reply carrying extras changes the position, and enabling OK here is what later lets
        // saveTimer run with a non-null rule.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                channelPosition = bundle.getInt("exchange_channel_position");
                refreshRuleView();
                shareLinkButton.setEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the starting intent carries extras with a Serializable Exchange under
        // "exchange"; getExtras() returning null would throw here.
        exchange = (Exchange) getIntent().getExtras().get("exchange");
        fileEntities = exchange.getFileEntities();
        // The type 2 branch never calls initViews, so all view fields stay null and only
        // cancelTimer or finish can follow.
        if (exchange.getCurrentType() == 2) {
            exchangeRule = exchange.getExchangeTimerCancels().get(0);
            DialogUtils.showConfirmDialog(this, R.string.info, R.string.exchange_timer_cancel_tips, new DialogUtils.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    cancelTimer();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            initViews();
            selectSingleChannel();
            showFolderName();
        }

    }

    private void cancelTimer() {
        // Needs at least one file entity, because get(0) throws on an empty list; neid is sent as
        // its decimal string, so 42 becomes "42".
        String ruleId = exchangeRule.getId();
        long neid = fileEntities.get(0).neid;
        String nsid = fileEntities.get(0).nsid;
        // On code 200 the screen shows a success toast and closes. Any other code keeps it open
        // and toasts the "message" field of the response JSON.
        ExchangeTimerCancelTask task = new ExchangeTimerCancelTask(ruleId, String.valueOf(neid), nsid, new ExchangeTimerCancelTask.TimerCancelListener() {
            @Override
            public void onResult(int code, JSONObject message) {
                dismissProgress();
                if (code == 200) {
                    ContextBase.getInstance().showToastShort(R.string.exchange_set_successful);
                    finish();  //弹出提示框，设置完后finish
                } else {
                    String errorMessage = message.optString("message");
                    ContextBase.getInstance().showToastShort(errorMessage);
                }
            }
        });
        // Progress is shown before the task runs so that the callback's dismissProgress always has
        // something to close.
        showProgress();
        RequestEngine.execute(task);
    }

    private void selectSingleChannel() {
        ArrayList<ExchangeChannel> exchangeChannels = getChannelList();
        // Only a list of exactly one channel is auto-selected: OK is enabled, the row is disabled
        // so the chooser can't open, and the rule at position 0 is shown. With zero or several
        // channels, OK stays disabled until the chooser returns.
        if (exchangeChannels != null && exchangeChannels.size() == 1) {
            shareLinkButton.setEnabled(true);
            channelArrow.setImageResource(R.drawable.setting_arrow_right);
            channelLayout.setEnabled(false);
            channelName.setText(exchangeChannels.get(0).getName());
            refreshRuleView();
        }
    }

    /**
     * Type 0 collects manual rules and type 1 timer rules, in list order, so an index here names
     * the same rule in refreshRuleView. Any other type yields an empty list.
     */
    private ArrayList<ExchangeChannel> getChannelList() {
        int type = exchange.getCurrentType();
        ArrayList<ExchangeChannel> exchangeChannels = new ArrayList<ExchangeChannel>();
        if (type == 0) {
            for (ExchangeRule rule : exchange.getExchangeManuals()) {
                exchangeChannels.add(rule.getExchangeChannel());
            }
        } else if (type == 1) {
            for (ExchangeRule rule : exchange.getExchangeTimers()) {
                exchangeChannels.add(rule.getExchangeChannel());
            }
        }
        return exchangeChannels;
    }

    private void initViews() {
        setContentView(R.layout.activity_exchange_timmer);
        backButton = (ImageView) findViewById(R.id.back);
        activityTitle = (TextView) findViewById(R.id.activity_title);
        folderName = (TextView) findViewById(R.id.tv_timer_exchange_folder_name);
        channelLayout = (RelativeLayout) findViewById(R.id.rl_exchange_channel);
        channelName = (TextView) findViewById(R.id.tv_exchange_channel);
        channelArrow = (ImageView) findViewById(R.id.iv_arrow_channel);
        fileLimitLayout = (LinearLayout) findViewById(R.id.ll_file_limit);
        shareLinkButton = (TextView) findViewById(R.id.tv_link_share_link);
        allowFileTitle = (TextView) findViewById(R.id.tv_allow_file_title);
        allowFileContent = (TextView) findViewById(R.id.tv_allow_file_content);
        TextView singleFileUploadTitle = (TextView) findViewById(R.id.tv_single_file_upload_title);
        fileSizeText = (TextView) findViewById(R.id.tv_file_big);
        cycleText = (TextView) findViewById(R.id.tv_file_times);
        allowFileTypeLayout = (LinearLayout) findViewById(R.id.ll_allow_file_type);
        fileSizeLayout = (LinearLayout) findViewById(R.id.ll_file_size);
        cycleLayout = (LinearLayout) findViewById(R.id.ll_cycle);

        activityTitle.setText(R.string.exchange_setting);

        shareLinkButton.setVisibility(View.VISIBLE);
        shareLinkButton.setText(R.string.ok);
        // Kept disabled until a channel is chosen, so saveTimer is not reached while exchangeRule
        // is still null.
        shareLinkButton.setEnabled(false);
        shareLinkButton.setOnClickListener(this);

        backButton.setOnClickListener(this);

        channelLayout.setOnClickListener(this);
    }

    private void saveTimer() {
        String ruleId = exchangeRule.getId();
        // With no file entities nothing is sent and the screen stays open without any message.
        if (fileEntities.size() > 0) {
            long neid = fileEntities.get(0).neid;
            String nsid = fileEntities.get(0).nsid;
            TimerSetTask task = new TimerSetTask(ruleId, String.valueOf(neid), nsid, new TimerSetTask.ResultCallback() {
                @Override
                public void onResult(int code, JSONObject message) {
                    dismissProgress();
                    if (code == 200) {
                        ContextBase.getInstance().showToastShort(R.string.exchange_set_successful);
                        finish();  //弹出提示框，设置完后finish
                    } else {
                        String errorMessage = message.optString("message");
                        ContextBase.getInstance().showToastShort(errorMessage);
                    }
                }
            });
            showProgress();
            RequestEngine.execute(task);
        }
    }

    private void showFolderName() {
        // An empty list leaves the folder label with its layout text.
        if (!fileEntities.isEmpty()) {
            folderName.setText(fileEntities.get(0).name);
        }
    }

    private void refreshRuleView() {
        // channelPosition indexes the manual rule list for type 0 and the timer rule list
        // otherwise, and an out-of-range position throws.
        if (exchange.getCurrentType() == 0) {
            exchangeRule = exchange.getExchangeManuals().get(channelPosition);
        } else {
            exchangeRule = exchange.getExchangeTimers().get(channelPosition);
        }
        channelName.setText(exchangeRule.getExchangeChannel().getName());
        fileLimitLayout.setVisibility(View.VISIBLE);

        String allowFileTypes = exchangeRule.getFileTypeLimit();
        String fileSize = exchangeRule.getFileSizeLimit();
        // A null or empty type limit hides the row. Limit type 0 titles the list as prohibited and
        // 1 as allowed; any other value keeps the title the row already had.
        if (!TextUtils.isEmpty(allowFileTypes)) {
            allowFileTypeLayout.setVisibility(View.VISIBLE);
            if (exchangeRule.getFileTypeLimitType() == 0) {
                allowFileTitle.setText(getString(R.string.exchange_file_type_prohibited_new));
            } else if (exchangeRule.getFileTypeLimitType() == 1) {
                allowFileTitle.setText(getString(R.string.exchange_file_type_allow_new));
            }
            allowFileContent.setText(allowFileTypes);
        } else {
            allowFileTypeLayout.setVisibility(View.GONE);
        }
        //判断控件显示隐藏
        if (!TextUtils.isEmpty(fileSize)) {
            fileSizeLayout.setVisibility(View.VISIBLE);
            fileSizeText.setText(fileSize);
        } else {
            fileSizeLayout.setVisibility(View.GONE);
        }
        //判断周期是每天还是每小时
        if (exchangeRule.getCycleType() == 0) {
            cycleText.setText(getString(R.string.exchange_cycle_at_clock, exchangeRule.getCycle()));
        } else if (exchangeRule.getCycleType() == 1) {
            cycleText.setText(getString(R.string.exchange_cycle_hour_time, exchangeRule.getCycle()));
        }
        //根据上面的控件显示隐藏设置下面控件的marginTop
        if (TextUtils.isEmpty(allowFileTypes) && TextUtils.isEmpty(fileSize)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtil.dip2px(ExchangeTimerActivity.this, 15);
            layoutParams.setMargins(margin, margin, 0, 0);
            cycleLayout.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtil.dip2px(ExchangeTimerActivity.this, 16);
            int leftMargin = DisplayUtil.dip2px(ExchangeTimerActivity.this, 15);
            layoutParams.setMargins(leftMargin, margin, 0, 0);
            cycleLayout.setLayoutParams(layoutParams);
        }

        // When exactly one limit row is visible, that row gets 15dp top and left margins. When
        // both are visible, neither row's params are touched here, so they keep whatever an
        // earlier call or the layout set.
        if (!TextUtils.isEmpty(allowFileTypes) && TextUtils.isEmpty(fileSize)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtil.dip2px(ExchangeTimerActivity.this, 15);
            layoutParams.setMargins(margin, margin, 0, 0);
            allowFileTypeLayout.setLayoutParams(layoutParams);
        }
        if (TextUtils.isEmpty(allowFileTypes) && !TextUtils.isEmpty(fileSize)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = DisplayUtil.dip2px(ExchangeTimerActivity.this, 15);
            layoutParams.setMargins(margin, margin, 0, 0);
            fileSizeLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are dispatched by id, because one listener serves back, the channel row and the OK
        // button.
        int i = v.getId();
        if (i == R.id.back) {
            finish();

        } else if (i == R.id.rl_exchange_channel) {
            ArrayList<ExchangeChannel> exchangeChannels = getChannelList();
            Intent intent = new Intent(ExchangeTimerActivity.this, ExchangeChannelSelectActivity.class);
            Bundle bundle = new Bundle();
            // The full channel list for the current type is sent together with the current
            // position. The chosen position comes back through onActivityResult under the same
            // "exchange_channel_position" key.
            bundle.putSerializable("exchange_channel", exchangeChannels);
            bundle.putSerializable("exchange_channel_position", channelPosition);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);

        } else if (i == R.id.tv_link_share_link) {
            // OK only becomes clickable once a rule is resolved, so saveTimer sees a non-null
            // exchangeRule.
            saveTimer();
        }
    }
}
