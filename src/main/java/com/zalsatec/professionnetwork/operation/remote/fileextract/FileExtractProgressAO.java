/*
 * Asks the box server for the progress of extracting the given archive entries into a destination
 * file entity, then reports the outcome to an optional listener. The constructor stores the
 * request arguments and creates its own BoxNetServer. exec sends them in one call and keeps the
 * returned JSON in mResult, and post reads that field, so post only has real data after exec has
 * run. A null response is reported as code 0 with a null result.
 */
package com.zalsatec.professionnetwork.operation.remote.fileextract;

import com.zalsatec.baselibrary.model.ExtractFileInfo;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import java.util.List;

import org.json.JSONObject;

public class FileExtractProgressAO extends AbstractAsyncOperation {
    private IBoxNetServer mBoxNetServer;
    /**
     * Response from exec. It stays null until exec assigns it, and post treats null as a failed
     * request.
     */
    private JSONObject mResult;
    private List<ExtractFileInfo> mExtractFileInfos;
    private boolean mIsExtractDownload;
    private FileEntity mDestFile;
    private String mPassword;
    private OnGetFileExtractProgressListener mListener;
    
    public FileExtractProgressAO(List<ExtractFileInfo> extractFileInfos, FileEntity destFile, boolean isExtractDownload, String password,
                                 OnGetFileExtractProgressListener listener){
        this.mExtractFileInfos = extractFileInfos;
        this.mIsExtractDownload = isExtractDownload;
        this.mDestFile = destFile;
        this.mPassword = password;
        this.mListener = listener;
        mBoxNetServer = new BoxNetServer();
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void exec() throws Exception {
        mResult = mBoxNetServer.getFileExtractProgress(mExtractFileInfos, mDestFile, mIsExtractDownload, mPassword);
    }

    @Override
    protected void post() throws Exception {
        if (mListener != null) {
            if (mResult != null) {
                // optInt yields 0 when the response has no numeric code entry. So code 0 alone
                // does not tell a missing code from a null response; the result argument does.
                mListener.onGetFileExtractProgressResult(mResult.optInt(RequestParser.RESPONSE_CODE), mResult);
            } else {
                mListener.onGetFileExtractProgressResult(0, null);
            }
        }
    }

    public interface OnGetFileExtractProgressListener {
        public void onGetFileExtractProgressResult(int code, JSONObject result);
    }
}
