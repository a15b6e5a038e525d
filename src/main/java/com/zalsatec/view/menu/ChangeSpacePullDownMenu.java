/*
 * Slides a menu down over a shadow view, and after a choice slides it back up and only then tells
 * the NavigationCallback which space to switch to. A click stores a string-resource id in
 * pendingSpaceId and starts the hide animation. The end of that animation hides the views, calls
 * finishDisplaying, runs the matching change method and zeroes the pending id. A shadow tap or
 * dismiss() runs the same hide with no choice pending, so no switch happens.
 */
package com.zalsatec.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.model.callback.NavigationCallback;

/*
 * 切换空间
 */
public class ChangeSpacePullDownMenu extends RelativeLayout {

	// 空间按钮
	private TextView diskText, selfText, personalShareText, receivedShareText;
	private LinearLayout menuLayout;
	private View shadowView;
	/**
	 * Must be set before the menu is used, because every click and the end of every hide call it.
	 */
	public NavigationCallback listener;
	private TranslateAnimation showAnimation, hideAnimation;
	/**
	 * 0 means no choice; otherwise it holds one of four string-resource ids, used here only as
	 * tags.
	 */
	private int pendingSpaceId = 0;

	public ChangeSpacePullDownMenu(Context context) {
		super(context);
		initView(context);
	}

	public ChangeSpacePullDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ChangeSpacePullDownMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setOnButtonClickListener(NavigationCallback navigationActivity) {
		this.listener = navigationActivity;
	}

	private void initView(Context context) {
		inflate(context, R.layout.layout_changespace_menu, this);

		shadowView = this.findViewById(R.id.view_shadow);
		menuLayout = (LinearLayout) findViewById(R.id.changespace_pulldowm_menu);

		//  公司空间
		diskText = (TextView) findViewById(R.id.tv_menu_disk);
		// The space names are read once, when the layout is inflated, and this class sets them
		// nowhere else.
		diskText.setText(PreferenceStore.getInstance().getCompanySpaceName(context));

		// 个人空间
		selfText = (TextView) findViewById(R.id.tv_menu_self);
		selfText.setText(PreferenceStore.getInstance().getSelfSpaceName(context));

		// 个人分享
		personalShareText = (TextView) findViewById(R.id.tv_menu_personalshare);

		// 收到的分享
		receivedShareText = (TextView) findViewById(R.id.tv_menu_receivedshare);

		initAnimations();

		initClickListeners();
	}

	// 初始化动画
	private void initAnimations() {
		// Moves from one full height above its place (-1.0 relative to itself) down to its place
		// in 200 ms; fill-after keeps the end position.
		showAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		showAnimation.setDuration(200);
		showAnimation.setFillAfter(true);

		// The reverse move, to one height above; fill-after keeps the menu off its place until
		// show() runs again.
		hideAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		hideAnimation.setDuration(200);
		hideAnimation.setFillAfter(true);

		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				menuLayout.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
				// Hides the whole menu view, not just the panel; show() makes it visible again.
				setVisibility(View.GONE);
				listener.finishDisplaying();

				// For example, after a tap on the disk entry the id equals R.string.menu_disk and
				// changeToDisk runs; a value of 0 matches no branch.
				if (pendingSpaceId == R.string.menu_disk) {
					listener.changeToDisk();
				} else if (pendingSpaceId == R.string.menu_personalfile) {
					listener.changeToSelf();
				} else if (pendingSpaceId == R.string.menu_personalshare) {
					listener.changeToPersonalShare();
				} else if (pendingSpaceId == R.string.menu_receivedshare) {
					listener.changeToReceivedShare();
				}
				// Zeroing the id stops a later shadow tap or dismiss() from repeating the last
				// switch.
				pendingSpaceId = 0;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	// 初始化点击事件
	private void initClickListeners() {
		// 点击阴影，隐藏自己
		shadowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.setDismissIcon();
				menuLayout.startAnimation(hideAnimation);
			}
		});

		// 公司空间
		diskText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The choice is only recorded here; the switch waits until the hide animation
				// ends.
				pendingSpaceId = R.string.menu_disk;
				listener.setDismissIcon();
				menuLayout.startAnimation(hideAnimation);
			}
		});

		// 个人空间
		selfText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pendingSpaceId = R.string.menu_personalfile;
				listener.setDismissIcon();
				menuLayout.startAnimation(hideAnimation);
			}
		});

		// 个人分享空间
		personalShareText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pendingSpaceId = R.string.menu_personalshare;
				listener.setDismissIcon();
				menuLayout.startAnimation(hideAnimation);
			}
		});

		// 收到的分享空间
		receivedShareText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				pendingSpaceId = R.string.menu_receivedshare;
				listener.setDismissIcon();
				menuLayout.startAnimation(hideAnimation);
			}
		});
	}

	/**
	 * 显示处理
	 */
	public void show() {
		setVisibility(View.VISIBLE);
		shadowView.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.VISIBLE);
		menuLayout.startAnimation(showAnimation);
	}

	// 判断按钮弹出框是否隐藏
	public boolean isVisible() {
		// Stays true while the hide animation runs, since the panel is set to GONE only at its
		// end.
		return menuLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * 消失处理
	 */
	public void dismiss(){
		menuLayout.startAnimation(hideAnimation);
	}

}
