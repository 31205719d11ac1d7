/*
 * Robolectric tests of the mall tab in ActivityHome on a 360×1400dp screen, tall enough that the
 * seckill, group-buy and topic blocks are laid out. The first test seeds a store, a category,
 * goods, a cart row, running and upcoming seckills, a group buy and a topic. It then checks what
 * the home tab and the category tab show and which goods each tap opens. Tests that end campaigns
 * put the rows back in finally blocks, so later tests find them as they were.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.testsupport.CirclesSupport;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The mall tab: its search hint, category tabs, cart badge, goods, seckill and group-buy
 * goods and topics; a goods, a seckill goods and a topic open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MallHomeTest {

    @Test
    public void mallTabShowsGoodsAndOpensOne() {
        long shop = newStore("首页水族");
        // The category is inserted with cat_id 0 and then given its own row id as cat_id, so the
        // fish below can be filed under that value.
        long cat = store().insert("goods_categories", Store.row("cat_id", 0, "title", "观赏鱼首页分类", "parent_id", 0,
                "content_category_id", 0, "image", ""));
        store().update("goods_categories", cat, Store.row("cat_id", cat));
        long goods = newGoods(shop, "首页推荐的孔雀鱼", "", 15.0, 20L);
        long buyer = newUser("逛商城");
        // One cart row is what makes the cart badge read "1".
        store().insert("carts", Store.row("uid", buyer, "goods_id", specId(goods, 0), "goods_commonid", goods, "store_id", shop, "num", 1, "checked", 0));
        long now = StandInServer.now();
        // This seckill began nine days ago and ends in a day, so it is running on the home tab.
        long seckill = store().insert("seckills", Store.row("title", "首页秒杀", "live_starttime", now - 9 * 86400,
                "live_endtime", now + 86400));
        long tourdiy = store().insert("tourdiys", Store.row("title", "首页拼团", "member_num", 2,
                "live_starttime", now - 9 * 86400, "live_endtime", now + 86400));
        // The same spec list, spec 0 at 9.9, prices the goods in both the seckill and the group
        // buy.
        List<Object> specs = List.of(Store.row("spec_id", specId(goods, 0), "price", 9.9));
        store().insert("seckill_goods", Store.row("seckill_id", seckill, "goods_commonid", goods, "store_id", shop,
                "specs", specs, "status", 0));
        store().insert("tourdiy_goods", Store.row("tourdiy_id", tourdiy, "goods_commonid", goods, "specs", specs, "status", 0));
        long fish = newGoods(shop, "分类秒杀的斗鱼", "", 12.0, 5L);
        store().update("goods", fish, Store.row("cat_id", cat));
        List<Object> fishSpecs = List.of(Store.row("spec_id", specId(fish, 0), "price", 6.6));
        long start = now + 5 * 86400; // the category's seckill starts in five days
        // The category's seckill starts in five days, so the category tab shows a start tip
        // instead of a running sale.
        long coming = store().insert("seckills", Store.row("title", "分类秒杀", "live_starttime", start, "live_endtime", start + 86400));
        store().insert("seckill_goods", Store.row("seckill_id", coming, "goods_commonid", fish, "store_id", shop,
                "specs", fishSpecs, "status", 0));
        // The fish joins the running group buy as well, so the category tab's group block has one
        // entry.
        store().insert("tourdiy_goods", Store.row("tourdiy_id", tourdiy, "goods_commonid", fish, "specs", fishSpecs, "status", 0));
        long topic = store().insert("mall_topics", Store.row("title", "造景专题", "image", "http://127.0.0.1/none.png"));

        ActivityHome home = open(ActivityHome.class, new Intent());
        home.findViewById(R.id.tv_home_tab_mall).performClick();
        View root = home.getWindow().getDecorView();

        // The recommended goods' title appearing marks the tab's data as loaded.
        until(() -> withText(root, "首页推荐的孔雀鱼") != null);
        assertEquals("搜索七彩神仙、水草、过滤器", text(home, R.id.tv_search_goods));
        assertEquals("1", text(home, R.id.tv_shoppingcart_num));
        assertTrue(texts(root).contains("观赏鱼首页分类"));

        tap(withText(root, "首页推荐的孔雀鱼"));
        // started returns the next started intent, which must target the goods detail with this
        // goods id.
        Intent detail = started(home);
        assertEquals(ActivityCommodityDetailNew.class.getName(), detail.getComponent().getClassName());
        assertEquals(String.valueOf(goods), detail.getStringExtra("goods_commonid"));

        // the seckill and group-buy goods show; a seckill goods and the topic card open
        String group = texts(home.findViewById(R.id.ll_group_goods));
        // "2人团" comes from the group buy's member_num of 2.
        assertTrue(group.contains("更多拼团") && group.contains("2人团"));
        // The first child of the seckill block is the goods with the running seckill, so tapping
        // it opens that goods.
        Touch.tapCentre(((ViewGroup) home.findViewById(R.id.ll_skill).findViewById(R.id.ll_activity_goods)).getChildAt(0));
        assertEquals(String.valueOf(goods), started(home).getStringExtra("goods_commonid"));
        // the goods picture fills its square cell and opens the goods too
        View cell = ((ViewGroup) home.findViewById(R.id.ll_activity_goods)).getChildAt(0);
        View pic = cell.findViewById(R.id.iv_seckill_goods);
        View square = cell.findViewById(R.id.rl_goods_img);
        // The picture must sit directly in the square holder, match its height, and the holder's
        // width must equal its height.
        assertTrue(pic.getParent() == square && pic.getHeight() == square.getHeight() && square.getWidth() == square.getHeight());
        Touch.tapCentre(pic);
        assertEquals(String.valueOf(goods), started(home).getStringExtra("goods_commonid"));
        // Only the visible topic image is tapped; its url extra must end with this topic's id.
        Touch.tapCentre(find(root, v -> v.getId() == R.id.iv_zhuanti_img && v.isShown()));
        assertTrue(started(home).getStringExtra("url").endsWith("topic_id=" + topic));
        // the category tab shows the seckill and group-buy of its own goods only, not the other category's
        Touch.tapCentre(withText(root, "观赏鱼首页分类"));
        until(() -> { // the pager slides to the tab
            CirclesSupport.render(home, 16);
            return find(root, v -> v.getId() == R.id.ll_activity_goods && Touch.onScreen(v)) != null;
        });
        ViewGroup tabSkill = find(root, v -> v.getId() == R.id.ll_activity_goods && Touch.onScreen(v));
        // The category tab holds only its own seckill goods: the fish alone, not the home tab's
        // goods.
        assertEquals(1, tabSkill.getChildCount());
        Touch.tapCentre(tabSkill.getChildAt(0));
        assertEquals(String.valueOf(fish), started(home).getStringExtra("goods_commonid"));
        // its seckill has not begun: the tip tells the day and hour it starts
        TextView tip = find(root, v -> v.getId() == R.id.tv_activity_tip && Touch.onScreen(v));
        // The tip is start × 1000 milliseconds formatted as MM月dd日 HH:mm in the CHINA locale and
        // the default time zone, followed by 开始.
        assertEquals(new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(start * 1000)) + "开始", tip.getText().toString());
        ViewGroup tabGroup = find(root, v -> v.getId() == R.id.ll_activity_goods_group_goods && Touch.onScreen(v));
        assertTrue(tabGroup.getChildCount() == 1 && texts(tabGroup).contains("2人团"));
    }

    /** A group-buy whose price has cents (its number as well as its text) shows on the mall tab. */
    @Test
    public void aGroupBuyPricedWithCentsShows() {
        long goods = newGoods(newStore("分钱水族"), "分钱拼团的灯鱼", "", 5.0, 30L);
        long now = StandInServer.now();
        // A three-member campaign whose price of 4.5 has cents, so the tab must show the "3人团" tag
        // for it.
        long tourdiy = store().insert("tourdiys", Store.row("title", "分钱拼团", "member_num", 3,
                "live_starttime", now - 30 * 86400, "live_endtime", now + 86400));
        store().insert("tourdiy_goods", Store.row("tourdiy_id", tourdiy, "goods_commonid", goods,
                "specs", List.of(Store.row("spec_id", specId(goods, 0), "price", 4.5)), "status", 0));
        try {
            newUser("看分钱拼团");
            ActivityHome home = open(ActivityHome.class, new Intent());
            home.findViewById(R.id.tv_home_tab_mall).performClick();
            until(() -> withText(home.getWindow().getDecorView(), "分钱拼团的灯鱼") != null);
            until(() -> texts(home.findViewById(R.id.ll_group_goods)).contains("3人团"));
        } finally {
            // Setting live_endtime to 0 ends this campaign even if a check fails, so later tests
            // don't see it as running.
            store().update("tourdiys", tourdiy, Store.row("live_endtime", 0));
        }
    }

    /** With no seckill or group-buy running (all ended for a while), neither block's goods rows show. */
    @Test
    public void noCampaignHidesItsBlocks() {
        // Keeps every seckill and group-buy row so that each can be restored whole afterwards.
        Map<String, List<Map<String, Object>>> kept = new HashMap<>();
        for (String t : List.of("seckills", "tourdiys")) {
            kept.put(t, store().all(t));
            // live_endtime 0 ends each campaign, leaving nothing running for the blocks to show.
            kept.get(t).forEach(k -> store().update(t, Store.asLong(k.get("id")), Store.row("live_endtime", 0)));
        }
        try {
            newGoods(newStore("冷清水族"), "没有活动的灯鱼", "", 3.0, 9L);
            newUser("逛空商城");
            ActivityHome home = open(ActivityHome.class, new Intent());
            home.findViewById(R.id.tv_home_tab_mall).performClick();
            until(() -> withText(home.getWindow().getDecorView(), "没有活动的灯鱼") != null);
            // With no campaign running, both blocks must stay hidden even though the tab has
            // loaded goods.
            assertFalse(home.findViewById(R.id.ll_activity_goods).isShown());
            assertFalse(home.findViewById(R.id.ll_activity_goods_group_goods).isShown());
        } finally {
            // Each saved row is written back whole, restoring its original live_endtime.
            kept.forEach((t, rows) -> rows.forEach(k -> store().update(t, Store.asLong(k.get("id")), k)));
        }
    }
}
