/*
 * Binds a single credit task row: image, title with progress, description, rewards and a submit
 * button. The reward area has two cases: "mall_order" tasks get fixed text and no experience
 * views, while all other tasks show score and experience. The submit button's look, text and
 * enabled state all follow is_complete, and its clicks reach the parent AdapterTaskCenter through
 * the child-click registration.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.TaskCenterBean;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.unit.GlideUtils;

import java.util.List;

public class AdapterTaskCenterChild extends BaseMyQuickAdapter<TaskCenterBean.CreditAll.CreditList , BaseViewHolder> {

    public AdapterTaskCenterChild(Context context, List<TaskCenterBean.CreditAll.CreditList> data) {
        // Uses img_no_weibo and the "暂无积分明细" text as the empty-state image and message.
        super(context, R.layout.item_task_center_child, data, R.drawable.img_no_weibo, "暂无积分明细", "", false);
    }

    public AdapterTaskCenterChild(Context context, List<TaskCenterBean.CreditAll.CreditList> data, boolean showEmptyView) {
        super(context, R.layout.item_task_center_child, data, showEmptyView);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskCenterBean.CreditAll.CreditList item) {
        // Registers tv_submit for item-child clicks, which AdapterTaskCenter relays to its own
        // listener.
        helper.addOnClickListener(R.id.tv_submit);
        // Loads the image with an 8 corner radius on all four corners and default_yulin as the
        // placeholder.
        GlideUtils.getInstance().glideLoadCornerTransform(mContext, item.getImg_url(), (ImageView) helper.getView(R.id.img), R.drawable.default_yulin, 8, true, true, true, true);
        // Repeatable tasks show progress after the alias. For example, complete_count 2 and
        // cycle_times 3 give "alias（2/3）". One-time tasks show just the alias.
        if(item.getCycle_times()>1){
            helper.setText(com.dordeno.tschat.R.id.tv_title,item.getAlias()+"（"+item.getComplete_count()+"/"+item.getCycle_times()+"）");
        }else{
            helper.setText(com.dordeno.tschat.R.id.tv_title,item.getAlias() );
        }
        helper.setText(R.id.tv_content, item.getDes());

        // Both branches below write tv_jifen again, so this description value is always replaced.
        helper.setText(R.id.tv_jifen,  item.getDes());

        if("mall_order".equals( item.getName() )){
            helper.setText( R.id.tv_jifen , "积分+金额等值");
            // setGone with false hides the view, so mall_order rows never show experience.
            helper.setGone( R.id.tv_jingyan , false);
            helper.setGone( R.id.im_jingyan , false);
        }else{
            // Experience views are shown only when experience is above 0; at 0 they are gone.
            helper.setGone(R.id.tv_jingyan , item.getExperience() > 0);
            helper.setGone(R.id.im_jingyan , item.getExperience() > 0);
            helper.setText(R.id.tv_jifen ,  "积分+"+item.getScore());
            helper.setText(R.id.tv_jingyan ,  "经验+"+item.getExperience());
        }
        // is_complete 1 gives a gray background, light text, the "已完成" label and a disabled
        // button. Any other value gives a blue button with white text, the "去完成" label and enabled
        // clicks.
        helper.setBackgroundRes(R.id.tv_submit, item.getIs_complete() == 1 ? R.drawable.bg_round_f4f6f8 : R.drawable.btn_blue_round_39a1fb);
        Resources resources = mContext.getResources();
        helper.setTextColor(R.id.tv_submit, item.getIs_complete() == 1 ? resources.getColor(R.color.color_ddd) : resources.getColor(com.dordeno.tschat.R.color.white));

        helper.setText(R.id.tv_submit, item.getIs_complete() == 1 ? "已完成" : "去完成");
        // A disabled button does not deliver taps, so completed tasks never reach the relayed
        // listener.
        helper.getView(R.id.tv_submit).setEnabled(item.getIs_complete() == 1 ? false : true);
    }
}
