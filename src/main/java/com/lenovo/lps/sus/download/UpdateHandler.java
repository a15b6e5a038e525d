/*
 * Passes download and install events from messages to the owning UpdateManager's listener, on the
 * handler's thread. What 1 carries progress in its data bundle, what 2 means an install is ready,
 * and what 3 carries a Boolean in obj. The progress and install-ready callbacks are suppressed
 * when notifications are hidden or the update control is in silent or background mode. The detail
 * and notification callbacks still go out whenever a listener is set.
 */
package com.lenovo.lps.sus.download;

import android.os.Handler;
import android.os.Message;

import com.lenovo.lps.sus.utils.NetworkUtils;
import com.lenovo.lps.sus.utils.Logger2;
import com.lenovo.lps.sus.control.UpdateControl;

class UpdateHandler extends Handler {
    final UpdateManager owner;

    UpdateHandler(UpdateManager updatemanager) {
        super();
        owner = updatemanager;
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        switch (message.what) {
            //update progress
            case 1:
                int nProgress = message.getData().getInt("progress");
                Long nSize = message.getData().getLong("filesize");
                Long nLoadedSize = message.getData().getLong("downloadsize");
                String strType = message.getData().getString("downloadType");
                // Sizes are clamped so the listener never sees a negative value or a loaded size
                // above the total; for example filesize -1 with downloadsize 500 becomes 0 and 0.
                if (nSize < 0) nSize = 0L;
                if (nLoadedSize < 0) nLoadedSize = 0L;
                if (nLoadedSize > nSize) nLoadedSize = nSize;
                if (owner.listener != null) {
                    if (!NetworkUtils.isNotificationHidden() && !UpdateControl.isSilentMode() && !UpdateControl.isBackgroundMode()) {
                        Logger2.log("SUS", "notifyUpdate");
                        owner.listener.onProgress(nProgress);
                    }

                }
                if (owner.listener != null) {
                    owner.listener.onProgressDetail(owner.downloadId, nProgress, nSize.longValue(), nLoadedSize.longValue(), strType);
                    return;
                }
                break;

            case 2:
                if (owner.listener != null
                        && !NetworkUtils.isNotificationHidden()
                        && !UpdateControl.isSilentMode() && !UpdateControl.isBackgroundMode()) {
                    owner.listener.onInstallReady();
                }
                if (owner.listener != null &&
                        message != null) {
                    Logger2.log("SUS", "installNotification");
                    owner.listener.showInstallNotification(message);
                    return;
                }
                break;

            case 3:
                // obj must be a non-null Boolean; anything else makes the cast or the unboxing
                // throw.
                boolean bIsChecking = ((Boolean) message.obj).booleanValue();
                if (owner.listener != null) {
                    owner.listener.onBooleanResult(bIsChecking);
                }
                break;
        }
    }
}
