package com.lm.artifex.mupdfdemo;

/**
 * One entry of the page thumbnail grid: the page's label ("1", "2", ...).
 */
public class CustomData {
	private String mText;

	public CustomData(String text) {
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
