/*
 * Shows a swipeable full-screen preview of the image files held by SharedFileHolder, starting at
 * its stored position, with a header and a bottom bar for download, favorite, delete, share and
 * comment, or a separate bar for past versions. ImagePagerAdapter builds each page, records its
 * views in maps keyed by neid, and starts loads whose callbacks and runnables fill the page on the
 * UI thread. Downloads of originals report progress and completion through the TaskListener
 * methods, matched to pages by file path. Several actions are dispatched by name through
 * ActivityLauncher.invokeMethod to methods with private60 or public suffixes, and the private60
 * delete and download paths go through an approval menu whose answer arrives in onapprovalInfo.
 */
package com.zalreren.previewmudule.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.favorite.FavoriteMenuController;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.ShareLinkController;
import com.zalsatec.basecontroller.file.SharedFileHolder;
import com.zalsatec.baseview.adapter.FavoriteGroupAdapter;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baseview.MyViewPager;
import com.zalsatec.baseview.PrivateLinkApprovalMenu;
import com.zalsatec.commonview.menu.BottomPopupListMenu;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.CanDeleteTask;
import com.zalsatec.professionnetwork.request2.PreViewLimitTask;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.swipeback.RecentBrowseHelper;
import com.zalsatec.view.GifViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片预览的activity
 */
public class PreviewPhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        IFileOperationListener, TaskListener, PrivateLinkApprovalMenu.ApprovalInfoListener {
    /**
     * Keeps one PageItem per file and inflates a fresh page view on each instantiateItem.
     * viewGroupMap and holderMap are created lazily by loadImage and keyed by neid, so load
     * callbacks can find a page's views later; a newer registration for the same neid replaces the
     * older one.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private Context context;
        Map<Long, ViewGroup> viewGroupMap;
        Map<Long, ImageHolder> holderMap;
        private ArrayList<PageItem> data = new ArrayList<PageItem>();
        /**
         * Starts at -1; setPrimaryItem stores the primary position and
         * onDownloadOriginImageCompleted resets it to -1.
         */
        int mCurrentPos = -1;

        public ImagePagerAdapter(Context context) {
            this.context = context;
        }

        public void add(PageItem item) {
            this.data.add(item);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        public Context getContext() {
            return context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Inflates a page for position, fills an ImageHolder, wires taps and the check-original
         * button, starts loading, adds the view to the pager and stores it in pageViews. The
         * returned view also serves as the key object, matching isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Log.e("PreviewPhotoActivity", "instantiateItem:" + position);

            final FileEntity file = data.get(position).file;

            // Each call inflates a new view; the placeholders in pageViews are overwritten, never
            // reused.
            final ViewGroup itemView = (ViewGroup) View.inflate(pager.getContext(), R.layout.item_pager_image_preview, null);
            final ImageHolder holder;

            holder = new ImageHolder();
            holder.imageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.image);
            holder.originalImageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.original_image);
            holder.gifView = (GifViewLayout) itemView.findViewById(R.id.gif_view);
            holder.refreshButton = (Button) itemView.findViewById(R.id.refresh_loading);
            holder.refreshLayout = (LinearLayout) itemView.findViewById(R.id.refresh_linearlayout);
            holder.loadingView = (FrameLayout) itemView.findViewById(R.id.loading);
            holder.checkOriginText = (TextView) itemView.findViewById(R.id.check_origin_image);

            // The holder is kept as the view tag so updateProgress can get it back from a view in
            // pageViews.
            itemView.setTag(holder);

            // The listener reads the gestureDetector field at touch time, so it uses whichever
            // detector was created last, even though the field is assigned after this line.
            holder.imageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            // Replaced on every instantiateItem; all pages share this one field.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // When barsVisible is true the bars are made visible, otherwise hidden, and
                    // the flag is flipped afterwards. In a past-version preview pastVersionBar
                    // takes the place of bottomBar, which stays GONE.
                    if (barsVisible) {
                        if (headerLayout != null) {
                            headerLayout.setVisibility(View.VISIBLE);
                        }
                        if (isPastVersionPreview) {
                            pastVersionBar.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.GONE);
                        } else {
                            bottomBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (headerLayout != null) {
                            headerLayout.setVisibility(View.INVISIBLE);
                        }
                        if (isPastVersionPreview) {
                            pastVersionBar.setVisibility(View.INVISIBLE);
                            bottomBar.setVisibility(View.GONE);
                        } else {
                            bottomBar.setVisibility(View.INVISIBLE);
                        }
                    }
                    barsVisible = !barsVisible;
                    return true;
                }
            });

            // The GIF view gets the same bars as the pager; a note preview gets no footer.
            holder.gifView.setHeader(headerLayout);

            if (isPastVersionPreview) {
                holder.gifView.setFooter(pastVersionBar);
            } else if (!isNotePreview) {
                holder.gifView.setFooter(bottomBar);
            }

            // State 2 means the original download was started from this button, so the page shows
            // its percentage; state 3 means it finished, so the button is hidden; otherwise the
            // label shows the formatted file size.
            if (data.get(position).state == 2) {
                holder.checkOriginText.setVisibility(View.VISIBLE);
                holder.checkOriginText.setText(data.get(position).progress + "%");
            } else if (data.get(position).state == 3) {
                holder.checkOriginText.setVisibility(View.GONE);
            } else {
                String str = getString(R.string.check_origin_image)
                        + "(" + StorageBase.formatSize(file.bytes) + ")";
                holder.checkOriginText.setText(str);
            }
            // These conditions hide the button whatever the state: zero-byte files, files without
            // download right, past versions and unsupported extensions.
            if (file.bytes == 0 || !file.canDownload() || isPastVersionPreview || FileTypeUtils.isUnsurportedImageExtension(file.path)) {
                holder.checkOriginText.setVisibility(View.GONE);
            }
            holder.checkOriginText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Marks the item as downloading before the request so a rebuilt page shows the
                    // percentage, and disables the button so the download cannot be started twice;
                    // updateProgress later writes the percentages.
                    data.get(position).state = 2;
                    ((TextView) v).setText("0%");
                    v.setEnabled(false);
                    ArrayList<FileEntity> files = new ArrayList<FileEntity>();
                    files.add(file);
                    downloadBoxFiles(files);
                }
            });
            // Loading starts only after the holder is complete; the refresh button repeats it
            // after showing the loading view again.
            loadImage(file, itemView, holder);

            holder.refreshButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                    holder.refreshLayout.setVisibility(View.GONE);
                    loadImage(file, itemView, holder);
                }
            });
            ((ViewPager) container).addView(itemView, 0);

            // Only pageCacheSize slots exist, so pages are stored by position modulo
            // pageCacheSize: with 3 slots, position 4 lands in slot 1 and overwrites the page
            // there. initPageViews must have filled the slots first, since ArrayList.set needs an
            // existing index.
            pageViews.set(position % pageCacheSize, itemView);

            return itemView;
        }

        /**
         * Registers the page under file.neid, then picks the path by extension: a name ending in
         * .gif, in any letter case, loads as a GIF thumbnail into gifView; anything else shows
         * imageView and calls showImage by name, whose variants in this class are
         * showImageprivate60 and showImagepublic.
         */
        private void loadImage(final FileEntity file, final ViewGroup itemView, final ImageHolder holder) {
            if (viewGroupMap == null) {
                viewGroupMap = new HashMap<>();
            }
            if (holderMap == null) {
                holderMap = new HashMap<>();
            }

            // Load callbacks and runnables look the page up by neid, so this must happen before
            // any load starts.
            viewGroupMap.put(file.neid, itemView);
            holderMap.put(file.neid, holder);
            if (!file.path.toLowerCase().endsWith(".gif")) {
                holder.gifView.setVisibility(View.INVISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);
                ActivityLauncher.invokeMethod(this, "showImage", file);
            } else {
                holder.imageView.setVisibility(View.INVISIBLE);
                // GIF pages never offer the check-original button.
                holder.checkOriginText.setVisibility(View.GONE);
                holder.gifView.setVisibility(View.VISIBLE);
                ImageLoader.loadThumbnail(PreviewPhotoActivity.this, file, 3, holder.gifView,
                        new ImageLoader.ImageStateListener() {
                            @Override
                            public void onImageState(int resultCode, String path, Drawable drawable) {
                                // resultNone swaps the loading view for the refresh layout.
                                if (resultCode == AppConstants.resultNone) {
                                    holder.loadingView.setVisibility(View.GONE);
                                    holder.refreshLayout.setVisibility(View.VISIBLE);
                                } else {
                                    GifDrawable gifDrawable = null;
                                    if (drawable instanceof GifDrawable) {
                                        gifDrawable = (GifDrawable) drawable;
                                    }
                                    // showGif receives the raw GIF bytes from the drawable's
                                    // buffer; if the drawable is not a GifDrawable or showGif
                                    // returns false, the file is shown as a still image instead.
                                    if (gifDrawable != null && holder.gifView.showGif(ByteBufferUtil.toBytes(gifDrawable.getBuffer()))) {
                                        holder.loadingView.setVisibility(View.GONE);
                                    } else {//gif数据错误 按照非gif下载
                                        holder.imageView.setVisibility(View.VISIBLE);
                                        holder.gifView.setVisibility(View.INVISIBLE);
                                        ActivityLauncher.invokeMethod(ImagePagerAdapter.this, "showImage", file);
                                    }
                                }
                            }
                        }
                );
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are identified by the view itself, as returned from instantiateItem.
            return view.equals(object);
        }

        /**
         * Matches fullPath, a transfer task id, against file paths; the first match gets state 3
         * and progress 100, and the search stops. Pages are rebuilt, on the UI thread, only when
         * that file is current: getItemPosition returns POSITION_NONE, so the pager recreates them
         * and instantiateItem then hides the button. Other files keep state 3 until their page is
         * next instantiated.
         */
        public void onDownloadOriginImageCompleted(String fullPath) {
            int size = data.size();
            for (int index = 0; index < size; ++index) {
                if (data.get(index).file.path.equals(fullPath)) {
                    data.get(index).progress = 100;
                    data.get(index).state = 3;

                    if (currentFile.path.equals(fullPath)) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mCurrentPos = -1;
                                notifyDataSetChanged();
                            }
                        });
                    }
                    return;
                }
            }
        }

        /**
         * Removes only the first item whose path equals entity.path; no match leaves data
         * unchanged.
         */
        public void remove(FileEntity entity) {
            int size = data.size();
            for (int index = 0; index < size; ++index) {
                if (data.get(index).file.path.equals(entity.path)) {
                    data.remove(index);
                    return;
                }
            }
        }

        /**
         * A null list leaves the current items untouched; otherwise every item is replaced by a
         * new PageItem at state 0 and progress 0, in the given order.
         */
        public void set(List<FileEntity> files) {
            if (files != null) {

                this.data.clear();

                ArrayList<PageItem> preparedPageItems = new ArrayList<PageItem>();

                for (FileEntity entity : files) {
                    PageItem item = new PageItem();
                    item.file = entity;
                    item.state = 0;

                    preparedPageItems.add(item);
                }
                this.data.addAll(preparedPageItems);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as gone, so each notifyDataSetChanged destroys and
            // re-instantiates the live pages; that is how state changes reach the views.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Only records the position; switching pages has no other effect here.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Log.e("PreviewPhotoActivity", "setPrimaryItem:" + position);

            if (mCurrentPos != position) {
                this.mCurrentPos = position;
            }
        }

        /**
         * Puts a non-null bitmap into imageView and hides the loading view; a null bitmap changes
         * nothing, so the page keeps whatever it showed.
         */
        final void setBitmap(final ViewGroup imageView, final ImageHolder holder, final String path, final Bitmap bitmap) {
            if (bitmap != null) {
                holder.imageView.setImage(ImageSource.bitmap(bitmap));
                holder.loadingView.setVisibility(View.GONE);
            }
        }

        /**
         * Swaps to originalImageView only if the size of the image at path can be read; otherwise
         * it returns without changing the page. Only the bounds are decoded: the view decodes the
         * image itself.
         */
        final void setOriginalBitmap(final ImageHolder holder, final String path) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return;
            }
            holder.originalImageView.setImage(ImageSource.uri(path));
            holder.originalImageView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.originalImageView.setMinimumDpi(50);
            holder.originalImageView.setMinimumTileDpi(320);
            holder.originalImageView.setDoubleTapZoomStyle(1);
            holder.originalImageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
            holder.originalImageView.setDebug(false);
            holder.originalImageView.setPanEnabled(true);
            holder.originalImageView.setZoomEnabled(true);
            // Touches on the original view feed the same shared gestureDetector, so single taps
            // still toggle the bars.
            holder.originalImageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // On a 1080x2340 screen an 800x1600 image is shorter than the screen, so the scale is
            // 2340/1600 = 1.46; an 800x3000 image is taller and 3000/800 is 3 by integer division,
            // so the scale is 1080/800 = 1.35.
            if (bitmapHeight < screenHeight || bitmapHeight / bitmapWidth < 3) {
                holder.originalImageView.setDoubleTapZoomScale((float) screenHeight / bitmapHeight);
            } else {
                holder.originalImageView.setDoubleTapZoomScale((float) screenWidth / bitmapWidth);
            }
        }

        /**
         * Checks the image cache before loading; a cached file hides the check-original button at
         * once and is passed on as the cached flag, which keeps BitmapLoadRunnable from showing it
         * again. The load goes through com.zalsatec.imageloader.ImageLoader, a different class
         * from the imported ImageLoader.
         */
        public void showImageprivate60(FileEntity file) {
            Log.e("PreviewPhotoActivity", "setImage:" + file.path);
            boolean isImageExisted = false;
            if (ImageLoader.getCachedFile(file) != null) {
                isImageExisted = true;
            }

            if (isImageExisted) {
                holderMap.get(file.neid).checkOriginText.setVisibility(View.GONE);
            }
            com.zalsatec.imageloader.ImageLoader.loadImage(file, 1,
                    new BitmapLoadCallback(this, file, isImageExisted));
        }

        /**
         * Same cache check as showImageprivate60, but loads through ImageLoader.loadThumbnail into
         * the page's imageView and answers through DrawableLoadCallback.
         */
        public void showImagepublic(FileEntity file) {

            Log.e("PreviewPhotoActivity", "setImage:" + file.path);

            boolean isImageExisted = false;

            if (ImageLoader.getCachedFile(file) != null) {
                isImageExisted = true;
            }
            if (isImageExisted) {
                holderMap.get(file.neid).checkOriginText.setVisibility(View.GONE);
            }

            ImageLoader.loadThumbnail(PreviewPhotoActivity.this, file,
                    1, holderMap.get(file.neid).imageView,
                    new DrawableLoadCallback(this, file, isImageExisted));
        }

        /**
         * Stores progress on the first item whose path equals fullPath and stops. The view changes
         * only for the current file, on the UI thread, and only while the item is in state 2; the
         * view comes from pageViews slot index % pageCacheSize and the holder from its tag.
         */
        public void updateProgress(String fullPath, int progress) {
            int size = data.size();
            for (int index = 0; index < size; ++index) {
                if (data.get(index).file.path.equals(fullPath)) {
                    data.get(index).progress = progress;
                    if (currentFile.path.equals(fullPath)) {
                        final int position = index;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup itemView = (ViewGroup) pageViews.get(position % pageCacheSize);
                                ImageHolder holder = (ImageHolder) itemView.getTag();
                                if (data.get(position).state == 2) {
                                    holder.checkOriginText.setVisibility(View.VISIBLE);
                                    holder.checkOriginText.setText(data.get(position).progress + "%");
                                }
                            }
                        });
                    }
                    return;
                }
            }
        }

        /**
         * For each file, removes the first item with the same path; the break is needed because
         * size was read before the removal, so the loop would otherwise step past the shortened
         * list.
         */
        public void remove(List<FileEntity> files) {

            for (FileEntity entity : files) {
                int size = data.size();
                for (int index = 0; index < size; ++index) {
                    if (data.get(index).file.path.equals(entity.path)) {
                        data.remove(index);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Views of one page, kept as the page's tag and in holderMap. originalImageView takes the
     * place of imageView when setOriginalBitmap can read an original.
     */
    public static class ImageHolder {
        public SubsamplingScaleImageView imageView;
        public GifViewLayout gifView;
        public Button refreshButton;
        public LinearLayout refreshLayout;
        public FrameLayout loadingView;
        public TextView checkOriginText;
        public SubsamplingScaleImageView originalImageView;
    }

    /**
     * state starts at 0 in set, becomes 2 when the original download is started from the page and
     * 3 when onDownloadOriginImageCompleted matches the file; progress holds the last reported
     * percentage.
     */
    public class PageItem {
        public FileEntity file;
        public int state;
        public int progress;
    }

    private RecentBrowseHelper recentBrowseHelper;

    private MyViewPager pager;
    private ImagePagerAdapter pagerAdapter;

    private FrameLayout headerLayout;
    private LinearLayout bottomBar;
    private LinearLayout pastVersionBar;

    private TextView photoNameView;
    private TextView photoIndexView;
    private ImageView backButton;
    private ImageView downloadButton;
    private ImageView collectButton;
    private ImageView deleteButton;
    private ImageView shareButton;
    private ImageView commentButton;
    private ImageView pastVersionOpenButton;
    private ImageView pastVersionDownloadButton;
    private ImageView pastVersionSetCurrentButton;

    /**
     * The file of the selected page, set in initPager, onPageSelected, refreshAfterRemove and,
     * after fresh metadata arrives, getMetadata; the bar actions work on it.
     */
    private FileEntity currentFile;
    private FileEntity parentFile;
    private ShareLinkController shareController;
    /**
     * Index of the selected page; refreshAfterRemove uses it to choose the page shown after a
     * removal.
     */
    private int currentIndex = 0;

    /**
     * Number of slots in pageViews; page positions map onto them modulo this value.
     */
    private int pageCacheSize = 3;
    /**
     * Created with a capacity, not a size, so it starts empty; initPageViews replaces it with a
     * list holding pageCacheSize views.
     */
    private List<View> pageViews = new ArrayList<View>(pageCacheSize);

    /**
     * Files viewed in this session; onPause hands them to recentBrowseHelper when the activity is
     * finishing.
     */
    private Set<FileEntity> browsedFiles = new HashSet<>();

    private boolean isNotePreview;
    /**
     * Package-private because BitmapLoadRunnable and DrawableLoadRunnable read it.
     */
    boolean isPastVersionPreview;
    private boolean isCurrentVersion;
    private boolean saveToRecent = true;
    private boolean fromFileList = false;
    /**
     * Read and flipped by the single-tap handler set up in instantiateItem.
     */
    private boolean barsVisible = true;
    /**
     * Shared by all pages and replaced by each instantiateItem.
     */
    private GestureDetector gestureDetector;

    private FileOperationHelper privateFileController;
    private FavoriteMenuController favoriteHandler;
    /**
     * Package-private so ApprovalPermissionCallback can request approvers or delete through it; it
     * is built without an operation listener.
     */
    FileOperationHelper publicFileController;
    private BottomPopupListMenu favoriteMenu;
    private FavoriteGroupAdapter favoriteAdapter;
    public PrivateLinkApprovalMenu mLinkApprovalMenu;
    int approvalAction; // 1 - 下载, 2 - 删除

    /**
     * One listener for every bar button, told apart by view identity; download, favorite, share
     * and comment also send log events. Download is refused with a toast when currentFile cannot
     * be downloaded, and the past-version buttons go straight to privateFileController.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == downloadButton) {
                SaharaLogger.sendLogforOnclickFileBrowser("offline");
                SaharaLogger.sendLogforOnclickPicBrowser("offline");
                if (currentFile.canDownload()) {
                    ArrayList<FileEntity> files = new ArrayList<FileEntity>();
                    files.add(currentFile);
                    downloadBoxFiles(files);
                } else {
                    Toast.makeText(PreviewPhotoActivity.this, R.string.no_permission_download, Toast.LENGTH_LONG).show();
                }
            } else if (v == collectButton) {
                SaharaLogger.sendLogforOnclickFileBrowser("book_mark");
                SaharaLogger.sendLogforOnclickPicBrowser("book_mark");
                collectFile(currentFile);
            } else if (v == deleteButton) {
                ArrayList<FileEntity> files = new ArrayList<FileEntity>();
                files.add(currentFile);
                deleteBoxFiles(files);
            } else if (v == shareButton) {
                SaharaLogger.sendLogforOnclickFileBrowser("share");
                SaharaLogger.sendLogforOnclickPicBrowser("share");
                getMetadata(currentFile);
            } else if (v == commentButton) {
                SaharaLogger.sendLogforOnclickFileBrowser("comments");
                SaharaLogger.sendLogforOnclickPicBrowser("comments");
                openComments();
            } else if (v == pastVersionDownloadButton) {
                privateFileController.downloadFile(currentFile, false, true);
            } else if (v == pastVersionSetCurrentButton) {
                // parentFile comes from the launching intent, and the revision is taken from
                // currentFile.
                privateFileController.restoreOldVersion(parentFile, currentFile.path,
                        currentFile.neid, currentFile.rev, null);
            }
        }

    };

    @Override
    public void finishBottomButtonDisplaying() {
    }

    /**
     * The variants of this name in this class are collectFileprivate60 and collectFilepublic.
     */
    public void collectFile(final FileEntity file) {
        //按名称调用对应版本的收藏方法
        ActivityLauncher.invokeMethod(this, "collectFile", file);
    }

    /**
     * Without favorite sync, currentFile is collected locally. With sync, a bookmarked file is
     * removed and an unbookmarked one added, and the bookmark flag and icon change only in the
     * success callbacks.
     */
    public void collectFileprivate60(final FileEntity file) {
        if (!AppConstants.favoriteSyncEnabled) {
            privateFileController.collectFileOnNative(currentFile);
        } else if (file.is_bookmark) {
            ArrayList<Favorite> list = new ArrayList<>();

            //取消收藏
            Favorite favorite = Favorite.fromFileEntity(file);
            // A Favorite built from the entity without an online_id is replaced by the stored one
            // for this user; if neither exists, the delete request gets an empty list.
            if (favorite == null
                    || (favorite != null && favorite.online_id == 0)) {
                favorite = Favorite.select(file.neid, ContextBase.userId);
            }
            if (favorite != null) {
                list.add(favorite);
            }

            privateFileController.deletePrivateCollection(list, new FileOperationHelper.FavoriteDeleteCallback() {
                @Override
                public void onFavoritesDeleted(List<Favorite> files) {
                    file.is_bookmark = false;
                    updateCollectionIcon(false);
                }
            });
        } else {
            privateFileController.privateCollectFile(file, new FileOperationHelper.CollectCallback() {
                @Override
                public void onCollected() {
                    file.is_bookmark = true;
                    updateCollectionIcon(true);
                    Toast.makeText(PreviewPhotoActivity.this, R.string.file_collect_success, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Removing asks for confirmation through favoriteHandler; adding hides bottomBar while the
     * group menu is open, and the change listener set in initFavoriteMenu shows it again.
     */
    public void collectFilepublic(FileEntity file) {
        if (currentFile.is_bookmark) {
            //取消收藏
            favoriteHandler.setCurrentFile(currentFile);
            favoriteHandler.confirmRemoveFavorite();
        } else {
            bottomBar.setVisibility(View.GONE);
            //菜单
            favoriteMenu.show();
            //设置文件
            favoriteHandler.setCurrentFile(currentFile);
            //填充分组列表数据
            favoriteHandler.loadFavoriteGroups();
        }
    }

    /**
     * One of the targets of openComments; files that do not allow comments get a toast instead.
     */
    public void commentFileprivate60() {
        if (currentFile.canComment()) {
            ActivityLauncher.openComment(this, currentFile);
        } else {
            Toast.makeText(this, R.string.no_permission_comment, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Comments open only for files whose pathType is "ent"; any other type gets a toast.
     */
    public void commentFilepublic() {
        if (currentFile.pathType.equals("ent")) {
            ActivityLauncher.openComment(this, currentFile);
        } else {
            Toast.makeText(this, R.string.comment_not_support_info, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The variants of this name in this class are deleteBoxFilesprivate60 and
     * deleteBoxFilespublic.
     */
    public void deleteBoxFiles(ArrayList<FileEntity> deleteFileArrayList) {
        //按名称调用对应版本的删除方法
        ActivityLauncher.invokeMethod(this, "deleteBoxFiles", deleteFileArrayList);
    }

    /**
     * After the isApproval check, the first file and the whole list go to checkPolicyBeforeDelete;
     * both branches in the callback pass the same first element. An empty list throws at
     * files.get(0) before any request is made.
     */
    public void deleteBoxFilesprivate60(final ArrayList<FileEntity> files) {
        final FileEntity first = files.get(0);
        publicFileController.isApproval(files, 64, new FileOperationHelper.ApprovalCallback() {
            @Override
            public void onApprovalChecked() {
                try {
                    FileEntity firstFile = files.get(0);
                    if (files.size() == 1) {
                        checkPolicyBeforeDelete(firstFile, files);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                checkPolicyBeforeDelete(first, files);
            }
        });
    }

    /**
     * The policy answer decides between the approval menu and a direct delete in
     * ApprovalPermissionCallback.
     */
    private void checkPolicyBeforeDelete(FileEntity firstFile, final List<FileEntity> files) {
        publicFileController.approveIsExistPolicy(firstFile, new ApprovalPermissionCallback(this, files));
    }

    public void deleteBoxFilespublic(final ArrayList<FileEntity> files) {
        publicFileController.deleteFiles(files, false);
    }

    /**
     * The variants of this name are downloadBoxFilesprivate60 and downloadBoxFilespublic; both the
     * bar's download button and a page's check-original button come here.
     */
    public void downloadBoxFiles(ArrayList<FileEntity> downloadFileArrayList) {
        //按名称调用对应版本的下载方法
        ActivityLauncher.invokeMethod(this, "downloadBoxFiles", downloadFileArrayList);
    }

    /**
     * After the isApproval check, downloadFileApprove is asked about the first file; its callback
     * opens the approval menu with the returned approvers and sets approvalAction to 1, so
     * onapprovalInfo creates a download task.
     */
    public void downloadBoxFilesprivate60(final ArrayList<FileEntity> files) {
        publicFileController.isApproval(files, 0x4, new FileOperationHelper.ApprovalCallback() {
            @Override
            public void onApprovalChecked() {
                publicFileController.downloadFileApprove(files.get(0), files, new FileOperationHelper.DownloadApproveCallback() {
                    @Override
                    public void onDownloadApproved(List<FileEntity> files, JSONArray approvers) {
                        mLinkApprovalMenu.setApprovalData(files, approvers);
                        mLinkApprovalMenu.toggleMenu();
                        approvalAction = 1;
                    }
                });
            }
        });
    }

    public void downloadBoxFilespublic(final ArrayList<FileEntity> files) {
        publicFileController.downloadFiles(files, null, false, false);
    }

    /**
     * Sends only path and pathType, so the request carries none of the cached fields; on 200 the
     * entity parsed from the JSON passed as err is computed, saved, made currentFile and shared.
     * Any other code does nothing.
     */
    public void getMetadata(final FileEntity file) {
        FileEntity newEntity = new FileEntity();
        newEntity.path = file.path;
        newEntity.pathType = file.pathType;

        MetadataTask metadataTask = new MetadataTask(newEntity, new MetadataTask.MetadataCallback() {
            @Override
            public void onResult(int resultCode, JSONObject err) {
                if (resultCode == 200) {
                    FileEntity fileEntity = FileEntity.fromJson(err);
                    FileEntityHelper.compute(fileEntity);
                    fileEntity.saveOrUpdate();
                    currentFile = fileEntity;
                    shareController.sharelink(currentFile);
                }
            }
        });

        RequestEngine.submit(metadataTask);

    }

    /**
     * Sets the result before the base class finishes the activity.
     */
    @Override
    public void onBackPressed() {
        applyResult();
        super.onBackPressed();
    }

    @Override
    public void onCopyFilesFinished() {

    }

    @Override
    public void onCopyFilesSucceeded() {
    }

    @Override
    public void onCreateFolderSucceeded(FileEntity parentFolder) {
    }

    /**
     * Reads the mode flags first because initBottomBar and initPager depend on them, and builds
     * the header and bottom bar before initPager, which hands them to the pager. initPager sets
     * currentFile, which the name label, bookmark icon and checkPreviewLimit read afterwards. Only
     * privateFileController gets this activity as its operation listener.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        mPortraitLocked = false;
        super.onCreate(paramBundle);

        setContentView(R.layout.ac_image_pager_preview);
        SaharaLogger.sendLogforOnclickPicBrowser("preview");

        isNotePreview = this.getIntent().getBooleanExtra("is_note_preview", false);
        isPastVersionPreview = this.getIntent().getBooleanExtra("is_pastverion_preview", false);
        isCurrentVersion = this.getIntent().getBooleanExtra("is_current_version", false);
        parentFile = (FileEntity) this.getIntent().getSerializableExtra("filentity_parentfile");

        saveToRecent = this.getIntent().getBooleanExtra("box_intent_preview_save_to_recent", true);
        fromFileList = getIntent().getBooleanExtra("FILE_LIST_PREVIEW_PHOTO", false);
        shareController = new ShareLinkController(this);
        recentBrowseHelper = new RecentBrowseHelper();
        initHeader();
        initBottomBar();
        initFavoriteMenu();
        initPager(SharedFileHolder.getFiles(), SharedFileHolder.getPosition());
        // 显示文件名
        photoNameView.setText(currentFile.name);
        // Shows a 1-based index: stored position 0 with 5 files gives 1/5.
        photoIndexView.setText(String.valueOf(SharedFileHolder.getPosition() + 1) + "/"
                + String.valueOf(pagerAdapter.getCount()));
        updateBookmarkState();

        privateFileController = new FileOperationHelper(PreviewPhotoActivity.this, this);
        publicFileController = new FileOperationHelper(PreviewPhotoActivity.this, null);

        mLinkApprovalMenu = (PrivateLinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        mLinkApprovalMenu.setOnApprovalInfoListener(this);

        checkPreviewLimit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.clearMemory(2, this);

    }

    /**
     * Removes the deleted files from the pager, the shared list and browsedFiles, then shows a
     * remaining page or finishes when none remain.
     */
    @Override
    public void onFileDeleted(List<FileEntity> files) {
        handleFilesRemoved(files);
        for (FileEntity entity : files) {
            browsedFiles.remove(entity);
        }
    }

    @Override
    public void onMoveFilesFinished() {

    }

    @Override
    public void onMoveFilesSucceeded(List<FileEntity> files) {
    }

    @Override
    public void onOfflineFileDeleted(FileEntity file) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Makes the new page current, records it as browsed, and outside note previews stores a
     * Favorite marked as recently browsed. A file flagged isDeleted is still shown, with a toast.
     */
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        currentFile = pagerAdapter.data.get(position).file;
        browsedFiles.add(currentFile);
        recentBrowseHelper.addRecentBroeseImageItem(currentFile);
        if (!isNotePreview) {
            Favorite favorite = Favorite.fromFileEntity(currentFile);
            favorite.recentBrowse = 1;
            // The time passed in is the current time in whole seconds.
            favorite.latestTime = AppUtils.formatDateString(String.valueOf(System.currentTimeMillis() / 1000), "");
            favorite.saveOrUpdate();
        }
        // 显示文件名
        photoNameView.setText(currentFile.name);
        photoIndexView.setText(String.valueOf(position + 1) + "/"
                + String.valueOf(pagerAdapter.getCount()));
        updateBookmarkState();
        if (currentFile.isDeleted) {
            ContextBase.getInstance().showToast(R.string.file_del_move_rename, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Recent entries are saved only when the activity is really finishing and something was
        // viewed. The cast holds because browsedFiles is only ever the HashSet created at its
        // declaration.
        if (saveToRecent && this.isFinishing() && browsedFiles.size() > 0) {
            recentBrowseHelper.addRecentBroeseImage((HashSet<FileEntity>) browsedFiles);
        }
    }

    @Override
    public void onProgressChanged(TaskInfo task) {
        setProgress(task);
    }

    /**
     * Registration here pairs with unregistration in onStop, so progress and state changes arrive
     * only between the two.
     */
    @Override
    protected void onStart() {
        super.onStart();
        TransmissionManager.getInstance().registerTask(this);
    }

    @Override
    public void onStateChanged(TaskInfo task) {
        // A download-direction task in state 16 is passed on with its id, which the adapter
        // compares to file paths.
        if (task.state == 16 && task.direction.equals(TaskInfo.Direction.D.name())) {
            pagerAdapter.onDownloadOriginImageCompleted(task.id);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TransmissionManager.getInstance().unregisterTask(this);
    }

    /**
     * Acts on the approval menu's answer according to approvalAction, set by whichever flow opened
     * the menu; a revision is sent only when exactly one file is involved, otherwise rev stays
     * empty.
     */
    @Override
    public void onapprovalInfo(List<FileEntity> files, String info) {
        if (approvalAction == 1) {
            String rev = "";
            if (files.size() == 1) {
                rev = files.get(0).rev;
            }
            publicFileController.approveCreateDownloadTask(files, info, rev);
        } else if (approvalAction == 2) {
            publicFileController.approveCreateDeleteTask(files, info);
        }
    }

    /**
     * Converts task position and length into a percentage for the page whose path equals the task
     * id.
     */
    public void setProgress(TaskInfo taskInfo) {
        long position = taskInfo.position;

        long length = taskInfo.length;

        // A finished task reports 100; otherwise the percentage is floored and raised by one, so
        // position 50 of length 200 gives 25 + 1 = 26, and position 0 of length 0 counts as
        // finished.
        int progress = 100;
        if (position != length) {
            progress = (int) ((position * 100 / length)) + 1;
        }

        pagerAdapter.updateProgress(taskInfo.id,
                progress);
    }

    @Override
    public void startBottomButtonToDisplay() {

    }

    /**
     * Asks whether currentFile can be deleted; any result other than 200 closes the preview and
     * shows the server's message.
     */
    private void checkFileAccess() {
        List<FileEntity> fileList = new ArrayList<>();
        fileList.add(currentFile);
        CanDeleteTask canDeleteTask = new CanDeleteTask(fileList, currentFile.nsid, new CanDeleteTask.CanDeleteCallback() {
            @Override
            public void onResult(int resultCode, JSONObject result) {
                if (resultCode != 200) {
                    finish();
                    ContextBase.getInstance().showToast(result.optString("message"), 0);
                }
            }
        });

        RequestEngine.submit(canDeleteTask);
    }

    /**
     * If the size check fails, the preview closes. When the user's security setting is 1, it goes
     * on to checkFileAccess. Non-200 results leave the preview open.
     */
    private void checkPreviewLimit() {
        RequestEngine.submit(new PreViewLimitTask(currentFile.neid, currentFile.nsid, new PreViewLimitTask.ResultListener() {
            @Override
            public void onResult(int resultCode, JSONObject result) {
                if (resultCode == 200) {
                    if (!result.optBoolean("checkSizeResult")) {
                        finish();
                        ContextBase.getInstance().showToast("超过预览边界", 0);
                    } else {
                        if (PreferenceStore.getInstance().getSecurityOpen(ContextBase.userId) == 1) {
                            checkFileAccess();
                        }
                    }
                }
            }
        }));

    }

    /**
     * The targets of this name in this class are commentFileprivate60 and commentFilepublic.
     */
    private void openComments() {
        ActivityLauncher.invokeMethod(this, "commentFile");
    }

    /**
     * Binds the bottom and past-version bars and hides the bottom bar for note previews, and for
     * past versions in favor of pastVersionBar.
     */
    private void initBottomBar() {
        bottomBar = (LinearLayout) findViewById(R.id.bar);
        downloadButton = (ImageView) findViewById(R.id.photo_file_download);
        collectButton = (ImageView) findViewById(R.id.photo_file_collection);
        deleteButton = (ImageView) findViewById(R.id.photo_file_delete);
        shareButton = (ImageView) findViewById(R.id.photo_file_share);
        commentButton = (ImageView) findViewById(R.id.photo_file_comment);

        if (isNotePreview) {
            bottomBar.setVisibility(View.GONE);
        }

        pastVersionBar = (LinearLayout) findViewById(R.id.pastverion_bottom_bar);
        pastVersionOpenButton = (ImageView) findViewById(R.id.pastversion_file_open);
        pastVersionDownloadButton = (ImageView) findViewById(R.id.pastversion_file_download);
        pastVersionSetCurrentButton = (ImageView) findViewById(R.id.pastversion_file_setcurrent);
        if (isPastVersionPreview) {
            pastVersionBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
        }
        // The past-version open button is always hidden and gets no click handler.
        pastVersionOpenButton.setVisibility(View.GONE);
        if (isCurrentVersion) {
            // Set-as-current is disabled when the intent marks this revision as current.
            pastVersionSetCurrentButton.setEnabled(false);
        }
        // All buttons share clickListener, which tells them apart by identity.
        downloadButton.setOnClickListener(clickListener);
        collectButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        pastVersionDownloadButton.setOnClickListener(clickListener);
        pastVersionSetCurrentButton.setOnClickListener(clickListener);
    }

    /**
     * favoriteHandler serves both as the menu's list listener and as the keeper of the file that
     * favorite actions apply to.
     */
    private void initFavoriteMenu() {
        favoriteMenu = (BottomPopupListMenu) findViewById(R.id.favorite_group_list);
        favoriteAdapter = new FavoriteGroupAdapter(PreviewPhotoActivity.this);
        favoriteHandler = new FavoriteMenuController(PreviewPhotoActivity.this, favoriteAdapter);
        //设置回调
        favoriteMenu.setAdapter(favoriteAdapter);
        favoriteMenu.setOnPopupListListener(favoriteHandler);

        // Runs after a favorite change: restores bottomBar, hidden by collectFilepublic, and
        // refreshes the icon from the file's flag.
        favoriteHandler.setFavoriteChangeListener(new FavoriteMenuController.FavoriteChangeListener() {
            @Override
            public void onFileChanged(FileEntity file) {
                bottomBar.setVisibility(View.VISIBLE);
                updateCollectionIcon(file.is_bookmark);
            }
        });
    }

    /**
     * Fills pageViews with pageCacheSize freshly inflated placeholder views, so instantiateItem
     * and updateProgress can address slots by index.
     */
    private void initPageViews() {

        pageViews = new ArrayList<View>();

        ViewGroup itemView;

        for (int index = 0; index < pageCacheSize; ++index) {
            itemView = (ViewGroup) View.inflate(pager.getContext(), R.layout.item_pager_image_preview, null);
            pageViews.add(itemView);
        }
    }

    private void initHeader() {
        headerLayout = (FrameLayout) findViewById(R.id.preview_header);
        photoNameView = (TextView) findViewById(R.id.photo_name);
        photoIndexView = (TextView) findViewById(R.id.photo_index);
        backButton = (ImageView) findViewById(R.id.preview_back);

        // Sets the result first so the caller receives it when the activity finishes.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                applyResult();
                finish();
            }
        });
    }

    /**
     * Chooses the page to show after files were removed from the adapter, or finishes when none
     * remain; runs on the UI thread because it changes views and the pager.
     */
    private void refreshAfterRemove() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (pagerAdapter.getCount() > 0) {
                    // Steps back one page unless at the first: at index 3 of 5, removing one file
                    // leaves 4 and shows index 2, labelled 3/4; at index 0 the new first file is
                    // shown.
                    if (currentIndex != 0) {
                        currentIndex -= 1;
                        currentFile = pagerAdapter.data.get(currentIndex).file;
                    } else {
                        currentFile = pagerAdapter.data.get(currentIndex).file;
                    }
                    browsedFiles.add(currentFile);
                    // 显示文件名
                    photoNameView.setText(currentFile.name);
                    photoIndexView.setText(String.valueOf(currentIndex + 1) + "/"
                            + String.valueOf(pagerAdapter.getCount()));
                    pagerAdapter.notifyDataSetChanged();

                    pager.setCurrentItem(currentIndex);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Only a launch from the file list gets RESULT_OK, with currentFile in the "data" extra of the
     * launching intent; every other launch gets RESULT_CANCELED.
     */
    private void applyResult() {
        if (fromFileList) {
            Intent intent = getIntent();
            intent.putExtra("data", currentFile);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
    }

    private void updateBookmarkState() {
        updateCollectionIcon(currentFile.is_bookmark);
    }

    /**
     * For each file, removes the first path match from the adapter and from the list
     * SharedFileHolder.getFiles returns; the break keeps the loop from running past the shortened
     * list.
     */
    private void removeBrowsedFiles(List<FileEntity> files) {
        pagerAdapter.remove(files);
        ArrayList<FileEntity> currentFiles = SharedFileHolder.getFiles();

        for (FileEntity file : files) {
            int size = currentFiles.size();
            for (int index = 0; index < size; ++index) {
                if (currentFiles.get(index).path.equals(file.path)) {
                    currentFiles.remove(index);
                    break;
                }
            }
        }
    }

    /**
     * Fills the adapter from files, attaches the bars to the pager, selects index and records the
     * starting file as browsed before listening for page changes.
     */
    private void initPager(ArrayList<FileEntity> files, int index) {

        pager = (MyViewPager) findViewById(R.id.pager);

        pagerAdapter = new ImagePagerAdapter(this);
        pagerAdapter.set(files);
        pager.setAdapter(pagerAdapter);
        pager.setHeader(headerLayout);
        if (isPastVersionPreview) {
            pager.setFooter(pastVersionBar);
        } else {
            pager.setFooter(bottomBar);
        }
        pager.setCurrentItem(index);

        currentIndex = index;
        // currentFile and the browsed records are set only when index lies inside the list;
        // otherwise currentFile keeps its previous value.
        if (files.size() > index) {
            currentFile = pagerAdapter.data.get(index).file;
            browsedFiles.add(currentFile);
            recentBrowseHelper.addRecentBroeseImageItem(currentFile);
        }

        pager.setOnPageChangeListener(this);
        pager.scheduleHide();

        initPageViews();
    }

    /**
     * The data must shrink before refreshAfterRemove reads the count and picks the new index.
     */
    private void handleFilesRemoved(List<FileEntity> files) {
        removeBrowsedFiles(files);
        refreshAfterRemove();
    }

    /**
     * Picks the remove-favorite drawable for a collected file and the add-favorite drawable
     * otherwise.
     */
    private void updateCollectionIcon(boolean isCollected) {
        Drawable collectDrawable;
        if (isCollected) {
            collectDrawable = ContextBase.getInstance().getResources().getDrawable(R.drawable.bottom_calcel_collection_img);
        } else {
            collectDrawable = ContextBase.getInstance().getResources().getDrawable(R.drawable.bottom_collection_img);
        }

        collectButton.setBackgroundDrawable(collectDrawable);
    }

}
