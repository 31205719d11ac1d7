package com.dordeno.yulin.t4.android.cancelaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;

/**
 * Describe: 待处理商城订单页面
 * {@link ActivityCancelAccountOrder}
 * Shown from the cancellation check while the account still has mall orders in progress: they
 * must be finished before the account can be cancelled. The button leads to the user's orders;
 * back on the check page its onResume checks again.
 */
public class ActivityCancelAccountOrder extends ThinksnsAbscractActivity {

    @BindView(R.id.btn_submit)
    Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds btn_submit through ActivityCancelAccountOrder_ViewBinding.
        initListener();
    }

    private void initListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the balance page: this page closes and the orders open above the check page.
                finish();
                Intent intent = new Intent(ActivityCancelAccountOrder.this, ActivityOrderLists.class);
                intent.putExtra("person_status", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancel_account_order;
    }

    @Override
    public String getTitleCenter() {
        return "账号注销";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }
}
