package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.ArchiveRows.num;
import static com.dordeno.yulin.standin.modules.ArchiveRows.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Archives (档案, mod Archive): a user's fish, pets or collectibles, each with its species, brands,
 * equipment and a timeline of record entries (posts with archive_id), care reminders, rankings and
 * the recommended archives.
 * <p>
 * Tables: archives {uid, title, pic_id, pic, entry_time, atype_id, content_category_id, chip_id,
 * fishbowl_long/width/high, desc, brand1_id, brand1_customize, brand3_id, brand3_customize, brand2
 * (list of {brand_id, etype_id, brand_customize, desc}), sex, is_sterilization, weight, birthday,
 * cang_size, cang_grams, cang_price, is_privacy, is_default, is_del, ctime, updatetime, share_count};
 * archive_categories {id = content_category_id, title, image}; archive_types {atype_id = id,
 * content_category_id, title, pic, ext_field, sort, uid (0 official, else the owner of a custom
 * species), weiba_name (the circle a record may be synced to)}; archive_brands {title, pic, type (1
 * livestock, 2 equipment, 3 tank), content_category_id} (a brand's circle: the brand circle of
 * its name in weibas, the circles area's table); archive_etypes (equipment kinds)
 * and archive_rtypes (reminder kinds) {title, pic, content_category_id}; archive_reminds
 * {archive_id, uid, rtype_id, customize, interval_day, start_time, dateline}; archive_shares
 * {archive_id, uid, ctime}; credit_logs {uid, action, score, experience, ctime}. Record entries are
 * rows of posts (the posting area's table) with archive_id set.
 */
public class ArchiveModule implements Module {

    /** Categories: fish, cats, dogs, collectibles, and the tab of one's own species. */
    static final long FISH = 100;
    static final long CUSTOM = 10000;
    /** How many archives one user may keep. */
    static final int MAX_ARCHIVES = 5;
    /** Points and experience for one's first archive (the add screen's tip promises them). */
    static final int FIRST_SCORE = 100;
    static final int FIRST_EXPERIENCE = 5;
    /** Points and experience for the first share of an archive in a day. */
    static final int SHARE_SCORE = 5;
    static final int SHARE_EXPERIENCE = 2;
    static final int TIMELINE_PAGE = 10;
    static final int MONTH_PAGE = 6;

    @Override
    public void register(StandInServer server) {
        server.on("Archive/upload", this::upload);
        server.on("Archive/formAtype", this::formAtype);
        server.on("Archive/customTypeList", this::customTypeList);
        server.on("Archive/customTypeAdd", call -> saveCustomType(call, false));
        server.on("Archive/customTypeEdit", call -> saveCustomType(call, true));
        server.on("Archive/formBrand", this::formBrand);
        server.on("Archive/formEtype", call -> kinds(call, "archive_etypes", "etype_id"));
        server.on("Archive/formRtype", call -> kinds(call, "archive_rtypes", "rtype_id"));
        server.on("Archive/addSubmit", call -> submit(call, false));
        server.on("Archive/editSubmit", call -> submit(call, true));
        server.on("Archive/editForm", this::editForm);
        server.on("Archive/delete", this::delete);
        server.on("Archive/lists", this::lists);
        server.on("Archive/setDefault", this::setDefault);
        server.on("Archive/info", this::info);
        server.on("Archive/index", this::index);
        server.on("Archive/archiveTimeline", this::timeline);
        server.on("Archive/archiveRecordMonth", this::months);
        server.on("Archive/archivePrivacy", this::privacy);
        server.on("Archive/share", this::share);
        server.on("Archive/recordPost", this::recordPost);
        server.on("Archive/remind", this::reminds);
        server.on("Archive/remindPost", this::remindPost);
        server.on("Archive/remindDelete", this::remindDelete);
        server.on("Archive/ranking", this::ranking);
        server.on("Archive/weibaRanking", this::weibaRanking);
        server.on("Archive/weibaRecord", this::weibaRecord);
        server.on("Archive/getRecommendArchiveList", this::recommendArchives);
        server.on("Archive/getRecommendPostList", this::recommendPosts);
        server.on("Archive/getArchiveEvent", this::archiveEvent);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        String pics = server.baseUrl() + "files/archive/";
        String[][] categories = {{"100", "观赏鱼"}, {"101", "猫咪"}, {"102", "狗狗"}, {"103", "文玩"}, {"10000", "自定义"}};
        for (String[] c : categories) {
            store.insert("archive_categories", Store.row("category_id", num(c[0]), "title", c[1], "image", pics + "category" + c[0] + ".png"));
        }
        // A species' circle (weiba_name) is the circles area's circle of that name, when there is one.
        Object[][] types = {
                {100L, "金龙鱼", Arrays.asList("chip_id", "live_brand", "desc"), "龙鱼圈"},
                {100L, "七彩神仙", Arrays.asList("live_brand", "desc"), "七彩神仙圈"},
                {100L, "孔雀鱼", Arrays.asList("desc"), ""},
                {100L, "锦鲤", Arrays.asList("desc"), ""},
                {101L, "英国短毛猫", new ArrayList<String>(), ""},
                {101L, "布偶猫", new ArrayList<String>(), ""},
                {102L, "柯基", new ArrayList<String>(), ""},
                {102L, "金毛", new ArrayList<String>(), ""},
                {103L, "文玩核桃", new ArrayList<String>(), ""},
                {103L, "菩提手串", new ArrayList<String>(), ""}};
        int sort = 0;
        for (Object[] t : types) {
            store.insert("archive_types", Store.row("content_category_id", t[0], "title", t[1], "ext_field", t[2],
                    "weiba_name", t[3], "uid", 0L, "sort", ++sort, "pic", pics + "type" + sort + ".png", "pic_id", 0L));
        }
        // A brand's circle is the brand circle of the same name, when the circles area has one.
        Object[][] brands = {
                {1L, "蓝海渔场"}, {1L, "金鳞渔场"},
                {3L, "森海鱼缸"}, {3L, "清源水族箱"},
                {2L, "清流过滤"}, {2L, "明光灯具"}, {2L, "暖流加热棒"}};
        for (Object[] b : brands) {
            store.insert("archive_brands", Store.row("type", b[0], "title", b[1], "content_category_id", FISH,
                    "pic", pics + "brand-" + b[1] + ".png"));
        }
        for (String pet : new String[]{"101", "102"}) {
            store.insert("archive_brands", Store.row("type", 2L, "title", "101".equals(pet) ? "好食猫粮" : "乐跑狗粮",
                    "content_category_id", num(pet), "pic", pics + "brand-pet" + pet + ".png"));
        }
        for (String e : new String[]{"过滤器", "灯具", "加热棒", "氧气泵"}) {
            store.insert("archive_etypes", Store.row("title", e, "content_category_id", FISH, "pic", pics + "etype-" + e + ".png"));
        }
        for (String pet : new String[]{"101", "102"}) {
            for (String e : new String[]{"主粮", "零食", "玩具"}) {
                store.insert("archive_etypes", Store.row("title", e, "content_category_id", num(pet), "pic", pics + "etype-" + e + ".png"));
            }
        }
        for (String r : new String[]{"换水", "喂食", "清洗过滤", "补充水质剂"}) {
            store.insert("archive_rtypes", Store.row("title", r, "content_category_id", FISH, "pic", pics + "rtype-" + r + ".png"));
        }
        for (String pet : new String[]{"101", "102"}) {
            for (String r : new String[]{"洗澡", "驱虫", "打疫苗"}) {
                store.insert("archive_rtypes", Store.row("title", r, "content_category_id", num(pet), "pic", pics + "rtype-" + r + ".png"));
            }
        }
        store.insert("archive_rtypes", Store.row("title", "盘玩保养", "content_category_id", 103L, "pic", pics + "rtype-care.png"));
    }

    // ------------------------------------------------------------------ uploads and forms

    /** Archive/upload (file "pic"): the cover of an archive; {status, attach_id, url} at the top. */
    private Object upload(Call call) throws ApiError {
        Map<String, Object> row = ArchiveRows.savePicture(call, "pic", "archive");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "上传成功");
        body.put("attach_id", row.get("id"));
        body.put("url", row.get("url"));
        return Reply.raw(body);
    }

    static Map<String, Object> category(Map<String, Object> c) {
        long id = num(c.get("category_id"));
        return Store.row("id", id, "content_category_id", id, "title", c.get("title"), "image", c.get("image"));
    }

    static Map<String, Object> atype(Map<String, Object> t) {
        if (t == null) {
            return null;
        }
        return Store.row("atype_id", num(t.get("id")), "content_category_id", num(t.get("content_category_id")),
                "title", t.get("title"), "pic_id", num(t.get("pic_id")), "pic_id_format", text(t.get("pic")),
                "sort", num(t.get("sort")), "ext_field", t.get("ext_field") instanceof List ? t.get("ext_field") : new ArrayList<>());
    }

    /**
     * Archive/formAtype (content_category_id; 0 = the first category): the category tabs and the
     * species of that category; the tab 10000 lists the caller's own species.
     */
    private Object formAtype(Call call) throws ApiError {
        Store store = call.store();
        long category = call.number("content_category_id", 0);
        List<Object> tabs = new ArrayList<>();
        for (Map<String, Object> c : store.all("archive_categories")) {
            tabs.add(category(c));
        }
        if (category == 0) {
            category = FISH;
        }
        List<Object> types = new ArrayList<>();
        if (category == CUSTOM) {
            long uid = call.uid();
            for (Map<String, Object> t : ArchiveRows.newestFirst(store.where("archive_types",
                    t -> uid > 0 && num(t.get("uid")) == uid && num(t.get("is_del")) == 0))) {
                types.add(atype(t));
            }
        } else {
            long c = category;
            List<Map<String, Object>> rows = store.where("archive_types", t -> num(t.get("uid")) == 0
                    && num(t.get("content_category_id")) == c);
            rows.sort(Comparator.comparingLong(t -> num(t.get("sort"))));
            for (Map<String, Object> t : rows) {
                types.add(atype(t));
            }
        }
        return Store.row("content_category", tabs, "content_result", types);
    }

    private Object customTypeList(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : ArchiveRows.newestFirst(call.store().where("archive_types",
                t -> num(t.get("uid")) == uid && num(t.get("is_del")) == 0))) {
            list.add(atype(t));
        }
        return list;
    }

    /** Archive/customTypeAdd|customTypeEdit (title, pic_id, atype_id): one's own species. */
    private Object saveCustomType(Call call, boolean edit) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        String title = call.param("title").trim();
        if (title.isEmpty()) {
            throw new ApiError("请输入类别名称");
        }
        if (title.length() > 10) {
            throw new ApiError("类别名称最多10个字");
        }
        final long editedId = edit ? call.number("atype_id", 0) : 0;
        Map<String, Object> own = edit ? store.get("archive_types", editedId) : null;
        if (edit && (own == null || num(own.get("uid")) != uid || num(own.get("is_del")) != 0)) {
            throw new ApiError("类别不存在");
        }
        if (store.count("archive_types", t -> num(t.get("uid")) == uid && num(t.get("is_del")) == 0
                && title.equals(t.get("title")) && num(t.get("id")) != editedId) > 0) {
            throw new ApiError("已有同名的类别");
        }
        long picId = call.number("pic_id", 0);
        String pic = "";
        if (picId > 0) {
            Map<String, Object> attach = store.get("attaches", picId);
            if (attach == null || num(attach.get("uid")) != uid) {
                throw new ApiError("图片不存在，请重新上传");
            }
            pic = text(attach.get("url"));
        }
        Map<String, Object> values = Store.row("title", title, "pic_id", picId, "pic", pic);
        long atypeId = editedId;
        if (edit) {
            store.update("archive_types", atypeId, values);
        } else {
            values.putAll(Store.row("uid", uid, "content_category_id", CUSTOM, "ext_field", new ArrayList<String>(),
                    "weiba_name", "", "sort", 0L, "is_del", 0L));
            atypeId = store.insert("archive_types", values);
        }
        return Reply.ok(atype(store.get("archive_types", atypeId)), "保存成功");
    }

    /** The id of the circle named name (a brand circle when brand), 0 when there is none. */
    static long circleNamed(Store store, Object name, boolean brand) {
        if (text(name).isEmpty()) {
            return 0;
        }
        for (Map<String, Object> w : store.where("weibas", w -> text(name).equals(w.get("name")))) {
            if (!brand || num(w.get("is_brand")) == 1) {
                return num(w.get("id"));
            }
        }
        return 0;
    }

    static Map<String, Object> brand(Store store, Map<String, Object> b) {
        if (b == null) {
            return null;
        }
        return Store.row("brand_id", num(b.get("id")), "title", b.get("title"), "pic_id_format", text(b.get("pic")),
                "weiba_id", circleNamed(store, b.get("title"), true));
    }

    /** Archive/formBrand (content_category_id, type for fish: 1 livestock, 2 equipment, 3 tank). */
    private Object formBrand(Call call) throws ApiError {
        long category = call.number("content_category_id", 0);
        long type = call.number("type", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> b : call.store().where("archive_brands", b -> num(b.get("content_category_id")) == category
                && (type == 0 || num(b.get("type")) == type))) {
            list.add(brand(call.store(), b));
        }
        return list;
    }

    static Map<String, Object> kind(Map<String, Object> k, String idName) {
        if (k == null) {
            return null;
        }
        return Store.row(idName, num(k.get("id")), "title", k.get("title"), "name", k.get("title"),
                "pic_id_format", text(k.get("pic")), "sort", 0);
    }

    /** Archive/formEtype|formRtype (content_category_id): the equipment or reminder kinds. */
    private Object kinds(Call call, String table, String idName) throws ApiError {
        long category = call.number("content_category_id", 0);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> k : call.store().where(table, k -> num(k.get("content_category_id")) == category)) {
            list.add(kind(k, idName));
        }
        return list;
    }

    // ------------------------------------------------------------------ an archive

    static Map<String, Object> ownArchive(Call call, long uid) throws ApiError {
        Map<String, Object> a = call.store().get("archives", call.number("archive_id", 0));
        if (a == null || num(a.get("is_del")) != 0) {
            throw new ApiError("档案不存在");
        }
        if (num(a.get("uid")) != uid) {
            throw new ApiError("这不是你的档案");
        }
        return a;
    }

    /** The archive named by archive_id that viewer may see (0: the viewer's default archive). */
    static Map<String, Object> visibleArchive(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        long id = call.number("archive_id", 0);
        Map<String, Object> a = id > 0 ? store.get("archives", id) : defaultArchive(store, viewer);
        if (a == null || num(a.get("is_del")) != 0) {
            throw new ApiError("档案不存在");
        }
        if (num(a.get("is_privacy")) == 1 && num(a.get("uid")) != viewer) {
            throw new ApiError("该档案仅主人自己可见");
        }
        return a;
    }

    static Map<String, Object> defaultArchive(Store store, long uid) {
        if (uid <= 0) {
            return null;
        }
        List<Map<String, Object>> mine = myArchives(store, uid);
        for (Map<String, Object> a : mine) {
            if (num(a.get("is_default")) == 1) {
                return a;
            }
        }
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** The user's archives, the default one first, then newest first. */
    static List<Map<String, Object>> myArchives(Store store, long uid) {
        List<Map<String, Object>> rows = ArchiveRows.newestFirst(store.where("archives",
                a -> num(a.get("uid")) == uid && num(a.get("is_del")) == 0));
        rows.sort(Comparator.comparingLong(a -> -num(a.get("is_default"))));
        return rows;
    }

    static List<Map<String, Object>> records(Store store, long archiveId) {
        return ArchiveRows.posts(store, p -> num(p.get("archive_id")) == archiveId);
    }

    /** Days on which the archive got a record. */
    static int recordDays(Store store, long archiveId) {
        Set<Object> days = new HashSet<>();
        for (Map<String, Object> p : store.where("posts", p -> ArchiveRows.shown(p) && num(p.get("archive_id")) == archiveId)) {
            days.add(ArchiveRows.dateOf(num(p.get("ctime"))));
        }
        return days.size();
    }

    /** The archives of the same species ranked by record days, then records, then age. */
    static List<Map<String, Object>> ranked(Store store, List<Map<String, Object>> archives) {
        Map<Object, long[]> keys = new LinkedHashMap<>();
        for (Map<String, Object> a : archives) {
            long id = num(a.get("id"));
            keys.put(id, new long[]{recordDays(store, id), records(store, id).size(), id});
        }
        List<Map<String, Object>> out = new ArrayList<>(archives);
        out.sort((x, y) -> {
            long[] a = keys.get(num(x.get("id")));
            long[] b = keys.get(num(y.get("id")));
            for (int i = 0; i < 2; i++) {
                if (a[i] != b[i]) {
                    return Long.compare(b[i], a[i]);
                }
            }
            return Long.compare(a[2], b[2]);
        });
        return out;
    }

    /** Place (from 1) of archive among its species' public archives. */
    static int rankOf(Store store, Map<String, Object> archive) {
        long atype = num(archive.get("atype_id"));
        List<Map<String, Object>> same = ranked(store, store.where("archives", a -> num(a.get("is_del")) == 0
                && num(a.get("atype_id")) == atype && (num(a.get("is_privacy")) == 0 || a.get("id").equals(archive.get("id")))));
        for (int i = 0; i < same.size(); i++) {
            if (num(same.get(i).get("id")) == num(archive.get("id"))) {
                return i + 1;
            }
        }
        return 0;
    }

    static Map<String, Object> recordBrand(Store store, long brandId, String custom, long etypeId, String desc) {
        Map<String, Object> b = brandId > 0 ? store.get("archive_brands", brandId) : null;
        if (b == null && custom.isEmpty() && etypeId <= 0 && desc.isEmpty()) {
            return null;
        }
        Map<String, Object> json = Store.row("brand_id", b == null ? 0 : brandId, "brand_customize", b == null ? custom : "",
                "brand_format", brand(store, b), "desc", desc, "etype_id", etypeId);
        json.put("etype_format", etypeId > 0 ? kind(store.get("archive_etypes", etypeId), "etype_id") : null);
        return json;
    }

    /** An archive as RecordBean, seen by viewer (the chip number only for its owner). */
    static Map<String, Object> archive(Store store, Map<String, Object> a, long viewer) {
        long id = num(a.get("id"));
        long uid = num(a.get("uid"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("archive_id", id);
        json.put("uid", uid);
        json.put("uname", ArchiveRows.uname(store, uid));
        json.put("face_url", ArchiveRows.avatar(store, uid));
        json.put("title", a.get("title"));
        json.put("pic_id", num(a.get("pic_id")));
        json.put("pic_id_format", text(a.get("pic")));
        json.put("entry_time", num(a.get("entry_time")));
        json.put("entry_time_format", Math.max(0, ChronoUnit.DAYS.between(ArchiveRows.dateOf(num(a.get("entry_time"))),
                ArchiveRows.dateOf(StandInServer.now()))));
        json.put("record_day", recordDays(store, id));
        json.put("record_count", records(store, id).size());
        json.put("atype_id", num(a.get("atype_id")));
        Map<String, Object> type = store.get("archive_types", num(a.get("atype_id")));
        json.put("atype_format", atype(type));
        json.put("is_custom_atype", type != null && num(type.get("uid")) > 0 ? 1 : 0);
        json.put("content_category_id", num(a.get("content_category_id")));
        json.put("chip_id", uid == viewer ? text(a.get("chip_id")) : "");
        json.put("desc", text(a.get("desc")));
        json.put("fishbowl_long", num(a.get("fishbowl_long")));
        json.put("fishbowl_width", num(a.get("fishbowl_width")));
        json.put("fishbowl_high", num(a.get("fishbowl_high")));
        json.put("brand_1", recordBrand(store, num(a.get("brand1_id")), text(a.get("brand1_customize")), 0, ""));
        json.put("brand_3", recordBrand(store, num(a.get("brand3_id")), text(a.get("brand3_customize")), 0, ""));
        List<Object> equipment = new ArrayList<>();
        if (a.get("brand2") instanceof List) {
            for (Object o : (List<?>) a.get("brand2")) {
                Map<?, ?> e = (Map<?, ?>) o;
                Map<String, Object> b = recordBrand(store, num(e.get("brand_id")), text(e.get("brand_customize")),
                        num(e.get("etype_id")), text(e.get("desc")));
                if (b != null) {
                    equipment.add(b);
                }
            }
        }
        json.put("brand_2", equipment);
        json.put("sex", num(a.get("sex")));
        json.put("is_sterilization", num(a.get("is_sterilization")));
        json.put("weight", text(a.get("weight")));
        json.put("birthday", num(a.get("birthday")));
        json.put("cang_size", text(a.get("cang_size")));
        json.put("cang_grams", text(a.get("cang_grams")));
        json.put("cang_price", text(a.get("cang_price")));
        json.put("is_privacy", num(a.get("is_privacy")));
        json.put("is_default", num(a.get("is_default")));
        json.put("is_del", 0);
        json.put("dateline", num(a.get("ctime")));
        json.put("updatetime", num(a.get("updatetime")));
        json.put("rank_count", rankOf(store, a));
        List<Map<String, Object>> due = dueToday(store, r -> num(r.get("archive_id")) == id);
        json.put("today_remind", uid == viewer ? due.size() : 0);
        return json;
    }

    /** Archive/addSubmit|editSubmit: the archive's form (see ActivityAddRecord). */
    private Object submit(Call call, boolean edit) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> old = edit ? ownArchive(call, uid) : null;
        if (!edit && myArchives(store, uid).size() >= MAX_ARCHIVES) {
            throw new ApiError("最多只能创建" + MAX_ARCHIVES + "个档案");
        }
        String title = call.param("title").trim();
        if (title.isEmpty()) {
            throw new ApiError("请填写档案名称");
        }
        long picId = call.number("pic_id", 0);
        Map<String, Object> pic = picId > 0 ? store.get("attaches", picId) : null;
        if (pic == null || (num(pic.get("uid")) != uid && (old == null || picId != num(old.get("pic_id"))))) {
            throw new ApiError("请先上传头像");
        }
        Map<String, Object> type = store.get("archive_types", call.number("atype_id", 0));
        if (type == null || num(type.get("is_del")) != 0 || (num(type.get("uid")) > 0 && num(type.get("uid")) != uid)) {
            throw new ApiError("请选择档案类别");
        }
        long category = num(type.get("content_category_id"));
        String entry = call.param("entry_time").trim();
        if (entry.isEmpty()) {
            throw new ApiError("请选择到家/购入时间");
        }
        long entryTime = ArchiveRows.day(entry, "到家时间");
        if (entryTime > StandInServer.now()) {
            throw new ApiError("不能选择未来时间~");
        }
        Map<String, Object> values = Store.row("title", title, "pic_id", picId, "pic", pic.get("url"),
                "entry_time", entryTime, "atype_id", num(type.get("id")), "content_category_id", category,
                "is_privacy", call.number("is_privacy", 0) == 1 ? 1 : 0, "updatetime", StandInServer.now());
        if (category == FISH) {
            long[] size = new long[3];
            String[] names = {"fishbowl_long", "fishbowl_width", "fishbowl_high"};
            int given = 0;
            for (int i = 0; i < 3; i++) {
                String v = call.param(names[i]).trim();
                if (!v.isEmpty()) {
                    given++;
                    size[i] = Math.round(Double.parseDouble(v));
                    values.put(names[i], size[i]);
                } else {
                    values.put(names[i], 0L);
                }
            }
            if (given != 0 && given != 3) {
                throw new ApiError("请把鱼缸尺寸信息填写完整");
            }
            values.put("chip_id", call.param("chip_id").trim());
            values.put("desc", call.param("desc").trim());
            values.put("brand1_id", brandOf(store, call.number("brand1_id", 0)));
            values.put("brand1_customize", call.param("brand1_customize").trim());
            values.put("brand3_id", brandOf(store, call.number("brand3_id", 0)));
            values.put("brand3_customize", call.param("brand3_customize").trim());
            values.put("brand2", equipment(store, call.param("brand2_json")));
        } else if (category == 101 || category == 102) {
            values.put("sex", call.number("sex", 0));
            values.put("is_sterilization", call.number("is_sterilization", 0));
            values.put("weight", call.param("weight").trim());
            String birthday = call.param("birthday").trim();
            values.put("birthday", birthday.isEmpty() ? 0L : ArchiveRows.day(birthday, "生日"));
            values.put("brand2", equipment(store, call.param("brand2_json")));
        } else if (category == 103) {
            values.put("cang_size", call.param("cang_size").trim());
            values.put("cang_grams", call.param("cang_grams").trim());
            values.put("cang_price", call.param("cang_price").trim());
        }
        if (edit) {
            long id = num(old.get("id"));
            store.update("archives", id, values);
            return Reply.ok(Store.row("archive_id", id), "编辑成功");
        }
        boolean first = store.count("archives", a -> num(a.get("uid")) == uid) == 0;
        values.put("uid", uid);
        values.put("is_default", myArchives(store, uid).isEmpty() ? 1 : 0);
        values.put("is_del", 0);
        values.put("ctime", StandInServer.now());
        long id = store.insert("archives", values);
        Map<String, Object> data = Store.row("archive_id", id);
        if (first) {
            store.insert("credit_logs", Store.row("uid", uid, "action", "first_archive", "score", FIRST_SCORE,
                    "experience", FIRST_EXPERIENCE, "ctime", StandInServer.now()));
            data.put("score", FIRST_SCORE);
            data.put("experience", FIRST_EXPERIENCE);
        }
        return Reply.ok(data, "建档成功");
    }

    private static long brandOf(Store store, long id) throws ApiError {
        if (id > 0 && store.get("archive_brands", id) == null) {
            throw new ApiError("品牌不存在");
        }
        return id;
    }

    /** brand2_json: [{brand_id, etype_id, brand_customize, desc}] as kept rows. */
    private static List<Object> equipment(Store store, String json) throws ApiError {
        List<Object> list = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return list;
        }
        JsonArray array;
        try {
            array = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("器材信息格式不正确");
        }
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            long brandId = o.has("brand_id") ? o.get("brand_id").getAsLong() : 0;
            long etypeId = o.has("etype_id") ? o.get("etype_id").getAsLong() : 0;
            if (etypeId > 0 && store.get("archive_etypes", etypeId) == null) {
                throw new ApiError("器材种类不存在");
            }
            list.add(Store.row("brand_id", brandOf(store, brandId), "etype_id", etypeId,
                    "brand_customize", o.has("brand_customize") ? o.get("brand_customize").getAsString() : "",
                    "desc", o.has("desc") ? o.get("desc").getAsString() : ""));
        }
        return list;
    }

    private Object editForm(Call call) throws ApiError {
        long uid = call.requireUid();
        return archive(call.store(), ownArchive(call, uid), uid);
    }

    /** Archive/delete: the archive and its records go; another archive becomes the default. */
    private Object delete(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> a = ownArchive(call, uid);
        long id = num(a.get("id"));
        store.update("archives", id, Store.row("is_del", 1, "is_default", 0));
        for (Map<String, Object> p : store.where("posts", p -> num(p.get("archive_id")) == id)) {
            store.update("posts", num(p.get("id")), Store.row("status", 0));
        }
        store.delete("archive_reminds", r -> num(r.get("archive_id")) == id);
        if (num(a.get("is_default")) == 1) {
            List<Map<String, Object>> rest = myArchives(store, uid);
            if (!rest.isEmpty()) {
                store.update("archives", num(rest.get(0).get("id")), Store.row("is_default", 1));
            }
        }
        return Reply.ok(null, "删除成功");
    }

    private Object lists(Call call) throws ApiError {
        long uid = call.requireUid();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : myArchives(call.store(), uid)) {
            list.add(archive(call.store(), a, uid));
        }
        return list;
    }

    private Object setDefault(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> a = ownArchive(call, uid);
        for (Map<String, Object> other : myArchives(store, uid)) {
            store.update("archives", num(other.get("id")), Store.row("is_default", other.get("id").equals(a.get("id")) ? 1 : 0));
        }
        return Reply.ok(null, "设置成功");
    }

    private Object info(Call call) throws ApiError {
        return archive(call.store(), visibleArchive(call), call.uid());
    }

    static Map<String, Object> share(StandInServer server, Map<String, Object> a) {
        String url = server.baseUrl() + "index.php?app=wap&mod=Archive&act=index&archive_id=" + a.get("id");
        String title = text(a.get("title"));
        return Store.row("share_title", "来看看我的档案「" + title + "」", "share_description", "在鱼林记录每一天的成长",
                "share_url", url, "share_icon", text(a.get("pic")), "share_img_content", "扫码查看「" + title + "」的成长记录");
    }

    /** Archive/index (archive_id): the archive, its first timeline page and what a share shows. */
    private Object index(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        Map<String, Object> a = visibleArchive(call);
        List<Object> timeline = new ArrayList<>();
        for (Map<String, Object> p : ArchiveRows.below(records(store, num(a.get("id"))), 0, TIMELINE_PAGE)) {
            timeline.add(ArchiveRows.post(store, p, viewer));
        }
        return Store.row("archive_info", archive(store, a, viewer), "archive_timeline", timeline,
                "share", share(call.server(), a));
    }

    /** Archive/archiveTimeline (archive_id, max_id, month yyyyMM): records newest first, 10 a page. */
    private Object timeline(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> a = visibleArchive(call);
        long month = call.number("month", 0);
        List<Map<String, Object>> rows = records(store, num(a.get("id")));
        rows.removeIf(p -> month > 0 && ArchiveRows.monthOf(num(p.get("ctime"))) != month);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> p : ArchiveRows.below(rows, call.number("max_id", 0), TIMELINE_PAGE)) {
            list.add(ArchiveRows.post(store, p, call.uid()));
        }
        return list;
    }

    /** Archive/archiveRecordMonth (archive_id, page): the months with records, newest first, 6 a page. */
    private Object months(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> a = visibleArchive(call);
        long id = num(a.get("id"));
        Map<Long, List<Map<String, Object>>> byMonth = new LinkedHashMap<>();
        for (Map<String, Object> p : records(store, id)) {
            byMonth.computeIfAbsent(ArchiveRows.monthOf(num(p.get("ctime"))), k -> new ArrayList<>()).add(p);
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> m : byMonth.entrySet()) {
            list.add(Store.row("archive_id", id, "month", m.getKey(), "count", m.getValue().size(),
                    "first_feed_info", ArchiveRows.post(store, m.getValue().get(0), call.uid())));
        }
        return ArchiveRows.page(list, call.number("page", 1), MONTH_PAGE);
    }

    private Object privacy(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> a = ownArchive(call, uid);
        long privacy = call.number("is_privacy", -1);
        if (privacy != 0 && privacy != 1) {
            throw new ApiError("隐私设置不正确");
        }
        call.store().update("archives", num(a.get("id")), Store.row("is_privacy", privacy));
        return Reply.ok(null, privacy == 1 ? "已设为仅自己可见" : "已设为所有人可见");
    }

    /** Archive/share: counts the share; the first share of an archive by a user in a day earns points. */
    private Object share(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> a = visibleArchive(call);
        long id = num(a.get("id"));
        long today = ArchiveRows.startOfToday();
        boolean first = store.count("archive_shares", s -> num(s.get("archive_id")) == id && num(s.get("uid")) == uid
                && num(s.get("ctime")) >= today) == 0;
        store.insert("archive_shares", Store.row("archive_id", id, "uid", uid, "ctime", StandInServer.now()));
        store.increment("archives", id, "share_count", 1);
        int score = first ? SHARE_SCORE : 0;
        int experience = first ? SHARE_EXPERIENCE : 0;
        if (first) {
            store.insert("credit_logs", Store.row("uid", uid, "action", "archive_share", "score", score,
                    "experience", experience, "ctime", StandInServer.now()));
        }
        return Reply.ok(Store.row("score", score, "experience", experience), "分享成功");
    }

    /**
     * Archive/recordPost (archive_id, type post|postimage|postvideo, content, attach_ids, video_id,
     * is_sync_weiba, latitude, longitude, address): a record entry, a post of the archive; synced to
     * the species' circle when asked and the species has one.
     */
    private Object recordPost(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> a = ownArchive(call, uid);
        long archiveId = num(a.get("id"));
        String type = call.param("type", "post");
        if (!Arrays.asList("post", "postimage", "postvideo").contains(type)) {
            throw new ApiError("不支持的记录类型");
        }
        String content = call.param("content").trim();
        List<String> images = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        if ("postimage".equals(type)) {
            for (String s : call.param("attach_ids").split(",")) {
                if (s.trim().isEmpty()) {
                    continue;
                }
                Map<String, Object> attach = store.get("attaches", num(s.trim()));
                if (attach == null || num(attach.get("uid")) != uid || !"image".equals(attach.get("kind"))) {
                    throw new ApiError("图片不存在，请重新上传");
                }
                images.add(text(attach.get("url")));
                ids.add(s.trim());
            }
            if (images.isEmpty()) {
                throw new ApiError("请上传图片");
            }
            if (images.size() > 9) {
                throw new ApiError("最多上传9张图片");
            }
        }
        String video = "";
        String cover = "";
        long videoId = call.number("video_id", 0);
        if ("postvideo".equals(type)) {
            Map<String, Object> attach = store.get("attaches", videoId);
            if (attach == null || num(attach.get("uid")) != uid || !"video".equals(attach.get("kind"))) {
                throw new ApiError("视频不存在，请重新上传");
            }
            video = text(attach.get("url"));
            cover = text(attach.get("cover"));
        }
        if (content.isEmpty() && images.isEmpty() && video.isEmpty()) {
            throw new ApiError("记录内容不能为空");
        }
        long weibaId = 0;
        Map<String, Object> atype = store.get("archive_types", num(a.get("atype_id")));
        if (call.number("is_sync_weiba", 0) == 1 && atype != null) {
            weibaId = circleNamed(store, atype.get("weiba_name"), false);
        }
        long now = StandInServer.now();
        Map<String, Object> row = ArchiveRows.newPost(uid, weibaId, num(a.get("content_category_id")), content, type, now);
        row.putAll(Store.row("images", images, "attach_ids", String.join(",", ids), "video", video, "video_cover", cover,
                "video_id", videoId, "archive_id", archiveId, "latitude", call.param("latitude"),
                "longitude", call.param("longitude"), "address", call.param("address"), "from", call.number("from", 2)));
        long id = store.insert("posts", row);
        if (weibaId > 0) {
            store.increment("weibas", weibaId, "post_count", 1);
        }
        store.update("archives", archiveId, Store.row("updatetime", now));
        return Reply.ok(Store.row("feed_id", id, "post_id", id, "archive_id", archiveId), "记录成功");
    }

    // ------------------------------------------------------------------ reminders

    /** The time of the reminder's next occurrence from the start of today on. */
    static long nextTime(Map<String, Object> r) {
        long start = num(r.get("start_time"));
        long step = Math.max(1, num(r.get("interval_day"))) * 86400L;
        long today = ArchiveRows.startOfToday();
        if (start >= today) {
            return start;
        }
        long k = (today - start + step - 1) / step;
        return start + k * step;
    }

    static List<Map<String, Object>> dueToday(Store store, java.util.function.Predicate<Map<String, Object>> filter) {
        long tomorrow = ArchiveRows.startOfToday() + 86400L;
        List<Map<String, Object>> due = new ArrayList<>();
        for (Map<String, Object> r : store.where("archive_reminds", filter)) {
            if (nextTime(r) < tomorrow) {
                due.add(r);
            }
        }
        return due;
    }

    static Map<String, Object> remind(Store store, Map<String, Object> r, long viewer) {
        long next = nextTime(r);
        Map<String, Object> json = Store.row("remind_id", num(r.get("id")), "archive_id", num(r.get("archive_id")),
                "uid", num(r.get("uid")), "rtype_id", num(r.get("rtype_id")), "customize", text(r.get("customize")),
                "interval_day", num(r.get("interval_day")), "start_time", num(r.get("start_time")), "next_time", next,
                "dateline", num(r.get("dateline")), "is_reminded", next <= StandInServer.now() ? 1 : 0);
        Map<String, Object> a = store.get("archives", num(r.get("archive_id")));
        json.put("archive_format", a == null ? null : archive(store, a, viewer));
        json.put("rtype_format", num(r.get("rtype_id")) > 0 ? kind(store.get("archive_rtypes", num(r.get("rtype_id"))), "rtype_id") : null);
        return json;
    }

    /** Archive/remind (archive_id, or none for all one's archives): today's reminders and the others. */
    private Object reminds(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long archiveId = call.number("archive_id", 0) > 0 ? num(ownArchive(call, uid).get("id")) : 0;
        Set<Long> live = new HashSet<>();
        for (Map<String, Object> a : myArchives(store, uid)) {
            live.add(num(a.get("id")));
        }
        List<Map<String, Object>> rows = store.where("archive_reminds", r -> num(r.get("uid")) == uid
                && live.contains(num(r.get("archive_id"))) && (archiveId == 0 || num(r.get("archive_id")) == archiveId));
        rows.sort(Comparator.comparingLong(ArchiveModule::nextTime));
        long tomorrow = ArchiveRows.startOfToday() + 86400L;
        List<Object> today = new ArrayList<>();
        List<Object> other = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            (nextTime(r) < tomorrow ? today : other).add(remind(store, r, uid));
        }
        return Store.row("today", today, "other", other);
    }

    /** Archive/remindPost (archive_id, rtype_id or customize, start_time, interval_day). */
    private Object remindPost(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        Map<String, Object> a = ownArchive(call, uid);
        long rtype = call.number("rtype_id", 0);
        String customize = call.param("customize").trim();
        if (rtype > 0) {
            Map<String, Object> k = store.get("archive_rtypes", rtype);
            if (k == null) {
                throw new ApiError("请选择提醒名称");
            }
            customize = "";
        } else if (customize.isEmpty()) {
            throw new ApiError("请输入提醒名称");
        }
        String start = call.param("start_time").trim();
        if (start.isEmpty()) {
            throw new ApiError("请选择提醒时间");
        }
        long startTime = ArchiveRows.minute(start, "提醒时间");
        long interval = call.number("interval_day", 0);
        if (interval < 1) {
            throw new ApiError("请填写间隔天数");
        }
        store.insert("archive_reminds", Store.row("archive_id", num(a.get("id")), "uid", uid, "rtype_id", rtype,
                "customize", customize, "interval_day", interval, "start_time", startTime, "dateline", StandInServer.now()));
        return Reply.ok(null, "设置成功");
    }

    private Object remindDelete(Call call) throws ApiError {
        long uid = call.requireUid();
        long id = call.number("remind_id", 0);
        Map<String, Object> r = call.store().get("archive_reminds", id);
        if (r == null || num(r.get("uid")) != uid) {
            throw new ApiError("提醒不存在");
        }
        call.store().delete("archive_reminds", x -> num(x.get("id")) == id);
        return Reply.ok(null, "删除成功");
    }

    // ------------------------------------------------------------------ rankings and feeds

    static Map<String, Object> rankData(Store store, List<Map<String, Object>> ranked, Map<String, Object> mine, long viewer) {
        List<Object> list = new ArrayList<>();
        int place = 0;
        for (int i = 0; i < ranked.size(); i++) {
            if (i < 100) {
                list.add(archive(store, ranked.get(i), viewer));
            }
            if (mine != null && num(ranked.get(i).get("id")) == num(mine.get("id")) && i < 100) {
                place = i + 1;
            }
        }
        return Store.row("count", place, "mine", mine == null ? null : archive(store, mine, viewer), "data", list);
    }

    /** Archive/ranking (archive_id): the public archives of the archive's species by record days. */
    private Object ranking(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> a = visibleArchive(call);
        long atype = num(a.get("atype_id"));
        List<Map<String, Object>> same = ranked(store, store.where("archives", x -> num(x.get("is_del")) == 0
                && num(x.get("atype_id")) == atype && (num(x.get("is_privacy")) == 0 || x.get("id").equals(a.get("id")))));
        return rankData(store, same, a, call.uid());
    }

    /** Archives with a brand of the circle weibaId among their livestock, tank or equipment brands. */
    static List<Map<String, Object>> brandArchives(Store store, long weibaId) {
        Map<String, Object> circle = store.get("weibas", weibaId);
        Set<Long> brands = new HashSet<>();
        for (Map<String, Object> b : store.where("archive_brands", b -> circle != null && num(circle.get("is_brand")) == 1
                && text(circle.get("name")).equals(b.get("title")))) {
            brands.add(num(b.get("id")));
        }
        return store.where("archives", a -> {
            if (num(a.get("is_del")) != 0 || num(a.get("is_privacy")) == 1) {
                return false;
            }
            if (brands.contains(num(a.get("brand1_id"))) || brands.contains(num(a.get("brand3_id")))) {
                return true;
            }
            if (a.get("brand2") instanceof List) {
                for (Object o : (List<?>) a.get("brand2")) {
                    if (brands.contains(num(((Map<?, ?>) o).get("brand_id")))) {
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** Archive/weibaRanking (weiba_id): the brand's archives by record days; mine = the viewer's best. */
    private Object weibaRanking(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        List<Map<String, Object>> ranked = ranked(store, brandArchives(store, call.number("weiba_id", 0)));
        Map<String, Object> mine = null;
        for (Map<String, Object> a : ranked) {
            if (viewer > 0 && num(a.get("uid")) == viewer) {
                mine = a;
                break;
            }
        }
        return rankData(store, ranked, mine, viewer);
    }

    /** Archive/weibaRecord (weiba_id, key, page, count): the brand's archives last updated first, with their latest record. */
    private Object weibaRecord(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        String key = call.param("key").trim();
        List<Map<String, Object>> rows = brandArchives(store, call.number("weiba_id", 0));
        rows.removeIf(a -> !key.isEmpty() && !ArchiveRows.contains(a.get("title"), key)
                && !ArchiveRows.contains(ArchiveRows.uname(store, num(a.get("uid"))), key));
        rows.sort((x, y) -> Long.compare(num(y.get("updatetime")), num(x.get("updatetime"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : ArchiveRows.page(rows, call.number("page", 1), (int) Math.max(1, call.number("count", 10)))) {
            Map<String, Object> json = archive(store, a, viewer);
            List<Map<String, Object>> recs = records(store, num(a.get("id")));
            json.put("last_feed_info", recs.isEmpty() ? null : ArchiveRows.post(store, recs.get(0), viewer));
            list.add(json);
        }
        return list;
    }

    /**
     * Archive/getRecommendArchiveList (id = content_category_id, 0 for all; page): the viewer's
     * archives, the categories, and others' public archives of the category, last updated first.
     */
    private Object recommendArchives(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        long category = call.number("id", 0);
        List<Object> mine = new ArrayList<>();
        if (viewer > 0) {
            for (Map<String, Object> a : myArchives(store, viewer)) {
                mine.add(archive(store, a, viewer));
            }
        }
        List<Object> tabs = new ArrayList<>();
        for (Map<String, Object> c : store.all("archive_categories")) {
            tabs.add(category(c));
        }
        List<Map<String, Object>> rows = store.where("archives", a -> num(a.get("is_del")) == 0
                && num(a.get("is_privacy")) == 0 && num(a.get("uid")) != viewer
                && (category == 0 || num(a.get("content_category_id")) == category));
        rows.sort((x, y) -> Long.compare(num(y.get("updatetime")), num(x.get("updatetime"))));
        List<Object> recommend = new ArrayList<>();
        for (Map<String, Object> a : ArchiveRows.page(rows, call.number("page", 1), 10)) {
            recommend.add(archive(store, a, viewer));
        }
        return Store.row("user_archives", mine, "content_category", tabs, "recommend_archives", recommend);
    }

    /** A record entry with the archive it belongs to (for the recommended feeds). */
    static Map<String, Object> recordWithArchive(Store store, Map<String, Object> p, long viewer) {
        Map<String, Object> json = ArchiveRows.post(store, p, viewer);
        Map<String, Object> a = store.get("archives", num(p.get("archive_id")));
        json.put("archive_info", a == null ? null : archive(store, a, viewer));
        return json;
    }

    /**
     * Archive/getRecommendPostList (archive_id, max_id): the viewer's chosen (else default) archive
     * with its latest records and next reminder, the viewer's archives, and the records of others'
     * public archives of the same category (all categories without an archive), newest first.
     */
    private Object recommendPosts(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        Map<String, Object> mine = null;
        if (viewer > 0 && call.number("archive_id", 0) > 0) {
            mine = ownArchive(call, viewer);
        } else if (viewer > 0) {
            mine = defaultArchive(store, viewer);
        }
        List<Object> archives = new ArrayList<>();
        if (viewer > 0) {
            for (Map<String, Object> a : myArchives(store, viewer)) {
                archives.add(archive(store, a, viewer));
            }
        }
        Map<String, Object> info = null;
        List<Object> own = new ArrayList<>();
        long category = 0;
        if (mine != null) {
            long id = num(mine.get("id"));
            category = num(mine.get("content_category_id"));
            info = archive(store, mine, viewer);
            List<Map<String, Object>> reminds = store.where("archive_reminds", r -> num(r.get("archive_id")) == id);
            reminds.sort(Comparator.comparingLong(ArchiveModule::nextTime));
            info.put("next_remind", reminds.isEmpty() ? null : remind(store, reminds.get(0), viewer));
            for (Map<String, Object> p : ArchiveRows.below(records(store, id), 0, 6)) {
                own.add(ArchiveRows.post(store, p, viewer));
            }
        }
        long c = category;
        Set<Long> open = new HashSet<>();
        for (Map<String, Object> a : store.where("archives", a -> num(a.get("is_del")) == 0 && num(a.get("is_privacy")) == 0
                && num(a.get("uid")) != viewer && (c == 0 || num(a.get("content_category_id")) == c))) {
            open.add(num(a.get("id")));
        }
        List<Object> feeds = new ArrayList<>();
        for (Map<String, Object> p : ArchiveRows.below(ArchiveRows.posts(store, p -> open.contains(num(p.get("archive_id")))),
                call.number("max_id", 0), TIMELINE_PAGE)) {
            feeds.add(recordWithArchive(store, p, viewer));
        }
        return Store.row("archive_info", info, "feeds", feeds, "archive_feeds", own, "user_archives", archives);
    }

    /**
     * Archive/getArchiveEvent (event_id = a category, 0 for all; max_id = the last archive_id shown):
     * the categories as chips and others' public archives, newest first, 10 a page.
     */
    private Object archiveEvent(Call call) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        long event = call.number("event_id", 0);
        List<Object> events = new ArrayList<>();
        events.add(Store.row("event_id", 0, "title", "全部"));
        for (Map<String, Object> c : store.all("archive_categories")) {
            if (num(c.get("category_id")) != CUSTOM) {
                events.add(Store.row("event_id", num(c.get("category_id")), "title", c.get("title")));
            }
        }
        List<Map<String, Object>> rows = ArchiveRows.newestFirst(store.where("archives", a -> num(a.get("is_del")) == 0
                && num(a.get("is_privacy")) == 0 && (event == 0 || num(a.get("content_category_id")) == event)));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : ArchiveRows.below(rows, call.number("max_id", 0), 10)) {
            long uid = num(a.get("uid"));
            Map<String, Object> info = archive(store, a, viewer);
            Map<String, Object> json = Store.row("archive_id", num(a.get("id")), "uid", uid, "uname", info.get("uname"),
                    "title", a.get("title"), "pic_id_format", info.get("pic_id_format"), "entry_time", num(a.get("entry_time")),
                    "record_day", info.get("record_day"), "event_id", num(a.get("content_category_id")),
                    "archive_info", info, "user_info", ArchiveRows.user(store, uid));
            list.add(json);
        }
        return Store.row("archive_event", events, "data", list);
    }
}
