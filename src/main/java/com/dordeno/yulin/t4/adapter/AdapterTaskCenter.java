/*
 * Shows credit task groups, each row holding a title and a nested RecyclerView of that group's
 * tasks. convert sets up the inner list the first time an item view is bound: it adds a layout
 * manager, a spacing decoration, an AdapterTaskCenterChild and a submit-click relay. Later binds
 * of the same recycled view reuse that child adapter and only swap in new data. Clicks on a task's
 * submit button are forwarded to the OnItemChildChildListener set on this adapter.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.TaskCenterBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AdapterTaskCenter extends BaseMyQuickAdapter<TaskCenterBean.CreditAll , BaseViewHolder> {

    /**
     * Read at click time, so it can be set or replaced after rows are already bound.
     */
    private OnItemChildChildListener onItemChildChildListener;

    public AdapterTaskCenter(Context context, List<TaskCenterBean.CreditAll> data) {
        // Uses img_no_weibo and the "暂无积分明细" text as this list's empty-state image and message.
        super(context, R.layout.item_task_center, data, R.drawable.img_no_weibo, "暂无积分明细", "", false);
    }

    public AdapterTaskCenter(Context context, List<TaskCenterBean.CreditAll> data, boolean showEmptyView) {
        super(context, R.layout.item_task_center, data, showEmptyView);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskCenterBean.CreditAll item) {

        helper.setText(com.dordeno.tschat.R.id.tv_title, item.getType_txt());
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        List creditList = new ArrayList<TaskCenterBean.CreditAll.CreditList>();
        creditList = item.getCredit_list();

        AdapterTaskCenterChild adapter;
        // The setup runs only while the inner list has no adapter. A recycled row reuses its
        // adapter, so decorations and listeners are not added again on each bind.
        if (null == recyclerView.getAdapter()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // The child is built with showEmptyView false, so an empty group shows no placeholder
            // inside the row.
            adapter = new AdapterTaskCenterChild(mContext, creditList, false);

            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // The first task gets no top gap; every later task gets a 20dp gap above it.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = 0;
                    } else {
                        outRect.top = (int) ScreenUtils.dp2px(mContext, 20);
                    }
                }
            });

            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.tv_submit:
                            // Only taps on tv_submit are forwarded, along with the child adapter
                            // and position, so the listener can look up the tapped task.
                            if (onItemChildChildListener != null)
                                onItemChildChildListener.onItemChildClick((AdapterTaskCenterChild) adapter, view, position);
                            break;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter = (AdapterTaskCenterChild) recyclerView.getAdapter();
        }

        // Runs on both paths, so a reused inner list always shows the current group's tasks.
        adapter.setNewData(creditList);

    }

    /**
     * Setting null stops the forwarding; the null check in the relay then skips the call.
     */
    public void setOnItemChildChildListener(OnItemChildChildListener onItemChildChildListener) {
        this.onItemChildChildListener = onItemChildChildListener;
    }

    /**
     * Delivers the submit tap from the inner list together with the child adapter that owns the
     * tapped task.
     */
    public interface OnItemChildChildListener {
        void onItemChildClick(AdapterTaskCenterChild adapter, View view, int position);
    }
}
