package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.dordeno.yulin.standin.modules.Wallets.lng;

/**
 * A user's growth, shared by the check-in, task, points-mall, medal and VIP acts: points (积分,
 * also called 贝壳), experience and the level it makes, and the server's calendar.
 *
 * <h3>Tables</h3>
 * growth {uid, score, experience}; credit_logs {uid, kind (score / experience), value (+/-),
 * action (what it was for), img_url, price, ctime}: the points and experience records.
 * <p>
 * The calendar: days are those of China (UTC+8). {@link #setClockDays} moves the server's day by
 * whole days (table server_clock), so that what takes days (a check-in streak, a missed day) can be
 * tried; 0 is the real day.
 */
final class Growth {

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    /** Experience where each level starts: level n starts at LEVELS[n - 1]. */
    static final int[] LEVELS = {0, 100, 300, 600, 1000, 1600, 2500, 4000, 6000, 9000};

    private Growth() {
    }

    // ---- the calendar ----

    /** Moves the server's calendar days away from the real one (0: the real day). */
    static void setClockDays(Store store, long days) {
        synchronized (Growth.class) {
            Map<String, Object> row = store.find("server_clock", "name", "days");
            if (row == null) {
                store.insert("server_clock", Store.row("name", "days", "value", days));
            } else {
                store.update("server_clock", lng(row, "id"), Store.row("value", days));
            }
        }
    }

    private static long clockDays(Store store) {
        return lng(store.find("server_clock", "name", "days"), "value");
    }

    /** Now (unix seconds) on the server's calendar. */
    static long now(Store store) {
        return StandInServer.now() + clockDays(store) * 86400;
    }

    static LocalDate today(Store store) {
        return day(now(store));
    }

    static LocalDate day(long time) {
        return Instant.ofEpochSecond(time).atZone(ZONE).toLocalDate();
    }

    /** The first second of a day. */
    static long start(LocalDate day) {
        return day.atStartOfDay(ZONE).toEpochSecond();
    }

    // ---- points and experience ----

    private static Map<String, Object> row(Store store, long uid) {
        synchronized (Growth.class) {
            Map<String, Object> g = store.find("growth", "uid", uid);
            if (g == null) {
                store.insert("growth", Store.row("uid", uid, "score", 0, "experience", 0));
                g = store.find("growth", "uid", uid);
            }
            return g;
        }
    }

    static long score(Store store, long uid) {
        return lng(row(store, uid), "score");
    }

    static long experience(Store store, long uid) {
        return lng(row(store, uid), "experience");
    }

    /** Adds points (negative: spends them; an error when too few) and records it. */
    static long addScore(Store store, long uid, long value, String action) throws ApiError {
        return add(store, uid, "score", value, action, "", 0);
    }

    /** Spends points on something with a picture and a price (the points mall), and records it. */
    static long spendScore(Store store, long uid, long value, String action, String img, long price) throws ApiError {
        return add(store, uid, "score", -value, action, img, price);
    }

    static long addExperience(Store store, long uid, long value, String action) {
        try {
            return add(store, uid, "experience", value, action, "", 0);
        } catch (ApiError e) {
            throw new IllegalStateException(e);
        }
    }

    private static long add(Store store, long uid, String kind, long value, String action, String img, long price)
            throws ApiError {
        synchronized (Growth.class) {
            Map<String, Object> g = row(store, uid);
            long total = lng(g, kind) + value;
            if (total < 0) {
                throw new ApiError("score".equals(kind) ? "积分不足" : "经验不足");
            }
            store.update("growth", lng(g, "id"), Store.row(kind, total));
            store.insert("credit_logs", Store.row("uid", uid, "kind", kind, "value", value, "action", action,
                    "img_url", img, "price", price, "ctime", now(store)));
            return total;
        }
    }

    /** The points (kind score) or experience won on a day. */
    static long wonOn(Store store, long uid, String kind, LocalDate day) {
        long sum = 0;
        for (Map<String, Object> r : store.where("credit_logs", r -> lng(r, "uid") == uid && kind.equals(r.get("kind"))
                && lng(r, "value") > 0 && day(lng(r, "ctime")).equals(day))) {
            sum += lng(r, "value");
        }
        return sum;
    }

    // ---- levels ----

    static int level(long experience) {
        int level = 1;
        for (int i = 0; i < LEVELS.length; i++) {
            if (experience >= LEVELS[i]) {
                level = i + 1;
            }
        }
        return level;
    }

    /** Where the experience stands in its level: {level, start, end (next level's start), nextNeed}. */
    static Map<String, Object> levelInfo(Store store, String baseUrl, long experience) {
        int level = level(experience);
        int start = LEVELS[level - 1];
        int end = level < LEVELS.length ? LEVELS[level] : start;
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("level", level);
        v.put("name", "Lv" + level);
        v.put("src", baseUrl + "files/level/" + level + ".png");
        v.put("start", start);
        v.put("end", end);
        v.put("nextNeed", Math.max(0, end - experience));
        v.put("show_now_exp", experience - start);
        v.put("show_end_exp", Math.max(1, end - start));
        return v;
    }

    /** A user row's public view as the growth screens show it. */
    static Map<String, Object> user(Store store, long uid) {
        return store.find("users", "uid", uid);
    }

    static List<Map<String, Object>> logs(Store store, long uid, String kind) {
        List<Map<String, Object>> rows = store.where("credit_logs", r -> lng(r, "uid") == uid && kind.equals(r.get("kind")));
        rows.sort((a, b) -> Long.compare(lng(b, "id"), lng(a, "id")));
        return rows;
    }
}
