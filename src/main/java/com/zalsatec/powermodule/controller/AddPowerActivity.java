/*
 * Lets the user pick users, teams or the all entry to share a file or folder with, and choose one
 * privilege setting for them. Typing in the ImpowerEditText starts a user and team search whose
 * results fill searchResults and the MemberAdapter list; tapping a row adds that member to the
 * edit box's user list. The privilege row opens PrivilegeSettingActivity with request code 0, and
 * its result is copied into privilegeSettings. OK writes privilegeSettings, or the defaults for
 * teams and the all entry, onto each chosen member and returns them under
 * box_intent_add_privilege_result with result code 200; cancelling returns the same key with an
 * emptied list.
 */
package com.zalsatec.powermodule.controller;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.commonview.menu.AvatarBackgroundDrawable;
import com.zalsatec.powermodule.R;
import com.zalsatec.powermodule.view.ImpowerEditText;

import java.util.ArrayList;

public class AddPowerActivity extends BaseActivity implements ImpowerEditText.OnImpowerWordsChangedListener {

    /**
     * Passed on unchanged to PrivilegeSettingActivity.
     */
    private boolean isDir; // 判断是否为文件夹的标识

    private ListView memberList;
    private RelativeLayout emptyView;

    private ImpowerEditText searchEdit;// 搜索框
    private TextView cancelButton, authNameView;
    private RelativeLayout privilegeLayout;

    private FileOperationHelper searchApi; // 搜索的接口
    /**
     * Default pair used for new privilege settings and, in the confirm branch of OK, for teams and
     * the all entry; initPreviewDefultDateprivate60 and initPreviewDefultDatepublic assign other
     * pairs.
     */
    private int defaultPermission = 1025;
    private int defaultPreviewFlag = 2009;

    /**
     * Stored as ownerId wherever default settings are applied.
     */
    private final String previewLabel = ContextBase.getInstance().getString(R.string.privilege_preview);
    /**
     * Backing list of MemberAdapter; allUserInfo sits at index 0 whenever onCreate or setItems
     * fills it.
     */
    private ArrayList<ImPowerInfo> searchResults = new ArrayList<ImPowerInfo>();

    private ImPowerInfo allUserInfo;
    /**
     * The single privilege choice copied to the selected members on OK; its ownerId is the text
     * authNameView shows.
     */
    private ImPowerInfo privilegeSettings = new ImPowerInfo();

    private String pathType; // 路径类型
    
    /**
     * Confirming clears the selection but still returns result code 200, so the caller receives an
     * empty list; declining leaves the screen open.
     */
    public void cancelAddImpower() {
        DialogUtils.showOkCancelDialog(AddPowerActivity.this, R.string.info, R.string.message_cancel_addimpower, new DialogUtils.ConfirmCallback() {

            @Override
            public void onConfirm() {
                searchEdit.getEditUsers().clear();
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("box_intent_add_privilege_result",
                        searchEdit.getEditUsers());
                setResult(200, intent);
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceStated) {
        super.onCreate(savedInstanceStated);
        setContentView(R.layout.layout_activity_addpower_power);
        isDir = getIntent().getBooleanExtra("box_intent_add_privilege_is_dir", false);
        pathType = getIntent().getStringExtra("box_intent_define_privilege_path_type");
        searchApi = new FileOperationHelper(this);
        initViews();
        // Must run before privilegeSettings is filled below, because it may change
        // defaultPermission and defaultPreviewFlag.
        initPreviewDefultDate();
        // 初始化privilegeSettings
        privilegeSettings.enabled = false;
        privilegeSettings.level = defaultPreviewFlag;
        privilegeSettings.maxCount = defaultPermission;
        privilegeSettings.ownerId = previewLabel;
        privilegeSettings.remark = "all";

        allUserInfo = new ImPowerInfo();
        // The account id serves as the all entry's member id, so isExistInEdit and the self check
        // compare against it; parseInt throws if accountId is not a decimal int.
        allUserInfo.type = Integer.parseInt(ContextBase.accountId);
        allUserInfo.remark = "all";
        allUserInfo.name = ContextBase.getInstance().getString(R.string.agent_name_all);
        // Added before any search, so the all entry is offered first.
        searchResults.add(allUserInfo);
    }

    public void initPreviewDefultDate(){
        ActivityLauncher.invokeMethod(this, "initPreviewDefultDate");
    }

    /*私密空间处理的东西*/
    public void initPreviewDefultDateprivate60(){
        defaultPermission = 3073;
        defaultPreviewFlag = 3001;
    }

    /*公有空间处理的东西*/
    public void initPreviewDefultDatepublic() {
        defaultPermission = 1025;
        defaultPreviewFlag = 2009;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the privilege row's startActivityForResult; any other result code
        // leaves privilegeSettings unchanged.
        if (requestCode == 0 && resultCode == 200) {
            ImPowerInfo privilege = (ImPowerInfo) data
                    .getParcelableExtra("box_intent_privilege_setting_result");
            privilegeSettings.maxCount = privilege.maxCount;
            privilegeSettings.level = privilege.level;
            privilegeSettings.enabled = privilege.enabled;
            // ownerId takes the returned ownerName, which authNameView then shows.
            privilegeSettings.ownerId = privilege.ownerName;
            privilegeSettings.flags = privilege.flags;
            privilegeSettings.checked = privilege.checked;
            authNameView.setText(privilegeSettings.ownerId);
        }
    }

    /**
     * 初始化界面控件及点击事件
     * 
     */
    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.activity_title);

        titleView.setText(R.string.title_add_privilege);
        TextView okButton = (TextView) findViewById(R.id.tv_OK);
        okButton.setVisibility(View.VISIBLE);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        cancelButton.setVisibility(View.VISIBLE);

        privilegeLayout = (RelativeLayout)findViewById(R.id.rel_set_privilege);
        authNameView = (TextView) findViewById(R.id.tv_auth_name);
        showAuthName();
        memberList = (ListView) findViewById(R.id.lv_search_list);
        emptyView = (RelativeLayout) findViewById(R.id.relative_emptyview);
        memberAdapter = new MemberAdapter();
        memberList.setAdapter(memberAdapter);

        searchEdit = (ImpowerEditText) findViewById(R.id.et_privilege_search);
        searchEdit.setOnImpowerWordsChangedListener(this);
        // Gaining focus shows the list again, since it is hidden after each pick.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    memberList.setVisibility(View.VISIBLE);
                }
            }
        });

        privilegeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddPowerActivity.this, PrivilegeSettingActivity.class);
                intent.putExtra("box_intent_privilege_setting_isDir", isDir);
                if (searchEdit.getEditUsers().size() > 0) {
                    // Recomputed only when members are chosen; with none, the remark from the last
                    // click, initially all, is kept.
                    privilegeSettings.remark = isMemberType(searchEdit.getEditUsers());
                    if (searchEdit.getEditUsers().size() == 1) {
                        // With one member the remark is all only when that member is the all
                        // entry, because a user-team mix needs two; e.g. a single team gives team
                        // and no flag.
                        if (privilegeSettings.remark.equals("all")) {
                            //群组（包含all）
                            intent.putExtra("box_intent_privilege_setting_all", true);
                        }
                    }
                }
                intent.putExtra("box_intent_privilege_setting_impowerinfo", privilegeSettings);

                intent.putExtra("box_intent_define_privilege_path_type", pathType);
                startActivityForResult(intent, 0);
            }
        });
        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImPowerInfo memberInfo = (ImPowerInfo) memberAdapter.getItem(position);

                // Members are matched by type id, so tapping one already chosen does nothing.
                if (isExistInEdit(memberInfo)) {
                    // 判断已经存在list中
                    return;
                }
                // The current user id is compared with the row's type id to block sharing with
                // oneself.
                if (ContextBase.userId.equals(String.valueOf(memberInfo.type))) {
                    ContextBase.getInstance().showToastShort(R.string.text_can_not_share_self);
                    return;
                }

                // Hidden after a pick; focus on the search box brings the list back.
                memberList.setVisibility(View.GONE);
                searchEdit.addUser(memberInfo);
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user-team mix, or any all entry, with maxCount 0 needs confirmation; e.g.
                // remarks user and team make isMemberType return all.
                if (isBothTeamUser(searchEdit.getEditUsers()) && privilegeSettings.maxCount == 0) {
                    DialogUtils.showOkCancelDialog(AddPowerActivity.this, R.string.info, R.string.message_ok_addimpower_forbidden, new DialogUtils.ConfirmCallback() {

                        @Override
                        public void onConfirm() {
                            for (ImPowerInfo item : searchEdit.getEditUsers()) {
                                // Teams and the all entry get the default pair with flags 0
                                // instead of the chosen setting; users get the chosen values.
                                if ("team".equals(item.remark) || "all".equals(item.remark)) {
                                    item.maxCount = defaultPermission;
                                    item.level = defaultPreviewFlag;
                                    item.ownerId = previewLabel;
                                    item.flags = 0;
                                }else{
                                    item.maxCount = privilegeSettings.maxCount;
                                    item.level = privilegeSettings.level;
                                    item.ownerId = privilegeSettings.ownerId;
                                    item.flags = privilegeSettings.flags;
                                }
                                // enabled is copied to every member, while checked is not copied
                                // in this branch.
                                item.enabled = privilegeSettings.enabled;
                            }

                            Intent intent = new Intent();
                            intent.putParcelableArrayListExtra("box_intent_add_privilege_result",
                                    searchEdit.getEditUsers());
                            setResult(200, intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    // Without the confirmation every member gets the same six fields from
                    // privilegeSettings.
                    for (ImPowerInfo item : searchEdit.getEditUsers()) {
                        item.maxCount = privilegeSettings.maxCount;
                        item.level = privilegeSettings.level;
                        item.enabled = privilegeSettings.enabled;
                        item.ownerId = privilegeSettings.ownerId;
                        item.flags = privilegeSettings.flags;
                        item.checked = privilegeSettings.checked;
                    }

                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("box_intent_add_privilege_result",
                            searchEdit.getEditUsers());
                    setResult(200, intent);
                    finish();
                }

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                cancelAddImpower();
            }
        });
    }

    public void showAuthName() {
        ActivityLauncher.invokeMethod(this, "showAuthName");
    }

    public void showAuthNameprivate60() {
        authNameView.setText(R.string.privilege_preview_private);
    }

    public void showAuthNamepublic() {
        authNameView.setText(R.string.privilege_preview);
    }
    /**
     * 是否已经存在列表中
     *
     * @param info
     * @return
     */
    public boolean isExistInEdit(ImPowerInfo info) {
        // Linear scan by type id, also run for every row in getView.
        for (ImPowerInfo item : searchEdit.getEditUsers()) {
            if (item.type == info.type) {
                return true;
            }
        }
        return false;
    }

    /**
     * group-share是否是群组和个人的权限获取处理
     */
    public String isMemberType(ArrayList<ImPowerInfo> editUsers){
        boolean containsAll = false;
        boolean containsAllUser = false;
        boolean containsAllBoth = false;

        for (ImPowerInfo item : editUsers) {
            if ("user".equals(item.remark)) {
                containsAllUser = true;
            } else if("team".equals(item.remark)){
                containsAll = true;
            }else if ("all".equals(item.remark)){
                containsAllBoth = true;
            }
        }
        if (containsAll && containsAllUser || containsAllBoth){
            return "all";
        }else if(containsAllUser && !containsAll && !containsAllBoth){
            return "user";
        }else if (!containsAllUser && containsAll && !containsAllBoth){
            return "team";
        }else {
            return "";
        }
    }
    /**
     * 检查是否是包含，群组和个人的权限设置
     */
    public boolean isBothTeamUser(ArrayList<ImPowerInfo> editUsers) {
        // True in exactly the cases where isMemberType returns all.
        return "all".equals(isMemberType(editUsers));
    }

    private MemberAdapter memberAdapter;

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation as the cancel button instead of finishing
        // directly.
        cancelAddImpower();
    }

    // listener
    @Override
    public void OnImpowerWordsChanged(String words) {

        // 调用搜索接口进行搜索
        searchApi.userTeamSearch(words, "all", new FileOperationHelper.UserSearchCallback() {
            @Override
            public void onUsersFound(ArrayList<ImPowerInfo> results) {
                memberList.setVisibility(View.VISIBLE);
                if (results.size() == 0) {
                    // Clearing searchResults here also removes allUserInfo, so a search with no
                    // hits shows only the empty view.
                    memberList.setEmptyView(emptyView);//empty
                    searchResults.clear();
                    
                    memberAdapter.notifyDataSetChanged();
                } else {
                    // setItems replaces the list and puts allUserInfo back at index 0.
                    memberAdapter.setItems(results);
                    memberAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // adapter
    class MemberAdapter extends BaseAdapter {

        /**
         * Changes the activity's searchResults directly; the caller must then call
         * notifyDataSetChanged.
         */
        public void setItems(ArrayList<ImPowerInfo> items) {
            searchResults.clear();
            searchResults.addAll(items);
            searchResults.add(0, allUserInfo);
        }

        @Override
        public int getCount() {
            return searchResults.size();
        }

        @Override
        public Object getItem(int i) {
            return searchResults.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ImPowerInfo item = (ImPowerInfo) getItem(i);
            ViewHolder viewHolder;

            // Rows are inflated once and reused through the ViewHolder kept in the view's tag.
            if (null == view) {
                view = View.inflate(AddPowerActivity.this, R.layout.layout_impower_item, null);

                viewHolder = new ViewHolder();
                viewHolder.avatarView = (TextView) view.findViewById(R.id.image_user);
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.typeView = (TextView) view.findViewById(R.id.tv_privilege_type);
                viewHolder.moreView = (ImageView) view.findViewById(R.id.iv_more);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.moreView.setVisibility(View.GONE);

            // The avatar shows the first character of the name, so an empty name would throw.
            viewHolder.avatarView.setText(item.name.charAt(0) + "");
            GradientDrawable bg = new AvatarBackgroundDrawable();
            bg.setColor(getResources().getColor(R.color.header_background_color));
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < 16) { 
                viewHolder.avatarView.setBackgroundDrawable(bg);
            } else {
                viewHolder.avatarView.setBackground(bg);
            }

            viewHolder.nameView.setText(item.name);

            // 展示成员的label
            if (item.remark.equals("user")) {
                // Only user rows show their label; team and all rows hide the type text.
                viewHolder.typeView.setVisibility(View.VISIBLE);
                viewHolder.typeView.setText(item.label);
            } else {
                viewHolder.typeView.setVisibility(View.GONE);
            }

            // Chosen members are grayed; both branches set colors because recycled rows keep the
            // previous row's colors.
            if (isExistInEdit(item)) {
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.gray));
                viewHolder.typeView.setTextColor(getResources().getColor(R.color.gray));
            } else {
                viewHolder.nameView.setTextColor(getResources().getColor(R.color.black));
                viewHolder.typeView.setTextColor(getResources().getColor(R.color.comment_name));
            }

            return view;
        }
    }

    /**
     * Holds a row's four child views so getView avoids repeated findViewById.
     */
    class ViewHolder {
        public TextView avatarView;
        public TextView nameView;
        public TextView typeView;
        public ImageView moreView;
    }
}
