/*
 * Shows a course's lessons as list rows, each with a title, duration, watched state and a play
 * button in one of three styles. getView reuses a viewHolder stored as the view tag and attaches
 * two click handlers per row. The knowledge area posts Course/classLearn for the lesson and opens
 * a ClassListKonwledgeDialog with the returned points. The play area hands the row position to the
 * registered OnCallbackPlayClickLisener and then redraws, so whatever is_playing state is left in
 * data_list decides which row shows as playing.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CourseInfoBean;
import com.dordeno.yulin.model.CourseKnowledgeBean;
import com.dordeno.yulin.model.CourseLearnBean;
import com.dordeno.yulin.t4.android.live.course.ClassListKonwledgeDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdapterFragmentClassDetailList extends BaseAdapter {
    private Context context = null;
    private List<CourseInfoBean> data_list = null;
    /**
     * Receives play clicks. It stays null until setPlayClickLisener is called, and until then a
     * play tap does nothing beyond recording the tracking event.
     */
    private OnCallbackPlayClickLisener onCallbackClickPlayLisener;

    public AdapterFragmentClassDetailList(Context context, List<CourseInfoBean> data_list) {
        this.context = context;
        this.data_list = data_list;
    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder viewHolder = null;
        // A null convertView is inflated and given a new holder; otherwise the holder stored as
        // its tag is reused.
        if (convertView == null) {
            viewHolder = new viewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_class_detail_list, null, false);
            initViewHolder(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AdapterFragmentClassDetailList.viewHolder) convertView.getTag();
        }
        viewHolder.tv_title.setText(data_list.get(position).getTitle());
        // The duration is shown as given with a minutes suffix, e.g. 45 becomes "时长：45分钟".
        viewHolder.tv_time.setText("时长：" + data_list.get(position).getDuration() + "分钟");
        // is_learn 0 marks the lesson unwatched in cerulean; any other value marks it watched in
        // grey.
        viewHolder.tv_look.setText(data_list.get(position).getIs_learn() == 0 ? " · " + "未看" : " · " + "已看");
        viewHolder.tv_look.setTextColor(data_list.get(position).getIs_learn() == 0 ?
                context.getResources().getColor(R.color.cerulean) : context.getResources().getColor(R.color.text_999));

        // A playing row hides the play icon and shows a grey "观看中" label. Otherwise is_free 1
        // picks the yellow trial style, and any other value picks the blue watch style.
        if (data_list.get(position).isIs_playing()) {
            viewHolder.iv_play.setVisibility(View.GONE);
            viewHolder.lin_play.setBackgroundResource(R.drawable.stroke_gray_corner10dp);
            viewHolder.tv_play.setTextColor(context.getResources().getColor(R.color.text_999));
            viewHolder.tv_play.setText("观看中");
        } else {
            viewHolder.iv_play.setVisibility(View.VISIBLE);
            if (data_list.get(position).getIs_free() == 1) {
                viewHolder.lin_play.setBackgroundResource(R.drawable.roundbackground_yellow5);
                viewHolder.iv_play.setImageResource(R.drawable.ic_play_yellow);
                viewHolder.tv_play.setTextColor(context.getResources().getColor(R.color.color_yellow5));
                viewHolder.tv_play.setText("试看");
            } else {
                viewHolder.lin_play.setBackgroundResource(R.drawable.roundbackground_blue);
                viewHolder.iv_play.setImageResource(R.drawable.ic_play_blue);
                viewHolder.tv_play.setTextColor(context.getResources().getColor(R.color.color_of_cursor));
                viewHolder.tv_play.setText("观看");
            }
        }
        // Listeners are recreated on every bind and capture this row's position, so a recycled row
        // acts on the lesson it currently shows.
        viewHolder.lin_knowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当前课程的知识点
                Map<String, String> params = new HashMap<>();
                // class_id and course_id are sent as strings built by concatenation, e.g. 12
                // becomes "12".
                params.put("class_id", data_list.get(position).getClass_id() + "");
                params.put("course_id", data_list.get(position).getCourse_id() + "");
                OKhttpUtils.getInstance().doPost(context, new String[]{"Course", "classLearn"}, params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            CourseLearnBean bean = JsonUtil.getInstance().getDataObject(response, CourseLearnBean.class).getData();
                            // A null data object and an empty knowledge list both end in the "no
                            // knowledge points" toast instead of an empty dialog.
                            if (bean == null || NullUtil.isListEmpty(bean.getKnowledge())) {
                                ToastUtils.showToastWithImg(context, "当前课程无知识点", 20);
                            } else {
                                List<CourseKnowledgeBean> knowledges = bean.getKnowledge();
                                UnitSociax.showDialog(new ClassListKonwledgeDialog(context, R.style.Theme_Transparent, knowledges));
                            }
                        } else {
                            // A failed reply is shown only when it carries a msg field; otherwise
                            // nothing is displayed.
                            if (response.has("msg")) {
                                String msg = response.optString("msg");
                                ToastUtils.showToastWithImg(context, msg, 20);
                            }
                        }
                    }

                    // Transport failures show nothing.
                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                    }
                });
            }
        });

        viewHolder.lin_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking event is recorded before the checks below, so it fires even for the
                // lesson already playing or when no listener is set.
                SDKUtil.UMengSingleProperty(context, "course_video_play_n", "播放课程视频");
                // Tapping the lesson that is already playing goes no further.
                if (data_list.get(position).isIs_playing())
                    return;
                if (onCallbackClickPlayLisener != null) {
                    onCallbackClickPlayLisener.PlayClickCallBack(position);
                    // The redraw happens only when a listener exists, and it picks up any
                    // is_playing changes the listener made.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Looks up each child view once per inflated row and stores it in the holder.
     */
    private void initViewHolder(viewHolder viewHolder, View convertView) {
        viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        viewHolder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
        viewHolder.tv_knowledge = (TextView) convertView.findViewById(R.id.tv_knowledge);
        viewHolder.tv_play = (TextView) convertView.findViewById(R.id.tv_play);
        viewHolder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
        viewHolder.lin_play = (LinearLayout) convertView.findViewById(R.id.lin_play);
        viewHolder.lin_knowledge = (LinearLayout) convertView.findViewById(R.id.lin_knowledge);
    }

    class viewHolder {
        private TextView tv_title, tv_time, tv_look, tv_knowledge, tv_play;
        private ImageView iv_play;
        private LinearLayout lin_knowledge, lin_play;
    }

    /**
     * Registers the single receiver of play clicks and replaces any earlier one; passing null
     * turns forwarding off.
     */
    public void setPlayClickLisener(OnCallbackPlayClickLisener onCallbackClickPlayLisener) {
        this.onCallbackClickPlayLisener = onCallbackClickPlayLisener;
    }

    /**
     * Called with the data_list index of the tapped lesson, only when that lesson is not already
     * playing.
     */
    public interface OnCallbackPlayClickLisener {
        void PlayClickCallBack(int position);
    }

}
