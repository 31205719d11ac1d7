/*
 * Lists addresses in two modes chosen by type. Mode 0 manages addresses, with a default marker and
 * edit, set-default and delete actions. Mode 1 selects one address, ticking the row whose add_id
 * equals selectedId; tapping a row selects it. Every action except edit goes to
 * OnEditAddressListener, which must be set before rows are tapped. Edit opens ActivityAddressEdit
 * with the address and type 603.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Address;
import com.dordeno.yulin.t4.android.commodity.address.ActivityAddressEdit;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdapterAddressList extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's list, so changes made by either side
	 * are shared.
	 */
	private List<Address> addressDatas = new ArrayList<Address>();
	private OnEditAddressListener onEditAddressListener;
	private Context context;
	private int type;
	/**
	 * Compared with each address's add_id in mode 1. It is 0 until setSelectedId is called.
	 */
	private int selectedId;
	public AdapterAddressList(Context context,List<Address> addressDatas,int type) {
		this.context=context;
		this.addressDatas = addressDatas;
		this.type=type;
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
		notifyDataSetChanged();
	}

	/**
	 * Appends only a non-empty list, but always redraws.
	 */
	public void addData(List<Address> list ){
		if(addressDatas!=null&&!NullUtil.isListEmpty(list)){
			this.addressDatas.addAll(list);
		}
	notifyDataSetChanged();
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged to show the change.
	 */
	public void setItem(int position,Address data){
		if(addressDatas!=null){
			this.addressDatas.set(position,data);
		}
	}

	public void setOnEditAddressListener(OnEditAddressListener onEditAddressListener) {
		this.onEditAddressListener = onEditAddressListener;
	}

	public int getCount() {
		return addressDatas.size();
	}

	public Object getItem(int position) {
		return addressDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Listeners are attached again on every bind because rows are recycled, so each closure
	 * captures the current position and address.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_address_list, null);
			holder = new ViewHolder();
			holder.tv_address_receiver = (TextView) convertView.findViewById(R.id.tv_address_receiver);
			holder.tv_address_receiver_tel = (TextView) convertView.findViewById(R.id.tv_address_receiver_tel);
			holder.tv_address_info = (TextView) convertView.findViewById(R.id.tv_address_info);
			holder.tv_deault_address = (TextView) convertView.findViewById(R.id.tv_deault_address);
			holder.iv_set_default = (ImageView) convertView.findViewById(R.id.iv_set_default);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.ll_address_set_default = (LinearLayout) convertView.findViewById(R.id.ll_address_set_default);
			holder.ll_address_edit = (LinearLayout) convertView.findViewById(R.id.ll_address_edit);
			holder.ll_address_delete = (LinearLayout) convertView.findViewById(R.id.ll_address_delete);
			holder.rl_edit_hide = (RelativeLayout) convertView.findViewById(R.id.rl_edit_hide);
			holder.top_divider_line = convertView.findViewById(R.id.top_divider_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final  Address  address =  addressDatas.get(position);
		// A type other than 0 or 1 changes neither mode's views, and a recycled row keeps its
		// previous state.
		switch (type){
			case 0:
				holder.top_divider_line.setVisibility(View.VISIBLE);
				holder.rl_edit_hide.setVisibility(View.VISIBLE);
				holder.iv_select.setVisibility(View.GONE);
				if (address.getIs_default() == 1) {
					holder.tv_deault_address.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
					holder.iv_set_default.setBackgroundResource(com.dordeno.tschat.R.drawable.btn_selected);
				} else {
					holder.tv_deault_address.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_666));
					holder.iv_set_default.setBackgroundResource(com.dordeno.tschat.R.drawable.btn_unselected);
				}
				// 编辑操作
				holder.ll_address_edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ActivityAddressEdit.class);
						intent.putExtra("address", (Serializable) address);
						intent.putExtra("type", 603);
						context.startActivity(intent);
					}
				});

				holder.ll_address_set_default.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping set-default on the address that is already the default does
						// nothing.
						if (address.getIs_default() == 0) {
							onEditAddressListener.selecteOneItem(position);
						}
					}
				});

				holder.ll_address_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onEditAddressListener.deleteOneItem(position);
					}
				});
				break;
			case 1:
				holder.top_divider_line.setVisibility(View.GONE);
				holder.rl_edit_hide.setVisibility(View.GONE);
				holder.iv_select.setVisibility(View.VISIBLE);
				holder.iv_select.setBackgroundResource(selectedId==address.getAdd_id() ? com.dordeno.tschat.R.drawable.btn_selected : com.dordeno.tschat.R.drawable.btn_unselected);
				// In selection mode the whole row takes the tap, not a button.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onEditAddressListener.selecteOneItem(position);
					}
				});
				break;
		}
		// The three area titles and the street are concatenated with spaces removed. For example,
		// "A ", "B", "C" and "Road 1" become "ABCRoad1". For the default address, the text is
		// placed in the address_detail string and rendered as HTML.
		String defaultAddress= address.getArea_title_0()+address.getArea_title_1()+address.getArea_title_2()+address.getAddress();
		String defaultAddressText   =  context.getResources().getString(R.string.address_detail, defaultAddress.replace(" ",""));
		holder.tv_address_info.setText(address.getIs_default() == 1 ?  Html.fromHtml(defaultAddressText):  defaultAddress.replace(" ",""));
		holder.tv_address_receiver.setText(address.getReal_name());
		holder.tv_address_receiver_tel.setText(address.getMobile());
		return convertView;
	}

	class ViewHolder {
		// 地址管理和地址选择公用的view
		TextView tv_address_receiver;
		TextView tv_address_receiver_tel;
		TextView  tv_address_info;
		// 地址页面的view
		TextView  tv_deault_address;
		ImageView iv_set_default;
		LinearLayout  ll_address_set_default;
		LinearLayout  ll_address_edit;
		LinearLayout  ll_address_delete;
		RelativeLayout rl_edit_hide;
		// 地址选择的view
		ImageView  iv_select;
		View  top_divider_line;
	}

	/**
	 * The positions are list indexes captured when the row was bound.
	 */
	public interface OnEditAddressListener {
		void  selecteOneItem(int position);
		void deleteOneItem(int position);
	}
}
