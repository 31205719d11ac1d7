/*
 * Shows the page that offers to open a sincere store and lets the user either go on to payment or
 * skip. Tapping tv_open starts SelectPayWayActivity with a fixed price and pay type, then closes
 * this page. The right title button opens a confirmation popup instead: its negative button closes
 * the page and its positive button only dismisses the popup. onCreate must bind the view before it
 * wires the view's listener.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commodity.order.SelectPayWayActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;

/**
 * @desc 开通诚信店铺的页面
 */
public class ActivityOpenSincereStore extends ThinksnsAbscractActivity {

    private TextView tv_open;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back,"跳过");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityOpenSincereStore.this);
                builder.setMessage("跳过意味着您无法享受开通诚信店铺所带来的权益，后续如需开通此服务，可在店铺编辑页面开通。", 14);
                builder.setTitle("温馨提示",18);
                // The positive button keeps the user on this page by only dismissing the popup.
                builder.setPositiveButton("容我想想", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // The negative button confirms the skip by finishing the activity, so no payment
                // is started.
                builder.setNegativeButton("去意已决", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityOpenSincereStore.this.finish();
                    }
                });

                builder.create();
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initEvent attaches a listener to tv_open, which is null
        // until initView binds it.
        initView();
        initEvent();
    }

    private void initEvent() {
        tv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityOpenSincereStore.this,SelectPayWayActivity.class);
                // The price goes in as the String extra "1000", while pay_type goes in as the int
                // extra 709, so each must be read back with the matching getter type.
                intent.putExtra("pay_price","1000");
                intent.putExtra("pay_type",709);
                startActivity(intent);
                // Finishing right after startActivity drops this page from the back stack, so
                // leaving the payment page does not return here.
                ActivityOpenSincereStore.this.finish();
            }
        });
    }

    private void initView() {
        // The view id and layout come from com.dordeno.yulin.android.R, while the title drawable
        // comes from com.dordeno.tschat.R.
        tv_open = findViewById(com.dordeno.yulin.android.R.id.tv_open);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_open_sincere_store;
    }

    @Override
    public String getTitleCenter() {
        return "开通诚信店铺";
    }


}
