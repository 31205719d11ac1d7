package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.ArchiveRows.num;
import static com.dordeno.yulin.standin.modules.ArchiveRows.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Physical stores (门店, mod BrandStore): stores near the user and the stores of a brand circle,
 * a store's page (services, discount), entering one's own store (reviewed by the platform: verify
 * 0 pending, 1 approved, 2 refused), adding a store one knows, claiming an unowned store, and
 * applying to be an agent of a brand (the brand circle's admin reviews it, circles area).
 * <p>
 * Tables: brand_stores {uid (owner, 0 for a store users added), added_by, store_name, title,
 * introduction, tel, email, province, city, area (areas ids, AccountModule), street, address,
 * last_latitude, last_longitude, content_category_id, cat_ids (list of business category ids),
 * service_ids (list), logo, photo_ids, certificate_ids (attaches ids), verify, verifyremark,
 * is_recommend, read_count, act_state, act_content, ctime}; brand_store_categories {title, pid,
 * content_category_id}; brand_store_services {title, content_category_id}; brand_store_claims
 * {sid, uid, attach_ids, verify, ctime}; brand_store_tops {weiba_id, sid}; brand_store_applies
 * {weiba_id, uid, sid, store_name, reason, attach_ids, verify, remark, ctime, province_name,
 * city_name, area_name, address} (the circles area lists and reviews these).
 */
public class PhysicalStoreModule implements Module {

    static final int PAGE = 20;

    @Override
    public void register(StandInServer server) {
        server.on("BrandStore/storeListNear", this::near);
        server.on("BrandStore/storeListBrand", this::brandStores);
        server.on("BrandStore/storeInfo", this::info);
        server.on("BrandStore/storeListSearch", this::search);
        server.on("BrandStore/business", this::business);
        server.on("BrandStore/service", this::services);
        server.on("BrandStore/upload", this::upload);
        server.on("BrandStore/storeAddOwner", this::ownerState);
        server.on("BrandStore/storeAddOwnerSubmit", call -> submit(call, true));
        server.on("BrandStore/storeSet", call -> submit(call, false));
        server.on("BrandStore/storeAddUser", this::addKnownStore);
        server.on("BrandStore/storeClaim", this::claim);
        server.on("BrandStore/storeSetService", this::setServices);
        server.on("BrandStore/storeSetActivity", this::setActivity);
        server.on("BrandStore/ownerApply", this::agentApply);
        server.on("BrandStore/ownerCancel", this::agentCancel);
        server.on("BrandStore/adminDoTop", this::adminTop);
        server.on("BrandStore/adminCancel", this::adminCancel);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        Object[][] business = {
                {"观赏鱼", 100L, new String[]{"龙鱼", "七彩神仙", "孔雀鱼", "锦鲤"}},
                {"水草造景", 100L, new String[]{"水草", "造景器材"}},
                {"水族器材", 100L, new String[]{"鱼缸", "过滤", "灯具"}},
                {"宠物", 101L, new String[]{"猫", "狗"}}};
        for (Object[] b : business) {
            long pid = store.insert("brand_store_categories", Store.row("title", b[0], "pid", 0L, "content_category_id", b[1]));
            for (String sub : (String[]) b[2]) {
                store.insert("brand_store_categories", Store.row("title", sub, "pid", pid, "content_category_id", b[1]));
            }
        }
        for (String s : new String[]{"鱼缸定制", "上门维护", "水族造景", "活体检疫", "免费测水"}) {
            store.insert("brand_store_services", Store.row("title", s, "content_category_id", 100L));
        }
        for (String s : new String[]{"洗澡美容", "寄养", "疫苗接种"}) {
            store.insert("brand_store_services", Store.row("title", s, "content_category_id", 101L));
        }
        // Two approved stores of the seeded users in 广州 (areas 19 / 1901 / 190103).
        List<Object> dragon = catIds(store, "龙鱼", "七彩神仙");
        store.insert("brand_stores", storeRow(2, "海珠水族馆", "专营龙鱼十五年", "020-88880001", 19, 1901, 190102,
                "江南大道中88号", "23.0950", "113.3170", dragon, services(store, "鱼缸定制", "免费测水")));
        store.insert("brand_stores", storeRow(3, "天河七彩鱼坊", "七彩神仙繁殖场直营", "020-88880002", 19, 1901, 190103,
                "天河路200号", "23.1320", "113.3270", catIds(store, "七彩神仙"), services(store, "活体检疫")));
    }

    private static Map<String, Object> storeRow(long uid, String name, String intro, String tel, long province, long city,
                                                long area, String address, String lat, String lng, List<Object> cats,
                                                List<Object> services) {
        return Store.row("uid", uid, "added_by", uid, "store_name", name, "title", intro, "introduction", intro, "tel", tel,
                "email", "", "province", province, "city", city, "area", area, "street", address, "address", address,
                "last_latitude", lat, "last_longitude", lng, "content_category_id", 100L, "cat_ids", cats,
                "service_ids", services, "logo", 0L, "photo_ids", new ArrayList<>(), "certificate_ids", new ArrayList<>(),
                "verify", 1L, "verifyremark", "", "is_recommend", 0L, "read_count", 0L, "act_state", 0L, "act_content", "",
                "ctime", StandInServer.now());
    }

    private static List<Object> catIds(Store store, String... titles) {
        List<Object> ids = new ArrayList<>();
        for (String t : titles) {
            Map<String, Object> c = store.find("brand_store_categories", "title", t);
            if (c != null) {
                ids.add(num(c.get("id")));
            }
        }
        return ids;
    }

    private static List<Object> services(Store store, String... titles) {
        List<Object> ids = new ArrayList<>();
        for (String t : titles) {
            Map<String, Object> s = store.find("brand_store_services", "title", t);
            if (s != null) {
                ids.add(num(s.get("id")));
            }
        }
        return ids;
    }

    // ------------------------------------------------------------------ rows

    static List<Long> ids(Object list) {
        List<Long> out = new ArrayList<>();
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                out.add(num(o));
            }
        } else {
            for (String s : text(list).split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(num(s.trim()));
                }
            }
        }
        return out;
    }

    static String areaName(Store store, Object id) {
        Map<String, Object> a = store.find("areas", "area_id", num(id));
        return a == null ? "" : text(a.get("title"));
    }

    static Map<String, Object> attach(Store store, long id) {
        Map<String, Object> a = store.get("attaches", id);
        if (a == null) {
            return null;
        }
        String url = text(a.get("url"));
        return Store.row("attach_id", id, "attach_url", url, "attach_big", url, "attach_middle", url, "attach_medium", url,
                "width", num(a.get("width")), "height", num(a.get("height")));
    }

    static List<Object> attaches(Store store, Object ids) {
        List<Object> list = new ArrayList<>();
        for (long id : ids(ids)) {
            Map<String, Object> a = attach(store, id);
            if (a != null) {
                list.add(a);
            }
        }
        return list;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static double parse(Object value) {
        try {
            return Double.parseDouble(text(value).trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Metres from (lat, lng) to the store; NaN when either has no position. */
    static double metres(Map<String, Object> s, double lat, double lng) {
        double sl = parse(s.get("last_latitude"));
        double sg = parse(s.get("last_longitude"));
        if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isNaN(sl) || Double.isNaN(sg)) {
            return Double.NaN;
        }
        return distance(lat, lng, sl, sg);
    }

    static String distanceText(double m) {
        if (Double.isNaN(m)) {
            return "";
        }
        return m < 1000 ? Math.round(m) + "m" : String.format("%.1fkm", m / 1000);
    }

    /**
     * Whether the application a is the store's: by its sid, or (the circles area's rows carry
     * only the uid) by the store's owner.
     */
    static boolean applyOf(Map<String, Object> a, Map<String, Object> s) {
        long sid = num(a.get("sid"));
        return sid > 0 ? sid == num(s.get("id")) : num(s.get("uid")) > 0 && num(a.get("uid")) == num(s.get("uid"));
    }

    /** The brand circles the store's owner is an approved agent of. */
    static List<Object> agencies(Store store, Map<String, Object> s) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : store.where("brand_store_applies", a -> applyOf(a, s)
                && num(a.get("verify")) == 1)) {
            Map<String, Object> w = store.get("weibas", num(a.get("weiba_id")));
            if (w != null) {
                list.add(Store.row("weiba_id", num(w.get("id")), "weiba_name", w.get("name"), "logo_url", text(w.get("logo")),
                        "avatar_middle", text(w.get("logo")), "avatar_big", text(w.get("logo"))));
            }
        }
        return list;
    }

    /** Whether the store is an approved agent of the circle, or deals in what the circle is about. */
    static boolean servesCircle(Store store, Map<String, Object> s, long weibaId) {
        if (store.count("brand_store_applies", a -> applyOf(a, s) && num(a.get("weiba_id")) == weibaId
                && num(a.get("verify")) == 1) > 0) {
            return true;
        }
        Map<String, Object> w = store.get("weibas", weibaId);
        String name = w == null ? "" : text(w.get("name")).replace("圈", "");
        for (long c : ids(s.get("cat_ids"))) {
            Map<String, Object> cat = store.get("brand_store_categories", c);
            if (cat != null && !name.isEmpty() && (name.contains(text(cat.get("title"))) || text(cat.get("title")).contains(name))) {
                return true;
            }
        }
        return false;
    }

    /** A store as PhysicalStoreBean, seen by viewer from (lat, lng). */
    static Map<String, Object> storeJson(Store store, Map<String, Object> s, long viewer, double lat, double lng) {
        long id = num(s.get("id"));
        long owner = num(s.get("uid"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", id);
        json.put("sid", id);
        Map<String, Object> mall = owner > 0 ? store.find("stores", "uid", owner) : null;
        // The owner's mall shop to enter: only an open one (in review or refused, the owner sees store_data's verify).
        json.put("store_id", ShopData.isOpen(mall) ? num(mall.get("id")) : 0);
        json.put("uid", owner);
        for (String k : new String[]{"store_name", "title", "introduction", "tel", "email", "street", "address",
                "last_latitude", "last_longitude", "act_content"}) {
            json.put(k, text(s.get(k)));
        }
        for (String k : new String[]{"province", "city", "area", "read_count", "is_recommend", "verify", "content_category_id",
                "act_state", "ctime"}) {
            json.put(k, num(s.get(k)));
        }
        json.put("province_name", areaName(store, s.get("province")));
        json.put("city_name", areaName(store, s.get("city")));
        json.put("area_name", areaName(store, s.get("area")));
        json.put("reason", owner == viewer ? text(s.get("verifyremark")) : "");
        json.put("distance", distanceText(metres(s, lat, lng)));
        List<String> catIds = new ArrayList<>();
        List<Object> cats = new ArrayList<>();
        for (long c : ids(s.get("cat_ids"))) {
            Map<String, Object> cat = store.get("brand_store_categories", c);
            if (cat != null) {
                catIds.add(String.valueOf(c));
                cats.add(cat.get("title"));
            }
        }
        json.put("cat_ids", String.join(",", catIds));
        json.put("cat_ids_format", cats);
        List<Object> services = new ArrayList<>();
        List<Object> serviceNames = new ArrayList<>();
        for (long sid : ids(s.get("service_ids"))) {
            Map<String, Object> sv = store.get("brand_store_services", sid);
            if (sv != null) {
                services.add(Store.row("id", sid, "title", sv.get("title"), "logo", "", "checked", true));
                serviceNames.add(sv.get("title"));
            }
        }
        json.put("store_service", services);
        json.put("service_ids_format", serviceNames);
        Map<String, Object> logo = attach(store, num(s.get("logo")));
        json.put("logo", logo);
        json.put("logo_url", logo == null ? "" : logo.get("attach_url"));
        json.put("photo_attach", attaches(store, s.get("photo_ids")));
        json.put("certificate_attach", owner == viewer ? attaches(store, s.get("certificate_ids")) : new ArrayList<>());
        json.put("weiba", agencies(store, s));
        json.put("have_store", owner > 0 ? 1 : 0);
        json.put("have_mall_store", mall == null ? 0 : 1);
        if (mall != null) {
            // The mall section: the shop, its state as verify (1 passed, 10 under review, 0 refused), coupons and ranks.
            Map<String, Object> data = ShopData.storeData(store, mall, viewer);
            long shopId = num(mall.get("id"));
            long state = num(mall.get("state"));
            data.put("verify", state == 1 ? 1 : state == -2 ? 0 : 10);
            data.put("coupon_data", ShopMarketingModule.storeCoupons(store, shopId));
            data.put("discount_rank", ShopMarketingModule.discountRank(store, shopId, 3));
            data.put("salenum_rank", ShopModule.salenumRank(store, shopId));
            json.put("store_data", data);
        }
        json.put("sharetitle", text(s.get("store_name")));
        json.put("sharedescription", text(s.get("introduction")));
        return json;
    }

    static double param(Call call, String name) {
        return parse(call.param(name));
    }

    /**
     * Page page (of size) of the approved stores that match, nearest first (those without a
     * position last), as PhysicalStoreBean.
     */
    static List<Object> nearby(Call call, Predicate<Map<String, Object>> filter, long page, int size) {
        Store store = call.store();
        double lat = param(call, "latitude");
        double lng = param(call, "longitude");
        List<Map<String, Object>> rows = store.where("brand_stores", s -> num(s.get("verify")) == 1 && filter.test(s));
        rows.sort(Comparator.comparingDouble(s -> {
            double m = metres(s, lat, lng);
            return Double.isNaN(m) ? Double.MAX_VALUE : m;
        }));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : ArchiveRows.page(rows, page, size)) {
            list.add(storeJson(store, s, call.uid(), lat, lng));
        }
        return list;
    }

    static Map<String, Object> ownStore(Store store, long uid) {
        List<Map<String, Object>> rows = ArchiveRows.newestFirst(store.where("brand_stores", s -> num(s.get("uid")) == uid));
        return rows.isEmpty() ? null : rows.get(0);
    }

    static Map<String, Object> approvedOwnStore(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> s = ownStore(call.store(), uid);
        if (s == null || num(s.get("verify")) != 1) {
            throw new ApiError(s == null ? "您还没有入驻门店" : "门店审核通过后才能设置");
        }
        return s;
    }

    // ------------------------------------------------------------------ acts

    /** BrandStore/storeListNear (latitude, longitude, page): approved stores nearest first. */
    private Object near(Call call) throws ApiError {
        return Store.row("list", nearby(call, s -> true, call.number("page", 1), PAGE));
    }

    /**
     * BrandStore/storeListBrand (weiba_id, latitude, longitude, page): the approved agents of a brand
     * circle nearest first, the one its admin put on top, the circle and where the viewer stands
     * (user_brand_state: 0 no store, 1 a store that is no agent, -1 applying, -2 refused, 2 agent).
     */
    private Object brandStores(Call call) throws ApiError {
        Store store = call.store();
        long weibaId = call.number("weiba_id", 0);
        Map<String, Object> w = store.get("weibas", weibaId);
        if (w == null) {
            throw new ApiError("圈子不存在");
        }
        long viewer = call.uid();
        Map<String, Object> top = store.find("brand_store_tops", "weiba_id", weibaId);
        long topId = top == null ? 0 : num(top.get("sid"));
        List<Object> list = nearby(call, s -> num(s.get("id")) != topId && store.count("brand_store_applies",
                a -> applyOf(a, s) && num(a.get("weiba_id")) == weibaId && num(a.get("verify")) == 1) > 0,
                call.number("page", 1), PAGE);
        Map<String, Object> topStore = topId > 0 ? store.get("brand_stores", topId) : null;
        Map<String, Object> weiba = Store.row("weiba_id", weibaId, "weiba_name", w.get("name"), "logo_url", text(w.get("logo")),
                "avatar_big", text(w.get("logo")), "avatar_middle", text(w.get("logo")),
                "is_super_admin", viewer > 0 && num(w.get("admin_uid")) == viewer ? 1 : 0);
        int state = 0;
        String remark = "";
        Map<String, Object> mine = viewer > 0 ? ownStore(store, viewer) : null;
        if (mine != null && num(mine.get("verify")) == 1) {
            state = 1;
            List<Map<String, Object>> applies = ArchiveRows.newestFirst(store.where("brand_store_applies",
                    a -> applyOf(a, mine) && num(a.get("weiba_id")) == weibaId));
            if (!applies.isEmpty()) {
                long verify = num(applies.get(0).get("verify"));
                state = verify == 1 ? 2 : verify == 0 ? -1 : -2;
                remark = text(applies.get(0).get("remark"));
            }
        }
        return Store.row("top", topStore != null && num(topStore.get("verify")) == 1
                        ? storeJson(store, topStore, viewer, param(call, "latitude"), param(call, "longitude")) : null,
                "weiba", weiba, "relation", Store.row("user_brand_state", state, "verifyremark", remark), "list", list);
    }

    /** BrandStore/storeInfo (sid; 0 = one's own store): a store's page; others' visits are counted. */
    private Object info(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        long sid = call.number("sid", 0);
        Map<String, Object> s = sid > 0 ? store.get("brand_stores", sid) : viewer > 0 ? ownStore(store, viewer) : null;
        if (s == null || (num(s.get("verify")) != 1 && num(s.get("uid")) != viewer)) {
            throw new ApiError("门店不存在");
        }
        if (num(s.get("uid")) != viewer) {
            s.put("read_count", store.increment("brand_stores", num(s.get("id")), "read_count", 1));
        }
        return storeJson(store, s, viewer, param(call, "latitude"), param(call, "longitude"));
    }

    /** BrandStore/storeListSearch (keyword): stores whose name holds it (to avoid entering one twice). */
    private Object search(Call call) throws ApiError {
        Store store = call.store();
        String key = call.param("keyword").trim();
        List<Object> list = new ArrayList<>();
        if (!key.isEmpty()) {
            for (Map<String, Object> s : store.where("brand_stores", s -> num(s.get("verify")) != 2
                    && ArchiveRows.contains(s.get("store_name"), key))) {
                list.add(Store.row("sid", num(s.get("id")), "store_name", s.get("store_name"),
                        "province_name", areaName(store, s.get("province")), "city_name", areaName(store, s.get("city")),
                        "area_name", areaName(store, s.get("area")), "address", text(s.get("address")),
                        "read_count", num(s.get("read_count"))));
            }
        }
        return Store.row("list", list);
    }

    /** BrandStore/business: the main business categories with their kinds ({cat_list}). */
    private Object business(Call call) {
        Store store = call.store();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : store.where("brand_store_categories", c -> num(c.get("pid")) == 0)) {
            List<Object> subs = new ArrayList<>();
            for (Map<String, Object> s : store.where("brand_store_categories", s -> num(s.get("pid")) == num(c.get("id")))) {
                subs.add(Store.row("cat_id", text(s.get("id")), "title", s.get("title"),
                        "content_category_id", num(s.get("content_category_id"))));
            }
            list.add(Store.row("cat_id", text(c.get("id")), "title", c.get("title"),
                    "content_category_id", num(c.get("content_category_id")), "list", subs));
        }
        return Store.row("cat_list", list);
    }

    /** BrandStore/service (content_category_id): the services a store of that business may offer. */
    private Object services(Call call) throws ApiError {
        long category = call.number("content_category_id", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : call.store().where("brand_store_services", s -> num(s.get("content_category_id")) == category)) {
            list.add(Store.row("id", num(s.get("id")), "title", s.get("title"), "logo", ""));
        }
        return list;
    }

    /**
     * BrandStore/upload (file, or a picture grid's field): a picture of a store. The logo reads
     * data {attach_id, attach_middle}, the picture grids read attach_id at the top: both are there.
     */
    private Object upload(Call call) throws ApiError {
        Map<String, Object> row = ArchiveRows.savePicture(call, "file", "store");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("attach_id", num(row.get("id")));
        body.put("data", attach(call.store(), num(row.get("id"))));
        return Reply.raw(body);
    }

    /** Where uid's entering stands (have_brand_store): 1 approved, 10 pending, 0 refused, -1 none. */
    static int entering(Store store, long uid) {
        Map<String, Object> s = ownStore(store, uid);
        long verify = s == null ? -2 : num(s.get("verify"));
        return s == null ? -1 : verify == 1 ? 1 : verify == 0 ? 10 : 0;
    }

    /** BrandStore/storeAddOwner: where one's entering stands (see entering). */
    private Object ownerState(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> s = ownStore(call.store(), uid);
        return Store.row("have_brand_store", entering(call.store(), uid), "brand_store_verifyremark", s == null ? "" : text(s.get("verifyremark")),
                "verified_status", 0, "phone_status", 0, "verifying", 0, "is_refuse", 0);
    }

    /** The form of ActivityStoreEnterApply, checked as the platform does; the row's columns. */
    private static Map<String, Object> form(Call call, boolean business) throws ApiError {
        Store store = call.store();
        long uid = call.requireUid();
        String name = call.param("store_name").trim();
        if (name.isEmpty()) {
            throw new ApiError("请输入您的门店名称");
        }
        if (call.param("introduction").trim().isEmpty()) {
            throw new ApiError("请输入您的门店简介");
        }
        if (call.number("content_category_id", 0) <= 0) {
            throw new ApiError("请选择主营类目");
        }
        if (call.param("tel").trim().isEmpty()) {
            throw new ApiError("请输入您的联系电话");
        }
        if (store.find("areas", "area_id", call.number("province", 0)) == null) {
            throw new ApiError("请选择门店所在区域");
        }
        if (call.param("address").trim().isEmpty()) {
            throw new ApiError("请选择门店所在位置");
        }
        List<Long> photos = owned(store, uid, call.param("photo_attach_ids"));
        if (photos.size() < 3) {
            throw new ApiError("门店照片不得少于3张");
        }
        List<Long> certificates = owned(store, uid, call.param("certificate_attach_ids"));
        if (business) {
            if (owned(store, uid, call.param("logo")).isEmpty()) {
                throw new ApiError("请上传门店logo");
            }
            if (call.param("email").trim().isEmpty()) {
                throw new ApiError("请输入您的邮箱");
            }
            if (certificates.isEmpty()) {
                throw new ApiError("请上传营业执照或名片照片");
            }
        }
        List<Object> cats = new ArrayList<>();
        for (long c : ids(call.param("cat_ids"))) {
            if (store.get("brand_store_categories", c) != null) {
                cats.add(c);
            }
        }
        List<Object> services = new ArrayList<>();
        for (long s : ids(call.param("service_ids"))) {
            if (store.get("brand_store_services", s) != null) {
                services.add(s);
            }
        }
        return Store.row("store_name", name, "title", call.param("introduction").trim(),
                "introduction", call.param("introduction").trim(), "tel", call.param("tel").trim(),
                "email", call.param("email").trim(), "province", call.number("province", 0), "city", call.number("city", 0),
                "area", call.number("area", 0), "street", call.param("street").trim(), "address", call.param("address").trim(),
                "last_latitude", call.param("last_latitude"), "last_longitude", call.param("last_longitude"),
                "content_category_id", call.number("content_category_id", 0), "cat_ids", cats, "service_ids", services,
                "logo", business ? call.number("logo", 0) : 0L, "photo_ids", new ArrayList<Object>(photos),
                "certificate_ids", new ArrayList<Object>(certificates));
    }

    /** The attaches ids in text that the user uploaded. */
    private static List<Long> owned(Store store, long uid, String text) throws ApiError {
        List<Long> out = new ArrayList<>();
        for (long id : ids(text)) {
            Map<String, Object> a = store.get("attaches", id);
            if (a == null || num(a.get("uid")) != uid) {
                throw new ApiError("图片不存在，请重新上传");
            }
            out.add(id);
        }
        return out;
    }

    /**
     * BrandStore/storeAddOwnerSubmit (enter, or enter again after a refusal) and storeSet (change
     * the application): one's own store, pending the platform's review.
     */
    private Object submit(Call call, boolean enter) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> mine = ownStore(store, uid);
        Map<String, Object> values = form(call, true);
        String name = text(values.get("store_name"));
        if (store.count("brand_stores", s -> name.equals(s.get("store_name")) && num(s.get("verify")) != 2
                && (mine == null || num(s.get("id")) != num(mine.get("id")))) > 0) {
            throw new ApiError("该门店已存在，可以去认领");
        }
        values.put("verify", 0L);
        values.put("verifyremark", "");
        if (mine == null) {
            if (!enter) {
                throw new ApiError("您还没有入驻门店");
            }
            values.putAll(Store.row("uid", uid, "added_by", uid, "is_recommend", 0L, "read_count", 0L, "act_state", 0L,
                    "act_content", "", "ctime", StandInServer.now()));
            store.insert("brand_stores", values);
            return Reply.ok(null, "提交成功，请等待审核");
        }
        if (enter && num(mine.get("verify")) != 2) {
            throw new ApiError(num(mine.get("verify")) == 1 ? "您已入驻门店" : "门店正在审核中，请耐心等待");
        }
        store.update("brand_stores", num(mine.get("id")), values);
        return Reply.ok(null, "提交成功，请等待审核");
    }

    /** BrandStore/storeAddUser: a store one knows but does not own, shown once the platform approves it. */
    private Object addKnownStore(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> values = form(call, false);
        String name = text(values.get("store_name"));
        if (store.count("brand_stores", s -> name.equals(s.get("store_name")) && num(s.get("verify")) != 2) > 0) {
            throw new ApiError("该门店已存在");
        }
        values.putAll(Store.row("uid", 0L, "added_by", uid, "verify", 0L, "verifyremark", "", "is_recommend", 0L,
                "read_count", 0L, "act_state", 0L, "act_content", "", "ctime", StandInServer.now()));
        store.insert("brand_stores", values);
        return Reply.ok(null, "添加成功，审核通过后将出现在附近门店");
    }

    /** BrandStore/storeClaim (sid, attach_ids): claim a store nobody owns, with proof. */
    private Object claim(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> s = store.get("brand_stores", call.number("sid", 0));
        if (s == null || num(s.get("verify")) != 1) {
            throw new ApiError("门店不存在");
        }
        if (num(s.get("uid")) > 0) {
            throw new ApiError("该门店已被认领");
        }
        if (ownStore(store, uid) != null) {
            throw new ApiError("您已有入驻的门店");
        }
        List<Long> proof = owned(store, uid, call.param("attach_ids"));
        if (proof.isEmpty()) {
            throw new ApiError("请上传营业执照或门店照片");
        }
        long sid = num(s.get("id"));
        if (store.count("brand_store_claims", c -> num(c.get("sid")) == sid && num(c.get("uid")) == uid && num(c.get("verify")) == 0) > 0) {
            throw new ApiError("认领申请审核中，请耐心等待");
        }
        store.insert("brand_store_claims", Store.row("sid", sid, "uid", uid, "attach_ids", new ArrayList<Object>(proof),
                "verify", 0L, "ctime", StandInServer.now()));
        return Reply.ok(null, "认领申请已提交，请等待审核");
    }

    /** BrandStore/storeSetService (service_ids): what one's store offers. */
    private Object setServices(Call call) throws ApiError {
        Map<String, Object> s = approvedOwnStore(call);
        List<Object> services = new ArrayList<>();
        for (long id : ids(call.param("service_ids"))) {
            Map<String, Object> sv = call.store().get("brand_store_services", id);
            if (sv == null) {
                throw new ApiError("服务不存在");
            }
            services.add(id);
        }
        call.store().update("brand_stores", num(s.get("id")), Store.row("service_ids", services));
        return Reply.ok(null, "设置成功");
    }

    /** BrandStore/storeSetActivity (act_state, act_content): one's store's discount. */
    private Object setActivity(Call call) throws ApiError {
        Map<String, Object> s = approvedOwnStore(call);
        long state = call.number("act_state", 0) == 1 ? 1 : 0;
        String content = call.param("act_content").trim();
        if (state == 1 && content.isEmpty()) {
            throw new ApiError("请输入优惠内容");
        }
        if (content.length() > 100) {
            throw new ApiError("优惠内容最多100个字");
        }
        call.store().update("brand_stores", num(s.get("id")), Store.row("act_state", state, "act_content", content));
        return Reply.ok(null, "设置成功");
    }

    /** BrandStore/ownerApply (reason, weiba_id, attach_ids): ask a brand to make one's store its agent. */
    private Object agentApply(Call call) throws ApiError {
        Map<String, Object> s = approvedOwnStore(call);
        long uid = num(s.get("uid"));
        Store store = call.store();
        long weibaId = call.number("weiba_id", 0);
        Map<String, Object> w = store.get("weibas", weibaId);
        if (w == null || num(w.get("is_brand")) != 1) {
            throw new ApiError("品牌不存在");
        }
        String reason = call.param("reason").trim();
        if (reason.isEmpty()) {
            throw new ApiError("请填写申请理由");
        }
        long sid = num(s.get("id"));
        for (Map<String, Object> a : store.where("brand_store_applies", a -> applyOf(a, s) && num(a.get("weiba_id")) == weibaId)) {
            if (num(a.get("verify")) == 0) {
                throw new ApiError("申请正在审核中，请耐心等待");
            }
            if (num(a.get("verify")) == 1) {
                throw new ApiError("您已是该品牌的代理门店");
            }
        }
        store.insert("brand_store_applies", Store.row("weiba_id", weibaId, "uid", uid, "sid", sid,
                "store_name", s.get("store_name"), "reason", reason, "attach_ids", new ArrayList<Object>(owned(store, uid, call.param("attach_ids"))),
                "verify", 0L, "remark", "", "ctime", StandInServer.now(), "province_name", areaName(store, s.get("province")),
                "city_name", areaName(store, s.get("city")), "area_name", areaName(store, s.get("area")),
                "address", text(s.get("address"))));
        return Reply.ok(null, "申请已提交，请等待品牌方审核");
    }

    /** BrandStore/ownerCancel (weiba_id): one's store stops being the brand's agent. */
    private Object agentCancel(Call call) throws ApiError {
        Map<String, Object> s = approvedOwnStore(call);
        long weibaId = call.number("weiba_id", 0);
        int n = call.store().delete("brand_store_applies", a -> applyOf(a, s) && num(a.get("weiba_id")) == weibaId);
        if (n == 0) {
            throw new ApiError("您不是该品牌的代理门店");
        }
        call.store().delete("brand_store_tops", t -> num(t.get("sid")) == num(s.get("id")) && num(t.get("weiba_id")) == weibaId);
        return Reply.ok(null, "已取消代理");
    }

    /** The brand circle weiba_id when the caller is its admin. */
    private static Map<String, Object> adminCircle(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> w = call.store().get("weibas", call.number("weiba_id", 0));
        if (w == null) {
            throw new ApiError("圈子不存在");
        }
        if (num(w.get("admin_uid")) != uid) {
            throw new ApiError("只有圈主可以操作");
        }
        return w;
    }

    /** An approved agent store of the circle. */
    private static Map<String, Object> agentStore(Call call, long weibaId) throws ApiError {
        Map<String, Object> s = call.store().get("brand_stores", call.number("sid", 0));
        if (s == null || call.store().count("brand_store_applies", a -> applyOf(a, s) && num(a.get("weiba_id")) == weibaId
                && num(a.get("verify")) == 1) == 0) {
            throw new ApiError("该门店不是本品牌的代理门店");
        }
        return s;
    }

    /** BrandStore/adminDoTop (weiba_id, sid): the circle's admin puts an agent store on top (again: takes it off). */
    private Object adminTop(Call call) throws ApiError {
        Map<String, Object> w = adminCircle(call);
        long weibaId = num(w.get("id"));
        Map<String, Object> s = agentStore(call, weibaId);
        Map<String, Object> top = call.store().find("brand_store_tops", "weiba_id", weibaId);
        call.store().delete("brand_store_tops", t -> num(t.get("weiba_id")) == weibaId);
        if (top != null && num(top.get("sid")) == num(s.get("id"))) {
            return Reply.ok(null, "已取消置顶");
        }
        call.store().insert("brand_store_tops", Store.row("weiba_id", weibaId, "sid", num(s.get("id"))));
        return Reply.ok(null, "置顶成功");
    }

    /** BrandStore/adminCancel (weiba_id, sid): the circle's admin removes an agent store. */
    private Object adminCancel(Call call) throws ApiError {
        Map<String, Object> w = adminCircle(call);
        long weibaId = num(w.get("id"));
        Map<String, Object> s = agentStore(call, weibaId);
        call.store().delete("brand_store_applies", a -> applyOf(a, s) && num(a.get("weiba_id")) == weibaId);
        call.store().delete("brand_store_tops", t -> num(t.get("sid")) == num(s.get("id")) && num(t.get("weiba_id")) == weibaId);
        return Reply.ok(null, "已注销该门店");
    }
}
