/*
 * A ListView adapter for topic rows: each item_special_subject view shows a title and a colour bar
 * picked by the topic's style. A cover opens the topic web page, and a horizontal run of rounded
 * goods images each opens the commodity detail. Both view types inflate the same layout and differ
 * only in bar colour. Holders are kept on the row view under the tag_category key so converted
 * views are reused.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.SubjectBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.widget.roundimageview.RoundedImageView;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterMallSubject extends BaseAdapter {

	private Context mContext;
	private List<SubjectBean> mDatas = new ArrayList<SubjectBean>();
	/**
	 * View type values; they must stay below getViewTypeCount, which is 2.
	 */
	private final static int TYPE_ONE = 0;
	private final static int TYPE_SECOND = 1;
	/**
	 * Overwritten at the start of each getView and read only within that call.
	 */
	private List<CommonBean> goodsList;

	public AdapterMallSubject(Context context, List<SubjectBean> mDatas) {
		this.mContext = context;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows.
		return !NullUtil.isListEmpty(mDatas) ? mDatas.size() : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Style 1 maps to TYPE_ONE, style 2 to TYPE_SECOND, and any other style falls back to
		// TYPE_ONE.
		int type = TYPE_ONE;
		if (!NullUtil.isListEmpty(mDatas)) {
			if (mDatas.get(position).getStyle() == 1) {
				type = TYPE_ONE;
			} else if (mDatas.get(position).getStyle() == 2) {
				type = TYPE_SECOND;
			}
		}
		return type;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ViewHolder holder = new ViewHolder();
		// A view without a holder under tag_category is treated as unusable and a fresh row is
		// inflated.
		if (convertView == null || convertView.getTag(R.id.tag_category) == null) {
			convertView = View.inflate(mContext, R.layout.item_special_subject, null);
			initHolder(holder, convertView);
			convertView.setTag(R.id.tag_category, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_category);
		}

		final SubjectBean subjectBean = mDatas.get(position);

		goodsList = subjectBean.getGoods_list();

		holder.tv_subject_name.setText(subjectBean.getTitle());
		// Type 0 gets the cursor colour, type 1 the yellow one.
		holder.v_color.setBackgroundColor(viewType == 0 ? mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor) : mContext.getResources().getColor(com.dordeno.tschat.R.color.yellow_c64));
		UIImageLoader.getInstance(mContext).displayImageWithDefault(subjectBean.getMain_image(), holder.iv_subject_cover, R.drawable.default_yulin_h);
		// Logs an analytics click and opens the same topic URL form as the purchase subject rows,
		// built from the first site_url entry.
		holder.iv_subject_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SDKUtil.UMengClick(mContext, "mall_theme");
				String[] siteUrl = mContext.getResources().getStringArray(com.dordeno.tschat.R.array.site_url);
				Intent xintent = new Intent(mContext, WebViewActivity.class);
				String url = "http://" + siteUrl[0] + "/index.php" + "?app=wap&mod=MallTopic&act=index&topic_id=" + subjectBean.getTopic_id();
				xintent.putExtra("url", url);
				xintent.putExtra("type", "token_url");
				mContext.startActivity(xintent);
			}
		});

		// Clearing first keeps a reused row from stacking the previous topic's images on top of
		// these.
		holder.ll_subject_goods.removeAllViews();
		if (!NullUtil.isListEmpty(goodsList)) {
			// Screen width minus four 10dp gaps, divided by 3.5 and truncated; with a 1080px
			// screen and 30px for 10dp this gives (1080 - 120) / 3.5 = 274px square images, about
			// three and a half visible.
			int width = (int) ((UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 10) * 4) / 3.5);

			for (int i = 0; i < goodsList.size(); i++) {
				RoundedImageView riv = new RoundedImageView(mContext);
				riv.setOval(false);
				riv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				riv.setCornerRadius(UnitSociax.dip2px(mContext, 6));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				// 10dp right margin gives the gap between images.
				params.setMargins(0, 0, UnitSociax.dip2px(mContext, 10), 0);
				riv.setLayoutParams(params);
				// Per-iteration final copy so each click listener opens its own goods.
				final CommonBean goods = goodsList.get(i);
				UIImageLoader.getInstance(mContext).displayImageWithDefault(goods.getGoods_image(), riv, R.drawable.default_yulin);
				holder.ll_subject_goods.addView(riv);
				riv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Sends two analytics events, then opens the detail screen keyed by
						// goods_commonid.
						SDKUtil.UMengSingleProperty(mContext, "mall_goods_x", "商城主页");
						SDKUtil.UMengClick(mContext, "mall_theme_goods");
						Intent xintent = new Intent(mContext, ActivityCommodityDetailNew.class);
						xintent.putExtra("goods_commonid", goods.getGoods_commonid());
						mContext.startActivity(xintent);
					}
				});
			}
		}
		return convertView;
	}

	private void initHolder(ViewHolder holder, View convertView) {
		// If a lookup or cast throws, the trace is printed and fields not yet assigned stay null.
		try {
			holder.v_color = convertView.findViewById(R.id.v_color);
			holder.tv_subject_name = (TextView) convertView.findViewById(R.id.tv_subject_name);
			holder.iv_subject_cover = (ImageView) convertView.findViewById(R.id.iv_subject_cover);
			holder.ll_subject_goods = (LinearLayout) convertView.findViewById(R.id.ll_subject_goods);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stored on the row view under tag_category and reused for as long as that view lives.
	 */
	class ViewHolder {
		private View v_color;
		private TextView tv_subject_name;
		private ImageView iv_subject_cover;
		private LinearLayout ll_subject_goods;
	}
}
