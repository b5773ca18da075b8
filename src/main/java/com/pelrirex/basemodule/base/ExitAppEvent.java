/*
 * The presenters post this for codes -105 to -109, carrying the code and a message.
 */
package com.pelrirex.basemodule.base;

import api.base.SerialBase;

/**
 * 全局事件，退出程序
 */
public class ExitAppEvent extends SerialBase {
    public int code;
    public String msg;

    public ExitAppEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
