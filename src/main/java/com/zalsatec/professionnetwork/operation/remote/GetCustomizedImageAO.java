/*
 * Downloads a per-account customized image to a local path, resuming any partial download kept
 * beside it in a ".tmp" file. exec builds the URL from ContextBase.accountId and the target file's
 * name, then requests only the bytes past the current temp size. It appends them and renames the
 * temp file onto the target. post reports a single boolean: true only when a 206 reply was fully
 * written and the rename succeeded.
 */
package com.zalsatec.professionnetwork.operation.remote;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.sdklibrary.http.BoxClient;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetCustomizedImageAO extends AbstractAsyncOperation {
    private String mFilePath;

    private OnGetCustomizedImageListener mListener;

    private boolean mResult = false;

    public GetCustomizedImageAO(String path, OnGetCustomizedImageListener listener) {
        mFilePath = path;
        mListener = listener;
    }

    @Override
    public OperationPriority getPriority() {
        return OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        Response response = null;
        File file = new File(mFilePath);
        String name = file.getName();
        // Only the last path segment of mFilePath goes into the URL, so two local paths with the
        // same file name fetch the same resource.
        String url = "https://res.box.example/custom/" + ContextBase.accountId + "/android/" + name;
        // Partial data lives next to the target under the same name plus ".tmp". It is not deleted
        // on failure, so a later run can resume from it.
        File fileCache = new File(mFilePath + ".tmp");
        OkHttpClient httpClient = BoxClient.getHttpClient();
        // resume from the size of the partially downloaded temp file
        Request request = new Request.Builder()
                .get()
                .url(url)
                .addHeader("Range", String.format("bytes=%1$d-", fileCache.length()))
                .build();
        RandomAccessFile output = null;
        try {
            response = httpClient.newCall(request).execute();
            // Only a 206 Partial Content reply is written; any other status, including a 200 full
            // body, leaves the temp file and mResult untouched.
            if (response.code() == 206) {
                InputStream input = response.body().byteStream();
                output = new RandomAccessFile(fileCache, "rw");
                byte lbuf[] = new byte[8192];
                // Example: with 1000 bytes already cached, the header asks for "bytes=1000-" and
                // writing starts at offset 1000, so the new bytes follow the old ones.
                output.seek(fileCache.length());
                int nread;
                while ((nread = input.read(lbuf)) != -1) {
                    output.write(lbuf, 0, nread);
                }
                // renameTo returns false rather than throwing when it cannot move the file, and
                // that false becomes the reported result while the temp file remains.
                mResult = fileCache.renameTo(file);
            }
        } catch (Exception e) {
            // Network and I/O errors are only printed; mResult stays false, so post still reports
            // failure.
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {

                }
            }
            // Closing the body releases the OkHttp connection whether or not the download
            // succeeded.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }

    }

    @Override
    protected void post() throws Exception {
        if (mListener == null) {
            return;
        }
        mListener.OnGetCustomizedImageResult(mResult);
    }

    public interface OnGetCustomizedImageListener {
        void OnGetCustomizedImageResult(boolean flag);
    }
}
