/*
 * The presenters post this for codes -101 to -104, carrying the code and the server message.
 */
package com.pelrirex.basemodule.base;

import api.base.SerialBase;

/**
 * 全局事件，token异常/过期
 */
public class TokenEvent extends SerialBase {
    public int code;
    public String msg;

    public TokenEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
