package com.dordeno.yulin.standin.modules;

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
 * Courses (课堂): the classroom's tabs and lists (Course/index, indexPage, learnList),
 * a course's page and lessons (courseDetail, courseClass, classLearn), a free subscription
 * (courseFreeLearn) and buying a paid course (confirmOrder, submitOrder: the wallet balance pays,
 * checked against the pay password; other ways go to the payment SDK, whose stand-in answers unpaid);
 * the courses a user gives (getUserCourse) and those of an encyclopedia entry (Baike/getProvideCourseList:
 * the courses whose title or introduction holds the entry's title).
 * <p>
 * Tables: "course_categories" (id, title: the first-level tabs), "course_cats" (id = cat_id, name,
 * category_id: the second-level tabs of a tab); "courses" (id = course_id, title, message, cover,
 * video_url, category_id, cat_id, is_charge, price (yuan), proportion (commission, yuan), owner_uid,
 * ctime); "course_classes" (id = class_id, course_id, title, duration (minutes), is_free, video_url,
 * screen_hv, knowledge (list of {title, message})); "course_learns" (course_id, uid, paid (yuan),
 * ctime): who may watch a course; "class_learns" (class_id, uid): lessons watched; "course_orders"
 * (course_id, uid, amount, paycode, status 0 unpaid / 1 paid, ctime). Money goes through the
 * wallet rows (LiveMoney).
 */
public class CourseModule implements Module {

    private static final int PAGE_SIZE = 10;
    /** The lists paged as the course fragments read them (a short page ends them). */
    private static final int LIST_PAGE = 20;

    @Override
    public void register(StandInServer server) {
        server.on("Course/index", this::index);
        server.on("Course/indexPage", call -> coursesOf(call, call.number("content_category_id", 0),
                call.number("cat_id", 0), call.number("page", 1)));
        server.on("Course/learnList", this::learnList);
        server.on("Course/courseDetail", this::detail);
        server.on("Course/courseClass", this::classes);
        server.on("Course/classLearn", this::learn);
        server.on("Course/courseFreeLearn", this::freeLearn);
        server.on("Course/confirmOrder", this::confirmOrder);
        server.on("Course/submitOrder", this::submitOrder);
        server.on("Course/getUserCourse", this::userCourses);
        server.on("Baike/getProvideCourseList", this::entryCourses);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        long fish = store.insert("course_categories", Store.row("title", "养鱼课堂"));
        long plants = store.insert("course_categories", Store.row("title", "水草造景"));
        long basic = store.insert("course_cats", Store.row("name", "新手入门", "category_id", fish));
        store.insert("course_cats", Store.row("name", "进阶技巧", "category_id", fish));
        long scape = store.insert("course_cats", Store.row("name", "造景基础", "category_id", plants));
        long free = course(server, store, "新手开缸七步", "从选缸到放鱼", fish, basic, 0, 0);
        lesson(store, free, "第一步 选缸", 8, 0);
        lesson(store, free, "第二步 过滤", 12, 0);
        long paid = course(server, store, "草缸造景大师课", "从构图到养护的完整课程", plants, scape, 1, 29.9);
        store.update("courses", paid, Store.row("proportion", 3.0));
        lesson(store, paid, "构图入门", 10, 1);
        lesson(store, paid, "水草的选择", 15, 0);
        lesson(store, paid, "后期养护", 20, 0);
    }

    /** A new course; its id. */
    static long course(StandInServer server, Store store, String title, String message, long categoryId,
                       long catId, int charge, double price) {
        long id = store.insert("courses", Store.row("title", title, "message", message, "video_url", "",
                "category_id", categoryId, "cat_id", catId, "is_charge", charge, "price", price,
                "proportion", 0.0, "owner_uid", 1, "ctime", StandInServer.now()));
        store.update("courses", id, Store.row("cover", server.baseUrl() + "files/course/" + id + ".png"));
        return id;
    }

    /** A new lesson of a course; its id. */
    static long lesson(Store store, long courseId, String title, int minutes, int free) {
        long id = store.insert("course_classes", Store.row("course_id", courseId, "title", title,
                "duration", String.valueOf(minutes), "is_free", free, "screen_hv", 1,
                "knowledge", List.of(Store.row("title", title, "message", title + "的要点"))));
        store.update("course_classes", id, Store.row("video_url", "files/course/" + courseId + "/" + id + ".mp4"));
        return id;
    }

    // ------------------------------------------------------------------ rows

    static boolean mayLearn(Store store, long courseId, long uid) {
        return uid > 0 && store.count("course_learns", l -> Store.asLong(l.get("course_id")) == courseId
                && Store.asLong(l.get("uid")) == uid) > 0;
    }

    private static List<Map<String, Object>> classesOf(Store store, long courseId) {
        return store.where("course_classes", c -> Store.asLong(c.get("course_id")) == courseId);
    }

    /** A course as the app reads it (CourseBean). */
    private static Map<String, Object> courseJson(Call call, Map<String, Object> c) {
        Store store = call.store();
        long id = Store.asLong(c.get("id"));
        long learners = store.count("course_learns", l -> Store.asLong(l.get("course_id")) == id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("course_id", id);
        json.put("title", c.get("title"));
        json.put("message", c.get("message"));
        json.put("cover_format", c.get("cover"));
        json.put("video_url", c.get("video_url"));
        json.put("cat_id_1", Store.asLong(c.get("category_id")));
        json.put("cat_id_2", Store.asLong(c.get("cat_id")));
        json.put("is_charge", Store.asLong(c.get("is_charge")));
        json.put("price_format", Store.asLong(c.get("is_charge")) == 1 ? LiveMoney.fmt(LiveMoney.money(c.get("price"))) : "0");
        json.put("proportion_price_format", LiveMoney.money(c.get("proportion")).signum() == 0 ? "0"
                : LiveMoney.fmt(LiveMoney.money(c.get("proportion"))));
        json.put("class_num", classesOf(store, id).size());
        json.put("order_num", learners);
        json.put("learn_num", store.count("class_learns", l -> Store.asLong(l.get("course_id")) == id));
        json.put("is_learn", mayLearn(store, id, call.uid()) ? 1 : 0);
        json.put("owner_uid", Store.asLong(c.get("owner_uid")));
        json.put("owner", PostingModule.userInfo(call.server(), store, Store.asLong(c.get("owner_uid"))));
        json.put("share_title", c.get("title"));
        json.put("share_description", c.get("message"));
        json.put("share_url", call.server().baseUrl() + "index.php?app=wap&mod=Course&act=detail&course_id=" + id);
        json.put("share_icon", c.get("cover"));
        return json;
    }

    /** A lesson as the app reads it (CourseInfoBean); the video only for whom may watch it. */
    private static Map<String, Object> classJson(Call call, Map<String, Object> c, boolean open) {
        long id = Store.asLong(c.get("id"));
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("class_id", id);
        json.put("course_id", Store.asLong(c.get("course_id")));
        json.put("title", c.get("title"));
        json.put("duration", c.get("duration"));
        json.put("is_free", Store.asLong(c.get("is_free")));
        json.put("is_learn", call.store().count("class_learns", l -> Store.asLong(l.get("class_id")) == id
                && Store.asLong(l.get("uid")) == call.uid()) > 0 ? 1 : 0);
        json.put("screen_hv", Store.asLong(c.get("screen_hv")));
        json.put("video_url", open ? call.server().baseUrl() + c.get("video_url") : "");
        json.put("cover_format", "");
        return json;
    }

    private static Map<String, Object> courseOf(Call call) throws ApiError {
        Map<String, Object> c = call.store().get("courses", call.number("course_id", 0));
        if (c == null) {
            throw new ApiError("课程不存在");
        }
        return c;
    }

    /** The courses of an encyclopedia entry: those whose title or introduction holds its title, newest first. */
    static List<Map<String, Object>> entryCourseRows(Store store, Map<String, Object> entry) {
        String title = entry.get("title") == null ? "" : String.valueOf(entry.get("title")).trim();
        List<Map<String, Object>> rows = store.where("courses", c -> !title.isEmpty()
                && (String.valueOf(c.get("title")).contains(title) || String.valueOf(c.get("message")).contains(title)));
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        return rows;
    }

    // ------------------------------------------------------------------ acts

    /** The courses a user (user_id) gives, newest first, 20 a page. */
    private Object userCourses(Call call) throws ApiError {
        long uid = call.number("user_id", 0);
        if (call.store().find("users", "uid", uid) == null) {
            throw new ApiError("用户不存在");
        }
        List<Map<String, Object>> rows = call.store().where("courses", c -> Store.asLong(c.get("owner_uid")) == uid);
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : ArchiveRows.page(rows, call.number("page", 1), LIST_PAGE)) {
            list.add(courseJson(call, c));
        }
        return list;
    }

    /** The courses of the entry row_id, 20 below max_id: [{id, course_info}]. */
    private Object entryCourses(Call call) throws ApiError {
        Map<String, Object> entry = call.store().get("baike_entries", call.number("row_id", 0));
        if (entry == null) {
            throw new ApiError("词条不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : ArchiveRows.below(entryCourseRows(call.store(), entry), call.number("max_id", 0), LIST_PAGE)) {
            list.add(Store.row("id", Store.asLong(c.get("id")), "course_info", courseJson(call, c)));
        }
        return list;
    }

    /**
     * The classroom: its tabs (content_category), the viewer's courses (learn); with a tab
     * (content_category_id) that tab's second-level categories and first page of courses.
     */
    private Object index(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> data = new LinkedHashMap<>();
        List<Object> tabs = new ArrayList<>();
        for (Map<String, Object> t : store.all("course_categories")) {
            tabs.add(Store.row("id", Store.asLong(t.get("id")), "title", t.get("title")));
        }
        data.put("content_category", tabs);
        data.put("slide", new ArrayList<>());
        data.put("learn", learned(call));
        long tab = call.number("content_category_id", 0);
        List<Object> cats = new ArrayList<>();
        for (Map<String, Object> c : store.where("course_cats", c -> Store.asLong(c.get("category_id")) == tab)) {
            cats.add(Store.row("cat_id", Store.asLong(c.get("id")), "cat_name", c.get("name")));
        }
        data.put("category", cats);
        data.put("course", coursesOf(call, tab, call.number("cat_id", 0), call.number("page", 1)));
        return data;
    }

    /** One page of the courses of a tab (content_category_id) and category (cat_id), newest first; 0 for all. */
    static List<Object> coursesOf(Call call, long tab, long cat, long page) {
        List<Map<String, Object>> rows = call.store().where("courses", c ->
                (tab <= 0 || Store.asLong(c.get("category_id")) == tab) && (cat <= 0 || Store.asLong(c.get("cat_id")) == cat));
        rows.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        List<Object> list = new ArrayList<>();
        for (int i = (int) Math.max(0, (page - 1) * PAGE_SIZE); i < rows.size() && list.size() < PAGE_SIZE; i++) {
            list.add(courseJson(call, rows.get(i)));
        }
        return list;
    }

    private static List<Object> learned(Call call) {
        List<Map<String, Object>> learns = call.store().where("course_learns", l -> Store.asLong(l.get("uid")) == call.uid());
        learns.sort((a, b) -> Long.compare(Store.asLong(b.get("id")), Store.asLong(a.get("id"))));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> l : learns) {
            Map<String, Object> c = call.store().get("courses", Store.asLong(l.get("course_id")));
            if (c != null) {
                list.add(courseJson(call, c));
            }
        }
        return list;
    }

    private Object learnList(Call call) throws ApiError {
        call.requireUid();
        return learned(call);
    }

    /** The course with its teacher. */
    private Object detail(Call call) throws ApiError {
        Map<String, Object> c = courseOf(call);
        Map<String, Object> json = courseJson(call, c);
        Map<String, Object> owner = PostingModule.userInfo(call.server(), call.store(), Store.asLong(c.get("owner_uid")));
        List<Object> teachers = new ArrayList<>();
        if (owner != null) {
            teachers.add(owner);
        }
        json.put("teachers", teachers);
        return json;
    }

    private Object classes(Call call) throws ApiError {
        Map<String, Object> c = courseOf(call);
        long id = Store.asLong(c.get("id"));
        boolean learner = mayLearn(call.store(), id, call.uid());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> k : classesOf(call.store(), id)) {
            list.add(classJson(call, k, learner || Store.asLong(k.get("is_free")) == 1));
        }
        Map<String, Object> json = courseJson(call, c);
        json.put("class_infos", list);
        return json;
    }

    /**
     * Watching a lesson: a free lesson, or any lesson of a course the viewer subscribed to or
     * bought. Marks it watched; gives its video and knowledge points.
     */
    private Object learn(Call call) throws ApiError {
        Map<String, Object> k = call.store().get("course_classes", call.number("class_id", 0));
        if (k == null || Store.asLong(k.get("course_id")) != call.number("course_id", 0)) {
            throw new ApiError("课时不存在");
        }
        long courseId = Store.asLong(k.get("course_id"));
        if (Store.asLong(k.get("is_free")) != 1 && !mayLearn(call.store(), courseId, call.requireUid())) {
            throw new ApiError("请先购买课程");
        }
        long uid = call.uid();
        if (uid > 0 && call.store().count("class_learns", l -> Store.asLong(l.get("class_id")) == Store.asLong(k.get("id"))
                && Store.asLong(l.get("uid")) == uid) == 0) {
            call.store().insert("class_learns", Store.row("class_id", Store.asLong(k.get("id")), "course_id", courseId, "uid", uid));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("class_info", classJson(call, k, true));
        data.put("knowledge", k.get("knowledge"));
        return data;
    }

    private Object freeLearn(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> c = courseOf(call);
        if (Store.asLong(c.get("is_charge")) == 1) {
            throw new ApiError("该课程为付费课程，需购买后才可观看");
        }
        long id = Store.asLong(c.get("id"));
        if (!mayLearn(call.store(), id, uid)) {
            call.store().insert("course_learns", Store.row("course_id", id, "uid", uid, "paid", 0.0, "ctime", StandInServer.now()));
        }
        return Reply.ok(null, "订阅成功");
    }

    /** The order to confirm: [{username, course}]. */
    private Object confirmOrder(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> c = courseOf(call);
        if (mayLearn(call.store(), Store.asLong(c.get("id")), uid)) {
            throw new ApiError("您已购买该课程");
        }
        Map<String, Object> user = call.store().find("users", "uid", uid);
        List<Object> list = new ArrayList<>();
        list.add(Store.row("username", user == null ? "" : user.get("uname"), "course", courseJson(call, c)));
        return list;
    }

    /**
     * Pays for a course. yulin_pay: the pay password (input_password) must match and the balance
     * cover the price; the balance falls and the buyer may learn the course. Other ways: an unpaid
     * order whose charge goes to the payment SDK.
     */
    private Object submitOrder(Call call) throws ApiError {
        long uid = call.requireUid();
        Map<String, Object> c = courseOf(call);
        long id = Store.asLong(c.get("id"));
        if (Store.asLong(c.get("is_charge")) != 1) {
            throw new ApiError("免费课程无需购买");
        }
        if (mayLearn(call.store(), id, uid)) {
            throw new ApiError("您已购买该课程");
        }
        String paycode = call.required("paycode");
        double price = LiveMoney.money(c.get("price")).doubleValue();
        long order = call.store().insert("course_orders", Store.row("course_id", id, "uid", uid, "amount", price,
                "paycode", paycode, "status", 0, "ctime", StandInServer.now()));
        if (!"yulin_pay".equals(paycode)) {
            return Reply.ok(call.server().hex(8) + "-" + order, "");
        }
        LiveMoney.pay(call.store(), uid, LiveMoney.money(c.get("price")), call.param("input_password", ""),
                "购买课程：" + c.get("title"));
        call.store().update("course_orders", order, Store.row("status", 1));
        call.store().insert("course_learns", Store.row("course_id", id, "uid", uid, "paid", price, "ctime", StandInServer.now()));
        return Reply.ok(null, "支付成功");
    }
}
