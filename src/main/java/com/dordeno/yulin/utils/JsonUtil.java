package com.dordeno.yulin.utils;

import android.util.Log;

import com.dordeno.yulin.model.BaseResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's replies {"status":1|0|..., "msg":"...", "data":...} (status 1 = success)
 * and turns JSON into models with Gson. A reply may be given as a JSONObject or as its text.
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";
    private static final JsonUtil instance = new JsonUtil();

    private final Gson gson = new Gson();

    public static JsonUtil getInstance() {
        return instance;
    }

    /** The reply as a JSONObject (from a JSONObject or its text); null when it is neither. */
    private static JSONObject toObject(Object response) {
        if (response instanceof JSONObject) {
            return (JSONObject) response;
        }
        if (response != null) {
            try {
                return new JSONObject(response.toString());
            } catch (JSONException e) {
                Log.w(TAG, "reply is not a JSON object: " + response);
            }
        }
        return null;
    }

    public boolean isSuccess(Object response) {
        JSONObject json = toObject(response);
        return json != null && json.optInt("status", 0) == 1;
    }

    /** The reply's msg, or defaultMsg when it has none. */
    public String getMsgFromResponse(Object response, String defaultMsg) {
        JSONObject json = toObject(response);
        if (json != null) {
            String msg = json.optString("msg", "");
            if (msg.length() > 0 && !"null".equals(msg)) {
                return msg;
            }
        }
        return defaultMsg;
    }

    /** A top-level text value of the reply, "" when absent. */
    public String getStrFromResponse(Object response, String name) {
        JSONObject json = toObject(response);
        if (json == null || json.isNull(name)) {
            return "";
        }
        return json.optString(name, "");
    }

    /** status, msg, and "data" read as one T (null when data is missing or of another shape). */
    public <T> BaseResponse<T> getDataObject(Object response, Class<T> cls) {
        JSONObject json = toObject(response);
        BaseResponse<T> result = head(json);
        if (json != null) {
            result.setData(parseJsonFromResponse(json, "data", cls));
        }
        return result;
    }

    /**
     * status, msg, and "data" read as a list of T (empty when data is missing or no array).
     * The list is an ArrayList, so callers may also take it as BaseResponse&lt;ArrayList&lt;T&gt;&gt;.
     */
    @SuppressWarnings("unchecked")
    public <T, L extends List<T>> BaseResponse<L> getDataArray(Object response, Class<T> cls) {
        JSONObject json = toObject(response);
        BaseResponse<List<T>> result = head(json);
        result.setData(json == null ? new ArrayList<T>() : getDataArrayByName(json, "data", cls));
        return (BaseResponse<L>) (BaseResponse<?>) result;
    }

    /** The array under name read as a list of T; empty when it is missing or of another shape. */
    public <T> List<T> getDataArrayByName(JSONObject json, String name, Class<T> cls) {
        Object value = json == null ? null : json.opt(name);
        if (value instanceof org.json.JSONArray) {
            List<T> list = getGsonToList(value.toString(), cls);
            if (list != null) {
                return list;
            }
        }
        return new ArrayList<>();
    }

    /** The object under name read as T; null when it is missing or of another shape. */
    public <T> T getDataObjectByName(JSONObject json, String name, Class<T> cls) {
        return parseJsonFromResponse(json, name, cls);
    }

    /** The reply's "data" read as T. */
    public <T> T parseJsonFromResponse(JSONObject json, Class<T> cls) {
        return parseJsonFromResponse(json, "data", cls);
    }

    /** The value under name read as T; null when it is missing or of another shape. */
    public <T> T parseJsonFromResponse(JSONObject json, String name, Class<T> cls) {
        if (json == null || json.isNull(name)) {
            return null;
        }
        return parseJson(String.valueOf(json.opt(name)), cls);
    }

    /** JSON text read as T; null when it does not fit T. */
    public <T> T parseJson(String text, Class<T> cls) {
        try {
            return gson.fromJson(text, cls);
        } catch (JsonParseException e) {
            Log.w(TAG, "cannot read " + cls.getSimpleName() + " from " + text, e);
            return null;
        }
    }

    /** A JSON array text read as a list of T; null when it does not fit. */
    public <T> List<T> getGsonToList(String text, Class<T> cls) {
        try {
            return gson.fromJson(text, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            Log.w(TAG, "cannot read a list of " + cls.getSimpleName() + " from " + text, e);
            return null;
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    private static <D> BaseResponse<D> head(JSONObject json) {
        BaseResponse<D> result = new BaseResponse<>();
        if (json != null) {
            result.setStatus(json.optInt("status", 0));
            result.setMsg(json.optString("msg", ""));
        }
        return result;
    }
}
