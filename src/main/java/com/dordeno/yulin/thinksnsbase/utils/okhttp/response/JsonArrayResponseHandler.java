package com.dordeno.yulin.thinksnsbase.utils.okhttp.response;

import org.json.JSONArray;

/**
 * Reply handler of OKhttpUtils for the legacy calls whose reply is a bare JSON array.
 * Both methods run on the main thread; onFailure gets the HTTP status (0 when no reply came) and a
 * message when the request failed or the reply was no JSON array.
 */
public abstract class JsonArrayResponseHandler {

    public abstract void onSuccess(int statusCode, JSONArray response);

    public abstract void onFailure(int statusCode, String error_msg);
}
