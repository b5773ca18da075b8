/*
 * Contract for a handler receiving string data plus a callback for replying.
 */
package com.pelrirex.toursales.bridge;

public interface JsHandler {

    /**
     * 具体行为
     */
    void handle(String data, JsCallback callback);
}
