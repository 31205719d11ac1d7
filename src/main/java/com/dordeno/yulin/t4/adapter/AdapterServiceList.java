/*
 * Shows groups of services, each row holding a nested grid of its store_service entries with
 * selection icons. Selections across all rows are collected in one adapter-wide selectList. On
 * bind, entries already in selectList are marked checked. Tapping a grid cell toggles that entry
 * in and out of selectList, flips its checked flag, redraws that grid and passes the whole list to
 * the listener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelService;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务列表
 */
public class AdapterServiceList extends CShawnAdapter<ModelService> {
    /**
     * Shared by every row, so the listener always receives the selections from all groups.
     * Membership relies on ModelService equality through contains, indexOf and remove.
     */
    private List<ModelService> selectList = new ArrayList<>();
    private SelectServiceListener selectServiceListener;

    public AdapterServiceList(Context context, List<ModelService> data) {
        super(context, data);
    }

    public void setSelectServiceListener(SelectServiceListener selectServiceListener) {
        this.selectServiceListener = selectServiceListener;
    }

    public void setSelectList(List<ModelService> selectServiceList) {
        // Appends rather than replaces, so calling it twice keeps earlier entries as well.
        this.selectList.addAll(selectServiceList);
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, final ModelService bean) {
        ((TextView) holder.getView(R.id.tv_service_name)).setText(bean.getTitle());


        // Pre-checks entries of this group that equal an item in selectList. It only ever sets
        // true and never clears, so a flag goes false only through a tap.
        if (!NullUtil.isListEmpty(bean.getStore_service()) && !NullUtil.isListEmpty(selectList)) {
            for (ModelService temp : selectList) {
                if (bean.getStore_service().contains(temp)) {
                    bean.getStore_service().get(bean.getStore_service().indexOf(temp)).setChecked(true);
                }
            }
        }
        // A fresh AdapterService is built on every bind over the same store_service list, so its
        // checked flags survive rebinding.
        final AdapterService serviceAdapter = new AdapterService(mContext, bean.getStore_service());
        serviceAdapter.setShowSelect(true);
        GridView gridView = (GridView) holder.getView(R.id.gv_service_list);
        gridView.setAdapter(serviceAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ModelService modelService = bean.getStore_service().get(i);
                if (modelService != null) {
                    // Toggles membership: an entry already in selectList is unchecked and removed,
                    // otherwise it is checked and added. Tapping one cell twice returns it to the
                    // state it started in.
                    if (selectList.contains(modelService)) {
                        bean.getStore_service().get(bean.getStore_service().indexOf(modelService)).setChecked(false);
                        selectList.remove(modelService);
                    } else {
                        bean.getStore_service().get(bean.getStore_service().indexOf(modelService)).setChecked(true);
                        selectList.add(modelService);
                    }
                    serviceAdapter.notifyDataSetChanged();
                    if (selectServiceListener != null) {
                        selectServiceListener.selectServiceData(selectList);
                    }
                }

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_select_service;
    }

    //用于回调选择的列表数据
    public interface SelectServiceListener {
        void selectServiceData(List<ModelService> selectServiceList);
    }
}
