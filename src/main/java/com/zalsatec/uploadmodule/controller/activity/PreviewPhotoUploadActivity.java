/*
 * Full-screen preview of the images held in the shared static ContextBase.mImageList, where the
 * user pages through pictures and ticks which ones to upload. onCreate reads the list, the start
 * index, the destination folder and upload limits, then initViews wires the check box, counter,
 * upload path bar and pager. The tick state lives on each PreviewFileInfo, so the caller sees it
 * through the same shared list. onBackPressed puts that list back into ContextBase and returns the
 * chosen destination folder with result code 1.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.baseview.MyViewPager;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.view.ChoseUploadPathBar;
import com.zalsatec.uploadmodule.view.ZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 大图预览界面
 */
public class PreviewPhotoUploadActivity extends BaseKickActivity implements ViewPager.OnPageChangeListener, ChoseUploadPathBar.UploadListener {

    /**
     * Built in setupPager at the end of initViews, so the check box listener can read its current
     * item only after initViews has finished.
     */
    private MyViewPager pager;
    /**
     * Holds the same objects as ContextBase.mImageList, so toggling isChecked here changes the
     * caller's entries too.
     */
    private ArrayList<? extends PreviewFileInfo> imageList;
    private ImagePagerAdapter pagerAdapter;
    private TextView selectNumText;
    private ImageView backButton;
    private RelativeLayout titleBar;
    private CheckBox selectCheckBox;
    /**
     * Counter shown in the title, set once from the list and then changed only by check box
     * clicks, not by paging.
     */
    private int selectedCount = 0;
    /**
     * Start page from the intent, defaulting to -1 when the extra is absent, in which case
     * getSelectedItems never ticks the box.
     */
    private int currentIndex;

    private ChoseUploadPathBar uploadPathBar;

    /**
     * Upload target, taken from the intent and replaced by whatever folder a child activity
     * returns.
     */
    private FileEntity destFolder;

    private int totalCount;
    private int approveTask;

    @Override
    public void Upload(FileEntity file) {

    }

    @Override
    public void UploadFinish() {
        /*将是否已完成标识传递到文件列表界面**/
        Intent intent = new Intent();
        // Tells the file list screen that the upload has completed; the activity itself stays
        // open.
        intent.putExtra("box_intent_is_finish", true);
        setResult(1, intent);
    }

    public int getSelecteCount() {
        List<PreviewFileInfo> mChecked = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            boolean isChecked = imageList.get(i).isChecked();
            if (isChecked) {
                mChecked.add(imageList.get(i));
            }
        }
        return mChecked.size();
    }

    /**
     * Collects the ticked entries and, as a side effect, ticks the check box when the entry at
     * currentIndex is among them. It is called in initViews before the change listener is
     * attached, so this initial tick does not write back to any item or play the animation.
     */
    public List<PreviewFileInfo> getSelectedItems() {
        List<PreviewFileInfo> mChecked = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            PreviewFileInfo info = imageList.get(i);
            if (info.isChecked()) {
                mChecked.add(info);
                if (i == currentIndex) {
                    selectCheckBox.setChecked(true);
                }
            }
        }
        return mChecked;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // A missing or null extra leaves the current destination untouched.
            FileEntity selection = (FileEntity) data.getSerializableExtra("box_intent_fileentity");
            if (selection != null) {
                destFolder = selection;
                uploadPathBar.setDestFile(destFolder);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Hands the possibly re-ticked list back through the shared static so the previous screen
        // sees the new selection.
        ContextBase.mImageList = imageList;
        intent.putExtra("box_intent_dest_floder", destFolder);
        setResult(1, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_module_layout_activity_preview_image_upload);
        // Unchecked cast of the shared static list; the list must be set by the caller before this
        // screen starts.
        imageList = (ArrayList<? extends PreviewFileInfo>) ContextBase.mImageList;
        currentIndex = getIntent().getIntExtra("box_intent_current_index", -1);
        destFolder = (FileEntity) getIntent().getSerializableExtra("box_intent_dest_floder");
        approveTask = getIntent().getIntExtra("box_intent_approve_task_approve", 0);
        totalCount = getIntent().getIntExtra("currentFileListSize", 0);
        initViews();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Setting the box here fires onCheckedChanged, which writes the same value back to the
        // item, but not onClick, so selectedCount stays correct while paging.
        selectCheckBox.setChecked(imageList.get(position).isChecked());
    }

    /**
     * 将集合中数据添加到PagerAdapter中
     *
     * @param imageUrlList
     * @param curItem
     */
    private void setupPager(ArrayList<? extends PreviewFileInfo> imageUrlList, int curItem) {
        pager = (MyViewPager) findViewById(R.id.pager);
        pagerAdapter = new ImagePagerAdapter(this);
        // The adapter copies the references into its own list, so later structural changes to
        // imageList do not reach the pager.
        pagerAdapter.set((ArrayList<? extends PreviewFileInfo>) imageUrlList);
        pager.setAdapter(pagerAdapter);
        pager.setHeader(titleBar);
        pager.setFooter(uploadPathBar);
        // The listener is attached only after this call, so no onPageSelected arrives for the
        // first page; its tick state comes from getSelectedItems instead.
        pager.setCurrentItem(curItem);
        pager.setOnPageChangeListener(this);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        selectNumText = (TextView) findViewById(R.id.tv_select_num);
        uploadPathBar = (ChoseUploadPathBar) findViewById(R.id.chose_Upload_Path_Bar);
        // The path bar gets the same list, so it sees the live tick flags.
        uploadPathBar.setDates(imageList);
        uploadPathBar.setDestFile(destFolder);
        uploadPathBar.setUploadOperationListenr(PreviewPhotoUploadActivity.this);
        uploadPathBar.setUploadLimits(totalCount, approveTask);

        selectCheckBox = (CheckBox) findViewById(R.id.cb_is_select);
        // Example: three entries with two ticked gives selectedCount 2 and the title text built
        // from transport_selected with 2.
        selectedCount = getSelectedItems().size();
        selectNumText.setText(getString(R.string.transport_selected, selectedCount));
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uses the pager's current page rather than currentIndex, because the user may
                // have swiped since the start.
                PreviewFileInfo item = imageList.get(pager.getCurrentItem());
                if (isChecked) {
                    item.setChecked(true);
                    ScaleAnimation anima = (ScaleAnimation) AnimationUtils.loadAnimation(PreviewPhotoUploadActivity.this, R.anim.anim_amplification);
                    selectCheckBox.startAnimation(anima);
                } else {
                    item.setChecked(false);
                }
            }
        });
        uploadPathBar.setIsPicUpload(true);
        // Counting happens on click, not on check change, so programmatic setChecked calls from
        // paging do not move the counter. By the time onClick runs, isChecked already holds the
        // new state: a click that ticks adds one and a click that unticks subtracts one.
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCheckBox.isChecked()) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                selectNumText.setText(getString(R.string.transport_selected, selectedCount));
            }
        });
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Must run last because the pager is given titleBar and uploadPathBar, which are assigned
        // above.
        setupPager(imageList, currentIndex);
    }

    /**
     * imageViewList适配器
     */
    public class ImagePagerAdapter extends PagerAdapter {

        /**
         * Private copy filled by set; getCount and instantiateItem read only this list.
         */
        private ArrayList<PreviewFileInfo> items = new ArrayList<>();

        public ImagePagerAdapter(Context context) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PreviewFileInfo item = items.get(position);
            // Each page inflates its own layout; destroyItem removes it again, so only pages the
            // pager keeps alive exist.
            ViewGroup layout = (ViewGroup) View.inflate(pager.getContext(), R.layout.upload_module_item_pager_image_upload, null);
            ZoomImageView imageView = (ZoomImageView) layout.findViewById(R.id.image);
            imageView.setHeader(titleBar);
            imageView.setFooter(uploadPathBar);
            // Loads from the entry's local file path, so each PreviewFileInfo path must point to a
            // file on the device.
            Glide.with(PreviewPhotoUploadActivity.this).load(new File(item.getPath())).into(imageView);
            container.addView(layout);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page layout itself as the key object, so plain equality
            // identifies the page.
            return v.equals(o);
        }

        public void set(List<? extends PreviewFileInfo> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no pager state, and restoreState above ignores what it is
            // given.
            return null;
        }
    }
}
