/*
 * Builds and runs a slide-up action menu for one file, several files, a favorite or a history
 * version. A content setter clears the shared mDatas list, appends PullDownMenuItem entries whose
 * order follows the entity's permissions and location, and calls displayMenu, which splits them
 * into ViewPager pages of grid buttons. A tap stores the item's code in currentItem and starts the
 * slide-down animation. Only when that animation ends is the view hidden and the code routed to
 * the FileListener, so the listener must be set before the menu is shown or dismissed. The
 * exchange setters insert their items into a list a setter has already filled.
 */
package com.zalsatec.view.menu;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.specialfile.DocsEditHelper;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.k.FileListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baseview.WrapContentHeightViewPager;
import com.zalsatec.baseview.adapter.FileButtonAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements FileButtonAdapter.ButtonClickListener so every grid adapter built in displayMenu
 * reports taps to onClick here. State lives in fields reused across selections; setCurrentFile and
 * setHistoryVersion reset mDatas and the page list before refilling them.
 */
public class FileListMoreMenu extends RelativeLayout implements FileButtonAdapter.ButtonClickListener {
    /**
     * Operation codes only need to be distinct. They travel in PullDownMenuItem.type and
     * are matched one by one in the slide-out listener.
     */
    private final int OPERATION_TYPE_NEW_LINK = 1000;
    private final int OPERATION_TYPE_SHARE_LINK = 1001;
    private final int OPERATION_TYPE_OPEN_FILEPATH = 1002;
    private final int OPERATION_TYPE_COLLECTION = 1003;
    private final int OPERATION_TYPE_DOWNLOAD = 1004;
    private final int OPERATION_TYPE_IMPOWER = 1005;
    private final int OPERATION_TYPE_COMMENT = 1006;
    private final int OPERATION_TYPE_COPY = 1007;
    private final int OPERATION_TYPE_MOVE = 1008;
    private final int OPERATION_TYPE_RENAME = 1009;
    private final int OPERATION_TYPE_DELETE = 10010;
    private final int OPERATION_TYPE_HISTORY_VERSION = 10011;
    private final int OPERATION_TYPE_PROPERTY = 10012;
    private final int OPERATION_TYPE_DOWNLOAD_HISTORY = 10013;
    private final int OPERATION_TYPE_SET_AS_CURRENT = 10014;
    private final int OPERATION_TYPE_MARK_HISTORY = 10015;
    private final int OPERATION_TYPE_UNMARK_HISTORY = 10016;
    private final int OPERATION_TYPE_EDIT_HISTORY = 10017;
    private final int OPERATION_TYPE_GOTO_FOLDER = 10018;
    private final int OPERATION_TYPE_UNCOLLECTION = 10019;
    private final int OPERATION_TYPE_CREATE_MIRROR = 10020;
    private final int OPERATION_TYPE_EXCHANGE = 10021;
    private final int OPERATION_TYPE_EXCHANGE_TIMER_CANCEL = 10022;
    public static final int COUNT_FIRST = 0;
    public static final int COUNT_ONLY_ONE = 1;
    /**
     * Code of the button tapped last. It is read when the slide-down ends and then set back to 0,
     * which matches no branch, so a dismiss through the shadow, cancel or dismiss() only hides the
     * menu.
     */
    private int currentItem = 0;
    public FileListener listener;
    private LayoutInflater inflater;
    Context mContext;
    private AppContext mAppContext;
    /**
     * Buttons in display order. displayMenu hands this same list to every page adapter, so
     * insertion order decides which page and grid cell each action gets.
     */
    private List<PullDownMenuItem> mDatas = new ArrayList<>();
    private RelativeLayout mViewPagerView;
    private TextView tvCancel;
    private TextView mFileName;
    private LinearLayout menu;
    private RadioGroup rgOperationList;
    private RadioButton rbFirstPage;
    private RadioButton rbSecondPage;
    private View shadow;
    private TranslateAnimation dowmTranslateHeader;
    private TranslateAnimation upTranslateHeader;
    /**
     * One GridView per page, rebuilt by displayMenu; its size also decides whether the page
     * indicator shows.
     */
    private List<View> mViewPagerGridList;
    /**
     * Selection the pending action applies to. Single-item branches read element 0, so the list
     * must be non-empty when such a code is dispatched.
     */
    private List<FileEntity> currentFileLists;
    /**
     * Folder the listed files sit in. The create-mirror variants below call canUpload on it, so it
     * must be non-null whenever one of them runs.
     */
    private FileEntity mParentFolder;
    private PreferenceStore mParams = PreferenceStore.getInstance();
    /**
     * Read only by the Favorite setter: when true, an already collected favorite shows just the
     * cancel-collection button, without the collected-style collect button.
     */
    private boolean mIsCollectType = false;
    /**
     * Virus flag of the current selection; only the history-download action consults it, to block
     * the download or ask first.
     */
    private boolean isHasVirus = false;
    /**
     * Version shown by setHistoryVersion; the history-version codes pass it to the listener.
     */
    private OldVersionInfo oldVersionInfo;

    /**
     * Results of isType, used only to pick which log calls sendLogForMultipleChoice makes.
     */
    private final int TYPE_FILE = 0;
    private final int TYPE_FOLDER = 1;
    private final int TYPE_ALL = 2;

    /**
     * Set by the exchange setters and filled with the current selection right before the exchange
     * codes hand it to the listener.
     */
    private Exchange mExchange;

    /**
     * Rebuilds the pager from mDatas: a fresh pager replaces whatever mViewPagerView held, one
     * grid is created per eight items, and the indicator shows only with two or more pages. Call
     * it after every change to mDatas, since the pages are built here.
     */
    private void displayMenu() {
        WrapContentHeightViewPager viewPager;
        viewPager = (WrapContentHeightViewPager) View.inflate(mContext, R.layout.layout_filelist_button_viewpager, null);
        // Clearing both containers first keeps pages from an earlier call from staying in the list
        // or on screen.
        mViewPagerGridList.clear();
        mViewPagerView.removeAllViews();
        mViewPagerView.addView(viewPager);
        // 8 buttons per page, 4 columns
        int pageCount = (int) Math.ceil(mDatas.size() * 1.0 / 8);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Each column takes a quarter of the screen width, rounded up; on a screen 1080 pixels
        // wide that is 270.
        int columnWidth = (int) Math.ceil(width * 1.0 / 4.0);
        for (int i = 0; i < pageCount; i++) {
            GridView gview = (GridView) inflater.inflate(R.layout.layout_filelist_button_gradview, viewPager, false);
            gview.setColumnWidth(columnWidth);
            // The grid's layout height is one column width, 270 in the example above.
            gview.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, columnWidth));
            // Every adapter gets the full mDatas list and its page index i, and reports taps to
            // this view's onClick.
            FileButtonAdapter buttonAdapter = new FileButtonAdapter(mContext, mDatas, i);
            buttonAdapter.setOnButtonClickListener(this);
            gview.setAdapter(buttonAdapter);
            mViewPagerGridList.add(gview);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the first two pages have indicator buttons. A single page syncs nothing,
                // and positions past 1 leave the check where it was.
                if (mViewPagerGridList.size() > 1) {
                    if (position == 0) {
                        rbFirstPage.setChecked(true);
                    } else if (position == 1) {
                        rbSecondPage.setChecked(true);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setAdapter(new FileListButtonViewPagerAdapter(mViewPagerGridList));

        // INVISIBLE rather than GONE keeps the indicator's space in the layout when there is one
        // page or none.
        if (mViewPagerGridList.size() > 1) {
            rgOperationList.setVisibility(View.VISIBLE);
        } else {
            rgOperationList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows a fixed list of prebuilt page views. Each view is its own key object, which is why
     * isViewFromObject compares by identity.
     */
    public class FileListButtonViewPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public FileListButtonViewPagerAdapter(List<View> views) {
            this.pages = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching here lets instantiateItem add the same view again when the page comes back
            // into range; a view cannot be added while it still has a parent.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            if (pages == null)
                return 0;
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * All three constructors share init, so the view works whether it is built in code or inflated
     * from XML.
     */
    public FileListMoreMenu(Context context) {
        super(context);
        init(context);
    }

    public FileListMoreMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FileListMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the menu layout into this view, looks up its children, and sets up the animations
     * and dismiss taps. The context is cast to Activity to get its inflater, so this view must be
     * created with an Activity context or the cast throws ClassCastException.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        mAppContext = AppContext.getInstance();
        View.inflate(mContext, R.layout.layout_filelist_menu, this);
        shadow = findViewById(R.id.view_shadow);
        menu = (LinearLayout) findViewById(R.id.pulldowm_menu);
        mViewPagerView = (RelativeLayout) findViewById(R.id.view_file_operation);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        mFileName = (TextView) findViewById(R.id.tv_file_name);
        rgOperationList = (RadioGroup) findViewById(R.id.rg_round_operation_list);
        rbFirstPage = (RadioButton) findViewById(R.id.rb_first_page);
        rbSecondPage = (RadioButton) findViewById(R.id.rb_second_page);
        mViewPagerGridList = new ArrayList<>();
        inflater = ((Activity) mContext).getLayoutInflater();
        initAnimation();
        setOnclickListener();
    }

    /**
     * Builds the two 200 ms slides. Down moves the menu from its place by its own full height, and
     * up moves it back from one height below. Fill-after keeps the end position after each slide.
     */
    private void initAnimation() {
        dowmTranslateHeader = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        dowmTranslateHeader.setDuration(200);
        dowmTranslateHeader.setFillAfter(true);
        upTranslateHeader = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        upTranslateHeader.setDuration(200);
        upTranslateHeader.setFillAfter(true);
        dowmTranslateHeader.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The action runs only after the slide-down ends, so the menu, shadow and this view
            // are already GONE when the listener opens a dialog or screen. The page indicator is
            // reset to the first page for the next show.
            @Override
            public void onAnimationEnd(Animation animation) {
                rbFirstPage.setChecked(true);
                menu.setVisibility(View.GONE);
                shadow.setVisibility(View.GONE);
                setVisibility(View.GONE);
                // The mapping from code to FileListener callback is fixed here and does not follow
                // the callback names; for example, move goes to onFileShared, property to
                // onFileMoved and collection to onFileLocked. A new operation code needs its own
                // branch here as well as an item in a setter.
                if (currentItem == OPERATION_TYPE_DELETE) {
                    listener.onFileDeleted(currentFileLists);
                    // Multi-select actions log by kind of selection, through
                    // sendLogForMultipleChoice.
                    sendLogForMultipleChoice(currentFileLists, "delete", "delete");
                } else if (currentItem == OPERATION_TYPE_MOVE) {
                    listener.onFileShared(currentFileLists);
                    sendLogForMultipleChoice(currentFileLists, "move", "move");
                } else if (currentItem == OPERATION_TYPE_COPY) {
                    listener.onFileCopied(currentFileLists);
                    sendLogForMultipleChoice(currentFileLists, "copy", "copy");
                } else if (currentItem == OPERATION_TYPE_RENAME) {
                    // Rename and the other element-0 branches act on the first entry only. The
                    // setters add those items only for single selections or favorites, never to
                    // the multi-select list.
                    listener.renameFileItem(currentFileLists.get(0));
                    // The log tag is the same, but it goes to the folder or the file log depending
                    // on isDir.
                    if (currentFileLists.get(0).isDir) {
                        SaharaLogger.sendLogforOnclickFolderAction("rename");
                    } else {
                        SaharaLogger.sendLogforOnclickFileAction("rename");
                    }
                } else if (currentItem == OPERATION_TYPE_HISTORY_VERSION) {
                    // The overload of each callback is picked by argument type: a FileEntity here,
                    // a List for the bulk codes above, and an OldVersionInfo for the history codes
                    // below.
                    listener.onFileDeleted(currentFileLists.get(0));
                } else if (currentItem == OPERATION_TYPE_PROPERTY) {
                    listener.onFileMoved(currentFileLists.get(0));
                } else if (currentItem == OPERATION_TYPE_COMMENT) {
                    listener.onFileFavorited(currentFileLists.get(0));
                    SaharaLogger.sendLogforOnclickFileAction("comments");
                } else if (currentItem == OPERATION_TYPE_IMPOWER) {
                    listener.onFileUploaded(currentFileLists.get(0));
                    if (currentFileLists.get(0).isDir) {
                        SaharaLogger.sendLogforOnclickFolderAction("share");
                    } else {
                        SaharaLogger.sendLogforOnclickFileAction("share");
                    }
                } else if (currentItem == OPERATION_TYPE_DOWNLOAD) {
                    listener.onFileDownloaded(currentFileLists);
                } else if (currentItem == OPERATION_TYPE_COLLECTION) {
                    listener.onFileLocked(currentFileLists.get(0));
                } else if (currentItem == OPERATION_TYPE_UNCOLLECTION) {
                    listener.onFileUnlocked(currentFileLists.get(0));
                } else if (currentItem == OPERATION_TYPE_SHARE_LINK) {
                    listener.onFileDownloaded(currentFileLists.get(0));
                } else if (currentItem == OPERATION_TYPE_GOTO_FOLDER) {
                    listener.gotoFolder(currentFileLists.get(0));
                } else if (currentItem == OPERATION_TYPE_DOWNLOAD_HISTORY) {
                    // For a history download of an infected version, a true isVirusFileDownload
                    // preference means only a toast shows. Otherwise a dialog asks, and only its
                    // confirm starts the download. Clean versions download at once.
                    if (isHasVirus) {
                        if (PreferenceStore.getInstance().isVirusFileDownload()) {
                            AppContext.getInstance().showToastShort(R.string.text_file_has_virus_forbidden);
                        } else {
                            DialogUtils.showTitledDialog(mContext, R.string.ok, mContext.getResources().getString(R.string.text_file_has_virus), new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onConfirm() {
                                    // This callback runs after the end handler has already reset
                                    // currentItem; it reads oldVersionInfo at confirm time.
                                    listener.onFileDownloaded(oldVersionInfo);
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
                    listener.onFileShared(currentFileLists.get(0));
                } else if (currentItem == OPERATION_TYPE_CREATE_MIRROR) {
                    listener.onFileMoved(currentFileLists);
                } else if (currentItem == 10024) {
                    listener.editFile(currentFileLists.get(0));
                } else if (currentItem == OPERATION_TYPE_EXCHANGE) {
                    // The selection is attached just before the exchange object goes to the
                    // listener, so it reflects the latest list or favorite that was set.
                    mExchange.setFileEntities(currentFileLists);
                    listener.onFileUploaded(mExchange);
                } else if (currentItem == OPERATION_TYPE_EXCHANGE_TIMER_CANCEL) {
                    mExchange.setFileEntities(currentFileLists);
                    listener.onFileDownloaded(mExchange);
                } else if (currentItem == OPERATION_TYPE_OPEN_FILEPATH) {
                    listener.onFileCopied(currentFileLists.get(0));
                } else if (currentItem == 999) {
                    listener.onFileSelected(currentFileLists.get(0));
                } else if (currentItem == 10030) {
                    listener.onFileUploaded(currentFileLists);
                }
                // Resetting the code makes a later plain dismiss run no action.
                // finishBottomButtonDisplaying is called at the end of every slide-down, so the
                // listener must be non-null by then.
                currentItem = 0;
                listener.finishBottomButtonDisplaying();
            }
        });
    }

    /**
     * Classifies a selection as all files, all folders or mixed. An empty list leaves both flags
     * true and counts as files. Example: one folder and two files clear both flags, giving
     * TYPE_ALL.
     */
    private int isType(List<FileEntity> fileEntities) {
        boolean isFileType = true;
        boolean isFolderType = true;
        for (FileEntity fileEntity : fileEntities) {
            if (fileEntity.isDir) {
                isFileType = false;
            } else {
                isFolderType = false;
            }
        }

        if (isFileType) {
            return TYPE_FILE;
        } else if (isFolderType) {
            return TYPE_FOLDER;
        }

        return TYPE_ALL;
    }

    /**
     * Sends the file log, the folder log, or both for a mixed selection, so each kind present is
     * logged once.
     */
    private void sendLogForMultipleChoice(List<FileEntity> fileEntities, String logTagFolder, String logTagFile) {

        int isType = isType(fileEntities);

        if (isType == TYPE_FILE) {
            SaharaLogger.sendLogforOnclickFileAction(logTagFile);
        }

        if (isType == TYPE_FOLDER) {
            SaharaLogger.sendLogforOnclickFolderAction(logTagFolder);
        }

        if (isType == TYPE_ALL) {
            SaharaLogger.sendLogforOnclickFileAction(logTagFile);
            SaharaLogger.sendLogforOnclickFolderAction(logTagFolder);
        }

    }

    /**
     * Appends buttons for one entity to mDatas without clearing it, so the caller must clear the
     * list first and call displayMenu afterwards. The order of the checks below is the on-screen
     * order, and the property item is added last in every case, so this method never leaves the
     * list empty.
     */
    private void setCurrentFile(FileEntity entity) {

        mFileName.setText(entity.name);
        mFileName.setVisibility(View.VISIBLE);
        isHasVirus = entity.isVirus;

        // Archives that can be previewed get the open-archive item first.
        if ((FileTypeUtils.isPackageExtension(entity.path) || FileTypeUtils.is7zExtension(entity.path)) && entity.canPreview()) {
            PullDownMenuItem downMenuItem = newDate(this.getContext()
                    .getString(R.string.text_operation_openzip),
                    R.drawable.icon_file_list_openzip, 999);
            mDatas.add(downMenuItem);
        }
        // When is_open_wps_edit is set, only the wps_edit item can appear, and only if the entity
        // supports editing; otherwise the Docs_edit item may appear. Both carry code 10024.
        if (entity.is_open_wps_edit) {
            if (entity.support_edit && DocsEditHelper.isShowWpsEdit(entity)) {
                PullDownMenuItem itemEdit = newDate(mContext.getResources().getString(R.string.wps_edit),
                        R.drawable.icon_file_list_edit, 10024);
                mDatas.add(itemEdit);
            }
        } else if (DocsEditHelper.isShowDocsEdit(entity)) {
            PullDownMenuItem itemEdit = newDate(mContext.getResources().getString(R.string.Docs_edit),
                    R.drawable.icon_file_list_edit, 10024);
            mDatas.add(itemEdit);
        }
        // addShareLinkButton, addCollectButton, addCommentButton and addCreateMirrorButton go
        // through ActivityLauncher.invokeMethod by name, so what they append is decided there.
        // Their call positions place any items they add between the neighbouring checks.
        if (entity.canCreateLink()) {
            addShareLinkButton(entity);
        }
        if (TextUtils.equals(entity.pathType, "ent")) {
            PullDownMenuItem openFilePathItem = newDate(mContext.getResources().getString(R.string.open_filepath),
                    R.drawable.icon_open_filelink, OPERATION_TYPE_OPEN_FILEPATH);
            mDatas.add(openFilePathItem);
        }
        addCollectButton(entity);
        if (entity.canDownload()) {
            PullDownMenuItem itemDownload = newDate(mContext.getResources().getString(R.string.offline_download),
                    R.drawable.icon_file_list_download, OPERATION_TYPE_DOWNLOAD);
            mDatas.add(itemDownload);
        }
        //授权 分享 流光管理
        if (entity.authable && (entity.isDir || (!entity.pathType.equals("ent")))) {
            // The label is auth_management for ent entries. For self and share_out it is the
            // share-flower manage text or the share-flower text, depending on isShared, and an
            // empty string for any other pathType. The guard dereferences pathType for
            // non-folders, so it must be non-null there; ent non-folders get no item.
            PullDownMenuItem itemImpower = newDate("ent".equals(entity.pathType) ? mAppContext.getResouceString(R.string.auth_management) : ("self".equals(entity.pathType) || "share_out".equals(entity.pathType) ? (entity.isShared ? mAppContext.getResouceString(R.string.file_share_flower_manage) : mAppContext.getResouceString(R.string.file_share_flower)) : ""),
                    R.drawable.icon_file_list_impower, OPERATION_TYPE_IMPOWER);
            mDatas.add(itemImpower);
        }
        //评论
        addCommentButton(entity);
        //复制
        if (entity.canCopy()) {
            // Create-mirror is considered only when copy is allowed, and it lands right after
            // copy.
            PullDownMenuItem itemCopy = newDate(mContext.getResources().getString(
                    R.string.define_privilege_copy),
                    R.drawable.icon_file_list_copy, OPERATION_TYPE_COPY);
            mDatas.add(itemCopy);
            //创建镜像
            addCreateMirrorButton(entity);
        }
        // ent folders get the special-file item with code 10030.
        if (TextUtils.equals(entity.pathType, "ent") && entity.isDir) {
            PullDownMenuItem downMenuItem = newDate(this.getContext().getString(R.string.text_operation_special_file),
                    R.drawable.icon_file_list_special_file, 10030);
            mDatas.add(downMenuItem);
        }
        //移动
        //1,有些地方不可以移动（根目录下，分享中心、团队空间、部门 不可以移动）

        if("/".equals(entity.parent)){
            //parent路径为 "/"时
            if("share_in".equals(entity.pathType) || "share_out".equals(entity.pathType) || entity.isTeam || entity.isGroupFolder){
                //不显示移动、重命名、删除
            }else{
                //其他情况要判断权限
                if (entity.canMove()) {
                    PullDownMenuItem itemMove = newDate(mContext.getResources().getString(
                            R.string.define_privilege_move), R.drawable.icon_file_list_move,
                            OPERATION_TYPE_MOVE);
                    mDatas.add(itemMove);
                }
                // Rename also needs the entity to be unprotected, except for ent entries, which
                // may be renamed while protected.
                if (entity.canRename() && (!entity.isProtected() || TextUtils.equals(entity.pathType, "ent"))) {
                    PullDownMenuItem itemRename = newDate(mContext.getResources().getString(
                            R.string.define_privilege_rename),
                            R.drawable.icon_file_list_rename, OPERATION_TYPE_RENAME);
                    mDatas.add(itemRename);
                }
                if (entity.canDelete()) {
                    PullDownMenuItem itemDelete = newDate(mContext.getResources().getString(
                            R.string.define_privilege_delete),
                            R.drawable.icon_file_list_delete, OPERATION_TYPE_DELETE);
                    mDatas.add(itemDelete);
                }
            }


        }else{
            //parent路径不为 "/"
            if (entity.isTeam) {
                // 不显示移动、重命名、删除

            } else {

                // Below the root, share and group entries follow their own move, rename and delete
                // permissions like any other entry.
                if (entity.canMove()) {
                    PullDownMenuItem itemMove = newDate(mContext.getResources().getString(
                            R.string.define_privilege_move), R.drawable.icon_file_list_move,
                            OPERATION_TYPE_MOVE);
                    mDatas.add(itemMove);
                }
                if (entity.canRename() && (!entity.isProtected() || TextUtils.equals(entity.pathType, "ent"))) {
                    PullDownMenuItem itemRename = newDate(mContext.getResources().getString(
                            R.string.define_privilege_rename),
                            R.drawable.icon_file_list_rename, OPERATION_TYPE_RENAME);
                    mDatas.add(itemRename);
                }
                if (entity.canDelete()) {
                    PullDownMenuItem itemDelete = newDate(mContext.getResources().getString(
                            R.string.define_privilege_delete),
                            R.drawable.icon_file_list_delete, OPERATION_TYPE_DELETE);
                    mDatas.add(itemDelete);
                }

            }
        }

        //历史版本
        if (!entity.isDir) {
            // History versions apply to files only, while property is offered for every entity.
            PullDownMenuItem itemHistoryVersion = newDate(mContext.getResources().getString(R.string.oldversion),
                    R.drawable.icon_file_list_historyversion, OPERATION_TYPE_HISTORY_VERSION);
            mDatas.add(itemHistoryVersion);
        }
        PullDownMenuItem itemProperty = newDate(mContext.getResources().getString(R.string.property),
                R.drawable.icon_file_list_property, OPERATION_TYPE_PROPERTY);
        mDatas.add(itemProperty);

    }

    /**
     * Entry point for a list selection. Null is ignored and leaves the previous menu. An empty
     * list yields an empty menu, and one entry gets the full single-file set. Two or more entries
     * get at most copy, the create-mirror call, move and delete.
     */
    public void setCurrentFile(List<FileEntity> fileEntities) {
        if (fileEntities == null) {
            return;
        }
        this.currentFileLists = fileEntities;
        mDatas.clear();
        mViewPagerGridList.clear();
        if (fileEntities.size() == 1) {
            FileEntity entity = fileEntities.get(0);
            setCurrentFile(entity);
        } else if (fileEntities.size() > 1) {
            mFileName.setVisibility(View.GONE);
            // access starts with the low 16 bits set and is ANDed with each accessMode, so a
            // privilege bit survives only if every selected entity has it. For example, modes
            // 0b0110 and 0b0011 leave 0b0010.
            int access = 65535;
            boolean isTeam = false;
            boolean isGroup = false;
            for (FileEntity fileEntity : fileEntities) {
                access &= fileEntity.accessMode;
                if (fileEntity.isVirus) {
                    isHasVirus = true;
                }
                if (fileEntity.isTeam) {
                    isTeam = true;
                }
                if (fileEntity.isGroupFolder) {
                    isGroup = true;
                }
            }
            //复制
            if (PrivilegeFlags.isCopy(access)) {
                PullDownMenuItem itemCopy = newDate(mContext.getResources().getString(R.string.define_privilege_copy), R.drawable.icon_file_list_copy, OPERATION_TYPE_COPY);
                mDatas.add(itemCopy);
                // The mirror check looks at the first entity only.
                addCreateMirrorButton(fileEntities.get(0));
            }
            // Move and delete read permissions and location from the first entity. At the root,
            // the team and group flags gathered from the whole selection also hide them; below the
            // root, only the first entity's isTeam does.
            FileEntity entity = fileEntities.get(0);
            if("/".equals(entity.parent)){
                if("share_in".equals(entity.pathType) || "share_out".equals(entity.pathType) || isTeam || isGroup){

                }else if (entity.canMove()) {
                    PullDownMenuItem itemMove = newDate(mContext.getResources().getString(
                            R.string.define_privilege_move), R.drawable.icon_file_list_move,
                            OPERATION_TYPE_MOVE);
                    mDatas.add(itemMove);
                }
                if(("share_in".equals(entity.pathType) || "share_out".equals(entity.pathType) || isTeam || isGroup) && "/".equals(entity.parent)){

                }else if (entity.canDelete()) {
                    PullDownMenuItem itemDelete = newDate(mContext.getResources().getString(
                            R.string.define_privilege_delete),
                            R.drawable.icon_file_list_delete, OPERATION_TYPE_DELETE);
                    mDatas.add(itemDelete);
                }
            }else{
                //parent路径不为 "/"
                if (entity.isTeam) {
                    // 不显示移动、重命名、删除

                } else {

                    if (entity.canMove()) {
                        PullDownMenuItem itemMove = newDate(mContext.getResources().getString(
                                R.string.define_privilege_move), R.drawable.icon_file_list_move,
                                OPERATION_TYPE_MOVE);
                        mDatas.add(itemMove);
                    }
                    // Below the root, delete is also withheld when the first entity's pathType is
                    // share_out. Rename is never offered for several items.
                    if (entity.canDelete()&&!entity.pathType.equals("share_out")) {
                        PullDownMenuItem itemDelete = newDate(mContext.getResources().getString(
                                R.string.define_privilege_delete),
                                R.drawable.icon_file_list_delete, OPERATION_TYPE_DELETE);
                        mDatas.add(itemDelete);
                    }

                }
            }

        }
        // Runs for an empty list too, clearing the pager to no pages.
        displayMenu();
    }

    /**
     * Builds the menu for a favorite. The entity is converted once for currentFileLists and the
     * permission checks, while the edit checks convert it again. The selection becomes a
     * fixed-size one-element list, and mIsCollectType must be set before this call to take effect.
     */
    public void setCurrentFile(Favorite entity) {
        mFileName.setText(entity.name);
        mFileName.setVisibility(View.VISIBLE);
        isHasVirus = entity.isVirus;
        FileEntity fileEntity = FileEntityHelper.fromFavorite(entity);
        this.currentFileLists = Arrays.asList(fileEntity);
        mDatas.clear();
        mViewPagerGridList.clear();
        if ((FileTypeUtils.isPackageExtension(entity.path) || FileTypeUtils.is7zExtension(entity.path)) && entity.canPreview()) {
            PullDownMenuItem downMenuItem = newDate(this.getContext()
                    .getString(R.string.text_operation_openzip),
                    R.drawable.icon_file_list_openzip, 999);
            mDatas.add(downMenuItem);
        }
        if (entity.is_open_wps_edit) {
            if (entity.support_edit && DocsEditHelper.isShowWpsEdit(FileEntityHelper.fromFavorite(entity))) {
                PullDownMenuItem itemEdit = newDate(mContext.getResources().getString(R.string.wps_edit),
                        R.drawable.icon_file_list_edit, 10024);
                mDatas.add(itemEdit);
            }
        } else if (DocsEditHelper.isShowDocsEdit(FileEntityHelper.fromFavorite(entity))) {
            PullDownMenuItem itemEdit = newDate(mContext.getResources().getString(R.string.Docs_edit),
                    R.drawable.icon_file_list_edit, 10024);
            mDatas.add(itemEdit);
        }
        if (fileEntity.canCreateLink()) {
            // 创建链接
            PullDownMenuItem itemNewLink = newDate(mContext.getResources().getString(
                    TextUtils.isEmpty(fileEntity.deliveryCode) ? R.string.link_create_link
                            : R.string.file_list_button_share_link),
                    R.drawable.icon_file_list_share_link, OPERATION_TYPE_SHARE_LINK);
            mDatas.add(itemNewLink);
        }
        if (TextUtils.equals(entity.pathType, "ent")) {
            PullDownMenuItem openFilePathItem = newDate(mContext.getResources().getString(R.string.open_filepath),
                    R.drawable.icon_open_filelink, OPERATION_TYPE_OPEN_FILEPATH);
            mDatas.add(openFilePathItem);
        }
        // A favorite with collection == 1 gets the cancel button, preceded by a collected-style
        // collect button unless mIsCollectType is set. Any other value gets a plain collect
        // button.
        if (entity.collection == 1) {
            if (!mIsCollectType) {
                PullDownMenuItem itemCollect = newDate(mContext.getResources().getString(
                        R.string.menu_collection), R.drawable.icon_file_list_collect_collected,
                        OPERATION_TYPE_COLLECTION);
                mDatas.add(itemCollect);
            }
            PullDownMenuItem itemCancelCollect = newDate(mContext.getResources().getString(
                    R.string.file_dis_attention),
                    R.drawable.icon_file_list_cancel_collection, OPERATION_TYPE_UNCOLLECTION);
            mDatas.add(itemCancelCollect);
        } else {
            PullDownMenuItem itemCollect = newDate(mContext.getResources().getString(
                    R.string.menu_collection), R.drawable.icon_file_list_collection,
                    OPERATION_TYPE_COLLECTION);
            mDatas.add(itemCollect);
        }
        if (fileEntity.canDownload()) {
            PullDownMenuItem itemDownload = newDate(mContext.getResources().getString(
                    R.string.offline_download), R.drawable.icon_file_list_download,
                    OPERATION_TYPE_DOWNLOAD);
            mDatas.add(itemDownload);
        }
        //重命名
        if (fileEntity.canRename() && (!fileEntity.isProtected() || TextUtils.equals(fileEntity.pathType, "ent"))) {
            PullDownMenuItem itemRename = newDate(mContext.getResources().getString(
                    R.string.define_privilege_rename),
                    R.drawable.icon_file_list_rename, OPERATION_TYPE_RENAME);
            mDatas.add(itemRename);
        }
        //文件未被删除时才显示此按钮
        if (!entity.isDelete) {
            PullDownMenuItem gotoFolderItem = newDate(mContext.getResources().getString(
                    R.string.define_privilege_goto_folder),
                    R.drawable.icon_file_list_goto_folder, OPERATION_TYPE_GOTO_FOLDER);
            mDatas.add(gotoFolderItem);
        }
        displayMenu();
    }

    /**
     * Must be called before ShowAndDismiss or any slide-down, since both paths call the listener
     * without a null check.
     */
    public void setOnFileItemButtonOnclickListener(FileListener fileListener) {
        this.listener = fileListener;
    }

    /**
     * Needed before any create-mirror variant runs, as they call canUpload on it.
     */
    public void setParentFolder(FileEntity fileEntity) {
        this.mParentFolder = fileEntity;
    }

    @Override
    public void onClick(PullDownMenuItem downMenuItem) {
        currentItem = downMenuItem.type;
        menu.startAnimation(dowmTranslateHeader);
    }

    public void dismiss() {
        menu.startAnimation(dowmTranslateHeader);
    }

    /**
     * Toggles by the menu's visibility. GONE shows this view, the shadow and the menu, slides up
     * and tells the listener. Any other state starts the slide-down, which hides everything when
     * it ends.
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
     * Stays true during the slide-down, since the menu becomes GONE only when that animation ends.
     */
    public boolean isShowing() {
        return menu.getVisibility() == View.VISIBLE;
    }

    /**
     * Tapping the shadow or cancel slides the menu down with currentItem left at 0, so no action
     * runs.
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

    public void setIsCollectType(boolean isCollectType) {
        mIsCollectType = isCollectType;
    }

    /**
     * Factory for menu items: the label, the icon resource, and the operation code that the end
     * handler dispatches on.
     */
    public PullDownMenuItem newDate(String name, int drawableId, int operationType) {
        return new PullDownMenuItem(name, drawableId, operationType);
    }

    /**
     * Builds the menu for one history version, showing its modified value as the title. Download
     * follows getCanDownload, and set-as-current needs a position other than 0 plus upload rights.
     * Milestones offer mark when none exists, else edit and unmark. currentFileLists is left as it
     * was, because the history codes use oldVersionInfo.
     */
    public void setHistoryVersion(OldVersionInfo versionInfo) {
        mDatas.clear();
        mViewPagerGridList.clear();
        this.oldVersionInfo = versionInfo;
        isHasVirus = versionInfo.isVirus();
        mFileName.setText(versionInfo.getModified());
        mFileName.setVisibility(View.VISIBLE);
        if (versionInfo.getCanDownload()) {
            PullDownMenuItem historyDownloadItem = newDate(
                    mContext.getResources().getString(R.string.offline_download),
                    R.drawable.icon_file_list_download, OPERATION_TYPE_DOWNLOAD_HISTORY);
            mDatas.add(historyDownloadItem);
        }
        if (versionInfo.getPosition() != 0 && versionInfo.getCanUpload()) {
            //设为当前版本
            PullDownMenuItem setCurrentItem = newDate(
                    mContext.getResources().getString(R.string.setcurrent),
                    R.drawable.history_set_current, OPERATION_TYPE_SET_AS_CURRENT);
            mDatas.add(setCurrentItem);

        }
        if (!versionInfo.getHasMileStone()) {
            //打标记
            PullDownMenuItem markItem = newDate(
                    mContext.getResources().getString(R.string.mark_milestone),
                    R.drawable.history_mark, OPERATION_TYPE_MARK_HISTORY);
            mDatas.add(markItem);
        } else {
            //编辑里程碑
            PullDownMenuItem editMarkItem = newDate(
                    mContext.getResources().getString(R.string.edit_milestone),
                    R.drawable.history_edit, OPERATION_TYPE_EDIT_HISTORY);
            mDatas.add(editMarkItem);
            //删除里程碑
            PullDownMenuItem deleteMarkItem = newDate(
                    mContext.getResources().getString(R.string.unmark_milestone),
                    R.drawable.history_unmark, OPERATION_TYPE_UNMARK_HISTORY);
            mDatas.add(deleteMarkItem);
        }
        displayMenu();
    }

    /**
     * Hands the choice of collect buttons to ActivityLauncher.invokeMethod with this view, the
     * base name and the entity. Any item it adds goes to the end of mDatas at this point in
     * setCurrentFile.
     */
    public void addCollectButton(FileEntity fileEntity) {
        ActivityLauncher.invokeMethod(this, "addCollectButton", fileEntity);
    }

    /**
     * A bookmarked entity gets a collected-style collect button followed by the cancel button;
     * otherwise it gets one plain collect button. itemCollect is reused, so the final add covers
     * the second item in either case.
     */
    public void addCollectButtonpublic(FileEntity fileEntity) {
        //添加收藏逻辑
        PullDownMenuItem itemCollect = null;
        if (fileEntity.is_bookmark) {
            itemCollect = newDate(mContext.getResources().getString(R.string.menu_collection),
                    R.drawable.icon_file_list_collect_collected,
                    OPERATION_TYPE_COLLECTION);
            mDatas.add(itemCollect);
            itemCollect = newDate(mContext.getResources().getString(R.string.file_dis_attention),
                    R.drawable.icon_file_list_cancel_collection,
                    OPERATION_TYPE_UNCOLLECTION);
        } else {
            itemCollect = newDate(mContext.getResources().getString(R.string.menu_collection),
                    R.drawable.icon_file_list_collection,
                    OPERATION_TYPE_COLLECTION);
        }

        mDatas.add(itemCollect);
    }
    /**
     * Offers exactly one toggle: cancel for a bookmarked entity, collect otherwise.
     */
    public void addCollectButtonprivate60(FileEntity fileEntity) {
        //添加收藏逻辑
        PullDownMenuItem itemCollect = null;
        if (fileEntity.is_bookmark) {
            //取消收藏
            itemCollect = newDate(mContext.getResources().getString(R.string.file_dis_attention),
                    R.drawable.icon_file_list_cancel_collection,
                    OPERATION_TYPE_UNCOLLECTION);
        } else {
            itemCollect = newDate(mContext.getResources().getString(R.string.menu_collection),
                    R.drawable.icon_file_list_collection,
                    OPERATION_TYPE_COLLECTION);
        }

        mDatas.add(itemCollect);
    }

    /**
     * Delegates the share-link buttons to ActivityLauncher.invokeMethod by name, like
     * addCollectButton.
     */
    public void addShareLinkButton(FileEntity fileEntity) {
        ActivityLauncher.invokeMethod(this, "addShareLinkButton", fileEntity);
    }

    /**
     * Always adds a new-link button, plus a history-link button with code
     * OPERATION_TYPE_SHARE_LINK when the entity has a non-empty deliveryCode.
     */
    public void addShareLinkButtonprivate60(FileEntity fileEntity) {
        // 创建链接
        PullDownMenuItem itemNewLink = newDate(mContext.getResources().getString(
                R.string.file_list_button_new_link),
                R.drawable.icon_file_list_share_link, OPERATION_TYPE_NEW_LINK);
        mDatas.add(itemNewLink);

        if (!StringUtils.isEmpty(fileEntity.deliveryCode)) {
            // 历史链接
            PullDownMenuItem itemHistoryLink = newDate(mContext.getResources().getString(
                    R.string.file_list_button_share_link),
                    R.drawable.icon_file_list_history_link, OPERATION_TYPE_SHARE_LINK);
            mDatas.add(itemHistoryLink);
        }
    }

    /**
     * Adds a single share-link item whose label reads create-link when deliveryCode is empty and
     * share-link otherwise; both labels run OPERATION_TYPE_SHARE_LINK.
     */
    public void addShareLinkButtonpublic(FileEntity fileEntity) {
        PullDownMenuItem itemNewLink = newDate(mContext.getResources().getString(
                TextUtils.isEmpty(fileEntity.deliveryCode) ? R.string.link_create_link
                        : R.string.file_list_button_share_link),
                R.drawable.icon_file_list_share_link, OPERATION_TYPE_SHARE_LINK);
        mDatas.add(itemNewLink);
    }

    /**
     * Delegates the comment button to ActivityLauncher.invokeMethod by name.
     */
    public void addCommentButton(FileEntity fileEntity) {
        ActivityLauncher.invokeMethod(this, "addCommentButton", fileEntity);
    }

    /**
     * Files that canComment allows get a comment item; folders never do.
     */
    public void addCommentButtonprivate60(FileEntity fileEntity) {
        if (!fileEntity.isDir && fileEntity.canComment()) {
            //评论
            PullDownMenuItem itemComment = newDate(mContext.getResources().getString(
                    R.string.comment),
                    R.drawable.icon_file_list_comment, OPERATION_TYPE_COMMENT);
            mDatas.add(itemComment);
        }
    }

    /**
     * Here the rule depends on location: any file under the ent pathType gets the comment item,
     * with no permission check.
     */
    public void addCommentButtonpublic(FileEntity fileEntity) {
        if (!fileEntity.isDir && "ent".equals(fileEntity.pathType)) {
            //评论
            PullDownMenuItem itemComment = newDate(mContext.getResources().getString(
                    R.string.comment),
                    R.drawable.icon_file_list_comment, OPERATION_TYPE_COMMENT);
            mDatas.add(itemComment);
        }
    }

    /**
     * Delegates the create-mirror button to ActivityLauncher.invokeMethod by name.
     */
    public void addCreateMirrorButton(FileEntity fileEntity) {
        ActivityLauncher.invokeMethod(this, "addCreateMirrorButton", fileEntity);
    }

    /**
     * Adds create-mirror unless the entity sits at the root with pathType share_out or share_in.
     * It also requires that the parent folder allows upload and that the entity is not a group
     * folder. parent, pathType and mParentFolder must all be non-null here. Example: a share_in
     * file under /a passes the first test because its parent isn't the root.
     */
    public void addCreateMirrorButtonprivate60(FileEntity fileEntity) {
        if ((!fileEntity.parent.equals("/") || !(fileEntity.pathType.equals("share_out") || fileEntity.pathType.equals("share_in"))) && mParentFolder.canUpload()&& !fileEntity.isGroupFolder) {
            PullDownMenuItem itemCreateMirror = newDate(mContext.getResources().getString(R.string.text_create_mirror), R.drawable.icon_file_list_create_mirror, OPERATION_TYPE_CREATE_MIRROR);
            mDatas.add(itemCreateMirror);
        }
    }
    /**
     * Same rule as the variant above, without the group-folder exclusion.
     */
    public void addCreateMirrorButtonpublic(FileEntity fileEntity) {
        if ((!fileEntity.parent.equals("/") || !(fileEntity.pathType.equals("share_out") || fileEntity.pathType.equals("share_in"))) && mParentFolder.canUpload()) {
            PullDownMenuItem itemCreateMirror = newDate(mContext.getResources().getString(R.string.text_create_mirror), R.drawable.icon_file_list_create_mirror, OPERATION_TYPE_CREATE_MIRROR);
            mDatas.add(itemCreateMirror);
        }
    }

    /**
     * Puts the exchange button first and redraws. It doesn't clear mDatas, so call it after the
     * setCurrentFile call it extends; a later setCurrentFile drops the button again.
     */
    public void setExchangeManual(Exchange exchange, boolean managerInvite) {
        mExchange = exchange;
        PullDownMenuItem itemExchange = managerInvite ? newDate(mContext.getResources().getString(
                R.string.define_privilege_exchange), R.drawable.icon_file_list_exchange, OPERATION_TYPE_EXCHANGE) : newDate(mContext.getResources().getString(R.string.define_privilege_exchange), R.drawable.icon_file_list_exchange, OPERATION_TYPE_EXCHANGE);
        mDatas.add(0, itemExchange);
        displayMenu();
    }

    /**
     * Builds a timer item when getExchangeTimers is non-null, else a cancel item when
     * getExchangeTimerCancels is non-null; both carry the same code. The item goes to index 1, so
     * mDatas must already hold at least one entry, or List.add throws IndexOutOfBoundsException.
     * When neither list is set, no item is built and nothing is redrawn.
     */
    public void setExchangeTimerOrCancel(Exchange exchange) {
        PullDownMenuItem itemExchange = null;
        mExchange = exchange;
        if ((exchange.getExchangeTimers() != null || exchange.getExchangeTimerCancels() != null)) {
            if (exchange.getExchangeTimers() != null) {
                itemExchange = newDate(mContext.getResources()
                        .getString(R.string.define_privilege_exchange_timer),
                        R.drawable.icon_file_list_exchange_timer,
                        OPERATION_TYPE_EXCHANGE_TIMER_CANCEL);
            } else if (exchange.getExchangeTimerCancels() != null) {
                itemExchange = newDate(mContext.getResources()
                        .getString(R.string.define_privilege_exchange_cancel),
                        R.drawable.icon_file_list_exchange_timer,
                        OPERATION_TYPE_EXCHANGE_TIMER_CANCEL);
            }
        }
        if (null != itemExchange) {
            mDatas.add(1, itemExchange);
            displayMenu();
        }

    }
}
