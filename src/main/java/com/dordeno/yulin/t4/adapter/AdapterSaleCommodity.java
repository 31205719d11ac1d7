/*
 * Turns each GoodsBean into one row of either the on-sale goods list or the taken-down goods list,
 * with the mode fixed by adapterType when the adapter is built. getRealView reuses a ViewHolder
 * kept on the row under R.id.tag_viewholder, then fills in the cover, text and counters. It then
 * shows the button set for the mode and attaches click handlers. Each handler passes the row
 * position to the OnCommodityListener given by the caller. getMaxId gives the base ListBaseAdapter
 * the goods id of the last item.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**在售商品列表适配器
 * 1，包括在售商品列表、下架商品列表
 */

public class AdapterSaleCommodity extends ListBaseAdapter<GoodsBean> {

    /**
     * May be null; every click handler below checks it before calling, so a null listener just
     * makes taps do nothing.
     */
    private OnCommodityListener onCommodityListener;

    /**
     * SOURCE retention drops this annotation at compile time, so it only marks the parameter and
     * does not limit which int is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdapterType{}
    public static final int TYPE_SELLING = 0;
    public static final int TYPE_UNDER_CARRIAGE = 1;
    /**
     * Set once in the constructor. Any value other than TYPE_SELLING takes the taken-down branch
     * in getRealView, so 5 renders the same as TYPE_UNDER_CARRIAGE.
     */
    private int adapterType;

    public AdapterSaleCommodity(Context context, @AdapterType int adapterType, OnCommodityListener onCommodityListener) {
        super(context);
        this.adapterType = adapterType;
        this.onCommodityListener = onCommodityListener;
    }



    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        // A null item skips all binding below, and the row is returned with whatever a recycled
        // view last showed.
        final GoodsBean model = getItem(position);
        ViewHolder holder;
        // Reuse depends on the keyed tag. A convertView without a holder under R.id.tag_viewholder
        // is dropped and a new row is inflated.
        if (convertView != null && convertView.getTag(R.id.tag_viewholder) != null) {
            holder = (ViewHolder) convertView.getTag(R.id.tag_viewholder);
        } else {
            convertView = getLayoutInflater(mContext).inflate(R.layout.listitem_sale_commodity, null);
            holder = new ViewHolder();

            holder.tv_commodity_description = convertView.findViewById(R.id.tv_commodity_description);
            holder.tv_commodity_price = convertView.findViewById(R.id.tv_commodity_price);
            holder.iv_commodity = convertView.findViewById(R.id.iv_commodity);
            holder.tv_commodity_dig_num = convertView.findViewById(R.id.tv_commodity_dig_num);
            holder.tv_commodity_comment_num = convertView.findViewById(R.id.tv_commodity_comment_num);
            holder.tv_commodity_read_num = convertView.findViewById(R.id.tv_commodity_read_num);
            holder.tv_commodity_outdate = convertView.findViewById(R.id.tv_commodity_outdate);
            holder.btn_commodity_fresh = convertView.findViewById(R.id.btn_commodity_fresh);
            holder.btn_commodity_edit = convertView.findViewById(R.id.btn_commodity_edit);
            holder.btn_commodity_reRelease = convertView.findViewById(R.id.btn_commodity_reRelease);
            holder.btn_commodity_delete = convertView.findViewById(R.id.btn_commodity_delete);


            // Storing the holder here lets later binds of this view skip the eleven findViewById
            // lookups.
            convertView.setTag(R.id.tag_viewholder, holder);
        }

        if(model!=null){

            // An empty cover sends no Glide request; any earlier request is cleared and the
            // default image is shown.
            if(!NullUtil.isStringEmpty(model.getCover())){
                ((RequestBuilder) ((RequestBuilder) Glide.with(mContext)
                        .load(model.getCover())
                        .placeholder(R.drawable.default_yulin))
                        .error(R.drawable.default_yulin))
                        .into(holder.iv_commodity);
            }else{
                // Without this clear, a load started for the item this recycled row showed before
                // could finish later and replace the default image.
                Glide.with(mContext).clear(holder.iv_commodity);
                holder.iv_commodity.setImageResource(R.drawable.default_yulin);
            }
            holder.tv_commodity_description.setText(model.getContent());
            holder.tv_commodity_price.setText(PriceUtils.parsePriceSign(model.getPrice()));
            // Adding "" produces a String, so setText treats the count as text; an int passed
            // alone would pick the overload that expects a resource id.
            holder.tv_commodity_dig_num.setText(""+model.getDigg_count());
            holder.tv_commodity_comment_num.setText(""+model.getComment_count());
            holder.tv_commodity_read_num.setText(""+model.getView_count());


            // Both branches set all four buttons explicitly, so the row's button set depends only
            // on adapterType and never on earlier layout state.
            if(adapterType == TYPE_SELLING){//显示刷新、编辑、删除按钮

                holder.btn_commodity_fresh.setVisibility(View.VISIBLE);
                holder.btn_commodity_edit.setVisibility(View.VISIBLE);
                holder.btn_commodity_delete.setVisibility(View.VISIBLE);
                holder.btn_commodity_reRelease.setVisibility(View.GONE);

                holder.tv_commodity_outdate.setText("剩余"+ TimeHelper.getDays(model.getRest_time())+"过期");

            }else{//显示重新上架、删除按钮
                holder.btn_commodity_fresh.setVisibility(View.GONE);
                holder.btn_commodity_edit.setVisibility(View.GONE);
                holder.btn_commodity_reRelease.setVisibility(View.VISIBLE);
                holder.btn_commodity_delete.setVisibility(View.VISIBLE);

                // Only a stock_count of exactly 0 shows the sold-out label. Any other value, such
                // as 3 or -1, shows the expired label.
                holder.tv_commodity_outdate.setText(model.getStock_count()== 0 ? "已售完":"已过期");

            }




            // The listeners are replaced on every bind so the captured position matches the
            // current item. A recycled row would otherwise report the position it was first bound
            // with.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCommodityListener != null)
                        onCommodityListener.onItemClick(position);
                }
            });

            // This listener is attached in both modes. In taken-down mode the button is GONE and
            // cannot be tapped, so onRefresh fires only from on-sale rows.
            holder.btn_commodity_fresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCommodityListener != null)
                        onCommodityListener.onRefresh(position);
                }
            });

            holder.btn_commodity_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCommodityListener != null)
                        onCommodityListener.onEdit(position);
                }
            });

            holder.btn_commodity_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCommodityListener != null)
                        onCommodityListener.onDelete(position);
                }
            });

            holder.btn_commodity_reRelease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onCommodityListener != null)
                        onCommodityListener.onRerelease(position);
                }
            });

        }


        return convertView;
    }

    /**
     * Returns 0 when getLast gives null, for example on an empty list. Otherwise it returns the
     * goods_id of the last loaded item.
     */
    @Override
    public int getMaxId() {
        if (getLast() == null) {
            return 0;
        } else {
            return getLast().getGoods_id();
        }
    }

    /**在售商品列表和下架商品列表的点击事件
     */
    public interface OnCommodityListener {

        //(在售、下架列表)点击条目
        void onItemClick(int position);

        //刷新
        void onRefresh(int position);

        //编辑
        void onEdit(int position);

        //删除
        void onDelete(int position);

        //重新上架
        void onRerelease(int position);
    }

    /**
     * Filled once per inflated row and read back through the keyed tag on later binds.
     */
    private class ViewHolder {
        RoundedImageView iv_commodity;
        TextView tv_commodity_outdate,tv_commodity_description,tv_commodity_price,
                tv_commodity_dig_num,tv_commodity_comment_num,tv_commodity_read_num;
        Button btn_commodity_fresh,btn_commodity_edit,btn_commodity_reRelease,btn_commodity_delete;
    }

}
