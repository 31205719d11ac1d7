/*
 * Pages through physical stores in a ViewPager, building one card per PhysicalStoreBean. Each card
 * shows the logo, title, recommend badge, distance with visitor count, and two rows of label
 * chips. instantiateItem inflates the card, binds it, adds it to the container and returns the
 * View itself as the page key. isViewFromObject and destroyItem depend on that key. Tapping the
 * card logs an analytics event and opens store detail. The call button opens a confirm dialog that
 * leads to the phone dialer.
 */
package com.dordeno.yulin.t4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreDetail;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterMenDianView extends PagerAdapter {

	private Context mContext;
	protected List<PhysicalStoreBean> brandStoreList = new ArrayList<>();
	private Activity mactivity;
	/**
	 * Only chooses the label sent with the card-click event: 1 selects the first label, any other
	 * value the second.
	 */
	private int type;//1 综合搜索   2…… //友盟统计所用

	public AdapterMenDianView(Activity context, List<PhysicalStoreBean> brandStoreList, int type) {
		this.mContext = context;
		mactivity = context;
		this.brandStoreList = brandStoreList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return brandStoreList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works by identity because instantiateItem returns the inflated page view as its key
		// object.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view instantiateItem added, so the pager does not keep cards for pages
		// it has dropped.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// position must be a valid index into brandStoreList.
		final PhysicalStoreBean physicalStoreBean = brandStoreList.get(position);
		// Inflated without a parent; the card is attached to the container only at the end of this
		// method.
		final View view = LayoutInflater.from(mContext).inflate(R.layout.vp_xianxiamendian_item, null);

		LinearLayout ll_zhuying = view.findViewById(R.id.ll_zhuying);
		LinearLayout ll_fuwu = view.findViewById(R.id.ll_fuwu);
		SimpleDraweeView iv_img = view.findViewById(R.id.iv_img);
		ImageView iv_yulin_tag = view.findViewById(R.id.iv_yulin_tag);
		TextView tv_distance = view.findViewById(R.id.tv_distance);
		TextView tv_title = view.findViewById(R.id.tv_title);
		LinearLayout ll_zhuying_all = view.findViewById(R.id.ll_zhuying_all);
		LinearLayout ll_fuwu_all = view.findViewById(R.id.ll_fuwu_all);
		LinearLayout ll_mendian_all = view.findViewById(R.id.ll_mendian_all);
		TextView tv_call = view.findViewById(R.id.tv_call);
		// Builds a dialog titled for calling, with the store's tel as its message. Confirming
		// opens the dialer pre-filled with a tel: URI; ACTION_DIAL does not place the call itself.
		tv_call.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mContext);
				builder.setMessage(physicalStoreBean.getTel(), 15);
				builder.setTitle("拨打电话", 18);
				builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + physicalStoreBean.getTel()));
						mContext.startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create();
			}
		});

		// The whole card opens ActivityStoreDetail, passing getSid() under the extra key
		// "store_id".
		ll_mendian_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SDKUtil.UMengSingleProperty(mContext, "service_store_x", (type == 1 ? "主页综合搜索" : "百科首页"));
				int sid = physicalStoreBean.getSid();
				Intent intent = new Intent(mContext, ActivityStoreDetail.class); //跳转门店首页
                intent.putExtra("store_id",sid);
				mContext.startActivity(intent);
			}
		});

		// When there is no logo, a null URI is passed so that default_store is shown as the
		// placeholder.
		if(physicalStoreBean.getLogo() != null){
			FrescoUtils.getInstance().setImageUri(iv_img, physicalStoreBean.getLogo().getAttach_medium(), R.drawable.default_store);
		}else{
			FrescoUtils.getInstance().setImageUri(iv_img, null, R.drawable.default_store);
		}

		// Chips are rebuilt on each instantiate, and removeAllViews drops any earlier ones. The
		// whole row is hidden when the list is empty or null.
		if (!NullUtil.isListEmpty(physicalStoreBean.getCat_ids_format())) {
			ll_zhuying_all.setVisibility(View.VISIBLE);
			ll_zhuying.removeAllViews();
			for (int i = 0 ; i < physicalStoreBean.getCat_ids_format().size() ; i ++){
				View labelView = View.inflate(mContext, R.layout.layout_fuwu_lable_item, null);
				TextView tv_name = (TextView) labelView.findViewById(R.id.tv_name);
				// The cast requires tv_name's parent in the label layout to be a RelativeLayout;
				// any other parent would throw ClassCastException.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
				layoutParams.setMargins(0,0, UnitSociax.dip2px(mContext,4),0);
				tv_name.setLayoutParams(layoutParams);
				tv_name.setText(physicalStoreBean.getCat_ids_format().get(i));
				ll_zhuying.addView(labelView);
			}
		} else {
			ll_zhuying_all.setVisibility(View.GONE);
		}
		// Same build pattern as the category chips, but for the service list and its own
		// container.
		if (!NullUtil.isListEmpty(physicalStoreBean.getService_ids_format())) {
			ll_fuwu_all.setVisibility(View.VISIBLE);
			ll_fuwu.removeAllViews();
			for (int i = 0 ; i < physicalStoreBean.getService_ids_format().size() ; i ++){
				View labelView = View.inflate(mContext, R.layout.layout_zhuying_lable_item, null);
				TextView tv_name = (TextView) labelView.findViewById(R.id.tv_name);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
				layoutParams.setMargins(0,0, UnitSociax.dip2px(mContext,4),0);
				tv_name.setLayoutParams(layoutParams);
				tv_name.setText(physicalStoreBean.getService_ids_format().get(i));
				ll_fuwu.addView(labelView);
			}
		} else {
			ll_fuwu_all.setVisibility(View.GONE);
		}

		// Joins distance, " | ", the read count as formatted by getWanString, and a visitor suffix
		// into one line.
		PublicMethodUtil.setStringContent(tv_distance, physicalStoreBean.getDistance() + " | " + UnitSociax.getWanString(physicalStoreBean.getRead_count()) + "人访问");
		int store_id = physicalStoreBean.getStore_id();
		PublicMethodUtil.setStringContent(tv_title, physicalStoreBean.getStore_name());
		// The recommend badge appears only when is_recommend equals 1; any other value hides it.
		iv_yulin_tag.setVisibility(physicalStoreBean.getIs_recommend() == 1 ? View.VISIBLE : View.GONE);//是否平台推荐

		container.addView(view);
		return view;
	}
}
