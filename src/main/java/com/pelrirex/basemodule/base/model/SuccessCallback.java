/*
 * Single-method callback that delivers a successful result of type T.
 */
package com.pelrirex.basemodule.base.model;

public interface SuccessCallback<T> {
    void onSuccess(T info);
}
