/*
 * List adapter for permission rows, each with a checkbox, an allow or refuse state and an
 * expandable panel of allow and deny choices. Checking a row marks its PermissionItem selected and
 * reveals the state text and toggle. Clicking a checked row expands or collapses it through
 * selectedPosition, so at most one row is expanded at a time. Taps on the allow and deny areas are
 * passed to PrivilegeClickListener with that row's item.
 */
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
import com.zalsatec.powermodule.model.PermissionItem;

import java.util.ArrayList;

public class PrivilegeDefineAdapter extends BaseAdapter {
  private PrivilegeDefinePrivateActivity activity;
  private ArrayList<PermissionItem> items;
  /**
   * Index of the one expanded row, or -1 when none is expanded.
   */
  public int selectedPosition = -1;
  private PrivilegeClickListener listener;

  public PrivilegeDefineAdapter(PrivilegeDefinePrivateActivity activity, PrivilegeClickListener listener) {
    this.activity = activity;
    items = new ArrayList<>();
    this.listener = listener;
  }

  public void toggleSelection(int position) {
    // Toggling the same row collapses it, and another row moves the expansion there: from 2,
    // toggle(2) gives -1 and toggle(5) gives 5.
    if (position == selectedPosition) {
      selectedPosition = -1;
    } else {
      selectedPosition = position;
    }

    notifyDataSetChanged();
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
    // Ids are positions, so they change whenever setData reorders the items.
    return i;
  }

  class ViewHolder {
    public CheckBox checkBox;
    public TextView privilegeName;
    public TextView privilegeState;
    public ImageView toggleButton;
    public ImageView allowCheck;
    public ImageView deniedCheck;
    public RelativeLayout allowLayout;
    public RelativeLayout deniedLayout;
    public LinearLayout expandableLayout;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final PermissionItem item = items.get(position);
    final ViewHolder holder;
    View vi = convertView;
    // Rows are recycled, so every view field below is set on each bind, not only when the row is
    // inflated.
    if (convertView == null) {
      holder = new ViewHolder();
      vi = View.inflate(activity, R.layout.layout_slideexpandable_define_item, null);
      holder.checkBox = (CheckBox) vi.findViewById(R.id.cb_check);
      holder.privilegeName = (TextView) vi.findViewById(R.id.tv_privilege);
      holder.privilegeState = (TextView) vi.findViewById(R.id.tv_privilege_state);
      holder.toggleButton = (ImageView) vi.findViewById(R.id.expandable_toggle_button);
      holder.expandableLayout = (LinearLayout) vi.findViewById(R.id.expandable);
      holder.allowCheck = (ImageView) vi.findViewById(R.id.iv_allow_check);
      holder.deniedCheck = (ImageView) vi.findViewById(R.id.iv_denied_check);
      holder.allowLayout = (RelativeLayout) vi.findViewById(R.id.rel_allow);
      holder.deniedLayout = (RelativeLayout) vi.findViewById(R.id.rel_denied);
      vi.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.checkBox.setChecked(item.isSelected);
    holder.privilegeName.setText(item.name);
    // The allow or deny mark follows isEnabled whether or not the row is checked.
    if (item.isEnabled) {
      holder.allowCheck.setVisibility(View.VISIBLE);
      holder.deniedCheck.setVisibility(View.GONE);
    } else {
      holder.allowCheck.setVisibility(View.GONE);
      holder.deniedCheck.setVisibility(View.VISIBLE);
    }
    if (item.isSelected) {
      holder.privilegeState.setVisibility(View.VISIBLE);
      holder.toggleButton.setVisibility(View.VISIBLE);
      holder.toggleButton.setEnabled(true);
      if (item.isEnabled) {
        holder.privilegeState.setText(R.string.text_privilege_define_allow);
      } else {
        holder.privilegeState.setText(R.string.text_privilege_define_refuse);
      }
    } else {
      // INVISIBLE rather than GONE keeps the row's layout the same when it is unchecked.
      holder.privilegeState.setVisibility(View.INVISIBLE);
      holder.toggleButton.setVisibility(View.INVISIBLE);
      holder.toggleButton.setEnabled(false);
    }
    if (selectedPosition == position) {
      holder.toggleButton.setImageDrawable(ContextBase.getInstance().getResources().getDrawable(R.drawable.icon_define_privilege_down));
    } else {
      holder.toggleButton.setImageDrawable(ContextBase.getInstance().getResources().getDrawable(R.drawable.icon_define_privilege_right));
    }
    // Expansion needs both a checked row and a match with selectedPosition; unchecking a row hides
    // its panel but leaves selectedPosition unchanged.
    if (item.isSelected) {
      holder.expandableLayout.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
    } else {
      holder.expandableLayout.setVisibility(View.GONE);
    }
    // Listeners are replaced on each bind so that a recycled view acts on the current item and
    // position.
    holder.checkBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Writes the new check state into the item, then refreshes so the state text, toggle and
        // panel follow it.
        item.isSelected = holder.checkBox.isChecked();
        notifyDataSetChanged();
      }
    });
    holder.allowLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onAllowClick(item);

      }
    });
    holder.deniedLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        listener.onDeniedClick(item);

      }
    });
    vi.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Clicks on unchecked rows are ignored, so those rows can't be expanded.
        if (item.isSelected) {
          toggleSelection(position);
        }
      }
    });
    return vi;
  }

  public interface PrivilegeClickListener {
    void onAllowClick(PermissionItem item);
    void onDeniedClick(PermissionItem item);
  }

  /**
   * Replaces the contents without calling notifyDataSetChanged, so the caller refreshes the list
   * afterwards.
   */
  public void setData(ArrayList<PermissionItem> data) {
    items.clear();
    items.addAll(data);
  }
}
