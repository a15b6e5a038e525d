/*
 * Base for slide-up menu screens: onCreate sets a layout with a shadow view and a menu container,
 * lets a subclass fill the container through addChildView, then plays the enter animation. Back or
 * a tap on the shadow plays the exit animation and finishes the activity only when that animation
 * ends, with no window transition.
 */
package com.zalsatec.basecontroller.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zalsatec.basecontroller.R;

public class BaseMenuActivity extends BaseActivity {

    /**
     * 阴影view
     */
    private View mShadowView;

    private Animation mEnterAnimation;
    private Animation mExitAnimation;

    /**
     * Public so a subclass's addChildView can inflate into the container; both fields are set in
     * initViews before addChildView runs.
     */
    public RelativeLayout mPulldownMenu;
    public LayoutInflater inflater;

    private void initAnimations() {
        //设置向下收回动画
        mExitAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_translate_to_down);
        //设置向上展开动画
        mEnterAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_translate_to_up);
    }

    private void initViews() {
        mShadowView = findViewById(R.id.view_shadow);
        mPulldownMenu = (RelativeLayout) findViewById(R.id.pulldowm_menu);
        // Animations load before addChildView and the enter animation starts after it, so the
        // subclass's views are already in the container when it slides in.
        initAnimations();

        inflater = this.getLayoutInflater();
        addChildView();
        mPulldownMenu.startAnimation(mEnterAnimation);
        setShadowClickListener();
    }

    /*
    * 供子类向下拉菜单中添加自定义布局
    * */
    public void addChildView(){

    }

    private void setShadowClickListener() {
        mShadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishing waits for onAnimationEnd so the menu is seen sliding away; pressing back again
        // while it runs restarts the same animation and sets the listener again.
        mPulldownMenu.startAnimation(mExitAnimation);
        mExitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseMenuActivity.this.finish();
                // Zero for both suppresses the default exit transition, since the slide has
                // already played.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content is set after super.onCreate, which has already requested no title and built the
        // progress dialog.
        setContentView(R.layout.layout_activity_basemenu);
        initViews();
    }
}
