/*
 * Drives the freight template screens: the list, the create and edit form with its area rows, and
 * the area picker, whose result is handed straight to the form. Each step is checked against the
 * freight_templates rows of the seller's store, read through templatesOf. tap scrolls a view into
 * sight before tapping it. fillArea fills one area row and answers the picker it opens with a
 * single chosen area. The second test shows that the form refuses a template with missing counts
 * and that the server keeps a template still used by goods.
 */
package com.dordeno.yulin.t4.android.commoditynew.freight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.model.ModelAreaInfo;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A seller's freight templates: create, edit, delete; a used one stays. */
@RunWith(RobolectricTestRunner.class)
public class FreightTemplateTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    private static List<Map<String, Object>> templatesOf(long storeId) {
        // Filters the stored templates by store_id, so templates from other stores are ignored.
        return TestServer.start().store().where("freight_templates", t -> Store.asLong(t.get("store_id")) == storeId);
    }

    /** Scrolls the form until the view shows (as a seller swipes), then taps it. */
    private static void tap(View view) {
        // Passing the view's own bounds with immediate set to true asks its parents to scroll at
        // once, so tapCentre lands on the view itself.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Touch.tapCentre(view);
    }

    /** Fills an area row of the form and picks its area through the area picker. */
    private static void fillArea(ActivitySettingFreightTemplate form, View row, Map<String, Object> area, String price) {
        ((EditText) row.findViewById(R.id.et_goods_num)).setText("1");
        ((EditText) row.findViewById(R.id.et_base_price)).setText(price);
        ((EditText) row.findViewById(R.id.et_goods_add_num)).setText("1");
        ((EditText) row.findViewById(R.id.et_add_price)).setText("2");
        tap(row.findViewById(R.id.rl_select_area));
        // The area tap starts an activity; its intent is read back and must point to the area
        // picker.
        Intent picker = ShopSupport.started(form);
        assertEquals(ActivitySelectArea.class.getName(), picker.getComponent().getClassName());
        List<ModelAreaInfo> areas = new ArrayList<>();
        // The area id goes through asLong and then to text, which is the form the picker result
        // carries.
        areas.add(new ModelAreaInfo(String.valueOf(Store.asLong(area.get("area_id"))), String.valueOf(area.get("title"))));
        // The picker never runs; the form receives its result directly, with a one-area list under
        // areaList.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("areaList", (java.io.Serializable) areas));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone on which the area list starts above the form's foot
    public void sellerCreatesEditsAndDeletesATemplate() {
        long uid = ShopSupport.newSeller("运费");
        long storeId = Store.asLong(ShopSupport.storeOf(uid).get("id"));
        ActivityFreightTemplateList list = ShopSupport.open(ActivityFreightTemplateList.class);
        list.findViewById(R.id.btn_create_template).performClick();
        // The create intent the list started is the one that opens the form.
        Intent create = ShopSupport.started(list);
        ActivitySettingFreightTemplate form = ShopSupport.open(ActivitySettingFreightTemplate.class, create);
        ((EditText) form.findViewById(R.id.et_template_name)).setText("江浙沪");
        ((EditText) form.findViewById(R.id.default_goods_num)).setText("1");
        ((EditText) form.findViewById(R.id.default_base_price)).setText("8");
        ((EditText) form.findViewById(R.id.default_add_num)).setText("2");
        ((EditText) form.findViewById(R.id.default_add_price)).setText("3.5");
        // Two areas with their own freight: the second row comes with 添加 on the first.
        List<Map<String, Object>> provinces = TestServer.start().store().where("areas", a -> Store.asLong(a.get("pid")) == 0);
        RecyclerView areaRows = form.findViewById(R.id.rv_template);
        // The first row sets a first count of 1 at 10 and each further 1 item at 2.
        fillArea(form, areaRows.getChildAt(0), provinces.get(0), "10");
        tap(areaRows.getChildAt(0).findViewById(R.id.btn_add_template));
        assertEquals("the second area row shows", 2, areaRows.getChildCount());
        fillArea(form, areaRows.getChildAt(1), provinces.get(1), "12");
        // Runs pending main-thread work so the second row binds the picked area's name before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(provinces.get(1).get("title")),
                ((android.widget.TextView) areaRows.getChildAt(1).findViewById(R.id.tv_area_name)).getText().toString());
        // The title bar's right text submits the form.
        form.getTitleBar().getRightText().performClick();
        TestServer.await(form::isFinishing, 10_000);
        assertEquals("提交成功", ShopSupport.toast());

        // The list reloads (the saved template is posted on the event bus) and shows it.
        TestServer.await(() -> ShopSupport.findText(list.getWindow().getDecorView(), "江浙沪") != null, 10_000);
        // The store holds one row, with a default add price of 3.5 and both area rows in sub_list.
        List<Map<String, Object>> rows = templatesOf(storeId);
        assertEquals(1, rows.size());
        assertEquals(3.5, (Double) rows.get(0).get("add_price"), 0.001);
        List<?> subs = (List<?>) rows.get(0).get("sub_list");
        assertEquals(2, subs.size());
        // area_ids stores the picked area's id as text, and price holds that row's own 12.
        assertEquals(String.valueOf(Store.asLong(provinces.get(1).get("area_id"))), ((Map<?, ?>) subs.get(1)).get("area_ids"));
        assertEquals(12.0, (Double) ((Map<?, ?>) subs.get(1)).get("price"), 0.001);

        // Two parents up from the name text is the row that holds its edit and delete buttons.
        View row = (View) ShopSupport.findText(list.getWindow().getDecorView(), "江浙沪").getParent().getParent();
        row.findViewById(R.id.btn_edit_template).performClick();
        Intent edit = ShopSupport.started(list);
        // The edit tap launches the form with type 621, and that same intent opens the edit form
        // below.
        assertEquals(621, edit.getIntExtra("type", 0));
        ActivitySettingFreightTemplate editForm = ShopSupport.open(ActivitySettingFreightTemplate.class, edit);
        EditText name = editForm.findViewById(R.id.et_template_name);
        TestServer.await(() -> "江浙沪".equals(name.getText().toString()), 10_000);
        // The loaded base price reads 8.00, with two decimals, although 8 was typed.
        assertEquals("8.00", ((EditText) editForm.findViewById(R.id.default_base_price)).getText().toString());
        name.setText("江浙沪包邮");
        ((EditText) editForm.findViewById(R.id.default_base_price)).setText("0");
        editForm.getTitleBar().getRightText().performClick();
        TestServer.await(editForm::isFinishing, 10_000);
        TestServer.await(() -> ShopSupport.findText(list.getWindow().getDecorView(), "江浙沪包邮") != null, 10_000);
        assertEquals(0.0, (Double) templatesOf(storeId).get(0).get("price"), 0.001);

        View edited = (View) ShopSupport.findText(list.getWindow().getDecorView(), "江浙沪包邮").getParent().getParent();
        edited.findViewById(R.id.btn_delete_template).performClick();
        ShopSupport.clickInDialog("确定");
        // Deleting removes the row first from the store and then from the list.
        TestServer.await(() -> templatesOf(storeId).isEmpty(), 10_000);
        TestServer.await(() -> ShopSupport.findText(list.getWindow().getDecorView(), "江浙沪包邮") == null, 10_000);
    }

    @Test
    public void aTemplateWithoutAFirstCountOrUsedByGoodsIsRefused() {
        long uid = ShopSupport.newSeller("运费规则");
        long storeId = Store.asLong(ShopSupport.storeOf(uid).get("id"));
        // The form asks for the counts before it sends anything.
        ActivitySettingFreightTemplate form = ShopSupport.open(ActivitySettingFreightTemplate.class);
        ((EditText) form.findViewById(R.id.et_template_name)).setText("缺件数");
        // With only a name and no counts, saving toasts 请完善运费模板信息 and stores no template.
        form.getTitleBar().getRightText().performClick();
        assertEquals("请完善运费模板信息", ShopSupport.toast());
        assertEquals(0, templatesOf(storeId).size());

        // A template a goods uses cannot be deleted (the server keeps it even when asked).
        Store store = TestServer.start().store();
        // The template is inserted straight into the store, bypassing the form; the goods whose
        // freight_id points to it marks it as used.
        long freight = store.insert("freight_templates", Store.row("store_id", storeId, "title", "在用", "num", "1",
                "price", 5.0, "add_num", "1", "add_price", 1.0, "is_2pay", 0));
        store.insert("goods", Store.row("store_id", storeId, "uid", uid, "title", "在售", "freight_id", freight,
                "status", 1, "verify", 1));
        ActivityFreightTemplateList list = ShopSupport.open(ActivityFreightTemplateList.class);
        TestServer.await(() -> ShopSupport.findText(list.getWindow().getDecorView(), "在用") != null, 10_000);
        // The list counts the goods using the template: 已有1件商品使用 (used by one goods).
        assertNotNull(ShopSupport.findText(list.getWindow().getDecorView(), "已有1件商品使用"));
        assertEquals("该模板已被商品使用，无法删除",
                ShopSupport.call("MallFreight", "del", "freight_id", String.valueOf(freight)).optString("msg"));
        // The template row is still in the store after the refused delete.
        assertNotNull(store.get("freight_templates", freight));
        // Nothing was started from the list, so no edit or picker screen was opened.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
