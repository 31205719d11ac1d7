/*
 * Binds recommended goods into the cells of a GridView through CShawnAdapter, which asks for the
 * row layout through getLayoutId and calls initView for each cell. Each image area is made square
 * at the grid's column width, and the name line is given the same width. The price starts as the
 * minimum formatted price. When activity_type is non-zero, the activity tag shows its description.
 * When is_vip is 1, the VIP icon and VIP price replace both.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterLiveDialogRecommendCommodity extends CShawnAdapter<CommonBean> {
	/**
	 * Read on every bind, so cell sizes follow the grid's current column width.
	 */
	private GridView gridView;
	private Context mContext;

	public AdapterLiveDialogRecommendCommodity(Context context, List<CommonBean> data, GridView gridView) {
		super(context, data);
		this.gridView = gridView;
		mContext = context;
	}

	@Override
	protected void initView(CShawnViewHolder vh, int position, CommonBean data) {
		TextView tv_price = vh.getView(R.id.tv_rec_price);
		tv_price.setText(PriceUtils.parsePriceSign(data.getGoods_price_min_format()));

		SimpleDraweeView iv_rec_good = vh.getView(R.id.iv_rec_good);
		RelativeLayout rel = vh.getView(R.id.rel);

		TextView tv_name = vh.getView(R.id.tv_goods_name);
		TextView tv_activity = vh.getView(R.id.tv_activity);

		//设置宽高
		LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams) rel.getLayoutParams();
		// Width and height both become the column width: a 300px column gives a 300x300 image
		// area.
		linearLayoutParam.width = linearLayoutParam.height = gridView.getColumnWidth();
		linearLayoutParam.height = gridView.getColumnWidth();
		rel.setLayoutParams(linearLayoutParam);

		LinearLayout.LayoutParams linearLayoutParam2 = (LinearLayout.LayoutParams) tv_name.getLayoutParams();
		// The name matches the image width and wraps its height, so long names grow downward, not
		// sideways.
		linearLayoutParam2.width = gridView.getColumnWidth();
		linearLayoutParam2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		tv_name.setLayoutParams(linearLayoutParam2);


		int screenOrientation = PublicMethodUtil.getScreenOrientation(mContext);

		FrescoUtils.getInstance().setImageUri(iv_rec_good,data.getGoods_image(),screenOrientation==1?0:0);

		// activity_type 0 hides the tag; any other value shows the description from
		// activity_ext_format on the activity background.
		if( 0 == data.getActivity_type()){
			tv_activity.setVisibility(View.GONE);

		}else {
			tv_activity.setVisibility(View.VISIBLE);
			tv_activity.setText(data.getActivity_ext_format().getDesc());
			tv_activity.setBackgroundResource(R.drawable.ic_activity_tags);

		}

		// Runs after the activity branch, so VIP wins. With activity_type 2 and is_vip 1 the tag
		// shows the VIP icon with empty text, and the price becomes the VIP minimum price.
		if(1 == data.getIs_vip()) {
			tv_activity.setVisibility(View.VISIBLE);
			tv_activity.setText("");
			tv_activity.setBackgroundResource(R.drawable.icon_vip_ir);

			tv_price = vh.getView(R.id.tv_rec_price);
			tv_price.setText(PriceUtils.parsePriceSign(data.getGoods_vip_data().getPrice_min().getGoods_vip_price()));

		}

		tv_name.setText(data.getGoods_name());
	}

	/**
	 * Builds square RelativeLayout params with the grid's column width as the side and applies
	 * them to the given view.
	 */
	private void setImageWH(SimpleDraweeView iv_video) {
		int columnWidth = this.gridView.getColumnWidth();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
		iv_video.setLayoutParams(layoutParams);
	}


	@Override
	protected int getLayoutId() {
		return R.layout.list_item_recommend_commodity;
	}
}
