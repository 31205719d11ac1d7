/*
 * Answers the app's VIP calls from Store tables, but the orders it hands to Alipay and Ping++
 * cannot be paid through those services (see aliPayCode and WalletModule.charge).
 */
package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordeno.yulin.standin.modules.Wallets.fmt;
import static com.dordeno.yulin.standin.modules.Wallets.lng;
import static com.dordeno.yulin.standin.modules.Wallets.text;

/**
 * VIP membership (mods Vip, VipCommission, the VIP payment acts AliPay/getAliPayCode and
 * vipPay/vipPay).
 *
 * <h3>Tables</h3>
 * vip_packages {vip_type (1 钻石, 2 至尊), package_type (1 continuous monthly, 2 one-off), day_span,
 * first_amount, single_amount, normal_amount (fen), is_activity} (seeded); vip_members {uid,
 * vip_type, valid_time, expire_time (0: never bought), growth_value, commission (fen), parent_uid,
 * parent_upper_uid (from users.invite_code / my_invite_code, the profile area's), is_buy_cycle,
 * mall_vip_reduce (fen)}; vip_orders {uid, package_id,
 * vip_type, order_sn, amount (fen), paycode, status (0 unpaid, 1 paid), add_time, vip_end_time};
 * vip_commissions {uid, from_uid, amount (fen), title, ctime}; vip_cashes {uid, amount (fen),
 * ctime}; vip_privileges {vip_type, title, content, vip_level, sort} (seeded); vip_texts {name,
 * text} (seeded: the agreement of the continuous monthly package).
 *
 * <h3>Rules</h3>
 * A membership starts only with a paid order (the balance, or a payment the payment SDK reports
 * paid): it runs day_span days from now, or from its end while it runs. Paying adds a growth
 * value of one per yuan (VIP level by growth value), and pays the inviter 20% and the inviter's
 * inviter 5% as commission. The inviter is the one whose invite code the user entered (Vip/addInviteUser,
 * served by ProfileModule).
 * Commission is withdrawn into the wallet balance with the pay password.
 */
public class VipModule implements Module {

    static final int[] LEVELS = {0, 100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500};
    static final int DIRECT_RATE = 20;
    static final int UPPER_RATE = 5;
    static final int GROWTH_REDUCE = 5;
    /** Days before its end from which a running membership asks to be renewed (is_show_pay). */
    static final int RENEW_DAYS = 7;

    @Override
    public void register(StandInServer server) {
        server.on("Vip/index", this::center);
        server.on("Vip/confirm", this::confirm);
        server.on("Vip/getAgreement", call -> Reply.ok(text(call.store().find("vip_texts", "name", "agreement"), "text")));
        server.on("Vip/getMyOrder", this::orders);
        server.on("Vip/getPrivilege", this::privileges);
        server.on("Vip/getMyTeamLists", this::team);
        server.on("Vip/getMyInfo", this::myInfo);
        server.on("Vip/getAllSortList", this::ranking);
        server.on("VipCommission/getMyCommissIndex", this::commissionIndex);
        server.on("VipCommission/getMyCommissLists", this::commissionLists);
        server.on("VipCommission/cashCommiss", this::cashCommission);
        server.on("vipPay/vipPay", this::pay);
        server.on("AliPay/getAliPayCode", this::aliPayCode);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        store.insert("vip_texts", Store.row("name", "agreement", "text", "开通连续包月后，会员到期前一天将自动续费，"
                + "可随时在支付方式中取消。首月享优惠价，次月起按原价续费；会员权益以会员中心展示为准。"));
        pack(store, 1, 1, 31, 990, 1500, 1500, 0);
        pack(store, 1, 2, 31, 0, 1800, 2000, 1);
        pack(store, 1, 2, 365, 0, 16800, 21600, 1);
        pack(store, 2, 2, 31, 0, 3000, 3000, 0);
        pack(store, 2, 2, 365, 0, 29800, 36000, 1);
        String[][] rights = {{"会员价购物", "商城会员商品享专属会员价"}, {"专属头饰", "佩戴会员专属头饰"},
                {"卡片背景", "使用会员专属卡片背景"}, {"积分加倍", "签到积分翻倍"}};
        for (int type = 1; type <= 2; type++) {
            for (int i = 0; i < rights.length; i++) {
                store.insert("vip_privileges", Store.row("vip_type", type, "title", rights[i][0],
                        "content", (type == 2 ? "至尊会员：" : "钻石会员：") + rights[i][1], "vip_level", 1 + i,
                        "sort", i, "icon_on_url", server.baseUrl() + "files/vip/" + type + "_" + i + ".png"));
            }
        }
    }

    private static void pack(Store store, int vipType, int packageType, int days, int first, int single, int normal, int activity) {
        store.insert("vip_packages", Store.row("vip_type", vipType, "package_type", packageType, "day_span", days,
                "first_amount", first, "single_amount", single, "normal_amount", normal, "is_activity", activity, "platform", 0));
    }

    // ---- members ----

    static Map<String, Object> member(Store store, long uid) {
        synchronized (VipModule.class) {
            Map<String, Object> m = store.find("vip_members", "uid", uid);
            if (m == null) {
                store.insert("vip_members", Store.row("uid", uid, "vip_type", 0, "valid_time", 0L, "expire_time", 0L,
                        "growth_value", 0, "commission", 0, "parent_uid", 0, "parent_upper_uid", 0, "is_buy_cycle", 0,
                        "mall_vip_reduce", 0));
                m = store.find("vip_members", "uid", uid);
            }
            long parent = inviter(store, uid);
            long upper = inviter(store, parent);
            if (lng(m, "parent_uid") != parent || lng(m, "parent_upper_uid") != upper) {
                store.update("vip_members", lng(m, "id"), Store.row("parent_uid", parent, "parent_upper_uid", upper));
                m = store.find("vip_members", "uid", uid);
            }
            return m;
        }
    }

    /**
     * Who invited uid: the user whose own code (users.my_invite_code) uid entered (users.invite_code,
     * at sign-up or through Vip/addInviteUser, both the profile area's); 0 when none.
     */
    private static long inviter(Store store, long uid) {
        Map<String, Object> user = uid > 0 ? store.find("users", "uid", uid) : null;
        String code = user == null ? "" : text(user, "invite_code").toUpperCase();
        Map<String, Object> parent = code.isEmpty() ? null : store.find("users", "my_invite_code", code);
        return parent == null ? 0 : lng(parent, "uid");
    }

    /** The members uid invited (upper: those his invitees invited), each with its row made. */
    private static List<Map<String, Object>> invitees(Store store, long uid, boolean upper) {
        for (Map<String, Object> u : store.where("users", r -> !text(r, "invite_code").isEmpty())) {
            member(store, lng(u, "uid"));
        }
        return store.where("vip_members", r -> lng(r, upper ? "parent_upper_uid" : "parent_uid") == uid);
    }

    /** 0 never a member, 1 running, 2 expired. */
    static int status(Map<String, Object> m) {
        long expire = lng(m, "expire_time");
        return expire == 0 ? 0 : expire > StandInServer.now() ? 1 : 2;
    }

    static int level(long growth) {
        int level = 1;
        for (int i = 0; i < LEVELS.length; i++) {
            if (growth >= LEVELS[i]) {
                level = i + 1;
            }
        }
        return level;
    }

    private static String yuan(long fen) {
        return fmt(BigDecimal.valueOf(fen, 2));
    }

    /** The VipBean of a member (parent: with its inviter's view). */
    static Map<String, Object> vipInfo(Store store, String baseUrl, long uid, boolean parent) {
        Map<String, Object> m = member(store, uid);
        long growth = lng(m, "growth_value");
        int level = level(growth);
        int status = status(m);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("vip_id", lng(m, "id"));
        v.put("uid", uid);
        Map<String, Object> user = store.find("users", "uid", uid);
        v.put("invite_code", user == null ? "" : ProfileModule.inviteCode(StandInServer.get(), store, user));
        v.put("current_vip_status", status);
        v.put("current_vip_type", status == 0 ? 0 : lng(m, "vip_type"));
        v.put("current_valid_time", lng(m, "valid_time"));
        v.put("current_expiration_time", lng(m, "expire_time"));
        long days = status == 1 ? (lng(m, "expire_time") - StandInServer.now() + 86399) / 86400 : 0;
        v.put("have_days", days);
        v.put("is_valid", status == 1);
        v.put("is_show_pay", status != 1 || days <= RENEW_DAYS);
        v.put("commission", lng(m, "commission"));
        v.put("commission_format", yuan(lng(m, "commission")));
        v.put("growth_value", growth);
        v.put("level", level);
        v.put("level_now_start", LEVELS[level - 1]);
        v.put("level_now_end", level < LEVELS.length ? LEVELS[level] : LEVELS[level - 1]);
        v.put("level_num", level < LEVELS.length ? LEVELS[level] - growth : 0);
        v.put("level_growth_reduce", GROWTH_REDUCE);
        v.put("mall_vip_reduce_format", yuan(lng(m, "mall_vip_reduce")));
        v.put("parent_promotion_uid", lng(m, "parent_uid"));
        v.put("parent_upper_promotion_uid", lng(m, "parent_upper_uid"));
        v.put("invite_user_num", invitees(store, uid, false).size());
        v.put("parent_commission_format", yuan(brought(store, uid, lng(m, "parent_uid"))));
        v.put("parent_upper_commission_format", yuan(brought(store, uid, lng(m, "parent_upper_uid"))));
        v.put("sort_grow_level", rank(store, uid, "growth_value"));
        v.put("sort_invite_level", rank(store, uid, "invites"));
        if (parent && lng(m, "parent_uid") > 0) {
            v.put("parent_info", userInfo(store, baseUrl, lng(m, "parent_uid"), false));
        }
        return v;
    }

    /** A UserInfoBean: the user's profile, growth level and (vip) VipBean. */
    static Map<String, Object> userInfo(Store store, String baseUrl, long uid, boolean vip) {
        Map<String, Object> u = store.find("users", "uid", uid);
        String avatar = text(u, "avatar");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("uid", uid);
        v.put("uname", text(u, "uname"));
        v.put("intro", text(u, "intro"));
        v.put("avatar", Store.row("avatar_original", avatar, "avatar_big", avatar, "avatar_middle", avatar, "avatar_small", avatar));
        v.put("user_group", new ArrayList<>());
        v.put("level", Store.row("level", Growth.level(Growth.experience(store, uid))));
        v.put("is_buy_cycle", lng(member(store, uid), "is_buy_cycle"));
        v.put("ctime", lng(u, "ctime"));
        if (vip) {
            v.put("vip_info", vipInfo(store, baseUrl, uid, true));
        }
        return v;
    }

    /** The commission (fen) the member's purchases paid to the inviter. */
    private static long brought(Store store, long uid, long inviter) {
        long sum = 0;
        for (Map<String, Object> r : store.where("vip_commissions", r -> lng(r, "from_uid") == uid && lng(r, "uid") == inviter)) {
            sum += lng(r, "amount");
        }
        return inviter > 0 ? sum : 0;
    }

    /** The member's place (1-based) among running members by growth value or invites; 0 when none. */
    private static int rank(Store store, long uid, String by) {
        List<Map<String, Object>> board = board(store, by);
        for (int i = 0; i < board.size(); i++) {
            if (lng(board.get(i), "uid") == uid) {
                return i + 1;
            }
        }
        return 0;
    }

    private static List<Map<String, Object>> board(Store store, String by) {
        List<Map<String, Object>> rows = store.where("vip_members", r -> status(r) == 1);
        Map<Long, Long> invites = new LinkedHashMap<>();
        for (Map<String, Object> r : rows) {
            long uid = lng(r, "uid");
            invites.put(uid, (long) invitees(store, uid, false).size());
        }
        rows.sort((a, b) -> {
            long x = "invites".equals(by) ? invites.get(lng(a, "uid")) : lng(a, "growth_value");
            long y = "invites".equals(by) ? invites.get(lng(b, "uid")) : lng(b, "growth_value");
            return x != y ? Long.compare(y, x) : Long.compare(lng(a, "id"), lng(b, "id"));
        });
        return rows;
    }

    // ---- the centre, packages, privileges ----

    private static List<Object> privilegeList(Store store, int type, int level, boolean running) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : store.where("vip_privileges", r -> lng(r, "vip_type") == type)) {
            Map<String, Object> v = new LinkedHashMap<>(p);
            v.put("status", running && lng(p, "vip_level") <= level ? 1 : 0);
            v.put("icon_un_url", text(p, "icon_on_url"));
            v.put("preview_url_lists", new ArrayList<>());
            list.add(v);
        }
        return list;
    }

    private Object center(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> m = member(store, uid);
        boolean running = status(m) == 1;
        int level = level(lng(m, "growth_value"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_info", userInfo(store, call.server().baseUrl(), uid, true));
        data.put("ad_info", null);
        data.put("privilege_diamonds", privilegeList(store, 1, level, running && lng(m, "vip_type") == 1));
        data.put("privilege_supreme", privilegeList(store, 2, level, running && lng(m, "vip_type") == 2));
        data.put("head_wear_lists", store.where("head_wears", r -> lng(r, "is_vip") == 1));
        data.put("background_lists", store.where("card_backgrounds", r -> lng(r, "is_vip") == 1));
        List<Object> gifts = new ArrayList<>();
        for (Map<String, Object> g : store.where("credit_goods", r -> lng(r, "goods_type") == 0 && lng(r, "status") == 1)) {
            gifts.add(Store.row("img_id", Store.row("attach_middle", text(g, "img_url"))));
        }
        data.put("credit_lists", gifts);
        data.put("vip_goods_lists", new ArrayList<>());
        return data;
    }

    private static Map<String, Object> packageView(Map<String, Object> p) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("id", lng(p, "id"));
        v.put("vip_type", lng(p, "vip_type"));
        v.put("package_type", lng(p, "package_type"));
        v.put("day_span", lng(p, "day_span"));
        v.put("platform", lng(p, "platform"));
        v.put("is_activity", lng(p, "is_activity"));
        v.put("first_amount", lng(p, "first_amount"));
        v.put("single_amount", lng(p, "single_amount"));
        v.put("first_amount_format", yuan(lng(p, "first_amount")));
        v.put("single_amount_format", yuan(lng(p, "single_amount")));
        v.put("normal_amount", yuan(lng(p, "normal_amount")));
        v.put("normal_amount_format", yuan(lng(p, "normal_amount")));
        v.put("product_identifiers", "");
        return v;
    }

    private Object confirm(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        List<Object> diamonds = new ArrayList<>();
        List<Object> supreme = new ArrayList<>();
        for (Map<String, Object> p : store.all("vip_packages")) {
            (lng(p, "vip_type") == 1 ? diamonds : supreme).add(packageView(p));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_info", userInfo(store, call.server().baseUrl(), uid, true));
        data.put("ad_info", null);
        data.put("diamonds_package", diamonds);
        data.put("supreme_package", supreme);
        return data;
    }

    private Object privileges(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> m = member(call.store(), uid);
        boolean running = status(m) == 1;
        int level = level(lng(m, "growth_value"));
        return Store.row("privilege_diamonds", privilegeList(call.store(), 1, level, running && lng(m, "vip_type") == 1),
                "privilege_supreme", privilegeList(call.store(), 2, level, running && lng(m, "vip_type") == 2));
    }

    // ---- orders and payment ----

    private static Map<String, Object> packageRow(Store store, long id) throws ApiError {
        Map<String, Object> p = store.get("vip_packages", id);
        if (p == null) {
            throw new ApiError("会员套餐不存在");
        }
        return p;
    }

    /** The price of a package for uid: a continuous monthly one costs its first-month price once. */
    private static long price(Store store, long uid, Map<String, Object> p) {
        return lng(p, "package_type") == 1 && lng(member(store, uid), "is_buy_cycle") == 0
                ? lng(p, "first_amount") : lng(p, "single_amount");
    }

    private static long newOrder(Store store, long uid, Map<String, Object> p, String paycode) {
        long id = store.insert("vip_orders", Store.row("uid", uid, "package_id", lng(p, "id"), "vip_type", lng(p, "vip_type"),
                "amount", price(store, uid, p), "paycode", paycode, "status", 0, "add_time", StandInServer.now(),
                "vip_end_time", 0L));
        store.update("vip_orders", id, Store.row("order_sn", String.format("VIP%012d", id)));
        return id;
    }

    /** Marks an order paid and starts (or lengthens) the membership, paying the inviters. */
    static void paid(Store store, long orderId) {
        synchronized (VipModule.class) {
            Map<String, Object> o = store.get("vip_orders", orderId);
            if (o == null || lng(o, "status") == 1) {
                return;
            }
            long uid = lng(o, "uid");
            Map<String, Object> p = store.get("vip_packages", lng(o, "package_id"));
            Map<String, Object> m = member(store, uid);
            long now = StandInServer.now();
            boolean running = status(m) == 1 && lng(m, "vip_type") == lng(p, "vip_type");
            long from = running ? lng(m, "expire_time") : now;
            long end = from + lng(p, "day_span") * 86400;
            long amount = lng(o, "amount");
            store.update("vip_members", lng(m, "id"), Store.row("vip_type", lng(p, "vip_type"),
                    "valid_time", running ? lng(m, "valid_time") : now, "expire_time", end,
                    "growth_value", lng(m, "growth_value") + amount / 100,
                    "is_buy_cycle", lng(p, "package_type") == 1 ? 1 : lng(m, "is_buy_cycle")));
            store.update("vip_orders", orderId, Store.row("status", 1, "pay_time", now, "vip_end_time", end));
            commission(store, lng(m, "parent_uid"), uid, amount * DIRECT_RATE / 100, "直接会员开通");
            commission(store, lng(m, "parent_upper_uid"), uid, amount * UPPER_RATE / 100, "间接会员开通");
        }
    }

    private static void commission(Store store, long uid, long from, long fen, String title) {
        if (uid <= 0 || fen <= 0) {
            return;
        }
        Map<String, Object> m = member(store, uid);
        store.update("vip_members", lng(m, "id"), Store.row("commission", lng(m, "commission") + fen));
        store.insert("vip_commissions", Store.row("uid", uid, "from_uid", from, "amount", fen, "title", title,
                "ctime", StandInServer.now()));
    }

    /**
     * vipPay/vipPay (package_id, payment_code, input_password in parameter_data): the balance pays
     * at once with the pay password; WeChat / Alipay get an unpaid order and its charge.
     */
    private Object pay(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, String> params = Wallets.hiddenParams(call);
        Map<String, Object> p = packageRow(store, (long) Double.parseDouble(params.getOrDefault("package_id", "0")));
        String code = params.getOrDefault("payment_code", "");
        if ("yulin_pay".equals(code)) {
            Wallets.checkPayPassword(store, uid, params.getOrDefault("input_password", ""));
            long orderId;
            synchronized (Wallets.class) {
                orderId = newOrder(store, uid, p, code);
                Wallets.debit(store, uid, BigDecimal.valueOf(lng(store.get("vip_orders", orderId), "amount"), 2), "开通会员", "");
            }
            paid(store, orderId);
            return Reply.ok(null, "支付成功");
        }
        if (!"wx".equals(code) && !"alipay".equals(code)) {
            throw new ApiError("不支持的支付方式");
        }
        long orderId = newOrder(store, uid, p, code);
        Map<String, Object> o = store.get("vip_orders", orderId);
        return Reply.ok(WalletModule.charge(call, text(o, "order_sn"), BigDecimal.valueOf(lng(o, "amount"), 2), code, "开通会员"));
    }

    /** An unpaid order of the package and the Alipay order string the Alipay SDK pays. */
    private Object aliPayCode(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> p = packageRow(store, call.number("package_id", 0));
        Map<String, Object> o = store.get("vip_orders", newOrder(store, uid, p, "alipay"));
        String biz = "{\"out_trade_no\":\"" + text(o, "order_sn") + "\",\"total_amount\":\"" + yuan(lng(o, "amount"))
                + "\",\"subject\":\"开通会员\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        // This Alipay app-pay order string has only app_id, method, charset and biz_content.
        // Alipay requires sign, sign_type, timestamp and version, so the Alipay SDK cannot pay it.
        // The app_id is also a fixed value rather than one Alipay issued.
        return "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + URLEncoder.encode(biz, StandardCharsets.UTF_8);
    }

    /** The paid orders (the memberships opened), newest first. */
    private Object orders(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Map<String, Object>> rows = call.store().where("vip_orders", r -> lng(r, "uid") == uid && lng(r, "status") == 1);
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> o : Wallets.page(rows, call.number("page", 1), call.number("limit", 10))) {
            Map<String, Object> p = call.store().get("vip_packages", lng(o, "package_id"));
            list.add(Store.row("order_sn", text(o, "order_sn"), "order_package_vip_type", lng(o, "vip_type"),
                    "time_desc", lng(p, "day_span") == 31 ? "1个月" : "12个月", "add_time", lng(o, "pay_time"),
                    "vip_end_time", lng(o, "vip_end_time")));
        }
        return list;
    }

    // ---- team, rankings, commission ----

    private Object team(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long type = call.number("type", 1);
        List<Map<String, Object>> rows = invitees(store, uid, type == 3);
        rows.removeIf(r -> type == 3 ? status(r) != 1 : (type == 2) != (status(r) == 1));
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        List<Object> users = new ArrayList<>();
        for (Map<String, Object> r : Wallets.page(rows, call.number("page", 1), call.number("limit", 20))) {
            users.add(userInfo(store, call.server().baseUrl(), lng(r, "uid"), true));
        }
        return Store.row("count", rows.size(), "user_lists", users);
    }

    private Object myInfo(Call call) throws ApiError {
        return userInfo(call.store(), call.server().baseUrl(), call.requireUid(), true);
    }

    private Object ranking(Call call) throws ApiError {
        call.requireUid();
        List<Object> list = new ArrayList<>();
        List<Map<String, Object>> board = board(call.store(), call.number("type", 1) == 2 ? "invites" : "growth_value");
        for (Map<String, Object> r : board.subList(0, Math.min(50, board.size()))) {
            list.add(userInfo(call.store(), call.server().baseUrl(), lng(r, "uid"), true));
        }
        return list;
    }

    private Object commissionIndex(Call call) throws ApiError {
        return Store.row("user_info", userInfo(call.store(), call.server().baseUrl(), call.requireUid(), true));
    }

    /** type 1: the commission earned; type 2: the withdrawals; newest first, as balance rows. */
    private Object commissionLists(Call call) throws ApiError {
        long uid = call.requireUid();
        boolean cashes = call.number("type", 1) == 2;
        List<Map<String, Object>> rows = call.store().where(cashes ? "vip_cashes" : "vip_commissions", r -> lng(r, "uid") == uid);
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : Wallets.page(rows, call.number("page", 1), call.number("limit", 20))) {
            String amount = yuan(lng(r, "amount"));
            list.add(Store.row("title", cashes ? "提现到余额" : text(r, "title"), "type_desc", cashes ? "提现" : text(r, "title"),
                    "status_desc", "已成功", "value", (cashes ? "-" : "+") + amount, "price_format", amount, "ctime", lng(r, "ctime")));
        }
        return list;
    }

    /** Withdraws commission (amount in fen, password in parameter_data) into the wallet balance. */
    private Object cashCommission(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, String> params = Wallets.hiddenParams(call);
        long fen;
        try {
            fen = (long) Double.parseDouble(params.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            throw new ApiError("请输入提现金额");
        }
        if (fen < 100) {
            throw new ApiError("提现金额需大于1元");
        }
        Wallets.checkPayPassword(store, uid, params.getOrDefault("password", ""));
        synchronized (VipModule.class) {
            Map<String, Object> m = member(store, uid);
            if (status(m) != 1) {
                throw new ApiError("会员已过期，不能提现");
            }
            if (lng(m, "commission") < fen) {
                throw new ApiError("可提现佣金不足");
            }
            store.update("vip_members", lng(m, "id"), Store.row("commission", lng(m, "commission") - fen));
            store.insert("vip_cashes", Store.row("uid", uid, "amount", fen, "ctime", StandInServer.now()));
            Wallets.credit(store, uid, BigDecimal.valueOf(fen, 2), "会员佣金提现");
        }
        return Reply.ok(null, "提现成功，已转入钱包余额");
    }
}
