/*
 * Binds one review per row: the main entry's head, name, star score, date with an optional spec
 * tag, content or grey placeholder, and a media grid. After that come at most the first two nested
 * entries, which fill either a follow-up block (group 1) or a seller reply line (group 2). A badge
 * is driven by buyer_to or seller_to, depending on whether the user from Thinksns.getMy() matches
 * the reviewer or the store owner. Tapping a row opens the detail activity with that row's
 * evaluate_id. setShowLine decides whether the first row draws its divider and takes effect on the
 * next bind.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.GridViewNoScroll;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.evaluate.ActivityGoodEvaluateDetail;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.model.ModelGoodEvaluate;
import com.dordeno.yulin.t4.model.ModelGoodEvaluateList;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterGoodEvaluateList extends BaseAdapter {

    /**
     * Shared by reference with the caller. It must be non-null, and each item's main info must be
     * non-null because getView dereferences it without a check.
     */
    private List<ModelGoodEvaluateList> list;
    private Context context;
    /**
     * When true, every row shows its divider; when false, only the row at position 0 hides it.
     */
    private boolean isShowLine = true;

    public AdapterGoodEvaluateList(Context context, List<ModelGoodEvaluateList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(context, R.layout.item_good_evaluate_list, null);
            holder.view_line = convertView.findViewById(R.id.view_line);
            holder.sdv_head = convertView.findViewById(R.id.sdv_head);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.rateStarBar = convertView.findViewById(R.id.rateStarBar);
            // Set once at inflation; the star bar is display-only, and a recycled row keeps that
            // setting.
            holder.rateStarBar.setTouch(false);
            holder.tv_time_spec = convertView.findViewById(R.id.tv_time_spec);
            holder.rv_show_image = convertView.findViewById(R.id.rv_show_image);
            holder.tv_desc = convertView.findViewById(R.id.tv_desc);

            holder.ll_review = convertView.findViewById(R.id.ll_review);
            holder.tv_review_time = convertView.findViewById(R.id.tv_review_time);
            holder.tv_review_desc = convertView.findViewById(R.id.tv_review_desc);
            holder.rv_review_image = convertView.findViewById(R.id.rv_review_image);
            holder.tv_seller_reply = convertView.findViewById(R.id.tv_seller_reply);
            holder.tv_seller_reply_icon = convertView.findViewById(R.id.tv_seller_reply_icon);

            // Click handler with no extra, used only until the first bind; every bind with data
            // replaces it with one that passes the evaluate_id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivityGoodEvaluateDetail.class);
                    context.startActivity(intent);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (!NullUtil.isListEmpty(list)){
            if (isShowLine){
                holder.view_line.setVisibility(View.VISIBLE);
            }else{
                if (position == 0){
                    holder.view_line.setVisibility(View.GONE);
                }else{
                    holder.view_line.setVisibility(View.VISIBLE);
                }
            }
            ModelGoodEvaluateList modelGoodEvaluateList = list.get(position);
            ModelGoodEvaluate main_info = modelGoodEvaluateList.getMain_info();
            UserInfoBean user_infoBean = main_info.getUser_info();
            int is_anonymous = main_info.getIs_anonymous();
            // Reset first so a recycled row never keeps the previous reviewer's head or name.
            holder.sdv_head.setImageResource(is_anonymous == 1 ? R.drawable.ic_anonymous_head : com.dordeno.tschat.R.drawable.default_user);
            holder.tv_name.setText("");
            if (user_infoBean != null){
                UserInfoBean.AvatarBean avatar = user_infoBean.getAvatar();
                if (avatar != null){
                    String head_url = avatar.getAvatar_middle();
                    // Anonymous reviews show the fixed anonymous head instead of the avatar.
                    // Without the avatar object the head set above stays.
                    if (is_anonymous == 1){
                        holder.sdv_head.setImageResource(R.drawable.ic_anonymous_head);
                    }else {
                        FrescoUtils.getInstance().setImageUri(holder.sdv_head, head_url, com.dordeno.tschat.R.drawable.default_user);
                    }
                }
                // The name is set only when user info exists; otherwise it stays the empty string
                // set above.
                String name = user_infoBean.getUname();
                PublicMethodUtil.setStringContent(holder.tv_name,name);
            }
            //评星
            int scores = main_info.getEval_scores();
            holder.rateStarBar.setStarMark(scores);
            //日期和规格
            long eval_time = main_info.getEval_time();
            GoodsListBean goodsInfo = main_info.getGoods_info();
            String goodsName = "";
            if (goodsInfo != null){
                goodsName = goodsInfo.getGoods_tag();
            }
            // Seconds times 1000 gives the milliseconds for the year-month-day format. A non-empty
            // goods tag is appended on the same line after three spaces and a spec label.
            String timeStr= PublicMethodUtil.longToStringTime("yyyy-MM-dd",eval_time*1000);
            if (!NullUtil.isStringEmpty(goodsName)){
                PublicMethodUtil.setStringContent(holder.tv_time_spec,timeStr+"   规格："+goodsName);
            }else {
                PublicMethodUtil.setStringContent(holder.tv_time_spec,timeStr);
            }
            //内容
            String evaluate = main_info.getEval_content();
            // Colors are set in both branches so recycled rows switch between the dark text and
            // the grey placeholder.
            if (!NullUtil.isStringEmpty(evaluate)){
                holder.tv_desc.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
                PublicMethodUtil.setStringContent(holder.tv_desc,evaluate);
            }else{
                holder.tv_desc.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_999));
                PublicMethodUtil.setStringContent(holder.tv_desc,context.getResources().getString(R.string.evaluate_content));
            }
            //图片视频
            List images = new ArrayList<>();
            ModelVideo video_info = main_info.getVideo_info();
            List<ModelImageAttach> attach_info = main_info.getAttach_info();
            if (video_info != null){
                images.add(video_info);
            }
            if (!NullUtil.isListEmpty(attach_info)){
                images.addAll(attach_info);
            }

            if (!NullUtil.isListEmpty(images)){
                int windowWidth = UnitSociax.getWindowWidth(context);
                int padding = UnitSociax.dip2px(context, 66);
                int spaceImage = UnitSociax.dip2px(context,5);
                // The same three-column split as the follow-up grid, with 66dp of padding. A
                // 1080px window at density 1 gives (1080 - 66 - 10) / 3 = 334.
                int imageWidth = (windowWidth - padding - spaceImage * 2) / 3;

                AdapterCommonShowMedia adapter = new AdapterCommonShowMedia(context,images,3,imageWidth);
                holder.rv_show_image.setAdapter(adapter);
                holder.rv_show_image.setVisibility(View.VISIBLE);
            }else{
                holder.rv_show_image.setVisibility(View.GONE);
            }
            //显示追评和回复
            int seller_to = main_info.getSeller_to();
            int buyer_to = main_info.getBuyer_to();
            // The badge depends on the viewer. The reviewer sees the follow-up label when buyer_to
            // is 1, the store owner sees the reply label when seller_to is 1, and anyone else sees
            // nothing. Missing user info, store info or login all count as uid 0, so with no
            // reviewer info and no logged-in user, the viewer is treated as the reviewer.
            if (isEqualUid(main_info)) {
                if (buyer_to == 1) {
                    holder.tv_seller_reply_icon.setText("追评");
                    holder.tv_seller_reply_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_seller_reply_icon.setVisibility(View.GONE);
                }
            } else {
                StoreDataBean store_info = main_info.getStore_info();
                int storeUid = store_info != null ? store_info.getUid() : 0;
                ModelUser myInfo = Thinksns.getMy();
                int uid = myInfo != null ? myInfo.getUid() : 0;
                if (storeUid == uid) {
                    if (seller_to == 1) {
                        holder.tv_seller_reply_icon.setText("回复");
                        holder.tv_seller_reply_icon.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_seller_reply_icon.setVisibility(View.GONE);
                    }
                }else{
                    holder.tv_seller_reply_icon.setVisibility(View.GONE);
                }
            }

            //评论列表
            List<ModelGoodEvaluate> to_main_info = modelGoodEvaluateList.getTo_main_info();
            // Both reply views are hidden before binding, so a recycled row shows only what this
            // review's nested entries set.
            holder.tv_seller_reply.setVisibility(View.GONE);
            holder.ll_review.setVisibility(View.GONE);
            if (!NullUtil.isListEmpty(to_main_info)){
                // Only the first two nested entries are read. If both have the same group, the
                // second one's content replaces the first's in the shared views.
                bindData(holder,modelGoodEvaluateList,to_main_info.get(0));
                if (to_main_info.size() > 1){
                    bindData(holder,modelGoodEvaluateList,to_main_info.get(1));
                }
            }else{
                holder.ll_review.setVisibility(View.GONE);
                holder.tv_seller_reply.setVisibility(View.GONE);
            }

            // Set on each bind so a recycled row opens the review it currently shows; the listener
            // captures this row's main info.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int evaluate_id = main_info.getEvaluate_id();
                    Intent intent = new Intent(context, ActivityGoodEvaluateDetail.class);
                    intent.putExtra("evaluate_id", evaluate_id);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Fills the follow-up block for group 1, or the seller reply line for group 2, from one nested
     * entry. Other groups and null entries leave the views as getView reset them, and empty
     * content hides the matching view.
     */
    private void bindData(Holder holder,ModelGoodEvaluateList modelGoodEvaluateList,ModelGoodEvaluate evaluate) {

        if (evaluate != null){
            String remarksContent = evaluate.getEval_content();
            int group = evaluate.getGroup();//1追评  //2商家回复
            if (group == 1) {
                //追评   // 内容不为空才显示
                if (!NullUtil.isStringEmpty(remarksContent)) {
                    long eval_time = modelGoodEvaluateList.getMain_info().getEval_time();
                    long add_time = evaluate.getEval_time();
                    // Both times are in seconds. The difference is cast to int and then divided by
                    // 86400, so 172800 seconds gives 2 days and 90000 gives 1. Any result up to 1,
                    // including zero or a negative gap, selects the same-day text.
                    int day = (int) (add_time - eval_time) / 24/3600;
                    if (day <= 1){
                        holder.tv_review_time.setText("用户当天追评");
                    }else{
                        holder.tv_review_time.setText("用户"+day+"天后追评");
                    }
                    holder.tv_review_desc.setText(remarksContent);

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
                        int padding = UnitSociax.dip2px(context, 66);
                        int spaceImage = UnitSociax.dip2px(context,5);
                        // The same width rule as the main grid: (window - 66dp - 2 * 5dp) / 3 per
                        // column.
                        int imageWidth = (windowWidth - padding - spaceImage * 2) / 3;

                        AdapterCommonShowMedia adapter = new AdapterCommonShowMedia(context,images,3,imageWidth);
                        holder.rv_review_image.setAdapter(adapter);
                        holder.rv_review_image.setVisibility(View.VISIBLE);
                    }else{
                        holder.rv_review_image.setVisibility(View.GONE);
                    }
                    // The block becomes visible only after its time, text and grid have been set.
                    holder.ll_review.setVisibility(View.VISIBLE);

                } else {
                    holder.ll_review.setVisibility(View.GONE);
                }
            }else if (group == 2){
                if (!NullUtil.isStringEmpty(remarksContent)) {
                    PublicMethodUtil.setStringContent(holder.tv_seller_reply, "卖家留言：" + remarksContent);
                    holder.tv_seller_reply.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_seller_reply.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True when the reviewer's uid equals the logged-in user's uid; each side falls back to 0 when
     * its object is null.
     */
    private boolean isEqualUid(ModelGoodEvaluate mainInfo) {
        UserInfoBean userInfoBean = mainInfo.getUser_info();
        int id = userInfoBean != null ? userInfoBean.getUid() : 0;
        ModelUser myInfo = Thinksns.getMy();
        int uid = myInfo != null ? myInfo.getUid() : 0;
        return id == uid;
    }

    private static class Holder {
        public View view_line;
        public SimpleDraweeView sdv_head;
        public TextView tv_name;
        private StarBar rateStarBar;
        public TextView tv_time_spec;
        public GridViewNoScroll rv_show_image;
        public TextView tv_desc;
        public LinearLayout ll_review;
        public TextView tv_review_time;
        public TextView tv_review_desc;
        public GridViewNoScroll rv_review_image;
        public TextView tv_seller_reply;
        public TextView tv_seller_reply_icon;
    }

    /**
     * Only rows bound afterwards pick this up; rows already on screen change once the adapter is
     * notified.
     */
    public void setShowLine(boolean showLine) {
        isShowLine = showLine;
    }
}
