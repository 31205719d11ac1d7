/*
 * Shows circle search results as list rows, each with logo, name, intro and a join button bound
 * from the shared ModelQuanZi list. Tapping join on an unfollowed row appends that circle's id to
 * the comma-separated "subscribeWeibaIds" preference, capped by the number of ids already stored.
 * When logged in, the full id list is posted to the server first, and the preference, the row's
 * follow flag and the redraw happen only after a success status. When logged out, the preference
 * is updated at once with no request. Both paths post AllQuanMsg and EventQuan on the default
 * EventBus.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AllQuanMsg;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.ModelQuanZi;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 搜索--圈子搜索结果
 */
public class AdapterQuanZiSearch extends BaseAdapter {
    private Context context;
    /**
     * Held by reference from the constructor; the join handler changes items in place, and changes
     * made by the caller show only after notifyDataSetChanged.
     */
    private List<ModelQuanZi> list;



    public AdapterQuanZiSearch(Context context, List<ModelQuanZi> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list is reordered or
        // shrinks.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;

        // A new row is inflated and its holder stored in the view tag; a recycled row reuses the
        // tagged holder instead of repeating findViewById.
        if (convertView == null) {
            holder = new viewHolder();
            // With a null root, the layout_* attributes on the item layout's root are not resolved
            // against a parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_quanzi, null, false);
            initViewHolder(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        FrescoUtils.getInstance().setImageUri(holder.iv_logo, list.get(position).getLogo_url(), R.drawable.default_yulin);
        holder.tv_name.setText(list.get(position).getWeiba_name());

        holder.tv_desc.setText(list.get(position).getIntro());

        // Only a follow flag of exactly 1 shows the disabled icon. Both branches set an image so a
        // recycled row never keeps the previous circle's icon.
        if (list.get(position).getIs_follow() == 1) {
            holder.iv_join.setImageResource(R.drawable.ic_cannot_check_small);
        } else {
            holder.iv_join.setImageResource(R.drawable.ic_add_blue_yuquan);
        }
        // The listener is replaced on every bind so the captured position always matches the row
        // now shown.
        holder.iv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.get(position).getIs_follow() == 1) {
                    return;
                }
                // Read once per click. The success callback below reuses this value rather than
                // re-reading the preference.
                String subscribeWeibaIds = PreferenceUtils.getString("subscribeWeibaIds", "");

                String weiba_ids = list.get(position).getWeiba_id() + "";

                // Counts stored ids by splitting on commas, e.g. "12,34" gives 2. An empty string
                // splits into one empty element and gives 1, and the add is refused once 16
                // entries are stored.
                int length = subscribeWeibaIds.split(",").length;
                if (length >= 16) {
                    ToastUtils.showToastWithImg(context, "最多只能选择16个", 20);
                    return;
                }

                if (Thinksns.isLogin()) {//登录
                    Map<String, String> addParam = new HashMap<>();
                    // The whole list is sent, not just the new id: "12,34" plus 56 gives
                    // "12,34,56", and an empty list sends just "56". The id is appended as is,
                    // even if it already appears in the string.
                    addParam.put("weiba_ids", NullUtil.isStringEmpty(subscribeWeibaIds) ? weiba_ids : subscribeWeibaIds + "," + weiba_ids);
                    OKhttpUtils.getInstance().doPost(context, new String[]{"Weiba", "setUserSubscribe"}, addParam,
                            new JsonResponseHandler() {
                                @Override
                                public void onSuccess(int code, JSONObject result) {
                                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(result, BaseResponse.class);
                                    // Only status 1 counts as success; any other status shows the
                                    // server's message and leaves the row and preference
                                    // unchanged.
                                    if (baseResponse.getStatus() == 1) {
                                        // Marking the item followed and redrawing switches the
                                        // button to the disabled icon and makes later taps return
                                        // early.
                                        list.get(position).setIs_follow(1);
                                        notifyDataSetChanged();

                                        if (!NullUtil.isStringEmpty(subscribeWeibaIds)) {
                                            // Rebuilt from the value read at click time, so it
                                            // matches the list that was just sent to the server.
                                            PreferenceUtils.put("subscribeWeibaIds", subscribeWeibaIds + "," + weiba_ids);
                                        } else {
                                            PreferenceUtils.put("subscribeWeibaIds", weiba_ids + "");
                                        }

                                        EventBus.getDefault().post(new AllQuanMsg(list.get(position).getWeiba_id(), true));

                                        ToastUtils.showToastWithImg(context, "关注成功", 10);

                                        EventBus.getDefault().post(new EventQuan());

                                    } else {
                                        ToastUtils.showToastWithImg(context, baseResponse.getMsg(), 30);
                                    }
                                }

                                @Override
                                public void onFailure(int code, String error) {
                                    ToastUtils.showToastWithImg(context, "网络出错了~", 30);
                                }
                            });
                } else {//没有登录
                    // Logged out: the id is stored locally only, and the row's follow flag is not
                    // changed, so the add icon stays.
                    if (!NullUtil.isStringEmpty(subscribeWeibaIds)) {
                        PreferenceUtils.put("subscribeWeibaIds", subscribeWeibaIds + "," + weiba_ids);
                    } else {
                        PreferenceUtils.put("subscribeWeibaIds", weiba_ids + "");
                    }

                    EventBus.getDefault().post(new AllQuanMsg(list.get(position).getWeiba_id(), true));

                    EventBus.getDefault().post(new EventQuan());
                }
            }
        });

        return convertView;
    }

    private void initViewHolder(viewHolder holder, View convertView) {
        holder.iv_logo = (SimpleDraweeView) convertView.findViewById(R.id.iv_logo);
        holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

        holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
        holder.iv_join = (ImageView) convertView.findViewById(R.id.iv_join);
    }


    class viewHolder {
        private SimpleDraweeView iv_logo;
        private TextView tv_name;

        private TextView tv_desc;
        private ImageView iv_join;
    }
}
