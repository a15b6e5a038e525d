/*
 * Share-link callbacks: the create and history actions take a FileEntity, toLinkInfo takes a
 * ShareLinkInfo, and the two bottom-button methods take nothing.
 */
package com.zalsatec.baselibrary.model.interfaces;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;

public interface OnShareLinkListener {

    void startBottomButtonToDisplay();

    void finishBottomButtonDisplaying();

    void onCreateCommonLink(FileEntity file);

    void onCreateSecurityLink(FileEntity file);

	void toLinkInfo(ShareLinkInfo linkInfo);

    void onHistoryLink(FileEntity file);
}
