/*
 * Shows a full-width popup list of SpinnerItem rows below an anchor view, with the row whose id
 * matches the selected item checked. The constructor inflates the layout and builds a
 * SpinnerAdapter bound to the same ListView, so each row reads its check mark from the list. Row
 * clicks go straight to the caller's listener. Showing the popup dims the host activity's window,
 * and dismissing restores it, so the activity must still have a window whenever these calls run.
 */
package com.zalsatec.commonview.menu.spinner;

import android.annotation.SuppressLint;
import android.app.Activity;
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

public class ItemPickerPopup extends PopupWindow {

    private SpinnerAdapter adapter;
    private View contentView;
    private ListView listView;
    private Activity activity;

    @SuppressLint("WrongConstant")
    public ItemPickerPopup(Activity hostActivity, SpinnerItem selected, List<SpinnerItem> items, AdapterView.OnItemClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        activity = hostActivity;
        contentView = inflater.inflate(R.layout.popuwindow_spinner, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setFocusable(true);
        update();
        this.setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(0));

        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        listView = (ListView) contentView.findViewById(R.id.listView);
        adapter = new SpinnerAdapter(hostActivity, items, listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

        // Matching is by id and not by object, and every other row is set unchecked so no earlier
        // check survives; for ids 3, 5, 7 with selected id 5, only position 1 is checked. A null
        // selected throws here.
        for (int i=0; i<items.size(); i++) {
            if (selected.getId() == items.get(i).getId()) {
                listView.setItemChecked(i, true);
            } else {
                listView.setItemChecked(i, false);
            }
        }
        TextView title = (TextView) contentView.findViewById(R.id.pop_title);
    }

    /**
     * Only sets the given row; no row is unchecked by this call.
     */
    public void selectItem(int pos) {
        listView.setItemChecked(pos, true);
    }

    public void showDropDown(View anchor) {
        // The guard keeps a second call from re-showing the popup and re-applying the dim.
        if (!this.isShowing()) {
            this.showAsDropDown(anchor);
            setWindowAlpha(0.9f);
        }
    }

    public void dismissPopup() {
        // Alpha is reset here as well as in the dismiss listener, so the window is restored by
        // either path.
        this.dismiss();
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(Float alpha) {
        // The window's attributes are read, changed and written back with setAttributes, because
        // changing the copy alone does not update the window; the boxed Float is unboxed, so null
        // would throw.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }
}
