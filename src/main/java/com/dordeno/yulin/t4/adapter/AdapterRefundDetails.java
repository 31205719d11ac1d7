/*
 * Renders a refund's history as a list, one row per LogBean. getItemViewType turns each entry's
 * numeric status into one of the row-kind constants. getView inflates one of four layouts for that
 * kind, caches its views in a MyViewHolder, and then fills them from the entry's note content. The
 * entry list comes in through the constructor, while setRefundDetail supplies the order total that
 * the refund-request row compares against. Rows with attached images open ActivityViewPager when a
 * thumbnail is tapped.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.LogBean;
import com.dordeno.yulin.model.ModelRefund;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款详情adapter
 */
public class AdapterRefundDetails extends BaseAdapter {
    private Context mContext;
    /**
     * The adapter keeps the caller's list rather than a copy, so changes the caller makes to it
     * show only after notifyDataSetChanged. getCount, getItem and getView all index into it
     * directly.
     */
    private ArrayList<LogBean> log_list;
    /**
     * These values are the view-type ids that getItemViewType returns and that the switches in
     * getView branch on. The trailing numbers on some lines are the server status codes mapped to
     * them. No status maps to 6.
     */
    final int BUYER_CANCEL_APPLY=0;//买家撤销申请
    final int BUYER_SUBMIT_APPLY=1;//买家提交申请
    final int BUYER_SEND_GOODS=2;//买家发货详情 20
    final int SELLER_AGREE=3;//商家同意申请
    final int SELLER_REFUSE=4;//商家拒绝申请
    final int SELLER_REVEIVE_GOODS=5;//商家收到货物
    final int DAO_JI_SHI=7;//剩余时间倒计时 10000
    final int XI_TONG_ZI_DONG_CHU_LI=8;//客服介入 10001
    final int KEFU_CHULI=9;//客服处理 10002
    final int KEFU_CHULI_JIEGUO=10;//客服处理结果 10003
    /**
     * Order total from setRefundDetail. It stays 0.0 until that call, so the refund-amount row
     * shows the plain price until then.
     */
    private double goodsPrice;
    /**
     * Reassigned each time a refund-request row is bound, so it holds only the adapter of the most
     * recently bound image grid.
     */
    private AdapterEvaluationImg imgAdapter;

    public AdapterRefundDetails(Context mContext, ArrayList<LogBean> log_list) {
        this.log_list = log_list;
        this.mContext = mContext;
    }

    /**
     * model.getOrder() must be non-null. Refreshing after storing the total lets visible rows
     * re-run the amount comparison in getView.
     */
    public void setRefundDetail(ModelRefund model) {
        this.goodsPrice = model.getOrder().getOrder_all_price();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return log_list.size();
    }

    @Override
    public Object getItem(int position) {
        return log_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * ListView expects every value from getItemViewType to be at least 0 and below this count. The
     * largest type is KEFU_CHULI_JIEGUO = 10, so the count must be at least 11.
     */
    public int getViewTypeCount() {
        return 11;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        MyViewHolder holder = null;
        if (convertView == null) {
            holder = new MyViewHolder();
            // Seven of the types share the transaction layout and its five views. The request,
            // shipping and agree types each have their own layout, so a holder only has non-null
            // fields for the layout it was built with.
            switch (viewType){
                case BUYER_CANCEL_APPLY://买家撤销申请
                case SELLER_REFUSE:// 商家拒绝申请
                case SELLER_REVEIVE_GOODS://商家收到货物
                case DAO_JI_SHI://剩余时间倒计时
                case XI_TONG_ZI_DONG_CHU_LI://客服介入
                case KEFU_CHULI://客服处理
                case KEFU_CHULI_JIEGUO://客服处理结果
                    // Inflating with a null parent means the root layout params in the XML are not
                    // applied against the list.
                    convertView= LayoutInflater.from(mContext).inflate(R.layout.item_refund_details_transaction,null);
                    holder.tv_refund_tag=(TextView) convertView.findViewById(R.id.tv_refund_tag);
                    holder.tv_refund_time=(TextView) convertView.findViewById(R.id.tv_refund_time);
                    holder.tv_happen_time=(TextView) convertView.findViewById(R.id.tv_happen_time);
                    holder.tv_refund_result=(TextView) convertView.findViewById(R.id.tv_refund_result);
                    holder.tv_refund_tag_msg = (TextView) convertView.findViewById(R.id.tv_refund_tag_msg);
                    convertView.setTag(holder);
                    break;
                case BUYER_SUBMIT_APPLY://买家提交申请
                    convertView= LayoutInflater.from(mContext).inflate(R.layout.item_refund_details_apply,null);
                    holder.tv_refund_tag=(TextView) convertView.findViewById(R.id.tv_refund_tag);
                    holder.tv_refund_type=(TextView) convertView.findViewById(R.id.tv_refund_type);
                    holder.tv_refund_money=(TextView) convertView.findViewById(R.id.tv_refund_money);
                    holder.tv_refund_reason=(TextView) convertView.findViewById(R.id.tv_refund_reason);
                    holder.tv_happen_time=(TextView) convertView.findViewById(R.id.tv_happen_time);
                    holder.ll_imgs = (LinearLayout) convertView.findViewById(R.id.ll_imgs);
                    holder.gv_imgs = (GridView) convertView.findViewById(R.id.gv_imgs);
                    convertView.setTag(holder);
                    break;
                case BUYER_SEND_GOODS://买家发货详情
                    convertView= LayoutInflater.from(mContext).inflate(R.layout.item_refund_details_wuliu,null);
                    holder.tv_refund_tag=(TextView) convertView.findViewById(R.id.tv_refund_tag);
                    holder.tv_refund_goods_type=(TextView) convertView.findViewById(R.id.tv_refund_goods_type);
                    holder.tv_refund_commany=(TextView) convertView.findViewById(R.id.tv_refund_commany);
                    holder.tv_happen_time=(TextView) convertView.findViewById(R.id.tv_happen_time);
                    holder.tv_refund_order_num=(TextView) convertView.findViewById(R.id.tv_refund_order_num);
                    holder.tv_wuliu_tag = (TextView)convertView.findViewById(R.id.tv_wuliu_tag);//空运 :航班号    汽运 :车牌号    快递:物流公司
                    holder.tv_wuliu_num_tag = (TextView)convertView.findViewById(R.id.tv_wuliu_num_tag);//物流单号
                    holder.tv_wuliu_phone_tag = (TextView)convertView.findViewById(R.id.tv_wuliu_phone_tag);//联系人电话
                    holder.tv_refund_phone_num = (TextView)convertView.findViewById(R.id.tv_refund_phone_num);//具体号码
                    convertView.setTag(holder);
                    break;
                case SELLER_AGREE://商家同意申请
                    convertView= LayoutInflater.from(mContext).inflate(R.layout.item_refund_details_agree,null);
                    holder.tv_refund_tag=(TextView) convertView.findViewById(R.id.tv_refund_tag);
                    holder.tv_refund_tag_msg=(TextView) convertView.findViewById(R.id.tv_refund_tag_msg);
                    holder.tv_refund_shouhuoren_info=(TextView) convertView.findViewById(R.id.tv_refund_shouhuoren_info);
                    holder.tv_happen_time=(TextView) convertView.findViewById(R.id.tv_happen_time);
                    holder.tv_refund_address_info=(TextView) convertView.findViewById(R.id.tv_refund_address_info);
                    holder.tv_refund_shouhuoren=(TextView) convertView.findViewById(R.id.tv_refund_shouhuoren);
                    holder.tv_refund_address=(TextView) convertView.findViewById(R.id.tv_refund_address);
                    convertView.setTag(holder);
                    break;

            }
        } else {
            // The list hands back only a view created for the same view type, so the cached holder
            // has the fields this type's branch uses.
            holder = (MyViewHolder) convertView.getTag();
        }
        final LogBean bean = log_list.get(position);
        switch (viewType) {
            case BUYER_SUBMIT_APPLY://买家提交申请
                holder.tv_refund_tag.setText(bean.getNote().getMsg());
                // Return type 1 means refund only and 2 means return goods and refund. Any other
                // value leaves whatever text the recycled view already held.
                if (bean.getReturn_type() == 1) {
                    holder.tv_refund_type.setText("仅退款");
                } else if (bean.getReturn_type() == 2) {
                    holder.tv_refund_type.setText("退货退款");
                }
                double refund_amount = bean.getNote().getContent().getRefund_amount();
                // When the order total exceeds the refund amount, the amount is wrapped in the
                // tips_refund string and parsed as HTML. Otherwise it is shown as a plain price.
                // Example: total 100 and refund 60 gives the formatted tip; total 100 and refund
                // 100 gives just the price sign text.
                holder.tv_refund_money.setText(goodsPrice > refund_amount ? Html.fromHtml(mContext.getString(R.string.tips_refund, PriceUtils.parsePriceSign(refund_amount))) : PriceUtils.parsePriceSign(refund_amount));
                // The entry time must be a numeric string. A non-numeric or null value makes
                // Long.parseLong throw, and the same holds in every branch that formats the happen
                // time.
                holder.tv_happen_time.setText(TimeHelper.getCompletedTime(Long.parseLong(bean.getTime())));
                holder.tv_refund_reason.setText(bean.getNote().getContent().getBuyer_note());

                // Only a non-null, non-empty attachment list shows the image block. Otherwise it
                // is hidden with GONE, so it takes no space.
                if (bean.getNote().getContent().getAttachInfo() != null && !bean.getNote().getContent().getAttachInfo().isEmpty()) {
                    holder.ll_imgs.setVisibility(View.VISIBLE);
                    imgAdapter = new AdapterEvaluationImg(mContext, bean.getNote().getContent().getAttachInfo(), holder.gv_imgs);
                    holder.gv_imgs.setAdapter(imgAdapter);

                    // Builds the gallery list once per bind. Each photo's id is its index, and the
                    // middle-size attachment URL is used for the original, middle and display URLs
                    // alike.
                    final List<ModelPhoto> photoList = new ArrayList<>();
                    for (int i = 0; i < bean.getNote().getContent().getAttachInfo().size(); i++) {
                        ModelPhoto mPhoto = new ModelPhoto();
                        mPhoto.setId(i);
                        mPhoto.setOriUrl(bean.getNote().getContent().getAttachInfo().get(i).getAttach_middle());
                        mPhoto.setMiddleUrl(bean.getNote().getContent().getAttachInfo().get(i).getAttach_middle());
                        mPhoto.setUrl(bean.getNote().getContent().getAttachInfo().get(i).getAttach_middle());
                        photoList.add(mPhoto);
                    }

                    // The click listener is replaced on every bind, so it always opens the current
                    // entry's photos.
                    holder.gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            Intent intent = new Intent(mContext, ActivityViewPager.class);
                            intent.putExtra("index", position);
                            // photoList was created as an ArrayList, so the cast holds at runtime.
                            // The viewer reads the list under "photolist" and the start index
                            // under "index".
                            intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    holder.ll_imgs.setVisibility(View.GONE);
                }
                break;
            case BUYER_SEND_GOODS://买家发货详情
                holder.tv_refund_tag.setText(bean.getNote().getMsg());
                // Shipping type 1 is ordinary logistics, 2 air, 3 face to face and 4 road freight.
                // The lines that follow first reset all carrier views to the common state, because
                // a recycled row may still hide or show them from another provider.
                int provider = bean.getNote().getContent().getShipping_type();
                holder.tv_wuliu_tag.setVisibility(View.VISIBLE);
                holder.tv_wuliu_num_tag.setVisibility(View.VISIBLE);
                holder.tv_refund_commany.setVisibility(View.VISIBLE);
                holder.tv_refund_order_num.setVisibility(View.VISIBLE);
                holder.tv_wuliu_phone_tag.setVisibility(View.GONE);
                holder.tv_refund_phone_num.setVisibility(View.GONE);
                if (provider == 1){//普通物流
                    holder.tv_refund_goods_type.setText("普通物流");
                    holder.tv_wuliu_tag.setText("物流公司:");
                    holder.tv_wuliu_num_tag.setText("物流单号:");
                } else if (provider == 2){//空运
                    holder.tv_refund_goods_type.setText("空运");
                    holder.tv_wuliu_tag.setText("航班号:");
                    holder.tv_wuliu_num_tag.setText("提货单号:");
                } else if (provider == 3){//当面交易
                    holder.tv_refund_goods_type.setText("当面交易");
                    holder.tv_wuliu_tag.setVisibility(View.GONE);
                    holder.tv_wuliu_num_tag.setVisibility(View.GONE);
                    holder.tv_refund_commany.setVisibility(View.GONE);
                    holder.tv_refund_order_num.setVisibility(View.GONE);
                } else if (provider == 4){//汽运
                    holder.tv_refund_goods_type.setText("汽运");
                    holder.tv_wuliu_tag.setText("车牌号:");
                    holder.tv_wuliu_num_tag.setText("货运单号:");
                    holder.tv_wuliu_phone_tag.setVisibility(View.VISIBLE);
                    holder.tv_refund_phone_num.setVisibility(View.VISIBLE);
                    holder.tv_wuliu_phone_tag.setText("联系人电话:");
                    holder.tv_refund_phone_num.setText(bean.getNote().getContent().getShipping_mobile());
                }
                // The carrier value is written for every provider, and its meaning changes with
                // the label set above, such as company, flight number or plate number.
                holder.tv_refund_commany.setText(bean.getNote().getContent().getShipping_express_id());
                holder.tv_happen_time.setText(TimeHelper.getCompletedTime(Long.parseLong(bean.getTime())));
                holder.tv_refund_order_num.setText(bean.getNote().getContent().getShipping_code());
                break;
            case SELLER_AGREE://商家同意申请
                holder.tv_refund_tag.setText(bean.getNote().getMsg());
                // The seller's message line collapses when the message is null or empty.
                if (!TextUtils.isEmpty(bean.getNote().getContent().getMessage())) {
                    holder.tv_refund_tag_msg.setVisibility(View.VISIBLE);
                    holder.tv_refund_tag_msg.setText(bean.getNote().getContent().getMessage());
                } else {
                    holder.tv_refund_tag_msg.setVisibility(View.GONE);
                }
                holder.tv_happen_time.setText(TimeHelper.getCompletedTime(Long.parseLong(bean.getTime())));

                // Receiver and address views are shown only for return goods and refund. Refund
                // only hides all four, and other values leave their recycled state.
                int refund_type = bean.getReturn_type();
                if (refund_type == 1) {//仅退款
                    holder.tv_refund_address.setVisibility(View.GONE);
                    holder.tv_refund_address_info.setVisibility(View.GONE);
                    holder.tv_refund_shouhuoren.setVisibility(View.GONE);
                    holder.tv_refund_shouhuoren_info.setVisibility(View.GONE);
                } else if (refund_type == 2) {//退货退款
                    holder.tv_refund_address.setVisibility(View.VISIBLE);
                    holder.tv_refund_address_info.setVisibility(View.VISIBLE);
                    holder.tv_refund_shouhuoren.setVisibility(View.VISIBLE);
                    holder.tv_refund_shouhuoren_info.setVisibility(View.VISIBLE);
                    // Name and mobile are joined with no separator. Example: a name followed
                    // directly by digits appears as one run of text.
                    holder.tv_refund_shouhuoren_info.setText(bean.getNote().getContent().getReal_name() + bean.getNote().getContent().getMobile());
                    // The full address is four area titles followed by the street address, all
                    // joined with no separators. getNote() on the content must be non-null here.
                    holder.tv_refund_address_info.setText(bean.getNote().getContent().getNote().getArea_title_0() + bean.getNote().getContent().getNote().getArea_title_1() +
                            bean.getNote().getContent().getNote().getArea_title_2() + bean.getNote().getContent().getNote().getArea_title_3() + bean.getNote().getContent().getNote().getAddress());
                }
                break;
            case SELLER_REFUSE://商家拒绝申请
                holder.tv_refund_tag.setText(bean.getNote().getMsg());
                // Rejection rows show the happen time instead of the countdown view that the
                // shared layout also contains.
                holder.tv_refund_time.setVisibility(View.GONE);
                holder.tv_happen_time.setVisibility(View.VISIBLE);
                holder.tv_happen_time.setText(TimeHelper.getCompletedTime(Long.parseLong(bean.getTime())));
                LogBean.Note note = bean.getNote();
                // Note and content are null-checked before the seller's reason is read. When
                // either is null, the reason text keeps whatever the recycled view held.
                if(note != null) {
                    LogBean.Content content = note.getContent();
                    if(content != null) {
                        String mtext = content.getSeller_note();
                        holder.tv_refund_tag_msg.setText(mtext);//商家拒绝理由和自己的拒绝理由
                    }
                }
                break;
            case BUYER_CANCEL_APPLY://买家撤销申请
            case SELLER_REVEIVE_GOODS://商家收到货物
            case KEFU_CHULI_JIEGUO://客服处理结果
            case XI_TONG_ZI_DONG_CHU_LI://客服介入
            case KEFU_CHULI://客服处理
                holder.tv_refund_tag.setText(bean.getNote().getMsg());
                holder.tv_refund_time.setVisibility(View.GONE);
                holder.tv_happen_time.setVisibility(View.VISIBLE);
                holder.tv_happen_time.setText(TimeHelper.getCompletedTime(Long.parseLong(bean.getTime())));
                // All five of these types share the result view, but only the final
                // customer-service result shows it. The others hide it after computing its text.
                if(viewType == KEFU_CHULI_JIEGUO){
                    holder.tv_refund_result.setVisibility(View.VISIBLE);
                }else{
                    holder.tv_refund_result.setVisibility(View.GONE);//预处理结果隐藏
                }
                // is_result 1 restores the dispute, 2 rules for the buyer and 3 for the seller.
                // Any other value, including 0, falls to the generic "other" text.
                int is_result = bean.getNote().getContent().getIs_result();//1恢复纠纷 2买家 3卖家
                String result = "";
                if(1 == is_result){
                    result = "处理结果：恢复纠纷状态";
                }else if(2 == is_result){
                    result = "处理结果：给买家";
                }else if(3 == is_result){
                    result = "处理结果：给卖家";
                }else{
                    result = "处理结果：其它";
                }
                holder.tv_refund_result.setText(result);
                String str = bean.getNote().getContent().getMessage();
                // Only the final result row gets the customer-service remark prefix. A null
                // message there appears as the prefix followed by the word null.
                holder.tv_refund_tag_msg.setText(viewType == KEFU_CHULI_JIEGUO ? "客服备注：" + str : str);
                break;
            case DAO_JI_SHI:
                holder.tv_refund_tag.setText(bean.getNote().getMsg());
                // The countdown row is the opposite of the others: it shows the remaining-time
                // text from mark_str and hides the happen time. The hint comes from the note's own
                // message, not from its content.
                holder.tv_refund_time.setVisibility(View.VISIBLE);
                holder.tv_happen_time.setVisibility(View.GONE);
                holder.tv_refund_time.setText(bean.getNote().getMark_str());//剩余时间
                holder.tv_refund_tag_msg.setText(bean.getNote().getMessage());//提示信息
                break;
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        LogBean bean = log_list.get(position);
        int status = bean.getStatus();
        if(status == 0){
            return BUYER_CANCEL_APPLY;
        }else if(status == 10){
            return BUYER_SUBMIT_APPLY;
        }else if(status == 20){
            return BUYER_SEND_GOODS;
        }else if(status == 40){
            return SELLER_AGREE;
        }else if(status == 50){
            return SELLER_REFUSE;
        }else if(status == 60){
            return SELLER_REVEIVE_GOODS;
        }else if(status == 10000){
            return DAO_JI_SHI;
        }else if(status == 10001){
            return XI_TONG_ZI_DONG_CHU_LI;
        }else if(status == 10002){
            return KEFU_CHULI;
        }else if(status == 10003){
            return KEFU_CHULI_JIEGUO;
        }else {
            return SELLER_REFUSE;
        }

    }
    /**
     * Holds the union of the views used by all four layouts, so fields not in the inflated layout
     * stay null. Binding code must only touch the fields of its own type.
     */
    static class MyViewHolder {
        TextView tv_refund_tag;//退款详情标志
        TextView tv_refund_goods_type;//发货方式
        TextView tv_refund_order_num;//物流单号
        TextView tv_refund_commany;//物流公司
        TextView tv_happen_time;//交易发生时间
        TextView tv_refund_time;//剩余时间提示和倒计时
        TextView tv_refund_type;//退款类型
        TextView tv_refund_money;//退款金额
        TextView tv_refund_reason;//退款原因
        TextView tv_refund_tag_msg;//买家提交信息提示 / 剩余时间提示
        TextView tv_refund_shouhuoren_info;//收货人
        TextView tv_refund_address_info;//收货地址
        TextView tv_refund_shouhuoren;//收货人
        TextView tv_refund_address;//收货地址
        TextView tv_refund_result;//客服处理结果
        TextView tv_wuliu_num_tag;//物流单号
        TextView tv_wuliu_tag;//物流公司 or 航班号 or 车牌号
        TextView tv_wuliu_phone_tag; //联系人电话
        TextView tv_refund_phone_num;  //联系人电话号码

        /**
         * The container and grid for the buyer's attached images exist only in the refund-request
         * layout.
         */
        LinearLayout ll_imgs;
        GridView gv_imgs;
    }
}
