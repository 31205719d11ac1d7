/*
 * Binds each CommonBean in the list to a row of R.layout.item_favorite_goods for a ListView-style
 * BaseAdapter, showing name, image, stock and price-reminder tips, VIP and status markers, and one
 * chosen price. Tapping a row's collect label posts a favorite or unfavorite request keyed by
 * goods_commonid. On a success response the adapter flips that bean's is_favorite flag in the
 * shared list and calls notifyDataSetChanged, so the next getView pass relabels the button.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdapterFavoriteGoodsAll extends BaseAdapter {

    /**
     * Used to inflate rows, load images, send requests and show toasts.
     */
    private Context context;
    /**
     * Stored by reference as passed in, not copied; getCount, getItem and getView read it, and the
     * click callbacks write is_favorite back into its beans.
     */
    List<CommonBean> goodsList;

    public AdapterFavoriteGoodsAll(Context context, List<CommonBean> goodslist) {
        this.context = context;
        this.goodsList = goodslist;
    }

    @Override
    public int getCount() {
        return goodsList.size();
    }

    @Override
    public Object getItem(int i) {
        return goodsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so an id does not follow an item when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Holder holder;
        // Only a fresh row inflates the layout and looks up its views; a recycled convertView
        // reuses the Holder kept in its tag, which is why every branch below sets visibility both
        // ways, or a reused row would keep the previous item's state.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_favorite_goods, null);
            holder.iv_fav_goods_img = (ImageView) convertView.findViewById(R.id.iv_fav_goods_img);   //商品图片
            holder.tag_vip_goods = (TextView) convertView.findViewById(R.id.tag_vip_goods);        //VIP标签
            holder.tv_goods_prompt = (TextView) convertView.findViewById(R.id.tv_goods_prompt);   //商品标签
            holder.tv_fav_goods_des = (TextView) convertView.findViewById(R.id.tv_fav_goods_des);   //商品描述
            holder.tv_fav_goods_price = (TextView) convertView.findViewById(R.id.tv_fav_goods_price);//价格
            holder.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
            holder.tv_goods_tips1 = (TextView) convertView.findViewById(R.id.tv_goods_tips1);            //低库存
            holder.tv_goods_tips2 = (TextView) convertView.findViewById(R.id.tv_goods_tips2);            //价格提醒

            holder.iv_quanhou = (ImageView) convertView.findViewById(R.id.iv_quanhou);   //券后标记

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        //  库存 <10 件时显示低库存标签
        if (goodsList.get(position).getStorage() < 10) {
            // Stock under 10 shows the low-stock tip, e.g. 9 shows it and 10 hides it.
            holder.tv_goods_tips1.setVisibility(View.VISIBLE);

            holder.tv_goods_tips1.setText("低库存");
        } else {
            holder.tv_goods_tips1.setVisibility(View.GONE);
        }

        //  价格提醒
        if (!NullUtil.isStringEmpty(goodsList.get(position).getGoods_price_reminded())) {
            // Any non-empty reminder text from the bean is shown as it is.
            holder.tv_goods_tips2.setVisibility(View.VISIBLE);
            holder.tv_goods_tips2.setText(goodsList.get(position).getGoods_price_reminded());
        } else {
            holder.tv_goods_tips2.setVisibility(View.GONE);
        }

        //判断是否收藏
        holder.tv_collect.setText(goodsList.get(position).getIs_favorite() == 1 ? "取消收藏" : "加入收藏");

        // The prompt tag shows only when goods_status is 0, and the VIP tag below only when is_vip
        // is 1.
        holder.tv_goods_prompt.setVisibility(goodsList.get(position).getGoods_status() == 0 ? View.VISIBLE : View.GONE);

        holder.tv_fav_goods_des.setText(goodsList.get(position).getGoods_name());

        holder.tag_vip_goods.setVisibility(goodsList.get(position).getIs_vip() == 1 ? View.VISIBLE : View.GONE);

        //有无门槛优惠券时显示标记
        holder.iv_quanhou.setVisibility(goodsList.get(position).getNo_threshold_coupon() ==null? View.GONE : View.VISIBLE);

        //判断价格显示  三种价格  活动   优惠券   普通
        //判断活动
        if (goodsList.get(position).getActivity_type() > 0) {
            // Price is picked in order: with an activity, the activity coupon-after price unless
            // it is the string "0", else the activity price; without one, the coupon-after minimum
            // unless "0", else the plain minimum. E.g. activity_type 2, coupon-after "0" and
            // activity price "39.9" gives "¥39.9".
            if (!goodsList.get(position).getActivity_coupon_after_price_format().equals("0")) {
                holder.tv_fav_goods_price.setText("\u00a5" + goodsList.get(position).getActivity_coupon_after_price_format());
            } else {
                holder.tv_fav_goods_price.setText("\u00a5" + goodsList.get(position).getActivity_price_format());
            }
        } else {//判断优惠券
            if (!goodsList.get(position).getGoods_coupon_after_price_min_format().equals("0")) {
                holder.tv_fav_goods_price.setText("\u00a5" + goodsList.get(position).getGoods_coupon_after_price_min_format());
            } else {
                //判断价格显示
                holder.tv_fav_goods_price.setText("\u00a5" + goodsList.get(position).getGoods_price_min_format());
            }
        }

        // Runs after the choice above and overwrites it, so a VIP user on a VIP item sees the VIP
        // coupon-after price, or the VIP minimum price when that is "0".
        if (goodsList.get(position).getIs_vip() == 1 && goodsList.get(position).getIs_vip_user() == 1) { //判断是否vip 商品，是否是vip 用户
            //判断优惠券
            if (!goodsList.get(position).getGoods_vip_coupon_after_price_min_format().equals("0")) {
                holder.tv_fav_goods_price.setText("\u00a5" + goodsList.get(position).getGoods_vip_coupon_after_price_min_format());
            } else {
                //判断价格显示
                holder.tv_fav_goods_price.setText("\u00a5" + goodsList.get(position).getGoods_vip_price_min_format());
            }
        }

        UIImageLoader.getInstance(context).displayImageWithDefault(goodsList.get(position).getGoods_image(), holder.iv_fav_goods_img, R.drawable.default_yulin);

        //收藏 / 取消收藏
        holder.tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new listener is set on each bind and replaces the one from the row's previous
                // item; the final position makes the callback act on this row's bean.
                Map<String, String> map = new HashMap<>();
                map.put("goods_commonid", goodsList.get(position).getGoods_commonid() + "");
                // The current flag picks the endpoint: 0 posts MallGoods/favorite, any other value
                // posts MallGoods/unfavorite.
                if (goodsList.get(position).getIs_favorite() == 0) {   //收藏
                    OKhttpUtils.getInstance().doPost(context, new String[]{"MallGoods", "favorite"}, map, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {

                            if (JsonUtil.getInstance().isSuccess(obj)) {
                                ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(obj, "收藏成功"), 10);
                                // The flag changes only after the server reports success;
                                // notifyDataSetChanged re-runs getView so the label turns into the
                                // cancel text.
                                goodsList.get(position).setIs_favorite(1);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(obj, "失败"), 30);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            // A network failure leaves is_favorite unchanged, so the label stays
                            // as it was.
                            ToastUtils.showToastWithImg(context, "网络请求失败", 30);
                        }
                    });
                } else {
                    //取消收藏
                    OKhttpUtils.getInstance().doPost(context, new String[]{"MallGoods", "unfavorite"}, map, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject obj) {

                            if (JsonUtil.getInstance().isSuccess(obj)) {
                                ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(obj, "取消成功"), 10);
                                // Mirrors the favorite path: set back to 0 and refresh so the
                                // label returns to the add text.
                                goodsList.get(position).setIs_favorite(0);
                                notifyDataSetChanged();
                            } else {
                                ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(obj, "失败"), 30);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            ToastUtils.showToastWithImg(context, "网络请求失败", 30);
                        }
                    });
                }
            }
        });

        return convertView;
    }

    /**
     * Caches one row's looked-up views so a recycled row skips findViewById.
     */
    private static class Holder {
        public ImageView iv_fav_goods_img,iv_quanhou;
        public TextView tv_fav_goods_des;
        public TextView tv_fav_goods_price, tv_goods_prompt;
        public TextView tv_collect, tv_goods_tips2, tv_goods_tips1;
        public TextView tag_vip_goods;
    }

}
