/*
 * Adapts a caller-supplied list of ModelKeyWordStore matches into rows showing store name, full
 * address and visitor count. getView reuses a Holder kept as the view's plain tag and binds the
 * item at the row's index. A tap on a row opens ActivityStoreDetail with the store's sid under
 * "store_id".
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreDetail;
import com.dordeno.yulin.t4.model.ModelKeyWordStore;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;

/**
 * Function:关键字监测适配器
 */
public class AdapterSearchStoreName extends BaseAdapter {
    private Context context;
    /**
     * The list is stored as passed, not copied. getCount reads its size on each call, so it must
     * not be null.
     */
    private List<ModelKeyWordStore> list;

    public AdapterSearchStoreName(Context context, List<ModelKeyWordStore> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The item id is the row position itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = View.inflate(context, R.layout.item_search_store_name, null);
            holder.tv_store_name = view.findViewById(R.id.tv_store_name);
            holder.tv_store_address = view.findViewById(R.id.tv_store_address);
            holder.tv_read_count = view.findViewById(R.id.tv_read_count);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }


        // The empty-list guard means nothing is bound when the list has no entries. A null element
        // is also skipped, leaving the recycled row's old content.
        if (!NullUtil.isListEmpty(list)) {

            final ModelKeyWordStore modelKeyWordStore = list.get(i);
            if (modelKeyWordStore != null) {
                holder.tv_store_name.setText(modelKeyWordStore.getStore_name());
                // The four address parts are joined with no separator, and Java string
                // concatenation writes a null part as "null".
                holder.tv_store_address.setText(modelKeyWordStore.getProvince_name()
                        + modelKeyWordStore.getCity_name() + modelKeyWordStore.getArea_name() + modelKeyWordStore.getAddress());
                holder.tv_read_count.setText(modelKeyWordStore.getRead_count() + "人访问");

                // The listener is reset on every bind so a recycled row opens the store it
                // currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ActivityStoreDetail.class);
                        intent.putExtra("store_id", modelKeyWordStore.getSid());
                        context.startActivity(intent);
                    }
                });
            }
        }

        return view;
    }

    private static class Holder {
        public TextView tv_store_name, tv_store_address, tv_read_count;
    }
}
