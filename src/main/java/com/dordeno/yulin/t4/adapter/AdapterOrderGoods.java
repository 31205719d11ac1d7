/*
 * Lists the goods of an order in a plain ListView adapter. The Context's Activity type decides
 * what each row shows: the order confirmation screen uses the formatted price, VIP check and
 * freight derived from the area, while the detail, list and search screens use the raw price and
 * stored freight result. isSeller and isShowEvaluate, set through setters, choose the evaluate
 * button's label and tap action: open an existing evaluation, open the publish screen, or ask the
 * server to remind the buyer. In buy-now mode a single goodsNum replaces every row's quantity and
 * can be changed through setGoodsNum.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderConfirmNew;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderLists;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderSearchBuyerList;
import com.dordeno.yulin.t4.android.commoditynew.order.ActivityOrderSearchSellerList;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluateDetail;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluatePublish;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterOrderGoods extends BaseAdapter {

	/**
	 * The constructors store the caller's list reference, so addData and clear change the caller's
	 * list too.
	 */
	private List<GoodsListBean> goodsList = new ArrayList<GoodsListBean>();

	private Context mContext;
	private boolean isShowEvaluate = false;
	private boolean isSeller = false;
    private boolean isBuyNow =false;
    /**
     * Used only in buy-now mode, where it replaces each row's own quantity in the "x N" label.
     */
    private int goodsNum ;
	/**
	 * Passed to UnitSociax.getSingleGoodsFreight to work out per-goods freight on the confirmation
	 * screen.
	 */
	private String area_id ="";

	/**
	 * This constructor leaves buy-now mode off, so rows show their own quantities.
	 */
	public AdapterOrderGoods(Context context, List<GoodsListBean> orderInfoList) {
		this.mContext = context;
		this.goodsList = orderInfoList ;
	}

    public AdapterOrderGoods(Context context, List<GoodsListBean> orderInfoList, boolean isBuyNow ,String area_id) {
        this.mContext = context;
        this.goodsList = orderInfoList ;
        this.isBuyNow =isBuyNow;
        this.area_id =area_id;
        // GoodsNum starts at the first item's quantity only in buy-now mode with a non-empty list;
        // otherwise it keeps the int default of 0.
        if (isBuyNow&&!NullUtil.isListEmpty(orderInfoList)) {
            goodsNum =orderInfoList.get(0).getGoods_num();
        }
    }

	public void addData(List<GoodsListBean> data){
		// A null backing list makes this a no-op, and empty or null input triggers no refresh.
		if(goodsList != null) {
			if (!NullUtil.isListEmpty(data)) {
				goodsList.addAll(data);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * This does not notify the list view, so the caller must refresh it afterwards.
	 */
	public void clear(){
		goodsList.clear();
	}

	public void setGoodsNum(int num){
        this.goodsNum =num;
        notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never asked for a position.
		return NullUtil.isListEmpty(goodsList) ? 0:goodsList.size();
	}

	@Override
	public GoodsListBean getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids are not stable across data changes.
		return position;
	}

	/**
	 * The holder is cached on the row view under R.id.tag_goods_viewholder. The evaluate button
	 * reuses the same key to store its row position.
	 */
	class ViewHolder {
		SimpleDraweeView iv_goods_img;
		TextView tv_evaluate;
		TextView tv_goods_des;
		TextView tv_goods_spec;
		TextView tv_goods_price;
		TextView tv_goods_num;
		TextView tv_freight_result;
		TextView tv_order_over_sell;
		TextView tv_is_auction;// 是否为拍卖商品 或 标场商品 1表示拍卖商品，2表示标场商品
		TextView tv_is_vip;// 是否是vip用户 是不是会员 
		RelativeLayout rl_is_vip;
		RelativeLayout rl_freight_result;
	}
		
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a cached holder is treated like no view at all, and a fresh row
		// is inflated.
		if (convertView == null || convertView.getTag(R.id.tag_goods_viewholder) == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_order_confirm_goods, null);
			initHolder(holder, convertView);
			// The listener captures this final reference so a successful reminder can hide the
			// button.
			final TextView tv_evaluate = holder.tv_evaluate;
			holder.tv_evaluate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read from the button's tag when tapped, not captured when
					// created, so a recycled row opens the goods it currently shows.
					GoodsListBean goodsBean = goodsList.get((Integer) v.getTag(R.id.tag_goods_viewholder));
					int evaluate_id = goodsBean.getEvaluate_id();
					int order_id = goodsBean.getOrder_id();
					// Either role opens the existing evaluation when evaluate_id is above 0.
					// Without one, a seller sends a reminder and a buyer opens the publish screen.
					if(isSeller) {
						if (evaluate_id > 0) {
							Intent intent = new Intent(mContext, ActivityGoodEvaluateDetail.class);
							intent.putExtra("evaluate_id", evaluate_id);
							mContext.startActivity(intent);
						} else {
							setEvaluateRemind(tv_evaluate, order_id);
						}

					}else {
						if (evaluate_id > 0) {
							Intent intent = new Intent(mContext, ActivityGoodEvaluateDetail.class);
							intent.putExtra("evaluate_id", evaluate_id);
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext, ActivityGoodEvaluatePublish.class);
							intent.putExtra("order_id", order_id);
							mContext.startActivity(intent);
						}
					}
				}
			});
			convertView.setTag(R.id.tag_goods_viewholder, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_goods_viewholder);
		}		
		// This must run on every bind, before any early exit, because the click handler depends on
		// it to find the goods.
		holder.tv_evaluate.setTag(R.id.tag_goods_viewholder, position);
		if(!NullUtil.isListEmpty(goodsList)) {
			GoodsListBean info = goodsList.get(position);
			FrescoUtils.getInstance().setImageUri(holder.iv_goods_img,info.getGoods_image_url(),R.drawable.default_yulin);
			holder.tv_goods_des.setText(info.getGoods_name());
			if (!NullUtil.isStringEmpty(info.getGoods_tag())) {
				holder.tv_goods_spec.setText("规格：" + info.getGoods_tag());
				holder.tv_goods_spec.setVisibility(View.VISIBLE);
			} else {
				holder.tv_goods_spec.setVisibility(View.GONE);
			}
			// The tag shows only for activity type "4". Auction type "1" labels it "拍卖商品" and "2"
			// labels it "标场"; any other type keeps the text left from an earlier bind.
			holder.tv_is_auction.setVisibility("4".equals(info.getActivity_type()) ? View.VISIBLE : View.GONE);
       		if("1".equals(info.getAuction_goods_type())){
       			holder.tv_is_auction.setText("拍卖商品");
       		}
       		if("2".equals(info.getAuction_goods_type())){
       			holder.tv_is_auction.setText("标场");
       		}
			holder.tv_order_over_sell.setVisibility(!(NullUtil.isStringEmpty(info.getPay_txt())) ? View.VISIBLE : View.GONE);
			holder.tv_order_over_sell.setText(info.getPay_txt());
			// The confirmation screen shows the formatted price; every other host shows the raw
			// price.
			holder.tv_goods_price.setText(PriceUtils.parsePriceSign(mContext instanceof ActivityOrderConfirmNew? info.getGoods_price_format(): info.getGoods_price()));
			// In buy-now mode every row shows the shared count, e.g. a goodsNum of 3 shows "x 3"
			// on each row.
			holder.tv_goods_num.setText("x " + (isBuyNow ?goodsNum:info.getGoods_num()));
			// On the confirmation screen the VIP mark needs both is_vip and is_vip_user equal to
			// 1. Sellers see it as text and buyers as a layout block, with the other one hidden.
			if (mContext instanceof ActivityOrderConfirmNew) {
				if(isSeller){
					holder.tv_is_vip.setVisibility( info.getIs_vip() == 1 && info.getIs_vip_user() == 1 ? View.VISIBLE : View.GONE);
					holder.rl_is_vip.setVisibility(View.GONE);
				}else{
					holder.rl_is_vip.setVisibility( info.getIs_vip() == 1 && info.getIs_vip_user() == 1 ? View.VISIBLE : View.GONE);
					holder.tv_is_vip.setVisibility(View.GONE);
				}
				holder.rl_freight_result.setVisibility(View.VISIBLE);
				// With a freight template, the fee for area_id is computed. A result of "到付" is
				// shown as is, a numeric zero shows "包邮", and anything else shows as a price.
				// Without a template, only the exact string "0" counts as free.
				if (info.getFreight_template() != null) {
					if ("到付".equals(UnitSociax.getSingleGoodsFreight(area_id, info))) {
						holder.tv_freight_result.setText("到付");
					} else {
						if (0 == UnitSociax.stringParseDouble(UnitSociax.getSingleGoodsFreight(area_id, info))) {
							holder.tv_freight_result.setText("包邮");
						} else {
							holder.tv_freight_result.setText(PriceUtils.parsePriceSign(UnitSociax.getSingleGoodsFreight(area_id, info)));
						}
					}
				} else {
					if ("0".equals(info.getDelivery_fee_format())) {
						holder.tv_freight_result.setText("包邮");
					} else {
						holder.tv_freight_result.setText(PriceUtils.parsePriceSign(info.getDelivery_fee_format()));
					}
				}
			} else if(mContext instanceof ActivityOrderDetailNew || mContext instanceof ActivityOrderLists
					|| mContext instanceof ActivityOrderSearchBuyerList || mContext instanceof ActivityOrderSearchSellerList){
				// On detail, list and search screens only is_vip is checked, with the same split
				// between sellers and buyers.
				if(isSeller){
					holder.tv_is_vip.setVisibility( info.getIs_vip() == 1 ? View.VISIBLE : View.GONE);
					holder.rl_is_vip.setVisibility(View.GONE);
				}else{
					holder.rl_is_vip.setVisibility( info.getIs_vip() == 1 ? View.VISIBLE : View.GONE);
					holder.tv_is_vip.setVisibility(View.GONE);
				}
				holder.rl_freight_result.setVisibility(View.VISIBLE);
				// Freight_result is compared as a string: "-1" shows cash on delivery, "0" shows
				// free shipping, and anything else shows the raw delivery fee. Hosts not listed
				// here leave the freight row as it was.
				if("-1".equals(info.getFreight_result())){
					holder.tv_freight_result.setText("到付");
				}else if("0".equals(info.getFreight_result())){
					holder.tv_freight_result.setText("包邮");
				}else{
					holder.tv_freight_result.setText(PriceUtils.parsePriceSign(info.getDelivery_fee()));
				}
			}
			int evaluate_id = info.getEvaluate_id();//获取评价id
			// The label matches the tap action: "查看评价" when an evaluation exists, otherwise "提醒评价"
			// for sellers and "评价有奖" for buyers.
			if (isShowEvaluate) {
				if(isSeller) {
					if (evaluate_id > 0) {
						holder.tv_evaluate.setText("查看评价");
					} else {
						holder.tv_evaluate.setText("提醒评价");
					}
				}else {
					if (evaluate_id > 0) {
						holder.tv_evaluate.setText("查看评价");
					} else {
						holder.tv_evaluate.setText("评价有奖");
					}
				}
				holder.tv_evaluate.setVisibility(View.VISIBLE);
			} else {
				holder.tv_evaluate.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * If a lookup or cast fails, the exception is only printed and the remaining holder fields
	 * stay null.
	 */
	private void initHolder(ViewHolder holder, View convertView) {
		try {
			holder.iv_goods_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_img);
			holder.tv_goods_des = (TextView) convertView.findViewById(R.id.tv_goods_des);
			holder.tv_goods_spec = (TextView) convertView.findViewById(R.id.tv_goods_spec);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.tv_goods_num = (TextView) convertView.findViewById(R.id.tv_goods_num);
			holder.tv_freight_result = (TextView) convertView.findViewById(R.id.tv_freight_result);
			holder.tv_order_over_sell = (TextView) convertView.findViewById(R.id.tv_order_over_sell);

			holder.tv_is_auction = (TextView) convertView.findViewById(R.id.tv_is_auction);
			holder.tv_is_vip = (TextView) convertView.findViewById(R.id.tv_is_vip);
			holder.rl_is_vip = (RelativeLayout) convertView.findViewById(R.id.rl_is_vip);
			holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			holder.rl_freight_result = (RelativeLayout) convertView.findViewById(R.id.rl_freight_result);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Neither setter refreshes the list, so they must be called before the list is shown or be
	 * followed by notifyDataSetChanged.
	 */
	public void setShowEvaluate(boolean isShowEvaluate){
		this.isShowEvaluate = isShowEvaluate;
	}

	public void setIsSeller(boolean isSeller){
		this.isSeller = isSeller;
	}

	/**
	 * 提醒评价
	 * @param tv_evaluate
	 * @param order_id
	 */
	private void setEvaluateRemind(final TextView tv_evaluate, final int order_id) {
		try {
			// The order id is sent as a string. On a success response the button is hidden and the
			// server's message is toasted; any other response toasts the same message with a
			// different second argument.
			new Api.MallEvaluateApi().remindBuyerEvaluate(order_id + "", new MyJsonHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String responseinfo) {
					try {
						JSONObject jsonObject = new JSONObject(responseinfo);
						String msg = (String) PublicMethodUtil.getMyJSON(jsonObject, "String", "msg");
						if(JsonUtil.getInstance().isSuccess(jsonObject)) {
							tv_evaluate.setVisibility(View.GONE);
							ToastUtils.showToastWithImg(mContext, msg, 10);
						}else{
							ToastUtils.showToastWithImg(mContext, msg, 30);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(final int statusCode, final Header[] headers, final String res, final Throwable t) {
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
