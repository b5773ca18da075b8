/*
 * Single-method interface a handler uses to send its string result back.
 */
package com.pelrirex.toursales.bridge;

public interface JsCallback {

    // 回调给js
    void respond(String data);
}
