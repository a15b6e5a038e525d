/*
 * A popup offering a file template and a folder template over a dimmed full-screen backdrop. The
 * constructor inflates the layout and sends clicks on both choice rows to the caller's listener.
 * It closes on the cancel label or on a touch released above the panel. setFileItemVisibility
 * shows or hides the file-template row, and MoreMenuPopup sets it before showing.
 */
package com.zalsatec.view.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;

public class TemplateMenuPopup extends PopupWindow {
	private View rootView;
	private LinearLayout fileItem;
	private LinearLayout folderItem;
	private TextView cancelLabel;

	public TemplateMenuPopup(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.popup_window_select_template, null);
		fileItem = rootView.findViewById(R.id.ll_template_file);
		folderItem = rootView.findViewById(R.id.ll_template_folder);
		cancelLabel = rootView.findViewById(R.id.tv_cancel);
		cancelLabel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		fileItem.setOnClickListener(itemsOnClick);
		folderItem.setOnClickListener(itemsOnClick);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// An ARGB colour: black at alpha 0xb0 out of 0xff, so the screen behind stays partly
		// visible.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// A tap released above the popup's panel closes the popup
		rootView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// getTop is measured against pop_layout's parent, while the touch y is measured
				// against rootView, so the test holds when pop_layout sits directly in rootView.
				// Example: with the panel top at 1200, a release at y 800 closes the popup.
				int height = rootView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Touches that reach the root are always consumed, so the backdrop never passes
				// them on.
				return true;
			}
		});
	}

	public void setFileItemVisibility(int visibility) {
		fileItem.setVisibility(visibility);
	}

}
