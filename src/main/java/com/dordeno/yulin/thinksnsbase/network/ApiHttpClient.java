package com.dordeno.yulin.thinksnsbase.network;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.Thinksns;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Addresses of the app's server and the legacy (loopj) client of its API.
 * The server's address is a setting (res/values/config_api.xml), read through the application
 * context when this class is first used: {@code api_host} is the base, {@code api_entry} the
 * script of the query form ({@code getApiUrl() + "?app=api&mod=X&act=Y"}), {@code api_path} the
 * prefix of the path form ({@code HOST_NEW + "Mod/act"}).
 * TOKEN / TOKEN_SECRET are the logged-in user's oauth pair; every request adds them when set.
 */
public class ApiHttpClient {

    public static final String VERSION_2 = "2";

    public static String TOKEN = "";
    public static String TOKEN_SECRET = "";

    private static final String HOST = readSetting(R.string.api_host);

    public static String HOST_NEW = HOST + readSetting(R.string.api_path);

    private static final String API_URL = HOST + readSetting(R.string.api_entry);

    private static final AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(20 * 1000);
    }

    /** Listener of the legacy calls: the parsed result, or the error (a message or exception). */
    public interface HttpResponseListener {
        void onSuccess(Object result);

        void onError(Object error);
    }

    private static String readSetting(int resId) {
        Context context = Thinksns.getContext();
        if (context == null) {
            context = Api.mContext;
        }
        if (context == null) {
            throw new IllegalStateException("no application context to read the server address from");
        }
        return context.getString(resId);
    }

    /** The entry script of the query form, e.g. http://host/index.php */
    public static String getApiUrl() {
        return API_URL;
    }

    /** URL of mod/act in the query form, with api_version. */
    public static String getApiUrl(String[] modAct) {
        return getApiUrl() + "?app=api&mod=" + modAct[0] + "&act=" + modAct[1] + "&api_version=" + VERSION_2;
    }

    /** The oauth pair of the logged-in user, added to the given params (nothing when logged out). */
    public static void addToken(RequestParams params) {
        if (!TextUtils.isEmpty(TOKEN)) {
            params.put("oauth_token", TOKEN);
            params.put("oauth_token_secret", TOKEN_SECRET);
        }
    }

    public static void get(String[] modAct, AsyncHttpResponseHandler handler) {
        get(modAct, new RequestParams(), handler);
    }

    public static void get(String[] modAct, RequestParams params, AsyncHttpResponseHandler handler) {
        RequestParams p = params == null ? new RequestParams() : params;
        addToken(p);
        client.get(getApiUrl(modAct), p, handler);
    }

    public static void post(String[] modAct, RequestParams params, AsyncHttpResponseHandler handler) {
        RequestParams p = params == null ? new RequestParams() : params;
        addToken(p);
        client.post(getApiUrl(modAct), p, handler);
    }
}
