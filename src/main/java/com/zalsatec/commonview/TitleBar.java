/*
 * Inflates a layout holding a left icon, a title and a right icon, and exposes setters for their
 * text, images and clicks.
 */
package com.zalsatec.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with a left icon, a centred title and a right icon.
 */
public class TitleBar extends RelativeLayout {

	protected ImageView leftIcon;
	protected ImageView rightIcon;
	protected TextView titleView;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the layout's views become children of this bar and the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true);
		leftIcon = (ImageView) findViewById(R.id.iv_left);
		rightIcon = (ImageView) findViewById(R.id.iv_right);
		titleView = (TextView) findViewById(R.id.tv_title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * Setting an icon also makes it visible, whatever visibility the layout gave it; setRightIcon
	 * does the same on the right.
	 */
	public void setLeftIcon(int resId) {
		leftIcon.setImageResource(resId);
		leftIcon.setVisibility(VISIBLE);
	}

	public void setRightIcon(int resId) {
		rightIcon.setImageResource(resId);
		rightIcon.setVisibility(VISIBLE);
	}

	public void setLeftOnClickListener(OnClickListener listener) {
		leftIcon.setOnClickListener(listener);
	}

	public void setRightOnClickListener(OnClickListener listener) {
		rightIcon.setOnClickListener(listener);
	}
}
