/*
 * Downloads one remote file into a temporary file and renames it onto its local target, resuming a
 * partly written temp file with a ranged request. The constructor fixes the temp and target paths.
 * doExecute first skips the transfer when the target already matches the task hash; otherwise
 * executeDownload runs downloadContent, which reads the length, checks free space, streams the
 * body with writeStream and hands the result to moveToTarget. Failures become an error code on the
 * task and an onFail call. Progress, finish and failure callbacks go to the parent folder request
 * when there is one, else to notifications.
 */
package com.zalsatec.transmission.internal;

import android.text.TextUtils;
import android.util.Log;

import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.SessionParams;
import com.zalsatec.baselibrary.util.codec.DigestUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.basemodel.FileModelFactory;
import com.zalsatec.sdklibrary.remote.api.HttpResponse2;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLException;

public class FileDownloadRequest extends RequestTask {

    //下载临时文件夹
    private File downloadDir;
    /**
     * Absolute path of the partial file; its length on disk is the resume offset, so the path must
     * stay the same across runs of the same task.
     */
    private String tempFilePath;

    public FileDownloadRequest(TransmissionService service, TaskInfo task, TransferListener listener) {
        // Standalone download with no parent folder request.
        this(service, task, listener, null);
    }

    public FileDownloadRequest(TransmissionService service, TaskInfo task, TransferListener listener,
            FolderDownloadRequest2 parentRequest) {
        super(service, task, listener);
        // The parent is attached before initPaths, whose onWait call branches on mIsSubRequest.
        this.setParentRequest(parentRequest);
        initPaths();
    }

    /**
     * Writes the stream into the temp file from task.position and advances task.position after
     * each read. Returns true only when the stream reaches its end; returns false for a null
     * stream or on pause or cancel. Both the stream and the file are closed in every case.
     */
    private boolean writeStream(InputStream is, File tempFile) throws IllegalStateException, FileNotFoundException,
            IOException {
        if (is == null) {
            return false;
        }
        RandomAccessFile tempRaf = null;
        try {
            long length = 0;
            long count = 0;
            tempRaf = new RandomAccessFile(tempFile.getAbsolutePath(), "rw");
            tempRaf.seek(task.position);
            // 8 KiB buffer; with the threshold of 32 reads below, a progress event covers about
            // 256 KiB, e.g. 32 × 8192 = 262144 bytes.
            byte[] buf = new byte[1024 * 8];
            int len = 0;
            // mStartTime is cleared only after a full read, so the 60-second runnable below
            // reports only if it is still set at that moment.
            mStartTime = System.currentTimeMillis();
            mStartPos = task.position;
            // report the transfer state after 60s if the download is still running

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStartTime > 0) {
                        reportTransState(0, "");
                    }
                }
            }, 60000);
            while ((len = is.read(buf)) != -1) {
                tempRaf.write(buf, 0, len);
                task.position += len;
                count++;
                length += len;
                // report progress every 32 chunks
                if (count >= 0x20 || task.isCompleted()) {
                    // length counts the bytes since the last report, so listeners and the parent
                    // receive a delta, not a running total; count and length are reset afterwards.
                    onProgress(task, length);
                    count = 0;
                    length = 0;
                }
                // Checked after each write, so a pause keeps every byte written so far and
                // task.position matches the file length for the next resume.
                if (isPausedOrCancelled()) {
                    return false;
                }
            }
            // Final report after a complete read; zeroing mStartTime then keeps the delayed
            // runnable from reporting again.
            reportTransState(0, "");
            mStartTime = 0;
            return true;
        } finally {
            if (is != null) {
                is.close();
            }
            if (tempRaf != null) {
                tempRaf.close();
            }
        }
    }

    /**
     * Returns true when the local target already holds the task's version and sets task.position
     * to its size. Every false path resets task.position to 0, so downloadContent starts from the
     * temp file or from zero.
     */
    private boolean checkExistingFile() {
        File targetFile = new File(task.local_path);
        if (!targetFile.exists()) {
            Logger.log("Download", task.remote_path + "does not exist");
            task.position = 0;
            return false;
        }
        EditData data = EditData.findByPathTypeAndNeid(task.remote_path, task.path_type, task.neid);
        String hash = null;
        // Without a stored EditData record, or for office, WPS, text and note types, the file on
        // disk is hashed and compared with task.hash. Otherwise the hash that moveToTarget
        // recorded is compared instead of rehashing.
        if (data == null || !data.exists() || FileTypeUtils.isOfficeExtension(task.id)
                || FileTypeUtils.isSupportedWps(task.id) || FileTypeUtils.isTxtExtension(task.id)
                || FileTypeUtils.isLenovoNoteExtension(task.id)) {
            hash = FileHashUtils.computeFileHash(targetFile);
            if (!task.hash.equals(hash)) {
                Logger.log("Download", task.remote_path + "updated in remote");
                task.position = 0;
                return false;

            }
        } else if (!data.hash.equals(task.hash)) {
            Logger.log("Download", task.remote_path + "updated in remote");
            task.position = 0;
            return false;

        }
        task.position = targetFile.length();
        onProgress(task, targetFile.length());
        Log.e("Download", task.remote_path + "already exists");
        return true;
    }

    /**
     * A custom local_path gets a sibling ".tmp" file. Otherwise the temp name is
     * DigestUtils.encode of remote_path plus hash inside the download directory, so a changed hash
     * gives a fresh temp file, and local_path is set to the default path.
     */
    private void initPaths() {
        onWait(task);
        downloadDir = service.getDownloadDirectory();
        String defaultLocalFilePath = mParams.getDefaultDownloadFilePath(task);
        if (task.local_path != null && !TextUtils.isEmpty(task.local_path) && !task.local_path.equals(
                defaultLocalFilePath)) {
            tempFilePath = new File(task.local_path + ".tmp").getAbsolutePath();
        } else {
            String name = DigestUtils.encode(task.remote_path + task.hash);
            tempFilePath = new File(downloadDir, name).getAbsolutePath();
            task.local_path = mParams.getDefaultDownloadFilePath(task);
        }
        // Runs after the temp name and the default path are derived, so those still use the
        // unstripped remote_path; e.g. "/a/databox/b.txt" becomes "/b.txt".
        int dir_start = task.remote_path.indexOf("databox");
        if (dir_start != -1) {
            task.remote_path = task.remote_path.substring(dir_start + "databox".length());
        }
    }

    /**
     * Turns each exception from downloadContent into task.error plus an onFail call whose delta is
     * the bytes still outstanding, length minus position. Returns true only for a completed
     * download.
     */
    private boolean executeDownload() {
        try {
            return downloadContent();
        } catch (RequestException e) {
            Logger.logError("LenovoBox", e.getMessage(), e);
            // For messages containing Dlp or Virus, a task inside a folder download (rootTask set)
            // is reported through onFinish rather than as a failure. Alone, the error is the text
            // after the first slash, e.g. "A/B" gives "B".
            if (e.getMessage().contains("Dlp") || e.getMessage().contains("Virus")) {
                if (task.rootTask != null) {
                    onFinish(task);
                } else {
                    String[] errorArray = e.getMessage().split("/");
                    task.error = errorArray[1];
                    onFail(task, task.length - task.position);
                }
            } else {
                task.error = e.getMessage();
                onFail(task, task.length - task.position);
            }
            return false;
        } catch (IllegalStateException e) {
            Logger.logError("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_ILLEGAL_STATE;
            onFail(task, task.length - task.position);
            return false;
        } catch (FileNotFoundException e) {
            Logger.logError("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_FILE_NOT_FOUND;
            onFail(task, task.length - task.position);
            return false;
        } catch (SocketTimeoutException e) {
            Logger.logError("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            onFail(task, task.length - task.position);
            return false;
        } catch (UnknownHostException e) {
            Logger.logError("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            onFail(task, task.length - task.position);
            return false;
        } catch (SSLException e) {
            Logger.logError("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            onFail(task, task.length - task.position);
            return false;
        } catch (IOException e) {
            Logger.logError("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            onFail(task, task.length - task.position);
            return false;
        } catch (Exception e) {
            Logger.logError("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            onFail(task, task.length - task.position);
            return false;
        }
    }

    @Override
    protected boolean doExecute() {
        if (isPausedOrCancelled()) {
            return false;
        }
        onStart(task);
        if (checkExistingFile()) {
            onFinish(task);
            return false;
        }
        executeDownload();
        return false;
    }

    /**
     * Returns false without moving anything when paused or cancelled, which leaves the temp file
     * for a resume. Throws TRANS_ERROR_FILE_STORE when the parent folder cannot be made or a
     * rename fails.
     */
    private boolean moveToTarget(File tempFile, File targetFile) throws RequestException {
        if (isPausedOrCancelled()) {
            return false;
        }
        if (targetFile.exists()) {
            if (!tempFile.renameTo(new File(targetFile.getParentFile(), targetFile.getName()))) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
        } else {
            // The target's parent folders may not exist yet, e.g. for a custom local path.
            File dirFile = targetFile.getParentFile();
            if (!dirFile.exists() && (dirFile.exists() || !dirFile.mkdirs())) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
            if (!tempFile.renameTo(targetFile)) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
        }
        if (!task.isSubTask) {
            task.update();
        }

        // Records the final file's hash for plain file downloads; checkExistingFile compares it
        // with task.hash on a later run.
        if (task.isFolderTask == 0 && task.is_oldversion_download == 0) {
            EditData data = FileModelFactory.fromTask(task);
            data.hash = FileHashUtils.computeFileHash(targetFile);
            data.save();

        }
        return true;
    }

    /**
     * Creates the download directory, or replaces a plain file that occupies its path; either
     * failure is reported as a write-permission error.
     */
    private void ensureDirectory() throws RequestException {
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            throw new RequestException(TaskInfo.TRANS_ERROR_WRITE_PERMISSION);
        }
        if (!downloadDir.isDirectory() && (!downloadDir.delete() || !downloadDir.mkdirs())) {
            throw new RequestException(TaskInfo.TRANS_ERROR_WRITE_PERMISSION);
        }
    }

    /**
     * One transfer attempt: builds the URL, settles the resume offset from the temp file, asks the
     * server for the length, requests the remaining range when resuming, then writes and moves.
     * Returns true only when the file reaches its target.
     */
    private boolean downloadContent() throws RequestException, FileNotFoundException, IOException,
            KeyManagementException, NoSuchAlgorithmException, RequestException {
        ensureDirectory();

        String url;
        // Link and extract tasks use their stored URL with a confirm flag instead of the task's
        // full URL; the session parameter is appended in both cases.
        if (task.isLinkUrlTask == 1 ||task.isExtractUrlTask == 1) {
            url = task.mDownloadUrl + "&confirm=yes";
        } else {
            url = task.downloadFullUrl();
        }
        url = url.concat(SessionParams.getAmpersandSParam());
        File tempFile = new File(tempFilePath);
        if (tempFile.exists()) {
            // A temp file longer than the expected length cannot be a prefix of this file, so it
            // is deleted and the write starts at the position 0 left by checkExistingFile.
            // Otherwise its length becomes the resume offset, e.g. 4096 bytes on disk means the
            // range starts at byte 4096.
            if (tempFile.length() > task.length) {
                tempFile.delete();
            } else {
                task.position = tempFile.length();
                onProgress(task, task.position);
            }
        } else {
            task.position = 0;
            File tempDir = tempFile.getParentFile();
            if (!tempDir.exists() && (tempDir.exists() || !tempDir.mkdirs())) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
            tempFile.createNewFile();
        }
        RemoteApi api = new RemoteApiImpl();
        // The first response supplies the full length, which overwrites task.length before the
        // free-space check.
        HttpResponse2 response = api.getFileLength(url);
        if (response == null) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND);
        }
        task.length = response.getContentLength();
        if (task.length > StorageBase.getExternalAvailableSpace()) {
            throw new RequestException(TaskInfo.TRANS_ERROR_SPACE);
        }
        // When resuming, the full-body stream is closed and replaced by a ranged request from
        // task.position to task.length.
        if (task.position > 0) {
            InputStream fullStream = response.getInputStream();
            if (fullStream != null) {
                fullStream.close();
            }
            response = api.downloadFile(url, task.position, task.length);
        }
        if (response == null || task.length < 0) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND);
        }
        int code = response.getStatusCode();
        if (code == 200 || code == 206) {
            // A 200 carries the whole file, so it is written from the start; the bytes already
            // counted are taken back from the folder's progress.
            if (code == 200 && task.position > 0) {
                onProgress(task, -task.position);
                task.position = 0;
            }
            // Only a fully read stream leads to the move; a pause or cancel returns false and
            // leaves the temp file in place.
            if (writeStream(response.getInputStream(), tempFile)) {
                File targetFile = new File(task.local_path);
                if (moveToTarget(tempFile, targetFile)) {
                    onFinish(task);
                    return true;
                }
            }
        } else if (code == 404) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND);
        } else if (code == 401) {//没有权限
            throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
        } else {
            throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
        }
        return false;
    }

    @Override
    protected void onWait(TaskInfo task) {
        // Sub requests stay silent here; only a top-level download sends wait and start
        // notifications.
        if (!mIsSubRequest) {
            Log.e("progress", "onWait:" + task.id);
            sendWaitNotification();
        }
    }

    @Override
    protected void onStart(TaskInfo task) {
        if (!mIsSubRequest) {
            Log.e("progress", "onStart:" + task.id);
            sendStartNotification();
        }
    }

    @Override
    protected void onProgress(TaskInfo task, long length) {
        Log.e("progress", "onProgress:" + task.id + "length:" + length);
        if (mIsSubRequest) {
            mParentRequest.onProgress(task, length);
        } else {
            sendProgressNotification();
        }
    }

    @Override
    protected void onFinish(TaskInfo task) {
        // Sets state 16 and a completion time built from the current time in seconds before
        // notifying, so the parent or the notification sees the final state.
        this.task.state = 16;
        this.task.completedTime = AppUtils.formatDateString(String.valueOf(System.currentTimeMillis() / 1000), "");
        if (mIsSubRequest) {
            mParentRequest.onFinish(task);
        } else {
            Log.e("progress", "onFinish:" + task.id);
            sendFinishNotification();

        }
    }

    @Override
    protected void onFail(TaskInfo task, long delta) {
        Log.e("progress", "onFail:" + task.id + "skipped length:" + delta);

        if (mIsSubRequest) {
            mParentRequest.onFail(task, delta);
        } else {
            sendFailureNotification();

        }
    }

}
