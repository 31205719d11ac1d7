/*
 * Drives the goods screens end to end under Robolectric against the test server. The first test
 * fills the add form with pictures, category, details, freight and two specs, then checks the
 * saved goods row. It then puts the goods on sale from goods management and finds it on the shop
 * page. Each sub-screen is opened from the intent that ShopSupport.started takes from the current
 * screen, and its result is handed back with ShopSupport.returnResult, so the steps must run in
 * this order on the same form. The other two tests seed rows in the store and call the server
 * directly to check the edit price warning and the refusals of addGoods.
 */
package com.dordeno.yulin.t4.android.commoditynew.goodsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.standin.modules.ShopData;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivityFreightTemplateList;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.testsupport.ShadowNumericAddress;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** A seller adds a goods item (pictures, category, details, two specs, freight), puts it on sale. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNumericAddress.class)
public class GoodsManageTest {

    @After
    public void tearDown() {
        // Runs after every test, so a seller signed in by one test is not still signed in for the
        // next.
        TestServer.logout();
    }

    /**
     * True only when at least count photos exist and every one of them has reached progress 100
     * with a non-empty attachment id. For example, one photo when count is 2 gives false, and two
     * photos with one at progress 60 also give false.
     */
    private static boolean uploaded(List<PhotoModel> photos, int count) {
        if (photos.size() < count) {
            return false;
        }
        for (PhotoModel p : photos) {
            if (p.getProgress() < 100 || p.getAttach_id().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * The decor view is used so text lookups reach the whole window, including dialogs drawn
     * inside it.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void sellerAddsGoodsWithTwoSpecsAndPutsItOnSale() throws JSONException {
        long uid = ShopSupport.newSeller("上新");
        long storeId = Store.asLong(ShopSupport.storeOf(uid).get("id"));
        String freight = "[{\"num\":\"1\",\"is_2pay\":0,\"price\":\"10\",\"add_num\":\"1\",\"add_price\":\"5\",\"area_ids\":\"\"}]";
        // The freight template is created through the server first, so the template list screen
        // later has a 顺丰快递 row to pick. A status of 1 is what the test accepts as success.
        assertEquals(1, ShopSupport.call("MallFreight", "addSubmit", "title", "顺丰快递", "other_json", freight).getInt("status"));

        // addIntent is kept, because the form's result is handed back to manager with it at the
        // end of the test.
        ActivityGoodsManager manager = ShopSupport.open(ActivityGoodsManager.class);
        manager.findViewById(R.id.iv_add).performClick();
        Intent addIntent = ShopSupport.started(manager);
        ActivityAddGoods form = ShopSupport.open(ActivityAddGoods.class, addIntent);

        // Pictures: the picker hands back two, they go up to the object store.
        RecyclerView grid = form.findViewById(R.id.gv_preview);
        // The first cell of the preview grid starts the picture picker, and the two pictures come
        // back as its result.
        grid.getChildAt(0).performClick();
        Intent picker = ShopSupport.started(form);
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                ShopSupport.picked(ShopSupport.picture("cover" + uid), ShopSupport.picture("side" + uid)));
        // The await below re-reads this same list object, so it depends on the form filling its
        // own photoList in place as uploads finish, for up to 20 seconds.
        List<PhotoModel> photos = ShopSupport.field(form, "photoList");
        TestServer.await(() -> uploaded(photos, 2), 20_000);

        // Category: 水草造景 > 水草 > 前景草.
        form.findViewById(R.id.rl_goods_class).performClick();
        Intent classIntent = ShopSupport.started(form);
        ActivityChooseClass classes = ShopSupport.open(ActivityChooseClass.class, classIntent);
        ListView menu = classes.findViewById(R.id.lv_menu);
        // The top menu loads from the server, so it is scanned only once it has entries.
        TestServer.await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0, 10_000);
        // Clicks every top-level entry titled 水草造景. There is no break, so a duplicated title would
        // be clicked twice.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("水草造景".equals(((CatBean) menu.getAdapter().getItem(i)).getCat_title())) {
                shadowOf(menu).performItemClick(i);
            }
        }
        // The leaf 前景草 appears only after the top entry's children load. Clicking it finishes the
        // chooser, and the result is passed back only after that.
        TestServer.await(() -> ShopSupport.findText(root(classes), "前景草") != null, 10_000);
        ShopSupport.findText(root(classes), "前景草").performClick();
        TestServer.await(classes::isFinishing, 10_000);
        ShopSupport.returnResult(classes, form, classIntent);
        // The form shows the leaf's name, while the saved cat_id checked further down is 201.
        assertEquals("前景草", ShopSupport.text(form, R.id.tv_goods_class));

        // Details: an introduction and one picture.
        form.findViewById(R.id.goods_detail).performClick();
        Intent detailIntent = ShopSupport.started(form);
        ActivityGoodsDetail detail = ShopSupport.open(ActivityGoodsDetail.class, detailIntent);
        ((EditText) root(detail).findViewById(R.id.goods_introduction)).setText("进口水草泥，开缸必备");
        root(detail).findViewById(R.id.add_picture).performClick();
        Intent detailPicker = ShopSupport.started(detail);
        shadowOf(detail).receiveResult(detailPicker, Activity.RESULT_OK, ShopSupport.picked(ShopSupport.picture("body" + uid)));
        // The detail screen keeps its own photoList, which is waited on in the same way for one
        // uploaded picture.
        List<PhotoModel> bodyPhotos = ShopSupport.field(detail, "photoList");
        TestServer.await(() -> uploaded(bodyPhotos, 1), 20_000);
        // The right title-bar view confirms the details before the result is handed back to the
        // form.
        detail.getRightView().performClick();
        ShopSupport.returnResult(detail, form, detailIntent);

        // Freight: the seller's template.
        form.findViewById(R.id.rl_freight_setting).performClick();
        Intent freightIntent = ShopSupport.started(form);
        ActivityFreightTemplateList templates = ShopSupport.open(ActivityFreightTemplateList.class, freightIntent);
        TestServer.await(() -> ShopSupport.findText(root(templates), "顺丰快递") != null, 10_000);
        View row = ShopSupport.findText(root(templates), "顺丰快递");
        // Climbs from the matched text to the row that is a direct child of the RecyclerView,
        // since the row and not the text is clicked to pick the template.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        ShopSupport.returnResult(templates, form, freightIntent);
        assertEquals("顺丰快递", ShopSupport.text(form, R.id.tv_freight));

        // Title and two specs.
        ((EditText) form.findViewById(R.id.et_goods_title)).setText("水草泥" + uid);
        // ll_add_view holds one row per spec. Clicking add in the first row appends the second row
        // at index 1.
        ViewGroup specs = form.findViewById(R.id.ll_add_view);
        ((EditText) specs.getChildAt(0).findViewById(R.id.specail)).setText("3L");
        ((EditText) specs.getChildAt(0).findViewById(R.id.price)).setText("45");
        ((EditText) specs.getChildAt(0).findViewById(R.id.storage)).setText("30");
        specs.getChildAt(0).findViewById(R.id.add).performClick();
        ((EditText) specs.getChildAt(1).findViewById(R.id.specail)).setText("9L");
        ((EditText) specs.getChildAt(1).findViewById(R.id.storage)).setText("10");
        // The second spec still has no price, so the submit is refused with the incomplete-spec
        // toast.
        form.getTitleBar().getRightText().performClick();
        assertEquals("您的商品规格未填写完整", ShopSupport.toast());
        ((EditText) specs.getChildAt(1).findViewById(R.id.price)).setText("99.9");
        // Lets more than a second pass between the two submit clicks.
        ShopSupport.pause(1100);
        form.getTitleBar().getRightText().performClick();
        // The refusal stays the latest toast until a new one is shown, so the test waits for a
        // different toast before checking it.
        TestServer.await(() -> !"您的商品规格未填写完整".equals(ShopSupport.toast()), 10_000);
        assertEquals("添加成功", ShopSupport.toast());
        assertTrue(form.isFinishing());

        // Stock 40 is 30 + 10 from the two specs. Price 45 is the lower of 45 and 99.9. The two
        // images come from the two picked pictures, and status 0 means the goods is not yet on
        // sale.
        Map<String, Object> goods = TestServer.start().store().find("goods", "title", "水草泥" + uid);
        List<Map<String, Object>> savedSpecs = ShopData.specs(goods);
        assertEquals(2, savedSpecs.size());
        assertEquals("9L", savedSpecs.get(1).get("name"));
        assertEquals(99.9, (Double) savedSpecs.get(1).get("price"), 0.001);
        assertEquals(45.0, (Double) goods.get("price"), 0.001);
        assertEquals(40L, Store.asLong(goods.get("stock")));
        assertEquals(2, ShopData.list(goods.get("images")).size());
        assertEquals(201L, Store.asLong(goods.get("cat_id")));
        assertEquals(0L, Store.asLong(goods.get("status")));

        // Back in goods management: approved, it waits off the shelf; the seller puts it on sale.
        ShopSupport.returnResult(form, manager, addIntent);
        ViewPager pager = manager.findViewById(R.id.vp_goods_manage);
        // The second page lists goods that are off the shelf, which is where the new item with
        // status 0 waits.
        pager.setCurrentItem(1);
        String title = "水草泥" + uid;
        TestServer.await(() -> ShopSupport.findText(root(manager), title) != null, 10_000);
        View item = ShopSupport.findText(root(manager), title);
        // findViewById also matches the view itself, so the climb stops at the first ancestor that
        // holds button1, the item's action button.
        while (item.findViewById(R.id.button1) == null) {
            item = (View) item.getParent();
        }
        assertEquals("重新上架", ((android.widget.TextView) item.findViewById(R.id.button1)).getText().toString());
        item.findViewById(R.id.button1).performClick();
        // Putting the goods on sale asks for confirmation first. After 上架成功 the stored status
        // becomes 1.
        ShopSupport.clickInDialog("确定");
        TestServer.await(() -> "上架成功".equals(ShopSupport.toast()), 10_000);
        assertEquals(1L, Store.asLong(TestServer.start().store().get("goods", Store.asLong(goods.get("id"))).get("status")));

        // It shows on the shop's page.
        ActivityShopIndex shop = ShopSupport.open(ActivityShopIndex.class, new Intent().putExtra("store_id", (int) storeId));
        List<CommonBean> shown = ShopSupport.field(shop, "goodsList");
        TestServer.await(() -> !shown.isEmpty(), 10_000);
        assertEquals(title, shown.get(0).getGoods_name());
        // The shop page shows the lowest spec price, 45, formatted with two decimals.
        assertEquals("45.00", shown.get(0).getGoods_price_min_format());
    }

    @Test
    public void aSpecLoweredBelowItsOwnPriceAfterTheFirstSpecIsDeletedAsksFirst() throws JSONException {
        // The goods is created through the server with specs priced 10 and 100, then set to status
        // 1 directly. It therefore sits on the on-sale list without going through the add form.
        long uid = ShopSupport.newSeller("改价");
        Store store = TestServer.start().store();
        long cover = store.insert("mall_attachments", Store.row("uid", uid, "kind", "image", "url", "c.png"));
        long side = store.insert("mall_attachments", Store.row("uid", uid, "kind", "image", "url", "s.png"));
        long freight = store.insert("freight_templates", Store.row("store_id", 0, "title", "包邮"));
        String title = "两规格水草" + uid;
        assertEquals(1, ShopSupport.call("MallStore", "addGoods", "cat_id_2", "201", "goods_name", title,
                "goods_image", String.valueOf(cover), "goods_attach_ids", String.valueOf(side),
                "goods_body_attach_ids", String.valueOf(side), "freight_id", String.valueOf(freight),
                "tag[0]", "小份", "price[0]", "10", "storage[0]", "5",
                "tag[1]", "大份", "price[1]", "100", "storage[1]", "5").getInt("status"));
        long goodsId = Store.asLong(store.find("goods", "title", title).get("id"));
        store.update("goods", goodsId, Store.row("status", 1));

        // On sale, the seller opens it with 编辑.
        ActivityGoodsManager manager = ShopSupport.open(ActivityGoodsManager.class);
        TestServer.await(() -> ShopSupport.findText(root(manager), title) != null, 10_000);
        View item = ShopSupport.findText(root(manager), title);
        // This climb works like the one in the first test, but it stops at the holder of button2,
        // the edit button.
        while (item.findViewById(R.id.button2) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.button2).performClick();
        // The form is started after the click rather than at once, so the test waits for the
        // started intent.
        TestServer.await(() -> shadowOf(manager).peekNextStartedActivity() != null, 10_000);
        ActivityAddGoods form = ShopSupport.open(ActivityAddGoods.class, ShopSupport.started(manager));
        ViewGroup specs = form.findViewById(R.id.ll_add_view);
        // The spec rows are filled once the goods loads. Two rows, with 100.00 in the second, show
        // the load is complete.
        TestServer.await(() -> specs.getChildCount() == 2
                && "100.00".equals(((EditText) specs.getChildAt(1).findViewById(R.id.price)).getText().toString()), 10_000);

        // The ¥10 spec goes; the ¥100 one is lowered to ¥50, half its own price.
        specs.getChildAt(0).findViewById(R.id.delete).performClick();
        ((EditText) specs.getChildAt(0).findViewById(R.id.price)).setText("50");
        // After row 0 is deleted, the former ¥100 spec sits at index 0. Because 50 is below 80% of
        // its own 100 (80), the warning appears. Measured against the deleted row's 10, 50 would
        // raise no warning, and that difference is what this test checks.
        form.getTitleBar().getRightText().performClick();
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        assertNotNull(ShopSupport.findText(asked.getWindow().getDecorView(), "当前价格低于原价的80%，确定要修改吗？"));
        ShopSupport.clickInDialog("确定");
        TestServer.await(() -> "编辑成功".equals(ShopSupport.toast()), 10_000);
        // Only the edited spec remains, and it is saved at 50.
        List<Map<String, Object>> saved = ShopData.specs(store.get("goods", goodsId));
        assertEquals(1, saved.size());
        assertEquals(50.0, (Double) saved.get(0).get("price"), 0.001);
    }

    @Test
    public void goodsWithoutAPriceOrBelowTheCategoryBondIsRefused() throws JSONException {
        long uid = ShopSupport.newSeller("无价");
        Store store = TestServer.start().store();
        // Sent without a price (or to a category whose bond the store does not reach), the server refuses it.
        long cover = store.insert("mall_attachments", Store.row("uid", uid, "kind", "image", "url", "u1"));
        long side = store.insert("mall_attachments", Store.row("uid", uid, "kind", "image", "url", "u2"));
        long freight = store.insert("freight_templates", Store.row("store_id", 0, "title", "包邮"));
        // Alternating keys and values for addGoods. The list ends with an empty goods_price, so
        // the first call is refused for the missing price.
        String[] form2 = {"cat_id_2", "201", "goods_name", "没标价的鱼", "goods_image", String.valueOf(cover),
                "goods_attach_ids", String.valueOf(side), "goods_body_attach_ids", String.valueOf(side),
                "freight_id", String.valueOf(freight), "storage", "5", "goods_price", ""};
        assertEquals("请填写商品价格", ShopSupport.call("MallStore", "addGoods", form2).optString("msg"));
        // Index 1 is the value of cat_id_2 and the last index is the value of goods_price. The
        // second call therefore sends a price of 3000 to category 401, whose bond of 3000.00 the
        // new store's bond of 0.00 does not reach.
        form2[1] = "401";
        form2[form2.length - 1] = "3000";
        org.json.JSONObject bond = ShopSupport.call("MallStore", "addGoods", form2);
        assertEquals(0, bond.getInt("status"));
        assertEquals("3000.00", bond.getJSONObject("data").getString("category_bond"));
        assertEquals("0.00", bond.getJSONObject("data").getString("store_bond"));
        // Neither refused call left a goods row for this seller.
        assertTrue(store.where("goods", g -> Store.asLong(g.get("uid")) == uid).isEmpty());
    }
}
