/*
 * Shows a store-settings menu whose three rows each open a separate screen: freight templates,
 * bond balance and experience index. onCreate looks up the rows and gives each its own click
 * listener, and none of them passes any extras. The title bar has a back icon on the left and the
 * fixed centre title "店铺设置".
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivityExperienceIndex;
import com.dordeno.yulin.t4.android.commoditynew.freight.ActivityFreightTemplateList;

/**店铺设置页
 * 如：运费模板，店铺日常经营中的基础设置
 * */
public class ActivityShopSetting extends ThinksnsAbscractActivity {
    /**
     * The three menu rows. They are assigned once in onCreate and read only there.
     */
    private LinearLayout ll_freight_templates,ll_mall_bond,ll_mall_experience_index;




    @Override
    protected CustomTitle setCustomTitle() {
        // Builds the back-arrow title; its drawable is the only use of the imported tschat R.
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view and layout ids are fully qualified with com.dordeno.yulin.android.R because the
        // imported R is com.dordeno.tschat.R, which is used only for the back icon.
        ll_freight_templates = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_freight_templates);
        ll_mall_bond = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_mall_bond);
        ll_mall_experience_index = (LinearLayout)findViewById(com.dordeno.yulin.android.R.id.ll_mall_experience_index);
        // Each listener just starts its target screen from this activity and leaves this screen on
        // the back stack.
        ll_freight_templates.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        startActivity(new Intent(ActivityShopSetting.this, ActivityFreightTemplateList.class));
                                                    }
                                                }
        );
        ll_mall_bond.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        startActivity(new Intent(ActivityShopSetting.this, ActivityShopBondBalance.class));
                                                    }
                                                }
        );
        ll_mall_experience_index.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        startActivity(new Intent(ActivityShopSetting.this, ActivityExperienceIndex.class));
                                                    }
                                                }
        );
    }

    @Override
    protected int getLayoutId() {
        // The same layout package as the view ids above, so the ids resolve inside this layout.
        return com.dordeno.yulin.android.R.layout.activity_shop_setting;
    }

    @Override
    public String getTitleCenter() {
        return "店铺设置";
    }

}
