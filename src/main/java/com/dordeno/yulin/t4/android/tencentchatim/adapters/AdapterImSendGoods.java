/*
 * Binds a shared list of goods beans to rows showing image, price, name and a checkbox, and turns
 * row taps into a single selection. A tap sets that bean's check flag, clears the flag on every
 * other bean, and calls notifyDataSetChanged, so each visible row rebinds its checkbox from the
 * beans. The list is the caller's own instance: the caller reads the flags after taps and changes
 * the list in place before notifying.
 */
package com.dordeno.yulin.t4.android.tencentchatim.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;

import java.util.List;

public class AdapterImSendGoods extends BaseAdapter {

    /**
     * Kept by reference; getCount and getView read it on every call, so it must be non-null.
     */
    private List<CommonBean> list; //商品数据
    private Context context;
    /**
     * A single holder field reused by every getView call; it only points at the holder of the row
     * being bound at that moment.
     */
    viewHolder holder = null; //控件
    private boolean hideNoData;

    public AdapterImSendGoods(Context context, List<CommonBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the slot, not the bean, when the list is cleared or
        // refilled.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A row is inflated only when the list view offers no recycled view; recycled rows carry
        // their holder in the view tag.
        if (view == null) {
            holder = new viewHolder();
            view = View.inflate(context, R.layout.list_item_couponchoose, null);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
            holder.img_goods = (ImageView) view.findViewById(R.id.img_goods);
            holder.ck_goods = (CheckBox) view.findViewById(R.id.ck_goods);
            holder.lin_goods = (LinearLayout) view.findViewById(R.id.lin_goods);
            holder.lin_ck_goods = (LinearLayout) view.findViewById(R.id.lin_ck_goods);
            view.setTag(holder);
        } else {
            holder = (viewHolder) view.getTag();
        }

        // Glide loads into the recycled ImageView and replaces any earlier request on that view;
        // the default drawable shows when loading fails.
        Glide.with(context).load(list.get(position).getGoods_image()).
                error(R.drawable.default_yulin).into(holder.img_goods);

        holder.tv_price.setText(list.get(position).getGoods_price_min_format());
        holder.tv_content.setText(list.get(position).getGoods_name());
        holder.ck_goods.setChecked(list.get(position).isSign_check());
        // A new listener is set on every bind because recycled rows move between positions, and
        // the captured position must match the bean now shown.
        holder.lin_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // single choice: check this item, uncheck all others
                list.get(position).setSign_check(true);
                for (int i=0;i<list.size();i++){
                    if(i!=position){
                        list.get(i).setSign_check(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public void hideNoDataYes() {
        hideNoData = true;
    }

    public void hideNoDataNo() {
        hideNoData = false;
    }

    class viewHolder {
        private TextView tv_content, tv_price;
        private ImageView img_goods;
        private CheckBox ck_goods;
        private LinearLayout lin_goods, lin_ck_goods;

    }
}
