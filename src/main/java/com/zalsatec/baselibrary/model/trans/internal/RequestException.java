/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.zalsatec.baselibrary.model.trans.internal;

/**
 * 传输请求失败，message 为错误码或服务器返回的错误说明
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
