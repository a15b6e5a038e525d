/*
 * Shows the server's list of data centers, marks the one whose id matches the id passed in, and
 * hands the chosen entry back to the caller on leaving. The list is fetched with DcListTask after
 * the adapter is attached. Tapping a row changes only selectedId and redraws, and the adapter
 * records the matching item in selectedInfo while drawing rows. Leaving through the back arrow or
 * the back key puts selectedInfo into the result intent, while a failed fetch closes the screen
 * without one.
 */
package com.zalsatec.basecontroller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.DataCenterInfo;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.DcListTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DataCenterActivity extends BaseKickActivity {
    private List<DataCenterInfo> dataCenters = new ArrayList<DataCenterInfo>();
    private ListView listView;
    private DataCenterAdapter adapter;
    /**
     * Id of the highlighted entry; -1 when the launching intent carries no id.
     */
    private int selectedId;
    /**
     * Set only inside getView when the row matching selectedId is drawn, so it is null until that
     * row has been rendered and otherwise keeps the last matching item drawn.
     */
    private DataCenterInfo selectedInfo;

    class ViewHolder {
        public TextView nameText;
        public ImageView selectIcon;
    }

    /**
     * Reads the outer dataCenters field on every call, so the list reassigned in loadDataCenters
     * is picked up on the next notifyDataSetChanged.
     */
    class DataCenterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataCenters.size();

        }

        @Override
        public DataCenterInfo getItem(int position) {
            return dataCenters.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DataCenterInfo item = dataCenters.get(position);
            ViewHolder viewHolder;
            // Rows are inflated once and then recycled; the ViewHolder stored in the tag avoids
            // repeating findViewById for reused rows.
            if (convertView == null) {
                convertView = View.inflate(DataCenterActivity.this, R.layout.layout_item_data_center, null);
                viewHolder = new ViewHolder();
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_data_center_name);
                viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            viewHolder.nameText.setText(item.alias);
            // Visibility is set in both branches because a recycled row may still show the icon
            // from an earlier item.
            if (item.id == selectedId) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                selectedInfo = item;
            } else {
                viewHolder.selectIcon.setVisibility(View.GONE);

            }
            return convertView;
        }
    }


    private void initViews() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.lv_data_center_listview);
        ivBack.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );
        adapter = new DataCenterAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataCenterInfo info = dataCenters.get(position);
                selectedId = info.id;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("box_intent_select_data_center", selectedInfo);
        // The result code is always RESULT_CANCELED; the caller reads the extra regardless, and a
        // null selectedInfo means no choice is applied.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_data_center);
        Intent intent = getIntent();
        selectedId = intent.getIntExtra("box_intent_data_center_id", -1);
        initViews();
        // Must run after initViews, because the callback calls notifyDataSetChanged on
        // adapter.
        loadDataCenters();
    }

    private void loadDataCenters() {
        RequestEngine.execute(new DcListTask(new DcListTask.DcListCallback() {
            @Override
            public void onResult(int statusCode, final JSONObject object) {
                if (statusCode == 200) {
                    // The field is replaced with a new list rather than filled in place, which the
                    // adapter sees because it reads the field on each call.
                    dataCenters = DataCenterInfo.fromJson(object.optJSONArray("result"));
                    adapter.notifyDataSetChanged();
                } else {
                    String msg = object.optString("message");
                    if (!StringUtils.isEmpty(msg)) {
                        ContextBase.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                    }
                    // Finishing without setResult gives the caller a null data intent, which
                    // CreateDirActivity skips.
                    finish();
                }
            }
        }));
    }
}
