package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Users and login: Oauth/authorize (name or phone + password -> oauth pair), User/show (a user's
 * profile). Table "users" (uid, uname, phone, salt, password = sha256(salt + password), profile
 * columns), table "tokens" (oauth_token, oauth_token_secret, uid), written by the core's issueToken.
 */
public class UsersModule implements Module {

    /** The seeded users' password (the stand-in's own data; tests log in with it). */
    public static final String SEED_PASSWORD = "yulin123";

    @Override
    public void register(StandInServer server) {
        server.on("Oauth/authorize", this::authorize);
        server.on("User/show", this::show);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        addUser(server, store, 1, "鱼林小编", "13800000001", "官方账号，分享养鱼心得");
        addUser(server, store, 2, "水草阿伟", "13800000002", "二十年水草缸");
        addUser(server, store, 3, "七彩神仙", "13800000003", "只养七彩");
    }

    /** Adds a user with the seed password; public so other modules' seeds and tests can add users. */
    public static void addUser(StandInServer server, Store store, long uid, String uname, String phone, String intro) {
        String salt = server.hex(8);
        store.insert("users", Store.row("uid", uid, "uname", uname, "phone", phone, "intro", intro,
                "sex", 1, "salt", salt, "password", hash(salt, SEED_PASSWORD),
                "avatar", server.baseUrl() + "files/avatar/" + uid + ".png",
                "ctime", StandInServer.now(), "weiba_customize_ids", ""));
    }

    private Object authorize(Call call) throws ApiError {
        String login = call.required("login");
        String password = call.required("password");
        Map<String, Object> user = call.store().find("users", "uname", login);
        if (user == null) {
            user = call.store().find("users", "phone", login);
        }
        if (user == null || !hash(String.valueOf(user.get("salt")), password).equals(user.get("password"))) {
            throw new ApiError("用户名或密码错误");
        }
        long uid = Store.asLong(user.get("uid"));
        String[] pair = call.server().issueToken(uid);
        if (Store.asLong(user.get("cancel_time")) > 0) {
            // An account in its cancellation period (UserCancel/submit) is not logged in: status 2
            // with a pair only for UserCancel/undo, which the app offers (ModelUserCancel).
            Map<String, Object> cancel = new LinkedHashMap<>();
            cancel.put("msg", "您的账号正处于注销期，放弃注销后可继续使用");
            cancel.put("token", pair[0]);
            cancel.put("oauth_token_secret", pair[1]);
            cancel.put("weiba_ids", user.get("weiba_customize_ids") == null ? "" : user.get("weiba_customize_ids"));
            return Reply.of(2, "您的账号正处于注销期", cancel);
        }
        Map<String, Object> data = profile(user);
        data.put("oauth_token", pair[0]);
        data.put("oauth_token_secret", pair[1]);
        return data;
    }

    private Object show(Call call) throws ApiError {
        Map<String, Object> user;
        if (!call.param("user_id").isEmpty() && call.number("user_id", 0) > 0) {
            user = call.store().find("users", "uid", call.number("user_id", 0));
        } else if (!call.param("uname").isEmpty()) {
            user = call.store().find("users", "uname", call.param("uname"));
        } else {
            user = call.store().find("users", "uid", call.requireUid());
        }
        if (user == null) {
            throw new ApiError("用户不存在");
        }
        Map<String, Object> data = profile(user);
        data.putAll(PeopleViews.extras(call.store(), user));
        long me = call.uid();
        data.put("is_me", me == Store.asLong(user.get("uid")) ? 1 : 0);
        data.put("user_data", counts(call.store(), Store.asLong(user.get("uid"))));
        return data;
    }

    /**
     * A user's counts: posts shown (status 1 or absent), users he follows, users following him
     * (table "follows": uid follows fid).
     */
    static Map<String, Object> counts(Store store, long uid) {
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("weibo_count", store.count("posts", p -> Store.asLong(p.get("uid")) == uid
                && (p.get("status") == null || Store.asLong(p.get("status")) == 1)));
        counts.put("following_count", store.count("follows", f -> Store.asLong(f.get("uid")) == uid));
        counts.put("follower_count", store.count("follows", f -> Store.asLong(f.get("fid")) == uid));
        return counts;
    }

    /** The public columns of a user (no salt, no password). */
    static Map<String, Object> profile(Map<String, Object> user) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"uid", "uname", "intro", "sex", "avatar", "ctime", "weiba_customize_ids"}) {
            data.put(key, user.get(key));
        }
        // Written by AccountModule (User/save_user_info, phone binding); absent for seeded users.
        data.put("location", user.get("location") == null ? "" : user.get("location"));
        data.put("is_verify_mobile", Store.asLong(user.get("is_verify_mobile")));
        // The user's groups (e.g. "8": a site moderator), comma-joined; none for most users.
        data.put("user_group_ids", user.get("user_group_ids") == null ? "" : user.get("user_group_ids"));
        return data;
    }

    static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte b : digest) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
