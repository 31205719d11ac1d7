/*
 * Shows the circles of one ModelRegisterWeiba in a four-column staggered grid and lets the user
 * toggle them. newInstance stores the model as a serializable argument, and initIntentData reads
 * it before initView builds the adapter from its list. Each toggle flips the item's checked flag,
 * refreshes that cell and posts the item on EventBus. The cap of 16 is checked against the
 * selected list held by the hosting ActivityNewUserSettingWeiba2022.
 */
package com.dordeno.yulin.t4.android.login;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRegisterWeiba;
import com.dordeno.yulin.t4.adapter.AdapterSettingWeiba;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 个性定制圈子
 */
public class FragmentNewUserSettingWeiba extends FragmentSociax {

    private RecyclerView recyclerView;

    private AdapterSettingWeiba adapter;

    private ModelRegisterWeiba modelWeiba;

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Relies on initIntentData having filled modelWeiba already; the adapter is built from
        // that model's own list.
        adapter = new AdapterSettingWeiba(getActivity(),modelWeiba.getWeiba(),false);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initIntentData() {
        modelWeiba = (ModelRegisterWeiba) getArguments().getSerializable("modelWeiba");
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ModelWeiba modelWeiba = (ModelWeiba) adapter.getData().get(position);
                // Only selecting is capped. With 16 already selected, tapping an unchecked item
                // shows a toast and changes nothing, while tapping a checked item still unchecks
                // it.
                if(!modelWeiba.isChecked() && ((ActivityNewUserSettingWeiba2022)getActivity()).getSelectedList().size() >= 16){
                    ToastUtils.showToastWithImg(getActivity(),"最多只能选择16个",20);
                    return;
                }
                modelWeiba.setChecked(!modelWeiba.isChecked());
                adapter.notifyItemChanged(position);
                // The item is posted after its flag flips, so subscribers read the new checked
                // state.
                EventBus.getDefault().post(modelWeiba);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_user_setting_weiba;
    }

    public static FragmentNewUserSettingWeiba newInstance(ModelRegisterWeiba modelWeiba){
        FragmentNewUserSettingWeiba fragmentNewUserSettingWeiba = new FragmentNewUserSettingWeiba();
        Bundle bundle = new Bundle();
        bundle.putSerializable("modelWeiba",modelWeiba);
        fragmentNewUserSettingWeiba.setArguments(bundle);
        return fragmentNewUserSettingWeiba;
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);

            // Positions divisible by four get no right gap and all others get 9dp. For example,
            // position 5 gives 5%4=1, so it gets a 9dp right gap.
            if (itemPosition%4 == 0){
                outRect.right = 0;
            }else {
                outRect.right = (int) ScreenUtils.dp2px(getActivity(),9f);
            }
        }
    }
}
