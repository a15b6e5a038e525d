/*
 * Shows a paged list of contacts from which the user picks one to hand back to the calling
 * activity, with a made-up "all contacts" entry always placed first. Pages are fetched through
 * RequestDispatcher with a ContactListRequest. The callback either replaces the shared contacts
 * list (page 0) or appends to it, then tells the adapter, which reads that same list, to redraw.
 * Choosing a real contact first asks the server, through PermissionRequest, whether that contact
 * has permission on the file given by fileNeid, and only then returns it under
 * "concerned_contact". The search button opens ContactsSearchingActivity for the same file, and
 * the contact picked there is passed straight back to this activity's caller.
 */
package com.zalsatec.controller.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.network.dispatch.RequestDispatcher;
import com.zalsatec.network.request.api.contact.ContactListRequest;
import com.zalsatec.network.request.api.contact.PermissionRequest;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.baselibrary.model.comment.Contact;
import com.zalsatec.view.AvatarDrawable;
import com.zalsatec.view.RefreshListListeners;
import com.zalsatec.commonview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsListActivity extends BaseFragmentActivity {
    /**
     * Request code used both to start ContactsSearchingActivity and to recognise its result in
     * onActivityResult.
     */
    public static int REQUEST_CODE = 1000;

    private RefreshListView contactsListView;
    private ImageView closeButton;
    private TextView documentNameView;
    private ListView listView;
    private ContactListAdapter adapter;
    private Dialog loadingDialog;


    /**
     * Id of the file whose permissions are checked; it is read from the "FileNeid" extra in
     * onCreate (-1 when absent) and passed on to the search screen.
     */
    private int fileNeid;
    /**
     * The adapter is built over this same list instance, so every change here shows up after
     * notifyDataSetChanged; once page 0 has loaded, index 0 holds the "all contacts" entry.
     */
    private List<Contact> contacts = new ArrayList<>();
    /**
     * Server's "total_size", taken from the page-0 response only; the scroll listener compares it
     * with the row count to decide whether another page exists.
     */
    private int totalCount = 0;
    /**
     * Last page that loaded successfully. It is set only in the response callback, so a failed
     * request leaves it unchanged and the next scroll asks for the same following page again.
     */
    private int pageNum = 0;

    /**
     * Caches a row's three text views and is stored as the row view's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        public TextView emailView;
        public TextView nameView;
        public TextView avatarView;
    }

    /**
     * Requesting page 0 makes the response callback clear the list and rebuild the "all contacts"
     * entry, so the same call serves the first load and pull-to-refresh; this screen always sends
     * an empty keyword.
     */
    private void reloadFirstPage() {
        pageNum = 0;
        loadContacts("", pageNum);
    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.close_preview);
        closeButton.setOnClickListener(this);
        documentNameView = (TextView) findViewById(R.id.document_name);
        documentNameView.setText(R.string.select_contact);

        contactsListView = (RefreshListView) findViewById(R.id.contacts_list);
        contactsListView.init();
        // The search screen gets the same file id so it can run the same permission check; its
        // pick comes back through onActivityResult under REQUEST_CODE.
        contactsListView.setOnSearchListener(new RefreshListListeners.OnSearchListener() {
            @Override
            public void onSearch() {
                Intent intent = new Intent(ContactsListActivity.this, ContactsSearchingActivity.class);
                intent.putExtra("FileNeid", fileNeid);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        contactsListView.setOnRefreshListener(new RefreshListListeners.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });
        listView = contactsListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one before indexing, so position 1 maps to
                // contacts index 0, which is the "all contacts" entry once page 0 has loaded.
                Contact contact = contacts.get(position-1);
                // A uid of 0 marks the "all contacts" entry built in loadContacts, which is
                // returned without a permission check; every other entry waits for the server's
                // answer in checkPermission.
                if(contact.uid != 0) {
                    checkPermission(contact);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("concerned_contact", contact);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        /**
                         * 当滚到最后一行且停止滚动时，执行加载
                         */

                        if (contactsListView.isLoadingMore()) {
                            // A load already in flight ends the handler here, so stopping at the
                            // bottom twice does not send two requests for the same page.
                            return;
                        }

                        contactsListView.startLoadingMore();
                        // The row count less two is compared with the server total. For example,
                        // with totalCount 50 and getCount() 32, 50 > 30 loads page pageNum + 1.
                        // With getCount() 52 the load-more indicator started just above is stopped
                        // again at once.
                        if (totalCount > view.getCount() - 2) {
                            loadContacts("", pageNum + 1);
                        } else {
                            contactsListView.stopLoadingMore();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        adapter = new ContactListAdapter(contacts);
        listView.setAdapter(adapter);
    }

    /**
     * Asks the server whether the contact's uid has permission on fileNeid. Only a 200 response
     * whose "retval" is true returns the contact and closes the screen. A false or missing
     * "retval", or any other status, shows a toast and leaves the list open for another choice.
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
                        Toast.makeText(ContactsListActivity.this, R.string.contact_no_permission, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(ContactsListActivity.this, R.string.contact_check_permission_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * The request runs asynchronously and its callback receives the loaded page as newPage. Both
     * the refresh and load-more indicators are stopped first, whatever the status, so a failed
     * request never leaves either one running.
     */
    public void loadContacts(final String keyword, final int page) {
        RequestDispatcher.submit(new ContactListRequest(keyword, page, new ContactListRequest.ContactListCallback() {
            @Override
            public void onResponse(int newPage, int status, JSONObject jsonResult) {
                contactsListView.stopRefreshing();
                contactsListView.stopLoadingMore();
                if (status == 200) {
                    // Page 0 starts over: the list is cleared, the total is captured, and the
                    // synthetic entry with uid 0 goes first so it stays at index 0 as later pages
                    // are appended.
                    pageNum = newPage;
                    if (pageNum == 0) {
                        contacts.clear();
                        totalCount = jsonResult.optInt("total_size");

                        Contact myAllContact = new Contact();
                        myAllContact.name = getString(R.string.all_contact);
                        myAllContact.email = "";
                        myAllContact.uid = 0;
                        myAllContact.avatarText = "All";
                        myAllContact.color = Color.parseColor("#C961CB");
                        contacts.add(myAllContact);
                    }

                    JSONArray contactArray = jsonResult.optJSONArray("content");
                    for (int i = 0; i < contactArray.length(); i++) {
                        Contact contact = new Contact();
                        try {
                            JSONObject obj = (JSONObject) contactArray.get(i);
                            contact.name = obj.optString("user_name");
                            contact.uid = obj.optInt("uid");
                            contact.email = obj.optString("email");
                            // A missing "user_name" reads as an empty string, in which case no
                            // avatar letter is set; otherwise the first character is used, e.g. a
                            // name "Mia" gives "M".
                            if (!contact.name.isEmpty()) {
                                contact.avatarText = contact.name.charAt(0) + "";
                            }
                            // This endpoint sends the avatar color under "photo", as a string that
                            // Color.parseColor accepts, for example "#RRGGBB". A missing or
                            // invalid color falls back to gray.
                            try {
                                contact.color = Color.parseColor(obj.optString("photo"));
                            } catch (RuntimeException e) {
                                contact.color = Color.parseColor("#A9A9A9");
                            }

                            // The signed-in user is left out by comparing the uid as text with
                            // AppContext.currentUserId; e.g. uid 42 becomes "42".
                            if (!AppContext.currentUserId.equals(contact.uid + "")) {
                                contacts.add(contact);
                            }
                        } catch (JSONException e) {
                            // A JSONException skips only the element being read; the loop goes on
                            // with the next one.
                            e.printStackTrace();
                        }
                    }

                    // Because the adapter shares this list, this notify is what makes new rows
                    // appear; an empty list shows a toast instead.
                    if (contacts.size() == 0) {
                        Toast.makeText(ContactsListActivity.this, R.string.contact_list_null, Toast.LENGTH_SHORT).show();
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a non-200 status the loaded rows, pageNum and totalCount all stay as they
                    // were.
                    Toast.makeText(ContactsListActivity.this, R.string.contact_list_null, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Forwards the search screen's result Intent unchanged, so the caller reads
     * "concerned_contact" the same way whichever screen made the pick. A cancel or missing data
     * keeps this list open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {

            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_preview) {
            finish();
        }
    }

    /**
     * Order matters here: initViews must create the list view and adapter before reloadFirstPage,
     * because the response callback uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contacts_list);
        // When the extra is missing, -1 is used as the file id in permission checks and passed to
        // the search screen.
        fileNeid = getIntent().getIntExtra("FileNeid", -1);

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
        reloadFirstPage();
    }

    /**
     * Reads the activity's contacts list directly and uses positions as item ids, so an id follows
     * the position, not the contact, whenever the list is rebuilt.
     */
    public class ContactListAdapter extends BaseAdapter {
        private List<Contact> contacts;

        public ContactListAdapter(List<Contact> contacts){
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
         * Binds one row, reusing a recycled view through its ViewHolder tag. A new AvatarDrawable
         * is made on every bind so each row carries its own color.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Contact contact = contacts.get(i);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(ContactsListActivity.this, R.layout.list_item_contact,null);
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
            // setBackground exists only from API 16, so older devices use setBackgroundDrawable
            // instead.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                holder.avatarView.setBackgroundDrawable(drawable);
            } else {
                holder.avatarView.setBackground(drawable);
            }
            holder.avatarView.setText(contact.avatarText);
            return view;
        }
    }
}
