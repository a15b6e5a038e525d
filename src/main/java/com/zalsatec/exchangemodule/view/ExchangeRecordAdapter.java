/*
 * Lists ExchangeRecord entries held in the adapter's own ArrayList, which setRecords, addRecords,
 * removeRecords, updateRecord and clear maintain without notifying the list view. getView fills
 * each row with several parts: an icon from ExchangeMenuProvider, the content name, a file count,
 * a timer icon and a line naming the other party. It also fills a status line that depends on the
 * record's type and status, with texts that come partly from ExchangeRepository. The public
 * selectionMode flag switches each row between a checkbox that reflects the record's checked field
 * and a more icon that forwards to moreClickListener. Because checked state is stored on the
 * records, getCheckedRecords and setAllChecked work over the whole list, not only the visible
 * rows.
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
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.exchange.ExchangeMenuProvider;
import com.zalsatec.exchangemodule.exchange.ExchangeRepository;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordAdapter extends BaseAdapter {
    /**
     * Read only inside getView, so after flipping it the list must be redrawn before rows switch
     * between checkbox and more icon.
     */
    public boolean selectionMode = false;
    /**
     * Public, and also assigned by setOnItemMoreClickListener. It is read when the more icon is
     * tapped.
     */
    public OnItemMoreClickListener moreClickListener ;
    private BaseActivity activity;
    private ArrayList<ExchangeRecord> records;

    public ExchangeRecordAdapter(BaseActivity activity) {
        this.activity = activity;
        this.records = new ArrayList<ExchangeRecord>();
    }

    /**
     * Appends to the current records. A null list is ignored.
     */
    public void addRecords(List<ExchangeRecord> records) {
        if (records != null) {
            this.records.addAll(records);
        }
    }

    public void clear() {
        this.records.clear();
    }

    /**
     * Replaces all records. Null leaves the adapter empty.
     */
    public void setRecords(List<ExchangeRecord> records) {
        this.records.clear();
        if (records != null) {
            this.records.addAll(records);
        }
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public ExchangeRecord getItem(int position) {
        // records is assigned in the constructor, so this returns the stored element. The position
        // must lie in 0..getCount()-1.
        return records != null ? records.get(position) : new ExchangeRecord();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ExchangeRecord record;

        View contentView;
        final RecordHolder holder;

        // A new row gets its nine views cached in a RecordHolder tag. Recycled rows reuse that
        // holder.
        if (convertView == null) {
            contentView = View.inflate(activity, R.layout.layout_exchange_space_item, null);
            holder = new RecordHolder();

            holder.leftIcon = (ImageView) contentView.findViewById(R.id.iv_exchange_left_icon);
            holder.timerIcon = contentView.findViewById(R.id.iv_exchange_timer_icon);
            holder.fileName = contentView.findViewById(R.id.tv_exchange_file_name);
            holder.itemsCount = contentView.findViewById(R.id.tv_exchange_items_count);
            holder.personnel = contentView.findViewById(R.id.tv_exchange_personnel);
            holder.updateTime = contentView.findViewById(R.id.tv_exchange_update_time);
            holder.errorInfo = contentView.findViewById(R.id.tv_exchange_error_info);
            holder.checkBox = contentView.findViewById(R.id.cb_exchange_check);
            holder.moreIcon = (ImageView) contentView.findViewById(R.id.iv_exchange_item_more);

            contentView.setTag(holder);
        } else {
            contentView = convertView;
            holder = (RecordHolder) contentView.getTag();
        }

        final int count = records.size();

        record = getItem(position);

        // type and elseStatus together select the repository error message. status selects which
        // branch fills the status line.
        int type = record.getType();
        int status = record.getStatus();
        int elseStatus = record.getElseStatus();

        holder.leftIcon.setImageResource(ExchangeMenuProvider.getInstance().getIconForRecord(record));

        holder.fileName.setText(record.getExchangeContent());

        int fileNum = record.getFilenum();
        // The count text appears only for more than one file. A fileNum of 3 formats
        // exchange_items_count with 3, while 0 or 1 hides it.
        if (fileNum > 1) {
            holder.itemsCount.setVisibility(View.VISIBLE);
            holder.itemsCount.setText(activity.getString(R.string.exchange_items_count, fileNum));
        } else {
            holder.itemsCount.setVisibility(View.GONE);
        }

        // The timer icon is shown only when mode is 0.
        if (record.getMode() == 0) {
            holder.timerIcon.setVisibility(View.VISIBLE);
        } else {
            holder.timerIcon.setVisibility(View.GONE);
        }

        // The current user's domain is compared with the receiver's or sender's slug, so records
        // addressed to oneself use the to-me strings.
        String mySlug = PreferenceStore.getInstance().getDomain();
        // Type 0 rows use the send-to strings and status 4 or 5 for the error line. Types other
        // than 0 or 1 run neither branch and leave the personnel and status views as they were.
        if (record.getType() == 0) {

            // A sendNamespace of 0 shows the to-me text without looking at the receiver.
            if (record.getSendNamespace() == 0) {
                holder.personnel.setText(R.string.exchange_record_send_to_me);
            } else {

                ExchangePersonnel receiver = record.getReceiver();
                // A null receiver leaves the personnel text untouched.
                if (receiver != null) {
                    String slug = receiver.getSlug();
                    //发给自己
                    if (TextUtils.equals(slug, mySlug)) {
                        holder.personnel.setText(R.string.exchange_record_send_to_me);
                    } else {
                        holder.personnel.setText(activity.getString(R.string.exchange_record_send_to, slug));
                    }
                }
            }

            //发送失败
            if (status == 4
                    || status == 5) {

                // The date is hidden and the error line shows the repository's message for this
                // type and elseStatus.
                int msgID = ExchangeRepository.getInstance().getStatusMessageRes(type, elseStatus);

                holder.updateTime.setVisibility(View.GONE);
                holder.errorInfo.setVisibility(View.VISIBLE);
                holder.errorInfo.setText(msgID);
            } else {
                holder.updateTime.setVisibility(View.VISIBLE);
                holder.errorInfo.setVisibility(View.GONE);

                // mtime must be a decimal long. Long.parseLong throws NumberFormatException for
                // anything else.
                String timeString = DateFormatUtils.formatDate(Long.parseLong(record.getMtime()));

                holder.updateTime.setText(activity.getString(R.string.exchange_record_update_time,
                        timeString));
            }
        }


        // Type 1 rows mirror type 0 but use the sender and the receive strings, with their own
        // status codes.
        if (record.getType() == 1) {

            if (record.getSendNamespace() == 0) {
                holder.personnel.setText(R.string.exchange_record_receive_from_me);
            } else {

                ExchangePersonnel sender = record.getSender();
                if (sender != null) {
                    String slug = sender.getSlug();
                    if (TextUtils.equals(slug, mySlug)) {
                        holder.personnel.setText(R.string.exchange_record_receive_from_me);
                    } else {
                        holder.personnel.setText(activity.getString(R.string.exchange_record_receive_from, slug));
                    }
                }
            }

            //接收失败
            if (status == 0
                    || status == 1) {

                // Status 0 or 1 shows the repository message chosen by type and elseStatus in
                // place of the status line.
                int msgID = ExchangeRepository.getInstance().getStatusMessageRes(type, elseStatus);
                holder.updateTime.setVisibility(View.GONE);
                holder.errorInfo.setVisibility(View.VISIBLE);
                holder.errorInfo.setText(msgID);

            } else if (status == 4) {
                // Status 4 shows a fixed task-abnormal string instead of a repository lookup.
                holder.updateTime.setVisibility(View.GONE);
                holder.errorInfo.setVisibility(View.VISIBLE);
                holder.errorInfo.setText(R.string.exchange_receive_status_task_abnormal);
            } else if (status == 2) {

                // Statuses 2 and 3 both resolve a location label from sendNamespace and
                // receivePath. Status 2 uses exchange_received_to and status 3 uses
                // exchange_receiving_to. Any other status leaves both views as the recycled row
                // had them.
                holder.updateTime.setVisibility(View.VISIBLE);
                holder.errorInfo.setVisibility(View.GONE);

                String locationLabel = ExchangeRepository.getInstance().getLocationLabel(activity,
                        record.getSendNamespace(), record.getReceivePath());
                holder.updateTime.setText(activity.getString(R.string.exchange_received_to, locationLabel));
            } else if (status == 3) {
                holder.updateTime.setVisibility(View.VISIBLE);
                holder.errorInfo.setVisibility(View.GONE);
                String locationLabel = ExchangeRepository.getInstance().getLocationLabel(activity,
                        record.getSendNamespace(), record.getReceivePath());
                holder.updateTime.setText(activity.getString(R.string.exchange_receiving_to, locationLabel));
            }
        }

        // INVISIBLE keeps each view's layout space, so the checkbox and the more icon can swap
        // without shifting the row.
        if (!selectionMode) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.moreIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Set on each bind because a recycled checkbox still shows the previous record's
            // state.
            holder.checkBox.setChecked(record.checked);
            holder.moreIcon.setVisibility(View.INVISIBLE);
        }

        final ExchangeRecord finalRecord = record;
        // Reinstalled on every bind so a recycled more icon reports the record at this position.
        holder.moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreClickListener.onItemMoreClick(finalRecord);
            }
        });

        return contentView;
    }
    public void setOnItemMoreClickListener(OnItemMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    /**
     * Removes every stored element that List.removeAll finds equal to one in the argument.
     */
    public void removeRecords(List<ExchangeRecord> records) {
        this.records.removeAll(records);
    }

    public interface OnItemMoreClickListener {
        void onItemMoreClick(ExchangeRecord item);
    }

    public static class RecordHolder {
        public CheckBox checkBox;
        public ImageView leftIcon;
        public ImageView timerIcon;
        public TextView fileName;
        public TextView itemsCount;
        public TextView personnel;
        public TextView updateTime;
        public TextView errorInfo;
        public ImageView moreIcon;
    }

    /**
     * Linear scan by serial number. TextUtils.equals treats two nulls as equal. Only the first
     * match is replaced; if a record with serial A sits at index 2, index 2 is overwritten. A
     * record with no match is ignored.
     */
    public void updateRecord(ExchangeRecord record) {
        int index = -1;
        int size = records.size();
        for (int i=0; i < size; i++) {
            if (TextUtils.equals(records.get(i).getSerialNumber(), record.getSerialNumber())) {
                index = i;
                break;
            }
        }
        if (index > -1) {
            records.set(index,record);
        }
    }
    /**
     * Builds a new list on each call, keeping the adapter's order. It is empty when nothing is
     * checked.
     */
    public ArrayList<ExchangeRecord> getCheckedRecords() {
        ArrayList<ExchangeRecord> checkedRecords = new ArrayList<>();
        for (ExchangeRecord record: records) {
            if (record.checked) {
                checkedRecords.add(record);
            }
        }
        return checkedRecords;
    }

    /**
     * Sets the flag on every record. The checkboxes show it only after the list is redrawn.
     */
    public void setAllChecked(boolean isAllChecked) {
        for (ExchangeRecord record: records) {
              record.checked = isAllChecked;
        }
    }
}
