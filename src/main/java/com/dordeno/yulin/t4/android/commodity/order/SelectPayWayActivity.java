/*
 * Hosts a FragmentPayWay for choosing how to pay and handles what comes back once payment ends.
 * The intent extras read in onCreate decide what happens next: pay_type picks the success action,
 * order_id and tourdiy_group_id are passed on to follow-up screens, and package_id changes the
 * wording of the leave dialog. On a Ping++ payment result, a success branches by pay_type into
 * returning a result code, sending a broadcast, posting an EventBus event or opening a success
 * screen, while other outcomes only show a toast. The back key and the title's left button both go
 * through one confirmation dialog before the screen closes.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.android.ActivityBaseList;
import com.dordeno.yulin.t4.android.authentication.ActivityAuthenInfoInput;
import com.dordeno.yulin.t4.android.authentication.ActivityAuthenRequired;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityPaySenceritySuccess;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivitySmallShopOpenStatusSuccess;
import com.dordeno.yulin.t4.android.integral.ActivityIntegralPaySuccess;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.LogUtil;
import com.pingplusplus.android.Pingpp;

import org.greenrobot.eventbus.EventBus;

public class SelectPayWayActivity extends ActivityBaseList {

    /**
     * Chooses the branch taken after a successful payment, and when it is 711 the result is also
     * reported back through setResult. It defaults to 0, which matches no case, so a success then
     * leaves this screen open.
     */
    private int pay_type;
    private String order_id;
    private int tourdiy_group_id;
    private int package_id;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        pay_type = intent.getIntExtra("pay_type", 0);
        // Null when the extra is absent; only the 702 branch uses it, passing it on to
        // ActivityOrderDetail.
        order_id = intent.getStringExtra("order_id");
        //拼团支付
        tourdiy_group_id = intent.getIntExtra("tourdiy_group_id", 0);
        //龙巅会员支付
        package_id = intent.getIntExtra("package_id", 0);

    }

    @Override
    protected Fragment getFragment() {

        // Kept in a field so the resultCode 716 branch can cast it and read the return url, which
        // relies on this method having run first.
        fragment = new FragmentPayWay();
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Only RESULT_OK is examined; any other result code from the payment screen is dropped
            // with no toast, and the activity stays open.
            if (resultCode == Activity.RESULT_OK) {
                //由于不论成功还是失败都走这个回调，因此需要判断 pay_result: success, fail, cancel, invalid
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceled
                 * "invalid" - payment plugin not installed
                 */
                if ("success".equals(result)) {
                    // Each case decides whether the caller gets a result code, a broadcast, an
                    // event or a new screen; all but 715 and the default also finish this
                    // activity.
                    switch (pay_type) {
                        case 701:
                        case 703:
                        case 712:
                        case 718:
                            // The caller gets result code 700 with no data Intent for these four
                            // pay types.
                            setResult(700);
                            finish();
                            break;
                        case 702:
                            ToastUtils.showToastWithImg(SelectPayWayActivity.this, "支付成功", 10);
                            // The order list is told to refresh before the detail page for the
                            // same order_id opens.
                            Intent reIntent = new Intent("update_order");
                            sendBroadcast(reIntent);
                            Intent intent = new Intent(SelectPayWayActivity.this, ActivityOrderDetail.class);
                            intent.putExtra("order_id", order_id);
                            startActivity(intent);
                            finish();
                            break;
                        case 706://企业认证支付完成
                            Intent updateIntent = new Intent("update_auth_send");
                            updateIntent.putExtra("statenum", 10004);
                            updateIntent.putExtra("msgstr", "存在未完成的企业认证");
                            sendBroadcast(updateIntent);
                            Intent agentAuthe = new Intent(SelectPayWayActivity.this, ActivityAuthenInfoInput.class);
                            agentAuthe.putExtra("sign", ActivityAuthenRequired.TYPE_BUSINESS);
                            startActivity(agentAuthe);
                            finish();
                            break;
                        case 707:
                            sendBroadcast(new Intent("update_order_new"));

                            Intent bulkSuccess = new Intent(SelectPayWayActivity.this, ActivityPayWaitResult.class);
                            bulkSuccess.putExtra("tourdiy_group_id", tourdiy_group_id);
                            startActivity(bulkSuccess);
                            finish();

                            break;
                        case 709:
                            Intent intent0 = new Intent(SelectPayWayActivity.this, ActivityPaySenceritySuccess.class);
                            startActivity(intent0);
                            finish();
                            break;
                        case 710:
                            //内部发通知
                            EventBus.getDefault().post(new ModelPayWay());
                            finish();
                            break;
                        case 711:
                            Intent intentSuccess = new Intent();
                            intentSuccess.putExtra("pay_success", true);
                            setResult(Activity.RESULT_OK, intentSuccess);
                            finish();
                            break;
                        case 713:
                            //内部发通知
                            EventBus.getDefault().post(new ModelPayWay());
                            finish();
                            break;
                        case 715:
                            Intent intentBulk = new Intent(SelectPayWayActivity.this, ActivityPayWaitResult.class);
                            intentBulk.putExtra("type", "h5");
                            // Unlike the other cases this one does not finish, so the screen stays
                            // under the wait page and closing is left to the resultCode branches
                            // below.
                            startActivityForResult(intentBulk, 716);
                            break;
                        case 714:
                            startActivity(new Intent(this, ActivitySmallShopOpenStatusSuccess.class));
                            finish();
                            break;
                        case 717:
                            startActivity(new Intent(this, ActivityIntegralPaySuccess.class));
                            finish();
                            break;
                        // Unknown pay types, including the default 0, do nothing after a success.
                        default:
                            break;
                    }
                } else if ("cancel".equals(result)) {
                    ToastUtils.showToastWithImg(SelectPayWayActivity.this, "您已取消支付", 20);
                } else if ("invalid".equals(result)) {
                    ToastUtils.showToastWithImg(SelectPayWayActivity.this, "您尚未安装微信客户端", 20);
                } else {
                    //fail
                    ToastUtils.showToastWithImg(SelectPayWayActivity.this, "支付失败", 30);
                }

                // Logged for every RESULT_OK outcome, success included.
                LogUtil.print("pay_result=" + result);
            }
        } else if (resultCode == 716) {
            Intent intent = new Intent();
            intent.putExtra("return_url", ((FragmentPayWay) fragment).getReturnRrl());
            SelectPayWayActivity.this.setResult(700, intent);
            finish();
        } else if (resultCode == 719) {
            // For 719, listeners get an EventBeanType(6) event and the order list is refreshed
            // before closing.
            EventBus.getDefault().post(new EventBeanType(6));
            sendBroadcast(new Intent("update_order_new"));
            finish();
        }
    }

    @Override
    public View.OnClickListener getLeftListener() {
        // The title's back button does not close the screen directly; it asks first, the same as
        // the back key.
        return v -> showConfirmDialog();
    }

    @Override
    public void onBackPressed() {
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        // The wording depends on package_id. For example, package_id 5 shows the membership
        // wording with "狠心离开", while 0 shows the timeout warning with "确认离开".
        UnitSociax.createTwoBtnDialog(this,
                package_id > 0 ? "真的要放弃购买龙巅会员吗？你可能会错过一波会员专享福利哦" : "请您尽快完成支付，一旦超时，订单将被取消。",
                16,
                "继续支付",
                package_id > 0 ? "狠心离开" : "确认离开",
                false,
                (DialogInterface dialog, int which) -> {
                    // The first button only dismisses the dialog, so the user stays on this screen
                    // to keep paying.
                    dialog.dismiss();
                },
                (DialogInterface dialog, int which) -> {
                    // Only for 711 is the caller told of the cancel, with pay_cancel true under
                    // RESULT_OK; other pay types close without setting a result.
                    if (pay_type == 711) {
                        Intent intent = new Intent();
                        intent.putExtra("pay_cancel", true);
                        setResult(Activity.RESULT_OK, intent);
                    }
                    dialog.dismiss();
                    finish();
                });
    }

    @Override
    public String getTitleCenter() {
        return "选择支付方式";
    }
}
