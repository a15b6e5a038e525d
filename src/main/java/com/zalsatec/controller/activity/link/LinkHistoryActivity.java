/*
 * Lists the share links created for one file and lets the user open, edit, delete or create them.
 * onCreate takes the file from the intent and attaches an inner adapter over linkList.
 * loadLinkHistory fills that list from a GetShareLinksRequest and refreshes the adapter. Each row
 * shows the link's approval or usage state and sends taps to the ShareLinkMenu overlay, to
 * ShareLinkActivity for editing, or to a DeleteShareLinkRequest behind a confirm dialog. Creating
 * and editing both start ShareLinkActivity with request code 9, and onActivityResult shows the
 * returned link in the menu and reloads the list, so linkList is rebuilt from the server after
 * each change.
 */
package com.zalsatec.controller.activity.link;

import android.app.Activity;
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

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.controller.file.FileController;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.model.interfaces.OnShareLinkListener;
import com.zalsatec.net.core.RequestDispatcher;
import com.zalsatec.net.request.api.link.DeleteShareLinkRequest;
import com.zalsatec.net.request.api.link.GetShareLinksRequest;
import com.zalsatec.sharelinkmodule.util.LinkDescriptions;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commonview.layout.SwipeMenuLayout;
import com.zalsatec.view.menu.ShareLinkMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * app文件链接历史
 */

public class LinkHistoryActivity extends Activity implements OnShareLinkListener {

    private ListView listView;
    private LinkAdapter adapter;
    /**
     * 需要获取创建的链接的文件
     */
    private FileEntity shareFile;

    /**
     * Backing data for LinkAdapter; only loadLinkHistory replaces its contents, and it notifies
     * the adapter after each replacement.
     */
    private List<ShareLinkInfo> linkList = new ArrayList<>();
    private ShareLinkMenu shareLinkMenu;
    private TextView createLinkView;

    /**
     * 获取链接历史
     */
    private void loadLinkHistory() {
        // The list is cleared and refilled only inside the request's callback, so the old rows
        // stay visible until the server answers.
        RequestDispatcher.dispatch(new GetShareLinksRequest(shareFile, new GetShareLinksRequest.GetShareLinksCallback() {
            @Override
            public void onResult(int statusCode, JSONObject response) {
                // Any status other than 200 empties the list, so a failed reload shows no rows
                // rather than old ones.
                if (statusCode == 200) {
                    JSONArray array = response.optJSONArray("result");
                    linkList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        ShareLinkInfo shareLinkInfo = ShareLinkInfo.fromJson(object);
                        // Each parsed link keeps a reference to its file, which editShareLink
                        // later passes to ShareLinkActivity as the file to share.
                        shareLinkInfo.fileEntry = shareFile;
                        linkList.add(shareLinkInfo);
                    }
                } else {
                    linkList.clear();
                }
                adapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * Caches one row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        ImageView approvalStateIcon;
        RelativeLayout contentLayout;
        TextView linkNameView;
        TextView approvalStateView;
        TextView rangeView;
        TextView expirationView;
        TextView downloadTimesView;
        TextView privilegeView;
        ImageView linkTypeIcon;
        ImageView editButton;
        ImageView deleteButton;
    }

    /**
     * Reads straight from linkList, so after notifyDataSetChanged the count and items match its
     * latest contents.
     */
    class LinkAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return linkList.size();
        }

        @Override
        public Object getItem(int position) {
            return linkList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinkHistoryActivity.ViewHolder holer;
            final ShareLinkInfo linkInfo = (ShareLinkInfo) getItem(position);
            // A fresh row is inflated and its views cached only when no recycled row is offered;
            // otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = View.inflate(LinkHistoryActivity.this, R.layout.adapter_list, null);
                holer = new LinkHistoryActivity.ViewHolder();
                holer.contentLayout = (RelativeLayout) convertView.findViewById(R.id.swipeLayout_content);
                holer.approvalStateIcon = (ImageView) convertView.findViewById(R.id.iv_approval_state);
                holer.linkNameView = (TextView) convertView.findViewById(R.id.tv_link_name);
                holer.linkTypeIcon = (ImageView) convertView.findViewById(R.id.iv_link_type);
                holer.approvalStateView = (TextView) convertView.findViewById(R.id.tv_approval_state);
                holer.rangeView = (TextView) convertView.findViewById(R.id.tv_approval_range);
                holer.expirationView = (TextView) convertView.findViewById(R.id.tv_approval_expiratoin);
                holer.downloadTimesView = (TextView) convertView.findViewById(R.id.tv_approval_use_download_times);
                holer.privilegeView = (TextView) convertView.findViewById(R.id.tv_approval_privilege);
                holer.editButton = (ImageView) convertView.findViewById(R.id.iv_link_edit);
                holer.deleteButton = (ImageView) convertView.findViewById(R.id.iv_link_delete);
                convertView.setTag(holer);
            } else {
                holer = (LinkHistoryActivity.ViewHolder) convertView.getTag();
            }
            final View rowView = convertView;
            // The root of the adapter_list layout is cast to SwipeMenuLayout, so it must stay that
            // view type; swiping is enabled again each time a row is bound.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) convertView;
            swipeMenuLayout.setSwipeEnabled(true).setIosStyle(true);
            // Listeners are set again on every bind, because a recycled row would otherwise keep
            // the link captured for its previous position.
            holer.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareLinkMenu.setShareLinkInfo(linkInfo);
                    shareLinkMenu.toggleMenu();
                }
            });
            holer.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editShareLink(linkInfo);
                }
            });
            holer.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion needs confirmation: only onConfirm sends the request, and
                    // cancelling does nothing.
                    DialogUtils.showConfirmDialog(LinkHistoryActivity.this, false, R.string.info, R.string.delete,
                            R.string.dialog_message_sure_to_delete,
                            R.color.dialig_cancel_color, R.color.red,
                            new DialogUtils.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // The request takes a list of ids; this row sends a list
                                    // holding only its own link id.
                                    List<String> deleteLinkIds = new ArrayList<String>();
                                    deleteLinkIds.add(linkInfo.linkId);
                                    RequestDispatcher.dispatch(new DeleteShareLinkRequest(deleteLinkIds, new DeleteShareLinkRequest.DeleteShareLinkCallback() {
                                        @Override
                                        public void onResult(int statusCode, JSONObject response) {
                                            // On success the row's swipe menu is closed and the
                                            // whole list is reloaded from the server, not edited
                                            // in place.
                                            if (statusCode == 200) {
                                                ((SwipeMenuLayout) rowView).closeMenu();
                                                Toast.makeText(LinkHistoryActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                                loadLinkHistory();
                                            } else {
                                                // On failure the server's message is shown only when
                                                // it is not empty; otherwise nothing is shown.
                                                String errorInfo = response.optString("message");
                                                if (!StringUtils.isEmpty(errorInfo))
                                                    Toast.makeText(LinkHistoryActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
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
            int linkState = linkInfo.linkState;
            // While approval is enabled, any approval state other than 2 takes precedence over the
            // link's own state. Here 1 (waiting for approval) and 0 (waiting to be submitted) hide
            // the edit button, while 3 (refused), -1 (invalid) and 4 (expired) show it; only 3
            // adds an icon.
            if (linkInfo.approvalEnabled && linkInfo.approvalState != 2) {
                int approvalState = linkInfo.approvalState;
                if (approvalState == 1) {
                    setViewVisible(holer.editButton, false);
                    holer.approvalStateView.setText(R.string.link_history_state_wait_approval);
                    holer.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_wait_approve));
                    holer.approvalStateIcon.setVisibility(View.GONE);
                } else if (approvalState == 3) {
                    setViewVisible(holer.editButton, true);
                    holer.approvalStateView.setText(R.string.link_history_state_refuse);
                    holer.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_refuse));
                    holer.approvalStateIcon.setVisibility(View.VISIBLE);
                    holer.approvalStateIcon.setBackgroundResource(R.drawable.icon_approval_refuse);
                } else if (approvalState == -1) {
                    setViewVisible(holer.editButton, true);
                    holer.approvalStateView.setText(R.string.link_history_state_invalid);
                    holer.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_invalid));
                    holer.approvalStateIcon.setVisibility(View.GONE);
                } else if (approvalState == 0) {
                    setViewVisible(holer.editButton, false);
                    holer.approvalStateView.setText(R.string.link_history_state_watin_commit);
                    holer.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_wait_commit));
                    holer.approvalStateIcon.setVisibility(View.GONE);
                } else if (approvalState == 4) {
                    setViewVisible(holer.editButton, true);
                    holer.approvalStateView.setText(R.string.link_history_state_expire);
                    holer.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_expiration));
                    holer.approvalStateIcon.setVisibility(View.GONE);
                }
            } else {
                // Reached when approval is off or already granted with state 2. A link with
                // approval enabled, approvalState 2 and linkState 1 shows the in-use text in the
                // pass colour; with linkState 2 it shows the expired text instead.
                if (linkState == 1) {
                    setViewVisible(holer.editButton, true);
                    holer.approvalStateView.setText(R.string.link_history_state_using);
                    holer.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_pass));
                    holer.approvalStateIcon.setVisibility(View.GONE);
                } else if (linkState == 2) {
                    setViewVisible(holer.editButton, true);
                    holer.approvalStateView.setText(R.string.link_history_state_expire);
                    holer.approvalStateView.setTextColor(getResources().getColor(R.color.link_approval_state_expiration));
                    holer.approvalStateIcon.setVisibility(View.GONE);
                }
                // Runs after the linkState branch has hidden the icon, so an approved link shows
                // the pass icon whatever its state.
                if (linkInfo.approvalState == 2) {
                    holer.approvalStateIcon.setVisibility(View.VISIBLE);
                    holer.approvalStateIcon.setBackgroundResource(R.drawable.icon_approval_pass);
                }
            }

            holer.linkNameView.setText(linkInfo.linkName);
            // -1 marks a link with no type, and then the type icon is hidden.
            if (linkInfo.linkType != -1L) {
                holer.linkTypeIcon.setVisibility(View.VISIBLE);
            } else {
                holer.linkTypeIcon.setVisibility(View.GONE);
            }
            String range;
            // loginOnly chooses between the login-only text and the open-to-everyone text for the
            // range.
            if (linkInfo.loginOnly) {
                range = getResources().getString(R.string.link_login_available);
            } else {
                range = getResources().getString(R.string.link_all_available);
            }
            holer.rangeView.setText(range);
            holer.expirationView.setText(getString(R.string.link_text_content_expiration,
                    LinkDescriptions.formatExpiration(linkInfo, LinkHistoryActivity.this)));
            // The use count is turned into a string to fill the format argument.
            holer.downloadTimesView.setText(getString(R.string.link_text_content_use_downloadtimes, linkInfo.useCount + ""));
            holer.privilegeView.setText(getString(R.string.link_text_content_setting, LinkDescriptions.formatPrivilege(linkInfo, LinkHistoryActivity.this)));
            return convertView;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden button also gives up its space in the row.
     */
    public void setViewVisible(ImageView view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMenuShown() {

    }

    @Override
    public void editShareLink(ShareLinkInfo linkInfo) {
        Intent intent = new Intent(LinkHistoryActivity.this, ShareLinkActivity.class);
        intent.putExtra("FileToShare", linkInfo.fileEntry);
        intent.putExtra("box_intent_link_new_link", false);
        intent.putExtra("box_intent_link_history_link_info", linkInfo);
        startActivityForResult(intent, 9);
    }

    @Override
    public void onMenuHidden() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any result for request 9 that carries data with a link
        // info extra is treated as a link to show.
        if (9 == requestCode && data != null) {
            ShareLinkInfo linkInfo = (ShareLinkInfo) data.getSerializableExtra("box_intent_link_share_link_info");
            if (linkInfo != null) {
                // The returned link is shown in the menu at once, and the list is reloaded so the
                // new or edited link appears in it.
                shareLinkMenu.setShareLinkInfo(linkInfo);
                shareLinkMenu.toggleMenu();
                loadLinkHistory();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share menu, and finishes the activity only when the menu is
        // already hidden.
        if (shareLinkMenu.isMenuVisible()) {
            shareLinkMenu.hideMenu();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_link_history);
        // The file whose links are listed; it is also sent as the file to share when a new link is
        // created.
        shareFile = (FileEntity) getIntent().getSerializableExtra("box_intent_link_history_file");
        new FileController(this, null);
        ImageView backButton = (ImageView) findViewById(R.id.back);
        TextView acticityTitle = (TextView) findViewById(R.id.activity_title);
        acticityTitle.setText(R.string.file_list_button_share_link);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        createLinkView = (TextView) findViewById(R.id.tv_history_create_link);
        createLinkView.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.listview_link_history);
        // The adapter is attached before loadLinkHistory runs, because the request's callback
        // calls notifyDataSetChanged on it.
        adapter = new LinkAdapter();
        listView.setAdapter(adapter);

        shareLinkMenu = (ShareLinkMenu) findViewById(R.id.sharelinkmenu);
        // Registers this activity as the menu's OnShareLinkListener; its editShareLink opens the
        // edit screen, and the shown and hidden callbacks do nothing.
        shareLinkMenu.setOnShareLinkListener(this);
        loadLinkHistory();
        createLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LinkHistoryActivity.this, ShareLinkActivity.class);
                intent.putExtra("FileToShare", shareFile);
                // true marks a new link, so unlike editShareLink no existing link info is passed.
                intent.putExtra("box_intent_link_new_link", true);
                startActivityForResult(intent, 9);
            }
        });
    }
}
