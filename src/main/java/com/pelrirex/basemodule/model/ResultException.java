/*
 * Throwable carrying a numeric code and a reason, both public fields set directly.
 */
package com.pelrirex.basemodule.model;

/**
 * description： 带错误码和原因的异常
 */

public class ResultException extends Throwable {

    public int code;
    public String reason;

}
