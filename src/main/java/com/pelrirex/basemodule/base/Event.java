/*
 * Pairs a payload with an int code. The one-argument constructor sets code to 0, so toString gives
 * "code=0, data=...".
 */
package com.pelrirex.basemodule.base;

import api.base.SerialBase;

public class Event<T> extends SerialBase {
    public static final int IS_DOWNLOAD = 0x00020202;
    public T data;
    public int code;

    public Event(T data) {
        this(0, data);
    }

    @Override public String toString() {
        return "code=" + code + ", data=" + data;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
