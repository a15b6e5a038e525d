/*
 * Shows one notice taken from the launching intent: its title, its HTML body rendered through
 * Html.fromHtml, and its creation time. The time text comes from a variant picked by name: setTime
 * hands "setTime" to ActivityLauncher.invokeMethod. Of the shown variants, one parses ctime as a
 * long and formats it with DateFormatUtils, and the other shows the raw string.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.DateFormatUtils;

/**
 * 消息详情
 *
 */

public class NoticeDetailActivity extends BaseKickActivity {
	private NoticeInfo notice;
	private ImageButton backButton;

	private void showNotice() {
		TextView titleTv = (TextView) this.findViewById(R.id.activity_title);
		titleTv.setText(R.string.notice_title);
		TextView noticeTitle = (TextView) this.findViewById(R.id.tv_notice_title);
		TextView noticeBody = (TextView) this.findViewById(R.id.tv_notice_body);
		TextView timeTextView = (TextView) this.findViewById(R.id.tv_mtime);

		noticeTitle.setText(notice.getTitle());
		noticeBody.setText(Html.fromHtml(notice.getBody()));
		setTime(timeTextView);

		backButton = (ImageButton) this.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NoticeDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice_detail);

		// Must be set before showNotice, which reads every field from it.
		notice = (NoticeInfo) this.getIntent().getSerializableExtra("box_intent_notice_info");

		showNotice();
	}

	// 按方法名调用对应版本的实现
	public void setTime(TextView timeTextView){
		ActivityLauncher.invokeMethod(this,"setTime",new Object[]{timeTextView});
	}

	public void setTimeprivate60(TextView timeTextView) {
		// ctime must be a decimal number here, because Long.parseLong throws NumberFormatException
		// for anything else.
		timeTextView.setText(DateFormatUtils.formatTime(Long.parseLong(notice.getCtime())));
	}

	public void setTimepublic(TextView timeTextView) {
		timeTextView.setText(notice.getCtime());
	}
}
