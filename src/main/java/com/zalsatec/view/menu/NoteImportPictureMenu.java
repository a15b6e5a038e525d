/*
 * Slide-up picker with three choices for adding a picture to a note, drawn over a shadow backdrop
 * that closes it when tapped. A tap only records the choice in pendingAction and starts the
 * slide-out; when that animation ends, the views are set GONE and the matching
 * NoteImportPictureListener method runs. The listener is optional here: each call on it is guarded
 * by a null check, and the menu raises no show or hide callbacks.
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
import com.zalreren.previewmudule.listener.menu.NoteImportPictureListener;

public class NoteImportPictureMenu extends RelativeLayout {

	private View shadowView;
	private LinearLayout pulldownMenu;
	private TextView chooseFromBoxText;
	private TextView chooseFromLibraryText;
	private TextView cancelText;

	public NoteImportPictureListener listener;

	private TranslateAnimation hideAnimation;
	private TranslateAnimation showAnimation;
	/**
	 * String resource id of the tapped choice, or 0 when none; it is cleared after each close.
	 */
	private int pendingAction = 0;
	
	public NoteImportPictureMenu(Context context) {
		super(context);
		initView(context);
	}

	public NoteImportPictureMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NoteImportPictureMenu(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		View view = inflate(context, R.layout.layout_importpicture_menu, this);
		this.shadowView = view.findViewById(R.id.view_shadow);
		pulldownMenu = (LinearLayout) view
				.findViewById(R.id.note_import_picture_menu);
		chooseFromBoxText = (TextView) view.findViewById(R.id.tv_chose_picture_from_box);
		chooseFromLibraryText = (TextView) view.findViewById(R.id.tv_chose_picture_from_library);
		cancelText = (TextView) view.findViewById(R.id.tv_menu_cancel);

		initAnimations();
		bindClickListeners();
	}

	private void initAnimations() {
		// Hide slides the panel down by its own full height in 200 ms, and show does the reverse.
		// fillAfter holds the end position until the panel is set GONE.
		this.hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 1);
		this.hideAnimation.setDuration(200);
		this.hideAnimation.setFillAfter(true);

		this.showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
				1, Animation.RELATIVE_TO_SELF, 0);
		this.showAnimation.setDuration(200);
		this.showAnimation.setFillAfter(true);

		this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				pulldownMenu.setVisibility(View.GONE);
				shadowView.setVisibility(View.GONE);
				setVisibility(View.GONE);

				// The box choice calls onSelectImage, the library choice calls onSelectFolder, and
				// cancel calls cancel. A shadow tap leaves the value at 0, so nothing is called.
				if (pendingAction == R.string.note_chose_picture_from_box) {
					if (listener != null) {
						listener.onSelectImage();
					}
				} else if (pendingAction == R.string.note_chose_picture_from_library) {
					if (listener != null) {
						listener.onSelectFolder();
					}
				} else if (pendingAction == R.string.cancel) {
					if (listener != null) {
						listener.cancel();
					}
				}

				// Reset so that the next close without a choice does not repeat this one.
				pendingAction = 0;
			}
		});
	}

	private void bindClickListeners() {
		shadowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		chooseFromBoxText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.note_chose_picture_from_box;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});

		chooseFromLibraryText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.note_chose_picture_from_library;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});
		
		cancelText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = R.string.cancel;
				pulldownMenu.startAnimation(hideAnimation);
			}
		});
	}

	/**
	 * 上滑显示menuview，下滑隐藏menuview
	 */
	public void toggleMenu() {
		// Opens only from GONE. In any other state, including the middle of the slide-in, the
		// panel starts sliding out.
		if (pulldownMenu.getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
			shadowView.setVisibility(View.VISIBLE);
			pulldownMenu.setVisibility(View.VISIBLE);
			pulldownMenu.startAnimation(showAnimation);
		} else {
			pulldownMenu.startAnimation(hideAnimation);
		}
	}


	/**
	 * 设置按钮点击事件
	 * @param listener
	 */
	public void setOnImportPictureItemClickListener(NoteImportPictureListener listener) {
		// Can be set at any time, even to null, because every call on it is guarded.
		this.listener = listener;
	}
}
