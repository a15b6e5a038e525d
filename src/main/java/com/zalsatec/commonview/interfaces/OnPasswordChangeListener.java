package com.zalsatec.commonview.interfaces;

/**
 * Desc : 密码修改监听器
 */

public interface OnPasswordChangeListener {
	/**
	 * 当密码变化时回调
	 */
	void onPasswordChange(String text);
}
