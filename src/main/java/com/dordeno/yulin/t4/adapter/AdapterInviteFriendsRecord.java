/*
 * A ListView adapter over a caller-supplied list of string maps, each describing one invited
 * friend. Each row shows the name, a friendly join time, the points credited, a level icon, a
 * circular avatar and an optional badge. getView reuses rows through a holder stored as the view
 * tag. The holder is filled once by initViewHolder when a row is inflated. Tapping the avatar
 * opens ActivityUserInfo with the friend's uid.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.GlideCircleTransform;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.List;
import java.util.Map;

public class AdapterInviteFriendsRecord extends BaseAdapter {


    /**
     * Keys read from each map: uname, dateline, credit, level, avatar_middle, addV and uid.
     */
    private List<Map<String, String>> listdata;
    private Context context;

    public AdapterInviteFriendsRecord(Context context, List<Map<String, String>> items) {
        this.context = context;
        this.listdata = items;
    }


    @Override
    public int getCount() {
        // listdata is dereferenced directly, so it must not be null.
        return listdata.size();
    }

    @Override
    public Object getItem(int position) {
        return listdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewHolder mViewHolder;
        // A row is inflated only when no recycled view is offered. The holder is kept as the tag,
        // so recycled rows skip the view lookups.
        if (convertView == null) {
            mViewHolder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_adapter_invite_friends_record, null, false);
            this.initViewHolder(mViewHolder, convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (viewHolder) convertView.getTag();
        }

        // The map is final so the avatar click listener below can capture it.
        final Map<String, String> map = listdata.get(position);

        mViewHolder.tv_name.setText(map.get("uname"));
        // dateline is parsed as a long, trimmed to minutes and then made friendly. Any failure,
        // such as a missing or non-numeric value, blanks the time so a recycled row does not keep
        // old text.
        try {
            String timeNoSecond = TimeHelper.getTimeNoSecond(Long.parseLong(map.get("dateline")));
            mViewHolder.tv_time.setText(TimeHelper.friendlyTimeFromeStringTime(timeNoSecond));
        } catch (Exception e) {
            mViewHolder.tv_time.setText("");
            e.printStackTrace();
        }

        // The credit string is inserted as given. For example, "5" becomes "+5积分" (+5 points).
        mViewHolder.tv_shell_num.setText("+" + (map.get("credit")) + "积分");

        // 设置VIP信息(有等级)
        String level = "icon_level" + (map.get("level"));
        // The drawable is resolved by name. For example, level "3" looks up icon_level3.
        int resId = UnitSociax.getResId(context, level, "drawable");
        mViewHolder.img_v_level1.setImageResource(resId);

        GlideUtils.getInstance().glideLoadWithCircle(context, map.get("avatar_middle"), mViewHolder.img_head, com.dordeno.tschat.R.drawable.default_user);

        // A non-empty addV is treated as an image URL and loaded with a circle crop. Both branches
        // set visibility, so a recycled row never keeps another row's badge.
        if (!NullUtil.isStringEmpty(map.get("addV"))) {
            mViewHolder.img_bigv.setVisibility(View.VISIBLE);
            Glide.with(context).load(map.get("addV")).
                    transform(new GlideCircleTransform(context)).
                    error(com.dordeno.tschat.R.drawable.default_user).into(mViewHolder.img_bigv);
        } else {
            mViewHolder.img_bigv.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind and replaces the old one, so the click always
        // uses this row's map.
        mViewHolder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击用户头像跳转的时候,传递uid过去.
                Intent intent = new Intent(context, ActivityUserInfo.class);
                // uid is parsed to an int and passed as an int extra named "uid".
                intent.putExtra("uid", Integer.parseInt(map.get("uid")));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the six child views of one row so getView can reach them without searching again.
     */
    class viewHolder {
        private TextView tv_name; // 名字
        private TextView tv_time; // 时间
        private TextView tv_shell_num; // 积分数量
        private ImageView img_head; // 头像
        private ImageView img_bigv; // 大V
        private ImageView img_v_level1;// vip
    }

    /**
     * 初始化ViewHolder
     */
    private void initViewHolder(viewHolder viewHolder, View rootView) {
        // Every id looked up here must exist in listitem_adapter_invite_friends_record.
        viewHolder.tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        viewHolder.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        viewHolder.tv_shell_num = (TextView) rootView.findViewById(R.id.tv_shell_num);
        viewHolder.img_head = (ImageView) rootView.findViewById(R.id.img_head);
        viewHolder.img_bigv = (ImageView) rootView.findViewById(R.id.img_bigv);
        viewHolder.img_v_level1 = (ImageView) rootView.findViewById(R.id.img_v_level1);
    }

}
