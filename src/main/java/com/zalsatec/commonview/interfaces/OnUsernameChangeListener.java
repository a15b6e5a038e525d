package com.zalsatec.commonview.interfaces;

/**
 * Desc : 用户名修改监听器
 */

public interface OnUsernameChangeListener {
	/**
	 * 用户名变化时回调
	 */
	void onUsernameChange(String text);
}
