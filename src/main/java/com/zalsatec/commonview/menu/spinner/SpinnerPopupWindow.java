/*
 * A full-width popup shows a list of spinner options below an anchor view and pre-checks the
 * option whose id matches the given item. Row clicks go straight to the caller's listener. While
 * the popup is shown, the host activity's window is dimmed through its alpha. Every dismissal
 * restores full opacity through the dismiss listener, so the window does not stay dimmed.
 */
package com.zalsatec.commonview.menu.spinner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsatec.commonview.R;

import java.util.List;

public class SpinnerPopupWindow extends PopupWindow {

    /**
     * The host activity is kept because the dimming changes its window attributes.
     */
    private Activity mContext;
    private View mContentView;
    private ListView mListView;
    private SpinnerAdapter mAdapter;
    private TextView mTvPopTitle;

    public SpinnerPopupWindow(final Activity context, SpinnerItem item, List<SpinnerItem> options, AdapterView.OnItemClickListener click) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mContentView = inflater.inflate(R.layout.popuwindow_spinner, null);
        setContentView(mContentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);

        this.update();

        this.setOutsideTouchable(false);

        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Whether the popup closes by a touch, the back key or dismissPopupWindow, this restores
        // the window alpha to 1.0 so the host does not stay dimmed.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mListView = (ListView) mContentView.findViewById(R.id.listView);
        mAdapter = new SpinnerAdapter(context, options, mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(click);
        // Each option is compared by id with the current item, so any earlier check state is
        // cleared. If no id matches, every row is left unchecked.
        for (int i = 0; i < options.size(); i++) {
            if (item.getId() == options.get(i).getId()) {
                mListView.setItemChecked(i, true);
            } else {
                mListView.setItemChecked(i, false);
            }
        }

        mTvPopTitle = (TextView) mContentView.findViewById(R.id.pop_title);
    }

    public void setCheckItem(int position) {
        mListView.setItemChecked(position, true);
    }

    public void setTitleText(String text) {
        mTvPopTitle.setText(text);
    }

    /**
     * This reports the list's checked row. The value is ListView.INVALID_POSITION when nothing is
     * checked.
     */
    public int getCheckPosition() {
        return mListView.getCheckedItemPosition();
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(View view) {
        // The guard keeps a second call from re-anchoring the popup or dimming the window again
        // while it is already visible.
        if (!this.isShowing()) {
            this.showAsDropDown(view);
            darkenBackground(0.9f);
        }
    }

    /**
     * 隐藏菜单
     */
    public void dismissPopupWindow() {
        this.dismiss();
        darkenBackground(1.0f);
    }

    /**
     * This sets the activity window's alpha to the given fraction and adds FLAG_DIM_BEHIND. For
     * example, 0.9 dims it while the popup shows, and 1.0 restores it.
     */
    private void darkenBackground(Float bgcolor) {
        WindowManager.LayoutParams lp = mContext.getWindow()
                .getAttributes();
        lp.alpha = bgcolor;
        mContext.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mContext.getWindow().setAttributes(lp);
    }

}
