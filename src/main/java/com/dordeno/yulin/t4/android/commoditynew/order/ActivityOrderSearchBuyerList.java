/*
 * Hosts buyer-side search results: it reads "order_status" and "search_title" from the launching
 * intent and places a FragmentOrderLists built from them, with a back-button title bar.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.os.Bundle;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

public class ActivityOrderSearchBuyerList extends ThinksnsAbscractActivity {
    private String searchTitle;
    private int orderStatus;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderStatus = getIntent().getIntExtra("order_status",0);
        searchTitle = getIntent().getStringExtra("search_title");
        // The middle argument 1 is a fixed value passed to newInstance alongside the status and
        // keyword.
        FragmentOrderLists fragmentOrderLists = FragmentOrderLists.newInstance(orderStatus,1,searchTitle);
        // commitAllowingStateLoss lets the transaction go ahead even if the state has been saved,
        // instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_container,fragmentOrderLists).commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_fragment;
    }

    @Override
    public String getTitleCenter() {
        return "搜索结果";
    }
}
