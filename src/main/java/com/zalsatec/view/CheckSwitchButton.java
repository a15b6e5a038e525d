/*
 * A checkbox drawn as a sliding switch by layering bitmaps: a mask, a track clipped to it, a frame
 * and a thumb. Touch handling separates a tap from a drag: a tap animates toward the opposite
 * state, while a drag moves the thumb and on release animates toward the side the thumb was
 * nearer. Each animation step moves the thumb by 16 ms worth of velocity and reposts itself
 * through MainThreadPoster until an end position is reached. setChecked is then posted 10 ms
 * later; it snaps the thumb and notifies both listeners. The checked state lives in this class's
 * own field, which isChecked and toggle use.
 */
package com.zalsatec.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.commonview.MainThreadPoster;

public class CheckSwitchButton extends CheckBox {

  /**
   * Shared paint; onDraw sets and clears its xfermode on every frame.
   */
  private Paint paint;
  private Bitmap thumb;
  private Bitmap pressedThumb;
  private Bitmap frameBitmap;
  private Bitmap maskBitmap;
  private Bitmap bottomBitmap;
  private Bitmap currentThumb;
  
  /**
   * Vertical padding above the bitmaps; onMeasure adds it both above and below.
   */
  private float offsetY;
  private float thumbWidth;
  private float maxPos, minPos;
  /**
   * thumbPos is the thumb's centre, and thumbX is its left edge, half a thumb width further left.
   */
  private float thumbX, thumbPos;
  private float animVelocity;
  private float maskWidth, maskHeight;
  
  private RectF clipRect;
  private boolean checked = false;
  /**
   * Layer opacity: 0xFF when enabled, 0x7F (about half) when disabled.
   */
  private int alpha = 0xFF;
  
  //更改显示状态的dp/s
  private float animSpeed;
  /**
   * A release within this many milliseconds of the press can count as a tap.
   */
  private int longPressTimeout;
  private int touchSlop;
  
  //按住开关时的位置
  private float pressStartPos;
  
  //按下时的坐标
  private float downX, downY;
  
  private ViewParent parentView;
  
  private CompoundButton.OnCheckedChangeListener checkedChangeListener;
  private CompoundButton.OnCheckedChangeListener widgetCheckedChangeListener;
  private boolean animating;
  private float animPos;
  private boolean willCheck;
  private PorterDuffXfermode xfermode;
  /**
   * Created lazily on the first tap and reused afterwards.
   */
  private ClickRunnable clickRunnable;
  
  /**
   * Re-entry guard, so a listener that calls setChecked updates the state without being notified
   * again.
   */
  private boolean notifyingListeners;
  
  public CheckSwitchButton(Context c) {
    this(c, null);
  }

  public CheckSwitchButton(Context c, AttributeSet attrs) {
    this(c, attrs, android.R.attr.checkboxStyle);
  }

  public CheckSwitchButton(Context c, AttributeSet attrs, int defStyle) {
    super(c, attrs, defStyle);
    init(c);
  }
  
  private float thumbOffset(float posX) {
        return posX - (thumbWidth / 2);
    }
  /**
     * 阻止父控件拦截触摸事件
     */
    private void disallowParentIntercept() {
        parentView = getParent();

        if (parentView != null) {
            parentView.requestDisallowInterceptTouchEvent(true);
        }
    }
  private void init(Context c) {
      
      //paint 绘制对象
      paint = new Paint();
      paint.setColor(Color.WHITE);

      Resources resources = c.getResources();

      // Pressed-state duration plus tap timeout gives the tap time limit used in ACTION_UP.
      longPressTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
      touchSlop = ViewConfiguration.get(c).getScaledTouchSlop();

      bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_bottom);
      pressedThumb = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_btn_pressed);
      thumb = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_btn_pressed);
      frameBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_frame);
      maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkswitch_mask);
      currentThumb = thumb;

      thumbWidth = pressedThumb.getWidth();
      maskWidth = maskBitmap.getWidth();
      maskHeight = maskBitmap.getHeight();
      maxPos = thumbWidth / 2;
      minPos = maskWidth - (thumbWidth / 2);
      thumbPos = checked ? maxPos : minPos;
      thumbX = thumbOffset(thumbPos);

      //按钮的速度
      float density = getResources().getDisplayMetrics().density;
      // Rounded dp-to-pixel conversion: at density 2, 350 * 2 + 0.5 truncates to 700 px per
      // second.
      animSpeed = (int) (350 * density + 0.5f);
      offsetY = (int) (15 * density + 0.5f);

      // The clip rectangle covers the mask shifted down by offsetY, matching where onDraw places
      // the bitmaps.
      clipRect = new RectF(0, offsetY, maskBitmap.getWidth(), maskBitmap.getHeight() + offsetY);
      xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
  }
  
  private void startAnimation(boolean targetChecked) {
        animating = true;
        // Velocity sign selects direction: positive moves toward maxPos (checked), negative toward
        // minPos.
        animVelocity = targetChecked ? animSpeed : -animSpeed;
        animPos = thumbPos;
        new AnimationStep().run();
    }

    private final class AnimationStep implements Runnable {
        public void run() {
            if (!animating) {
                return;
            }
            stepAnimation();
            // Reposting after each step keeps the animation running until stepAnimation clears
            // animating.
            MainThreadPoster.postToMainThread(this);
        }
    }

    /**
     * 推进动画位置或结束动画
     */
    private void stepAnimation() {
        // Each step assumes a 16 ms frame: at 700 px/s the thumb moves 700 * 16 / 1000 = 11.2 px.
        animPos += (animVelocity * 16.0f) / 1000;
        if (animPos <= minPos) {
            stopAnimation();
            animPos = minPos;
            setCheckedDelayed(false);
        } else if (animPos >= maxPos) {
            stopAnimation();
            animPos = maxPos;
            setCheckedDelayed(true);
        }
        updateThumbPos(animPos);
    }

    private void updateThumbPos(float posX) {
        thumbPos = posX;
        thumbX = thumbOffset(thumbPos);
        invalidate();
    }

    private void stopAnimation() {
        animating = false;
    }

    private void setCheckedDelayed(final boolean checked) {
        // Posting the state change defers listener callbacks until after the current step and
        // redraw.
        postDelayed(new Runnable() {
            public void run() {
                setChecked(checked);
            }
        }, 10);
    }

  /**
   * 检测状态
   */
  public boolean isChecked() {
    return checked;
  }

  
  //作画、结合
  @Override
  protected void onDraw(Canvas canvas) {
      // The mask goes into a fresh layer, and SRC_IN keeps the track only where the mask is
      // opaque; the frame and thumb are then drawn on top without the xfermode.
      canvas.saveLayerAlpha(clipRect, alpha, Canvas.ALL_SAVE_FLAG);
      canvas.drawBitmap(maskBitmap, 0f, offsetY, paint);
      paint.setXfermode(xfermode);
      canvas.drawBitmap(bottomBitmap, thumbX, offsetY, paint);
      paint.setXfermode(null);
      canvas.drawBitmap(frameBitmap, 0f, offsetY, paint);
      canvas.drawBitmap(currentThumb, thumbX, offsetY, paint);
      canvas.restore();
  }
  
  //测量
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Size comes from the mask bitmap alone: a 100 x 40 px mask with offsetY 30 measures 100 x
      // 100.
      setMeasuredDimension((int) maskWidth, (int) (maskHeight + offsetY * 2));
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
      int action = event.getAction();
      float x = event.getX(), y = event.getY();

      //与按下位置的距离，用于判断是否为点击
      float dx = Math.abs(x - downX);
      float dy = Math.abs(y - downY);
      switch (action) {
          case MotionEvent.ACTION_DOWN: {
              //阻止父控件拦截后续事件
              disallowParentIntercept();
              downX = x;
              downY = y;

              currentThumb = pressedThumb;
              // A drag is measured from the resting position of the current state, not from the
              // thumb's drawn position.
              pressStartPos = checked ? maxPos : minPos;
              break;
          }
          case MotionEvent.ACTION_MOVE: {
              float eventX, downX;
              long time = event.getEventTime() - event.getDownTime();
              eventX = event.getX();
              downX = this.downX;

              thumbPos = pressStartPos + eventX - downX;
              if (thumbPos >= maxPos) {
                  thumbPos = maxPos;
              }
              if (thumbPos <= minPos) {
                  thumbPos = minPos;
              }
              // willCheck is true when the thumb is past the midpoint between minPos and maxPos.
              willCheck = thumbPos > minPos + ((maxPos - minPos) / 2);
              thumbX = thumbOffset(thumbPos);
              break;
          }
          case MotionEvent.ACTION_UP: {
              currentThumb = thumb;

              long time = event.getEventTime() - event.getDownTime();
              int timeout = longPressTimeout;
              // It counts as a tap only if the finger stayed within the touch slop on both axes
              // and was released before the timeout.
              if (dy < touchSlop && dx < touchSlop && time < timeout) {
                  if (clickRunnable == null) {
                      clickRunnable = new ClickRunnable();
                  }
                  // post returns false when the click cannot be queued, so the click runs
                  // immediately instead.
                  if (!post(clickRunnable)) {
                      //post 失败时直接执行点击
                      performClick();
                  }
              } else {
                  startAnimation(willCheck);
              }
              break;
          }
      }
      invalidate();
      // The event is reported as handled only while the view is enabled.
      return isEnabled();
  }

  private final class ClickRunnable implements Runnable {
      public void run() {
          performClick();
      }
  }
  
  @Override
  public boolean performClick() {
      // A click always animates toward the opposite of the current state instead of changing it at
      // once.
      startAnimation(!checked);
      return true;
  }

  @Override
  public void setChecked(boolean c) {
    // Repeating the current state does nothing, so listeners are only called on a real change.
    if (checked != c) {
      checked = c;

      thumbPos = checked ? maxPos : minPos;
      thumbX = thumbOffset(thumbPos);

      //图标
      invalidate();

      if (notifyingListeners) {
        return;
      }
      notifyingListeners = true;

      if (checkedChangeListener != null) {
        checkedChangeListener.onCheckedChanged(this, checked);
      }

      if (widgetCheckedChangeListener != null) {
        widgetCheckedChangeListener.onCheckedChanged(this, checked);
      }
      notifyingListeners = false;
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    alpha = enabled ? 0xFF : 0x7F;
    super.setEnabled(enabled);
  }

  @Override
  public void setOnCheckedChangeListener(
      CompoundButton.OnCheckedChangeListener listener) {
    checkedChangeListener = listener;
  }

  /**
   * Package-private second listener, called after the public one on each change.
   */
  void setOnCheckedChangeWidgetListener(
      CompoundButton.OnCheckedChangeListener listener) {
    widgetCheckedChangeListener = listener;
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }

}
