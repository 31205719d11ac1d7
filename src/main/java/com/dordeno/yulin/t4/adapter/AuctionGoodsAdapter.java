/*
 * Fills a list of auction goods rows from a list of GoodsBean and, in delete mode, lets the user
 * remove a row. getView reuses rows through a Holder stored as the view's tag. It then writes the
 * title, cover, start or deal price, bid increment, freight and loss-guarantee flag from the bean
 * at that position. Deleting goes through a confirm dialog. On confirm the bean leaves the list
 * and the list redraws at once; only then is the server asked to delete it, and a toast reports
 * the reply.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuctionGoodsAdapter extends BaseAdapter {

    private List<GoodsBean> mGoodsList;
    private Activity activity;
    /**
     * True puts the rows in delete mode, showing the delete icon and hiding the arrow; false does
     * the reverse.
     */
    private boolean flag;

    public AuctionGoodsAdapter(Activity activity, boolean flag, List<GoodsBean> goodsList) {
        this.activity = activity;
        this.flag = flag;
        this.mGoodsList = new ArrayList<GoodsBean>();
        // The caller's list is kept by reference, so a delete below also removes the item from the
        // caller's list.
        this.mGoodsList = goodsList;
    }

    @Override
    public int getCount() {
        return mGoodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A fresh row is inflated and its views looked up once; a recycled row brings its Holder
        // back through the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(activity, R.layout.item_auction_goods, null);
            holder.iv_del_goods = convertView.findViewById(R.id.iv_del_goods);
            holder.arrow = convertView.findViewById(R.id.arrow);
            holder.tv_auction_name = convertView.findViewById(R.id.tv_auction_name);
            holder.iv_auction_img = convertView.findViewById(R.id.iv_auction_img);
            holder.tv_auction_base_price = convertView.findViewById(R.id.tv_auction_base_price);
            holder.tv_auction_add_price = convertView.findViewById(R.id.tv_auction_add_price);
            holder.tv_auction_freight = convertView.findViewById(R.id.tv_auction_freight);
            holder.tv_is_assure_loss = convertView.findViewById(R.id.tv_is_assure_loss);
            holder.basePriceName = convertView.findViewById(R.id.basePriceName);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (flag) {
            holder.iv_del_goods.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
        } else {
            holder.iv_del_goods.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
        }
        holder.tv_auction_name.setText(mGoodsList.get(position).getTitle());
        // The cover goes through FrescoUtils with R.drawable.default_yulin passed alongside the
        // URI.
        FrescoUtils.getInstance().setImageUri(holder.iv_auction_img, mGoodsList.get(position).getCover(), R.drawable.default_yulin);
        float start_price = mGoodsList.get(position).getStart_price();
        // Prices above 10000 show in units of ten thousand with trailing zeros cut: 12500 gives
        // 1.25, 15000 gives 1.50 then 1.5, and 20000 gives 2.00 then 2. Exactly 10000 or less
        // takes the else branch.
        if (start_price > 10000) {
            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
            double p = start_price / 10000.0F;
            String fiveStr = df.format(p).substring(df.format(p).length() - 2);
            String thirdStr = df.format(p).substring(df.format(p).length() - 1);
            String nn = df.format(p);
            // A zero two-digit tail drops the point and both decimals, which are the last three
            // characters; otherwise a zero last digit drops just that digit.
            if (Integer.parseInt(fiveStr) == 0) {
                nn = df.format(p).substring(0, df.format(p).length() - 3);
            } else if (Integer.parseInt(thirdStr) == 0) {
                nn = df.format(p).substring(0, df.format(p).length() - 1);
            }
            holder.tv_auction_base_price.setText("￥" + nn + "万");
        } else {
            // Float concatenation keeps the decimal part, so 9000 shows as ￥9000.0.
            holder.tv_auction_base_price.setText("￥" + start_price);
        }
        // The cast drops any fraction, so 12.9 shows as ￥12.
        holder.tv_auction_add_price.setText("￥" + (int) mGoodsList.get(position).getAdd_price());
        // A freight of exactly 0 shows the free-shipping text instead of an amount.
        if (mGoodsList.get(position).getFreight() == 0) {
            holder.tv_auction_freight.setText("包邮");
        } else {
            holder.tv_auction_freight.setText("￥" + (int) mGoodsList.get(position).getFreight());
        }
        // Only 0 maps to 否; any other value shows 是.
        holder.tv_is_assure_loss.setText(mGoodsList.get(position).getIs_assure_loss() == 0 ? "否" : "是");
        // A new listener is set on every bind, so it holds the position of the row as bound in
        // this call.
        holder.iv_del_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(activity);
                builder.setMessage("是否删除该拍品？", 16);
                builder.setTitle(null, 0);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The bean is read before removal so its id is still at hand for the
                        // request. The row is gone from the list before the server answers, and a
                        // failed request only shows a toast; it does not put the row back.
                        GoodsBean goodsBean = mGoodsList.get(position);
                        mGoodsList.remove(position);
                        notifyDataSetChanged();
                        try {
                            new Api.Auction().deleteAuctionGoods(goodsBean.getAuction_goods_id(), new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    // onSuccess means the HTTP call succeeded; the toast still
                                    // depends on the body's status, where only 1 counts as
                                    // deleted.
                                    ToastUtils.showToast(JsonUtil.getInstance().getDataArray(response, BaseResponse.class).getStatus() == 1 ? "删除成功" : "删除失败");
                                }

                                @Override
                                public void onFailure(int status_code, Header[] headers, Throwable e,JSONObject response) {
                                    ToastUtils.showToast("删除失败");
                                }
                            });
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
            }
        });
        // Status 3 relabels the price as the deal price in R.color.text_red; every other status
        // shows the start-price label in R.color.text_999.
        if (mGoodsList.get(position).getStatus() == 3) {
            holder.basePriceName.setText("成交价");
            holder.basePriceName.setTextColor(ContextCompat.getColor(activity,R.color.text_red));
        } else {
            holder.basePriceName.setText("起拍价");
            holder.basePriceName.setTextColor(ContextCompat.getColor(activity,R.color.text_999));
        }

        return convertView;
    }

    private static class Holder {
        public ImageView iv_del_goods;
        public ImageView arrow;
        public TextView tv_auction_name;
        public SimpleDraweeView iv_auction_img;
        public TextView tv_auction_base_price;
        public TextView basePriceName;
        public TextView tv_auction_add_price;
        public TextView tv_auction_freight;
        public TextView tv_is_assure_loss;

    }

}
