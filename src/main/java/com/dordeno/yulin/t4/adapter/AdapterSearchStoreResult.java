/*
 * Binds each store in a search-result list to a row that shows its logo, name, badge icons,
 * location and up to three goods thumbnails with prices. getView inflates a row only when no
 * recycled view is passed in, caches the row's child views in a ViewHolder kept in the row's tag,
 * and then refills every field from the StoreDataBean at that position. Tapping the row or the
 * go-to-shop text starts ActivityShopIndex with the store_id extra. Tapping a goods image starts
 * ActivityCommodityDetailNew with that goods' goods_commonid. The constructor keeps the caller's
 * list by reference, so changes to that list appear after notifyDataSetChanged.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.commoditynew.mallstore.ActivityShopIndex;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺
 */

public class AdapterSearchStoreResult<T> extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this initial empty list with its argument, so getCount and getItem
	 * read the caller's list directly.
	 */
	private List<T> mDatas = new ArrayList<>();
	public AdapterSearchStoreResult(Context mContext, List<T> mDatas) {
		super();
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every field is set on each call in both branches, because a recycled row keeps the previous
	 * store's values until they are overwritten.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_search_store_result, null);
			holder = new ViewHolder();
			initViewHolder(convertView,holder);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Items must be StoreDataBean instances even though the adapter is generic, since any
		// other element type fails this cast.
		final StoreDataBean storeDataBean = (StoreDataBean) getItem(position);
		//logo
		FrescoUtils.getInstance().setImageUri(holder.iv_store_img,storeDataBean.getLogo_url(),0);
		//店铺名称
		holder.tv_store_name.setText(""+storeDataBean.getStore_name());
		//图标
		holder.iv_is_good.setVisibility(storeDataBean.getIs_good()==1?View.VISIBLE:View.GONE);
		// Like the good-store badge above, each badge shows only when its flag equals 1 (or is
		// true for the old-store flag) and is otherwise removed from layout, so a recycled row
		// never keeps another store's badges.
		holder.iv_protect.setVisibility(storeDataBean.getIs_live()==1?View.VISIBLE:View.GONE);
		holder.iv_entity.setVisibility(storeDataBean.getIs_store()==1?View.VISIBLE:View.GONE);
		holder.iv_old.setVisibility(storeDataBean.isOld_store()?View.VISIBLE:View.GONE);

		//location
		holder.tv_location.setText(storeDataBean.getProvince_name()+storeDataBean.getCity_name());
		// This listener and the whole-row listener below open the same shop page with the same
		// store_id extra.
		holder.tv_goto_shop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toShop = new Intent(mContext, ActivityShopIndex.class);
				toShop.putExtra("store_id", storeDataBean.getStore_id());
				mContext.startActivity(toShop);
			}
		});
		//商品信息
		List<CommonBean> goods_data = storeDataBean.getGoods_data();
		// With no goods, all three slots are hidden and the empty-state text is shown instead.
		if (goods_data.size() == 0){
			holder.rl_goods1.setVisibility(View.INVISIBLE);
			holder.rl_goods2.setVisibility(View.INVISIBLE);
			holder.rl_goods3.setVisibility(View.INVISIBLE);
			holder.tv_empty.setVisibility(View.VISIBLE);
		}else {
			// All slots start invisible and the loop below reveals only the ones that have goods,
			// so a recycled row cannot keep thumbnails from a store with more goods. INVISIBLE
			// keeps each slot's space in the layout. For example, two goods make slots 1 and 2
			// visible and leave slot 3 invisible.
			holder.rl_goods1.setVisibility(View.INVISIBLE);
			holder.rl_goods2.setVisibility(View.INVISIBLE);
			holder.rl_goods3.setVisibility(View.INVISIBLE);
			holder.tv_empty.setVisibility(View.GONE);
			// The three fixed slots go into parallel lists so that slot i can be filled by index
			// from goods i.
			List<RelativeLayout> rl_goodss = new ArrayList<>();
			List<ImageView> iv_goods_imgs = new ArrayList<>();
			List<TextView> tv_goods_prices = new ArrayList<>();

			rl_goodss.add(holder.rl_goods1);
			rl_goodss.add(holder.rl_goods2);
			rl_goodss.add(holder.rl_goods3);
			iv_goods_imgs.add(holder.iv_goods_img1);
			iv_goods_imgs.add(holder.iv_goods_img2);
			iv_goods_imgs.add(holder.iv_goods_img3);
			tv_goods_prices.add(holder.tv_goods_price1);
			tv_goods_prices.add(holder.tv_goods_price2);
			tv_goods_prices.add(holder.tv_goods_price3);
			for (int i = 0; i < goods_data.size(); i++){
				// Goods past the third are skipped. For example, five goods fill slots 1 to 3, and
				// goods 4 and 5 are not shown.
				if (i < 3){
					rl_goodss.get(i).setVisibility(View.VISIBLE);
					GlideUtils.getInstance().glideLoad(mContext, goods_data.get(i).getGoods_image(), iv_goods_imgs.get(i) ,R.drawable.default_yulin);
					tv_goods_prices.get(i).setText("¥"+ goods_data.get(i).getGoods_price_min_format());
					// The listener captures a final copy of the index because an anonymous class
					// can only read effectively final locals. The click opens the detail page for
					// the goods in that slot.
					final int finalI = i;
					iv_goods_imgs.get(finalI).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toDetail = new Intent(mContext, ActivityCommodityDetailNew.class);
							toDetail.putExtra("goods_commonid", goods_data.get(finalI).getGoods_commonid());
							mContext.startActivity(toDetail);
						}
					});
				}
			}
		}
		// The listener is set again on every bind so that the click targets the store now bound to
		// this recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toShop = new Intent(mContext, ActivityShopIndex.class);
				toShop.putExtra("store_id", storeDataBean.getStore_id());
				mContext.startActivity(toShop);
			}
		});
		return convertView;
	}

	/**
	 * Runs only for a freshly inflated row; after that the views are reused through the row's tag.
	 */
	private void initViewHolder(View view,ViewHolder holder) {
		holder.iv_store_img = (SimpleDraweeView) view.findViewById(R.id.iv_store_img);
		holder.iv_is_good = (ImageView) view.findViewById(R.id.iv_is_good);
		holder.tv_store_name = (TextView) view.findViewById(R.id.tv_store_name);
		holder.iv_protect = (ImageView) view.findViewById(R.id.iv_protect);
		holder.iv_entity = (ImageView) view.findViewById(R.id.iv_entity);
		holder.iv_old = (ImageView) view.findViewById(R.id.iv_old);
		holder.tv_location = (TextView) view.findViewById(R.id.tv_location);
		holder.tv_goto_shop = (TextView) view.findViewById(R.id.tv_goto_shop);
		holder.ll_goods = (LinearLayout) view.findViewById(R.id.ll_goods);
		holder.rl_goods1 = (RelativeLayout) view.findViewById(R.id.rl_goods1);
		holder.iv_goods_img1 = (ImageView) view.findViewById(R.id.iv_goods_img1);
		holder.tv_goods_price1 = (TextView) view.findViewById(R.id.tv_goods_price1);
		holder.rl_goods2 = (RelativeLayout) view.findViewById(R.id.rl_goods2);
		holder.iv_goods_img2 = (ImageView) view.findViewById(R.id.iv_goods_img2);
		holder.tv_goods_price2 = (TextView) view.findViewById(R.id.tv_goods_price2);
		holder.rl_goods3 = (RelativeLayout) view.findViewById(R.id.rl_goods3);
		holder.iv_goods_img3 = (ImageView) view.findViewById(R.id.iv_goods_img3);
		holder.tv_goods_price3 = (TextView) view.findViewById(R.id.tv_goods_price3);
		holder.tv_empty = (TextView) view.findViewById(R.id.tv_empty);
	}

	static class ViewHolder{
		SimpleDraweeView iv_store_img;
		ImageView iv_is_good;
		TextView tv_store_name;
		ImageView iv_protect;
		ImageView iv_entity;
		ImageView iv_old;
		TextView tv_location;
		TextView tv_goto_shop;
		LinearLayout ll_goods;
		RelativeLayout rl_goods1;
		ImageView iv_goods_img1;
		TextView tv_goods_price1;
		RelativeLayout rl_goods2;
		ImageView iv_goods_img2;
		TextView tv_goods_price2;
		RelativeLayout rl_goods3;
		ImageView iv_goods_img3;
		TextView tv_goods_price3;
		TextView tv_empty;
	}

}
