/*
 * Confirmation screen shown after a small store is opened. It uses a title with a back image and a
 * centre title, and its single button posts an EventBeanType(2) on the default EventBus, opens
 * ActivityShopManage and closes itself.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 申请开通小店
 * <p>
 */
public class ActivitySmallShopOpenStatusSuccess extends ThinksnsAbscractActivity {
    @Override
    protected CustomTitle setCustomTitle() {
        // Puts the back image on the left side of the title.
        return new LeftAndRightTitle(R.drawable.img_back, ActivitySmallShopOpenStatusSuccess.this);
    }

    private TextView tv_ok;
    private StoreDataBean storeDataBean;

    private String pay_value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storeDataBean = (StoreDataBean) getIntent().getSerializableExtra("storeDataBean");
        // The button id and layout come from com.dordeno.yulin.android.R, while the back drawable
        // uses the imported com.dordeno.tschat.R.
        tv_ok = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接打开小店管理界面
                EventBus.getDefault().post(new EventBeanType(2));
                startActivity(new Intent(ActivitySmallShopOpenStatusSuccess.this, ActivityShopManage.class));
                // Closing here keeps Back on the management screen from returning to this
                // confirmation.
                finish();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_small_shop_open_status_success;
    }


    @Override
    public String getTitleCenter() {
        return "小店服务说明";
    }
}
