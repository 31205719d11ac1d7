/*
 * Shows the list of stores for one group id: onCreate reads the int extra "weiba_id" (0 when
 * absent) and puts a FragmentNearShopList built for that id into rl_container. The title bar gets
 * a back icon and a fixed centre text.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.os.Bundle;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.physicalstore.FragmentNearShopList;

/**
 * @Title: ActivityQuanStoreList
 * @Package com.dordeno.yulin.t4.android.yuquan
 * @Description: 圈子店铺
 */
public class ActivityQuanStoreList extends ThinksnsAbscractActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentNearShopList fragment = FragmentNearShopList.newInstance(getIntent().getIntExtra("weiba_id",0));
        // replace drops whatever was in rl_container. commitAllowingStateLoss still commits if the
        // activity state was already saved, but the change can then be lost on restore.
        fragmentManager.beginTransaction().replace(R.id.rl_container, fragment).commitAllowingStateLoss();

    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }

    @Override
    public String getTitleCenter() {
        return "代理门店";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_fragment;
    }

}
