/*
 * Claims coupons in the coupon centre and in a goods' coupon dialog, then checks the user_coupons
 * table and the tab counts in my coupons. Coupons come from newCoupon, with store id 0 for a
 * platform coupon. The second test marks a coupon scene 1 and opens the new-user zone twice,
 * checking that the coupon is given only once. rowWith climbs from a label to the enclosing row
 * that holds a claim button.
 */
package com.dordeno.yulin.t4.android.mall;

import static com.dordeno.yulin.testsupport.MallSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.coupon.CouponCenterActivity;
import com.dordeno.yulin.t4.android.commoditynew.coupon.MyCouponActivity;
import com.dordeno.yulin.t4.android.commoditynew.coupon.NewUserCouponActivity;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Coupons claimed in the coupon centre and on a goods' page land in my coupons;
 * a new user's zone gives the new-user coupons once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CouponsTest {

    @Test
    public void claimInCentreAndOnGoodsPageThenMyCoupons() {
        long shop = newStore("券店");
        long goods = newGoods(shop, "水族箱60cm", "", 199.0, 3L);
        // 20 off orders of 150 or more, for this shop only.
        long storeCoupon = newCoupon(shop, "满150减20", 20, 150, 10);
        // Store id 0 makes it a platform coupon, listed under 平台发放 in the centre.
        long platform = newCoupon(0, "平台满100减8", 8, 100, 10);
        long buyer = newUser("领券");

        // The coupon centre
        CouponCenterActivity centre = open(CouponCenterActivity.class, new Intent());
        View root = centre.getWindow().getDecorView();
        until(() -> withText(root, "平台发放") != null);
        // The claim button is searched for inside the 平台发放 row, not across the whole screen, so
        // the platform coupon is the one claimed.
        View platformRow = rowWith(root, "平台发放");
        platformRow.findViewById(R.id.btn_ling).performClick();
        // Exactly one user_coupons row must exist for this buyer and this coupon.
        until(() -> store().count("user_coupons", r -> Store.asLong(r.get("uid")) == buyer
                && Store.asLong(r.get("coupon_id")) == platform) == 1);
        Touch.tapCentre(centre.findViewById(R.id.iv_back));
        // The back icon finishes the centre before the goods page is opened.
        assertTrue(centre.isFinishing());

        // on the goods' page
        ActivityCommodityDetailNew detail = open(ActivityCommodityDetailNew.class,
                new Intent().putExtra("goods_commonid", String.valueOf(goods)));
        // The coupon container exists only once the page has loaded, and it must also be shown
        // before it is tapped.
        until(() -> detail.findViewById(R.id.rl_coupon_container) != null
                && detail.findViewById(R.id.rl_coupon_container).isShown());
        detail.findViewById(R.id.rl_coupon_container).performClick();
        Dialog coupons = dialog();
        until(() -> withText(coupons.getWindow().getDecorView(), "立即领取") != null);
        // Tapping the dialog's shown tv_right must add the store coupon, as the count below
        // checks.
        find(coupons.getWindow().getDecorView(), v -> v.getId() == R.id.tv_right && v.isShown()).performClick();
        until(() -> store().count("user_coupons", r -> Store.asLong(r.get("uid")) == buyer
                && Store.asLong(r.get("coupon_id")) == storeCoupon) == 1);
        until(() -> "领取成功".equals(toast()));

        // my coupons: both, counted in the tabs
        MyCouponActivity mine = open(MyCouponActivity.class, new Intent());
        View mineRoot = mine.getWindow().getDecorView();
        // 全部(2) counts both claimed coupons. Both are full-reduction coupons, so 满减券(2) must show
        // as well.
        until(() -> withText(mineRoot, "全部(2)") != null);
        assertTrue(texts(mineRoot).contains("满减券(2)"));
    }

    @Test
    public void newUserZoneGivesTheNewUserCouponsOnce() {
        long shop = newStore("新人店");
        long goods = newGoods(shop, "新手草缸套装", "", 99.0, 5L);
        long gift = newCoupon(shop, "新人满50减15", 15, 50, 10);
        // Setting scene to 1 is what puts this coupon in the new-user zone in this test.
        store().update("coupons", gift, Store.row("scene", 1));
        long buyer = newUser("新人");

        NewUserCouponActivity zone = open(NewUserCouponActivity.class, new Intent());
        View root = zone.getWindow().getDecorView();
        until(() -> withText(root, "新手草缸套装") != null);
        assertTrue(texts(root).contains("满50减15"));
        // Opening the zone alone gives the coupon: one row exists without any tap.
        assertEquals(1, store().count("user_coupons", r -> Store.asLong(r.get("uid")) == buyer
                && Store.asLong(r.get("coupon_id")) == gift));

        // A second visit must not add a second row once settle() has let it finish.
        open(NewUserCouponActivity.class, new Intent());
        settle();
        assertEquals(1, store().count("user_coupons", r -> Store.asLong(r.get("uid")) == buyer
                && Store.asLong(r.get("coupon_id")) == gift));
    }

    /**
     * Walks up parents from the labelled view until one contains a btn_ling. If the text is
     * absent, withText returns null and the loop throws NullPointerException.
     */
    private static View rowWith(View root, String text) {
        View row = withText(root, text);
        while (row.findViewById(R.id.btn_ling) == null) {
            row = (View) row.getParent();
        }
        return row;
    }
}
