/*
 * Binds each CourseBean into one course list row. getLayoutId chooses the row layout, and initView
 * fills that row's cover, owner avatar, title, price and owner name. Each view is looked up by id
 * through the holder passed in. ContentViewHolder keeps those same five views, found by id, as
 * fields.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CourseBean;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterCourseListView extends CShawnAdapter<CourseBean> {

    public AdapterCourseListView(Context context, List<CourseBean> datas) {
        super(context, datas);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.listitem_course;
    }

    @Override
    protected void initView(CShawnViewHolder holder, int position, final CourseBean bean) {
        // Pads the row by 10dp on the left, right and bottom, converted to pixels for the screen
        // density, with none on top; it is set on every bind, so a recycled row gets the same
        // spacing.
        holder.getConvertView().setPadding(UnitSociax.dip2px(mContext, 10.0F), 0, UnitSociax
                .dip2px(mContext, 10.0F), UnitSociax
                .dip2px(mContext, 10.0F));
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_course_cover), bean.getCover_format(), 0);
        // The avatar URL comes from the bean's owner; default_user is passed as the fallback image
        // here, while the cover call passes 0.
        FrescoUtils.getInstance().setImageUri((SimpleDraweeView) holder.getView(R.id.iv_uhead), bean.getOwner().getAvatar().getAvatar_middle(), R.drawable.default_user);
        PublicMethodUtil.setStringContent((holder.getView(R.id.tv_course_title)), bean.getTitle());
        // Visibility is set on every bind, so the price view is shown whatever state a recycled
        // row left it in.
        holder.getView(R.id.tv_course_price).setVisibility(View.VISIBLE);
        // Only the exact string "0" shows the fixed free label (免费); "0.00" fails this check and
        // goes to the formatted branch, and a null price also lands there because equals is called
        // on the literal.
        if ("0".equals(bean.getPrice_format())) {
            ((TextView) (holder.getView(R.id.tv_course_price))).setText("免费");
        } else {
            // Every other price string goes through PriceUtils.parsePriceSign before it is
            // displayed.
            PublicMethodUtil.setStringContent((holder.getView(R.id.tv_course_price)), PriceUtils.parsePriceSign(bean.getPrice_format()));
        }
        PublicMethodUtil.setStringContent((holder.getView(R.id.tv_uname)), bean.getOwner().getUname());
    }

    /**
     * Holder that finds the title, owner name, price, cover and avatar views once, when it is
     * built around the row view.
     */
    private static final class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_uname;
        TextView tv_course_price;
        TextView tv_course_title;
        SimpleDraweeView iv_course_cover;
        SimpleDraweeView iv_uhead;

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
