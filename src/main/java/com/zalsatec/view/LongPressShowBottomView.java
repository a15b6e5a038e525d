/*
 * A long-press bottom bar with collect, share, download and more buttons that forwards taps to an
 * OperationMenuListener. show and hide toggle the showing flag and announce the change through
 * notifyVisibilityChanged, but are ignored while computeScroll sees the Scroller still animating.
 * setCollectionState sets the collect button's label and icon, and onClick reads that label back
 * to pick onCancelCollection or onCollection.
 */
package com.zalsatec.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Scroller;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.basemodel.menu.OperationMenuListener;

public class LongPressShowBottomView extends LinearLayout implements View.OnClickListener {

    public RadioButton favoriteButton = null, shareButton = null, downloadButton = null, moreButton = null;
    private Scroller scroller;
    /**
     * Updated on every computeScroll pass; while true, show and hide do nothing.
     */
    private Boolean scrolling = false;
    /**
     * Set by setOnStatusListener; notifyVisibilityChanged sends nothing while it is null.
     */
    public OperationMenuListener listener;
    public boolean showing = false;

    public LongPressShowBottomView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LongPressShowBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LongPressShowBottomView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        // The bar takes focus itself only when none of its buttons accepts it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        scroller = new Scroller(context);
        DisplayUtil.getScreenWidth();
        DisplayUtil.getScreenHeight();
        setBackgroundColor(Color.argb(0xff, 0xee, 0xee, 0xee));
        setOrientation(LinearLayout.VERTICAL);
        // Inflating attaches the layout's children to this view, which the findViewById lookups
        // below depend on.
        inflate(context, R.layout.longpress_folder_show_bottom, this);

        favoriteButton = (RadioButton)findViewById(R.id.folder_show_bottom_collection);
        shareButton = (RadioButton)findViewById(R.id.folder_show_bottom_share);
        downloadButton = (RadioButton)findViewById(R.id.folder_show_bottom_download);
        moreButton = (RadioButton)findViewById(R.id.folder_show_bottom_more);

        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    public void hide() {
        // Only a shown bar outside a scroll animation hides, so onDismiss is sent once per change.
        if (showing && !scrolling) {
            showing = false;
            Log.d("isShow", "false");
            notifyVisibilityChanged();
        }
    }

    public void notifyVisibilityChanged() {
        if (listener != null) {
            if (showing) {
                listener.onShow();
            } else {
                listener.onDismiss();
            }
        }
    }

    public boolean isShowing() {
        return this.showing;
    }

    @Override
    public void computeScroll() {
        // While the scroller has time left, the offset is applied and postInvalidate schedules
        // another pass; scrolling clears on the first pass after the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            scrolling = true;
        } else {
            scrolling = false;
        }
        super.computeScroll();
    }

    public void show() {
        // Only a hidden bar outside a scroll animation shows, so onShow is sent once per change.
        if (!showing && !scrolling) {
            showing = true;
            Log.d("isShow", "true");
            notifyVisibilityChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.folder_show_bottom_collection:
                // The label decides the action: text equal to file_dis_attention, written by
                // setCollectionState(true), cancels; any other label collects.
                if (getContext().getString(R.string.file_dis_attention).equals(
                        favoriteButton.getText())){
                    listener.onCancelCollection();
                } else {
                    listener.onCollection();
                }

                break;
            case R.id.folder_show_bottom_share:
                listener.onShare();
                break;
            case R.id.folder_show_bottom_download:
                listener.onDownload();
                break;
            case R.id.folder_show_bottom_more:
                // The more button itself is passed to the listener along with the tap.
                listener.onMore(moreButton);
                break;
            case R.id.folder_show_bottom_delete:
                listener.onDelete();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setCollectionEnable(boolean isEnable) {
        // A disabled button gets no clicks, so onClick never reaches the listener for it.
        favoriteButton.setEnabled(isEnable);
    }

    public void setCollectionState(boolean isCollection) {
        // true sets the cancel label and icon, false the collect label and icon; each drawable
        // gets bounds before setCompoundDrawables, which draws nothing without them.
        if (isCollection){
            favoriteButton.setText(R.string.file_dis_attention);
            Drawable collectionTopDrawable
                    = AppContext.getInstance().getResources().getDrawable(R.drawable.bottom_calcel_collection_img);
            collectionTopDrawable.setBounds(0, 0, collectionTopDrawable.getMinimumWidth(),
                    collectionTopDrawable.getMinimumHeight());
            favoriteButton.setCompoundDrawables(null, collectionTopDrawable, null, null);
        } else {
            favoriteButton.setText(R.string.file_attention);
            Drawable collectionTopDrawable
                    = AppContext.getInstance().getResources().getDrawable(R.drawable.bottom_collection_img);
            collectionTopDrawable.setBounds(0, 0, collectionTopDrawable.getMinimumWidth(),
                    collectionTopDrawable.getMinimumHeight());
            favoriteButton.setCompoundDrawables(null, collectionTopDrawable, null, null);
        }
    }

    public void setOnStatusListener(OperationMenuListener listener) {
        // Replaces any earlier listener; passing null silences visibility callbacks.
        this.listener = listener;
    }

    public void setShareEnable(boolean isEnable) {
        shareButton.setEnabled(isEnable);
    }

    public void setDownloadEnable(boolean isEnable) {
        downloadButton.setEnabled(isEnable);
    }

    public void setMoreEnable(boolean isEnable) {
        moreButton.setEnabled(isEnable);
    }
}
