/*
 * Serves the growth-centre, points-mall and medal routes from the Store: register maps each route
 * to a handler, and seed fills the tasks, benefits, medals and credit_goods tables. Most handlers
 * that read a user's growth first call settle. settle counts each task's completions in its cycle
 * from stored checkins, comments, follows, addresses, the intro or reported task_events, caps that
 * count at cycle_times, and pays points and experience once for each completion not yet in
 * task_done. Medals are awarded in wonMedals when their rule holds at the time they are read; a
 * priceless order spends points and takes stock in submitOrder, while a priced one is finished by
 * payOrder with paycode yulin_pay, or else gets a charge and stays unpaid. Settling, reporting,
 * ordering, paying and awarding medals run under a lock on the class.
 */
package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordeno.yulin.standin.modules.Wallets.lng;
import static com.dordeno.yulin.standin.modules.Wallets.text;

/**
 * Growth (mod GrowthCenter: level, experience, points, rights, tasks), the points mall (mod
 * CreditNgoods) and medals (mod Medal).
 *
 * <h3>Tasks</h3>
 * Table tasks {name, alias, des, score, experience, cycle_times, daily (1: counts per day, 0:
 * once), source} (seeded). What a user has done is counted from what is stored: check_in from
 * checkins, comment_weibo from comments, follow from follows, mall_address from addresses, add_des
 * from the user's intro, open_msg from the reports of GrowthCenter/creditCallBack (table
 * task_events {uid, name, day}). Each completion up to cycle_times wins the task's points and
 * experience once (table task_done {uid, name, cycle (the day, or "once")}); they are paid out
 * whenever the user's growth is read.
 *
 * <h3>Rights, medals, the points mall</h3>
 * benefits {benefit_id, name, content, level, img} (seeded): a right is the user's from its level
 * on. medals {name, icon, rule} (seeded): won when the rule first holds (table user_medals {uid,
 * medal_id, ctime}). credit_goods {title, tag, score, price (fen), goods_num, goods_type (1 好物,
 * 0 好礼), img_url, status} (seeded); credit_orders {uid, credit_goods_id, add_id, score, price,
 * pay_status (1 paid), note, ctime}: an order of goods without a price is paid with points at
 * once; one with a price waits for its payment.
 */
public class GrowthModule implements Module {

    @Override
    public void register(StandInServer server) {
        server.on("GrowthCenter/index", this::center);
        server.on("GrowthCenter/experience_record", this::experienceRecord);
        server.on("GrowthCenter/credit_record", this::creditRecord);
        server.on("GrowthCenter/get_award", this::tasks);
        server.on("GrowthCenter/benefit_detail", this::benefits);
        server.on("GrowthCenter/creditCallBack", this::report);
        server.on("CreditNgoods/index", this::mallIndex);
        server.on("CreditNgoods/detail", this::goodsDetail);
        server.on("CreditNgoods/confirmOrder", this::confirmOrder);
        server.on("CreditNgoods/submitOrder", this::submitOrder);
        server.on("CreditNgoods/payOrder", this::payOrder);
        server.on("Medal/getAll", this::allMedals);
        server.on("Medal/getUser", this::userMedals);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        task(store, "add_des", "完善个人简介", "填写个人简介让鱼友认识你", 20, 20, 1, 0);
        task(store, "mall_address", "填写收货地址", "添加一个商城收货地址", 20, 10, 1, 0);
        task(store, "open_msg", "开启推送通知", "打开消息推送，不错过鱼友互动", 10, 10, 1, 0);
        task(store, "follow", "关注鱼友", "关注一位感兴趣的鱼友", 10, 10, 1, 0);
        task(store, "check_in", "每日签到", "每天签到一次", 2, 5, 1, 1);
        task(store, "comment_weibo", "评论动态", "评论鱼友的动态", 2, 2, 3, 1);
        String files = server.baseUrl() + "files/";
        benefit(store, 1, "等级标识", "个人主页展示专属等级标识", 1, files);
        benefit(store, 2, "专属头饰", "解锁等级专属头饰", 3, files);
        benefit(store, 3, "卡片背景", "解锁个人卡片背景", 4, files);
        benefit(store, 4, "签到加成", "签到获得更多积分", 2, files);
        benefit(store, 8, "直播装扮", "直播间专属装扮", 6, files);
        medal(store, "初来乍到", "first_checkin", files);
        medal(store, "签到达人", "checkin_7", files);
        medal(store, "积分新贵", "score_100", files);
        medal(store, "成长之星", "level_3", files);
        goods(store, "鱼食试用装", "100g", 30, 0, 50, 1, files);
        goods(store, "水草泥", "3L", 200, 990, 20, 1, files);
        goods(store, "会员体验券", "7天", 50, 0, 100, 0, files);
    }

    private static void task(Store store, String name, String alias, String des, int score, int exp, int times, int daily) {
        store.insert("tasks", Store.row("name", name, "alias", alias, "des", des, "score", score, "experience", exp,
                "cycle_times", times, "daily", daily));
    }

    private static void benefit(Store store, int id, String name, String content, int level, String files) {
        store.insert("benefits", Store.row("benefit_id", id, "name", name, "content", content, "level", level,
                "img", files + "benefit/" + id + ".png", "img_no", files + "benefit/" + id + "_no.png"));
    }

    private static void medal(Store store, String name, String rule, String files) {
        store.insert("medals", Store.row("name", name, "rule", rule, "icon", files + "medal/" + rule + ".png"));
    }

    private static void goods(Store store, String title, String tag, int score, int price, int stock, int type, String files) {
        long id = store.insert("credit_goods", Store.row("title", title, "tag", tag, "score", score, "price", price,
                "goods_num", stock, "goods_type", type, "status", 1, "salenum", 0, "ctime", StandInServer.now()));
        store.update("credit_goods", id, Store.row("img_url", files + "credit_goods/" + id + ".png"));
    }

    // ---- tasks ----

    /** How many times uid has done the task in its cycle (not capped). */
    private static long done(Store store, long uid, Map<String, Object> task, LocalDate today) {
        String name = text(task, "name");
        switch (name) {
            case "check_in":
                return CheckinModule.checkedIn(store, uid, today) ? 1 : 0;
            case "comment_weibo":
                return store.count("comments", r -> lng(r, "uid") == uid && Growth.day(lng(r, "ctime")).equals(today));
            case "follow":
                return store.count("follows", r -> lng(r, "uid") == uid);
            case "mall_address":
                return store.count("addresses", r -> lng(r, "uid") == uid);
            case "add_des":
                return text(store.find("users", "uid", uid), "intro").trim().isEmpty() ? 0 : 1;
            default:
                String day = today.toString();
                return store.count("task_events", r -> lng(r, "uid") == uid && name.equals(r.get("name"))
                        && (lng(task, "daily") == 0 || day.equals(r.get("day"))));
        }
    }

    private static String cycle(Map<String, Object> task, LocalDate today) {
        return lng(task, "daily") == 1 ? today.toString() : "once";
    }

    /** Pays out the tasks uid has done and not been paid for; each task's count in its cycle. */
    static Map<String, Long> settle(Store store, long uid) throws ApiError {
        LocalDate today = Growth.today(store);
        Map<String, Long> counts = new LinkedHashMap<>();
        synchronized (GrowthModule.class) {
            for (Map<String, Object> task : store.all("tasks")) {
                String name = text(task, "name");
                String cycle = cycle(task, today);
                long count = Math.min(lng(task, "cycle_times"), done(store, uid, task, today));
                long paid = store.count("task_done", r -> lng(r, "uid") == uid && name.equals(r.get("name"))
                        && cycle.equals(r.get("cycle")));
                for (long i = paid; i < count; i++) {
                    store.insert("task_done", Store.row("uid", uid, "name", name, "cycle", cycle, "ctime", Growth.now(store)));
                    Growth.addScore(store, uid, lng(task, "score"), text(task, "alias"));
                    Growth.addExperience(store, uid, lng(task, "experience"), text(task, "alias"));
                }
                counts.put(name, count);
            }
        }
        return counts;
    }

    private Object tasks(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Long> counts = settle(store, uid);
        LocalDate today = Growth.today(store);
        List<Object> once = new ArrayList<>();
        List<Object> daily = new ArrayList<>();
        List<Object> onceCredits = new ArrayList<>();
        List<Object> dailyCredits = new ArrayList<>();
        for (Map<String, Object> task : store.all("tasks")) {
            long count = counts.get(text(task, "name"));
            long times = lng(task, "cycle_times");
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", text(task, "name"));
            item.put("alias", text(task, "alias"));
            item.put("des", text(task, "des"));
            item.put("img_url", call.server().baseUrl() + "files/task/" + text(task, "name") + ".png");
            item.put("score", lng(task, "score"));
            item.put("experience", lng(task, "experience"));
            item.put("cycle_times", times);
            item.put("complete_count", count);
            item.put("is_complete", count >= times ? 1 : 0);
            Map<String, Object> credit = new LinkedHashMap<>();
            credit.put("name", text(task, "name"));
            credit.put("alias", text(task, "alias"));
            credit.put("score", lng(task, "score"));
            credit.put("experience", lng(task, "experience"));
            credit.put("every_text", lng(task, "daily") == 1 ? "每日" + times + "次" : "仅一次");
            credit.put("cycle_times", times);
            credit.put("complete_times", count);
            credit.put("button_text", count >= times ? "已完成" : "去完成");
            (lng(task, "daily") == 1 ? daily : once).add(item);
            (lng(task, "daily") == 1 ? dailyCredits : onceCredits).add(credit);
        }
        List<Object> all = new ArrayList<>();
        all.add(Store.row("type_txt", "新手任务", "credit_list", once));
        all.add(Store.row("type_txt", "日常任务", "credit_list", daily));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("today", Store.row("score", Growth.wonOn(store, uid, "score", today),
                "experience", Growth.wonOn(store, uid, "experience", today)));
        data.put("credit_all", all);
        data.put("credit_one", onceCredits);
        data.put("credit_day", dailyCredits);
        return data;
    }

    /** A task done outside the server's sight (e.g. open_msg: notifications switched on). */
    private Object report(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String action = call.required("action");
        Map<String, Object> task = store.find("tasks", "name", action);
        if (task == null) {
            throw new ApiError("没有这个任务");
        }
        LocalDate today = Growth.today(store);
        String day = today.toString();
        synchronized (GrowthModule.class) {
            if (done(store, uid, task, today) < lng(task, "cycle_times")) {
                store.insert("task_events", Store.row("uid", uid, "name", action, "day", day, "ctime", Growth.now(store)));
            }
        }
        settle(store, uid);
        return Reply.ok(null, "");
    }

    // ---- the growth centre ----

    private Object center(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        settle(store, uid);
        long exp = Growth.experience(store, uid);
        int level = Growth.level(exp);
        Map<String, Object> user = store.find("users", "uid", uid);
        List<Object> benefits = benefitViews(store, level);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uname", text(user, "uname"));
        data.put("avatar", text(user, "avatar"));
        data.put("madel_num", wonMedals(store, uid).size());
        data.put("benefit_num", store.count("benefits", b -> lng(b, "level") <= level));
        data.put("credit_info", Store.row("level", Store.row("level", level),
                "credit", Store.row("experience", Store.row("value", exp), "score", Store.row("value", Growth.score(store, uid)))));
        data.put("benefit", benefits);
        return data;
    }

    private static List<Object> benefitViews(Store store, int level) {
        List<Map<String, Object>> rows = store.all("benefits");
        rows.sort((a, b) -> Long.compare(lng(a, "level"), lng(b, "level")));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : rows) {
            list.add(Store.row("benefit_id", lng(b, "benefit_id"), "name", text(b, "name"), "content", text(b, "content"),
                    "level", lng(b, "level"), "is_have", lng(b, "level") <= level ? 1 : 0,
                    "img", text(b, "img"), "img_no", text(b, "img_no")));
        }
        return list;
    }

    private Object benefits(Call call) throws ApiError {
        long uid = call.requireUid();
        return Store.row("benefit", benefitViews(call.store(), Growth.level(Growth.experience(call.store(), uid))));
    }

    private static Map<String, Object> record(Map<String, Object> r) {
        long value = lng(r, "value");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("rid", lng(r, "id"));
        v.put("type", value >= 0 ? 1 : 2);
        v.put("action", text(r, "action"));
        v.put("img_url", text(r, "img_url"));
        v.put("value", value);
        v.put("score", (value >= 0 ? "+" : "") + value);
        v.put("price", lng(r, "price"));
        v.put("ctime", lng(r, "ctime"));
        return v;
    }

    private Object experienceRecord(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        settle(store, uid);
        long exp = Growth.experience(store, uid);
        Map<String, Object> level = Growth.levelInfo(store, call.server().baseUrl(), exp);
        List<Object> record = new ArrayList<>();
        for (Map<String, Object> r : Wallets.before(Growth.logs(store, uid, "experience"), call.number("max_id", 0), 10)) {
            record.add(record(r));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("experience", Store.row("experience", exp, "end", level.get("end"),
                "nextName", "Lv" + Math.min(Growth.LEVELS.length, Growth.level(exp) + 1), "nextNeed", level.get("nextNeed")));
        data.put("record", record);
        return data;
    }

    /**
     * The points records, newest first by the max_id cursor: of a month (month=yyyyMM, or year and
     * month), only gains (type 1) or only spending (type 2) when asked.
     */
    private Object creditRecord(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        settle(store, uid);
        long type = call.number("type", 0);
        YearMonth month = null;
        String m = call.param("month");
        if (m.matches("\\d{6}")) {
            month = YearMonth.of(Integer.parseInt(m.substring(0, 4)), Integer.parseInt(m.substring(4)));
        } else if (call.number("year", 0) > 0 && call.number("month", 0) > 0) {
            month = YearMonth.of((int) call.number("year", 0), (int) call.number("month", 0));
        }
        YearMonth inMonth = month;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : Growth.logs(store, uid, "score")) {
            long v = lng(r, "value");
            if ((type == 1 && v < 0) || (type == 2 && v >= 0)) {
                continue;
            }
            if (inMonth != null && !YearMonth.from(Growth.day(lng(r, "ctime"))).equals(inMonth)) {
                continue;
            }
            rows.add(r);
        }
        List<Object> record = new ArrayList<>();
        for (Map<String, Object> r : Wallets.before(rows, call.number("max_id", 0), 20)) {
            record.add(record(r));
        }
        long score = Growth.score(store, uid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", Store.row("user", Store.row("score", score), "overdue_year", null));
        data.put("credit", Store.row("value", score));
        data.put("record", record);
        return data;
    }

    // ---- the points mall ----

    private static Map<String, Object> goodsView(Map<String, Object> g) {
        long price = lng(g, "price");
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("credit_goods_id", lng(g, "id"));
        v.put("goods_type", lng(g, "goods_type"));
        v.put("title", text(g, "title"));
        v.put("tag", text(g, "tag"));
        v.put("score", lng(g, "score"));
        v.put("price", price);
        v.put("price_format", String.format("%d.%02d", price / 100, price % 100));
        v.put("goods_num", lng(g, "goods_num"));
        v.put("salenum", lng(g, "salenum"));
        v.put("status", lng(g, "status"));
        v.put("ctime", lng(g, "ctime"));
        v.put("img_url", text(g, "img_url"));
        v.put("attach_info", List.of(Store.row("attach_id", lng(g, "id"), "attach_origin", text(g, "img_url"),
                "attach_middle", text(g, "img_url"), "attach_small", text(g, "img_url"), "attach_big", text(g, "img_url"),
                "attach_origin_width", 750, "attach_origin_height", 750)));
        return v;
    }

    private static Map<String, Object> credit(Store store, long uid) {
        return Store.row("user", Store.row("score", Growth.score(store, uid)), "overdue_year", null);
    }

    private Object mallIndex(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        settle(store, uid);
        long type = call.number("goods_type", 1);
        List<Map<String, Object>> rows = store.where("credit_goods", g -> lng(g, "status") == 1 && lng(g, "goods_type") == type);
        List<Object> goods = new ArrayList<>();
        for (Map<String, Object> g : Wallets.page(rows, call.number("page", 1), 10)) {
            goods.add(goodsView(g));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("credit", credit(store, uid));
        data.put("config", "签到、完成任务可获得积分");
        data.put("goods", goods);
        return data;
    }

    private static Map<String, Object> goodsRow(Call call) throws ApiError {
        Map<String, Object> g = call.store().get("credit_goods", call.number("credit_goods_id", 0));
        if (g == null || lng(g, "status") != 1) {
            throw new ApiError("商品不存在或已下架");
        }
        return g;
    }

    private Object goodsDetail(Call call) throws ApiError {
        call.requireUid();
        return goodsView(goodsRow(call));
    }

    /** The user's address add_id, else the default (or first) one; null when there is none. */
    private static Map<String, Object> address(Store store, long uid, long addId) {
        List<Map<String, Object>> rows = store.where("addresses", r -> lng(r, "uid") == uid
                && (addId <= 0 || lng(r, "id") == addId));
        rows.sort((a, b) -> Long.compare(lng(b, "is_default"), lng(a, "is_default")));
        if (rows.isEmpty()) {
            return null;
        }
        Map<String, Object> r = rows.get(0);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("add_id", lng(r, "id"));
        a.put("uid", uid);
        a.put("real_name", text(r, "real_name"));
        for (int i = 0; i < 4; i++) {
            a.put("area_id_" + i, lng(r, "area_id_" + i));
            a.put("area_title_" + i, text(r, "area_title_" + i));
        }
        a.put("address", text(r, "address"));
        a.put("mobile", text(r, "mobile"));
        a.put("is_default", lng(r, "is_default"));
        return a;
    }

    private Object confirmOrder(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_address_info", address(call.store(), uid, call.number("add_id", 0)));
        data.put("credit_goods", goodsView(goodsRow(call)));
        data.put("credit", credit(call.store(), uid));
        return data;
    }

    /**
     * Orders goods of the points mall to an address (with the buyer's note): status 1 when paid with points alone (the
     * points are spent and the stock taken at once), status 2 when a price is still to be paid.
     */
    private Object submitOrder(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        settle(store, uid);
        Map<String, Object> address = address(store, uid, call.number("add_id", 0));
        if (address == null || call.number("add_id", 0) <= 0) {
            throw new ApiError("收货地址必须");
        }
        synchronized (GrowthModule.class) {
            Map<String, Object> g = goodsRow(call);
            if (lng(g, "goods_num") <= 0) {
                throw new ApiError("商品已兑光");
            }
            if (Growth.score(store, uid) < lng(g, "score")) {
                throw new ApiError("积分不足");
            }
            long price = lng(g, "price");
            long id = store.insert("credit_orders", Store.row("uid", uid, "credit_goods_id", lng(g, "id"),
                    "add_id", lng(address, "add_id"), "score", lng(g, "score"), "price", price,
                    "pay_status", price > 0 ? 0 : 1, "note", call.param("note"), "ctime", StandInServer.now()));
            String sn = String.format("CR%010d", id);
            store.update("credit_orders", id, Store.row("order_sn", sn));
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("credit_order_id", String.valueOf(id));
            order.put("order_sn", sn);
            order.put("uid", uid);
            order.put("credit_goods_id", lng(g, "id"));
            order.put("credit_goods_title", text(g, "title"));
            order.put("credit_goods_tag", text(g, "tag"));
            order.put("credit_goods_score", lng(g, "score"));
            order.put("credit_goods_price", price);
            order.put("pay_status", price > 0 ? 0 : 1);
            order.put("note", call.param("note"));
            order.put("user_address_info", address);
            if (price > 0) {
                return Reply.of(2, "请支付订单", order);
            }
            Growth.spendScore(store, uid, lng(g, "score"), "兑换" + text(g, "title"), text(g, "img_url"), 0);
            store.update("credit_goods", lng(g, "id"), Store.row("goods_num", lng(g, "goods_num") - 1,
                    "salenum", lng(g, "salenum") + 1));
            return Reply.ok(order, "兑换成功");
        }
    }

    /**
     * Pays the price of an order of the points mall (credit_order_id, paycode; the pay password in
     * parameter_data): with the balance its points are spent and the stock taken at once; other
     * ways get the charge for the payment SDK and the order waits.
     */
    private Object payOrder(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, String> params = Wallets.hiddenParams(call);
        Map<String, Object> order = store.get("credit_orders", call.number("credit_order_id", 0));
        if (order == null || lng(order, "uid") != uid) {
            throw new ApiError("订单不存在");
        }
        if (lng(order, "pay_status") == 1) {
            throw new ApiError("订单已支付");
        }
        Map<String, Object> g = store.get("credit_goods", lng(order, "credit_goods_id"));
        java.math.BigDecimal price = java.math.BigDecimal.valueOf(lng(order, "price"), 2);
        String paycode = call.param("paycode");
        if (!"yulin_pay".equals(paycode)) {
            if (!"wx".equals(paycode) && !"alipay".equals(paycode)) {
                throw new ApiError("不支持的支付方式");
            }
            return Reply.ok(WalletModule.charge(call, text(order, "order_sn"), price, paycode, text(g, "title")));
        }
        Wallets.checkPayPassword(store, uid, params.getOrDefault("input_password", ""));
        synchronized (GrowthModule.class) {
            if (lng(g, "goods_num") <= 0) {
                throw new ApiError("商品已兑光");
            }
            if (Growth.score(store, uid) < lng(order, "score")) {
                throw new ApiError("积分不足");
            }
            synchronized (Wallets.class) {
                Wallets.debit(store, uid, price, "积分商城兑换" + text(g, "title"), "");
            }
            Growth.spendScore(store, uid, lng(order, "score"), "兑换" + text(g, "title"), text(g, "img_url"), lng(order, "price"));
            store.update("credit_goods", lng(g, "id"), Store.row("goods_num", lng(g, "goods_num") - 1, "salenum", lng(g, "salenum") + 1));
            store.update("credit_orders", lng(order, "id"), Store.row("pay_status", 1, "pay_time", StandInServer.now()));
        }
        return Reply.ok(null, "支付成功");
    }

    // ---- medals ----

    private static boolean holds(Store store, long uid, String rule) {
        switch (rule) {
            case "first_checkin":
                return store.count("checkins", r -> lng(r, "uid") == uid) > 0;
            case "checkin_7":
                return store.count("checkins", r -> lng(r, "uid") == uid) >= 7;
            case "score_100":
                return Growth.score(store, uid) >= 100;
            case "level_3":
                return Growth.level(Growth.experience(store, uid)) >= 3;
            default:
                return false;
        }
    }

    /** The medals uid has won, the newest first (medals whose rule holds now are awarded first). */
    static List<Map<String, Object>> wonMedals(Store store, long uid) {
        synchronized (GrowthModule.class) {
            for (Map<String, Object> m : store.all("medals")) {
                long id = lng(m, "id");
                if (store.count("user_medals", r -> lng(r, "uid") == uid && lng(r, "medal_id") == id) == 0
                        && holds(store, uid, text(m, "rule"))) {
                    store.insert("user_medals", Store.row("uid", uid, "medal_id", id, "ctime", StandInServer.now()));
                }
            }
        }
        List<Map<String, Object>> won = store.where("user_medals", r -> lng(r, "uid") == uid);
        won.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        List<Map<String, Object>> medals = new ArrayList<>();
        for (Map<String, Object> w : won) {
            medals.add(store.get("medals", lng(w, "medal_id")));
        }
        return medals;
    }

    private static Map<String, Object> medalView(Map<String, Object> m) {
        return Store.row("id", lng(m, "id"), "name", text(m, "name"), "icon", text(m, "icon"));
    }

    private Object allMedals(Call call) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : call.store().all("medals")) {
            list.add(medalView(m));
        }
        return list;
    }

    private Object userMedals(Call call) throws ApiError {
        long uid = call.number("uid", 0) > 0 ? call.number("uid", 0) : call.requireUid();
        if (call.store().find("users", "uid", uid) == null) {
            throw new ApiError("用户不存在");
        }
        settle(call.store(), uid);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> m : wonMedals(call.store(), uid)) {
            list.add(medalView(m));
        }
        return list;
    }
}
