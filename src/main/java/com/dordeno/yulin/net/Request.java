package com.dordeno.yulin.net;

import android.text.TextUtils;

import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Response;

/**
 * Synchronous requests of the legacy API calls (those that return their result instead of
 * taking a handler); call them off the main thread. They carry the same oauth pair as every
 * other request: setToken / setSecretToken set ApiHttpClient.TOKEN / TOKEN_SECRET.
 */
public class Request {

    public static void setToken(String token) {
        ApiHttpClient.TOKEN = token == null ? "" : token;
    }

    public static void setSecretToken(String secretToken) {
        ApiHttpClient.TOKEN_SECRET = secretToken == null ? "" : secretToken;
    }

    /** POSTs params (and the oauth pair) to mod/act and returns the reply text. */
    public static String post(String mod, String act, Map<String, String> params) throws ApiException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (!TextUtils.isEmpty(ApiHttpClient.TOKEN) && (params == null || !params.containsKey("oauth_token"))) {
            form.add("oauth_token", ApiHttpClient.TOKEN);
            form.add("oauth_token_secret", ApiHttpClient.TOKEN_SECRET);
        }
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(ApiHttpClient.getApiUrl(new String[]{mod, act})).post(form.build()).build();
        try (Response response = OKhttpUtils.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new ApiException("HTTP " + response.code() + " from " + mod + "/" + act);
            }
            return response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new ApiException("request " + mod + "/" + act + " failed: " + e.getMessage(), e);
        }
    }
}
