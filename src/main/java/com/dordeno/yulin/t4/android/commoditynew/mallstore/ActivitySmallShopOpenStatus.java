/*
 * Screen where the current user starts opening a small store. On create, InitData asks the
 * "MallSmallStore"/"step1" endpoint for the store fee and keeps it in pay_value. The button reads
 * a talent level saved in preferences. A level of 3 or more goes to the payment screen with that
 * fee, or requests the fee again if it has not arrived yet. Levels 1 and 2 build a notice that the
 * service needs a higher talent level, and any other value builds a notice that offers talent
 * authentication.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.authentication.ActivityAuthenRequired;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import org.json.JSONObject;

/**
 * <p>
 * 申请开通小店
 * <p>
 */
public class ActivitySmallShopOpenStatus extends ThinksnsAbscractActivity {


    private TextView tv_ok;
    private StoreDataBean storeDataBean;

    private String pay_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState); //必须在之前
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        storeDataBean = (StoreDataBean) getIntent().getSerializableExtra("storeDataBean");
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level key is the user's uid followed by a fixed suffix, so uid 42 reads
                // "42getTalent().getLevel()". The default of 0 sends a user with no stored level
                // to the last branch, the authentication offer. The same key is read again in the
                // next condition.
                if (PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) >= 3) {
                    // pay_value is only set by a successful InitData response; until it
                    // arrives, a click here requests the fee again.
                    if (!NullUtil.isStringEmpty(pay_value)) {
                        // The fee goes over as the string returned by the server, and 714 serves
                        // as both the pay type and the request code.
                        Intent intent = new Intent(ActivitySmallShopOpenStatus.this, SelectPayWayActivity.class);
                        intent.putExtra("pay_price", pay_value);
                        intent.putExtra("pay_type", 714);
                        startActivityForResult(intent, 714);
                        finish();
                    } else {
                        InitData();
                    }

                } else if (PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) > 0
                        && PreferenceUtils.getInt(Thinksns.getMy().getUid() + "getTalent().getLevel()", 0) < 3) {
                    // Reached only for levels 1 and 2; both buttons of this notice just dismiss
                    // it.
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivitySmallShopOpenStatus.this);
                    builder.setMessage("高级达人才享有开通小店服务哦~", 16);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                } else {
                    //达人认证
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivitySmallShopOpenStatus.this);
                    // Reached for a level of 0 or below, which includes users with no level
                    // stored.
                    builder.setMessage("成为达人之后才能开通小店服务哦~", 16);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("申请达人", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens authentication for the interest type and closes this screen,
                            // so returning from authentication does not come back here.
                            Intent intent = new Intent(ActivitySmallShopOpenStatus.this, ActivityAuthenRequired.class);
                            intent.putExtra("authen_type", ActivityAuthenRequired.TYPE_INTEREST);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                }

            }
        });
        //初始化小店缴费信息
        InitData();
    }

    /**
     * Posts with no parameters. On success, pay_value is overwritten only when the response has
     * "data" and that object has "pay_value"; otherwise it keeps its earlier value, which starts
     * as null and keeps the button in its refetch path.
     */
    private void InitData() {
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallSmallStore", "step1"}, null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                if (response.has("data")) {
                    JSONObject jsonObject = response.optJSONObject("data");
                    if (jsonObject.has("pay_value")) {
                        pay_value = jsonObject.optString("pay_value");

                    }
                }

            }

            // Failures are reported to the user; tapping the button again retries the request.
            @Override
            public void onFailure(int statusCode, String error_msg) {
                Toast.makeText(ActivitySmallShopOpenStatus.this, error_msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Only delegates to the base class, so no result from the payment screen is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the tv_ok view that onCreate looks up.
        return R.layout.activity_small_shop_open_status;
    }


    @Override
    public String getTitleCenter() {
        // An empty string leaves the centre of the title bar blank.
        return "";
    }

    @Override
    protected int getTitleRes() {
        // The title bar id comes from the com.dordeno.tschat resources, while the layout and
        // button come from com.dordeno.yulin.android.
        return com.dordeno.tschat.R.id.title_bar;
    }
}
