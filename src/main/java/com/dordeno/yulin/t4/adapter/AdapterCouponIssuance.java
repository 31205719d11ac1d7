/*
 * Shows a seller's coupon issuance plans in a ListView, one row per ModelCoupon in the list given
 * to the constructor. Rows are inflated once and then reused through a view holder kept in the
 * view's tag. getView restyles each row by the adapter's mode, then fills in the price, validity
 * period, remaining count and threshold text. The stop button opens a confirmation dialog, and
 * confirming it calls sellerCouponStop. On a successful JSON reply the coupon is removed from the
 * shared list (the caller's list object) and the rows are redrawn.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelCoupon;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterCouponIssuance extends BaseAdapter {

    private Context context;

    private List<ModelCoupon> list;

    /**
     * Selects the row styling. Only 1 gives the gray, inactive look; 0 and every other value use
     * the active styling. It is set only in a constructor, so every row of one adapter takes the
     * same branch.
     */
    private int type = 0;
    /**
     * This constructor leaves type at 0, so every row gets the active styling with a visible stop
     * button.
     */
    public AdapterCouponIssuance(Context context, List<ModelCoupon> list) {

        this.context			= context;
        this.list				= list;
    }
    public AdapterCouponIssuance(Context context, List<ModelCoupon> list,int type) {

        this.context			= context;
        this.list				= list;
        this.type = type;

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means a new row. Otherwise the holder saved in the tag is reused, so
        // the findViewById lookups run only once per row.
        viewHolder holder = null;
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.list_itemcoupon_issuance, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {

            holder = (viewHolder) convertView.getTag();

        }
        // Since type is fixed for the adapter, the default branch need not undo the gray text
        // colors and background that case 1 sets.
        switch (type){
            default:
                holder.lin_right.setBackgroundResource(R.drawable.icon_seller_coupon_right);
                holder.tv_stop.setVisibility(View.VISIBLE);
                // Scene 1 and scene 3 each get their own red corner badge. Any other scene sets
                // the badge to GONE, so a reused row does not keep an earlier row's badge.
                if(list.get(position).getScene()==1){
                    holder.iv_new_people.setVisibility(View.VISIBLE);
                    holder.iv_new_people.setImageResource(R.drawable.ic_coupon_new_people_right_red);
                }else if(list.get(position).getScene()==3){
                    holder.iv_new_people.setVisibility(View.VISIBLE);
                    holder.iv_new_people.setImageResource(R.drawable.ic_coupon_fans_right_red);
                }else{
                    holder.iv_new_people.setVisibility(View.GONE);
                }
                break;
            case 1:
                holder.tv_rmb.setTextColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.gray));
                holder.tv_limit_amout.setTextColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.gray));
                holder.tv_price.setTextColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.gray));
                holder.tv_startandend_time.setTextColor(ContextCompat.getColor(context, com.dordeno.tschat.R.color.gray));
                holder.tv_stop.setVisibility(View.INVISIBLE);
                holder.tv_type.setBackgroundResource(R.drawable.bg_corner_gray);
                // is_stopissue 1 shows the stopped badge. Any other value shows the expired badge.
                if(list.get(position).getIs_stopissue()==1){
                    holder.lin_right.setBackgroundResource(R.drawable.icon_seller_coupon_stop);
                }else{
                    holder.lin_right.setBackgroundResource(R.drawable.icon_seller_coupon_overdue);
                }
                // Same scene rule as the active branch, but with the gray badge images.
                if(list.get(position).getScene()==1){
                    holder.iv_new_people.setVisibility(View.VISIBLE);
                    holder.iv_new_people.setImageResource(R.drawable.ic_coupon_new_people_right_gray);
                }else if(list.get(position).getScene()==3){
                    holder.iv_new_people.setVisibility(View.VISIBLE);
                    holder.iv_new_people.setImageResource(R.drawable.ic_coupon_fans_right_gray);
                }else{
                    holder.iv_new_people.setVisibility(View.GONE);
                }
                break;
        }
        String starttime = TimeHelper.getNoSecondTime(list.get(position).getStarttime());
        String endtime = TimeHelper.getNoSecondTime(list.get(position).getEndtime());
        // The price string must hold an integer amount. It is divided by 100 using integer
        // division, so "1250" displays as 12 and the fraction is dropped.
        int price = Integer.parseInt(list.get(position).getPrice()) / 100;

        holder.tv_price.setText(price + "");
        // Start and end times are formatted without seconds and joined by "至".
        holder.tv_startandend_time.setText(starttime + "至" + endtime);
        holder.tv_unget.setText("剩" + list.get(position).getUnget_amount() + "张");
        // Type 1 is shown as a spend-threshold reduction with its threshold and discount. Every
        // other type is labelled as having no threshold and being limited to some goods. Both
        // texts include the per-user claim limit.
        if (list.get(position).getType() == 1) {
            holder.tv_type.setText("满减");
            holder.tv_limit_amout.setText("满" + list.get(position).getFull_price_format() + "减"
                    + list.get(position).getPrice_format() + "（限领" + list.get(position).getLimit_amount() + "张）");
        } else{
            holder.tv_type.setText("无门槛");
            holder.tv_limit_amout.setText("限部分商品" + "（限领" + list.get(position).getLimit_amount() + "张）");
        }

        // The listener is replaced on every bind, so it holds the item currently in this row,
        // not an older one.
        final ModelCoupon coupon = list.get(position);
        // Setting a new listener on every bind replaces the one left by the row's previous item.
        holder.tv_stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                builder.setMessage( "是否要停止该优惠券发放计划，一旦停止不可再次启用", 14);
                builder.setTitle(null, 0);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        // The coupon id is read when the dialog is confirmed, using the item
                        // captured at bind time.
                        new Api.MallApi().sellerCouponStop(coupon.getCoupon_id(), new MyJsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                                try {

                                    JSONObject json_result = new JSONObject(responseString);

                                    // list.remove(Object) matches by equals rather than by
                                    // position. So the captured coupon is removed even if rows
                                    // moved after the bind, and notifyDataSetChanged then redraws
                                    // without it.
                                    if (JsonUtil.getInstance().isSuccess(json_result)) {

                                        list.remove(coupon);
                                        notifyDataSetChanged();
                                        // The server's message is shown if it has one, otherwise
                                        // "成功" is shown.
                                        ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(json_result, "成功"), 10);

                                    } else {

                                        // A reply that is not a success leaves the list unchanged
                                        // and shows the server message, or "失败".
                                        ToastUtils.showToastWithImg(context, JsonUtil.getInstance().getMsgFromResponse(json_result, "失败"), 30);

                                    }

                                } catch (JSONException e) {

                                    // A reply that is not valid JSON is only printed; the user
                                    // sees no toast and the row stays.
                                    e.printStackTrace();

                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString,
                                                  Throwable throwable) {

                                // A transport failure leaves the row in place and shows a generic
                                // network-failure toast.
                                ToastUtils.showToastWithImg(context, "网络请求失败", 30);
                            }

                        });

                    }

                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only dismisses the dialog; no request is sent.
                        dialog.dismiss();

                    }

                });

                builder.create();

            }
        });

        return convertView;

    }

    /**
     * Looks up each child view of a newly inflated row once and stores it in the holder for later
     * binds.
     */
    private void initViewHolder(viewHolder holder, View convertView) {
        holder.tv_rmb = convertView.findViewById(R.id.tv_rmb);
        holder.tv_price = convertView.findViewById(R.id.tv_price);
        holder.tv_limit_amout = convertView.findViewById(R.id.tv_limit_amout);
        holder.tv_startandend_time = convertView.findViewById(R.id.tv_startandend_time);
        holder.tv_unget = convertView.findViewById(R.id.tv_unget);
        holder.tv_stop = convertView.findViewById(R.id.tv_stop);
        holder.lin_right = convertView.findViewById(R.id.lin_right);
        holder.tv_type = convertView.findViewById(R.id.tv_type);
        holder.iv_new_people = convertView.findViewById(R.id.iv_new_people);
    }
    /**
     * Caches the row's child views so getView can restyle a reused row without searching the view
     * tree again.
     */
    class viewHolder {

        private TextView tv_rmb;
        private TextView tv_price;
        private TextView tv_limit_amout;
        private TextView tv_startandend_time;
        private TextView tv_unget;
        private TextView tv_type;
        private TextView tv_stop;
        private LinearLayout lin_right;

        private ImageView iv_new_people;
    }
}
