/*
 * Binds ModelTopic items to listitem_topic_list_new rows through BaseMyQuickAdapter, showing each
 * topic's image, name, view and discussion counts, and a follow button. The button's text and
 * colours come from topic.getFollow() each time a row is bound. Tapping the button sends
 * unFollowTopic or doFollowTopic through Api.TopicApi, depending on that flag. A success response
 * flips the flag on the model and a redraw repaints the button; failures only show a toast and
 * leave the flag as it was.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.BaseMyQuickAdapter;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterTopicListBaseQuick extends BaseMyQuickAdapter<ModelTopic, BaseViewHolder> {
    public AdapterTopicListBaseQuick(Context mContext, List<ModelTopic> topics) {
        // Supplies the empty-state image, the empty text, an empty sub text and false to the base
        // adapter.
        super(mContext, R.layout.listitem_topic_list_new, topics, R.drawable.img_no_topic, "没有数据~", "", false);
    }

    /**
     * Passes showEmptyView to the base adapter; the empty-state image and text are not supplied.
     */
    public AdapterTopicListBaseQuick(Context mContext, List<ModelTopic> topics, boolean showEmptyView) {
        super(mContext, R.layout.listitem_topic_list_new, topics, showEmptyView);
    }


    @Override
    public void onClickEmpty() {
        ToastUtils.showToast("点击空布局");
    }

    @Override
    protected void convert(BaseViewHolder holder, ModelTopic topic) {
        //图片,名称,阅读数量,关注按钮
        SimpleDraweeView iv_topic_image = holder.getView(R.id.iv_topic_image);
        TextView tv_follow = holder.getView(R.id.tv_follow);

        // A missing or empty pic_120 sets default_topic directly; otherwise the URL is loaded
        // through FrescoUtils, with default_topic also passed.
        if (!NullUtil.isStringEmpty(topic.getPic_120())) {
            FrescoUtils.getInstance().setImageUri(iv_topic_image, topic.getPic_120(),
                    R.drawable.default_topic);
        } else {
            iv_topic_image.setImageResource(R.drawable.default_topic);
        }

        // The topic name is wrapped in # on both sides, so "abc" shows as "#abc#".
        holder.setText(R.id.tv_topic_name, "#" + topic.getTopic_name() + "#");
        // Both the view count and the discussion count are formatted by UnitSociax.getWanString
        // before they are joined into one line.
        holder.setText(R.id.tv_num_topic, "阅读" + UnitSociax.getWanString
                (topic.getView_count()) + "   参与讨论" + UnitSociax.getWanString(topic.getCount()));
        // Only a follow value of exactly 1 counts as followed; any other value draws the "+关注"
        // style.
        if (topic.getFollow() == 1) {
            tv_follow.setText("已关注");
            tv_follow.setBackgroundResource(com.dordeno.tschat.R.drawable.bg_stroke_gray);
            tv_follow.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.text_bbb));
        } else {
            tv_follow.setText("+关注");
            tv_follow.setBackgroundResource(com.dordeno.tschat.R.drawable.roundbackground_blue);
            tv_follow.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
        }

        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Api.TopicApi topicApi = new Api.TopicApi();
                // The action is chosen from the flag at click time; since the flag changes only
                // when a response arrives, tapping again before then sends the same action again.
                topicApi.followTopic(topic.getTopic_id(), topic.getFollow() == 1 ?
                        "unFollowTopic" : "doFollowTopic", new MyJsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            if (JsonUtil.getInstance().isSuccess(object)) {
                                // The flag is read again when the response arrives, and the flip
                                // is based on that value rather than on the action that was sent.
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
                            // Runs after both success and error responses, rebinding every row so
                            // the follow button matches the model.
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToastWithImg(mContext, "操作失败", 20);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String throwable,
                                          Throwable throwable1) {
                        // Network failures only show a toast; the model and the rows are not
                        // touched.
                        ToastUtils.showToastWithImg(mContext, "网络错误", 30);
                    }
                });
            }
        });
    }
}
