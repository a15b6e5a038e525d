/*
 * Uploads one local file for a transfer task in fixed 4 MiB parts, driven by doExecute. First it
 * asks the master service to authorize the upload, which may switch the upload host to a returned
 * region. Then it splits the file into parts stored in the database, each with a SHA-256 hash. It
 * asks the upload host which parts it still needs, streams only those, and finally commits the
 * ordered hash list to create the remote file. The task and the parts list are shared state:
 * task.position, part.progress and task.upload_base_url change and are persisted as steps run. A
 * pause or cancel between steps ends quietly with false; other failures set task.error and send a
 * failure notification.
 */
package com.zalsatec.transmission.internal;

import android.text.TextUtils;
import android.util.Pair;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.UploadedFileInfo;
import com.zalsatec.baselibrary.model.trans.PartInfo;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.internal.RequestException;
import com.zalsatec.baselibrary.util.ActivityUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.codec.DigestUtils;
import com.zalsatec.baselibrary.util.tools.CRC32Utils;
import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.specialfile.TaskReporter;
import com.zalsatec.sdklibrary.remote.api.RequestParser;
import com.zalsatec.transmission.exception.LockedByOtherException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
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

/**
 * 新建async上传请求
 */
public class AsyncUploadRequest extends AsyncRequest {
    /**
     * Supplies both base URLs: the master URL for authorization and metadata, and the content URL
     * that seeds task.upload_base_url once per task.
     */
    private DynamicURIBase mDynamicURI = DynamicURIBase.getInstance();

    /**
     * Ordered parts of the file, filled by initFileParts; upload walks it and buildCommitForm
     * sends its hashes in the same order, so it must be filled before either runs.
     */
    private List<PartInfo> parts = new ArrayList<PartInfo>();
    /**
     * Running total of the lengths of parts the server already had, used by upload to decide when
     * task.position may advance; reset to 0 at the start of each upload.
     */
    private long currentLength;

    /**
     * One of the status codes whose response body requestSpaceLimit parses instead of failing at
     * once.
     */
    private final int NO_FREE_SPACE = 405;

    /**
     * Also parsed by requestSpaceLimit rather than treated as an immediate unknown error.
     */
    private final int PATH_TOO_LONG = 400;
    private static final String RESPONSE_MESSAGE = "message";

    /**
     * Replaced with the local file's last-modified time in requestSpaceLimit, which doExecute runs
     * before commit, and sent as utime in the commit form.
     */
    private long mUtime = System.currentTimeMillis();

    //RequestSpaceLimit 返回，上传超过200个文件
    private final int APPROVE_FILE_200 = 403;
    /**
     * Another accepted status in requestSpaceLimit; the outcome still depends on the body's
     * result, code and state fields.
     */
    private final int FILE_NEED_APPROVE = 412;

    /**
     * Compared with the body's code field, not its message; on a match with a non-empty message,
     * that message becomes the task error.
     */
    private final String APPROVE_UPLOAD_FILE_200 = "support up to 200 files due to approval";
    private final String APPROVE_UPLOAD_FILE_TXT = "approve destination no permitted";

    /**
     * initialize runs as part of construction, so a new request posts its wait notification
     * immediately.
     */
    public AsyncUploadRequest(TransmissionService service, TaskInfo entity, IResponseHandler handler) {
        super(service, entity, handler);
        initialize();
    }


    /**
     * Only a task without an upload URL gets one here and loses its stored parts. A task that
     * already has a URL keeps both, so initFileParts can reuse those parts.
     */
    void initialize() {
        //上传发起的时候获取一次url
        if (TextUtils.isEmpty(task.upload_base_url)) {
            // The content URL is captured once and persisted with the task; requestSpaceLimit may
            // later replace it with a region URL.
            task.upload_base_url = mDynamicURI.getContentURIForVersion();

            //更新以存储发起任务的url
            task.update();
            //删除旧任务中的parts
            PartInfo.deleteAll(task.id, task.uid);
        }

        // The in-memory list always starts empty; initFileParts rebuilds it from the database and
        // the file.
        parts = new ArrayList<PartInfo>();
        this.sendWaitNotification();
    }

    /* 开始上传
     * 如果未被取消或暂停，发送start消息
     * 上传任务
     * 上传出错发送failure消息
     */
    @Override
    protected boolean doExecute() {
        // Steps run in a fixed order: authorization, part setup, upload, commit. Each step is
        // preceded by a pause/cancel check, and true is returned only after commit succeeds.
        if (isPausedOrCancelled()) {
            return false;
        }

        try {
            // A RequestException carries an error text that is stored in task.error as-is; any
            // other exception is reported as an unknown error.
            this.requestSpaceLimit();
        } catch (RequestException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (Exception e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            sendFailureNotification();
            return false;
        }

        if (isPausedOrCancelled()) {
            return false;
        }

        if (isPausedOrCancelled()) {
            return false;
        }

        try {
            // initFileParts returns false only when paused or cancelled while creating parts, so
            // no failure is reported in that case.
            boolean ok = initFileParts();
            if (!ok) {
                return false;
            }
        } catch (FileNotFoundException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_FILE_NOT_FOUND2;
            sendFailureNotification();
            return false;
        } catch (InterruptedIOException e) {
            // An interrupted read during a pause or cancel is expected and ends quietly; otherwise
            // its message becomes the error.
            if (isPausedOrCancelled()) {
                return false;
            }
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (Exception e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_ILLEGAL_STATE;
            sendFailureNotification();
            return false;
        }

        if (isPausedOrCancelled()) {
            return false;
        }

        // The start notification is sent only after the parts are ready and hashed.
        sendStartNotification();

        try {
            // Failures map as follows: unknown host and SSL errors become network errors, connect
            // and socket timeouts become timeout errors, and a missing file gets its own code.
            boolean ok = upload();
            if (!ok) {
                return false;
            }
        } catch (RequestException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (FileNotFoundException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_FILE_NOT_FOUND2;
            sendFailureNotification();
            return false;
        } catch (UnknownHostException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();
            return false;
        } catch (SSLException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();
            return false;
        } catch (ConnectTimeoutException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();
            return false;
        } catch (SocketTimeoutException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();
            return false;
        } catch (InterruptedIOException e) {
            if (isPausedOrCancelled()) {
                return false;
            }
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (Exception e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            sendFailureNotification();
            return false;
        }

        if (isPausedOrCancelled()) {
            return false;
        }

        try {
            // Commit runs only after every part is present on the server or uploaded; it is the
            // one path that returns true.
            this.commit();
            return true;
        } catch (RequestException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (UnknownHostException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();
            return false;
        } catch (SSLException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_NETWORK;
            sendFailureNotification();
            return false;
        } catch (ConnectTimeoutException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();
            return false;
        } catch (SocketTimeoutException e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_TIMEOUT;
            sendFailureNotification();
            return false;
        } catch (InterruptedIOException e) {
            if (isPausedOrCancelled()) {
                return false;
            }
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = e.getMessage();
            sendFailureNotification();
            return false;
        } catch (Exception e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            task.error = TaskInfo.TRANS_ERROR_UNKOWN;
            sendFailureNotification();
            return false;
        }
    }


    /**
     * Local checks run first: a missing file, an empty file or a name starting with a dot throws
     * before any request. The region URL set here is kept only in memory until initFileParts calls
     * task.update.
     */
    void requestSpaceLimit() throws RequestException, IOException {
        File file = new File(task.local_path);
        mUtime = file.lastModified();

        if (!file.exists()) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND3);
        }

        if (file.length() == 0) {
            throw new RequestException(TaskInfo.TRANS_ERROR_EMPTY_FILE);
        }

        if (file.getName().startsWith(".")) {
            throw new RequestException(TaskInfo.TRANS_ERROR_FILE_START_WITH_PIOINT);
        }

        String baseURL = mDynamicURI.getMasterURIForVersion();
        String path = StringUtils.encodePath(task.remote_path);
        String path_type = task.path_type;
        // Approval tasks send path_type ent to this request only; commit still sends
        // task.path_type.
        if (task.isApprove == 1) {
            path_type = "ent";
        }
        // A neid of 0 is sent as an empty value; the fixed language=zh is followed by the language
        // cookie parameters appended next.
        String url = String.format(Locale.getDefault(), "%1$s/fileops/auth_upload/databox/%2$s?path_type=%3$s&bytes=%4$d&from=%5$s&prefix_neid=%6$s&language=zh&filename=%7$s&neid=%8$s&nsid=%9$s", baseURL, path, path_type, file.length(), this.task.from, this.task.prefix_neid, StringUtils.encodePath(task.getFullFileName()), (task.neid == 0 ? "" : task.neid), task.nsid);
        url += "&" + RequestParser.buildLanguageCookie();
        url += CRC32Utils.getHasParamCrc();

        Request request = new Request.Builder().get().url(url).build();

        Response response = null;
        try {
            response = this.client.newCall(request).execute();
            int responseCode = response.code();
            // Only these seven status codes have their bodies parsed; any other code fails with
            // the unknown error without reading the body.
            if (responseCode == 200 || responseCode == APPROVE_FILE_200 || responseCode == NO_FREE_SPACE
                    || responseCode == PATH_TOO_LONG || responseCode == FILE_NEED_APPROVE
                    || responseCode == 401 || responseCode == 409) {
                String responseText = response.body().string();
                JSONObject jb = new JSONObject(responseText);
                String message = jb.optString(RESPONSE_MESSAGE);
                // A result of success ends the check. Otherwise the two code strings are tested,
                // then the numeric state field.
                if (jb.optString("result").equals("success")) {
                    String region = jb.optString("region");
                    if (!StringUtils.isEmpty(region)) {
                        task.upload_base_url = region + "/v2";
                    }
                } else {
                    if (jb.optString("code", "").equals(APPROVE_UPLOAD_FILE_200) && !StringUtils.isEmpty(message)) {
                        throw new RequestException(message);
                    }
                    if (jb.optString("code", "").equals(APPROVE_UPLOAD_FILE_TXT) && !StringUtils.isEmpty(message)) {
                        throw new RequestException(message);
                    }

                    // A body state of 200 counts as success even without result success. A missing
                    // state defaults to 0, so {"result":"fail"} with no message fails with the
                    // unknown error.
                    int state = jb.optInt("state", 0);
                    switch (state) {
                        case 200:
                            String region = jb.optString("region");
                            if (!StringUtils.isEmpty(region)) {
                                task.upload_base_url = region + "/v2";
                            }
                            break;
                        default:
                            if (!StringUtils.isEmpty(message)) {
                                throw new RequestException(message);
                            } else {
                                Logger.w("LenovoBox", "获取用户空间，未处理的状态码, state=" + state);
                                throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
                            }
                    }
                }
            } else {
                throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
            }
        } catch (JSONException e) {
            Logger.w("LenovoBox", "获取用户空间，数据无法解析", e);
            throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
        } finally {
            // The body is closed in finally on every path, including when a RequestException is
            // thrown from inside the try.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /**
     * 用于'覆盖上传'
     * 该接口会获取服务器的版本号
     * 文件被他人锁定时抛出LockedByOtherException
     *
     * @throws IOException
     */
    void requestRev() throws IOException, LockedByOtherException {
        // Looks up the server's metadata for the remote file. The path goes through encodePath and
        // the file name through encode as a single segment. Only a 200 response is inspected; any
        // other status leaves task.rev unchanged without an error.
        String baseURL = DynamicURIBase.getInstance().getMasterURIForVersion();
        String path = StringUtils.encodePath(task.remote_path);
        String fileName = StringUtils.encode(task.getFullFileName());

        String url = String.format(Locale.getDefault(),
                "%1$s/metadata/databox/%2$s/%3$s?path_type=%4$s&from=%5$s&prefix_neid=%6$s",
                baseURL, path, fileName, task.path_type, this.task.from, this.task.prefix_neid);
        url += CRC32Utils.getHasParamCrc();

        Request request = new Request.Builder().get().url(url).build();

        Response response = null;
        try {
            response = this.client.newCall(request).execute();
            if (response.code() == 200) {
                String responseText = response.body().string();
                JSONObject jb = new JSONObject(responseText);
                String rev = jb.optString("rev", "");
                // A missing lock_uid defaults to "0" before the lock check.
                String lockUid = jb.optString("lock_uid", "0");
                // The lock check comes first, so a file locked by someone else throws even when a
                // rev is present; a parse failure is only logged.
                if (FileEntity.isLockedByOther(lockUid)) {
                    throw new LockedByOtherException(TaskInfo.TRANS_ERROR_LOCK_BY_OTHER);
                } else if (!TextUtils.isEmpty(rev)) {
                    task.rev = rev;
                    task.update();
                }
            }
        } catch (JSONException e) {
            Logger.w("LenovoBox", "获取文件版本信息，数据无法解析");
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    /* 初始化文件的part信息
     * part信息保存在数据库，每个part 4MB
     * 数据库中的part数量与文件不符时补齐缺少的part
    */
    boolean initFileParts() throws FileNotFoundException, IOException {
        // The file is re-read here because its size may differ from the stored task length.
        File file = new File(task.local_path);
        if (!file.exists()) {
            throw new FileNotFoundException();
        }

        //更新一下文件的的大小
        task.length = file.length();

        // Ceiling division by 4 MiB: a 10485760-byte file gives (10485760 + 4194303) / 4194304 = 3
        // parts of 4 MiB, 4 MiB and 2 MiB.
        long partCount = (task.length + 4194304L - 1) / 4194304L;
        List<PartInfo> exists = PartInfo.selectAll(task.id, task.uid);
        // A matching count reuses the stored parts without rehashing. More stored parts than
        // needed drops them all and rebuilds from zero; fewer keeps them and appends the missing
        // ones.
        if (exists.size() != partCount) {
            //更新原始信息
            if (exists.size() > partCount) {
                PartInfo.deleteAll(task.id, task.uid);
                exists = new ArrayList<PartInfo>();
            }
            task.update();

            // Bytes not covered by stored parts, which are counted as full 4 MiB each. With 10 MiB
            // and one stored part, rest is 6291456, giving one 4 MiB part and then one of 2097152
            // bytes.
            long rest = task.length - exists.size() * 4194304L;
            // New parts are numbered from the count of rows already stored, so seq and offset
            // continue after them. The stored parts lead the parts list, followed by those created here.
            parts = new ArrayList<PartInfo>(exists);
            for (int i = exists.size(); i < partCount; i++) {
                // Parts inserted before this return stay in the database, so the next run sees a
                // shorter stored list and appends only the remaining ones.
                if (isPausedOrCancelled()) {
                    return false;
                }
                PartInfo part = new PartInfo();
                part.tid = task.id;
                part.uid = task.uid;
                // The long constant keeps the multiplication in long, so offsets past 2 GiB do not
                // overflow.
                part.offset = i * 4194304L;
                if (rest >= 4194304L) {
                    part.length = 4194304L;
                    rest -= 4194304L;
                } else {
                    part.length = rest;
                }
                part.progress = 0;
                part.seq = i;
                // Hashes exactly this part's byte range; the int cast holds because a part never
                // exceeds 4194304 bytes.
                part.hash = hash(file, part.offset, (int) part.length);
                part.insert();
                parts.add(part);
            }
        } else {
            parts = exists;
            task.update();
        }

        return true;
    }

    /**
     * Reads length bytes starting at offset into one buffer and returns the SHA-256 digest as hex;
     * an error on close is ignored.
     */
    String hash(File file, long offset, int length) throws FileNotFoundException, IOException {
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            raf.seek(offset);
            byte[] buffer = new byte[length];
            raf.read(buffer, 0, length);
            return DigestUtils.sha256Hex(buffer);
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * For each part in order, the server is asked whether it needs the hash. A non-empty
     * needed_block list means the whole part is sent; otherwise the part counts as already
     * uploaded. The pause check after each part returns false before commit can run.
     */
    boolean upload() throws RequestException, IOException, JSONException {
        currentLength = 0;

        for (PartInfo part : this.parts) {
            String responseText = this.requestHash(part.hash);
            JSONObject jb = new JSONObject(responseText);
            JSONArray neededBlocks = jb.optJSONArray("needed_block");

            //如果存在缺失快传，则开始分块上传
            if (neededBlocks != null && neededBlocks.length() > 0) {
                // PartRequestBoby advances task.position as it writes. On failure it is reset to
                // this saved value and persisted, so a partly sent part leaves no progress behind.
                long position = task.position;

                try {

                    this.blockUpload(part, jb.optString("upload_id"));

                } catch (Exception ex) {
                    task.position = position;
                    task.update();
                    throw ex;
                }
            } else {
                //检测到该part已上传，进度要加上
                part.progress = part.length;
                part.update();

                currentLength += part.length;
                // Only skipped parts add to currentLength. From position 0, a first skipped 4 MiB
                // part sets position to 4194304; at the next skipped part, currentLength 8388608
                // is at least that, so position becomes 8388608.
                if (task.position == 0 || currentLength >= task.position) {
                    task.position += part.length;
                    task.update();
                }

                //块上传没进度回调，未上传的块上传后进行进度回调
                this.sendProgressNotification();
            }

            if (isPausedOrCancelled()) {
                return false;
            }
        }

        return true;
    }

    /*
     * 提交文件hash, 检查缺失块
     */
    String requestHash(String... hash) throws RequestException, IOException {
        // Posts the hashes as repeated hashes[] form fields, already encoded. A 200 returns the
        // raw body; 401 becomes a timeout error and 409 uses the body's message. Any other status
        // returns an empty string.
        String baseURL = task.upload_base_url;
        String url = String.format(Locale.getDefault(), "%1$s/commit_chunked_upload/commit/databox/", baseURL);
        String upload_type = TaskReporter.getOpTypeParam(task);
        url += (CRC32Utils.getNoParamCrc() + upload_type);

        FormBody.Builder builder = new FormBody.Builder();
        for (String part : hash) {
            builder.addEncoded("hashes[]", part);
        }
        Request request = new Request.Builder()
                .post(builder.build())
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .build();
        Response response = null;
        try {
            response = this.client.newCall(request).execute();
            int httpCode = response.code();
            if (httpCode == 200) {
                return response.body().string();
            } else if (httpCode == 401) {
                throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
            } else if (httpCode == 409) {
                String responseText = response.body().string();
                JSONObject jb = new JSONObject(responseText);
                String message = jb.optString(RESPONSE_MESSAGE);
                throw new RequestException(message);
            }
        } catch (UnknownHostException e) {
            throw new RequestException(TaskInfo.TRANS_ERROR_NETWORK);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            Logger.e("LenovoBox", e.getMessage(), e);
            throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }

        return "";
    }


    /**
     * Posts the whole part as raw bytes at offset 0 under the upload_id from requestHash. 403 maps
     * to a permission error, 404 to a file-not-found error, 401 to a timeout, and anything else to
     * unknown.
     */
    void blockUpload(PartInfo part, String upload_id) throws IOException, RequestException {
        String baseURL = task.upload_base_url;
        String url = String.format(Locale.getDefault(), "%1$s/chunked_upload?upload_id=%2$s&hash=%3$s&offset=0", baseURL, upload_id, part.hash);
        url += CRC32Utils.getHasParamCrc();

        Request request = new Request.Builder()
                .post(new PartRequestBoby(part))
                .url(url)
                .addHeader("Content-Type", "application/octet-stream")
                .build();
        Response response = null;
        try {
            response = this.client.newCall(request).execute();
            int httpCode = response.code();
            if (httpCode != 200) {
                if (httpCode == 403) {
                    throw new RequestException(TaskInfo.TRANS_ERROR_UPLOAD_PERMISSION);
                } else if (httpCode == 404) {
                    throw new RequestException(TaskInfo.TRANS_ERROR_FILE_NOT_FOUND4);
                } else if (httpCode == 401) {
                    throw new RequestException(TaskInfo.TRANS_ERROR_TIMEOUT);
                } else if (httpCode == 400) {
                    // The writer in PartRequestBoby stops sending once paused or cancelled. A 400
                    // in that state ends quietly, and upload's next pause check then returns
                    // false.
                    if (isPaused() || isCancelled()) {
                        return;
                    }
                }
                throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
            }
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }


    /**
     * 提交文件，创建文件
     *
     * @throws IOException
     * @throws RequestException
     */
    void commit() throws IOException, RequestException {
        // Posts the form from buildCommitForm to the commit endpoint for the full remote path and
        // file name. On 200 the task is marked with state 16 and a completion time, and the local
        // path is recorded once in UploadedFileInfo.
        String baseURL = task.upload_base_url;
        String path = StringUtils.encodePath(task.remote_path);
        String fileName = StringUtils.encode(task.getFullFileName());
        String url = String.format(Locale.getDefault(), "%1$s/commit_chunked_upload/commit/databox/%2$s/%3$s", baseURL, path, fileName);
        String upload_type = TaskReporter.getOpTypeParam(task);
        url += (CRC32Utils.getNoParamCrc() + upload_type);

        FormBody.Builder builder = new FormBody.Builder();
        List<Pair<String, String>> pairs = buildCommitForm();
        for (Pair<String, String> pair : pairs) {
            builder.addEncoded(pair.first, pair.second);
        }

        Request request = new Request.Builder()
                .post(builder.build())
                .url(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("language", ActivityUtils.getLanguage())
                .build();

        Response response = null;
        try {
            response = this.client.newCall(request).execute();
            int httpCode = response.code();
            if (httpCode == 200) {
                task.state = 16;
                // The current time is passed in whole seconds, as a string, for formatting.
                task.completedTime = AppUtils.timeStamp2Date(String.valueOf((System.currentTimeMillis() / 1000)), "");
                task.update();
                UploadedFileInfo uploadedFile = new UploadedFileInfo();
                uploadedFile.nativePath = task.local_path;
                if (!uploadedFile.exists()) {
                    uploadedFile.insert();
                }
            } else {
                String responseText = response.body().string();
                try {
                    String message = "";
                    // The ?empty text is used only in the log line; with an empty body the error
                    // falls back to unknown.
                    if (TextUtils.isEmpty(responseText)){
                        responseText = "?empty";
                    }else {
                        JSONObject jb = new JSONObject(responseText);
                        message = jb.optString(RESPONSE_MESSAGE);
                    }
                    Logger.w("LenovoBox", "上传完成，更新meta失败，状态码:" + httpCode + ", body:" + responseText);

                    if(!TextUtils.isEmpty(message)) {
                        throw new RequestException(message);
                    } else {
                        throw new RequestException(TaskInfo.TRANS_ERROR_UNKOWN);
                    }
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
     * Hashes come first, in the order of parts, followed by the file fields. parent_rev is
     * task.rev, which requestRev fills when it runs and finds one.
     */
    List<Pair<String, String>> buildCommitForm() {
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        for (PartInfo part : this.parts) {
            list.add(new Pair<String, String>("hashes[]", part.hash));
        }
        list.add(new Pair<String, String>("bytes", String.valueOf(task.length)));
        list.add(new Pair<String, String>("is_file_commit", "true"));
        list.add(new Pair<String, String>("utime", mUtime + ""));
        list.add(new Pair<String, String>("overwrite", "true"));
        list.add(new Pair<String, String>("parent_rev", task.rev));
        list.add(new Pair<String, String>("path_type", task.path_type));
        // For share_out the from field carries the task's uid instead of task.from.
        if (task.path_type.equals("share_out")) {
            list.add(new Pair<String, String>("from", task.uid));
        } else {
            list.add(new Pair<String, String>("from", task.from));
        }
        list.add(new Pair<String, String>("prefix_neid", task.prefix_neid));
        return list;
    }

    /**
     * Streams one part's byte range from the local file. Each chunk written updates part.progress
     * in the database and task.position in memory, which drives progress notifications.
     */
    class PartRequestBoby extends RequestBody {
        private PartInfo part;

        PartRequestBoby(PartInfo part) {
            this.part = part;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/octet-stream");
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(new File(task.local_path), "r");
                raf.seek(part.offset);
                // The whole part is always resent from its offset, so earlier partial progress is
                // discarded.
                part.progress = 0;

                byte[] buffer = new byte[8192];
                long restToUpload = part.length;

                mStartTime = System.currentTimeMillis();
                mStartPos = task.position;

                // If the part is still being written after 60 seconds, a transfer state report is
                // sent. Setting mStartTime to 0 at the end turns this into a no-op for a part that
                // finishes earlier.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mStartTime > 0) {
                            //上传超过1分钟通知状态
                            reportTransState(0, "");
                        }
                    }
                }, 60 * 1000);

                long count = 0;
                while (restToUpload > 0) {
                    if (isPausedOrCancelled()) {
                        sink.flush();
                        break;
                    }
                    // Each read takes at most 8192 bytes and never more than what remains of the
                    // part, so it cannot read into the next part.
                    int n = raf.read(buffer, 0, (int) Math.min(buffer.length, restToUpload));
                    if (n != -1) {
                        sink.write(buffer, 0, n);
                        // With 8192-byte chunks, a notification goes out roughly every 64 KiB, and
                        // always when the part completes.
                        count++;
                        restToUpload -= n;
                        part.progress += n;
                        part.update();
                        task.position += n;
                        //每8次写入或part完成时通知进度
                        if (count % 8 == 0 || part.isCompleted()) {
                            sendProgressNotification();
                        }
                    } else {
                        // End of file before the part is complete stops the loop and sends a
                        // shorter body.
                        break;
                    }
                }
                sink.flush();

                //上传结束，出错或停止也要通知
                if (mStartTime > 0) {
                    reportTransState(0, "");
                    mStartTime = 0;
                }

            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (Exception e) {

                    }
                }
            }
        }

    }


}
