package com.dordeno.yulin.t4.android.commoditynew;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCommodityDetailNew;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.model.TagArrBeanSimple;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.commoditynew.coupon.DialogCouponList;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.popupwindow.AddShoppingCartDialog;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenterNew;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zhy.view.flowlayout.FlowLayout;
import java.util.List;

public class ActivityCommodityDetailNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, CommodityDetailPresenterNew.OnCommodityDetailListener, AddShoppingCartDialog.ChangeTextButton {
	private FlowLayout fl_goods_coupons; //优惠劵商品入口
	private FlowLayout fl_goods_biaoqian_tag_container; //商品标签容器
	private FlowLayout fl_goods_fuwu_tag_container; //商品服务标签容器
	private LinearLayout ll_goods_fuwu_tag_container; //商品服务labelcontainer
	private TextView tv_yijia; //议价标签
	/*商家审核view*/
	private LinearLayout ll_auditing_daishenhe;
	private LinearLayout ll_auditing_weitongguo;
	private LinearLayout ll_auditing_shenhe;
	private RelativeLayout rl_coupon_container; //领取优惠券的View
	private ModelCommodityDetailNew model;
	private String goods_commonid = "";
	private int isFromAuditing=0;

	public void initGoodsCouponTagarr(){
		if(model==null){
			return;
		}
		List<ModelCoupon> list_coupon=model.getGoods_common_coupon();
		if(!NullUtil.isListEmpty(list_coupon)){
			rl_coupon_container.setVisibility(View.VISIBLE);
			// Labels are built only while the layout is empty, so later calls never rebuild them
			// even if the coupon list changed; clear the layout first to refresh.
			if(fl_goods_coupons.getChildCount()==0) {
				for (int i = 0; i < list_coupon.size(); i++) {
					View view = View.inflate(this, R.layout.item_goods_coupon_label, null);
					TextView tv_goods_biaoqian_name = (TextView) view.findViewById(R.id.tv_goods_coupon_name);
					ModelCoupon coupon_bean=list_coupon.get(i);
					// When the threshold is "0" the label shows the discount plus 0.01 as the
					// threshold instead, so a discount of 5 reads as 满5.01减5.
					tv_goods_biaoqian_name.setText("满"+(coupon_bean.getFull_price_format().equals("0")?Arith.add(coupon_bean.getPrice_format(),"0.01"):coupon_bean.getFull_price_format()) + "减" + coupon_bean.getPrice_format());
					fl_goods_coupons.addView(view);
				}
			}
			// The listener is replaced on every call, so repeated calls are harmless; it is set
			// only when coupons exist.
			rl_coupon_container.setOnClickListener(new NoLoginClickListener(){

				@Override
				public void onNoLoginClick(View v) {
					// The model is checked again at click time, because the click can come after
					// the listener was set.
					if(model!=null){
						SDKUtil.UMengSingleProperty(ActivityCommodityDetailNew.this, "shoppingcart_coupon", "商品详情");
                        int gid=model.getGoods_commonid();
						new DialogCouponList(ActivityCommodityDetailNew.this, com.dordeno.tschat.R.style.my_dialog_coupon, gid+"", model.getStore_data().getStore_id()+"","",1).show();
					}
				}
			});
	     }else{
			rl_coupon_container.setVisibility(View.GONE);
			fl_goods_coupons.setVisibility(View.GONE);
		}
	}

	public void initGoodsTagarr(){
		if(model==null){
			return;
		}
		 List<TagArrBeanSimple> biaoqiantag=model.getCommon().getGoods_tags();
		 if(!NullUtil.isListEmpty(biaoqiantag)) {
			 fl_goods_biaoqian_tag_container.setVisibility(View.VISIBLE);
			 // Same build-once rule as the coupon labels: existing tags are kept.
			 if(fl_goods_biaoqian_tag_container.getChildCount()==0){
				 for (int i = 0; i<biaoqiantag.size(); i++) {
					 View view = View.inflate(this, R.layout.item_goods_biaoqian_label, null);
					 TextView tv_goods_biaoqian_name = (TextView) view.findViewById(R.id.tv_goods_biaoqian_name);
					 ImageView iv_specs_type = (ImageView) view.findViewById(R.id.iv_specs_type);
					 tv_goods_biaoqian_name.setText(""+biaoqiantag.get(i).getTag_name());
					 fl_goods_biaoqian_tag_container.addView(view);
				 }
			 }
		 }else{
            fl_goods_biaoqian_tag_container.setVisibility(View.GONE);
		 }
	}

	//审核处理
	public void initAuditing(ModelCommodityDetailNew mcdn){
		// Only screens opened from auditing (flag 1) touch these views; with the default 0 they
		// keep their layout state.
		if(isFromAuditing==1){
			tv_yijia.setVisibility(mcdn.getIs_negotiate_price()==1?View.VISIBLE:View.GONE);
			// At most one auditing row is shown: 10, 1 and 0 each map to their own row, and any
			// other value hides all three.
			if(mcdn.getGoods_verify()==10){
				ll_auditing_daishenhe.setVisibility(View.VISIBLE);
				ll_auditing_shenhe.setVisibility(View.GONE);
				ll_auditing_weitongguo.setVisibility(View.GONE);
			}else if(mcdn.getGoods_verify()==1){
				ll_auditing_daishenhe.setVisibility(View.GONE);
				ll_auditing_shenhe.setVisibility(View.VISIBLE);
				ll_auditing_weitongguo.setVisibility(View.GONE);
			}else if(mcdn.getGoods_verify()==0){
				ll_auditing_daishenhe.setVisibility(View.GONE);
				ll_auditing_shenhe.setVisibility(View.GONE);
				ll_auditing_weitongguo.setVisibility(View.VISIBLE);
			}else {
				ll_auditing_daishenhe.setVisibility(View.GONE);
				ll_auditing_shenhe.setVisibility(View.GONE);
				ll_auditing_weitongguo.setVisibility(View.GONE);
			}
		}
	}
	//商品服务
	public void initGoodsFuwu(){
		if(model==null){
			return;
		}
		// The service row appears only for stores whose is_good is 1; with an empty service list
		// the row stays visible but its tag layout is hidden and gets no click listener.
		if(model.getStore_data().getIs_good()==1) {
           ll_goods_fuwu_tag_container.setVisibility(View.VISIBLE);
           final List<TagArrBeanSimple> FuwuTagList=model.getCommon().getGoods_services();
		   if (!NullUtil.isListEmpty(FuwuTagList)) {
			   fl_goods_fuwu_tag_container.setVisibility(View.VISIBLE);
			   // Same build-once rule: existing service tags are kept.
			   if(fl_goods_fuwu_tag_container.getChildCount()==0){
				   for (int i = 0; i < FuwuTagList.size(); i++) {
					   View view = View.inflate(this, R.layout.item_goods_fuwu_label, null);
					   TextView tv_goods_fuwu_name = (TextView) view.findViewById(R.id.tv_goods_fuwu_name);
					   tv_goods_fuwu_name.setText("" + FuwuTagList.get(i).getTag_name());
					   fl_goods_fuwu_tag_container.addView(view);
				   }
			   }
			   ll_goods_fuwu_tag_container.setOnClickListener(new NoDoubleClickListener() {
				   @Override
				   public void onNoDoubleClick(View v) {
					   showBiaoQianOrFuWuDialog(FuwuTagList);
					   SDKUtil.UMengClick(ActivityCommodityDetailNew.this, "goods_service_tag");
				   }
			   });
		   } else {
			   fl_goods_fuwu_tag_container.setVisibility(View.GONE);
		   }
	   }else{
           ll_goods_fuwu_tag_container.setVisibility(View.GONE);
	   }
	}
}
