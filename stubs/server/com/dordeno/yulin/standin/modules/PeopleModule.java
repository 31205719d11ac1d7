package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.PeopleViews.contains;
import static com.dordeno.yulin.standin.modules.PeopleViews.num;
import static com.dordeno.yulin.standin.modules.PeopleViews.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * People: a user's home page and timelines, follow and unfollow (table
 * "follows": uid follows fid), the following and fan lists, the users near me, the users I
 * shielded from my feed (table "shields": uid, shield_uid, written by the feed's
 * User/addShieldUser), the verified users and the stores a user follows (following one is the mall's
 * MallStore/followStore, MallHomeModule; the topics a user follows are TopicsModule's Topic/screeningTopicList).
 * <p>
 * Positions: FindPeople/local_user files the caller's latitude / longitude on the user's row and
 * lists the others that have one, nearest first.
 */
public class PeopleModule implements Module {

    @Override
    public void register(StandInServer server) {
        server.on("User/homepage", this::homepage);
        server.on("Weibo/user_timeline", this::timeline);
        server.on("Weiba/userChoiceTimeline", this::digestTimeline);
        server.on("User/follow", this::follow);
        server.on("User/unfollow", this::unfollow);
        server.on("User/user_following", call -> followList(call, true));
        server.on("User/user_follower", call -> followList(call, false));
        server.on("FindPeople/local_user", this::nearby);
        server.on("User/shieldUserLists", this::shielded);
        server.on("User/delShieldUser", this::unshield);
        server.on("Verified/verifyUserList", this::verifiedUsers);
        server.on("MallStore/getUserFollowStoreList", this::followedStores);
    }

    /** The user named by user_id (or uname); the caller when neither is sent. */
    static Map<String, Object> target(Call call) throws ApiError {
        Map<String, Object> user;
        long uid = call.number("user_id", 0);
        if (uid > 0) {
            user = PeopleViews.user(call.store(), uid);
        } else if (!call.param("uname").isEmpty()) {
            user = call.store().find("users", "uname", call.param("uname"));
        } else {
            user = PeopleViews.user(call.store(), call.requireUid());
        }
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        return user;
    }

    private static List<Object> posts(Store store, List<Map<String, Object>> rows, long viewer) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> post : rows) {
            list.add(PeopleViews.postInfo(store, post, viewer));
        }
        return list;
    }

    // ---- home page ----

    /**
     * User/homepage (user_id or uname): the user as the viewer sees him, his shop with a few goods,
     * the brand circle he runs, whether he has courses, and his first page of posts.
     */
    private Object homepage(Call call) throws ApiError {
        Map<String, Object> user = target(call);
        long uid = num(user.get("uid"));
        long viewer = call.uid();
        Store store = call.store();
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> info = PeopleViews.userInfo(store, user, viewer);
        // "1" to a viewer who runs a circle: the page's menu offers to put the user in its black room.
        info.put("is_super_admin", viewer > 0 && store.count("weibas", r -> num(r.get("admin_uid")) == viewer) > 0 ? "1" : "0");
        data.put("user_info", info);
        Map<String, Object> shop = store.find("stores", "uid", uid);
        if (shop != null) {
            Map<String, Object> mall = new LinkedHashMap<>();
            long storeId = num(shop.get("id"));
            mall.put("store_id", storeId);
            mall.put("uid", uid);
            mall.put("store_name", text(shop.get("name")));
            mall.put("logo_url", text(shop.get("logo")));
            mall.put("is_live", num(shop.get("is_live")));
            mall.put("is_store", num(shop.get("is_store")));
            List<Object> goods = new ArrayList<>();
            for (Map<String, Object> row : PeopleViews.newestFirst(store.where("goods",
                    r -> num(r.get("store_id")) == storeId && PeopleViews.onShelf(r)))) {
                if (goods.size() < 6) {
                    goods.add(PeopleViews.goodsInfo(store, row));
                }
            }
            mall.put("goods_data", goods);
            data.put("mall_store", mall);
        }
        List<Map<String, Object>> brand = store.where("weibas", r -> num(r.get("admin_uid")) == uid && num(r.get("is_brand")) == 1);
        if (!brand.isEmpty()) {
            Map<String, Object> weiba = brand.get(0);
            Map<String, Object> circle = new LinkedHashMap<>();
            circle.put("weiba_id", num(weiba.get("id")));
            circle.put("weiba_name", text(weiba.get("name")));
            circle.put("logo", text(weiba.get("logo")));
            circle.put("intro", text(weiba.get("intro")));
            data.put("weiba", circle);
        }
        data.put("has_course", store.count("courses", r -> num(r.get("owner_uid")) == uid) > 0 ? 1 : 0);
        data.put("share_info", posts(store, PeopleViews.after(PeopleViews.postsOf(store, uid), "id", 0, PeopleViews.PAGE), viewer));
        return data;
    }

    /** Weibo/user_timeline (user_id or uname, max_id, count): the user's posts older than max_id. */
    private Object timeline(Call call) throws ApiError {
        Map<String, Object> user = target(call);
        List<Map<String, Object>> rows = PeopleViews.postsOf(call.store(), num(user.get("uid")));
        return posts(call.store(), PeopleViews.after(rows, "id", call.number("max_id", 0), call.number("count", PeopleViews.PAGE)), call.uid());
    }

    /** Weiba/userChoiceTimeline (user_id or uname, max_id, count): the user's chosen (digest) posts. */
    private Object digestTimeline(Call call) throws ApiError {
        Map<String, Object> user = target(call);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : PeopleViews.postsOf(call.store(), num(user.get("uid")))) {
            if (num(post.get("is_digest")) == 1) {
                rows.add(post);
            }
        }
        return posts(call.store(), PeopleViews.after(rows, "id", call.number("max_id", 0), call.number("count", PeopleViews.PAGE)), call.uid());
    }

    // ---- follow ----

    private Object follow(Call call) throws ApiError {
        long uid = call.requireUid();
        long fid = call.number("user_id", 0);
        Store store = call.store();
        if (fid == uid) {
            throw new ApiError("不能关注自己");
        }
        if (PeopleViews.user(store, fid) == null) {
            throw new ApiError("用户不存在");
        }
        if (PeopleViews.blocked(store, fid, uid)) {
            throw new ApiError("对方已将你拉黑，无法关注");
        }
        if (PeopleViews.blocked(store, uid, fid)) {
            throw new ApiError("你已将对方拉黑，请先移出黑名单");
        }
        if (PeopleViews.follows(store, uid, fid)) {
            throw new ApiError("已关注该用户");
        }
        store.insert("follows", Store.row("uid", uid, "fid", fid, "ctime", StandInServer.now()));
        return Reply.ok(followState(store, uid, fid), "关注成功");
    }

    private Object unfollow(Call call) throws ApiError {
        long uid = call.requireUid();
        long fid = call.number("user_id", 0);
        int gone = call.store().delete("follows", r -> num(r.get("uid")) == uid && num(r.get("fid")) == fid);
        if (gone == 0) {
            throw new ApiError("未关注该用户");
        }
        return Reply.ok(followState(call.store(), uid, fid), "已取消关注");
    }

    private static Map<String, Object> followState(Store store, long uid, long fid) {
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("following", PeopleViews.follows(store, uid, fid) ? 1 : 0);
        state.put("follower", PeopleViews.follows(store, fid, uid) ? 1 : 0);
        return state;
    }

    /**
     * User/user_following, User/user_follower (user_id, key, max_id): the users
     * the user follows (or who follow him), newest follow first, whose name holds key; a bare array,
     * each with follow_id = the follow's id (the next page's max_id).
     */
    private Object followList(Call call, boolean following) throws ApiError {
        Map<String, Object> user = target(call);
        long uid = num(user.get("uid"));
        long viewer = call.uid();
        String key = call.param("key").trim();
        Store store = call.store();
        List<Map<String, Object>> rows = PeopleViews.newestFirst(store.where("follows",
                r -> num(r.get(following ? "uid" : "fid")) == uid));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : PeopleViews.after(rows, "id", call.number("max_id", 0), Integer.MAX_VALUE)) {
            Map<String, Object> other = PeopleViews.user(store, num(row.get(following ? "fid" : "uid")));
            if (other == null || (!key.isEmpty() && !contains(other.get("uname"), key))) {
                continue;
            }
            Map<String, Object> item = PeopleViews.listUser(store, other, viewer);
            item.put("follow_id", num(row.get("id")));
            list.add(item);
            if (list.size() >= PeopleViews.PAGE) {
                break;
            }
        }
        return Reply.raw(list);
    }

    // ---- nearby ----

    /** Distance in metres between two points (haversine). */
    static long distance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(a)));
    }

    private static double coordinate(Object value) {
        try {
            return Double.parseDouble(text(value));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * FindPeople/local_user (latitude, longitude, page): the caller's position is filed; the others
     * with a known position, nearest first, with their distance; data {list}.
     */
    private Object nearby(Call call) throws ApiError {
        long me = call.requireUid();
        double lat = coordinate(call.param("latitude"));
        double lon = coordinate(call.param("longitude"));
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            throw new ApiError("无法获取您的位置，请开启定位");
        }
        Store store = call.store();
        Map<String, Object> mine = PeopleViews.user(store, me);
        store.update("users", num(mine.get("id")), Store.row("latitude", lat, "longitude", lon));
        List<Map<String, Object>> others = store.where("users", r -> num(r.get("uid")) != me
                && !Double.isNaN(coordinate(r.get("latitude"))) && !Double.isNaN(coordinate(r.get("longitude"))));
        others.sort((a, b) -> Long.compare(distance(lat, lon, coordinate(a.get("latitude")), coordinate(a.get("longitude"))),
                distance(lat, lon, coordinate(b.get("latitude")), coordinate(b.get("longitude")))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> other : PeopleViews.page(others, call.number("page", 1))) {
            Map<String, Object> item = PeopleViews.userInfo(store, other, me);
            item.put("distance", distance(lat, lon, coordinate(other.get("latitude")), coordinate(other.get("longitude"))));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    // ---- shields ----

    /** User/shieldUserLists (page, count): the users I shielded from my feed, newest first. */
    private Object shielded(Call call) throws ApiError {
        long me = call.requireUid();
        long page = Math.max(1, call.number("page", 1));
        long count = Math.max(1, call.number("count", 10));
        Store store = call.store();
        List<Map<String, Object>> rows = PeopleViews.newestFirst(store.where("shields", r -> num(r.get("uid")) == me));
        List<Object> list = new ArrayList<>();
        for (int i = (int) ((page - 1) * count); i < rows.size() && list.size() < count; i++) {
            Map<String, Object> user = PeopleViews.user(store, num(rows.get(i).get("shield_uid")));
            if (user != null) {
                list.add(PeopleViews.userInfo(store, user, me));
            }
        }
        return list;
    }

    /** User/delShieldUser (fid): the user shows in my feed again. */
    private Object unshield(Call call) throws ApiError {
        long me = call.requireUid();
        long fid = call.number("fid", 0);
        int gone = call.store().delete("shields", r -> num(r.get("uid")) == me && num(r.get("shield_uid")) == fid);
        if (gone == 0) {
            throw new ApiError("该用户未被屏蔽");
        }
        return Reply.ok(null, "已取消屏蔽");
    }

    // ---- verified users, followed topics and stores ----

    /**
     * Verified/verifyUserList (is_personal 1: people, 0: companies; page, count): the users whose
     * certification passed, most fans first.
     */
    private Object verifiedUsers(Call call) throws ApiError {
        boolean personal = call.number("is_personal", 1) == 1;
        Store store = call.store();
        long viewer = call.uid();
        List<Long> uids = new ArrayList<>();
        for (Map<String, Object> v : store.where("verifications", r -> num(r.get("status")) == 1)) {
            long uid = num(v.get("uid"));
            if ("enterprise".equals(text(v.get("type"))) != personal && !uids.contains(uid)) {
                uids.add(uid);
            }
        }
        uids.sort((a, b) -> PeopleViews.followerCount(store, b) - PeopleViews.followerCount(store, a));
        long count = Math.max(1, call.number("count", PeopleViews.PAGE));
        long page = Math.max(1, call.number("page", 1));
        List<Object> list = new ArrayList<>();
        for (int i = (int) ((page - 1) * count); i < uids.size() && list.size() < count; i++) {
            Map<String, Object> user = PeopleViews.user(store, uids.get(i));
            if (user != null) {
                list.add(PeopleViews.userInfo(store, user, viewer));
            }
        }
        return list;
    }

    /**
     * MallStore/getUserFollowStoreList (max_id): the stores I follow (table store_follows: store_id,
     * uid), newest follow first, each with follow_id = the follow's id.
     */
    private Object followedStores(Call call) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        List<Map<String, Object>> rows = PeopleViews.newestFirst(store.where("store_follows", r -> num(r.get("uid")) == me));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : PeopleViews.after(rows, "id", call.number("max_id", 0), PeopleViews.PAGE)) {
            Map<String, Object> shop = store.get("stores", num(row.get("store_id")));
            if (shop == null) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            long storeId = num(shop.get("id"));
            item.put("store_id", storeId);
            item.put("uid", num(shop.get("uid")));
            item.put("store_name", text(shop.get("name")));
            item.put("logo_url", text(shop.get("logo")));
            item.put("follow_id", num(row.get("id")));
            item.put("is_follow", 1);
            item.put("follow_count", store.count("store_follows", r -> num(r.get("store_id")) == storeId));
            item.put("goods_count", store.count("goods", r -> num(r.get("store_id")) == storeId && PeopleViews.onShelf(r)));
            list.add(item);
        }
        return list;
    }
}
