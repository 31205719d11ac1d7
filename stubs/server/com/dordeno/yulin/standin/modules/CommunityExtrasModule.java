package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small community acts: a video post's plays (Weiba/videoPlay, the swipe player), the insert ad of
 * an encyclopedia entry (AppAd/getAdInfo, from the advert plans of AdvertModule), the purchase
 * funnel steps the app records (FunnelChart/create) and binding a QQ / WeChat account to the
 * logged-in user (User/bind_other; AccountModule lists and removes the binds).
 * Tables: posts (shared; play_count, play_complete_count), video_plays {post_id, uid, dev_code,
 * play_complete_num, ctime}; advert_plans / advert_ideas / advert_displays (AdvertModule's;
 * position_type 5 = the insert ad of an entry); funnel_steps {step_id, uid, ctime, sender_uid};
 * third_binds {uid, type qq / weixin, openid, code, ctime} (AccountModule's).
 */
public class CommunityExtrasModule implements Module {

    /** advert_plans.position_type of the ad shown inside an encyclopedia entry (the app's ad_place). */
    static final int POSITION_BAIKE_INSERT = 5;
    private static final Map<String, String> BIND_NAMES = Map.of("qq", "QQ", "weixin", "微信");

    @Override
    public void register(StandInServer server) {
        server.on("Weiba/videoPlay", this::videoPlay);
        server.on("AppAd/getAdInfo", this::adInfo);
        server.on("FunnelChart/create", this::funnelSteps);
        server.on("User/bind_other", this::bindOther);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        long now = StandInServer.now();
        long plan = store.insert("advert_plans", Store.row("plan_title", "饲料新品", "rule_type", 2,
                "position_type", POSITION_BAIKE_INSERT, "refresh_type", 0, "weight_num", 10, "attach_type", 1,
                "start_time", now - 86400, "end_time", now + 30L * 86400, "city_name", "全国",
                "target_type", "url", "target_param", server.baseUrl() + "files/ads/feed.html", "is_show_once", 0,
                "is_suspend", 0, "status", 1, "plan_uid", 1));
        String image = server.baseUrl() + "files/ads/baike-" + plan + ".png";
        store.insert("advert_ideas", Store.row("plan_id", plan, "idea_title", "龙鱼增色饲料新品上市", "attach_type", 1,
                "attach_id", 0, "video_id", 0, "is_ad_tips", 1, "status", 1, "is_del", 0, "display_total", 0,
                "click_total", 0, "play_complete_total", 0, "ctime", now, "attach_info", Store.row("attach_id", 0,
                        "attach_url", image, "attach_middle", image, "attach_small", image, "width", 750, "height", 300)));
    }

    /** One play of a video post ended: stored with the loops watched to the end, and counted on the post. */
    private Object videoPlay(Call call) throws ApiError {
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number("post_id", 0));
        String video = post.get("video") == null ? "" : String.valueOf(post.get("video"));
        if (!"postvideo".equals(post.get("type")) && video.isEmpty()) {
            throw new ApiError("该帖子不是视频");
        }
        long loops = call.number("play_complete_num", 0);
        if (loops < 0) {
            throw new ApiError("参数错误");
        }
        long id = PostRows.id(post);
        store.insert("video_plays", Store.row("post_id", id, "uid", call.uid(), "dev_code", call.param("dev_code"),
                "play_complete_num", loops, "ctime", StandInServer.now()));
        long plays = store.increment("posts", id, "play_count", 1);
        long complete = store.increment("posts", id, "play_complete_count", loops);
        return Store.row("play_count", plays, "play_complete_count", complete);
    }

    /**
     * The insert ad for an ad place (ad_place): the running plan of that position for the city or
     * province (or 全国) with the most weight, leaving out the plans the app has shown once already
     * (no_ad_ids); its first live idea gives the picture and title. The showing is counted.
     */
    private Object adInfo(Call call) throws ApiError {
        Store store = call.store();
        long place = call.number("ad_place", 0);
        String city = call.param("city_name");
        String province = call.param("province_name");
        Set<Long> shown = new HashSet<>();
        for (String id : call.param("no_ad_ids").split(",")) {
            if (!id.trim().isEmpty()) {
                shown.add(Store.asLong(id.trim()));
            }
        }
        long now = StandInServer.now();
        List<Map<String, Object>> plans = store.where("advert_plans", p -> Store.asLong(p.get("position_type")) == place
                && Store.asLong(p.get("status")) == 1 && Store.asLong(p.get("is_suspend")) == 0
                && Store.asLong(p.get("start_time")) <= now && Store.asLong(p.get("end_time")) > now
                && !shown.contains(PostRows.id(p))
                && Arrays.asList("全国", city, province).contains(p.get("city_name")));
        plans.sort(Comparator.comparingLong((Map<String, Object> p) -> Store.asLong(p.get("weight_num")))
                .thenComparingLong(PostRows::id).reversed());
        for (Map<String, Object> plan : plans) {
            long planId = PostRows.id(plan);
            List<Map<String, Object>> ideas = store.where("advert_ideas", i -> Store.asLong(i.get("plan_id")) == planId
                    && Store.asLong(i.get("is_del")) == 0 && Store.asLong(i.get("status")) == 1);
            if (ideas.isEmpty()) {
                continue;
            }
            Map<String, Object> idea = ideas.get(0);
            long ideaId = PostRows.id(idea);
            long displayId = store.insert("advert_displays", Store.row("plan_id", planId, "idea_id", ideaId,
                    "position", place, "baike_entry_id", call.param("baike_entry_id"), "uid", call.uid(), "clicked", 0,
                    "play_completed", 0, "ctime", now));
            long displays = store.increment("advert_ideas", ideaId, "display_total", 1);
            Object attach = idea.get("attach_info");
            Map<String, Object> ad = new LinkedHashMap<>();
            ad.put("ad_id", planId);
            ad.put("ad_title", idea.get("idea_title"));
            ad.put("ad_uid", Store.asLong(plan.get("plan_uid")));
            ad.put("ad_place", place);
            ad.put("is_show_once", Store.asLong(plan.get("is_show_once")));
            ad.put("ad_weight", Store.asLong(plan.get("weight_num")));
            ad.put("ad_jump_type", plan.get("target_type"));
            ad.put("ad_data", plan.get("target_param"));
            ad.put("ad_image", attach instanceof Map ? ((Map<?, ?>) attach).get("attach_url") : "");
            ad.put("ad_display_total", displays);
            ad.put("start_time", Store.asLong(plan.get("start_time")));
            ad.put("end_time", Store.asLong(plan.get("end_time")));
            ad.put("display_id", displayId);
            return ad;
        }
        return Reply.of(0, "暂无广告", null);
    }

    /**
     * The funnel steps sent in ids (a JSON list of {id, uid, ctime}): each stored once (a step
     * sent again after a failed reply is not counted twice).
     */
    private Object funnelSteps(Call call) throws ApiError {
        JsonArray steps;
        try {
            JsonElement parsed = JsonParser.parseString(call.required("ids"));
            if (!parsed.isJsonArray() || parsed.getAsJsonArray().size() == 0) {
                throw new ApiError("参数错误");
            }
            steps = parsed.getAsJsonArray();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError("参数错误");
        }
        Store store = call.store();
        int stored = 0;
        for (JsonElement e : steps) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("id")) {
                throw new ApiError("参数错误");
            }
            JsonObject step = e.getAsJsonObject();
            long stepId = step.get("id").getAsLong();
            long uid = step.has("uid") ? step.get("uid").getAsLong() : 0;
            long ctime = step.has("ctime") ? step.get("ctime").getAsLong() : StandInServer.now();
            if (store.count("funnel_steps", r -> Store.asLong(r.get("step_id")) == stepId && Store.asLong(r.get("uid")) == uid
                    && Store.asLong(r.get("ctime")) == ctime) == 0) {
                store.insert("funnel_steps", Store.row("step_id", stepId, "uid", uid, "ctime", ctime, "sender_uid", call.uid()));
                stored++;
            }
        }
        return Store.row("count", stored);
    }

    /**
     * Binds the QQ or WeChat account the sign-in answered (openid, or the authorisation code when
     * the app has no openid) to the logged-in user: one account of a kind per user, and an account
     * bound to one user only.
     */
    private Object bindOther(Call call) throws ApiError {
        long uid = call.requireUid();
        String type = call.param("type").trim();
        String name = BIND_NAMES.get(type);
        if (name == null) {
            throw new ApiError("不支持的绑定类型");
        }
        String openid = call.param("openid").trim();
        String code = call.param("code").trim();
        if (openid.isEmpty() && code.isEmpty()) {
            throw new ApiError(name + "授权失败");
        }
        Store store = call.store();
        if (store.count("third_binds", r -> Store.asLong(r.get("uid")) == uid && type.equals(r.get("type"))) > 0) {
            throw new ApiError("已绑定" + name + "，请先解除绑定");
        }
        if (!openid.isEmpty() && store.count("third_binds", r -> type.equals(r.get("type")) && openid.equals(r.get("openid"))
                && Store.asLong(r.get("uid")) != uid) > 0) {
            throw new ApiError("该" + name + "已绑定其他账号");
        }
        store.insert("third_binds", Store.row("uid", uid, "type", type, "openid", openid, "code", code,
                "ctime", StandInServer.now()));
        return Reply.ok(Store.row("type", type), "绑定成功");
    }
}
