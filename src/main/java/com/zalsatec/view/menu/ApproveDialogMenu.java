/*
 * A slide-up confirmation panel for approving an item, drawn over a shadow that covers the host
 * screen. toggle() makes the views visible, slides the panel up and calls onShow. A tap on the
 * shadow or on the continue text slides it back down. Only when that slide ends are the views set
 * GONE and onHide called, followed by onApprove with the id from setApproveId if continue was
 * tapped. The switch starts from a stored preference about showing this dialog and writes every
 * change back to it. A listener must be set before toggle, hide or any tap runs, because those
 * paths call it directly.
 */
package com.zalsatec.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.view.CheckSwitchButton;

public class ApproveDialogMenu extends RelativeLayout {

	private View shadowView;
	private LinearLayout pulldownMenu;
	private TextView continueView;
	private CheckSwitchButton alwaysHintSwitch;
	private TranslateAnimation showAnimation, hideAnimation; //动画
	/**
	 * Holds the action chosen before the hide animation began; 0 means none. It is reset to 0 once
	 * the hide ends, so a later dismissal by the shadow does not approve.
	 */
	private int pendingAction = 0; //待执行的操作
	
	public static final int APPROVE = 1; //同意审批
	
	/**
	 * Only stored here and passed unchanged to onApprove when a continue tap finishes hiding.
	 */
	private long approveId; //审批id
	
	public ApproveDialogListener listener;
	
	public ApproveDialogMenu(Context context) {
		super(context);
		initView(context);
	}

	public ApproveDialogMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ApproveDialogMenu(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	
	private void initView(Context context){
		View.inflate(context, R.layout.layout_approve_dialog_menu, this);
		shadowView = findViewById(R.id.view_shadow);
		pulldownMenu = (LinearLayout)findViewById(R.id.pulldowm_menu);
		continueView = (TextView)findViewById(R.id.tv_continue);
		alwaysHintSwitch = (CheckSwitchButton)findViewById(R.id.csb_always_hint);
		// Sets the switch from the stored preference before the listener is attached, so this
		// first set does not write the value back.
		alwaysHintSwitch.setChecked(PreferenceStore.getInstance().getHintApproveDialog());
		alwaysHintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceStore.getInstance().setHintApproveDialog(isChecked);
			}
		});
		
		// The animations must exist before the click listeners can start them.
		createAnimations();
		bindClickListeners();
	}
	
	private void createAnimations() {
		// Moves the panel down by its own full height (Y goes from 0 to 1.0 of its height) over
		// 200 ms. Fill-after keeps it off screen until the end handler sets it GONE.
		hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
		hideAnimation.setDuration(200);
		hideAnimation.setFillAfter(true);

		// The reverse of the hide: it starts one panel height below and slides up to its rest
		// position.
		showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
		showAnimation.setDuration(200);
		showAnimation.setFillAfter(true);

		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility changes and callbacks wait until the slide has finished, so the panel
				// is seen leaving before it disappears; onHide fires before onApprove.
				pulldownMenu.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
				ApproveDialogMenu.this.setVisibility(View.GONE);
				listener.onHide();

				if (pendingAction == APPROVE) {
					listener.onApprove(approveId);
				}

				pendingAction = 0;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}
	
	private void bindClickListeners(){
		shadowView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pulldownMenu.startAnimation(hideAnimation);
			}
		});
		
		continueView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Records the choice so that the animation end handler, not this click, calls
				// onApprove.
				pendingAction = APPROVE;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});
	}
	
	public void toggle(){
        // Uses the panel's visibility as the open state: GONE means closed, so calling this while
        // the panel is open hides it instead.
        if (pulldownMenu.getVisibility() == GONE) {
            this.setVisibility(View.VISIBLE);
            shadowView.setVisibility(View.VISIBLE);
            pulldownMenu.setVisibility(View.VISIBLE);
            pulldownMenu.startAnimation(showAnimation);
            // onShow fires as the slide-up starts, not when it ends.
            listener.onShow();
        } else {
            pulldownMenu.startAnimation(hideAnimation);
        }
	}
	
	public void hide(){
		// Sets no action, so no approval follows unless a continue tap is already pending.
		pulldownMenu.startAnimation(hideAnimation);
	}
	
	public boolean isShowing(){
		// Stays true during the hide animation, because the panel is only set GONE when that
		// animation ends.
		return pulldownMenu.getVisibility() == VISIBLE;
	}
	
	public void setApproveId(long id){
		approveId = id;
	}
	
	public void setOnApproveDialogListener(ApproveDialogListener listener){
		this.listener = listener;
	}
	
	public interface ApproveDialogListener{
		void onShow();
		void onApprove(long id);
		void onHide();
	}
	
}
