package com.zalsatec.powermodule.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.powermodule.R;
import com.zalsatec.powermodule.controller.PrivilegeDefinePrivateActivity;
import com.zalsatec.powermodule.model.PrivateDefineInfo;

import java.util.ArrayList;

/**
 * Backs a list of privileges where each row can be checked, shows whether it is allowed or
 * refused, and, once checked, can expand a menu of allow and deny actions. Rows read their state
 * from the PrivateDefineInfo objects in data; the checkbox writes isChecked back directly, while
 * allow and deny clicks are passed to OnMenuClickListenser, which is expected to update the item
 * and refresh the list. Only one row is expanded at a time, tracked by mExpandedMenuPos.
 */
public class PrivilegeDefinePrivateAdapter extends BaseAdapter {

    /**
     * Position of the single expanded row, or -1 when none is expanded.
     */
    public int mExpandedMenuPos = -1;
    private ArrayList<PrivateDefineInfo> data;
    private PrivilegeDefinePrivateActivity mContext;
    private OnMenuClickListenser mOnMenuClickListenser;

    public PrivilegeDefinePrivateAdapter(PrivilegeDefinePrivateActivity context, OnMenuClickListenser onMenuClickListenser) {
        mContext = context;
        data = new ArrayList<>();
        mOnMenuClickListenser = onMenuClickListenser;
    }

    /**
     * Replaces the contents without calling notifyDataSetChanged, so the caller must refresh the
     * list afterwards.
     */
    public void set(ArrayList<PrivateDefineInfo> items) {
        data.clear();
        data.addAll(items);
    }

    public void clear() {
        data.clear();
    }

    public ArrayList<PrivateDefineInfo> getAllItems() {
        // Returns the live backing list, so changes made by the caller are seen on the next
        // redraw.
        return data;
    }

    /**
     * Builds a new list of the items whose isChecked is true; an empty adapter gives an empty
     * list.
     */
    public ArrayList<PrivateDefineInfo> getSelectedItems() {
        ArrayList<PrivateDefineInfo> items = new ArrayList<>();
        for (PrivateDefineInfo item : data) {
            if (item.isChecked) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        final ViewHolder mHolder;
        View mView = null;
        final PrivateDefineInfo defineInfo = data.get(position);
        // Recycled rows reuse the ViewHolder stored in the view's tag, so every field below must
        // be reset for each position.
        if (convertView == null) {
            mHolder = new ViewHolder();
            mView = View.inflate(mContext, R.layout.layout_slideexpandable_define_item, null);
            mHolder.cb_check = (CheckBox) mView.findViewById(R.id.cb_check);
            mHolder.tv_privilege = (TextView) mView.findViewById(R.id.tv_privilege);
            mHolder.tv_privilege_state = (TextView) mView.findViewById(R.id.tv_privilege_state);
            mHolder.expandable_toggle_button = (ImageView) mView
                    .findViewById(R.id.expandable_toggle_button);
            mHolder.expandable = (LinearLayout) mView.findViewById(R.id.expandable);
            mHolder.iv_allow_check = (ImageView) mView.findViewById(R.id.iv_allow_check);
            mHolder.iv_denied_check = (ImageView) mView.findViewById(R.id.iv_denied_check);
            mHolder.rel_allow = (RelativeLayout) mView.findViewById(R.id.rel_allow);
            mHolder.rel_denied = (RelativeLayout) mView.findViewById(R.id.rel_denied);
            mView.setTag(mHolder);
        } else {
            mView = convertView;
            mHolder = (ViewHolder) mView.getTag();
        }
        // Setting the state here does not fire the click listener attached later, because only
        // clicks are listened to, not state changes.
        mHolder.cb_check.setChecked(defineInfo.isChecked);
        mHolder.tv_privilege.setText(defineInfo.privilegeName);
        if (defineInfo.isAllow) {
            mHolder.iv_allow_check.setVisibility(View.VISIBLE);
            mHolder.iv_denied_check.setVisibility(View.GONE);
        } else {
            mHolder.iv_allow_check.setVisibility(View.GONE);
            mHolder.iv_denied_check.setVisibility(View.VISIBLE);
        }
        // An unchecked row hides the state text and disables the toggle, so its menu cannot be
        // opened.
        if (defineInfo.isChecked) {
            mHolder.tv_privilege_state.setVisibility(View.VISIBLE);
            mHolder.expandable_toggle_button.setVisibility(View.VISIBLE);
            mHolder.expandable_toggle_button.setEnabled(true);
            if (defineInfo.isAllow) {
                mHolder.tv_privilege_state.setText(R.string.text_privilege_define_allow);
            } else {
                mHolder.tv_privilege_state.setText(R.string.text_privilege_define_refuse);
            }
        } else {
            mHolder.tv_privilege_state.setVisibility(View.INVISIBLE);
            mHolder.expandable_toggle_button.setVisibility(View.INVISIBLE);
            mHolder.expandable_toggle_button.setEnabled(false);
        }

        if (mExpandedMenuPos == position) {
            mHolder.expandable_toggle_button.setImageDrawable(ContextBase.getInstance().getResources()
                    .getDrawable(R.drawable.icon_define_privilege_down));
        } else {
            mHolder.expandable_toggle_button.setImageDrawable(ContextBase.getInstance().getResources()
                    .getDrawable(R.drawable.icon_define_privilege_right));
        }

        // A row shows its menu only if it is checked and is the expanded position; an unchecked
        // row at mExpandedMenuPos stays collapsed.
        if (defineInfo.isChecked) {
            mHolder.expandable.setVisibility(position == mExpandedMenuPos ? View.VISIBLE : View.GONE);
        } else {
            mHolder.expandable.setVisibility(View.GONE);
        }

        // Listeners are re-attached on every call so a recycled view acts on the item now at this
        // position, not the one it was built for.
        mHolder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defineInfo.isChecked = mHolder.cb_check.isChecked();
                notifyDataSetChanged();
            }
        });
        mHolder.rel_allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not change isAllow itself; the listener decides and must
                // refresh the list for the icon and text to change.
                mOnMenuClickListenser.allow(defineInfo);
            }
        });
        mHolder.rel_denied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMenuClickListenser.denied(defineInfo);
            }
        });

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking an unchecked row does nothing, which keeps the menu closed until the
                // checkbox is ticked.
                if (defineInfo.isChecked) {
                    resetAdapterItemState(position);
                }
            }
        });
        return mView;
    }

    /**
     * Toggles expansion and closes any other open row: with mExpandedMenuPos at 2, tapping row 2
     * sets -1 and tapping row 5 sets 5.
     */
    public void resetAdapterItemState(int position) {
        if (position == mExpandedMenuPos) {
            mExpandedMenuPos = -1;
        } else {
            mExpandedMenuPos = position;
        }
        notifyDataSetChanged();
    }

    public interface OnMenuClickListenser {
        public void allow(PrivateDefineInfo defineInfo);

        public void denied(PrivateDefineInfo defineInfo);

    }

    class ViewHolder {
        public CheckBox cb_check;
        public TextView tv_privilege;
        public TextView tv_privilege_state;
        public ImageView expandable_toggle_button;
        public LinearLayout expandable;
        public ImageView iv_allow_check;
        public ImageView iv_denied_check;
        public RelativeLayout rel_allow;
        public RelativeLayout rel_denied;
    }
}
