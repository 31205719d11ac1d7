/*
 * Shows the My Bond menu screen, with three rows that each open a separate screen: the mall bond
 * tabs (ActivityMallBond), the live bond, and the commission bond. The screen is built without the
 * default title through onCreateNoTitle. It finds its own title bar view through getTitleRes, and
 * ImmersionBar switches the status bar to dark text.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.gyf.barlibrary.ImmersionBar;

/**
 * @description：我的保证金
 */
public class ActivityMyBond extends ThinksnsAbscractActivity {
    private LinearLayout ll_mall_bond;
    private LinearLayout ll_live_bond;
    private LinearLayout ll_mall_commission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title setup is used instead of onCreate, and the title bar comes from the view id
        // returned by getTitleRes.
        super.onCreateNoTitle(savedInstanceState);
        // Dark status-bar text is requested.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        ll_mall_bond = (LinearLayout) findViewById(R.id.ll_mall_bond);
        ll_live_bond = (LinearLayout) findViewById(R.id.ll_live_bond);
        ll_mall_commission = (LinearLayout) findViewById(R.id.ll_mall_commission);
        // Each row starts its target screen with a bare Intent that carries no extras.
        ll_mall_bond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityMyBond.this,
                        ActivityMallBond.class));
            }
        });
        ll_live_bond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityMyBond.this,
                        ActivityLiveBond.class));
            }
        });
        ll_mall_commission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityMyBond.this,
                        ActivityCommissionBond.class));
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_bond;
    }

    @Override
    public String getTitleCenter() {
        // The center title is left empty.
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }
}
