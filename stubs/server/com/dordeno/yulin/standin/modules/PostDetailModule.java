/*
 * Serves a post's detail screen and the acts done on it by binding each route in register to a
 * handler, mostly one handler for both parameter spellings, so the two route families read and
 * write the same rows. seed adds three stamps shared by every circle, plus one advert plan with
 * its idea. The detail handler first counts a read and logs a signed-in viewer's view, then builds
 * the post card with its comments listed pinned first, up to three hot comments, up to eight
 * recent likers, related posts, goods and possibly a red packet share. The like and collect
 * handlers look for the user's existing row before they insert or delete one, then move the stored
 * counter by one; report turns away a second report from the same user. pay credits the wallet for
 * a won red packet and for its single doubling.
 */
package com.dordeno.yulin.standin.modules;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A post and what is done to it (ActivityPostDetailVideo, ActivityPostDetailSecond, the swipe
 * player and the previews): the detail with recommended posts, goods, likers, the first page of
 * comments and a red packet; comments and their threads (a reply names the comment it answers,
 * to_comment_id, and belongs to the thread of its top comment, root_id); likes of posts and
 * comments (once per user), collections, reports, pinning and deleting comments (their author, the
 * post's author or an admin), deleting a post with a reason (its author or an admin), stamps, the
 * circle admin's digest review and top, the share card's figures and the users who liked a post.
 * Both families of acts are served: Weibo/* (feed_id, comment_id) and Weiba/* (post_id, reply_id)
 * name the same rows.
 * Tables: posts (shared), comments, comment_diggs, post_diggs, post_collects, reports, stamps,
 * digest_applies, redpacket_wins, post_views (a signed-in reader's view of the detail, which
 * MineModule lists); a won red packet is paid into wallets/wallet_logs.
 */
public class PostDetailModule implements Module {

    /** Reasons an admin chooses from when deleting (Weiba/del_text). */
    static final String[] DELETE_REASONS = {"涉及政治、暴露、违法言论", "带有手机、微信等联系方式", "含有交易性质，请发布二手交易",
            "包含明显广告宣传等内容", "重复发布相同相似内容", "含有谩骂、侮辱、挑衅等内容", "内容违反发帖规范"};
    static final int MAX_COMMENT = 500;
    /** Likes a comment needs to be shown among the hot comments. */
    static final int HOT_DIGGS = 3;

    private String baseUrl = "";
    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        baseUrl = server.baseUrl();
        server.on("Weibo/weibo_detail", call -> detail(call, "feed_id"));
        server.on("Weiba/new_post_detail", call -> detail(call, "post_id"));
        server.on("Weibo/newWeiboComments", call -> comments(call, "feed_id", "comment_id"));
        server.on("Weiba/newWeibaComments", call -> comments(call, "post_id", "reply_id"));
        server.on("Weibo/comment_weibo", call -> addComment(call, "feed_id", "to_comment_id", "parent_comment_id"));
        server.on("Weiba/comment_post", call -> addComment(call, "post_id", "to_reply_id", "parent_reply_id"));
        server.on("Weibo/digg_comment", call -> diggComment(call, "comment_id", true));
        server.on("Weibo/undigg_comment", call -> diggComment(call, "comment_id", false));
        server.on("Weiba/add_reply_digg", call -> diggComment(call, "reply_id", true));
        server.on("Weiba/del_reply_digg", call -> diggComment(call, "reply_id", false));
        server.on("Weibo/delComment", call -> deleteComment(call, "comment_id"));
        server.on("Weiba/delReply", call -> deleteComment(call, "reply_id"));
        server.on("Weibo/denounce_comment", call -> report(call, "comment", call.number("comment_id", 0)));
        server.on("Weiba/denounce_reply", call -> report(call, "comment", call.number("reply_id", 0)));
        server.on("Weibo/setCommentReplyTopping", call -> pinComment(call, "comment_id", 1));
        server.on("Weibo/cancelCommentReplyTopping", call -> pinComment(call, "comment_id", 0));
        server.on("Weiba/setReplyTopping", call -> pinComment(call, "reply_id", 1));
        server.on("Weiba/cancelReplyTopping", call -> pinComment(call, "reply_id", 0));
        server.on("Weibo/digg_weibo", call -> diggPost(call, "feed_id", true));
        server.on("Weibo/undigg_weibo", call -> diggPost(call, "feed_id", false));
        server.on("Weiba/add_post_digg", call -> diggPost(call, "post_id", true));
        server.on("Weiba/del_post_digg", call -> diggPost(call, "post_id", false));
        server.on("Weibo/favorite_weibo", call -> collect(call, "feed_id", true));
        server.on("Weibo/unfavorite_weibo", call -> collect(call, "feed_id", false));
        server.on("Weiba/favorite", call -> collect(call, "post_id", true));
        server.on("Weiba/unfavorite", call -> collect(call, "post_id", false));
        server.on("Weibo/denounce_weibo", call -> report(call, "post", call.number("feed_id", 0)));
        server.on("Weiba/denounce_weiba", call -> report(call, "post", call.number("post_id", 0)));
        server.on("Weibo/del_weibo", call -> deletePost(call, "feed_id"));
        server.on("Weiba/del_post", call -> deletePost(call, "post_id"));
        server.on("Weiba/del_text", call -> java.util.Arrays.asList(DELETE_REASONS));
        server.on("Weiba/getStampAll", this::stamps);
        server.on("Weiba/setStamp", this::setStamp);
        server.on("Weiba/digest_check_apply", this::applyDigest);
        server.on("Weiba/digest_check_list", this::digestApplications);
        server.on("Weiba/digest_check_pass", call -> reviewDigest(call, true));
        server.on("Weiba/digest_check_unpass", call -> reviewDigest(call, false));
        server.on("Weiba/digest_admin_pass", call -> toggleFlag(call, "is_digest", "设为精华成功", "取消精华成功"));
        server.on("Weiba/top_admin", call -> toggleFlag(call, "is_top", "置顶成功", "取消置顶成功"));
        server.on("Weiba/post_digg_list", call -> diggers(call, "post_id"));
        server.on("Weibo/weibo_diggs", call -> diggers(call, "feed_id"));
        server.on("Weiba/sharePostInfo", call -> shareInfo(call, "post_id"));
        server.on("Weibo/shareFeedInfo", call -> shareInfo(call, "feed_id"));
        server.on("Business/doubleWinning", this::doubleWinning);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        store.insert("stamps", Store.row("title", "精品", "color", "#FF9900", "weiba_id", 0));
        store.insert("stamps", Store.row("title", "干货", "color", "#2A9BF4", "weiba_id", 0));
        store.insert("stamps", Store.row("title", "求助", "color", "#FF4F41", "weiba_id", 0));
        // An ad shown under a post (position 4).
        long now = StandInServer.now();
        long plan = store.insert("advert_plans", Store.row("plan_title", "灯具特惠", "rule_type", 2, "position_type", 4,
                "refresh_type", 0, "weight_num", 10, "attach_type", 1, "start_time", now - 86400, "end_time", now + 30L * 86400,
                "city_name", "全国", "target_type", "url", "target_param", server.baseUrl() + "files/ads/lamp.html",
                "is_show_once", 0, "is_suspend", 0, "status", 1, "plan_uid", 1));
        String image = server.baseUrl() + "files/ads/detail-" + plan + ".png";
        store.insert("advert_ideas", Store.row("plan_id", plan, "idea_title", "水族灯具限时特惠", "attach_type", 1, "attach_id", 0,
                "video_id", 0, "is_ad_tips", 1, "status", 1, "is_del", 0, "display_total", 0, "click_total", 0,
                "play_complete_total", 0, "ctime", now, "attach_info", Store.row("attach_id", 0, "attach_url", image,
                        "attach_middle", image, "attach_small", image, "width", 750, "height", 300)));
    }

    // ------------------------------------------------------------------ detail

    /** A comment as the lists show it (ModelCommentInfo); its first replies when it is a top comment. */
    private Map<String, Object> comment(Store store, Map<String, Object> c, Map<String, Object> post, long viewer, int replies) {
        long id = PostRows.id(c);
        long postId = Store.asLong(c.get("post_id"));
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("comment_id", id);
        out.put("reply_id", id);
        out.put("row_id", postId);
        out.put("feed_id", postId);
        out.put("post_id", postId);
        out.put("weiba_id", Store.asLong(post.get("weiba_id")));
        out.put("post_uid", Store.asLong(post.get("uid")));
        out.put("uid", Store.asLong(c.get("uid")));
        out.put("user_info", PostRows.user(store, Store.asLong(c.get("uid")), viewer));
        out.put("content", c.get("content"));
        out.put("ctime", Store.asLong(c.get("ctime")));
        out.put("to_comment_id", Store.asLong(c.get("to_comment_id")));
        out.put("to_reply_id", Store.asLong(c.get("to_comment_id")));
        out.put("to_uid", Store.asLong(c.get("to_uid")));
        out.put("to_comment_uid", Store.asLong(c.get("to_uid")));
        out.put("to_reply_uid", Store.asLong(c.get("to_uid")));
        out.put("pid", Store.asLong(c.get("root_id")));
        out.put("digg_count", Store.asLong(c.get("digg_count")));
        out.put("is_digg", viewer != 0 && store.count("comment_diggs", r -> Store.asLong(r.get("comment_id")) == id
                && Store.asLong(r.get("uid")) == viewer) > 0 ? 1 : 0);
        out.put("is_topping", Store.asLong(c.get("is_topping")));
        out.put("is_super_admin", PostRows.isModerator(store, viewer) ? 1 : 0);
        out.put("admin_type", PostRows.isAdminOf(store, post, viewer) ? 2 : 0);
        out.put("attach_info", PayExtrasModule.commentAttaches(store, c.get("attach_ids")));
        if (Store.asLong(c.get("root_id")) == 0) {
            List<Map<String, Object>> thread = thread(store, id);
            out.put("comment_count", thread.size());
            out.put("reply_count", thread.size());
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> r : thread.subList(0, Math.min(replies, thread.size()))) {
                shown.add(comment(store, r, post, viewer, 0));
            }
            out.put("comment_info", shown);
        }
        return out;
    }

    private static boolean live(Map<String, Object> c) {
        return Store.asLong(c.get("is_del")) == 0;
    }

    /** The replies of a top comment, oldest first. */
    private static List<Map<String, Object>> thread(Store store, long rootId) {
        List<Map<String, Object>> replies = store.where("comments", c -> live(c) && Store.asLong(c.get("root_id")) == rootId);
        replies.sort(Comparator.comparingLong(PostRows::id));
        return replies;
    }

    /** A post's top comments: pinned first, then by time ("asc" oldest first, otherwise newest first). */
    private static List<Map<String, Object>> topComments(Store store, long postId, String order) {
        List<Map<String, Object>> top = store.where("comments", c -> live(c) && Store.asLong(c.get("post_id")) == postId
                && Store.asLong(c.get("root_id")) == 0);
        Comparator<Map<String, Object>> byTime = Comparator.comparingLong(PostRows::id);
        if (!"asc".equals(order)) {
            byTime = byTime.reversed();
        }
        top.sort(Comparator.comparingLong((Map<String, Object> c) -> -Store.asLong(c.get("is_topping"))).thenComparing(byTime));
        return top;
    }

    private Object detail(Call call, String idParam) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        Map<String, Object> post = PostRows.livePost(store, call.number(idParam, 0));
        long id = PostRows.id(post);
        store.increment("posts", id, "read_count", 1);
        if (viewer != 0) {
            store.insert("post_views", Store.row("post_id", id, "uid", viewer, "ctime", StandInServer.now()));
        }
        post = store.get("posts", id);
        Map<String, Object> out = card(store, post, viewer);
        List<Map<String, Object>> comments = new ArrayList<>();
        List<Map<String, Object>> hot = new ArrayList<>();
        List<Map<String, Object>> top = topComments(store, id, "desc");
        for (Map<String, Object> c : PostRows.page(top, 1, 10)) {
            comments.add(comment(store, c, post, viewer, 3));
        }
        List<Map<String, Object>> liked = new ArrayList<>(top);
        liked.removeIf(c -> Store.asLong(c.get("digg_count")) < HOT_DIGGS);
        liked.sort(Comparator.comparingLong((Map<String, Object> c) -> Store.asLong(c.get("digg_count"))).reversed());
        for (Map<String, Object> c : liked.subList(0, Math.min(3, liked.size()))) {
            hot.add(comment(store, c, post, viewer, 3));
        }
        out.put("comment_info", comments);
        out.put("hot_comment_info", hot);
        List<Map<String, Object>> diggers = new ArrayList<>();
        for (Map<String, Object> d : latestDiggs(store, id)) {
            if (diggers.size() < 8) {
                diggers.add(PostRows.user(store, Store.asLong(d.get("uid")), viewer));
            }
        }
        out.put("digg_info", diggers);
        out.put("recommend_content_info", recommended(store, post, viewer));
        out.put("recommend_goods_info", goods(store, post));
        boolean admin = PostRows.isAdminOf(store, post, viewer);
        // 1: a site moderator or the admin of the post's circle (who reviews its digest applications).
        out.put("is_super_admin", admin ? 1 : 0);
        // 2: an admin (every item of the post's menu); 3: its author (删除 and 复制链接); 0: anyone else.
        out.put("admin_type", admin ? 2
                : viewer != 0 && Store.asLong(post.get("uid")) == viewer ? 3 : 0);
        // Which family of acts the app uses for it (delete / collect / report): a circle's post, or a weibo.
        out.put("app_name", Store.asLong(post.get("weiba_id")) > 0 ? "weiba" : "public");
        redPacket(store, post, viewer, out);
        return out;
    }

    /** The card of a post with what the share screens and the detail read. */
    private Map<String, Object> card(Store store, Map<String, Object> post, long viewer) {
        Map<String, Object> out = PostRows.card(store, post, viewer);
        long id = PostRows.id(post);
        Object weibaName = out.get("weiba_info") == null ? null : ((Map<?, ?>) out.get("weiba_info")).get("weiba_name");
        out.put("from", weibaName == null ? "来自鱼林" : "来自" + weibaName);
        String url = baseUrl + "index.php?app=wap&mod=Weibo&act=detail&feed_id=" + id;
        out.put("shareurl", url);
        out.put("sharetitle", String.valueOf(out.get("title")).isEmpty() ? PostRows.shortText(post.get("content")) : out.get("title"));
        out.put("sharedescription", PostRows.shortText(post.get("content")));
        List<?> images = (List<?>) out.get("img");
        out.put("shareimg", images.isEmpty() ? "" : ((Map<?, ?>) images.get(0)).get("attach_middle"));
        return out;
    }

    private static List<Map<String, Object>> latestDiggs(Store store, long postId) {
        List<Map<String, Object>> diggs = store.where("post_diggs", r -> Store.asLong(r.get("post_id")) == postId);
        diggs.sort(Comparator.comparingLong(PostRows::id).reversed());
        return diggs;
    }

    /** Up to four other posts of the same circle, else of the same author, newest first. */
    private List<Map<String, Object>> recommended(Store store, Map<String, Object> post, long viewer) {
        long weibaId = Store.asLong(post.get("weiba_id"));
        long uid = Store.asLong(post.get("uid"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : PostRows.visible(store, viewer)) {
            boolean related = weibaId > 0 ? Store.asLong(p.get("weiba_id")) == weibaId : Store.asLong(p.get("uid")) == uid;
            if (related && PostRows.id(p) != PostRows.id(post) && out.size() < 4) {
                out.add(PostRows.card(store, p, viewer));
            }
        }
        return out;
    }

    /** The goods a post shows (goods_ids), as the goods cards read them. */
    private static List<Map<String, Object>> goods(Store store, Map<String, Object> post) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object ids = post.get("goods_ids");
        if (ids == null) {
            return out;
        }
        for (String g : String.valueOf(ids).replaceAll("[\\[\\] ]", "").split(",")) {
            Map<String, Object> goods = g.isEmpty() ? null : store.get("goods", Store.asLong(g));
            if (goods == null || Store.asLong(goods.get("status")) == 0 && goods.get("status") != null) {
                continue;
            }
            Object images = goods.get("images");
            String image = images instanceof List && !((List<?>) images).isEmpty() ? String.valueOf(((List<?>) images).get(0))
                    : images == null ? "" : String.valueOf(images);
            double price = Double.parseDouble(String.valueOf(goods.get("price") == null ? "0" : goods.get("price")));
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", PostRows.id(goods));
            card.put("goods_commonid", String.valueOf(PostRows.id(goods)));
            card.put("goods_name", goods.get("title"));
            card.put("store_id", Store.asLong(goods.get("store_id")));
            card.put("goods_image", image);
            card.put("goods_price_min", price);
            card.put("goods_price_max", price);
            card.put("storage", Store.asLong(goods.get("stock")));
            String shown = String.format("%.2f", price);
            card.put("goods_price_min_format", shown);
            card.put("goods_coupon_after_price_min_format", MallBuy.couponAfterPrice(store, goods, BigDecimal.valueOf(price)));
            // No activity price: "0" tells the card to show the plain price.
            card.put("activity_type", 0);
            card.put("activity_price_format", shown);
            card.put("activity_coupon_after_price_format", "0");
            card.put("is_vip", 0);
            out.add(card);
        }
        return out;
    }

    /**
     * A post may carry red packets (red_packet_total yuan in red_packet_num shares). A logged-in
     * reader who is not its author wins one share the first time, while shares are left: it is
     * paid into the wallet and named in the detail (reward_money, winning_id, winning_code).
     */
    private void redPacket(Store store, Map<String, Object> post, long viewer, Map<String, Object> out) {
        long id = PostRows.id(post);
        long num = Store.asLong(post.get("red_packet_num"));
        if (viewer == 0 || num <= 0 || Store.asLong(post.get("uid")) == viewer
                || store.count("redpacket_wins", r -> Store.asLong(r.get("post_id")) == id && Store.asLong(r.get("uid")) == viewer) > 0) {
            return;
        }
        List<Map<String, Object>> wins = store.where("redpacket_wins", r -> Store.asLong(r.get("post_id")) == id);
        if (wins.size() >= num) {
            return;
        }
        BigDecimal left = new BigDecimal(String.valueOf(post.get("red_packet_total")));
        for (Map<String, Object> w : wins) {
            left = left.subtract(new BigDecimal(String.valueOf(w.get("money"))));
        }
        long sharesLeft = num - wins.size();
        BigDecimal money;
        if (sharesLeft == 1) {
            money = left;
        } else {
            // Between 0.01 and twice the even share of what is left, keeping 0.01 for each other share.
            BigDecimal even = left.divide(BigDecimal.valueOf(sharesLeft), 2, RoundingMode.DOWN);
            BigDecimal most = even.multiply(BigDecimal.valueOf(2)).min(left.subtract(new BigDecimal("0.01").multiply(BigDecimal.valueOf(sharesLeft - 1))));
            long cents = Math.max(1, (long) (random.nextDouble() * most.movePointRight(2).longValue()));
            money = BigDecimal.valueOf(cents, 2);
        }
        money = money.setScale(2, RoundingMode.DOWN);
        if (money.signum() <= 0) {
            return;
        }
        String code = Long.toHexString(random.nextLong() & 0xffffffffL);
        long winId = store.insert("redpacket_wins", Store.row("post_id", id, "uid", viewer, "money", money.toPlainString(),
                "code", code, "doubled", 0, "ctime", StandInServer.now()));
        pay(store, viewer, money, "帖子红包");
        out.put("reward_money", money.toPlainString());
        out.put("winning_id", String.valueOf(winId));
        out.put("winning_code", code);
    }

    /** Adds money to the user's wallet balance, with a log line. */
    private static void pay(Store store, long uid, BigDecimal money, String why) {
        Map<String, Object> wallet = store.find("wallets", "uid", uid);
        if (wallet == null) {
            store.insert("wallets", Store.row("uid", uid, "balance", money.doubleValue()));
        } else {
            BigDecimal balance = new BigDecimal(String.valueOf(wallet.get("balance") == null ? "0" : wallet.get("balance")));
            store.update("wallets", PostRows.id(wallet), Store.row("balance", balance.add(money).doubleValue()));
        }
        store.insert("wallet_logs", Store.row("uid", uid, "amount", money.toPlainString(), "type", "in", "note", why,
                "ctime", StandInServer.now()));
    }

    /** After sharing, a won red packet is paid once more (Business/doubleWinning: winning_id, winning_code). */
    private Object doubleWinning(Call call) throws ApiError {
        long me = call.requireUid();
        Map<String, Object> win = call.store().get("redpacket_wins", call.number("winning_id", 0));
        if (win == null || Store.asLong(win.get("uid")) != me || !String.valueOf(win.get("code")).equals(call.param("winning_code"))) {
            throw new ApiError("红包不存在");
        }
        if (Store.asLong(win.get("doubled")) == 1) {
            throw new ApiError("红包已经翻倍过了");
        }
        call.store().update("redpacket_wins", PostRows.id(win), Store.row("doubled", 1));
        pay(call.store(), me, new BigDecimal(String.valueOf(win.get("money"))), "分享红包翻倍");
        return Reply.ok(Store.row("reward_money", win.get("money")), "翻倍成功");
    }

    // ------------------------------------------------------------------ comments

    /**
     * A post's comments: page (10 a page) of the top comments; with the id of a top comment, page
     * 1 is that comment with its first replies (and its post, data_feed), later pages its replies.
     */
    private Object comments(Call call, String postParam, String commentParam) throws ApiError {
        Store store = call.store();
        long viewer = call.uid();
        int count = (int) Math.max(1, Math.min(50, call.number("count", 10)));
        long page = Math.max(1, call.number("page", 1));
        long rootId = call.number(commentParam, 0);
        Map<String, Object> post;
        if (rootId > 0) {
            Map<String, Object> root = store.get("comments", rootId);
            if (root == null || !live(root)) {
                throw new ApiError("评论不存在或已被删除");
            }
            post = PostRows.livePost(store, Store.asLong(root.get("post_id")));
            List<Map<String, Object>> replies = new ArrayList<>();
            for (Map<String, Object> r : PostRows.page(thread(store, rootId), page, count)) {
                replies.add(comment(store, r, post, viewer, 0));
            }
            if (page > 1) {
                return replies;
            }
            Map<String, Object> head = comment(store, root, post, viewer, 0);
            head.put("comment_info", replies);
            head.put("data_feed", card(store, post, viewer));
            return head;
        }
        post = PostRows.livePost(store, call.number(postParam, 0));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : PostRows.page(topComments(store, PostRows.id(post), call.param("type")), page, count)) {
            out.add(comment(store, c, post, viewer, 3));
        }
        return out;
    }

    /** A comment on a post, or a reply to one of its comments (to_comment_id / to_reply_id). */
    private Object addComment(Call call, String postParam, String toParam, String parentParam) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number(postParam, 0));
        String content = call.param("content").trim();
        if (content.isEmpty()) {
            return PostRows.reply(0, "评论内容不能为空", null);
        }
        if (content.length() > MAX_COMMENT) {
            return PostRows.reply(0, "评论内容不能超过500字", null);
        }
        long postId = PostRows.id(post);
        long toId = call.number(toParam, 0);
        long rootId = 0;
        long toUid = Store.asLong(post.get("uid"));
        if (toId > 0) {
            Map<String, Object> to = store.get("comments", toId);
            if (to == null || !live(to) || Store.asLong(to.get("post_id")) != postId) {
                return PostRows.reply(0, "回复的评论不存在", null);
            }
            rootId = Store.asLong(to.get("root_id")) == 0 ? toId : Store.asLong(to.get("root_id"));
            toUid = Store.asLong(to.get("uid"));
        }
        long id = store.insert("comments", Store.row("post_id", postId, "uid", me, "to_comment_id", toId, "to_uid", toUid,
                "root_id", rootId, "parent_id", call.number(parentParam, rootId), "content", content, "digg_count", 0,
                "is_topping", 0, "is_del", 0, "from", call.param("from"), "attach_ids", call.param("attach_ids"),
                "ctime", StandInServer.now()));
        store.increment("posts", postId, "comment_count", 1);
        Map<String, Object> saved = comment(store, store.get("comments", id), store.get("posts", postId), me, 3);
        return PostRows.reply(1, toId > 0 ? "回复成功" : "评论成功", saved);
    }

    private static Map<String, Object> liveComment(Store store, long id) {
        Map<String, Object> c = id > 0 ? store.get("comments", id) : null;
        return c == null || !live(c) ? null : c;
    }

    /** Likes a comment once per user, or takes the like back. */
    private Object diggComment(Call call, String idParam, boolean digg) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> c = liveComment(store, call.number(idParam, 0));
        if (c == null) {
            return PostRows.reply(0, "评论不存在或已被删除", null);
        }
        long id = PostRows.id(c);
        boolean done = store.count("comment_diggs", r -> Store.asLong(r.get("comment_id")) == id && Store.asLong(r.get("uid")) == me) > 0;
        if (digg == done) {
            return PostRows.reply(0, digg ? "已经赞过了" : "还没有赞过", Store.row("digg_count", Store.asLong(c.get("digg_count"))));
        }
        if (digg) {
            store.insert("comment_diggs", Store.row("comment_id", id, "uid", me, "ctime", StandInServer.now()));
        } else {
            store.delete("comment_diggs", r -> Store.asLong(r.get("comment_id")) == id && Store.asLong(r.get("uid")) == me);
        }
        long count = store.increment("comments", id, "digg_count", digg ? 1 : -1);
        return PostRows.reply(1, digg ? "点赞成功" : "取消赞成功", Store.row("digg_count", count));
    }

    /** Deletes a comment (and its replies): by its author, the post's author or an admin. */
    private Object deleteComment(Call call, String idParam) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> c = liveComment(store, call.number(idParam, 0));
        if (c == null) {
            return PostRows.reply(0, "评论不存在或已被删除", null);
        }
        Map<String, Object> post = store.get("posts", Store.asLong(c.get("post_id")));
        if (Store.asLong(c.get("uid")) != me && Store.asLong(post.get("uid")) != me && !PostRows.isAdminOf(store, post, me)) {
            return PostRows.reply(0, "没有权限删除这条评论", null);
        }
        long id = PostRows.id(c);
        List<Map<String, Object>> gone = new ArrayList<>();
        gone.add(c);
        if (Store.asLong(c.get("root_id")) == 0) {
            gone.addAll(thread(store, id));
        }
        for (Map<String, Object> g : gone) {
            store.update("comments", PostRows.id(g), Store.row("is_del", 1, "del_uid", me, "del_reason", call.param("reason")));
        }
        store.increment("posts", PostRows.id(post), "comment_count", -gone.size());
        return PostRows.reply(1, "删除成功", Store.row("comment_id", id));
    }

    /** Pins a top comment (or unpins it): the post's author or an admin. */
    private Object pinComment(Call call, String idParam, int pin) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> c = liveComment(store, call.number(idParam, 0));
        if (c == null) {
            throw new ApiError("评论不存在或已被删除");
        }
        Map<String, Object> post = store.get("posts", Store.asLong(c.get("post_id")));
        if (Store.asLong(post.get("uid")) != me && !PostRows.isAdminOf(store, post, me)) {
            throw new ApiError("没有权限");
        }
        store.update("comments", PostRows.id(c), Store.row("is_topping", pin));
        return Reply.ok(Store.row("is_topping", pin), pin == 1 ? "置顶成功" : "取消置顶成功");
    }

    // ------------------------------------------------------------------ post actions

    /** Likes a post once per user, or takes the like back; data.digg_count is the new count. */
    private Object diggPost(Call call, String idParam, boolean digg) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> post;
        try {
            post = PostRows.livePost(store, call.number(idParam, 0));
        } catch (ApiError e) {
            return PostRows.reply(0, e.getMessage(), null);
        }
        long id = PostRows.id(post);
        boolean done = store.count("post_diggs", r -> Store.asLong(r.get("post_id")) == id && Store.asLong(r.get("uid")) == me) > 0;
        if (digg == done) {
            return PostRows.reply(0, digg ? "已经赞过了" : "还没有赞过", Store.row("digg_count", Store.asLong(post.get("digg_count"))));
        }
        if (digg) {
            store.insert("post_diggs", Store.row("post_id", id, "uid", me, "ctime", StandInServer.now()));
        } else {
            store.delete("post_diggs", r -> Store.asLong(r.get("post_id")) == id && Store.asLong(r.get("uid")) == me);
        }
        long count = store.increment("posts", id, "digg_count", digg ? 1 : -1);
        return PostRows.reply(1, digg ? "点赞成功" : "取消赞成功", Store.row("digg_count", count, "is_digg", digg ? 1 : 0));
    }

    private Object collect(Call call, String idParam, boolean add) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number(idParam, 0));
        long id = PostRows.id(post);
        boolean done = store.count("post_collects", r -> Store.asLong(r.get("post_id")) == id && Store.asLong(r.get("uid")) == me) > 0;
        if (add == done) {
            throw new ApiError(add ? "已经收藏过了" : "还没有收藏");
        }
        if (add) {
            store.insert("post_collects", Store.row("post_id", id, "uid", me, "ctime", StandInServer.now()));
        } else {
            store.delete("post_collects", r -> Store.asLong(r.get("post_id")) == id && Store.asLong(r.get("uid")) == me);
        }
        long count = store.increment("posts", id, "collect_count", add ? 1 : -1);
        return Reply.ok(Store.row("collect_count", count), add ? "收藏成功" : "取消收藏成功");
    }

    /** A report of a post or a comment, with its reason; once per user and target. */
    private Object report(Call call, String kind, long targetId) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        String reason = call.param("reason").trim();
        if (reason.isEmpty()) {
            return PostRows.reply(0, "请填写举报理由", null);
        }
        if ("post".equals(kind)) {
            PostRows.livePost(store, targetId);
        } else if (liveComment(store, targetId) == null) {
            return PostRows.reply(0, "评论不存在或已被删除", null);
        }
        if (store.count("reports", r -> kind.equals(r.get("kind")) && Store.asLong(r.get("target_id")) == targetId
                && Store.asLong(r.get("uid")) == me) > 0) {
            return PostRows.reply(0, "您已经举报过了", null);
        }
        store.insert("reports", Store.row("kind", kind, "target_id", targetId, "uid", me, "reason", reason,
                "status", 0, "ctime", StandInServer.now()));
        return PostRows.reply(1, "举报成功，我们会尽快处理", null);
    }

    /** Deletes a post (status -1) with the reason: its author, or an admin of its circle. */
    private Object deletePost(Call call, String idParam) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number(idParam, 0));
        boolean author = Store.asLong(post.get("uid")) == me;
        if (!author && !PostRows.isAdminOf(store, post, me)) {
            throw new ApiError("没有权限删除");
        }
        if (!author && call.param("reason").trim().isEmpty()) {
            throw new ApiError("请选择删除原因");
        }
        store.update("posts", PostRows.id(post), Store.row("status", -1, "del_uid", me, "del_reason", call.param("reason"),
                "del_time", StandInServer.now()));
        return Reply.ok(Store.row("feed_id", PostRows.id(post)), "删除成功");
    }

    private Object stamps(Call call) {
        long weibaId = call.params().containsKey("weiba_id") ? Store.asLong(call.param("weiba_id", "0")) : Store.asLong(call.param("post_id", "0"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : call.store().where("stamps", r -> Store.asLong(r.get("weiba_id")) == 0
                || Store.asLong(r.get("weiba_id")) == weibaId)) {
            out.add(Store.row("stamp_id", PostRows.id(s), "stamp_title", s.get("title"), "stamp_color", s.get("color")));
        }
        return out;
    }

    /** Puts a stamp on a post, or takes it off (stamp_id 0): an admin of its circle. */
    private Object setStamp(Call call) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number("post_id", 0));
        if (!PostRows.isAdminOf(store, post, me)) {
            throw new ApiError("没有权限");
        }
        long stampId = call.number("stamp_id", 0);
        if (stampId > 0 && store.get("stamps", stampId) == null) {
            throw new ApiError("图章不存在");
        }
        store.update("posts", PostRows.id(post), Store.row("stamp_id", stampId > 0 ? stampId : null));
        return Reply.ok(Store.row("stamp_id", stampId), stampId > 0 ? "盖章成功" : "取消成功");
    }

    // ------------------------------------------------------------------ digest and top

    /** The author asks the circle's admin to make a post a digest. */
    private Object applyDigest(Call call) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number("post_id", 0));
        long id = PostRows.id(post);
        if (Store.asLong(post.get("uid")) != me) {
            throw new ApiError("只能为自己的帖子申请精华");
        }
        if (Store.asLong(post.get("weiba_id")) == 0) {
            throw new ApiError("圈子内的帖子才能申请精华");
        }
        if (Store.asLong(post.get("is_digest")) == 1) {
            throw new ApiError("已经是精华帖了");
        }
        if (store.count("digest_applies", r -> Store.asLong(r.get("post_id")) == id && Store.asLong(r.get("status")) == 0) > 0) {
            throw new ApiError("已经申请过了，请等待审核");
        }
        store.insert("digest_applies", Store.row("post_id", id, "weiba_id", Store.asLong(post.get("weiba_id")), "uid", me,
                "status", 0, "ctime", StandInServer.now()));
        return Reply.ok(Store.row("post_id", id), "申请成功，请等待圈主审核");
    }

    private static void requireCircleAdmin(Store store, long weibaId, long me) throws ApiError {
        Map<String, Object> weiba = store.get("weibas", weibaId);
        if (weiba == null) {
            throw new ApiError("圈子不存在");
        }
        if (Store.asLong(weiba.get("admin_uid")) != me && !PostRows.isModerator(store, me)) {
            throw new ApiError("没有权限");
        }
    }

    /** The circle's waiting digest applications, oldest first, page max_id (the reply's "content"). */
    private Object digestApplications(Call call) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        long weibaId = call.number("weiba_id", 0);
        requireCircleAdmin(store, weibaId, me);
        List<Map<String, Object>> posts = new ArrayList<>();
        for (Map<String, Object> a : store.where("digest_applies", r -> Store.asLong(r.get("weiba_id")) == weibaId
                && Store.asLong(r.get("status")) == 0)) {
            Map<String, Object> post = store.get("posts", Store.asLong(a.get("post_id")));
            if (post != null && PostRows.isLive(post)) {
                posts.add(PostRows.card(store, post, me));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("content", PostRows.page(posts, Math.max(1, call.number("max_id", 1)), 10));
        return Reply.raw(body);
    }

    /** The admin passes (the post becomes a digest) or rejects a waiting application. */
    private Object reviewDigest(Call call, boolean pass) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number("post_id", 0));
        long id = PostRows.id(post);
        requireCircleAdmin(store, Store.asLong(post.get("weiba_id")), me);
        List<Map<String, Object>> waiting = store.where("digest_applies", r -> Store.asLong(r.get("post_id")) == id
                && Store.asLong(r.get("status")) == 0);
        if (waiting.isEmpty()) {
            throw new ApiError("没有待审核的精华申请");
        }
        for (Map<String, Object> a : waiting) {
            store.update("digest_applies", PostRows.id(a), Store.row("status", pass ? 1 : -1, "review_uid", me));
        }
        if (pass) {
            store.update("posts", id, Store.row("is_digest", 1));
        }
        return Reply.ok(Store.row("post_id", id), pass ? "已通过" : "已驳回");
    }

    /** The admin turns a flag on or off; type is the post's current state (1: it is on). */
    private Object toggleFlag(Call call, String flag, String on, String off) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number("post_id", 0));
        requireCircleAdmin(store, Store.asLong(post.get("weiba_id")), me);
        int value = call.number("type", Store.asLong(post.get(flag))) == 1 ? 0 : 1;
        store.update("posts", PostRows.id(post), Store.row(flag, value));
        return Reply.ok(Store.row(flag, value), value == 1 ? on : off);
    }

    // ------------------------------------------------------------------ lists and share

    /** The users who liked a post, newest first, page by page. */
    private Object diggers(Call call, String idParam) throws ApiError {
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number(idParam, 0));
        int count = (int) Math.max(1, Math.min(50, call.number("count", 20)));
        List<Map<String, Object>> diggs = latestDiggs(store, PostRows.id(post));
        long maxId = call.number("max_id", 0);
        if (maxId > 0) {
            diggs.removeIf(d -> PostRows.id(d) >= maxId);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : PostRows.page(diggs, maxId > 0 ? 1 : call.number("page", 1), count)) {
            Map<String, Object> user = PostRows.user(store, Store.asLong(d.get("uid")), call.uid());
            user.put("id", PostRows.id(d));
            user.put("ctime", Store.asLong(d.get("ctime")));
            out.add(user);
        }
        return out;
    }

    /** The share card's figures: the days since the author joined (and since the archive began). */
    private Object shareInfo(Call call, String idParam) throws ApiError {
        Store store = call.store();
        Map<String, Object> post = PostRows.livePost(store, call.number(idParam, 0));
        Map<String, Object> author = store.find("users", "uid", Store.asLong(post.get("uid")));
        long joined = author == null ? Store.asLong(post.get("ctime")) : Store.asLong(author.get("ctime"));
        long days = Math.max(1, (StandInServer.now() - joined) / 86400 + 1);
        Map<String, Object> archive = post.get("archive_id") == null ? null : store.get("archives", Store.asLong(post.get("archive_id")));
        long archiveDays = archive == null ? days : Math.max(1, (StandInServer.now() - Store.asLong(archive.get("ctime"))) / 86400 + 1);
        return Store.row("user_day", days, "archive_record_day", archiveDays, "shareurl",
                baseUrl + "index.php?app=wap&mod=Weibo&act=detail&feed_id=" + PostRows.id(post));
    }
}
