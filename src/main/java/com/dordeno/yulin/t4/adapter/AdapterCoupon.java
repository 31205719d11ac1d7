/*
 * Binds coupon rows for a list adapter and lets the user claim a coupon from a row. initView fills
 * two sets of views from each ModelCoupon: a store/platform card and a compact price card. Colors,
 * labels and claim state come from the coupon's type, scene and counts. Tapping the claim text
 * shows a wait dialog and calls getCoupon, which sends the coupon id through the mall API. On a
 * success response getCoupon logs an analytics event chosen by the type field, marks the bean as
 * claimed and refreshes the list, so initView redraws the row as claimed.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelCouponNew;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FontUtil;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterCoupon extends CShawnAdapter<ModelCoupon> {

    /**
     * Picks the analytics property logged after a successful claim: 1 and 2 each log a different
     * value for the same event, and any other value logs nothing.
     */
    private int type = 0;
    /**
     * Used as the coupon name and in the usable-range text for store coupons (types 1 and 2); the
     * compact card uses each bean's own store name instead.
     */
    private String store_name;
    
    public AdapterCoupon(Context context, List<ModelCoupon> list,String store_name,int type) {
      super(context, list);
      this.store_name =store_name;
      this.type =type;
    }
    
    /**
     * Wait dialog, rebuilt on every initView call; the claim click shows it, and each outcome path
     * in getCoupon dismisses it.
     */
    private SmallDialog smallDialog;
  @Override
    protected void initView(CShawnViewHolder holder, int position, ModelCoupon bean) {
  	smallDialog = new SmallDialog(mContext, "请稍候");
  	((TextView)holder.getView(R.id.tv_coupon_money)).setText(UnitSociax.stringParseInt(bean.getPrice()) / 100+"");
	    	// Validity dates for the card line use getDateTime; the compact card's youxiaoqi text
	    	// is built further down with getNoSecondTime.
	    	String start = TimeHelper.getDateTime(bean.getStarttime());
		    String end = TimeHelper.getDateTime(bean.getEndtime());

		((TextView)holder.getView(R.id.tv_coupon_time)).setText(start+" 至 "+end);
  	// The user's own claim count is checked before stock, so a coupon the user holds reads as
  	// claimed even when sold out. Sold out means claimed total reaches or passes stock, e.g.
  	// get_amount 100 with amount 100. getCoupon raises user_get_amount after a claim, so this
  	// branch then applies.
  	if(bean.getUser_get_amount()>0){
	    ((TextView)holder.getView(R.id.tv_receive)).setText("已领取");
    } else if(bean.getGet_amount() >= bean.getAmount()) {
	    ((TextView)holder.getView(R.id.tv_receive)).setText("已抢光");
	}else{
	    ((TextView)holder.getView(R.id.tv_receive)).setText("立即领取");
    }

  	// Scene 1 shows this badge; the same rule is applied to iv_is_new on the compact card below.
  	if(bean.getScene() == 1){
        ((ImageView)holder.getView(R.id.iv_new_people)).setVisibility(View.VISIBLE);
    }else{
        ((ImageView)holder.getView(R.id.iv_new_people)).setVisibility(View.GONE);
    }

    //1 商家满减券  2 商家抵用卷 3 平台通用
	    if(bean.getType() ==1){
		    ((LinearLayout)holder.getView(R.id.lin_coupon_get)).setBackgroundResource(R.drawable.icon_seller_coupon_right);
		    ((TextView)holder.getView(R.id.tv_coupon_name)).setText(store_name);
		    ((TextView)holder.getView(R.id.tv_coupon_name)).setTextColor(ContextCompat.getColor(mContext,com.dordeno.tschat.R.color.color_yellow5));
		    ((TextView)holder.getView(R.id.tv_coupon_type)).setText("满减券");
		    ((TextView)holder.getView(R.id.tv_coupon_type)).setBackgroundResource(R.drawable.shape_round_yellow3);
		    ((TextView)holder.getView(R.id.tv_first)).setText("订单满 "+bean.getFull_price_format()+"元 可用");
		    ((TextView)holder.getView(R.id.tv_coupon_usable_range)).setText(store_name+"全店商品可用");
		    ((TextView)holder.getView(R.id.tv_receive)).setTextColor(ContextCompat.getColor(mContext,R.color.coupon_text_yellow_receive));
		    ((TextView)holder.getView(R.id.tv_receive)).setBackgroundResource(R.drawable.roundbg_yellow_white);
	    }else if(bean.getType()==2){
		    ((LinearLayout)holder.getView(R.id.lin_coupon_get)).setBackgroundResource(R.drawable.icon_seller_coupon_right);
		    ((TextView)holder.getView(R.id.tv_coupon_name)).setText(store_name);
		    ((TextView)holder.getView(R.id.tv_coupon_name)).setTextColor(ContextCompat.getColor(mContext,com.dordeno.tschat.R.color.color_yellow5));
		    ((TextView)holder.getView(R.id.tv_coupon_type)).setText("抵用券");
		    ((TextView)holder.getView(R.id.tv_coupon_type)).setBackgroundResource(R.drawable.shape_round_yellow3);
		    ((TextView)holder.getView(R.id.tv_first)).setText("无购买金额限制");
		    ((TextView)holder.getView(R.id.tv_coupon_usable_range)).setText(store_name+"店内指定商品可用");

		    ((TextView)holder.getView(R.id.tv_receive)).setTextColor(ContextCompat.getColor(mContext,R.color.coupon_text_yellow_receive));
		    ((TextView)holder.getView(R.id.tv_receive)).setBackgroundResource(R.drawable.roundbg_yellow_white);
	    }else{
		    ((LinearLayout)holder.getView(R.id.lin_coupon_get)).setBackgroundResource(R.drawable.icon_seller_coupon_right_blue);
		    ((TextView)holder.getView(R.id.tv_coupon_name)).setText("平台通用券");
		    ((TextView)holder.getView(R.id.tv_coupon_name)).setTextColor(ContextCompat.getColor(mContext,R.color.coupon_text_blue_receive));
		    ((TextView)holder.getView(R.id.tv_coupon_type)).setText("满减券");
		    ((TextView)holder.getView(R.id.tv_coupon_type)).setBackgroundResource(R.drawable.shape_round_blue3);
		    ((TextView)holder.getView(R.id.tv_first)).setText("订单满 "+bean.getFull_price_format()+"元 可用");
		    // Only platform coupons read is_scope_goods here: 1 means usable on all platform
		    // goods, any other value means restricted goods or stores.
		    if(bean.getIs_scope_goods()==1){
			    ((TextView)holder.getView(R.id.tv_coupon_usable_range)).setText("全平台商品可用");
		    }else{
			    ((TextView)holder.getView(R.id.tv_coupon_usable_range)).setText("限指定商品/店铺使用");
		    }
		    ((TextView)holder.getView(R.id.tv_receive)).setTextColor(ContextCompat.getColor(mContext,R.color.coupon_text_blue_receive));
		    ((TextView)holder.getView(R.id.tv_receive)).setBackgroundResource(R.drawable.roundbg_blue_white);
	    }

	    holder.getView(R.id.iv_is_new).setVisibility(bean.getScene() == 1 ? View.VISIBLE : View.GONE);

	    ((TextView) holder.getView(R.id.price)).setText(bean.getPrice_format());
        ((TextView) holder.getView(R.id.tv_manjian)).setText(bean.getType()==1 || bean.getType()==3 ? "满减券" : "无门槛券");
        ((TextView) holder.getView(R.id.tv_is_scope_goods)).setText(bean.getIs_scope_goods() ==1 ? "全店商品可用" : "指定店铺/商品可用");
        ((TextView) holder.getView(R.id.tv_store_name)).setText(bean.getType()==1 || bean.getType() ==2 ? bean.getStore_name() : "平台发放");

    	((TextView)holder.getView(R.id.tv_full_price)).setText("满"+(bean.getFull_price_format().equals("0")? Arith.add(bean.getPrice_format(),"0.01"):bean.getFull_price_format())+"减"+bean.getPrice_format());

	    String validStart ;

	    String validEnd;
    	// The user's own claim window is used when coupon_user exists with a starttime above 0.
    	// Otherwise the coupon's window is used, including for a coupon_user whose starttime is 0
    	// or less.
    	if(bean.getCoupon_user() !=null && bean.getCoupon_user().getStarttime()>0){
		    validStart = TimeHelper.getNoSecondTime(bean.getCoupon_user().getStarttime());
		    validEnd = TimeHelper.getNoSecondTime(bean.getCoupon_user().getEndtime());
	    }else{
		    validStart = TimeHelper.getNoSecondTime(bean.getStarttime());
		    validEnd = TimeHelper.getNoSecondTime(bean.getEndtime());
	    }

		//有效期
		((TextView) holder.getView(R.id.youxiaoqi)).setText(validStart + " - " +validEnd);

	    // Greyed out only when no stock is left and the user holds no claim; a claimed coupon
	    // keeps normal colors even with stock at 0. Both branches set the same five views, so
	    // either state fully replaces the other.
	    if(bean.getUnget_amount() == 0 && bean.getCoupon_user() == null){
			((LinearLayout)holder.getView(R.id.ll_left)).setBackgroundResource(R.drawable.bg_coupon_no_left);
		    ((TextView) holder.getView(R.id.tv_manjian)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
		    ((TextView) holder.getView(R.id.tv_is_scope_goods)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
		    ((TextView) holder.getView(R.id.tv_store_name)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
		    ((TextView) holder.getView(R.id.youxiaoqi)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_ccc));
		    ((TextView) holder.getView(R.id.tv_manjian)).setBackgroundResource(R.drawable.shape_stroke_ccc_4dp);
	    }else{
		    ((LinearLayout)holder.getView(R.id.ll_left)).setBackgroundResource((bean.getType()==1 || bean.getType()==2) ?R.drawable.bg_coupon_shop_left : R.drawable.bg_coupon_all_left);
		    ((TextView) holder.getView(R.id.tv_manjian)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
		    ((TextView) holder.getView(R.id.tv_is_scope_goods)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_333));
		    ((TextView) holder.getView(R.id.tv_store_name)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
		    ((TextView) holder.getView(R.id.youxiaoqi)).setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_999));
		    ((TextView) holder.getView(R.id.tv_manjian)).setBackgroundResource(R.drawable.shape_stroke_333_4dp);
		}
	    // This status checks coupon_user, while tv_receive above checks user_get_amount; getCoupon
	    // sets both, so after a claim both read as claimed. Claimed and sold-out states hide the
	    // text and show an image instead.
	    if(bean.getCoupon_user() !=null){
		    ((TextView)holder.getView(R.id.tv_right)).setText("已领取");
		    ((TextView)holder.getView(R.id.tv_right)).setVisibility(View.GONE);
		    ((ImageView)holder.getView(R.id.iv_right)).setVisibility(View.VISIBLE);
		    ((ImageView)holder.getView(R.id.iv_right)).setImageResource(R.drawable.ic_yilingqu_red);
	    } else if(bean.getGet_amount() >= bean.getAmount()) {
		    ((TextView)holder.getView(R.id.tv_right)).setText("已抢光");
		    ((TextView)holder.getView(R.id.tv_right)).setVisibility(View.GONE);
		    ((ImageView)holder.getView(R.id.iv_right)).setVisibility(View.VISIBLE);
		    ((ImageView)holder.getView(R.id.iv_right)).setImageResource(R.drawable.ic_yiqiangguang_gray);
	    }else{
		    ((TextView)holder.getView(R.id.tv_right)).setText("立即领取");
		    ((TextView)holder.getView(R.id.tv_right)).setVisibility(View.VISIBLE);
		    ((ImageView)holder.getView(R.id.iv_right)).setVisibility(View.GONE);
	    }
	    ((TextView)holder.getView(R.id.tv_right)).setOnClickListener(new NoLoginClickListener() {
		    @Override
		    public void onNoLoginClick(View v) {
			    // The dialog can't be cancelled by touching outside it, so it stays up until
			    // getCoupon dismisses it. bean is the row's item captured when the row was bound.
			    smallDialog.setCanceledOnTouchOutside(false);
			    smallDialog.show();
			    getCoupon(bean.getCoupon_id(),bean);
		    }
	    });

	    // Applies FontUtil's font to the two compact-card texts on each bind.
	    FontUtil.setFont(mContext,(TextView)holder.getView(R.id.price));
	    FontUtil.setFont(mContext,(TextView)holder.getView(R.id.youxiaoqi));

    }
  
  /**
   * On a success flag the bean is updated locally instead of reloading the list. user_get_amount
   * goes up by 1 and coupon_user becomes a freshly constructed CouponUser. notifyDataSetChanged
   * then makes initView redraw the row as claimed.
   */
  public void getCoupon(int coupon_id,final ModelCoupon bean) {
	  try {
		  new Api.MallApi().couponGetCouponList(coupon_id,new MyJsonHttpResponseHandler(){
			  @Override
			  public void onSuccess(int statusCode, Header[] headers, String responseString) {
				  try {
					  // A body that isn't valid JSON ends in the JSONException handler, which
					  // dismisses the dialog and logs the error but shows no toast.
					  JSONObject obj = new JSONObject(responseString);
					  if(JsonUtil.getInstance().isSuccess(obj)){
						  if(type==1){
						  SDKUtil.UMengSingleProperty(mContext,"receive_coupons","商品详情");
						  } else if(type==2){
							  SDKUtil.UMengSingleProperty(mContext,"receive_coupons","购物车");
						  }
						  // Toast text comes from the response through getMsgFromResponse, which
						  // is given a default success text.
						  ToastUtils.showToastWithImg(mContext,JsonUtil.getInstance().getMsgFromResponse(obj, "领取成功"),10);
						  bean.setUser_get_amount(bean.getUser_get_amount()+1);
						  bean.setCoupon_user(new ModelCouponNew.CouponUser());
						  notifyDataSetChanged();
						  smallDialog.dismiss();
					  } else {
						  ToastUtils.showToastWithImg(mContext,JsonUtil.getInstance().getMsgFromResponse(obj, "领取失败"),20);
						  smallDialog.dismiss();
					  }
				  } catch (JSONException e) {
					  smallDialog.dismiss();
					  e.printStackTrace();
				  }
			  }

			  @Override
			  public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				  // Transport failures show a fixed failure text without reading the body.
				  ToastUtils.showToastWithImg(mContext,"领取失败",30);
				  smallDialog.dismiss();
			  }


		  }
		  );
	} catch (ApiException e) {
		// couponGetCouponList can throw ApiException before any callback runs, so the dialog shown
		// by the click handler is dismissed here.
		e.printStackTrace();
		smallDialog.dismiss();
	}
      }

  /**
   * Row layout for this adapter; initView looks up its views by ids from this layout.
   */
  @Override
  protected int getLayoutId() {
    return R.layout.item_coupon_list;
  }
}
