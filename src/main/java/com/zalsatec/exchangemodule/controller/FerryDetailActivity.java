/*
 * Shows the details of one file exchange record and offers the follow-up actions for it. onCreate
 * reads the intent extras and binds views in initViews, attaches click handlers, then initData
 * asks ExchangeRepository for the record and fills every view from its success callback. The
 * parsed record, its type, status, namespace, paths and snapshot ids are kept in fields so that
 * onClick can later decide whether to navigate and which action to run. Retry, relaunch and
 * transfer each call the repository and, on success, call initData again to redraw the screen;
 * transfer first opens a location chooser and continues in onActivityResult.
 */
package com.zalsatec.exchangemodule.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.exchange.ApproveUid;
import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baseview.ExpandText;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.exchange.ExchangeRepository;

import java.util.List;

import org.json.JSONObject;

public class FerryDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private RelativeLayout baiduListLayout;
    private TextView productView;
    private ExpandText approveView;
    /**
     * Serial number taken from the loaded record, not from the intent; retryExchange and
     * launchExchange send this one, so it stays null until the first load succeeds.
     */
    private String serialNumber;
    private TextView updateTimeView;
    private TextView createTimeView;
    private TextView projectTotalView;
    private TextView serialNumberView;
    private TextView userNameView;
    private TextView stateView;
    private ImageView stateIcon;
    private TextView stateWhyView;
    private TextView minganStateWhyView;
    private String sendPath;
    private TextView sourceUrl;
    private ExpandText destPath;
    private TextView resave;
    private TextView arrow;
    private String receivePath;
    private TextView titleView;
    private TextView sendView;
    private ImageView timeIcon;
    private TextView modeView;
    private ImageView userIcon;
    private TextView exchange;
    private ExpandText qijianhe;
    private TextView persion;
    private String userName;
    private TextView retry;
    private TextView transfer;
    /**
     * Namespace of the loaded record: 0 picks the enterprise root label and path type "ent", 1
     * picks the personal root label and "self"; any other value leaves those untouched.
     */
    private int sendNamespace;

    /**
     * Snapshot ids copied from the loaded record and handed to FerryListActivity when the file
     * list row is tapped; both stay null until a load succeeds.
     */
    private String snapshotNeid;
    private String snapshotNsid;
    /**
     * Record type from the server: 0 selects the sending status branch in initData and 1 the
     * receiving branch; onClick combines it with status to block the file list.
     */
    private int type;
    /**
     * File count from the intent extra "mFilenum" (default 0); it is only formatted into the item
     * total and never read from the record.
     */
    private int fileNum;
    private int status;
    /**
     * Direction from the intent extra "exchange_type" (default 0): 0 gives the outbound title and
     * makes the retry button relaunch, 1 gives the receive title and makes it retry.
     */
    private int exchangeType;
    /**
     * Serial number passed in by the caller; it is the key initData uses to fetch the record.
     */
    private String intentSerialNumber;
    /**
     * Record parsed from the latest fetch; startTransfer sends it back to the repository, so a
     * transfer needs a successful load first.
     */
    private ExchangeRecord exchangeRecord;
    /**
     * Record passed in by the caller; initData reads the sender or receiver slug from it rather
     * than from the fetched record.
     */
    private ExchangeRecord intentRecord;

    /**
     * Request code given to the location chooser and matched in onActivityResult.
     */
    public final int REQUEST_CODE_CHOSE_TRANSFER_PATH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ferrydetail);
        // initViews also reads the intent extras that initData needs (exchangeType and
        // intentSerialNumber), so it has to run before the load starts.
        initViews();

        // Listeners are attached here, so this must run after initViews has bound the views,
        // or every setOnClickListener call hits a null field.
        setListeners();

        // The fetch is asynchronous; the views show their layout defaults until the success
        // callback fills them in.
        initData();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Looks up the record by direction and the serial number from the intent; every view
        // update happens inside onSuccess.
        ExchangeRepository.getInstance().fetchList(exchangeType, intentSerialNumber, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                JSONObject data = results.optJSONObject("data");
                // fastjson maps the JSON text of the "data" object onto ExchangeRecord; if parsing
                // yields null, the whole update is skipped and the screen keeps its previous
                // content.
                exchangeRecord = JSON.parseObject(data.toString(), ExchangeRecord.class);
                if (exchangeRecord != null) {
                    // The sender's username is the default label; the direction checks below may
                    // replace it.
                    userName = exchangeRecord.getSender().getUsername();
                    userNameView.setText(userName);

                    //更新state
                    status = exchangeRecord.getStatus();

                    //更新type
                    type = exchangeRecord.getType();

                    //更新 发件人
                    if (exchangeType == 0) {
                        int sendNamespace = exchangeRecord.getSendNamespace();
                        // For an outbound record in the enterprise namespace, the label shows the
                        // domain stored in PreferenceStore instead of a person.
                        if (sendNamespace == 0) {
                            userNameView.setText(PreferenceStore.getInstance().getDomain());
                        } else if (sendNamespace == 1) {
                            // For an outbound record in the personal namespace, the label shows
                            // the receiver's slug from the intent record.
                            userName = intentRecord.getReceiver().getSlug();
                            userNameView.setText(userName);
                        }
                    } else if (1 == exchangeType) {
                        // For a received record, the label shows the sender's slug from the intent
                        // record.
                        userName = intentRecord.getSender().getSlug();
                        userNameView.setText(userName);
                    }

                    // Local values equal to the fields just assigned; the status and type branches
                    // below read these.
                    int status = exchangeRecord.getStatus();
                    int type = exchangeRecord.getType();
                    int elseStatus = exchangeRecord.getElseStatus();//状态码

                    // Stored in the field so that the path labels below and the source and
                    // transfer handlers in onClick use the namespace of this record.
                    sendNamespace = exchangeRecord.getSendNamespace();

                    //更新icon
                    if (exchangeRecord.getMode() == 1) {
                        //隐藏时间geng icon
                        timeIcon.setVisibility(View.GONE);
                        // Mode 1 shows a manual label and hides the timer icon, mode 0 shows a
                        // timed label with the icon; the namespace picks the personal or
                        // enterprise wording, and other modes leave both views alone.
                        if (exchangeRecord.getSendNamespace() == 1) {
                            modeView.setText(R.string.exchange_personal_manual);
                        } else if (exchangeRecord.getSendNamespace() == 0) {
                            modeView.setText(R.string.exchange_enterprise_manual);
                        }
                    } else if (exchangeRecord.getMode() == 0) {
                        //显示时间geng icon
                        timeIcon.setVisibility(View.VISIBLE);
                        if (exchangeRecord.getSendNamespace() == 1) {
                            modeView.setText(R.string.exchange_personal_timing);
                        } else if (exchangeRecord.getSendNamespace() == 0) {
                            modeView.setText(R.string.exchange_enterprise_timing);
                        }
                    }

                    // Sending records hide the source link, arrow and resave label here, but the
                    // receivePath check further down shows them again whenever a receive path is
                    // present.
                    if (0 == type) {
                        sourceUrl.setVisibility(View.GONE);
                        arrow.setVisibility(View.GONE);
                        resave.setVisibility(View.GONE);
                        // Each sending status sets its own text and icon; only failure (4) shows
                        // the reason views and the retry button, and every other listed status
                        // hides them. A status outside 0 to 6 leaves these views as they were.
                        if (3 == status) {
                            stateView.setText(R.string.exchange_send_sucessfully);
                            stateIcon.setBackgroundResource(R.mipmap.send_success);
                            stateWhyView.setVisibility(View.GONE);
                            retry.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.GONE);
                        } else if (4 == status) {
                            //有红色icon,重试按钮，原因
                            stateView.setText(R.string.exchange_send_failed);
                            stateIcon.setBackgroundResource(R.mipmap.send_failure);
                            stateWhyView.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                            minganStateWhyView.setVisibility(View.VISIBLE);
                        } else if (0 == status) {
                            stateView.setText(R.string.exchange_send_status_security_scan);
                            stateIcon.setBackgroundResource(R.mipmap.security_scanning);
                            stateWhyView.setVisibility(View.GONE);
                            retry.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.GONE);
                        } else if (2 == status) {
                            //待发送
                            stateView.setText(R.string.exchange_send_status_be_send);
                            stateIcon.setBackgroundResource(R.mipmap.waitting_pending_pi_icon);
                            stateWhyView.setVisibility(View.GONE);
                            retry.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.GONE);
                        } else if (5 == status) {
                            //禁止发送
                            stateView.setText(R.string.exchange_send_status_send_prohibited);
                            stateIcon.setBackgroundResource(R.mipmap.icon_exchange_no_sending);
                            stateWhyView.setVisibility(View.GONE);
                            retry.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.GONE);
                        } else if (6 == status) {
                            //发送中
                            stateView.setText(R.string.exchange_send_status_sending);
                            stateIcon.setBackgroundResource(R.mipmap.icon_exchange_sending);
                            stateWhyView.setVisibility(View.GONE);
                            retry.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.GONE);
                        } else if (1 == status) {
                            //待审批
                            stateView.setText(R.string.exchange_send_status_for_approval);
                            stateIcon.setBackgroundResource(R.mipmap.waitting_pending_pi_icon);
                            stateWhyView.setVisibility(View.GONE);
                            retry.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.GONE);
                        }

                        //发送状态
                        if (!(TextUtils.isEmpty("" + elseStatus))) {
                            // A nonzero elseStatus is turned into a message resource by
                            // getStatusMessageRes, keyed by type and code, and written into the
                            // reason view; with 0 the view keeps its earlier text.
                            if (elseStatus != 0) {
                                int statusRes = ExchangeRepository.getInstance().getStatusMessageRes(type, elseStatus);
                                minganStateWhyView.setText(getString(statusRes));
                            }
                        }
                    } else if (1 == type) {
                        // Receiving records show the source link, arrow and resave label, and
                        // start with transfer and retry hidden so each status only turns on the
                        // buttons it needs.
                        sourceUrl.setVisibility(View.VISIBLE);
                        arrow.setVisibility(View.VISIBLE);
                        resave.setVisibility(View.VISIBLE);
                        transfer.setVisibility(View.GONE);
                        retry.setVisibility(View.GONE);
                        if (2 == status) {
                            stateView.setText(R.string.exchange_receive_status_transfer_successfully);
                            stateIcon.setBackgroundResource(R.mipmap.send_success);
                            stateWhyView.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.GONE);
                            transfer.setVisibility(View.GONE);
                        } else if (1 == status) {
                            stateView.setText(R.string.exchange_receive_status_transfer_failed);
                            stateIcon.setBackgroundResource(R.mipmap.send_failure);
                            stateWhyView.setVisibility(View.VISIBLE);
                            //个人空间显示转存按钮，状态码10显示重试按钮
                            if (1 == sendNamespace) {
                                // In the personal namespace the transfer button appears unless
                                // elseStatus is 10; code 10 shows retry instead. Example:
                                // namespace 1 with code 10 shows retry only, with code 3 transfer
                                // only, so the two buttons never both appear here.
                                if (elseStatus != 10) {
                                    transfer.setVisibility(View.VISIBLE);
                                }
                            }
                            if (elseStatus == 10) {
                                retry.setVisibility(View.VISIBLE);
                            }
                            minganStateWhyView.setVisibility(View.VISIBLE);
                        } else if (3 == status) {
                            //等待到账
                            stateView.setText(R.string.exchange_receive_status_transferring);
                            stateIcon.setBackgroundResource(R.mipmap.icon_exchange_sending);
                            // Statuses 5 through 10 set only the text and icon. The reason
                            // views keep whatever a previous load left them with.
                            stateIcon.setVisibility(View.VISIBLE);
                            stateWhyView.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.GONE);
                        } else if (5 == status) {
                            //文件侧ban，转存失败
                            stateView.setText(R.string.exchange_receive_else_status_contains_no_permission);
                            stateIcon.setVisibility(View.GONE);
                        } else if (6 == status) {
                            //空间不足，转存失败
                            stateView.setText(R.string.exchange_receive_else_status_contains_no_space);
                            stateIcon.setVisibility(View.GONE);
                        } else if (7 == status) {
                            //文件需要审批，转存失败
                            stateView.setText(R.string.exchange_receive_else_status_contains_upload_approve);
                            stateIcon.setVisibility(View.GONE);
                        } else if (8 == status) {
                            //文件包含重名内容，转存失败
                            stateView.setText(R.string.exchange_receive_else_status_name_conflict);
                            stateIcon.setVisibility(View.GONE);
                        } else if (9 == status) {
                            //格式不允许上传，转存失败
                            stateView.setText(R.string.exchange_receive_else_status_format_not_allowed);
                            stateIcon.setVisibility(View.GONE);
                        } else if (0 == status) {
                            //待提取
                            stateView.setText(R.string.exchange_receive_status_be_extracted);
                            // Waiting to be extracted shows the reason views and the transfer
                            // button whatever the namespace.
                            stateIcon.setBackgroundResource(R.mipmap.waitting_pending_icon);
                            stateWhyView.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.VISIBLE);
                            transfer.setVisibility(View.VISIBLE);
                        } else if (10 == status) {
                            //其他异常，转存失败
                            stateView.setText(R.string.exchange_receive_else_status_else);
                            stateIcon.setVisibility(View.GONE);
                        } else if (4 == status) {
                            //异常
                            stateView.setText(R.string.exchange_receive_abnormal);
                            // The abnormal state makes the icon visible again, since statuses 5 to
                            // 10 may have hidden it, and offers retry; onClick also refuses to
                            // open the file list in this state.
                            stateIcon.setVisibility(View.VISIBLE);
                            stateIcon.setBackgroundResource(R.mipmap.icon_exchange_path_no_abnormal);
                            stateWhyView.setVisibility(View.GONE);
                            minganStateWhyView.setVisibility(View.GONE);
                            transfer.setVisibility(View.GONE);
                            retry.setVisibility(View.VISIBLE);
                        }

                        //发送状态
                        if (!(TextUtils.isEmpty("" + elseStatus))) {
                            if (elseStatus != 0) {
                                int statusRes = ExchangeRepository.getInstance().getStatusMessageRes(type, elseStatus);
                                minganStateWhyView.setText(getString(statusRes));
                            }
                        }
                    }

                    //状态end


                    String product = exchangeRecord.getChannelName();
                    // Channel name of the exchange, shown as given.
                    productView.setText(product);


                    //进行审批的人
                    ExchangeRecord.ApprovePolicyDTO approvePolicy = exchangeRecord.getApprovePolicy();
                    // Approver names are joined with ";" and no trailing separator. Example: names
                    // A, B, C give "A;B;C", one name gives "A", an empty list gives an empty
                    // string while the views stay visible.
                    StringBuilder builder = new StringBuilder();
                    if (approvePolicy != null) {
                        persion.setVisibility(View.VISIBLE);
                        approveView.setVisibility(View.VISIBLE);
                        exchange.setVisibility(View.VISIBLE);
                        List<ApproveUid> approveUids = approvePolicy.getApproveUids();
                        int size = approveUids.size();
                        for (int j = 0; j < size; j++) {
                            if (j == size - 1) {
                                builder.append(approveUids.get(j).getName());
                            } else {
                                builder.append(approveUids.get(j).getName());
                                builder.append(";");
                            }
                        }
                        approveView.setContent("" + builder);
                    } else {
                        persion.setVisibility(View.GONE);
                        approveView.setVisibility(View.GONE);
                        exchange.setVisibility(View.GONE);
                    }

                    // Both paths are kept in fields; receivePath is reused by the source link
                    // handler in onClick.
                    sendPath = exchangeRecord.getSendPath();
                    receivePath = exchangeRecord.getReceivePath();
                    // A non-empty receive path shows the destination views for any type; "/" shows
                    // just the namespace root label, and any other path is appended to it, so
                    // "/docs" becomes the root label followed by "/docs".
                    if (!TextUtils.isEmpty(receivePath)) {
                        resave.setVisibility(View.VISIBLE);
                        destPath.setVisibility(View.VISIBLE);
                        sourceUrl.setVisibility(View.VISIBLE);
                        arrow.setVisibility(View.VISIBLE);
                        if (receivePath.equals("/")) {
                            if (sendNamespace == 0) {
                                destPath.setContent(getString(R.string.menu_disk));
                            } else if (1 == sendNamespace) {
                                destPath.setContent(getString(R.string.menu_myself));
                            }
                        } else {
                            if (sendNamespace == 0) {
                                destPath.setContent(getString(R.string.menu_disk) + receivePath);
                            } else if (1 == sendNamespace) {
                                destPath.setContent(getString(R.string.menu_myself) + receivePath);
                            }
                        }
                    } else {
                        resave.setVisibility(View.GONE);
                        destPath.setVisibility(View.GONE);
                        sourceUrl.setVisibility(View.GONE);
                        arrow.setVisibility(View.GONE);
                    }


                    // The send path uses the same root label rules; an empty send path leaves the
                    // view's content and visibility unchanged.
                    if (!TextUtils.isEmpty(sendPath)) {
                        if (sendPath.equals("/")) {
                            if (sendNamespace == 0) {
                                qijianhe.setContent(getString(R.string.menu_disk));
                            } else if (1 == sendNamespace) {
                                qijianhe.setContent(getString(R.string.menu_myself));
                            }
                        } else {
                            if (sendNamespace == 0) {
                                qijianhe.setContent(getString(R.string.menu_disk) + sendPath);
                            } else if (1 == sendNamespace) {
                                qijianhe.setContent(getString(R.string.menu_myself) + sendPath);
                            }
                        }
                    }


                    // Kept for the retry and relaunch requests.
                    serialNumber = exchangeRecord.getSerialNumber();
                    serialNumberView.setText(serialNumber);

                    // The times arrive as strings of epoch milliseconds; Long.parseLong throws
                    // NumberFormatException on null or non-numeric text, which would stop the rest
                    // of this update.
                    updateTimeView.setText(DateFormatUtils.format(Long.parseLong(exchangeRecord.getMtime()), "yyyy/MM/dd HH:mm"));

                    createTimeView.setText(DateFormatUtils.format(Long.parseLong(exchangeRecord.getCtime()), "yyyy/MM/dd HH:mm"));

                    // Uses the count from the intent, so a refresh after retry or transfer does
                    // not change it.
                    projectTotalView.setText(getString(R.string.exchange_content, fileNum));


                    // Read only when the file list row is tapped.
                    snapshotNeid = exchangeRecord.getSnapshotNeid();
                    snapshotNsid = exchangeRecord.getSnapshotNsid();
                }
            }

            @Override
            public void onError(String message) {
                // Failures only show the message; the views keep whatever the last successful load
                // put in them.
                ContextBase.getInstance().showToastShort(message);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the chooser's request code is handled, and the result code is not checked; any
        // result carrying an intent goes on to the FileEntity lookup.
        if (requestCode == REQUEST_CODE_CHOSE_TRANSFER_PATH && data != null) {
            FileEntity fileEntity = (FileEntity) data.getSerializableExtra("box_intent_fileentity");
            if (fileEntity != null) {
                // The chosen location arrives as a serialized FileEntity under
                // "box_intent_fileentity"; without it no transfer starts.
                startTransfer(fileEntity);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by view id; every view registered in setListeners points here.
        if (view.getId() == R.id.back) {
            finish();
        } else if (view.getId() == R.id.rl_baidu_list) {
            // 1 接收时且 3 传送中不能显示
            // 1 接收时且 4 传送异常不显示
            // 其他显示
            if (1 == type) {
                // For received records, status 3 (transferring) and 4 (abnormal) show a toast and
                // return. Example: type 1 with status 2 opens the list, and type 0 with status 3
                // also opens it.
                if (3 == status) {
                    ContextBase.getInstance().showToastShort(R.string.exchange_detail_toast);
                    return;
                } else if (4 == status) {
                    ContextBase.getInstance().showToastShort(R.string.exchange_detail_yichang_toast);
                    return;
                }
            }

            // The extra keys "snapshotNeid" and "mSnapshotNsid" differ in style; both values are
            // null if no load has succeeded yet.
            startActivity(new Intent(this, FerryListActivity.class)
                    .putExtra("snapshotNeid", snapshotNeid)
                    .putExtra("mSnapshotNsid", snapshotNsid));
        } else if (view.getId() == R.id.tv_source_url) {
            // Builds a location from the namespace and the receive path and asks the main screen
            // to open that folder; a namespace other than 0 or 1 leaves pathType unset.
            FileEntity fileEntity = new FileEntity();
            if (sendNamespace == 0) {
                fileEntity.pathType = "ent";
            } else if (1 == sendNamespace) {
                fileEntity.pathType = "self";
            }
            fileEntity.path = receivePath;
            Bundle intent = new Bundle();
            intent.putSerializable("location_folder", fileEntity);
            ActivityLauncher.openMainWithArgs(this, intent);
        } else if (view.getId() == R.id.tv_retry) {
            // Outbound relaunches the exchange and received retries it; any other direction does
            // nothing.
            if (exchangeType == 0) {//易传输清单  重试 和 重新发起
                launchExchange();
            } else if (exchangeType == 1) {
                //重试:    1. 接收时且2传送成功 或者3传送中不能显示
                // 2.待提取 不显示
                retryExchange();
            }
        } else if (view.getId() == R.id.tv_transfer) {
            //文件位置选择
            ExchangeRepository.getInstance().chooseTargetLocation(this, REQUEST_CODE_CHOSE_TRANSFER_PATH, sendNamespace);
        }

    }

    private void initViews() {
        // Intent extras are read before any view is bound because the title block below and
        // initData both depend on exchangeType.
        intentRecord = (ExchangeRecord) getIntent().getSerializableExtra("box_intent_pull_down_menu_data");
        exchangeType = getIntent().getIntExtra("exchange_type", 0);
        intentSerialNumber = getIntent().getStringExtra("mSerialNumber");
        fileNum = getIntent().getIntExtra("mFilenum", 0);

        // Measured once here and passed to the approver view so it can lay out its expanding text.
        int screenWidth = DisplayUtil.getScreenWidth(this);

        backButton = (ImageButton) findViewById(R.id.back);

        timeIcon = (ImageView) findViewById(R.id.iv_time);

        persion = (TextView) findViewById(R.id.tv_persion);
        persion = (TextView) findViewById(R.id.tv_persion);
        exchange = (TextView) findViewById(R.id.et_exchange);


        baiduListLayout = (RelativeLayout) findViewById(R.id.rl_baidu_list);
        sourceUrl = (TextView) findViewById(R.id.tv_source_url);
        arrow = (TextView) findViewById(R.id.tv_jiantou);
        titleView = (TextView) findViewById(R.id.activity_title);
        userIcon = (ImageView) findViewById(R.id.tv_user_icon);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        stateView = (TextView) findViewById(R.id.tv_state);
        stateIcon = (ImageView) findViewById(R.id.iv_icon);
        minganStateWhyView = (TextView) findViewById(R.id.tv_mingan_state_why);
        stateWhyView = (TextView) findViewById(R.id.tv_state_why);
        productView = (TextView) findViewById(R.id.tv_product);
        qijianhe = (ExpandText) findViewById(R.id.tv_kongjian);
        serialNumberView = (TextView) findViewById(R.id.tv_serial_number);
        updateTimeView = (TextView) findViewById(R.id.tv_update_time);
        createTimeView = (TextView) findViewById(R.id.tv_create_data);
        projectTotalView = (TextView) findViewById(R.id.tv_project_total);
        destPath = (ExpandText) findViewById(R.id.tv_receive);
        retry = (TextView) findViewById(R.id.tv_retry);
        resave = (TextView) findViewById(R.id.tv_resave);
        sendView = (TextView) findViewById(R.id.tv_send);
        modeView = (TextView) findViewById(R.id.tv_model);
        transfer = (TextView) findViewById(R.id.tv_transfer);

        TextView textView = (TextView) findViewById(R.id.tv_laiyuan);
        // Direction picks the title, the sender/receiver label and the icon; any value other than
        // 0 or 1 keeps the layout defaults.
        if (exchangeType == 0) {
            titleView.setText(R.string.outbound_details);
            sendView.setText(R.string.exchange_send);
            userIcon.setBackgroundResource(R.mipmap.exchange_send);
        } else if (1 == exchangeType) {
            titleView.setText(R.string.outbound_receive);
            sendView.setText(R.string.exchange_record_receive_from_new);
            userIcon.setBackgroundResource(R.mipmap.exchange_receive);
        }

        approveView = (ExpandText) findViewById(R.id.et_exchange);
        // setShowWidth gets the full screen width measured above.
        approveView.setShowWidth(screenWidth);


    }


    /**
     * Asks the repository to retry by the loaded serial number; on success the server's "msg" text
     * is shown and the record is fetched again so the new status appears.
     */
    private void retryExchange() {
        ExchangeRepository.getInstance().fetchRecord(serialNumber, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                String msg = results.optString("msg");
                ContextBase.getInstance().showToastShort(msg);
                initData();
            }

            @Override
            public void onError(String message) {
                ContextBase.getInstance().showToastShort(message);
            }
        });
    }

    private void launchExchange() {
        // Relaunches the exchange by the loaded serial number; on success a fixed message is shown
        // and the screen reloads.
        ExchangeRepository.getInstance().fetchRecordBySerial(serialNumber, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject results) {
                ContextBase.getInstance().showToastShort(R.string.exchange_launch_successful);
                //刷新ui
                initData();
            }

            @Override
            public void onError(String message) {
                ContextBase.getInstance().showToastShort(message);
            }
        });
    }

    /**
     * Every handler is this activity, so onClick decides by view id; it must be called after
     * initViews has bound these fields.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        baiduListLayout.setOnClickListener(this);
        sourceUrl.setOnClickListener(this);
        stateIcon.setOnClickListener(this);
        retry.setOnClickListener(this);
        transfer.setOnClickListener(this);
    }

    /**
     * Sends the loaded record and the chosen destination to the repository; success reloads the
     * record without a toast, and errors show the repository's message.
     */
    private void startTransfer(FileEntity fileEntity) {
        ExchangeRepository.getInstance().transferExchangeFiles(FerryDetailActivity.this,
                exchangeRecord, fileEntity, new ExchangeRepository.ExchangeCallback() {
                    @Override
                    public void onSuccess(JSONObject results) {
                        initData();
                    }

                    @Override
                    public void onError(String message) {
                        ContextBase.getInstance().showToastShort(message);
                    }
                });
    }
}
