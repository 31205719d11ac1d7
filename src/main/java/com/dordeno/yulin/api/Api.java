/*
 * Turns each app action into one request to a server mod/act and routes the reply back in one of
 * three ways, all built on a few private helpers. params and map turn alternating name/value
 * arguments into request fields. post sends them through ApiHttpClient, either to a loopj handler
 * or, wrapped in ListenerHandler, to an HttpResponseListener after an optional Reader has shaped
 * the parsed JSON. call, callJson and callBack send them synchronously through Request. list and
 * Duiba.getDuibaUrl choose between the asynchronous and the blocking path by testing for the main
 * looper, and upload, background and formFile carry multipart uploads with the stored oauth pair
 * added.
 */
package com.dordeno.yulin.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.model.ModelEvaluation;
import com.dordeno.yulin.model.OrderSearchBean;
import com.dordeno.yulin.net.Request;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.model.ModelLocation;
import com.dordeno.yulin.model.ModelCommodityDetail;
import com.dordeno.yulin.t4.model.ModelMyTag;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.FormFile;
import com.dordeno.yulin.unit.FormPost;
import com.dordeno.yulin.unit.AesUtils;
import com.dordeno.yulin.utils.JsonUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The legacy API of the app: one nested class per module (Api.MallApi, Api.WeibaApi, Api.Live, ...),
 * each method sending one mod/act of the server (ApiHttpClient: getApiUrl() + "?app=api&mod=..&act=..",
 * with the oauth pair of the logged-in user).
 * Three kinds of methods:
 * - with a loopj handler (AsyncHttpResponseHandler / JsonHttpResponseHandler / MyJsonHttpResponseHandler):
 *   the reply goes to the handler as loopj delivers it;
 * - with an ApiHttpClient.HttpResponseListener: the reply (a JSONObject, or a JSONArray for replies that
 *   are lists; some methods hand on a model or a ListData as named there) goes to onSuccess on the main
 *   thread, a failed request to onError with its message;
 * - returning a value: synchronous (call them off the main thread); they return the reply text, or the
 *   model read from it.
 * mContext is the application context (set by the application at start).
 */
public class Api {

    public static Context mContext;

    /**
     * A single Handler on the main looper, created with the class. background() delivers upload
     * results through it, so upload listeners run on the main thread whatever thread started the
     * upload.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Name/value pairs as loopj params (a null value is sent as ""). */
    static RequestParams params(Object... nameValues) {
        RequestParams params = new RequestParams();
        // Pairs are read two at a time: ("page", 2, "key", null) gives page=2 and key="". With an
        // odd count the last name has no value and is dropped, because the loop needs i + 1 inside
        // the array.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            // Every value goes through String.valueOf, so numbers arrive as decimal text (2
            // becomes "2", 30.5 becomes "30.5"). A null never reaches loopj.
            params.put(String.valueOf(nameValues[i]), v == null ? "" : String.valueOf(v));
        }
        return params;
    }

    /** Name/value pairs as a map (a null value is sent as ""). */
    static Map<String, String> map(Object... nameValues) {
        Map<String, String> map = new LinkedHashMap<>();
        // Uses the same pairing rule as params. The LinkedHashMap keeps fields in the order given;
        // a repeated name keeps its first position but takes the later value.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            Object v = nameValues[i + 1];
            map.put(String.valueOf(nameValues[i]), v == null ? "" : String.valueOf(v));
        }
        return map;
    }

    /** The text fields of loopj params as name/value pairs (for the calls that take pairs). */
    static Object[] nameValues(RequestParams params) {
        // loopj builds the query from the text fields and prefixes it with '?' when there are any,
        // e.g. "?order_id=7&max_id=0". An empty RequestParams gives an empty string and so no
        // pairs.
        String query = AsyncHttpClient.getUrlWithQueryString(false, "", params);
        if (query.startsWith("?")) {
            query = query.substring(1);
        }
        List<Object> pairs = new ArrayList<>();
        // Each field is split at its first '=' and both halves are URL-decoded. So "key=a%20b"
        // yields "key" and "a b", and a field without '=' yields the name with an empty value. The
        // result alternates names and values, as list() and call() expect.
        for (String field : query.split("&")) {
            if (field.isEmpty()) {
                continue;
            }
            int eq = field.indexOf('=');
            try {
                pairs.add(URLDecoder.decode(eq < 0 ? field : field.substring(0, eq), "UTF-8"));
                pairs.add(eq < 0 ? "" : URLDecoder.decode(field.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // The platform always supports UTF-8, so this exception is not expected. It is
                // rethrown unchecked because callers only declare ApiException.
                throw new IllegalStateException(e);
            }
        }
        return pairs.toArray();
    }

    /** POST of name/value pairs to mod/act; the reply goes to the loopj handler. */
    static void post(String mod, String act, AsyncHttpResponseHandler handler, Object... nameValues) {
        // ApiHttpClient turns the String[]{mod, act} pair into the request URL. Every asynchronous
        // overload below ends in ApiHttpClient.post with such a pair.
        ApiHttpClient.post(new String[]{mod, act}, params(nameValues), handler);
    }

    /** POST of params to mod/act; the reply goes to the loopj handler. */
    static void post(String mod, String act, RequestParams params, AsyncHttpResponseHandler handler) {
        ApiHttpClient.post(new String[]{mod, act}, params, handler);
    }

    /** POST of name/value pairs to mod/act; the reply (JSONObject or JSONArray) goes to the listener. */
    static void post(String mod, String act, ApiHttpClient.HttpResponseListener listener, Object... nameValues) {
        // With no Reader, ListenerHandler hands the parsed JSON itself to onSuccess, so the
        // listener must cast it to JSONObject or JSONArray.
        ApiHttpClient.post(new String[]{mod, act}, params(nameValues), new ListenerHandler(listener, null));
    }

    /** POST of params to mod/act; the reply (JSONObject or JSONArray) goes to the listener. */
    static void post(String mod, String act, RequestParams params, ApiHttpClient.HttpResponseListener listener) {
        // For callers that fill RequestParams themselves. The reply takes the same listener path
        // as the name/value form.
        ApiHttpClient.post(new String[]{mod, act}, params, new ListenerHandler(listener, null));
    }

    /** POST to mod/act; what reader makes of the reply goes to the listener. */
    static void post(String mod, String act, ApiHttpClient.HttpResponseListener listener, Reader reader,
                     Object... nameValues) {
        // The Reader runs inside ListenerHandler.onSuccess on the main thread. An ApiException it
        // throws reaches onError with its own message; any other exception reaches onError with
        // the raw reply text.
        ApiHttpClient.post(new String[]{mod, act}, params(nameValues), new ListenerHandler(listener, reader));
    }

    /** Synchronous POST of name/value pairs to mod/act: the reply text. */
    static String call(String mod, String act, Object... nameValues) throws ApiException {
        // Blocks the calling thread until Request.post returns the reply body, so it belongs off
        // the main thread. list() and getDuibaUrl test the looper before taking this path.
        return Request.post(mod, act, map(nameValues));
    }

    /** Synchronous POST: the reply as a JSONObject. */
    static JSONObject callJson(String mod, String act, Object... nameValues) throws ApiException {
        String text = call(mod, act, nameValues);
        try {
            // Only a JSON object is accepted here. An array or plain-text reply fails to parse and
            // is reported with the whole reply text in the ApiException message.
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new ApiException("reply of " + mod + "/" + act + " is no JSON object: " + text, e);
        }
    }

    /** Synchronous POST: the reply read into the back message of the app (status, msg). */
    static ModelBackMessage callBack(String mod, String act, Object... nameValues) throws ApiException {
        String text = call(mod, act, nameValues);
        try {
            // Any exception from the ModelBackMessage constructor, not only a JSON error, becomes
            // an ApiException carrying the reply text, so callers see one exception type.
            return new ModelBackMessage(text);
        } catch (Exception e) {
            throw new ApiException("reply of " + mod + "/" + act + " cannot be read: " + text, e);
        }
    }

    /** Turns a reply (JSONObject or JSONArray) into what a listener is given. */
    interface Reader {
        /**
         * Runs on the main thread, on ListenerHandler's looper. It may throw ApiException to send
         * a server refusal to onError with a readable message; its return value is what onSuccess
         * receives.
         */
        Object read(Object reply) throws Exception;
    }

    /** Reads one list item. */
    interface Item {
        /**
         * readList calls this once per array element; one element that throws aborts the whole
         * list.
         */
        SociaxItem read(JSONObject json) throws Exception;
    }

    /** An item read by Gson into cls. */
    static Item gson(final Class<? extends SociaxItem> cls) {
        // JsonUtil.parseJson takes text, so each element is serialized back with toString() before
        // being read into cls.
        return json -> JsonUtil.getInstance().parseJson(json.toString(), cls);
    }

    /** The items of a list reply: the reply itself when it is an array, else its "data" array. */
    static ListData<SociaxItem> readList(Object reply, Item item) throws Exception {
        // An object reply without a "data" array gives an empty list rather than an error;
        // {"status":0,"msg":"x"} yields zero items. A reply that is neither object nor array fails
        // the cast.
        JSONArray array = reply instanceof JSONArray ? (JSONArray) reply
                : ((JSONObject) reply).optJSONArray("data");
        ListData<SociaxItem> list = new ListData<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, e.g. a reply of [1,2],
                // and that fails the whole list.
                list.add(item.read(array.getJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * A list call as the legacy adapters and screens make it: off the main thread it runs
     * synchronously, hands the list to the listener and returns it (the adapters' loaders);
     * on the main thread it runs in the background, the listener gets the list, and it returns null.
     */
    static ListData<SociaxItem> list(final String mod, final String act, final Item item,
                                     final ApiHttpClient.HttpResponseListener listener, final Object... nameValues)
            throws ApiException {
        // The looper test picks the path. On the main thread the request must not block, so it
        // goes through post() with readList as the Reader and the caller gets null. On any other
        // thread the blocking path both returns the list and reports it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            post(mod, act, listener, reply -> readList(reply, item), nameValues);
            return null;
        }
        String text = call(mod, act, nameValues);
        try {
            // Unlike callJson, JSONTokener.nextValue accepts either an object or an array, so
            // readList can take both reply shapes.
            ListData<SociaxItem> list = readList(new JSONTokener(text).nextValue(), item);
            if (listener != null) {
                // On this path the listener runs on the calling worker thread, not on the main
                // thread as in the asynchronous branch. A null listener is allowed here and is
                // skipped.
                listener.onSuccess(list);
            }
            return list;
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(e.getMessage());
            }
            // Both channels learn of the failure: the listener through onError, and the caller
            // through the rethrown ApiException, which holds the raw reply text.
            throw new ApiException("list of " + mod + "/" + act + " cannot be read: " + text, e);
        }
    }

    /** Runs a synchronous call in the background; its reply text goes to the listener on the main thread. */
    static void background(final Callable<String> task, final ApiHttpClient.HttpResponseListener listener) {
        // Each call starts its own thread named "api-upload". The task's result or error comes
        // back through mainHandler.
        new Thread(() -> {
            try {
                final String reply = task.call();
                // The reply text reaches onSuccess as a String, not as parsed JSON, unlike the
                // ListenerHandler path.
                mainHandler.post(() -> listener.onSuccess(reply));
            } catch (final Exception e) {
                // An exception without a message, such as a bare NullPointerException, is reported
                // by its toString(), so onError never gets null from here.
                mainHandler.post(() -> listener.onError(e.getMessage() == null ? e.toString() : e.getMessage()));
            }
        }, "api-upload").start();
    }

    /** Synchronous multipart upload of one file to mod/act: the reply text. */
    static String upload(String mod, String act, FormFile file, FormPost.UploadListener listener,
                         Object... nameValues) throws ApiException {
        // A one-element list lets a single file take the same path as several files.
        return upload(mod, act, Collections.singletonList(file), listener, nameValues);
    }

    static String upload(String mod, String act, List<FormFile> files, FormPost.UploadListener listener,
                         Object... nameValues) throws ApiException {
        Map<String, String> fields = map(nameValues);
        // The oauth pair is only added when a token is set, so an upload before login goes without
        // it. put() replaces any same-named field the caller passed in nameValues.
        if (ApiHttpClient.TOKEN != null && ApiHttpClient.TOKEN.length() > 0) {
            fields.put("oauth_token", ApiHttpClient.TOKEN);
            fields.put("oauth_token_secret", ApiHttpClient.TOKEN_SECRET);
        }
        try {
            // FormPost.post gets the full URL built from mod/act and reports progress to listener.
            // The cover uploads below pass null for the listener.
            return FormPost.post(ApiHttpClient.getApiUrl(new String[]{mod, act}), fields, files, listener);
        } catch (IOException e) {
            // An IO failure is wrapped, keeping the IOException as cause, so callers only deal
            // with ApiException.
            throw new ApiException("upload to " + mod + "/" + act + " failed: " + e.getMessage(), e);
        }
    }

    /** A local file as the form file field "name". */
    static FormFile formFile(File file, String name) throws ApiException {
        try {
            // Every file part is typed application/octet-stream whatever its content; only the
            // field name tells the parts apart.
            return new FormFile(file, name, "application/octet-stream");
        } catch (FileNotFoundException e) {
            // A file the FormFile constructor cannot open fails here, before any request or thread
            // starts.
            throw new ApiException("no file " + file, e);
        }
    }

    /** Delivers a reply, read by a Reader (or as it is), to a listener on the main thread. */
    private static class ListenerHandler extends AsyncHttpResponseHandler {
        /**
         * Receives the outcome on the main thread; it must be non-null, since both callbacks call
         * it without a check.
         */
        private final ApiHttpClient.HttpResponseListener listener;
        /**
         * Null means the parsed reply is handed on as it is.
         */
        private final Reader reader;

        ListenerHandler(ApiHttpClient.HttpResponseListener listener, Reader reader) {
            // Giving loopj the main looper makes onSuccess and onFailure, and so the Reader and
            // the listener, run on the main thread.
            super(Looper.getMainLooper());
            this.listener = listener;
            this.reader = reader;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            // A null body is treated as empty text, which JSONTokener cannot read, so it ends in
            // onError rather than in a null success.
            String text = body == null ? "" : new String(body);
            Object result;
            try {
                // nextValue reads whatever the text holds: text starting with '{' gives a
                // JSONObject, '[' a JSONArray, and other text a plain JSON value that then meets
                // the Reader's casts.
                Object reply = new JSONTokener(text).nextValue();
                result = reader == null ? reply : reader.read(reply);
            } catch (ApiException e) {
                // An ApiException thrown by a Reader carries the server's own message, built with
                // getMsgFromResponse in the Readers below, and onError gets it unchanged.
                listener.onError(e.getExceptionMessage());
                return;
            } catch (Exception e) {
                // Any other failure, including a ClassCastException from a Reader that expects the
                // other reply kind, is reported with the whole reply text.
                listener.onError("reply cannot be read: " + text);
                return;
            }
            // Called outside the try, so an exception thrown by the listener itself is not turned
            // into onError.
            listener.onSuccess(result);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            // When loopj gives no message the status code is shown instead, e.g. "HTTP 500".
            listener.onError(error != null && error.getMessage() != null ? error.getMessage() : "HTTP " + statusCode);
        }
    }

    /** A third-party login reply read into ModelThirdLogin (status, oauth pair, user). */
    static Object thirdLogin(Object reply) {
        // reply.toString() serializes the parsed JSON again for Gson. The whole reply is mapped,
        // not only its data object.
        return JsonUtil.getInstance().parseJson(reply.toString(), com.dordeno.yulin.model.ModelThirdLogin.class);
    }

    /** Uploads of the app's pictures, videos and covers. */
    public Api() {
    }

    /** Uploads a picture (form field "pic") to mod/act in the background; the reply text goes to the listener. */
    public void uploadPic(final String mod, final String act, final FormFile file, final FormPost.UploadListener progress,
                          ApiHttpClient.HttpResponseListener listener) throws ApiException {
        // Checked before the thread starts, so a missing file throws to the caller and the
        // listener is never called.
        if (file == null || file.isEmpty()) {
            throw new ApiException("nothing to upload");
        }
        // The lambda runs upload on the background thread. Its reply text goes to
        // listener.onSuccess as a String, and the progress listener passes through unchanged.
        background(() -> upload(mod, act, file, progress), listener);
    }

    /** Uploads a video and its cover (fields "video" and "cover") to mod/act in the background. */
    public void uploadVideo(final String mod, final String act, Bitmap cover, final File video,
                            final FormPost.UploadListener progress, ApiHttpClient.HttpResponseListener listener)
            throws ApiException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The cover is encoded in memory at JPEG quality 90 and sent as a byte-array part named
        // cover.jpg, so no temporary file is written.
        cover.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final List<FormFile> files = new ArrayList<>();
        files.add(new FormFile(jpeg.toByteArray(), "cover.jpg", "cover", "image/jpeg"));
        // formFile can throw here, still on the caller's thread, so a bad video path fails before
        // anything is sent. The cover part goes before the video part in the form.
        files.add(formFile(video, "video"));
        background(() -> upload(mod, act, files, progress), listener);
    }

    /** The cover of a record (archive): the reply text, or the failure message when the upload failed. */
    public Object uploadRecordCover(File file) {
        try {
            // Sent with no progress listener and no extra fields; upload() still adds the oauth
            // pair.
            return upload(ApiRecord.MOD_NAME, ApiRecord.UPLOAD, formFile(file, "pic"), null);
        } catch (ApiException e) {
            // A failure is returned as its message instead of being thrown, so callers get either
            // reply text or error text in the same Object and must tell them apart by content.
            return e.getExceptionMessage();
        }
    }

    /** The cover of a live room: the reply text. */
    public Object uploadLiveCover(File file) throws ApiException {
        // Unlike uploadRecordCover, a failure propagates as ApiException.
        return upload(ApiLive.MOD_NAME, ApiLive.UPLOAD_ROOM_PHOTO, formFile(file, "pic"), null);
    }

    /** The background of a circle (weiba): the reply text. */
    public Object uploadYuQuanBg(String weibaId, File file) throws ApiException {
        // weiba_id goes as a plain form field next to the picture part.
        return upload(ApiWeibaManage.MOD_NAME, ApiWeibaManage.UPLOADPHOTO, formFile(file, "pic"), null,
                "weiba_id", weibaId);
    }

    /** A background picture for a new circle (no circle yet): the reply text. */
    public Object xinUploadYuQuanBg(File file) throws ApiException {
        // Same "pic" field as the other covers, but with no circle id, since there is no circle
        // yet.
        return upload(ApiWeiba.MOD_NAME, ApiWeiba.WEIBAUPLOADPHOTO, formFile(file, "pic"), null);
    }

    /** Auctions in live rooms and the user's auction goods (mod Auction). */
    public static class Auction {

        public void bondToBalance(int to_balance_type, String password, AsyncHttpResponseHandler handler) throws ApiException {
            // to_balance_type is sent as its decimal text. The password goes as an ordinary form
            // field, like every value here.
            post("Auction", "bond_to_balance", handler, "to_balance_type", to_balance_type, "password", password);
        }

        public void createAuctionGoods(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException {
            // The caller fills params, so the goods fields are whatever it put in; the reply goes
            // to the loopj handler unchanged.
            post("Auction", "post_goods", params, handler);
        }

        public void deleteAuctionGoods(int goods_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Auction", "del_goods", handler, "goods_id", goods_id);
        }

        public void getAuctionBondInfo(AsyncHttpResponseHandler handler) throws ApiException {
            post("Auction", "get_user_bond_info", handler);
        }

        public void getAuctionGoodsList(String status, String page, AsyncHttpResponseHandler handler) throws ApiException {
            // Same act as getMyAuctionGoodsList. Because params() turns ints into decimal text,
            // the String and int overloads send identical requests for the same values.
            post("Auction", "get_my_goods_list", handler, "status", status, "page", page);
        }

        public void getAuctionLiveGoodsData(String live_uid, String room_id, String live_id, AsyncHttpResponseHandler handler) throws ApiException {
            // All three ids are strings; a null one is sent as an empty field.
            post("Auction", "get_auction_live_goods", handler, "live_uid", live_uid, "room_id", room_id, "live_id", live_id);
        }

        public void getAuctionLog(String auction_goods_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Auction", "auction_log", handler, "auction_goods_id", auction_goods_id);
        }

        public void getAuctionUserManageInfo(AsyncHttpResponseHandler handler) throws ApiException {
            post("Auction", "getUserManageInfo", handler);
        }

        public void getMyAuctionGoodsList(int status, int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("Auction", "get_my_goods_list", handler, "status", status, "page", page);
        }

        public void missAuction(String goods_id, String room_id, String live_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Auction", "miss_auction", handler, "goods_id", goods_id, "room_id", room_id, "live_id", live_id);
        }

        public void passAuction(String goods_id, String room_id, String live_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Auction", "pass_auction", handler, "goods_id", goods_id, "room_id", room_id, "live_id", live_id);
        }

        public void payBond(int bond_type, String paycode, String input_password, AsyncHttpResponseHandler handler) {
            post("Auction", "payBond", handler, "bond_type", bond_type, "paycode", paycode, "input_password", input_password);
        }

        public void postAuctionPrice(String goods_id, String live_uid, String room_id, String live_id, int price, AsyncHttpResponseHandler handler) throws ApiException {
            // price is an int and goes as its decimal text, so this form cannot carry fractional
            // bids. All the other values are strings.
            post("Auction", "user_post_auction_price", handler, "goods_id", goods_id, "live_uid", live_uid, "room_id", room_id, "live_id", live_id, "price", price);
        }

        public void startAuction(String goods_id, String room_id, String live_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Auction", "start_auction", handler, "goods_id", goods_id, "room_id", room_id, "live_id", live_id);
        }
    }

    /** Certification of users (mod Verified). */
    public static class Authentication {

        public void commitInfo(RequestParams params, AsyncHttpResponseHandler handler) {
            // step3 takes the caller's own params; step1 and step2 below only send the chosen
            // type.
            post("Verified", "step3", params, handler);
        }

        public void doPayCompanyAuth(String paycode, String input_password, AsyncHttpResponseHandler handler) {
            post("Verified", "payService", handler, "paycode", paycode, "input_password", input_password);
        }

        public void getAuthenStep1(String type, AsyncHttpResponseHandler handler) {
            post("Verified", "step1", handler, "type", type);
        }

        public void getAuthenStep2(String authen_type, AsyncHttpResponseHandler handler) {
            post("Verified", "step2", handler, "authen_type", authen_type);
        }

        public void showMyAuth(AsyncHttpResponseHandler handler) {
            post("Verified", "show", handler);
        }
    }

    /** Physical stores of brand circles (mod BrandStore). */
    public static class BrandStoreApi {

        public void brandStoreDoApply(int weiba_id, int id, int verify, String remark, AsyncHttpResponseHandler handler) throws ApiException {
            // verify and remark travel together in one form; a null remark is sent as an empty
            // field.
            post("BrandStore", "adminVerify", handler, "weiba_id", weiba_id, "id", id, "verify", verify, "remark", remark);
        }

        public void commitBrandApply(String reason, int weiba_id, String attach_ids, AsyncHttpResponseHandler handler) {
            post("BrandStore", "ownerApply", handler, "reason", reason, "weiba_id", weiba_id, "attach_ids", attach_ids);
        }

        public void delBrand(int weiba_id, AsyncHttpResponseHandler handler) {
            post("BrandStore", "ownerCancel", handler, "weiba_id", weiba_id);
        }

        public void doRegStep1(AsyncHttpResponseHandler handler) {
            post("BrandStore", "storeAddOwner", handler);
        }

        public void getBrandShopApply(int weiba_id, int page, int type, AsyncHttpResponseHandler handler) throws ApiException {
            post("BrandStore", "adminVerifyList", handler, "weiba_id", weiba_id, "page", page, "type", type);
        }

        public void getBrandStoreList(int weiba_id, String latitude, String longitude, int page, AsyncHttpResponseHandler handler) {
            // latitude and longitude are passed as text exactly as given, with no reformatting.
            post("BrandStore", "storeListBrand", handler, "weiba_id", weiba_id, "latitude", latitude, "longitude", longitude, "page", page);
        }

        public void getStore(int sid, String attach_ids, AsyncHttpResponseHandler handler) throws ApiException {
            post("BrandStore", "storeClaim", handler, "sid", sid, "attach_ids", attach_ids);
        }

        public void getStoreInfo(int sid, AsyncHttpResponseHandler handler) {
            post("BrandStore", "storeInfo", handler, "sid", sid);
        }

        public void storeDelete(int weiba_id, int sid, AsyncHttpResponseHandler handler) throws ApiException {
            post("BrandStore", "adminCancel", handler, "weiba_id", weiba_id, "sid", sid);
        }

        public void storeDoTop(int weiba_id, int sid, AsyncHttpResponseHandler handler) throws ApiException {
            post("BrandStore", "adminDoTop", handler, "weiba_id", weiba_id, "sid", sid);
        }
    }

    /** Business campaigns (mod Business). */
    public static class BusinessApi {

        /** Doubles a post's red packet won by the user, once shared (the win's id and code). */
        public void doubleWinning(String winning_id, String winning_code, AsyncHttpResponseHandler handler) throws ApiException {
            post("Business", "doubleWinning", handler, "winning_id", winning_id, "winning_code", winning_code);
        }
    }

    /** Daily check-in (mod Checkin). */
    public static class CheckinApi implements ApiCheckin {

        public void getCheckInDetailList(int max_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Checkin", "checkin_list", handler, "max_id", max_id);
        }

        /** The check-in state of today (reply text). */
        public Object getCheckInfo() throws ApiException {
            // Blocking, with no fields of its own. The raw reply text comes back as Object, and
            // parsing is left to the caller.
            return call("Checkin", "get_check_info");
        }

        /** Checks in (type 1: today's check-in); the reply text. */
        @Override
        public Object checkIn(int type) throws ApiException {
            // Implements the ApiCheckin contract; type is sent as its decimal text.
            return call("Checkin", "checkin", "type", type);
        }
    }

    /** The points mall (mod Duiba). */
    public static class Duiba {

        /** The login URL of the points mall for the user: given to the listener, also returned when called off the main thread. */
        public String getDuibaUrl(final ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // On the main thread the URL reaches the listener asynchronously and the method
            // returns null. On any other thread the listener is called on the current thread
            // before the URL is returned, so the listener is used on both paths and must be
            // non-null.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // urlOf runs as the Reader, so a reply without a URL reaches onError with the
                // server's message.
                post(ApiDuiba.MOD_NAME, ApiDuiba.GET_DUIBA_URL, listener, reply -> urlOf((JSONObject) reply));
                return null;
            }
            try {
                // callJson rejects a reply that is not an object with an ApiException, which is
                // reported the same way as a missing URL.
                String url = urlOf(callJson(ApiDuiba.MOD_NAME, ApiDuiba.GET_DUIBA_URL));
                listener.onSuccess(url);
                return url;
            } catch (ApiException e) {
                listener.onError(e.getExceptionMessage());
                // The listener is told, and the same exception is then rethrown, so the caller
                // must handle it too.
                throw e;
            }
        }

        private static String urlOf(JSONObject reply) throws ApiException {
            JSONObject data = reply.optJSONObject("data");
            // A "data" object wins: its "url" is used even when empty, and the top-level "url" is
            // only read when there is no data object. So {"data":{}} fails even if a top-level url
            // exists, while {"url":"x"} gives "x".
            String url = data != null ? data.optString("url", "") : reply.optString("url", "");
            if (url.length() == 0) {
                // The message comes from JsonUtil.getMsgFromResponse, with "no url in reply"
                // passed as the default text.
                throw new ApiException(JsonUtil.getInstance().getMsgFromResponse(reply, "no url in reply"));
            }
            return url;
        }
    }

    /** Growth center: level, experience, shells, rewards (mod GrowthCenter). */
    public static class GrowthCenterApi {

        public void GetGainRewards(AsyncHttpResponseHandler handler) throws ApiException {
            post("GrowthCenter", "get_award", handler);
        }

        public void GetGrowthCenter(AsyncHttpResponseHandler handler) throws ApiException {
            post("GrowthCenter", "index", handler);
        }

        public void GetMyExperience(int max_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("GrowthCenter", "experience_record", handler, "max_id", max_id);
        }

        public void GetMyShell(int max_id, String year, String month, AsyncHttpResponseHandler handler) throws ApiException {
            // year and month are sent as the strings given; null ones go as empty fields.
            post("GrowthCenter", "credit_record", handler, "max_id", max_id, "year", year, "month", month);
        }

        public void GetRightsAndInterests(AsyncHttpResponseHandler handler) throws ApiException {
            post("GrowthCenter", "benefit_detail", handler);
        }
    }

    /** Head wear and card backgrounds (mods HeadWear, BackGround). */
    public static class HeadWearApi {

        public void BGOn(int id, String name, String img, AsyncHttpResponseHandler handler) {
            // BGOn and headOn send the same id/name/img triple, to mod BackGround and mod HeadWear
            // respectively.
            post("BackGround", "backOn", handler, "id", id, "name", name, "img", img);
        }

        public void getAllCardBG(AsyncHttpResponseHandler handler) {
            post("BackGround", "getAll", handler);
        }

        public void getAllHeadWear(AsyncHttpResponseHandler handler) {
            post("HeadWear", "getAll", handler);
        }

        public void headOn(int id, String name, String img, AsyncHttpResponseHandler handler) {
            post("HeadWear", "headOn", handler, "id", id, "name", name, "img", img);
        }
    }

    /** Live rooms, trailers, gifts, red packets, fish coins (mods Live, LiveRoom, LiveShareCallback). */
    public static class Live {

        public void WeChatExtract(String amount, String password, AsyncHttpResponseHandler handler) {
            // amount is sent as the caller's text, so its format is whatever the screen produced.
            post("Live", "weixin_extract", handler, "amount", amount, "password", password);
        }

        public void addLiveApply(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "add_live_apply", params, handler);
        }

        public void addTrailer(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "add_live_trailer", params, handler);
        }

        public void bindWeChatForExtract(String code, AsyncHttpResponseHandler handler) {
            post("Live", "liveBindWxUser", handler, "code", code);
        }

        public void commitAuthentication(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "addVerified", params, handler);
        }

        public void denounceUser(int touid, String room_id, String live_id, String reason, int category, AsyncHttpResponseHandler handler) {
            // touid and category are ints and the room and live ids strings; all of them end up as
            // text fields.
            post("Live", "denounce", handler, "touid", touid, "room_id", room_id, "live_id", live_id, "reason", reason, "category", category);
        }

        public void doFollowTrailer(String trailer_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "do_follow_trailer", handler, "trailer_id", trailer_id);
        }

        public void doShareCallback(AsyncHttpResponseHandler handler) throws ApiException {
            post("LiveShareCallback", "liveShare", handler);
        }

        public void getContributeDayRank(String live_uid, String room_id, int page, AsyncHttpResponseHandler handler) {
            post("Live", "getLiveRoomContributeDayRank", handler, "live_uid", live_uid, "room_id", room_id, "page", page);
        }

        public void getContributeRank(String live_uid, String room_id, int page, AsyncHttpResponseHandler handler) {
            post("Live", "getLiveRoomContributeRank", handler, "live_uid", live_uid, "room_id", room_id, "page", page);
        }

        public void getFansAllRank(String live_uid, String room_id, int page, AsyncHttpResponseHandler handler) {
            // The contribution ranks go to mod Live, the fan ranks to mod LiveRoom; all four page
            // the same way, by page.
            post("LiveRoom", "getLiveRoomFansRank", handler, "live_uid", live_uid, "room_id", room_id, "page", page);
        }

        public void getFansDayRank(String live_uid, String room_id, int page, AsyncHttpResponseHandler handler) {
            post("LiveRoom", "getLiveRoomFansDayRank", handler, "live_uid", live_uid, "room_id", room_id, "page", page);
        }

        public void getGift(AsyncHttpResponseHandler handler, String room_id) throws ApiException {
            // The handler comes before room_id here, unlike the other methods of this class.
            post("Live", "getGift", handler, "room_id", room_id);
        }

        public void getGoods(int uid, int page, int count, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "getHostMallGoods", handler, "uid", uid, "page", page, "count", count);
        }

        public void getLastCover(AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "beforeCreateLiveRecord", handler);
        }

        public void getLiveRecordInfo(int live_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "getLiveRecordInfo", handler, "live_id", live_id);
        }

        public void getLiveRobot(int live_id, int count, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "getLiveRobot", handler, "live_id", live_id, "count", count);
        }

        public void getLiveSetting(String room_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("LiveRoom", "getBusinessRoomInfo", handler, "room_id", room_id);
        }

        public void getLiveTrailerList(int page, int count, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "live_trailer_list", handler, "page", page, "count", count);
        }

        public void getLiveUserBox(int uid, String live_id, AsyncHttpResponseHandler handler) {
            post("Live", "getLiveUserBox", handler, "uid", uid, "live_id", live_id);
        }

        public void getMyLiveInfo(AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "my_live", handler);
        }

        public void getMyLiveList(int max_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "my_live_list", handler, "max_id", max_id);
        }

        public void getMyLiveTrailerList(int page, int count, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "my_trailer_list", handler, "page", page, "count", count);
        }

        /** Creates the live record of a live going to start; the place (null when unknown) is sent field by field. */
        public void getPublishUrl(int type, String msg, String title, String cover_url, String cover_id, int is_auction, String auction_goods_ids, ModelLocation location, String live_category_ids, AsyncHttpResponseHandler handler) {
            // One flag decides all six place fields, so they are either all filled from location
            // or all sent empty.
            boolean at = location != null;
            // Fields go in the order written. A null place gives longitude="", latitude="",
            // province="", city="", district="" and address="".
            post("Live", "createLiveRecord", handler, "type", type, "msg", msg, "title", title, "cover_url", cover_url, "cover_id", cover_id, "is_auction", is_auction, "auction_goods_ids", auction_goods_ids,
                    "longitude", at ? location.getLongitude() : "", "latitude", at ? location.getLatitude() : "", "province", at ? location.getProvince() : "",
                    "city", at ? location.getCity() : "", "district", at ? location.getDistrict() : "", "address", at ? location.getAddress() : "",
                    "live_category_ids", live_category_ids);
        }

        public void getRechargeGoods(AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "getLiveGoods", handler);
        }

        public void getRedPackageInfo(String live_record_id, String redpackage_id, int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "redPackageInfo", handler, "live_record_id", live_record_id, "redpackage_id", redpackage_id, "page", page);
        }

        /** The red packets of a live, after max_id (the id of the last one shown; 0 for the first page). */
        public void getRedPackageList(String live_record_id, int max_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "redPackageList", handler, "live_record_id", live_record_id, "max_id", max_id);
        }

        public void getReplayInfo(int id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "getPlayBackInfo", handler, "id", id);
        }

        public void getTencentGenSIGN(AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "getGenSig", handler);
        }

        public void getTouristTencentGenSIGN(String tourist_identify, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "getTouristGenSig", handler, "tourist_identify", tourist_identify);
        }

        public void getTrailerInfo(String trailer_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "trailer_info", handler, "trailer_id", trailer_id);
        }

        public void getUserFishpmoney(AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "getUserfishPMoney", handler);
        }

        public void getYuPiaoRecordList(int max_id, int count, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "userFishPMoneyToBalanceList", handler, "max_id", max_id, "count", count);
        }

        public void grabRedPackage(String live_record_id, String redpackage_id, String room_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "grabRedPackage", handler, "live_record_id", live_record_id, "redpackage_id", redpackage_id, "room_id", room_id);
        }

        public void pfishMoneyToBalance(String password, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // These two use the listener overload, so the caller gets the parsed JSON on the main
            // thread instead of a loopj handler callback.
            post("Live", "fishPMoneyToBalance", listener, "password", password);
        }

        public void pfishMoneyToExp(String password, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // Same password-only form as pfishMoneyToBalance, sent to act fishMoneyToExp.
            post("Live", "fishMoneyToExp", listener, "password", password);
        }

        public void postNewTrailerList(int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "new_trailer_list", handler, "page", page);
        }

        public void sendGift(int gift_id, String live_uid, String room_id, String live_id, int num, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "giveGift", handler, "gift_id", gift_id, "live_uid", live_uid, "room_id", room_id, "live_id", live_id, "num", num);
        }

        public void sendRedPackage(String fish_money, String num, String minutes, String live_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "sendRedPackage", handler, "fish_money", fish_money, "num", num, "minutes", minutes, "live_id", live_id);
        }

        public void stopLive(String live_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "liveEnd", handler, "live_id", live_id);
        }

        public void unFollowTrailer(String trailer_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Live", "un_follow_trailer", handler, "trailer_id", trailer_id);
        }

        /** The host's counts of the live on air, in the order the publishers pass them. */
        public void updateLive(long admire_count, long watch_count, long real_watch_count, long member_count, long duration, String live_id, long hot_index, AsyncHttpResponseHandler handler) {
            // The field order differs from the parameter order: live_id goes first. The longs go
            // as decimal text, so a duration of 3600 becomes "3600".
            post("Live", "upLiveDate", handler, "live_id", live_id, "admire_count", admire_count, "watch_count", watch_count, "real_watch_count", real_watch_count, "member_count", member_count, "duration", duration, "hot_index", hot_index);
        }

        public void updateLiveSetting(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // Takes a RequestParams built by the caller and answers through the listener path
            // rather than a handler.
            post("LiveRoom", "updateBusinessRoom", params, listener);
        }

        /** Uploads a photo of the ID card (form field "pic"): the reply text. */
        public Object upLoadIdPhoto(String path) throws ApiException {
            // path is wrapped in a File with no check here; a missing file fails in formFile
            // before anything is sent.
            return upload(ApiLive.MOD_NAME, ApiLive.UPLOADIDPHOTO, formFile(new File(path), "pic"), null);
        }
    }

    /** The mall: goods, cart, orders, payment, coupons, stores, seckill (Mall* mods). */
    public static class MallApi {

        /** The shop's coupons: type 1 being issued, 2 stopped or ended. */
        public void CouponsList(int type, int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCoupon", "coupon_list", handler, "type", type, "page", page);
        }

        public void ShopDiscountGoodsList(String store_id, int page, AsyncHttpResponseHandler handler) throws ApiException {
            // Same act as MallDiscountApi.srearchDiscountGoodsList, but filtered by store_id
            // instead of goods ids and a keyword.
            post("MallDiscount", "goodsCommonList", handler, "store_id", store_id, "page", page);
        }

        public void addAfterSale(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallAfterSale", "addAfterSale", params, handler);
        }

        public void addUpdateCart(String goods_id, int quantity, int spec_id, AsyncHttpResponseHandler handler) throws ApiException {
            // goods_id is a string sent as given; quantity and spec_id are ints sent as decimal
            // text.
            post("MallCart", "addUpdateCart", handler, "goods_id", goods_id, "quantity", quantity, "spec_id", spec_id);
        }

        public void beginSecKillReminder(int goods_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallSeckill", "post_reminder", handler, "goods_id", goods_id);
        }

        public void buyerExtended(String order_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallOrder", "buyerExtended", handler, "order_id", order_id);
        }

        public void buyerRemind(String order_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallOrder", "buyerRemind", handler, "order_id", order_id);
        }

        public void cancelOrder(String order_id, int is_finish, String cause, AsyncHttpResponseHandler handler) throws ApiException {
            // is_finish is an int flag sent as its decimal text, next to the cause text.
            post("MallOrder", "orderCancel", handler, "order_id", order_id, "is_finish", is_finish, "cause", cause);
        }

        public void changeGoodsState(int goods_id, String goodsstate, AsyncHttpResponseHandler handler) {
            post("MallGoods", "goodsState", handler, "goods_id", goods_id, "goodsstate", goodsstate);
        }

        public void confirmOrder(String cart_ids, String goods_id, int goods_num, int buynow, int tourdiy_id, int tourdiy_group_id, int selected_id, AsyncHttpResponseHandler handler) throws ApiException {
            // Seven fields carry both the cart route (cart_ids) and the buy-now route (goods_id,
            // goods_num, buynow) in one form. Null strings go as empty fields.
            post("MallOrder", "confirmOrder", handler, "cart_ids", cart_ids, "goods_id", goods_id, "goods_num", goods_num, "buynow", buynow, "tourdiy_id", tourdiy_id, "tourdiy_group_id", tourdiy_group_id, "selected_id", selected_id);
        }

        public void confirmOrderNew(String cart_ids, String goods_id, int goods_num, int buynow, int tourdiy_id, int tourdiy_group_id, int selected_id, int use_plat_coupon_rid, String send_ord, AsyncHttpResponseHandler handler) throws ApiException {
            // Same act as confirmOrder with two more fields, use_plat_coupon_rid and send_ord.
            post("MallOrder", "confirmOrder", handler, "cart_ids", cart_ids, "goods_id", goods_id, "goods_num", goods_num, "buynow", buynow, "tourdiy_id", tourdiy_id, "tourdiy_group_id", tourdiy_group_id, "selected_id", selected_id, "use_plat_coupon_rid", use_plat_coupon_rid, "send_ord", send_ord);
        }

        /** Claims the coupon coupon_id for the user. */
        public void couponGetCouponList(int coupon_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCoupon", "coupon_get", handler, "coupon_id", coupon_id);
        }

        /** The coupons of a store that can be claimed, those for the goods goods_commonids first. */
        public void couponGetList(String store_id, String goods_commonids, int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCoupon", "couponMultiGet", handler, "store_id", store_id, "goods_commonids", goods_commonids, "page", page);
        }

        public void couponGetListShoppingCart(String store_id, int page, AsyncHttpResponseHandler handler) throws ApiException {
            // Same act as couponGetList but without goods_commonids.
            post("MallCoupon", "couponMultiGet", handler, "store_id", store_id, "page", page);
        }

        public void deleteGoods(int goods_id, AsyncHttpResponseHandler handler) {
            post("MallGoods", "delGoods", handler, "goods_id", goods_id);
        }

        public void deleteOrder(String order_id, int is_finish, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallOrder", "orderDel", handler, "order_id", order_id, "is_finish", is_finish);
        }

        /** Pays orders with the balance; the payment data and pay password travel AES-hidden as parameter_data. */
        public void doPayByYuLin(String paycode, int from, String amount, String order_id, String order_no, String input_password, AsyncHttpResponseHandler handler) {
            // map() keeps the fields in this order and turns from into text, so every value in the
            // map is a string.
            Map<String, String> data = map("paycode", paycode, "from", from, "amount", amount, "order_id", order_id,
                    "order_no", order_no, "input_password", input_password);
            // The whole map is serialized to JSON, passed through AesUtils.aesEncrypt and sent as
            // the single field parameter_data. None of these values is sent as a field of its own.
            post("MallPayment", "yulin_pay", handler, "parameter_data", AesUtils.aesEncrypt(JsonUtil.getInstance().toJson(data)));
        }

        public void doPayStep1(String paycode, int from, String out_sn, String order_sn, AsyncHttpResponseHandler handler) {
            // The same paycode/from pair as doPayByYuLin, but sent as plain fields, with out_sn
            // and order_sn instead of an amount.
            post("MallPayment", "pay_step1", handler, "paycode", paycode, "from", from, "out_sn", out_sn, "order_sn", order_sn);
        }

        public void editGoodsGetDetail(int goods_id, AsyncHttpResponseHandler handler) {
            post("MallGoods", "editGoods", handler, "goods_id", goods_id);
        }

        public void getAfterSaleLists(int page, int is_back, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallAfterSale", "getAfterSaleLists", handler, "page", page, "is_back", is_back);
        }

        public void getCategory(int pid, int type, int page, AsyncHttpResponseHandler handler) {
            // pid, type and page are ints sent as decimal text.
            post("MallIndex", "getCategory", handler, "pid", pid, "type", type, "page", page);
        }

        /** One after-sale request, by its id (return_id), else the one of order_id. */
        public void getGetAfterSale(int return_id, int order_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallAfterSale", "getAfterSale", handler, "return_id", return_id, "order_id", order_id);
        }

        public void getGoodsDetail(String goods_id, String spec_id, String cartnum, String source, AsyncHttpResponseHandler handler) throws ApiException {
            // All four values are strings sent as given; a null spec_id or cartnum goes as an
            // empty field.
            post("MallGoods", "goodsDetail", handler, "goods_id", goods_id, "spec_id", spec_id, "cartnum", cartnum, "source", source);
        }

        /** The shop's goods signed up for a seckill campaign: type 0 passed, 1 under review, 2 refused. */
        public void getGoodsList(int seckill_id, int type, int page, AsyncHttpResponseHandler handler) throws ApiException {
            // Mod and act come from the ApiMall constants instead of literals.
            post(ApiMall.MOD_NAME_MALLSECKILL, ApiMall.GET_GOODS_LIST, handler, "seckill_id", seckill_id, "type", type, "page", page);
        }

        public void getGroupDetail(String group_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallTourdiy", "get_goods_group_detail", handler, "group_id", group_id);
        }

        public void getGroupList(String goods_id, String tourdiy_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallTourdiy", "get_goods_group_list", handler, "goods_id", goods_id, "tourdiy_id", tourdiy_id);
        }

        public void getKeyWord(AsyncHttpResponseHandler handler) throws ApiException {
            post("MallIndex", "getKeyword", handler);
        }

        public void getLiveInfo(AsyncHttpResponseHandler handler) throws ApiException {
            post("MallIndex", "mall_auction_live_list", handler);
        }

        /** The mall home (area_name: the province chosen; count: goods per page; version_name: the app's). */
        public void getNeighborIndex(String area_name, int count, String version_name, AsyncHttpResponseHandler handler) {
            post("MallIndex", "index", handler, "area_name", area_name, "count", count, "version_name", version_name);
        }

        /** More goods of the mall home (guess you like), page cur_page of count. */
        public void getNeighborMoreGoods(String area_name, int cur_page, int count, AsyncHttpResponseHandler handler) {
            post("MallIndex", "getNavMoreGoods", handler, "area_name", area_name, "cur_page", cur_page, "count", count);
        }

        public void getOrderDetail(String order_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallOrder", "orderInfo", handler, "order_id", order_id);
        }

        /** The mall orders of one side (person_status 1 buyer, 2 seller) in one state, with a keyword. */
        public void getOrderList(int person_status, String keyword, int order_status, int max_id, AsyncHttpResponseHandler handler) {
            post("MallOrder", "orderList", handler, "person_status", person_status, "keyword", keyword, "order_status", order_status, "max_id", max_id);
        }

        public void getPackageDetail(int package_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallFullPackage", "packageInfo", handler, "package_id", package_id);
        }

        public void getPackageList(String store_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallFullPackage", "packageList", handler, "store_id", store_id);
        }

        /** A shop's home page: the buyer's province, the page of goods, the shop. */
        public void getShopIndex(String province, int page, int store_id, AsyncHttpResponseHandler handler) {
            post("MallStore", "getStoreIndex", handler, "province", province, "page", page, "store_id", store_id);
        }

        public void getShopInfo(AsyncHttpResponseHandler handler) throws ApiException {
            post("MallStore", "getStoreInfo", handler);
        }

        public void getShopInfoDetail(int store_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallStore", "viewInfo", handler, "store_id", store_id);
        }

        public void getSlide(AsyncHttpResponseHandler handler) throws ApiException {
            post("MallIndex", "getSlide", handler);
        }

        public void mallCart(AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCart", "cartList", handler);
        }

        public void mallCartRemove(String cart_ids, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCart", "remove", handler, "cart_ids", cart_ids);
        }

        public void orderFinish(String order_id, String password, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallOrder", "orderFinish", handler, "order_id", order_id, "password", password);
        }

        public void ossImgCallBack(int from, String mime_type, String ext, int width, int height, String origin_name, String save_path, String save_name, int size, AsyncHttpResponseHandler handler) throws ApiException {
            // Nine facts about a picture already in the object store; width, height and size are
            // ints sent as text. Oss.AttachImgCallBack sends the same set.
            post("MallGoods", "oss_img_call_back", handler, "from", from, "mime_type", mime_type, "ext", ext, "width", width, "height", height, "origin_name", origin_name, "save_path", save_path, "save_name", save_name, "size", size);
        }

        public void ossVideoCallBack(int from, String ext, int size, int duration, String video_path, String image_path, int width, int height, String origin_name, int direction, AsyncHttpResponseHandler handler) throws ApiException {
            // The video form adds duration and direction and names both the video path and its
            // image path.
            post("MallGoods", "oss_video_call_back", handler, "from", from, "ext", ext, "size", size, "duration", duration, "video_path", video_path, "image_path", image_path, "width", width, "height", height, "origin_name", origin_name, "direction", direction);
        }

        public void paySencerity(String paycode, String input_password, AsyncHttpResponseHandler handler) {
            // Posted to mod MallSmallStore, with paycode and the input password as plain fields.
            post("MallSmallStore", "paySencerity", handler, "paycode", paycode, "input_password", input_password);
        }

        /** A goods of the shop with its specs, for signing it up to the seckill campaign. */
        public void postGoodsDetail(int seckill_id, int goods_commonid, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallSeckill", "post_goods_detail", handler, "seckill_id", seckill_id, "goods_commonid", goods_commonid);
        }

        /** The shop's goods that can be signed up for the seckill campaign. */
        public void postGoodsList(int seckill_id, int page, String keyword, AsyncHttpResponseHandler handler) throws ApiException {
            // A null keyword is sent as an empty field, so the form cannot tell no keyword from an
            // empty one.
            post("MallSeckill", "post_goods_list", handler, "seckill_id", seckill_id, "page", page, "keyword", keyword);
        }

        public void registerShopOne(AsyncHttpResponseHandler handler) throws ApiException {
            post("MallStore", "step1", handler);
        }

        public void registerShopTwo(String store_member_name, String store_presales, int province_id, int store_phone, int area_id, String store_address, String store_banner, String store_zip, String store_free_price, String store_company_desc, AsyncHttpResponseHandler handler) throws ApiException {
            // Ten shop fields in one form; province_id, store_phone and area_id are ints, the rest
            // strings.
            post("MallStore", "step2", handler, "store_member_name", store_member_name, "store_presales", store_presales, "province_id", province_id, "store_phone", store_phone, "area_id", area_id, "store_address", store_address, "store_banner", store_banner, "store_zip", store_zip, "store_free_price", store_free_price, "store_company_desc", store_company_desc);
        }

        /** Takes a goods out of the seckill campaign. */
        public void removeGoods(int seckill_id, int goods_commonid, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallSeckill", "remove_goods", handler, "seckill_id", seckill_id, "goods_commonid", goods_commonid);
        }

        public void searchCommodity(RequestParams params, AsyncHttpResponseHandler handler) {
            // The caller's params are posted unchanged.
            post("MallGoods", "search", params, handler);
        }

        /** The orders found by an order search (the codes matter for search_type "sell"). */
        public void searchSellerOrder(OrderSearchBean search, int max_id, AsyncHttpResponseHandler handler) {
            // search must not be null: each of its five getters fills one field, and max_id pages
            // the result.
            post("MallOrder", "orderSearchSeller", handler, "search_type", search.getSearch_type(),
                    "search_title", search.getSearch_title(), "search_order_status", search.getSearch_order_status(),
                    "search_order_type", search.getSearch_order_type(), "search_return_status", search.getSearch_return_status(),
                    "max_id", max_id);
        }

        public void searchStore(String cat_id_1, String cat_id_2, String keyword, int page, AsyncHttpResponseHandler handler) throws ApiException {
            // cat_id_1 and cat_id_2 are strings; null ones go as empty fields.
            post("MallStore", "getList4Store", handler, "cat_id_1", cat_id_1, "cat_id_2", cat_id_2, "keyword", keyword, "page", page);
        }

        /** The seller agrees to the after-sale request return_id. */
        public void sellerAgree(int return_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallAfterSale", "sellerAgree", handler, "return_id", return_id);
        }

        public void sellerChooseCouponList(int page, String goods_ids, String keyword, AsyncHttpResponseHandler handler) {
            // Same field set (page, goods_ids, keyword) as
            // MallDiscountApi.srearchDiscountGoodsList and
            // MallCommissionApi.getStoreGoodsCommonList, sent to MallCoupon/coupon_4goods.
            post("MallCoupon", "coupon_4goods", handler, "page", page, "goods_ids", goods_ids, "keyword", keyword);
        }

        /** A coupon of the shop with one page of its goods. */
        public void sellerCouponDetail(int page, int coupon_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCoupon", "coupon_detail", handler, "page", page, "coupon_id", coupon_id);
        }

        /** Issues a shop coupon (type 1 full reduction, 2 for chosen goods), signed by param_md5. */
        public void sellerCouponSend(String price, String full_price, String starttime, String endtime, String amount, String limit_amount, String goods_commonids, String type, String scene, String is_secret, String param_md5, AsyncHttpResponseHandler handler) throws ApiException {
            // All eleven values are strings, passed through as given, with param_md5 last.
            post("MallCoupon", "coupon_post", handler, "price", price, "full_price", full_price, "starttime", starttime, "endtime", endtime, "amount", amount, "limit_amount", limit_amount, "goods_commonids", goods_commonids, "type", type, "scene", scene, "is_secret", is_secret, "param_md5", param_md5);
        }

        public void sellerCouponStop(int coupon_id, AsyncHttpResponseHandler handler) {
            post("MallCoupon", "coupon_stopissue", handler, "coupon_id", coupon_id);
        }

        /** The seller refuses the after-sale request return_id with a reason. */
        public void sellerRefuse(String reason, int return_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallAfterSale", "sellerRefuse", handler, "reason", reason, "return_id", return_id);
        }

        public void sellerRemind(String order_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallOrder", "sellerRemind", handler, "order_id", order_id);
        }

        /** Submits an order; order_json: per store [{store_id, memo, use_coupon_rid}]. */
        public void submitOrder(String order_json, String cart_ids, String goods_id, int goods_num, int buynow, int add_id, int tourdiy_id, int tourdiy_group_id, int use_plat_coupon_rid, int type_daihuo, int promotion_uid, int scene, AsyncHttpResponseHandler handler) throws ApiException {
            // Thirteen fields. order_json goes as one text field holding the per-store JSON, and
            // the int flags such as buynow, type_daihuo and scene go as decimal text.
            post("MallOrder", "submitOrder", handler, "order_json", order_json, "cart_ids", cart_ids, "goods_id", goods_id, "goods_num", goods_num, "buynow", buynow, "add_id", add_id, "tourdiy_id", tourdiy_id, "tourdiy_group_id", tourdiy_group_id, "use_plat_coupon_rid", use_plat_coupon_rid, "type_daihuo", type_daihuo, "promotion_uid", promotion_uid, "scene", scene);
        }

        public void waitShipping(String order_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallOrder", "waitShipping", handler, "order_id", order_id);
        }

        public void confirmMoney(String order_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallOrder", "bankPay", handler, "order_id", order_id);
        }

        /** Signs a goods up for the seckill campaign: its specs and the chosen ones' prices (lists sent as JSON). */
        public void postGoodsDetailSubmit(int seckill_id, int goods_commonid, List<?> spec_list, List<?> activity_price,
                                          AsyncHttpResponseHandler handler) throws ApiException {
            // Each list is serialized by JsonUtil.toJson into one text field, so spec_list and
            // activity_price arrive as JSON strings inside the form.
            post(ApiMall.MOD_NAME_MALLSECKILL, ApiMall.POST_GOODS_DETAIL_SUBMIT, handler, "seckill_id", seckill_id,
                    "goods_commonid", goods_commonid, "spec_list", JsonUtil.getInstance().toJson(spec_list),
                    "activity_price", JsonUtil.getInstance().toJson(activity_price));
        }
    }

    /** Commission promotion of store goods (mod MallCommission). */
    public static class MallCommissionApi {

        public void delStoreGoods(String goods_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCommission", "delStoreGoods", handler, "goods_id", goods_id);
        }

        public void getPromotionerGoodsList(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException {
            // The caller's params go unchanged.
            post("MallCommission", "getPromotionerGoodsList", params, handler);
        }

        public void getPromotionerInfo(AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCommission", "getPromotionerInfo", handler);
        }

        /** The promoter's commission orders (type "all" ...), older than max_id. */
        public void getPromotionerOrderList(String type, String max_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCommission", "getPromotionerOrderList", handler, "type", type, "max_id", max_id);
        }

        public void getStoreGoodsCommonList(int page, String goods_ids, String keyword, AsyncHttpResponseHandler handler) {
            post("MallCommission", "getStoreGoodsCommonList", handler, "page", page, "goods_ids", goods_ids, "keyword", keyword);
        }

        /** The shop's commission settings with one page of its commission goods. */
        public void getStoreInfo(int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCommission", "getStoreInfo", handler, "page", page);
        }

        /** The shop's orders made through promoters (type "all" ...), older than max_id. */
        public void getStoreOrderList(String type, String max_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCommission", "getStoreOrderList", handler, "type", type, "max_id", max_id);
        }

        public void setStoreGoodsProportion(String goods_id, String commis_rate, AsyncHttpResponseHandler handler) throws ApiException {
            // goods_id and commis_rate are sent as the caller's text.
            post("MallCommission", "setStoreGoodsProportion", handler, "goods_id", goods_id, "commis_rate", commis_rate);
        }

        public void setStoreProportion(String commis_rate, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallCommission", "setStoreProportion", handler, "commis_rate", commis_rate);
        }

        public void setStoreUsed(int is_used, AsyncHttpResponseHandler handler) throws ApiException {
            // is_used is an int switch sent as its decimal text.
            post("MallCommission", "setStoreUsed", handler, "is_used", is_used);
        }
    }

    /** Store discounts (mod MallDiscount). */
    public static class MallDiscountApi {

        /** A discount campaign with one page of its goods. */
        public void DiscountGoodsDetail(String discount_id, int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallDiscount", "detail", handler, "discount_id", discount_id, "page", page);
        }

        /** Takes a goods out of a discount campaign. */
        public void delDiscountGoods(String goods_commonid, String discount_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallDiscount", "goodsDel", handler, "goods_commonid", goods_commonid, "discount_id", discount_id);
        }

        /** Ends (deletes) a discount campaign. */
        public void delDiscountGoodsList(String discount_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallDiscount", "del", handler, "discount_id", discount_id);
        }

        /** A new discount campaign: its name, times and the goods with their spec discounts (JSON). */
        public void discountDoSet(String title, String live_starttime, String live_endtime, String goods_common, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallDiscount", "add", handler, "title", title, "live_starttime", live_starttime, "live_endtime", live_endtime, "goods_common", goods_common);
        }

        /** The shop's discount campaigns: state 1 running or coming, 0 ended. */
        public void getDiscountGoodsList(int page, String state, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallDiscount", "index", handler, "page", page, "state", state);
        }

        public void srearchDiscountGoodsList(int page, String goods_ids, String keyword, AsyncHttpResponseHandler handler) {
            // Same act as MallApi.ShopDiscountGoodsList, but filtered by goods_ids and keyword
            // instead of store_id.
            post("MallDiscount", "goodsCommonList", handler, "page", page, "goods_ids", goods_ids, "keyword", keyword);
        }
    }

    /** Evaluations of mall orders (mod MallEvaluate). */
    public static class MallEvaluateApi {

        public void delEvaluate(int evaluate_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallEvaluate", "delEvaluate1", handler, "evaluate_id", evaluate_id);
        }

        public void getGoodEvaluateDetail(int evaluate_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallEvaluate", "evaluate1Info", handler, "evaluate_id", evaluate_id);
        }

        /** The seller's reply (content, pictures, video) to the review to_evaluate_id of order_id. */
        public void publishGoodEvaluateReply(int order_id, int to_evaluate_id, String content, String attach_ids, String video_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("MallEvaluate", "toGoodsEvaluate1", handler, "order_id", order_id, "to_evaluate_id", to_evaluate_id, "content", content, "attach_ids", attach_ids, "video_id", video_id);
        }

        public void remindBuyerEvaluate(String order_id, AsyncHttpResponseHandler handler) throws ApiException {
            // Goes to act sellerRemind of mod MallEvaluate, not of MallOrder as
            // MallApi.sellerRemind does.
            post("MallEvaluate", "sellerRemind", handler, "order_id", order_id);
        }
    }

    /** Messages and daily reports (mod Message). */
    public static class Message {

        public void canSendMessage(int uid, AsyncHttpResponseHandler handler) {
            post("Message", "can_send_message", handler, "uid", uid);
        }

        /** The daily reports (list of ModelDaily), page by page. */
        public ListData<SociaxItem> getDailyList(int page, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // Goes through list(). On the main thread the pages only reach the listener and null
            // is returned; from a worker thread the list is also returned.
            return list(ApiMessage.MOD_NAME, ApiMessage.GET_DAILY, gson(com.dordeno.yulin.t4.model.ModelDaily.class), listener, "page", page);
        }
    }

    /** Login, registration, password (mod Oauth). */
    public static class Oauth {

        public void logoutApp(AsyncHttpResponseHandler handler) throws ApiException {
            post("Oauth", "cancel", handler);
        }

        public void newSignIn(String phone, String code, String password, String dev_code, String invite_code, AsyncHttpResponseHandler handler) throws ApiException {
            post("Oauth", "newSignIn", handler, "phone", phone, "code", code, "password", password, "dev_code", dev_code, "invite_code", invite_code);
        }

        /**
         * Logs in with name and password. On success the oauth pair is taken into ApiHttpClient and the
         * listener gets the ModelUser of the reply (then loaded in full through Users.show); an account in
         * its cancellation period gives a ModelUserCancel; a refused login gives onError with the server's msg.
         */
        public void authorize(String login, String password, ApiHttpClient.HttpResponseListener listener) {
            // Parsed by a Reader on the main thread, so the tokens are stored before the listener
            // sees the user.
            post(ApiOauth.MOD_NAME, ApiOauth.AUTHORIZE, listener, reply -> {
                JSONObject json = (JSONObject) reply;
                JSONObject data = json.optJSONObject("data");
                // The status-2 check comes before the success check, so an account in that state
                // yields a ModelUserCancel and no token is stored.
                if (json.optInt("status") == 2 && data != null) {
                    return JsonUtil.getInstance().parseJson(data.toString(), com.dordeno.yulin.model.ModelUserCancel.class);
                }
                if (!JsonUtil.getInstance().isSuccess(json) || data == null) {
                    // A refusal throws ApiException with the server's message, which
                    // ListenerHandler passes to onError.
                    throw new ApiException(JsonUtil.getInstance().getMsgFromResponse(json, "登录失败"));
                }
                // getString throws JSONException on a missing token, which ListenerHandler reports
                // as an unreadable reply.
                Request.setToken(data.getString("oauth_token"));
                Request.setSecretToken(data.getString("oauth_token_secret"));
                return new ModelUser(data);
            }, "login", login, "password", password);
        }

        /** Sets a new password after a verified code: the reply text. */
        public String saveNewPwd(String phone, String password, String password_confirmation) throws ApiException {
            // Sent to the Oauth mod with an act constant taken from ApiStatuses; the raw reply
            // text comes back.
            return call(ApiOauth.MOD_NAME, ApiStatuses.SAVA_USER_PWD, "phone", phone, "password", password,
                    "password_confirmation", password_confirmation);
        }

        /** Checks the code sent to find back a password: the reply text. */
        public Object oauthFindbackVerifyCode(String phone, String code) throws ApiException {
            // Both verify-code checks return raw reply text, and the caller reads the status.
            return call(ApiOauth.MOD_NAME, ApiStatuses.CHECK_FINDBACK_VERIFY, "phone", phone, "code", code);
        }

        /** Checks the code sent for a registration: the reply text. */
        public Object oauthRegisterVerifyCode(String phone, String code) throws ApiException {
            return call(ApiOauth.MOD_NAME, ApiStatuses.CHECK_REGISTER_VERIFY, "phone", phone, "code", code);
        }
    }

    /** Orders and addresses of the second-hand trade (mod Order). */
    public static class OrderApi {

        public void addAddress(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // The address and order edits here take the listener path, so their results arrive as
            // parsed JSON on the main thread.
            post("Order", "add_address", params, listener);
        }

        /** Orders number pieces of a second-hand goods to the buyer's address add_id. */
        public void addOrder(int goods_id, int add_id, int number, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "add_order", listener, "goods_id", goods_id, "add_id", add_id, "number", number);
        }

        public void checkHavePayPassword(AsyncHttpResponseHandler handler) throws ApiException {
            // Unlike its neighbours, this one answers through a loopj handler.
            post("Order", "check_user_pay_password", handler);
        }

        public void delAddress(int add_id, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "del_address", listener, "add_id", add_id);
        }

        public void editAddress(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "update_address", params, listener);
        }

        public void editOrder(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "edit_order", params, listener);
        }

        public void getAddress(int add_id, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "get_address", listener, "add_id", add_id);
        }

        public void getGoodsAndDefaultAddress(String goods_id, AsyncHttpResponseHandler handler) {
            post("Order", "add_order_before", handler, "goods_id", goods_id);
        }

        public void getLogistics(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "get_logistics", params, listener);
        }

        public void getOrderList(int type, int max_id, String order_status, int is_auction, AsyncHttpResponseHandler handler) throws ApiException {
            // order_status is a string, while type, max_id and is_auction are ints; all go as
            // text.
            post("Order", "order_list", handler, "type", type, "max_id", max_id, "order_status", order_status, "is_auction", is_auction);
        }

        /** Pays an order of pay_price with paycode (yulin_pay: the wallet, with the pay password); add_id: the address chosen. */
        public void payOrder(String order_id, String pay_price, String paycode, String input_password, int add_id, ApiHttpClient.HttpResponseListener listener) {
            post("Order", "order_pay", listener, "order_id", order_id, "pay_price", pay_price, "paycode", paycode, "input_password", input_password, "add_id", add_id);
        }

        public void sellerEditGoods(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "edit_order_logistical", params, listener);
        }

        public void sellerSendGoods(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "order_logistical", params, listener);
        }

        public void setDefaultAddress(int add_id, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "def_address", listener, "add_id", add_id);
        }

        public Object cancelOrder(String order_id, int reason, String reason_text) throws ApiException {
            // From here on, the order methods block and return the raw reply text.
            return call(ApiOrder.MOD_NAME, ApiOrder.CANCEL_ORDER, "order_id", order_id, "reason", reason, "reason_text", reason_text);
        }

        public Object getOrderDetail(String order_id) throws ApiException {
            return call(ApiOrder.MOD_NAME, ApiOrder.GET_ORDER_DETAIL, "order_id", order_id);
        }

        /** The buyer confirms receipt with his pay password (the money then goes to the seller): the reply text. */
        public Object makeSureReceiveCommodity(String order_id, String input_password) throws ApiException {
            return call(ApiOrder.MOD_NAME, ApiOrder.MAKESURE_RECEIVE_COMMODITY, "order_id", order_id, "input_password", input_password);
        }

        public Object remindEvaluateOrder(String order_id) throws ApiException {
            return call(ApiOrder.MOD_NAME, ApiOrder.REMIND_EVALUATE_ORDER, "order_id", order_id);
        }

        public Object remindReceiveCommodity(String order_id) throws ApiException {
            return call(ApiOrder.MOD_NAME, ApiOrder.REMIND_RECEIVE_COMMODITY, "order_id", order_id);
        }

        public Object remindSendCommodity(String order_id) throws ApiException {
            return call(ApiOrder.MOD_NAME, ApiOrder.REMIND_SEND_COMMODITY, "order_id", order_id);
        }

        /** The further ("added") evaluations of an order (list of ModelEvaluation); params: order_id, max_id. */
        public ListData<SociaxItem> getEvaluateOfAdded(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // list() takes name/value pairs, so the caller's RequestParams are first flattened by
            // nameValues; only text fields survive that step.
            return list(ApiOrder.MOD_NAME, "get_evaluate_of_added", gson(ModelEvaluation.class), listener, nameValues(params));
        }

        /** The evaluation of an order (type: of the buyer or of the seller). */
        public ModelEvaluation getEvaluateInfo(String order_id, int type) throws ApiException {
            // callJson throws on a reply that is not an object; a well-formed refusal becomes an
            // ApiException with the server's message.
            JSONObject reply = callJson(ApiOrder.MOD_NAME, ApiOrder.GET_EVALUATE_INFO, "order_id", order_id, "type", type);
            if (!JsonUtil.getInstance().isSuccess(reply)) {
                throw new ApiException(JsonUtil.getInstance().getMsgFromResponse(reply, "获取评价失败"));
            }
            // parseJsonFromResponse reads the model out of the successful reply.
            return JsonUtil.getInstance().parseJsonFromResponse(reply, ModelEvaluation.class);
        }
    }

    /** Refunds of the second-hand trade (mod OrderRefund). */
    public static class OrderRefundApi {

        public void apply(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // apply and submitRefundApply post the same act, buyer_apply_add.
            post("OrderRefund", "buyer_apply_add", params, listener);
        }

        public void buyerSendGoods(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("OrderRefund", "buyer_shipments", params, listener);
        }

        public void comment(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // The two evaluation calls go to mod Order, not OrderRefund.
            post("Order", "order_evaluate", params, listener);
        }

        public void commentAdd(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("Order", "add_evaluate", params, listener);
        }

        public void editRefundApply(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("OrderRefund", "buyer_apply_edit", params, listener);
        }

        public void get_LogInfo(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("OrderRefund", "get_refund_log", params, listener);
        }

        public void plusAddRefundApply(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("OrderRefund", "buyer_apply_plusadd", params, listener);
        }

        public void submitRefundApply(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("OrderRefund", "buyer_apply_add", params, listener);
        }

        public void submitRefuseRefund(RequestParams params, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post("OrderRefund", "seller_unagree", params, listener);
        }
    }

    /** The object store: its settings and the callbacks after an upload (mod Oss). */
    public static class Oss {

        public void AttachImgCallBack(int from, String mime_type, String ext, int width, int height, String origin_name, String save_path, String save_name, int size, AsyncHttpResponseHandler handler) throws ApiException {
            // AttachImgCallBack, postImageCallBack and postLiveImageCallBack differ only in act;
            // the nine fields are the same.
            post("Oss", "attach_img_callback", handler, "from", from, "mime_type", mime_type, "ext", ext, "width", width, "height", height, "origin_name", origin_name, "save_path", save_path, "save_name", save_name, "size", size);
        }

        public void AttachVideoCallBack(int from, String ext, int size, int duration, String video_path, String image_path, int width, int height, String origin_name, AsyncHttpResponseHandler handler) throws ApiException {
            // This video callback has no direction field, unlike the live one.
            post("Oss", "attach_video_callback", handler, "from", from, "ext", ext, "size", size, "duration", duration, "video_path", video_path, "image_path", image_path, "width", width, "height", height, "origin_name", origin_name);
        }

        public void getOss(String type, AsyncHttpResponseHandler handler) throws ApiException {
            // type is sent as given and chooses which configuration is asked for.
            post("Oss", "get_config", handler, "type", type);
        }

        public void postImageCallBack(int from, String mime_type, String ext, int width, int height, String origin_name, String save_path, String save_name, int size, AsyncHttpResponseHandler handler) throws ApiException {
            post("Oss", "post_image_call_back", handler, "from", from, "mime_type", mime_type, "ext", ext, "width", width, "height", height, "origin_name", origin_name, "save_path", save_path, "save_name", save_name, "size", size);
        }

        public void postLiveImageCallBack(int from, String mime_type, String ext, int width, int height, String origin_name, String save_path, String save_name, int size, AsyncHttpResponseHandler handler) throws ApiException {
            post("Oss", "live_image_call_back", handler, "from", from, "mime_type", mime_type, "ext", ext, "width", width, "height", height, "origin_name", origin_name, "save_path", save_path, "save_name", save_name, "size", size);
        }

        public void postLiveVideoCallBack(int from, String ext, int size, int duration, String video_path, String image_path, int width, int height, String origin_name, int direction, AsyncHttpResponseHandler handler) throws ApiException {
            post("Oss", "live_video_call_back", handler, "from", from, "ext", ext, "size", size, "duration", duration, "video_path", video_path, "image_path", image_path, "width", width, "height", height, "origin_name", origin_name, "direction", direction);
        }

        public void postVideoCallBack(int from, String ext, int size, long duration, String video_path, String image_path, int width, int height, String origin_name, AsyncHttpResponseHandler handler) throws ApiException {
            // duration is a long here but an int in the other video callbacks; both go as decimal
            // text.
            post("Oss", "post_video_call_back", handler, "from", from, "ext", ext, "size", size, "duration", duration, "video_path", video_path, "image_path", image_path, "width", width, "height", height, "origin_name", origin_name);
        }

        /** The callback after a picture went to the object store, to the module's own mod/act (e.g. Oss/mall_image_call_back). */
        public void postCommonImageCallBack(String mod, String act, int from, String mime_type, String ext, int width, int height,
                                            String origin_name, String save_path, String save_name, int size,
                                            AsyncHttpResponseHandler handler) throws ApiException {
            // Same nine fields as the fixed-act image callbacks, with mod and act chosen by the
            // caller.
            post(mod, act, handler, "from", from, "mime_type", mime_type, "ext", ext, "width", width, "height", height,
                    "origin_name", origin_name, "save_path", save_path, "save_name", save_name, "size", size);
        }

        /** The callback after a video went to the object store, to the module's own mod/act (e.g. Oss/mall_video_call_back). */
        public void postCommonVideoCallBack(String mod, String act, int from, String ext, int size, int duration,
                                            String video_path, String image_path, int width, int height, String origin_name,
                                            int direction, AsyncHttpResponseHandler handler) throws ApiException {
            // Same ten fields as postLiveVideoCallBack, including direction.
            post(mod, act, handler, "from", from, "ext", ext, "size", size, "duration", duration, "video_path", video_path,
                    "image_path", image_path, "width", width, "height", height, "origin_name", origin_name,
                    "direction", direction);
        }
    }

    /** Payment (mod Pay). */
    public static class PayApi {

        /** The charge paying order_sn (701: a recharge's action_sn, 702: an order's pay_sn) by paycode. */
        public void doPay(int type, String order_sn, String paycode, int add_id, AsyncHttpResponseHandler handler) {
            post("Pay", "do_pay", handler, "type", type, "order_sn", order_sn, "paycode", paycode, "add_id", add_id);
        }

        public void getPayWayList(int store_id, AsyncHttpResponseHandler handler) {
            // store_id is an int sent as its decimal text.
            post("Pay", "get_pay_code", handler, "store_id", store_id);
        }
    }

    /** Public data and ads (mods Public, AppAd). */
    public static class Public {

        /** Closes an ad for the user; the listener gets the reply as a ModelBackMessage. */
        public void closeAds(String ad_id, ApiHttpClient.HttpResponseListener listener) {
            // The Reader builds a ModelBackMessage from the reply text; a failure in that
            // constructor reaches onError with the raw reply.
            post(ApiPublic.MOD_ADS, ApiPublic.CLOSE_INDEX_AD, listener, reply -> new ModelBackMessage(reply.toString()), "ad_id", ad_id);
        }
    }

    /** Second-hand goods (mod Goods). */
    public static class ReleaseGoodsApi {

        public void editCommodity(RequestParams params, AsyncHttpResponseHandler handler) {
            // Release and edit both take the caller's params unchanged.
            post("Goods", "edit_goods", params, handler);
        }

        public void getNeighborStreetAroundData(String latitude, String longitude, int page, AsyncHttpResponseHandler handler) {
            // around_goods and index take the same latitude, longitude and page fields.
            post("Goods", "around_goods", handler, "latitude", latitude, "longitude", longitude, "page", page);
        }

        public void getNeighborStreetData(String latitude, String longitude, int page, AsyncHttpResponseHandler handler) {
            post("Goods", "index", handler, "latitude", latitude, "longitude", longitude, "page", page);
        }

        public void getSaleCommodity(int good_status, int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("Goods", "get_out_goods", handler, "good_status", good_status, "page", page);
        }

        public void getSelectedGoods(String key, String area_id, int cat_id, String sort_id, String latitude, String longitude, String city_name, int page, AsyncHttpResponseHandler handler) {
            // Eight search fields; cat_id is an int and the others strings, with null ones sent
            // empty.
            post("Goods", "search", handler, "key", key, "area_id", area_id, "cat_id", cat_id, "sort_id", sort_id, "latitude", latitude, "longitude", longitude, "city_name", city_name, "page", page);
        }

        public void getUserFavoriteList(int max_id, int count, AsyncHttpResponseHandler handler) throws ApiException {
            post("Goods", "getUserFavorite", handler, "max_id", max_id, "count", count);
        }

        public void getUserManageInfo(AsyncHttpResponseHandler handler) throws ApiException {
            post("Goods", "getUserManageInfo", handler);
        }

        public void releaseCommodity(RequestParams params, AsyncHttpResponseHandler handler) {
            post("Goods", "post_goods", params, handler);
        }

        public ModelBackMessage addDigg(String goods_id) throws ApiException {
            // callBack gives a ModelBackMessage, and an unreadable reply becomes an ApiException
            // holding the text.
            return callBack(ApiGoods.MOD_NAME, ApiGoods.ADD_DIGG, "goods_id", goods_id);
        }

        public ModelBackMessage delDigg(String goods_id) throws ApiException {
            return callBack(ApiGoods.MOD_NAME, ApiGoods.DEL_DIGG, "goods_id", goods_id);
        }

        /** Comments a goods (or replies to a comment): the reply text. */
        public Object commentCommodity(String goods_id, String content, int to_comment_id) throws ApiException {
            // Blocking; returns the raw reply text, and to_comment_id goes as its decimal text.
            return call(ApiGoods.MOD_NAME, ApiGoods.COMMENT, "goods_id", goods_id, "content", content, "to_comment_id", to_comment_id);
        }

        /** Deletes a comment of a goods: the reply text. */
        public Object deleteComment(String goods_id, int comment_id) throws ApiException {
            return call(ApiGoods.MOD_NAME, ApiGoods.DEL_COMMENT, "goods_id", goods_id, "comment_id", comment_id);
        }

        public ModelBackMessage denounceCommodity(String goods_id, String reason) throws Exception {
            return callBack(ApiGoods.MOD_NAME, ApiGoods.DENOUNCE_GOODS, "goods_id", goods_id, "reason", reason);
        }

        /** The users who liked a comment: the reply text. */
        public Object getDiggList(int comment_id, int page) throws ApiException {
            // Pages by page number, unlike StatusesApi.getDiggList, which pages by max_id.
            return call(ApiGoods.MOD_NAME, ApiGoods.GET_DIGG_LIST, "comment_id", comment_id, "page", page);
        }

        /** The phone number the user's goods show by default. */
        public String getDefaultPhone() throws ApiException {
            JSONObject reply = callJson(ApiGoods.MOD_NAME, ApiGoods.GET_PHONE);
            // A refusal becomes an ApiException with the server's message.
            if (!JsonUtil.getInstance().isSuccess(reply)) {
                throw new ApiException(JsonUtil.getInstance().getMsgFromResponse(reply, "获取电话失败"));
            }
            JSONObject data = reply.optJSONObject("data");
            // A "data" object gives its "phone"; otherwise "data" is read as text. So
            // {"data":"12345"} gives "12345", and a reply without data gives "".
            return data != null ? data.optString("phone", "") : reply.optString("data", "");
        }

        /** A goods with its first comments (page 1). */
        public ModelCommodityDetail getCommodityDetail(String goods_id, int page) throws ApiException {
            JSONObject reply = callJson(ApiGoods.MOD_NAME, ApiGoods.GET_COMMODITY_DETAIL, "goods_id", goods_id, "page", page);
            if (!JsonUtil.getInstance().isSuccess(reply)) {
                throw new ApiException(JsonUtil.getInstance().getMsgFromResponse(reply, "获取商品失败"));
            }
            return JsonUtil.getInstance().parseJsonFromResponse(reply, ModelCommodityDetail.class);
        }

        /** A further page of a goods' comments (list of ModelComment). */
        public ListData<SociaxItem> getCommodityDetail(String goods_id, int page, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // Same act as the blocking getCommodityDetail, but read through list(), so the items
            // come from a top-level array or the "data" array.
            return list(ApiGoods.MOD_NAME, ApiGoods.GET_COMMODITY_DETAIL, gson(com.dordeno.yulin.t4.model.ModelComment.class), listener,
                    "goods_id", goods_id, "page", page);
        }

        /** The goods of the double-11 event (list of ModelWeibo) for the listener. */
        public ListData getDouble11Goods(int page, String type, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // Returns a raw ListData whose items are ModelWeibo read by Gson.
            return list(ApiGoods.MOD_NAME, ApiGoods.GET_1111_GOODS, gson(com.dordeno.yulin.t4.model.ModelWeibo.class), listener, "page", page, "type", type);
        }

        /** The categories of second-hand goods: a ListData of GoodsTypeBean for the listener. */
        public void getGoodsType(ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post(ApiGoods.MOD_NAME, ApiGoods.GET_GOODS_TYPE, listener, reply -> {
                // An object reply contributes its "data" array, and a missing one yields an empty
                // ListData, never an error.
                JSONArray array = reply instanceof JSONArray ? (JSONArray) reply : ((JSONObject) reply).optJSONArray("data");
                ListData<GoodsTypeBean> types = new ListData<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Each element is built by the GoodsTypeBean constructor from its JSONObject;
                    // a non-object element fails the whole read.
                    types.add(new GoodsTypeBean(array.getJSONObject(i)));
                }
                return types;
            });
        }

        public void deleteCommodity(String goods_id, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // These two use the listener overload without a Reader, so the listener receives the
            // parsed JSON.
            post(ApiGoods.MOD_NAME, ApiGoods.DELETE_COMMODITY, listener, "goods_id", goods_id);
        }

        public void refreshCommodity(String goods_id, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post(ApiGoods.MOD_NAME, ApiGoods.REFRESH_COMMODITY, listener, "goods_id", goods_id);
        }

        /** Adds a goods to the user's favourites, or removes it when it is one already. */
        public void favoriteGoods(com.dordeno.yulin.t4.model.ModelWeibo goods, AsyncHttpResponseHandler handler) {
            // The act follows goods.isFavorited(), so the goods must carry its state from before
            // the toggle; nothing here changes that state.
            post(ApiGoods.MOD_NAME, goods.isFavorited() ? ApiGoods.UN_FAVORITE_GOODS : ApiGoods.FAVORITE_GOODS, handler,
                    "goods_id", goods.getGoods_id());
        }
    }

    /** Search (mod Search). */
    public static class SearchApi {

        public void getResultTopic(int page, String key, AsyncHttpResponseHandler handler) {
            post("Search", "getTopicList", handler, "page", page, "key", key);
        }

        public void getSearchUserList(String key, String type, int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("Search", "getUserList", handler, "key", key, "type", type, "page", page);
        }

        /** The hot search words: a ListData of the words (String) for the listener. */
        public void getHotKey(ApiHttpClient.HttpResponseListener listener) throws ApiException {
            post(ApiSearch.MOD_NAME, ApiSearch.GET_HOT_WORDS, listener, reply -> {
                // Same reply handling as getGoodsType: a top-level array or the "data" array,
                // empty when absent.
                JSONArray array = reply instanceof JSONArray ? (JSONArray) reply : ((JSONObject) reply).optJSONArray("data");
                ListData<String> words = new ListData<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Each element is read with getString, so the list holds the words as text.
                    words.add(array.getString(i));
                }
                return words;
            });
        }
    }

    /** Posts (weibo) and their comments (mod Weibo). */
    public static class StatusesApi {

        public void collectWeibo(int feed_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weibo", "favorite_weibo", handler, "feed_id", feed_id);
        }

        public void commitWeiboComments(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException {
            // The comment text and its targets come in the caller's params.
            post("Weibo", "comment_weibo", params, handler);
        }

        public void delWeibo(int feed_id, String reason, AsyncHttpResponseHandler handler) throws ApiException {
            // A null reason is sent as an empty field.
            post("Weibo", "del_weibo", handler, "feed_id", feed_id, "reason", reason);
        }

        public void diggComment(int comment_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weibo", "digg_comment", handler, "comment_id", comment_id);
        }

        /**
         * A page of a post's comments in order type (asc/desc); with comment_id, that comment's
         * thread (page 1: the comment with its first replies, later pages: its replies).
         */
        public void getWeiboComments(String type, int feed_id, int count, int page, int comment_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weibo", "newWeiboComments", handler, "type", type, "feed_id", feed_id, "count", count, "page", page, "comment_id", comment_id);
        }

        public void getWeiboDetail(int feed_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weibo", "weibo_detail", handler, "feed_id", feed_id);
        }

        public void reportWeibo(int feed_id, String reason, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weibo", "denounce_weibo", handler, "feed_id", feed_id, "reason", reason);
        }

        public void unCollectWeibo(int feed_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weibo", "unfavorite_weibo", handler, "feed_id", feed_id);
        }

        public void unDiggComment(int comment_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weibo", "undigg_comment", handler, "comment_id", comment_id);
        }

        /** The users who liked a post, page after max_id: the reply text. */
        public Object getDiggList(int feed_id, int max_id) throws ApiException {
            // Blocking; AdapterWeiboDigg calls it from its own thread and parses the reply text
            // itself.
            return call(ApiStatuses.MOD_NAME, ApiStatuses.DIG_LIST, "feed_id", feed_id, "max_id", max_id);
        }

        /** Likes a post, or takes the like back (isDigg false). */
        public void changeDiggWeibo(int feed_id, boolean isDigg, AsyncHttpResponseHandler handler) throws ApiException {
            // isDigg true posts ADD_DIGG and false posts DEL_DIG. changeWeiboDigg makes the same
            // choice but blocks.
            post(ApiStatuses.MOD_NAME, isDigg ? ApiStatuses.ADD_DIGG : ApiStatuses.DEL_DIG, handler, "feed_id", feed_id);
        }

        public ModelBackMessage changeWeiboDigg(int feed_id, boolean isDigg) throws ApiException, JSONException {
            // Blocking twin of changeDiggWeibo, returning the reply as a ModelBackMessage.
            return callBack(ApiStatuses.MOD_NAME, isDigg ? ApiStatuses.ADD_DIGG : ApiStatuses.DEL_DIG, "feed_id", feed_id);
        }
    }

    /** The user's tags (mod Tag). */
    public static class Tags {

        /** Adds a tag of the user's own: the reply text. */
        public String addTag(String tag_name) throws ApiException {
            // Returns the raw reply text as a String.
            return call(ApiTag.MOD_NAME, ApiTag.ADD_TAG, "tag_name", tag_name);
        }

        /** The user's own tags (ModelMyTag). */
        public ListData<SociaxItem> getMyTag() throws ApiException {
            // ModelMyTag's constructor serves as the Item and reads each element itself instead of
            // Gson. With no listener the tags are only had from the return value, so this belongs
            // off the main thread, where it returns them.
            return list(ApiTag.MOD_NAME, ApiTag.TAG_MY, ModelMyTag::new, null);
        }
    }

    /** Login through QQ and WeChat (mod UcLogin). */
    public static class ThirdApi {

        /** Login through QQ; the listener gets the reply as a ModelThirdLogin. */
        public void qqLogin(String access_token, String openid, String appid, String sign, String dev_code,
                            ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // thirdLogin maps the whole reply into a ModelThirdLogin, which the listener gets on
            // the main thread.
            post(ApiThird.LOGIN_MOD_NAME, ApiThird.QQ_LOGIN, listener, Api::thirdLogin, "access_token", access_token,
                    "openid", openid, "appid", appid, "sign", sign, "dev_code", dev_code);
        }

        /** Login through WeChat (the code of the WeChat auth); the listener gets a ModelThirdLogin. */
        public void wechatLogin(String code, String dev_code, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // Same Reader as qqLogin, so both logins deliver the same model type.
            post(ApiThird.LOGIN_MOD_NAME, ApiThird.WECHAT_LOGIN, listener, Api::thirdLogin, "code", code, "dev_code", dev_code);
        }
    }

    /** Topics (mod Topic). */
    public static class TopicApi {

        public void closeSubscribe(AsyncHttpResponseHandler handler) throws ApiException {
            post("Topic", "userCloseSubscribe", handler);
        }

        public void getFoundTopicList(AsyncHttpResponseHandler handler) throws ApiException {
            post("Topic", "getFoundTopicList", handler);
        }

        public void getSubscribeMode(AsyncHttpResponseHandler handler) throws ApiException {
            post("Topic", "getUserSubscribe", handler);
        }

        public void getSubscribedTopics(AsyncHttpResponseHandler handler) throws ApiException {
            post("Topic", "getUserTopic", handler);
        }

        public void getTopicInfo(String topic_id, AsyncHttpResponseHandler handler) {
            post("Topic", "getTopicInfo", handler, "topic_id", topic_id);
        }

        public void openSubscribe(AsyncHttpResponseHandler handler) throws ApiException {
            post("Topic", "userOpenSubscribe", handler);
        }

        /** Topics: the recommended ones (recommend 1), a circle's (weiba_id) or those a user follows (user_id); page from 1. */
        public void screeningTopicList(int recommend, int weiba_id, int user_id, int page, int count, AsyncHttpResponseHandler handler) {
            post("Topic", "screeningTopicList", handler, "recommend", recommend, "weiba_id", weiba_id, "user_id", user_id, "page", page, "count", count);
        }

        public void viewpointExpress(int topic_id, int viewpoint_id, int type, AsyncHttpResponseHandler handler) {
            post("Topic", "viewpointExpress", handler, "topic_id", topic_id, "viewpoint_id", viewpoint_id, "type", type);
        }

        /** Follows a topic (follow 0) or stops following it (follow 1, the current state). */
        public void doFollowTopic(int follow, Object topic_id, AsyncHttpResponseHandler handler) {
            // follow 1 picks CANCEL_SUBSCRIBE and any other value SUBSCRIBE. topic_id goes through
            // String.valueOf, so an Integer 12 and a String "12" send the same field.
            post(ApiTopic.MOD_NAME, follow == 1 ? ApiTopic.CANCEL_SUBSCRIBE : ApiTopic.SUBSCRIBE, handler, "topic_id", topic_id);
        }

        /** Follows or stops following a topic; act is doFollowTopic or unFollowTopic. */
        public void followTopic(Object topic_id, String act, AsyncHttpResponseHandler handler) {
            // act comes straight from the caller, so any act of the topic mod can be reached with
            // topic_id as its only field.
            post(ApiTopic.MOD_NAME, act, handler, "topic_id", topic_id);
        }

        /** The posts of a topic: sorted (hot or time), type 0 all / 1 chosen, count per page. */
        public void topicTimeline(Object topic_id, String sort, int type, int count, int page, AsyncHttpResponseHandler handler) {
            // topic_id is again an Object sent as its text; sort is passed through as given.
            post(ApiTopic.MOD_NAME, ApiTopic.TOPIC_TIMELINE, handler, "topic_id", topic_id, "sort", sort, "type", type,
                    "count", count, "page", page);
        }
    }

    /** Users: profile, follow, blacklist, notices (mod User). */
    public static class Users {

        public void getEditUname(AsyncHttpResponseHandler handler) throws ApiException {
            post("User", "editUname", handler);
        }

        public void getMyHome(AsyncHttpResponseHandler handler) throws ApiException {
            post("User", "myHome", handler);
        }

        public void notificationManager(AsyncHttpResponseHandler handler) throws ApiException {
            post("User", "user_notice", handler);
        }

        public void postEditUname(String uname, AsyncHttpResponseHandler handler) throws ApiException {
            // The same act, editUname, is read with no fields and saved with uname.
            post("User", "editUname", handler, "uname", uname);
        }

        public void postInviteRecord(int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("User", "invite_record", handler, "page", page);
        }

        public void savenotificationManager(int follow, int comment, int night_notice, int live_notice, AsyncHttpResponseHandler handler) {
            // Four int switches sent as decimal text.
            post("User", "save_user_notice", handler, "follow", follow, "comment", comment, "night_notice", night_notice, "live_notice", live_notice);
        }

        /**
         * Loads a user in full (User/show); the listener gets a ListData with the one ModelUser. A
         * null user (the my page before anyone logged in) asks for the logged-in user, which the
         * server refuses to a guest.
         */
        public void show(ModelUser user, ApiHttpClient.HttpResponseListener listener) {
            // The Reader checks for success and wraps the one user in a ListData, so the listener
            // gets a list, not a bare ModelUser. A null user sends user_id as an empty field.
            post(ApiUsers.MOD_NAME, ApiUsers.SHOW, listener, reply -> {
                JSONObject json = (JSONObject) reply;
                if (!JsonUtil.getInstance().isSuccess(json)) {
                    throw new ApiException(JsonUtil.getInstance().getMsgFromResponse(json, "获取用户失败"));
                }
                ListData<ModelUser> users = new ListData<>();
                // getJSONObject throws when "data" is missing or not an object, and
                // ListenerHandler reports that as an unreadable reply.
                users.add(new ModelUser(json.getJSONObject("data")));
                return users;
            }, "user_id", user == null ? null : user.getUid());
        }

        /** Follows (followType 1) or stops following (0) a user: the reply text. */
        public Object changeFollowing(int uid, int followType) throws ApiException {
            // followType 1 picks FOLLOW and any other value UNFOLLOW; the uid goes as user_id.
            return call(ApiUsers.MOD_NAME, followType == 1 ? ApiUsers.FOLLOW : ApiUsers.UNFOLLOW, "user_id", uid);
        }

        /** Puts a user on the blacklist, or takes him off (isInBlacklist 1). */
        public void addToBlack(int isInBlacklist, int uid, AsyncHttpResponseHandler handler) {
            // isInBlacklist 1 picks REMOVE_BLACK and any other value ADDTOBLACKLIST, so the caller
            // passes the current state.
            post(ApiUsers.MOD_NAME, isInBlacklist == 1 ? ApiUsers.REMOVE_BLACK : ApiUsers.ADDTOBLACKLIST, handler, "user_id", uid);
        }

        /** The tag groups a user can choose from (ModelUserTagandVerify). */
        public ListData<SociaxItem> getTagList() throws ApiException {
            // No listener, as in Tags.getMyTag: the list comes only from the return value, off the
            // main thread.
            return list(ApiUsers.MOD_NAME, ApiUsers.GET_USER_TAGS, gson(com.dordeno.yulin.t4.model.ModelUserTagandVerify.class), null);
        }

        /**
         * The users a user follows whose names hold key, from max_id on: the listener gets the list
         * as a JSONArray of user objects (the caller reads its own items from it), a refusal its
         * message in onError.
         */
        public ListData<SociaxItem> getUserFollowingList(int uid, String key, int max_id, ApiHttpClient.HttpResponseListener listener) {
            // Sent to the mod in ApiUsers.ATME with act USERFOLLOWING.
            post(ApiUsers.ATME, ApiUsers.USERFOLLOWING, listener, reply -> {
                // A top-level array is passed through untouched. An object must report success and
                // gives its "data" array, or an empty JSONArray when there is none.
                if (reply instanceof JSONArray) {
                    return reply;
                }
                JSONObject json = (JSONObject) reply;
                if (!JsonUtil.getInstance().isSuccess(json)) {
                    throw new ApiException(JsonUtil.getInstance().getMsgFromResponse(json, "获取关注列表失败"));
                }
                JSONArray data = json.optJSONArray("data");
                return data == null ? new JSONArray() : data;
            }, "user_id", uid, "key", key, "max_id", max_id);
            // Always null: the list reaches the caller only through the listener.
            return null;
        }
    }

    /** The wallet: balance, bank cards, pay password (mod Purse). */
    public static class WalletApi {

        public void bindBankCard(String idcard, String card_no, int bank_id, String realname, String phone, String code, AsyncHttpResponseHandler handler) {
            // Every value is a string except bank_id; null ones are sent as empty fields.
            post("Purse", "new_bind_card", handler, "idcard", idcard, "card_no", card_no, "bank_id", bank_id, "realname", realname, "phone", phone, "code", code);
        }

        public void getBankCard(int page, AsyncHttpResponseHandler handler) throws ApiException {
            post("Purse", "my_card", handler, "page", page);
        }

        public void getBankList(AsyncHttpResponseHandler handler) throws ApiException {
            post("Purse", "bank_list", handler);
        }

        public void getHomeData(AsyncHttpResponseHandler handler) throws ApiException {
            post("Purse", "index", handler);
        }

        public void getPurseLog(int page, long stime, long etime, AsyncHttpResponseHandler handler) throws ApiException {
            // stime and etime are longs sent as decimal text, so 0 is sent as "0".
            post("Purse", "purse_log", handler, "page", page, "stime", stime, "etime", etime);
        }

        public void recharge(String amount, String paycode, AsyncHttpResponseHandler handler) {
            // amount is sent as the caller's text, next to the paycode.
            post("Purse", "recharge", handler, "amount", amount, "paycode", paycode);
        }

        public void sendVerificationCode(String mobile, AsyncHttpResponseHandler handler) {
            post("Purse", "sms_send", handler, "mobile", mobile);
        }

        public void setPayPassword(String old_pay_password, String pay_password, AsyncHttpResponseHandler handler) {
            // Both passwords go as ordinary form fields.
            post("Purse", "set_password", handler, "old_pay_password", old_pay_password, "pay_password", pay_password);
        }

        public void verificate(String phone, String code, String card_number, String idcard, AsyncHttpResponseHandler handler) throws ApiException {
            // phone, code, card_number and idcard are all strings, sent as given.
            post("Purse", "reset_password", handler, "phone", phone, "code", code, "card_number", card_number, "idcard", idcard);
        }

        public void withdrawCash(String amount, String password, int card_id, AsyncHttpResponseHandler handler) {
            // card_id is an int sent as text; amount and password are strings.
            post("Purse", "extract", handler, "amount", amount, "password", password, "card_id", card_id);
        }
    }

    /** Circles (weiba) and their posts (mods Weiba, WeibaIndex). */
    public static class WeibaApi {

        public void addWeibaPost(String type, int weiba_id, int content_category_id, int from, String title, String content, String attach_ids, int video_id, double latitude, double longitude, String address, String topic_content, String common_json, String is_ad, String rich_video_id, int archive_id, AsyncHttpResponseHandler handler) {
            // Sixteen fields. latitude and longitude are doubles sent through String.valueOf, so
            // 30.5 gives "30.5" and 0 gives "0.0".
            post("Weiba", "addWeibaPost", handler, "type", type, "weiba_id", weiba_id, "content_category_id", content_category_id, "from", from, "title", title, "content", content, "attach_ids", attach_ids, "video_id", video_id, "latitude", latitude, "longitude", longitude, "address", address, "topic_content", topic_content, "common_json", common_json, "is_ad", is_ad, "rich_video_id", rich_video_id, "archive_id", archive_id);
        }

        /** The black room (小黑屋) of a circle: one page of the members put in it (reply key "content"). */
        public void blackHome(int weiba_id, String page, AsyncHttpResponseHandler handler) {
            post("Weiba", "blacklist", handler, "weiba_id", weiba_id, "page", page);
        }

        /** Collects a post (post_uid: its author; uid: the user collecting it). */
        public void collectPost(int post_id, int weiba_id, int post_uid, int uid, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "favorite", handler, "post_id", post_id, "weiba_id", weiba_id, "post_uid", post_uid, "uid", uid);
        }

        public void commitWeibaComments(RequestParams params, AsyncHttpResponseHandler handler) throws ApiException {
            // The reply text and its targets come in the caller's params, as in
            // StatusesApi.commitWeiboComments.
            post("Weiba", "comment_post", params, handler);
        }

        public void denounceReply(int reply_id, String reason, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "denounce_reply", handler, "reply_id", reply_id, "reason", reason);
        }

        public void diggComment(int reply_id, AsyncHttpResponseHandler handler) throws ApiException {
            // diggComment and unDiggComment use add_reply_digg and del_reply_digg with the same
            // reply_id field.
            post("Weiba", "add_reply_digg", handler, "reply_id", reply_id);
        }

        /** Likes a post (post_uid: its author). */
        public void diggPost(int post_id, int weiba_id, int post_uid, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "add_post_digg", handler, "post_id", post_id, "weiba_id", weiba_id, "post_uid", post_uid);
        }

        public void diggestAdminOperate(int weiba_id, int type, String post_id, AsyncHttpResponseHandler handler) {
            // type is an int sent as text next to the string post_id.
            post("Weiba", "digest_admin_pass", handler, "weiba_id", weiba_id, "type", type, "post_id", post_id);
        }

        public void diggestCheckApply(String post_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "digest_check_apply", handler, "post_id", post_id);
        }

        public void diggestCheckList(int weiba_id, int max_id, AsyncHttpResponseHandler handler) {
            // digest_check_list pages by max_id, while the pass and unpass calls below act on one
            // post_id of the circle.
            post("Weiba", "digest_check_list", handler, "weiba_id", weiba_id, "max_id", max_id);
        }

        public void digestCheckPass(int weiba_id, String post_id, AsyncHttpResponseHandler handler) {
            post("Weiba", "digest_check_pass", handler, "weiba_id", weiba_id, "post_id", post_id);
        }

        public void diggestCheckReject(int weiba_id, String post_id, AsyncHttpResponseHandler handler) {
            post("Weiba", "digest_check_unpass", handler, "weiba_id", weiba_id, "post_id", post_id);
        }

        public void doTopAdmin(int weiba_id, String post_id, int type, AsyncHttpResponseHandler handler) {
            // type is an int flag sent as text.
            post("Weiba", "top_admin", handler, "weiba_id", weiba_id, "post_id", post_id, "type", type);
        }

        public void getAllYuQuanList(AsyncHttpResponseHandler handler) throws ApiException {
            // Two lists of circles, Weiba/weiba_list and WeibaIndex/weibaIndex, both sent without
            // fields.
            post("Weiba", "weiba_list", handler);
        }

        public void getAllYuQuanListNew(AsyncHttpResponseHandler handler) {
            post("WeibaIndex", "weibaIndex", handler);
        }

        public void getDelText(AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "del_text", handler);
        }

        public void getPostDetailNew(int post_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "new_post_detail", handler, "post_id", post_id);
        }

        /** The stamps an admin can put on the posts of a circle. */
        public void getStampAll(int weiba_id, AsyncHttpResponseHandler handler) {
            post("Weiba", "getStampAll", handler, "weiba_id", weiba_id);
        }

        /** As StatusesApi.getWeiboComments, for a circle post and its replies (reply_id: a thread). */
        public void getWeibaComments(String type, int post_id, int count, int page, int reply_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "newWeibaComments", handler, "type", type, "post_id", post_id, "count", count, "page", page, "reply_id", reply_id);
        }

        public void removeFromBlackHome(int weiba_id, String uid, AsyncHttpResponseHandler handler) {
            // uid is a string here, unlike the int uids of other methods.
            post("Weiba", "blacklist_remove", handler, "weiba_id", weiba_id, "uid", uid);
        }

        public void reportPost(int post_id, String reason, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "denounce_weiba", handler, "post_id", post_id, "reason", reason);
        }

        public void unCollectPost(int post_id, int weiba_id, int post_uid, int uid, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "unfavorite", handler, "post_id", post_id, "weiba_id", weiba_id, "post_uid", post_uid, "uid", uid);
        }

        public void unDiggComment(int reply_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "del_reply_digg", handler, "reply_id", reply_id);
        }

        public void unDiggPost(int post_id, int weiba_id, int post_uid, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "del_post_digg", handler, "post_id", post_id, "weiba_id", weiba_id, "post_uid", post_uid);
        }

        public void delComment(int reply_id, AsyncHttpResponseHandler handler) throws ApiException {
            // Both delComment overloads post delReply; only the second adds reason.
            post("Weiba", "delReply", handler, "reply_id", reply_id);
        }

        /** An admin deletes a reply, giving the reason. */
        public void delComment(int reply_id, String reason, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weiba", "delReply", handler, "reply_id", reply_id, "reason", reason);
        }

        /**
         * Puts stamp stamp_id on a post, or takes its stamp off (stamp_id 0); isFeed: the id is a
         * feed_id (a weibo) rather than a circle post's post_id.
         */
        public void setStamp(boolean isFeed, int post_id, int stamp_id, AsyncHttpResponseHandler handler) {
            // isFeed true sends type 1 and false type 0, so a feed 88 with stamp 3 sends
            // post_id=88, stamp_id=3, type=1.
            post(ApiWeiba.MOD_NAME, ApiWeiba.SET_STAMP, handler, "post_id", post_id, "stamp_id", stamp_id, "type", isFeed ? 1 : 0);
        }

        /** Deletes a post (reason: why, for the admins' deletions); the listener gets the reply text. */
        public void delPost(int post_id, String reason, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // The Reader turns the parsed reply back into text, so the listener gets the JSON as a
            // String rather than a JSONObject.
            post(ApiWeiba.MOD_NAME, ApiWeiba.DEL_POST, listener, reply -> reply.toString(), "post_id", post_id, "reason", reason);
        }
    }

    /** Circle administration (mod WeibaManage). */
    public static class WeibaManageApi {

        /** A circle's introduction and short name. */
        public void setIntroduction(String weiba_id, String intro, String weiba_name_short, AsyncHttpResponseHandler handler) throws ApiException {
            // All three values are strings sent as given.
            post("WeibaManage", "doIntro", handler, "weiba_id", weiba_id, "intro", intro, "weiba_name_short", weiba_name_short);
        }

        /** A circle's background: photo is the attach id of the uploaded picture. */
        public void setYuQuanBg(String weiba_id, String photo, AsyncHttpResponseHandler handler) throws ApiException {
            post("WeibaManage", "doBg", handler, "weiba_id", weiba_id, "photo", photo);
        }
    }

    /** Comments and notices of posts (mod Weibo). */
    public static class WeiboApi {

        /** An admin deletes a comment, giving the reason. */
        public void deleteWeiboComment(int comment_id, String reason, AsyncHttpResponseHandler handler) throws ApiException {
            // Both deleteWeiboComment overloads post delComment; only this one adds reason.
            post("Weibo", "delComment", handler, "comment_id", comment_id, "reason", reason);
        }

        public void deleteWeiboComment(int comment_id, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weibo", "delComment", handler, "comment_id", comment_id);
        }

        public void denounceComment(int comment_id, String reason, AsyncHttpResponseHandler handler) throws ApiException {
            post("Weibo", "denounce_comment", handler, "comment_id", comment_id, "reason", reason);
        }

        /** Notices to the user (ModelNotice), from max_id on. */
        public ListData<SociaxItem> getNoticeToMe(int max_id, ApiHttpClient.HttpResponseListener listener) throws ApiException {
            // Goes through list() with Gson reading ModelNotice. On the main thread the notices
            // only reach the listener and null is returned.
            return list(ApiWeibo.MOD_NAME, ApiWeibo.USER_NOTICE_TO_ME, gson(com.dordeno.yulin.model.ModelNotice.class), listener, "max_id", max_id);
        }
    }
}
