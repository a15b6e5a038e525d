/*
 * Searches contacts as the user types and returns the tapped one to the caller as the
 * "concerned_contact" extra. Each text change from SearchEditText stores pendingKeyword and
 * restarts a 500 ms delay; when it runs out, searchTask messages delayHandler, which hides the
 * results for an empty keyword, warns when there is no network, or resets pageNum and calls
 * retrieveContacts. startSearch stores queryText and queryPage in fields and dispatches by method
 * name through ActivityLauncher. The two request methods read those fields, refill the shared
 * results list that SearchResultAdapter shows, and switch between the result list and the empty
 * view.
 */
package com.zalsatec.commentmodule.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.comment.Contact;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commentmodule.R;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.commonview.SearchEditText;
import com.zalsatec.commonview.menu.OvalDrawable;
import com.zalsatec.professionnetwork.social.w1.ContactSearchTask;
import com.zalsatec.professionnetwork.social.w1.UserListTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人搜索页面。
 */
public class ContactsSearchingActivity extends BaseActivity implements SearchEditText.SearchEditListener, View.OnClickListener {
    /**
     * 搜索结果列表
     */
    private ListView searchedListView;
    /**
     * 可关注联系人列表
     */
    private RefreshListView contactsListView;
    /**
     * 页面空提示框
     */
    private EmptyView emptyView;
    /**
     * 关闭页面按钮
     */
    private TextView closeButton;
    /**
     * 搜索框
     */
    private SearchEditText searchEditText;
    /**
     * 标题栏
     */
    private View titleBar;
    /**
     * Shown in place of titleBar by initViews, because the layout is shared with the contacts list
     * page.
     */
    private View searchHeader;
    /**
     * Loading窗口
     */
    private Dialog progressDialog;
    /**
     * 文件ne_id
     */
    private long fileNeid;
    /**
     * 搜索关键词
     */
    private String queryText;
    /**
     * 搜索起始页码
     */
    private int queryPage;
    /**
     * 当前被@过的人
     */
    private List<Contact> mentionedList;
    /**
     * 搜索结果列表数据
     */
    private List<Contact> results = new ArrayList<Contact>();
    /**
     * 当前页码
     */
    private int pageNum = 0;
    /**
     * 结果总数
     */
    private int totalCount;
    /**
     * 搜索结果列表适配器
     */
    private SearchResultAdapter adapter;
    /**
     * 上一次的关键词
     */
    private String lastKeyword;
    /**
     * 待搜索关键词
     */
    private String pendingKeyword;
    /**
     * 延迟自动搜索
     */
    private Handler delayHandler = new Handler() {
        // Created without a Looper argument, the handler runs on the thread that built the
        // activity, the main thread, so the runOnUiThread blocks below run at once; msg.what is
        // never read.
        @Override
        public void handleMessage(Message msg) {
            // An empty or cleared keyword hides both the results and the empty view instead of
            // sending a request.
            if (StringUtils.isEmpty(pendingKeyword)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        searchedListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                });
            } else {
                // 3 表示无网络
                if (AppUtils.getNetworkType(ContactsSearchingActivity.this) != 3) {
                    // Resetting pageNum tells the visible-users callback to clear the previous
                    // keyword's results before adding the new ones.
                    pageNum = 0;
                    lastKeyword = pendingKeyword;

                    // Goes through retrieveContacts and startSearch, so the keyword and page are
                    // stored in queryText and queryPage before a request method reads them.
                    retrieveContacts(pendingKeyword, pageNum);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ContactsSearchingActivity.this, getString(R.string.error_net), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }
    };
    /**
     * 延迟搜索任务
     */
    private SearchRunnable searchTask = new SearchRunnable();

    /**
     * 延迟搜索任务
     */
    class SearchRunnable implements Runnable {
        @Override
        public void run() {
            // The message carries nothing handleMessage reads; only its arrival matters, and it is
            // handled on the handler's thread.
            delayHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 列表项的视图缓存
     */
    class ViewHolder {
        /**
         * Filled once per inflated row and kept as the row's tag, so recycled rows reuse the
         * looked-up views.
         */
        public TextView emailText;
        public TextView nameText;
        public TextView imageText;
    }

    /**
     * 搜索结果列表的数据适配器
     */
    public class SearchResultAdapter extends BaseAdapter {
        /**
         * 搜索结果数据
         */
        private List<Contact> contacts;

        /**
         * 构造器
         */
        public SearchResultAdapter(List<Contact> contacts) {
            // Keeps the activity's results list itself, so cleared or added rows appear after
            // notifyDataSetChanged.
            this.contacts = contacts;
        }

        /**
         * 获取搜索结果的数量
         */
        @Override
        public int getCount() {
            return contacts.size();
        }

        /**
         * 获取指定位置的搜索结果
         */
        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        /**
         * 获取搜索结果的ID
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 设置搜索结果在列表中的组件样式
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Contact contact = contacts.get(position);

            ViewHolder viewHolder;
            View view;

            // A null convertView means no recycled row is available; otherwise the row's tag
            // already holds its ViewHolder.
            if (convertView == null) {
                // 若该项不存在View，构造该项View
                viewHolder = new ViewHolder();
                view = View.inflate(ContactsSearchingActivity.this,
                        R.layout.list_item_contact, null);

                viewHolder.emailText = (TextView) view.findViewById(R.id.tv_email);
                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.imageText = (TextView) view.findViewById(R.id.image_user);

                view.setTag(viewHolder);
            } else {
                // 复用该项View
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // 设置UI效果

            viewHolder.emailText.setText(contact.mEmail);
            viewHolder.nameText.setText(contact.mName);

            // A fresh oval per bind keeps a recycled row from showing the previous contact's
            // color.
            GradientDrawable backgroundOval = new OvalDrawable();
            backgroundOval.setColor(contact.mImageColor);

            // setBackground exists only from API level 16; older releases use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < 16) {
                viewHolder.imageText.setBackgroundDrawable(backgroundOval);
            } else {
                viewHolder.imageText.setBackground(backgroundOval);
            }

            viewHolder.imageText.setText(contact.mImageText);

            return view;
        }
    }

    /**
     * 页面创建方法
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same layout as the contacts list page. initViews hides the parts this page does
        // not use.
        setContentView(R.layout.layout_contacts_list_comment);

        // Falls back to -1 when the extra is missing; among the request methods only the
        // visible-users search sends it.
        fileNeid = getIntent().getLongExtra("FileNeid", -1);
        // May be null, and the item click then lets every result through.
        mentionedList = (List<Contact>) getIntent().getSerializableExtra("MentionedList");

        progressDialog = new Dialog(this, R.style.noback_dialog);
        progressDialog.setContentView(R.layout.loading_dialog_content_view);
        progressDialog.setOwnerActivity(ContactsSearchingActivity.this);
        // Back cancels the dialog but a touch outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // No request is sent on open; results appear only after the first keyword has waited out
        // the delay.
        initViews(); // 初始化页面组件
    }

    /**
     * 获取可关注联系人
     * @param name
     * @param pageIndex
     */
    public void retrieveContacts(final String name, int pageIndex) {
        // The name becomes queryText and the page becomes queryPage; nothing else happens here.
        startSearch(name, pageIndex);
    }

    /**
     * 清除搜索结果
     */
    @Override
    public void clean() {
        // Hides the results and the empty message together, returning the page to how it looks
        // before any search.
        searchedListView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * 显示等待提示框
     */
    @Override
    public void showProgress() {
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }

        progressDialog.show();
    }

    /**
     * 页面点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_search) {
            finish();
        }
    }

    /**
     * 移除等待提示框
     */
    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 搜索变化时数据处理
     */
    @Override
    public void search(String searchString) {
        // Each change replaces the pending keyword and restarts the 500 ms wait, so typing "a",
        // "ab", "abc" less than 500 ms apart sends one search, for "abc", 500 ms after the last
        // key.
        pendingKeyword = searchString;

        // removeCallbacks drops only a searchTask that has not run yet; a message it already sent
        // is still handled.
        delayHandler.removeCallbacks(searchTask);
        delayHandler.postDelayed(searchTask, 500);
    }

    @Override
    public void showSearchType(String type) {
    }

    @Override
    public void dismissSearchType() {
    }

    /**
     * 初始化页面组件
     */
    private void initViews() {
        closeButton = (TextView) findViewById(R.id.close_search);
        closeButton.setOnClickListener(this);
        titleBar = findViewById(R.id.title_bar);
        // The shared layout's title bar and refresh list belong to the list page, so both are
        // hidden and the search header is shown instead.
        titleBar.setVisibility(View.GONE);
        searchHeader = findViewById(R.id.search_header);
        searchHeader.setVisibility(View.VISIBLE);
        searchEditText = (SearchEditText) findViewById(R.id.SearchEditText);
        searchEditText.SetOnSearchListener(this);
        searchEditText.setIsRealTimeSearch(true);
        searchEditText.setHint(getResources().getString(R.string.search_hint_email));
        searchEditText.requestFocus();

        emptyView = (EmptyView) findViewById(R.id.empty_view);

        contactsListView = (RefreshListView) findViewById(R.id.contacts_list);
        contactsListView.setVisibility(View.GONE);

        // No header is added to this plain ListView, so a click position indexes results directly.
        searchedListView = (ListView) findViewById(R.id.searched_contacts_list);


        searchedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact contact = results.get(position);

                // The same duplicate rule as the list page: an already mentioned contact gets a
                // toast, and with no list every result goes through.
                if (mentionedList != null && (mentionedList == null || mentionedList.contains(contact))) {
                    ContextBase.getInstance().showToastShort(R.string.can_not_at_me_same);
                } else {

                    // Returned without an access check; the list page forwards this Intent
                    // unchanged to its own caller.
                    Intent data = new Intent();
                    data.putExtra("concerned_contact", contact);
                    setResult(RESULT_OK, data);

                    finish();
                }
            }
        });

        adapter = new SearchResultAdapter(results);
        searchedListView.setAdapter(adapter);
    }

    /**
     * Searches the users who can see file fileNeid, taking the keyword and page from queryText and
     * queryPage, which startSearch sets beforehand.
     */
    public void searchContactspublic() { // 在文件的可见用户中搜索联系人
        RequestEngine.submit(new UserListTask(fileNeid, queryText, queryPage, new UserListTask.UserListCallback() {
            @Override
            public void onUserListLoaded(final int pageIndex, final int code, final JSONObject contents) {
                if (code == 200) {
                    // Keyed on the pageNum field, which delayHandler zeroes for each new keyword,
                    // not on the pageIndex the callback reports.
                    if (pageNum == 0) {
                        results.clear();
                        // The total is read from "size" here, while the all-contacts search reads
                        // "total_size".
                        totalCount = contents.optInt("size");
                    }

                    JSONArray userListJSONArray = contents.optJSONArray("contents");
                    for (int i = 0; i < userListJSONArray.length(); i++) {
                        Contact contact = new Contact();

                        try {
                            JSONObject userJSONObject = (JSONObject) userListJSONArray.get(i);

                            contact.mName = userJSONObject.optString("user_name");
                            contact.mUserId = userJSONObject.optInt("uid");
                            contact.mEmail = userJSONObject.optString("email");
                            // The first character of the name, or an empty string for an unnamed
                            // user.
                            contact.mImageText = contact.mName.length() > 0 ? contact.mName.charAt(0) + "" : "";
                            // profile_color is trimmed before parsing, so " #336699 " still
                            // parses; an empty or unparseable value falls back to gray through
                            // parseColorOr.
                            contact.mImageColor = parseColorOr(userJSONObject.optString("profile_color").trim(), Color.parseColor("#A9A9A9"));

                            // The signed-in user is dropped by comparing ids as strings, uid 42
                            // against "42".
                            if (!ContextBase.userId.equals(contact.mUserId + "")) {
                                results.add(contact);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Even a successful answer shows the empty view when nothing is left after
                    // filtering, for example when the only match is the signed-in user.
                    if (results.size() == 0) {
                        searchedListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        searchedListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed request also shows the empty view, with no separate error message.
                    searchedListView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }

            }
        }));
    }

    /**
     * Searches all contacts by queryText and queryPage with the default user type; its answers use
     * other keys than the visible-users search: "content", "_id" and an untrimmed "color".
     */
    public void searchContactsprivate60() { // 在全部联系人中搜索
        RequestEngine.submit(new ContactSearchTask(queryText, queryPage, ContactSearchTask.DEFAULT_USER_TYPE,
                new ContactSearchTask.ContactSearchCallback() {
                    @Override
                    public void onContactsSearched(final int code, final JSONObject contents) {
                        if (code == 200) {
                            // pageNum is overwritten with the page the server reports, so only a
                            // reported page 0 clears the old results.
                            pageNum = contents.optInt("page_num");

                            if (pageNum == 0) {
                                results.clear();
                                totalCount = contents.optInt("total_size");
                            }

                            JSONArray userListJSONArray = contents.optJSONArray("content");
                            for (int i = 0; i < userListJSONArray.length(); i++) {
                                Contact contact = new Contact();

                                try {
                                    JSONObject userJSONObject = (JSONObject) userListJSONArray
                                            .get(i);
                                    contact.mName = userJSONObject.optString("user_name");
                                    contact.mUserId = userJSONObject.optInt("_id");
                                    contact.mEmail = userJSONObject.optString("email");
                                    contact.mImageText = contact.mName.length() > 0 ? contact.mName.charAt(0) + "" : "";
                                    contact.mImageColor = parseColorOr(userJSONObject.optString("color"), Color.parseColor("#A9A9A9"));

                                    if (!ContextBase.userId.equals(contact.mUserId + "")) {
                                        results.add(contact);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            if (results.size() == 0) {
                                searchedListView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                searchedListView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);

                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            searchedListView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        // Closes the loading dialog after every answer, whether or not it
                        // succeeded.
                        dismissProgress();
                    }
                }));
    }

    /**
     * 启动搜索
     *
     * @param queryText
     * @param queryPage
     */
    private void startSearch(String queryText, int queryPage) {
        // Both fields must be set before the dispatch below, because the request methods take no
        // arguments and read them.
        this.queryText = queryText;
        this.queryPage = queryPage;

        // The request method is reached by the name "searchContacts" through
        // ActivityLauncher.invokeMethod with no arguments rather than by a direct call, so the
        // compiler does not check that link.
        ActivityLauncher.invokeMethod(ContactsSearchingActivity.this, "searchContacts", new Object[0]);
    }

    /**
     * Parses a color string, returning the given value when the string is empty or invalid.
     */
    private static int parseColorOr(String value, int fallback) {
        // Color.parseColor throws IllegalArgumentException for a string it does not recognize;
        // catching RuntimeException turns that and any other unchecked parsing failure into the
        // fallback.
        try {
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
