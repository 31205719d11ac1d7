/*
 * Binds each store application record into one list row of the CShawnAdapter base: a logo, the
 * store name, the joined region, the creation time and a status label. The status label is picked
 * once per row in initView. The constructor's type flag decides whether every row shows the same
 * action label or each row shows its own review state taken from its verify value.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdapterStoreApply extends  CShawnAdapter<PhysicalStoreBean> {
    /**
     * Fixed at construction. 1 makes every row show the action label; any other value shows the
     * per-record review state.
     */
    private int type;

    public AdapterStoreApply(Context context, List<PhysicalStoreBean> data, int type) {
        super(context, data);
        this.type = type;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, PhysicalStoreBean bean) {
        // Loads the logo URL through FrescoUtils, with default_yulin as the fallback drawable.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_avatar), bean.getLogo_url(), R.drawable.default_yulin);

        TextView tv_title =  (TextView)holder.getView(com.dordeno.tschat.R.id.tv_title);
        TextView tv_location =  (TextView)holder.getView(R.id.tv_location);
        TextView tv_time =  (TextView)holder.getView(R.id.tv_time);
        TextView tv_state =  (TextView)holder.getView(R.id.tv_state);

        tv_title.setText(bean.getStore_name());
        // The three region names are joined with no separator, so the row shows them as one run of
        // text.
        tv_location.setText(bean.getProvince_name()+bean.getCity_name()+bean.getArea_name());
        // ctime is in seconds. Multiplying by 1000L turns it into the milliseconds that Date
        // expects, and the long operand makes the product long, so a large seconds value can't
        // overflow int. The pattern is applied in the device's default time zone.
        tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(bean.getCtime()*1000L)));

        if(this.type == 1){
            tv_state.setText("去处理");
            tv_state.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
        }else{
            // Clears the blue background a recycled row may still carry from the type 1 branch.
            tv_state.setBackground(null);
            tv_state.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.gray));
            // verify 0 is rejected and 1 is agreed. Any other value, such as 2 or -1, falls
            // through to the under-review label.
            switch (bean.getVerify()){
                case 0:
                    tv_state.setText("已拒绝");
                    break;
                case 1:
                    tv_state.setText("已同意");
                    break;
                default:
                    tv_state.setText("审核中");
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_brand_shop_apply;
    }
}
