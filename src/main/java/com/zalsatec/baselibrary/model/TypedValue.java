/*
 * Pairs an integer result code with an optional payload. The one-argument constructor leaves data
 * null.
 */
package com.zalsatec.baselibrary.model;

public class TypedValue<T> {
    private int code;

    private T data;

    public TypedValue(int code) {
        super();
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public TypedValue(int code, T data) {
        super();
        this.code = code;
        this.data = data;
    }
}
