/*
 * JsHandler that ignores incoming data and always responds with one fixed string.
 */
package com.pelrirex.toursales.bridge;

public class DefaultJsHandler implements JsHandler {
    @Override
    public void handle(String data, JsCallback callback) {
        callback.respond("DefaultHandler response data");
    }
}
