package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Ads of the launcher (ThinksnsActivity): Advert/getStartAdverts and the display, click and
 * play-complete callbacks.
 * Tables: "advert_plans" (a plan: rule_type 1 CPT / 2 CPM, position_type 1 = start screen, start/end
 * time in seconds, city, target), "advert_ideas" (a plan's creatives: attach_info for a picture or
 * video_info for a video, with display/click/play-complete totals), "advert_displays" (one row per
 * impression: plan, idea, user, clicked, play_completed), "advert_requests" (who asked for the start
 * ads: dev_code, subscribed circles, city).
 */
public class AdvertModule implements Module {

    static final int POSITION_START = 1;

    @Override
    public void register(StandInServer server) {
        server.on("Advert/getStartAdverts", this::getStartAdverts);
        server.on("Advert/displayCallback", this::displayCallback);
        server.on("Advert/clickCallback", call -> countOnDisplay(call, "clicked", "click_total"));
        server.on("Advert/playCompleteCallback", call -> countOnDisplay(call, "play_completed", "play_complete_total"));
    }

    @Override
    public void seed(StandInServer server, Store store) {
        long now = StandInServer.now();
        long plan = store.insert("advert_plans", Store.row("plan_title", "春季水族节", "rule_type", 2,
                "position_type", POSITION_START, "refresh_type", 0, "weight_num", 10, "attach_type", 1,
                "start_time", now - 86400, "end_time", now + 30L * 86400, "city_name", "全国",
                "target_type", "weiba", "target_param", "1", "is_show_once", 0, "is_suspend", 0, "status", 1,
                "plan_uid", 1));
        String image;
        try {
            image = server.saveFile("ads/start-" + plan + ".png", poster());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, Object> attach = Store.row("attach_id", 1, "name", "start-" + plan + ".png",
                "attach_url", image, "attach_middle", image, "attach_small", image, "width", 360, "height", 640);
        store.insert("advert_ideas", Store.row("plan_id", plan, "idea_title", "水族节开幕", "attach_type", 1,
                "attach_id", 1, "video_id", 0, "attach_info", attach, "is_ad_tips", 1, "status", 1, "is_del", 0,
                "display_total", 0, "click_total", 0, "play_complete_total", 0, "ctime", now));
    }

    /** A plain start-screen picture of the stand-in's own (360x640). */
    private static byte[] poster() throws IOException {
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x1e, 0x88, 0xe5));
        g.fillRect(0, 0, 360, 640);
        g.setColor(new Color(0xff, 0xc1, 0x07));
        g.fillOval(110, 250, 140, 140);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The start ads running now for the city (or 全国), each with its live ideas. */
    private Object getStartAdverts(Call call) {
        String city = call.param("city_name", "全国");
        call.store().insert("advert_requests", Store.row("dev_code", call.param("dev_code"),
                "subscribe_weiba_ids", call.param("subscribe_weiba_ids"), "city_name", city, "uid", call.uid(),
                "ctime", StandInServer.now()));
        long now = StandInServer.now();
        List<Map<String, Object>> plans = call.store().where("advert_plans", p ->
                Store.asLong(p.get("position_type")) == POSITION_START && Store.asLong(p.get("status")) == 1
                        && Store.asLong(p.get("is_suspend")) == 0 && Store.asLong(p.get("end_time")) > now
                        && ("全国".equals(p.get("city_name")) || city.equals(p.get("city_name"))));
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> plan : plans) {
            long planId = Store.asLong(plan.get("id"));
            Map<String, Object> out = new LinkedHashMap<>(plan);
            out.remove("id");
            out.put("plan_id", planId);
            List<Map<String, Object>> ideas = new ArrayList<>();
            for (Map<String, Object> idea : call.store().where("advert_ideas", i ->
                    Store.asLong(i.get("plan_id")) == planId && Store.asLong(i.get("is_del")) == 0
                            && Store.asLong(i.get("status")) == 1)) {
                Map<String, Object> o = new LinkedHashMap<>(idea);
                o.put("idea_id", o.remove("id"));
                o.put("rule_type", plan.get("rule_type"));
                o.put("position_type", plan.get("position_type"));
                ideas.add(o);
            }
            out.put("idea_num", ideas.size());
            out.put("plan_ideas", ideas);
            result.add(out);
        }
        return result;
    }

    /** An impression of an idea of a plan: stored, counted, and its display_id returned. */
    private Object displayCallback(Call call) throws ApiError {
        long planId = call.number("plan_id", 0);
        long ideaId = call.number("idea_id", 0);
        Map<String, Object> idea = call.store().get("advert_ideas", ideaId);
        if (idea == null || Store.asLong(idea.get("plan_id")) != planId) {
            throw new ApiError("广告不存在");
        }
        long displayId = call.store().insert("advert_displays", Store.row("plan_id", planId, "idea_id", ideaId,
                "position", call.number("position", POSITION_START), "app_startup_num", call.param("app_startup_num"),
                "uid", call.uid(), "clicked", 0, "play_completed", 0, "ctime", StandInServer.now()));
        long total = call.store().increment("advert_ideas", ideaId, "display_total", 1);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("display_id", displayId);
        data.put("display_total", total);
        return data;
    }

    /** A click or a finished video on an impression: counted once per impression. */
    private Object countOnDisplay(Call call, String flag, String total) throws ApiError {
        long displayId = call.number("display_id", 0);
        Map<String, Object> display = call.store().get("advert_displays", displayId);
        if (display == null) {
            throw new ApiError("投放记录不存在");
        }
        long ideaId = Store.asLong(display.get("idea_id"));
        if (Store.asLong(display.get(flag)) == 0) {
            call.store().update("advert_displays", displayId, Store.row(flag, 1));
            call.store().increment("advert_ideas", ideaId, total, 1);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("display_id", displayId);
        data.put(total, Store.asLong(call.store().get("advert_ideas", ideaId).get(total)));
        return data;
    }
}
