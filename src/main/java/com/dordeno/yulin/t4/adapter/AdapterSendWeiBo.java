/*
 * Shows a list of posts for picking exactly one, using one inflated row layout that holds two
 * alternative blocks: lin1 for a video cover, a single image or plain text, and lin2 for a strip
 * of two or three images. getView fills both blocks with the same title, content, time, author and
 * check state, then chooses which block and which image views are visible from the post type and
 * its attachments. Clicking a row marks that post checked and clears every other post in the
 * shared list, then redraws. getItemViewType sorts posts into types 1 and 2 from the same fields,
 * but getView picks its visible block on its own.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.model.ModelImageAttach;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class AdapterSendWeiBo extends BaseAdapter {

    /**
     * Only used to inflate rows.
     */
    private Context context;
    /**
     * Held by reference, not copied; the click handler flips is_check on these same items, so the
     * caller's list reflects the current selection.
     */
    private List<WeiboBean> list;

    public AdapterSendWeiBo(Context context, List<WeiboBean> list) {
        this.context = context;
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Video posts are type 1 whatever their attachments. Rich-text posts check attach_info
        // first and fall back to img, while other types only look at attach_info. One item gives
        // 1, two or more give 2, none gives 1.
        if ("postvideo".equals(list.get(position).getType())) {
            //视频
            return 1;
        } else if ("postrichtext".equals(list.get(position).getType())) {
            // If attach_info is empty, img is consulted next, so a rich-text post with no
            // attachments and three img entries is type 2.
            if (list.get(position).getAttach_info().size() > 0) {
                if (list.get(position).getAttach_info().size() <= 1) {
                    //一张图片
                    return 1;
                } else {
                    //多张图片
                    return 2;
                }
            } else if (list.get(position).getImg().size() > 0) {
                if (list.get(position).getImg().size() <= 1) {
                    //一张图片
                    return 1;
                } else {
                    //多张图片
                    return 2;
                }
            } else {
                //文字
                return 1;
            }

        } else if (list.get(position).getAttach_info().size() > 0) {
            if (list.get(position).getAttach_info().size() <= 1) {
                //一张图片
                return 1;
            } else {
                //多张图片
                return 2;
            }
        } else {
            //文字
            return 1;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. The holder is stored in the view's tag once at inflation and read
        // back later, so findViewById runs only for new rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_send_weibo, null);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both title views are hidden when the title is empty, so a recycled row never keeps a
        // previous post's title.
        if (!NullUtil.isStringEmpty(list.get(position).getTitle())) {
            holder.tv_title.setText(list.get(position).getTitle());
            holder.tv_title2.setText(list.get(position).getTitle());
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title2.setVisibility(View.VISIBLE);
        } else {
            holder.tv_title.setVisibility(View.GONE);
            holder.tv_title2.setVisibility(View.GONE);
        }
        holder.ck_weibo1.setChecked(list.get(position).isIs_check());
        holder.ck_weibo2.setChecked(list.get(position).isIs_check());
        holder.tv_content1.setText(list.get(position).getShort_content());
        holder.tv_content2.setText(list.get(position).getShort_content());
        String timeStamp = TimeHelper.getDateTime(list.get(position).getPublish_time());
        holder.tv_time.setText(timeStamp);
        holder.tv_time2.setText(timeStamp);
        holder.tv_name.setText(list.get(position).getUser_info().getUname());
        holder.tv_name2.setText(list.get(position).getUser_info().getUname());
        // Both blocks are first made visible, and each branch below then hides the one it doesn't
        // use. Every visibility is set on every bind because a recycled row keeps whatever state
        // its last post left.
        holder.lin1.setVisibility(View.VISIBLE);
        holder.lin2.setVisibility(View.VISIBLE);

        // For video the cover frame comes from video_info.flashimg. With no video_info an empty
        // URI is passed, so only the default_yulin_slide placeholder shows. iv_p1 is shown only on
        // this path.
        if ("postvideo".equals(list.get(position).getType())) {
            holder.lin1.setVisibility(View.VISIBLE);
            holder.lin2.setVisibility(View.GONE);
            holder.iv_p1.setVisibility(View.VISIBLE);
            holder.iv_1.setVisibility(View.VISIBLE);
            if (list.get(position).getVideo_info() != null) {
                FrescoUtils.getInstance().setImageUri(holder.iv_1, list.get(position).getVideo_info().getFlashimg(), R.drawable.default_yulin_slide);
            } else {
                FrescoUtils.getInstance().setImageUri(holder.iv_1, "", R.drawable.default_yulin_slide);
            }
        } else {
            holder.iv_p1.setVisibility(View.GONE);
            // attach_info wins over img: when it has entries, img is ignored even if it is also
            // filled.
            if (list.get(position).getAttach_info().size() > 0) {
                if (list.get(position).getAttach_info().size() == 1) {
                    holder.lin1.setVisibility(View.VISIBLE);
                    holder.lin2.setVisibility(View.GONE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(holder.iv_1, list.get(position).getAttach_info().get(0).getAttach_middle(), R.drawable.default_yulin_slide);
                } else {
                    if (list.get(position).getAttach_info().size() == 2) {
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
                }
            } else if (!NullUtil.isListEmpty(list.get(position).getImg())) {
                if (list.get(position).getImg().size() == 1) {
                    holder.lin1.setVisibility(View.VISIBLE);
                    holder.lin2.setVisibility(View.GONE);
                    holder.iv_1.setVisibility(View.VISIBLE);
                    FrescoUtils.getInstance().setImageUri(holder.iv_1, list.get(position).getImg().get(0).getSmall(), R.drawable.default_yulin_slide);
                } else {
                    if (list.get(position).getImg().size() == 2) {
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
                }
            } else {
                holder.lin1.setVisibility(View.VISIBLE);
                holder.lin2.setVisibility(View.GONE);
                holder.iv_1.setVisibility(View.GONE);
                holder.iv_p1.setVisibility(View.GONE);
            }
        }
        // A new listener is attached on every bind so that it captures this bind's position.
        // Otherwise a recycled row would act on the post it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: the clicked post is set true and every other index is set
                // false. notifyDataSetChanged then rebinds all rows so both checkboxes on each row
                // follow is_check.
                list.get(position).setIs_check(true);
                for (int i = 0; i < list.size(); i++) {
                    if (i != position && list.size() > position) {
                        list.get(i).setIs_check(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Runs only for freshly inflated rows. The first group of views belongs to the lin1 block and
     * the second (suffix 2, iv_2x) to the lin2 block; lin_1 and lin_2 are the two containers.
     */
    private void initViewHolder(ViewHolder holder, View view) {
        // This id comes from the com.dordeno.tschat R class, unlike the other ids here, which come
        // from the app's own R.
        holder.tv_title = view.findViewById(com.dordeno.tschat.R.id.tv_title);
        holder.tv_content1 = view.findViewById(R.id.tv_content1);
        holder.tv_name = view.findViewById(R.id.tv_name);
        holder.tv_time = view.findViewById(R.id.tv_time);
        holder.iv_1 = view.findViewById(R.id.iv_1);
        holder.iv_p1 = view.findViewById(R.id.iv_p1);
        holder.ck_weibo1 = view.findViewById(R.id.ck_weibo1);

        holder.tv_title2 = view.findViewById(R.id.tv_title2);
        holder.tv_content2 = view.findViewById(R.id.tv_content2);
        holder.tv_name2 = view.findViewById(R.id.tv_name2);
        holder.tv_time2 = view.findViewById(R.id.tv_time2);
        holder.iv_21 = view.findViewById(R.id.iv_21);
        holder.iv_22 = view.findViewById(R.id.iv_22);
        holder.iv_23 = view.findViewById(R.id.iv_23);
        holder.lin1 = view.findViewById(R.id.lin_1);
        holder.lin2 = view.findViewById(R.id.lin_2);
        holder.ck_weibo2 = view.findViewById(R.id.ck_weibo2);
    }

    /**
     * Cached view references for one row, kept in its tag so a recycled row can be rebound without
     * looking the views up again.
     */
    class ViewHolder {
        private TextView tv_title2;
        private TextView tv_content2;
        private TextView tv_name2;
        private TextView tv_time2;
        private SimpleDraweeView iv_21;
        private SimpleDraweeView iv_22;
        private SimpleDraweeView iv_23;
        private CheckBox ck_weibo2;
        private TextView tv_title;
        private TextView tv_content1;
        private TextView tv_name;
        private TextView tv_time;
        private SimpleDraweeView iv_1;
        private CheckBox ck_weibo1;
        private LinearLayout lin1;
        private LinearLayout lin2;
        private ImageView iv_p1;
    }
}
