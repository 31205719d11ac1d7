/*
 * Renders user rows with a circular avatar, name, intro or a fallback sentence, a level icon and a
 * follow button whose style follows the user's following flag. The row holder is stored under the
 * tag_viewholder key, and the follow button carries its position and item as tags while
 * FunctionChangeFollow is given this adapter and the button on tap. getMaxId returns the last
 * item's id, or 0 when there is none.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.function.FunctionChangeFollow;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.utils.NullUtil;

public class AdapterPostDiggUsers extends ListBaseAdapter<ModelSearchUser> {

    public AdapterPostDiggUsers(Context context) {
        super(context);
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater layoutInflater = getLayoutInflater(mContext);
        HolderSociax holder;
        // A new row is also inflated when a recycled view has no holder under tag_viewholder, so a
        // view without this layout's holder is never bound.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            holder = new HolderSociax();
            convertView = layoutInflater.inflate(R.layout.listitem_user, null);
            holder.iv_user_head = convertView
                    .findViewById(R.id.image_photo);
            holder.img_level = (ImageView) convertView.findViewById(R.id.img_level);
            holder.tv_user_name = convertView.findViewById(R.id.unnames);
            holder.tv_user_content = convertView.findViewById(R.id.uncontent);
            holder.tv_user_add = convertView.findViewById(R.id.image_add);
            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        }

        ModelSearchUser item = getItem(position);
        GlideUtils.getInstance().glideLoadWithCircle(mContext, item.getAvatar(), holder.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
        holder.tv_user_name.setText(item.getUname());
        // An empty intro falls back to a fixed placeholder sentence.
        if (NullUtil.isStringEmpty(item.getIntro())) {
            holder.tv_user_content.setText("这家伙很懒，什么也没留下");
        } else {
            holder.tv_user_content.setText(item.getIntro());
        }

        //等级处理
        if (item.getLevel() != 0) {
            holder.img_level.setVisibility(View.VISIBLE);
            // The drawable is chosen by name, for example level 4 resolves "icon_level4"; level 0
            // hides the icon.
            holder.img_level.setImageResource(UnitSociax.getResId(mContext, "icon_level" + item.getLevel(), "drawable"));
        } else {
            holder.img_level.setVisibility(View.GONE);
        }

        // Position and item are attached to the button as tags alongside the adapter passed to
        // FunctionChangeFollow on tap.
        holder.tv_user_add.setTag(com.dordeno.tschat.R.id.tag_position, position);
        holder.tv_user_add.setTag(R.id.tag_follow, item);
        holder.tv_user_add.setVisibility(View.VISIBLE);
        // A following value of 0 shows the blue add-follow style; any other value shows the gray
        // followed style.
        if (item.getFollowing() == 0) {
            holder.tv_user_add
                    .setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
            holder.tv_user_add.setText(R.string.fav_add_follow);
            holder.tv_user_add.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
        } else {
            holder.tv_user_add
                    .setBackgroundResource(com.dordeno.tschat.R.drawable.bg_stroke_gray);
            holder.tv_user_add.setText(R.string.fav_followed);
            holder.tv_user_add.setTextColor(mContext.getResources().getColor(R.color.color_stroke_gray));
        }

        // Hides the button on the signed-in user's own row; with no signed-in user the button
        // stays visible on every row.
        if (Thinksns.getMy() != null) {
            holder.tv_user_add
                    .setVisibility((getItem(position).getUid() != Thinksns.getMy().getUid()) ? View.VISIBLE
                            : View.GONE);
        } else {
            holder.tv_user_add
                    .setVisibility(View.VISIBLE);
        }

        holder.tv_user_add.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                // Makes the button unclickable before starting the follow change, so repeated taps
                // do not start another one.
                view.setClickable(false);
                new FunctionChangeFollow(mContext, AdapterPostDiggUsers.this, view).changeListFollow();
            }
        });
        return convertView;
    }

    @Override
    public int getMaxId() {
        // Returns 0 when the list has no last item.
        return getLast() == null ? 0 : getLast().getId();
    }
}
