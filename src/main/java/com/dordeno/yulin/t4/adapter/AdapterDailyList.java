/*
 * Renders one daily group's entries as a plain list, with the first entry in its own layout and
 * the rest in a second one. Each row is inflated anew, then filled with the entry title and a
 * cover image loaded through Glide.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.model.ModelDaily;

import java.util.List;

public class AdapterDailyList extends BaseAdapter {

    private Context context;
    private List<ModelDaily.DailyContent> mDatas;

    public AdapterDailyList(Context context, List<ModelDaily.DailyContent> mDatas ) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, so getView and getItem are never reached for it.
        int count = 0;
        if (mDatas != null) {
            count =  mDatas.size();
        }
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

        View view = null;
        // Position 0 uses listitem_daily_item1 and all others use item2. Because convertView is
        // never reused, rows can't pick up the wrong layout from recycling.
        if (position == 0) {
            view = View.inflate(context, R.layout.listitem_daily_item1, null);
        } else {
            view = View.inflate(context, R.layout.listitem_daily_item2, null);
        }
        TextView tv_daily_description = view.findViewById(R.id.tv_daily_description);
        ImageView iv_daily = view.findViewById(R.id.iv_daily);
        ModelDaily.DailyContent dailyContent = mDatas.get(position);
        tv_daily_description.setText(dailyContent.getTitle());
        // Glide is bound to the application context from Api.mContext, so the image load follows
        // the app lifecycle instead of this adapter's context.
        Glide.with(Api.mContext.getApplicationContext()).load(dailyContent.getCover()).into(iv_daily);

        return view;
    }

}
