package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.unit.StringToGQ35;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts (log in, register and the account screens): SMS codes,
 * registration, login by code / one-tap token, password reset and change, phone binding, profile
 * editing, the blacklist, logout, the end of an account's cancellation period, the area list and
 * the contact search.
 * <p>
 * Phones: the acts that send a code get the number hidden as StringToGQ35.phoneToGQ35(phone) (a
 * one-way keyed hash; "param" is the app's MD5 signature of it). The server never turns a hash back:
 * it keeps the plain numbers of its users and finds one by hashing each the same way, and it files a
 * code under the hash it was sent. The acts that check a code get the plain number and hash it.
 * <p>
 * Tables: "sms_codes" (phone_key = the hash, purpose register / findback / login / bind /
 * old_phone, code, sign, uid, ctime; a code lives {@link #CODE_LIFETIME} seconds, one per
 * phone and purpose, and is deleted when used) - a code is never part of a reply, tests read it with
 * {@link #issuedCode}; "gateway_tokens" (token, phone: the numbers the carrier gateway vouches for
 * one-tap tokens; empty unless a test files one); "blacklist" (uid blocks fid); "third_binds" (uid,
 * type qq / weixin); "follows" (uid follows fid, read for the contact search); "areas" (area_id,
 * title, pid; 0 = top level); the users of UsersModule get the columns location, province, city,
 * area, dev_code, invite_code, cancel_time, is_verify_mobile.
 */
public class AccountModule implements Module {

    /** Seconds an SMS code stays valid. */
    public static final long CODE_LIFETIME = 600;

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(StandInServer server) {
        server.on("Oauth/send_register_code", call -> sendCode(call, "register"));
        server.on("Oauth/check_register_code", this::checkRegisterCode);
        server.on("Oauth/newSignIn", this::newSignIn);
        server.on("Oauth/sendCodeByPhone", call -> sendCode(call, "findback"));
        server.on("Oauth/checkCodeByPhone", this::checkFindbackCode);
        server.on("Oauth/saveUserPasswordByPhone", this::resetPassword);
        server.on("Oauth/loginVerify", call -> sendCode(call, "login"));
        server.on("Oauth/loginCode", this::loginCode);
        server.on("Oauth/loginAuth", this::loginAuth);
        server.on("Oauth/send_bind_code", call -> sendCode(call, "bind"));
        server.on("Oauth/cancel", this::logout);
        server.on("User/unphone_send_verify_code", call -> sendCode(call, "old_phone"));
        server.on("User/do_bind_phone", this::bindPhone);
        server.on("User/user_bind", this::bindInfo);
        server.on("User/unbind", this::unbindOther);
        server.on("User/change_password", this::changePassword);
        server.on("User/save_user_info", this::saveUserInfo);
        server.on("User/upload_face", this::uploadFace);
        server.on("User/user_blacklist", this::blacklist);
        server.on("User/add_blacklist", this::addBlacklist);
        server.on("User/remove_blacklist", this::removeBlacklist);
        server.on("User/getArea", this::areas);
        server.on("FindPeople/search_by_tel", this::searchByTel);
        server.on("UserCancel/undo", this::undoCancel);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        seedAreas(store);
    }

    // ---- codes ----

    /** The code last sent to phone for purpose and not used yet (for tests), or null. */
    public static String issuedCode(Store store, String phone, String purpose) {
        String key = StringToGQ35.phoneToGQ35(phone);
        List<Map<String, Object>> rows = store.where("sms_codes",
                r -> key.equals(r.get("phone_key")) && purpose.equals(r.get("purpose")));
        return rows.isEmpty() ? null : String.valueOf(rows.get(rows.size() - 1).get("code"));
    }

    /**
     * Files a new code for the hidden phone: registration only for a number without an account,
     * a found-back password only for one with an account, binding for a number no other account
     * has, the old-phone code only for the caller's own number.
     */
    private Object sendCode(Call call, String purpose) throws ApiError {
        String key = call.param("phone", call.param("login"));
        if (key.isEmpty()) {
            throw new ApiError("请输入手机号");
        }
        Map<String, Object> owner = userByPhoneKey(call.store(), key);
        long uid = 0;
        switch (purpose) {
            case "register":
                if (owner != null) {
                    throw new ApiError("该手机号已注册，请直接登录");
                }
                break;
            case "findback":
                if (owner == null) {
                    throw new ApiError("该手机号未注册");
                }
                uid = Store.asLong(owner.get("uid"));
                break;
            case "bind":
                uid = call.requireUid();
                if (owner != null && Store.asLong(owner.get("uid")) != uid) {
                    throw new ApiError("该手机号已被其他账号绑定");
                }
                break;
            case "old_phone":
                uid = call.requireUid();
                Map<String, Object> me = call.store().find("users", "uid", uid);
                if (me == null || text(me.get("phone")).isEmpty()) {
                    throw new ApiError("您还未绑定手机号");
                }
                if (owner == null || Store.asLong(owner.get("uid")) != uid) {
                    throw new ApiError("手机号与当前绑定的手机号不一致");
                }
                break;
            default:
                if (owner != null) {
                    uid = Store.asLong(owner.get("uid"));
                }
                break;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        call.store().delete("sms_codes", r -> key.equals(r.get("phone_key")) && purpose.equals(r.get("purpose")));
        call.store().insert("sms_codes", Store.row("phone_key", key, "purpose", purpose, "code", code,
                "sign", call.param("param"), "uid", uid, "ctime", StandInServer.now()));
        return Reply.ok(null, "验证码已发送");
    }

    /** The live code row of the plain phone for purpose matching code, or null. */
    private static Map<String, Object> codeRow(Store store, String phone, String purpose, String code) {
        if (phone.isEmpty() || code.isEmpty()) {
            return null;
        }
        String key = StringToGQ35.phoneToGQ35(phone);
        long oldest = StandInServer.now() - CODE_LIFETIME;
        List<Map<String, Object>> rows = store.where("sms_codes", r -> key.equals(r.get("phone_key"))
                && purpose.equals(r.get("purpose")) && code.equals(r.get("code"))
                && Store.asLong(r.get("ctime")) >= oldest);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Checks and uses up a code; an error when it is wrong or out of date. */
    private static Map<String, Object> useCode(Store store, String phone, String purpose, String code) throws ApiError {
        Map<String, Object> row = codeRow(store, phone, purpose, code);
        if (row == null) {
            throw new ApiError("验证码错误或已过期");
        }
        long id = Store.asLong(row.get("id"));
        store.delete("sms_codes", r -> Store.asLong(r.get("id")) == id);
        return row;
    }

    // ---- registration, password ----

    private Object checkRegisterCode(Call call) throws ApiError {
        if (codeRow(call.store(), call.param("phone").trim(), "register", call.param("code").trim()) == null) {
            throw new ApiError("验证码错误或已过期");
        }
        return Reply.ok(null, "验证码正确");
    }

    private Object newSignIn(Call call) throws ApiError {
        String phone = call.required("phone").trim();
        String password = call.required("password");
        if (userByPhone(call.store(), phone) != null) {
            throw new ApiError("该手机号已注册，请直接登录");
        }
        useCode(call.store(), phone, "register", call.param("code").trim());
        long uid = createUser(call.server(), phone, password, call.param("dev_code"), call.param("invite_code"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uid", uid);
        return Reply.ok(data, "注册成功");
    }

    /** Oauth/checkCodeByPhone: the reply also carries its text under "message". */
    private Object checkFindbackCode(Call call) {
        boolean right = codeRow(call.store(), call.param("phone").trim(), "findback", call.param("code").trim()) != null;
        String msg = right ? "验证成功" : "验证码错误或已过期";
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", right ? 1 : 0);
        body.put("msg", msg);
        body.put("message", msg);
        body.put("data", null);
        return Reply.raw(body);
    }

    /**
     * Oauth/saveUserPasswordByPhone: phone, password and the found-back code, which the app sends
     * as password_confirmation (or code).
     */
    private Object resetPassword(Call call) throws ApiError {
        String phone = call.required("phone").trim();
        String password = call.required("password");
        String code = call.param("password_confirmation", call.param("code")).trim();
        Map<String, Object> user = userByPhone(call.store(), phone);
        if (user == null) {
            throw new ApiError("该手机号未注册");
        }
        useCode(call.store(), phone, "findback", code);
        setPassword(call.server(), user, password);
        return Reply.ok(null, "密码重置成功");
    }

    private Object changePassword(Call call) throws ApiError {
        Map<String, Object> user = me(call);
        String old = call.param("old_password");
        String password = call.required("password");
        if (text(user.get("password")).isEmpty()) {
            throw new ApiError("您还未设置登录密码，请通过忘记密码设置");
        }
        if (!UsersModule.hash(text(user.get("salt")), old).equals(user.get("password"))) {
            throw new ApiError("原密码错误");
        }
        if (password.length() < 6) {
            throw new ApiError("新密码至少6位");
        }
        if (!password.equals(call.param("password_confirmation", password))) {
            throw new ApiError("两次输入密码不一致");
        }
        setPassword(call.server(), user, password);
        return Reply.ok(null, "密码修改成功");
    }

    // ---- login by code, one-tap, logout, cancellation ----

    private Object loginCode(Call call) throws ApiError {
        String phone = call.required("phone").trim();
        useCode(call.store(), phone, "login", call.param("code").trim());
        return loginPhone(call, phone);
    }

    /** Oauth/loginAuth: a one-tap token the carrier gateway vouches for (table gateway_tokens). */
    private Object loginAuth(Call call) throws ApiError {
        String token = call.required("token");
        Map<String, Object> row = call.store().find("gateway_tokens", "token", token);
        if (row == null) {
            throw new ApiError("一键登录失败，请使用其他方式登录");
        }
        long id = Store.asLong(row.get("id"));
        call.store().delete("gateway_tokens", r -> Store.asLong(r.get("id")) == id);
        return loginPhone(call, text(row.get("phone")));
    }

    /**
     * Logs the account of phone in (registering it when the number has none) with the reply of
     * the third-party logins: status 1, uid and a new oauth pair; status -1 with a pair for
     * UserCancel/undo when the account is in its cancellation period.
     */
    private Object loginPhone(Call call, String phone) {
        Map<String, Object> user = userByPhone(call.store(), phone);
        long uid = user != null ? Store.asLong(user.get("uid"))
                : createUser(call.server(), phone, null, call.param("dev_code"), call.param("invite_code"));
        if (user == null) {
            user = call.store().find("users", "uid", uid);
        }
        String[] pair = call.server().issueToken(uid);
        boolean cancelling = Store.asLong(user.get("cancel_time")) > 0;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", cancelling ? -1 : 1);
        body.put("msg", cancelling ? "您的账号正处于注销期，放弃注销后可继续使用" : "登录成功");
        body.put("uid", String.valueOf(uid));
        body.put("oauth_token", pair[0]);
        body.put("oauth_token_secret", pair[1]);
        body.put("weiba_customize_ids", text(user.get("weiba_customize_ids")));
        return Reply.raw(body);
    }

    /** Oauth/cancel: the request's oauth pair stops working. */
    private Object logout(Call call) {
        String token = call.param("oauth_token");
        String secret = call.param("oauth_token_secret");
        int gone = token.isEmpty() ? 0 : call.store().delete("tokens",
                r -> token.equals(r.get("oauth_token")) && secret.equals(r.get("oauth_token_secret")));
        return Reply.ok(null, gone > 0 ? "退出成功" : "已退出");
    }

    /** UserCancel/undo: the account of the given pair leaves its cancellation period. */
    private Object undoCancel(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> user = call.store().find("users", "uid", uid);
        if (user == null || Store.asLong(user.get("cancel_time")) <= 0) {
            throw new ApiError("该账号不在注销期");
        }
        call.store().update("users", Store.asLong(user.get("id")), Store.row("cancel_time", 0));
        return Reply.ok(null, "已放弃注销，请重新登录");
    }

    // ---- phone binding ----

    /**
     * User/do_bind_phone: phone + its bind code; an account that has a number already must also
     * give that number (old_phone) with its old-phone code (old_code).
     */
    private Object bindPhone(Call call) throws ApiError {
        Map<String, Object> user = me(call);
        long uid = Store.asLong(user.get("uid"));
        String phone = call.required("phone").trim();
        Map<String, Object> owner = userByPhone(call.store(), phone);
        if (owner != null && Store.asLong(owner.get("uid")) != uid) {
            throw new ApiError("该手机号已被其他账号绑定");
        }
        String current = text(user.get("phone"));
        if (!current.isEmpty()) {
            String oldPhone = call.param("old_phone").trim();
            if (!current.equals(oldPhone)) {
                throw new ApiError("请先验证原手机号");
            }
            if (codeRow(call.store(), oldPhone, "old_phone", call.param("old_code").trim()) == null) {
                throw new ApiError("原手机号验证码错误或已过期");
            }
        }
        Map<String, Object> code = useCode(call.store(), phone, "bind", call.param("code").trim());
        if (Store.asLong(code.get("uid")) != uid) {
            throw new ApiError("验证码错误或已过期");
        }
        if (!current.isEmpty()) {
            useCode(call.store(), current, "old_phone", call.param("old_code").trim());
        }
        call.store().update("users", Store.asLong(user.get("id")), Store.row("phone", phone, "is_verify_mobile", 0));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("phone", masked(phone));
        return Reply.ok(data, "绑定成功");
    }

    /** User/user_bind: the account's phone (masked), whether it has a password, its QQ / WeChat binds. */
    private Object bindInfo(Call call) throws ApiError {
        Map<String, Object> user = me(call);
        long uid = Store.asLong(user.get("uid"));
        String phone = text(user.get("phone"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("phone", masked(phone));
        data.put("has_phone", phone.isEmpty() ? 0 : 1);
        data.put("has_password", text(user.get("password")).isEmpty() ? 0 : 1);
        for (String type : new String[]{"qq", "weixin"}) {
            data.put(type, call.store().count("third_binds",
                    r -> Store.asLong(r.get("uid")) == uid && type.equals(r.get("type"))) > 0 ? 1 : 0);
        }
        return data;
    }

    /** User/unbind: the account's QQ or WeChat binding (type qq / weixin) is removed. */
    private Object unbindOther(Call call) throws ApiError {
        long uid = call.requireUid();
        String type = call.required("type");
        int gone = call.store().delete("third_binds", r -> Store.asLong(r.get("uid")) == uid && type.equals(r.get("type")));
        if (gone == 0) {
            throw new ApiError("未绑定该账号");
        }
        return Reply.ok(null, "已解除绑定");
    }

    // ---- profile ----

    /** User/save_user_info: the fields sent (uname, sex, intro, location with its area ids). */
    private Object saveUserInfo(Call call) throws ApiError {
        Map<String, Object> user = me(call);
        long uid = Store.asLong(user.get("uid"));
        Map<String, Object> changes = new LinkedHashMap<>();
        if (call.params().containsKey("uname")) {
            String uname = call.param("uname").trim();
            if (uname.isEmpty()) {
                throw new ApiError("昵称不能为空");
            }
            if (uname.length() > 15) {
                throw new ApiError("昵称不能超过15个字");
            }
            Map<String, Object> other = call.store().find("users", "uname", uname);
            if (other != null && Store.asLong(other.get("uid")) != uid) {
                throw new ApiError("该昵称已被使用");
            }
            changes.put("uname", uname);
        }
        if (call.params().containsKey("sex")) {
            long sex = call.number("sex", 0);
            if (sex != 1 && sex != 2) {
                throw new ApiError("性别只能是男或女");
            }
            changes.put("sex", sex);
        }
        if (call.params().containsKey("intro")) {
            String intro = call.param("intro").trim();
            if (intro.length() > 140) {
                throw new ApiError("简介不能超过140个字");
            }
            changes.put("intro", intro);
        }
        if (call.params().containsKey("location")) {
            changes.put("location", call.param("location").trim());
            changes.put("province", call.number("province", 0));
            changes.put("city", call.number("city", 0));
            changes.put("area", call.number("area", 0));
        }
        if (changes.isEmpty()) {
            throw new ApiError("没有要保存的资料");
        }
        call.store().update("users", Store.asLong(user.get("id")), changes);
        return Reply.ok(UsersModule.profile(call.store().find("users", "uid", uid)), "保存成功");
    }

    /** User/upload_face: the uploaded picture becomes the account's avatar. */
    private Object uploadFace(Call call) throws ApiError {
        Map<String, Object> user = me(call);
        if (call.uploads().isEmpty()) {
            throw new ApiError("请选择头像图片");
        }
        Call.Upload upload = call.uploads().values().iterator().next();
        if (upload.bytes.length == 0) {
            throw new ApiError("头像图片是空的");
        }
        String name = upload.filename == null ? "" : upload.filename;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
        String url;
        try {
            url = call.server().saveFile("avatar/" + user.get("uid") + "-" + call.server().hex(4) + ext, upload.bytes);
        } catch (IOException e) {
            throw new ApiError("头像保存失败");
        }
        call.store().update("users", Store.asLong(user.get("id")), Store.row("avatar", url));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("avatar", url);
        return Reply.ok(data, "头像已更新");
    }

    // ---- blacklist ----

    /** User/user_blacklist: the users the caller blocked, newest first, count per page below max_id. */
    private Object blacklist(Call call) throws ApiError {
        long uid = call.requireUid();
        long maxId = call.number("max_id", 0);
        long count = Math.max(1, call.number("count", 20));
        List<Map<String, Object>> rows = call.store().where("blacklist",
                r -> Store.asLong(r.get("uid")) == uid && (maxId <= 0 || Store.asLong(r.get("id")) < maxId));
        List<Object> list = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0 && list.size() < count; i--) {
            Map<String, Object> row = rows.get(i);
            Map<String, Object> blocked = call.store().find("users", "uid", row.get("fid"));
            if (blocked == null) {
                continue;
            }
            Map<String, Object> item = listUser(blocked);
            item.put("id", row.get("id"));
            item.put("follow_id", row.get("id"));
            item.put("ctime", row.get("ctime"));
            list.add(item);
        }
        return list;
    }

    private Object addBlacklist(Call call) throws ApiError {
        long uid = call.requireUid();
        long fid = call.number("user_id", 0);
        if (fid == uid) {
            throw new ApiError("不能把自己加入黑名单");
        }
        if (call.store().find("users", "uid", fid) == null) {
            throw new ApiError("用户不存在");
        }
        if (call.store().count("blacklist", r -> Store.asLong(r.get("uid")) == uid && Store.asLong(r.get("fid")) == fid) == 0) {
            call.store().insert("blacklist", Store.row("uid", uid, "fid", fid, "ctime", StandInServer.now()));
        }
        return Reply.ok(null, "已加入黑名单");
    }

    private Object removeBlacklist(Call call) throws ApiError {
        long uid = call.requireUid();
        long fid = call.number("user_id", 0);
        int gone = call.store().delete("blacklist", r -> Store.asLong(r.get("uid")) == uid && Store.asLong(r.get("fid")) == fid);
        if (gone == 0) {
            throw new ApiError("该用户不在黑名单中");
        }
        return Reply.ok(null, "已移出黑名单");
    }

    // ---- areas, contacts ----

    /** User/getArea: the areas under area_id (0: the provinces). */
    private Object areas(Call call) throws ApiError {
        long pid = call.number("area_id", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : call.store().where("areas", r -> Store.asLong(r.get("pid")) == pid)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("area_id", row.get("area_id"));
            item.put("title", row.get("title"));
            item.put("pid", row.get("pid"));
            list.add(item);
        }
        return list;
    }

    /** FindPeople/search_by_tel: the users whose phone is among the hidden numbers in tels (comma list). */
    private Object searchByTel(Call call) throws ApiError {
        long uid = call.requireUid();
        Set<String> keys = new HashSet<>(Arrays.asList(call.param("tels").split(",")));
        keys.remove("");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> user : call.store().all("users")) {
            String phone = text(user.get("phone"));
            long fid = Store.asLong(user.get("uid"));
            if (!phone.isEmpty() && fid != uid && keys.contains(StringToGQ35.phoneToGQ35(phone))) {
                Map<String, Object> item = listUser(user);
                Map<String, Object> follow = new LinkedHashMap<>();
                follow.put("following", call.store().count("follows",
                        r -> Store.asLong(r.get("uid")) == uid && Store.asLong(r.get("fid")) == fid) > 0 ? 1 : 0);
                item.put("follow_status", follow);
                list.add(item);
            }
        }
        return list;
    }

    // ---- users ----

    private static Map<String, Object> me(Call call) throws ApiError {
        Map<String, Object> user = call.store().find("users", "uid", call.requireUid());
        if (user == null) {
            throw new ApiError(-10, "请先登录");
        }
        return user;
    }

    static Map<String, Object> userByPhone(Store store, String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        return store.find("users", "phone", phone);
    }

    static Map<String, Object> userByPhoneKey(Store store, String key) {
        for (Map<String, Object> user : store.all("users")) {
            String phone = text(user.get("phone"));
            if (!phone.isEmpty() && StringToGQ35.phoneToGQ35(phone).equals(key)) {
                return user;
            }
        }
        return null;
    }

    /** A new account for phone (password null: none yet, as after a login by code); its uid. */
    private static long createUser(StandInServer server, String phone, String password, String devCode, String inviteCode) {
        Store store = server.store();
        long uid = 1;
        for (Map<String, Object> user : store.all("users")) {
            uid = Math.max(uid, Store.asLong(user.get("uid")) + 1);
        }
        String base = "鱼友" + phone.substring(Math.max(0, phone.length() - 4));
        String uname = base;
        for (int n = 2; store.find("users", "uname", uname) != null; n++) {
            uname = base + "_" + n;
        }
        String salt = server.hex(8);
        store.insert("users", Store.row("uid", uid, "uname", uname, "phone", phone, "intro", "", "sex", 1,
                "salt", salt, "password", password == null ? "" : UsersModule.hash(salt, password),
                "avatar", "", "ctime", StandInServer.now(), "weiba_customize_ids", "",
                "dev_code", devCode, "invite_code", inviteCode, "cancel_time", 0, "is_verify_mobile", 0));
        return uid;
    }

    private static void setPassword(StandInServer server, Map<String, Object> user, String password) {
        String salt = server.hex(8);
        server.store().update("users", Store.asLong(user.get("id")),
                Store.row("salt", salt, "password", UsersModule.hash(salt, password)));
    }

    /** A user as the app's user lists read it (avatar as an object of sizes). */
    private static Map<String, Object> listUser(Map<String, Object> user) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", user.get("uid"));
        item.put("uname", user.get("uname"));
        item.put("intro", text(user.get("intro")));
        String face = text(user.get("avatar"));
        Map<String, Object> avatar = new LinkedHashMap<>();
        avatar.put("avatar_big", face);
        avatar.put("avatar_middle", face);
        avatar.put("avatar_small", face);
        item.put("avatar", avatar);
        item.put("userface", face);
        return item;
    }

    private static String masked(String phone) {
        return phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // ---- seed ----

    private static void seedAreas(Store store) {
        String[] provinces = {"北京市", "天津市", "河北省", "山西省", "内蒙古自治区", "辽宁省", "吉林省", "黑龙江省",
                "上海市", "江苏省", "浙江省", "安徽省", "福建省", "江西省", "山东省", "河南省", "湖北省", "湖南省",
                "广东省", "广西壮族自治区", "海南省", "重庆市", "四川省", "贵州省", "云南省", "西藏自治区", "陕西省",
                "甘肃省", "青海省", "宁夏回族自治区", "新疆维吾尔自治区", "台湾省", "香港特别行政区", "澳门特别行政区"};
        for (int i = 0; i < provinces.length; i++) {
            area(store, i + 1, provinces[i], 0);
        }
        // Cities and districts of a few provinces (for the three-level pickers).
        city(store, 1, 101, "北京市", "东城区", "西城区", "朝阳区", "海淀区");
        city(store, 9, 901, "上海市", "黄浦区", "徐汇区", "浦东新区");
        city(store, 11, 1101, "杭州市", "上城区", "西湖区", "滨江区");
        city(store, 11, 1102, "宁波市", "海曙区", "鄞州区");
        city(store, 19, 1901, "广州市", "越秀区", "海珠区", "天河区");
        city(store, 19, 1902, "深圳市", "福田区", "南山区", "宝安区");
        city(store, 23, 2301, "成都市", "锦江区", "武侯区");
    }

    private static void city(Store store, long province, long id, String title, String... districts) {
        area(store, id, title, province);
        for (int i = 0; i < districts.length; i++) {
            area(store, id * 100 + i + 1, districts[i], id);
        }
    }

    private static void area(Store store, long id, String title, long pid) {
        store.insert("areas", Store.row("area_id", id, "title", title, "pid", pid));
    }
}
