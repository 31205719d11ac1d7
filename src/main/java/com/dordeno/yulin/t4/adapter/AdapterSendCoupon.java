/*
 * Shows coupons as a single-choice list. Each row displays the amount, validity period, remaining
 * count, a type label and limit text, plus a check box set from the coupon's is_check flag.
 * Tapping a row sets that coupon's flag, clears the flag on every other coupon in the list and
 * calls notifyDataSetChanged, so the boxes are redrawn from the model. Row views are inflated
 * once, cached in a viewHolder under the row's tag, and refilled on each bind.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.List;

public class AdapterSendCoupon extends BaseAdapter {
	private Context context;
	private List<ModelCoupon> list;

	public AdapterSendCoupon(Context context, List<ModelCoupon> list) {
		super();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 加载布局为一个视图
		viewHolder holder = null;
		if (null == convertView) {
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.list_itemsend_coupon,
					null);
			initViewHolder(holder, convertView);
			// 把每个item的控件组合起来一起状态保存，使用setTag （）方法保存状态
			convertView.setTag(holder);
		} else {
			// 使用getTag（）方法取出holder，并且这个方法取出来是Object类型，需要进行类型的转换
			holder = (viewHolder) convertView.getTag();
		}

		holder.lin_right.setBackgroundResource(R.drawable.icon_seller_coupon_right);
		// Scenes 1 and 3 each show a corner badge with its own drawable. Any other scene hides the
		// badge, so a recycled row drops an old one.
		if (list.get(position).getScene() == 1){
			holder.iv_new_people.setVisibility(View.VISIBLE);
			holder.iv_new_people.setImageResource(R.drawable.ic_coupon_new_people_right_red);
		}else if (list.get(position).getScene() == 3){
			holder.iv_new_people.setVisibility(View.VISIBLE);
			holder.iv_new_people.setImageResource(R.drawable.ic_coupon_fans_right_red);
		} else {
			holder.iv_new_people.setVisibility(View.GONE);
		}

		// The box is reset from the model flag on every bind, so a recycled row never keeps
		// another coupon's checked state.
		holder.ck_coupon.setChecked(list.get(position).isIs_check());

		String starttime =TimeHelper.getNoSecondTime(list.get(position).getStarttime());
		String endtime = TimeHelper.getNoSecondTime(list.get(position).getEndtime());
		// The price string must parse as an integer or parseInt throws. Integer division by 100
		// drops the remainder, so "1550" shows as 15.
		int price = Integer.parseInt(list.get(position).getPrice()) / 100;
		holder.tv_price.setText(price+"");
		holder.tv_startandend_time.setText(starttime + "至" + endtime);
		holder.tv_unget.setText("剩"+list.get(position).getUnget_amount()+"张");
		// Type 1 shows the threshold and discount from the formatted fields, and every other type
		// gets the partial-goods text. Both texts include the per-user claim limit.
		if (list.get(position).getType() == 1){
			holder.tv_type.setText("满减");
			holder.tv_limit_amout.setText("满"+list.get(position).getFull_price_format()+"减"+list.get(position).getPrice_format()+"（限领"+list.get(position).getLimit_amount()+"张）");
		}else{
			holder.tv_type.setText("商品");
			holder.tv_limit_amout.setText("限部分商品（限领"+list.get(position).getLimit_amount()+"张）");
		}
		// The listener is created on each bind so the click uses this row's current position. For
		// example, tapping row 2 of four marks coupon 2 checked and clears coupons 0, 1 and 3.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.get(position).setIs_check( true);
				for (int i = 0; i < list.size(); i++) {
					if (i != position && list.size() > position) list.get(i).setIs_check(false) ;
				}
				notifyDataSetChanged();

			}
		});
		

		return convertView;
	}

	/**
	 * Holds one row's looked-up child views so rebinding avoids repeated findViewById calls.
	 */
	class viewHolder {
		private TextView tv_rmb;//"￥"
		private TextView tv_price;//金额
		private TextView tv_limit_amout;//限额
		private TextView tv_startandend_time;//时间
		private TextView tv_unget;//剩余
		private LinearLayout lin_right;//样式
		private TextView tv_type;//类型
		private ImageView iv_new_people;//是否新用户
		private CheckBox ck_coupon;//选择按钮
	}

	private void initViewHolder(viewHolder holder, View rootView) {

		holder.tv_rmb = (TextView) rootView.findViewById(R.id.tv_rmb);
		holder.tv_price = (TextView) rootView.findViewById(R.id.tv_price);
		holder.tv_limit_amout = (TextView) rootView.findViewById(R.id.tv_limit_amout);
		holder.tv_startandend_time = (TextView) rootView.findViewById(R.id.tv_startandend_time);
		holder.tv_unget = (TextView) rootView.findViewById(R.id.tv_unget);
		holder.lin_right = (LinearLayout) rootView.findViewById(R.id.lin_right);
		holder.tv_type = (TextView) rootView.findViewById(R.id.tv_type);
		holder.iv_new_people = (ImageView) rootView.findViewById(R.id.iv_new_people);
		holder.ck_coupon = (CheckBox) rootView.findViewById(R.id.ck_coupon);
	}

}
