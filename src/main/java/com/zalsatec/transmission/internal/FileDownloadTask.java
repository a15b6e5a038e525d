/*
 * Downloads one remote file into the service's download directory, resuming from a partial file
 * when one is there. The constructor runs prepare, which fixes the directory and a temporary
 * local_path. doExecute then tries isAlreadyDownloaded, calls fetchFileLength for the size and the
 * free-space check, and calls runDownload. runDownload leads to downloadFile, which sends a ranged
 * GET, has writeStream write the body at task.position, and has moveFile rename the partial file
 * to its final place. Progress lives in task.position and, for sub-tasks, is also added to
 * rootTask.position while holding rootTask's lock. Pause and cancel are polled between steps
 * through isPausedOrCancelled.
 */
package com.zalsatec.transmission.internal;

import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.path.PathNames;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.basemodel.FileModelFactory;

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
import okio.Okio;

import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;

public class FileDownloadTask extends TransmissionTask {

    /**
     * 文件下载目录
     */
    private File downloadDirectory;

    public FileDownloadTask(TransmissionService service, TaskInfo task, TransferListener responseHandler) {
        // The superclass constructor has already stored or reloaded the task record, so the path
        // changes prepare makes below are not part of that write.
        super(service, task, responseHandler);
        prepare();
    }

    /**
     * 获取老版本文件路径
     */
    private String getPastVersionPath() {
        // The relative part comes from the preference store, keyed by path type, version and
        // remote path, and is joined to the download directory with "/".
        return downloadDirectory.getPath() + "/" + PreferenceStore.getInstance().getPastVersionDownloadPosition(this.task.path_type, this.task.version, this.task.remote_path);
    }

    /**
     * 如果本地文件已经被下载到本地，并且与服务器端文件没有更新，则无需执行下载请求
     */
    private boolean isAlreadyDownloaded() {
        // A copy counts as present only when its hash equals task.hash. It is then reported as
        // fully transferred without any network request. Otherwise position is cleared and the
        // caller goes on to download.
        File localFile;
        if (this.task.is_oldversion_download == 0) {
            // A current-version copy is looked for at <user download
            // position>/<path_type>/<remote_path>.
            localFile = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), this.task.path_type + "/" + this.task.remote_path);
        } else {
            localFile = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId),
                    PreferenceStore.getInstance().getPastVersionDownloadPosition(this.task.path_type, this.task.version, this.task.remote_path));
        }
        if (localFile.exists()) {
            String hash = FileHashUtils.computeFileHash(localFile);
            if (this.task.hash.equals(hash)) {
                if (this.task.isSubTask) {
                    synchronized (this.task.rootTask) {
                        // A sub-task adds the whole file size to its root, so the folder's total
                        // still counts files that were skipped.
                        this.task.rootTask.position += localFile.length();
                    }
                }

                String file_path = this.task.path_type + this.task.remote_path;
                this.task.position = localFile.length();

                if (this.task.is_oldversion_download == 1) {
                    // local_path is pointed at the existing copy so that listeners see where the
                    // file lives.
                    this.task.local_path = getPastVersionPath();
                } else {
                    this.task.local_path = downloadDirectory.getPath() + "/" + file_path;
                }

                sendProgressNotification();

                Log.e("Download", this.task.remote_path + "already exists");
                return true;
            } else {
                Log.e("Download", this.task.remote_path + "updated in remote");
                this.task.position = 0;
                return false;
            }
        } else {
            Log.e("Download", this.task.remote_path + "does not exist");
            this.task.position = 0;
            return false;
        }

    }

    void ensureDirectory() throws RequestException {
        // Creating the directory and replacing a plain file that sits at its path both count as
        // write-permission errors when they fail.
        if (!this.downloadDirectory.exists() && !this.downloadDirectory.mkdirs()) {
            throw new RequestException(TaskInfo.TRANS_ERROR_WRITE_PERMISSION);
        }
        // When this runs, the path exists. If it is not a directory, it is deleted and made again
        // as a directory.
        if (!this.downloadDirectory.isDirectory() && (!this.downloadDirectory.delete() || !this.downloadDirectory.mkdirs())) {
            throw new RequestException(TaskInfo.TRANS_ERROR_WRITE_PERMISSION);
        }
    }

    void prepare() {
        this.downloadDirectory = this.service.getDownloadDirectory();
        // The temporary name is taken from the full remote path before the "databox" prefix is cut
        // off below.
        this.task.local_path = new File(this.downloadDirectory, PathNames.toLocalName(this.task.remote_path)).getAbsolutePath();
        int box_path_pos = this.task.remote_path.indexOf("databox");
        if (box_path_pos != -1) {
            // Keeps only what follows the first "databox", e.g. "/x/databox/a/b.txt" becomes
            // "/a/b.txt".
            this.task.remote_path = this.task.remote_path.substring(box_path_pos + "databox".length());
        }
        // Only top-level tasks announce that they are waiting; sub-tasks report through their
        // root.
        if (!this.task.isSubTask) {
            this.sendWaitNotification();
        }
    }

    boolean downloadFile() throws IOException, RequestException {
        // targetFile is the partial file being written; toFile is where the finished file ends up.
        String file_path = this.task.path_type + "/" + this.task.remote_path;
        File targetFile = new File(this.task.local_path);
        File toFile;

        if (this.task.is_oldversion_download == 1) {
            toFile = new File(downloadDirectory, PreferenceStore.getInstance().getPastVersionDownloadPosition(this.task.path_type, this.task.version, this.task.remote_path));
        } else {
            toFile = new File(this.downloadDirectory, file_path);
        }
        // Canonical paths resolve ".." and symlinks, so a remote path such as "../../x" that leads
        // outside the download directory is refused.
        if (!isInsideDownloadDirectory(targetFile) || !isInsideDownloadDirectory(toFile)) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
        }
        if (targetFile.exists()) {

            if (targetFile.length() > this.task.length) {
                targetFile.delete();
            } else {
                // A partial file no longer than the expected length is resumed from its current
                // size.
                this.task.position = targetFile.length();
            }
        } else {
            this.task.position = 0;
        }

        if (this.task.isSubTask) {
            synchronized (this.task.rootTask) {
                // Resumed bytes are added to the root here, so a 200 reply further on has to take
                // them off again.
                this.task.rootTask.position += this.task.position;
            }
        }

        Request.Builder requestBuilder  = new Request.Builder();
        requestBuilder.get();
        requestBuilder.url(this.task.downloadFullUrl());
        // For example, position 1000 and length 5000 give "bytes=1000-5000".
        requestBuilder.header("Range", String.format("bytes=%1$d-%2$d", this.task.position, this.task.length));
        Request request  = requestBuilder.build();
        Call call = client.newCall(request);
        Response resp  = null;
        boolean success = false;
        try {
            resp = call.execute();
            // A pause or cancel during the request ends the attempt before any byte is written.
            if (isPausedOrCancelled()) {
                success = false;
            } else {
                int statusCode = resp.code();
                // A partial (206) response is written starting at task.position; a full (200)
                // response restarts the file from 0.
                if (statusCode == 200 || statusCode == 206) {
                    // The server ignored the range and sent the whole file. The resumed bytes are
                    // taken back from the root and the partial file is deleted, so the write
                    // starts at 0.
                    if (statusCode == 200 && this.task.position > 0) {
                        if (this.task.isSubTask) {
                            synchronized (this.task.rootTask) {
                                this.task.rootTask.position -= this.task.position;
                            }
                        }
                        this.task.position = 0;
                        targetFile.delete();
                    }
                    // The file is moved only when the whole stream was written; a paused write
                    // leaves the partial file for a later resume.
                    if (writeStream(resp.body().byteStream(), targetFile)) {
                        success = moveFile(targetFile, toFile);
                    }
                } else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                    throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND);
                } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                    // A 401 is reported with the same timeout error code that fetchFileLength
                    // uses.
                    throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
                } else {
                    throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
                }
            }
        } catch (SocketTimeoutException timeout) {
            throw timeout;
        } catch (InterruptedIOException ignore) {
            success = false;
        }  finally {
            // Runs on every path, so the call is cancelled and the body closed even after an
            // exception.
            call.cancel();
            if(resp != null && resp.body() != null){
                resp.body().close();
            }
        }
        return success;
    }

    private boolean isInsideDownloadDirectory(File file) throws IOException {
        String base = this.downloadDirectory.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a base of "/data/dl" from matching "/data/dl2/f".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    boolean runDownload() throws IOException, RequestException {
        this.ensureDirectory();
        // A task already counted complete is skipped and reported as success, unless it is flagged
        // as an empty file, which still goes through downloadFile.
        if (!this.task.isCompleted() || this.task.isNullTask) {
            if (this.isPausedOrCancelled()) {
                return false;
            }
            return this.downloadFile();
        }
        return true;
    }

    @Override
    protected boolean doExecute() {
        if (this.isPausedOrCancelled()) {
            return false;
        }
        if (!this.task.isSubTask) {
            this.sendStartNotification();
        }
        // A matching local copy ends the task at once, with no length request or download.
        if (isAlreadyDownloaded()) {
            return true;
        }
        try {
            this.fetchFileLength();
        } catch (RequestException e) {
            this.task.error = e.getMessage();
            this.sendFailureNotification();
            return false;
        } catch (ConnectTimeoutException ex) {
            Logger.error(TAG, ex.getMessage(), ex);
            this.task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            this.sendFailureNotification();
            return false;
        } catch (SocketTimeoutException te) {
            Logger.error(TAG, te.getMessage(), te);
            this.task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            this.sendFailureNotification();
            return false;
        } catch (UnknownHostException e) {
            Logger.error(TAG, e.getMessage(), e);
            this.task.error = TaskInfo.TRANS_ERROR_NETWORK;
            this.sendFailureNotification();
            return false;
        } catch (SSLException e) {
            Logger.error(TAG, e.getMessage(), e);
            this.task.error = TaskInfo.TRANS_ERROR_NETWORK;
            this.sendFailureNotification();
            return false;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            this.task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            this.sendFailureNotification();
            return false;
        }
        // Checked again because fetchFileLength can spend a long time on the network.
        if (this.isPausedOrCancelled()) {
            return false;
        }
        try {
            return this.runDownload();
        } catch (RequestException e) {
            this.task.error = e.getMessage();
            this.sendFailureNotification();
        } catch (IllegalStateException illegal) {
            Logger.error(TAG, illegal.getMessage(), illegal);
            this.task.error = TaskInfo.TRANS_ERROR_ILLEGAL_STATE;
            this.sendFailureNotification();
        } catch (ConnectTimeoutException te) {
            Logger.error(TAG, te.getMessage(), te);
            this.task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            this.sendFailureNotification();
        } catch (SocketTimeoutException ste) {
            Logger.error(TAG, ste.getMessage(), ste);
            this.task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            this.sendFailureNotification();
        } catch (UnknownHostException e) {
            Logger.error(TAG, e.getMessage(), e);
            this.task.error = TaskInfo.TRANS_ERROR_NETWORK;
            this.sendFailureNotification();
        } catch (SSLException e) {
            Logger.error(TAG, e.getMessage(), e);
            this.task.error = TaskInfo.TRANS_ERROR_NETWORK;
            this.sendFailureNotification();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            this.task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            this.sendFailureNotification();
        }
        // Reached only after one of the catch blocks has recorded an error.
        return false;
    }

    /**
     * Asks the server only while length is still 0. A full GET is sent just to read the body
     * length, and the body is closed unread unless the reply gives no length. The free-space
     * check runs in every case.
     */
    void fetchFileLength() throws IOException, RequestException {
        if (this.task.length == 0) {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.get();
            requestBuilder.url(this.task.downloadFullUrl());
            Request request  = requestBuilder.build();
            Response resp  = null;
            try {
                Call call = client.newCall(request);
                resp = call.execute();
                if (isPausedOrCancelled()) {
                    // A pause here returns before the length is set, so the free-space check below
                    // is skipped as well.
                    return;
                }
                int statusCode = resp.code();
                if (statusCode == 200) {
                    // OkHttp reports -1 when the response has no length (chunked); the body is
                    // then read through to count it. Only an exact 0 marks an empty file.
                    this.task.length = resp.body().contentLength();
                    if (this.task.length == -1) {
                        this.task.length = resp.body().source().readAll(Okio.blackhole());
                    }
                    if (this.task.length == 0) {
                        // An empty file is flagged so that runDownload still creates it even if
                        // the task counts as complete.
                        task.isNullTask = true;
                    }
                } else if (resp.code() == HttpStatus.SC_UNAUTHORIZED) {
                    throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
                } else {
                    throw new RequestException(TaskInfo.TRANS_ERROR_FILE_LENGTH);
                }
            } finally {
                if(resp != null && resp.body() != null){
                    resp.close();
                }
            }
        }
        // The expected byte count is compared with StorageBase's free space before anything is
        // written.
        if (this.task.length > StorageBase.getAvailableSpace()) {
            throw new RequestException(TaskInfo.TRANS_ERROR_SPACE);
        }
    }

    private boolean writeStream(InputStream stream, File targetFile) throws IllegalStateException, IOException, RequestException {
        RandomAccessFile file  = null;
        try {
            file = new RandomAccessFile(targetFile, "rw");
            // Writing starts at the resumed offset, or at 0 after a 200 restart.
            file.seek(this.task.position);
            byte[] buffer  = new byte[8192];
            int len  = 0;
            long count  = 0;

            // mStartTime and mStartPos set the baseline for speed reports. The posted runnable
            // fires once on the main thread after REPORT_INTERVAL and reports only if mStartTime
            // is still set, that is, if the transfer has not finished.
            mStartTime = System.currentTimeMillis();
            mStartPos = task.position;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStartTime > 0) {
                        reportTransState(0, "");
                    }
                }
            }, TransmissionTask.REPORT_INTERVAL);

            while ((len = stream.read(buffer)) != -1) {
                file.write(buffer, 0, len);
                this.task.position += len;
                if (this.task.isSubTask) {
                    synchronized (this.task.rootTask) {
                        this.task.rootTask.position += len;
                    }
                }
                ++count;
                // Progress is sent every 32 reads (at most 32 × 8192 bytes, 256 KiB) or when the
                // task completes, whichever comes first.
                if (count >= TransmissionTask.MINI_DOWNLOAD_PROGRESS_INTERVAL || this.task.isCompleted()) {
                    this.sendProgressNotification();
                    count = 0;
                }
                // Checked after each chunk is written and counted, so the partial file and
                // position stay consistent for a resume.
                if (this.isPausedOrCancelled()) {
                    return false;
                }
            }
            // Clearing mStartTime after the final report makes the delayed runnable do nothing.
            reportTransState(0, "");
            mStartTime = 0;
            return true;
        } finally {
            if (file != null) {
                try {
                    // Close errors are logged, not thrown, so they cannot hide the result or
                    // exception from the copy loop.
                    file.close();
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                }
            }
        }
    }

    boolean moveFile(File from, File to) throws RequestException {
        // Pause is checked before any rename, so a paused task keeps its partial file in the
        // temporary location.
        if (this.isPausedOrCancelled()) {
            return false;
        }
        if (to.exists()) {
            if (this.isPausedOrCancelled()) {
                return false;
            }
            // The destination already exists and is replaced through renameTo; failure is a
            // file-store error.
            if (!from.renameTo(new File(to.getParentFile(), to.getName()))) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
        } else {
            if (this.isPausedOrCancelled()) {
                return false;
            }

            File parent = to.getParentFile();
            // This amounts to: the parent is missing and mkdirs fails.
            if (!parent.exists() && (parent.exists() || !parent.mkdirs())) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
            if (!from.renameTo(to)) {
                throw new RequestException(TaskInfo.TRANS_ERROR_FILE_STORE);
            }
        }
        // local_path now points at the final file. Only top-level tasks save the record; sub-tasks
        // leave that to their root.
        this.task.local_path = to.getAbsolutePath();
        if (!this.task.isSubTask) {
            this.task.update();
        }
        // Plain current-version file downloads also record an EditData entry with the hash of the
        // saved file.
        if (task.isFolderTask == 0 && task.is_oldversion_download == 0) {
            EditData editData = FileModelFactory.fromTask(task);
            editData.hash = FileHashUtils.computeFileHash(new File(task.local_path));
            editData.save();
        }
        return true;
    }

}
