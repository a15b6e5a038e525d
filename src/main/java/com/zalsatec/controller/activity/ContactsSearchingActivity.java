/*
 * Lets the user search contacts by keyword. It reuses the contact list layout, with the title bar
 * and refreshable list hidden and a search header shown. onSearch, called by SearchEditText,
 * checks the input and network, then calls search, which shows a loading dialog and submits a
 * ContactSearchRequest. The callback replaces the results on page 0 or appends to them, switches
 * between the result list and the empty view, and hides the dialog. Scrolling to the end fetches
 * the next page with the stored keyword. Tapping a result runs a permission check for fileNeid,
 * and on success returns the contact under "concerned_contact", which ContactsListActivity passes
 * on to its own caller.
 */
package com.zalsatec.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.network.dispatch.RequestDispatcher;
import com.zalsatec.network.request.api.contact.ContactSearchRequest;
import com.zalsatec.network.request.api.contact.PermissionRequest;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.baselibrary.model.comment.Contact;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.AvatarDrawable;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.commonview.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSearchingActivity extends BaseFragmentActivity implements SearchEditText.SearchListener {

    /**
     * Caches a row's three text views as the row view's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView emailView;
        public TextView nameView;
        public TextView avatarView;
    }

    private ImageView closeButton;
    private RefreshListView contactsListView;
    private ListView searchResultListView;
    private SearchResultAdapter adapter;
    private Dialog loadingDialog;
    private EmptyView emptyView;
    private SearchEditText searchEditText;
    private View titleBar;
    private View searchHeader;


    /**
     * Fetched in onCreate and used only by showKeyboard.
     */
    private InputMethodManager inputMethodManager;
    /**
     * File id for the permission check, -1 when the "FileNeid" extra is missing;
     * ContactsListActivity passes its own id here.
     */
    private int fileNeid;
    /**
     * Shared with the adapter built in initViews, so changes here show once notifyDataSetChanged
     * is called.
     */
    private List<Contact> results = new ArrayList<>();
    /**
     * Taken from "total_size" on the page-0 response and compared with the row count to decide
     * whether to fetch more.
     */
    private int totalCount = 0;
    /**
     * Reset to 0 by onSearch, then replaced by the "page_num" each successful response reports.
     */
    private int pageNum = 0;
    /**
     * Last query accepted by onSearch. Later pages are fetched with it, so scrolling continues the
     * same search even if the field's text has changed since.
     */
    private String keyword = "";

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.close_search);
        closeButton.setOnClickListener(this);

        // The shared layout is switched to search mode: the title bar and refreshable list are
        // hidden, and the search header and a plain result list are used instead.
        titleBar = findViewById(R.id.title_bar);
        titleBar.setVisibility(View.GONE);
        searchHeader = findViewById(R.id.search_header);
        searchHeader.setVisibility(View.VISIBLE);

        searchEditText = (SearchEditText) findViewById(R.id.SearchEditText);
        searchEditText.setSearchListener(this);
        searchEditText.setHint(getResources().getString(R.string.search_hint_email));

        emptyView = (EmptyView) findViewById(R.id.empty_view);

        contactsListView = (RefreshListView) findViewById(R.id.contacts_list);
        contactsListView.setVisibility(View.GONE);

        searchResultListView = (ListView) findViewById(R.id.searched_contacts_list);
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index results directly, with no offset, and every result goes through
                // the permission check before it can be returned.
                Contact contact = results.get(position);
                checkPermission(contact);
            }
        });

        searchResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        /**
                         * 当滚到最后一行且停止滚动时，执行加载
                         */
                        if (totalCount > view.getCount()) {
                            search(keyword, pageNum+1);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        adapter = new SearchResultAdapter(results);
        searchResultListView.setAdapter(adapter);
    }

    /**
     * fileNeid and the input service are read before initViews. The keyboard call is posted on a
     * Handler created on the thread running onCreate, so it runs on that thread 300 ms later,
     * after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contacts_list);
        fileNeid = getIntent().getIntExtra("FileNeid", -1);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        loadingDialog = new Dialog(this, R.style.noback_dialog);
        loadingDialog.setContentView(R.layout.loading_dialog_content_view);
        loadingDialog.setOwnerActivity(this);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        initViews();
        // show the keyboard after a short delay
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                showKeyboard();
            }
        }, 300);

    }

    /**
     * toggleSoftInput flips the keyboard's current state, so it shows the keyboard only when it is
     * hidden; the 0 show flags ask for no forced display.
     */
    private void showKeyboard() {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * A 200 response with "retval" true returns the contact under "concerned_contact" and
     * finishes. A false or missing "retval", or another status, shows a toast and keeps the
     * results open.
     */
    public void checkPermission(final Contact contact) {
        RequestDispatcher.submit(new PermissionRequest(contact.uid, fileNeid, new PermissionRequest.PermissionCallback() {
            @Override
            public void onResponse(int status, JSONObject jsonResult) {
                if(status == 200){
                    Boolean hasPermission = jsonResult.optBoolean("retval", false);
                    if(hasPermission) {
                        Intent intent = new Intent();
                        intent.putExtra("concerned_contact", contact);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(ContactsSearchingActivity.this, R.string.contact_no_permission, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ContactsSearchingActivity.this, R.string.contact_check_permission_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Reads the activity's results list directly and uses positions as item ids.
     */
    public class SearchResultAdapter extends BaseAdapter {
        private List<Contact> contacts;

        public SearchResultAdapter(List<Contact> contacts){
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            return contacts.size();
        }

        @Override
        public Object getItem(int i) {
            return contacts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Binds one row, reusing a recycled view through its ViewHolder tag and making a fresh
         * AvatarDrawable in the contact's color.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final Contact contact = contacts.get(i);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(ContactsSearchingActivity.this, R.layout.list_item_contact,null);
                holder.emailView = (TextView) view.findViewById(R.id.tv_email);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.avatarView = (TextView) view.findViewById(R.id.image_user);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.emailView.setText(contact.email);
            holder.nameView.setText(contact.name);
            final GradientDrawable drawable = new AvatarDrawable();
            drawable.setColor(contact.color);
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                holder.avatarView.setBackgroundDrawable(drawable);
            } else {
                holder.avatarView.setBackground(drawable);
            }
            holder.avatarView.setText(contact.avatarText);
            return view;
        }
    }

    /**
     * Submits the query with ContactSearchRequest.DEFAULT_TYPE. The callback runs when the
     * response arrives and updates the results, which view is visible and the loading dialog.
     */
    private void searchContacts(final String keyword, final int page) {
        RequestDispatcher.submit(new ContactSearchRequest(keyword, page, ContactSearchRequest.DEFAULT_TYPE, new ContactSearchRequest.ContactSearchCallback() {
            @Override
            public void onResponse(int status, JSONObject jsonResult) {
                if (status == 200) {
                    // The page number comes from the response, not from the page argument; a
                    // response without "page_num" reads as 0 and so replaces the whole result
                    // list.
                    pageNum = jsonResult.optInt("page_num");
                    if (pageNum == 0) {
                        results.clear();
                        totalCount = jsonResult.optInt("total_size");
                    }

                    JSONArray contactArray = jsonResult.optJSONArray("content");
                    for (int i=0; i < contactArray.length(); i++) {
                        Contact contact = new Contact();
                        try {
                            JSONObject obj = (JSONObject) contactArray.get(i);
                            contact.name = obj.optString("user_name");
                            // This endpoint names the user id "_id" and the avatar color "color",
                            // where ContactsListActivity reads "uid" and "photo".
                            contact.uid = obj.optInt("_id");
                            contact.email = obj.optString("email");
                            if (!contact.name.isEmpty()) {
                                contact.avatarText = contact.name.charAt(0)+"";
                            }
                            // A missing or invalid color falls back to gray.
                            try {
                                contact.color = Color.parseColor(obj.optString("color"));
                            } catch (RuntimeException e) {
                                contact.color = Color.parseColor("#A9A9A9");
                            }

                            // The signed-in user is left out by comparing the uid as text with
                            // AppContext.currentUserId, e.g. uid 42 as "42".
                            if(!AppContext.currentUserId.equals(contact.uid+"")) {
                                results.add(contact);
                            }
                        } catch (JSONException e) {
                            // A JSONException skips only the element being read; the loop goes on
                            // with the next one.
                            e.printStackTrace();
                        }
                    }

                    // An empty result list, including one left empty after removing the signed-in
                    // user, swaps the list for the empty view.
                    if(results.size() == 0) {
                        searchResultListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        searchResultListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // On failure, earlier results stay in the list but are hidden behind the empty
                    // view.
                    searchResultListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

                // Reached on both status branches, so the dialog shown by search is dismissed
                // either way.
                hideLoading();
            }
        }));
    }

    /**
     * Every search, first page or next, goes through here so the loading dialog is shown before
     * the request is sent. The pageNum parameter shadows the field.
     */
    public void search(final String keyword, final int pageNum) {
        showLoading();
        searchContacts(keyword, pageNum);
    }

    /**
     * Blank input and no network each give a toast and send nothing. Otherwise the page resets to
     * 0 and the keyword is stored for later pages.
     */
    @Override
    public void onSearch(String key) {
        if (StringUtils.isEmpty(key)){
            // A duration of 0 equals Toast.LENGTH_SHORT.
            Toast.makeText(this, this.getString(R.string.search_default), 0).show();
            return;
        }
        // network type 3 means there is no connection
        if (AppUtils.getNetworkType(this) == 3) {
            Toast.makeText(this, this.getString(R.string.error_net), 0).show();
            return;
        }

        this.pageNum = 0;
        this.keyword = key;
        this.search(key, pageNum);
    }

    /**
     * Hides both the result list and the empty view; the results stay in memory until the next
     * page-0 response clears them.
     */
    @Override
    public void onSearchCleared() {
        searchResultListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The isShowing checks make extra hide or show calls do nothing.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        if((null != loadingDialog) && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Closing ends the search without setting a result, so ContactsListActivity takes no action
     * and stays open.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_search) {
            finish();
        }
    }
}
