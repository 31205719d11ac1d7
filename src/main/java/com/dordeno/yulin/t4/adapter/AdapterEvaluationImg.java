/*
 * Shows evaluation attachment images in a GridView as square cells whose side is the window width
 * less 34dp, divided by three. Each getCount call also resizes the grid and sets its column count
 * to fit the number of images, so the grid's footprint follows the data size.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

public class AdapterEvaluationImg extends BaseAdapter {

    private Context mContext;
    private List<AttachInfoBean> mDatas;
    private GridView mgridView;
    private int horizontalSpacing;
    private int imgWidth = 0;

    public AdapterEvaluationImg(Context mContext, List<AttachInfoBean> mDatas, GridView mgridView) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mgridView = mgridView;
        horizontalSpacing = UnitSociax.dip2px(mContext, 6);
        // Cell side in pixels, computed once at construction, so it does not follow later window
        // width changes.
        imgWidth = (UnitSociax.getWindowWidth(mContext) - UnitSociax.dip2px(mContext, 34)) / 3;
    }

    @Override
    public int getCount() {
        // Besides counting, this resizes the grid every time the framework asks for the count.
        // Fewer than three images give that many columns; with 2 images at density 3, the width is
        // 2 * 326 + 18 = 670px. Height fits one cell per row.
        int count = mDatas == null ? 0 : mDatas.size();
        int maxColumCount = 3;
        // For 1 or 2 images, count % 3 equals count; from 3 images on, the grid stays at 3
        // columns.
        int columCount = count < maxColumCount ? (count % maxColumCount) : maxColumCount;
        int width = columCount * imgWidth + (columCount - 1) * horizontalSpacing;
        // Ceiling division: 7 images over 3 columns give (7 + 2) / 3 = 3 rows. With no images the
        // column count is 0, and the row count is fixed at 1 to avoid dividing by zero.
        int rowCount = columCount == 0 ? 1 : (count + columCount - 1) / columCount;
        int height = rowCount * imgWidth + (rowCount - 1) * mgridView.getVerticalSpacing();
        // The params are LinearLayout's, which assumes the grid sits inside a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        mgridView.setLayoutParams(params);
        mgridView.setNumColumns(columCount);
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImgViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            viewHolder = new ImgViewHolder();
            convertView = View.inflate(mContext, R.layout.item_evaluation_img, null);
            viewHolder.iv_evaluation_image = (ImageView) convertView.findViewById(R.id.iv_evaluation_image);
            convertView.setTag(R.id.tag_viewholder, viewHolder);
        } else {
            viewHolder = (ImgViewHolder) convertView.getTag(R.id.tag_viewholder);
        }
        // Each bind resets the cell to an imgWidth square, so recycled cells keep the same size.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(imgWidth, imgWidth);
        viewHolder.iv_evaluation_image.setLayoutParams(params);
        // Loads the middle-size attachment image for this position.
        UIImageLoader.getInstance(mContext).displayImage(mDatas.get(position).getAttach_middle(), viewHolder.iv_evaluation_image);

        return convertView;
    }

    class ImgViewHolder {
        ImageView iv_evaluation_image;
    }

}
