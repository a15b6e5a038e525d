/*
 * Shows a swipeable full-screen photo preview over the file list and start index taken from
 * FileCache, with a header for name and position and a bottom bar whose actions go through a
 * FileController. ImagePagerAdapter builds each page, shows the thumbnail first and swaps in a
 * decoded full image once a cached copy exists. The per-page "check original" label follows the
 * state and progress kept in each PageItem, which transfer callbacks from TransmissionManager
 * update. Deletes, approval menus and share-link results call back into the activity, which then
 * refreshes the pager and the current file. onStart and onStop register and unregister the
 * transfer listener.
 */
package com.zalsatec.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.controller.helper.FileCache;
import com.zalsatec.controller.helper.FileController;
import com.zalsatec.controller.activity.link.ShareLinkActivity;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.model.listener.CollectionListener;
import com.zalsatec.baselibrary.model.interfaces.OnShareLinkListener;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.util.image.ImageRequest;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.view.GifViewLayout;
import com.zalsatec.baseview.MyViewPager;
import com.zalsatec.view.ZoomImageView;
import com.zalsatec.view.image.ImageDecoder;
import com.zalsatec.view.menu.LinkApprovalMenu;
import com.zalsatec.view.menu.ShareLinkMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewPhotoActivity extends Activity implements ViewPager.OnPageChangeListener, CollectionListener, TaskListener, OnShareLinkListener, LinkApprovalMenu.ApprovalListener {

	/**
	 * Index of the page on screen; onPageSelected sets it, and updateCurrentPage steps it back
	 * after a delete.
	 */
	private int currentPosition = 0;
	/**
	 * Number of recycled slots in pageViews; a page at position p is stored in slot p % 3.
	 */
	private int pageCount = 3;
	/**
	 * Main-thread handler, used only to delay hiding the thumbnail after a full image is shown.
	 */
	private Handler handler = new Handler();
    /**
     * Holds up to pageCount page roots, so progress updates can reach a page's PageViewHolder
     * through its tag. It starts empty; createPageViews must fill it before instantiateItem calls
     * set on it.
     */
    private List<View> pageViews = new ArrayList<View>(pageCount);

    private FrameLayout header;
	private ImageView collectionButton;
	private ImageView deleteButton;
	private ImageView downloadButton;
    private ImageView shareButton;
    private ImageView propertyButton;
	private ImageView backButton;
	private ImageView commentButton;
    private TextView photoName;
    private TextView photoIndex;
    private MyViewPager pager;
    private ImagePagerAdapter adapter;

    private LinearLayout bottomBar;
    private LinearLayout pastVersionBottomBar;
    private FileEntity currentFile;

	/**
	 * Both flags come from the starting intent and decide which bottom bar is shown or hidden.
	 */
	private boolean isNotePreview;
	 boolean isPastVersionPreview;
	private ImageView pastVersionOpenButton;
	private ImageView pastVersionDownloadButton;
	private ImageView pastVersionSetCurrentButton;
	private FileController presenter;
	/**
	 * Parent file passed in the intent; only the set-current-version action uses it.
	 */
	private FileEntity parentFile;
	/**
	 * When true, the past-version "set current" button is disabled, because this version is
	 * already current.
	 */
	private boolean isCurrentVersion;

    /**
     * Needs initHeader and initViews to have run first, since the header and both bottom bars are
     * handed to the pager here.
     */
    private void showImages(ArrayList<FileEntity> items, int index) {

        pager = (MyViewPager) findViewById(R.id.pager);

        adapter = new ImagePagerAdapter(this);
        adapter.setItems(items);
        pager.setAdapter(adapter);

        pager.setHeader(header);
        if (isPastVersionPreview) {
            pager.setFooter(pastVersionBottomBar);
        } else {
            pager.setFooter(bottomBar);
        }


        // currentPosition mirrors the pager index so updateCurrentPage and updateProgress work
        // from the same start.
        pager.setCurrentItem(index);
        currentPosition = index;
        // currentFile is only set when index is inside the list; an out-of-range index leaves it
        // unchanged.
        if (items.size() > index) {
            currentFile = adapter.items.get(index).file;
        }
        pager.setOnPageChangeListener(this);

        pager.init();

        // Fills pageViews with placeholder roots so later set calls by position % pageCount have a
        // slot to replace.
        createPageViews();
    }

	// 更新收藏图标状态
	private void updateCollectionState() {
		// When collection is disabled the icon is left as laid out, and the button instead calls
		// collectFile directly.
		if (AppConfig.collectionEnabled) {
			updateCollectionIcon(currentFile.collected);
		}
	}

	// 设置收藏按钮状态
	private void updateCollectionIcon(boolean isCollected) {
		Drawable drawable = null;
		if (isCollected) {
			drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.bottom_calcel_collection_img);
		} else {
			drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.bottom_collection_img);
		}
		collectionButton.setBackgroundDrawable(drawable);
	}

	// 删除后刷新
	private void refreshAfterDelete(List<FileEntity> files) {
		// Items are removed before updateCurrentPage runs, so the count it checks already excludes
		// the deleted files.
		removeFromRecent(files);
		updateCurrentPage();
	}
	
	/**
	 * Depends on isNotePreview, isPastVersionPreview and isCurrentVersion, so onCreate reads the
	 * intent extras before calling this.
	 */
	private void initViews() {
		bottomBar = (LinearLayout) findViewById(R.id.bar);
		
		downloadButton = (ImageView) findViewById(R.id.photo_file_download);
		collectionButton = (ImageView) findViewById(R.id.photo_file_collection);
		deleteButton = (ImageView) findViewById(R.id.photo_file_delete);
        shareButton = (ImageView) findViewById(R.id.photo_file_share);
        propertyButton = (ImageView) findViewById(R.id.photo_file_property);
		commentButton = (ImageView) findViewById(R.id.photo_file_comment);
		
		// Only one of the comment and property containers is made visible, based on the config
		// flag.
		if (AppConfig.commentEnabled) {
			findViewById(R.id.ll_comment).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_property).setVisibility(View.VISIBLE);
		}

		// Note previews have no action bar at all; instantiateItem also gives their pages no
		// footer.
		if (isNotePreview) {
			bottomBar.setVisibility(View.GONE);
		}
		pastVersionBottomBar = (LinearLayout) findViewById(R.id.pastverion_bottom_bar);
		pastVersionOpenButton = (ImageView) findViewById(R.id.pastversion_file_open);
		pastVersionDownloadButton = (ImageView) findViewById(R.id.pastversion_file_download);
		pastVersionSetCurrentButton = (ImageView) findViewById(R.id.pastversion_file_setcurrent);
		// A past-version preview swaps the normal bar for the past-version bar; instantiateItem
		// and showImages pick the same bar as footer.
		if (isPastVersionPreview) {
			pastVersionBottomBar.setVisibility(View.VISIBLE);
			bottomBar.setVisibility(View.GONE);
		}
		// The past-version open button is hidden in every mode.
		pastVersionOpenButton.setVisibility(View.GONE);
		if (isCurrentVersion) {
			pastVersionSetCurrentButton.setEnabled(false);
		}

        shareLinkMenu = (ShareLinkMenu) findViewById(R.id.shareLinkMenu);
        shareLinkMenu.setOnShareLinkListener(this);

        linkApprovalMenu = (LinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        linkApprovalMenu.setOnApprovalInfoListener(this);

        // Every action button shares one listener, which tells the buttons apart by view identity.
        downloadButton.setOnClickListener(clickListener);
        collectionButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        propertyButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
		pastVersionDownloadButton.setOnClickListener(clickListener);
		pastVersionSetCurrentButton.setOnClickListener(clickListener);
	}

    /**
     * Posted to the UI thread because the delete callback may arrive on another thread.
     */
    private void updateCurrentPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No pages left means nothing to preview, so the activity closes.
                if (adapter.getCount() <= 0) {
                    finish();
                } else {
                    // Steps back one page unless already on the first. For example, deleting page
                    // 3 of 5 (position 2) leaves position 1, and the header shows "2/4".
                    if (currentPosition != 0) {
                        currentPosition--;
                    }
                    currentFile = adapter.items.get(currentPosition).file;
                    photoName.setText(currentFile.name);
                    photoIndex.setText(String.valueOf(currentPosition + 1) + "/" + String.valueOf(adapter.getCount()));
                    // Clearing selectedPosition lets setPrimaryItem decode the full image again
                    // for the page that is rebuilt.
                    adapter.selectedPosition = -1;
                    adapter.notifyDataSetChanged();
                    pager.setCurrentItem(currentPosition);
                }
            }
        });
    }

    /**
     * Removes deleted files both from the adapter's items and from the list FileCache.getFiles
     * returns, matching by path.
     */
    private void removeFromRecent(List<FileEntity> fileInfos) {
        adapter.removeItems(fileInfos);

        // For each deleted file only the first entry with the same path is removed; the break also
        // stops the loop before the shorter list is indexed past its end.
        ArrayList<FileEntity> recentImages = FileCache.getFiles();
        for (FileEntity fileInfo : fileInfos) {
            int size = recentImages.size();
            for (int i = 0; i < size; i++) {
                if (recentImages.get(i).path.equals(fileInfo.path)) {
                    recentImages.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Each call replaces the list with pageCount freshly inflated roots; these have no
     * PageViewHolder tag until instantiateItem overwrites their slots.
     */
    private void createPageViews() {
        pageViews = new ArrayList<View>();

        for (int i = 0; i < pageCount; i++) {
            ViewGroup root = (ViewGroup) View.inflate(pager.getContext(), R.layout.item_pager_image, null);
            pageViews.add(root);
        }
    }

    /**
     * Back in the header simply closes the activity, with no check for open menus as onBackPressed
     * does.
     */
    private void initHeader() {
        header = (FrameLayout) findViewById(R.id.preview_header);
        photoName = (TextView) findViewById(R.id.photo_name);
        photoIndex = (TextView) findViewById(R.id.photo_index);

        backButton = (ImageView) findViewById(R.id.preview_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Wraps each FileEntity in a PageItem and inflates a new page for every instantiateItem call.
     * The page root is both the view and the key object, and each page root carries its
     * PageViewHolder as its tag.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * One PageItem per file, in pager order; removeItems, updateProgress and markDownloaded
         * all match entries by file path.
         */
        private ArrayList<PageItem> items = new ArrayList<PageItem>();
        /**
         * Position setPrimaryItem last decoded for; -1 forces the next call to decode again.
         */
        int selectedPosition = -1;

        public ImagePagerAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page root itself, so identity of view and key is enough.
            return view.equals(obj);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page,
            // which updateCurrentPage and markDownloaded rely on.
            return POSITION_NONE;
        }

        /**
         * Puts the loaded bitmap into originalImage and hides the spinner; a null bitmap clears
         * the image.
         */
        final void showBitmap(ViewGroup root, PageViewHolder viewHolder, String filepath, Bitmap bitmap) {
            viewHolder.originalImage.setImageBitmap(bitmap);
            viewHolder.loadingView.setVisibility(View.GONE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            Log.e("PreviewPhotoActivity", "instantiateItem:" + position);
            // A fresh root is inflated for each position; the pageViews placeholders are not
            // reused as views.
            final FileEntity fileInfo = items.get(position).file;

            final ViewGroup root = (ViewGroup) View.inflate(pager.getContext(), R.layout.item_pager_image, null);
            final PageViewHolder viewHolder = new PageViewHolder();
            ZoomImageView imageView = (ZoomImageView) root.findViewById(R.id.image);
            ZoomImageView originalView = (ZoomImageView) root.findViewById(R.id.original_image);
            GifViewLayout gifView = (GifViewLayout) root.findViewById(R.id.gif_view);

            Button refreshLoading = (Button) root.findViewById(R.id.refresh_loading);
            LinearLayout refreshLinearLayout = (LinearLayout) root.findViewById(R.id.refresh_linearlayout);
            FrameLayout loadingView = (FrameLayout) root.findViewById(R.id.loading);

            TextView checkOriginImage = (TextView) root.findViewById(R.id.check_origin_image);
            root.setTag(viewHolder);

            // The field names cross over the layout ids: originalImage holds R.id.image and
            // thumbnailImage holds R.id.original_image.
            viewHolder.originalImage = imageView;
            viewHolder.thumbnailImage = originalView;
            viewHolder.gifView = gifView;
            viewHolder.refreshButton = refreshLoading;
            viewHolder.refreshLayout = refreshLinearLayout;
            viewHolder.loadingView = loadingView;
            viewHolder.checkOriginText = checkOriginImage;

            // Each image view gets the header and the footer so it can work with the bars; note
            // previews get no footer.
            gifView.setHeader(header);
            originalView.setHeader(header);
            imageView.setHeader(header);
            if (isPastVersionPreview) {
                imageView.setFooter(pastVersionBottomBar);
                originalView.setFooter(pastVersionBottomBar);
                gifView.setFooter(pastVersionBottomBar);
            } else if (!isNotePreview) {
                imageView.setFooter(bottomBar);
                originalView.setFooter(bottomBar);
                gifView.setFooter(bottomBar);
            }

            // State 2 means an original download is in progress and shows its percent; state 3
            // means it finished, so the label is hidden. Any other state shows the label text with
            // the file size.
            if (items.get(position).state == 2) {
                viewHolder.checkOriginText.setVisibility(View.VISIBLE);
                viewHolder.checkOriginText.setText(items.get(position).progress + "%");
            } else if (items.get(position).state == 3) {
                viewHolder.checkOriginText.setVisibility(View.GONE);
            } else {
                String text = getString(R.string.check_origin_image) + "(" + StorageBase.format(fileInfo.size) + ")";
                viewHolder.checkOriginText.setText(text);
            }

            // These conditions hide the label after the state check, so they win over an
            // in-progress percent.
            if (fileInfo.size == 0 || !fileInfo.canDownload() || isPastVersionPreview || FileTypeUtils.isOriginUnsupported(fileInfo.path)) {
                viewHolder.checkOriginText.setVisibility(View.GONE);
            }
            viewHolder.checkOriginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking state 2 first lets updateProgress show percentages for this item;
                    // disabling the label stops a second download request.
                    items.get(position).state = 2;
                    viewHolder.checkOriginText.setText("0%");
                    viewHolder.checkOriginText.setEnabled(false);
                    presenter.downloadOriginal(fileInfo);
                }
            });

            // Loads content only after the label is set up, because loading may hide it again.
            bindItem(fileInfo, root, viewHolder);

            // Retry resets the spinner and runs the same bind path again for this page.
            viewHolder.refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.loadingView.setVisibility(View.VISIBLE);
                    viewHolder.refreshLayout.setVisibility(View.GONE);
                    bindItem(fileInfo, root, viewHolder);
                }
            });

            ((ViewPager) container).addView(root, 0);
            // Overwrites the slot for this position's residue; for example, position 4 lands in
            // slot 1, replacing whatever page used it before.
            pageViews.set(position % pageCount, root);

            return root;
        }

        /**
         * Non-GIF paths go straight to loadImage. GIFs are fetched as a file and played in
         * gifView, with the original-image label always hidden.
         */
        private void bindItem(final FileEntity fileInfo, final ViewGroup root, final PageViewHolder viewHolder) {
            if (!fileInfo.path.toLowerCase().endsWith(".gif")) {
                viewHolder.gifView.setVisibility(View.INVISIBLE);
                viewHolder.originalImage.setVisibility(View.VISIBLE);
                loadImage(fileInfo, root, viewHolder);
                return;
            }

            viewHolder.originalImage.setVisibility(View.INVISIBLE);
            viewHolder.checkOriginText.setVisibility(View.GONE);
            viewHolder.gifView.setVisibility(View.VISIBLE);
            // The callback code is compared with AppConfig.loadFailedCode to tell failure from
            // success.
            ImageLoader.loadFile(fileInfo, new ImageRequest.FileLoadCallback() {
                @Override
                public void onFileRetrieved(int requestCode, File file) {
                    if (requestCode == AppConfig.loadFailedCode) {
                        viewHolder.loadingView.setVisibility(View.GONE);
                        viewHolder.refreshLayout.setVisibility(View.VISIBLE);
                    } else if (viewHolder.gifView.loadGif(file.getAbsolutePath())) {
                        viewHolder.loadingView.setVisibility(View.GONE);
                    } else {
                        viewHolder.originalImage.setVisibility(View.VISIBLE);
                        viewHolder.gifView.setVisibility(View.INVISIBLE);
                        loadImage(fileInfo, root, viewHolder);
                    }
                }
            });
        }

        /**
         * For each given file, removes at most the first item with the same path; the break keeps
         * the index loop valid after removal.
         */
        public void removeItems(List<FileEntity> fileInfos) {
            for (FileEntity fileInfo : fileInfos) {
                int size = items.size();
                for (int i = 0; i < size; i++) {
                    if (items.get(i).file.path.equals(fileInfo.path)) {
                        items.remove(i);
                        break;
                    }
                }
            }
        }

        /**
         * Stores the percent on the first item with this path, but touches the page view only when
         * that file is the one on screen.
         */
        public void updateProgress(String filePath, int percent) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).file.path.equals(filePath)) {
                    items.get(i).progress = percent;

                    if (currentFile.path.equals(filePath)) {
                        final int index = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Finds the page through slot index % pageCount and its tag; a
                                // percent is shown only while the item is in state 2.
                                PageViewHolder viewHolder = (PageViewHolder) pageViews.get(index % pageCount).getTag();
                                if (items.get(index).state == 2) {
                                    viewHolder.checkOriginText.setVisibility(View.VISIBLE);
                                    viewHolder.checkOriginText.setText(items.get(index).progress + "%");
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }

        /**
         * Sets progress to 100 and state 3 for the matching item, so a rebuilt page hides the
         * label.
         */
        public void markDownloaded(String filePath) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (items.get(i).file.path.equals(filePath)) {
                    items.get(i).progress = 100;
                    items.get(i).state = 3;

                    if (currentFile.path.equals(filePath)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Resetting selectedPosition and rebuilding the pages makes
                                // setPrimaryItem decode the now-cached original for the page on
                                // screen.
                                selectedPosition = -1;
                                notifyDataSetChanged();
                            }
                        });
                    }
                    break;
                }
            }
        }

        /**
         * Copies the files into new PageItems with state 0, replacing any previous items.
         */
        public void setItems(List<FileEntity> fileInfos) {
            items.clear();

            List<PageItem> newItems = new ArrayList<PageItem>();
            for (FileEntity fileInfo : fileInfos) {
                PageItem item = new PageItem();
                item.file = fileInfo;
                item.state = 0;
                newItems.add(item);
            }

            items.addAll(newItems);
        }

        /**
         * Loads the preview bitmap and decides whether to offer the original download. The cache
         * check is done before loading, so a file cached by this load still gets the label on this
         * pass.
         */
        public void loadImage(final FileEntity file, final ViewGroup root, final PageViewHolder viewHolder) {
            Log.e("PreviewPhotoActivity", "setImage:" + file.path);

            // A cached file means the original is already local, so the label is hidden at once.
            final boolean cached = ImageLoader.getCachedFile(file) != null;
            if (cached) {
                viewHolder.checkOriginText.setVisibility(View.GONE);
            }

            ImageLoader.loadImage(file, 1, new ImageRequest.ImageLoadCallback() {
                @Override
                public void onImageRetrieved(final int requestCode, final String filepath, final BitmapDrawable bd) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("PreviewPhotoActivity", "setImage onImageRetrieved:" + file.path);

                            viewHolder.loadingView.setVisibility(View.GONE);

                            // On failure only the retry layout appears; the spinner was hidden
                            // just above in both cases.
                            if (requestCode == AppConfig.loadFailedCode) {
                                viewHolder.refreshLayout.setVisibility(View.VISIBLE);
                            } else {
                                if (bd != null) {
                                    Bitmap newBitmap = bd.getBitmap();
                                    showBitmap(root, viewHolder, filepath, newBitmap);
                                } else {
                                    showBitmap(root, viewHolder, filepath, null);
                                }
                                // The label is offered only when the file was not cached, has a
                                // nonzero size, may be downloaded, is not a GIF and is not a past
                                // version.
                                if (!cached) {
                                    if (file.size > 0 && file.canDownload() && !file.path.toLowerCase().endsWith(".gif")) {
                                        if (!isPastVersionPreview) {
                                            viewHolder.checkOriginText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // Checked last, so unsupported types never show the label,
                                // whatever the branch above decided.
                                if (FileTypeUtils.isOriginUnsupported(file.path)) {
                                    viewHolder.checkOriginText.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void setPrimaryItem(final ViewGroup container, final int position, final Object object) {

            Log.e("PreviewPhotoActivity", "setPrimaryItem:" + position);

            // The pager calls this on every layout pass; the guard starts one background decode
            // per change of primary page.
            if (selectedPosition != position) {
                selectedPosition = position;
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        // Only a file already in the image cache is decoded; otherwise the
                        // thumbnail stays.
                        File file = ImageLoader.getCachedFile(items.get(position).file);
                        if (file != null) {
                            // If the user has swiped on while the task waited, the decode is
                            // skipped and null is returned, so onPostExecute does nothing.
                            int currentPosition = pager.getCurrentItem();
                            if (position != currentPosition) {
                                Log.e("PreviewPhotoActivity", "setPrimaryItem skip pos:" + position);
                                return null;
                            }

                            return decodeBitmap(file.getAbsolutePath());
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }

                        // The page's holder is read from the root view passed in as the key
                        // object.
                        PageViewHolder viewHolder = ((PageViewHolder) ((View) object).getTag());
                        showOriginalBitmap(container, viewHolder, null, bitmap);
                    }
                }.execute();
            }
        }

        private Bitmap decodeBitmap(String filepath) {
            return ImageDecoder.decode(filepath);
        }

        /**
         * Shows the decoded image in thumbnailImage at once, then hides originalImage after 500 ms
         * so the swap has no blank frame.
         */
        private void showOriginalBitmap(ViewGroup root, final PageViewHolder viewHolder, String filepath, Bitmap bitmap) {
            viewHolder.thumbnailImage.setImageBitmap(bitmap);
            viewHolder.thumbnailImage.setVisibility(View.VISIBLE);
            // The delayed hide runs on the activity's handler even if the page has since been
            // destroyed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.originalImage.setVisibility(View.GONE);
                }
            }, 500);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only removes the view; its pageViews slot keeps pointing at it until another
            // position with the same residue replaces it.
            container.removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            // With no saved state, pages are rebuilt from items after a restore rather than
            // restored.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

    }

    /**
     * Views of one page, kept as the page root's tag so callbacks and updateProgress can reach
     * them.
     */
    public static class PageViewHolder {

        public ZoomImageView thumbnailImage;
        public ZoomImageView originalImage;

        public GifViewLayout gifView;

        public Button refreshButton;
        public LinearLayout refreshLayout;
        public FrameLayout loadingView;

        public TextView checkOriginText;
    }

    /**
     * Per-file pager entry holding the original-image download state and percent, which outlive
     * the page views.
     */
    public class PageItem {
        public FileEntity file;
        /**
         * 0 when created, 2 once an original download is requested, 3 after markDownloaded.
         */
        public int state;
        /**
         * Last percent from updateProgress, or 100 after markDownloaded.
         */
        public int progress;
    }

    @Override
    public void onFilesDeleted(List<FileEntity> files) {
        // Deleted files are taken out of both lists and the pager then moves to the previous page
        // or closes.
        refreshAfterDelete(files);
    }

    @Override
    public void onFilesMoved(List<FileEntity> files) {

    }

    @Override
    public void onFilesCopied(List<FileEntity> fileInfos) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError() {

    }

    /**
     * 返回前如有菜单显示，先关闭该菜单
     */
    @Override
    public void onBackPressed() {
        // The approval menu is checked before the share menu, so one back press closes only one
        // menu.
        if (linkApprovalMenu.isMenuVisible()) {
            linkApprovalMenu.hide();
        } else if (shareLinkMenu.isMenuVisible()) {
            shareLinkMenu.hideMenu();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden and pans the window instead of resizing it.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.ac_image_pager);

		// Intent extras are read before initViews, which uses all three flags to set up the bars.
		isNotePreview = getIntent().getBooleanExtra(
				"is_note_preview", false);
		isPastVersionPreview = getIntent().getBooleanExtra(
				"is_pastverion_preview", false);
		isCurrentVersion = getIntent().getBooleanExtra(
				"is_current_version", false);
		parentFile = (FileEntity) getIntent().getSerializableExtra(
				"filentity_parentfile");
		
		// initHeader must come first because showImages passes the header to the pager.
		initHeader();
		initViews();
		
        // The file list and start index come from FileCache, which the screen that opens this
        // activity is expected to fill.
        ArrayList<FileEntity> items = FileCache.getFiles();
        int index = FileCache.getPosition();
        showImages(items, index);

        photoName.setText(currentFile.name);
        // Shows a one-based position; for example, index 0 of 10 files reads "1/10".
        photoIndex.setText(String.valueOf(FileCache.getPosition() + 1)+ "/" + String.valueOf(adapter.getCount()));
        updateCollectionState();

        // The controller is made after the pager; onStart, which runs next, is its first user.
        presenter = new FileController(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.release(2);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Tracks the new page so actions and updateCurrentPage work on the file now shown.
        currentPosition = position;
        currentFile = adapter.items.get(position).file;

		// 合并已保存记录的字段，标记状态后保存
		if (!isNotePreview) {
			// Builds a record from the file, carries over time and sync fields from any stored
			// record for this user, then marks it and saves it back.
			Favorite ce = Favorite.fromFile(currentFile);
			if (ce.exists()) {
				Favorite tmp = Favorite.query(ce.fileId,
						AppContext.userId);
				ce.collectTime = tmp.collectTime;
				ce.modifyTime = tmp.modifyTime;
				ce.syncTime = tmp.syncTime;
				ce.syncState = tmp.syncState;
				ce.remoteVersion = tmp.remoteVersion;
			}
			// opTime is the current time in whole seconds, passed through AppUtils.encode before
			// saving.
			ce.opState = 1;
			ce.opTime = AppUtils
					.encode(String
							.valueOf(System.currentTimeMillis() / 1000),
							"");
			ce.save();
		}
		// The header text follows the same one-based "n/count" format as onCreate.
		photoName.setText(currentFile.name);
        photoIndex.setText(String.valueOf(position + 1)+ "/" + String.valueOf(adapter.getCount()));
        updateCollectionState();
    }

	@Override
	protected void onStart() {
		super.onStart();
        // Registered while visible, so transfer progress updates the label only between onStart
        // and onStop.
        TransmissionManager.getInstance().addListener(this);
        // Refetches the current file; the callback replaces currentFile and copies its new
        // permission to every page item with the same fileId.
        presenter.refreshFile(currentFile, new FileController.CurrentFileCallback() {
            @Override
            public void onFileLoaded(FileEntity fileEntry) {
                currentFile = fileEntry;

                for (PageItem pageItem : adapter.items) {
                    if (pageItem.file.fileId == fileEntry.fileId) {
                        pageItem.file.permission = fileEntry.permission;
                    }
                }
            }
        });
	}
	
	@Override
	protected void onStop() {
		super.onStop();
        // Pairs with addListener in onStart, so a stopped activity gets no transfer callbacks.
        TransmissionManager.getInstance().removeListener(this);
	}
	
    @Override
    public void onProgress(TaskInfo task) {
        updateProgress(task);
    }

    @Override
    public void onStateChanged(TaskInfo task) {
        // Only a download task reaching this state marks its item as downloaded; upload tasks and
        // other states are ignored.
        if (task.state == 16
                && task.direction.equals(TaskInfo.Direction.D.name())) {
            adapter.markDownloaded(task.path);
        }
    }

    /**
     * Turns byte counts into a percent for the page label.
     */
    public void updateProgress(TaskInfo task) {
        long completedSize = task.completedSize;
        long totalSize = task.totalSize;
        int progress = 0;
        // While incomplete, one is added to the rounded-down percent; for example, 50 of 200 bytes
        // gives 25 + 1 = 26.
        if (completedSize != totalSize) {
            progress = (int) (completedSize * 100 / totalSize) + 1;
        } else {
            progress = 100;
        }

        // The adapter matches the task by path and ignores paths not in the pager.
        adapter.updateProgress(task.path, progress);
    }
    
    private ShareLinkMenu shareLinkMenu;
    private LinkApprovalMenu linkApprovalMenu;
    /**
     * Remembers which flow opened the approval menu: 1 for download, 2 for delete;
     * onApprovalSubmitted sends the request that matches.
     */
    private int menuMode;
    
    /**
     * Dispatches on the clicked view by identity, and every action works on currentFile.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == downloadButton) {
                // If the download needs approval, the callback fills and shows the approval menu
                // in download mode.
                presenter.download(currentFile, false, new FileController.ApprovalCallback() {
                    @Override
                    public void onApprovalRequired(List<FileEntity> selected, JSONArray array) {
                        linkApprovalMenu.setApprovalData(selected, array);
                        linkApprovalMenu.toggleMenu();
                        menuMode = 1;
                    }
                });

            } else if (v == collectionButton) {
                // With collection disabled the toggle logic is skipped and only collectFile runs.
                if (!AppConfig.collectionEnabled) {
                    presenter.collectFile(currentFile);
                } else {
                    // 取消收藏
                    if (currentFile.collected) {
                        // The stored favorite is looked up for this user; if none is found an
                        // empty list is passed on.
                        ArrayList<Favorite> collections = new ArrayList<>();
                        Favorite ce = Favorite.query(
                                currentFile.fileId, AppContext.userId);
                        if (null != ce) {
                            collections.add(ce);
                        }

                        // The icon and flag change only in the success callbacks, so a failed
                        // request leaves them as they were.
                        presenter.cancelCollections(collections, new FileController.ListCallback() {
                            @Override
                            public void onRemoved(List<Favorite> list) {
                                currentFile.collected = false;
                                updateCollectionIcon(false);
                            }
                        });
                    }
                    // 添加收藏
                    else {
                        presenter.addCollection(currentFile, new FileController.RefreshCallback() {
                            @Override
                            public void onSuccess() {
                                currentFile.collected = true;
                                updateCollectionIcon(true);
                                Toast.makeText(PreviewPhotoActivity.this, R.string.file_collect_success, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else if (v == deleteButton) {

                final List<FileEntity> selected = new ArrayList<>();
                selected.add(currentFile);

                presenter.checkDelete(currentFile, new FileController.PermissionCallback() {
                    @Override
                    public void onPermission(int level, long id, int duration, int count) {
                        // 需审批时显示审批菜单，否则直接删除
                        if (PermissionChecker.isEnabled(level)) {

                            // The approval type is 1 when a duration rule is enabled, else 2 when
                            // a count rule is enabled, else -1.
                            int type = -1;

                            if (PermissionChecker.isEnabled(duration)) {
                                type = 1;
                            } else if (PermissionChecker.isEnabled(count)) {
                                type = 2;
                            }

                            // The approvers come from the "result" array of the response, and
                            // menuMode 2 routes the submission to delete approval.
                            presenter.requestApprovalInfo(id, type, new FileController.LinkInfoCallback() {
                                @Override
                                public void onResponse(JSONObject resp) {
                                    linkApprovalMenu.setApprovalData(selected, resp.optJSONArray("result"));
                                    linkApprovalMenu.toggleMenu();
                                    menuMode = 2;
                                }
                            });
                        } else {
                            // With no approval needed the file is deleted directly; onFilesDeleted
                            // then refreshes the pager.
                            presenter.delete(currentFile);
                        }
                    }
                });
            } else if (v == shareButton) {
                // The share screen opens only after checkShare reports ready, flagged as a new
                // link; its result returns to onActivityResult.
                presenter.checkShare(currentFile, new FileController.ShareReadyCallback() {
                    @Override
                    public void onReady() {
                        Intent intent = new Intent(PreviewPhotoActivity.this, ShareLinkActivity.class);
                        intent.putExtra("FileToShare", currentFile);
                        intent.putExtra("box_intent_link_new_link", true);
                        startActivityForResult(intent, 9);
                    }
                });
            } else if (v == propertyButton) {
                presenter.showProperty(currentFile);
            } else if (v == commentButton) {
                // Without comment permission a toast is shown instead of opening comments.
                if (currentFile.canComment()) {
                    Intent intent = new Intent(PreviewPhotoActivity.this, CommentActivity.class);
                    intent.putExtra("file", currentFile);
                    startActivity(intent);
                } else {
                    Toast.makeText(PreviewPhotoActivity.this, R.string.no_permission_comment, Toast.LENGTH_SHORT).show();
                }
			} else if (v == pastVersionDownloadButton) {
				// The same approval flow as the normal download, with the flag set to true for the
				// past-version case.
				presenter.download(currentFile, true, new FileController.ApprovalCallback() {
				@Override
				public void onApprovalRequired(List<FileEntity> selected, JSONArray array) {
				linkApprovalMenu.setApprovalData(selected, array);
				linkApprovalMenu.toggleMenu();
				menuMode = 1;
				}
				});
			} else if (v == pastVersionSetCurrentButton) {
				// Sends the parent file with this version's path, id and version; no callback is
				// passed.
				presenter.setCurrentVersion(parentFile, currentFile.path, currentFile.fileId, currentFile.version, null);
			}
        }
    };

    @Override
    public void onApprovalSubmitted(List<FileEntity> files, String message) {
        // If menuMode is still 0, because no menu was opened by an action, the submission is
        // ignored.
        if (menuMode == 1) {
            String action = "";
            // The file's version is sent only when exactly one file is submitted; otherwise the
            // action stays empty.
            if (files.size() == 1) {
                action = files.get(0).version;
            }
            presenter.submitDownloadApproval(files, message, action);
        } else if (menuMode == 2) {
            presenter.submitDeleteApproval(files, message);
        }
    }

    @Override
    public void onFileRenamed(FileEntity file) {
    }

    @Override
    public void onFileUpdated(FileEntity file) {
    }

    @Override
    public void onEditShareLink(ShareLinkInfo info) {
        // Reopens the share screen for an existing link, passing the link info and the new-link
        // flag false.
        Intent intent = new Intent(PreviewPhotoActivity.this, ShareLinkActivity.class);
        intent.putExtra("FileToShare", info.file);
        intent.putExtra("box_intent_link_new_link", false);
        intent.putExtra("box_intent_link_history_link_info", info);
        startActivityForResult(intent, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9 is the one used by both share-screen launches; a returned link info is
        // shown in the share menu.
        if (9 == requestCode) {
            if (data != null) {
                ShareLinkInfo info = (ShareLinkInfo) data.getSerializableExtra("box_intent_link_share_link_info");
                if (info != null) {

                    // The share menu is filled with the returned link and then toggled into view.
                    shareLinkMenu.setShareLinkInfo(info);
                    shareLinkMenu.toggleMenu();
                }
            }
        }
    }
    
}
