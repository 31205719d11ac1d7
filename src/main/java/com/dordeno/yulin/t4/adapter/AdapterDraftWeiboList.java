/*
 * Renders saved drafts in a list, each row showing a friendly creation time plus an icon and title
 * chosen by the draft's type code. getRealView recycles rows through a HolderSociax stored under
 * R.id.tag_viewholder and tags each row with its ModelDraft under R.id.tag_object. getMaxId
 * reports the id of the last loaded draft, or 0 when none are loaded.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.ModelDraft;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

public class AdapterDraftWeiboList extends ListBaseAdapter<ModelDraft> {
    /**
     * The signed-in user's id, captured once at construction; it stays 0 if no user is available
     * at that moment.
     */
    int uid = 0;

    public AdapterDraftWeiboList(Context context) {
        super(context);
        if (Thinksns.getMy() != null) {
            uid = Thinksns.getMy().getUid();
        }
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        HolderSociax holder = null;
        // A recycled view that lacks the holder tag is not reused; a fresh view is inflated in its
        // place.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            holder = new HolderSociax();
            convertView = getLayoutInflater(mContext).inflate(R.layout.listitem_weibo_draft, null);
            holder.tv_ctime = (TextView) convertView.findViewById(R.id.tv_ctime);
            // Unlike the other views, tv_title's id comes from the com.dordeno.tschat R class, so
            // the row layout must contain that id.
            holder.tv_title = (TextView) convertView.findViewById(com.dordeno.tschat.R.id.tv_title);
            holder.img_send = (ImageView) convertView.findViewById(R.id.img_send);

            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }

        ModelDraft model = getItem(position);
        holder.tv_ctime.setText(TimeHelper.friendlyTime(model.getCtime()));
        // The title falls back to the content when empty, and several cases below fall back
        // further to a fixed label.
        String title = model.getTitle();
        if(NullUtil.isStringEmpty(title)){
            title =model.getContent();
        }
        // An unlisted type sets neither img_send nor tv_title, so it leaves whatever a recycled row
        // last showed.
        int type = model.getType();
        // Cases 25, 26 and 27 show the fallback title, or a fixed label when it is still empty.
        // Cases 28, 29, 35 and 39 always show a fixed label. Case 58 shows the raw title without
        // the content fallback, and case 23 shows the content.
        switch (type) {
            case 25:
                holder.img_send.setImageResource(R.drawable.ic_video);
                if (!TextUtils.isEmpty(title)) {
                    holder.tv_title.setText(title);
                } else {
                    title = "视频";
                    holder.tv_title.setText(title);
                }
                break;
            case 26://带图片的微博
                holder.img_send.setImageResource(R.drawable.ic_share);
                if (!TextUtils.isEmpty(title)) {
                    holder.tv_title.setText(title);
                } else {
                    title = "图片";
                    holder.tv_title.setText(title);
                }

                break;
            case 28:
                holder.img_send.setImageDrawable(null);
                holder.tv_title.setText("转发分享");
                if (TextUtils.isEmpty(title)) {

                }
                break;
            case 29:
                holder.img_send.setImageDrawable(null);
                holder.tv_title.setText("转发帖子");
                if (TextUtils.isEmpty(title)) {

                }
                break;
            case 58:
                holder.img_send.setImageResource(R.drawable.ic_rich);
                holder.tv_title.setText(model.getTitle());
                break;
            case 23:
                holder.img_send.setImageResource(R.drawable.ic_share);
                holder.tv_title.setText(model.getContent());
                if (TextUtils.isEmpty(title)) {

                }
                break;
            case 27:
                holder.img_send.setImageDrawable(null);
                if (!TextUtils.isEmpty(title)) {
                    holder.tv_title.setText(title);
                } else {
                    title = "长帖";
                    holder.tv_title.setText(title);
                }
                break;
            case 35:
                holder.img_send.setImageDrawable(null);
                holder.tv_title.setText("来自精选");
                if (TextUtils.isEmpty(title)) {
                    if (model.isHasImage()) {

                    } else if (model.isHasVideo()) {

                    }
                }
                break;
            case 39:
                holder.img_send.setImageDrawable(null);
                holder.tv_title.setText("话题");
                if (TextUtils.isEmpty(title)) {

                }

                break;
            default:
                break;
        }

        // Keeps the draft on the row view so that code holding only the view can get the model
        // back.
        convertView.setTag(R.id.tag_object, model);
        return convertView;
    }

    @Override
    public int getMaxId() {
        // Returns the id of the last draft in mDatas, or 0 when the list is empty. This is the
        // largest id only if drafts are ordered by ascending id.
        return mDatas.size() == 0 ? 0 : getItem(mDatas.size() - 1).getId();
    }


}
