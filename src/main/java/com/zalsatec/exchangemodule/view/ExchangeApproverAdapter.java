/*
 * Feeds a list view with approver rows, each showing an ApproveUid's name and email. The adapter
 * reads straight from the list handed to its constructor and treats a null list as empty. Rows are
 * recycled through a ViewHolder kept in each row's tag, so the views are looked up only when a row
 * is first inflated.
 */
package com.zalsatec.exchangemodule.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatec.baselibrary.model.exchange.ApproveUid;
import com.zalsatec.exchangemodule.R;

import java.util.List;

/**
 * The class is approver list data adapter.
 */
public class ExchangeApproverAdapter extends BaseAdapter {
    private Activity mParent;
    private List<ApproveUid> mNameEntries;

    /**
     * Keeps the caller's list itself rather than a copy. Later changes to that list appear once
     * the list view refreshes.
     */
    public ExchangeApproverAdapter(Activity mActivity, List<ApproveUid> list) {
        mParent = mActivity;
        mNameEntries = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not reached for it.
        return (mNameEntries == null) ? 0 : mNameEntries.size();
    }

    @Override
    public ApproveUid getItem(int position) {
        return (mNameEntries == null) ? null : mNameEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View row;
        ApproveUid approveUid = getItem(position);

        // A new row is inflated and its holder stored as the row's tag. A recycled row gets its
        // holder back from that tag, which is why both branches leave viewHolder set.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            row = View.inflate(mParent, R.layout.layout_approver_item, null);
            viewHolder.mApproverName = (TextView) row.findViewById(R.id.tv_approver_name);
            viewHolder.mApproverEmail = (TextView) row.findViewById(R.id.tv_approver_email);
            row.setTag(viewHolder);
        } else {
            row = convertView;
            viewHolder = (ExchangeApproverAdapter.ViewHolder) row.getTag();
        }

        // With a null entry the row keeps whatever text it held before.
        if (approveUid != null) {
            viewHolder.mApproverName.setText(approveUid.getName());
            viewHolder.mApproverEmail.setText(approveUid.getEmail());
        }

        return row;
    }

    class ViewHolder {
        public TextView mApproverName;
        public TextView mApproverEmail;
    }
}
