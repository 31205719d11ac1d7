/*
 * Lists the goods in one discount activity, one row each, with name, discounted price,
 * struck-through original price, discount rate and image, plus per-row actions. setType decides
 * which action buttons getView shows. Tapping a row opens the goods detail screen. The delete
 * button asks for confirmation, then asks the server to drop the goods from the activity and
 * removes it from the list. The discount-setting button hands the list and position to the
 * listener set through setChooseNumLisener. The list is the caller's own reference, so both sides
 * see removals.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelDiscountGoods;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterDiscountDetail extends BaseAdapter {
    /**
     * Kept by reference from the constructor, so removals made here also show in the caller's
     * list. After the caller changes the list it must call notifyDataSetChanged.
     */
    private List<ModelDiscountGoods> list;
    private Context context;
    /**
     * Read by getView: 1 shows both discount setting and delete, 2 shows only delete, 3 shows
     * neither. Any other value, including the default 0 before setType is called, leaves both
     * views as the layout or the previously bound row left them.
     */
    private int goods_state;//商品状态

    public AdapterDiscountDetail(Context context, List<ModelDiscountGoods> list) {
        this.context = context;
        this.list = list;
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
        viewHolder holder;
        if (convertView == null) {
            // Views are looked up once per new row and cached in a holder stored in the view's
            // tag, so recycled rows skip findViewById.
            convertView = View.inflate(context, R.layout.list_item_discouint_choose, null);
            holder = new viewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.tv_price_before = (TextView) convertView.findViewById(R.id.tv_price_before);
            holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            holder.tv_discount_setting = (TextView) convertView.findViewById(R.id.tv_discount_setting);//折扣设置
            holder.img_goods = (ImageView) convertView.findViewById(R.id.img_goods);
            holder.ck_goods = (CheckBox) convertView.findViewById(R.id.ck_goods);
            holder.lin_goods = (LinearLayout) convertView.findViewById(R.id.lin_goods);
            holder.lin_ck_goods = (LinearLayout) convertView.findViewById(R.id.lin_ck_goods);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // The checkbox area is hidden on every bind, so ck_goods is never visible in this list.
        holder.lin_ck_goods.setVisibility(View.GONE);
        if (goods_state == 1) {
            holder.tv_discount_setting.setVisibility(View.VISIBLE);
            holder.tv_delete.setVisibility(View.VISIBLE);
        } else if (goods_state == 2) {
            holder.tv_discount_setting.setVisibility(View.GONE);
            holder.tv_delete.setVisibility(View.VISIBLE);
        } else if (goods_state == 3) {
            holder.tv_discount_setting.setVisibility(View.GONE);
            holder.tv_delete.setVisibility(View.GONE);
        }

        holder.tv_content.setText(list.get(position).getGoods_name());
        // A 折 suffix is appended to the formatted rate, so a value of 8.5 shows as 8.5折.
        holder.tv_discount.setText(list.get(position).getDiscount_min_format() + "折");
        holder.tv_price.setText(list.get(position).getDiscount_goods_price_min_format());
        holder.tv_price_before.setText("¥ " + list.get(position).getGoods_price_min_format());
        //中划线+抗锯齿
        holder.tv_price_before.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // setFlags replaces the whole flag set and so clears anti-aliasing, which is why it is
        // turned back on right after.
        holder.tv_price_before.getPaint().setAntiAlias(true);

        // Glide loads the image asynchronously into the recycled ImageView and shows the default
        // drawable if loading fails.
        Glide.with(context)
                .load(list.get(position).getGoods_image())
                .error(R.drawable.default_yulin)
                .into(holder.img_goods);

        holder.lin_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A goods_commonid of 0 is treated as having no detail page, so the tap does
                // nothing.
                if (list.get(position).getGoods_commonid()==0){
                    return;
                }
                Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
                // The id is sent as a String extra, so 123 becomes "123".
                intent.putExtra("goods_commonid",list.get(position).getGoods_commonid()+"");
                context.startActivity(intent);
            }
        });

        //移除商品，确定取消
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                builder.setMessage("确定要将该商品从活动中移除吗？", 16);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The entry is captured when the user confirms, so the later response
                            // removes this object rather than whatever then sits at position.
                            final ModelDiscountGoods goods = list.get(position);
                            // Both ids are sent as strings, and the result arrives later in the
                            // handler below.
                            new Api.MallDiscountApi().delDiscountGoods(list.get(position).getGoods_commonid()+"",list.get(position).getDiscount_id()+"",new MyJsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String response) {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        if (JsonUtil.getInstance().isSuccess(obj)){
                                            ToastUtils.showToastWithImg(context,JsonUtil.getInstance().getMsgFromResponse(obj,"移除成功"),20);
                                            // The list may have changed since this request was
                                            // sent, so the entry itself is removed while it is
                                            // still in the list.
                                            if (list.remove(goods)){
                                                // The listener is told only after a real removal, so
                                                // it can react to the smaller list.
                                                if (onCallbackDiscountLisener!=null){
                                                    onCallbackDiscountLisener.discountNumCallBack();
                                                }
                                                notifyDataSetChanged();
                                            }
                                        }else{
                                            // If the server reports failure, its message is shown,
                                            // with 移除失败 used when it gives none.
                                            ToastUtils.showToastWithImg(context,JsonUtil.getInstance().getMsgFromResponse(obj,"移除失败"),20);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                }
                            });
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
            }
        });

        //折扣设置
        holder.tv_discount_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallbackDiscountLisener!=null){
                    // The whole shared list and the tapped position are passed, so the listener
                    // works on the entry directly and has to refresh the adapter if it changes
                    // anything.
                    onCallbackDiscountLisener.discountCallBack(list,position);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches one row's views so getView can rebind recycled rows without searching the layout
     * again.
     */
    class viewHolder {
        private CheckBox ck_goods;
        private TextView tv_price, tv_content, tv_discount,
                tv_price_before, tv_delete,tv_discount_setting;
        private ImageView img_goods;
        private LinearLayout lin_ck_goods,lin_goods;
    }

    /**
     * 设置商品状态，决定折扣设置和移除按钮是否显示
     *
     * @param goods_state
     */
    public void setType(int goods_state){
        // Affects only rows bound after this call, so call notifyDataSetChanged to redraw rows
        // already visible.
        this.goods_state = goods_state;
    }

    /**
     * 折扣设置及商品移除回调
     */
    private OnCallbackDiscountLisener onCallbackDiscountLisener;

    /**
     * discountCallBack comes from the discount-setting button, and discountNumCallBack comes after
     * a successful removal.
     */
    public interface OnCallbackDiscountLisener {
        void discountCallBack(List<ModelDiscountGoods> list,int position);

        void discountNumCallBack();
    }

    /**
     * 设置折扣设置及商品移除回调
     *
     */
    public void setChooseNumLisener(OnCallbackDiscountLisener onCallbackDiscountLisener) {
        // Only one listener is kept: a later call replaces it, and passing null turns off both
        // callbacks.
        this.onCallbackDiscountLisener = onCallbackDiscountLisener;
    }
}
