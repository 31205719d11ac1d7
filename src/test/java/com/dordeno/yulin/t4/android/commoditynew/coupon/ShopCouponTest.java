/*
 * Walks a seller through the marketing page, the coupon list and the two-tab coupon form under
 * Robolectric, then checks the coupons rows the server stored. It also checks the list, detail and
 * record screens that read those rows back. Some cases post to MallCoupon directly, with an MD5
 * signature made over the request's values, to set up a goods coupon and the refusal cases.
 * pickYear and openFirst are the shared steps. The first sets the year wheel of the time popup and
 * confirms it. The second taps the first coupon row and opens the detail that the tap started.
 */
package com.dordeno.yulin.t4.android.commoditynew.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.widget.wheel.WheelView;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** A seller issues shop coupons, sees them being issued with their detail, stops one; bad coupons are refused. */
@RunWith(RobolectricTestRunner.class)
public class ShopCouponTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    /** Picks a time in the wheel popup: the year n years from now (the other wheels as they are). */
    private static void pickYear(int yearsAhead) {
        // The popup is found by its confirm view; wheelview1's item index counts years from the
        // current one, so 0 keeps this year.
        View popup = ShopSupport.window(R.id.tv_popup_ok);
        ((WheelView) popup.findViewById(R.id.wheelview1)).setCurrentItem(yearsAhead);
        popup.findViewById(R.id.tv_popup_ok).performClick();
    }

    @Test
    public void sellerIssuesAndStopsAFullReductionCoupon() {
        long uid = ShopSupport.newSeller("发券");
        // The store id, not the user id, keys the coupons row looked up below.
        long storeId = Store.asLong(ShopSupport.storeOf(uid).get("id"));
        long fish = ShopSupport.goodsOnSale(uid, "发券的鱼", 120);
        // A second goods on sale lets the goods-coupon case show later that only the named goods
        // is listed.
        ShopSupport.goodsOnSale(uid, "发券的草", 30);

        ActivityMarketingPromotion marketing = ShopSupport.open(ActivityMarketingPromotion.class);
        // The wait holds until fc_ads turns visible, so the coupon entry is tapped on a page that
        // has loaded.
        TestServer.await(() -> marketing.findViewById(R.id.fc_ads).getVisibility() == View.VISIBLE, 10_000);
        marketing.findViewById(R.id.lin_coupon).performClick();
        ActivityCouponIssuance issuance = ShopSupport.open(ActivityCouponIssuance.class, ShopSupport.started(marketing));
        issuance.findViewById(R.id.tv_add).performClick();
        ActivityCouponSetUp setUp = ShopSupport.open(ActivityCouponSetUp.class, ShopSupport.started(issuance));
        ((ViewPager) setUp.findViewById(R.id.viewpager)).setCurrentItem(1);
        // A short pause after switching tabs lets the pager settle before fFull's view is read.
        ShopSupport.pause(100);
        // The full-reduction tab (both tabs have fields of the same names).
        View full = ((FragmentCouponFullSetUp) ShopSupport.field(setUp, "fFull")).getView();
        ((EditText) full.findViewById(R.id.et_full_money)).setText("100");
        ((EditText) full.findViewById(R.id.et_reduce_money)).setText("10");
        ((EditText) full.findViewById(R.id.et_coupon_num)).setText("50");
        ((EditText) full.findViewById(R.id.et_max_num)).setText("2");
        full.findViewById(R.id.rl_start_time).performClick();
        // The start is one year ahead and the end two years ahead, which keeps the end after the
        // start and both in the future.
        pickYear(1);
        full.findViewById(R.id.rl_end_time).performClick();
        pickYear(2);
        full.findViewById(R.id.rel_send_type).performClick();
        // tv_all in the newest dialog picks issue to everyone, which the label shows as 全网发放.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_all).performClick();
        assertEquals("全网发放", ((android.widget.TextView) full.findViewById(R.id.tv_send_type)).getText().toString());
        // The toast shown before submitting is kept, so the wait can tell a new toast from an old
        // one.
        String before = ShopSupport.toast();
        setUp.getRightView().performClick();
        // The wait ends when the screen finishes or a new toast appears, so a refusal is caught
        // without waiting out the full time.
        TestServer.await(() -> setUp.isFinishing() || !java.util.Objects.equals(before, ShopSupport.toast()), 10_000);
        assertEquals("发布成功", ShopSupport.toast());
        assertTrue(setUp.isFinishing());

        Map<String, Object> coupon = TestServer.start().store().find("coupons", "store_id", storeId);
        // price holds the reduction of 10 and full_price the threshold of 100, making a 10-off-100
        // coupon; amount is the 50 issued.
        assertEquals(10.0, (Double) coupon.get("price"), 0.001);
        assertEquals(100.0, (Double) coupon.get("full_price"), 0.001);
        assertEquals(50L, Store.asLong(coupon.get("amount")));

        // Being issued: listed; the seller stops it and it moves to the records.
        ActivityCouponIssuance list = ShopSupport.open(ActivityCouponIssuance.class);
        // datas fills from the server after the list opens.
        List<ModelCoupon> issued = ShopSupport.field(list, "datas");
        TestServer.await(() -> !issued.isEmpty(), 10_000);
        assertEquals("10", issued.get(0).getPrice_format());
        // Its detail, as the row opens it, reads the coupon's terms.
        ActivityCouponReleaseDetail detail = openFirst(list);
        TestServer.await(() -> "10元优惠券".equals(ShopSupport.text(detail, R.id.tv_price)), 10_000);
        // No goods were chosen in the form, so the detail states the coupon holds store-wide;
        // tv_limit_amout shows the per-person limit of 2.
        assertEquals("全店商品有效，包含新发布商品", ShopSupport.text(detail, R.id.tv_num));
        assertEquals("2", ShopSupport.text(detail, R.id.tv_limit_amout));
        // The stop text sits in the list's row and appears only after the row binds, so the wait
        // looks for it before clicking.
        TestServer.await(() -> ShopSupport.findText(list.getWindow().getDecorView(), "停止发放") != null, 10_000);
        ShopSupport.findText(list.getWindow().getDecorView(), "停止发放").performClick();
        ShopSupport.clickInDialog("确定");
        // Stopping removes the coupon from the issuing list, and the stored row then carries
        // is_stopissue 1.
        TestServer.await(issued::isEmpty, 10_000);
        assertEquals(1L, Store.asLong(TestServer.start().store().find("coupons", "store_id", storeId).get("is_stopissue")));
        // The release records list the stopped coupon, with its stop flag carried into the model.
        ActivityCouponReleaseRecords records = ShopSupport.open(ActivityCouponReleaseRecords.class);
        List<ModelCoupon> stopped = ShopSupport.field(records, "datas");
        TestServer.await(() -> !stopped.isEmpty(), 10_000);
        assertEquals(1, stopped.get(0).getIs_stopissue());

        // A coupon for one goods: its detail lists that goods alone.
        String end = "2099-01-01 00:00:00";
        // The signature is MD5 over price, endtime, amount and the goods id concatenated in that
        // order with the salt, and it matches the values posted below.
        String sign = com.dordeno.yulin.thinksnsbase.utils.MD5.encryptMD5("5" + end + "9" + fish + "YOUR_SIGN_SALT");
        assertEquals("发布成功", ShopSupport.call("MallCoupon", "coupon_post", "type", "2", "price", "5", "starttime",
                "2098-01-01 00:00:00", "endtime", end, "amount", "9", "limit_amount", "1", "goods_commonids", "" + fish,
                "scene", "0", "param_md5", sign).optString("msg"));
        ActivityCouponIssuance goodsCoupons = ShopSupport.open(ActivityCouponIssuance.class);
        List<ModelCoupon> forGoods = ShopSupport.field(goodsCoupons, "datas");
        TestServer.await(() -> !forGoods.isEmpty(), 10_000);
        // The first coupon was stopped, so the only one still issuing is the goods coupon just
        // posted; its detail's datas lists its goods.
        List<CommonBean> listed = ShopSupport.field(openFirst(goodsCoupons), "datas");
        TestServer.await(() -> !listed.isEmpty(), 10_000);
        // Only the fish shows; the store's second goods, the grass, is left out.
        assertEquals(1, listed.size());
        assertEquals("发券的鱼", listed.get(0).getGoods_name());
    }

    @Test
    public void aLimitPerPersonTooLongForANumberIsHeldAtTen() {
        ShopSupport.newSeller("限领");
        ActivityCouponSetUp setUp = ShopSupport.open(ActivityCouponSetUp.class);
        ((ViewPager) setUp.findViewById(R.id.viewpager)).setCurrentItem(1);
        ShopSupport.pause(100);
        View full = ((FragmentCouponFullSetUp) ShopSupport.field(setUp, "fFull")).getView();
        EditText limit = full.findViewById(R.id.et_max_num);
        // Eleven digits are too many for an int, so the field replaces the text with the cap of 10
        // and toasts 最多10张.
        limit.setText("99999999999");
        assertEquals("10", limit.getText().toString());
        assertEquals("最多10张", ShopSupport.toast());
    }

    /** The detail of the first coupon of the list, opened by tapping its row. */
    private static ActivityCouponReleaseDetail openFirst(ActivityCouponIssuance list) {
        ListView rows = ShopSupport.field(list, "mListView");
        // The position equal to the header count is the first data row.
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        // The detail is opened with the intent the row tap started, so it carries the coupon that
        // row chose.
        return ShopSupport.open(ActivityCouponReleaseDetail.class, ShopSupport.started(list));
    }

    @Test
    public void aCouponWorthMoreThanItsThresholdOrUnsignedIsRefused() throws Exception {
        ShopSupport.newSeller("坏券");
        String end = "2099-01-01 00:00:00";
        String sign = com.dordeno.yulin.thinksnsbase.utils.MD5.encryptMD5("100" + end + "5" + "YOUR_PARAM_SIGN_SALT");
        // A reduction of 100 against a threshold of 80 is refused with 优惠金额须小于使用门槛 (the reduction
        // must be below the threshold).
        assertEquals("优惠金额须小于使用门槛", ShopSupport.call("MallCoupon", "coupon_post", "type", "1", "price", "100",
                "full_price", "80", "starttime", "2098-01-01 00:00:00", "endtime", end, "amount", "5", "limit_amount", "1",
                "scene", "0", "param_md5", sign).optString("msg"));
        // This call reuses the signature made over price 100 but sends price 10, so the values no
        // longer match it and the call fails with 参数校验失败.
        assertEquals("参数校验失败", ShopSupport.call("MallCoupon", "coupon_post", "type", "1", "price", "10",
                "full_price", "80", "starttime", "2098-01-01 00:00:00", "endtime", end, "amount", "5", "limit_amount", "1",
                "scene", "0", "param_md5", sign).optString("msg"));
        // An MD5 hex digest is 32 characters long, so the helper returned a full digest.
        assertTrue(sign.length() == 32);
    }
}
