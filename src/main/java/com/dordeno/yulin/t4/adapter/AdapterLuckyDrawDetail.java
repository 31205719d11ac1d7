/*
 * Lists the users tied to a lucky draw, one row per UserInfoBean. Each row shows the user name and
 * a button that opens a private chat with that user. Rows reuse recycled views through a
 * HolderRank kept in a view tag, the same way as the other draw adapters. Backgrounds alternate
 * between two light blues by row parity, and the last row gets a drawable with rounded bottom
 * corners.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.live.mylive.ActivityLuckyDrawDetail;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.ArrayList;
import java.util.List;

public class AdapterLuckyDrawDetail extends BaseAdapter {
    /**
     * Replaced by the constructor argument, which is kept by reference, so a null argument makes
     * getCount throw.
     */
    private List<UserInfoBean> datas = new ArrayList<>();
    private Context mContext;
    private String num = "";

    public AdapterLuckyDrawDetail(Context context, List<UserInfoBean> list) {
        super();
        this.mContext = context;
        this.datas = list;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int location = position;
        int type = this.getItemViewType(location);
        HolderRank holder = null;
        View view = null;
        if (convertView == null) {
            holder = new HolderRank();
            view = View.inflate(mContext, R.layout.item_lucky_draw_detail, null);
            initHolder(holder, view);
            view.setTag(R.id.tag_position, holder);
        } else {
            holder = (HolderRank) convertView.getTag(R.id.tag_position);
            view = convertView;
        }
        final UserInfoBean userInfoBean = datas.get(location);
        holder.tv_title.setText(userInfoBean.getUname());

        //私聊
        holder.tv_im.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnitSociax.chatToIMC2C((ActivityLuckyDrawDetail) mContext, userInfoBean.getUid(), userInfoBean.getUname());
            }
        });

        //奇偶行交替背景，最后一行使用底部圆角背景
        if (position % 2 == 0) {
            if (position == datas.size() - 1) {
                view.setBackgroundResource(R.drawable.round_blue_e3f4ff_bottom_6);
            } else {
                view.setBackgroundResource(R.color.blue_e3f4ff);
            }
        } else {
            if (position == datas.size() - 1) {
                view.setBackgroundResource(R.drawable.round_blue_eef8ff_bottom_6);
            } else {
                view.setBackgroundResource(R.color.blue_eee8ff);
            }
        }

        return view;
    }

    /**
     * 初始化Holder
     */
    private void initHolder(HolderRank holder, View view) {
        // A failed cast is only printed and leaves the matching holder field null.
        try {
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_im = (TextView) view.findViewById(R.id.tv_im);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getBlueText(String text) {
        return "<font color=\"#4C7AAD\">" + text + "</font>";
    }

    class HolderRank {
        TextView tv_title;
        TextView tv_im;

    }
}
