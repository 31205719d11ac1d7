/*
 * Shows daily groups as list rows, each with a Chinese-formatted time and a nested MyListView of
 * that group's entries rendered by AdapterDailyList. A tap on a nested entry reports both the
 * outer row position and the inner entry index through OnDailyClickListener. Paging advances mPAGE
 * in refreshFooter, and getMaxid gives a cursor taken from the newest loaded group that has
 * entries.
 */
package com.dordeno.yulin.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.exception.VerifyErrorException;
import com.dordeno.yulin.t4.model.ModelDaily;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.thinksnsbase.exception.ListAreEmptyException;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class AdapterDaily extends AdapterSociaxList {
    private OnDailyClickListener onDailyClickListener;

    public AdapterDaily(ThinksnsAbscractActivity context,
                        ListData<SociaxItem> list,
                        OnDailyClickListener mOnClickListener) {
        super(context, list);
        this.onDailyClickListener = mOnClickListener;
        PAGE_COUNT = 5;
    }

    /**
     * The paging cursor is the cover_id of the first entry in the last loaded group that has
     * entries. It is 0 when nothing has been loaded yet.
     */
    @Override
    public int getMaxid() {
        // 没数据时ID为0
        if (list == null || list.size() == 0) {
            return 0;
        } else {
            // Scanning backwards skips trailing groups whose entry list is null or empty. If every
            // group is empty, the loop ends and 0 is returned, the same as an empty list.
            for (int i = list.size() - 1; i >= 0; i--) {
                // Every item in list is cast to ModelDaily, so any other SociaxItem type would
                // throw ClassCastException here and in getView.
                List<ModelDaily.DailyContent> daily = ((ModelDaily) list.get(i)).getDaily();
                if (daily != null && !daily.isEmpty()) {
                    return daily.get(0).getCover_id();
                }
            }
            return 0;
        }
    }

    class ViewHolder {
        TextView tv_daily_time;
        MyListView lv_daily_list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is kept under tag_viewholder, so a recycled view that lacks that tag is
        // inflated afresh instead of being cast.
        if (convertView != null && convertView.getTag(R.id.tag_viewholder) != null) {
            holder = (ViewHolder) convertView.getTag(R.id.tag_viewholder);
        } else {
            convertView = View.inflate(context, R.layout.listitem_daily, null);
            holder = new ViewHolder();
            holder.tv_daily_time = (TextView) convertView.findViewById(R.id.tv_daily_time);
            holder.lv_daily_list = (MyListView) convertView.findViewById(R.id.lv_daily_list);
            convertView.setTag(R.id.tag_viewholder, holder);
        }
        // The bound item is stored under a second tag key so that code holding only the view can
        // find its data.
        convertView.setTag(R.id.tag_weibo, getItem(position));

        holder.tv_daily_time.setText(TimeHelper.getChinesTime(((ModelDaily) list.get(position)).getMtime()));

        List<ModelDaily.DailyContent> dailyList = ((ModelDaily) list.get(position)).getDaily();
        // A null entry list is swapped for an empty one, so the nested list shows no rows instead
        // of failing.
        if(dailyList == null){
            dailyList = new ArrayList<>();
        }

        // A new nested adapter is built on every bind, so recycled rows never keep entries from an
        // earlier group.
        AdapterDailyList adapterDailyList = new AdapterDailyList(context, dailyList);
        holder.lv_daily_list.setAdapter(adapterDailyList);

        holder.lv_daily_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position is captured as final per bind, so each nested list reports its own
                // outer row together with the tapped inner index i.
                onDailyClickListener.onDailyClick(position,i);
            }
        });
        return convertView;
    }

    /**
     * mPAGE is incremented before the request. If an exception occurs, it is printed, mPAGE is
     * restored and null is returned.
     */
    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        try {
            refreshState = 0;
            mPAGE++;
            return new Api.Message().getDailyList(mPAGE, httpListener);

        } catch (Exception e) {
            e.printStackTrace();
            mPAGE--;
        }
        // Callers get null only after a failure that restored mPAGE, so the same page is requested
        // again on the next footer refresh.
        return null;
    }

    //监听点击接口
    public interface OnDailyClickListener {
        /**
         * iPager is the outer daily row position and iChild is the entry index inside that row's
         * nested list.
         */
        void onDailyClick(int iPager, int iChild);
    }
}
