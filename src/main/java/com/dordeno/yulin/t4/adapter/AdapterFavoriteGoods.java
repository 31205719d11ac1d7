/*
 * Shows favorited goods in a list, each row with a cover, description, price and collect toggle.
 * Tapping the toggle sends a favorite request for that goods item. Only after the server reports
 * success does it flip the local favorited flag and redraw; otherwise a toast is shown. The more
 * button opens a share popup whose collect action removes the goods from the adapter data.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.utils.JsonUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选择收藏的商品详情 Adapter
 */
public class AdapterFavoriteGoods extends ListBaseAdapter<ModelWeibo> {
    protected ListView mListView;

    public AdapterFavoriteGoods(Context context, ListView listView) {
        super(context);
        mListView = listView;
    }

    /**
     * 重新设置item数据
     */
    @Override
    public void setItem(int index, ModelWeibo goods) {
        // No notifyDataSetChanged is called here, so the row redraws only on the adapter's next
        // refresh.
        if (mDatas != null) {
            mDatas.set(index, goods);
        }
    }


    @Override
    public int getItemForPosition(ModelWeibo sociax) {
        // Linear search comparing weibo ids with ==; it returns the first matching index, or -1
        // when nothing matches. Null entries and a null argument never match. Example: ids [4, 9,
        // 12] give 1 for 9 and -1 for 7.
        boolean isfound = true;
        int i = 0;
        for (; i < mDatas.size(); i++) {
            ModelWeibo original = mDatas.get(i);
            if (original != null && sociax != null && original
                    .getWeiboId() == sociax.getWeiboId()) {
                isfound = false;
                break;
            }
        }
        // i reaches the size only when the loop ends without a break, and then isfound is still
        // true.
        if (i == mDatas.size() && isfound) {
            return -1;
        } else {
            return i;
        }
    }


    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        HolderSociax holder = null;
        View mView = convertView;
        if (mView == null || mView.getTag(R.id.tag_viewholder) == null) {
            mView = getLayoutInflater(this.mContext).inflate(R.layout.item_favorite_goods, null);
            holder = new HolderSociax();
            holder.iv_fav_goods_img = (ImageView) mView.findViewById(R.id.iv_fav_goods_img);
            holder.iv_fav_more = (ImageView) mView.findViewById(R.id.iv_fav_more);

            holder.tv_collect = (TextView) mView.findViewById(R.id.tv_collect);
            holder.tv_fav_goods_des = (TextView) mView.findViewById(R.id.tv_fav_goods_des);
            holder.tv_fav_goods_price = (TextView) mView.findViewById(R.id.tv_fav_goods_price);
            holder.tag_vip_goods = (TextView) mView.findViewById(R.id.tag_vip_goods);
            mView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) mView.getTag(R.id.tag_viewholder);
        }
        final ModelWeibo goods = getItem(position);
        // The VIP tag is hidden on every row of this list.
        holder.tag_vip_goods.setVisibility(View.GONE);
        UIImageLoader.getInstance(mContext).displayImageWithDefault(goods.getCover(), holder.iv_fav_goods_img, R.drawable.default_yulin);
        holder.tv_fav_goods_des.setText(goods.getContent());
        holder.tv_fav_goods_price.setText(PriceUtils.parsePriceSign(goods.getPrice()));
        // The label follows the current favorited flag, showing the cancel text for goods already
        // favorited.
        holder.tv_collect.setText(goods.isFavorited() ? "取消收藏" : "加入收藏");

        final HolderSociax finalHolder = holder;
        // Listeners are reattached on each bind, so a recycled row acts on the goods at its
        // current position.
        holder.tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Api.ReleaseGoodsApi().favoriteGoods(goods, new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String res) {
                        try {
                            JSONObject entity = new JSONObject(res);
                            // Success is judged by JsonUtil on the parsed body. The server's
                            // message is shown, falling back to a default success or failure text;
                            // a parsing error is only printed.
                            if (JsonUtil.getInstance().isSuccess(entity)) {
                                // The flag flips only after success, so the label stays in step
                                // with the server's answer.
                                goods.setFavorited(!goods.isFavorited());
                                AdapterFavoriteGoods.this.notifyDataSetChanged();
                                ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(entity, "操作成功"), 10);
                            } else
                                ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(entity, "操作失败"), 30);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // A network failure leaves the favorited flag unchanged.
                        ToastUtils.showToastWithImg(mContext, "网络异常，请检查网络设置", 30);
                    }
                });
            }
        });
        holder.iv_fav_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is shown at the bottom, anchored to this row's description text.
                final PopupWindowShare popup = new PopupWindowShare(mContext, 69, goods);
                popup.showBottom(finalHolder.tv_fav_goods_des);
                popup.setOnWeiboMoreClickListener(new PopupWindowShare.OnWeiboMoreClickListener() {
                    @Override
                    public void onCollect(int pos) {
                        // Removes this goods object from the adapter data, then closes the popup.
                        removeItem(goods);
                        popup.dismiss();
                    }

                    @Override
                    public void onDelete(int pos) {
                    }
                });
            }
        });
        return mView;
    }
}
