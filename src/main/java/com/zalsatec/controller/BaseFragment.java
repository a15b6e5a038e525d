/*
 * Gives fragments a common base: empty implementations of the button-callback interface and of the
 * click handler, so subclasses override only what they need; the attached activity kept as a
 * Context; and a file or folder name check that reports problems in an info dialog. onAttach
 * stores the activity as context and, when it implements ButtonCallListener, also as
 * callbackListener. The dialog paths of validateName read that context, so they need the fragment
 * to be attached first.
 */
package com.zalsatec.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.model.listener.ButtonCallListener;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.util.List;
import java.util.Map;

public class BaseFragment extends Fragment implements android.view.View.OnClickListener,
		ButtonCallListener {

	public ButtonCallListener callbackListener;
	public Context context = null;

	public BaseFragment() {
		// 确保账户设置实例已创建
		PreferenceStore.getInstance();
	}

	@Override
	public void updateButtons() {
	}

	@Override
	public void onItemSelected(FileEntity model) {

	}

	@Override
	public void onTargetSelected(String targetId) {

	}

	@Override
	public void onSpaceChanged(Map<String, Object> currentSpace, boolean back) {

	}

	@Override
	public void onSpaceInfoLoaded(List<Map<String, Object>> currentSpaceInfo) {

	}

	/**
	 * 判断文件名字是否含有非法字符串
	 * 
	 * @param isDir
	 *            true表示名字为文件夹
	 */
	public boolean validateName(String str, boolean isDir) {
		// 不能为空
		if (StringUtils.isEmpty(str)) {
			if (isDir) {
				AppUtils.showInfoDialog(context, context.getString(R.string.info), context.getString(R.string.edit_dir_null));
			} else {
				AppUtils.showInfoDialog(context, context.getString(R.string.info),
						context.getString(R.string.edit_file_null));
			}
			return false;
		}

		// 获取字符数组
		char[] charArray = str.toCharArray();
		// 遍历字符数组
		for (char ch : charArray) {
			// Each character is tested against a set holding both the ASCII and the full-width
			// forms of the forbidden characters; for example "a:b" stops at ':' and shows
			// edit_file_dir_error. Files and folders get the same check; isDir only chooses the
			// message shown for an empty name.
			if ("＜＞？＂／：＼＊｜/\\:*?\"<>|".contains(ch + "")) {
				AppUtils.showInfoDialog(context, context.getString(R.string.info),
						context.getString(R.string.edit_file_dir_error));
				return false;
			}
		}

		// Reached only when the name is non-empty and no character matched, and in that case no
		// dialog is shown.
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;

		// When the activity does not implement the interface, callbackListener stays null and only
		// an error is logged, so code that uses it must allow for null.
		if (activity instanceof ButtonCallListener) {
			callbackListener = (ButtonCallListener) activity;
		} else {
			Log.e(getTag(), "the main activity must be implement IBtnCallListener");
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
