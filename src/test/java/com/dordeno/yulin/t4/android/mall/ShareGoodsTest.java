package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.share.ActivityShareAndSavePic;
import com.dordeno.yulin.t4.android.commoditynew.zhuliren.ActivityShareToMakeMoneyZhuLiRen;
import com.dordeno.yulin.t4.android.commoditynew.zhuliren.ActivityZhuLiRenGoodsDetail;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A goods shared as a picture (the poster; WeChat itself is not on this device), and a
 * promoter's share-to-earn page with the commission of the goods, whose 创建分享 shows its choices.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShareGoodsTest {

    @Test
    public void posterAndShareToEarn() {
        long shop = newStore("分享店");
        long goods = newGoods(shop, "血鹦鹉", "", 80.0, 6L);
        // A rate of 10 on a price of 80 is what the earn page later shows as 10% and 8.00 (80 × 10
        // / 100).
        store().update("goods", goods, Store.row("commis_rate", 10));
        long promoter = newUser("推广员");
        store().insert("mall_promoters", Store.row("uid", promoter, "status", 1));

        ActivityCommodityDetailNew detail = open(ActivityCommodityDetailNew.class,
                new Intent().putExtra("goods_commonid", String.valueOf(goods)));
        // The share button is tapped only once the title shows, that is, once the goods have
        // loaded.
        until(() -> text(detail, R.id.tv_title).equals("血鹦鹉"));
        detail.findViewById(R.id.ib_share).performClick();

        until(() -> onScreen("图片分享") != null);
        tap(onScreen("图片分享"));
        // follow returns the activity the detail page started, of the given type; the detail page
        // stays open and is used again below.
        ActivityShareAndSavePic poster = follow(detail, ActivityShareAndSavePic.class);
        View posterRoot = poster.getWindow().getDecorView();
        assertTrue(texts(posterRoot).contains("血鹦鹉"));
        poster.findViewById(R.id.lin_share_wechat).performClick();
        until(() -> "您没有安装微信客户端~".equals(toast()));

        // share to earn: the promoter's entry on the goods' page
        until(() -> detail.findViewById(R.id.iv_zhuliren_share).isShown());
        detail.findViewById(R.id.iv_zhuliren_share).performClick();
        ActivityZhuLiRenGoodsDetail earn = follow(detail, ActivityZhuLiRenGoodsDetail.class);
        View earnRoot = earn.getWindow().getDecorView();
        until(() -> withText(earnRoot, "10%") != null);
        assertTrue(texts(earnRoot), texts(earnRoot).contains("8.00"));
        // Opening the earn page leaves the promoter with the single row seeded above.
        assertEquals(1, store().count("mall_promoters", r -> Store.asLong(r.get("uid")) == promoter));

        // 创建分享: the share as link or picture choice is tapped where it is drawn, on the screen
        earn.findViewById(R.id.tv_share).performClick();
        ActivityShareToMakeMoneyZhuLiRen share = follow(earn, ActivityShareToMakeMoneyZhuLiRen.class);
        View shareRoot = share.getWindow().getDecorView();
        // tapCentre touches the point where the view is drawn, so each choice is first checked to
        // lie on the screen.
        assertTrue(Touch.onScreen(withText(shareRoot, "分享链接")));
        Touch.tapCentre(withText(shareRoot, "分享链接"));
        assertEquals(false, field(share, "is_share_pic"));
        // The second tap comes 1.1 s after the first.
        waitMillis(1100);
        assertTrue(Touch.onScreen(withText(shareRoot, "分享图片")));
        Touch.tapCentre(withText(shareRoot, "分享图片"));
        assertEquals(true, field(share, "is_share_pic"));
    }
}
