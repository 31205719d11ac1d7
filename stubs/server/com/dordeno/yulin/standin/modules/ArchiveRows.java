package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the archive, encyclopedia and store areas show of the shared tables: a user (UserInfoBean),
 * a post (WeiboBean, table posts), an uploaded picture (table attaches: uid, kind, url, width,
 * height), and the dates the app sends ("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss") as seconds.
 */
final class ArchiveRows {

    private ArchiveRows() {
    }

    static long num(Object value) {
        return Store.asLong(value);
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static boolean contains(Object value, String word) {
        return text(value).toLowerCase().contains(word.toLowerCase());
    }

    /** The rows newest first (highest id first). */
    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort((a, b) -> Long.compare(num(b.get("id")), num(a.get("id"))));
        return rows;
    }

    /** Page page (from 1) of size rows. */
    static <T> List<T> page(List<T> rows, long page, int size) {
        int from = (int) Math.max(0, (Math.max(page, 1) - 1) * size);
        if (from >= rows.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** The rows whose id is below maxId (all when maxId is 0), the first count of them. */
    static List<Map<String, Object>> below(List<Map<String, Object>> rows, long maxId, int count) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (maxId > 0 && num(row.get("id")) >= maxId) {
                continue;
            }
            if (out.size() >= count) {
                break;
            }
            out.add(row);
        }
        return out;
    }

    /** Seconds of the day "yyyy-MM-dd" at 00:00 on this machine's clock. */
    static long day(String date, String what) throws ApiError {
        try {
            return LocalDate.parse(date.trim(), DateTimeFormatter.ISO_LOCAL_DATE).atStartOfDay(ZoneId.systemDefault())
                    .toEpochSecond();
        } catch (DateTimeParseException e) {
            throw new ApiError(what + "格式不正确");
        }
    }

    /** Seconds of "yyyy-MM-dd HH:mm[:ss]". */
    static long minute(String time, String what) throws ApiError {
        String t = time.trim();
        try {
            DateTimeFormatter f = DateTimeFormatter.ofPattern(t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm");
            return LocalDateTime.parse(t, f).atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (DateTimeParseException e) {
            throw new ApiError(what + "格式不正确");
        }
    }

    static LocalDate dateOf(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** 202412 for a time in December 2024. */
    static long monthOf(long seconds) {
        LocalDate d = dateOf(seconds);
        return d.getYear() * 100L + d.getMonthValue();
    }

    static long startOfToday() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A user as UserInfoBean reads it, with whether viewer follows them; null when there is no such user. */
    static Map<String, Object> user(Store store, long uid, long viewer) {
        Map<String, Object> json = user(store, uid);
        if (json != null) {
            int following = store.count("follows", f -> num(f.get("uid")) == viewer && num(f.get("fid")) == uid);
            int follower = store.count("follows", f -> num(f.get("uid")) == uid && num(f.get("fid")) == viewer);
            json.put("follow_status", Store.row("following", following > 0 ? 1 : 0, "follower", follower > 0 ? 1 : 0));
            json.put("follower_count", store.count("follows", f -> num(f.get("fid")) == uid));
        }
        return json;
    }

    /** A user as UserInfoBean reads it; null when there is no such user. */
    static Map<String, Object> user(Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        if (user == null) {
            return null;
        }
        String avatar = text(user.get("avatar"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uid", uid);
        json.put("uname", user.get("uname"));
        json.put("intro", text(user.get("intro")));
        json.put("avatar", Store.row("avatar_big", avatar, "avatar_middle", avatar, "avatar_small", avatar,
                "avatar_original", avatar));
        json.put("avatar_big", avatar);
        return json;
    }

    static String uname(Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        return user == null ? "" : text(user.get("uname"));
    }

    static String avatar(Store store, long uid) {
        Map<String, Object> user = store.find("users", "uid", uid);
        return user == null ? "" : text(user.get("avatar"));
    }

    /** Posts that are shown (status 1). */
    static boolean shown(Map<String, Object> post) {
        return num(post.get("status")) == 1;
    }

    /** A post as WeiboBean, seen by viewer. */
    static Map<String, Object> post(Store store, Map<String, Object> p, long viewer) {
        long id = num(p.get("id"));
        long uid = num(p.get("uid"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("feed_id", id);
        json.put("post_id", id);
        json.put("uid", uid);
        json.put("post_uid", uid);
        json.put("weiba_id", num(p.get("weiba_id")));
        json.put("type", text(p.get("type")).isEmpty() ? "post" : p.get("type"));
        json.put("title", text(p.get("title")));
        String content = text(p.get("content"));
        json.put("content", content);
        String plain = content.replaceAll("<[^>]*>", "");
        json.put("short_content", plain.length() > 100 ? plain.substring(0, 100) : plain);
        json.put("publish_time", num(p.get("ctime")));
        json.put("post_time", num(p.get("ctime")));
        json.put("ctime", num(p.get("ctime")));
        json.put("comment_count", num(p.get("comment_count")));
        json.put("reply_count", num(p.get("comment_count")));
        json.put("digg_count", num(p.get("digg_count")));
        json.put("read_count", num(p.get("read_count")));
        json.put("is_digg", store.count("post_diggs", d -> num(d.get("post_id")) == id && num(d.get("uid")) == viewer) > 0 ? 1 : 0);
        json.put("is_favorite", store.count("post_collects", d -> num(d.get("post_id")) == id && num(d.get("uid")) == viewer) > 0 ? 1 : 0);
        json.put("can_comment", 1);
        json.put("archive_id", num(p.get("archive_id")));
        json.put("address", text(p.get("address")));
        json.put("latitude", text(p.get("latitude")));
        json.put("longitude", text(p.get("longitude")));
        json.put("user_info", user(store, uid));
        List<Object> img = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (String a : text(p.get("attach_ids")).split(",")) {
            if (!a.trim().isEmpty()) {
                ids.add(a.trim());
            }
        }
        if (p.get("images") instanceof List) {
            int i = 0;
            for (Object url : (List<?>) p.get("images")) {
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("attach_id", i < ids.size() ? num(ids.get(i)) : 0);
                for (String size : new String[]{"attach_small", "attach_middle", "attach_big", "attach_origin", "small", "big"}) {
                    a.put(size, url);
                }
                img.add(a);
                i++;
            }
        }
        json.put("img", img);
        json.put("attach_info", img);
        if (!text(p.get("video")).isEmpty()) {
            json.put("video_info", Store.row("video_id", num(p.get("video_id")), "flashvar", p.get("video"),
                    "flashimg", text(p.get("video_cover")), "flash_width", 0, "flash_height", 0));
        }
        return json;
    }

    /** The newest shown posts of a table filter, newest first. */
    static List<Map<String, Object>> posts(Store store, java.util.function.Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> rows = store.where("posts", p -> shown(p) && filter.test(p));
        Collections.reverse(rows);
        return newestFirst(rows);
    }

    /** A new posts row with every column the posting area writes. */
    static Map<String, Object> newPost(long uid, long weibaId, long category, String content, String type, long ctime) {
        return Store.row("uid", uid, "weiba_id", weibaId, "content_category_id", category, "title", "",
                "content", content, "type", type, "images", new ArrayList<String>(), "video", "", "video_cover", "",
                "topic_ids", "", "at_uids", "", "goods_ids", "", "digg_count", 0, "comment_count", 0,
                "read_count", 0, "collect_count", 0, "is_digest", 0, "is_top", 0, "ctime", ctime, "status", 1,
                "archive_id", 0, "attach_ids", "", "latitude", "", "longitude", "", "address", "");
    }

    /**
     * Saves the picture uploaded under field by the logged-in user (table attaches, kind image);
     * the new row. Refuses a request without a picture.
     */
    static Map<String, Object> savePicture(Call call, String field, String folder) throws ApiError {
        long uid = call.requireUid();
        Call.Upload upload = call.upload(field);
        if (upload == null && !call.uploads().isEmpty()) {
            upload = call.uploads().values().iterator().next();
        }
        if (upload == null || upload.bytes.length == 0) {
            throw new ApiError("请选择图片");
        }
        String name = upload.filename == null ? "" : upload.filename;
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String url;
        try {
            url = call.server().saveFile(folder + "/" + uid + "-" + call.server().hex(6) + ext, upload.bytes);
        } catch (java.io.IOException e) {
            throw new ApiError("上传失败");
        }
        Map<String, Object> row = Store.row("uid", uid, "kind", "image", "url", url, "width", 0, "height", 0,
                "name", name, "ctime", StandInServer.now());
        long id = call.store().insert("attaches", row);
        row.put("id", id);
        return row;
    }
}
