/*
 * Title bar for a selection mode: it inflates a layout holding a back text, a selected-count text
 * and a select-all check box. Callers set their listeners, the check state and the count text.
 * Each constructor runs init, which inflates the layout before looking up the views.
 */
package com.zalsatec.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarEdit extends RelativeLayout {

	protected CheckBox selectAllCheckBox;
	protected TextView selectedCountView;
	protected TextView backView;

	public TitleBarEdit(Context context) {
		super(context);
		init(context);
	}

	public TitleBarEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleBarEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_titlebar_edit, this, true);
	}

	/**
	 * Subclasses may override init; the view fields are filled only after inflateLayout and
	 * findViews have run.
	 */
	protected void init(Context c) {
		inflateLayout();
		findViews();
	}

	private void findViews() {
		selectedCountView = (TextView) findViewById(R.id.tv_count_selected);
		backView = (TextView) findViewById(R.id.tv_back);
		selectAllCheckBox = (CheckBox) findViewById(R.id.cb_all_select);
	}

	public Boolean getCheckBoxState() {
		return selectAllCheckBox.isChecked();
	}

	/**
	 * A null argument throws NullPointerException when unboxed.
	 */
	public void setCheckBoxState(Boolean isCheck) {
		selectAllCheckBox.setChecked(isCheck);
	}

	public void setLeftBackOnClickListener(OnClickListener listener) {
		if (backView != null) {
			backView.setOnClickListener(listener);
		}
	}

	public void setRightCheckBoxOnClickListener(OnClickListener listener) {
		if (selectAllCheckBox != null) {
			selectAllCheckBox.setOnClickListener(listener);
		}
	}

	public void setTitleSelectCount(int count) {
		// A positive count fills the selected_count string with the number; zero or a negative
		// count shows please_select.
		if (count > 0) {
			selectedCountView.setText(getResources().getString(R.string.selected_count, count));
		} else {
			selectedCountView.setText(R.string.please_select);
		}
	}
}
