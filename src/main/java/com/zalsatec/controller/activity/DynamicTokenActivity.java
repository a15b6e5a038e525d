/*
 * Shows the current one-time password from the app's TOTP provider, with a per-second countdown to
 * the next code. onCreate aligns the countdown to a 30-second window measured from the counter's
 * start time and shows a code. timerHandler then ticks every second and regenerates the code when
 * a new window begins. onDestroy removes pending messages so the ticks stop with the activity.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.util.otp.totp.TotpGenerator;

public class DynamicTokenActivity extends BaseKickActivity implements
		View.OnClickListener {

	private ImageView backButton = null;
	private TextView tokenView = null;
	private TextView validTimeView = null;
	/**
	 * Seconds left in the current window, kept between 1 and 30.
	 */
	private long remainingSeconds;
	private TotpGenerator otpProvider;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.turn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dynamic_token);
		backButton = (ImageView) findViewById(R.id.turn_back);
		tokenView = (TextView) findViewById(R.id.dynamic_token);
		validTimeView = (TextView) findViewById(R.id.valid_time);
		backButton.setOnClickListener(this);

		otpProvider = AppContext.getInstance().getOtpProvider();

		// 秒钟刷新
		long now = otpProvider.getClock().currentTimeMillis() / 1000;
		// Offset into the window from the counter's start time; for example, 65 seconds elapsed
		// gives 65 % 30 = 5, so 25 seconds are left.
		remainingSeconds = 30 - (now - otpProvider.getCounter().getStartTime()) % 30;
		validTimeView.setText(remainingSeconds + " s");
		showToken();
		timerHandler.sendEmptyMessageDelayed(1, 1000);
	}

	@Override
	protected void onDestroy() {
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				remainingSeconds--;
				// At zero the count wraps to 30, the start of a new window, which is the only
				// point where the code is regenerated.
				if (remainingSeconds == 0)
					remainingSeconds = 30;
				if (remainingSeconds == 30) {
					showToken();
				}
				validTimeView.setText(remainingSeconds + " s");
				// Re-posts itself, forming the one-second loop that onDestroy cancels.
				timerHandler.sendEmptyMessageDelayed(1, 1000);
			}
		}
	};

	private void showToken() {
		String dynamicToken = AppContext.getInstance().generateOTP();
		tokenView.setText(dynamicToken);
	}

}
