/*
 * A bottom action bar for selected files that turns button taps into calls on an
 * OperationMenuListener. show and hide flip the showing flag and report the change through
 * notifyVisibilityChanged, but both do nothing while computeScroll reports an unfinished Scroller
 * animation. The favorite button's label doubles as state: setCollectionState writes it, and
 * onClick reads it back to choose between collecting and cancelling. Two RadioGroups hold the
 * buttons; the offline group is visible after construction, and setCurrentType switches to the
 * collection group.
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
import android.widget.RadioGroup;
import android.widget.Scroller;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.basemodel.menu.OperationMenuListener;

public class CollectionBottomView extends LinearLayout implements View.OnClickListener {

    public RadioButton favoriteButton, shareButton, deleteButton, downloadButton,
            commentButton, updateOfflineButton, cancelOfflineButton;
    /**
     * Drives the scroll offset read in computeScroll; scrolling mirrors whether it was still
     * animating at the last pass.
     */
    private Scroller scroller;
    private Boolean scrolling = false;
    /**
     * Set through setOnStatusListener; notifyVisibilityChanged skips callbacks while it is null.
     */
    public OperationMenuListener listener;
    public boolean showing = false;

    public RadioGroup offlineGroup;
    public RadioGroup collectionGroup;

    public CollectionBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CollectionBottomView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        // With FOCUS_AFTER_DESCENDANTS the bar itself takes focus only when no child button
        // accepts it.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        scroller = new Scroller(context);
        setBackgroundColor(Color.argb(0xff, 0xee, 0xee, 0xee));
        setOrientation(LinearLayout.VERTICAL);
        // Inflates the layout into this view, so the findViewById calls below resolve against its
        // children.
        inflate(context, R.layout.collection_bottom_view, this);

        offlineGroup = (RadioGroup) findViewById(R.id.bottom_rg_offline);
        collectionGroup = (RadioGroup) findViewById(R.id.bottom_rg_collection);

        favoriteButton = (RadioButton) findViewById(R.id.collection_bottom_calcel_collection);
        shareButton = (RadioButton) findViewById(R.id.collection_bottom_share);
        deleteButton = (RadioButton) findViewById(R.id.collection_bottom_delete);
        downloadButton = (RadioButton) findViewById(R.id.collection_bottom_download);
        commentButton = (RadioButton) findViewById(R.id.collection_bottom_comment);
        updateOfflineButton = (RadioButton) findViewById(R.id.collection_bottom_updateoffline);
        cancelOfflineButton = (RadioButton) findViewById(R.id.collection_bottom_canceloffline);
        // Initial state: the offline buttons show and the collection buttons stay hidden until
        // setCurrentType runs.
        offlineGroup.setVisibility(VISIBLE);
        collectionGroup.setVisibility(GONE);

        favoriteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        updateOfflineButton.setOnClickListener(this);
        cancelOfflineButton.setOnClickListener(this);
    }

    public void hide() {
        // Repeated calls, or calls during a scroll animation, are ignored, so onDismiss fires only
        // on a real change.
        if (showing && !scrolling) {
            showing = false;
            Log.d("isShow", "false");
            notifyVisibilityChanged();
        }
    }

    /**
     * Public so callers can re-send the current state; showing is reported as onShow and not
     * showing as onDismiss.
     */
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
        // computeScrollOffset returns true while the animation has time left; postInvalidate
        // schedules the next frame, which calls computeScroll again until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            scrolling = true;
        } else {
            scrolling = false;
        }
        super.computeScroll();
    }

    public void applyFavoriteStyle() {
        favoriteButton.setText(R.string.file_dis_attention);
        Drawable collectionTopDrawable
                = AppContext.getInstance().getResources().getDrawable(R
                .drawable.bottom_calcel_collection_img);
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first.
        collectionTopDrawable.setBounds(0, 0,
                collectionTopDrawable.getMinimumWidth(),
                collectionTopDrawable.getMinimumHeight());
        favoriteButton.setCompoundDrawables(null, collectionTopDrawable, null, null);
    }

    public void applyUnfavoriteStyle() {
        // Restores the collect label, so the next tap on this button calls onCollection.
        favoriteButton.setText(R.string.file_attention);
        Drawable collectionTopDrawable
                = AppContext.getInstance().getResources().getDrawable(R
                .drawable.bottom_collection_img);
        collectionTopDrawable.setBounds(0, 0,
                collectionTopDrawable.getMinimumWidth(),
                collectionTopDrawable.getMinimumHeight());
        favoriteButton.setCompoundDrawables(null, collectionTopDrawable, null, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collection_bottom_calcel_collection:
                // The action follows the label: when it reads file_dis_attention, as set by
                // applyFavoriteStyle, the tap cancels; any other text collects.
                if (getContext().getString(R.string.file_dis_attention).equals(
                        favoriteButton.getText())){
                    listener.onCancelCollection();
                } else {
                    listener.onCollection();
                }

                break;
            case R.id.collection_bottom_share:
                listener.onShare();
                break;
            case R.id.collection_bottom_delete:
                listener.onDelete();
                break;
            case R.id.collection_bottom_download:
                listener.onDownload();
                break;
            case R.id.collection_bottom_comment:
                listener.onComment();
                break;
            case R.id.collection_bottom_updateoffline:
                listener.onUpdateOffline();
                break;
            case R.id.collection_bottom_canceloffline:
                listener.onCancelOffline();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * true gives the cancel style and false the collect style, which also sets the label that
     * onClick later compares.
     */
    public void setCollectionState(boolean isCollection) {
        if (isCollection){
            applyFavoriteStyle();
        } else {
            applyUnfavoriteStyle();
        }
    }

    public void setOnStatusListener(OperationMenuListener listener) {
        this.listener = listener;
    }

    public void setCurrentType(int type) {
        // Whatever the type argument, this hides the offline group and shows the collection group.
        offlineGroup.setVisibility(GONE);
        collectionGroup.setVisibility(VISIBLE);
    }


    public void setEnableRefreshOffline(boolean isEnable) {
        updateOfflineButton.setEnabled(isEnable);
    }

    public void setEnableCancelOffline(boolean isEnable) {
        cancelOfflineButton.setEnabled(isEnable);
    }

    public void setEnableFavorite(boolean isEnable) {
        favoriteButton.setEnabled(isEnable);
    }

    public void setEnableShare(boolean isEnable) {
        shareButton.setEnabled(isEnable);
    }

    public void setEnableDelete(boolean isEnable) {
        deleteButton.setEnabled(isEnable);
    }

    public void setEnableDownload(boolean isEnable) {
        downloadButton.setEnabled(isEnable);
    }

    public void setEnableComment(boolean isEnable) {
        commentButton.setEnabled(isEnable);
    }

    public void setCancelText(String text) {
        // This label also steers onClick: only text equal to the file_dis_attention string makes a
        // tap call onCancelCollection.
        favoriteButton.setText(text);
    }

    /**
     * The counterpart of hide(): ignored when already shown or while scrolling, so onShow fires
     * once per change.
     */
    public void show() {
        if (!showing && !scrolling) {
            showing = true;
            notifyVisibilityChanged();
        }
    }
}
