/*
 * Shows recommended posts as list rows with optional title, an optional coloured stamp badge, rich
 * content, read, comment and like counts and a single cover image. Each bind resets every view's
 * visibility in all branches so recycled rows keep nothing from earlier posts. The cover comes
 * from the video still for "postvideo" posts, else the first attachment, else the first image.
 * Tapping the row or the content opens ActivityPostDetailVideo with the whole WeiboBean and
 * records a "post_recommend" click.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterRecommendWeibo extends BaseAdapter {
    private Context context;
    private List<WeiboBean> list;



    public AdapterRecommendWeibo(Context context, List<WeiboBean> list) {
        super();
        this.context = context;
        // Stored by reference; getView and the click handlers read it at call time.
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
    public int getItemViewType(int position) {
        //图文和视频
        if ("postvideo".equals(list.get(position).getType())) {
            return 1;
        } else if ("postrichtext".equals(list.get(position).getType())) {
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
            // Types other than "postvideo" and "postrichtext" look only at attachments, never at
            // the image list.
            if (list.get(position).getAttach_info().size() > 0) {
                if (list.get(position).getAttach_info().size() > 1) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder1 holder = null;
        if (convertView == null) {
            holder = new viewHolder1();
            convertView = View.inflate(context, R.layout.list_item_recommend_weibo, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder1) convertView.getTag();
        }

        // An empty title hides the title view entirely instead of leaving a blank line.
        if(!NullUtil.isStringEmpty(list.get(position).getTitle())){
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(list.get(position).getTitle());
        }else holder.tv_title.setVisibility(View.GONE);

        //置顶内容
        if(list.get(position).getStamp_info() != null && !NullUtil.isStringEmpty(list.get(position).getStamp_info().getStamp_title())){
            // A stamp is drawn only when stamp_info exists and has a non-empty title. Its colour
            // string must be a format Color.parseColor accepts, such as "#RRGGBB", or the bind
            // throws.
            holder.tv_top1.setVisibility(View.VISIBLE);
            holder.tv_top2.setVisibility(View.VISIBLE);

            holder.tv_top1.setText(list.get(position).getStamp_info().getStamp_title());
            // mutate() gives this view its own copy of the background before the stroke colour is
            // set, so views sharing the same drawable resource are not recoloured.
            holder.tv_top1.setTextColor(Color.parseColor(list.get(position).getStamp_info().getStamp_color()));
            ((GradientDrawable)holder.tv_top1.getBackground().mutate()).setStroke(2,Color.parseColor(list.get(position).getStamp_info().getStamp_color()));

            holder.tv_top2.setText(list.get(position).getStamp_info().getStamp_title());
            holder.tv_top2.setTextColor(Color.parseColor(list.get(position).getStamp_info().getStamp_color()));
            ((GradientDrawable)holder.tv_top2.getBackground().mutate()).setStroke(2,Color.parseColor(list.get(position).getStamp_info().getStamp_color()));

            // With a title, the stamp shows as tv_top1 and the content gets no stamp text. Without
            // one, tv_top2 shows and the stamp title is passed into showContentLink along with the
            // content.
            if(!NullUtil.isStringEmpty(list.get(position).getTitle())){
                //有标题
                holder.tv_top1.setVisibility(View.VISIBLE);
                holder.tv_top2.setVisibility(View.GONE);

                //内容处理
                UnitSociax.showContentLink(context,list.get(position).getContent_rich_span(), null,list.get(position).getShort_content(), holder.tv_content);
            }else{
                holder.tv_top1.setVisibility(View.GONE);
                holder.tv_top2.setVisibility(View.VISIBLE);

                //内容处理
                UnitSociax.showContentLink(context,list.get(position).getContent_rich_span(), list.get(position).getStamp_info().getStamp_title(),list.get(position).getShort_content(), holder.tv_content);
            }
        }else{
            // No stamp: both badges are hidden and the content is rendered with no stamp text.
            holder.tv_top1.setVisibility(View.GONE);
            holder.tv_top2.setVisibility(View.GONE);

            //内容处理
            UnitSociax.showContentLink(context,list.get(position).getContent_rich_span(),null,list.get(position).getShort_content(), holder.tv_content);
        }

        // Read, comment and like counts are formatted through getWanString.
        holder.tv_read_count.setText(UnitSociax.getWanString(list.get(position).getRead_count()));
        holder.tv_comment_count.setText(UnitSociax.getWanString(list.get(position).getComment_count()));
        holder.tv_digg_count.setText(UnitSociax.getWanString(list.get(position).getDigg_count()));

        // Video posts always show the play overlay and use the video still as cover, so video_info
        // must be present for this type.
        if ("postvideo".equals(list.get(position).getType()))
        {
            holder.iv_p1.setVisibility(View.VISIBLE);

            holder.iv_1.setVisibility(View.VISIBLE);
            FrescoUtils.getInstance().setImageUri(holder.iv_1, list.get(position).getVideo_info().getFlashimg(), R.drawable.default_yulin_slide);
        } else {
            holder.iv_p1.setVisibility(View.GONE);

            // Attachments take priority over the image list; only the first of either is shown, at
            // middle or small size respectively.
            if (list.get(position).getAttach_info().size() > 0) {
                //图文附件
                holder.iv_1.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(holder.iv_1, list.get(position).getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_slide);

            } else {
                if (list.get(position).getImg().size() > 0) {
                    holder.iv_1.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(holder.iv_1, list.get(position).getImg().get(0).getSmall(), R.drawable.default_yulin_slide);

                } else {
                    // No video, attachment or image: the cover and overlay are both hidden.
                    holder.iv_1.setVisibility(View.GONE);
                    holder.iv_p1.setVisibility(View.GONE);
                }
            }
        }

        // The row and the content view each get the same click action, passing the bean itself as
        // the "weiboBean" extra.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityPostDetailVideo.class);
                intent.putExtra("weiboBean", list.get(position));
                context.startActivity(intent);
                SDKUtil.UMengClick(context, "post_recommend");//友盟统计

            }
        });

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityPostDetailVideo.class);
                intent.putExtra("weiboBean", list.get(position));
                context.startActivity(intent);
                SDKUtil.UMengClick(context, "post_recommend");//友盟统计

            }
        });

        return convertView;
    }

    /**
     * Looks up each child once per inflated row; the holder then serves every later bind of that
     * view.
     */
    private void initViewHolder(viewHolder1 holder, View convertView) {
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

        holder.tv_read_count = (TextView) convertView.findViewById(R.id.tv_read_count);
        holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
        holder.tv_digg_count = (TextView) convertView.findViewById(R.id.tv_digg_count);

        holder.iv_1 = (SimpleDraweeView) convertView.findViewById(R.id.iv_1);
        holder.iv_p1 = (ImageView) convertView.findViewById(R.id.iv_p1);

        holder.tv_top1 = (TextView) convertView.findViewById(R.id.tv_top1);
        holder.tv_top2 = (TextView) convertView.findViewById(R.id.tv_top2);

        holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
    }



    /**
     * Holds one row's views; stored in the row's tag by getView.
     */
    class viewHolder1 {
        private TextView tv_title, tv_content, tv_read_count, tv_comment_count, tv_digg_count;
        private SimpleDraweeView iv_1;
        private ImageView iv_p1;
        private TextView tv_top1, tv_top2;
        private LinearLayout ll;
    }
}
