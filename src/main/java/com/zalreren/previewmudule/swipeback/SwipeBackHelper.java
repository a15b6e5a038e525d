package com.zalreren.previewmudule.swipeback;

import android.app.Activity;
import android.view.View;

import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.h.e_2;
import com.zalreren.previewmudule.R;

import java.util.List;

public class SwipeBackHelper extends e_2 {
  protected final com.billy.android.swipe.internal.a_2 swipeHelper;
  protected Activity activity;
  protected View decorView;
  protected boolean horizontalSwipe;
  protected int translationOffset = 0;

  public SwipeBackHelper(Activity activity) {
    this.H = false;
    this.activity = activity;
    this.swipeHelper = new com.billy.android.swipe.internal.a_2(activity);
    this.J();
    this.r(Integer.MIN_VALUE);
    this.s(com.billy.android.swipe.a_2.a(10, activity));
  }

  private void restoreFloatView() {
    if (this.decorView != null) {
      View f = this.decorView.findViewById(R.id.float_window_inject);
      if (f != null) {
        f.setVisibility(View.GONE);
        f.setTranslationX(0);
        f.setScaleX(1.0F);
        f.setScaleY(1.0F);
        f.setTranslationY(0);
      }

      this.decorView.setTranslationX(0);
      this.decorView.setTranslationY(0);
      this.decorView = null;
    }

  }

  private void setContentOffset(int value) {
    if (this.decorView != null && this.swipeHelper.c()) {
      if (this.horizontalSwipe) {
        this.decorView.setTranslationX((float) value);
      } else {
        this.decorView.setTranslationY((float) value);
      }
    }

  }

  @Override
  public void A() {
    super.A();
    this.swipeHelper.a();
    this.restoreFloatView();
  }

  @Override
  protected void B() {
    super.B();
    List<com.billy.android.swipe.i.b_2> listFinishActivities = this.v;
    if (listFinishActivities == null || listFinishActivities.isEmpty()) {
      if (this.activity != null) {
        this.activity.finish();
        int animNone = R.anim.anim_none;
        this.activity.overridePendingTransition(animNone, animNone);
      }
    }

    this.restoreFloatView();
  }

  @Override
  public void a(SmartSwipeWrapper wrapper, com.billy.android.swipe.internal.b_2 helper) {
    super.a(wrapper, helper);
    com.billy.android.swipe.internal.a_2.b(this.activity);
  }

  @Override
  public boolean b(int direction, float downX, float downY, float dx, float dy) {
    return super.b(direction, downX, downY, dx, dy);
  }

  @Override
  public void d(float xVelocity, float yVelocity) {
    super.d(xVelocity, yVelocity);
  }

  @Override
  protected void k() {
  }

  @Override
  protected void z() {
    super.z();
    this.swipeHelper.a();
    this.restoreFloatView();
  }

  @Override
  public int b(int distance, int delta) {
    return this.swipeHelper.c() ? super.b(distance, delta) : 0;
  }

  @Override
  public void a(int pointerId, boolean settling, float initialX, float initialY) {
    if (!this.swipeHelper.c()) {
      this.swipeHelper.b();
    }

    if (this.V > 0.0F) {
      this.horizontalSwipe = (this.d & 3) > 0;
      Activity act = com.billy.android.swipe.b_2.a(this.activity);
      if (act != null) {
        this.decorView = act.getWindow().getDecorView();
        switch (this.d) {
          case 1:
            this.translationOffset = -((int) ((float) this.C * this.V));
            break;
          case 2:
            this.translationOffset = (int) ((float) this.C * this.V);
            break;
          case 3:
          case 5:
          case 6:
          case 7:
          default:
            break;
          case 4:
            this.translationOffset = -((int) ((float) this.D * this.V));
            break;
          case 8:
            this.translationOffset = (int) ((float) this.D * this.V);
        }

        this.setContentOffset(this.translationOffset);
      }
    }

    super.a(pointerId, settling, initialX, initialY);
  }

  @Override
  protected void a(int l, int t, int oldl, int oldt) {
    if (this.swipeHelper.c()) {
      if (this.decorView != null) {
        int offset = 0;
        switch (this.d) {
          case 1:
            offset = this.translationOffset + (int) ((float) this.C * this.n * this.V);
            break;
          case 2:
            offset = this.translationOffset - (int) ((float) this.C * this.n * this.V);
            break;
          case 3:
          case 5:
          case 6:
          case 7:
          default:
            offset = 0;
            break;
          case 4:
            offset = this.translationOffset + (int) ((float) this.D * this.n * this.V);
            break;
          case 8:
            offset = this.translationOffset - (int) ((float) this.D * this.n * this.V);
        }

        this.setContentOffset(offset);
      }

      boolean horizontalSwipe = (this.d & 3) > 0;
      View rootView = this.c.getContentView();
      if (rootView != null) {
        View floatViewInject = rootView.findViewById(R.id.float_window_inject);
        if (horizontalSwipe) {
          rootView.setTranslationX((float) l);
        } else {
          rootView.setTranslationY((float) t);
        }

        if (l >= 0 && this.o() || l <= 0 && this.q()) {
          if (l >= 250) {
            floatViewInject.setVisibility(View.VISIBLE);
          } else {
            floatViewInject.setVisibility(View.GONE);
          }

          floatViewInject.setScaleX(1.0F + Math.abs((float) l) / (float) this.C);
          floatViewInject.setScaleY(1.0F + Math.abs((float) l) / (float) this.C);
          floatViewInject.setTranslationX((float) (-l));
        }
      }

      this.H();
    }
  }

  @Override
  public int a(int distance, int delta) {
    return this.swipeHelper.c() ? super.a(distance, delta) : 0;
  }

  @Override
  public boolean a(int direction, float x, float y) {
    return false;
  }

  @Override
  protected void a(View view) {
    if (view != null) {
      view.layout(0, 0, this.C, this.D);
    }

  }
}
