package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.PeopleViews.num;
import static com.dordeno.yulin.standin.modules.PeopleViews.text;

import com.dordeno.yulin.standin.ApiError;
import com.dordeno.yulin.standin.Call;
import com.dordeno.yulin.standin.Module;
import com.dordeno.yulin.standin.Reply;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What I kept and did: the posts and mall goods I collected, the posts I viewed, liked
 * and commented. Each list is newest first and pages by the id of its own rows (max_id): the
 * post's "ids" (the goods' "id") is the id of the collection, view, like or comment row.
 * <p>
 * Reads: post_collects (post_id, uid), post_diggs (post_id, uid), comments (post_id, uid,
 * content) - the post detail's; goods_favorites (uid, goods_commonid) - the mall's; post_views
 * (post_id, uid, ctime) - a post's detail files a view there; sh_favorites (goods_id, uid) - the
 * second-hand goods'.
 */
public class MineModule implements Module {

    @Override
    public void register(StandInServer server) {
        server.on("Weiba/getUserFavorite", this::collectedPosts);
        server.on("MallGoods/getUserFavorite", this::collectedGoods);
        server.on("Goods/getUserFavorite", this::collectedSecondHand);
        server.on("Weiba/getUserBrowsePost", this::viewedPosts);
        server.on("Weiba/getHistoryInfo", this::history);
    }

    /**
     * The posts of my rows of table (newest first, below maxId, at most count), once each; every
     * post carries the row's id as "ids" (and the row itself for extra).
     */
    private static List<Object> postsOf(Call call, String table, long maxId, long count, Extra extra) throws ApiError {
        long me = call.requireUid();
        Store store = call.store();
        List<Object> list = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (Map<String, Object> row : PeopleViews.newestFirst(store.where(table, r -> num(r.get("uid")) == me))) {
            long postId = num(row.get("post_id"));
            if (!seen.add(postId) || (maxId > 0 && num(row.get("id")) >= maxId)) {
                continue;
            }
            Map<String, Object> post = store.get("posts", postId);
            if (post == null || !PeopleViews.visiblePost(post)) {
                continue;
            }
            Map<String, Object> item = PeopleViews.postInfo(store, post, me);
            item.put("ids", num(row.get("id")));
            if (extra != null) {
                extra.add(item, row);
            }
            list.add(item);
            if (list.size() >= count) {
                break;
            }
        }
        return list;
    }

    interface Extra {
        void add(Map<String, Object> item, Map<String, Object> row);
    }

    /** Weiba/getUserFavorite (max_id, count): the posts I collected; max_id of the reply starts the next page. */
    private Object collectedPosts(Call call) throws ApiError {
        List<Object> list = postsOf(call, "post_collects", call.number("max_id", 0), Math.max(1, call.number("count", PeopleViews.PAGE)), null);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("data", list);
        body.put("max_id", list.isEmpty() ? 0 : num(((Map<?, ?>) list.get(list.size() - 1)).get("ids")));
        return Reply.raw(body);
    }

    /** MallGoods/getUserFavorite (max_id): the mall goods I collected, still on shelf or not. */
    private Object collectedGoods(Call call) throws ApiError {
        long me = call.requireUid();
        long maxId = call.number("max_id", 0);
        Store store = call.store();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> row : PeopleViews.newestFirst(store.where("goods_favorites", r -> num(r.get("uid")) == me))) {
            Map<String, Object> goods = store.get("goods", num(row.get("goods_commonid")));
            if (goods == null || (maxId > 0 && num(row.get("id")) >= maxId)) {
                continue;
            }
            Map<String, Object> item = PeopleViews.goodsInfo(store, goods);
            item.put("id", num(row.get("id")));
            item.put("is_favorite", 1);
            item.put("goods_state", PeopleViews.onShelf(goods) ? 1 : 0);
            list.add(item);
            if (list.size() >= PeopleViews.PAGE) {
                break;
            }
        }
        return list;
    }

    /** Goods/getUserFavorite (max_id, count): the second-hand goods I collected and not deleted; max_id pages. */
    private Object collectedSecondHand(Call call) throws ApiError {
        long me = call.requireUid();
        long maxId = call.number("max_id", 0);
        long count = Math.max(1, call.number("count", PeopleViews.PAGE));
        Store store = call.store();
        List<Object> list = new ArrayList<>();
        long last = 0;
        for (Map<String, Object> row : PeopleViews.newestFirst(store.where("sh_favorites", r -> num(r.get("uid")) == me))) {
            Map<String, Object> goods = SecondHand.goods(store, num(row.get("goods_id")));
            if (goods == null || (maxId > 0 && num(row.get("id")) >= maxId)) {
                continue;
            }
            list.add(SecondHand.goodsView(store, goods, me));
            last = num(row.get("id"));
            if (list.size() >= count) {
                break;
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("data", list);
        body.put("max_id", last);
        return Reply.raw(body);
    }

    /** Weiba/getUserBrowsePost (max_id): the posts I viewed, the latest view first. */
    private Object viewedPosts(Call call) throws ApiError {
        return postsOf(call, "post_views", call.number("max_id", 0), PeopleViews.PAGE, null);
    }

    /** Weiba/getHistoryInfo (type 1: the posts I liked, 2: the posts I commented, with my comment; max_id). */
    private Object history(Call call) throws ApiError {
        long type = call.number("type", 1);
        long maxId = call.number("max_id", 0);
        if (type == 1) {
            return postsOf(call, "post_diggs", maxId, PeopleViews.PAGE, null);
        }
        if (type != 2) {
            throw new ApiError("类型错误");
        }
        return postsOf(call, "comments", maxId, PeopleViews.PAGE, (item, comment) -> {
            Map<String, Object> mine = new LinkedHashMap<>();
            mine.put("comment_id", num(comment.get("id")));
            mine.put("uid", num(comment.get("uid")));
            mine.put("content", text(comment.get("content")));
            mine.put("ctime", num(comment.get("ctime")));
            item.put("user_commont", mine);
        });
    }
}
