/*
 * Shows a list of attached pictures, each with a choice marker, and lets the user pick one by
 * tapping its image. Each item carries its own checked flag, so the list itself holds the
 * selection state. A tap clears every flag, sets the tapped one, redraws the list and reports that
 * picture's middle-size address and position to the listener registered with setCheckLisener. Two
 * flags, set at construction or through setSharePicOrUrl, choose how images load and which icon
 * marks a checked item.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterShareAndSavePic extends BaseAdapter {
	private Context context;
	private List<AttachInfoBean> pic_list;
	private OnCallbackCheckLisener onCallbackCheckLisener;
	/**
	 * When false, a checked item shows the alternative white icon instead of the blue selected
	 * icon; unchecked items look the same either way.
	 */
	private boolean is_share_pic = true;
	//本地资源图片，按资源加载
	private boolean isLocalImg = false;

	public AdapterShareAndSavePic(Context context,List<AttachInfoBean> pic_list) {
		super();
		this.context=context;
		this.pic_list = pic_list;
	}

	public AdapterShareAndSavePic(Context context,List<AttachInfoBean> pic_list,boolean isLocalImg) {
		super();
		this.context=context;
		this.pic_list = pic_list;
		this.isLocalImg = isLocalImg;
	}

	@Override
	public int getCount() {
		return pic_list.size();
	}

	@Override
	public Object getItem(int position) {
		return pic_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			view = View.inflate(context, R.layout.list_item_activity_share_and_save_pic, null);

			holder.iv_choose = view.findViewById(R.id.iv_choose);
			holder.iv_goods = view.findViewById(R.id.iv_goods);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (viewHolder) view.getTag();
		}

		// Local images load by attach id through loadResPic; the others load the middle-size
		// address, with the default placeholder.
		if (isLocalImg) {
			FrescoUtils.getInstance().loadResPic(context,holder.iv_goods, pic_list.get(position).getAttach_id());
		}else{
			FrescoUtils.getInstance().setImageUri(holder.iv_goods, pic_list.get(position).getAttach_middle(), R.drawable.default_yulin);
		}
		if (pic_list.get(position).isIs_check()){
			if (is_share_pic) {
				holder.iv_choose.setImageResource(R.drawable.ic_selected_blue);
			}else{
				holder.iv_choose.setImageResource(R.drawable.ic_unselected_uncheck_white);
			}
		}else{
			holder.iv_choose.setImageResource(R.drawable.ic_unselected_white);
		}

		// The listener is attached again on every bind because a recycled row must capture the
		// position it now shows, not the one it was inflated for.
		holder.iv_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				for (int i = 0; i < pic_list.size(); i++) {
					pic_list.get(i).setIs_check(false);
				}
				pic_list.get(position).setIs_check(true);
				notifyDataSetChanged();
				if (onCallbackCheckLisener != null){
					onCallbackCheckLisener.onChooseCallBack(pic_list.get(position).getAttach_middle(),position);
				}
			}
		});

		return view;
	}

	class viewHolder {
		private ImageView iv_choose;
		private SimpleDraweeView iv_goods;
	}

	public  interface  OnCallbackCheckLisener{
		void onChooseCallBack(String url, int position);
	}

	public void setCheckLisener(OnCallbackCheckLisener onCallbackCheckLisener){
	    this.onCallbackCheckLisener = onCallbackCheckLisener;
    }

	/***
	 * 设置分享图片还是url
	 * @param is_share_pic
     */
	public void setSharePicOrUrl(boolean is_share_pic){
		this.is_share_pic = is_share_pic;
	}
}
