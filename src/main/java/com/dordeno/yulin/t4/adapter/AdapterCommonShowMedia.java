/*
 * A BaseAdapter that lays out a grid of image and video attachments, with at most maxShowCount
 * cells shown. When getView inflates a new cell, it rebuilds imageList from the image items and
 * may set isHavaVideo. A tap then opens either the image pager with that list or the video player
 * for the item. imageList and isHavaVideo are shared between binding, the click handler and the
 * total-count label. setIsJump can turn off tap navigation at any time.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.video.ActivityVideoBiLi;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.model.ModelVideo;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AdapterCommonShowMedia extends BaseAdapter {
    private List list;
    private Context context;
    /**
     * Used as the height of each cell's image, set on every bind.
     */
    private int sigleWidth;
    private boolean isJump = true;
    /**
     * Zero or less means no cap.
     */
    private int maxShowCount;

    public AdapterCommonShowMedia(Context context, List list, int maxShowCount, int sigleWidth) {
        this.context = context;
        this.list = list;
        this.maxShowCount = maxShowCount;
        this.sigleWidth = sigleWidth;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (NullUtil.isListEmpty(list)) {
            count = 0;
        } else {
            // With 9 items and a cap of 6, the grid shows 6 cells. With a cap of 0, it shows all
            // 9.
            if (maxShowCount > 0 && list.size() > maxShowCount) {
                count = maxShowCount;
            } else {
                count = list.size();
            }
        }

        return count;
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
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (converView == null) {
            viewHodler = new ViewHodler();
            converView = LayoutInflater.from(context).inflate(R.layout.item_common_media, null);
            viewHodler.iv_img = converView.findViewById(R.id.iv_img);
            viewHodler.ll_count = converView.findViewById(R.id.ll_count);
            viewHodler.tv_count = converView.findViewById(R.id.tv_count);
            viewHodler.tv_img_count = converView.findViewById(R.id.tv_img_count);
            viewHodler.iv_play = converView.findViewById(R.id.iv_play);
            // The photo list is rebuilt only when a cell is newly inflated, not when one is
            // recycled. isHavaVideo is only ever set to true here and nothing resets it.
            if (!NullUtil.isListEmpty(list)) {
                imageList.clear();
                for (int i = 0; i < list.size(); i++) {
                    Object o = list.get(i);
                    if (o instanceof ModelImageAttach) {
                        ModelImageAttach modelImageAttach = (ModelImageAttach) o;
                        ModelPhoto modelPhoto = new ModelPhoto();
                        modelPhoto.setMiddleUrl(modelImageAttach.getAttach_middle());
                        modelPhoto.setOriUrl(modelImageAttach.getAttach_origin());
                        modelPhoto.setUrl(modelImageAttach.getAttach_middle());
                        modelPhoto.setAttach_watermark(modelImageAttach.getAttach_watermark());
                        imageList.add(modelPhoto);
                    } else if (o instanceof ModelVideo) {
                        isHavaVideo = true;
                    }
                }

                // The listener is attached only to newly inflated cells and uses the position
                // last bound to the cell.
                converView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position from the tag, not from the captured parameter, so a
                        // recycled cell opens the item it currently shows.
                        int position = ((ViewHodler) v.getTag()).position;
                        if (!NullUtil.isListEmpty(list) && isJump) {
                            Object o = list.get(position);
                            if (o instanceof ModelImageAttach) {
                                Intent intent = new Intent(context, ActivityViewPager.class);
                                // imageList holds only images, so when a video was seen the pager
                                // index is lowered by one. For a list of [video, image, image],
                                // tapping position 2 opens index 1.
                                if (isHavaVideo) {
                                    intent.putExtra("index", position - 1);
                                } else {
                                    intent.putExtra("index", position);
                                }
                                intent.putParcelableArrayListExtra("photolist", imageList);
                                context.startActivity(intent);
                            } else if (o instanceof ModelVideo) {
                                ModelVideo modelVideo = (ModelVideo) o;
                                //跳转播放页面
                                Intent intent = new Intent(context, ActivityVideoBiLi.class);
                                intent.putExtra("video_url", modelVideo.getFlashvar());
                                intent.putExtra("image_url", modelVideo.getFlashimg());
                                context.startActivity(intent);
                            }


                        }
                    }
                });

            }

            // The holder must be set as the tag, because the click handler reads the position from
            // it.
            converView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) converView.getTag();
        }
        // Updated on every bind, fresh or recycled, to keep the click handler's position current.
        viewHodler.position = position;

        if (!NullUtil.isListEmpty(list)) {


            // The cast needs iv_img to sit inside a RelativeLayout in item_common_media.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHodler.iv_img.getLayoutParams();
            params.height = sigleWidth;
            viewHodler.iv_img.setLayoutParams(params);

            Object o = list.get(position);

            if (o instanceof ModelImageAttach) {
                ModelImageAttach attach = (ModelImageAttach) o;
                viewHodler.iv_play.setVisibility(View.GONE);
                FrescoUtils.getInstance().setImageUri(viewHodler.iv_img, attach.getAttach_middle(), R.drawable.default_yulin);
            } else if (o instanceof ModelVideo) {
                ModelVideo video = (ModelVideo) o;
                viewHodler.iv_play.setVisibility(View.VISIBLE);
                FrescoUtils.getInstance().setImageUri(viewHodler.iv_img, video.getFlashimg(), R.drawable.default_yulin);
            }


            // When the list is capped, the last visible cell shows the total number of images. For
            // 9 items and a cap of 6, position 5 shows the size of imageList, which counts images
            // only and not videos.
            if (maxShowCount > 0 && list.size() > maxShowCount) {
                if (position == (maxShowCount - 1)) {
                    viewHodler.tv_img_count.setText("共" + imageList.size() + "张");
                    viewHodler.tv_img_count.setVisibility(View.VISIBLE);
                } else {
                    viewHodler.tv_img_count.setVisibility(View.GONE);
                }

            } else {
                viewHodler.tv_img_count.setVisibility(View.GONE);
            }

        }
        return converView;
    }

    /**
     * Caches each cell's views together with the position it was last bound to.
     */
    class ViewHodler {
        SimpleDraweeView iv_img;//图片
        LinearLayout ll_count;
        TextView tv_count;
        TextView tv_img_count;
        ImageView iv_play;
        int position;
    }

    /**
     * Photos passed to the pager. Filled in getView, so it is empty until the first cell is
     * inflated.
     */
    private ArrayList<ModelPhoto> imageList = new ArrayList<>();
    private boolean isHavaVideo = false;

    /**
     * Passing false makes taps do nothing, while cells still bind as usual.
     */
    public void setIsJump(boolean isJump1) {
        isJump = isJump1;
    }
}
