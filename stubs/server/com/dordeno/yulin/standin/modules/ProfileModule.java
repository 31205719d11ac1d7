package com.dordeno.yulin.standin.modules;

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
 * My profile: the nickname (User/editUname), the fish tags,
 * the head wear and card background, the invitations.
 * <p>
 * Tables: "tags" (id, group_title, title; seeded: the culture stages and the fishes), "user_tags"
 * (uid, tag_id); "head_wears" (id, kind headwear / background, category, name, img, is_vip,
 * vip_type 1 diamond / 2 supreme, vip_level_limit, is_talent; the first item of the first
 * category of each kind is "none"); the users' columns headwear_id, background_id,
 * uname_edit_time, my_invite_code (a user's own code; the code a new user entered is AccountModule's
 * invite_code); the membership (PeopleViews.validVip: VipModule's);
 * "verifications" (ProfileModule's certifications, read for the talent head wear);
 * "vip_commissions" (uid, amount: the membership area's commissions).
 */
public class ProfileModule implements Module {

    /** A user without a valid membership renames himself at most once in this many seconds. */
    static final long RENAME_INTERVAL = 30L * 24 * 3600;
    /** Shells a user earns for each friend who registers with his code. */
    static final int INVITE_CREDIT = 10;

    @Override
    public void register(StandInServer server) {
        server.on("User/editUname", this::editUname);
        server.on("User/get_user_tags", this::tagGroups);
        server.on("Tag/tag_my", this::myTags);
        server.on("Tag/addTag", this::setTags);
        server.on("HeadWear/getAll", call -> wears(call, "headwear"));
        server.on("BackGround/getAll", call -> wears(call, "background"));
        server.on("HeadWear/headOn", call -> wear(call, "headwear", "headwear_id"));
        server.on("BackGround/backOn", call -> wear(call, "background", "background_id"));
        server.on("Vip/inviteDetail", this::inviteDetail);
        server.on("Vip/addInviteUser", this::addInviter);
        server.on("User/invite_record", this::inviteRecord);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        String[] stages = {"新手入门", "初级玩家", "中级玩家", "资深玩家", "专业繁殖", "水族从业者"};
        for (String stage : stages) {
            store.insert("tags", Store.row("group_title", "养鱼阶段", "title", stage));
        }
        String[] fishes = {"七彩神仙", "孔雀鱼", "龙鱼", "锦鲤", "金鱼", "灯科鱼", "异型", "短鲷", "斗鱼", "观赏虾",
                "海水鱼", "三湖慈鲷", "鼠鱼", "血鹦鹉", "水草", "乌龟"};
        for (String fish : fishes) {
            store.insert("tags", Store.row("group_title", "正在养的鱼", "title", fish));
        }
        String files = server.baseUrl() + "files/wear/";
        Object[][] wears = {
                {"headwear", "基础挂件", "不佩戴", "", 0, 0, 0, 0},
                {"headwear", "基础挂件", "小鱼泡泡", files + "bubble.png", 0, 0, 0, 0},
                {"headwear", "基础挂件", "水草花环", files + "grass.png", 0, 0, 0, 0},
                {"headwear", "VIP专属", "钻石之冠", files + "diamond.png", 1, 1, 1, 0},
                {"headwear", "VIP专属", "至尊王冠", files + "supreme.png", 1, 2, 1, 0},
                {"headwear", "达人专属", "达人徽章", files + "talent.png", 0, 0, 0, 1},
                {"background", "基础背景", "不使用", "", 0, 0, 0, 0},
                {"background", "基础背景", "深海蓝", files + "sea.png", 0, 0, 0, 0},
                {"background", "基础背景", "水草绿", files + "green.png", 0, 0, 0, 0},
                {"background", "VIP专属", "星河紫", files + "galaxy.png", 1, 1, 1, 0},
                {"background", "VIP专属", "至尊金", files + "gold.png", 1, 2, 1, 0},
        };
        for (Object[] w : wears) {
            store.insert("head_wears", Store.row("kind", w[0], "category", w[1], "name", w[2], "img", w[3],
                    "is_vip", w[4], "vip_type", w[5], "vip_level_limit", w[6], "is_talent", w[7]));
        }
    }

    private static Map<String, Object> me(Call call) throws ApiError {
        Map<String, Object> user = PeopleViews.user(call.store(), call.requireUid());
        if (user == null) {
            throw new ApiError(-10, "请先登录");
        }
        return user;
    }

    // ---- nickname ----

    /**
     * User/editUname: without uname the time of the last rename; with uname the rename - 2 to 15
     * letters, digits, _ or Chinese, not the present name, not another user's, and without a valid
     * membership not twice within RENAME_INTERVAL.
     */
    private Object editUname(Call call) throws ApiError {
        Map<String, Object> user = me(call);
        long uid = num(user.get("uid"));
        Store store = call.store();
        long last = num(user.get("uname_edit_time"));
        if (!call.params().containsKey("uname")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("last_edit_time", last);
            data.put("is_vip", PeopleViews.validVip(store, uid) != null ? 1 : 0);
            return data;
        }
        String uname = call.param("uname").trim();
        if (uname.isEmpty()) {
            throw new ApiError("用户名不能为空");
        }
        if (uname.length() < 2 || uname.length() > 15) {
            throw new ApiError("用户名长度为2-15个字");
        }
        if (!uname.matches("[a-zA-Z0-9_\\u4E00-\\u9FA5]+")) {
            throw new ApiError("用户名只能包含中文、字母、数字和下划线");
        }
        if (uname.equals(text(user.get("uname")))) {
            throw new ApiError("不可与原用户名相同");
        }
        Map<String, Object> other = store.find("users", "uname", uname);
        if (other != null && num(other.get("uid")) != uid) {
            throw new ApiError("该用户名已被使用");
        }
        long now = StandInServer.now();
        if (last > 0 && now - last < RENAME_INTERVAL && PeopleViews.validVip(store, uid) == null) {
            throw new ApiError("30天内只能修改一次用户名，开通会员可随时修改");
        }
        store.update("users", num(user.get("id")), Store.row("uname", uname, "uname_edit_time", now));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uname", uname);
        data.put("last_edit_time", now);
        return Reply.ok(data, "修改成功");
    }

    // ---- fish tags ----

    /** User/get_user_tags: the tag groups (title, child: id, title). */
    private Object tagGroups(Call call) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (Map<String, Object> tag : call.store().all("tags")) {
            Map<String, Object> child = new LinkedHashMap<>();
            child.put("id", text(tag.get("id")));
            child.put("title", text(tag.get("title")));
            groups.computeIfAbsent(text(tag.get("group_title")), k -> new ArrayList<>()).add(child);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, List<Object>> group : groups.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", group.getKey());
            item.put("child", group.getValue());
            list.add(item);
        }
        return list;
    }

    /** Tag/tag_my: my tags (tag_id, tag_name). */
    private Object myTags(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> link : call.store().where("user_tags", r -> num(r.get("uid")) == uid)) {
            Map<String, Object> tag = call.store().get("tags", num(link.get("tag_id")));
            if (tag != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("tag_id", num(tag.get("id")));
                item.put("tag_name", text(tag.get("title")));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Tag/addTag (tag_name: names joined by commas): my tags become exactly these - known tags, at
     * most one culture stage. The reply carries its text under "info" as well.
     */
    private Object setTags(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Long> ids = new ArrayList<>();
        int stages = 0;
        for (String name : PeopleViews.list(call.param("tag_name"))) {
            Map<String, Object> tag = store.find("tags", "title", name);
            if (tag == null) {
                throw new ApiError("标签不存在：" + name);
            }
            long id = num(tag.get("id"));
            if (!ids.contains(id)) {
                ids.add(id);
                stages += "养鱼阶段".equals(text(tag.get("group_title"))) ? 1 : 0;
            }
        }
        if (ids.isEmpty()) {
            throw new ApiError("请选择标签");
        }
        if (stages > 1) {
            throw new ApiError("养鱼阶段只能选择一个");
        }
        store.delete("user_tags", r -> num(r.get("uid")) == uid);
        for (long id : ids) {
            store.insert("user_tags", Store.row("uid", uid, "tag_id", id));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "标签保存成功");
        body.put("info", "标签保存成功");
        body.put("data", null);
        return Reply.raw(body);
    }

    // ---- head wear, card background ----

    /** HeadWear/getAll, BackGround/getAll: the categories (parent_id, parent_name) with their items (headwear / list). */
    private Object wears(Call call, String kind) {
        Map<String, List<Object>> categories = new LinkedHashMap<>();
        for (Map<String, Object> wear : call.store().where("head_wears", r -> kind.equals(r.get("kind")))) {
            categories.computeIfAbsent(text(wear.get("category")), k -> new ArrayList<>()).add(PeopleViews.wearView(wear));
        }
        List<Object> list = new ArrayList<>();
        int id = 0;
        for (Map.Entry<String, List<Object>> category : categories.entrySet()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("parent_id", ++id);
            item.put("parent_name", category.getKey());
            item.put("headwear".equals(kind) ? "headwear" : "list", category.getValue());
            list.add(item);
        }
        return list;
    }

    /**
     * HeadWear/headOn, BackGround/backOn (id): I wear the item ("none" takes mine off). A members'
     * item needs a valid membership of its kind and level (a supreme member wears the diamond
     * ones too), a talents' item a passed talent certification.
     */
    private Object wear(Call call, String kind, String column) throws ApiError {
        Map<String, Object> user = me(call);
        long uid = num(user.get("uid"));
        Store store = call.store();
        Map<String, Object> wear = store.get("head_wears", call.number("id", 0));
        if (wear == null || !kind.equals(wear.get("kind"))) {
            throw new ApiError("headwear".equals(kind) ? "头饰不存在" : "背景不存在");
        }
        String what = "headwear".equals(kind) ? "挂件" : "背景";
        if (num(wear.get("is_vip")) == 1) {
            Map<String, Object> vip = PeopleViews.validVip(store, uid);
            if (vip == null) {
                throw new ApiError("您还不是会员，开通会员解锁该" + what);
            }
            long type = num(vip.get("type"));
            long level = num(vip.get("level"));
            long needType = num(wear.get("vip_type"));
            long needLevel = num(wear.get("vip_level_limit"));
            if (needType == 2 && type != 2) {
                throw new ApiError("该" + what + "为至尊会员专享");
            }
            if (type == needType && level < needLevel) {
                throw new ApiError("该" + what + "为" + (type == 2 ? "至尊" : "钻石") + "会员V" + needLevel + "级专享");
            }
        }
        if (num(wear.get("is_talent")) == 1 && store.count("verifications",
                r -> num(r.get("uid")) == uid && "interest".equals(r.get("type")) && num(r.get("status")) == 1) == 0) {
            throw new ApiError("您还不是达人，认证成为达人解锁该" + what);
        }
        boolean none = text(wear.get("img")).isEmpty();
        store.update("users", num(user.get("id")), Store.row(column, none ? 0 : num(wear.get("id"))));
        return Reply.ok(none ? null : PeopleViews.wearView(wear), none ? "已取消佩戴" : "佩戴成功");
    }

    // ---- invitations ----

    /** The user's own invite code, made on first use (6 characters, unique). */
    static String inviteCode(StandInServer server, Store store, Map<String, Object> user) {
        String code = text(user.get("my_invite_code"));
        if (code.isEmpty()) {
            do {
                code = server.hex(3).toUpperCase();
            } while (store.find("users", "my_invite_code", code) != null);
            store.update("users", num(user.get("id")), Store.row("my_invite_code", code));
        }
        return code;
    }

    /** The users who registered with code, the first first. */
    private static List<Map<String, Object>> invited(Store store, String code) {
        List<Map<String, Object>> users = store.where("users", r -> code.equalsIgnoreCase(text(r.get("invite_code"))));
        users.sort((a, b) -> Long.compare(num(a.get("ctime")), num(b.get("ctime"))));
        return users;
    }

    /**
     * Vip/inviteDetail: my code, how many registered with it, the shells and commission they earned
     * me, who invited me, what to share.
     */
    private Object inviteDetail(Call call) throws ApiError {
        Map<String, Object> user = me(call);
        long uid = num(user.get("uid"));
        Store store = call.store();
        String code = inviteCode(call.server(), store, user);
        int count = invited(store, code).size();
        double commission = 0;
        for (Map<String, Object> row : store.where("vip_commissions", r -> num(r.get("uid")) == uid)) {
            try {
                commission += Double.parseDouble(text(row.get("amount")));
            } catch (NumberFormatException ignored) {
                // not an amount
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("invite_code", code);
        info.put("invite_count", count);
        info.put("credit_count", count * INVITE_CREDIT);
        info.put("commission_count", String.format("%.2f", commission));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("invite_info", info);
        String entered = text(user.get("invite_code"));
        Map<String, Object> parent = entered.isEmpty() ? null : store.find("users", "my_invite_code", entered.toUpperCase());
        if (parent != null) {
            data.put("parent_info", PeopleViews.userInfo(store, parent, uid));
        }
        Map<String, Object> share = new LinkedHashMap<>();
        String url = call.server().baseUrl() + "index.php?app=wap&mod=Public&act=invite&invite_code=" + code;
        share.put("share_title", text(user.get("uname")) + "邀请你加入鱼林");
        share.put("share_description", "填写邀请码 " + code + "，和鱼友一起交流养鱼心得");
        share.put("share_url", url);
        share.put("share_icon", text(user.get("avatar")));
        data.put("share", share);
        data.put("slide_lists", new ArrayList<>());
        return data;
    }

    /** Vip/addInviteUser (invite_code): names the user who invited me, once, not myself nor one I invited. */
    private Object addInviter(Call call) throws ApiError {
        Map<String, Object> user = me(call);
        Store store = call.store();
        String code = call.param("invite_code").trim().toUpperCase();
        if (code.isEmpty()) {
            throw new ApiError("请输入邀请码");
        }
        if (!text(user.get("invite_code")).isEmpty()) {
            throw new ApiError("您已填写过邀请码");
        }
        Map<String, Object> inviter = store.find("users", "my_invite_code", code);
        if (inviter == null) {
            throw new ApiError("邀请码不存在");
        }
        if (num(inviter.get("uid")) == num(user.get("uid"))) {
            throw new ApiError("不能填写自己的邀请码");
        }
        if (text(inviter.get("invite_code")).equalsIgnoreCase(inviteCode(call.server(), store, user))) {
            throw new ApiError("不能填写被您邀请的用户的邀请码");
        }
        store.update("users", num(user.get("id")), Store.row("invite_code", code));
        return Reply.ok(null, "填写成功");
    }

    /** User/invite_record (page): the users who registered with my code, newest first, with the shells each earned me. */
    private Object inviteRecord(Call call) throws ApiError {
        Map<String, Object> user = me(call);
        Store store = call.store();
        List<Map<String, Object>> users = invited(store, inviteCode(call.server(), store, user));
        java.util.Collections.reverse(users);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> friend : PeopleViews.page(users, call.number("page", 1))) {
            Map<String, Object> item = PeopleViews.userInfo(store, friend, num(user.get("uid")));
            item.put("credit", INVITE_CREDIT);
            item.put("dateline", num(friend.get("ctime")));
            list.add(item);
        }
        return list;
    }
}
