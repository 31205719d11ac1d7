/*
 * Hosts the evaluation lists for one goods item inside R.id.ll_container, using
 * FragmentGoodEvaluateList children configured through arguments. The "type" argument picks the
 * mode: "wait_reply" and "replied" show a single list with the button row hidden. Any other type
 * shows the button row, whose buttons switch between three lazily created lists (second_type 0, 1,
 * 2) that share the goods, store and category ids. A broadcast whose action equals type hides the
 * button row; the receiver is registered in initData and unregistered in onDestroyView.
 */
package com.dordeno.yulin.t4.android.evaluate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;

/**
 * 商品评价列表
 */
public class FragmentGoodEvaluate extends FragmentSociax {

    /**
     * Sets the display mode, is passed on to each child list, and is also the action the receiver
     * listens for.
     */
    private String type;
    private LinearLayout ll_btns;
    private FragmentManager fm;

    private FragmentGoodEvaluateList allFragment, imgsFragment, videosFragment;
    private int goods_commonid;
    private int store_id;
    private int cat_id_1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_good_evaluate;
    }

    @Override
    public void initView() {
        ll_btns = (LinearLayout) findViewById(R.id.ll_btns);
        fm = getChildFragmentManager();
    }

    @Override
    public void initIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            goods_commonid = bundle.getInt("goods_commonid", 0);
            store_id = bundle.getInt("store_id", 0);
            cat_id_1 = bundle.getInt("cat_id_1", 0);
        }
    }

    @Override
    public void initListener() {
        // Uses ll_btns, so initView must already have run. Each child's tag holds its index, and
        // the click handler reads it back as the position for SwitchFragment. Every child is cast
        // to TextView, so the row may only contain TextViews.
        final int btn_count = ll_btns.getChildCount();
        for (int i = 0; i < btn_count; i++) {
            final View child = ll_btns.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Every button is reset to the unselected look before the tapped one is
                    // highlighted, so only one button appears selected at a time.
                    for (int j = 0; j < btn_count; j++) {
                        TextView tv = (TextView) ll_btns.getChildAt(j);
                        tv.setTextColor(getContext().getResources().getColor(com.dordeno.tschat.R.color.text_666));
                        tv.setBackgroundResource(R.drawable.transparent);
                    }
                    TextView tv = (TextView) ll_btns.getChildAt(position);
                    tv.setTextColor(getContext().getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
                    tv.setBackgroundResource(R.drawable.stroke_bg_light_blue);
                    SwitchFragment(position);
                }
            });
        }
    }

    @Override
    public void initData() {
        initReceiver();
        FragmentTransaction ft = fm.beginTransaction();
        // In reply mode the single list receives only "type", not the goods, store or category
        // ids.
        if ("wait_reply".equals(type) || "replied".equals(type)) {//待回复/已回复
            ll_btns.setVisibility(View.GONE);
            FragmentGoodEvaluateList fragmentGoodEvaluateList = new FragmentGoodEvaluateList();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            fragmentGoodEvaluateList.setArguments(bundle);
            if (!fragmentGoodEvaluateList.isAdded()) {
                ft.add(R.id.ll_container, fragmentGoodEvaluateList);
            }
            ft.commitAllowingStateLoss();
        } else {
            ll_btns.setVisibility(View.VISIBLE);
            SwitchFragment(0);
        }
    }

    /**
     * Builds one transaction that hides every existing list and then either adds the chosen one on
     * first use or shows it again, so each tab keeps its fragment and state. A position outside 0
     * to 2 is never committed, so nothing changes.
     */
    private void SwitchFragment(int position) {
        FragmentTransaction ft = fm.beginTransaction();
        HideFragment(ft);
        switch (position) {
            case 0:
                if (allFragment == null) {
                    allFragment = new FragmentGoodEvaluateList();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putInt("second_type", 0);
                    bundle.putInt("goods_commonid", goods_commonid);
                    bundle.putInt("store_id", store_id);
                    bundle.putInt("cat_id_1", cat_id_1);
                    allFragment.setArguments(bundle);
                    if (!allFragment.isAdded()) {
                        ft.add(R.id.ll_container, allFragment);
                    }
                } else {
                    ft.show(allFragment);
                }
                ft.commitAllowingStateLoss();
                break;
            case 1:
                if (imgsFragment == null) {
                    imgsFragment = new FragmentGoodEvaluateList();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putInt("second_type", 1);
                    bundle.putInt("goods_commonid", goods_commonid);
                    bundle.putInt("store_id", store_id);
                    bundle.putInt("cat_id_1", cat_id_1);
                    imgsFragment.setArguments(bundle);
                    if (!imgsFragment.isAdded()) {
                        ft.add(R.id.ll_container, imgsFragment);
                    }
                } else {
                    ft.show(imgsFragment);
                }
                ft.commitAllowingStateLoss();
                break;
            case 2:
                if (videosFragment == null) {
                    videosFragment = new FragmentGoodEvaluateList();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putInt("second_type", 2);
                    bundle.putInt("goods_commonid", goods_commonid);
                    bundle.putInt("store_id", store_id);
                    bundle.putInt("cat_id_1", cat_id_1);
                    videosFragment.setArguments(bundle);
                    if (!videosFragment.isAdded()) {
                        ft.add(R.id.ll_container, videosFragment);
                    }
                } else {
                    ft.show(videosFragment);
                }
                ft.commitAllowingStateLoss();
                break;
        }

    }

    /**
     * Hides only the lists that have been created; a null field means that tab has never been
     * opened.
     */
    private void HideFragment(FragmentTransaction ft) {
        if (allFragment != null) {
            ft.hide(allFragment);
        }
        if (imgsFragment != null) {
            ft.hide(imgsFragment);
        }
        if (videosFragment != null) {
            ft.hide(videosFragment);
        }
    }

    /**
     * When a broadcast arrives whose action matches type, the button row is hidden even in the
     * tabbed mode.
     */
    private void initReceiver() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(type)) {
                    ll_btns.setVisibility(View.GONE);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(type);
        mActivity.registerReceiver(mBroadcastReceiver, intentFilter);
    }
    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public void onDestroyView() {
        // Paired with the registration in initReceiver. The field is cleared so a second
        // onDestroyView does not unregister the same receiver twice.
        if (mBroadcastReceiver != null) {
            mActivity.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroyView();
    }

}
