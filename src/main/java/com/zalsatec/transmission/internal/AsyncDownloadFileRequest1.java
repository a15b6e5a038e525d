/*
 * Downloads one remote file into local storage, resuming from a partial temporary file when one is
 * left over. The constructor fixes the temp path and the target local_path and signals waiting.
 * doExecute then skips the transfer if the existing local file matches the expected hash.
 * Otherwise it streams the HTTP body into the temp file, renames it onto local_path and stores an
 * edit record. startDownload maps each failure to a TaskInfo error code, and the lifecycle
 * callbacks forward to mParentRequest when mIsSubRequest is set, or send notifications otherwise.
 */
package com.zalsatec.transmission.internal;

import android.text.TextUtils;
import android.util.Log;

import com.zalsatec.baselibrary.model.EditFile;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.codec.DigestUtils;
import com.zalsatec.baselibrary.util.tools.CRC32Utils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.basemodel.EditFileCreator;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.HttpResponse;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;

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

public class AsyncDownloadFileRequest1 extends AsyncDownloadRequest1 {
    /**
     * Download directory from the service; checkParentDirectory makes sure it exists as a
     * directory before each transfer.
     */
    private File mParentFolder;
    /**
     * Absolute path of the partial download; bytes already in it become the resume offset in
     * downloadFile.
     */
    private String mTempFile;

    public AsyncDownloadFileRequest1(TransmissionService service, TaskInfo object, IResponseHandler handler,
            AsyncDownloadFolderRequest1 folderRequest) {
        super(service, object, handler);
        // The parent link is set before initialize runs, because initialize calls onWait, which
        // checks mIsSubRequest.
        setParentRequest(folderRequest);
        initialize();
    }

    public AsyncDownloadFileRequest1(TransmissionService service, TaskInfo object, IResponseHandler handler) {
        // A null parent request is used for a standalone file download.
        this(service, object, handler, null);
    }

    /**
     * Returns false on every path; the result is reported through onFinish or onFail instead.
     */
    @Override
    protected boolean doExecute() {
        if (isPausedOrCancelled())
            return false;
        onStart(task);
        if (hasAlreadyDownloaded()) {
            onFinish(task);
            return false;
        }
        startDownload();
        return false;
    }

    /**
     * Runs before the "databox" prefix is stripped, so the default path and the hashed temp name
     * are both built from the full remote_path.
     */
    private void initialize() {
        onWait(task);
        mParentFolder = service.getDownloadDirectory();
        String defaultDownloadFilePath = mParams.getDefaultDownloadFilePath(task);
        // A custom local_path (non-empty and different from the default) gets a sibling ".tmp"
        // file. Otherwise the temp name is a SHA-256 hex of remote_path + hash, so the same remote
        // file and hash reuse the same partial file.
        if (task.local_path != null && !TextUtils.isEmpty(task.local_path)
                && !task.local_path.equals(defaultDownloadFilePath)) {
            mTempFile = new File(task.local_path + ".tmp").getAbsolutePath();
        } else {
            mTempFile = new File(mParentFolder, DigestUtils.sha256Hex(task.remote_path + task.hash)).getAbsolutePath();
            task.local_path = mParams.getDefaultDownloadFilePath(task);
        }
        String remotePath = task.remote_path;
        // Drops everything up to and including the first "databox" (7 characters);
        // "/x/databox/a.txt" becomes "/a.txt".
        int flag = remotePath.indexOf("databox");
        if (flag != -1) {
            task.remote_path = task.remote_path.substring(flag + 7);
        }
    }

    /**
     * Returns true only when local_path exists and its hash matches. Every false path resets
     * task.position to 0 so the transfer starts over.
     */
    private boolean hasAlreadyDownloaded() {
        File file = new File(task.local_path);

        if (!file.exists()) {
            Logger.e("Download", task.remote_path + "does not exist");
            task.position = 0;
            return false;
        }

        EditFile editFile = EditFile.select(task.remote_path, task.path_type, task.neid);
        // If there is no edit record, or the id has an office, WPS, txt or note extension, the
        // local file's FileHashUtils is compared with task.hash. Otherwise the edit record's stored hash is
        // compared instead.
        if (editFile == null || !editFile.exists() || FileTypeUtils.isOfficeExtension(task.id) || FileTypeUtils.isSupportedWps(task.id)
                || FileTypeUtils.isTxtExtension(task.id) || FileTypeUtils.isLenovoNoteExtension(task.id)) {
            String md5 = FileHashUtils.getFileMd5(file);
            if (!task.hash.equals(md5)) {
                Logger.e("Download", task.remote_path + "updated in remote");
                task.position = 0;
                return false;
            }
        } else if (!editFile.hash.equals(task.hash)) {
            Logger.e("Download", task.remote_path + "updated in remote");
            task.position = 0;
            return false;
        }

        // The whole existing file is reported as progress, so totals still add up when nothing is
        // transferred.
        task.position = file.length();
        onProgress(task, file.length());
        Log.e("Download", task.remote_path + "already exists");
        return true;
    }

    /**
     * 开启下载，处理各种异常
     */
    private boolean startDownload() {
        try {
            return downloadFile();
        } catch (RequestException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            // Inside a folder download (rootTask set), these errors count as finished so the
            // folder carries on. A standalone task stores the second "/"-separated part of the
            // message, e.g. "A/B" gives "B".
            if(e.getMessage().contains("Dlp") || e.getMessage().contains("Virus")){
                if(task.rootTask!=null){
                    onFinish(task);
                }else{
                    String[] strings = e.getMessage().split("/");
                    task.error = strings[1];
                    onFail(task, task.length - task.position);
                }
            }else {
                task.error = e.getMessage();
                onFail(task, task.length - task.position);
            }
            return false;
        } catch (IllegalStateException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_ILLEGAL_STATE;
            onFail(task, task.length - task.position);
        } catch (FileNotFoundException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_FILE_NOT_FOUND;
            onFail(task, task.length - task.position);
        } catch (SocketTimeoutException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            onFail(task, task.length - task.position);
        } catch (UnknownHostException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            onFail(task, task.length - task.position);
        } catch (SSLException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            onFail(task, task.length - task.position);
        } catch (IOException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            onFail(task, task.length - task.position);
        } catch (Exception e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            onFail(task, task.length - task.position);
        }
        return false;
    }

    private boolean downloadFile() throws RequestException, FileNotFoundException, IOException, KeyManagementException,
            NoSuchAlgorithmException, RequestException {
        checkParentDirectory();
        // Link and extract tasks use their stored URL with "&confirm=yes" appended as an extra
        // query parameter; other tasks build the URL from the task.
        String url = (task.isLinkUrlTask==1 || task.isExtractUrlTask==1) ? task.mDownloadUrl+"&confirm=yes" : task.downloadFullUrl();
        url = url.concat(CRC32Utils.getHasParamCrc());
        File file = new File(mTempFile);
        if (file.exists()) {
            // A temp file longer than the previously known length is discarded; otherwise its size
            // becomes the resume offset.
            if (file.length() > task.length) {
                file.delete();
            } else {
                task.position = file.length();
                onProgress(task, task.position);
            }
        } else {
            task.position = 0;
            File parent = file.getParentFile();
            if (!parent.exists() && (parent.exists() || !parent.mkdirs())) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
            file.createNewFile();
        }
        IBoxNetServer server = new BoxNetServer();
        HttpResponse response = server.getFileLength(url);
        if (null == response) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND);
        }
        // The server's Content-Length replaces the length stored in the task.
        task.length = Long.valueOf(response.getContentLength());

        // Compares the full file length, not just the bytes still to fetch, against free external
        // storage.
        if (task.length > StorageBase.getExternalStorageFreeBytes()) {
            throw new RequestException(TaskInfo.TRANS_ERROR_SPACE);
        }

        // Resuming: the full-body stream from the length request is closed, and a ranged request
        // from position to length is made.
        if (task.position > 0) {
            //断点续传
            InputStream fullStream = response.getHttpInputStream();
            if (fullStream != null) {
                fullStream.close();
            }
            response = server.downloadFile(url, task.position, task.length);
        }
        // A negative length from the server is treated like a missing file.
        if (null == response || task.length < 0) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND);
        }
        int statusCode = response.getResponseCode();
        if (statusCode == 200 || statusCode == 206) {
            // A 200 reply to a resume means the whole body is coming. Progress already reported is
            // taken back (position 300 reports -300) and writing restarts at offset 0.
            if (statusCode == 200 && task.position > 0) {
                onProgress(task, -task.position);
                task.position = 0;
            }
            if (!writeFile(response.getHttpInputStream(), file)) {
                return false;
            }
            // Renaming only after a full write means local_path never holds a partial file.
            if (!moveFile(file, new File(task.local_path))) {
                return false;
            }
        } else if (statusCode == 404) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND);
        } else if(statusCode == 401){
            throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
        }else {
            throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
        }

        onFinish(task);
        return true;
    }

    /**
     * If the path exists but is not a directory, it is deleted and recreated. Either failure is
     * reported as a write-permission error.
     */
    private void checkParentDirectory() throws RequestException {
        if (!(this.mParentFolder.exists() || this.mParentFolder.mkdirs())) {
            throw new RequestException(TaskInfo.TRANS_ERROR_WRITE_PERMISSION);
        } else if (!this.mParentFolder.isDirectory() && !(this.mParentFolder.delete() && this.mParentFolder.mkdirs())) {
            throw new RequestException(TaskInfo.TRANS_ERROR_WRITE_PERMISSION);
        }
    }

    /**
     * Returns false on a null stream or on pause/cancel mid-stream, leaving the temp file in place
     * for a later resume. Both streams are closed in every case.
     */
    private boolean writeFile(InputStream iStream, File file) throws IllegalStateException, FileNotFoundException,
            IOException {
        if (iStream == null)
            return false;
        RandomAccessFile oSavedFile = null;
        try {
            oSavedFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
            // Writing starts at task.position, which is 0 for a fresh download or the resume
            // offset.
            oSavedFile.seek(task.position);
            final byte[] buffer = new byte[8 * 1024];
            int len = 0;

            // Progress is batched every 32 reads, up to 256 KB with the 8 KB buffer, or sent at
            // once when the task completes.
            int dataCount = 32;
            int count = 0;
            long countLen = 0;

            mStartTime = System.currentTimeMillis();
            mStartPos = task.position;
            // After 60 seconds this reports transfer state only while mStartTime is still
            // positive, i.e. the loop has not reached its normal end.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStartTime > 0) {
                        reportTransState(0,"");
                    }
                }
            }, 60000);

            while ((len = iStream.read(buffer)) != -1) {
                oSavedFile.write(buffer, 0, len);
                task.position += len;
                count++;
                countLen += len;
                if (count >= dataCount || task.isCompleted()) {
                    onProgress(task, countLen);
                    count = 0;
                    countLen = 0;
                }
                if (isPausedOrCancelled()) {
                    return false;
                }
            }
            reportTransState(0,"");
            // Clearing mStartTime stops the delayed runnable from reporting a second time.
            mStartTime = 0;
        } catch (IllegalStateException e) {
            throw e;
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (oSavedFile != null) {
                oSavedFile.close();
            }
        }
        return true;
    }

    /**
     * Returns false if paused or cancelled, so the target is left untouched. A failed rename or
     * folder creation throws with the file-store error.
     */
    private boolean moveFile(File from, File to) throws RequestException {
        if (isPausedOrCancelled()) {
            return false;
        }
        if (to.exists()) {
            if (!from.renameTo(new File(to.getParentFile(), to.getName()))) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
        } else {
            File parent = to.getParentFile();
            if (!parent.exists() && (parent.exists() || !parent.mkdirs())) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
            if (!from.renameTo(to)) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
        }
        // Only top-level tasks are saved here.
        if(!task.isSubTask){
            task.update();
        }
        // The edit record, with the FileHashUtils of the final file, is saved only for single-file downloads
        // that are not old-version downloads.
        if (task.isFolderTask ==0 && task.is_oldversion_download ==0) {
            EditFile file = EditFileCreator.fromTask(task);
            // This stored hash is what hasAlreadyDownloaded compares with task.hash on a later
            // run.
            file.hash = FileHashUtils.getFileMd5(to);
            file.saveOrUpdate();
        }
        return true;
    }

    @Override
    protected void onWait(TaskInfo task) {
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
    protected void onProgress(TaskInfo task, long progress) {
        Log.e("progress", "onProgress:" + task.id + "length:" + progress);
        if (mIsSubRequest) {
            mParentRequest.onProgress(task, progress);
        } else {
            sendProgressNotification();
        }
    }

    @Override
    protected void onFail(TaskInfo task, long length) {
        Log.e("progress", "onFail:" + task.id + "skipped length:" + length);
        if (mIsSubRequest) {
            mParentRequest.onFail(task, length);
        } else {
            sendFailureNotification();
        }
    }

    @Override
    protected void onFinish(TaskInfo task) {
        // Updates this request's own task, whatever task is passed in, setting state 16 and a
        // completion time built from epoch seconds.
        this.task.state = 16;
        this.task.completedTime = AppUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000L), "");
        if (mIsSubRequest) {
            mParentRequest.onFinish(task);
        } else {
            Log.e("progress", "onFinish:" + task.id);
            sendFinishNotification();
        }
    }
}
