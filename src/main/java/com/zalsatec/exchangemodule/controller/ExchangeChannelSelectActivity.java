/*
 * Shows the exchange channels passed in by the caller as a single-choice list and returns the
 * index the user checked. onCreate reads the channel list and the starting index from the extras.
 * If no list arrives, the screen closes straight away without setting a result. Otherwise
 * initViews runs before initData, because initData writes to views that initViews looks up, and
 * the row click listener uses the adapter that initData creates. Both the back icon and the system
 * back key end in returnSelectedChannel, which sends the index back with RESULT_OK.
 */
package com.zalsatec.exchangemodule.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.model.exchange.ExchangeChannel;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.view.ExchangeChannelAdapter;

import java.util.List;

public class ExchangeChannelSelectActivity extends BaseActivity {

    private TextView titleText;
    private ImageView backButton;
    private ListView channelList;
    private List<ExchangeChannel> channels;
    /**
     * Index checked when the list first appears; it stays 0 when there are no extras or the key is
     * absent.
     */
    private int selectedPosition;
    private ExchangeChannelAdapter channelAdapter;

    /**
     * Replaces the default back handling so the checked index is always returned;
     * returnSelectedChannel calls finish itself, so super is not called.
     */
    @Override
    public void onBackPressed() {
        returnSelectedChannel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_select);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            channels = (List<ExchangeChannel>) extras.getSerializable("exchange_channel");
            selectedPosition = extras.getInt("exchange_channel_position");
        }
        // With no list there is nothing to pick, so the screen finishes and the caller gets the
        // default RESULT_CANCELED.
        if (channels != null) {
            initViews();
            initData();
        } else {
            finish();
        }
    }

    /**
     * Reads the check state from the ListView itself, so the value is the last checked row, or -1
     * if none is checked. It is written under the same key the caller reads, and added to the
     * incoming intent, so the channel list extra travels back as well.
     */
    private void returnSelectedChannel() {
        Bundle bundle = new Bundle();
        bundle.putInt("exchange_channel_position", channelList.getCheckedItemPosition());
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.activity_title);
        backButton = (ImageView) findViewById(R.id.back);
        channelList = (ListView) findViewById(R.id.lv_channel);
        // Single choice makes setItemChecked clear the previous row and lets
        // getCheckedItemPosition report one index.
        channelList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedChannel();
            }
        });
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                channelList.setItemChecked(position, true);
                // Redraws the rows so the check marks follow the new checked position.
                channelAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        titleText.setText(R.string.exchange_channel_select);
        channelAdapter = new ExchangeChannelAdapter(this, channelList, channels);
        channelList.setAdapter(channelAdapter);
        // Must come after setAdapter so the ListView has rows to mark; an index beyond the list
        // leaves nothing checked.
        channelList.setItemChecked(selectedPosition, true);
        channelAdapter.notifyDataSetChanged();
    }

}
