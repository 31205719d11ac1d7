package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordeno.yulin.standin.modules.Wallets.lng;
import static com.dordeno.yulin.standin.modules.Wallets.text;

/**
 * The daily check-in (mod Checkin) and the points-mall login (mod Duiba).
 * <p>
 * Table checkins {uid, day (yyyyMMdd), score, experience, is_patch, ctime}. A check-in on day n of
 * a streak wins 5 + (n - 1) % 7 points and 10 experience. A day missed within the last
 * {@link #PATCH_DAYS} days (after the user's first check-in) can be made up for
 * {@link #PATCH_SCORE} points: it counts for the streak and wins nothing. The history lists the
 * days checked in and the days that can be made up, newest first, 20 a page by the max_id cursor
 * (the day's epoch-day number; 0 when there are no more).
 */
public class CheckinModule implements Module {

    static final int PATCH_DAYS = 7;
    static final int PATCH_SCORE = 20;
    static final int CHECKIN_EXP = 10;
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    @Override
    public void register(StandInServer server) {
        server.on("Checkin/get_check_info", this::info);
        server.on("Checkin/checkin", this::checkIn);
        server.on("Checkin/checkin_list", this::history);
        server.on("Checkin/patchSign", this::patch);
        server.on("Duiba/getDuibaUrl", this::duibaUrl);
    }

    /**
     * Moves the stand-in's calendar (of check-ins, points and growth) days away from the real
     * day; 0 puts it back. What takes days (a streak, a missed day) is tried with it.
     */
    public static void setClockDays(Store store, long days) {
        Growth.setClockDays(store, days);
    }

    static boolean checkedIn(Store store, long uid, LocalDate day) {
        String d = day.format(DAY);
        return store.count("checkins", r -> lng(r, "uid") == uid && d.equals(r.get("day"))) > 0;
    }

    /** The streak of days checked in that ends on day (0 when day is not checked in). */
    static int streak(Store store, long uid, LocalDate day) {
        int n = 0;
        while (checkedIn(store, uid, day.minusDays(n))) {
            n++;
        }
        return n;
    }

    /** The streak as of today: today's when checked in, else the one that ended yesterday. */
    private static int currentStreak(Store store, long uid) {
        LocalDate today = Growth.today(store);
        return checkedIn(store, uid, today) ? streak(store, uid, today) : streak(store, uid, today.minusDays(1));
    }

    private static Map<String, Object> state(Call call, long uid) {
        Store store = call.store();
        LocalDate today = Growth.today(store);
        boolean checked = checkedIn(store, uid, today);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ischeck", checked);
        data.put("percent", beaten(store, uid, today) + "%");
        data.put("total_num", store.count("checkins", r -> lng(r, "uid") == uid));
        data.put("con_num", currentStreak(store, uid));
        data.put("level", Growth.levelInfo(store, call.server().baseUrl(), Growth.experience(store, uid)));
        data.put("ad", new ArrayList<>());
        return data;
    }

    /** The share of users (in %) who have not checked in today before this user did. */
    private static long beaten(Store store, long uid, LocalDate today) {
        String d = today.format(DAY);
        List<Map<String, Object>> rows = store.where("checkins", r -> d.equals(r.get("day")) && lng(r, "is_patch") == 0);
        long users = Math.max(1, store.count("users", r -> true));
        for (int i = 0; i < rows.size(); i++) {
            if (lng(rows.get(i), "uid") == uid) {
                return (users - i - 1) * 100 / users;
            }
        }
        return 0;
    }

    private Object info(Call call) throws ApiError {
        return state(call, call.requireUid());
    }

    private Object checkIn(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        LocalDate today = Growth.today(store);
        int streak;
        synchronized (CheckinModule.class) {
            if (checkedIn(store, uid, today)) {
                throw new ApiError("今天已经签过到了");
            }
            streak = streak(store, uid, today.minusDays(1)) + 1;
            store.insert("checkins", Store.row("uid", uid, "day", today.format(DAY), "score", score(streak),
                    "experience", CHECKIN_EXP, "is_patch", 0, "ctime", Growth.now(store)));
        }
        Growth.addScore(store, uid, score(streak), "每日签到");
        Growth.addExperience(store, uid, CHECKIN_EXP, "每日签到");
        Map<String, Object> data = state(call, uid);
        data.put("get_score", score(streak));
        data.put("get_exp", CHECKIN_EXP);
        return Reply.ok(data, "签到成功");
    }

    static int score(int streakDay) {
        return 5 + (streakDay - 1) % 7;
    }

    /** The first day the user checked in, or null. */
    private static LocalDate firstDay(Store store, long uid) {
        LocalDate first = null;
        for (Map<String, Object> r : store.where("checkins", r -> lng(r, "uid") == uid)) {
            LocalDate d = LocalDate.parse(text(r, "day"), DAY);
            if (first == null || d.isBefore(first)) {
                first = d;
            }
        }
        return first;
    }

    /** Whether day was missed and can still be made up. */
    private static boolean canPatch(Store store, long uid, LocalDate day) {
        LocalDate today = Growth.today(store);
        LocalDate first = firstDay(store, uid);
        return first != null && !day.isBefore(first) && day.isBefore(today)
                && !day.isBefore(today.minusDays(PATCH_DAYS)) && !checkedIn(store, uid, day);
    }

    private Object history(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        long maxId = call.number("max_id", 0);
        Map<String, Map<String, Object>> byDay = new LinkedHashMap<>();
        for (Map<String, Object> r : store.where("checkins", r -> lng(r, "uid") == uid)) {
            byDay.put(text(r, "day"), r);
        }
        List<LocalDate> days = new ArrayList<>();
        for (String d : byDay.keySet()) {
            days.add(LocalDate.parse(d, DAY));
        }
        LocalDate today = Growth.today(store);
        for (int i = 1; i <= PATCH_DAYS; i++) {
            if (canPatch(store, uid, today.minusDays(i))) {
                days.add(today.minusDays(i));
            }
        }
        days.sort((a, b) -> b.compareTo(a));
        List<Object> detail = new ArrayList<>();
        long last = 0;
        boolean more = false;
        for (LocalDate d : days) {
            if (maxId < 0 || (maxId > 0 && d.toEpochDay() >= maxId)) {
                continue;
            }
            if (detail.size() == 20) {
                more = true;
                break;
            }
            Map<String, Object> r = byDay.get(d.format(DAY));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("sign_day", d.format(DAY));
            item.put("score", r == null ? 0 : lng(r, "score"));
            item.put("experience", r == null ? 0 : lng(r, "experience"));
            item.put("need_patch", r == null ? 1 : 0);
            item.put("is_patch", r == null ? 0 : lng(r, "is_patch"));
            detail.add(item);
            last = d.toEpochDay();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("max_id", more ? last : 0);
        data.put("check_info", Store.row("level", Growth.levelInfo(store, call.server().baseUrl(), Growth.experience(store, uid))));
        data.put("detail", detail);
        return data;
    }

    /** is_confirm 1: what making up patch_day costs; 2: makes it up. */
    private Object patch(Call call) throws ApiError {
        long uid = call.requireUid();
        Store store = call.store();
        LocalDate day;
        try {
            day = LocalDate.parse(call.required("patch_day"), DAY);
        } catch (DateTimeParseException e) {
            throw new ApiError("补签日期不正确");
        }
        synchronized (CheckinModule.class) {
            if (!canPatch(store, uid, day)) {
                throw new ApiError("该日期不能补签");
            }
            int streak = streak(store, uid, day.minusDays(1)) + 1 + streak(store, uid, day.plusDays(1));
            if (call.number("is_confirm", 1) == 1) {
                return Store.row("patch_credit_score", PATCH_SCORE, "user_credit_score", Growth.score(store, uid),
                        "patch_con_num", streak);
            }
            Growth.addScore(store, uid, -PATCH_SCORE, "补签" + day);
            store.insert("checkins", Store.row("uid", uid, "day", day.format(DAY), "score", 0, "experience", 0,
                    "is_patch", 1, "ctime", Growth.now(store)));
            return Reply.ok(Store.row("patch_con_num", streak), "补签成功");
        }
    }

    /** The login URL of the points mall (its WAP page) for the user. */
    private Object duibaUrl(Call call) throws ApiError {
        long uid = call.requireUid();
        return Store.row("url", call.server().baseUrl() + "index.php?app=wap&mod=CreditGoods&act=index&uid=" + uid
                + "&credits=" + Growth.score(call.store(), uid));
    }
}
