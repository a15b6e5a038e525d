/*
 * Lists the private share links of one file, lets the user open, edit or delete each one, and
 * opens the screen that creates a new link. The file comes from the launching intent and is sent
 * to DeliveryGetTask by loadLinkHistory. That load runs on every onStart, so the list reloads when
 * the user returns from the create, edit or menu screens. Results fill linkInfos, which
 * LinkHistoryAdapter reads directly. Each row's status text, icons and edit button are chosen from
 * the link's approval and delivery states, and a successful delete reloads the list the same way.
 */
package com.zalsatec.sharelinkmodule.controller.private60;

import android.content.Intent;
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
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commonview.layout.SwipeMenuLayout;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.ShareLogTask;
import com.zalsatec.professionnetwork.b.c.sharedelivery.DeliveryDeleteTask;
import com.zalsatec.professionnetwork.b.c.sharedelivery.DeliveryGetTask;
import com.zalsatec.sharelinkmodule.R;
import com.zalsatec.sharelinkmodule.util.LinkDescriptions;
import com.zalsatec.sharelinkmodule.utils.LinkDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateLinkHistoryActivity extends BaseActivity {

    private TextView createLinkButton;
    private ListView listView;
    /**
     * Cleared and refilled in place by loadLinkHistory, so the adapter keeps the same list
     * reference.
     */
    private List<PrivateShareLinkInfo> linkInfos = new ArrayList<>();
    private LinkHistoryAdapter adapter;
    /**
     * Sent with the server query and to the create screen, and attached to every loaded link. It
     * is read from the intent as a Serializable and is null if the caller leaves the extra out.
     */
    private FileEntity shareFile;

    /**
     * Closes the screen without setting a result.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_link_history_private);
        shareFile = (FileEntity) getIntent().getSerializableExtra("box_intent_link_history_file");
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(R.string.file_list_button_share_link);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        createLinkButton = (TextView) findViewById(R.id.tv_history_create_link);

        createLinkButton.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listview_link_history);

        // The adapter starts with the empty list; rows appear once loadLinkHistory's callback
        // notifies it.
        adapter = new LinkHistoryAdapter();
        listView.setAdapter(adapter);

        createLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateLinkHistoryActivity.this, PrivateShareLinkActivity.class);
                intent.putExtra("FileToShare", shareFile);
                // true tells the share screen to create a new link; toLinkInfo sends false
                // together with the link to edit.
                intent.putExtra("box_intent_link_new_link", true);
                startActivity(intent);
            }
        });

    }

    /**
     * Loading here rather than in onCreate refreshes the list each time the screen becomes visible
     * again, for example after a link is created or edited.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadLinkHistory();
    }

    /**
     * Hides the button with GONE rather than disabling it, so a hidden button also gives up its
     * space in the row.
     */
    public void setButtonEnable(ImageView iv, boolean enabled) {
        if (enabled) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * Reads linkInfos on every call, so any change to that list must be followed by
     * notifyDataSetChanged before the rows reflect it.
     */
    class LinkHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return linkInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return linkInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids don't stay with a link across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Declared final so the click listeners below capture the link bound to this position.
            final PrivateShareLinkInfo linkInfo = (PrivateShareLinkInfo) getItem(i);
            final LinkHistoryViewHolder holder;
            // Rows are inflated once and then recycled. The holder stored as the view's tag avoids
            // repeating findViewById when a row is reused.
            if (view == null) {
                view = View.inflate(PrivateLinkHistoryActivity.this, R.layout.adapter_list_private, null);
                holder = new LinkHistoryViewHolder();
                holder.contentLayout = (RelativeLayout) view.findViewById(R.id.swipeLayout_content);
                holder.approvalIcon = (ImageView) view.findViewById(R.id.iv_approval_state);
                holder.nameView = (TextView) view.findViewById(R.id.tv_link_name);
                holder.linkTypeIcon = (ImageView) view.findViewById(R.id.iv_link_type);
                holder.approvalStateView = (TextView) view.findViewById(R.id.tv_approval_state);
                holder.approvalRangeView = (TextView) view.findViewById(R.id.tv_approval_range);
                holder.expirationView = (TextView) view.findViewById(R.id.tv_approval_expiratoin);
                holder.downloadTimesView = (TextView) view.findViewById(R.id.tv_approval_use_download_times);
                holder.privilegeView = (TextView) view.findViewById(R.id.tv_approval_privilege);
                holder.editButton = (ImageView) view.findViewById(R.id.iv_link_edit);
                holder.deleteButton = (ImageView) view.findViewById(R.id.iv_link_delete);
                view.setTag(holder);

            } else {
                holder = (LinkHistoryViewHolder) view.getTag();
            }
            // The root of the row layout must be a SwipeMenuLayout, because the inflated or
            // recycled view is cast to it directly.
            SwipeMenuLayout parent = (SwipeMenuLayout) view;
            parent.setSwipeEnable(true).setIos(true);

            // Listeners are set again on every bind because a recycled row may have shown a
            // different link.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent share = new Intent(PrivateLinkHistoryActivity.this, PrivateSharelinkMenuActivity.class);
                    share.putExtra("box_intent_link_share_link_info", linkInfo);
                    startActivity(share);
                    // Passing 0 for both animations opens the menu screen with no transition.
                    overridePendingTransition(0, 0);
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Edit opens the share screen with this link's data through toLinkInfo.
                    toLinkInfo(linkInfo);
                }
            });
            // Captured so the delete callback can close the swipe menu of this row.
            final View rowView = view;
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is sent until the user confirms the dialog; cancel does nothing.
                    DialogUtils.showDialogByResId(PrivateLinkHistoryActivity.this,
                            true,
                            R.string.delete,
                            R.string.cancel,
                            R.string.info,
                            R.string.dialog_message_sure_to_delete,
                            R.color.red,
                            new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    // The delete call takes a list of delivery codes; here the
                                    // list holds only this link's code.
                                    List<String> codes = new ArrayList<>();
                                    codes.add(linkInfo.deliverycode);

                                    // Logs the share action for this link. Its result is ignored,
                                    // and only the delete response below changes the screen.
                                    RequestEngine.execute(new ShareLogTask(new ShareLogTask.ShareLogCallback() {
                                        @Override
                                        public void onResult(int code, JSONObject result) {
                                        }
                                    }, linkInfo));

                                    RequestEngine.execute(new DeliveryDeleteTask(codes, new DeliveryDeleteTask.DeliveryDeleteCallback() {
                                        @Override
                                        public void onResult(int code, JSONObject result) {
                                            // On 200 the row's swipe menu closes, a toast appears
                                            // and the list reloads from the server instead of
                                            // removing the item locally. Other codes leave the
                                            // list as it is and show the server's message only
                                            // when it isn't empty.
                                            if (code == 200) {
                                                ((SwipeMenuLayout) rowView).quickClose();
                                                Toast.makeText(PrivateLinkHistoryActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                                loadLinkHistory();
                                            } else {
                                                String message = result.optString("message");
                                                if (!StringUtils.isEmpty(message)) {
                                                    Toast.makeText(PrivateLinkHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                    }));
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            });

            // Links under approval take their status from approve_status first. Links without
            // approval go by delivery_status alone in the else branch.
            if (linkInfo.isApproval) {
                // Once approved, delivery_status decides the state: 1 in use, 2 expired. Other
                // values clear the state text.
                if (LinkDataUtil.LINK_APPROVE_STATUS_PASSED == linkInfo.approve_status) {
                    if (LinkDataUtil.LINK_STATUS_USING == linkInfo.delivery_status) {
                        setButtonEnable(holder.editButton, true);
                        holder.approvalStateView.setText(R.string.link_history_state_using);
                        holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_pass));
                        holder.approvalIcon.setVisibility(View.GONE);
                    } else if (LinkDataUtil.LINK_STATUS_EXPIRED == linkInfo.delivery_status) {
                        setButtonEnable(holder.editButton, true);
                        holder.approvalStateView.setText(R.string.link_history_state_expire);
                        holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_expiration));
                        holder.approvalIcon.setVisibility(View.GONE);
                    } else {
                        setButtonEnable(holder.editButton, true);
                        holder.approvalStateView.setText("");
                    }
                    // This runs after the delivery_status branch, so every passed link shows the
                    // pass icon whatever the branch above set.
                    holder.approvalIcon.setVisibility(View.VISIBLE);
                    holder.approvalIcon.setBackgroundResource(R.drawable.icon_approval_pass);
                } else if (LinkDataUtil.LINK_APPROVE_STATUS_WAITTING_APPROVE == linkInfo.approve_status) {
                    // Links waiting for approval or waiting for commit can't be edited, so their
                    // edit button is hidden; every other listed state shows it.
                    setButtonEnable(holder.editButton, false);
                    holder.approvalStateView.setText(R.string.link_history_state_wait_approval);
                    holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_wait_approve));
                    holder.approvalIcon.setVisibility(View.GONE);
                } else if (LinkDataUtil.LINK_APPROVE_STATUS_REJECTED == linkInfo.approve_status) {
                    setButtonEnable(holder.editButton, true);
                    holder.approvalStateView.setText(R.string.link_history_state_refuse);
                    holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_refuse));
                    holder.approvalIcon.setVisibility(View.VISIBLE);
                    holder.approvalIcon.setBackgroundResource(R.drawable.icon_approval_refuse);
                } else if (LinkDataUtil.LINK_APPROVE_STATUS_INVALID == linkInfo.approve_status) {
                    setButtonEnable(holder.editButton, true);
                    holder.approvalStateView.setText(R.string.link_history_state_invalid);
                    holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_invalid));
                    holder.approvalIcon.setVisibility(View.GONE);
                } else if (LinkDataUtil.LINK_APPROVE_STATUS_WAITTING_COMMIT == linkInfo.approve_status) {
                    setButtonEnable(holder.editButton, false);
                    holder.approvalStateView.setText(R.string.link_history_state_watin_commit);
                    holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_wait_commit));
                    holder.approvalIcon.setVisibility(View.GONE);
                } else if (LinkDataUtil.LINK_APPROVE_STATUS_EXPIRED == linkInfo.approve_status) {
                    setButtonEnable(holder.editButton, true);
                    holder.approvalStateView.setText(R.string.link_history_state_expire);
                    holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_expiration));
                    holder.approvalIcon.setVisibility(View.GONE);
                }
            } else {
                // Uses the same delivery_status rule as for passed links, and the edit button
                // stays visible in every case.
                if (LinkDataUtil.LINK_STATUS_USING == linkInfo.delivery_status) {
                    setButtonEnable(holder.editButton, true);
                    holder.approvalStateView.setText(R.string.link_history_state_using);
                    holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_pass));
                    holder.approvalIcon.setVisibility(View.GONE);
                } else if (LinkDataUtil.LINK_STATUS_EXPIRED == linkInfo.delivery_status) {
                    setButtonEnable(holder.editButton, true);
                    holder.approvalStateView.setText(R.string.link_history_state_expire);
                    holder.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_expiration));
                    holder.approvalIcon.setVisibility(View.GONE);
                } else {
                    setButtonEnable(holder.editButton, true);
                    holder.approvalStateView.setText("");
                }
                // The pass icon is shown here only when approve_status is 2. It is hidden for
                // other statuses.
                if (LinkDataUtil.LINK_APPROVE_STATUS_PASSED == linkInfo.approve_status) {
                    holder.approvalIcon.setVisibility(View.VISIBLE);
                    holder.approvalIcon.setBackgroundResource(R.drawable.icon_approval_pass);
                } else {
                    holder.approvalIcon.setVisibility(View.GONE);
                }
            }
            holder.nameView.setText(linkInfo.linkName);
            // The type icon is shown for any eod_id other than -1.
            if (linkInfo.eod_id != -1) {
                holder.linkTypeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.linkTypeIcon.setVisibility(View.GONE);
            }
            String range = "";
            // The range text says login is required when isLoginVerify is set; otherwise it says
            // the link is open to everyone.
            if (linkInfo.isLoginVerify) {
                range = getResources().getString(R.string.link_login_available);
            } else {
                range = getResources().getString(R.string.link_all_available);
            }
            holder.approvalRangeView.setText(range);
            // describePrivateExpiration returns a string in every branch, so this line always gets
            // a value. An empty expiration shows as forever.
            holder.expirationView.setText(getString(R.string.link_text_content_expiration, LinkDescriptions.describePrivateExpiration(linkInfo, PrivateLinkHistoryActivity.this)));
            // Appending an empty string turns the download counter into text for the format
            // argument.
            holder.downloadTimesView.setText(getString(R.string.link_text_content_use_downloadtimes, linkInfo.counter_download + ""));
            // describePrivateModes leaves out expiration, which the line above already shows.
            holder.privilegeView.setText(getString(R.string.link_text_content_setting, LinkDescriptions.describePrivateModes(linkInfo, PrivateLinkHistoryActivity.this)));
            return view;
        }
    }

    /**
     * Opens the share screen in edit mode for an existing link. It passes the link's own
     * shareFile, which loadLinkHistory sets on every item.
     */
    public void toLinkInfo(PrivateShareLinkInfo linkInfo) {
        Intent share = new Intent(this, PrivateShareLinkActivity.class);
        share.putExtra("FileToShare", linkInfo.shareFile);
        share.putExtra("box_intent_link_new_link", false);
        share.putExtra("box_intent_link_history_link_info", linkInfo);
        startActivity(share);
    }

    private void loadLinkHistory() {
        RequestEngine.execute(new DeliveryGetTask(shareFile, new DeliveryGetTask.DeliveryGetCallback() {
            @Override
            public void onResult(int code, JSONObject result) {
                // Any response other than 200 also clears the list, so old rows aren't shown after
                // a failed load.
                if (code == 200) {
                    JSONArray array = result.optJSONArray("result");
                    // Cleared before the refill so a reload replaces the items instead of
                    // appending to them; the adapter is notified only after the loop ends.
                    linkInfos.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        PrivateShareLinkInfo linkInfo = PrivateShareLinkInfo.fromJson(json);
                        // Each link gets this screen's file so toLinkInfo can pass it on to the
                        // edit screen.
                        linkInfo.shareFile = shareFile;
                        linkInfos.add(linkInfo);
                    }
                    // Needed because the adapter reads linkInfos directly and learns of changes
                    // only through this call.
                    adapter.notifyDataSetChanged();
                } else {
                    linkInfos.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Caches the child views of one row. It is created once per inflated row and kept as the row's
     * tag.
     */
    class LinkHistoryViewHolder {

        ImageView approvalIcon;
        ImageView linkTypeIcon;
        TextView nameView;
        TextView approvalStateView;
        TextView approvalRangeView;
        TextView expirationView;
        TextView downloadTimesView;
        TextView privilegeView;
        ImageView editButton;
        ImageView deleteButton;
        RelativeLayout contentLayout;
    }
}
