/*
 * Shows topic rows in a ListView with a plain BaseAdapter, using the same row layout and follow
 * logic as the quick-adapter version. The view holder is kept as a keyed tag on each recycled row.
 * If mContext is an AtTopicActivity, the button reads "添加" and, when a ListView was given, a tap
 * is forwarded to the list as an item click. Otherwise a tap sends follow or unfollow through
 * Api.TopicApi, flips the topic's flag on success and redraws the list. hideFollow, set only by
 * the third constructor, hides the button on every row.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.topic.AtTopicActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: 新的话题适配器
 */
public class AdapterTopicListNew extends BaseAdapter {
    private Context mContext;
    /**
     * Every constructor overwrites this initial list with the caller's, which may be null;
     * getCount then reports 0, so getItem and getView are not reached.
     */
    private List<ModelTopic> mDatas = new ArrayList<ModelTopic>();
    /**
     * Set only by the second constructor; without it, taps in AtTopicActivity fall through to the
     * follow request.
     */
    protected ListView mListView;
    /**
     * Fixed per adapter; when true every row's button is hidden, so it never has to be made
     * visible again.
     */
    private boolean hideFollow = false;

    public AdapterTopicListNew(Context mContext, List<ModelTopic> data) {
        this.mContext = mContext;
        this.mDatas = data;
    }

    public AdapterTopicListNew(Context mContext, List<ModelTopic> data, ListView listView) {
        this.mContext = mContext;
        this.mDatas = data;
        this.mListView = listView;
    }

    public AdapterTopicListNew(Context mContext, List<ModelTopic> data, boolean hideFollow) {
        this.hideFollow = hideFollow;
        this.mContext = mContext;
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, which is what the forwarded performItemClick passes as its id.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //图片,名称,阅读数量,关注按钮
        TopicViewHolder holder = null;

        // The holder is stored under the R.id.tag_viewholder key; a recycled view without that tag
        // is dropped and a new row is inflated.
        if (convertView != null && convertView.getTag(R.id.tag_viewholder) != null) {
            holder = (TopicViewHolder) convertView.getTag(R.id.tag_viewholder);
        } else {
            holder = new TopicViewHolder();
            // Inflated with a null parent, so the row is not attached to anything here; the
            // ListView attaches the returned view.
            convertView = View.inflate(mContext, R.layout.listitem_topic_list_new, null);
            holder.iv_topic_image = convertView.findViewById(R.id.iv_topic_image);
            holder.tv_topic_name = convertView.findViewById(R.id.tv_topic_name);
            holder.tv_num_topic = convertView.findViewById(R.id.tv_num_topic);
            holder.tv_follow = convertView.findViewById(R.id.tv_follow);
            convertView.setTag(R.id.tag_viewholder, holder);
        }

        // Because hideFollow is the same for every row, recycled rows never need the button set
        // back to VISIBLE.
        if (hideFollow) {
            holder.tv_follow.setVisibility(View.GONE);
        }

        final ModelTopic topic = mDatas.get(position);
        if (!NullUtil.isStringEmpty(topic.getPic_120())) {
            FrescoUtils.getInstance().setImageUri(holder.iv_topic_image, topic.getPic_120(),
                    R.drawable.default_topic);
        } else {
            holder.iv_topic_image.setImageResource(R.drawable.default_topic);
        }
        holder.tv_topic_name.setText("#" + topic.getTopic_name() + "#");
        holder.tv_num_topic.setText("阅读" + UnitSociax.getWanString(topic.getView_count
                ()) + "   参与讨论" + UnitSociax.getWanString(topic.getCount()));

        // In AtTopicActivity only the text changes; background and text colour are left as the
        // layout or a previous bind set them.
        if (mContext instanceof AtTopicActivity) {
            holder.tv_follow.setText("添加");
        } else {
            if (topic.getFollow() == 1) {
                holder.tv_follow.setText("已关注");
                holder.tv_follow.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_stroke_gray);
                holder.tv_follow.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
            } else {
                holder.tv_follow.setText("+关注");
                holder.tv_follow.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
                holder.tv_follow.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color
                        .color_of_cursor));
            }
        }

        holder.tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold; in AtTopicActivity without a ListView the tap sends a
                // follow request instead.
                if (mContext instanceof AtTopicActivity && mListView != null) {
                    // Passes position as both the position and the id, matching getItemId, so the
                    // activity's item-click listener sees a normal row click.
                    mListView.performItemClick(v, position, position);
                } else {
                    Api.TopicApi topicApi = new Api.TopicApi();
                    // The action is picked from the flag at tap time; the flag changes only when a
                    // response arrives, so quick repeated taps repeat the same action.
                    topicApi.followTopic(topic.getTopic_id(), topic.getFollow() == 1 ?
                            "unFollowTopic" : "doFollowTopic", new MyJsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String s) {
                            try {
                                JSONObject object = new JSONObject(s);
                                if (JsonUtil.getInstance().isSuccess(object)) {
                                    if (topic.getFollow() == 1) {
                                        topic.setFollow(0);
                                        ToastUtils.showToastWithImg(mContext, JsonUtil
                                                .getInstance().getMsgFromResponse(object, "取消成功"), 10);
                                    } else {
                                        topic.setFollow(1);
                                        ToastUtils.showToastWithImg(mContext, JsonUtil
                                                .getInstance().getMsgFromResponse(object, "关注成功"), 10);
                                    }
                                } else {
                                    ToastUtils.showToastWithImg(mContext, JsonUtil.getInstance()
                                            .getMsgFromResponse(object, "操作失败"), 20);
                                }
                                // Rebinds every visible row after any parsed response, so the
                                // button is redrawn from the possibly updated flag.
                                notifyDataSetChanged();
                            } catch (JSONException e) {
                                // An unparseable body leaves the follow flag unchanged and shows a
                                // failure toast.
                                e.printStackTrace();
                                ToastUtils.showToastWithImg(mContext, "操作失败", 20);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String throwable,
                                              Throwable throwable1) {
                            // A network failure only shows a toast; the model and the rows stay as
                            // they were.
                            ToastUtils.showToastWithImg(mContext, "网络错误", 30);
                        }
                    });
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the four row views found when the row is inflated, so later binds reuse them without
     * looking them up again.
     */
    class TopicViewHolder {
        SimpleDraweeView iv_topic_image;
        TextView tv_topic_name;
        TextView tv_num_topic;
        TextView tv_follow;
    }
}
