/*
 * Supplies the image cells of a post's picture grid for an Android GridView, reusing convertView
 * with a ViewHolder kept in its tag. Each cell is sized from the window width against a 375-wide
 * design. A single image gets a wide cell whose height follows its orientation, while several
 * images get small squares. The last cell shows the total picture count when imgCount exceeds
 * four, and a badge marks GIFs.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterWeiboImagesGridView extends BaseAdapter {
    List<ModelImageAttach> dataList;
    Context mContext;
    /**
     * Total number of pictures in the post, which may exceed dataList.size(); it is used only for
     * the count label on the last cell.
     */
    int imgCount;

    public AdapterWeiboImagesGridView(Context context, List<ModelImageAttach> dataList, int imgCount) {
        this.mContext = context;
        this.dataList = dataList;
        this.imgCount = imgCount;
    }

    @Override
    public int getCount() {
        // dataList must be non-null, and each entry becomes one cell.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated only when the GridView has none to recycle; otherwise the holder
        // comes from the tag set here.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_weibo_img_new, null);
            holder = new ViewHolder();
            holder.rl_weibo_img = (FrameLayout) convertView.findViewById(R.id.rl_weibo_img);
            holder.iv_weibo_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_weibo_img);
            holder.tv_img_count = (TextView) convertView.findViewById(R.id.tv_img_count);
            holder.tv_gif = (TextView) convertView.findViewById(R.id.tv_gif);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ModelImageAttach modelImageAttach = dataList.get(position);
        // Sizes are scaled from a 375-wide design
        if (dataList.size() == 1) {
            String Width375 = "375";
            String Width228 = "228";

            // Arith.div works on decimal strings, hence the string constants and the parsing. The
            // cell width is the window width times 228/375, so a 1080px window gives about 656px.
            String ratio = Arith.div(Width375, Width228);
            int imgWidth = UnitSociax.getWindowWidth(mContext);
            int real_imgWidth = (int) Double.parseDouble(Arith.div(imgWidth + "", ratio));
            holder.rl_weibo_img.getLayoutParams().width = real_imgWidth;
            holder.iv_weibo_img.getLayoutParams().width = real_imgWidth;
            if (modelImageAttach.getAttach_origin_width() != 0 && modelImageAttach.getAttach_origin_height() != 0) {
                // Landscape images get a 228:171 box, about 492px high for a 656px width. Portrait
                // images get 228:302, about 868px. Square images stay square.
                if (modelImageAttach.getAttach_origin_width() > modelImageAttach.getAttach_origin_height()) {
                    double height4 = Double.parseDouble(Arith.div(real_imgWidth + "", Arith.div("228", "171")));
                    holder.iv_weibo_img.getLayoutParams().height = (int) height4;
                } else if (modelImageAttach.getAttach_origin_width() < modelImageAttach.getAttach_origin_height()) {
                    double height4 = Double.parseDouble(Arith.div(real_imgWidth + "", Arith.div("228", "302")));
                    holder.iv_weibo_img.getLayoutParams().height = (int) height4;
                } else {
                    holder.iv_weibo_img.getLayoutParams().height = real_imgWidth;
                }
            } else {
                // A zero width or height falls back to a square cell.
                holder.iv_weibo_img.getLayoutParams().height = real_imgWidth;
            }
        } else {
            String Width375 = "375";
            String Width112 = "112";
            // Multi-image cells are squares of the window width times 112/375, about 322px for a
            // 1080px window.
            String ratio = Arith.div(Width375, Width112);
            int imgWidth = UnitSociax.getWindowWidth(mContext);
            int quality = (int) Double.parseDouble(Arith.div(imgWidth + "", ratio));
            holder.rl_weibo_img.getLayoutParams().width = quality;
            holder.iv_weibo_img.getLayoutParams().width = quality;
            holder.iv_weibo_img.getLayoutParams().height = quality;
        }
        FrescoUtils.getInstance().setImageUri(holder.iv_weibo_img, modelImageAttach.getAttach_middle(), R.drawable.default_yulin);
        // Only the last cell shows the total: with imgCount 9 and four cells, the label appears on
        // index 3. Every other cell resets it to GONE because cells are recycled.
        if (position == dataList.size() - 1 && imgCount > 4) {
            holder.tv_img_count.setVisibility(View.VISIBLE);
            holder.tv_img_count.setText("共" + imgCount + "张");
        } else {
            holder.tv_img_count.setVisibility(View.GONE);
        }
        // The comparison is exact and case-sensitive, so only a lowercase "gif" extension shows
        // the badge.
        holder.tv_gif.setVisibility("gif".equals(modelImageAttach.getAttach_extension()) ? View.VISIBLE : View.GONE);

        return convertView;
    }

    static class ViewHolder {
        FrameLayout rl_weibo_img;
        SimpleDraweeView iv_weibo_img;
        TextView tv_img_count;
        TextView tv_gif;
    }
}
