package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posting: the object store's settings and the callbacks that register an upload
 * (Oss/*), publishing a post into a circle (Weiba/addWeibaPost), the circles offered by the
 * composer (Weiba/getPostWeiba), the archives a post may belong to (Archive/optionalPostArchives),
 * the people one may @-mention (Atme/userFollowing) and the goods one may attach
 * (MallWindowGoods/getWindowGoods, MallGoods/storeGoodsList).
 * <p>
 * Uploads: Oss/get_config names this server as the object store: endpoint = its base address,
 * bucket "oss", so the OSS client PUTs a file to /oss/&lt;key&gt; (the core keeps it and serves it at
 * /files/&lt;key&gt;). The callbacks check that the file is there before they file it in "attaches"
 * (uid, kind image / video, key, url, cover, width, height, size, duration, origin_name).
 * <p>
 * Posts: table "posts" (see PHASE3: id = feed_id = post_id, uid, weiba_id, title, content, type
 * post / postimage / postvideo / postrichtext, images = list of urls, video, video_cover,
 * topic_ids, at_uids, goods_ids (comma lists), counters, is_digest, is_top, ctime, status 1),
 * plus content_category_id, archive_id, latitude, longitude, address, attach_ids. A post names its
 * topics as "#name#" (topic_content): unknown names become new topics; "@uname" in the text
 * mentions that user. Someone in a circle's black room (weiba_black) cannot post in it.
 */
public class PostingModule implements Module {

    /** The bucket the composer's uploads go to (the first part of the object's path here). */
    static final String BUCKET = "oss";

    private static final Pattern TOPIC = Pattern.compile("#([^#]+)#");
    private static final Pattern MENTION = Pattern.compile("@([\\u4e00-\\u9fa5\\w\\-]+)");

    @Override
    public void register(StandInServer server) {
        server.on("Oss/get_config", this::ossConfig);
        server.on("Oss/post_image_call_back", call -> imageCallback(call));
        server.on("Oss/post_video_call_back", PostingModule::videoCallback);
        server.on("Weiba/addWeibaPost", this::addPost);
        server.on("Weiba/getPostWeiba", this::postWeiba);
        server.on("Archive/optionalPostArchives", this::optionalArchives);
        server.on("Atme/userFollowing", this::atFollowing);
        server.on("MallWindowGoods/getWindowGoods", call -> goodsToAttach(call, true));
        server.on("MallGoods/storeGoodsList", call -> goodsToAttach(call, false));
    }

    @Override
    public void seed(StandInServer server, Store store) {
        // Two posts of the seeded users, in the seeded circles (CirclesModule: 1 龙鱼, 4 水草造景).
        long t = StandInServer.now() - 3600;
        store.insert("posts", post(1, 1, 1, "我的金龙鱼", "养了三年的金龙，终于发色了", "post", t));
        store.insert("posts", post(2, 4, 3, "周末的草缸", "新开的草缸，欢迎大家指点 #晒晒我的鱼缸#", "post", t + 60));
    }

    private static Map<String, Object> post(long uid, long weibaId, long category, String title, String content,
                                            String type, long ctime) {
        return Store.row("uid", uid, "weiba_id", weibaId, "content_category_id", category, "title", title,
                "content", content, "type", type, "images", new ArrayList<String>(), "video", "", "video_cover", "",
                "topic_ids", "", "at_uids", "", "goods_ids", "", "digg_count", 0, "comment_count", 0,
                "read_count", 0, "collect_count", 0, "is_digest", 0, "is_top", 0, "ctime", ctime, "status", 1,
                "archive_id", 0, "attach_ids", "", "latitude", "", "longitude", "", "address", "");
    }

    // ------------------------------------------------------------------ uploads

    /** The object store for an upload of type image or video (top-level keys, read as OssEntity). */
    private Object ossConfig(Call call) throws ApiError {
        long uid = call.requireUid();
        String type = call.param("type", "image");
        if (!"image".equals(type) && !"video".equals(type)) {
            throw new ApiError("不支持的上传类型");
        }
        String base = call.server().baseUrl();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("end_point", endpoint(base));
        body.put("access_key", "standin-" + uid);
        body.put("access_key_secret", call.server().hex(8));
        body.put("buck_name", BUCKET);
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        body.put("path", BUCKET + "/post/image/" + day + "/");
        body.put("image_path", BUCKET + "/post/cover/" + day + "/");
        body.put("video_path", BUCKET + "/post/video/" + day + "/");
        return Reply.raw(body);
    }

    /**
     * The store's address for the OSS client: this server's, with a loopback address named
     * "localhost" (the client puts a bucket-less path to a named host; it cannot address an IP
     * without an extra Host setting the app does not make).
     */
    static String endpoint(String base) {
        java.net.URI uri = java.net.URI.create(base);
        String host = uri.getHost();
        try {
            if (host.matches("[0-9.]+|\\[.*\\]") && java.net.InetAddress.getByName(host).isLoopbackAddress()) {
                host = "localhost";
            }
        } catch (java.net.UnknownHostException e) {
            // keep the host as it is
        }
        return uri.getScheme() + "://" + host + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
    }

    /**
     * Oss/post_image_call_back: files an uploaded picture (save_path + save_name) as an attach of
     * the user. Reply (top level): attach_id (text), attach_url.
     */
    static Object imageCallback(Call call) throws ApiError {
        long uid = call.requireUid();
        String key = call.required("save_path") + call.required("save_name");
        String url = storedUrl(call, key);
        long id = call.store().insert("attaches", Store.row("uid", uid, "kind", "image", "key", key, "url", url,
                "cover", "", "width", call.number("width", 0), "height", call.number("height", 0),
                "size", call.number("size", 0), "duration", 0, "origin_name", call.param("origin_name"),
                "from", call.param("from"), "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("attach_id", String.valueOf(id));
        body.put("attach_url", url);
        return Reply.raw(body);
    }

    /** Oss/post_video_call_back: files an uploaded video with its cover. Reply: video_id (text). */
    static Object videoCallback(Call call) throws ApiError {
        long uid = call.requireUid();
        String url = storedUrl(call, call.required("video_path"));
        String cover = storedUrl(call, call.required("image_path"));
        long id = call.store().insert("attaches", Store.row("uid", uid, "kind", "video", "key", call.param("video_path"),
                "url", url, "cover", cover, "width", call.number("width", 0), "height", call.number("height", 0),
                "size", call.number("size", 0), "duration", call.number("duration", 0),
                "origin_name", call.param("origin_name"), "from", call.param("from"), "ctime", StandInServer.now()));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("video_id", String.valueOf(id));
        body.put("video_url", url);
        return Reply.raw(body);
    }

    /**
     * The URL of an object the client put into the store under key ("oss/..."); refused when the
     * store holds no such file (the upload did not happen).
     */
    static String storedUrl(Call call, String key) throws ApiError {
        if (key.contains("..") || !key.startsWith(BUCKET + "/")) {
            throw new ApiError("文件路径不正确");
        }
        String url = call.server().baseUrl() + "files/" + key.substring(BUCKET.length() + 1);
        try {
            HttpURLConnection head = (HttpURLConnection) new URL(url).openConnection();
            head.setRequestMethod("GET");
            int code = head.getResponseCode();
            try (InputStream in = code == 200 ? head.getInputStream() : head.getErrorStream()) {
                if (in != null) {
                    while (in.read() != -1) {
                        // drain
                    }
                }
            }
            if (code != 200) {
                throw new ApiError("文件未上传成功");
            }
        } catch (IOException e) {
            throw new ApiError("文件未上传成功");
        }
        return url;
    }

    // ------------------------------------------------------------------ publishing

    private Object addPost(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String type = call.param("type", "post");
        if (!Arrays.asList("post", "postimage", "postvideo", "postrichtext").contains(type)) {
            throw new ApiError("不支持的帖子类型");
        }
        long weibaId = call.number("weiba_id", 0);
        long archiveId = call.number("archive_id", 0);
        String title = call.param("title").trim();
        String content = call.param("content").trim();
        Map<String, Object> weiba = weibaId > 0 ? store.get("weibas", weibaId) : null;
        if (weiba == null && archiveId <= 0) {
            throw new ApiError(-10, "选个圈子再发布呗");
        }
        if (weiba != null && CirclesModule.inBlackRoom(store, weibaId, uid)) {
            throw new ApiError("你已被关进该圈子的小黑屋，暂时不能发帖");
        }
        if (archiveId > 0) {
            Map<String, Object> archive = store.get("archives", archiveId);
            if (archive == null || Store.asLong(archive.get("uid")) != uid) {
                throw new ApiError("档案不存在");
            }
        }
        if ("postrichtext".equals(type) && title.isEmpty()) {
            throw new ApiError("请添加标题");
        }
        List<String> images = new ArrayList<>();
        List<String> attachIds = new ArrayList<>();
        for (String id : call.param("attach_ids").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> attach = store.get("attaches", Store.asLong(id.trim()));
            if (attach == null || Store.asLong(attach.get("uid")) != uid || !"image".equals(attach.get("kind"))) {
                throw new ApiError("图片不存在，请重新上传");
            }
            images.add(String.valueOf(attach.get("url")));
            attachIds.add(id.trim());
        }
        if ("postimage".equals(type) && images.isEmpty()) {
            throw new ApiError("请上传图片");
        }
        if (images.size() > 9 && !"postrichtext".equals(type)) {
            throw new ApiError("最多上传9张图片");
        }
        String video = "";
        String cover = "";
        long videoId = call.number("postrichtext".equals(type) ? "rich_video_id" : "video_id", 0);
        if ("postvideo".equals(type) || videoId > 0) {
            Map<String, Object> attach = videoId > 0 ? store.get("attaches", videoId) : null;
            if (attach == null || Store.asLong(attach.get("uid")) != uid || !"video".equals(attach.get("kind"))) {
                throw new ApiError("视频不存在，请重新上传");
            }
            video = String.valueOf(attach.get("url"));
            cover = String.valueOf(attach.get("cover"));
        }
        String text = "postrichtext".equals(type) ? content.replaceAll("<[^>]*>", "").trim() : content;
        if (text.isEmpty() && images.isEmpty() && video.isEmpty()) {
            throw new ApiError("内容不能为空");
        }
        List<Long> topicIds = TopicsModule.topicsOf(store, uid, call.param("topic_content") + " " + text);
        List<Long> atUids = new ArrayList<>();
        Matcher at = MENTION.matcher(text);
        while (at.find()) {
            Map<String, Object> user = store.find("users", "uname", at.group(1));
            if (user != null && !atUids.contains(Store.asLong(user.get("uid")))) {
                atUids.add(Store.asLong(user.get("uid")));
            }
        }
        List<String> goods = goodsOf(call.param("common_json"));
        Map<String, Object> row = post(uid, weibaId, call.number("content_category_id", 0), title, content, type,
                StandInServer.now());
        row.putAll(Store.row("images", images, "attach_ids", String.join(",", attachIds), "video", video,
                "video_cover", cover, "video_id", videoId, "topic_ids", join(topicIds), "at_uids", join(atUids),
                "goods_ids", String.join(",", goods), "common_json", call.param("common_json"),
                "archive_id", archiveId, "latitude", call.param("latitude"), "longitude", call.param("longitude"),
                "address", call.param("address"), "is_ad", call.number("is_ad", 0), "from", call.number("from", 2)));
        long id = store.insert("posts", row);
        if (weiba != null) {
            store.increment("weibas", weibaId, "post_count", 1);
            CirclesModule.addContribution(store, weibaId, uid, 5);
        }
        for (long topicId : topicIds) {
            store.increment("topics", topicId, "post_count", 1);
        }
        for (long atUid : atUids) {
            store.insert("mentions", Store.row("uid", atUid, "from_uid", uid, "post_id", id, "ctime", StandInServer.now()));
        }
        return Reply.ok(Store.row("feed_id", id, "post_id", id, "archive_id", archiveId), "发布成功");
    }

    /** The goods a post carries: the goods_commonid of each entry of common_json. */
    private static List<String> goodsOf(String commonJson) throws ApiError {
        List<String> ids = new ArrayList<>();
        if (commonJson == null || commonJson.trim().isEmpty()) {
            return ids;
        }
        try {
            com.google.gson.JsonArray array = com.google.gson.JsonParser.parseString(commonJson).getAsJsonArray();
            for (com.google.gson.JsonElement e : array) {
                com.google.gson.JsonElement id = e.getAsJsonObject().get("goods_commonid");
                if (id != null && !id.isJsonNull() && !ids.contains(id.getAsString())) {
                    ids.add(id.getAsString());
                }
            }
        } catch (RuntimeException e) {
            throw new ApiError("商品信息格式不正确");
        }
        return ids;
    }

    static String join(List<Long> ids) {
        StringBuilder s = new StringBuilder();
        for (Long id : ids) {
            s.append(s.length() == 0 ? "" : ",").append(id);
        }
        return s.toString();
    }

    static List<Long> ids(Object commaList) {
        List<Long> ids = new ArrayList<>();
        if (commaList instanceof List) {
            for (Object o : (List<?>) commaList) {
                ids.add(Store.asLong(o));
            }
            return ids;
        }
        for (String s : String.valueOf(commaList == null ? "" : commaList).split(",")) {
            if (!s.trim().isEmpty()) {
                ids.add(Store.asLong(s.trim()));
            }
        }
        return ids;
    }

    /**
     * Weiba/getPostWeiba (id = a content category, 0 = all): the circles one may post into, as the
     * composer's drawer shows them (WeibaData): my_subscribe, weiba_history (circles posted into
     * lately), content_category, weiba_list (the circles of each category, grouped).
     */
    private Object postWeiba(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long category = call.number("id", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> mine = new ArrayList<>();
        for (long id : CirclesModule.subscribedIds(store, uid)) {
            Map<String, Object> w = store.get("weibas", id);
            if (w != null) {
                mine.add(CirclesModule.weibaJson(store, w, uid));
            }
        }
        data.put("my_subscribe", mine);
        Set<Long> recent = new LinkedHashSet<>();
        List<Map<String, Object>> posts = store.where("posts", p -> Store.asLong(p.get("uid")) == uid
                && Store.asLong(p.get("weiba_id")) > 0);
        Collections.reverse(posts);
        for (Map<String, Object> p : posts) {
            recent.add(Store.asLong(p.get("weiba_id")));
        }
        List<Object> history = new ArrayList<>();
        for (long id : recent) {
            Map<String, Object> w = store.get("weibas", id);
            if (w != null && history.size() < 10) {
                history.add(CirclesModule.weibaJson(store, w, uid));
            }
        }
        data.put("weiba_history", history);
        List<Object> categories = new ArrayList<>();
        List<Object> groups = new ArrayList<>();
        for (Map<String, Object> c : store.all("weiba_categories")) {
            long cid = Store.asLong(c.get("id"));
            categories.add(Store.row("id", cid, "title", c.get("title"), "name", c.get("title")));
            if (category != 0 && category != cid) {
                continue;
            }
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> w : store.where("weibas", w -> Store.asLong(w.get("content_category_id")) == cid)) {
                list.add(CirclesModule.weibaJson(store, w, uid));
            }
            if (!list.isEmpty()) {
                groups.add(Store.row("id", cid, "title", c.get("title"), "name", c.get("title"), "list", list));
            }
        }
        data.put("content_category", categories);
        data.put("weiba_list", groups);
        return data;
    }

    // ------------------------------------------------------------------ what a post may carry

    /** Archive/optionalPostArchives: the user's own archives a post can be filed under (RecordBean). */
    private Object optionalArchives(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> rows = call.store().where("archives", a -> Store.asLong(a.get("uid")) == uid
                && Store.asLong(a.get("is_del")) == 0);
        Collections.reverse(rows);
        for (Map<String, Object> a : rows) {
            Map<String, Object> json = new LinkedHashMap<>(a);
            json.put("archive_id", a.get("id"));
            list.add(json);
        }
        return list;
    }

    /**
     * Atme/userFollowing (max_id = follow_id of the last one shown, 0 first): the people the user
     * follows, 20 at a time, the latest followed first (UserInfoBean with follow_id).
     */
    private Object atFollowing(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long maxId = call.number("max_id", 0);
        List<Map<String, Object>> follows = store.where("follows", f -> Store.asLong(f.get("uid")) == uid
                && (maxId <= 0 || Store.asLong(f.get("id")) < maxId));
        Collections.reverse(follows);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> f : follows) {
            if (list.size() >= 20) {
                break;
            }
            Map<String, Object> user = userInfo(call.server(), store, Store.asLong(f.get("fid")));
            if (user != null) {
                user.put("follow_id", f.get("id"));
                list.add(user);
            }
        }
        return list;
    }

    /**
     * The goods a post may carry (达人带货): window = the goods in the user's showcase
     * (window_goods: uid, goods_id) with the commission they earn, else the goods of the user's own
     * shop (stores.uid). Both only on-shelf goods, as CommonBean; page / count, and title narrows by name.
     */
    private Object goodsToAttach(Call call, boolean window) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Map<String, Object>> goods = new ArrayList<>();
        if (window) {
            for (Map<String, Object> w : store.where("window_goods", w -> Store.asLong(w.get("uid")) == uid)) {
                Map<String, Object> g = store.get("goods", Store.asLong(w.get("goods_id")));
                if (g != null) {
                    goods.add(g);
                }
            }
        } else {
            Set<Long> stores = new LinkedHashSet<>();
            for (Map<String, Object> s : store.where("stores", s -> Store.asLong(s.get("uid")) == uid)) {
                stores.add(Store.asLong(s.get("id")));
            }
            goods.addAll(store.where("goods", g -> stores.contains(Store.asLong(g.get("store_id")))));
        }
        String keyword = call.param("title").trim();
        List<Object> list = new ArrayList<>();
        long page = Math.max(1, call.number("page", 1));
        long count = Math.max(1, call.number("count", 20));
        int skip = (int) ((page - 1) * count);
        Collections.reverse(goods);
        for (Map<String, Object> g : goods) {
            if (!isOnShelf(g) || (!keyword.isEmpty() && !String.valueOf(g.get("title")).contains(keyword))) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            if (list.size() >= count) {
                break;
            }
            list.add(window ? ShopMarketingModule.withCommission(goodsJson(store, g), store.get("stores", Store.asLong(g.get("store_id"))), g)
                    : goodsJson(store, g));
        }
        return list;
    }

    private static boolean isOnShelf(Map<String, Object> g) {
        Object status = g.get("status");
        return status == null || "on".equals(status) || "1".equals(String.valueOf(status));
    }

    static Map<String, Object> goodsJson(Store store, Map<String, Object> g) {
        Object images = g.get("images");
        String image = "";
        if (images instanceof List && !((List<?>) images).isEmpty()) {
            image = String.valueOf(((List<?>) images).get(0));
        } else if (images != null) {
            image = String.valueOf(images);
        }
        Object price = g.get("price") == null ? 0 : g.get("price");
        String money = new java.math.BigDecimal(String.valueOf(price)).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        return Store.row("id", g.get("id"), "goods_commonid", String.valueOf(g.get("id")), "goods_name", g.get("title"),
                "store_id", g.get("store_id"), "goods_image", image, "goods_price", price,
                "goods_price_min", price, "goods_price_max", price, "goods_price_min_format", money,
                "goods_price_max_format", money, "goods_coupon_after_price_min_format",
                MallBuy.couponAfterPrice(store, g, new java.math.BigDecimal(money)),
                "activity_type", 0, "activity_price_format", money, "activity_coupon_after_price_format", "0",
                "storage", g.get("stock") == null ? 0 : g.get("stock"), "goods_state", 1, "goods_verify", 2,
                "type", 1);
    }

    // ------------------------------------------------------------------ what lists show of a post

    /** A user as the lists show one (UserInfoBean), or null when there is none. */
    static Map<String, Object> userInfo(StandInServer server, Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        if (user == null) {
            return null;
        }
        String avatar = user.get("avatar") == null ? "" : String.valueOf(user.get("avatar"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uid", uid);
        json.put("uname", user.get("uname"));
        json.put("intro", user.get("intro") == null ? "" : user.get("intro"));
        json.put("avatar", Store.row("avatar_big", avatar, "avatar_middle", avatar, "avatar_small", avatar,
                "avatar_original", avatar));
        json.put("avatar_big", avatar);
        int followers = store.count("follows", f -> Store.asLong(f.get("fid")) == uid);
        int following = store.count("follows", f -> Store.asLong(f.get("uid")) == uid);
        json.put("follower_count", followers);
        json.put("following_count", following);
        long level = Math.max(1, Store.asLong(user.get("level")));
        json.put("level", Store.row("level", level));
        json.put("user_data", Store.row("follower_count", followers, "following_count", following,
                "weibo_count", store.count("posts", p -> Store.asLong(p.get("uid")) == uid && Store.asLong(p.get("status")) == 1)));
        return json;
    }

    /** A post as the lists and the composer's callers read it (WeiboBean), seen by viewer. */
    static Map<String, Object> postJson(StandInServer server, Store store, Map<String, Object> p, long viewer) {
        long id = Store.asLong(p.get("id"));
        long uid = Store.asLong(p.get("uid"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("feed_id", id);
        json.put("post_id", id);
        json.put("uid", uid);
        json.put("post_uid", uid);
        json.put("weiba_id", p.get("weiba_id"));
        json.put("type", p.get("type"));
        json.put("title", p.get("title"));
        String content = String.valueOf(p.get("content") == null ? "" : p.get("content"));
        json.put("content", content);
        String plain = content.replaceAll("<[^>]*>", "");
        json.put("short_content", plain.length() > 100 ? plain.substring(0, 100) : plain);
        json.put("publish_time", p.get("ctime"));
        json.put("post_time", p.get("ctime"));
        json.put("ctime", p.get("ctime"));
        json.put("comment_count", Store.asLong(p.get("comment_count")));
        json.put("reply_count", Store.asLong(p.get("comment_count")));
        json.put("digg_count", Store.asLong(p.get("digg_count")));
        json.put("read_count", Store.asLong(p.get("read_count")));
        json.put("digest", Store.asLong(p.get("is_digest")));
        json.put("top", Store.asLong(p.get("is_top")));
        json.put("hot_index", Store.asLong(p.get("digg_count")) * 3 + Store.asLong(p.get("comment_count")) * 5
                + Store.asLong(p.get("read_count")));
        json.put("is_digg", store.count("post_diggs", d -> Store.asLong(d.get("post_id")) == id
                && Store.asLong(d.get("uid")) == viewer) > 0 ? 1 : 0);
        json.put("is_favorite", store.count("post_collects", d -> Store.asLong(d.get("post_id")) == id
                && Store.asLong(d.get("uid")) == viewer) > 0 ? 1 : 0);
        json.put("can_comment", 1);
        json.put("latitude", p.get("latitude"));
        json.put("longitude", p.get("longitude"));
        json.put("address", p.get("address"));
        json.put("archive_id", Store.asLong(p.get("archive_id")));
        json.put("topic_ids", p.get("topic_ids"));
        json.put("user_info", userInfo(server, store, uid));
        Map<String, Object> weiba = store.get("weibas", Store.asLong(p.get("weiba_id")));
        if (weiba != null) {
            json.put("weiba_info", CirclesModule.weibaJson(store, weiba, viewer));
        }
        List<Object> img = new ArrayList<>();
        Object images = p.get("images");
        List<Long> attachIds = ids(p.get("attach_ids"));
        if (images instanceof List) {
            int i = 0;
            for (Object url : (List<?>) images) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("attach_id", i < attachIds.size() ? attachIds.get(i) : 0);
                Map<String, Object> attach = i < attachIds.size() ? store.get("attaches", attachIds.get(i)) : null;
                for (String size : new String[]{"attach_small", "attach_middle", "attach_big", "attach_origin", "small", "big"}) {
                    a.put(size, url);
                }
                a.put("attach_origin_width", attach == null ? 0 : Store.asLong(attach.get("width")));
                a.put("attach_origin_height", attach == null ? 0 : Store.asLong(attach.get("height")));
                img.add(a);
                i++;
            }
        }
        json.put("img", img);
        json.put("attach_info", img);
        String video = String.valueOf(p.get("video") == null ? "" : p.get("video"));
        if (!video.isEmpty()) {
            json.put("video_info", Store.row("video_id", p.get("video_id"), "flashvar", video,
                    "flashimg", p.get("video_cover"), "flash_width", 0, "flash_height", 0));
        }
        List<Object> topics = new ArrayList<>();
        for (long topicId : ids(p.get("topic_ids"))) {
            Map<String, Object> t = store.get("topics", topicId);
            if (t != null) {
                topics.add(TopicsModule.topicJson(store, t, viewer));
            }
        }
        json.put("topic_info", topics);
        List<Object> goods = new ArrayList<>();
        for (long goodsId : ids(p.get("goods_ids"))) {
            Map<String, Object> g = store.get("goods", goodsId);
            if (g != null) {
                goods.add(goodsJson(store, g));
            }
        }
        json.put("recommend_goods_info", goods);
        return json;
    }

    /** Posts (newest first) as lists show them, viewed by viewer. */
    static List<Object> postsJson(StandInServer server, Store store, List<Map<String, Object>> posts, long viewer) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : posts) {
            list.add(postJson(server, store, p, viewer));
        }
        return list;
    }

    /** Visible posts (status 1) that match, newest first. */
    static List<Map<String, Object>> newest(Store store, java.util.function.Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> posts = store.where("posts", p -> Store.asLong(p.get("status")) == 1 && filter.test(p));
        posts.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        return posts;
    }

    /** One page: the posts below max_id (0: from the top), count of them. */
    static List<Map<String, Object>> page(List<Map<String, Object>> newestFirst, long maxId, long count) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> p : newestFirst) {
            if (maxId > 0 && Store.asLong(p.get("id")) >= maxId) {
                continue;
            }
            if (page.size() >= count) {
                break;
            }
            page.add(p);
        }
        return page;
    }
}
