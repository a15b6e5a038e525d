/*
 * Shows the sharing-link history of one file in a swipeable list that can be filtered by link
 * type. onCreate reads the file and two capability flags from the intent, picks which type entries
 * ChangeLinkTypeMenu offers, and onResume loads the list. Choosing a menu entry stores linkType
 * and reloads. loadLinkHistory refills shareLinks, which LinkAdapter renders. For smart-share
 * links it then starts a second request whose visitor counts are written into the same
 * ShareLinkInfo objects before the list is redrawn. Rows open a menu screen, an edit screen chosen
 * by link kind, or a delete confirmation.
 */
package com.zalsatec.sharelinkmodule.controller.publiclink;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.ShareLinkController;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.k.Marker;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commonview.layout.SwipeMenuLayout;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.sharelink.manage.AccessPeopleCountTask;
import com.zalsatec.sharelinkmodule.R;
import com.zalsatec.sharelinkmodule.util.LinkDescriptions;
import com.zalsatec.sharelinkmodule.view.ChangeLinkTypeMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享列表界面
 */
public class LinkHistoryActivity extends BaseActivity implements Marker,
        ChangeLinkTypeMenu.LinkTypeChangeListener {
    /**
     * 列表适配
     */
    private LinkAdapter linkAdapter;

    /**
     * 分享列表
     */
    private List<ShareLinkInfo> shareLinks = new ArrayList<ShareLinkInfo>();
    /**
     * ListView
     */
    private ListView listView;

    /**
     * Created in onCreate. It runs both the history request and the delete request, and their
     * callbacks update this activity's list, counts and title.
     */
    private ShareLinkController linkManager;
    /**
     * 文件信息
     */
    private FileEntity fileEntity;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 链接类型切换菜单
     */
    private ChangeLinkTypeMenu changeLinkTypeMenu;
    /**
     * 链接类型
     */
    private int linkType = 0;
    /**
     * 安全链接能力是否开启
     */
    private boolean securityOpen = false;
    /**
     * 智能流转能力是否开启
     */
    private boolean smartshareOpen = false;

    /**
     * 链接数
     */
    private int allLinkCount;
    /**
     * These per-type counts are shown in the type menu. Only a load with linkType 0 recomputes
     * them; a delete made while a filtered type is shown decrements them locally instead.
     */
    private int commonLinkCount;
    private int securityLinkCount;
    private int smartshareLinkCount;

    /**
     * 空视图
     */
    private RelativeLayout emptyView;

    /**
     * The body is empty, and so are the four methods that follow, so calling any of them has no
     * effect here.
     */
    public void onCreateCommonLink(FileEntity fileEntity) {
    }

    public void onCreateSecurityLink(FileEntity fileEntity) {

    }

    public void onHistoryLink(FileEntity fileEntity) {

    }

    public void startBottomButtonToDisplay() {

    }

    public void finishBottomButtonDisplaying() {

    }


    /**
     * The menu callbacks map each entry to the linkType code sent with the history request: 0 is
     * all, 1 common, 2 security and 3 smart share. The same codes index setTypeVisible and
     * setTypeCount on the menu.
     */
    @Override
    public void changeToCommonLink() {
        getHistoryDate(1);
    }

    @Override
    public void changeToSecurityLink() {
        getHistoryDate(2);
    }

    @Override
    public void changeToSmartshareLink() {
        getHistoryDate(3);
    }

    @Override
    public void changeToAllLink() {
        getHistoryDate(0);
    }

    public void getHistoryDate(int linkType) {
        // The field is set before loading because loadLinkHistory reads it twice: once when
        // building the request and again inside its callback to decide how to count and title the
        // result.
        this.linkType = linkType;
        loadLinkHistory();
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        // While the type menu is open, back only closes it, so it takes a second back press to
        // finish the activity.
        if (changeLinkTypeMenu.isShowing()) {
            changeLinkTypeMenu.hideMenu();
            return;
        }
        finish();
    }
    @Override
    /**
     * 创建界面
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置View
        setContentView(R.layout.layout_activity_link_history_public);
        // 初始化数据信息
        fileEntity = (FileEntity) getIntent().getSerializableExtra("box_intent_link_history_file");
        // If an extra is missing, its flag defaults to false, which keeps the matching link type
        // hidden in the menu.
        securityOpen = getIntent().getBooleanExtra("box_intent_is_open_security_link", false);
        smartshareOpen = getIntent().getBooleanExtra("box_intent_is_open_smartshare_link", false);
        // 初始化Manager
        linkManager = new ShareLinkController(this);

        // 获取标题
        ImageView backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.activity_title);
        titleView.setText(R.string.text_all_history_link);

        // This sets the gap between the title text and the arrow drawable that setDismissIcon and
        // setShowIcon attach to its right side.
        titleView.setCompoundDrawablePadding(CommonUtils.dipToPx(this, 5.0F));
        // 设置后退按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 获取ListView
        listView = (ListView) findViewById(R.id.listview_link_history);
        // 获取Adapter
        linkAdapter = new LinkAdapter();
        // 设置Adapter
        listView.setAdapter(linkAdapter);
        // 空态页
        emptyView = (RelativeLayout) findViewById(R.id.rel_emptyview);
        // The list shows emptyView whenever the adapter count is 0. That includes the time before
        // the first history response arrives.
        listView.setEmptyView(emptyView);
        // 链接类型切换按钮
        changeLinkTypeMenu = (ChangeLinkTypeMenu) findViewById(R.id.changelinkmenu);
        changeLinkTypeMenu.setLinkTypeChangeListener(this);
        // 设置标题是否可以点击

        if (!fileEntity.isDir) {
            // Security links are offered only for a file whose pathType is "ent" while the
            // security flag is on. Smart share needs its flag, a previewable file and a type
            // accepted by FileTypeUtils. Folders get neither. fileEntity comes from the intent and
            // must be non-null here.
            boolean canSecurity = securityOpen && fileEntity.pathType.equals("ent");
            boolean canSmartShare = smartshareOpen && fileEntity.canPreview() && FileTypeUtils.isSmartShareSupportType(fileEntity.path);
            if (canSecurity) {
                changeLinkTypeMenu.setTypeVisible(2);
            }
            if (canSmartShare) {
                changeLinkTypeMenu.setTypeVisible(3);
            }
            // The common and all entries are made visible only when at least one extra type is.
            // Otherwise the title is disabled, so it takes no clicks and only the all-types view
            // exists. Example: securityOpen true on an "ent" file with smartshareOpen false makes
            // entries 2, 1 and 0 visible.
            if (canSecurity || canSmartShare) {
                setDismissIcon();
                changeLinkTypeMenu.setTypeVisible(1);
                changeLinkTypeMenu.setTypeVisible(0);
            } else {
                titleView.setEnabled(false);
            }
        } else {
            titleView.setEnabled(false);
        }
        // 标题设置监听器
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A title click opens the menu if it is closed. If the menu is open, the click
                // closes it and resets the arrow to the dismissed icon.
                if (!changeLinkTypeMenu.isShowing()) {
                    changeLinkTypeMenu.toggle();
                } else {
                    changeLinkTypeMenu.hideMenu();
                    setDismissIcon();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The history loads on every resume, not only the first, so returning from the edit, menu
        // or delete flows shows current data. This call also performs the first load after
        // onCreate.
        super.onResume();
        // 初始化相关的数据
        loadLinkHistory();
    }

    
    public void setButtonEnable(ImageView button, boolean enable) {
        // Hiding uses GONE rather than a disabled state, so the button disappears and no longer
        // takes space in the row layout.
        if (enable) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void setDismissIcon() {
        Drawable arrow = getResources().getDrawable(R.drawable.btn_header_changespace_before);
        // setCompoundDrawables draws a drawable only if its bounds are already set, so the bounds
        // come from the drawable's minimum size. The same applies in setShowIcon.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, arrow, null);
    }

    @Override
    public void setShowIcon() {
        Drawable arrow = getResources().getDrawable(R.drawable.btn_header_changespace_after);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, arrow, null);
    }

    /***
     * 跳转到历史记录修改界面
     *
     * @param info 链接信息
     */
    public void toLinkInfo(ShareLinkInfo info) {
        // Smart share is checked before security. For example, a link with is_smartshare 1 and
        // isSecurity 1 opens SmartShareActivity, and a link with neither flag opens
        // ShareLinkActivity. The extras mark it as an existing history link rather than a new one,
        // and the activity is started with request code 9.
        Class<?> activity = ShareLinkActivity.class;
        //判断是否是智能分享
        if(info.is_smartshare==1){
            activity=SmartShareActivity.class;
        }else{
            //判断是否是安全链接
            if (info.isSecurity == 1) {
                activity = ShareSecurityLinkActivity.class;
            }
        }
        Intent intent = new Intent(this, activity);
        intent.putExtra("box_intent_fileentity", info.shareFile);
        intent.putExtra("box_intent_link_new_link", false);
        intent.putExtra("box_intent_link_history_link", true);
        intent.putExtra("box_intent_link_history_link_info", info);
        startActivityForResult(intent, 9);
    }


    /**
     * 加载链接历史
     *
     */
    private void loadLinkHistory() {
        // The request passes the file's neid, the fixed values 0 and 200, and the current
        // linkType. The callback below rebuilds the list, the type counts and the title from the
        // response.
        linkManager.getFileDeliveryHistory( fileEntity.neid, 0, 200, linkType, new ShareLinkController.HistoryCallback() {
            @Override
            public void onHistoryLoaded(JSONObject json) {

                // A null response or any ResponseCode other than 200 leaves the list, counts and
                // title exactly as they were.
                if (json != null && json.optInt("ResponseCode") == 200) {
                    JSONArray array = null;
                    // Counters are reset only for the all-types load, because only that response
                    // contains every kind of link and can recount them all.
                    if (linkType == 0) {
                        allLinkCount = 0;
                        commonLinkCount = 0;
                        securityLinkCount = 0;
                        smartshareLinkCount = 0;
                    }

                    array = json.optJSONArray("result");

                    // The list is cleared before refilling, so it reflects only the latest
                    // response. Switching type therefore replaces the rows instead of adding to
                    // them.
                    shareLinks.clear();

                    List<ShareLinkInfo> smartLinks = new ArrayList<ShareLinkInfo>();
                    // 拼构数据
                    for (int i = 0; i < array.length(); i++) {
                        ShareLinkInfo shareLinkInfo = ShareLinkInfo.fromJson(array.optJSONObject(i));
                        // Each entry gets the current file attached, because the edit and menu
                        // screens read the file from ShareLinkInfo.shareFile.
                        shareLinkInfo.shareFile = fileEntity;

                        shareLinks.add(shareLinkInfo);

                        if (linkType == 0) {
                            // isSecurity is tested first, so a link with both flags counts as
                            // security and never reaches the smart-share count or the visitor
                            // request.
                            if (shareLinkInfo.isSecurity == 1) {
                                securityLinkCount++;
                            } else if (shareLinkInfo.is_smartshare == 1) {
                                smartshareLinkCount++;
                                // Filled in the all-links and smartshare views. For the other
                                // linkTypes the list handed to fetchAccessPeopleNum is empty.
                                smartLinks.add(shareLinkInfo);
                            } else {
                                commonLinkCount++;
                            }
                        } else if (linkType == 3) {
                            smartLinks.add(shareLinkInfo);
                        }
                    }
                    // The visitor-count request is started even when smartLinks is empty. The list
                    // is redrawn right away and again when the counts arrive.
                    fetchAccessPeopleNum(smartLinks);
                    // 通知数据改变
                    linkAdapter.notifyDataSetChanged();
                    String linkTypeDesc = "";
                    if (linkType == 0) {
                        linkTypeDesc = getString(R.string.text_all_history_link);
                        // In the all-types view the total equals the list size. For example, 5
                        // links with 2 security and 1 smart share give counts of 5, 2 common, 2
                        // security and 1 smart share.
                        allLinkCount = shareLinks.size();
                        changeLinkTypeMenu.setTypeCount(0, allLinkCount);

                        changeLinkTypeMenu.setTypeCount(1, commonLinkCount);
                        changeLinkTypeMenu.setTypeCount(2, securityLinkCount);
                        changeLinkTypeMenu.setTypeCount(3,smartshareLinkCount);
                    } else {
                        if (linkType == 1) {
                            linkTypeDesc = getString(R.string.link_commen_link);
                        } else if (linkType == 2) {
                            linkTypeDesc = getString(R.string.link_security_link);
                        } else if (linkType == 3) {
                            linkTypeDesc = getString(R.string.text_smartshare);
                        }
                    }
                    // The title becomes the type name plus the row count, for example "<security
                    // text> (3)". A linkType outside 0 to 3 leaves only " (n)".
                    titleView.setText(linkTypeDesc + " (" + shareLinks.size() + ")");
                }
            }
        });
    }

    /**
     * Each data item's bindId is matched against every passed link's deliverycode. Every matching
     * link gets the visit_people value, including duplicates. The passed objects are the same ones
     * stored in shareLinks, so setting accessPeopleNum updates the visible rows once the adapter
     * is notified. A non-200 result changes nothing.
     */
    private void fetchAccessPeopleNum(final List<ShareLinkInfo> shareLinkInfos) {

        AccessPeopleCountTask task = new AccessPeopleCountTask(shareLinkInfos, new AccessPeopleCountTask.AccessPeopleCountCallback() {
            @Override
            public void onResult(int responseCode, JSONObject jsonObject) {
                if (responseCode == 200) {
                    JSONArray dataArray = jsonObject.optJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.optJSONObject(i);
                        String bindId = item.optString("bindId");
                        int visitPeople = item.optInt("visit_people");
                        for (ShareLinkInfo shareLinkInfo : shareLinkInfos) {
                            if (bindId.equals(shareLinkInfo.deliverycode)) {
                                shareLinkInfo.accessPeopleNum = visitPeople;
                            }
                        }
                    }
                    linkAdapter.notifyDataSetChanged();
                }
            }
        });
        RequestEngine.execute(task);
    }


    /**
     * The adapter reads shareLinks directly and uses the position as the item id. Every change to
     * that list or its items needs notifyDataSetChanged to show.
     */
    class LinkAdapter extends BaseAdapter {

        /**
         * 链接数
         *
         */
        @Override
        public int getCount() {
            return shareLinks.size();
        }

        /**
         * 获取列表数据
         *
         * @param position
         */
        @Override
        public Object getItem(int position) {
            return shareLinks.get(position);
        }

        /**
         * 获取标识
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 获取每一项视图
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 获取链接信息
            final ShareLinkInfo linkInfo = (ShareLinkInfo) getItem(position);
            final LinkItemHolder holder;
            // 复用视图
            if (convertView == null) {
                convertView = View.inflate(LinkHistoryActivity.this, R.layout.adapter_list_public, null);
                holder = new LinkItemHolder();
                // 缓存视图
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.swipeLayout_content);
                holder.approvalIcon = (ImageView) convertView.findViewById(R.id.iv_approval_state);
                holder.linkNameView = (TextView) convertView.findViewById(R.id.tv_link_name);
                holder.linkTypeIcon = (ImageView) convertView.findViewById(R.id.iv_link_type);
                holder.approvalStateView = (TextView) convertView.findViewById(R.id.tv_approval_state);
                holder.approvalRangeView = (TextView) convertView.findViewById(R.id.tv_approval_range);
                holder.approvalPrivilegeView = (TextView) convertView.findViewById(R.id.tv_approval_privilege);
                holder.editButton = (ImageView) convertView.findViewById(R.id.iv_link_edit);
                holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_link_delete);
                holder.expireView = (TextView) convertView.findViewById(R.id.tv_link_expire);
                holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment_content);
                holder.versionView = (TextView) convertView.findViewById(R.id.tv_version_desc);
                holder.accessNumView = (TextView) convertView.findViewById(R.id.tv_access_num);
                convertView.setTag(holder);
            } else {
                holder = (LinkItemHolder) convertView.getTag();
            }

            // All listeners are set again on every bind. A recycled row must act on the linkInfo
            // of its new position, not the one it was first built for.
            final SwipeMenuLayout sml = (SwipeMenuLayout) convertView;
            sml.setSwipeEnable(true).setIos(true);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here security is checked before smart share, matching the counting order.
                    // The type code is 2 for security, 3 for smart share and 1 otherwise.
                    // overridePendingTransition(0, 0) opens the menu screen without an animation.
                    linkInfo.shareFile = fileEntity;
                    Intent intent = new Intent(LinkHistoryActivity.this, SharelinkMenuActivity.class);
                    intent.putExtra("box_intent_link_share_link_info", linkInfo);
                    if (linkInfo.isSecurity == 1) {
                        intent.putExtra("box_intent_create_link_type", 2);
                    } else if (linkInfo.is_smartshare == 1) {
                        intent.putExtra("box_intent_create_link_type", 3);
                    } else {
                        intent.putExtra("box_intent_create_link_type", 1);
                    }
                    intent.putExtra("box_intent_fileentity", fileEntity);
                    intent.putExtra("box_intent_link_new_link", false);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });

            // 跳转到修改界面
            holder.editButton.setOnClickListener(new View.OnClickListener() {

                /**
                 * 点击事件
                 */
                @Override
                public void onClick(View v) {
                    toLinkInfo(linkInfo);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                /**
                 * 点击事件
                 */
                @Override
                public void onClick(View v) {

                    // Deletion runs only after the user confirms. Cancel does nothing and leaves
                    // the row swiped open.
                    DialogUtils.showCancelableDialog(LinkHistoryActivity.this, R.string.info,
                            R.string.delete, R.string.dialog_message_sure_to_delete,
                            new DialogUtils.ConfirmCallback() {

                                @Override
                                public void onConfirm() {
                                    // 删除指定的项
                                    linkManager.deleteLink(linkInfo.deliverycode, new ShareLinkController.DeleteLinkCallback() {
                                        @Override
                                        public void onDeleteResult(int responeCode, JSONObject jsonObject) {
                                            if (responeCode == 200) {
                                                // On success the swipe menu closes and a toast
                                                // appears. The reload then refreshes the list and
                                                // title asynchronously.
                                                sml.quickClose();
                                                Toast.makeText(LinkHistoryActivity.this,
                                                        R.string.delete_success, Toast.LENGTH_SHORT).show();
                                                // 重新加载数据
                                                loadLinkHistory();
                                                // In the all-types view the reload recounts every
                                                // type. In a filtered view the reload does not touch
                                                // the counts, so the shown type and the total are
                                                // decremented here. Example: filtered to security
                                                // with 3 security links out of 10, deleting one
                                                // shows 2 and 9.
                                                if (linkType != 0) {
                                                    if (linkType == 1) {
                                                        commonLinkCount--;
                                                        changeLinkTypeMenu.setTypeCount(1, commonLinkCount);
                                                    } else if (linkType == 2) {
                                                        securityLinkCount--;
                                                        changeLinkTypeMenu.setTypeCount(2, securityLinkCount);
                                                    }else if(linkType ==3 ){
                                                        smartshareLinkCount--;
                                                        changeLinkTypeMenu.setTypeCount(3, smartshareLinkCount);
                                                    }
                                                    allLinkCount--;
                                                    changeLinkTypeMenu.setTypeCount(0, allLinkCount);
                                                }
                                            } else {
                                                // A failed delete shows a toast only when the
                                                // response carries a non-empty message. Otherwise it
                                                // fails silently.
                                                String message = jsonObject.optString("message");
                                                if (!StringUtils.isEmpty(message)) {
                                                    Toast.makeText(LinkHistoryActivity.this, message,
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });

            // 审批状态
            int approval = linkInfo.approval;
            // Approval codes map as follows. 0 shows in use with the edit button visible. 1 shows
            // waiting with edit hidden. 4 shows passed and 2 shows refused, each with its own icon
            // and edit visible.
            if (approval == 0) {
                holder.approvalStateView.setText(R.string.link_history_state_using);
                holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_pass));
                holder.approvalIcon.setVisibility(View.GONE);
                setButtonEnable(holder.editButton, true);
            } else if (approval == 1) {
                holder.approvalStateView.setText(R.string.link_history_state_wait_approval);
                holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_wait));
                holder.approvalIcon.setVisibility(View.GONE);
                setButtonEnable(holder.editButton, false);
            }else if (approval == 4) {
                holder.approvalStateView.setText(R.string.link_history_state_passed);
                setButtonEnable(holder.editButton, true);
                holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_pass));
                holder.approvalIcon.setVisibility(View.VISIBLE);
                holder.approvalIcon.setBackgroundResource(R.drawable.icon_approval_pass);
            } else if (approval == 2) {
                setButtonEnable(holder.editButton, true);
                holder.approvalStateView.setText(R.string.link_history_state_refuse);
                holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_refuse));
                holder.approvalIcon.setVisibility(View.VISIBLE);
                holder.approvalIcon.setBackgroundResource(R.drawable.icon_approval_refuse);
            }

            // Expiry is applied after the approval state, so it overrides the state text and
            // colour. It also brings back the edit button, even for a link still waiting for
            // approval.
            if(linkInfo.deliveryExpired){
                setButtonEnable(holder.editButton, true);
                holder.approvalStateView.setText(R.string.link_history_state_expire);
                holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_refuse));
            }

            holder.linkNameView.setText(linkInfo.linkName);

            // The type icon appears for security and smart-share links only, and the visitor count
            // only for smart share. Counts above 99 are capped, so 150 shows "99+" while 42 shows
            // "42".
            if (linkInfo.isSecurity == 1) {
                holder.linkTypeIcon.setVisibility(View.VISIBLE);
                holder.linkTypeIcon.setImageResource(R.drawable.icon_link_type_security);
                holder.accessNumView.setVisibility(View.GONE);
            } else if (linkInfo.is_smartshare == 1) {
                holder.linkTypeIcon.setVisibility(View.VISIBLE);
                holder.linkTypeIcon.setImageResource(R.drawable.icon_link_type_smartshare);
                holder.accessNumView.setVisibility(View.VISIBLE);
                if (linkInfo.accessPeopleNum > 99) {
                    holder.accessNumView.setText(getString(R.string.text_history_item_access_people, "99+"));
                } else {
                    holder.accessNumView.setText(getString(R.string.text_history_item_access_people, linkInfo.accessPeopleNum + ""));
                }
            } else {
                holder.linkTypeIcon.setVisibility(View.GONE);
                holder.accessNumView.setVisibility(View.GONE);
            }

            // 授权范围
            String range = linkInfo.isStaffOnly ? getResources().getString(R.string.link_login_available) : getResources().getString(R.string.link_all_available);
            // isStaffOnly chooses between the login-only text and the available-to-all text.
            holder.approvalRangeView.setText(range);

            // 有效期限
            String expire = LinkDescriptions.describeExpiration(linkInfo, LinkHistoryActivity.this);
            // LinkDescriptions builds the expiry text and, below, the privilege text from the link
            // info and this activity's resources.
            holder.expireView.setText(expire);

            // 访问权限
            String pri = LinkDescriptions.describeSharePrivileges(linkInfo, LinkHistoryActivity.this);
            holder.approvalPrivilegeView.setText(pri);

            //里程碑
            if (linkInfo.milestone_desc.isEmpty()) {
                // The milestone text goes into commentView, and the row is hidden when it is
                // empty. milestone_desc must be non-null here.
                holder.commentView.setVisibility(View.GONE);
            } else {
                holder.commentView.setVisibility(View.VISIBLE);
                String comment = String.format(getResources().getString(R.string.link_history_comment_content), linkInfo.milestone_desc);

                holder.commentView.setText(comment);
            }
            //版本描述
            if (linkInfo.comment.isEmpty()) {
                // The link's comment field feeds the version row, which is hidden when the comment
                // is empty. comment must be non-null.
                holder.versionView.setVisibility(View.GONE);
            } else {
                holder.versionView.setVisibility(View.VISIBLE);
                String desc = String.format(getResources().getString(R.string.link_history_version_desc), linkInfo.comment);
                holder.versionView.setText(desc);
            }
            return convertView;
        }
    }

    /**
     * One holder is created per inflated row and stored as its tag. This caches the findViewById
     * lookups so recycled rows skip them.
     */
    class LinkItemHolder {

        // 审批状态图标
        ImageView approvalIcon;

        // 背景视图
        RelativeLayout contentLayout;

        // 链接名称
        TextView linkNameView;

        /**
         * Shown with a security or smart-share icon, and GONE for common links.
         */
        ImageView linkTypeIcon;

        // 审批状态
        TextView approvalStateView;

        // 授权范围
        TextView approvalRangeView;

        // 访问权限
        TextView approvalPrivilegeView;

        // 编辑按钮
        ImageView editButton;

        // 删除按钮
        ImageView deleteButton;

        // 有效期
        TextView expireView;
        // 里程碑内容
        TextView commentView;
        // 版本描述
        TextView versionView;

        //访问人数，仅在智能流转中才显示
        TextView accessNumView;

    }
}
