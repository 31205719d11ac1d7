/*
 * Lists new-user coupons in a ListView and reuses rows through a view holder kept in the view's
 * tag. A store_id of 0 gives the platform's blue styling; any other store id gives the store's
 * pink and yellow styling. The usable-scope label is derived from the coupon type and its
 * is_scope_goods flag. Calling changeRight flips a flag that makes every row's receive button read
 * as received, then redraws the list.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelCoupon;

import java.util.List;

public class AdapterCouponNewPeople extends BaseAdapter {
	
	
	private Context context;
	
	private List<ModelCoupon> list;
	
	/**
	 * Zero selects the platform styling in getView; any non-zero value selects the store styling.
	 */
	private int store_id=0;

	public AdapterCouponNewPeople(Context context,List<ModelCoupon> list,int storeId) {
		
		this.context			= context;
		this.list				= list;
        this.store_id=storeId;
		
	}

	@Override
	public int getCount() {
		
		return list.size();
		
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
		
	}

	@Override
	public long getItemId(int position) {

		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		
		if(convertView==null){
			
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.list_itemcoupon_new_people, null);
			initViewHolder(holder, convertView);
			convertView.setTag(holder);
			
		}else{
			
			holder = (viewHolder) convertView.getTag();
			
		}
		// Both branches set the row color, card background and both price colors, so a reused row
		// never keeps the other theme.
		if(store_id==0){
            convertView.setBackgroundColor(context.getResources().getColor(R.color.light_blue));
            holder.ll_item.setBackgroundResource(R.drawable.bg_coupon_new_people_all);
            holder.tv_rmb.setTextColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.bg_text_blue));
            holder.tv_price.setTextColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.bg_text_blue));
        }else{
            convertView.setBackgroundColor(context.getResources().getColor(R.color.pale_pink));
            holder.ll_item.setBackgroundResource(R.drawable.bg_coupon_new_people_store);
            holder.tv_rmb.setTextColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.color_yellow5));
            holder.tv_price.setTextColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.color_yellow5));

        }
        // Once changeRight has run, every row, old or new, shows "已领取". While the flag is false
        // the label is left as the layout or a previous bind set it.
        if(ischange){
            holder.tv_receive.setText("已领取");
        }
        holder.tv_price.setText(list.get(position).getPrice_format());
        // The threshold reads "满" plus the formatted full price plus "可用".
        holder.tv_require.setText("满"+list.get(position).getFull_price_format()+"可用");
        //使用店铺类型:1指定店铺 2指定商品 3全平台通用
        if(list.get(position).getType()==1){
            holder.tv_limit_amout.setText("全店商品可用");
        }else if(list.get(position).getType()==2){
            holder.tv_limit_amout.setText("指定商品可用");
        } else if(list.get(position).getType()==3){
            // For platform-wide coupons, is_scope_goods 1 means usable on every product; otherwise
            // the coupon is limited to chosen goods or stores. A type other than 1, 2 or 3 leaves
            // the label untouched.
            if( list.get(position).getIs_scope_goods()==1){
                holder.tv_limit_amout.setText("全平台商品通用");
            } else{
                holder.tv_limit_amout.setText("限指定商品/店铺使用");
            }
        }

        holder.tv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

		return convertView;
		
	}

	private void initViewHolder(viewHolder holder, View convertView) {

		holder.tv_rmb				= (TextView) convertView.findViewById(R.id.tv_rmb);
		holder.tv_price				= (TextView) convertView.findViewById(R.id.tv_price);
		holder.tv_require			= (TextView) convertView.findViewById(R.id.tv_require);
		holder.tv_receive			= (TextView) convertView.findViewById(R.id.tv_receive);
		holder.tv_limit_amout       = convertView.findViewById(R.id.tv_limit_amout);
        holder.ll_item            = convertView.findViewById(R.id.ll_item);
	}

    /**
     * Only ever set to true by changeRight; nothing in this adapter resets it.
     */
    private boolean ischange = false;
	
	/**
	 * Sets the flag and calls notifyDataSetChanged, so every visible row rebinds with the received
	 * label.
	 */
	public void changeRight() {
		ischange = true;
		notifyDataSetChanged();
	}

	class viewHolder {
		
		private TextView 			tv_rmb;
		private TextView 			tv_price;
		private TextView 			tv_require;
		private TextView 			tv_receive;
		private TextView 			tv_limit_amout;
        private LinearLayout ll_item;

	}

}
