/*
 * Keeps a single floating ball, moves it between activities' content frames, and opens the preview
 * dialog from it. addFloatView creates the ball once and adds it to parentLayout if one is set.
 * bindActivity records the activity and moves the ball into its content frame; detachFromActivity
 * takes the ball out again. togglePreview hides the ball behind the preview dialog, and the
 * dialog's dismiss listener calls togglePreview again to show the ball. A file picked in the
 * dialog opens a preview in the bound activity if the user setting and the file's rights allow it.
 */
package com.zalsatec.baseview.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baseview.floatwindow.util.ContextHolder;
import com.zalsatec.baseview.floatwindow.util.ScreenUtil;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.specialfile.StackBlur;

/**
 *  悬浮球
 */

public class FloatWindowManager implements FloatWindowHost {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile FloatWindowManager instance;
    private EnFloatingView floatView;
    private FrameLayout parentLayout;
    private boolean showingPreview = false;
    public boolean enabled = false;
    /**
     * Last bound activity: the source of the blurred snapshot and the launcher for previews. Only
     * a detach of that same activity clears it.
     */
    private Activity activity;

    private FloatWindowManager() {
    }

    /**
     * Needs a bound activity. Draws the decor view's drawing cache onto a bitmap one eighth of its
     * size, then blurs it with radius 10; a 1080 by 1920 screen gives a 135 by 240 image. Bitmap
     * filtering smooths the downscale. The cache is destroyed and disabled before returning.
     */
    private Bitmap captureBlurredBackground() {
        System.currentTimeMillis();
        View rootView = activity.getWindow().getDecorView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        Bitmap drawingCache = rootView.getDrawingCache();
        Bitmap scaledBitmap = Bitmap.createBitmap((int) (drawingCache.getWidth() / 8f), (int) (drawingCache.getHeight() / 8f), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.scale(1f / 8f, 1f / 8f);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(drawingCache, 0, 0, paint);
        rootView.destroyDrawingCache();
        rootView.setDrawingCacheEnabled(false);
        scaledBitmap = StackBlur.blur(scaledBitmap, (int) 10f, true);//高斯模糊
        return scaledBitmap;
    }

    /**
     * The outer check skips the lock once the instance exists, and the inner check stops two
     * threads from each creating one.
     */
    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    /**
     * Top-right corner, a quarter of the screen height down and 12 px from the right. A 1920 px
     * screen gives a top margin of 480. parentLayout may still be null.
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        int screenH = ScreenUtil
                .getScreenHeight(ContextHolder.get());
        params.setMargins(params.leftMargin, (int) (screenH * 0.25),
                12, params.bottomMargin);
        return params;
    }

    /**
     * Only the same activity clears the stored one, so detaching an older activity after a newer
     * one was bound keeps the newer binding.
     */
    public FloatWindowManager detachFromActivity(Activity activity) {
        detachFromLayout(getContentLayout(activity));
        if (this.activity == activity) {
            this.activity = null;
        }
        return this;
    }

    /**
     * Does nothing until the ball exists; after that it redraws the icons from the shared float
     * data.
     */
    public FloatWindowManager refreshIcons() {
        if (floatView != null) {
            floatView.setIconByData(ContextBase.mFloatData);
        }
        return this;
    }

    /**
     * Opening hides the ball, blurs a screen snapshot and shows the dialog under the ball's window
     * position, so it needs the ball, a parent layout and an activity. Closing happens when the
     * dialog's dismiss listener calls this method again. The ball then reappears only if the
     * shared map still holds files.
     */
    public void togglePreview() {
        if (showingPreview) {
            showingPreview = false;
            if (ContextBase.mFloatData != null && ContextBase.mFloatData
                    .size() > 0) {
                getFloatView().setVisibility(View.VISIBLE);
            } else {
                getFloatView().setVisibility(View.GONE);
            }
        } else {
            int[] location = new int[2];
            showingPreview = true;
            getInstance().getFloatView().setVisibility(View.GONE);
            getFloatView().getLocationInWindow(location);
            Bitmap background = captureBlurredBackground();
            FloatPreviewDialog floatPreviewDialog = new FloatPreviewDialog
                    (parentLayout.getContext(),
                            R.style.activity_translucent, background);
            floatPreviewDialog.setContentView(R.layout
                    .layout_floatwindow_overlay);

            int screenH = ScreenUtil.getScreenHeight(parentLayout.getContext());
            // Clamps the list's top to 70% of the screen height: on a 1920 px screen the limit is
            // 1344, so a ball at y 1500 gives 1344 and one at 480 keeps 480.
            int topMargin = location[1] <= (int) (screenH * 0.7) ? location
                    [1] : (int) (screenH * 0.7);
            floatPreviewDialog.setTopMargin(topMargin);
            floatPreviewDialog.setSelectListener(new FloatPreviewDialog
                    .FileSelectListener() {
                @Override
                public void onFileSelected(FileEntity entity) {
                    // A failed preview, such as the cast of an activity that is not a
                    // BaseKickActivity, is printed; the dialog still closes.
                    try {
                        previewFileIfAllowed(entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            floatPreviewDialog.setOnDismissListener(new DialogInterface
                    .OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    togglePreview();
                }
            });
            floatPreviewDialog.show();
        }
    }

    /**
     * The lock and the null check create the ball at most once, on the application context rather
     * than an activity. If no parent layout is known yet, the ball stays detached until
     * attachToLayout places it.
     */
    private void createFloatView(Context context) {
        synchronized (this) {
            if (null != floatView) {
                return;
            }
            floatView = new EnFloatingView(context
                    .getApplicationContext());
            FrameLayout.LayoutParams layoutParams =
                    createLayoutParams();
            floatView.setLayoutParams(layoutParams);
            addToLayout(floatView);
        }
    }

    /**
     * Removes the ball only while it is attached to a window, and forgets parent only if it is the
     * current parent layout.
     */
    public FloatWindowManager detachFromLayout(FrameLayout parent) {
        if (null != floatView && null != parent) {
            if (ViewCompat.isAttachedToWindow(floatView)) {
                parent.removeView(floatView);
            }
        }
        if (parentLayout == parent) {
            parentLayout = null;
        }
        return this;
    }

    /**
     * Returns the activity's android.R.id.content frame, or null for a null activity or a failed
     * lookup or cast.
     */
    private FrameLayout getContentLayout(Activity activity) {
        if (activity == null) {
            return null;
        }
        FrameLayout mFrameLayout = null;
        try {
            mFrameLayout = (FrameLayout) activity.getWindow()
                    .getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFrameLayout;
    }

    public EnFloatingView getFloatView() {
        return floatView;
    }


    /**
     * The checks run in order: a bound activity, the user's preview setting, then rights, where
     * either preview or download rights are enough. The bundle carries the ball's window position
     * along with the fromFloatView flag.
     */
    private void startPreview(FileEntity curFile) {
        if (activity == null) {
            return;
        }
        SaharaLogger.sendLogforOnclickFileList("preview");
        if (!PreferenceStore.getInstance().isPreviewSupport(ContextBase
                .userId)) {
            ContextBase.getInstance().showToast(R.string.preview_forbidden,
                    Toast
                            .LENGTH_SHORT);
            return;
        }
        if (!curFile.canPreview() && !curFile.canDownload()) {
            ContextBase.getInstance().showToast(R.string
                    .no_permission_preivew, Toast.LENGTH_SHORT);
            return;
        }
        Bundle bundle = new Bundle();
        int[] location = new int[2];
        getFloatView().getLocationInWindow(location);
        bundle.putBoolean("fromFloatView", true);//标识从悬浮球预览
        bundle.putIntArray("floatViewXY", location);
        bundle.putSerializable("box_intent_preview_file", curFile);
        bundle.putBoolean("box_intent_preview_toOpenLocalFile", false);
        bundle.putBoolean("box_intent_preview_isOnlyPreview", false);
        ActivityLauncher.openPreviewMain(activity, bundle);
    }

    /**
     * Works before or after bindActivity: with a known parent the ball is added now, otherwise on
     * the next attach.
     */
    public FloatWindowManager addFloatView() {
        createFloatView(ContextHolder.get());
        return this;
    }

    public FloatWindowManager bindActivity(Activity activity) {
        this.activity = activity;
        return attachToLayout(getContentLayout(activity));
    }

    /**
     * Returns at once if the ball is already in parent. Otherwise the ball is removed from the
     * current parent layout and from whatever parent it really has, then added to parent. If the
     * ball or parent is null, parent is still recorded, so a ball created later is added there.
     */
    public FloatWindowManager attachToLayout(FrameLayout parent) {
        if (null != parent && null != floatView) {
            if (floatView.getParent() == parent) {
                return this;
            }

            if (null != parentLayout
                    && floatView.getParent() == parentLayout) {
                parentLayout.removeView(floatView);
            }

            parentLayout = parent;
            try {
                ViewGroup oldParent = (ViewGroup) floatView.getParent();
                if (null != oldParent) {
                    oldParent.removeView(floatView);
                }
                parent.addView(floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        }
        parentLayout = parent;
        return this;
    }

    /**
     * Does nothing before the ball exists, so it has to follow addFloatView.
     */
    public FloatWindowManager setMagnetListener(MagnetViewListener listener) {
        if (null != floatView) {
            floatView.setMagnetViewListener(listener);
        }
        return this;
    }

    private void addToLayout(EnFloatingView floatView) {
        if (null == parentLayout) {
            return;
        }
        parentLayout.addView(floatView);
    }

    /**
     * Finishing activities are skipped. With no file under preview, a preview starts. With a
     * different file, compared by neid, the new preview starts and the current activity finishes.
     * The same file does nothing.
     */
    private void previewFileIfAllowed(FileEntity curFile) {
        if (activity != null && !activity.isFinishing()) {
            BaseKickActivity activityBack = (BaseKickActivity) activity;
            FileEntity previewingFile = activityBack
                    .getPreviewCurrentFile();
            if (previewingFile == null) {//非预览界面
                startPreview(curFile);
            } else {
                if (previewingFile.neid != curFile.neid) {//切换到下一个文件预览
                    startPreview(curFile);
                    activityBack.finish();
                }
            }
        }
    }
}
