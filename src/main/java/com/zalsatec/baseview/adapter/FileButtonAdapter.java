/*
 * Shows one page of a PullDownMenuItem list as labeled icon buttons, eight per page, with the page
 * index fixed at construction. Every index the grid passes in is shifted by page * pageSize, so
 * getItem, getItemId and getView all read the same slice of the shared list. A click reports the
 * item to the ButtonClickListener.
 */
package com.zalsatec.baseview.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.PullDownMenuItem;

import java.util.List;

public class FileButtonAdapter extends BaseAdapter {
	private List<PullDownMenuItem> items;

	private LayoutInflater inflater;

	/**
	 * 监听器回调
	 */
	private ButtonClickListener listener;
	private int page = 0;
	private int pageSize;

	public FileButtonAdapter(Context context,List<PullDownMenuItem> stringList,int page){
		// The list is kept by reference, so later changes made to it show up in this adapter.
		this.items = stringList;
		inflater = LayoutInflater.from(context);
		this.page = page;
		pageSize = 8;
	}

	@Override
	public int getCount() {
		// Full pages return pageSize, and the last page returns what is left. For example, 19
		// items on page 2 give 19 <= 24, so 19 - 16 = 3 buttons.
		return items.size() <= (page + 1) * pageSize ? items.size() - page * pageSize : pageSize;

	}

	@Override
	public Object getItem(int index) {
		return items.get(index+page*pageSize);
	}

	@Override
	public long getItemId(int index) {
		return index+page*pageSize;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ButtonViewHolder holder = null;
		Log.i("TAG", "position:"+position);
		if (convertView == null){
			convertView = inflater.inflate(R.layout.layout_filelist_button_gradview_item, parent, false);
			holder = new ButtonViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_file_list_button);
			convertView.setTag(holder);
		}else{
			holder = (ButtonViewHolder) convertView.getTag();
		}
		final int index = position + page * pageSize ;
		holder.label.setText(items.get(index).text);

		final Drawable img = ContextBase.getInstance().getResources().getDrawable(items.get(index).iconId);
		// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
		// to its minimum size first.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		holder.label.setCompoundDrawables(null, img, null, null);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(items.get(index));
			}
		});
		return convertView;
	}

	class ButtonViewHolder{
		public TextView label;
	}

	public interface ButtonClickListener{
		public void onClick(PullDownMenuItem item);
	}

	public void setOnButtonClickListener(ButtonClickListener onButtonClickListener){
		this.listener = onButtonClickListener;
	}

}
