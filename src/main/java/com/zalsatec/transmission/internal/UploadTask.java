/*
 * Uploads one local file to the storage service in 4 MB blocks and commits it as a file. doExecute
 * drives the steps in order: authorizeUpload checks the file and may replace the upload base URL,
 * and prepareParts splits the file and hashes each block, possibly reusing blocks stored in
 * PartInfo. Then uploadAllParts asks the server, block by block, whether each one is needed and
 * streams it through FilePartRequestBody, and commitUpload sends all block hashes to finish the
 * file. The task record, its position and each block's progress are saved as they change, so a
 * later run can resume. Between steps, a pause or cancel ends the run without a failure
 * notification.
 */
package com.zalsatec.transmission.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.zalsatec.baselibrary.model.UploadedFileInfo;
import com.zalsatec.baselibrary.model.trans.PartInfo;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.ActivityUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.SessionParams;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.codec.DigestUtils;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.specialfile.TaskReporter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadTask extends TransmissionTask {
    /**
     * Source of the master and content base URLs, used when the task has no upload base URL of its
     * own.
     */
    private DynamicUrlConfig uriProvider;
    /**
     * Blocks of the file in offset order; filled by prepareParts and read by uploadAllParts and
     * buildCommitParams.
     */
    private List<PartInfo> parts;
    /**
     * Sent as utime in the commit. It holds the construction time until authorizeUpload reads the
     * file's lastModified, which is 0 for a missing file.
     */
    private long localModified;
    /**
     * Running total of the bytes in blocks the server already had, counted during one
     * uploadAllParts pass.
     */
    private long uploadedBytes;

    /**
     * Runs prepareUpload at once, so a wait notification goes out as soon as the task is built.
     */
    public UploadTask(TransmissionService service, TaskInfo task, TransferListener dispatcher) {
        super(service, task, dispatcher);

        uriProvider = DynamicUrlConfig.getInstance();
        parts = new ArrayList<PartInfo>();
        localModified = System.currentTimeMillis();
        prepareUpload();
    }

    /**
     * Streams one block of the local file as the body of a chunked upload request, updating block
     * and task progress as bytes go out.
     */
    class FilePartRequestBody extends RequestBody {
        private PartInfo part;

        FilePartRequestBody(PartInfo part) {
            this.part = part;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            RandomAccessFile raf = null;
            File file = new File(task.local_path);

            try {
                raf = new RandomAccessFile(file, "r");
                raf.seek(part.offset);
                // Each attempt sends the block from its first byte, so its progress starts again
                // at 0.
                part.progress = 0;

                byte[] buffer = new byte[8192];
                long nR = part.length;

                int nRead;
                long seqBody = 0;

                // Marks the start of this transfer for reportTransState. mStartTime stays above 0
                // until the block ends, and the delayed report below checks that.
                mStartTime = System.currentTimeMillis();
                mStartPos = task.position;
                // 60秒后若仍在传输则上报传输状态
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mStartTime > 0) {
                            reportTransState(0, "");
                        }
                    }
                }, 60 * 1000);

                while (nR > 0) {
                    // On pause or cancel the body ends early and the server receives a short
                    // block; uploadPart accepts the resulting 400 without failing.
                    if (isPausedOrCancelled()) {
                        sink.flush();
                        break;
                    }
                    // Each read asks for at most 8192 bytes and never goes past the block's
                    // length.
                    int len = (int) Math.min(buffer.length, nR);
                    nRead = raf.read(buffer, 0, len);
                    // Stops at end of file if the file is now shorter than the block.
                    if (nRead == -1) {
                        break;
                    }

                    // raf.read may return fewer bytes than asked for, so only nRead bytes are
                    // written and counted.
                    sink.write(buffer, 0, nRead);

                    nR -= nRead;

                    seqBody++;
                    part.progress += nRead;
                    part.update();
                    // task.position grows by the same bytes; if the block fails, uploadAllParts
                    // rolls the position back.
                    task.position +=  nRead;

                    // Progress is sent every 8 buffers (64 KB) and at the block's end: a full 4 MB
                    // block takes 512 reads and gives 64 notifications.
                    if (seqBody % 8 == 0 || part.isCompleted()) {
                        sendProgressNotification();
                    }
                }

                sink.flush();

                // Reports the final state once, then sets mStartTime to 0 so a 60-second runnable
                // that is still pending skips its report.
                if (mStartTime > 0) {
                    reportTransState(0, "");
                    mStartTime = 0;
                }
            } finally {
                // Close failures are ignored so they cannot replace an exception thrown by the
                // copy loop.
                try {
                    if (raf != null) {
                        raf.close();
                    }
                } catch (Exception ignored){
                }
            }
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }
    }

    /**
     * A task without an upload base URL gets the content URL, is saved, and has its stored blocks
     * deleted, so prepareParts builds them afresh. A task that already has a base URL keeps its
     * stored blocks. In both cases the in-memory block list is emptied and a wait notification is
     * sent.
     */
    void prepareUpload() {
        if (TextUtils.isEmpty(task.upload_base_url)) {
            task.upload_base_url = uriProvider.getContentURIForVersion();
            task.update();

            PartInfo.deleteAll(task.id, task.uid);
        }

        parts = new ArrayList<PartInfo>();
        sendWaitNotification();
    }

    /**
     * Returns false only when a pause or cancel interrupts block creation, and throws
     * FileNotFoundException when the local file is gone.
     */
    boolean prepareParts() throws FileNotFoundException, IOException {
        File file = new File(task.local_path);
        if (!file.exists()) {
            throw new FileNotFoundException();
        }

        // The length is read from the file now, so a file whose size changed gets a new block
        // count.
        task.length = file.length();

        List<PartInfo> oldParts = PartInfo.selectAll(task.id, task.uid);
        long size = 0;
        int seq = oldParts.size();
        // 按4MB分块
        long totalSize = (task.length + 4194304L - 1) / 4194304L;

        // Stored blocks are reused only when there are no more of them than needed. Too many means
        // all are dropped and rebuilt from block 0, while too few means the missing tail is built.
        // Example: with 1 of 3 blocks stored, it is kept and blocks 1 and 2 are built from the
        // remaining 6291456 bytes.
        if (seq != totalSize) {
            if (seq > totalSize) {
                PartInfo.deleteAll(task.id, task.uid);
                seq = 0;
            } else {
                parts.addAll(oldParts);
            }

            task.update();

            // Bytes not covered by the kept blocks; each new block takes 4 MB of them, and the
            // last block takes whatever remains.
            size = task.length - (long) seq * 4194304L;
            for (long i = seq; i < totalSize; i++) {
                // Stopping here leaves the blocks already inserted in storage for the next run.
                if (isPausedOrCancelled()) {
                    return false;
                }
                PartInfo part = new PartInfo();
                part.tid = task.id;
                part.uid = task.uid;
                part.offset = i * 4194304L;

                if (size >= 4194304L) {
                    part.length = 4194304L;
                    size -= 4194304L;
                } else {
                    part.length = size;
                }

                part.progress = 0;
                part.seq = seq;
                // Hashing reads the whole block into memory, up to 4 MB.
                part.hash = computeHash(file, part.offset, (int) part.length);
                // Each block is saved before it is added, so a run stopped midway can resume from
                // the stored blocks.
                part.insert();
                parts.add(part);

                seq++;
            }
        }
        else {
            // The counts match, so the stored blocks are used as they are, without hashing the
            // file again.
            parts = oldParts;
            task.update();
        }

        return true;
    }

    /**
     * Reads length bytes starting at offset into one buffer and hashes them with
     * DigestUtils.hashBytes. Callers pass at most 4 MB, so the int length fits.
     */
    String computeHash(File file, long offset, int length)
        throws FileNotFoundException, IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");

            raf.seek(offset);

            byte[] buffer = new byte[length];
            raf.read(buffer, 0, length);
            return DigestUtils.hashBytes(buffer);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Checks the local file and asks the master server for permission to upload it; on success it
     * may set the upload base URL from the returned region. Throws RequestException with a task
     * error code, or with the server's message, when the upload is refused.
     */
    void authorizeUpload() throws RequestException, IOException {
        File file = new File(task.local_path);
        localModified = file.lastModified();

        if (!file.exists()) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND3);
        }

        if (file.length() == 0) {
            throw new RequestException(TaskInfo.TRANS_ERROR_EMPTY_FILE);
        }

        // Names that begin with a dot are refused before any request is made.
        if (file.getName().startsWith(".")) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_START_WITH_PIOINT);
        }

        String masterURI = uriProvider.getMasterURIForVersion();
        String remoteFilePath = StringUtils.encodePathSegments(task.remote_path);
        String path_type = task.path_type;
        // Tasks with isApprove set to 1 are always sent with path type ent.
        if (task.isApprove == 1) {
            path_type = "ent";
        }
        // A neid of 0 is sent as an empty value; the language and session parameters are appended
        // after the formatted query.
        String reqUrl = String.format(Locale.US,
                "%1$s/fileops/auth_upload/databox/%2$s?path_type=%3$s&bytes=%4$d&from=%5$s&prefix_neid=%6$s&language=zh&filename=%7$s&neid=%8$s&nsid=%9$s",
                masterURI, remoteFilePath, path_type, file.length(), task.from, task.prefix_neid, StringUtils.encodePathSegments(task.getFullFileName()),
                task.neid == 0 ? "" : task.neid, task.nsid).
                concat("&"+ HttpApi.getLanguage()).
                concat(SessionParams.getAmpersandSParam());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.get();
        requestBuilder.url(reqUrl);
        Request request = requestBuilder.build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            int statusCode = response.code();
            // Each of these statuses carries a JSON body whose result, code and state decide the
            // outcome; any other status fails with the unknown error.
            if (statusCode == HttpURLConnection.HTTP_OK
                    || statusCode == HttpURLConnection.HTTP_FORBIDDEN
                    || statusCode == HttpURLConnection.HTTP_BAD_METHOD
                    || statusCode == 400
                    || statusCode == 412
                    || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                    || statusCode == HttpURLConnection.HTTP_CONFLICT) {

                String responseBody = response.body().string();
                JSONObject json = new JSONObject(responseBody);
                final String strMsg = json.optString("message");
                // A success result returns at once, setting the base URL to the region plus /v2
                // when a region is given.
                if (json.optString("result").equals("success")) {
                    final String strUrl = json.optString("region");
                    if (!StringUtils.isEmpty(strUrl)) {
                        task.upload_base_url = strUrl + "/v2";
                    }
                    return;
                } else {
                    String jCode = json.optString("code", "");
                    // These two codes end the upload with the server's message; when that message
                    // is empty, they fall through to the state check.
                    if (jCode.equals("support up to 200 files due to approval")) {
                        if (!StringUtils.isEmpty(strMsg)) {
                            throw new RequestException(strMsg);
                        }
                    } else if (jCode.equals("approve destination no permitted")) {
                        if (!StringUtils.isEmpty(strMsg)) {
                            throw new RequestException(strMsg);
                        }
                    }

                    // A state of 200 counts as allowed even without a success result. Any other
                    // state fails with the server's message, or with the unknown error when there
                    // is none.
                    int state = json.optInt("state", 0);
                    if (state == HttpURLConnection.HTTP_OK) {
                        final String strUrl = json.optString("region");
                        if (!StringUtils.isEmpty(strUrl)) {
                            task.upload_base_url = strUrl + "/v2";
                        }
                    } else {
                        if (!StringUtils.isEmpty(strMsg)) {
                            throw new RequestException(strMsg);
                        } else {
                            Logger.error("LenovoBox", "获取用户空间，未处理的状态码, state=" + state);
                            throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
                        }
                    }
                }
            } else {
                throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
            }
        } catch (JSONException e) {
            Logger.warnWithThrowable("LenovoBox", "获取用户空间，数据无法解析", e);
            throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
        } finally {
            // The body is closed on every path, including the early return and each thrown error.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * Goes through the blocks in order, skipping those the server already holds and uploading the
     * rest. Returns false if paused or cancelled after any block, and true once all blocks are
     * done.
     */
    boolean uploadAllParts() throws RequestException, IOException,
        JSONException {
        uploadedBytes = 0;

        for (PartInfo part : parts) {
            // Committing a single hash asks the server which blocks it still needs; an empty or
            // missing needed_block list means this block is already stored.
            String resultJson = commitHashes(part.hash);
            JSONObject json = new JSONObject(resultJson);
            JSONArray missingBlocks = json.optJSONArray("needed_block");

            if (missingBlocks == null || missingBlocks.length() <= 0) {
                part.progress = part.length;
                part.update();

                uploadedBytes += part.length;
                // A skipped block moves the task position only when the position is 0 or the bytes
                // skipped so far have reached it; on a fresh run, every skipped block adds its
                // full length.
                if (task.position == 0 || uploadedBytes >= task.position) {
                    task.position += part.length;
                    task.update();
                }

                sendProgressNotification();
            } else {
                // If the upload throws, the position goes back to its value before this block and
                // is saved, dropping the bytes counted by the partial send, and the same exception
                // is passed on.
                long lastPos = task.position;
                try {
                    uploadPart(part, json.optString("upload_id"));
                } catch (Exception e) {
                    task.position = lastPos;
                    task.update();

                    throw e;
                }
            }

            // Checked after each block, so a pause takes effect once the current block finishes or
            // ends early.
            if (isPausedOrCancelled()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Posts the given hashes as repeated hashes[] form fields and returns the response body on
     * 200.
     */
    String commitHashes(String... hashes) throws RequestException, IOException {
        String url = String.format(Locale.getDefault(),
                "%1$s/commit_chunked_upload/commit/databox/",
                task.upload_base_url);
        String opType = TaskReporter.getOpTypeParam(task);
        url = url.concat(SessionParams.getQuestionSParam()+opType);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        for (String hash : hashes) {
            bodyBuilder.add("hashes[]", hash);
        }
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(bodyBuilder.build());
        requestBuilder.url(url);
        requestBuilder.header("Content-Type", "application/x-www-form-urlencoded");
        Request request = requestBuilder.build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            int statusCode = response.code();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                return response.body().string();
            } else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
            } else if (statusCode == HttpURLConnection.HTTP_CONFLICT) {
                String responseBody = response.body().string();
                JSONObject json = new JSONObject(responseBody);
                throw new RequestException(json.optString("message"));
            }
        } catch (UnknownHostException e) {
            // Unknown hosts become the network error; other I/O errors pass through unchanged, so
            // doExecute can map timeouts and interruptions.
            throw new RequestException(TaskInfo.TRANS_ERROR_NETWORK);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }

        // Statuses other than 200, 401 and 409 reach this empty result.
        return "";
    }

    /**
     * Streams one block to the upload session named by uploadId, identified by its hash at offset
     * 0 within the block, and maps error statuses to task error codes.
     */
    void uploadPart(PartInfo part, String uploadId) throws IOException,
            RequestException {
        String url = String.format(Locale.getDefault(),
                "%1$s/chunked_upload?upload_id=%2$s&hash=%3$s&offset=0",
                task.upload_base_url, uploadId, part.hash)
                .concat(SessionParams.getAmpersandSParam());

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(new FilePartRequestBody(part));
        requestBuilder.url(url);
        requestBuilder.header("Content-Type", "application/octet-stream");
        Request request = requestBuilder.build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            int statusCode = response.code();
            switch (statusCode) {
                case HttpURLConnection.HTTP_OK:
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    throw new RequestException(TaskInfo.TRANS_ERROR_UPLOAD_PERMISSION);
                case HttpURLConnection.HTTP_NOT_FOUND:
                    throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND4);
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
                case 400:
                    // A paused or cancelled body is cut short by FilePartRequestBody, which is why
                    // the server's 400 is allowed here.
                    if (isPaused() || isCancelled()) {
                        // 已暂停或取消时返回400不视为失败
                        break;
                    }
                    // 否则按未知错误处理
                default:
                    throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
            }
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * Lists the commit form fields: every block hash in block order, then the file size,
     * modification time, overwrite flag and parent revision. For share_out paths, the from field
     * carries the user id instead of task.from.
     */
    List<Pair<String, String>> buildCommitParams() {
        List<Pair<String, String>> list = new ArrayList<>();
        for (PartInfo part : parts) {
            list.add(new Pair<String, String>("hashes[]", part.hash));
        }

        list.add(new Pair<String, String>("bytes", String.valueOf(task.length)));
        list.add(new Pair<String, String>("is_file_commit", "true"));
        list.add(new Pair<String, String>("utime", "" + localModified));
        list.add(new Pair<String, String>("overwrite", "true"));
        list.add(new Pair<String, String>("parent_rev", task.rev));
        list.add(new Pair<String, String>("path_type", task.path_type));
        if (task.path_type.equals("share_out")) {
            list.add(new Pair<String, String>("from", task.uid));
        } else {
            list.add(new Pair<String, String>("from", task.from));
        }
        list.add(new Pair<String, String>("prefix_neid", task.prefix_neid));

        return list;
    }

    /**
     * Sends the final commit for the file at its remote path and name. On 200, the task gets state
     * 16 and a completion time and is saved, and the local path is recorded as uploaded unless a
     * record already exists.
     */
    void commitUpload() throws IOException, RequestException {
        String fullPath = task.upload_base_url;
        String remoteFilePath = StringUtils.encodePathSegments(task.remote_path);
        // The file name is URL-encoded as a whole, while the remote path is encoded segment by
        // segment.
        String fileName = StringUtils.urlEncode(task.getFullFileName());

        String reqUrl = String.format(Locale.getDefault(),
            "%1$s/commit_chunked_upload/commit/databox/%2$s/%3$s",
            fullPath, remoteFilePath, fileName);
        String opType = TaskReporter.getOpTypeParam(task);
        reqUrl = reqUrl.concat(SessionParams.getQuestionSParam()+opType);

        FormBody.Builder bodyBuilder = new FormBody.Builder();

        List<Pair<String, String>> list = buildCommitParams();
        for (Pair<String, String> pair : list) {
            bodyBuilder.add(pair.first, pair.second);
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.post(bodyBuilder.build());
        requestBuilder.url(reqUrl);
        requestBuilder.header("Content-Type",
            "application/x-www-form-urlencoded");

        requestBuilder.header("language", ActivityUtils.getLanguage());

        Request request = requestBuilder.build();

        Response response = null;
        try {
            response = client.newCall(request).execute();
            int statusCode = response.code();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                task.state = 16;
                // The completion time is formatted from whole seconds since the epoch.
                task.completedTime = AppUtils.formatDateString(
                        String.valueOf(System.currentTimeMillis() / 1000), "");
                task.update();

                // 上传已完成，添加到已上传文件表
                UploadedFileInfo info = new UploadedFileInfo();
                info.nativePath = task.local_path;
                // At most one record is added per local path.
                if (!info.exists()) {
                    info.insert();
                }
            } else {
                String responseBody = response.body().string();
                String message = "";
                try {
                    // An empty body is logged as ?empty; a non-empty body must parse as JSON, or
                    // the unknown error is thrown.
                    if (TextUtils.isEmpty(responseBody)) {
                        responseBody = "?empty";
                    } else {
                        JSONObject json = new JSONObject(responseBody);
                        message = json.optString("message");
                    }
                    Logger.error("LenovoBox", "上传完成，更新meta失败，状态码:" + statusCode + ", body:" + responseBody);

                    // When the server gives a message, it becomes the task error.
                    if (!TextUtils.isEmpty(message)) {
                        throw new RequestException(message);
                    }
                    throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
                } catch (JSONException e) {
                    e.printStackTrace();
                    throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
                }
            }
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * Returns true only when the commit got a 200. Each stage maps its exceptions to a task error
     * plus a failure notification, while a pause or cancel between stages returns false silently.
     */
    @Override
    protected boolean doExecute() {
        if (isPausedOrCancelled()) {
            return false;
        }

        try {
            authorizeUpload();
        } catch (RequestException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);

            task.error = e.getMessage();
            sendFailureNotification();

            return false;
        } catch (Exception e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            sendFailureNotification();

            return false;
        }

        if (isPausedOrCancelled()) {
            return false;
        }

        // 准备parts前再次检查是否已暂停或取消
        if (isPausedOrCancelled()) {
            return false;
        }

        try {
            if (!prepareParts()) {
                return false;
            }
        } catch (FileNotFoundException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_FILE_NOT_FOUND2;
            sendFailureNotification();

            return false;
        } catch (InterruptedIOException e) {
            // An interrupted read during a pause or cancel is not treated as a failure.
            if (isPausedOrCancelled()) {
                return false;
            }

            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);

            task.error = e.getMessage();
            sendFailureNotification();

            return false;
        } catch (Exception e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_ILLEGAL_STATE;
            sendFailureNotification();

            return false;
        }

        if (isPausedOrCancelled()) {
            return false;
        }

        // Sent only after the blocks are ready, so hashing a large file happens after the wait
        // notification and before the start notification.
        sendStartNotification();

        try {
            if (!uploadAllParts()) {
                return false;
            }
        } catch (UnknownHostException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();

            return false;
        } catch (SSLException e) {
            // SSL errors are reported as network errors, like unknown hosts.
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();
            return false;
        } catch (ConnectTimeoutException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();
            return false;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is caught before its superclass InterruptedIOException, so
            // timeouts get the timeout error rather than the interruption handling.
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();
            return false;
        } catch (FileNotFoundException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_FILE_NOT_FOUND2;
            sendFailureNotification();
            return false;
        } catch (RequestException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (InterruptedIOException e) {
            // Outside a pause or cancel, the exception's own message becomes the task error.
            if (isPausedOrCancelled()) {
                return false;
            }

            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (Exception e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            sendFailureNotification();
            return false;
        }

        // Checked once more, so a pause after the last block skips the commit.
        if (isPausedOrCancelled()) {
            return false;
        }

        try {
            commitUpload();
        } catch (UnknownHostException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);

            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();

            return false;
        } catch (SSLException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();
            return false;
        } catch (ConnectTimeoutException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();
            return false;
        } catch (SocketTimeoutException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();
            return false;
        } catch (RequestException e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (InterruptedIOException e) {
            if (isPausedOrCancelled()) {
                return false;
            }

            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (Exception e) {
            Logger.errorWithThrowable("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            sendFailureNotification();
            return false;
        }

        // Reached only after commitUpload returned without throwing.
        return true;
    }
}
