package com.dordeno.yulin.standin.modules;

import static com.dordeno.yulin.standin.modules.PeopleViews.contains;
import static com.dordeno.yulin.standin.modules.PeopleViews.num;
import static com.dordeno.yulin.standin.modules.PeopleViews.text;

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
import java.util.function.Predicate;

/**
 * Search: the combined search and its tabs - users, posts, topics, circles, encyclopedia
 * entries, goods - over the shared tables (users, posts, topics, weibas, baike_entries, goods), and
 * the hot words (the goods tab's MallGoods/search is the mall's: MallHomeModule). Table "search_words" (word, uid, ctime): every combined search files its word;
 * the hot words are the words searched most.
 * <p>
 * A list act whose word matches nothing answers, on its first page, what the app shows in its place
 * (datatype "recommend": the users with the most fans, the most read posts); with datatype
 * "recommend" sent back, the later pages go on with the recommendation.
 */
public class SearchModule implements Module {

    /** How many hot words the search screen shows. */
    static final int HOT_WORDS = 10;

    @Override
    public void register(StandInServer server) {
        server.on("Search/get_hot_key", this::hotWords);
        server.on("Search/index", this::combined);
        server.on("Search/getUserList", this::users);
        server.on("Search/getWeibaPostList", this::posts);
        server.on("Baike/searchEntry", this::entries);
    }

    @Override
    public void seed(StandInServer server, Store store) {
        String[][] words = {{"草缸", "5"}, {"七彩神仙", "4"}, {"龙鱼", "3"}, {"过滤", "2"}, {"孔雀鱼", "1"}};
        for (String[] word : words) {
            for (int i = 0; i < Integer.parseInt(word[1]); i++) {
                store.insert("search_words", Store.row("word", word[0], "uid", 0, "ctime", StandInServer.now()));
            }
        }
    }

    /** Search/get_hot_key: the words searched most, most first. */
    private Object hotWords(Call call) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> row : call.store().all("search_words")) {
            counts.merge(text(row.get("word")), 1, Integer::sum);
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        List<Object> words = new ArrayList<>();
        for (int i = 0; i < entries.size() && i < HOT_WORDS; i++) {
            words.add(entries.get(i).getKey());
        }
        return words;
    }

    /** The word of a search; an error when it is empty. */
    private static String word(Call call, String name) throws ApiError {
        String word = call.param(name).trim();
        if (word.isEmpty()) {
            throw new ApiError("关键词不能为空");
        }
        return word;
    }

    // ---- matching ----

    private static List<Map<String, Object>> matchingUsers(Store store, String word) {
        List<Map<String, Object>> users = store.where("users", r -> contains(r.get("uname"), word));
        users.sort((a, b) -> PeopleViews.followerCount(store, num(b.get("uid"))) - PeopleViews.followerCount(store, num(a.get("uid"))));
        return users;
    }

    private static List<Map<String, Object>> matchingPosts(Store store, String word, long authorUid) {
        return PeopleViews.newestFirst(store.where("posts", r -> PeopleViews.visiblePost(r)
                && (authorUid <= 0 || num(r.get("uid")) == authorUid)
                && (contains(r.get("title"), word) || contains(PeopleViews.plain(r.get("content")), word))));
    }

    private static List<Map<String, Object>> matching(Store store, String table, Predicate<Map<String, Object>> filter) {
        return PeopleViews.newestFirst(store.where(table, filter));
    }

    private static List<Map<String, Object>> matchingGoods(Store store, String word) {
        return matching(store, "goods", r -> PeopleViews.onShelf(r) && contains(r.get("title"), word));
    }

    private static List<Map<String, Object>> matchingEntries(Store store, String word) {
        return matching(store, "baike_entries", r -> contains(r.get("title"), word) || contains(r.get("info"), word));
    }

    private static List<Map<String, Object>> matchingCircles(Store store, String word) {
        return matching(store, "weibas", r -> contains(r.get("name"), word) || contains(r.get("intro"), word));
    }

    private static List<Object> first(List<Map<String, Object>> rows, int count, java.util.function.Function<Map<String, Object>, Object> view) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < rows.size() && i < count; i++) {
            out.add(view.apply(rows.get(i)));
        }
        return out;
    }

    // ---- acts ----

    /**
     * Search/index (key, page): on page 1 the first users, topics, goods, entries, circles and
     * approved stores (nearest first) that match; on every page a page of the matching posts.
     */
    private Object combined(Call call) throws ApiError {
        String word = word(call, "key");
        long page = Math.max(1, call.number("page", 1));
        long viewer = call.uid();
        Store store = call.store();
        if (page == 1) {
            store.insert("search_words", Store.row("word", word, "uid", viewer, "ctime", StandInServer.now()));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        boolean head = page == 1;
        data.put("index_user", head ? first(matchingUsers(store, word), 8, u -> PeopleViews.userInfo(store, u, viewer)) : new ArrayList<>());
        data.put("index_topic", head ? first(matching(store, "topics", r -> contains(r.get("name"), word)), 4,
                t -> PeopleViews.topicInfo(store, t, viewer)) : new ArrayList<>());
        data.put("mall_goods", head ? first(matchingGoods(store, word), 4, g -> PeopleViews.goodsInfo(store, g)) : new ArrayList<>());
        data.put("index_entry", head ? first(matchingEntries(store, word), 3, SearchModule::entryInfo) : new ArrayList<>());
        data.put("index_weiba", head ? first(matchingCircles(store, word), 3, w -> PeopleViews.weibaInfo(store, w, viewer)) : new ArrayList<>());
        data.put("brand_store", head ? PhysicalStoreModule.nearby(call, s -> contains(s.get("store_name"), word), 1, 3) : new ArrayList<>());
        List<Object> posts = new ArrayList<>();
        for (Map<String, Object> post : PeopleViews.page(matchingPosts(store, word, 0), page)) {
            posts.add(PeopleViews.postInfo(store, post, viewer));
        }
        data.put("index_weiba_post", posts);
        return data;
    }

    /** A list reply with the kind of list it is ("search" or "recommend"). */
    private static Reply typed(List<Object> list, String datatype) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("msg", "");
        body.put("datatype", datatype);
        body.put("data", list);
        return Reply.raw(body);
    }

    /**
     * Search/getUserList (key or keyword, type = datatype, page): the users whose name holds the
     * word; without a word the recommended users.
     */
    private Object users(Call call) throws ApiError {
        String word = call.param("key", call.param("keyword")).trim();
        long page = Math.max(1, call.number("page", 1));
        long viewer = call.uid();
        Store store = call.store();
        List<Map<String, Object>> rows = "recommend".equals(call.param("type")) || word.isEmpty() ? null : matchingUsers(store, word);
        String datatype = "search";
        if (rows == null || (rows.isEmpty() && page == 1)) {
            datatype = "recommend";
            rows = store.where("users", r -> num(r.get("uid")) != viewer && !PeopleViews.follows(store, viewer, num(r.get("uid"))));
            rows.sort((a, b) -> PeopleViews.followerCount(store, num(b.get("uid"))) - PeopleViews.followerCount(store, num(a.get("uid"))));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> user : PeopleViews.page(rows, page)) {
            list.add(PeopleViews.userInfo(store, user, viewer));
        }
        return typed(list, datatype);
    }

    /**
     * Search/getWeibaPostList (keyword, page, datatype; search_uid: only that user's posts): the
     * posts whose title or text holds the word, newest first.
     */
    private Object posts(Call call) throws ApiError {
        String word = word(call, "keyword");
        long page = Math.max(1, call.number("page", 1));
        long author = call.number("search_uid", 0);
        long viewer = call.uid();
        Store store = call.store();
        List<Map<String, Object>> rows = "recommend".equals(call.param("datatype")) ? null : matchingPosts(store, word, author);
        String datatype = "search";
        if (author <= 0 && (rows == null || (rows.isEmpty() && page == 1))) {
            datatype = "recommend";
            rows = store.where("posts", PeopleViews::visiblePost);
            rows.sort((a, b) -> Long.compare(num(b.get("read_count")), num(a.get("read_count"))));
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> post : PeopleViews.page(rows, page)) {
            list.add(PeopleViews.postInfo(store, post, viewer));
        }
        return typed(list, datatype);
    }

    /** An encyclopedia entry (table baike_entries: id, title, info, cover, digg_count) as BaikeEntryBean. */
    static Map<String, Object> entryInfo(Map<String, Object> entry) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("entry_id", num(entry.get("id")));
        item.put("entry_title", text(entry.get("title")));
        item.put("entry_info", text(entry.get("info")));
        item.put("entry_cover_url", text(entry.get("cover")));
        item.put("digg_count", num(entry.get("digg_count")));
        item.put("ctime", num(entry.get("ctime")));
        return item;
    }

    /** Baike/searchEntry (key, page): the entries whose title or summary holds the word. */
    private Object entries(Call call) throws ApiError {
        String word = word(call, "key");
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> entry : PeopleViews.page(matchingEntries(call.store(), word), call.number("page", 1))) {
            list.add(entryInfo(entry));
        }
        return list;
    }
}
