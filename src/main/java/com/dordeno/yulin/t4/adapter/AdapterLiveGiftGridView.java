/*
 * Shows one page of gift cells. Each cell shows the gift's image through Glide, and its price in
 * fish money or "免费" when it is zero. A flower count appears only for the gift named "鲜花", and a
 * blue border marks a gift whose isChecked flag is set. The selection flag lives on the gift
 * objects themselves, so whoever toggles it must call notifyDataSetChanged here to redraw the
 * border.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.thinksnsbase.bean.ListData;

public class AdapterLiveGiftGridView extends BaseAdapter{
	private Context mContext;
	/**
	 * The empty initial list is always replaced by the constructor argument.
	 */
	private ListData<ModelLiveGift> datas = new ListData<>();
	/**
	 * One holder field is shared by all getView calls and overwritten on each, so it refers only
	 * to the row bound last.
	 */
	ViewHolder holder;

	public AdapterLiveGiftGridView(Context mContext, ListData<ModelLiveGift> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}


	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if (view==null){
			holder = new ViewHolder();
			// Inflated with no parent; the holder stores the views found once and goes into the
			// row's tag for reuse.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_live_gift,null);
			holder.iv_gift = (ImageView) view.findViewById(R.id.iv_gift);
			holder.tv_gift_yubi = (TextView) view.findViewById(R.id.tv_gift_yubi);
			holder.iv_gift_yubi = (ImageView) view.findViewById(R.id.iv_gift_yubi);
			holder.tv_gift_experience = (TextView) view.findViewById(R.id.tv_gift_experience);
			holder.tv_flower_num = (TextView) view.findViewById(R.id.tv_flower_num);
			holder.ll_gift_all = (LinearLayout) view.findViewById(R.id.ll_gift_all);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}

		ModelLiveGift data = datas.get(i);
		// Only a gift with exactly this name shows its flower count; every other gift hides the
		// count, so a recycled row doesn't keep it.
		if (data.getGift_name().equals("鲜花")){//显示鲜花数量
			holder.tv_flower_num.setVisibility(View.VISIBLE);
			holder.tv_flower_num.setText(""+data.getFlowerNum());
		}else {
			holder.tv_flower_num.setVisibility(View.GONE);
		}

		// Loads through the application context, so the request follows the application's
		// lifecycle, not a single screen's.
		Glide.with(mContext.getApplicationContext())
				.load(data.getImage_url())
				.into(holder.iv_gift);

		// A price of 0 shows "免费" and hides the coin icon; a price of 10 shows "10" with the icon.
		if(data.getFish_money() == 0){
			holder.tv_gift_yubi.setText("免费");
			holder.iv_gift_yubi.setVisibility(View.GONE);

		}else {
			holder.tv_gift_yubi.setText(data.getFish_money()+"");
			holder.iv_gift_yubi.setVisibility(View.VISIBLE);
		}

		// Both branches set a background, so a recycled row never keeps the previous gift's
		// highlight.
		if (data.isChecked){
			holder.ll_gift_all.setBackgroundResource(R.drawable.rect_stroke_blue);
		}else {
			holder.ll_gift_all.setBackgroundResource(R.color.transparent);
		}

		return view;
	}

	class ViewHolder{
		ImageView iv_gift;
		ImageView iv_gift_yubi;
		TextView tv_gift_yubi;
		TextView tv_gift_experience;
		TextView tv_flower_num;
		private LinearLayout ll_gift_all;
	}
}
