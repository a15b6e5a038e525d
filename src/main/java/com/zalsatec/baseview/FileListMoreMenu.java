/*
 * Shows a slide-up panel with a paged grid of operations for a file, a multi-file selection, a
 * favorite or an old version, and reports the chosen operation to a FileListener once the panel
 * has slid away. Each setCurrentFile overload and setHistoryVersion clears mDatas, appends items
 * permitted by the target's flags, and calls displayMenu, which splits the items into pages of
 * eight GridViews inside a ViewPager. A tap reaches onClick, which stores the item type in
 * currentItem and starts the slide-down animation. Every way of closing runs that same animation,
 * and its end handler hides the panel, dispatches on currentItem, resets it to 0 and calls
 * finishBottomButtonDisplaying. The listener must be set before the panel is shown or closed.
 * setParentFolder must come before the setters whenever a create-mirror variant can run, and the
 * exchange setters only work after a setter has filled the items.
 */
package com.zalsatec.baseview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.k.FileListener;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baseview.adapter.FileButtonAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FileButtonAdapter.ButtonClickListener so that each page's adapter hands the tapped
 * PullDownMenuItem back to onClick, which starts the close-then-dispatch sequence.
 */
public class FileListMoreMenu extends RelativeLayout implements FileButtonAdapter.ButtonClickListener {
    /**
     * Values only need to differ from each other and from 0, which means no choice. They are
     * compared against PullDownMenuItem.type.
     */
    private final int OPERATION_TYPE_NEW_LINK = 1000;
    private final int OPERATION_TYPE_SHARE_LINK = 1001;
    private final int OPERATION_TYPE_COLLECTION = 1002;
    private final int OPERATION_TYPE_DOWNLOAD = 1003;
    private final int OPERATION_TYPE_IMPOWER = 1004;
    private final int OPERATION_TYPE_COMMENT = 1005;
    private final int OPERATION_TYPE_COPY = 1006;
    private final int OPERATION_TYPE_MOVE = 1007;
    private final int OPERATION_TYPE_RENAME = 1008;
    private final int OPERATION_TYPE_DELETE = 1009;
    /**
     * The numbering continues at 10010 instead of 1010, but every value stays distinct from the
     * others and from 0, which is all the comparison chain in onAnimationEnd depends on.
     */
    private final int OPERATION_TYPE_HISTORY_VERSION = 10010;
    private final int OPERATION_TYPE_PROPERTY = 10011;
    private final int OPERATION_TYPE_DOWNLOAD_HISTORY = 10012;
    private final int OPERATION_TYPE_SET_AS_CURRENT = 10013;
    private final int OPERATION_TYPE_MARK_HISTORY = 10014;
    private final int OPERATION_TYPE_UNMARK_HISTORY = 10015;
    private final int OPERATION_TYPE_EDIT_HISTORY = 10016;
    private final int OPERATION_TYPE_GOTO_FOLDER = 10017;
    private final int OPERATION_TYPE_UNCOLLECTION = 10018;
    private final int OPERATION_TYPE_CREATE_MIRROR = 10019;
    private final int OPERATION_TYPE_EXCHANGE = 10020;
    private final int OPERATION_TYPE_EXCHANGE_TIMER_CANCEL = 10021;

    /**
     * Holds the tapped item type from onClick until the slide-down animation ends. onAnimationEnd
     * compares it against the OPERATION_TYPE_ values and then sets it back to 0. A close through
     * the shadow, the cancel text or dismiss therefore matches no branch and only hides the panel.
     */
    private int currentItem = 0;
    /**
     * Holds the files the operations act on. The list setter replaces it unless given null, and
     * the favorite setter replaces it with a one-element list. Single-file branches read the
     * element at COUNT_FIRST.
     */
    private List<FileEntity> currentFileLists;
    /**
     * Holds the menu items in display order. The same list object is handed to every
     * FileButtonAdapter built in displayMenu, together with that adapter's page index.
     */
    private List<PullDownMenuItem> mDatas = new ArrayList<PullDownMenuItem>();
    Context mContext;
    /**
     * Used without a null check when a dispatch runs and when the panel opens, so it must be set
     * through setOnFileItemButtonOnclickListener first.
     */
    public FileListener listener;
    private LinearLayout menu;
    private View shadow;
    private TranslateAnimation dowmTranslateHeader;
    private TranslateAnimation upTranslateHeader;
    private TextView tvCancel;
    private TextView mFileName;
    private LayoutInflater inflater;
    /**
     * Holds one GridView per page. displayMenu only appends to it, so every caller clears it
     * first; otherwise the pages from earlier calls would stay in the pager.
     */
    private List<View> mViewPagerGridList;
    private RelativeLayout mViewPagerView;
    private RadioButton rbFirstPage;
    private RadioButton rbSecondPage;
    private RadioGroup rgOperationList;
    /**
     * Supplies the path for multi-file pack requests, falling back to the first file's parent when
     * unset. Both create-mirror variants also call canUpload on it without a null check.
     */
    private FileEntity mParentFolder;
    /**
     * Written only by setHistoryVersion and read by the history branches of onAnimationEnd.
     */
    private OldVersionInfo oldVersionInfo; //当前操作的历史版本
    /**
     * The exchange rules of the current files, set by setExchangeManual or setExchangeTimerOrCancel.
     */
    private Exchange mExchange;

    /**
     * Index of the element that single-file operations take from currentFileLists.
     */
    public static final int COUNT_FIRST = 0;
    public static final int COUNT_ONLY_ONE = 1;

    private ContextBase mAppContext;
    /**
     * Read only by the favorite overload of setCurrentFile. When true, a collected favorite gets
     * only the uncollect item and not the collected-style item.
     */
    private boolean mIsCollectType = false;
    private FileOperationHelper mFileOperationHelper;
    /**
     * Consulted only by the history-download branch. The single-file, favorite and history setters
     * copy it from their target. The multi-file setter only ever sets it to true, when some
     * selected file is flagged.
     */
    private boolean isHasVirus = false;

    /**
     * Rebuilds the pager from mDatas, using ceil(size / 8) pages. For example, 10 items give 2
     * pages, 8 give 1 and 0 give none. Each page is a GridView whose adapter receives the full
     * item list and its page index. The indicator is shown only when there is more than one page.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint({"InflateParams", "NewApi"})
    private void displayMenu() {
        PagerAdapter adapter = null;
        // A new pager is inflated on every call and put into the emptied container, so only the
        // latest build is on screen. The pager is inflated without a parent, and its layout params
        // come from the container when it is added.
        ViewPager mViewPager = (WrapContentHeightViewPager) View.inflate(mContext, R.layout.layout_filelist_button_viewpager_base, null);
        mViewPagerView.removeAllViews();
        mViewPagerView.addView(mViewPager);
        int totalPage = 0;
        //每页只显示八个ICON，当ICON显示不足是增加页数
        totalPage = (int) Math.ceil(mDatas.size() * 1.0 / 8);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Each column is a quarter of the screen width, rounded up. For example, 1080 px gives 270
        // and 1081 px gives ceil(270.25) = 271.
        int pagerColumnWidth = (int) Math.ceil(screenWidth * 1.0 / 4);
        for (int i = 0; i < totalPage; i++) {
            // Inflated with attachToRoot false because the pager adapter adds each page to the
            // container itself in instantiateItem.
            GridView mGridView = (GridView) inflater.inflate(R.layout.layout_filelist_button_gradview, mViewPager, false);
            mGridView.setColumnWidth(pagerColumnWidth);
            // The grid's height is set to the column width, so a page takes the height of one
            // square column.
            mGridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pagerColumnWidth));
            FileButtonAdapter buttonAdapter = new FileButtonAdapter(mContext, mDatas, i);
            buttonAdapter.setOnButtonClickListener(this);
            mGridView.setAdapter(buttonAdapter);
            mViewPagerGridList.add(mGridView);
        }
        // Only two indicator buttons exist, so pages 0 and 1 update them. A third page, reached
        // with more than 16 items, leaves the last checked button as it was.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                if (mViewPagerGridList.size() > 1) {
                    if (arg0 == 0) {
                        rbFirstPage.setChecked(true);
                    } else if (arg0 == 1) {
                        rbSecondPage.setChecked(true);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The adapter does not inflate anything. It hands out the prebuilt GridViews from
        // mViewPagerGridList by position.
        adapter = new FileListButtonViewPagerAdapter(mViewPagerGridList);
        mViewPager.setAdapter(adapter);
        //当ViewPager只有一页时隐藏指示点
        if (mViewPagerGridList.size() > 1) {
            rgOperationList.setVisibility(View.VISIBLE);
        } else {
            rgOperationList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 解析服务器返回的json
     */
    private void getJsonInfo(JSONObject jsonObject) {
        int state = jsonObject.optInt("state");
        String message = jsonObject.optString("message");
        String warnType = "windows";
        // If extra_info is absent or not a JSON object, parsing throws and warnType keeps "windows",
        // so the confirmation dialog is shown. If it parses but has no warnType, warnType becomes an
        // empty string and only a toast is shown.
        try {
            JSONObject extra_info = new JSONObject(jsonObject.optString("extra_info"));
            warnType = extra_info.optString("warnType");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // State 200 continues the download at once. Any other state, including 0 when the key is
        // missing (optInt's default), shows the server message first.
        if (state == 200) {
            listener.onFileDownloaded(currentFileLists);
        } else {
            if (warnType.equals("windows")) {
                // Confirming the dialog still reports the download with the current files, while
                // cancelling drops it.
                DialogUtils.showTitledDialog(getContext(), R.string.ok,
                        message, new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                listener.onFileDownloaded(currentFileLists);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                // With a warnType other than "windows", the message appears as a toast and no
                // download is reported.
                ContextBase.getInstance().showToastShort(message);
            }
        }
    }

    public void setOnFileItemButtonOnclickListener(FileListener listener) {
        this.listener = listener;
    }

    /**
     * Stored for the create-mirror checks and for the path of multi-file pack requests. Set it
     * before setCurrentFile when mirror items may be built.
     */
    public void setParentFolder(FileEntity currentFolder) {
        this.mParentFolder = currentFolder;
    }

    /**
     * Null returns before anything is cleared, so the previous items and files stay. An empty list
     * clears everything and displays zero pages. One file goes to the private single-file builder.
     * Several files get only copy (with a mirror check), move and delete.
     */
    public void setCurrentFile(List<FileEntity> currentFileEntities) {
        if (currentFileEntities == null) return;
        currentFileLists = currentFileEntities;
        mDatas.clear();
        mViewPagerGridList.clear();
        PullDownMenuItem menuItem;
        PullDownMenuItem menuItem2;
        if (currentFileEntities.size() == 1) {
            FileEntity currentFile = currentFileEntities.get(0);
            setCurrentFile(currentFile);
        } else if (currentFileEntities.size() > 1) {
            mFileName.setVisibility(View.GONE);
            // Starting from 0xFFFF keeps all 16 low bits, so the loop leaves only the bits that
            // every selected file has. For example, 0b0110 & 0b0011 leaves 0b0010, so an operation
            // appears only if all files allow it.
            int accessMode = 0xFFFF;
            for (FileEntity mFileEntity : currentFileEntities) {
                accessMode &= mFileEntity.accessMode;
                if (mFileEntity.isVirus) {
                    isHasVirus = true;
                }
            }
            if (PrivilegeFlags.isCopy(accessMode)) {
                // 复制
                menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_copy),
                        R.drawable.icon_file_list_copy, OPERATION_TYPE_COPY);
                mDatas.add(menuItem);
                // The mirror check for a multi-file selection looks only at the first file.
                addCreateMirrorButton(currentFileEntities.get(0));
            }

            // Move and delete for several files are decided from the first file's parent, pathType
            // and flags alone.
            FileEntity file = currentFileEntities.get(0);
            if ("/".equals(file.parent)) {
                // At the root, share_in, share_out, ent and group folders get neither move nor
                // delete.
                if (!("share_in".equals(file.pathType) || "share_out".equals(file.pathType) || "ent".equals(file.pathType) || file.isGroupFolder)) {
                    if (file.canMove()) {
                        // 移动
                        menuItem2 = newDate(mContext.getResources().getString(R.string.define_privilege_move),
                                R.drawable.icon_file_list_move, OPERATION_TYPE_MOVE);
                        mDatas.add(menuItem2);
                    }
                    if (file.canDelete()) {
                        // 删除
                        menuItem2 = newDate(mContext.getResources().getString(R.string.define_privilege_delete),
                                R.drawable.icon_file_list_delete, OPERATION_TYPE_DELETE);
                        mDatas.add(menuItem2);
                    }
                }
            } else {
                if (file.canMove()) {
                    // 移动
                    menuItem2 = newDate(mContext.getResources().getString(R.string.define_privilege_move),
                            R.drawable.icon_file_list_move, OPERATION_TYPE_MOVE);
                    mDatas.add(menuItem2);
                }
                // Below the root, delete is left out when pathType is share_out. equals is called
                // on pathType, so it must not be null here.
                if (file.canDelete() && !file.pathType.equals("share_out")) {
                    // 删除
                    menuItem2 = newDate(mContext.getResources().getString(R.string.define_privilege_delete),
                            R.drawable.icon_file_list_delete, OPERATION_TYPE_DELETE);
                    mDatas.add(menuItem2);
                }
            }
        }
        // Reached for every non-null list, including an empty one, so the pager is always rebuilt.
        displayMenu();
    }

    /**
     * Appends items in a fixed order: link, collection, download, authorization, comment, copy
     * with mirror, move, rename, delete, history and property. It neither clears mDatas nor
     * displays anything; the list overload does both around this call.
     */
    @SuppressLint("NewApi")
    private void setCurrentFile(FileEntity currentFileEntitie) {
        mFileName.setText(currentFileEntitie.name);
        mFileName.setVisibility(View.VISIBLE);
        isHasVirus = currentFileEntitie.isVirus;
        PullDownMenuItem menuItem;
        // When canCreateLink holds, any link item comes from the addShareLinkButton dispatch
        // rather than from code here.
        if (currentFileEntitie.canCreateLink()) {
            addShareLinkButton(currentFileEntitie);
        }

        // A bookmarked file gets two items: the collected-style collection item added here, and
        // the uncollect item added below. An unbookmarked file gets only the plain collection
        // item.
        if (currentFileEntitie.is_bookmark) {
            menuItem = newDate(mContext.getResources().getString(R.string.menu_collection),
                    R.drawable.icon_file_list_collect_collected, OPERATION_TYPE_COLLECTION);
            mDatas.add(menuItem);
            menuItem = newDate(mContext.getResources().getString(R.string.file_dis_attention),
                    R.drawable.icon_file_list_cancel_collection, OPERATION_TYPE_UNCOLLECTION);
        } else {
            menuItem = newDate(mContext.getResources().getString(R.string.menu_collection),
                    R.drawable.icon_file_list_collection, OPERATION_TYPE_COLLECTION);
        }
        mDatas.add(menuItem);

        if (currentFileEntitie.canDownload()) {
            menuItem = newDate(mContext.getResources().getString(R.string.offline_download),
                    R.drawable.icon_file_list_download, OPERATION_TYPE_DOWNLOAD);
            mDatas.add(menuItem);
        }
        // The title depends on pathType: ent gets the authorization-management label, while self
        // and share_out get a label that depends on isShared. Any other pathType leaves the title
        // empty, and the item is still added.
        if (currentFileEntitie.authable) {
            String manageTitle = "";
            if ("ent".equals(currentFileEntitie.pathType)) {
                manageTitle = mAppContext.getResouceString(R.string.auth_management);
            } else {
                if ((("self".equals(currentFileEntitie.pathType)) || ("share_out".equals(currentFileEntitie.pathType)))) {
                    manageTitle = currentFileEntitie.isShared ?
                            mAppContext.getResouceString(R.string.file_share_flower_manage) :
                            mAppContext.getResouceString(R.string.file_share_flower);
                }
            }

            menuItem = newDate(manageTitle, R.drawable.icon_file_list_impower,
                    OPERATION_TYPE_IMPOWER);
            mDatas.add(menuItem);
        }

        // Any comment item comes from the addCommentButton dispatch.
        addCommentButton(currentFileEntitie);

        if (currentFileEntitie.canCopy()) {
            // 复制
            menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_copy),
                    R.drawable.icon_file_list_copy, OPERATION_TYPE_COPY);
            mDatas.add(menuItem);
            addCreateMirrorButton(currentFileEntitie);
        }

        // 根目录下的分享文件和企业文件不显示移动、重命名和删除
        if ("/".equals(currentFileEntitie.parent)) {
            // Unlike the multi-file check, this root check does not look at isGroupFolder.
            if (!"share_in".equals(currentFileEntitie.pathType) && !"share_out".equals(currentFileEntitie.pathType)
                    && !"ent".equals(currentFileEntitie.pathType)) {
                if (currentFileEntitie.canMove()) {
                    // 移动
                    menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_move),
                            R.drawable.icon_file_list_move, OPERATION_TYPE_MOVE);
                    mDatas.add(menuItem);
                }
                if (currentFileEntitie.canRename()) {
                    // 重命名
                    menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_rename),
                            R.drawable.icon_file_list_rename, OPERATION_TYPE_RENAME);
                    mDatas.add(menuItem);
                }
                if (currentFileEntitie.canDelete()) {
                    // 删除
                    menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_delete),
                            R.drawable.icon_file_list_delete, OPERATION_TYPE_DELETE);
                    mDatas.add(menuItem);
                }
            }
        } else {
            if (currentFileEntitie.canMove()) {
                // 移动
                menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_move),
                        R.drawable.icon_file_list_move, OPERATION_TYPE_MOVE);
                mDatas.add(menuItem);
            }
            if (currentFileEntitie.canRename()) {
                // 重命名
                menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_rename),
                        R.drawable.icon_file_list_rename, OPERATION_TYPE_RENAME);
                mDatas.add(menuItem);
            }
            // Outside the root, delete is again left out for share_out, and pathType must be
            // non-null for equals.
            if (currentFileEntitie.canDelete() && !currentFileEntitie.pathType.equals("share_out")) {
                // 删除
                menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_delete),
                        R.drawable.icon_file_list_delete, OPERATION_TYPE_DELETE);
                mDatas.add(menuItem);
            }
        }

        // Directories get no history-version item, so only plain files can open old versions.
        if (!currentFileEntitie.isDir) {
            // 历史版本
            menuItem = newDate(mContext.getResources().getString(R.string.oldversion),
                    R.drawable.icon_file_list_historyversion, OPERATION_TYPE_HISTORY_VERSION);
            mDatas.add(menuItem);
        }
        // 添加属性按钮
        menuItem = newDate(mContext.getResources().getString(R.string.property),
                R.drawable.icon_file_list_property, OPERATION_TYPE_PROPERTY);
        mDatas.add(menuItem);

    }

    /**
     * Adds nothing directly. It hands this menu, the name "addCreateMirrorButton" and the file to
     * ActivityLauncher.invokeMethod, so any item appended to mDatas comes from that call.
     */
    public void addCreateMirrorButton(FileEntity fileEntity) {
        ActivityLauncher.invokeMethod(this, "addCreateMirrorButton", fileEntity);

    }

    /**
     * Like addCreateMirrorButton, it only forwards this menu, its own name and the file to
     * ActivityLauncher.invokeMethod.
     */
    public void addShareLinkButton(FileEntity fileEntity) {
        ActivityLauncher.invokeMethod(this, "addShareLinkButton", fileEntity);
    }

    /**
     * Forwards this menu, its own name and the file to ActivityLauncher.invokeMethod, and appends
     * nothing itself.
     */
    public void addCommentButton(FileEntity fileEntity) {
        ActivityLauncher.invokeMethod(this, "addCommentButton", fileEntity);
    }


    /**
     * 历史版本，分享文件夹文件处理
     */

    public void setHistoryVersion(OldVersionInfo oldVersionInfo) {
        // Clears and rebuilds the items for one old version, while currentFileLists keeps its
        // previous files. The header shows the value of getModified instead of a file name.
        mDatas.clear();
        mViewPagerGridList.clear();
        this.oldVersionInfo = oldVersionInfo;
        isHasVirus = oldVersionInfo.isVirus();
        PullDownMenuItem menuItem;
        mFileName.setText(oldVersionInfo.getModified());
        mFileName.setVisibility(View.VISIBLE);
        if (oldVersionInfo.getCanDownload()) {
            menuItem = newDate(mContext.getResources().getString(R.string.offline_download),
                    R.drawable.icon_file_list_download, OPERATION_TYPE_DOWNLOAD_HISTORY);
            mDatas.add(menuItem);
        }
        // A version at position 0 never gets the set-as-current item, whatever getCanUpload
        // returns.
        if (oldVersionInfo.getPosition() != 0) {
            if (oldVersionInfo.getCanUpload()) {
                menuItem = newDate(mContext.getResources().getString(R.string.setcurrent),
                        R.drawable.history_set_current, OPERATION_TYPE_SET_AS_CURRENT);
                mDatas.add(menuItem);
            }
        }
        // Appends the milestone items before the pager is rebuilt.
        getHasMileStone(oldVersionInfo);
        displayMenu();
    }

    /**
     * Serves prebuilt page views by position. instantiateItem adds the view and returns the view
     * itself as the page key, and isViewFromObject matches by identity. destroyItem removes the
     * view, and instantiateItem can add it again later.
     */
    public class FileListButtonViewPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public FileListButtonViewPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages rather than throwing.
            if (pageViews == null) return 0;
            else return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * All three constructors run init, so inflating from XML and creating in code set up the panel
     * the same way.
     */
    public FileListMoreMenu(Context context) {
        super(context);
        init(context);
    }

    public FileListMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FileListMoreMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context) {
        this.mContext = context;
        mAppContext = ContextBase.getInstance();

        // Inflating with this view as root attaches the layout's children directly to this
        // RelativeLayout.
        View view = View.inflate(context, R.layout.layout_filelist_menu, this);
        shadow = view.findViewById(R.id.view_shadow);
        menu = (LinearLayout) view.findViewById(R.id.pulldowm_menu);
        mViewPagerView = (RelativeLayout) view.findViewById(R.id.view_file_operation);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mFileName = (TextView) view.findViewById(R.id.tv_file_name);
        rgOperationList = (RadioGroup) view.findViewById(R.id.rg_round_operation_list);
        rbFirstPage = (RadioButton) view.findViewById(R.id.rb_first_page);
        rbSecondPage = (RadioButton) view.findViewById(R.id.rb_second_page);
        mViewPagerGridList = new ArrayList<View>();
        inflater = ((Activity) mContext).getLayoutInflater();
        initAnimation();
        setOnclickListener();
        mFileOperationHelper = new FileOperationHelper((Activity) mContext);
    }

    /**
     * The shadow and the cancel text both run the slide-down animation without setting
     * currentItem, so closing this way only hides the panel and calls
     * finishBottomButtonDisplaying.
     */
    private void setOnclickListener() {
        shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.startAnimation(dowmTranslateHeader);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.startAnimation(dowmTranslateHeader);
            }
        });
    }

    @SuppressLint("NewApi")
    private void initAnimation() {
        dowmTranslateHeader = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        dowmTranslateHeader.setDuration(200);
        dowmTranslateHeader.setFillAfter(true);
        upTranslateHeader = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        upTranslateHeader.setDuration(200);
        upTranslateHeader.setFillAfter(true);
        // All hiding and dispatching happens when the slide-down ends. The panel is reset to the
        // first indicator page and the panel, the shadow and this view are set to GONE.
        dowmTranslateHeader.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                rbFirstPage.setChecked(true);
                menu.setVisibility(View.GONE);
                shadow.setVisibility(View.GONE);
                setVisibility(View.GONE);
                // Each branch passes either currentFileLists, its first element, oldVersionInfo or
                // mExchange to the listener method fixed here. For example, MOVE goes to
                // onFileShared, PROPERTY to onFileMoved and COLLECTION to onFileLocked, so a
                // receiver has to follow exactly these pairings.
                if (currentItem == OPERATION_TYPE_DELETE) {
                    listener.onFileDeleted(currentFileLists);
                } else if (currentItem == OPERATION_TYPE_MOVE) {
                    listener.onFileShared(currentFileLists);
                } else if (currentItem == OPERATION_TYPE_COPY) {
                    listener.onFileCopied(currentFileLists);
                } else if (currentItem == OPERATION_TYPE_RENAME) {
                    listener.renameFileItem(currentFileLists.get(0));
                    boolean isDir = currentFileLists.get(0).isDir;
                } else if (currentItem == OPERATION_TYPE_HISTORY_VERSION) {
                    //历史版本
                    listener.onFileDeleted(currentFileLists.get(COUNT_FIRST));
                } else if (currentItem == OPERATION_TYPE_PROPERTY) {
                    listener.onFileMoved(currentFileLists.get(COUNT_FIRST));
                } else if (currentItem == OPERATION_TYPE_COMMENT) {
                    listener.onFileFavorited(currentFileLists.get(COUNT_FIRST));
                } else if (currentItem == OPERATION_TYPE_IMPOWER) {
                    listener.onFileUploaded(currentFileLists.get(COUNT_FIRST));
                    boolean isDir = currentFileLists.get(0).isDir;
                } else if (currentItem == OPERATION_TYPE_DOWNLOAD) {
                    // 开启防病毒和DLP时，企业空间文件下载前先向服务器确认
                    if (!PreferenceStore.getInstance().isOpenAvAndDlpAi()) {
                        listener.onFileDownloaded(currentFileLists);
                    } else {
                        // Only the first file's pathType is checked. An ent first file sends the
                        // whole selection through a server router call whose response goes to
                        // getJsonInfo, and anything else is reported directly.
                        if (currentFileLists.get(0).pathType.equals("ent")) {
                            // A single non-directory file uses the download router. Several files,
                            // or a single folder, use the packer router.
                            if (currentFileLists.size() == 1 && !currentFileLists.get(0).isDir) {

                                mFileOperationHelper.getDownLoadRouter(currentFileLists.get(0), new FileOperationHelper.DownloadRouterCallback() {
                                    @Override
                                    public void onDownloadRouted(JSONObject jsonObject) {
                                        getJsonInfo(jsonObject);
                                    }
                                });
                            } else {
                                // Builds {"op_info":[{neid, path_type, from, prefix_neid}, ...]}
                                // with one entry per selected file. A JSONException is printed and
                                // the request still goes out with whatever was built.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    JSONArray op_info = new JSONArray();
                                    for (int i = 0; i < currentFileLists.size(); i++) {
                                        FileEntity file = currentFileLists.get(i);
                                        JSONObject item = new JSONObject();
                                        item.put("neid", file.neid);
                                        item.put("path_type", file.pathType);
                                        item.put("from", file.from);
                                        item.put("prefix_neid", file.prefix_neid);
                                        op_info.put(item);
                                    }
                                    jsonObject.put("op_info", op_info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The parent folder's path is preferred, and the first file's
                                // parent is used when no parent folder was set.
                                String path = mParentFolder != null ? mParentFolder.path : currentFileLists.get(0).parent;
                                mFileOperationHelper.getPackerRouter(jsonObject.toString(), path, new FileOperationHelper.PackerRouterCallback() {
                                    @Override
                                    public void onPackerRouted(JSONObject jsonObject) {
                                        getJsonInfo(jsonObject);
                                    }
                                });
                            }
                        } else {
                            listener.onFileDownloaded(currentFileLists);
                        }
                    }
                } else if (currentItem == OPERATION_TYPE_COLLECTION) {
                    listener.onFileLocked(currentFileLists.get(COUNT_FIRST));
                } else if (currentItem == OPERATION_TYPE_UNCOLLECTION) {
                    listener.onFileUnlocked(currentFileLists.get(COUNT_FIRST));
                } else if (currentItem == OPERATION_TYPE_SHARE_LINK) {
                    listener.onFileDownloaded(currentFileLists.get(COUNT_FIRST));
                } else if (currentItem == OPERATION_TYPE_GOTO_FOLDER) {
                    listener.gotoFolder(currentFileLists.get(COUNT_FIRST));
                } else if (currentItem == OPERATION_TYPE_DOWNLOAD_HISTORY) {
                    // A flagged version with the forbid preference on gets only a toast. With the
                    // preference off, it gets a warning dialog whose confirm starts the download.
                    // An unflagged version downloads at once.
                    if (isHasVirus) {
                        if (PreferenceStore.getInstance().isVirusFileDownload()) {
                            ContextBase.getInstance().showToastShort(R.string.text_file_has_virus_forbidden);
                        } else {
                            DialogUtils.showTitledDialog(mContext, R.string.ok, mContext.getResources().getString(R.string.text_file_has_virus),
                                    new DialogUtils.ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            listener.onFileDownloaded(oldVersionInfo);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    } else {
                        listener.onFileDownloaded(oldVersionInfo);
                    }
                } else if (currentItem == OPERATION_TYPE_SET_AS_CURRENT) {
                    listener.onFileDeleted(oldVersionInfo);
                } else if (currentItem == OPERATION_TYPE_MARK_HISTORY) {
                    listener.onFileUploaded(oldVersionInfo);
                } else if (currentItem == OPERATION_TYPE_UNMARK_HISTORY) {
                    listener.onFileShared(oldVersionInfo);
                } else if (currentItem == OPERATION_TYPE_EDIT_HISTORY) {
                    listener.onFileUploaded(oldVersionInfo);
                } else if (currentItem == OPERATION_TYPE_NEW_LINK) {
                    listener.onFileShared(currentFileLists.get(COUNT_FIRST));

                } else if (currentItem == OPERATION_TYPE_EXCHANGE) {
                    // The current files are attached to mExchange before it is reported. These
                    // items exist only after an exchange setter, which also sets mExchange.
                    mExchange.setFileEntities(currentFileLists);
                    listener.onFileUploaded(mExchange);
                } else if (currentItem == OPERATION_TYPE_EXCHANGE_TIMER_CANCEL) {
                    mExchange.setFileEntities(currentFileLists);
                    listener.onFileDownloaded(mExchange);
                }
                // Resetting means the next close without a tap dispatches nothing.
                // finishBottomButtonDisplaying runs after every close, whether or not an operation
                // was chosen.
                currentItem = 0;
                listener.finishBottomButtonDisplaying();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Starts the same slide-down, so its end handler hides the panel and dispatches whatever
     * currentItem holds, which is 0 unless a tap is pending.
     */
    public void dismiss() {
        menu.startAnimation(dowmTranslateHeader);
    }

    @Override
    public void onClick(PullDownMenuItem item) {
        // The operation is not run here. The type waits in currentItem until the 200 ms slide-down
        // finishes, so the panel is gone before the listener acts.
        currentItem = item.type;
        menu.startAnimation(dowmTranslateHeader);
    }

    /**
     * The third argument is one of the OPERATION_TYPE_ values, and onAnimationEnd later compares
     * it through the tapped item's type.
     */
    public PullDownMenuItem newDate(String text, int imageid, int index) {
        return new PullDownMenuItem(text, imageid, index);

    }

    /**
     * Toggles based on the panel's visibility. When GONE, it makes the view, shadow and panel
     * visible, slides the panel up and calls startBottomButtonToDisplay. Otherwise it starts the
     * close sequence.
     */
    public void ShowAndDismiss() {
        if (menu.getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
            shadow.setVisibility(View.VISIBLE);
            menu.setVisibility(View.VISIBLE);
            menu.startAnimation(upTranslateHeader);
            listener.startBottomButtonToDisplay();
        } else {
            menu.startAnimation(dowmTranslateHeader);
        }
    }

    /**
     * Stays true during the slide-down as well, because GONE is set only when that animation ends.
     */
    public boolean isShowing() {
        return menu.getVisibility() == View.VISIBLE;
    }


    /**
     * Appends to mDatas without clearing or displaying. A version without a milestone gets mark.
     * One with a milestone gets edit followed by unmark.
     */
    public void getHasMileStone(OldVersionInfo oldVersionInfo) {
        PullDownMenuItem menuItem;
        if (!oldVersionInfo.getHasMileStone()) {
            menuItem = newDate(mContext.getResources().getString(R.string.mark_milestone),
                    R.drawable.history_mark, OPERATION_TYPE_MARK_HISTORY);
            mDatas.add(menuItem);
        } else {
            menuItem = newDate(mContext.getResources().getString(R.string.edit_milestone),
                    R.drawable.history_edit, OPERATION_TYPE_EDIT_HISTORY);
            mDatas.add(menuItem);
            menuItem = newDate(mContext.getResources().getString(R.string.unmark_milestone),
                    R.drawable.history_unmark, OPERATION_TYPE_UNMARK_HISTORY);
            mDatas.add(menuItem);
        }
    }

    public void addShareLinkButtonpublic(FileEntity currentFileEntitie) {
        PullDownMenuItem menuItem;
        String title;
        // TextUtils.isEmpty treats null as empty. A file without a delivery code is offered link
        // creation, and one with a code is offered its existing share link.
        if (!TextUtils.isEmpty(currentFileEntitie.deliveryCode)) {
            title = mContext.getResources().getString(R.string.file_list_button_share_link);
        } else {
            title = mContext.getResources().getString(R.string.link_create_link);
        }
        menuItem = newDate(title, R.drawable.icon_file_list_share_link,
                OPERATION_TYPE_SHARE_LINK);
        mDatas.add(menuItem);
    }

    /**
     * Always appends the new-link item. The existing-link item follows only when deliveryCode is
     * non-empty.
     */
    public void addShareLinkButtonprivate60(FileEntity currentFileEntitie) {
        PullDownMenuItem menuItem;
        menuItem = newDate(mContext.getResources().getString(R.string.file_list_button_new_link),
                R.drawable.icon_file_list_share_link, OPERATION_TYPE_NEW_LINK);
        mDatas.add(menuItem);
        if (!StringUtils.isEmpty(currentFileEntitie.deliveryCode)) {
            menuItem = newDate(mContext.getResources().getString(R.string.file_list_button_share_link),
                    R.drawable.icon_file_list_history_link, OPERATION_TYPE_SHARE_LINK);
            mDatas.add(menuItem);
        }
    }


    public void addCommentButtonpublic(FileEntity currentFileEntitie) {
        PullDownMenuItem menuItem;
        // Adds the comment item only for non-directory files whose pathType is ent.
        if (!currentFileEntitie.isDir && "ent".equals(currentFileEntitie.pathType)) {
            // 评论
            menuItem = newDate(mContext.getResources().getString(R.string.comment),
                    R.drawable.icon_file_list_comment, OPERATION_TYPE_COMMENT);
            mDatas.add(menuItem);
        }
    }


    public void addCommentButtonprivate60(FileEntity currentFileEntitie) {
        PullDownMenuItem menuItem;
        // Adds the comment item for non-directories only, and only when canComment holds.
        if (!currentFileEntitie.isDir) {
            if (currentFileEntitie.canComment()) {
                // 评论
                menuItem = newDate(mContext.getResources().getString(R.string.comment),
                        R.drawable.icon_file_list_comment, OPERATION_TYPE_COMMENT);
                mDatas.add(menuItem);
            }
        }
    }

    public void addCreateMirrorButtonpublic(FileEntity currentFileEntitie) {
        PullDownMenuItem menuItem;
        //根目录下的分享文件不显示创建镜像
        if ((!currentFileEntitie.parent.equals("/")
                || (!currentFileEntitie.pathType.equals("share_out") && !currentFileEntitie.pathType.equals("share_in")))
                && mParentFolder.canUpload()) {
            menuItem = newDate(mContext.getResources().getString(R.string.text_create_mirror),
                    R.drawable.icon_file_list_create_mirror, OPERATION_TYPE_CREATE_MIRROR);
            mDatas.add(menuItem);

        }
    }

    public void addCreateMirrorButtonprivate60(FileEntity currentFileEntitie) {
        PullDownMenuItem menuItem;
        //根目录下的分享文件不显示创建镜像
        if ((!currentFileEntitie.parent.equals("/")
                || (!currentFileEntitie.pathType.equals("share_out") && !currentFileEntitie.pathType.equals("share_in")))
                && mParentFolder.canUpload()) {
            menuItem = newDate(mContext.getResources().getString(R.string.text_create_mirror),
                    R.drawable.icon_file_list_create_mirror, OPERATION_TYPE_CREATE_MIRROR);
            mDatas.add(menuItem);

        }
    }

    /**
     * Read only by the favorite overload of setCurrentFile, so set it before calling that
     * overload.
     */
    public void setIsCollectType(boolean isCollectType) {
        mIsCollectType = isCollectType;
    }

    /**
     * Converts the favorite with FileEntityHelper.fromFavorite and offers a reduced set: link,
     * collection, download, rename and go-to-folder, with no copy, move or delete. It clears and
     * displays on its own.
     */
    public void setCurrentFile(Favorite favorite) {
        PullDownMenuItem menuItem;
        mFileName.setText(favorite.name);
        mFileName.setVisibility(View.VISIBLE);
        isHasVirus = favorite.isVirus;
        FileEntity currentFileEntitie = FileEntityHelper.fromFavorite(favorite);
        // Arrays.asList gives a fixed-size one-element list, which is enough for handlers that
        // read COUNT_FIRST or pass the list on.
        currentFileLists = Arrays.asList(currentFileEntitie);
        mDatas.clear();
        mViewPagerGridList.clear();
        if (currentFileEntitie.canCreateLink()) {
            String title;
            if (!TextUtils.isEmpty(currentFileEntitie.deliveryCode)) {
                title = mContext.getResources().getString(R.string.file_list_button_share_link);
            } else {
                title = mContext.getResources().getString(R.string.link_create_link);
            }
            menuItem = newDate(title, R.drawable.icon_file_list_share_link,
                    OPERATION_TYPE_SHARE_LINK);
            mDatas.add(menuItem);
        }

        // A collected favorite in collect-type mode gets only uncollect. Otherwise a collected one
        // gets collected plus uncollect, and an uncollected one gets the plain collection item.
        if (favorite.collection == 1) {
            if (!mIsCollectType) {
                menuItem = newDate(mContext.getResources().getString(R.string.menu_collection),
                        R.drawable.icon_file_list_collect_collected, OPERATION_TYPE_COLLECTION);
                mDatas.add(menuItem);
            }
            menuItem = newDate(mContext.getResources().getString(R.string.file_dis_attention),
                    R.drawable.icon_file_list_cancel_collection, OPERATION_TYPE_UNCOLLECTION);
        } else {
            menuItem = newDate(mContext.getResources().getString(R.string.menu_collection),
                    R.drawable.icon_file_list_collection, OPERATION_TYPE_COLLECTION);
        }
        mDatas.add(menuItem);

        if (currentFileEntitie.canDownload()) {
            menuItem = newDate(mContext.getResources().getString(R.string.offline_download),
                    R.drawable.icon_file_list_download, OPERATION_TYPE_DOWNLOAD);
            mDatas.add(menuItem);
        }

        if (currentFileEntitie.canRename()) {
            menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_rename),
                    R.drawable.icon_file_list_rename, OPERATION_TYPE_RENAME);
            mDatas.add(menuItem);
        }
        // The go-to-folder item is left out for a favorite marked as deleted.
        if (!favorite.isDelete) {
            menuItem = newDate(mContext.getResources().getString(R.string.define_privilege_goto_folder),
                    R.drawable.icon_file_list_goto_folder, OPERATION_TYPE_GOTO_FOLDER);
            mDatas.add(menuItem);
        }
        displayMenu();
    }

    /**
     * Adds the exchange item first and rebuilds the pages. Call this after setCurrentFile, which
     * clears the items.
     */
    public void setExchangeManual(Exchange exchange) {
        mExchange = exchange;
        // Inserting at index 0 shifts every other item one place, which can add a page. For
        // example, 8 items become 9 and so 2 pages.
        mDatas.add(0, newDate(mContext.getResources().getString(R.string.define_privilege_exchange),
                R.drawable.icon_file_list_exchange, OPERATION_TYPE_EXCHANGE));
        mViewPagerGridList.clear();
        displayMenu();
    }

    /**
     * Adds the timed-exchange item (timers first, else the timer cancels) second and rebuilds the
     * pages; nothing when the exchange has neither.
     */
    public void setExchangeTimerOrCancel(Exchange exchange) {
        mExchange = exchange;
        // Timers take priority over timer cancels. When both are null, the label stays 0 and
        // nothing is added or redisplayed.
        int label = exchange.getExchangeTimers() != null ? R.string.define_privilege_exchange_timer
                : exchange.getExchangeTimerCancels() != null ? R.string.define_privilege_exchange_cancel : 0;
        if (label != 0) {
            // Inserting at index 1 needs at least one item already in mDatas, or List.add throws
            // IndexOutOfBoundsException. After setExchangeManual, the item lands right after the
            // exchange item.
            mDatas.add(1, newDate(mContext.getResources().getString(label),
                    R.drawable.icon_file_list_exchange_timer, OPERATION_TYPE_EXCHANGE_TIMER_CANCEL));
            mViewPagerGridList.clear();
            displayMenu();
        }
    }
}
