/*
 * Lists file templates grouped by category and lets the user filter by category and pick one. Each
 * onResume calls getTemplates, which fetches the groups for the stored region through
 * RequestEngine. parseTemplates turns the JSON into a list headed by a synthetic "all" group. The
 * callback builds the category adapter, the popup views and a flat allTemplates list, which is
 * shown by default. Choosing a category in the DropDownMenu swaps the list contents, and tapping a
 * template starts TemplateFileCreateActivity with the template id and the target folder.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.model.FileTemplate;
import com.zalsatec.model.TemplateGroup;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.GetTemplateFilesOperation;
import com.zalsatec.view.adapter.FileTemplateAdapter;
import com.zalsatec.view.adapter.FileTemplateTypeAdapter;
import com.zalsatec.view.menu.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateFileSelectActivity extends BaseKickActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView cancelButton;
    private LinearLayout typeLayout;
    private TextView typeNameView;
    private ListView templateListView;
    private DropDownMenu typeMenu;
    private FileTemplateAdapter templateAdapter;
    private FileTemplateTypeAdapter typeAdapter;
    /**
     * This and typeListView stay null until the first successful fetch, so the category popup
     * cannot open before then.
     */
    private View typeItemView;
    private View typeListView;
    private FileEntity folder;

    /**
     * Flat list of every template from all groups; null until the first successful fetch.
     */
    List<FileTemplate> allTemplates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_select_template_file_type);
        // Target folder, passed on unchanged to the create screen.
        folder = (FileEntity) getIntent().getSerializableExtra("folderInfo");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getTemplates();
    }

    private void initViews() {
        // 视图初始化
        backButton = (ImageView) findViewById(R.id.back);
        cancelButton = (TextView) findViewById(R.id.cancel);
        typeLayout = (LinearLayout) findViewById(R.id.ll_template_type);
        typeNameView = (TextView) findViewById(R.id.tv_template_type_name);
        templateListView = (ListView) findViewById(R.id.lv_template);
        cancelButton.setVisibility(View.VISIBLE);
        TextView activityTitle = (TextView) findViewById(R.id.activity_title);
        activityTitle.setText(R.string.select_template_file_create);

        // 指定监听器
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        typeLayout.setOnClickListener(this);

        typeMenu = DropDownMenu.create(this, new DropDownMenu.ItemSelectListener() {

            @Override
            public void onItemSelected(TemplateGroup t) {
                // "-1" marks the synthetic group that parseTemplates builds to stand for all
                // templates. It shows the flattened list, or starts a new fetch if that list was
                // never loaded. Any other group shows only its own templates.
                if (t.getDisplayName().equals("-1")) {
                    if (allTemplates != null) {
                        templateAdapter.setTemplates(allTemplates);
                    } else {
                        getTemplates();
                    }
                } else {
                    templateAdapter.setTemplates(t.getTemplates());
                }
                templateAdapter.notifyDataSetChanged();
            }
        });

        typeMenu.setBackgroundColorRes(R.color.white);
        typeMenu.setShowDismissButton(true);
        templateAdapter = new FileTemplateAdapter(this);
        templateListView.setAdapter(templateAdapter);
        templateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, so after a category filter it
                // picks from that category's templates.
                FileTemplate fileTemplate = templateAdapter.getTemplates().get(position);
                Intent intent = new Intent(TemplateFileSelectActivity.this,TemplateFileCreateActivity.class);
                Bundle b = new Bundle();
                b.putString("file_template_id",fileTemplate.getTemplateId());
                b.putSerializable("folderInfo",folder);
                intent.putExtras(b);
                // This screen is not finished here, so leaving the create screen with back or
                // cancel returns to it.
                startActivity(intent);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            TemplateFileSelectActivity.this.finish();
            break;
        case R.id.cancel:
            TemplateFileSelectActivity.this.finish();
            break;
        case R.id.ll_template_type:
            // Does nothing until a fetch has inflated the popup views.
            if (typeListView != null) {
                typeMenu.showPopup(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight(), typeAdapter, typeListView,
                    typeItemView, typeLayout, typeNameView, true);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Asks for the template groups of the region stored in PreferenceStore. The callback either
     * rebuilds the category adapter and the list, or shows the server's message.
     */
    public void getTemplates(){
        PreferenceStore settingsManager;
        settingsManager = PreferenceStore.getInstance();
        int regionId = settingsManager.getRegionID();
        GetTemplateFilesOperation op = new GetTemplateFilesOperation(regionId,
            new GetTemplateFilesOperation.GetTemplateFilesCallback() {

            @Override
            public void onResult(int code, JSONObject jsonObject) {
                if (code == 200) {
                    List<TemplateGroup> groups = parseTemplates(jsonObject);
                    // 构造类型列表Adapter
                    typeAdapter = new FileTemplateTypeAdapter(TemplateFileSelectActivity.this);
                    typeAdapter.setTypes(groups);
                    // Index 0 is always the "all" group from parseTemplates, so after each load
                    // the header shows its description.
                    typeNameView.setText(groups.get(0).getDescription());
                    typeItemView = getLayoutInflater().inflate(R.layout.item_file_template_type,
                        null, false);
                    typeListView = getLayoutInflater().inflate(
                        R.layout.popwindow_file_template_type_list, null, false);

                    // Rebuilt on every successful fetch. The null check skips any group whose
                    // template list was never set.
                    allTemplates = new ArrayList<FileTemplate>();
                    for (TemplateGroup g : groups) {
                        if (g.getTemplates() != null)
                            allTemplates.addAll(g.getTemplates());
                    }
                    templateAdapter.setTemplates(allTemplates);
                    templateAdapter.notifyDataSetChanged();
                } else {
                    String message = jsonObject.optString("message");
                    Toast.makeText(TemplateFileSelectActivity.this, message, Toast.LENGTH_SHORT)
                        .show();
                }

            }
        });
        RequestEngine.execute(op);
    }

    /**
     * Starts the list with a group whose display name is "-1" and whose description is the "all"
     * text. It then adds one group per entry of "result", each holding the parsed entries of its
     * "templateList". Missing string fields become "" through optString.
     */
    private List<TemplateGroup> parseTemplates(JSONObject json) {
        List<TemplateGroup> groups = new ArrayList<TemplateGroup>();
        TemplateGroup tGroup = new TemplateGroup();
        tGroup.setDisplayName("-1");
        tGroup.setDescription(getResources().getString(R.string.template_all));
        groups.add(tGroup);
        JSONArray temJsonArray = json.optJSONArray("result");
        int count = temJsonArray.length();
        for (int i = 0; i < count; i++) {
            JSONObject obj = temJsonArray.optJSONObject(i);
            TemplateGroup group = new TemplateGroup();
            String catagoryId = obj.optString("catagoryId");
            String catagoryName = obj.optString("catagoryName");
            // An entry with both id and name empty gets the default-category description; one with
            // only the name empty keeps an empty description.
            if (catagoryId.equals("") && catagoryName.equals("")) {
                group.setDescription(getString(R.string.template_default_type));
            } else {
                group.setDescription(catagoryName);
            }

            group.setDisplayName(catagoryId);
            List<FileTemplate> templates = new ArrayList<FileTemplate>();
            JSONArray tArray = obj.optJSONArray("templateList");
            int cc = tArray.length();
            for (int j = 0; j < cc; j++) {
                FileTemplate t = new FileTemplate();
                JSONObject tobj = tArray.optJSONObject(j);
                t.setCatagoryId(tobj.optString("catagoryId"));
                t.setHash(tobj.optString("hash"));
                t.setId(tobj.optString("id"));
                t.setIsAll(tobj.optString("isall"));
                t.setIsPublish(tobj.optString("ispublish"));
                t.setName(tobj.optString("name"));
                t.setBytes(tobj.optString("bytes"));
                t.setUserId(tobj.optString("userId"));
                templates.add(t);
            }
            group.setTemplates(templates);
            // 未分类的模板组排在“全部”之后
            if (group.getDisplayName().equals("")) {
                groups.add(1, group);
            } else {
                groups.add(group);
            }

        }

        return groups;

    }
}
