/*
 * Walks a seller through signing a goods up for a seckill campaign: campaign list, campaign
 * detail, the seller's own sign-up list, the candidate goods, and the price setting. It then
 * checks the stored sign-up, a server refusal of a price not below the original, and withdrawing
 * the sign-up from the under-review tab. Each screen is built from the intent the previous one
 * started. List contents are read from the screens' fields through ShopSupport.field and polled
 * until filled.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** A seller signs a goods up for a platform seckill campaign open for sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SeckillSignUpTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    @Test
    public void sellerSignsAGoodsUpForASeckill() {
        long uid = ShopSupport.newSeller("秒杀");
        // The uid in the name makes the goods unique to this seller; the shown row's title is
        // later compared with it exactly.
        long goodsId = ShopSupport.goodsOnSale(uid, "秒杀的水草" + uid, 50);
        Map<String, Object> campaign = TestServer.start().store().find("seckills", "title", "周末水草秒杀");
        long seckillId = Store.asLong(campaign.get("id"));

        ActivityCampaignList campaigns = ShopSupport.open(ActivityCampaignList.class);
        // The awaits rely on this being the list the activity itself fills, so it grows as the
        // server answers.
        List<?> shown = ShopSupport.field(campaigns, "seckillList");
        TestServer.await(() -> !shown.isEmpty(), 10_000);
        ListView listView = ((com.handmark.pulltorefresh.library.PullToRefreshListView) campaigns
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        int index = -1;
        // Looks for the campaign's data index; index stays -1 if the campaign is not listed.
        for (int i = 0; i < shown.size(); i++) {
            if (((com.dordeno.yulin.model.SeckillBeginBean) shown.get(i)).getSeckill_id() == seckillId) {
                index = i;
            }
        }
        // List positions count header views, so the data index is shifted by the header count.
        shadowOf(listView).performItemClick(index + listView.getHeaderViewsCount());
        Intent toDetail = ShopSupport.started(campaigns);
        assertEquals(seckillId, toDetail.getIntExtra("seckill_id", 0));
        ActivityCampaignDetail detail = ShopSupport.open(ActivityCampaignDetail.class, toDetail);
        // The detail has loaded once the sign-up text starts with 已有.
        TestServer.await(() -> ShopSupport.text(detail, R.id.signUp).startsWith("已有"), 10_000);
        detail.findViewById(R.id.look_mine).performClick();
        Intent toMine = ShopSupport.started(detail);
        ActivityMySignUpList mine = ShopSupport.open(ActivityMySignUpList.class, toMine);
        mine.getRightView().performClick();
        ActivityAddSeckill candidates = ShopSupport.open(ActivityAddSeckill.class, ShopSupport.started(mine));
        List<CommonBean> goods = ShopSupport.field(candidates, "list_bean");
        TestServer.await(() -> !goods.isEmpty(), 10_000);
        // Looks for the seller's goods among the candidates; row stays -1 if it is absent.
        int row = -1;
        for (int i = 0; i < goods.size(); i++) {
            if (String.valueOf(goodsId).equals(goods.get(i).getGoods_commonid())) {
                row = i;
            }
        }
        ListView goodsList = ((com.handmark.pulltorefresh.library.PullToRefreshListView) candidates
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        shadowOf(goodsList).performItemClick(row + goodsList.getHeaderViewsCount());
        ActivityAddSeckillSetting setting = ShopSupport.open(ActivityAddSeckillSetting.class, ShopSupport.started(candidates));
        TestServer.await(() -> ShopSupport.text(setting, R.id.tv_title).contains("秒杀的水草"), 10_000);
        setting.findViewById(R.id.color_block).performClick();
        ((EditText) setting.findViewById(R.id.et_price)).setText("39");
        setting.getRightView().performClick();
        TestServer.await(setting::isFinishing, 10_000);

        // The new sign-up is stored with status 0, and the 39 entered becomes the price of its
        // first spec.
        Map<String, Object> signUp = TestServer.start().store().find("seckill_goods", "goods_commonid", goodsId);
        assertEquals(0L, Store.asLong(signUp.get("status")));
        assertEquals(39.0, ((Number) ((Map<?, ?>) ((List<?>) signUp.get("specs")).get(0)).get("price")).doubleValue(), 0.001);
        // A seckill price not below the goods' price is refused.
        long other = ShopSupport.goodsOnSale(uid, "原价秒杀", 50);
        // A seckill price of 60 against an original price of 50 is refused with this message.
        assertEquals("秒杀价须大于0且低于原价", ShopSupport.call("MallSeckill", "post_goods_detail_submit", "seckill_id",
                String.valueOf(seckillId), "goods_commonid", String.valueOf(other), "spec_list",
                "[{\"goods_id\":" + specOf(other) + "}]", "activity_price", "[{\"key\":true,\"value\":60}]").optString("msg"));

        // The list again: the sign-up is a row under 审核中 (the tab the app refreshes after an add); 删除 withdraws it.
        ActivityMySignUpList again = ShopSupport.open(ActivityMySignUpList.class, toMine);
        ((ViewGroup) ((ViewGroup) again.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        // f2 is the fragment behind the second tab, the one clicked above.
        FragmentMySignUpList underReview = ShopSupport.field(again, "f2");
        List<CommonBean> rows = ShopSupport.field(underReview, "listGoods");
        TestServer.await(() -> !rows.isEmpty(), 10_000);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) underReview.getView()
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Running the main looper lets the list create its row views before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first data row's child index equals the header count only while the list is not
        // scrolled.
        View shownRow = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("秒杀的水草" + uid, ((TextView) shownRow.findViewById(R.id.tv_title)).getText().toString());
        // The price is shown with ¥ and two decimals, so 39 becomes ¥39.00.
        assertEquals("¥39.00", ((TextView) shownRow.findViewById(R.id.price)).getText().toString());
        shownRow.findViewById(R.id.delete).performClick();
        TestServer.await(rows::isEmpty, 10_000);
        assertEquals("删除成功", ShopSupport.toast());
        // Deleting empties the shown rows and also removes the sign-up row from the store.
        assertNull(TestServer.start().store().find("seckill_goods", "goods_commonid", goodsId));
    }

    /**
     * Reads the first spec id of a goods from the store, used to build the spec_list of the direct
     * submit call.
     */
    private static long specOf(long goodsId) {
        return Store.asLong(((Map<?, ?>) ((List<?>) TestServer.start().store().get("goods", goodsId).get("specs")).get(0)).get("spec_id"));
    }
}
