/*
 * Backs a list of exchange send and receive records with a private ArrayList. Callers fill it
 * through set, append, updateItem, remove and clear, then refresh the list themselves, because
 * none of these methods notifies it. getView reuses rows through a ViewHolder stored as each
 * view's tag. It rebinds every row from its ExchangeRecord: the icon, content name, file count,
 * timer flag, the counterpart line, and either a time/path line or an error line chosen by type
 * and status. The public mIsManage flag switches rows between a checkbox showing each record's
 * checked field and a more button that reports the record to mListener, and the selection helpers
 * read those same checked fields.
 */
package com.zalsatec.exchangemodule.view;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.model.exchange.ExchangePersonnel;
import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.baselibrary.util.DateTimeUtilBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.model.ExchangeRecordsHelper;
import com.zalsatec.exchangemodule.model.ExchangeStatusHelper;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordsAdapter extends BaseAdapter {
    /**
     * Used as the Context for inflating rows and resolving strings, and passed to the receive path
     * lookup.
     */
    private BaseActivity mParent;
    private ArrayList<ExchangeRecord> data;
    /**
     * Read on every getView call, so callers change it and then refresh the list to swap
     * checkboxes and more buttons.
     */
    public boolean mIsManage = false;
    /**
     * Called from each row's more button, so it must be set before any such tap because the click
     * handler calls it directly.
     */
    public OnItemMoreClickListener mListener;

    public ExchangeRecordsAdapter(BaseActivity parent) {
        mParent = parent;
        data = new ArrayList<>();
    }

    /**
     * Replaces the contents by copying the given elements into the adapter's own list; a null list
     * just leaves it empty.
     */
    public void set(List<ExchangeRecord> objs) {
        data.clear();
        if (objs != null) {
            data.addAll(objs);
        }
    }

    /**
     * Adds after the existing items without dropping duplicates; null is ignored.
     */
    public void append(List<ExchangeRecord> objs) {
        if (objs != null) {
            data.addAll(objs);
        }
    }

    public void setOnItemMoreListener(OnItemMoreClickListener listener) {
        mListener = listener;
    }

    /**
     * Finds the first record with a matching serial number (TextUtils.equals treats two nulls as
     * equal) and puts the new object at that index, e.g. [A1, B2, C3] with a record for B2 becomes
     * [A1, newB2, C3]; an unmatched serial leaves the list unchanged, and record must not be null.
     */
    public void updateItem(ExchangeRecord record) {
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            ExchangeRecord temp = data.get(i);
            if (TextUtils.equals(temp.getSerialNumber(), record.getSerialNumber())) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            data.set(index, record);
        }
    }

    /**
     * Returns the live backing list, so changes the caller makes alter what the adapter shows.
     */
    public ArrayList<ExchangeRecord> getAllItems() {
        return data;
    }

    /**
     * Collects records whose checked flag is set into a new list, in list order; the row checkbox
     * only displays this flag, and markAllItem is the only method here that writes it.
     */
    public ArrayList<ExchangeRecord> getSelectedItems() {
        ArrayList<ExchangeRecord> list = new ArrayList<>();
        for (ExchangeRecord record : data) {
            if (record.checked) {
                list.add(record);
            }
        }
        return list;
    }

    /**
     * Counts the same flag that getSelectedItems reads, without building a list.
     */
    public int getSelectedItemCount() {
        int count = 0;
        for (ExchangeRecord record : data) {
            if (record.checked) {
                count++;
            }
        }
        return count;
    }

    public void markAllItem(boolean checked) {
        for (ExchangeRecord record : data) {
            record.checked = checked;
        }
    }

    public void clear() {
        data.clear();
    }

    /**
     * Removes every element equal to any given one using ExchangeRecord's equals; a null argument
     * makes ArrayList.removeAll throw.
     */
    public void remove(List<ExchangeRecord> objs) {
        data.removeAll(objs);
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public ExchangeRecord getItem(int position) {
        // A position outside 0 to getCount()-1 throws IndexOutOfBoundsException from the list.
        return data != null ? data.get(position) : new ExchangeRecord();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever set, append or remove changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;

        // A new row inflates the layout once and caches its child views in a ViewHolder. A
        // recycled row reuses the holder from its tag, so each field below must be reset for the
        // new record.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mParent, R.layout.layout_exchange_space_item, null);
            holder.ivLeftIcon = (ImageView) view.findViewById(R.id.iv_exchange_left_icon);
            holder.ivTimerIcon = (ImageView) view.findViewById(R.id.iv_exchange_timer_icon);
            holder.tvFileName = (TextView) view.findViewById(R.id.tv_exchange_file_name);
            holder.tvItemCount = (TextView) view.findViewById(R.id.tv_exchange_items_count);
            holder.tvPersonnel = (TextView) view.findViewById(R.id.tv_exchange_personnel);
            holder.tvUpdateTime = (TextView) view.findViewById(R.id.tv_exchange_update_time);
            holder.tvErrorInfo = (TextView) view.findViewById(R.id.tv_exchange_error_info);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_exchange_check);
            holder.ivItemMore = (ImageView) view.findViewById(R.id.iv_exchange_item_more);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        ExchangeRecord record = getItem(position);

        int type = record.getType();
        int status = record.getStatus();
        int elseStatus = record.getElseStatus();

        holder.ivLeftIcon.setImageResource(ExchangeStatusHelper.getInstance().getExchangeTaskIcon(record));
        holder.tvFileName.setText(record.getExchangeContent());

        // The count line shows only for more than one file: 3 yields the items-count string
        // formatted with 3, while 0 or 1 hides the line.
        int num = record.getFilenum();
        if (num > 1) {
            holder.tvItemCount.setVisibility(View.VISIBLE);
            holder.tvItemCount.setText(mParent.getString(R.string.exchange_items_count, num));
        } else {
            holder.tvItemCount.setVisibility(View.GONE);
        }

        // Only mode 0 shows the timer icon; any other mode hides it.
        int mode = record.getMode();
        if (mode == 0) {
            holder.ivTimerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.ivTimerIcon.setVisibility(View.GONE);
        }

        // This domain is compared with the counterpart's slug to choose the to-me or from-me
        // wording instead of showing a name.
        String userName = ParamsBase.getInstance().getDomain();

        if (record.getType() == 0) {// send
            // A send namespace of 0 reads as sent to me. Otherwise the receiver's slug decides,
            // and a missing receiver blanks the line.
            if (record.getSendNamespace() == 0) {
                holder.tvPersonnel.setText(R.string.exchange_record_send_to_me);
            } else {
                ExchangePersonnel personnel = record.getReceiver();
                if (personnel != null) {
                    String name = personnel.getSlug();
                    if (TextUtils.equals(name, userName)) {
                        holder.tvPersonnel.setText(R.string.exchange_record_send_to_me);
                    } else {
                        holder.tvPersonnel.setText(mParent.getString(R.string.exchange_record_send_to, name));
                    }
                } else {
                    holder.tvPersonnel.setText("");
                }
            }
            // Status 4 or 5 replaces the time with an error message looked up from type and
            // else-status. Other statuses show the modification time, which getMtime must supply
            // as a decimal long or parseLong throws NumberFormatException.
            if (status == 4 || status == 5) {
                int infoId = ExchangeRecordsHelper.getInstance().getErrorInfoId(type, elseStatus);
                holder.tvUpdateTime.setVisibility(View.GONE);
                holder.tvErrorInfo.setVisibility(View.VISIBLE);
                holder.tvErrorInfo.setText(infoId);
            } else {
                holder.tvUpdateTime.setVisibility(View.VISIBLE);
                holder.tvErrorInfo.setVisibility(View.GONE);
                String time = DateTimeUtilBase.formatData(Long.parseLong(record.getMtime()));
                holder.tvUpdateTime.setText(mParent.getString(R.string.exchange_record_update_time, time));
            }
        }

        if (record.getType() == 1) {// receive
            if (record.getSendNamespace() == 0) {
                holder.tvPersonnel.setText(R.string.exchange_record_receive_from_me);
            } else {
                ExchangePersonnel personnel = record.getSender();
                if (personnel != null) {
                    String name = personnel.getSlug();
                    if (TextUtils.equals(name, userName)) {
                        holder.tvPersonnel.setText(R.string.exchange_record_receive_from_me);
                    } else {
                        holder.tvPersonnel.setText(mParent.getString(R.string.exchange_record_receive_from, name));
                    }
                } else {
                    holder.tvPersonnel.setText("");
                }
            }
            // Receive rows show a looked-up error for status 0 or 1 and a fixed abnormal-task
            // message for 4. For 2 or 3 they show the resolved receive path under a received or
            // receiving label.
            if (status == 0 || status == 1) {
                int infoId = ExchangeRecordsHelper.getInstance().getErrorInfoId(type, elseStatus);
                holder.tvUpdateTime.setVisibility(View.GONE);
                holder.tvErrorInfo.setVisibility(View.VISIBLE);
                holder.tvErrorInfo.setText(infoId);
            } else if (status == 4) {
                holder.tvUpdateTime.setVisibility(View.GONE);
                holder.tvErrorInfo.setVisibility(View.VISIBLE);
                holder.tvErrorInfo.setText(R.string.exchange_receive_status_task_abnormal);
            } else if (status == 2) {
                holder.tvUpdateTime.setVisibility(View.VISIBLE);
                holder.tvErrorInfo.setVisibility(View.GONE);
                String path = ExchangeRecordsHelper.getInstance().getReceivePath(mParent,
                        record.getSendNamespace(), record.getReceivePath());
                holder.tvUpdateTime.setText(mParent.getString(R.string.exchange_received_to, path));
            } else if (status == 3) {
                holder.tvUpdateTime.setVisibility(View.VISIBLE);
                holder.tvErrorInfo.setVisibility(View.GONE);
                String path = ExchangeRecordsHelper.getInstance().getReceivePath(mParent,
                        record.getSendNamespace(), record.getReceivePath());
                holder.tvUpdateTime.setText(mParent.getString(R.string.exchange_receiving_to, path));
            }
        }

        // INVISIBLE rather than GONE keeps the hidden control's space reserved in both modes.
        if (!mIsManage) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.ivItemMore.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(record.checked);
            holder.ivItemMore.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on each bind, so the click reports the record this recycled
        // row now shows.
        holder.ivItemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemMoreClick(record);
            }
        });

        return view;
    }

    public interface OnItemMoreClickListener {
        public void onItemMoreClick(ExchangeRecord record);
    }

    /**
     * Holds the child views of one inflated row, so rebinding skips findViewById.
     */
    public static class ViewHolder {
        public ImageView ivLeftIcon;
        public ImageView ivTimerIcon;
        public TextView tvFileName;
        public TextView tvItemCount;
        public TextView tvPersonnel;
        public TextView tvUpdateTime;
        public TextView tvErrorInfo;
        public CheckBox checkBox;
        public ImageView ivItemMore;
    }

}
