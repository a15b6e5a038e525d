package com.lm.artifex.mupdfdemo;

/**
 * The screen hosting the PDF view: shows or hides its title and bottom bars when the page is
 * tapped or moved.
 */
public interface OnDocumentBarListener {
	void showHeaderFooterBar();

	void dismissHeaderFooterBar();
}
