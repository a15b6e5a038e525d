/*
 * A full-screen "more" menu drawn as a PopupWindow over a blurred snapshot of the activity. Its
 * rows call MainActivity.checkFileSpace with a fixed code, and its template row opens a
 * TemplateMenuPopup. The call order is: the constructor, then initViews (inflates, wires clicks,
 * applies AppConstants flags, starts the entry animation and captures the blur), then optional
 * setFullScreen, setTemplateVisibility or disable* calls, then toggle to show it. A tap on the
 * backdrop or the close icon runs animateOut, which dismisses once the child animations end.
 * Template choices become TypedValue events sent through EventDispatcher.
 */
package com.zalsatec.view.menu;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.util.EventDispatcher;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.effects.BackEaseEvaluator;
import com.zalsatec.specialfile.StackBlur;

public class MoreMenuPopup extends PopupWindow implements View.OnClickListener {
	private Bitmap sourceBitmap = null;
	private Bitmap blurredBitmap = null;
	private Activity activity = null;
	/**
	 * Created on the constructing thread, so its posted animation steps run on that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
	private String logTag = MoreMenuPopup.class.getSimpleName();
	private RelativeLayout rootView;
	private RelativeLayout viewItem;
	private ImageView imageIcon;
	private ImageView videoIcon;
	private ImageView picIcon;
	private ImageView fileIcon;
	private ImageView noteIcon;
	private ImageView txtIcon;
	private ImageView folderIcon;
	private ImageView closeIcon;
	private ImageView templateIcon;
	private RelativeLayout imageItem;
	private RelativeLayout videoItem;
	private RelativeLayout picItem;
	private RelativeLayout fileItem;
	private RelativeLayout noteItem;
	private RelativeLayout txtItem;
	private RelativeLayout folderItem;
	private RelativeLayout templateItem;
	private TextView imageLabel;
	private TextView videoLabel;
	private TextView picLabel;
	private TextView fileLabel;
	private TextView noteLabel;
	private TextView txtLabel;
	private TextView folderLabel;
	private TextView templateLabel;
	/**
	 * The template popup that was opened last; templateClickListener dismisses this one.
	 */
	private TemplateMenuPopup templatePopup;

	public MoreMenuPopup(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Snapshots the decor view through its drawing cache and draws it at 1/8 scale with bitmap
	 * filtering before blurring. Example: a 1080x1920 screen becomes 135x240, so StackBlur works
	 * on 1/64 of the pixels. The cache is destroyed once it has been drawn.
	 */
	private Bitmap blurBackground() {
		long startTime = System.currentTimeMillis();
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache(true);
		sourceBitmap = view.getDrawingCache();
		float scaleFactor = 8;//图片缩放比例；
		float radius = 10;//模糊程度
		blurredBitmap =
				Bitmap.createBitmap((int) (sourceBitmap.getWidth() / scaleFactor),
						(int) (sourceBitmap.getHeight() / scaleFactor),
						Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(blurredBitmap);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(sourceBitmap, 0, 0, paint);
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);

		blurredBitmap = StackBlur.blur(blurredBitmap, (int) radius, true);

		long endTime = System.currentTimeMillis();
		Log.i(logTag, "blur time is:" + (endTime - startTime));
		return blurredBitmap;
	}

	/**
	 * 将备注、制作txt、新建文件夹、新建模板这四个菜单disable
	 */
	public void disableAllItems() {
		// Needs initViews first, because every view field is null until then. Label, icon and row
		// are each disabled, so the entry looks disabled and its row ignores clicks.
		noteLabel.setEnabled(false);
		txtLabel.setEnabled(false);
		folderLabel.setEnabled(false);
		templateLabel.setEnabled(false);

		noteIcon.setEnabled(false);
		txtIcon.setEnabled(false);
		folderIcon.setEnabled(false);
		templateIcon.setEnabled(false);

		noteItem.setEnabled(false);
		txtItem.setEnabled(false);
		folderItem.setEnabled(false);
		templateItem.setEnabled(false);

	}

	/**
	 * 将新建模板菜单disable
	 */
	public void disableTemplateItems() {

		// Like the other disable methods, this must run after initViews, which would otherwise
		// reset nothing here but leave the fields null.
		templateLabel.setEnabled(false);
		templateIcon.setEnabled(false);
		templateItem.setEnabled(false);

	}

	/**
	 * 将图片、多媒体、扫描、文档 这四个选项disable
	 */
	public void disableCreateItems() {

		// The disabled rows stop reaching checkFileSpace because a disabled view does not deliver
		// clicks.
		imageLabel.setEnabled(false);
		videoLabel.setEnabled(false);
		picLabel.setEnabled(false);
		fileLabel.setEnabled(false);

		imageIcon.setEnabled(false);
		videoIcon.setEnabled(false);
		picIcon.setEnabled(false);
		fileIcon.setEnabled(false);

		imageItem.setEnabled(false);
		videoItem.setEnabled(false);
		picItem.setEnabled(false);
		fileItem.setEnabled(false);
	}

	@Override
	public void onClick(View view) {
		// The host activity must be a MainActivity, because this cast runs on every click,
		// including close.
		MainActivity mainActivity = (MainActivity) activity;
		switch (view.getId()) {
			// The backdrop tap and the close icon both play the exit animation, but only while the
			// popup is showing.
			case R.id.rl_view:
				if (isShowing()) animateOut(rootView);
				break;
			case R.id.iv_close:
				if (isShowing()) animateOut(rootView);
				break;
			case R.id.rl_img:
				// Each creation row passes its own fixed code; rl_file, handled last below, passes
				// 20.
				mainActivity.checkFileSpace(17);
				break;
			case R.id.rl_video:
				mainActivity.checkFileSpace(18);
				break;
			case R.id.rl_pic:
				mainActivity.checkFileSpace(19);
				break;
			case R.id.rl_note:
				mainActivity.checkFileSpace(21);
				break;
			case R.id.rl_txt:
				mainActivity.checkFileSpace(22);
				break;
			case R.id.rl_folder:
				mainActivity.checkFileSpace(23);
				break;
			case R.id.rl_template:
				// A new template popup is built on each click. It takes the visibility set by
				// setTemplateVisibility, is shown at the bottom of the window, and then this menu
				// closes at once with no exit animation.
				templatePopup = new TemplateMenuPopup(activity, templateClickListener);
				templatePopup.setFileItemVisibility(templateVisibility);
				View templateRootView = activity.getWindow().getDecorView();
				templatePopup.showAtLocation(templateRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				dismiss();
				break;
			case R.id.rl_file:
				mainActivity.checkFileSpace(20);
				break;
			default:
				break;
		}
	}

	/**
	 * Runs on the template popup's rows. It closes that popup first, then dispatches code 24 for
	 * the file row or 25 for the folder row. It relies on templatePopup having been set by an
	 * rl_template click.
	 */
	private View.OnClickListener templateClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			templatePopup.dismiss();
			switch (v.getId()) {
				case R.id.ll_template_file://"文件模板"
					EventDispatcher.dispatch(new TypedValue<Integer>(24));
					break;
				case R.id.ll_template_folder://"文件夹模板"
					EventDispatcher.dispatch(new TypedValue<Integer>(25));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Size changes on a PopupWindow apply at the next show or update, so call this before toggle.
	 */
	public void setFullScreen() {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public void initViews() {
		// The layout is inflated with no parent, so its root takes its size from the popup window.
		rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.more_window, null);
		setContentView(rootView);
		viewItem = rootView.findViewById(R.id.rl_view);
		closeIcon = rootView.findViewById(R.id.iv_close);
		imageItem = rootView.findViewById(R.id.rl_img);
		videoItem = rootView.findViewById(R.id.rl_video);
		picItem = rootView.findViewById(R.id.rl_pic);
		fileItem = rootView.findViewById(R.id.rl_file);
		noteItem = rootView.findViewById(R.id.rl_note);
		txtItem = rootView.findViewById(R.id.rl_txt);
		folderItem = rootView.findViewById(R.id.rl_folder);
		templateItem = rootView.findViewById(R.id.rl_template);

		imageLabel = rootView.findViewById(R.id.tv_img);
		imageIcon = rootView.findViewById(R.id.iv_img);
		videoLabel = rootView.findViewById(R.id.tv_video);
		videoIcon = rootView.findViewById(R.id.iv_video);
		picLabel = rootView.findViewById(R.id.tv_pic);
		picIcon = rootView.findViewById(R.id.iv_pic);
		fileLabel = rootView.findViewById(R.id.tv_file);
		fileIcon = rootView.findViewById(R.id.iv_file);
		noteLabel = rootView.findViewById(R.id.tv_note);
		noteIcon = rootView.findViewById(R.id.iv_note);
		txtLabel = rootView.findViewById(R.id.tv_txt);
		txtIcon = rootView.findViewById(R.id.iv_txt);
		folderLabel = rootView.findViewById(R.id.tv_folder);
		folderIcon = rootView.findViewById(R.id.iv_folder);
		templateLabel = rootView.findViewById(R.id.tv_template);
		templateIcon = rootView.findViewById(R.id.iv_template);
		viewItem.setOnClickListener(this);
		closeIcon.setOnClickListener(this);
		imageItem.setOnClickListener(this);
		videoItem.setOnClickListener(this);
		picItem.setOnClickListener(this);
		fileItem.setOnClickListener(this);
		noteItem.setOnClickListener(this);
		txtItem.setOnClickListener(this);
		folderItem.setOnClickListener(this);
		templateItem.setOnClickListener(this);


        // These flags set the txt and note state on each initViews, so any disable* call must come
        // after it to last.
        if (AppConstants.txtEnabled) {
            txtItem.setEnabled(true);
            txtLabel.setEnabled(true);
            txtIcon.setEnabled(true);

        } else {
            txtItem.setEnabled(false);
            txtLabel.setEnabled(false);
            txtIcon.setEnabled(false);
        }
        if (AppConstants.noteEnabled) {
            noteItem.setEnabled(true);
            noteLabel.setEnabled(true);
            noteIcon.setEnabled(true);
        } else {
            noteItem.setEnabled(false);
            noteLabel.setEnabled(false);
            noteIcon.setEnabled(false);
        }

		// The entry animation starts here, not in toggle, and the blur records the screen as it is
		// when initViews runs.
		animateIn(rootView);
		setBackgroundDrawable(new BitmapDrawable(activity.getResources(), blurBackground()));
		setOutsideTouchable(true);
		setFocusable(true);

	}

	/**
	 * Shows at the bottom with no offset, which fills the window after setFullScreen. A second
	 * call dismisses straight away, without animateOut.
	 */
	public void toggle(View anchor) {
		if (!this.isShowing()) {
			this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Read when the template row is clicked, so it can be changed at any time before that.
	 */
	private int templateVisibility = View.VISIBLE;

	public void setTemplateVisibility(int visibility) {
		this.templateVisibility = visibility;
	}

	/**
	 * Turns the close icon by -90 over 400 ms. Each other child slides 600 px down over 300 ms,
	 * the reverse of animateIn, and each end calls dismiss. The listener is added after start but
	 * still receives the end, which comes frames later.
	 */
	private void animateOut(ViewGroup viewGroup) {
		handler.post(new Runnable() {
			public void run() {
				closeIcon.animate().rotation(-90).setDuration(400);
			}
		});

		// The close icon is skipped because it only rotates.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			final View view = viewGroup.getChildAt(i);
			if (view.getId() == R.id.iv_close) {
				continue;
			}
			view.setOnClickListener(this);
			// With a delay of 0, every child starts sliding out together, unlike the staggered
			// entry.
			handler.postDelayed(new Runnable() {
				public void run() {
					view.setVisibility(View.VISIBLE);
					ValueAnimator animator =
							ObjectAnimator.ofFloat(view, "translationY",
									new float[]{0, 600});
					animator.setDuration(300);
					BackEaseEvaluator backEaseEvaluator = new BackEaseEvaluator();
					backEaseEvaluator.setProgress(100);
					animator.setEvaluator(backEaseEvaluator);
					animator.start();
					animator.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Runs once for each animated child; the first call closes the popup.
							dismiss();
						}

						@Override
						public void onAnimationCancel(Animator animation) {

						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
				}
			}, 0);
		}
	}

	/**
	 * Rotates the close icon to 90 over 400 ms, then slides each other child up from 600 px below
	 * to its place over 300 ms. Children are hidden first so none shows in its final spot before
	 * its turn. Starts are staggered by index: i = 2 starts at 100 ms, and the skipped close icon
	 * still uses up an index.
	 */
	private void animateIn(ViewGroup viewGroup) {
		handler.post(new Runnable() {
			public void run() {
				closeIcon.animate().rotation(90).setDuration(400);
			}
		});
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			final View view = viewGroup.getChildAt(i);
			if (view.getId() == R.id.iv_close) {
				continue;
			}
			view.setOnClickListener(this);
			view.setVisibility(View.INVISIBLE);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.VISIBLE);
					ValueAnimator animator = ObjectAnimator.ofFloat(view, "translationY", new float[]{600, 0});
					animator.setDuration(300);
					BackEaseEvaluator backEaseEvaluator = new BackEaseEvaluator();
					backEaseEvaluator.setProgress(150);
					animator.setEvaluator(backEaseEvaluator);
					animator.start();
				}
			}, i * 50);
		}
	}
}
