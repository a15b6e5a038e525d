/*
 * Shows a paged list of contacts for one file so the user can pick one to mention, returning it to
 * the caller as the "concerned_contact" extra with RESULT_OK. ListUsersTask pages fill the
 * contacts list that ContactAdapter reads in place, so each change is followed by
 * notifyDataSetChanged. Page 0 starts with a synthetic "All" entry with user id 0, which is
 * returned without an access check, while a real contact is returned only after UserAuthCheckTask
 * confirms access. Scrolling to the bottom requests currentPage + 1 while totalCount shows more
 * rows remain, and the search header opens ContactsSearchingActivity, whose result is passed
 * straight back.
 */
package com.zalsatec.commentmodule.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.comment.Contact;
import com.zalsatec.commentmodule.R;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.commonview.RefreshListViewBase;
import com.zalsatec.commonview.menu.OvalDrawable;
import com.zalsatec.professionnetwork.remote.request.comment.ListUsersTask;
import com.zalsatec.professionnetwork.remote.request.comment.UserAuthCheckTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表页面。
 */
public class ContactsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 搜索页面请求码
     */
    public static int REQUEST_CONTACT_SEARCHING = 1000;
    /**
     * 可关注联系人列表
     */
    private RefreshListView refreshListView;
    /**
     * 可关注联系人列表
     */
    private ListView listView;
    /**
     * 关闭页面按钮
     */
    private ImageView closeButton;
    /**
     * 页面标题
     */
    private TextView documentNameView;
    /**
     * 可关注联系人数据
     */
    private List<Contact> contacts = new ArrayList<Contact>();
    /**
     * 当前被@过的联系人
     */
    private List<Contact> mentionedList;
    /**
     * 可关注联系人列表的数据适配器
     */
    private ContactAdapter adapter;
    /**
     * Loading窗口
     */
    private Dialog progressDialog;
    /**
     * 文件ne_id
     */
    private long fileNeid;
    /**
     * 文件nsid
     */
    private String fileNsid;
    /**
     * 可关注联系人总数
     */
    private int totalCount = 0;
    /**
     * 当前获取的联系人第几页
     */
    private int currentPage = 0;

    /**
     * 联系人列表项的视图缓存
     */
    class ViewHolder {
        /**
         * Filled once when a row view is inflated and stored as that view's tag, so recycled rows
         * skip the three findViewById lookups.
         */
        public TextView emailText;
        public TextView nameText;
        public TextView imageText;
    }

    /**
     * 可关注联系人列表的数据适配器
     */
    public class ContactAdapter extends BaseAdapter {
        /**
         * 可关注联系人数据
         */
        private List<Contact> contacts;

        /**
         * 构造器
         *
         * @param contacts
         */
        public ContactAdapter(List<Contact> contacts) {
            // Keeps the caller's list itself rather than a copy of it, so rows the activity adds
            // or clears appear after notifyDataSetChanged without building a new adapter.
            this.contacts = contacts;
        }

        /**
         * 获取可关注联系人列表的长度。
         *
         * @return
         */
        @Override
        public int getCount() {
            return contacts.size();
        }

        /**
         * 获取列表指定位置的可关注联系人。
         *
         * @param position
         * @return
         */
        @Override
        public Object getItem(int position) {
            return contacts.get(position);
        }

        /**
         * 获取可关注联系人的ID。
         *
         * @param position
         * @return
         */
        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids do not follow a contact across reloads
            // that clear and refill the list.
            return position;
        }

        /**
         * 设置可关注联系人列表的组件效果。
         *
         * @param position
         * @param convertView
         * @param parent
         * @return
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Contact contact = contacts.get(position);

            ViewHolder viewHolder;
            View view;

            // A null convertView means the ListView has no recycled row to offer; otherwise the
            // row was built by this branch earlier and its tag already holds a ViewHolder.
            if (convertView == null) {
                //若该项不存在View，构造该项View
                viewHolder = new ViewHolder();
                view = View.inflate(ContactsListActivity.this, R.layout.list_item_contact, null);

                viewHolder.emailText = (TextView) view.findViewById(R.id.tv_email);
                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.imageText = (TextView) view.findViewById(R.id.image_user);

                view.setTag(viewHolder);
            } else {
                //复用该项View
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            //设置UI效果
            viewHolder.emailText.setText(contact.mEmail);
            viewHolder.nameText.setText(contact.mName);

            // A new oval is built on every bind, so a recycled row never keeps the previous
            // contact's color.
            GradientDrawable backgroundOval = new OvalDrawable();
            backgroundOval.setColor(contact.mImageColor);

            // setBackground exists only from API level 16, so older releases use the deprecated
            // setBackgroundDrawable instead.
            if (Build.VERSION.SDK_INT < 16) {
                viewHolder.imageText.setBackgroundDrawable(backgroundOval);
            } else {
                viewHolder.imageText.setBackground(backgroundOval);
            }

            // The avatar is a text circle: the first letter of the name, or "All" for the
            // synthetic entry, drawn on the colored oval.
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
        setContentView(R.layout.layout_contacts_list_comment);

        //接收传递过来的参数
        fileNeid = getIntent().getLongExtra("FileNeid", -1);
        // Together with fileNeid, which falls back to -1, this identifies the file for both the
        // listing and the access checks; a missing extra leaves it null.
        fileNsid = getIntent().getStringExtra("FileNsid");
        // The contacts already mentioned arrive as a serialized list; it may be null, and the item
        // click then skips the duplicate check.
        mentionedList = (List<Contact>) getIntent().getSerializableExtra("MentionedList");

        //创建等待框
        progressDialog = new Dialog(this, R.style.noback_dialog);
        progressDialog.setContentView(R.layout.loading_dialog_content_view);
        progressDialog.setOwnerActivity(ContactsListActivity.this);
        // Back cancels the dialog but a touch outside it does not; the cancel listener adds
        // nothing beyond closing it.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        // initViews has to run first because the ListUsersTask callback started by initData uses
        // refreshListView and adapter, which initViews creates.
        initViews();
        initData();//初始化当前页面的显示数据
    }

    /**
     * 页面初始方法
     */
    private void initData() {
        // Resetting to 0 makes the answer take the page-0 branch, which clears the list and
        // rebuilds the "All" entry; pull to refresh reuses this path.
        currentPage = 0;
        retrieveContacts("", currentPage);
    }

    /**
     * 获取可关注联系人
     *
     * @param name
     * @param pageIndex
     */
    public void retrieveContacts(String name, int pageIndex) {
        // Only fileNeid, fileNsid and the page index go into the request; the listener gets back
        // the page index it answered for, a status code with 200 meaning success, and the JSON
        // body.
        RequestEngine.submit(new ListUsersTask(fileNeid, fileNsid, pageIndex,
                new ListUsersTask.UsersListListener() {
                    @Override
                    public void onUsersListed(final int pageIndex, final int code, final JSONObject contents) {
                        //显示结果
                        refreshListView.resetIfNotIdle();
                        // Every answer, success or not, ends any refresh state and drops the
                        // loading footer the scroll listener showed, which also reopens the
                        // isFooterAdded guard for the next page.
                        refreshListView.removeFooter();

                        if (code == 200) {
                            // Taken from the answer rather than the request, so the next bottom
                            // scroll asks for this page + 1.
                            currentPage = pageIndex;

                            // Page 0 rebuilds from scratch: old rows are dropped, total_size is
                            // read, and the synthetic "All" row goes first so real contacts follow
                            // it.
                            if (currentPage == 0) {
                                contacts.clear();
                                totalCount = contents.optInt("total_size");

                                Contact contact = new Contact();
                                contact.mName = getString(R.string.all_contact);
                                contact.mEmail = "";
                                // User id 0 is what the item click uses to tell the "All" row from
                                // a real contact and return it without an access check.
                                contact.mUserId = 0;
                                contact.mImageText = "All";
                                contact.mImageColor = Color.parseColor("#C961CB");

                                contacts.add(contact);
                            }

                            // Each element supplies user_name, uid and email; optString yields an
                            // empty string for a missing key.
                            JSONArray contactsJSONArray = contents.optJSONArray("contents");

                            for (int i = 0; i < contactsJSONArray.length(); i++) {
                                Contact contact = new Contact();

                                try {
                                    JSONObject contactJSONObject = (JSONObject) contactsJSONArray.get(i);
                                    contact.mName = contactJSONObject.optString("user_name");
                                    contact.mUserId = contactJSONObject.optInt("uid");
                                    contact.mEmail = contactJSONObject.optString("email");

                                    // With an empty name mImageText keeps whatever value Contact
                                    // starts with, so the avatar may show no letter.
                                    if (!contact.mName.isEmpty()) {
                                        contact.mImageText = contact.mName.charAt(0) + "";
                                    }

                                    // A missing, empty or invalid profile_color falls back to gray.
                                    try {
                                        contact.mImageColor = Color.parseColor(contactJSONObject.optString("profile_color"));
                                    } catch (RuntimeException e) {
                                        contact.mImageColor = Color.parseColor("#A9A9A9");
                                    }

                                    // The signed-in user is left out by comparing ids as strings:
                                    // uid 42 becomes "42" and is dropped when ContextBase.userId
                                    // is "42".
                                    if (!ContextBase.userId.equals(contact.mUserId + "")) {
                                        contacts.add(contact);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Page 0 always adds the "All" row, so this toast can appear only when
                            // a later page arrives with the list still empty.
                            if (contacts.size() == 0) {
                                Toast.makeText(ContactsListActivity.this, R.string.contact_list_null, Toast.LENGTH_SHORT).show();
                            } else {
                                // The adapter holds this same list, so it only needs to be told
                                // that its rows changed.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any status other than 200 shows the same message as an empty list
                            // and leaves the current rows and currentPage unchanged.
                            Toast.makeText(ContactsListActivity.this, R.string.contact_list_null, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        ));
    }

    /**
     * 判断所选择的联系人是否有访问该文件的权限。
     *
     * @param contact
     */
    public void checkUserAuth(Contact contact) {

        // The check is made for this contact against this file; setResult and finish wait for the
        // answer, so the page stays open meanwhile.
        RequestEngine.submit(new UserAuthCheckTask(fileNsid, contact.mUserId, fileNeid, new UserAuthCheckTask.AuthListener() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode == 200) {
                    // A missing retval reads as false, so the contact is refused rather than
                    // returned.
                    boolean retval = Boolean.valueOf(result.optBoolean("retval", false));
                    if (retval) {
                        Intent data = new Intent();
                        data.putExtra("concerned_contact", contact);
                        setResult(RESULT_OK, data);

                        finish();
                    } else {
                        Toast.makeText(ContactsListActivity.this, R.string.contact_no_permission, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-200 status means the check itself failed, which gets a different
                    // message from a definite refusal.
                    Toast.makeText(ContactsListActivity.this, R.string.contact_check_permission_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * 显示等待进度框
     */
    @Override
    public void showProgress() {
        // Returns early when the dialog is absent or already up, so repeated calls show it only
        // once.
        if (progressDialog == null || progressDialog.isShowing()) {
            return;
        }

        progressDialog.show();
    }

    /**
     * 移除等待进度框
     */
    @Override
    public void dismissProgress() {
        // Dismisses only a dialog that is showing, so a call with nothing shown does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 页面点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close button is registered with this listener, in initViews.
        if (id == R.id.close_preview) {
            finish();
        }
    }

    /**
     * 初始化页面组件
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.close_preview);
        closeButton.setOnClickListener(this);

        documentNameView = (TextView) findViewById(R.id.document_name);
        documentNameView.setText(R.string.select_contact);

        refreshListView = (RefreshListView) findViewById(R.id.contacts_list);
        refreshListView.addSearchHeader();
        refreshListView.setOnSearchListener(new RefreshListViewBase.SearchHeaderListener() {
            @Override
            public void onSearchClick() {
                Intent intent = new Intent(ContactsListActivity.this, ContactsSearchingActivity.class);
                intent.putExtra("FileNeid", fileNeid);
                // putExtra needs a Serializable here; the cast relies on the list having come from
                // getSerializableExtra, and a null list is passed on as null.
                intent.putExtra("MentionedList", (Serializable) mentionedList);
                startActivityForResult(intent, REQUEST_CONTACT_SEARCHING);
            }

            @Override
            public void onSortClick() {
            }
        });
        refreshListView.setOnRefreshListener(new RefreshListViewBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads from page 0 through the same path as the first load.
                initData();
            }
        });

        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions with one row ahead of the first contact, so position
                // 1 maps to contacts index 0, the "All" entry.
                Contact contact = contacts.get(position - 1);

                // A contact already in mentionedList, matched by Contact's equals, only gets a
                // toast; when no list was passed, every contact goes through.
                if (mentionedList != null && (mentionedList == null || mentionedList.contains(contact))) {
                    ContextBase.getInstance().showToastShort(R.string.can_not_at_me_same);
                } else {
                    if (contact.mUserId != 0) { // 选择的是单个联系人
                        checkUserAuth(contact);
                    } else { //选择了所有联系人来关注
                        // The "All" row is returned at once, carrying user id 0 inside the
                        // Contact.
                        Intent data = new Intent();
                        data.putExtra("concerned_contact", contact);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading starts only when scrolling stops with the last row visible, not while
                // the list is still moving.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        // The footer stays until the page's answer removes it, so this return
                        // stops repeated scrolls from requesting the same page again.
                        if (refreshListView.isFooterAdded()) {
                            return;
                        }

                        refreshListView.showFooter();

                        // With totalCount 30, a list reporting 25 rows gives 30 > 23 and fetches
                        // page currentPage + 1, while 32 rows gives 30 > 30, which is false, so
                        // the footer is removed and nothing is requested.
                        if (totalCount > view.getCount() - 2) {
                            retrieveContacts("", currentPage + 1);
                        } else {
                            refreshListView.removeFooter();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The adapter wraps the activity's contacts list itself, the same list the request
        // callback fills.
        adapter = new ContactAdapter(contacts);
        listView.setAdapter(adapter);
    }

    /**
     * 搜索好友页面返回结果回调。
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed pick on the search page ends this page; backing out there, or a result
        // without data, leaves this list open.
        if (requestCode == REQUEST_CONTACT_SEARCHING && resultCode == RESULT_OK && data != null) {
            // The search page's Intent is passed on as it is, so the caller reads the same
            // "concerned_contact" extra whichever page made the pick.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
