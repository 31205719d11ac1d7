/*
 * Shows a list of ModelSearchUser rows, each with a round avatar, name, intro and a "解除" button.
 * Clicking the button hands the adapter, the clicked button and the shared mDatas list to a new
 * FunctionChangeBlackList and calls its deleteFromBlackList. Paging reads getMaxId, which takes
 * the follow_id of the last item in mDatas.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.function.FunctionChangeBlackList;
import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.ModelSearchUser;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;

public class AdapterBlackList extends ListBaseAdapter<ModelSearchUser> {
    protected int uid;

    public AdapterBlackList(Context context) {
        super(context);
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        HolderSociax hold;
        // A recycled row is reused only if it carries a HolderSociax under tag_viewholder.
        // Otherwise a fresh listitem_user row is inflated and its views are cached in a new
        // holder.
        if (null != convertView && null != convertView.getTag(R.id.tag_viewholder)) {
            hold = (HolderSociax) convertView.getTag(R.id.tag_viewholder);
        } else {
            hold = new HolderSociax();
            convertView = getLayoutInflater(mContext).inflate(R.layout.listitem_user, null);
            hold.iv_user_head = (ImageView) convertView.findViewById(R.id.image_photo);
            hold.tv_user_name = (TextView) convertView.findViewById(R.id.unnames);
            hold.tv_user_content = (TextView) convertView.findViewById(R.id.uncontent);

            hold.tv_user_add = (TextView) convertView.findViewById(R.id.image_add);
            convertView.setTag(R.id.tag_viewholder, hold);
        }
        GlideUtils.getInstance().glideLoadWithCircle(mContext, getItem(position).getUserface(), hold.iv_user_head, com.dordeno.tschat.R.drawable.default_user);
        hold.tv_user_name.setText(getItem(position).getUname());
        hold.tv_user_content.setText(getItem(position).getIntro());
        // The button's visibility, style and text are set again on every bind, because a recycled
        // row may hold whatever an earlier bind left there.
        hold.tv_user_add.setVisibility(View.VISIBLE);
        hold.tv_user_add.setBackgroundResource(R.drawable.roundbackground_fav_true);
        hold.tv_user_add.setTextColor(mContext.getResources().getColor(R.color.fav_text_true));
        hold.tv_user_add.setText("解除");
        // The row position and its item are tagged onto the button itself, and that same button is
        // passed to FunctionChangeBlackList when it is clicked.
        hold.tv_user_add.setTag(com.dordeno.tschat.R.id.tag_position, position);
        hold.tv_user_add.setTag(R.id.tag_follow, getItem(position));
        hold.tv_user_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new FunctionChangeBlackList is built per click, so nothing is kept between
                // clicks.
                FunctionChangeBlackList functionChangeBlackList = new FunctionChangeBlackList(mContext, AdapterBlackList.this, v, mDatas);
                functionChangeBlackList.deleteFromBlackList();
            }
        });
        return convertView;
    }

    @Override
    public int getMaxId() {
        // Returns 0 for an empty list, otherwise the last item's follow_id. For example, if the
        // last item has follow_id 57, the result is 57.
        return getLast() == null ? 0 : getLast().getFollow_id();
    }

    @Override
    public ModelSearchUser getLast() {
        // Returns null when mDatas is empty; getMaxId relies on that null to return 0.
        if (mDatas.size() > 0)
            return mDatas.get(mDatas.size() - 1);
        else
            return null;
    }
}
