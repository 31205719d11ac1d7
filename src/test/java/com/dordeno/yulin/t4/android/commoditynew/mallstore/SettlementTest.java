/*
 * Covers the shop's settlement and bank-card screens, which are reached from shop management. The
 * first test seeds a refused settlement application, corrects the card number on the signing
 * screen and checks that the row becomes pending again, after which the server turns away a second
 * application. The second test adds a province with no cities and checks that choosing it leaves
 * the signing screen open with its bank location unchanged. The third binds a transfer card, first
 * with a wrong SMS code and then with the code stored for the phone.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Bank;
import com.dordeno.yulin.standin.StandInServer;
import com.dordeno.yulin.standin.Store;
import com.dordeno.yulin.t4.unit.StringToGQ35;
import com.dordeno.yulin.testsupport.ShopSupport;
import com.dordeno.yulin.testsupport.TestServer;
import com.dordeno.yulin.testsupport.Touch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** WeChat settlement signing and the shop's bank card for transfers. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    @After
    public void tearDown() {
        TestServer.logout();
    }

    @Test
    public void aRefusedSettlementAccountIsCorrectedAndSubmittedAgain() {
        long uid = ShopSupport.newSeller("签约");
        long storeId = Store.asLong(ShopSupport.storeOf(uid).get("id"));
        // WeChat's review refused the first application.
        Store store = TestServer.start().store();
        // applyment_state -1 together with a reject_reason is the refused state the screens read.
        // account_type 1 is shown as 个人 and 对私账户.
        store.insert("store_settlements", Store.row("store_id", storeId, "account_type", 1, "account_bank", "招商银行",
                "account_number", "6225880000000001", "bank_address_code", 584, "bank_address_prov_id", 19,
                "bank_address_city_id", 1901, "applyment_state", -1, "reject_reason", "银行卡号与户名不符",
                "ctime", StandInServer.now()));

        ActivityShopManage manage = ShopSupport.open(ActivityShopManage.class);
        // Both data fields of the management screen must be set before its signing status text is
        // final.
        TestServer.await(() -> ShopSupport.field(manage, "storeDataBean") != null
                && ShopSupport.field(manage, "storePlusModel") != null, 10_000);
        assertEquals("微信签约失败", ShopSupport.text(manage, R.id.tv_text_qianyue));
        manage.findViewById(R.id.ll_zhuti).performClick();
        ActivityShopZhuTiXinXi info = ShopSupport.open(ActivityShopZhuTiXinXi.class, ShopSupport.started(manage));
        TestServer.await(() -> !ShopSupport.text(info, R.id.tv_qianxue).isEmpty()
                && !ShopSupport.text(info, R.id.tv_type).isEmpty(), 10_000);
        assertEquals("个人", ShopSupport.text(info, R.id.tv_type));
        assertEquals("银行卡号与户名不符", ShopSupport.text(info, R.id.tv_qianxue));
        info.findViewById(R.id.ll__weixin_sign).performClick();
        ActivityWeiXinSign sign = ShopSupport.open(ActivityWeiXinSign.class, ShopSupport.started(info));
        assertEquals("招商银行", ShopSupport.text(sign, R.id.tv_bank_name));
        assertEquals("对私账户", ShopSupport.text(sign, R.id.tv_select_type));
        EditText number = sign.findViewById(R.id.et_card_number);
        // Only the card number changes, and the bank stays as loaded from the refused row.
        number.setText("6225880000000099");
        sign.findViewById(R.id.btn_commit).performClick();
        // Commit first opens a confirmation dialog, and its tv_ok sends the application.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestServer.await(sign::isFinishing, 10_000);
        assertEquals("操作成功", ShopSupport.toast());

        Map<String, Object> row = store.find("store_settlements", "store_id", storeId);
        // Resubmitting moves applyment_state from -1 to 1. The server then answers further
        // applications with the pending message.
        assertEquals(1L, Store.asLong(row.get("applyment_state")));
        assertEquals("6225880000000099", row.get("account_number"));
        // Under review: no second application.
        assertEquals("签约申请正在审核中", ShopSupport.call("MallStore", "settlement", "account_type", "1",
                "account_bank", "招商银行", "bank_address_code", "584", "account_number", "6225880000000099").optString("msg"));
    }

    @Test
    public void aProvinceWithoutCitiesPickedForTheSettlementBankLeavesTheScreenOpen() {
        ShopSupport.newSeller("无市");
        Store store = TestServer.start().store();
        // pid 0 makes the row a top-level province. No row is inserted with it as parent, so it
        // has no cities.
        long province = store.insert("bank_areas", Store.row("name", "海外地区", "pid", 0, "bank_address_code", 0));
        // The province is removed in finally whether the test passes or fails, so it does not stay
        // in the store for later tests.
        try {
            ActivityShopManage manage = ShopSupport.open(ActivityShopManage.class);
            TestServer.await(() -> ShopSupport.field(manage, "storeDataBean") != null, 10_000);
            manage.findViewById(R.id.ll_zhuti).performClick();
            ActivityShopZhuTiXinXi info = ShopSupport.open(ActivityShopZhuTiXinXi.class, ShopSupport.started(manage));
            TestServer.await(() -> !ShopSupport.text(info, R.id.tv_type).isEmpty(), 10_000);
            info.findViewById(R.id.ll__weixin_sign).performClick();
            ActivityWeiXinSign sign = ShopSupport.open(ActivityWeiXinSign.class, ShopSupport.started(info));
            // The location is kept here to check that a pick with no cities does not change it.
            String before = ShopSupport.text(sign, R.id.tv_bank_local);
            sign.findViewById(R.id.ll_3).performClick();
            TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShopSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "城市选择") != null, 10_000);
            android.app.Dialog picker = ShadowDialog.getLatestDialog();
            // The province wheel turned to the last province, which has no cities, then 确定.
            android.widget.NumberPicker provinces = firstWheel(picker.getWindow().getDecorView());
            // The wheel's maximum value is its last province, which the test takes to be the one
            // it just inserted.
            provinces.setValue(provinces.getMaxValue());
            ShopSupport.clickInDialog("确定");
            assertFalse(sign.isFinishing());
            assertEquals(before, ShopSupport.text(sign, R.id.tv_bank_local));
        } finally {
            store.delete("bank_areas", r -> Store.asLong(r.get("id")) == province);
        }
    }

    /** The first option wheel under root. */
    private static android.widget.NumberPicker firstWheel(View root) {
        // Searches depth first in child order. root itself is returned if it is a wheel; otherwise
        // the first wheel found in each child's subtree is returned in turn, or null when there is
        // none under root.
        if (root instanceof android.widget.NumberPicker) {
            return (android.widget.NumberPicker) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.NumberPicker wheel = firstWheel(((android.view.ViewGroup) root).getChildAt(i));
                if (wheel != null) {
                    return wheel;
                }
            }
        }
        return null;
    }

    @Test
    public void sellerBindsTheTransferBankCardWithTheSmsCode() {
        long uid = ShopSupport.newSeller("收款");
        // No card yet: the shop management screen offers the entry to bind one.
        ActivityShopManage manage = ShopSupport.open(ActivityShopManage.class);
        TestServer.await(() -> ShopSupport.field(manage, "storeDataBean") != null, 10_000);
        // The entry is tapped at its centre coordinates rather than through performClick on the
        // text.
        Touch.tapCentre(ShopSupport.findText(manage.getWindow().getDecorView(), "银行转账收款"));
        ActivityBankSetting setting = ShopSupport.open(ActivityBankSetting.class, ShopSupport.started(manage));
        // rl1 is the layout shown while no card is bound, and rl2, checked later, shows a bound
        // card.
        TestServer.await(() -> setting.findViewById(R.id.rl1).getVisibility() == View.VISIBLE, 10_000);
        setting.findViewById(R.id.ll_select_bank).performClick();
        Intent banks = ShopSupport.started(setting);
        // A bank of the wallet's bank list (Purse/bank_list), as the list screen hands it back.
        Bank bank = com.dordeno.yulin.utils.JsonUtil.getInstance().parseJson(
                "{\"bank_id\":1,\"bank_name\":\"中国工商银行\"}", Bank.class);
        // The Bank is handed back under the extra key bank, as the bank list screen returns it.
        shadowOf(setting).receiveResult(banks, Activity.RESULT_OK, new Intent().putExtra("bank", bank));
        ((EditText) setting.findViewById(R.id.et_bank_card_name)).setText("王五");
        ((EditText) setting.findViewById(R.id.et_bank_num)).setText("6222020000001234");
        setting.findViewById(R.id.ll_address).performClick();
        // Three address dialogs follow in turn, picking items 0, 0 and 2. The bound card later
        // shows these as 北京市北京市朝阳区.
        for (int pick : new int[]{0, 0, 2}) {
            final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10_000);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
        }
        ((EditText) setting.findViewById(R.id.et_open_bank_name)).setText("朝阳支行");
        // The phone is unique per seller. 100000 + uid stays six digits while uid is below 900000,
        // so uid 42 gives 13955100042. The SMS code row below is keyed by this same phone passed
        // through phoneToGQ35, with purpose bank.
        String phone = "13955" + (100000 + uid);
        ((EditText) setting.findViewById(R.id.et_phone_number)).setText(phone);
        // The code the wallet's SMS act sent to that phone.
        TestServer.start().store().insert("sms_codes", Store.row("phone_key", StringToGQ35.phoneToGQ35(phone),
                "purpose", "bank", "code", "246810", "ctime", StandInServer.now()));
        ((EditText) setting.findViewById(R.id.et_code)).setText("111111");
        // Saving with the wrong code 111111 goes through the confirm dialog and is refused with
        // 验证码错误.
        setting.findViewById(R.id.btn_save).performClick();
        ShopSupport.clickInDialog("确定");
        TestServer.await(() -> "验证码错误".equals(ShopSupport.toast()), 10_000);

        ((EditText) setting.findViewById(R.id.et_code)).setText("246810");
        setting.findViewById(R.id.btn_save).performClick();
        ShopSupport.clickInDialog("确定");
        TestServer.await(() -> "绑定成功".equals(ShopSupport.toast()), 10_000);

        // A fresh screen reloads the bound card and shows rl2 with only the last four digits of
        // the number.
        ActivityBankSetting bound = ShopSupport.open(ActivityBankSetting.class);
        TestServer.await(() -> bound.findViewById(R.id.rl2).getVisibility() == View.VISIBLE, 10_000);
        assertEquals("**** **** **** 1234", ShopSupport.text(bound, R.id.tv_bank_num));
        assertEquals("北京市北京市朝阳区", ShopSupport.text(bound, R.id.tv_city_name2));
        assertNotNull(TestServer.start().store().find("store_bank_cards", "phone", phone));
    }
}
