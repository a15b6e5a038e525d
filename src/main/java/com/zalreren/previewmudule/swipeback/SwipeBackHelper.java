/*
 * Drags the current activity away with a swipe to reveal the previous one, and finishes it once
 * fully opened. The window is made translucent when the consumer attaches and again on an accepted
 * swipe if needed. Movement and clamping only apply while it stays translucent. The previous
 * activity's decor view gets a parallax offset that shrinks to zero as progress grows. A
 * float_window_inject view inside the content is scaled and shown past 250 px. Closing, detaching
 * or opening resets that decor view and float view, and close and detach also undo translucency.
 */
package com.zalreren.previewmudule.swipeback;

import android.app.Activity;
import android.view.View;

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SmartSwipeBack;
import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.consumer.TranslucentSlidingConsumer;
import com.billy.android.swipe.internal.ActivityTranslucentUtil;
import com.billy.android.swipe.internal.SwipeHelper;
import com.billy.android.swipe.listener.SwipeListener;
import com.zalreren.previewmudule.R;

import java.util.List;

public class SwipeBackHelper extends TranslucentSlidingConsumer {
  /**
   * Reports and toggles window translucency. setContentOffset and both clamp methods check it
   * before moving anything.
   */
  protected final ActivityTranslucentUtil swipeHelper;
  protected Activity activity;
  /**
   * Decor view of the previous activity. It is set in onSwipeAccepted and cleared by
   * restoreFloatView.
   */
  protected View decorView;
  /**
   * True when the direction has bit value 1 or 2, which selects X translation instead of Y for the
   * previous decor view.
   */
  protected boolean horizontalSwipe;
  /**
   * Starting offset of the previous decor view. Each direction case in onSwipeAccepted sets it;
   * other directions keep the last value.
   */
  protected int translationOffset = 0;

  public SwipeBackHelper(Activity activity) {
    this.mDrawerViewRequired = false;
    this.activity = activity;
    this.swipeHelper = new ActivityTranslucentUtil(activity);
    this.showScrimAndShadowOutsideContentView();
    // As an ARGB int, Integer.MIN_VALUE is 0x80000000, which is black at about half opacity.
    this.setShadowColor(Integer.MIN_VALUE);
    this.setShadowSize(SmartSwipe.dp2px(10, activity));
  }

  /**
   * Hides and untransforms the float view in the previous decor view, zeroes that view's
   * translation, then drops the reference. A second call therefore has no effect.
   */
  private void restoreFloatView() {
    if (this.decorView != null) {
      View floatViewInject = this.decorView.findViewById(R.id.float_window_inject);
      if (floatViewInject != null) {
        floatViewInject.setVisibility(View.GONE);
        floatViewInject.setTranslationX(0);
        floatViewInject.setScaleX(1.0F);
        floatViewInject.setScaleY(1.0F);
        floatViewInject.setTranslationY(0);
      }

      this.decorView.setTranslationX(0);
      this.decorView.setTranslationY(0);
      this.decorView = null;
    }

  }

  private void setContentOffset(int value) {
    if (this.decorView != null && this.swipeHelper.isTranslucent()) {
      if (this.horizontalSwipe) {
        this.decorView.setTranslationX((float) value);
      } else {
        this.decorView.setTranslationY((float) value);
      }
    }

  }

  @Override
  public void onDetachFromWrapper() {
    super.onDetachFromWrapper();
    this.swipeHelper.convertActivityFromTranslucent();
    this.restoreFloatView();
  }

  @Override
  protected void onOpened() {
    super.onOpened();
    List<SwipeListener> listeners = this.mListeners;
    if (listeners == null || listeners.isEmpty()) {
      if (this.activity != null) {
        this.activity.finish();
        int animNone = R.anim.anim_none;
        this.activity.overridePendingTransition(animNone, animNone);
      }
    }

    this.restoreFloatView();
  }

  @Override
  public void onAttachToWrapper(SmartSwipeWrapper wrapper, SwipeHelper helper) {
    super.onAttachToWrapper(wrapper, helper);
    // Converts the window on attach so the previous activity can show behind the dragged content.
    ActivityTranslucentUtil.convertWindowToTranslucent(this.activity);
  }

  @Override
  public boolean tryAcceptMoving(int direction, float downX, float downY, float dx, float dy) {
    return super.tryAcceptMoving(direction, downX, downY, dx, dy);
  }

  @Override
  public void onSwipeReleased(float xVelocity, float yVelocity) {
    super.onSwipeReleased(xVelocity, yVelocity);
  }

  /**
   * An empty override, so no child views are taken from XML.
   */
  @Override
  protected void initChildrenFormXml() {
  }

  @Override
  protected void onClosed() {
    super.onClosed();
    this.swipeHelper.convertActivityFromTranslucent();
    this.restoreFloatView();
  }

  @Override
  public int clampDistanceHorizontal(int distance, int delta) {
    // Returning 0 while not translucent keeps the content from moving horizontally.
    return this.swipeHelper.isTranslucent() ? super.clampDistanceHorizontal(distance, delta) : 0;
  }

  @Override
  public void onSwipeAccepted(int pointerId, boolean settling, float initialX, float initialY) {
    if (!this.swipeHelper.isTranslucent()) {
      // Runs before the offset is applied, because setContentOffset only moves the view while
      // translucent.
      this.swipeHelper.convertActivityToTranslucent();
    }

    // Parallax is set up only for a positive factor. With width 1080 and factor 0.5, direction 1
    // gives -540 and direction 2 gives +540. Directions 4 and 8 use the height instead.
    if (this.mRelativeMoveFactor > 0.0F) {
      this.horizontalSwipe = (this.mDirection & 3) > 0;
      Activity act = SmartSwipeBack.findPreviousActivity(this.activity);
      if (act != null) {
        this.decorView = act.getWindow().getDecorView();
        switch (this.mDirection) {
          case 1:
            this.translationOffset = -((int) ((float) this.mWidth * this.mRelativeMoveFactor));
            break;
          case 2:
            this.translationOffset = (int) ((float) this.mWidth * this.mRelativeMoveFactor);
            break;
          case 3:
          case 5:
          case 6:
          case 7:
          default:
            break;
          case 4:
            this.translationOffset = -((int) ((float) this.mHeight * this.mRelativeMoveFactor));
            break;
          case 8:
            this.translationOffset = (int) ((float) this.mHeight * this.mRelativeMoveFactor);
        }

        this.setContentOffset(this.translationOffset);
      }
    }

    super.onSwipeAccepted(pointerId, settling, initialX, initialY);
  }

  @Override
  protected void onDisplayDistanceChanged(int l, int t, int oldl, int oldt) {
    // The offset moves from translationOffset toward 0. With width 1080, factor 0.5, direction 1
    // and progress 0.4, it is -540 + 216 = -324, and at progress 1 it is 0. Unlisted directions
    // reset it to 0.
    if (this.swipeHelper.isTranslucent()) {
      if (this.decorView != null) {
        int offset = 0;
        switch (this.mDirection) {
          case 1:
            offset = this.translationOffset + (int) ((float) this.mWidth * this.mProgress * this.mRelativeMoveFactor);
            break;
          case 2:
            offset = this.translationOffset - (int) ((float) this.mWidth * this.mProgress * this.mRelativeMoveFactor);
            break;
          case 3:
          case 5:
          case 6:
          case 7:
          default:
            offset = 0;
            break;
          case 4:
            offset = this.translationOffset + (int) ((float) this.mHeight * this.mProgress * this.mRelativeMoveFactor);
            break;
          case 8:
            offset = this.translationOffset - (int) ((float) this.mHeight * this.mProgress * this.mRelativeMoveFactor);
        }

        this.setContentOffset(offset);
      }

      boolean horizontalSwipe = (this.mDirection & 3) > 0;
      View rootView = this.mWrapper.getContentView();
      if (rootView != null) {
        View floatViewInject = rootView.findViewById(R.id.float_window_inject);
        if (horizontalSwipe) {
          // The content follows the finger by l for horizontal swipes and by t otherwise.
          rootView.setTranslationX((float) l);
        } else {
          rootView.setTranslationY((float) t);
        }

        // The content view must contain float_window_inject, since it is used here without a null
        // check. At l = 540 with width 1080, it is shown, scaled to 1.5, and shifted by -540,
        // which cancels the content's +540 so it stays fixed on screen.
        if (l >= 0 && this.isLeftEnable() || l <= 0 && this.isRightEnable()) {
          if (l >= 250) {
            floatViewInject.setVisibility(View.VISIBLE);
          } else {
            floatViewInject.setVisibility(View.GONE);
          }

          floatViewInject.setScaleX(1.0F + Math.abs((float) l) / (float) this.mWidth);
          floatViewInject.setScaleY(1.0F + Math.abs((float) l) / (float) this.mWidth);
          floatViewInject.setTranslationX((float) (-l));
        }
      }

      this.layoutScrimView();
    }
  }

  @Override
  public int clampDistanceVertical(int distance, int delta) {
    return this.swipeHelper.isTranslucent() ? super.clampDistanceVertical(distance, delta) : 0;
  }

  @Override
  public boolean tryAcceptSettling(int direction, float x, float y) {
    return false;
  }

  @Override
  protected void layoutContentView(View view) {
    if (view != null) {
      view.layout(0, 0, this.mWidth, this.mHeight);
    }

  }
}
