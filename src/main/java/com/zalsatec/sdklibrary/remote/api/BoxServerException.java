/*
 * Checked exception carrying a server error code beside its message; the code is set once and only
 * read back.
 */
package com.zalsatec.sdklibrary.remote.api;

/**
 * 服务器请求失败，带错误码（如 ERROR_1002）和说明
 */
public class BoxServerException extends Exception {
    private String mErrorCode;

    public BoxServerException(String errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public String getErrorCode() {
        return mErrorCode;
    }
}
