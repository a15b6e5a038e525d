/*
 * Shows the user's exchange receive rule: it fetches rules through ExchangeRepository.fetchMembers
 * and writes the first one into three text views. A rule with receive path type 0, or no rule at
 * all, shows the default receive texts with the child-rule line visible. Any other type hides that
 * line and shows a custom rule as a namespace label plus the rule path. onCreate calls initViews
 * before initData, so the layout and views exist before the callback writes to them.
 */
package com.zalsatec.exchangemodule.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.exchange.ReceiveRule;
import com.zalsatec.baselibrary.model.exchange.fastJsonResponseEntry.ReceiveRuleResponseEntry;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.exchange.ExchangeRepository;

import org.json.JSONObject;

/**
 * 接收规则
 */
public class ReceiveRuleActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;

    private TextView ruleTitleView;
    //接收规则路径
    private TextView ruleValueView;
    //子文件接收目录
    private TextView childRuleView;


    /**
     * Path and send namespace of the first rule, copied in the fetch callback.
     */
    private String rulePath;

    private String sendNamespace;


    private void initData() {
        ExchangeRepository.getInstance()
                .fetchMembers(new ExchangeRepository.ExchangeCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        // The rules sit under the response's "data" object, which fastjson parses
                        // into a ReceiveRuleResponseEntry holding a total and a list.
                        ReceiveRuleResponseEntry receiveRuleResponseEntry = JSON.parseObject(response.optJSONObject("data").toString(), ReceiveRuleResponseEntry.class);
                        if (receiveRuleResponseEntry.getTotal() > 0) {
                            // Only the first rule in the list is shown.
                            ReceiveRule rule = receiveRuleResponseEntry.getList().get(0);
                            if (rule != null) {
                                sendNamespace = rule.getSendNamespace();
                                rulePath = rule.getPath();
                            }
                            //0为默认接收目录，否则为自定义接收目录
                            if (rule.getReceivePathType() == 0) {
                                childRuleView.setVisibility(View.VISIBLE);
                                ruleTitleView.setText(R.string.exchange_default_receive_rule);
                                ruleValueView.setText(R.string.exchange_receive_rule_same_path);
                                childRuleView.setText(R.string.exchange_receive_rule_receive_save);
                            } else {
                                childRuleView.setVisibility(View.GONE);
                                ruleTitleView.setText(R.string.exchange_custom_receive_rule);
                                // An empty path leaves the rule value view with the text the
                                // layout gives it.
                                if (!TextUtils.isEmpty(rulePath)) {
                                    // For "/" only the namespace label is shown. Any other path is
                                    // appended to the label, so "/reports" shows the label
                                    // followed by "/reports".
                                    if (rulePath.equals("/")) {
                                        // sendNamespace is parsed from a String: 0 selects the
                                        // menu_disk label, 1 the menu_myself label, and any other
                                        // value leaves the text unchanged.
                                        if (Integer.valueOf(sendNamespace) == 0) {
                                            ruleValueView.setText(getString(R.string.menu_disk));
                                        } else if (1 == Integer.valueOf(sendNamespace)) {
                                            ruleValueView.setText(getString(R.string.menu_myself));
                                        }
                                    } else {
                                        if (Integer.valueOf(sendNamespace) == 0) {
                                            ruleValueView.setText(getString(R.string.menu_disk) + rulePath);
                                        } else if (1 == Integer.valueOf(sendNamespace)) {
                                            ruleValueView.setText(getString(R.string.menu_myself) + rulePath);
                                        }
                                    }
                                }
                            }
                        } else {
                            // With no rules the same default texts as type 0 are shown.
                            childRuleView.setVisibility(View.VISIBLE);
                            ruleTitleView.setText(R.string.exchange_default_receive_rule);
                            ruleValueView.setText(R.string.exchange_receive_rule_same_path);
                            childRuleView.setText(R.string.exchange_receive_rule_receive_save);
                        }

                    }

                    @Override
                    public void onError(String errorMsg) {
                        // On failure only a short toast appears, and the rule views keep their
                        // layout text.
                        ContextBase.getInstance().showToastShort(errorMsg);
                    }
                });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }


    private void initViews() {
        // The layout is set here, so every findViewById below depends on initViews running before
        // anything else touches the views.
        setContentView(R.layout.activity_exchange_receive_rule);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.activity_title);
        ruleTitleView = (TextView) findViewById(R.id.tv_receive_rule_title);
        ruleValueView = (TextView) findViewById(R.id.tv_receive_rule);
        childRuleView = (TextView) findViewById(R.id.tv_child_rule);
        titleView.setText(R.string.exchange_receive_rule);
        // The back button only finishes the activity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
