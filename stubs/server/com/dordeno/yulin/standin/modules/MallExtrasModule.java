package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.SecondHand.lng;
import static com.dordeno.yulin.standin.modules.SecondHand.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Smaller parts of the mall and the second-hand trade:
 * <ul>
 * <li>the second-hand double-11 event (Goods/get_1111_goods, and the event flags and titles of
 * Goods/index): table sh_events {type (yuqu, huoti, qicai: the three double-11 halls; meeting: the
 * exhibition), title, cat_ids (the second-hand categories whose goods the hall lists), starttime,
 * endtime};</li>
 * <li>customer service stepping in on a refused second-hand refund (OrderRefund/buyer_apply_add
 * with a refund_id and a contact, see {@link #intervene}): table sh_refund_interventions
 * {refund_id, uid, name, phone, message, attach_ids, status 0 waiting, ctime};</li>
 * <li>the reminder of a seckill goods before the sale opens (MallSeckill/post_reminder) and the
 * seckill data of a goods' detail ({@link #activity}): the shop side's seckills / seckill_goods
 * (a passed sign-up's row id is the goods' activity_id); table seckill_reminders {uid,
 * seckill_goods_id, seckill_id, goods_commonid, remind_time, ctime};</li>
 * <li>group buying (MallTourdiy): the platform's campaigns tourdiys {title, activity_rule, member_num
 * (people a group needs), group_hours (how long an opened group waits), live_starttime,
 * live_endtime}; tourdiy_goods {tourdiy_id, goods_commonid, specs [{spec_id, price}], status 0};
 * tourdiy_groups {tourdiy_id, goods_commonid, goods_id (the spec), sponsor_uid, member_num,
 * create_time, end_time, status -1 until the sponsor has paid / 0 open / 1 made}; members
 * tourdiy_group_members {group_id, uid, order_id, paid}. A buy-now order with tourdiy_id opens a
 * group, with tourdiy_group_id joins one, at the campaign price ({@link #groupSku},
 * {@link #groupOrder}); paying it ({@link #groupPaid}) counts the member in;</li>
 * <li>the director ("主理人") plan (Director/isDirector, Director/getDirector): a director is a
 * promoter (mall_promoters {uid, status 1, expired_time (unix s; 0 or none: for ever)});
 * the commission is that of the orders carrying his promotion_uid.</li>
 * </ul>
 */
public class MallExtrasModule implements Module {

    static final int PAGE = 10;

    @Override
    public void register(StandInServer server) {
        server.on("Goods/get_1111_goods", this::double11Goods);
        server.on("MallSeckill/post_reminder", this::seckillReminder);
        server.on("MallTourdiy/get_goods_group_list", this::groupList);
        server.on("MallTourdiy/get_goods_group_detail", this::groupDetail);
        server.on("Director/isDirector", this::isDirector);
        server.on("Director/getDirector", this::director);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        long now = StandInServer.now();
        long end = now + 30L * 24 * 3600;
        store.insert("sh_events", Store.row("type", "yuqu", "title", "双十一·水草造景专场", "cat_ids", List.of(2L), "starttime", now, "endtime", end));
        store.insert("sh_events", Store.row("type", "huoti", "title", "双十一·活体专场", "cat_ids", List.of(1L), "starttime", now, "endtime", end));
        store.insert("sh_events", Store.row("type", "qicai", "title", "双十一·器材专场", "cat_ids", List.of(3L), "starttime", now, "endtime", end));
        store.insert("tourdiys", Store.row("title", "三人拼团节", "activity_rule", "开团后24小时内邀满3人即拼团成功",
                "member_num", 3, "group_hours", 24, "live_starttime", now, "live_endtime", end));
        store.insert("sh_events", Store.row("type", "meeting", "title", "水族展会", "cat_ids", List.of(1L, 2L, 3L), "starttime", now, "endtime", end));
    }

    // ---- the double-11 event of the second-hand trade ----

    /** The open event of a type (null when none is open now). */
    private static Map<String, Object> openEvent(Store store, String type) {
        long now = StandInServer.now();
        for (Map<String, Object> e : store.where("sh_events", r -> type.equals(r.get("type")))) {
            if (lng(e, "starttime") <= now && now < lng(e, "endtime")) {
                return e;
            }
        }
        return null;
    }

    /**
     * The event part of the neighbourhood page (Goods/index): is_show_1111 while a double-11 hall is
     * open, is_show_meeting while the exhibition is, and the titles of the halls.
     */
    static void eventFlags(Store store, Map<String, Object> body) {
        boolean any = false;
        for (String type : new String[]{"yuqu", "huoti", "qicai"}) {
            Map<String, Object> e = openEvent(store, type);
            any |= e != null;
            body.put(type + "_title", e == null ? "" : text(e.get("title")));
        }
        Map<String, Object> meeting = openEvent(store, "meeting");
        body.put("is_show_1111", any ? 1 : 0);
        body.put("is_show_meeting", meeting == null ? 0 : 1);
        body.put("meeting_title", meeting == null ? "" : text(meeting.get("title")));
    }

    /** Goods/get_1111_goods: a page (10) of the goods on sale in the categories of the open hall "type", the last polished first. */
    private Object double11Goods(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> event = openEvent(store, call.param("type"));
        if (event == null) {
            throw new ApiError("活动已结束");
        }
        List<Long> cats = new ArrayList<>();
        for (Object c : (List<?>) event.get("cat_ids")) {
            cats.add(Store.asLong(c));
        }
        List<Map<String, Object>> rows = store.where("sh_goods", r -> lng(r, "is_del") == 0 && SecondHand.onSale(r)
                && lng(r, "stock_count") > 0 && (cats.contains(lng(r, "cat_id_0")) || cats.contains(lng(r, "cat_id_1"))));
        rows.sort((a, b) -> Long.compare(lng(b, "xtime"), lng(a, "xtime")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : SecondHand.page(rows, call.number("page", 1), PAGE)) {
            list.add(SecondHand.goodsView(store, row, call.uid()));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("data", list);
        return Reply.raw(body);
    }

    // ---- customer service on a refused second-hand refund ----

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a call of OrderRefund/buyer_apply_add asks customer service in (a refund_id, no order_id). */
    static boolean isIntervention(Call call) {
        return call.param("order_id").isEmpty() && !call.param("refund_id").isEmpty();
    }

    /**
     * OrderRefund/buyer_apply_add from ActivityCSIntervention: the buyer of a refund the seller
     * refused asks customer service to step in, with a name, a phone, why (message) and the
     * uploaded pictures (attach_ids[i]); once per refund. param_md5 is the app's signature of
     * refund_id, name, phone and message.
     */
    static Object intervene(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String name = call.param("name").trim();
        String phone = call.param("phone").trim();
        String message = call.param("message").trim();
        if (!call.param("param_md5").equalsIgnoreCase(md5(call.param("refund_id") + call.param("name")
                + call.param("phone") + call.param("message") + "YOUR_PARAM_MD5_SALT"))) {
            throw new ApiError("参数校验失败");
        }
        if (name.isEmpty() || phone.isEmpty() || message.isEmpty()) {
            throw new ApiError("请填写姓名、电话和申请理由");
        }
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError("请输入正确的手机号");
        }
        synchronized (SecondHandOrderModule.class) {
            Map<String, Object> refund = store.get("sh_refunds", call.number("refund_id", 0));
            if (refund == null || lng(refund, "buyer_uid") != uid) {
                throw new ApiError("退款不存在");
            }
            long refundId = lng(refund, "id");
            if (lng(refund, "status") != SecondHandOrderModule.REFUND_REFUSED) {
                throw new ApiError("卖家拒绝退款后才能申请客服介入");
            }
            if (store.count("sh_refund_interventions", r -> lng(r, "refund_id") == refundId) > 0) {
                throw new ApiError("已申请客服介入，请耐心等待");
            }
            List<Object> attachIds = SecondHandOrderModule.pictures(store, call, uid);
            long now = StandInServer.now();
            store.insert("sh_refund_interventions", Store.row("refund_id", refundId, "uid", uid, "name", name,
                    "phone", phone, "message", message, "attach_ids", attachIds, "status", 0, "ctime", now));
            long logId = store.insert("sh_refund_logs", Store.row("refund_id", refundId, "uid", uid,
                    "status", SecondHandOrderModule.REFUND_REFUSED, "return_type", lng(refund, "return_type"),
                    "msg", "买家申请客服介入", "content", Store.row("name", name, "phone", phone, "message", message,
                    "attachInfo", SecondHandOrderModule.attachInfo(store, attachIds)), "ctime", now));
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 1);
            body.put("msg", "申请提交成功");
            body.put("order_id", lng(refund, "order_id"));
            body.put("refund_id", refundId);
            body.put("refund_log_id", logId);
            return Reply.raw(body);
        }
    }

    // ---- seckill ----

    /** The passed sign-up of a goods to a seckill campaign that has not ended (null when none). */
    private static Map<String, Object> seckillOf(Store store, long goodsCommonId) {
        long now = StandInServer.now();
        for (Map<String, Object> s : store.where("seckill_goods", r -> lng(r, "goods_commonid") == goodsCommonId && lng(r, "status") == 0)) {
            Map<String, Object> k = store.get("seckills", lng(s, "seckill_id"));
            if (k != null && lng(k, "live_endtime") > now) {
                return s;
            }
        }
        return null;
    }

    /** The seckill price of a spec in a sign-up (null when the spec is not in it). */
    private static BigDecimal seckillPrice(Map<String, Object> signUp, long specId) {
        for (Object o : (List<?>) signUp.get("specs")) {
            Map<?, ?> spec = (Map<?, ?>) o;
            if (Store.asLong(spec.get("spec_id")) == specId) {
                return new BigDecimal(String.valueOf(spec.get("price")));
            }
        }
        return null;
    }

    /**
     * The seckill part of a goods' detail (MallGoods/goodsDetail): for a goods signed up to a
     * campaign that has not ended, activity_type 1 (on the detail and its common part),
     * activity_id (the sign-up) and activity_data (the lowest seckill price, the chosen spec's
     * one, state 0 before the start / 1 running, sold out, the times and the seconds left).
     */
    static void activity(Store store, Map<String, Object> goods, long specId, Map<String, Object> detail, Map<String, Object> common) {
        Map<String, Object> signUp = seckillOf(store, lng(goods, "id"));
        if (signUp == null) {
            groupBuy(store, goods, specId, detail, common);
            return;
        }
        Map<String, Object> k = store.get("seckills", lng(signUp, "seckill_id"));
        long now = StandInServer.now();
        BigDecimal min = null;
        long stock = 0;
        for (MallBuy.Sku sku : MallBuy.skus(goods)) {
            BigDecimal p = seckillPrice(signUp, sku.id);
            if (p != null) {
                min = min == null || p.compareTo(min) < 0 ? p : min;
                stock += sku.stock;
            }
        }
        if (min == null) {
            return;
        }
        BigDecimal chosen = specId > 0 ? seckillPrice(signUp, specId) : null;
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("seckill_price_min", MallBuy.fmt(min));
        a.put("seckill_goods_price", chosen == null ? "" : MallBuy.fmt(chosen));
        a.put("goods_price_min_format", text(common.get("goods_price_min_format")));
        a.put("goods_price_max_format", text(common.get("goods_price_max_format")));
        a.put("state", lng(k, "live_starttime") > now ? 0 : 1);
        a.put("is_sellout", stock > 0 ? 0 : 1);
        a.put("is_check", 1);
        a.put("live_starttime", lng(k, "live_starttime"));
        a.put("live_endtime", lng(k, "live_endtime"));
        a.put("surplus_starttime", Math.max(0, lng(k, "live_starttime") - now));
        a.put("surplus_endtime", Math.max(0, lng(k, "live_endtime") - now));
        detail.put("activity_type", 1);
        detail.put("activity_id", lng(signUp, "id"));
        detail.put("activity_data", a);
        common.put("activity_type", 1);
    }

    /**
     * MallSeckill/post_reminder (goods_id: the goods' activity_id, its sign-up): the user is
     * reminded when the sale opens; only before it opens, once.
     */
    private Object seckillReminder(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> signUp = store.get("seckill_goods", call.number("goods_id", 0));
        Map<String, Object> k = signUp == null ? null : store.get("seckills", lng(signUp, "seckill_id"));
        if (k == null || lng(signUp, "status") != 0) {
            throw new ApiError("秒杀活动不存在");
        }
        long now = StandInServer.now();
        if (lng(k, "live_endtime") <= now) {
            throw new ApiError("秒杀活动已结束");
        }
        if (lng(k, "live_starttime") <= now) {
            throw new ApiError("秒杀已开始，快去抢购吧");
        }
        long id = lng(signUp, "id");
        synchronized (MallExtrasModule.class) {
            if (store.count("seckill_reminders", r -> lng(r, "uid") == uid && lng(r, "seckill_goods_id") == id) > 0) {
                throw new ApiError("您已设置过开售提醒");
            }
            store.insert("seckill_reminders", Store.row("uid", uid, "seckill_goods_id", id, "seckill_id", lng(k, "id"),
                    "goods_commonid", lng(signUp, "goods_commonid"), "remind_time", lng(k, "live_starttime"), "ctime", now));
        }
        return Reply.ok(null, "设置成功，开售前将提醒您");
    }

    // ---- group buying ----

    /** The sign-up of a goods to a group-buy campaign that has not ended (null when none). */
    private static Map<String, Object> groupSignUp(Store store, long goodsCommonId) {
        long now = StandInServer.now();
        for (Map<String, Object> s : store.where("tourdiy_goods", r -> lng(r, "goods_commonid") == goodsCommonId && lng(r, "status") == 0)) {
            Map<String, Object> t = store.get("tourdiys", lng(s, "tourdiy_id"));
            if (t != null && lng(t, "live_endtime") > now) {
                return s;
            }
        }
        return null;
    }

    private static long paidMembers(Store store, long groupId) {
        return store.count("tourdiy_group_members", r -> lng(r, "group_id") == groupId && lng(r, "paid") == 1);
    }

    /** A group as the app's ModelGoodsGroup: sponsor, the paid members, places, times. */
    static Map<String, Object> groupView(Store store, Map<String, Object> group) {
        long id = lng(group, "id");
        Map<String, Object> goods = MallBuy.goods(store, lng(group, "goods_commonid"));
        List<Object> members = new ArrayList<>();
        List<String> uids = new ArrayList<>();
        for (Map<String, Object> m : store.where("tourdiy_group_members", r -> lng(r, "group_id") == id && lng(r, "paid") == 1)) {
            members.add(SecondHand.userInfo(store, lng(m, "uid")));
            uids.add(String.valueOf(lng(m, "uid")));
        }
        Map<String, Object> signUp = store.find("tourdiy_goods", "tourdiy_id", lng(group, "tourdiy_id"));
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("tourdiy_id", lng(group, "tourdiy_id"));
        g.put("tourdiy_group_id", id);
        g.put("end_time", lng(group, "end_time"));
        g.put("create_time", lng(group, "create_time"));
        g.put("current_time", StandInServer.now());
        g.put("tourdiy_group_member_uids", uids);
        g.put("robot_num", 0);
        g.put("sponsor_uid", lng(group, "sponsor_uid"));
        g.put("sponsor_user", SecondHand.userInfo(store, lng(group, "sponsor_uid")));
        g.put("members", members);
        g.put("is_reminder", 0);
        g.put("goods_id", lng(group, "goods_id"));
        g.put("goods_commonid", lng(group, "goods_commonid"));
        g.put("store_id", lng(goods, "store_id"));
        g.put("status", goods != null && MallBuy.onSale(store, goods) ? 1 : 0);
        g.put("spec_num", goods == null ? 0 : MallBuy.skus(goods).size());
        g.put("member_num", lng(group, "member_num"));
        g.put("member_num_real", members.size());
        return g;
    }

    /** The open groups of a goods in a campaign (tourdiyId 0: any), the newest first. */
    private static List<Map<String, Object>> openGroups(Store store, long goodsCommonId, long tourdiyId) {
        long now = StandInServer.now();
        List<Map<String, Object>> rows = store.where("tourdiy_groups", r -> lng(r, "goods_commonid") == goodsCommonId
                && (tourdiyId == 0 || lng(r, "tourdiy_id") == tourdiyId) && lng(r, "status") == 0 && lng(r, "end_time") > now);
        return SecondHand.newestFirst(rows);
    }

    /**
     * The group-buy part of a goods' detail: activity_type 2, activity_id (the campaign) and
     * group_buy_data (the campaign and its times, the group prices of the goods or of the chosen
     * spec, its open groups and its last made ones).
     */
    private static void groupBuy(Store store, Map<String, Object> goods, long specId, Map<String, Object> detail, Map<String, Object> common) {
        Map<String, Object> signUp = groupSignUp(store, lng(goods, "id"));
        if (signUp == null) {
            return;
        }
        Map<String, Object> t = store.get("tourdiys", lng(signUp, "tourdiy_id"));
        long now = StandInServer.now();
        BigDecimal min = null, max = null, goodsMin = null, goodsMax = null;
        long stock = 0;
        for (MallBuy.Sku sku : MallBuy.skus(goods)) {
            BigDecimal p = seckillPrice(signUp, sku.id);
            if (p != null) {
                min = min == null || p.compareTo(min) < 0 ? p : min;
                max = max == null || p.compareTo(max) > 0 ? p : max;
                goodsMin = goodsMin == null || sku.price.compareTo(goodsMin) < 0 ? sku.price : goodsMin;
                goodsMax = goodsMax == null || sku.price.compareTo(goodsMax) > 0 ? sku.price : goodsMax;
                stock += sku.stock;
            }
        }
        if (min == null) {
            return;
        }
        MallBuy.Sku chosen = specId > 0 ? MallBuy.sku(store, specId) : null;
        BigDecimal chosenPrice = chosen == null ? null : seckillPrice(signUp, specId);
        Map<String, Object> tourdiy = new LinkedHashMap<>();
        tourdiy.put("content", text(t.get("title")));
        tourdiy.put("activity_rule", text(t.get("activity_rule")));
        tourdiy.put("live_starttime", lng(t, "live_starttime"));
        tourdiy.put("live_endtime", lng(t, "live_endtime"));
        tourdiy.put("surplus_starttime", Math.max(0, lng(t, "live_starttime") - now));
        tourdiy.put("surplus_endtime", Math.max(0, lng(t, "live_endtime") - now));
        tourdiy.put("state", lng(t, "live_starttime") > now ? 0 : 1);
        BigDecimal price = chosenPrice != null ? chosenPrice : min;
        BigDecimal goodsPrice = chosenPrice != null ? chosen.price : goodsMin;
        Map<String, Object> one = new LinkedHashMap<>();
        one.put("goods_price", goodsPrice);
        one.put("goods_price_format", MallBuy.fmt(goodsPrice));
        one.put("tourdiy_goods_price", price);
        one.put("tourdiy_goods_price_format", MallBuy.fmt(price));
        one.put("tourdiy_coupon_after_min_format", "");
        one.put("is_sellout", stock > 0 ? 0 : 1);
        one.put("amount", lng(t, "member_num"));
        one.put("amount_sell", stock);
        one.put("member_num", lng(t, "member_num"));
        one.put("is_sponsor_free", 0);
        one.put("is_zero", 0);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tourdiy", tourdiy);
        data.put("tourdiy_goods", one);
        if (chosenPrice == null) {
            data.put("tourdiy_goods_common", Store.row("tourdiy_price_min_format", MallBuy.fmt(min),
                    "tourdiy_price_max_format", MallBuy.fmt(max), "goods_price_min_format", MallBuy.fmt(goodsMin),
                    "goods_price_max_format", MallBuy.fmt(goodsMax), "tourdiy_coupon_after_min_format", "",
                    "member_num", lng(t, "member_num"), "is_sellout", stock > 0 ? 0 : 1));
        }
        List<Object> open = new ArrayList<>();
        for (Map<String, Object> g : SecondHand.page(openGroups(store, lng(goods, "id"), lng(t, "id")), 1, PAGE)) {
            open.add(groupView(store, g));
        }
        data.put("tourdiy_group", open);
        List<Object> made = new ArrayList<>();
        for (Map<String, Object> g : SecondHand.page(SecondHand.newestFirst(store.where("tourdiy_groups",
                r -> lng(r, "goods_commonid") == lng(goods, "id") && lng(r, "status") == 1)), 1, 5)) {
            made.add(Store.row("sponsor_uid", lng(g, "sponsor_uid"), "tourdiy_group_id", lng(g, "id"),
                    "sponsor_user", SecondHand.userInfo(store, lng(g, "sponsor_uid"))));
        }
        data.put("tourdiy_group_success", made);
        detail.put("activity_type", 2);
        detail.put("activity_id", lng(t, "id"));
        detail.put("group_buy_data", data);
        common.put("activity_type", 2);
        common.put("activity_id", lng(t, "id"));
    }

    /** MallTourdiy/get_goods_group_list (goods_id: the goods' goods_commonid, tourdiy_id): its open groups, 10 at most. */
    private Object groupList(Call call) throws ApiError {
        Store store = call.store();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> g : SecondHand.page(openGroups(store, call.number("goods_id", 0), call.number("tourdiy_id", 0)), 1, PAGE)) {
            list.add(groupView(store, g));
        }
        return list;
    }

    /** MallTourdiy/get_goods_group_detail (group_id): a group that has been opened. */
    private Object groupDetail(Call call) throws ApiError {
        Map<String, Object> group = call.store().get("tourdiy_groups", call.number("group_id", 0));
        if (group == null || lng(group, "status") < 0) {
            throw new ApiError("拼团不存在");
        }
        return groupView(call.store(), group);
    }

    /**
     * The spec a buy-now order of a group buy (tourdiy_id, or tourdiy_group_id to join) takes, at
     * the campaign's price; sku itself for any other order. Refuses a campaign not running, a
     * spec not in it, a group that is not open, full, or already joined by the buyer.
     */
    static MallBuy.Sku groupSku(Store store, MallBuy.Sku sku, Map<String, String> p, long uid) throws ApiError {
        long tourdiyId = Store.asLong(p.get("tourdiy_id"));
        long groupId = Store.asLong(p.get("tourdiy_group_id"));
        if (tourdiyId <= 0 && groupId <= 0) {
            return sku;
        }
        Map<String, Object> group = null;
        if (groupId > 0) {
            group = store.get("tourdiy_groups", groupId);
            if (group == null || lng(group, "status") != 0 || lng(group, "goods_commonid") != sku.commonId()) {
                throw new ApiError("拼团不存在");
            }
            if (lng(group, "end_time") <= StandInServer.now()) {
                throw new ApiError("该拼团已结束");
            }
            long gid = groupId;
            if (store.count("tourdiy_group_members", r -> lng(r, "group_id") == gid && lng(r, "uid") == uid) > 0) {
                throw new ApiError("您已参加该拼团");
            }
            if (store.count("tourdiy_group_members", r -> lng(r, "group_id") == gid) >= lng(group, "member_num")) {
                throw new ApiError("该拼团人数已满");
            }
            tourdiyId = lng(group, "tourdiy_id");
        }
        Map<String, Object> t = store.get("tourdiys", tourdiyId);
        long now = StandInServer.now();
        if (t == null || lng(t, "live_endtime") <= now) {
            throw new ApiError("拼团活动已结束");
        }
        if (lng(t, "live_starttime") > now) {
            throw new ApiError("拼团活动还未开始");
        }
        long tid = tourdiyId;
        List<Map<String, Object>> signUps = store.where("tourdiy_goods", r -> lng(r, "tourdiy_id") == tid
                && lng(r, "goods_commonid") == sku.commonId() && lng(r, "status") == 0);
        BigDecimal price = signUps.isEmpty() ? null : seckillPrice(signUps.get(0), sku.id);
        if (price == null) {
            throw new ApiError("该规格不参加拼团");
        }
        return new MallBuy.Sku(sku.goods, sku.id, sku.index, sku.name, price, sku.stock, sku.limitation);
    }

    /**
     * After a group-buy order is made: a new group (waiting for the sponsor's payment) or a seat in
     * the group joined; the order keeps both ids. The group's id (0 for any other order).
     */
    static long groupOrder(Store store, Map<String, String> p, long uid, long orderId, long specId, long commonId) {
        long tourdiyId = Store.asLong(p.get("tourdiy_id"));
        long groupId = Store.asLong(p.get("tourdiy_group_id"));
        if (tourdiyId <= 0 && groupId <= 0) {
            return 0;
        }
        if (groupId > 0) {
            tourdiyId = lng(store.get("tourdiy_groups", groupId), "tourdiy_id");
        } else {
            Map<String, Object> t = store.get("tourdiys", tourdiyId);
            groupId = store.insert("tourdiy_groups", Store.row("tourdiy_id", tourdiyId, "goods_commonid", commonId,
                    "goods_id", specId, "sponsor_uid", uid, "member_num", lng(t, "member_num"), "create_time", 0,
                    "end_time", 0, "status", -1, "ctime", StandInServer.now()));
        }
        store.insert("tourdiy_group_members", Store.row("group_id", groupId, "uid", uid, "order_id", orderId, "paid", 0,
                "ctime", StandInServer.now()));
        store.update("orders", orderId, Store.row("tourdiy_id", tourdiyId, "tourdiy_group_id", groupId));
        return groupId;
    }

    /**
     * A paid order's seat in its group counts: the sponsor's payment opens the group (for
     * group_hours, not past the campaign's end), the last seat paid makes it.
     */
    static void groupPaid(Store store, long orderId) {
        Map<String, Object> m = store.find("tourdiy_group_members", "order_id", orderId);
        if (m == null) {
            return;
        }
        store.update("tourdiy_group_members", lng(m, "id"), Store.row("paid", 1));
        Map<String, Object> group = store.get("tourdiy_groups", lng(m, "group_id"));
        long now = StandInServer.now();
        if (lng(group, "status") == -1) {
            Map<String, Object> t = store.get("tourdiys", lng(group, "tourdiy_id"));
            long end = Math.min(now + Math.max(1, lng(t, "group_hours")) * 3600, lng(t, "live_endtime"));
            store.update("tourdiy_groups", lng(group, "id"), Store.row("status", 0, "create_time", now, "end_time", end));
        }
        if (paidMembers(store, lng(group, "id")) >= lng(group, "member_num")) {
            store.update("tourdiy_groups", lng(group, "id"), Store.row("status", 1, "made_time", now));
        }
    }

    // ---- the director plan ----

    /** The user's director row when he is one now (null when not). */
    private static Map<String, Object> directorRow(Store store, long uid) {
        long now = StandInServer.now();
        for (Map<String, Object> p : store.where("mall_promoters", r -> lng(r, "uid") == uid && lng(r, "status") == 1)) {
            if (lng(p, "expired_time") == 0 || lng(p, "expired_time") > now) {
                return p;
            }
        }
        return null;
    }

    /** Director/isDirector: status 1 for a director (the plan's page opens), else 0. */
    private Object isDirector(Call call) throws ApiError {
        long uid = call.requireUid();
        if (directorRow(call.store(), uid) == null) {
            throw new ApiError("您还不是主理人");
        }
        return Reply.ok(null, "是主理人");
    }

    /**
     * Director/getDirector: the director (user_info), how long he stays one and the commission of
     * the orders made through him (count, their amount, the commission at each order's proportion).
     */
    private Object director(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> row = directorRow(store, uid);
        if (row == null) {
            throw new ApiError("您还不是主理人");
        }
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO;
        List<Map<String, Object>> orders = store.where("orders", o -> lng(o, "promotion_uid") == uid);
        for (Map<String, Object> o : orders) {
            BigDecimal amount = new BigDecimal(String.valueOf(o.get("total") == null ? 0 : o.get("total")));
            total = total.add(amount);
            BigDecimal rate = new BigDecimal(String.valueOf(o.get("commission_proportion") == null ? 0 : o.get("commission_proportion")));
            commission = commission.add(amount.multiply(rate).divide(BigDecimal.valueOf(100), 2, java.math.RoundingMode.HALF_UP));
        }
        Map<String, Object> user = SecondHand.userInfo(store, uid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_info", Store.row("uname", user.get("uname"), "avatar", user.get("avatar_big")));
        boolean forever = lng(row, "expired_time") == 0;
        d.put("is_forever", forever ? 1 : 0);
        d.put("expired_time_date", forever ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(lng(row, "expired_time") * 1000)));
        d.put("commission_data", Store.row("order_num", orders.size(),
                "price_order_format", total.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(),
                "price_commission_format", commission.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString()));
        return d;
    }
}
