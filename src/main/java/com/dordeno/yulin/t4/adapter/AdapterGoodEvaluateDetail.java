/*
 * Renders a thread of evaluation entries as mirrored bubbles. An entry whose group is 1 gets the
 * left head, left-aligned name and time, its own background and the wider left margin. Group 2
 * mirrors this to the right and shows a fixed seller label in place of the user name. Every row
 * also shows a formatted date, the content text or a grey placeholder string, and a media grid
 * that lists the video before the image attachments. Rows are recycled through a Holder kept in
 * the view tag, so each bind must set every view whose state differs between entries.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelGoodEvaluate;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterGoodEvaluateDetail extends BaseAdapter {
    /**
     * Entries in display order, held by reference: the caller's list must be non-null, and changes
     * to it show only after the adapter is notified.
     */
    private List<ModelGoodEvaluate> list;
    private Context context;

    public AdapterGoodEvaluateDetail(Context context, List<ModelGoodEvaluate> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        // Inflation and view lookups run only for a new row; a recycled row reuses the Holder
        // saved in its tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_good_evaluate_detail, null);
            holder.iv_left_user_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_left_user_head);
            holder.iv_right_user_head = (SimpleDraweeView) convertView.findViewById(R.id.iv_right_user_head);
            holder.tv_user_name =  convertView.findViewById(R.id.tv_user_name);
            holder.tv_time =  convertView.findViewById(R.id.tv_time);
            holder.ll_content_parent =  convertView.findViewById(R.id.ll_content_parent);
            holder.gv_preview =  convertView.findViewById(R.id.gv_preview);
            holder.tv_desc =  convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (!NullUtil.isListEmpty(list)){
            ModelGoodEvaluate evaluate = list.get(position);
            if (evaluate != null){
                int groupType = evaluate.getGroup();//1买家  2卖家
                // Empty defaults cover missing user info or avatar, so the name view and the image
                // loader get an empty string rather than null.
                String name = "";
                String headUrl = "";
                UserInfoBean userinfo = evaluate.getUser_info();
                if (userinfo != null){
                    name = userinfo.getUname();
                    UserInfoBean.AvatarBean avatar = userinfo.getAvatar();
                    if (avatar != null){
                        headUrl = avatar.getAvatar_middle();
                    }
                }
                int is_anonymous = evaluate.getIs_anonymous();

                if (groupType == 1){
                    holder.iv_left_user_head.setVisibility(View.VISIBLE);
                    holder.iv_right_user_head.setVisibility(View.GONE);

                    // The cast requires the content parent to sit inside a LinearLayout. The
                    // margins leave 59dp on the head side and 12dp on the other, and they are set
                    // on every bind because a recycled row may have been laid out for the opposite
                    // side.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_content_parent.getLayoutParams();
                    layoutParams.setMargins(UnitSociax.dip2px(context,59),0,UnitSociax.dip2px(context,12),0);
                    holder.ll_content_parent.setLayoutParams(layoutParams);
                    holder.ll_content_parent.setBackgroundResource(R.drawable.good_evaluate_buyer_bg);
                    holder.tv_user_name.setGravity(Gravity.LEFT);
                    holder.tv_time.setGravity(Gravity.LEFT);

                    // An anonymous entry shows the fixed anonymous head and skips the avatar URL,
                    // but its name is still set from user info.
                    if (is_anonymous == 1){
                        holder.iv_left_user_head.setImageResource(R.drawable.ic_anonymous_head);
                    }else{
                        FrescoUtils.getInstance().setImageUri(holder.iv_left_user_head, headUrl, com.dordeno.tschat.R.drawable.default_user);
                    }
                    PublicMethodUtil.setStringContent(holder.tv_user_name,name);
                }else if (groupType == 2){
                    holder.iv_left_user_head.setVisibility(View.GONE);
                    holder.iv_right_user_head.setVisibility(View.VISIBLE);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_content_parent.getLayoutParams();
                    layoutParams.setMargins(UnitSociax.dip2px(context,12),0,UnitSociax.dip2px(context,59),0);
                    holder.ll_content_parent.setLayoutParams(layoutParams);
                    holder.ll_content_parent.setBackgroundResource(R.drawable.good_evaluate_seller_bg);
                    holder.tv_user_name.setGravity(Gravity.RIGHT);
                    holder.tv_time.setGravity(Gravity.RIGHT);

                    // The right head loads the avatar URL, with the default user drawable passed
                    // as the fallback image.
                    FrescoUtils.getInstance().setImageUri(holder.iv_right_user_head, headUrl, com.dordeno.tschat.R.drawable.default_user);
                    PublicMethodUtil.setStringContent(holder.tv_user_name,"卖家留言");
                }
                //评论时间
                long eval_time = evaluate.getEval_time();
                // Eval time is in seconds; multiplying by 1000 gives the milliseconds the
                // formatter takes, for example 86400 becomes 86400000.
                String timeStr= PublicMethodUtil.longToStringTime("yyyy-MM-dd",eval_time*1000);
                PublicMethodUtil.setStringContent(holder.tv_time,timeStr);
                //评论内容
                String eval_content = evaluate.getEval_content();
                // The color is set in both branches so a recycled row switches correctly between
                // real content and the grey placeholder.
                if (!NullUtil.isStringEmpty(eval_content)){
                    holder.tv_desc.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_666));
                    PublicMethodUtil.setStringContent(holder.tv_desc,eval_content);
                }else{
                    holder.tv_desc.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                    PublicMethodUtil.setStringContent(holder.tv_desc,context.getResources().getString(R.string.evaluate_content));
                }
                //图片、视频
                List images = new ArrayList<>();
                ModelVideo video_info = evaluate.getVideo_info();
                List<ModelImageAttach> attach_info = evaluate.getAttach_info();
                if (video_info != null){
                    images.add(video_info);
                }
                if (!NullUtil.isListEmpty(attach_info)){
                    images.addAll(attach_info);
                }

                if (!NullUtil.isListEmpty(images)){
                    int windowWidth = UnitSociax.getWindowWidth(context);
                    int padding = UnitSociax.dip2px(context, 100);
                    int spaceImage = UnitSociax.dip2px(context,5);
                    // Three columns share the width left after 100dp of padding and two 5dp gaps.
                    // With a 1080px window at density 1, that is (1080 - 100 - 10) / 3 = 323 by
                    // integer division.
                    int imageWidth = (windowWidth - padding - spaceImage * 2) / 3;

                    // A new media adapter is built on each bind, so the grid always shows this
                    // entry's media.
                    AdapterCommonShowMedia adapter = new AdapterCommonShowMedia(context,images,0,imageWidth);
                    holder.gv_preview.setAdapter(adapter);
                    holder.gv_preview.setVisibility(View.VISIBLE);
                }else{
                    // The grid is hidden explicitly so a recycled row does not keep showing
                    // another entry's media.
                    holder.gv_preview.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * Views looked up once per inflated row and kept in its tag.
     */
    private static class Holder {
        SimpleDraweeView iv_left_user_head;
        SimpleDraweeView iv_right_user_head;
        public TextView tv_user_name;
        public TextView tv_time;
        LinearLayout ll_content_parent;
        public GridView gv_preview;
        public TextView tv_desc;
    }
}
