package com.pelrirex.api.dao;

/**
 * The envelope of every answer: code, msg and the payload in data.
 */
public class Response<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return code == 0;
    }
}
