/*
 * Drives the two open-shop screens. Step one shows the verification and shop status and routes
 * either to the real-name flow or to the step-two form. The first test sees step one send an
 * unverified user to verification, inserts a passed real_name row and opens a fresh step one so it
 * reloads. It then fills step two through three address dialogs and checks the stored shop. The
 * second test opens step two directly for an unverified user and expects the refusal toast, with
 * no shop created.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.android.live.auth.ActivityAuthenticationKnows;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Opening a mall shop in two steps; real name first. */
@RunWith(RobolectricTestRunner.class)
public class OpenShopTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    @Test
    public void verifiedUserOpensAPersonalShop() {
        long uid = ShopSupport.newUser("开店");
        ActivityopenShopstepOne one = ShopSupport.open(ActivityopenShopstepOne.class);
        // An empty status text means step one has not loaded its data yet.
        TestServer.await(() -> !ShopSupport.text(one, R.id.tv_store_result).isEmpty(), 10_000);
        assertEquals("去认证", ShopSupport.text(one, R.id.authen_result));
        assertEquals("未提交", ShopSupport.text(one, R.id.tv_store_result));

        // Not verified: the verification row leads to the real-name flow.
        one.findViewById(R.id.ll_authen).performClick();
        TestServer.await(() -> shadowOf(one).peekNextStartedActivity() != null, 10_000);
        assertEquals(ActivityAuthenticationKnows.class.getName(),
                ShopSupport.started(one).getComponent().getClassName());

        // The real-name flow passed (as its act records it): the shop form opens from step one.
        TestServer.start().store().insert("real_name", Store.row("uid", uid, "real_name", "李四", "status", 1,
                "ctime", StandInServer.now()));
        // A fresh step-one screen is opened after the insert, because the first one had already
        // loaded 去认证.
        ActivityopenShopstepOne again = ShopSupport.open(ActivityopenShopstepOne.class);
        TestServer.await(() -> "已认证".equals(ShopSupport.text(again, R.id.authen_result)), 10_000);
        again.findViewById(R.id.ll_store_add).performClick();
        Intent form = ShopSupport.started(again);
        assertEquals(ActivityopenShopstepTwo.class.getName(), form.getComponent().getClassName());

        ActivityopenShopstepTwo two = ShopSupport.open(ActivityopenShopstepTwo.class, form);
        two.findViewById(R.id.ll_geren).performClick();
        ((EditText) two.findViewById(R.id.tv_shop_name)).setText("阿林的鱼店" + uid);
        ((EditText) two.findViewById(R.id.phone)).setText("13912345678");
        two.findViewById(R.id.rl_address_area).performClick();
        // Province, city and district come as three dialogs in turn. Each pass waits for a dialog
        // other than the previous one, then picks item 18 at the province level and item 0 below
        // it, which gives 广东省广州市越秀区 and city 1901.
        for (int level = 0; level < 3; level++) {
            final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && ShadowAlertDialog.getLatestAlertDialog() != before, 10_000);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(level == 0 ? 18 : 0);
        }
        TestServer.await(() -> !ShopSupport.text(two, R.id.city).isEmpty(), 10_000);
        assertEquals("广东省广州市越秀区", ShopSupport.text(two, R.id.city));
        ((EditText) two.findViewById(R.id.address)).setText("花鸟市场3号");
        ((CheckBox) two.findViewById(R.id.choose)).setChecked(true);
        two.findViewById(R.id.btn_commit).performClick();

        TestServer.await(two::isFinishing, 10_000);
        assertEquals("开店成功", ShopSupport.toast());
        Map<String, Object> shop = ShopSupport.storeOf(uid);
        assertEquals(1L, Store.asLong(shop.get("state")));
        assertEquals("花鸟市场3号", shop.get("address"));
        assertEquals(1901L, Store.asLong(shop.get("city")));
        // close_lock is static, so after the test sees it set by the submit it resets the flag,
        // keeping it from carrying into later tests in the same run.
        assertTrue(ActivityopenShopstepOne.close_lock);
        ActivityopenShopstepOne.close_lock = false;
    }

    @Test
    public void theShopFormIsRefusedWithoutRealName() {
        long uid = ShopSupport.newUser("未认证");
        // Step two is opened directly, without passing through step one's check of the
        // verification status.
        ActivityopenShopstepTwo two = ShopSupport.open(ActivityopenShopstepTwo.class);
        two.findViewById(R.id.ll_geren).performClick();
        ((EditText) two.findViewById(R.id.tv_shop_name)).setText("无名小店" + uid);
        ((EditText) two.findViewById(R.id.phone)).setText("13912345678");
        two.findViewById(R.id.rl_address_area).performClick();
        for (int level = 0; level < 3; level++) {
            final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10_000);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
        ((EditText) two.findViewById(R.id.address)).setText("胡同1号");
        ((CheckBox) two.findViewById(R.id.choose)).setChecked(true);
        two.findViewById(R.id.btn_commit).performClick();

        TestServer.await(() -> "请先完成实名认证".equals(ShopSupport.toast()), 10_000);
        // The refused submit created no shop row for this user.
        assertNull(ShopSupport.storeOf(uid));
    }
}
