/*
 * Shows a list of country and region dial codes and returns the one the user picks to the caller
 * as the "region_code" extra with RESULT_OK. Regions come from a Chinese or a default JSON list,
 * chosen by system language, and each gets an uppercase sort letter from the pinyin of its first
 * character. The adapter records where each letter's run starts. The alphabet bar uses that map to
 * scroll the list and to flash the letter in an overlay window, which a handler hides a second
 * later. A header of common regions sits above the list and returns its codes the same way.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.RegionData;
import com.zalsatec.authmodule.model.RegionDataZh;
import com.zalsatec.authmodule.model.RegionInfo;
import com.zalsatec.authmodule.widget.AlphabetBar;
import com.zalsatec.baselibrary.ContextBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionSelectorActivity extends Activity {
	/**
	 * Built once in onCreate and handed to the adapter; the letter map's positions index into this
	 * list.
	 */
	private ArrayList<RegionInfo> regionList;  // 国家/区号信息
	private BaseAdapter adapter;

	private ListView listView;
    private TextView overlayView;  // 显示当前选中的字母
    /**
     * Indexed by list position, not by letter: only the first position of each letter run holds a
     * value, and the rest stay null.
     */
    private String[] sectionLetters;  // 字母表中包含的字母
    /**
     * Maps a sort letter to the position of the first region with that letter. Replaced by the
     * adapter's constructor.
     */
    private HashMap<String, Integer> letterPositions;
	private Handler handler;  // 用于延时隐藏字母提示
	private AlphabetBar alphabetBar;  // 字母列表控件
	private View.OnClickListener headerClickListener;
	/**
	 * A single shared instance, so removeCallbacks can cancel a pending hide before a new one is
	 * posted.
	 */
	private HideOverlayTask hideOverlayTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_layout_activity_region_selector);

		((TextView) findViewById(R.id.activity_title)).setText(R.string.region_select);

		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.city_list);
		alphabetBar = (AlphabetBar) findViewById(R.id.cityLetterListView);

		// Regions are loaded before the adapter and header are set up. The header is added after
		// the adapter, which moves every item one position down in the ListView.
		regionList = loadRegions();

		alphabetBar.setOnTouchingLetterChangedListener(new LetterSelectedListener());
        letterPositions = new HashMap<>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
        // The overlay has to exist before any letter touch, because the letter listener writes to
        // it.
        addOverlayView();
		setRegionAdapter(regionList);
		listView.setOnItemClickListener(new ItemClickListener());

        addHeaderRegions();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay was added to the window manager directly, so it has to be removed here or
        // its window would outlive the activity.
        WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        windowManager.removeView(overlayView);
    }

    private void addHeaderRegions() {
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(this, R.layout.region_common, null);
        view.setLayoutParams(params);
        listView.addHeaderView(view);
        // Each header row carries its dial code as its view tag, and this one listener reads that
        // tag and returns it the same way as a list click.
        headerClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                String code = (String)v.getTag();
				Intent intent = new Intent();
				intent.putExtra("region_code", code);
				RegionSelectorActivity.this.setResult(Activity.RESULT_OK, intent);
				RegionSelectorActivity.this.finish();
            }
        };
		(view.findViewById(R.id.rl_china)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_china)).setTag("+86");
		(view.findViewById(R.id.rl_hongkong)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_hongkong)).setTag("+852");
		(view.findViewById(R.id.rl_taiwan)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_taiwan)).setTag("+886");
		(view.findViewById(R.id.rl_america)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_america)).setTag("+1");
		(view.findViewById(R.id.rl_germany)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_germany)).setTag("+49");
		(view.findViewById(R.id.rl_france)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_france)).setTag("+33");
		(view.findViewById(R.id.rl_japan)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_japan)).setTag("+81");
		(view.findViewById(R.id.rl_south_korea)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_south_korea)).setTag("+82");
		(view.findViewById(R.id.rl_singapore)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_singapore)).setTag("+65");
		(view.findViewById(R.id.rl_india)).setOnClickListener(this.headerClickListener);
		(view.findViewById(R.id.rl_india)).setTag("+91");

    }

    private void addOverlayView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlayView = (TextView)inflater.inflate(R.layout.region_overlay, null);
        overlayView.setVisibility(View.INVISIBLE);
        // A separate application window of wrapped size that takes neither touch nor focus, so the
        // list and bar beneath keep getting input. The translucent format lets it blend over them.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        windowManager.addView(overlayView, lp);
    }

	/**
	 * Builds the region list. An entry missing "name" or "dial_code" throws JSONException and is
	 * skipped, while the other entries are kept.
	 */
	private ArrayList<RegionInfo> loadRegions(){
		ArrayList<RegionInfo> items = new ArrayList<>();
		JSONArray regions;
		Resources resources = ContextBase.getInstance().getResources();
		String systemLanguage = resources.getConfiguration().locale.getLanguage();
		// Any Chinese locale variant picks the Chinese names, and other languages get the default
		// list.
		if (systemLanguage.startsWith("zh")) {
			regions = RegionDataZh.getRegions();
		}
		else
		{
			regions = RegionData.getRegions();
		}
		int length = regions.length();
		for(int i=0; i<length; ++i){
			try{
				JSONObject region = regions.getJSONObject(i);
				RegionInfo item = new RegionInfo();
				// Only the first character of the name is converted, and only the first letter of
				// the result is kept, uppercased, as the sort key.
				String nameFirstLetter = region.getString("name").substring(0, 1);
				RegionDataZh.PinyinConverter converter = RegionDataZh.PinyinConverter.getInstance();
				String pinyinTemp = converter.getPinyin(nameFirstLetter);
				item.setRegionName(region.getString("name"));
				item.setNameSort(pinyinTemp.substring(0,1).toUpperCase());
				item.setRegionCode(region.getString("dial_code"));
				items.add(item);
			} catch(JSONException e){
				e.printStackTrace();
			}
		}
		return items;
	}

	/**
	 * A null list leaves the list view without an adapter.
	 */
	private void setRegionAdapter(List<RegionInfo> items){
		if (items != null) {
			adapter = new RegionAdapter(this, items);
			listView.setAdapter(adapter);
		}
	}

    private class HideOverlayTask implements Runnable
    {
        public void run()
        {
            // Uses GONE, while the overlay starts INVISIBLE; either way it stays hidden in its own
            // window.
            overlayView.setVisibility(View.GONE);
        }
    }


    private class RegionAdapter  extends BaseAdapter {
        private List<RegionInfo> items;
        private LayoutInflater inflater;

        public RegionAdapter(Context context, List<RegionInfo> items){
            this.inflater = LayoutInflater.from(context);
            this.items = items;

            // A position starts a new section when its sort key differs from the one before it,
            // and position 0 is compared with a single space. For keys A, A, B, C, C the map
            // becomes A→0, B→2, C→3, and sectionLetters holds A, null, B, C, null. Keys are
            // expected to be grouped: if a letter comes back after another letter, put keeps its
            // later start.
            RegionSelectorActivity.this.letterPositions = new HashMap<>();
            RegionSelectorActivity.this.sectionLetters = new String[items.size()];
            for (int i = 0; i < items.size(); ++i) {
                String currentStr = items.get(i).getNameSort();
                String previewStr = (i - 1) >= 0 ? items.get(i - 1).getNameSort(): " ";
                if (!previewStr.equals(currentStr)) {
                    String name = items.get(i).getNameSort();
                    RegionSelectorActivity.this.letterPositions.put(name, i);
                    RegionSelectorActivity.this.sectionLetters[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is just the position.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new view is inflated and its child views cached in a ViewHolder
            // only when none is passed in.
            if(view == null){
                view = inflater.inflate(R.layout.list_item_region, null);
                holder = new ViewHolder();
                holder.alphaView = (TextView)view.findViewById(R.id.alpha);
                holder.nameView = (TextView)view.findViewById(R.id.name);
                holder.codeView = (TextView)view.findViewById(R.id.code);
                holder.topLineView = view.findViewById(R.id.view_item_top_line);
                view.setTag(holder);
            } else{
                holder = (ViewHolder)view.getTag();
            }

            holder.nameView.setText(items.get(i).getRegionName());
            holder.codeView.setText(items.get(i).getRegionCode());

            String currentStr = items.get(i).getNameSort();
            String previewStr = (i - 1) >= 0 ? items.get(i - 1).getNameSort(): " ";
            // The letter heading shows on the first row of each section, with that row's top
            // divider hidden. The following rows hide the heading and show the divider. In the A,
            // A, B example, rows 0 and 2 get headings.
            if(!previewStr.equals(currentStr)){
                holder.alphaView.setVisibility(View.VISIBLE);
                holder.alphaView.setText(currentStr);
                holder.topLineView.setVisibility(View.GONE);
            } else{
                holder.alphaView.setVisibility(View.GONE);
                holder.topLineView.setVisibility(View.VISIBLE);
            }

            return view;
        }

        private class ViewHolder {
            TextView alphaView;
            TextView nameView;
            TextView codeView;
            View topLineView;
        }

    }

	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> l, View view, int position, long id) {
            // The adapter is taken from the ListView rather than the field because, with a header
            // present, the ListView's adapter wraps ours and accounts for the header row. The
            // header row gives no item, and the null check ignores that case.
            RegionInfo sRegierInfo = (RegionInfo) listView.getAdapter().getItem(position);
            if (sRegierInfo == null) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("region_code", sRegierInfo.getRegionCode());
            RegionSelectorActivity.this.setResult(Activity.RESULT_OK, data);
            RegionSelectorActivity.this.finish();
		}

	}

	private class LetterSelectedListener implements AlphabetBar.LetterChangeListener {

        @Override
        public void onTouchingLetterChanged(String s){
            // Letters with no region are ignored.
            if(RegionSelectorActivity.this.letterPositions.get(s) != null){
                int index = RegionSelectorActivity.this.letterPositions.get(s).intValue();
                // Adding one skips the header row at ListView position 0, so a letter starting at
                // adapter index 2 scrolls to list position 3.
                listView.setSelection(index + 1);
                overlayView.setText(RegionSelectorActivity.this.sectionLetters[index]);
                overlayView.setVisibility(View.VISIBLE);
                // Each letter change resets the hide to 1000 ms later, so the overlay stays while
                // the finger moves and disappears one second after the last change.
                handler.removeCallbacks(RegionSelectorActivity.this.hideOverlayTask);
                handler.postDelayed(RegionSelectorActivity.this.hideOverlayTask, 1000L);
            }
        }

	}
}
