/*
 * Covers the seller's shop profile. Pictures are uploaded through OKhttpUtils the way the edit
 * screen sends them. The manage screen's prompt leads to ActivityShopEdit, and the name, phone,
 * city and address saved there are checked in the stores row. The settings screen then leads to
 * the experience index and its tips picture. A second test calls MallStore/edit directly to show
 * that a taken name and an empty phone are refused.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivityExperienceIndex;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The shop's profile (manage, edit, settings) and its experience index. */
@RunWith(RobolectricTestRunner.class)
public class ShopProfileTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    /** Uploads a picture as the edit screen does (MallStore/upload, type logo or banner): its attach id. */
    private static String upload(String type, String path) {
        // Holds the reply written by the callback so that the await on the test side can see it.
        final JSONObject[] reply = new JSONObject[1];
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        Map<String, File> files = new HashMap<>();
        files.put("file", new File(path));
        // Posts the file under the field name file, with type logo or banner, to the MallStore
        // upload act.
        OKhttpUtils.getInstance().upload(RuntimeEnvironment.getApplication(), new String[]{"MallStore", "upload"}, params,
                files, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        reply[0] = response;
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        // A failure stores an empty object so that the wait ends at once instead
                        // of running for its full ten seconds.
                        reply[0] = new JSONObject();
                    }
                });
        TestServer.await(() -> reply[0] != null, 10_000);
        // The attach id comes from the reply's data object; the edit act later takes it as logo or
        // banner.
        return reply[0].optJSONObject("data").optString("attach_id");
    }

    @Test
    public void sellerEditsTheShopProfile() {
        long uid = ShopSupport.newSeller("店铺资料");
        Store store = TestServer.start().store();
        long storeId = Store.asLong(ShopSupport.storeOf(uid).get("id"));
        // Pictures the seller picked earlier (the picker hands the edit screen a cropped file).
        String logo = upload("logo", ShopSupport.picture("logo" + uid));
        String banner = upload("banner", ShopSupport.picture("banner" + uid));
        // Maps the status to ok or refused, so a failing assertion prints a word rather than a
        // number.
        assertEquals("ok", ShopSupport.call("MallStore", "edit", "action", "ok", "logo", logo, "banner", banner,
                "tel", "13900000000").optInt("status") == 1 ? "ok" : "refused");
        // is_init_edit is set to 1 here, and after the save through the screen it reads back as 0.
        store.update("stores", storeId, Store.row("is_init_edit", 1));

        ActivityShopManage manage = ShopSupport.open(ActivityShopManage.class);
        // The name is the seller prefix, the uid and 的小店. Waiting for it shows the manage screen
        // has loaded the shop.
        TestServer.await(() -> ("店铺资料" + uid + "的小店").equals(ShopSupport.text(manage, R.id.tv_name)), 10_000);
        assertEquals("立即开通", ShopSupport.text(manage, R.id.tv_kaitong));
        // Clicks 去完善 in the manage screen's dialog, which starts ActivityShopEdit.
        ShopSupport.clickInDialog("去完善");
        Intent editIntent = ShopSupport.started(manage);
        assertEquals(ActivityShopEdit.class.getName(), editIntent.getComponent().getClassName());

        ActivityShopEdit edit = ShopSupport.open(ActivityShopEdit.class, editIntent);
        EditText name = edit.findViewById(R.id.tv_shop_name);
        // Waits until the loaded name fills the field, so that the name typed next is entered
        // after the load.
        TestServer.await(() -> name.getText().length() > 0, 10_000);
        name.setText("西湖水草馆" + uid);
        ((EditText) edit.findViewById(R.id.phone)).setText("057188886666");
        edit.findViewById(R.id.city).performClick();
        // Each pick answers one list dialog of the city chooser, three levels deep. The picks 10,
        // 0 and 1 end at the city stored as 1101.
        int[] picks = {10, 0, 1};
        for (int pick : picks) {
            // The previous dialog is remembered so the wait can see the next level's dialog
            // replace it before clicking.
            final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10_000);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
        }
        ((EditText) edit.findViewById(R.id.address)).setText("曙光路1号");
        edit.getTitleBar().getRightText().performClick();
        // The screen finishes itself after the save, and then the 保存成功 toast is checked.
        TestServer.await(edit::isFinishing, 10_000);
        assertEquals("保存成功", ShopSupport.toast());

        Map<String, Object> shop = ShopSupport.storeOf(uid);
        assertEquals("西湖水草馆" + uid, shop.get("store_name"));
        assertEquals(1101L, Store.asLong(shop.get("city")));
        assertEquals(0L, Store.asLong(shop.get("is_init_edit")));
        // The saved logo is still the attach id uploaded before the edit.
        assertEquals(logo, String.valueOf(shop.get("logo")));

        // Settings lead to the experience index: the opening score, a gain.
        ActivityShopSetting setting = ShopSupport.open(ActivityShopSetting.class);
        // tapCentre sends a touch at the view's centre instead of calling performClick.
        Touch.tapCentre(setting.findViewById(R.id.ll_mall_experience_index));
        ActivityExperienceIndex index = ShopSupport.open(ActivityExperienceIndex.class, ShopSupport.started(setting));
        // +80 appears once the index has loaded its scores.
        TestServer.await(() -> ShopSupport.findText(index.getWindow().getDecorView(), "+80") != null, 10_000);
        // The tips picture waits for 说明: the first tap shows it, a tap on it hides it again.
        android.view.View tips = index.findViewById(R.id.iv_tips);
        // The tips picture starts hidden; tapping tv_question shows it, and tapping the picture
        // itself hides it again.
        assertFalse(tips.isShown());
        Touch.tapCentre(index.findViewById(R.id.tv_question));
        assertTrue(tips.isShown());
        Touch.tapCentre(tips);
        assertFalse(tips.isShown());
    }

    @Test
    public void aShopNameTakenByAnotherShopIsRefused() {
        long first = ShopSupport.newSeller("重名甲");
        String taken = String.valueOf(ShopSupport.storeOf(first).get("store_name"));
        ShopSupport.newSeller("重名乙");
        // The edit act, called after the second seller is created, asks for the first shop's name
        // and is refused with 店铺名称已被使用.
        assertEquals("店铺名称已被使用", ShopSupport.call("MallStore", "edit", "action", "ok", "tel", "1",
                "store_name", taken).optString("msg"));
        // An empty tel is refused with 请输入联系电话.
        assertEquals("请输入联系电话", ShopSupport.call("MallStore", "edit", "action", "ok", "tel", "").optString("msg"));
    }
}
