package com.dordeno.yulin.thinksnsbase.utils.okhttp.response;

import org.json.JSONObject;

/**
 * Reply handler of OKhttpUtils for replies that are a JSON object, e.g. {"status":1,"msg":"","data":{}}.
 * Both methods run on the main thread. onSuccess gets every reply that reached the server and parsed,
 * whatever its "status" (callers check it with JsonUtil.isSuccess); onFailure gets the HTTP status
 * (0 when no reply came) and a message when the request failed or the reply was no JSON object.
 */
public abstract class JsonResponseHandler {

    public abstract void onSuccess(int statusCode, JSONObject response);

    public abstract void onFailure(int statusCode, String error_msg);
}
