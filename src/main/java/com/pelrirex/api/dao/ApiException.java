/*
 * A checked throwable that holds a numeric code and a message. Every error that RxErrorUtils emits
 * is one of these.
 */
package com.pelrirex.api.dao;

public class ApiException extends Throwable {
    public int code;
    public String msg;

    public ApiException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getMsg() {
        return this.msg;
    }
}
