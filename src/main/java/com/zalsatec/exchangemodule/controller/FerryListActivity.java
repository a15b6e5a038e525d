/*
 * Browses the files and folders of an exchange box as a paged, pull-to-refresh list, starting at
 * the folder named by the launching intent. Tapping a folder pushes it onto pathStack and loads
 * its contents. The back key and the close button pop the stack and reload the folder that is now
 * on top, and they finish the activity once the stack is empty. Tapping a file copies it into
 * currentFile and opens the photo or main preview screen after preference and permission checks.
 * Every load goes through loadContents, which posts nsid, neid, page and a page size of 50 to
 * ExchangeRepository and either replaces or appends the adapter's items.
 */
package com.zalsatec.exchangemodule.controller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.SharedFileHolder;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.exchange.ExchangeContent;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.commonview.RefreshListViewBase;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.exchange.ExchangeRepository;
import com.zalsatec.exchangemodule.view.ExchangeContentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

/**
 * 摆渡箱 文件列表
 */
public class FerryListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 摆渡内容
     */
    private List<ExchangeContent.ContentDTO> contents = new ArrayList<>();

    /**
     * 布局文件
     */
    private ListView listView;
    private ImageView closeButton;
    // 显示文件标题
    private TextView documentNameView;
    //显示当前文件夹信息
    private TextView directoryTitleView;
    private EmptyView emptyView;
    private RefreshListView refreshListView;
    /**
     * Same ListView as listView, since both come from refreshListView.getRefreshableView(). The
     * item-click and scroll listeners set on it in initListeners drive navigation and paging.
     */
    private ListView contentListView;

    private ExchangeContentAdapter adapter;

    /**
     * 接口参数
     */
    private String rootNeid;
    /**
     * Root folder ids, read in initViews from the intent extras "snapshotNeid" and
     * "mSnapshotNsid". Every load uses them while pathStack is empty.
     */
    private String rootNsid;
    private String currentNeid;
    /**
     * Ids of the most recently tapped item, set by fillCurrentFile. A folder tap loads that
     * folder's contents with these ids.
     */
    private String currentNsid;
    /**
     * Page number sent with every request. The load-more path raises it by one, and only onRefresh
     * sets it back to 1.
     */
    private int page = 1;

    //用来存储当前摆渡记录,判断是否是根路径
    private Stack<ExchangeContent.ContentDTO> pathStack = new Stack<>();
    private String currentDirectoryName;
    // 总数
    private int totalLoaded;
    // 每次加载的数量（page_size）
    private int lastPageSize;
    // 当前展示的文件
    private FileEntity currentFile;

    private ContextBase contextBase;
    /**
     * Consulted in openPreview to check whether preview is allowed for ContextBase.userId.
     */
    private PreferenceStore previewHelper = PreferenceStore.getInstance();

    @Override
    public void onBackPressed() {
        // The back key and the close button share goBack, so both step up one folder before
        // leaving the screen.
        goBack();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_preview) {
            goBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_list_comment);
        initViews();
        initListeners();
        // initViews must run first because it reads the root ids from the intent. This first load
        // replaces the adapter's contents.
        loadContents(false, rootNsid, rootNeid + "");
    }


    private void goBack() {
        // An empty stack means the root list is showing, so only then does back finish the
        // activity.
        if (!isStackEmpty()) {
            popDirectory();
        } else {
            finish();
        }
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        contextBase = ContextBase.getInstance();
        rootNeid = getIntent().getStringExtra("snapshotNeid");
        rootNsid = getIntent().getStringExtra("mSnapshotNsid");
        documentNameView = (TextView) findViewById(R.id.document_name);
        documentNameView.setText(R.string.exchange_content_list);
        refreshListView = (RefreshListView) findViewById(R.id.exchange_list);
        closeButton = (ImageView) findViewById(R.id.close_preview);
        directoryTitleView = (TextView) findViewById(R.id.current_title_left_directory);
        contentListView = refreshListView.getRefreshableView();
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // The empty view is a static notice: its button is disabled and it shows the empty-folder
        // text and icon.
        emptyView.setButtonEnable(false);
        emptyView.setText(getString(R.string.empty_folder));
        emptyView.setDrawable(R.drawable.icon_empty_no_comment);
        // A transparent selector keeps rows from highlighting when pressed.
        contentListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ExchangeContentAdapter(this);
        refreshListView.setAdapter(adapter);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (refreshListView.isFooterAdded()) {
                            return;
                        }

                        refreshListView.showFooter();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initListeners() {
        closeButton.setOnClickListener(this);
        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExchangeContent.ContentDTO item = (ExchangeContent.ContentDTO) parent.getAdapter().getItem(position);
                // Rows for which the adapter returns no item are ignored.
                if (item == null) {
                    return;
                }
                //文件还是文件夹
                Boolean is_dir = item.getIs_dir();
                //填充点击实体
                fillCurrentFile(item);
                // fillCurrentFile has already run, so an item with no is_dir value still updates
                // currentFile and the current ids but opens nothing.
                if (is_dir == null) {
                    return;
                }
                if (is_dir) {
                    // Pushing makes this folder the stack top, which the back, refresh and
                    // load-more paths read. The load below uses the currentNsid and currentNeid
                    // that fillCurrentFile just set from this same item.
                    pushDirectory(item);
                    currentDirectoryName = CommonUtils.getFileName(item.getPath());
                    documentNameView.setVisibility(View.GONE);
                    directoryTitleView.setVisibility(View.VISIBLE);
                    loadContents(false, currentNsid, currentNeid + "");
                } else {
                    // A file tap shows the list title again and passes the tapped row's position
                    // on to the preview.
                    directoryTitleView.setVisibility(View.GONE);
                    documentNameView.setVisibility(View.VISIBLE);
                    openPreview(item, position);
                }
            }
        });

        contentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Acts only when scrolling stops with the last row visible. A footer that is
                // already shown means a request is still pending, because onSuccess and onError
                // remove it, so no second request is sent.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (refreshListView.isFooterAdded()) {
                            return;
                        }
                        refreshListView.showFooter();
                        // A full page of 50, the page_size loadContents sends, suggests more
                        // items. For example, a 50-item page moves page from 1 to 2 and appends
                        // the next page, while a 30-item page only removes the footer.
                        if (lastPageSize >= 50) {
                            page += 1;
                            String neid = null;
                            Integer nsid = null;
                            // The stack top is the folder on screen. With an empty stack the root
                            // ids are used and the list title is restored.
                            if (pathStack.size() != 0) {
                                neid = pathStack.peek().getNeid();
                                nsid = pathStack.peek().getNsid();
                                loadContents(true, nsid + "", neid + "");
                                updateTitle();
                                directoryTitleView.setVisibility(View.VISIBLE);
                            } else {
                                loadContents(true, rootNsid, rootNeid + "");
                                directoryTitleView.setText("");
                                documentNameView.setVisibility(View.VISIBLE);
                                documentNameView.setText(R.string.exchange_content_list);
                            }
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

        refreshListView.setOnRefreshListener(new RefreshListViewBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and replaces the list for the folder now shown.
                page = 1;
                totalLoaded = 0;
                String neid = null;
                Integer nsid = null;
                if (pathStack.size() != 0) {
                    neid = pathStack.peek().getNeid();
                    nsid = pathStack.peek().getNsid();
                    loadContents(false, nsid + "", neid + "");
                    updateTitle();
                    directoryTitleView.setVisibility(View.VISIBLE);
                } else {
                    loadContents(false, rootNsid, rootNeid + "");
                    directoryTitleView.setText("");
                    documentNameView.setVisibility(View.VISIBLE);
                    documentNameView.setText(R.string.exchange_content_list);
                }
            }
        });
    }

    /**
     * 显示刷新文件夹信息
     */
    private void updateTitle() {
        // Callers invoke this only with a non-empty stack, since peek() on an empty Stack throws
        // EmptyStackException. It prefers the folder's name and falls back to the last path
        // segment, so "/docs/report" gives "report", and a path with no slash clears the title.
        if (TextUtils.isEmpty(pathStack.peek().name)) {
            int index = pathStack.peek().path.lastIndexOf("/");
            if (index < 0) {
                directoryTitleView.setText("");
            } else {
                String fileName = pathStack.peek().path.substring(index + 1);
                directoryTitleView.setText(fileName);
            }
        } else {
            directoryTitleView.setText(pathStack.peek().name);
        }
    }

    private boolean isStackEmpty() {
        return pathStack.size() == 0;
    }


    private void popDirectory() {
        // goBack calls this only when the stack is not empty, so pop always removes the folder
        // currently shown.
        pathStack.pop();
        if (!pathStack.isEmpty()) {
            pathStack.peek();
        }
        String neid = null;
        // Reloads the new top folder with its title, or the root list with the list title once the
        // stack is empty.
        if (pathStack.size() != 0) {
            neid = pathStack.peek().getNeid();
            loadContents(false, pathStack.peek().getNsid() + "", neid + "");
            updateTitle();
            directoryTitleView.setVisibility(View.VISIBLE);
        } else {
            loadContents(false, rootNsid, rootNeid + "");
            directoryTitleView.setText("");
            documentNameView.setVisibility(View.VISIBLE);
            documentNameView.setText(R.string.exchange_content_list);
        }
    }

    private void pushDirectory(ExchangeContent.ContentDTO item) {
        // A null item is ignored. Otherwise it becomes the current folder, and the title shows the
        // name CommonUtils.getFileName derives from its path.
        if (item == null) {
            return;
        }
        pathStack.push(item);
        String lastDirName = CommonUtils.getFileName(pathStack.peek().getPath());
        directoryTitleView.setText(lastDirName);
    }

    private void fillCurrentFile(ExchangeContent.ContentDTO item) {
        // Copies the tapped item into currentFile, the FileEntity created by the last successful
        // load, converting nsid to a String and neid to a Long.
        currentNeid = item.getNeid();
        currentNsid = "" + item.getNsid();
        item.getPid();
        currentFile.name = CommonUtils.getFileName(item.getPath());
        currentFile.pathType = item.getPath_type();
        currentFile.is_bookmark = item.getIs_bookmark();
        currentFile.isDeleted = item.getDeleted();
        currentFile.path = item.getPath();
        currentFile.bytes = item.getBytes().intValue();
        currentFile.nsid = "" + item.getNsid();
        currentFile.neid = Long.valueOf(item.getNeid());
        currentFile.hash = item.getHash();
        currentFile.rev = item.getRev();
        currentFile.prefix_neid = item.getPrefix_neid();
        currentFile.from = item.getFrom() + "";
        // The item's accessMode replaces the value loadContents set from the response.
        currentFile.accessMode = item.accessMode;


    }

    private void openPreview(ExchangeContent.ContentDTO file, int position) {
        // The checks run in order, and the first that fails shows its toast: preview disabled for
        // the user, an archive file that cannot be previewed, then neither preview nor download
        // permission on currentFile.
        if (!previewHelper.isPreviewSupport(ContextBase.userId)) {
            contextBase.showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
        } else if (FileTypeUtils.isPackageExtension(file.path) && !file.canPreview()) {
            contextBase.showToast(R.string.text_zip_cannotpreview, Toast.LENGTH_SHORT);
        } else if (!currentFile.canPreview() && !currentFile.canDownload()) {
            contextBase.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);

        } else {
            // An image is handed to the photo preview through SharedFileHolder as a one-element
            // list with start index 0.
            if (FileTypeUtils.isImageExtension(currentFile.path)) {
                ArrayList<FileEntity> images = new ArrayList<>();
                images.add(currentFile);
                SharedFileHolder.setFiles(images, 0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("is_pastverion_preview", true);
                //0为当前版本，其他为历史版本
                if (position == 0) {
                    bundle.putSerializable("is_current_version", true);
                }
                ActivityLauncher.openPreviewPhoto(this, bundle);
            } else {
                // Other files open in the main preview, which also receives a FileEntity for the
                // parent folder built from the parent path and the file's path type.
                FileEntity entity = FileEntity.select(getParentPath(currentFile.path), currentFile.pathType);
                Bundle bundle = new Bundle();
                bundle.putSerializable("box_intent_preview_parentFile", entity);
                bundle.putSerializable("box_intent_preview_file", currentFile);
                bundle.putBoolean("box_intent_preview_toOpenLocalFile", false);
                bundle.putBoolean("box_intent_preview_isOnlyPreview", false);
                bundle.putBoolean("box_intent_preview_past_version", true);
                if (position == 0) {
                    //0为当前版本，其他为历史版本
                    bundle.putBoolean("box_intent_preview_current_version", true);
                } else {
                    bundle.putBoolean("box_intent_preview_current_version", false);
                }
                ActivityLauncher.openPreviewMain(this, bundle);
            }
        }
    }

    private String getParentPath(String path) {
        // For example, "/a/b.txt" gives "/a", while "/b.txt" has its slash at index 0 and gives
        // "/".
        int ind = path.lastIndexOf("/");
        if (ind == 0) {
            return "/";
        } else {
            return path.substring(0, ind);
        }
    }


    /**
     * 获取摆渡文件
     */
    private void loadContents(boolean isLoadMore, String nsid, String path) {
        // The path argument is sent as neid, and callers pass a folder's neid. page comes from the
        // shared field, and 50 matches the full-page test in the scroll listener.
        Map<String, Object> params = new HashMap<>();
        params.put("nsid", nsid);
        params.put("neid", path);
        params.put("page", page);
        params.put("page_size", 50);
        ExchangeRepository.getInstance().postExchangeData(params, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Both callbacks first end the pull-to-refresh state and remove the footer, which
                // lets the scroll listener send its next request.
                refreshListView.resetIfNotIdle();
                refreshListView.removeFooter();
                ExchangeContent exchangeComment = JSON.parseObject(response.toString(), ExchangeContent.class);
                // Each successful response replaces currentFile with a fresh FileEntity that holds
                // the response's access mode until fillCurrentFile fills it from a tapped item.
                currentFile = new FileEntity();
                if (exchangeComment != null) {
                    contents = exchangeComment.getContent();
                    exchangeComment.getPath();
                    lastPageSize = exchangeComment.getContent().size();
                    currentFile.accessMode = Integer.parseInt(exchangeComment.getAccess_mode());
                    // An empty page clears the adapter and shows the empty view. When loading more,
                    // an empty page leaves the loaded items as they are.
                    if (lastPageSize > 0) {
                        emptyView.setVisibility(View.GONE);
                        // totalLoaded adds up every item received, and only onRefresh sets it back
                        // to 0.
                        totalLoaded += lastPageSize;
                        // A load-more request appends to the adapter, and any other load replaces
                        // its contents.
                        if (isLoadMore) {
                            adapter.addContents(contents);
                        } else {
                            adapter.setContents(contents);
                        }
                    } else if (!isLoadMore) {
                        adapter.clear();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errorMsg) {
                refreshListView.resetIfNotIdle();
                refreshListView.removeFooter();
                // On error the list keeps its current items and the message appears as a short
                // toast.
                ContextBase.getInstance().showToastShort(errorMsg);
            }
        });
    }
}
