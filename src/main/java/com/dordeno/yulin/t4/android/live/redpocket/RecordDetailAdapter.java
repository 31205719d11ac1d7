/*
 * Lists who grabbed a red packet, one row per item, showing avatar, name, amount, grab time and a
 * best-luck marker. The adapter is generic over SociaxItem, but getView casts every item to
 * RedPacketBean, so the list may hold only RedPacketBean instances. addData appends a page of
 * items to the held list and redraws. Rows reuse a HolderRecordDetail kept in the view tag.
 */
package com.dordeno.yulin.t4.android.live.redpocket;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.RedPacketBean;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class RecordDetailAdapter<T extends SociaxItem> extends BaseAdapter {
    private List<T> mDatas = new ArrayList<>();
    private Context mContext;

    public RecordDetailAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mDatas = list;
    }

    public void addData(List<T> list) {
        // Nothing is appended when the held list is null or the new page is null or empty, but
        // notifyDataSetChanged still runs either way.
        if (null != mDatas && !NullUtil.isListEmpty(list)) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty held list counts as 0 rows, so the list view draws nothing instead of
        // failing.
        return NullUtil.isListEmpty(mDatas) ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        HolderRecordDetail holderRecordDetail;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_redpocket_record_detail, null);
            holderRecordDetail = new HolderRecordDetail();
            initHolder(holderRecordDetail, convertView);
            convertView.setTag(holderRecordDetail);
        } else {
            holderRecordDetail = (HolderRecordDetail) convertView.getTag();
        }

        // This cast throws ClassCastException if the list holds any other SociaxItem subtype.
        RedPacketBean redPocketBean = (RedPacketBean) getItem(i);

        holderRecordDetail.tv_user_name.setText(redPocketBean.getUser_info().getUname());
        holderRecordDetail.tv_user_best_yupiao.setText(redPocketBean.getFish_pmoney() + "龙票");
        holderRecordDetail.tv_pocket_time.setText(TimeHelper.getNoYearTime(redPocketBean.getEtime()));
        // A best value of 1 marks the luckiest grab: it shows tv_best, draws the amount at size 12
        // in the highlight colour, and any other value hides tv_best and uses size 14 in the
        // normal black.
        holderRecordDetail.tv_best.setVisibility(redPocketBean.getBest() == 1 ? View.VISIBLE : View.GONE);
        holderRecordDetail.tv_user_best_yupiao.setTextSize(redPocketBean.getBest() == 1 ? 12 : 14);
        holderRecordDetail.tv_user_best_yupiao.setTextColor(redPocketBean.getBest() == 1 ? mContext.getResources().getColor(R.color.coloer_bind_card_tips) : mContext.getResources().getColor(R.color.topic_black));
        // Both user_info and its avatar must be non-null here. The default drawable is shown when
        // the image cannot be loaded.
        UIImageLoader.getInstance(mContext).displayImageWithDefault(redPocketBean.getUser_info().getAvatar().getAvatar_middle(), holderRecordDetail.iv_user_head,
                R.drawable.default_yulin);

        return convertView;
    }

    static class HolderRecordDetail {
        ImageView iv_user_head;
        TextView tv_user_name, tv_user_best_yupiao, tv_pocket_time, tv_best;
        LinearLayout ll_best_luck;
    }

    private void initHolder(HolderRecordDetail holderRecordDetail, View convertView) {
        holderRecordDetail.iv_user_head = convertView.findViewById(R.id.iv_user_head);
        holderRecordDetail.tv_best = convertView.findViewById(R.id.tv_best);
        holderRecordDetail.tv_user_name = convertView.findViewById(R.id.tv_user_name);
        holderRecordDetail.tv_pocket_time = convertView.findViewById(R.id.tv_pocket_time);
        holderRecordDetail.tv_user_best_yupiao = convertView.findViewById(R.id.tv_user_best_yupiao);
        holderRecordDetail.ll_best_luck = convertView.findViewById(R.id.ll_best_luck);
    }
}
