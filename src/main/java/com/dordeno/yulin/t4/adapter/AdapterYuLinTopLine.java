/*
 * Binds a list of WeiboBean posts to rows of one inflated layout that has two alternative blocks.
 * lin1 is shown with the single picture iv_1 and, for videos, the iv_p1 overlay. lin2 is shown
 * with up to three pictures, iv_21 to iv_23. getView writes the title, author, read count, time
 * and top badge into both blocks, then picks the visible block from the post type and from the
 * size of getAttach_info(), or of getImg() when that is empty. getItemViewType applies a similar
 * count rule. Rows are recycled, so each bind resets every visibility a previous row may have
 * changed.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterYuLinTopLine extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so changes to it appear once the adapter
     * is refreshed.
     */
    private List<WeiboBean> list;
    private Context context;

    public AdapterYuLinTopLine(Context context, List<WeiboBean> redirectFeeds) {
        this.context = context;
        this.list = redirectFeeds;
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
        // The position serves as the id, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Returns only 1 or 2, and getView does not read this value. A video is 1. Any other post is 2
     * when getAttach_info() has more than one entry. Only a postrichtext post with no attachments
     * falls back to getImg(): for example, 0 attachments and 3 images gives 2, and 0 attachments
     * and 1 image gives 1. Any other type with no attachments is 1, whatever its images.
     */
    @Override
    public int getItemViewType(int position) {
        if ("postvideo".equals(list.get(position).getType())) {
            return 1;
        }

        if ("postrichtext".equals(list.get(position).getType())) {
            if (list.get(position).getAttach_info().size() > 0) {

                if (list.get(position).getAttach_info().size() > 1) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                if (list.get(position).getImg().size() > 0) {

                    if (list.get(position).getImg().size() > 1) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    return 1;
                }

            }
        } else {
            if (list.get(position).getAttach_info().size() > 0) {

                if (list.get(position).getAttach_info().size() > 1) {
                    return 2;
                } else
                    return 1;
            } else {
                return 1;
            }

        }
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        viewHolder1 holder = null;
        // A new row inflates the layout and stores a filled holder as the view's tag. A recycled
        // row takes the holder back from the tag and skips the findViewById lookups.
        if (convertView == null) {
            holder = new viewHolder1();

            convertView = View.inflate(context, R.layout.list_item_yulin_top_line_all, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder1) convertView.getTag();
        }

        // Text is written to both blocks because only one will stay visible, and the branches
        // below decide which.
        holder.tv_title.setText(list.get(position).getTitle());
        holder.tv_title2.setText(list.get(position).getTitle());


        // The read count is formatted by UnitSociax.getWanString and given a fixed suffix, and the
        // same text goes to both blocks.
        holder.tv_look_num.setText(UnitSociax.getWanString(list.get(position).getRead_count()) + "阅读");
        holder.tv_look_num2.setText(UnitSociax.getWanString(list.get(position).getRead_count()) + "阅读");

        // The time is formatted once and shared by both blocks.
        String time = TimeHelper.getDateTime(list.get(position).getPost_time());
        holder.tv_time.setText(time);
        holder.tv_time2.setText(time);


        holder.tv_name.setText(list.get(position).getUser_info().getUname());
        holder.tv_name2.setText(list.get(position).getUser_info().getUname());


        // Only a getTop() value of exactly 1 shows the badges. Any other value hides them, which
        // clears a badge left by a recycled row.
        if (list.get(position).getTop() == 1) {
            holder.tv_top1.setVisibility(View.VISIBLE);
            holder.tv_top2.setVisibility(View.VISIBLE);
        } else {
            holder.tv_top1.setVisibility(View.GONE);
            holder.tv_top2.setVisibility(View.GONE);
        }

        // Both blocks are reset to visible before the branches below settle which one stays.
        holder.lin1.setVisibility(View.VISIBLE);
        holder.lin2.setVisibility(View.VISIBLE);

        // Video posts use the single-picture block with the overlay shown and the video's flash
        // image as the picture. iv_1 is made visible again because a recycled row without pictures
        // may have hidden it.
        if ("postvideo".equals(list.get(position).getType())) {
            holder.lin1.setVisibility(View.VISIBLE);
            holder.lin2.setVisibility(View.GONE);
            holder.iv_p1.setVisibility(View.VISIBLE);
            holder.iv_1.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(holder.iv_1, list.get(position).getVideo_info().getFlashimg(), R.drawable.default_yulin_slide);
        } else {
            // Non-video rows hide the overlay so that a recycled video row does not leave it on
            // screen.
            holder.iv_p1.setVisibility(View.GONE);
            // Attachments take precedence: getImg() is consulted only when getAttach_info() is
            // empty.
            if (list.get(position).getAttach_info().size() > 0) {
                if (list.get(position).getAttach_info().size() == 1) {
                    holder.lin1.setVisibility(View.VISIBLE);
                    holder.lin2.setVisibility(View.GONE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(holder.iv_1, list.get(position).getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_slide);

                } else if (list.get(position).getAttach_info().size() == 2) {
                    holder.lin1.setVisibility(View.GONE);
                    holder.lin2.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(holder.iv_21, list.get(position).getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_slide);
                    FrescoUtils.getInstance().setImageUri(holder.iv_22, list.get(position).getAttach_info().get(1).getAttach_middle(), R.drawable.default_yulin_slide);
                    holder.iv_21.setVisibility(View.VISIBLE);
                    holder.iv_22.setVisibility(View.VISIBLE);
                    holder.iv_23.setVisibility(View.GONE);
                } else {
                    holder.lin1.setVisibility(View.GONE);
                    holder.lin2.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(holder.iv_21, list.get(position).getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_slide);
                    FrescoUtils.getInstance().setImageUri(holder.iv_22, list.get(position).getAttach_info().get(1).getAttach_middle(), R.drawable.default_yulin_slide);
                    FrescoUtils.getInstance().setImageUri(holder.iv_23, list.get(position).getAttach_info().get(2).getAttach_middle(), R.drawable.default_yulin_slide);
                    holder.iv_21.setVisibility(View.VISIBLE);
                    holder.iv_22.setVisibility(View.VISIBLE);
                    holder.iv_23.setVisibility(View.VISIBLE);
                }
            } else {
                // This path mirrors the attachment path but uses each image's getSmall() URL
                // instead of the attachment's getAttach_middle() URL.
                if (list.get(position).getImg().size() > 0) {
                    if (list.get(position).getImg().size() == 1) {
                        holder.lin1.setVisibility(View.VISIBLE);
                        holder.lin2.setVisibility(View.GONE);
                        holder.iv_1.setVisibility(View.VISIBLE);
                        FrescoUtils.getInstance().setImageUri(holder.iv_1, list.get(position).getImg().get(0).getSmall(), R.drawable.default_yulin_slide);

                    } else if (list.get(position).getImg().size() == 2) {
                        holder.lin1.setVisibility(View.GONE);
                        holder.lin2.setVisibility(View.VISIBLE);
                        FrescoUtils.getInstance().setImageUri(holder.iv_21, list.get(position).getImg().get(0).getSmall(), R.drawable.default_yulin_slide);
                        FrescoUtils.getInstance().setImageUri(holder.iv_22, list.get(position).getImg().get(1).getSmall(), R.drawable.default_yulin_slide);
                        holder.iv_21.setVisibility(View.VISIBLE);
                        holder.iv_22.setVisibility(View.VISIBLE);
                        holder.iv_23.setVisibility(View.GONE);
                    } else {
                        holder.lin1.setVisibility(View.GONE);
                        holder.lin2.setVisibility(View.VISIBLE);
                        FrescoUtils.getInstance().setImageUri(holder.iv_21, list.get(position).getImg().get(0).getSmall(), R.drawable.default_yulin_slide);
                        FrescoUtils.getInstance().setImageUri(holder.iv_22, list.get(position).getImg().get(1).getSmall(), R.drawable.default_yulin_slide);
                        FrescoUtils.getInstance().setImageUri(holder.iv_23, list.get(position).getImg().get(2).getSmall(), R.drawable.default_yulin_slide);
                        holder.iv_21.setVisibility(View.VISIBLE);
                        holder.iv_22.setVisibility(View.VISIBLE);
                        holder.iv_23.setVisibility(View.VISIBLE);
                    }
                } else {
                    // With neither attachments nor images, the row keeps the single block but
                    // hides its picture and overlay, leaving only text.
                    holder.lin1.setVisibility(View.VISIBLE);
                    holder.lin2.setVisibility(View.GONE);
                    holder.iv_1.setVisibility(View.GONE);
                    holder.iv_p1.setVisibility(View.GONE);
                }
            }
        }


        return convertView;
    }

    /**
     * Called once per inflated row. It looks up the views of both blocks so that getView can reach
     * any of them without further lookups.
     */
    private void initViewHolder(viewHolder1 holder, View convertView) {
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tv_look_num = (TextView) convertView.findViewById(R.id.tv_look_num);
        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        holder.iv_1 = (SimpleDraweeView) convertView.findViewById(R.id.iv_1);
        holder.iv_p1 = (ImageView) convertView.findViewById(R.id.iv_p1);


        holder.tv_title2 = (TextView) convertView.findViewById(R.id.tv_title2);
        holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
        holder.tv_top1 = (TextView) convertView.findViewById(R.id.tv_top1);
        holder.tv_top2 = (TextView) convertView.findViewById(R.id.tv_top2);
        holder.tv_look_num2 = (TextView) convertView.findViewById(R.id.tv_look_num2);
        holder.tv_time2 = (TextView) convertView.findViewById(R.id.tv_time2);
        holder.iv_21 = (SimpleDraweeView) convertView.findViewById(R.id.iv_21);
        holder.iv_22 = (SimpleDraweeView) convertView.findViewById(R.id.iv_22);
        holder.iv_23 = (SimpleDraweeView) convertView.findViewById(R.id.iv_23);
        holder.lin1 = (LinearLayout) convertView.findViewById(R.id.lin_1);
        holder.lin2 = (LinearLayout) convertView.findViewById(R.id.lin_2);

    }

    /**
     * Holds the looked-up views of both blocks of one row. It is created once per inflation and
     * reused through the view's tag.
     */
    class viewHolder1 {
        private TextView tv_title;
        private TextView tv_name;
        private TextView tv_look_num;
        private TextView tv_time;
        private SimpleDraweeView iv_1;
        private SimpleDraweeView iv_21;
        private SimpleDraweeView iv_22;
        private SimpleDraweeView iv_23;
        private ImageView iv_p1;
        private LinearLayout lin1;
        private LinearLayout lin2;

        private TextView tv_title2;
        private TextView tv_name2;
        private TextView tv_top1;
        private TextView tv_top2;
        private TextView tv_look_num2;
        private TextView tv_time2;

    }
}
