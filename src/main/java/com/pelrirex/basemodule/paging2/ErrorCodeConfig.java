/*
 * Process-wide holder of the error codes treated as network failures. getInstance lazily creates
 * one shared object, and isNetworkError matches a code against either the no-network code or the
 * timeout code.
 */
package com.pelrirex.basemodule.paging2;

/**
 * Description: 错误码配置
 * (无网络，网络超时相关错误码)
 */

public class ErrorCodeConfig {

    public static int noNetworkCode = -4096;
    public static int timeoutCode = -4096;

    private static ErrorCodeConfig instance;

    public int state = 1;

    private ErrorCodeConfig() {
    }

    public static ErrorCodeConfig getInstance() {
        if (instance == null) {
            instance = new ErrorCodeConfig();
        }
        return instance;
    }

    public void setErrorCodes(int state, int noNetworkCode) {
        this.state = state;
        // noNetworkCode is static, so this changes it for every caller. state is stored but not
        // read in this class.
        this.noNetworkCode = noNetworkCode;
    }

    public boolean isNetworkError(int code) {
        return code == this.noNetworkCode
                || code == ErrorCodeConfig.timeoutCode;
    }

}
