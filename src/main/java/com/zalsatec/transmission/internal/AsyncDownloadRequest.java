/*
 * Downloads one remote file into a temp file under the service's download directory, then renames
 * it to its final path beneath the same directory. The temp file is named by the SHA-256 hex of
 * the remote path. The constructor sets the temp path and trims the remote path. doExecute then
 * skips the transfer when a matching final file already exists, asks for the length if it is
 * unknown, checks free space, and resumes from the temp file's size with a Range request. Progress
 * goes into task.position, and for sub-tasks is also added to the root task's position under a
 * lock on the root task. Exceptions raised while fetching the length or the body become a
 * task.error code and a failure notification instead of being thrown.
 */
package com.zalsatec.transmission.internal;

import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditFile;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.codec.DigestUtils;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.basemodel.EditFileCreator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class AsyncDownloadRequest extends AsyncRequest {
    /**
     * Download directory from the service; it holds both the hashed temp files and, through
     * makeRequest, the final files.
     */
    private File parent;

    public AsyncDownloadRequest(TransmissionService service, TaskInfo task, IResponseHandler responseHandler) {
        super(service, task, responseHandler);
        this.initialize();
    }

    /**
     * Runs from the constructor, so the temp path exists before any execution. The hash is taken
     * from the full remote path before it is trimmed below.
     */
    void initialize() {
        parent = this.service.getDownloadDirectory();
        this.task.local_path = new File(parent, DigestUtils.sha256Hex(task.remote_path
        )).getAbsolutePath();

        // Adding 7, the length of "databox", keeps only what follows its first occurrence; e.g.
        // "/x/databox/a.txt" has idx 3 and becomes "/a.txt".
        int idx = task.remote_path.indexOf("databox");
        if (idx != -1) {
            task.remote_path = task.remote_path.substring(idx + 7);
        }

        // Only top-level tasks report waiting here.
        if (!task.isSubTask) {
            sendWaitNotification();
        }
    }

    /**
     * True only when the final file exists and its FileHashUtils equals task.hash. Then position becomes the
     * file's full length and progress is reported. Otherwise position is reset to 0 so the
     * download starts over.
     */
    private boolean hasAlreadyDownloaded() {
        File local = null;
        // Current-version files sit at path_type plus remote path under the user's download
        // position; old-version files sit at the past-version path instead.
        if (task.is_oldversion_download == 0) {
            local = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId),task
                    .path_type + "/" + task.remote_path);
        } else {
            local = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId),ParamsBase.getInstance().getPastVersionDownloadPosition(task.path_type,task
                    .version,task.remote_path));
        }
        if (!local.exists()) {
            Log.e("Download",task.remote_path+"does not exist");
            task.position = 0;
            return false;
        }
        String md5 = FileHashUtils.getFileMd5(local);
        if (!task.hash.equals(md5)) {
            Log.e("Download",task.remote_path+"updated in remote");
            task.position = 0;
            return false;
        }
        // The whole existing file counts toward the root task, using the same root-task lock that
        // makeRequest and writeToFile use for their updates.
        if(task.isSubTask)
        {
            synchronized (task.rootTask) {
                task.rootTask.position += local.length();
            }
        }
        String localName = task.path_type + task.remote_path;
        // Setting position to the full length makes the task read as fully transferred.
        task.position = local.length();

        // local_path is switched from the temp file to the final file that was found.
        if (task.is_oldversion_download == 1) {
            task.local_path = getPastVersionTaskLocalPath();
        } else {
            task.local_path = parent.getPath() + "/" + localName;
        }

        sendProgressNotification();
        Log.e("Download",task.remote_path+"already exists");
        return true;
    }

    /**
     * Same past-version relative path as hasAlreadyDownloaded, resolved under parent.
     */
    private String getPastVersionTaskLocalPath() {
        return parent.getPath() + "/" + ParamsBase.getInstance().getPastVersionDownloadPosition(task
                .path_type,task.version,task
                .remote_path);
    }

    /**
     * Steps run in order: stop check, already-present check, length request, second stop check,
     * body download. Each catch block maps an exception to a code: timeouts to
     * TRANS_ERROR_TIMEOUT, unknown host and SSL errors to TRANS_ERROR_NETWORK, RequestException
     * keeps its message as the code, and anything else becomes TRANS_ERROR_UNKOWN.
     */
    @Override
    protected boolean doExecute() {
        if (isPausedOrCancelled()) {
            return false;
        }

        // Sub-tasks send no start event of their own.
        if (!task.isSubTask) {
            sendStartNotification();
        }

        // Returning true lets onPostExecute send the finish event with no network call.
        if (hasAlreadyDownloaded()) {
            return true;
        }

        try {
            requestLength();
        } catch (RequestException e) {
            task.error = e.getMessage();
            sendFailureNotification();

            return false;
        } catch (ConnectTimeoutException e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();

            return false;
        } catch (SocketTimeoutException e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();

            return false;
        } catch (UnknownHostException e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();

            return false;
        } catch (SSLException e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();

            return false;
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            sendFailureNotification();

            return false;
        }

        if (isPausedOrCancelled()) {  // cancelled after request length
            return false;
        }

        // This block also catches IllegalStateException, which writeToFile declares, as
        // TRANS_ERROR_ILLEGAL_STATE.
        try {
            return requestEntity();
        } catch (RequestException e) {
            task.error = e.getMessage();
            sendFailureNotification();

            return false;
        } catch (IllegalStateException e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_ILLEGAL_STATE;
            sendFailureNotification();

            return false;
        } catch (ConnectTimeoutException e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();

            return false;
        } catch (SocketTimeoutException e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();

            return false;
        } catch (UnknownHostException e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();

            return false;
        } catch (SSLException e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();

            return false;
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            sendFailureNotification();

            return false;
        }
    }

    /**
     * Execute length request and save offset.
     *
     * @throws IOException
     * @throws RequestException
     */
    void requestLength() throws IOException, RequestException {
        // A length of 0 means unknown, so a GET is sent only to read the body's length. A known
        // length skips the call but still goes through the space check below.
        if (task.length == 0) {
            Request headRequest = new Request.Builder().get().url(task.downloadFullUrl()).build();

            Response response = null;
            try {
                response = client.newCall(headRequest).execute();
                // A stop here returns normally; the check after requestLength in doExecute then
                // ends the task.
                if (isPausedOrCancelled()) {
                    return;
                }

                if (response.code() != 200) {
                    // 401 is reported with the timeout code; any other non-200 status becomes a
                    // file-length error.
                    if(response.code() == 401){
                        throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
                    }else{
                        throw new RequestException(TaskInfo.TRANS_ERROR_FILE_LENGTH);
                    }
                }

                // OkHttp returns -1 here when the size is not known.
                task.length = response.body().contentLength();
                // An empty body marks the task so that requestEntity still writes and moves a
                // zero-byte file rather than treating it as finished.
                if (task.length == 0) {
                    task.isNullTask = true;
                }
            } finally {
                // Closing the response releases the connection whether the code threw or not.
                if (response != null && response.body() != null) {
                    response.close();
                }
            }
        }

        // The full length, not the remaining bytes, is compared with free external storage.
        if (task.length > StorageBase.getExternalStorageFreeBytes()) {
            throw new RequestException(TaskInfo.TRANS_ERROR_SPACE);
        }
    }

    /**
     * Download file.
     *
     * @throws IOException
     * @throws RequestException
     */
    boolean requestEntity() throws IOException, RequestException {
        checkParentDirectory();

        // Empty tasks skip this shortcut and go on to makeRequest.
        if (task.isCompleted() && !task.isNullTask) {  // maybe if a temp file already exists -> finished
            return true;
        }

        if (isPausedOrCancelled()) {
            return false;
        }


        return makeRequest();
    }

    /**
     * Check whether parent exists and it's a folder.
     *
     * @throws RequestException
     */
    void checkParentDirectory() throws RequestException {
        // Creates the directory if missing. A non-directory at that path is deleted and replaced
        // by a directory. Failure in either step is reported as a write-permission error.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new RequestException(TaskInfo.TRANS_ERROR_WRITE_PERMISSION);
        }

        if (!parent.isDirectory() && (!parent.delete() || !parent.mkdirs())) {
            throw new RequestException(TaskInfo.TRANS_ERROR_WRITE_PERMISSION);
        }
    }

    /**
     * Try to finish downloading.
     *
     * @return if finish downloading return true else return false.
     */
    boolean makeRequest() throws IOException, RequestException {
        // Final relative path for current-version downloads.
        String localPath = task.path_type + "/" + task.remote_path;

        // Temp file at the hashed path set in initialize.
        File temp = new File(task.local_path);

        File local = null;
        if (task.is_oldversion_download == 1) {
            local = new File(parent, ParamsBase.getInstance().getPastVersionDownloadPosition(task.path_type, task
                    .version, task.remote_path));
        } else {
            local = new File(parent, localPath);
        }

        // Rejects a remote path that canonicalizes outside parent, e.g. one containing "../"
        // segments.
        if (!isInsideDirectory(parent, local)) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
        }

        if (temp.exists()) {  // a temp file already exists, continue to download
            if (temp.length() > task.length) {  // I wonder this is the case, but maybe
                temp.delete();
            } else {  // continue download not from start
                // Resume point is the temp size; e.g. 4096 bytes on disk with length 10000 sends
                // "bytes=4096-10000".
                task.position = temp.length();
            }
        } else {  // start to download
            task.position = 0;
        }

        // Bytes already on disk count toward the root task; the 200 branch below takes them back
        // off.
        if(task.isSubTask) {
            synchronized (task.rootTask) {
                task.rootTask.position += task.position;
            }
        }
        // Asks for the range from position to length.
        Request request = new Request.Builder().get().url(task.downloadFullUrl()).addHeader("Range", String.format(
                "bytes=%1$d-%2$d", task.position, task.length)).build();

        Call call = this.client.newCall(request);

        Response response = null;
        try {
            response = call.execute();
            if (isPausedOrCancelled()) {
                return false;
            }

            // 206 means the range was honoured, so writing continues at position.
            switch (response.code()) {
                case 200:
                    // The whole body is sent, so writing starts again from the beginning.
                    if (task.isSubTask) {
                        synchronized (task.rootTask) {
                            task.rootTask.position -= task.position;
                        }
                    }
                    task.position = 0;
                    break;
                case 206:  // partial
                    break;

                // 404 maps to not-found and 401 to the timeout code; every other status is
                // unknown. doExecute's catch sends the failure.
                case 404:
                    throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND);
                case 401:
                    throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
                default:
                    throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
            }

            InputStream is = response.body().byteStream();

            // Only a complete write moves the file. A stop mid-stream leaves the temp file in
            // place, and its size becomes the next resume point.
            if (writeToFile(is, temp)) {
                return moveFile(temp, local);
            }

        } catch (SocketTimeoutException ste) {
            throw ste;
        } catch (InterruptedIOException iie) {
            // just cancel normally
            return false;
        } finally {
            // Runs on every exit, including returns and throws, so the call never outlives this
            // method.
            call.cancel();
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }

        return false;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Adding a trailing separator stops a sibling
     * such as "/dl-old/x" from matching the base "/dl".
     */
    private boolean isInsideDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Writes at offset task.position, so a 206 body appends after existing bytes and a 200 body
     * overwrites from byte 0.
     */
    private boolean writeToFile(InputStream is, File file) throws IllegalStateException, IOException, RequestException {
        RandomAccessFile rf = null;
        try {
            rf = new RandomAccessFile(file, "rw");
            rf.seek(task.position);
            byte[] buffer = new byte[BUFFER_SIZE];

            int len = 0;
            long progressCount = 0;

            // Opens the speed window. mStartTime > 0 marks it open, and the stop and failure paths
            // report it and set it to 0.
            mStartTime = System.currentTimeMillis();
            mStartPos = task.position;
            // One report is posted on the main looper after REPORT_INTERVAL. It runs only if the
            // window is still open then.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStartTime > 0) {
                        reportTransState(0, "");  // report progress
                    }
                }
            }, REPORT_INTERVAL);
            while ((len = is.read(buffer)) != -1) {
                rf.write(buffer, 0, len);

                task.position += len;

                if(task.isSubTask) {
                    synchronized (task.rootTask) {
                        task.rootTask.position += len;
                    }
                }
                progressCount++;
                // Progress is sent every MINI_DOWNLOAD_PROGRESS_INTERVAL reads, which is 32 reads
                // of at most 8 KiB each, or once the task is complete.
                if (progressCount >= MINI_DOWNLOAD_PROGRESS_INTERVAL || task.isCompleted()) {
                    sendProgressNotification();
                    progressCount = 0;
                }

                // Checked after every read, so a pause stops within one buffer and the written
                // bytes stay on disk for resuming.
                if (isPausedOrCancelled()) {
                    return false;
                }
            }
            reportTransState(0, "");  // report progress
            mStartTime = 0;
            return true;
        } finally {
            // A close failure is only logged and does not change the result.
            if (rf != null) {
                try {
                    rf.close();
                } catch (Exception e) {
                    Logger.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Move file from temporary save path to designated path.
     *
     * @param temp
     * @param local
     * @throws RequestException
     */
    boolean moveFile(File temp, File local) throws RequestException {
        // Each branch checks for a stop again just before renaming, so a paused task keeps its
        // temp file.
        if (isPausedOrCancelled()) {
            return false;
        }

        if (local.exists()) {
            if (isPausedOrCancelled()) {
                return false;
            }
            // new File(parent, name) is the same path as local; the existing final file is
            // replaced by the rename.
            if (!temp.renameTo(new File(local.getParentFile(), local.getName()))) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
        } else {
            if (isPausedOrCancelled()) {
                return false;
            }
            File parent = local.getParentFile();
            // Missing parent folders are created; if that fails, a file-store error is reported.
            if (!parent.exists() && (parent.isFile() || !parent.mkdirs())) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }

            if (!temp.renameTo(local)) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
        }

        task.local_path = local.getAbsolutePath();
        // Only top-level tasks persist their row here.
        if (!task.isSubTask) {
            task.update();
        }

        // The edit-file record, with the FileHashUtils of the final file, is kept only for single-file
        // downloads of the current version.
        if (task.isFolderTask == 0 && task.is_oldversion_download == 0) {
            EditFile editFile = EditFileCreator.fromTask(task);
            editFile.hash = FileHashUtils.getFileMd5(new File(task.local_path));
            editFile.saveOrUpdate();
        }

        return true;
    }
}
