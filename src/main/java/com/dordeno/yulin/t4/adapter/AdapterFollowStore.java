/*
 * Lists stores from StoreDataBean entries, each with a logo, name, star score, status badges and a
 * follow toggle. getView builds or reuses a TopicViewHolder kept under the R.id.tag_viewholder
 * tag, binds the row, and wires the follow button to a MallStore/followStore request. A successful
 * reply flips the bean's is_follow and calls notifyDataSetChanged, which rebinds the visible rows
 * so the button text and style match the new state.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.StarBar;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdapterFollowStore extends BaseAdapter {
    /**
     * The constructor replaces this empty list with its argument, which may be null; getCount
     * handles that case by reporting 0 rows.
     */
    private List<StoreDataBean> mDatas = new ArrayList<>();
    private Context mContext;
    protected ListView mListView;

    /**
     * When true, getView hides each row's follow button.
     */
    private boolean hideFollow = false;

    public AdapterFollowStore(Context mContext, List<StoreDataBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        if (mDatas == null)
            return 0;
        else
            return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check is made here; callers pass positions below getCount.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder;
        // A recycled view that lacks the holder tag is re-inflated like a new one, so the cast
        // below only sees views this method built.
        if (convertView == null || convertView.getTag(R.id.tag_viewholder) == null) {
            holder = new TopicViewHolder();
            convertView = View.inflate(mContext, R.layout.listitem_follow_store, null);
            holder.shop_logo = (SimpleDraweeView) convertView.findViewById(R.id.shop_logo);
            holder.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);
            holder.ll_store_star = (LinearLayout) convertView.findViewById(R.id.ll_store_star);
            holder.starBar = (StarBar) convertView.findViewById(R.id.starBar);

            holder.is_live = (ImageView) convertView.findViewById(R.id.is_live);
            holder.is_old_store = (ImageView) convertView.findViewById(R.id.is_old_store);
            holder.is_store = (ImageView) convertView.findViewById(R.id.is_store);
            holder.is_cheng = (ImageView) convertView.findViewById(R.id.is_cheng);
            holder.iv_is_good = (ImageView) convertView.findViewById(R.id.iv_is_good);

            holder.tv_follow = (TextView) convertView.findViewById(R.id.tv_follow);

            convertView.setTag(R.id.tag_viewholder, holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag(R.id.tag_viewholder);
        }
        // Stars are display-only here, so touch input is turned off on every bind.
        holder.starBar.setTouch(false);
        if (hideFollow) {
            holder.tv_follow.setVisibility(View.GONE);
        }
        final StoreDataBean bean = mDatas.get(position);
        FrescoUtils.getInstance().setImageUri(holder.shop_logo, bean.getLogo_url(), R.drawable.default_yulin);
        // Scores below 1 hide the whole star row, e.g. a score of 0 hides it and a score of 4
        // shows it with setStarMark(4).
        holder.ll_store_star.setVisibility(bean.getStore_scores() < 1 ? View.GONE : View.VISIBLE);
        holder.starBar.setStarMark(bean.getStore_scores());
        holder.tv_store_name.setText(bean.getStore_name());

        // Each badge is shown only when its flag is 1 (or true for old_store) and hidden
        // otherwise, so a reused row keeps no badge from another store.
        holder.iv_is_good.setVisibility(bean.getIs_good() == 1 ? View.VISIBLE : View.GONE);

        holder.is_live.setVisibility(bean.getIs_live() == 1 ? View.VISIBLE : View.GONE);
        holder.is_old_store.setVisibility(bean.isOld_store() ? View.VISIBLE : View.GONE);
        holder.is_store.setVisibility(bean.getIs_store() == 1 ? View.VISIBLE : View.GONE);
        holder.is_cheng.setVisibility(bean.getIs_sencerity() == 1 ? View.VISIBLE : View.GONE);

        // is_follow 1 draws the grey followed state; any other value draws the blue follow prompt.
        if (bean.getIs_follow() == 1) {
            holder.tv_follow.setText("已关注");
            holder.tv_follow.setBackgroundResource(R.drawable.bg_stroke_gray);
            holder.tv_follow.setTextColor(mContext.getResources().getColor(R.color.text_bbb));
        } else {
            holder.tv_follow.setText("+关注");
            holder.tv_follow.setBackgroundResource(R.drawable.roundbackground_blue);
            holder.tv_follow.setTextColor(mContext.getResources().getColor(R.color.color_of_cursor));
        }

        // The listener is recreated on each bind and captures this row's bean, so a click acts on
        // the store currently shown.
        holder.tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//0-取消关注 1-关注
                Map<String, String> mMap = new HashMap<>();
                mMap.put("store_id", bean.getStore_id()+"");
                // The request type is the opposite of the current state: a followed store
                // (is_follow 1) sends "0", and any other value sends "1".
                mMap.put("type", bean.getIs_follow()==1?"0":"1");
                OKhttpUtils.getInstance().doPost(mContext, new String[]{"MallStore", "followStore"}, mMap, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            // The local flag flips only after the server confirms, matching the
                            // request so no reload is needed.
                            bean.setIs_follow(bean.getIs_follow()==1?0:1);
                            notifyDataSetChanged();

                            ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "成功"), 10);
                        } else {
                            ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), 20);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {
                        // On a network failure the flag is left unchanged and only an error toast
                        // appears.
                        ToastUtils.showToastWithImg(mContext, "网络错误", 30);
                    }
                });
            }
        });

        return convertView;
    }


    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class TopicViewHolder {
        SimpleDraweeView shop_logo;
        TextView tv_store_name;
        LinearLayout ll_store_star;
        private StarBar starBar;
        private ImageView is_live, is_old_store, is_store, is_cheng, iv_is_good;
        TextView tv_follow;
    }
}
