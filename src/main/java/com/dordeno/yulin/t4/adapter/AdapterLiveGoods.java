/*
 * Binds the goods rows of a live room through CShawnAdapter: the image is sized by screen
 * orientation, rows are numbered from 1, and the price block switches between regular, activity
 * and VIP pricing. The buy button is hidden for the anchor. Both the buy button and a tap on the
 * row open ActivityCommodityDetailNew with the goods id; the row tap also sets isFromLive. Each of
 * these taps calls task, which reports the room to the LiveCallBack liveOpenGoods action with a
 * timestamp and an MD5 signature.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.MD5;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdapterLiveGoods extends CShawnAdapter<CommonBean>{
	private boolean isAnchor;
	private String roomid;

	public AdapterLiveGoods(Context mContext, boolean isAnchor, String roomid) {
		super(mContext);
		this.isAnchor = isAnchor;
		this.roomid = roomid;
	}

	@Override
	protected void initView(CShawnViewHolder vh, final int position, final CommonBean data) {
		SimpleDraweeView iv_goods = (SimpleDraweeView) vh.getView(R.id.iv_goods);
		int screenOrientation = PublicMethodUtil.getScreenOrientation(mContext);
		// Portrait uses a 75dp square and landscape a 68dp square; any other value keeps the
		// layout's size.
		if (screenOrientation == 1){
			LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) iv_goods.getLayoutParams();
			linearLayoutParam.width = linearLayoutParam.height = UnitSociax.dip2px(mContext,75);
			iv_goods.setLayoutParams(linearLayoutParam);
		}else if (screenOrientation == 2){
			LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) iv_goods.getLayoutParams();
			linearLayoutParam.width = linearLayoutParam.height = UnitSociax.dip2px(mContext,68);
			iv_goods.setLayoutParams(linearLayoutParam);
		}
		FrescoUtils.getInstance().setImageUri(iv_goods,data.getGoods_image(),0);
		TextView tv_goods_desc = vh.getView(R.id.tv_goods_desc);//商品名称
		tv_goods_desc.setText(data.getGoods_name());

		TextView tv_order = vh.getView(R.id.tv_order);//序号
		tv_order.setText((position + 1)+"");

		((RelativeLayout)vh.getView(R.id.rl_price_vip)).setVisibility(View.GONE);
		((RelativeLayout)vh.getView(R.id.rl_price)).setVisibility(View.VISIBLE);

		// The VIP block was hidden and the regular one shown just above, so a recycled VIP row
		// starts again from regular pricing. With activity_type 0 only the minimum price shows,
		// with the tag and old price hidden. Otherwise the minimum price is struck through as the
		// old price and the activity price is shown.
		if (0 == data.getActivity_type()){
			TextView tv_goods_price = (TextView) vh.getView(R.id.tv_goods_price);
			tv_goods_price.setText(PriceUtils.parsePriceSign(data.getGoods_price_min_format()));
			vh.getView(R.id.tv_tag).setVisibility(View.GONE);// 隐藏活动的标签
			vh.getView(R.id.tv_price_befor).setVisibility(View.GONE);

		}else {
			vh.getView(R.id.tv_price_befor).setVisibility(View.VISIBLE);
			((TextView)vh.getView(R.id.tv_price_befor)).setText(PriceUtils.parsePriceSign(data.getGoods_price_min_format()));
			((TextView)vh.getView(R.id.tv_price_befor)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
			((TextView)vh.getView(R.id.tv_price_befor)).getPaint().setAntiAlias(true);//抗锯齿

			TextView tv_goods_price = (TextView) vh.getView(R.id.tv_goods_price);
			tv_goods_price.setText(PriceUtils.parsePriceSign(data.getActivity_price_format()));

			// The tag appears only when activity_ext_format is present.
			if (data.getActivity_ext_format() != null){
				vh.getView(R.id.tv_tag).setVisibility(View.VISIBLE);
				((TextView)vh.getView(R.id.tv_tag)).setText(data.getActivity_ext_format().getDesc());
			}else {
				vh.getView(R.id.tv_tag).setVisibility(View.GONE);
			}
		}

		// VIP swaps the whole price block for the non-VIP and VIP minimum prices, whatever the
		// activity branch set.
		if(1 == data.getIs_vip()) {//如果加入vip
			((RelativeLayout) vh.getView(R.id.rl_price_vip)).setVisibility(View.VISIBLE);
			((RelativeLayout)vh.getView(R.id.rl_price)).setVisibility(View.GONE);
			((TextView) vh.getView(R.id.tv_goods_price_no_vip)).setText(PriceUtils.parsePriceSign(data.getGoods_vip_data().getPrice_min().getGoods_price()));
			((TextView)vh.getView(R.id.tv_goods_price_vip)).setText(PriceUtils.parsePriceSign(data.getGoods_vip_data().getPrice_min().getGoods_vip_price()));
		}


		vh.getView(R.id.btn_goodes_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SDKUtil.UMengSingleProperty(mContext,"mall_goods_x","直播间");
				Intent intent = new Intent(mContext, ActivityCommodityDetailNew.class);
				intent.putExtra("goods_commonid",data.getGoods_commonid());
				mContext.startActivity(intent);

				task(roomid);
			}
		});
		// The anchor gets no buy button, but tapping the row still opens the detail page and
		// reports the click.
		vh.getView(R.id.btn_goodes_buy).setVisibility(isAnchor?View.GONE:View.VISIBLE);
		vh.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDKUtil.UMengSingleProperty(mContext,"mall_goods_x","直播间");
				Intent intent = new Intent(mContext, ActivityCommodityDetailNew.class);
				intent.putExtra("goods_commonid",data.getGoods_commonid());
				intent.putExtra("isFromLive",true);
				mContext.startActivity(intent);
				task(roomid);
			}
		});
	}

	/**
	 * 点击商品或者购买按钮 通知后台
	 */
	public void task(String roomid){
		// An empty room id sends nothing.
		if (NullUtil.isStringEmpty(roomid)){
			return;
		}
		Map<String,String> params = new HashMap<>();

		// Seconds since the epoch, as text.
		String t = System.currentTimeMillis()/1000 + "";
		params.put("room_id", roomid);
		params.put("t", t);

		try {
			String mcrypt_key = "YOUR_SIGN_KEY";
			// The pairs are joined with no separator and the key is appended before hashing: room
			// 12 with t 100 hashes "room_id=12t=100" followed by the key.
			String before = "room_id=" + roomid + "t=" + t + mcrypt_key;

			String sign = MD5.encryptMD5(before);
			params.put("sign", sign);
		} catch (Exception e) {
			e.printStackTrace();
		}

		OKhttpUtils.getInstance().doPost(mContext, new String[]{"LiveCallBack", "liveOpenGoods"}, params, new JsonResponseHandler() {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// The reply's result is not acted on, and failures are ignored too.
				JsonUtil.getInstance().isSuccess(response);
			}

			@Override
			public void onFailure(int statusCode, String error_msg) {

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.listitem_live_good;
	}

}
