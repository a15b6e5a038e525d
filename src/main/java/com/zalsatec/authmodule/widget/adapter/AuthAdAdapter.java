/*
 * List adapter that shows domain entries as single text rows displaying each entry's dnName. Data
 * arrives either as AuthDomainsInfo objects or as LoginPair values converted into them. Both
 * setters replace the whole list but neither calls notifyDataSetChanged, so the caller must do
 * that afterwards. Rows reuse recycled views through a ViewHolder stored in the view tag.
 */
package com.zalsatec.authmodule.widget.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.AuthDomainsInfo;
import com.zalsatec.authmodule.model.LoginPair;

import java.util.ArrayList;
import java.util.List;

public class AuthAdAdapter extends BaseAdapter {

    private Activity mParent;

    public AuthAdAdapter(Activity parent) {
        mParent = parent;
    }

    private List<AuthDomainsInfo> mAuthDomainsInfos = new ArrayList<>();

    public void setDatas(List<AuthDomainsInfo> domainsInfos) {
        mAuthDomainsInfos.clear();
        // Stores the caller's element references in this adapter's own list, so later changes to
        // the passed list itself are not seen; a null argument throws.
        mAuthDomainsInfos.addAll(domainsInfos);
    }

    /**
     * The sign-in screen's domain list: first holds the timesid, second the dnName.
     */
    public void setItems(List<LoginPair> pairs) {
        mAuthDomainsInfos.clear();
        for (LoginPair pair : pairs) {
            // Only timesid and dnName are filled; host, domain and type stay null for entries
            // built this way.
            AuthDomainsInfo info = new AuthDomainsInfo();
            info.timesid = pair.first;
            info.dnName = pair.second;
            mAuthDomainsInfos.add(info);
        }
    }

    @Override
    public int getCount() {
        return mAuthDomainsInfos.size();
    }

    @Override
    public AuthDomainsInfo getItem(int position) {
        return mAuthDomainsInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final AuthDomainsInfo info = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the holder caches the TextView so recycled rows skip
            // findViewById.
            view = View.inflate(mParent, R.layout.layout_item_ad_auth, null);
            holder.adAuthInfo = (TextView) view.findViewById(R.id.tv_ad_auth_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.adAuthInfo.setText(info.dnName);


        return view;
    }

    class ViewHolder {
        public TextView adAuthInfo;
    }
}
