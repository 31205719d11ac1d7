/*
 * Lists a live room's coupons, each row showing the coupon's price, its use condition and an
 * action label chosen from the viewer's own claims and the remaining stock. A tap on the action
 * goes one of two ways, set by the type field. For the room owner it is handed to the listener
 * registered through setOnClickCouponListener. For anyone else, a coupon the viewer already holds
 * opens its detail page in WebViewActivity, and any other coupon is claimed through getCoupon. A
 * successful claim raises that item's user count in the shared list and refreshes the rows, so the
 * row then shows the use label.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdapterLiveCoupon extends BaseAdapter{
	private Context context;
	/**
	 * Held as passed in, not copied; getCoupon changes its items in place, so the caller's list
	 * sees the new claim counts.
	 */
	private List<ModelCoupon> list;
	private String room_id;		//直播间id
	/**
	 * Only the value 1 sends taps to the listener; every other value takes the non-owner path.
	 */
	private int type;		//0非房主 1房主
	/**
	 * Caches the three TextViews looked up once per inflated row and stored in the row's tag, so
	 * recycled rows skip findViewById.
	 */
	class viewHolder{
		private TextView tv_price;
		private TextView tv_des;
		private TextView tv_go;
	}

	public AdapterLiveCoupon(Context context, List<ModelCoupon> list,
							 String room_id,int type) {
		super();
		this.context = context;
		this.list = list;
		this.room_id = room_id;
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		viewHolder holder;
		View view;
		// A fresh row is inflated with no parent and gets its holder in the tag; a recycled row
		// reads the holder back from that tag.
		if (convertView == null) {
			holder = new viewHolder();
			view = View.inflate(context, R.layout.list_item_live_coupon,null);
			initViewHolder(holder,view);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (viewHolder) view.getTag();
		}

		// The claimed check comes first, so a viewer who holds the coupon sees the use label even
		// when stock is gone: user_get_amount 1, get_amount 100, amount 100 gives "去使用". "已抢光"
		// appears only when the viewer holds none and get_amount has reached amount.
		if (list.get(position).getUser_get_amount() > 0) {
			holder.tv_go.setText("去使用");
		} else if (list.get(position).getGet_amount() >= list.get(position).getAmount()) {
			holder.tv_go.setText("已抢光");
		} else {
			holder.tv_go.setText("领取");
		}
		holder.tv_price.setText(list.get(position).getPrice_format());

		if(list.get(position).getType()==1){
			holder.tv_des.setText("满"+list.get(position).getFull_price_format()+"元使用");
		}else if(list.get(position).getType()==2){
			holder.tv_des.setText("指定商品可用");
		}
		// A new listener is set on every bind, so a recycled row's button acts on its current
		// position, not the one it showed before.
		holder.tv_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Owner taps skip the claim state entirely, including sold-out coupons.
				if (type==1) {//房主
					if (onClickCouponListener!=null) {
						onClickCouponListener.onClickCouponCallBack();
					}
				} else {//非房主
					if (list.get(position).getUser_get_amount() > 0) {
						String[] array = context.getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
						Intent intent = new Intent(context, WebViewActivity.class);
						intent.putExtra("url", "http://"+array[0]+"/index.php?app=wap&mod=Coupon&act=detail&coupon_id="+list.get(position).getCoupon_id());
						intent.putExtra("type", "token_url");
						intent.putExtra("title", "优惠券详情");//title
						intent.putExtra("isNeedBack",true);
						context.startActivity(intent);
						SDKUtil.UMengSingleProperty(context,"shop_coupon_x","粉丝优惠券");
					} else {
						// Sold-out coupons also reach this call, so the server's reply decides the
						// outcome and its message is shown.
						getCoupon(list.get(position).getCoupon_id(),list.get(position));
					}
				}
			}
		});

		return view;
	}

	private void initViewHolder(viewHolder holder,View view) {
		holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
		holder.tv_des = (TextView) view.findViewById(R.id.tv_des);
		holder.tv_go = (TextView) view.findViewById(R.id.tv_go);
	}

	/**
	 * 获取优惠券
	 */
	public void getCoupon(int coupon_id , final ModelCoupon bean){
		// Posts coupon_id and room_id to the MallCoupon coupon_get action.
		Map<String,String> params = new HashMap<>();
		params.put("coupon_id",""+coupon_id);
		params.put("room_id",room_id);
		OKhttpUtils.getInstance().doPost(context, new String[]{"MallCoupon", "coupon_get"}, params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Only on a success reply is the count raised by one; notifyDataSetChanged then
				// rebinds the rows, so this row's label turns into the use label.
				if(JsonUtil.getInstance().isSuccess(response)){
					ToastUtils.showToastWithImg(context,JsonUtil.getInstance().getMsgFromResponse(response,"领取成功"),10);
					bean.setUser_get_amount(bean.getUser_get_amount()+1);
					notifyDataSetChanged();
				}else{
					ToastUtils.showToastWithImg(context,JsonUtil.getInstance().getMsgFromResponse(response,"领取失败"),20);
				}
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {
				// Transport failures always show the fixed failure text; no server message is
				// available here.
				ToastUtils.showToastWithImg(context,"领取失败",30);
			}
		});
	}

	/**
	 * Null until setOnClickCouponListener is called; an owner's tap does nothing while it is
	 * unset.
	 */
	OnClickCouponListener onClickCouponListener;
	public interface OnClickCouponListener{
		void onClickCouponCallBack();
	}

	public void setOnClickCouponListener(OnClickCouponListener onClickCouponListener) {
		this.onClickCouponListener = onClickCouponListener;
	}
}
