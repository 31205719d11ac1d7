/*
 * Parses a reply's JSON text into a status code and a message, once, in the constructor.
 */
package com.dordeno.yulin.t4.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plain reply of an action call: status (1 = success) and msg.
 */
public class ModelBackMessage implements Serializable {
    private int status;
    private String msg;

    /**
     * Malformed text throws JSONException; missing keys do not, because optInt gives 0 and
     * optString gives an empty string.
     */
    public ModelBackMessage(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        status = object.optInt("status");
        msg = object.optString("msg");
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
