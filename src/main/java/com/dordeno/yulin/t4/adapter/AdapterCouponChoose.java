/*
 * Shows a list of goods items for coupon-related screens, with the type field choosing how each
 * row looks and acts. getView reuses rows through a viewHolder tag and sets price, VIP block,
 * image, name and check state. It also wires three click handlers. A row tap opens the goods
 * detail screen, and the delete text removes the item from the shared list in place. The checkbox
 * area opens details for type 1; otherwise it flips the item's sign_check flag and reports it
 * through OnCallbackChooseNumLisener.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;

import java.util.List;

public class AdapterCouponChoose extends BaseAdapter {
	private Context context;
	private List<CommonBean> list;
	/**
	 * Read on every getView and click; the two-argument constructor leaves it at 0. A value
	 * outside 0 to 2 matches no branch in getView, so those views keep what the layout or a reused
	 * row already had.
	 */
	private int type;
	/**
	 * Optional; while null, checkbox-area toggles are not reported.
	 */
	private OnCallbackChooseNumLisener onCallbackChooseNumLisener;

	public AdapterCouponChoose(Context context, List<CommonBean> list) {
		this.context = context;
		// The caller's list reference is stored, so deletes and check toggles made here change the
		// caller's list.
		this.list = list;
	}


	/**
	 * @param context
	 * @param list
	 * @param type 0表示普通结算页；1表示商品详情；2表示购物车
	 */
	public AdapterCouponChoose(Context context, List<CommonBean> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	@Override
	public int getCount() {
		// list must be non-null; an empty list gives zero rows.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// A new row inflates the layout and caches its views in a viewHolder tag; a reused row
		// reads the cached views back.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(context,R.layout.list_item_couponchoose, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);
			holder.ck_goods = (CheckBox) convertView.findViewById(R.id.ck_goods);
			holder.lin_goods = (LinearLayout) convertView.findViewById(R.id.lin_goods);
			holder.lin_ck_goods = (LinearLayout) convertView.findViewById(R.id.lin_ck_goods);

			holder.ll_vip = convertView.findViewById(R.id.ll_vip);
			holder.tv_vip_price = convertView.findViewById(R.id.tv_vip_price);
			holder.tv_is_vip = convertView.findViewById(R.id.tv_is_vip);
			holder.v_padding = convertView.findViewById(R.id.v_padding);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		
		// Default price; types 1 and 2 overwrite it for VIP goods, and type 0 sets it again.
		holder.tv_price.setText(list.get(position).getGoods_price_min_format());//商品价格
	    /**
	     * 常规购物  1 从商品详情 2 从购物车
	     */
	  if(type == 1) {//走商品详情
			    holder.v_padding.setVisibility(View.VISIBLE);
		    holder.tv_is_vip.setVisibility(View.GONE);
		    // For VIP goods, getGoods_vip_data and its getPrice_min must be non-null. The row then
		    // shows the VIP price with a currency sign and replaces the main price with the VIP
		    // data's goods price.
		    if(list.get(position).getIs_vip() == 1){
		    	holder.ll_vip.setVisibility(View.VISIBLE);
				holder.tv_vip_price.setText("¥"+list.get(position).getGoods_vip_data().getPrice_min().getGoods_vip_price());
				holder.tv_price.setText(list.get(position).getGoods_vip_data().getPrice_min().getGoods_price());
		    }else{
			    holder.ll_vip.setVisibility(View.GONE);
		    }
			//走商品详情
			holder.lin_ck_goods.setVisibility(View.GONE);
			holder.tv_delete.setVisibility(View.GONE);
			
		}else if(type == 2){//走购物车
			    holder.v_padding.setVisibility(View.VISIBLE);
			holder.tv_is_vip.setVisibility(View.GONE);
				if(list.get(position).getIs_vip() == 1){
					holder.ll_vip.setVisibility(View.VISIBLE);
					holder.tv_vip_price.setText("¥"+list.get(position).getGoods_vip_data().getPrice_min().getGoods_vip_price());
					holder.tv_price.setText(list.get(position).getGoods_vip_data().getPrice_min().getGoods_price());
				}else{
					holder.ll_vip.setVisibility(View.GONE);
				}
			holder.lin_ck_goods.setVisibility(View.GONE);
			holder.tv_delete.setVisibility(View.VISIBLE);
			
		}else if(type == 0){//普通结算页
			// The ordinary checkout marks VIP goods only with the tv_is_vip tag; the VIP price
			// block stays hidden.
			holder.v_padding.setVisibility(View.GONE);
			holder.ll_vip.setVisibility(View.GONE);
			holder.tv_price.setText(list.get(position).getGoods_price_min_format());

			if(list.get(position).getIs_vip() == 1){
				holder.tv_is_vip.setVisibility(View.VISIBLE);
			}else{
				holder.tv_is_vip.setVisibility(View.GONE);
			}
		}
		Glide.with(context).load(list.get(position).getGoods_image())
		.error(R.drawable.default_yulin).into(holder.img_goods);
		holder.tv_content.setText(list.get(position).getGoods_name());
		// The checkbox only mirrors sign_check; toggling happens in the lin_ck_goods handler,
		// which then rebinds the row.
		holder.ck_goods.setChecked(list.get(position).isSign_check());

		/**
		 * 跳转到商品详情
		 */
			holder.lin_goods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Goods without a goods_commonid don't open a detail screen; the id is passed
					// as a string extra.
					if(list.get(position).getGoods_commonid() != null) {
						Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
						intent.putExtra("goods_commonid",list.get(position).getGoods_commonid() + "");
						context.startActivity(intent);
					}
				}
			});

			holder.tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                  // position is captured at bind time, so the guard skips an index that no longer
                  // exists after earlier removals. For example, a stale handler holding 2 does
                  // nothing once the list has 2 items. notifyDataSetChanged rebinds the rows with
                  // fresh positions.
                  if (list.size() > position) {
					  list.remove(position);
					  notifyDataSetChanged();
                  }
				}
			});
		
		holder.lin_ck_goods.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1) {
					Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
					intent.putExtra("goods_commonid",list.get(position).getGoods_commonid() + "");
					context.startActivity(intent);
				}else {   
					// The flag is flipped before the callback, so a listener counting checked
					// items sees the new state; the refresh then redraws the checkbox.
					list.get(position).setSign_check(!list.get(position).isSign_check());
					if (onCallbackChooseNumLisener != null) {
						onCallbackChooseNumLisener.chooseNumCallBack();
					}
					notifyDataSetChanged();
				}
			}
		});

		return convertView;
	}

	class viewHolder {
		private TextView tv_content;
		private TextView tv_price;
		private TextView tv_delete;
		private ImageView img_goods;
		private CheckBox ck_goods;
		private LinearLayout lin_goods;
		private LinearLayout lin_ck_goods;
		private LinearLayout ll_vip;
		private TextView tv_vip_price;
		private TextView tv_is_vip;
		private View v_padding;
	}

	/**
	 * Called after each checkbox-area toggle for types other than 1.
	 */
	public interface OnCallbackChooseNumLisener {
		void chooseNumCallBack();
	}

	/**
	 * Passing null turns reporting off.
	 */
	public void setChooseNumLisener(OnCallbackChooseNumLisener onCallbackChooseNumLisener) {
		this.onCallbackChooseNumLisener = onCallbackChooseNumLisener;
	}

}
