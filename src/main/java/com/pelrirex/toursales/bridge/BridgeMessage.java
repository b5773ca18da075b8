/*
 * Holds one JS bridge message as five optional string fields and converts it both ways. toJson
 * builds one JSON object to send to the page, and parseList turns the page's queue, a JSON array
 * of such objects, back into messages. Both directions use the same five key constants, so
 * renaming a key changes the outgoing and incoming format together.
 */
package com.pelrirex.toursales.bridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the JS bridge, sent to the page as JSON and read back from its queue.
 */
public class BridgeMessage {

    /**
     * These key names are shared by toJson and parseList, so the page's JS must use the same names
     * for both sending and receiving.
     */
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset fields are left out of
            // the JSON instead of being written as null.
            json.put(CALLBACK_ID, callbackId);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
            json.put(RESPONSE_DATA, responseData);
            json.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 解析 JS 队列（JSON 数组），无法解析时返回空列表
     */
    public static List<BridgeMessage> parseList(String json) {
        List<BridgeMessage> list = new ArrayList<>();
        // A null queue gives an empty list instead of an exception.
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object. That ends the loop, so
                // messages read before it are kept and the rest are dropped.
                JSONObject object = array.getJSONObject(i);
                BridgeMessage message = new BridgeMessage();
                // optString with a null fallback leaves missing keys as null, and any other value,
                // numbers included, comes back in its string form.
                message.callbackId = object.optString(CALLBACK_ID, null);
                message.data = object.optString(DATA, null);
                message.handlerName = object.optString(HANDLER_NAME, null);
                message.responseData = object.optString(RESPONSE_DATA, null);
                message.responseId = object.optString(RESPONSE_ID, null);
                list.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
