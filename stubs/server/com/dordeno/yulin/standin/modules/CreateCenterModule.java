package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordeno.yulin.standin.modules.Wallets.fmt;
import static com.dordeno.yulin.standin.modules.Wallets.lng;
import static com.dordeno.yulin.standin.modules.Wallets.money;
import static com.dordeno.yulin.standin.modules.Wallets.text;

/**
 * The creator centre (mod CreateCenter): a talent's (达人) fans, works and income.
 * <p>
 * Tables: talents {uid, weiba_name, level} (a user certified as a talent, with the circle named
 * in the certification); create_profits {uid, type (window_profit / store_profit /
 * live_profit), amount (yuan), uname (whose purchase or gift), ctime}: the talent's income;
 * create_rights {title, content, level_limit, sort} (seeded): the creator rights. Fans are counted
 * from follows, works from posts.
 */
public class CreateCenterModule implements Module {

    static final String[] TYPES = {"window_profit", "store_profit", "live_profit"};

    @Override
    public void register(StandInServer server) {
        server.on("CreateCenter/mainInfo", this::mainInfo);
        server.on("CreateCenter/createProfit", this::profits);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        String[][] rights = {{"创建话题", "达人等级达到3级即可创建话题，带领鱼友一起讨论"},
                {"流量扶持", "优质内容获得首页推荐位"}, {"专属标识", "个人主页展示达人认证标识"}};
        for (int i = 0; i < rights.length; i++) {
            store.insert("create_rights", Store.row("title", rights[i][0], "content", rights[i][1], "level_limit", i == 0 ? 3 : 1,
                    "sort", i, "icon", server.baseUrl() + "files/create/" + i + ".png"));
        }
    }

    private static BigDecimal total(Store store, long uid, String type) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Map<String, Object> r : store.where("create_profits", r -> lng(r, "uid") == uid
                && (type == null || type.equals(r.get("type"))))) {
            sum = sum.add(money(r.get("amount")));
        }
        return sum;
    }

    private Object mainInfo(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> talent = store.find("talents", "uid", uid);
        Map<String, Object> user = VipModule.userInfo(store, call.server().baseUrl(), uid, false);
        user.put("is_talent", talent == null ? 0 : 1);
        user.put("headwear", null);
        List<Object> rights = new ArrayList<>();
        for (Map<String, Object> r : store.all("create_rights")) {
            rights.add(Store.row("id", lng(r, "id"), "title", text(r, "title"), "content", text(r, "content"),
                    "level_limit", lng(r, "level_limit"), "status", 1, "sort", lng(r, "sort"),
                    "icon_on_id_format", text(r, "icon"), "icon_un_id_format", text(r, "icon")));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfo", user);
        data.put("createData", Store.row("fans_total", store.count("follows", r -> lng(r, "fid") == uid),
                "post_total", store.count("posts", r -> lng(r, "uid") == uid
                        && (r.get("status") == null || lng(r, "status") == 1)),
                "profit_total", fmt(total(store, uid, null))));
        data.put("createRealization", Store.row("is_store", store.count("stores", r -> lng(r, "uid") == uid) > 0 ? 1 : 0,
                "small_store", 0, "is_live", 0));
        data.put("talent_weiba_name", text(talent, "weiba_name"));
        data.put("top_banaer", new ArrayList<>());
        data.put("task_banner", new ArrayList<>());
        data.put("foot_banner", new ArrayList<>());
        data.put("createLegal", rights);
        return data;
    }

    /** The income records of one type (all when none is named), newest first by max_id, 20 a page. */
    private Object profits(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        if (store.find("talents", "uid", uid) == null) {
            throw new ApiError("认证达人后才有创作收益");
        }
        String type = call.param("type");
        boolean one = java.util.Arrays.asList(TYPES).contains(type);
        List<Map<String, Object>> rows = store.where("create_profits", r -> lng(r, "uid") == uid
                && (!one || type.equals(r.get("type"))));
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> r : Wallets.before(rows, call.number("max_id", 0), 20)) {
            Date at = new Date(lng(r, "ctime") * 1000);
            list.add(Store.row("id", lng(r, "id"), "uname", text(r, "uname"), "profit_format", fmt(money(r.get("amount"))),
                    "total_amount", fmt(money(r.get("amount"))), "ctime", lng(r, "ctime"),
                    "day", day.format(at), "time_format", time.format(at)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("window_profit_format", fmt(total(store, uid, TYPES[0])));
        data.put("store_profit_format", fmt(total(store, uid, TYPES[1])));
        data.put("live_profit_format", fmt(total(store, uid, TYPES[2])));
        data.put("list", list);
        return data;
    }
}
