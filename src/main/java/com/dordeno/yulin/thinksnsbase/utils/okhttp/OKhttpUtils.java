/*
 * Sends the app's form, query and multipart requests through one shared OkHttpClient and delivers
 * their JSON replies to handlers. doPost, doGet and upload build a Request, passing the caller's
 * params through withToken. They then hand it to enqueue, which tags the call with the Context. A
 * ReplyCallback reads the body on OkHttp's thread and posts the outcome to mainHandler, where
 * objectCallback or arrayCallback parse it. startDownLoad and get skip the token and the
 * main-thread hop, and startDownLoad wraps the reply body in ProgressBody to count bytes.
 */
package com.dordeno.yulin.thinksnsbase.utils.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonArrayResponseHandler;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * The app's OkHttp client. A request names its endpoint either as {mod, act} (sent to
 * ApiHttpClient.getApiUrl() + "?app=api&mod=..&act=..&api_version=..") or as a full URL (the
 * path form, InterfaceUrl). The logged-in user's oauth pair is added to every request. Replies
 * reach the handlers on the main thread.
 */
public class OKhttpUtils {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object, so
     * no thread sees a half-constructed client.
     */
    private static volatile OKhttpUtils instance;

    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OKhttpUtils() {
        // One client for every call, so all requests share its connection pool and these limits:
        // 20 s to connect, 30 s between reads, 60 s between writes.
        client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each building a client.
     */
    public static OKhttpUtils getInstance() {
        if (instance == null) {
            synchronized (OKhttpUtils.class) {
                if (instance == null) {
                    instance = new OKhttpUtils();
                }
            }
        }
        return instance;
    }

    /** The shared client (also used by the synchronous legacy calls of net.Request). */
    public OkHttpClient getClient() {
        return client;
    }

    public void doPost(Context context, String[] modAct, Map<String, ?> params, JsonResponseHandler handler) {
        doPost(context, ApiHttpClient.getApiUrl(modAct), params, handler);
    }

    public void doPost(Context context, String url, Map<String, ?> params, JsonResponseHandler handler) {
        enqueue(context, postRequest(url, params), objectCallback(handler));
    }

    public void doPost(Context context, String[] modAct, Map<String, ?> params, JsonArrayResponseHandler handler) {
        enqueue(context, postRequest(ApiHttpClient.getApiUrl(modAct), params), arrayCallback(handler));
    }

    public void doGet(Context context, String[] modAct, Map<String, ?> params, JsonResponseHandler handler) {
        doGet(context, ApiHttpClient.getApiUrl(modAct), params, handler);
    }

    public void doGet(Context context, String url, Map<String, ?> params, JsonResponseHandler handler) {
        enqueue(context, getRequest(url, params), objectCallback(handler));
    }

    /** Multipart POST of files (part name -> file) to mod/act. */
    public void upload(Context context, String[] modAct, Map<String, File> files, JsonResponseHandler handler) {
        upload(context, modAct, null, files, handler);
    }

    /** Multipart POST of fields and files (part name -> file) to mod/act. */
    public void upload(Context context, String[] modAct, Map<String, ?> params, Map<String, File> files,
                       JsonResponseHandler handler) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // withToken has already turned every value into a string; a null value becomes an empty
        // form field instead of being dropped.
        for (Map.Entry<String, String> e : withToken(params).entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = e.getValue();
                // The part's file name is the file's own name, and its media type is guessed from
                // that name by mediaTypeOf.
                body.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaTypeOf(file), file));
            }
        }
        Request request = new Request.Builder().url(ApiHttpClient.getApiUrl(modAct)).post(body.build()).build();
        enqueue(context, request, objectCallback(handler));
    }

    /**
     * GET of a file. The callback runs on OkHttp's thread; the response body it gets reports
     * onLoading(total, current) as the caller reads it. A reply other than 2xx goes to onFailure.
     */
    public void startDownLoad(String url, final DownloadProgressCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The unsuccessful response is closed before reporting so its connection is
                // released; a 404 reaches the caller as onFailure with the message "HTTP 404".
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                ResponseBody body = response.body();
                // The counting body replaces the original, so progress is reported only while the
                // callback reads counted's body, and reading it to the end happens on that
                // callback's thread.
                Response counted = response.newBuilder().body(new ProgressBody(body, callback)).build();
                callback.onResponse(call, counted);
            }
        });
    }

    /** Plain GET of any URL (no token); the callback runs on OkHttp's thread. */
    public void get(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * Copies params into insertion order, stringifying values and keeping nulls, then appends the
     * token pair last. E.g. {page=2, key=null} with a token set gives {page="2", key=null,
     * oauth_token=T, oauth_token_secret=S}. If the caller already passed oauth_token, or TOKEN is
     * empty, neither token field is added.
     */
    private static Map<String, String> withToken(Map<String, ?> params) {
        Map<String, String> all = new LinkedHashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                all.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        }
        if (!TextUtils.isEmpty(ApiHttpClient.TOKEN) && !all.containsKey("oauth_token")) {
            all.put("oauth_token", ApiHttpClient.TOKEN);
            all.put("oauth_token_secret", ApiHttpClient.TOKEN_SECRET);
        }
        return all;
    }

    private static Request postRequest(String url, Map<String, ?> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : withToken(params).entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new Request.Builder().url(url).post(form.build()).build();
    }

    private static Request getRequest(String url, Map<String, ?> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL. The parameters are
        // encoded and appended after any query the URL already has.
        HttpUrl.Builder u = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : withToken(params).entrySet()) {
            u.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return new Request.Builder().url(u.build()).get().build();
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // E.g. "photo.png" gives image/png; a name whose extension is not recognised falls back to
        // application/octet-stream.
        return MediaType.parse(type == null ? "application/octet-stream" : type);
    }

    private void enqueue(Context context, Request request, Callback callback) {
        // The Context is stored as the request's tag; it changes nothing about how the request is
        // sent.
        client.newCall(request.newBuilder().tag(context).build()).enqueue(callback);
    }

    /** Reads the reply on OkHttp's thread and hands the outcome to the main thread. */
    private abstract class ReplyCallback implements Callback {
        abstract void deliver(int code, String body) throws JSONException;

        abstract void fail(int code, String msg);

        @Override
        public void onFailure(Call call, final IOException e) {
            // Code 0 marks that no HTTP reply arrived. When the exception has no message, its
            // toString is used so fail never gets null.
            mainHandler.post(() -> fail(0, e.getMessage() == null ? e.toString() : e.getMessage()));
        }

        @Override
        public void onResponse(Call call, Response response) {
            final int code = response.code();
            String text;
            // body.string() blocks, so it runs here on OkHttp's thread. Try-with-resources closes
            // the body on every path. A read error is routed through onFailure, which reports code
            // 0.
            try (ResponseBody body = response.body()) {
                text = body == null ? "" : body.string();
            } catch (IOException e) {
                onFailure(call, e);
                return;
            }
            final String reply = text;
            mainHandler.post(() -> {
                // Success is judged on the main thread after the body is read, so a non-2xx
                // reply's text is discarded. E.g. a 500 becomes fail(500, "HTTP 500").
                if (code < 200 || code >= 300) {
                    fail(code, "HTTP " + code);
                    return;
                }
                try {
                    deliver(code, reply);
                } catch (JSONException e) {
                    // A 2xx reply that is not JSON of the expected kind ends here. E.g. an empty
                    // body, or "[1]" given to objectCallback, becomes fail(200, "reply is not
                    // JSON: ...").
                    fail(code, "reply is not JSON: " + e.getMessage());
                }
            });
        }
    }

    private Callback objectCallback(final JsonResponseHandler handler) {
        return new ReplyCallback() {
            @Override
            void deliver(int code, String body) throws JSONException {
                JSONObject json = new JSONObject(body);
                handler.onSuccess(code, json);
            }

            @Override
            void fail(int code, String msg) {
                handler.onFailure(code, msg);
            }
        };
    }

    private Callback arrayCallback(final JsonArrayResponseHandler handler) {
        return new ReplyCallback() {
            @Override
            void deliver(int code, String body) throws JSONException {
                JSONArray json = new JSONArray(body);
                handler.onSuccess(code, json);
            }

            @Override
            void fail(int code, String msg) {
                handler.onFailure(code, msg);
            }
        };
    }

    /** A response body that reports how much of it has been read. */
    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadProgressCallback callback;
        private BufferedSource source;

        ProgressBody(ResponseBody body, DownloadProgressCallback callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The wrapped source is built once and then reused, so repeated source() calls share
            // one running count instead of restarting it.
            if (source == null) {
                // Captured once before reading; it is -1 when the server sent no Content-Length,
                // and onLoading then gets -1 as total throughout.
                final long total = body.contentLength();
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long n = super.read(sink, byteCount);
                        // read returns -1 at end of stream, so only positive counts advance the
                        // total. E.g. reads of 8192 and 1808 bytes on a 10000-byte body report
                        // (10000, 8192) then (10000, 10000).
                        if (n > 0) {
                            read += n;
                            callback.onLoading(total, read);
                        }
                        return n;
                    }
                });
            }
            return source;
        }
    }
}
