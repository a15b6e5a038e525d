/*
 * Manages the access entries of one file or folder, which it reads from the
 * "box_intent_impower_file" extra. onCreate loads the current entries through
 * FileOperationHelper.listByResource into privilegeList, and PrivilegeAdapter draws that list.
 * Tapping a row, or choosing modify in the long-press menu, opens PrivilegeSettingActivity; the
 * add row opens AddPowerActivity. Both screens return through onActivityResult, which edits the
 * list in place. Deletions stay local until save, which finds the removed entries and sends them
 * with the kept ones in one batchCreate call before closing; cancel closes without sending
 * anything.
 */
package com.zalsatec.powermodule.controller;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.PrivilegeHelper;
import com.zalsatec.basemodel.impower.ImPowerManager;
import com.zalsatec.commonview.menu.CircleDrawable;
import com.zalsatec.powermodule.R;
import com.zalsatec.powermodule.view.ImpowerPopupMenu;

import java.util.ArrayList;
import java.util.List;

public class ImPowerActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * CODE_RESULT_OK is the only result code onActivityResult acts on.
     */
    public static final int CODE_ADD_PRIVILEGE = 0;
    public static final int CODE_CHANGE_PRIVILEGE = 2;
    public static final int CODE_RESULT_OK = 200;
    private RelativeLayout addPrivilegeLayout;
    private ListView privilegeListView;
    private List<ImPowerInfo> privilegeList = new ArrayList<>();
    private RelativeLayout emptyView;
    private PrivilegeAdapter adapter;
    private FileOperationHelper controller;
    private TextView saveView;
    private TextView cancelView;
    /**
     * Row that an edit result is written back into. Both tap and long press set it, so a modify
     * started from the popup menu updates the long-pressed row.
     */
    private int selectedPosition = -1;
    private ImpowerPopupMenu popupMenu;
    /**
     * Row that the popup menu's delete and modify act on, recorded at long press.
     */
    private int longPressPosition = 0;
    private ImPowerManager privilegeManager;
    private FileEntity file;
    /**
     * Entries present at load but absent from the list at save. collectRemovedPrivileges fills it
     * and it is passed to batchCreate.
     */
    private ArrayList<ImPowerInfo> removedPrivileges = new ArrayList<>();
    private ArrayList<ImPowerInfo> originalPrivileges = new ArrayList<>();
    /**
     * Records whether the long-press menu is shown, so the back key closes the menu instead of the
     * screen.
     */
    private boolean popupShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.layout_activity_impower_power);

        // Runs before anything else so ImPowerInfo.selfDefinedPrivilegeIdMax is set before onActivityResult
        // compares a returned level against it.
        initSelfDefinedPrivilegeIdMax();

        this.privilegeManager = ImPowerManager.getInstance();
        this.privilegeManager.refresh();

        // Target whose entries are edited. Its isDir and pathType are forwarded to every child
        // screen, and isDir also picks the derived owner label in onActivityResult.
        file = (FileEntity) getIntent().getSerializableExtra("box_intent_impower_file");

        controller = new FileOperationHelper(this);

        initViews();
        // The callback calls adapter.notifyDataSetChanged, so initViews must create the
        // adapter before this load starts.
        getImPoweredData();
    }

    public void getImPoweredData() {
        controller.listByResource(file, new FileOperationHelper.ListResourceCallback() {
            @Override
            public void onResourceListed(ArrayList<ImPowerInfo> list) {
                // The adapter reads privilegeList directly, so replacing its contents and then
                // calling notifyDataSetChanged redraws the rows.
                privilegeList.clear();
                privilegeList.addAll(list);
                // originalPrivileges is the baseline loaded from the server. On save,
                // collectRemovedPrivileges compares the edited list against it to find entries the user
                // removed.
                originalPrivileges.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Calls ActivityLauncher.invokeMethod with this activity, the base name
     * "initSelfDefinedPrivilegeIdMax" and no arguments. The two suffixed methods below each assign
     * a different threshold, 3000 or 3007.
     */
    public void initSelfDefinedPrivilegeIdMax() {
        ActivityLauncher.invokeMethod(this, "initSelfDefinedPrivilegeIdMax", new Object[0]);
    }

    public void initSelfDefinedPrivilegeIdMaxpublic() {
        ImPowerInfo.selfDefinedPrivilegeIdMax = 3000;
    }

    public void initSelfDefinedPrivilegeIdMaxprivate60() {
        ImPowerInfo.selfDefinedPrivilegeIdMax = 3007;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies the edited fields onto the existing row object instead of replacing it. The row
        // therefore keeps its position and its type, which collectRemovedPrivileges matches on.
        if (requestCode == CODE_CHANGE_PRIVILEGE && resultCode == CODE_RESULT_OK) {
            ImPowerInfo privilege = data.getParcelableExtra("box_intent_privilege_setting_result");

            ImPowerInfo curPrivilege = (ImPowerInfo) adapter.getItem(selectedPosition);
            curPrivilege.maxCount = privilege.maxCount;
            curPrivilege.enabled = privilege.enabled;
            curPrivilege.level = privilege.level;
            // The label shown under the name depends on level. Above the threshold the returned
            // ownerName is used; otherwise a label is derived from maxCount and the folder flag.
            // With the threshold at 3000, level 3001 shows ownerName and level 3000 shows the
            // derived label.
            if (curPrivilege.level > ImPowerInfo.selfDefinedPrivilegeIdMax) {
                curPrivilege.ownerId = privilege.ownerName;
            } else {
                curPrivilege.ownerId = PrivilegeHelper.getAuthName(privilege.maxCount, file.isDir);
            }

            curPrivilege.checked = privilege.checked;
            curPrivilege.flags = privilege.flags;

            adapter.notifyDataSetChanged();
        } else if (requestCode == CODE_ADD_PRIVILEGE && resultCode == CODE_RESULT_OK) {
            ArrayList<ImPowerInfo> ret = data.getParcelableArrayListExtra("box_intent_add_privilege_result");
            if (ret != null) {
                // Existing rows with the same type as a returned entry are dropped first, so
                // adding a type that is already listed replaces it instead of duplicating it. The
                // new entries then go to the top of the list.
                removeMatchingPrivileges(ret);
                privilegeList.addAll(0, ret);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the long-press menu; only a second press leaves the screen.
        if (popupShowing) {
            popupMenu.setVisibility(View.GONE);
            popupShowing = false;
        } else {
            super.onBackPressed();
        }
    }

    private void collectRemovedPrivileges() {
        // Collects into removedPrivileges every original entry whose type no longer appears in the
        // edited list. Nested loops make this O(original × current). Matching is by type only, so
        // an entry whose type was replaced is not reported as removed.
        for (ImPowerInfo privilegeInfo : originalPrivileges) {
            boolean isDelete = true;

            for (ImPowerInfo info : privilegeList) {
                if (privilegeInfo.type == info.type) {
                    isDelete = false;
                }
            }
            
            if (isDelete)
                removedPrivileges.add(privilegeInfo);
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.activity_title)).setText(R.string.auth_management);
        popupMenu = (ImpowerPopupMenu) findViewById(R.id.menu);
        addPrivilegeLayout = (RelativeLayout) findViewById(R.id.rel_add_impower);
        privilegeListView = (ListView) findViewById(R.id.lv_impower_list);
        emptyView = (RelativeLayout) findViewById(R.id.rel_emptyview);
        // The ListView shows emptyView whenever the adapter reports zero rows.
        privilegeListView.setEmptyView(emptyView);
        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setVisibility(View.VISIBLE);

        adapter = new PrivilegeAdapter();
        privilegeListView.setAdapter(adapter);

        addPrivilegeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImPowerActivity.this, AddPowerActivity.class);
                intent.putExtra("box_intent_add_privilege_is_dir", file.isDir);
                intent.putExtra("box_intent_define_privilege_path_type", file.pathType);
                startActivityForResult(intent, CODE_ADD_PRIVILEGE);
            }
        });

        privilegeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                ImPowerInfo privilege = (ImPowerInfo) adapter.getItem(position);
                Intent intent = new Intent(ImPowerActivity.this, PrivilegeSettingActivity.class);
                intent.putExtra("box_intent_privilege_setting_impowerinfo", privilege);
                intent.putExtra("box_intent_privilege_setting_isDir", file.isDir);
                intent.putExtra("box_intent_define_privilege_path_type", file.pathType);
                if ("all".equals(privilege.remark)) {
                    intent.putExtra("box_intent_privilege_setting_all", true);
                }
                startActivityForResult(intent, CODE_CHANGE_PRIVILEGE);
            }
        });

        privilegeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                longPressPosition = position;
                popupMenu.setVisibility(View.VISIBLE);
                popupShowing = true;
                // Returning true consumes the long press, so the normal item click does not fire
                // as well.
                return true;
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must run before batchCreate so that removedPrivileges holds the deletions.
                // batchCreate receives both the current list and the removed entries, and finish
                // follows the call directly.
                collectRemovedPrivileges();
                controller.batchCreate(file, privilegeList, removedPrivileges, new FileOperationHelper.BatchCreateCallback() {});
                finish();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        popupMenu.setOnItemClickListener(new ImpowerPopupMenu.ItemClickListener() {
            @Override
            public void onDeleteClick() {
                // Deletion only edits the local list. The removal reaches batchCreate at save,
                // when collectRemovedPrivileges finds that type missing.
                privilegeList.remove(longPressPosition);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onModifyClick() {
                // Opens the same screen as a row tap, for the long-pressed row. selectedPosition
                // was set to that same row at long press, so the result is written there.
                ImPowerInfo privilege = (ImPowerInfo) adapter.getItem(longPressPosition);
                Intent intent = new Intent(ImPowerActivity.this, PrivilegeSettingActivity.class);
                intent.putExtra("box_intent_privilege_setting_impowerinfo", privilege);
                intent.putExtra("box_intent_privilege_setting_isDir", file.isDir);
                intent.putExtra("box_intent_define_privilege_path_type", file.pathType);
                startActivityForResult(intent, CODE_CHANGE_PRIVILEGE);
            }

            @Override
            public void onCancel() { }
        });
    }

    /**
     * Removes the entries of the current list whose type matches one in the given list.
     */
    private void removeMatchingPrivileges(ArrayList<ImPowerInfo> list) {
        // Decrementing i after a removal re-checks the element that shifted into slot i, and break
        // stops comparing against an element that is gone. For example, rows of types [1,2,1]
        // checked against [1] leave [2].
        for (int i = 0; i < privilegeList.size(); i++) {
            for (ImPowerInfo info : list) {
                if (privilegeList.get(i).type == info.type) {
                    privilegeList.remove(i);
                    i--;
                    break;
                }
            }
        }
    }

    class ViewHolder {
        public TextView imageUserView;
        public TextView nameView;
        public TextView privilegeTypeView;
    }

    /**
     * Reads privilegeList directly, so any edit to that list appears after notifyDataSetChanged.
     * Item ids are simply the positions.
     */
    class PrivilegeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return privilegeList.size();
        }

        @Override
        public Object getItem(int position) {
            return privilegeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImPowerInfo privilege = (ImPowerInfo) getItem(position);
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(ImPowerActivity.this, R.layout.layout_impower_item, null);
                holder = new ViewHolder();
                holder.imageUserView = (TextView) convertView.findViewById(R.id.image_user);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.privilegeTypeView = (TextView) convertView.findViewById(R.id.tv_privilege_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The avatar is the first character of the name, drawn on a new circular drawable
            // filled with the header color.
            holder.imageUserView.setText("" + privilege.name.charAt(0));
            GradientDrawable bg = new CircleDrawable();// 外形
            bg.setColor(getResources().getColor(R.color.header_background_color));// 填充
            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                //noinspection deprecation
                holder.imageUserView.setBackgroundDrawable(bg);
            } else {
                holder.imageUserView.setBackground(bg);
            }
            holder.nameView.setText(privilege.name);
            // The second line shows ownerId, which onActivityResult fills with either the returned
            // owner name or a derived label.
            holder.privilegeTypeView.setText(privilege.ownerId);

            return convertView;
        }
    }
}
