/*
 * Shows course cards in a RecyclerView on top of RecyclerViewBaseAdapter, which holds mData and
 * mContext and handles the empty and refresh layouts. isMyCourse selects between two item layouts,
 * hides the price on the user's own courses and changes the first row's padding. Binding fills the
 * cover, the owner's avatar and name, the title, and the price text.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterCourseList extends RecyclerViewBaseAdapter{

    /**
     * True picks the card layout, hides the price, and gives every row equal padding.
     */
    private boolean isMyCourse;

    public AdapterCourseList(Context pMyThinksnsAbscractActivity, RefreshLoadMoreRecyclerView pListView,
                                List<CourseBean> pData,boolean isMyCourse) {
        super(pMyThinksnsAbscractActivity,pData, pListView);
        this.isMyCourse=isMyCourse;
    }

    /**
     * Only the layout differs between the two modes; both are wrapped in the same
     * ContentViewHolder, so binding code is shared.
     */
    @Override
    public RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if(isMyCourse){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_course_card, parent, false);
        }else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_course, parent, false);
        }
        return new ContentViewHolder(v);
    }

    /**
     * Runs the base empty-state setup first, then overrides its text and image with
     * course-specific ones and makes sure the image is visible.
     */
    @Override
    protected void setEmptyImage(ImageView iv, TextView content, TextView tv_retry_btn) {
        super.setEmptyImage(iv, content, tv_retry_btn);
        content.setText("暂无课程");
        iv.setImageResource(R.drawable.img_no_course);
        iv.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds nothing when there is no data, so an empty list never reaches mData.get.
        if (!NullUtil.isListEmpty(mData)) {
            // In the general list the first row has no top padding; every other row gets 10dp on
            // all four sides. Both paddings are set on every bind, because a reused view may have
            // come from either case.
            if (position==0&&!isMyCourse){
                holder.itemView.setPadding(UnitSociax.dip2px(mContext,10),0,UnitSociax.dip2px(mContext,10),UnitSociax.dip2px(mContext,10));
            }else {
                holder.itemView.setPadding(UnitSociax.dip2px(mContext,10),UnitSociax.dip2px(mContext,10),UnitSociax.dip2px(mContext,10),UnitSociax.dip2px(mContext,10));
            }
            // mData must hold CourseBean objects for this cast.
            CourseBean cb = (CourseBean) mData.get(position);
            if (cb != null) {
                if (holder instanceof ContentViewHolder) {
                    ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
                    FrescoUtils.getInstance().setImageUri(contentViewHolder.iv_course_cover, cb.getCover_format(), 0);
                    // Expects every course to have an owner with an avatar. The default user
                    // drawable is passed for the image load itself.
                    FrescoUtils.getInstance().setImageUri(contentViewHolder.iv_uhead, cb.getOwner().getAvatar().getAvatar_middle(), com.dordeno.tschat.R.drawable.default_user);
                    PublicMethodUtil.setStringContent(contentViewHolder.tv_course_title, cb.getTitle());
                    contentViewHolder.tv_course_price.setVisibility(isMyCourse ?View.GONE:View.VISIBLE);
                    // Only the exact string "0" shows "免费". Any other value, even an equal one
                    // such as "0.00", goes through PriceUtils.parsePriceSign.
                    if ("0".equals(cb.getPrice_format())){
                        contentViewHolder.tv_course_price.setText("免费");
                    }else {
                        PublicMethodUtil.setStringContent(contentViewHolder.tv_course_price, PriceUtils.parsePriceSign(cb.getPrice_format()));
                    }
                    PublicMethodUtil.setStringContent(contentViewHolder.tv_uname, cb.getOwner().getUname());
                    // Stores the bound course in the item view's tag so code that only has the
                    // view can get its course.
                    holder.itemView.setTag(cb);
                }
            }
        }
    }

    /**
     * Holds the row's text and image views so each bind skips findViewById.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_course_title;
        TextView tv_uname;
        TextView tv_course_price;
        SimpleDraweeView iv_uhead;
        SimpleDraweeView iv_course_cover;
        public ContentViewHolder(View itemView) {
            super(itemView);
            tv_course_title = itemView.findViewById(R.id.tv_course_title);
            tv_uname = itemView.findViewById(R.id.tv_uname);
            tv_course_price = itemView.findViewById(R.id.tv_course_price);
            iv_course_cover = itemView.findViewById(R.id.iv_course_cover);
            iv_uhead = itemView.findViewById(R.id.iv_uhead);
        }
    }
}
