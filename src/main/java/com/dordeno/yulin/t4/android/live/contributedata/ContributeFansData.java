/*
 * Builds a paged fans-contribution ranking list for a live room, requesting the daily or the
 * overall fans ranking through Api.Live into a pull-to-refresh list. initData loads page 1, and
 * pull-up loads more, but the overall ranking and any first page with fewer than 20 rows turn
 * pull-up off. HTTP callbacks parse ModelFansContribution, move page forward on non-empty rank
 * lists and post to a main-looper Handler. That Handler replaces or appends rows, fills the
 * popup's labels, passes each first-load result to an optional listener, ends the refresh and
 * toggles the empty view. page and isLoadMore are shared between request, callback and Handler.
 */
package com.dordeno.yulin.t4.android.live.contributedata;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.ModelFansContribution;
import com.dordeno.yulin.t4.adapter.AdapterContributeRankFans;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowContributeDialogFans;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ContributeFansData implements PullToRefreshBase.OnRefreshListener2<ListView> {


    public View view;
    public Context mContext;
    PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private LinearLayout lin_no_data;
    private AdapterContributeRankFans adapterContributeRankFans;

    private String live_uid;
    private String room_id;
    /**
     * Shared with the adapter, so it is changed only in place.
     */
    private List<ModelFansContribution.RankBean> datas = new ArrayList<>();
    private static final int MSG_FIRST_LOAD = 0;      // 刷新
    private static final int MSG_LOAD_MORE = 1;     // 加载更多
    private static final int MSG_NET_ERROR = 2;     // 网络错误
    /**
     * Next page to request; reset by initData and raised in onSuccess only when the rank list has
     * rows.
     */
    private int page = 1;
    private boolean isLoadMore = false;
    /**
     * Only gates the wait dialog; false until setActivity_look(true) is called.
     */
    private boolean isActivity_look;
    private boolean isToday;
    private SmallDialog smallDialog;

    private String type1;
    private String type2;
    private PopupWindowContributeDialogFans dialog1;

    public ContributeFansData(Context context, String live_uid, String room_id, boolean isToday, PopupWindowContributeDialogFans dialog) {
        mContext = context;
        // isToday has to be set before initView because the adapter is built with it.
        this.isToday = isToday;
        view = initView();
        this.live_uid = live_uid;
        this.room_id = room_id;
        smallDialog = new SmallDialog(mContext, "请稍候...");
        dialog1 = dialog;
    }

    public View initView() {
        view = View.inflate(mContext, R.layout.contribute_data_fans_list, null);
        tv_pull_refresh_list = (PullToRefreshListView) view.findViewById(R.id.tv_pull_refresh_list);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = tv_pull_refresh_list.getRefreshableView();
        adapterContributeRankFans = new AdapterContributeRankFans(mContext, datas, isToday);
        mListView.setAdapter(adapterContributeRankFans);
        tv_pull_refresh_list.setOnRefreshListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows whose id is negative, such as list header or footer rows, are skipped;
                // other ids are cast to an index into datas.
                if (datas != null && id > -1) {
                    Intent intent = new Intent(mContext, ActivityUserInfo.class);
                    intent.putExtra("uid", datas.get((int) id).getUid());
                    mContext.startActivity(intent);
                }
            }
        });

        return view;
    }

    public View getView() {
        return view;
    }


    public void initData() {
        // Resetting isLoadMore makes the response replace the rows rather than append.
        page = 1;
        isLoadMore = false;
        requestData();
    }

    private void requestData() {
        // The blocking dialog shows only for first-page loads while visible.
        if (!isLoadMore && isActivity_look) {
            UnitSociax.showDialog(smallDialog);
        }
        if (isToday) {
            new Api.Live().getFansDayRank(live_uid, room_id, page, jsonHttpResponseHandler);
        } else {
            new Api.Live().getFansAllRank(live_uid, room_id, page, jsonHttpResponseHandler);
            // The overall ranking switches pull-up off after its request, so only its first page
            // is ever loaded.
            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载更多
        isLoadMore = true;
        requestData();
    }


    /**
     * Runs on the main looper so list, adapter and popup updates happen on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ModelFansContribution result = null;
            Object obj = msg.obj;
            switch (msg.what) {
                case MSG_FIRST_LOAD:
                    // 第一次加载数据
                    Log.d("contribute", "handleMessage: firstload");
                    if (obj != null) {
                        result = (ModelFansContribution) obj;

                        if (dialog1 != null) {
                            // type1 is set to an empty string and stays empty, so each first load
                            // sets the popup's first label to empty again.
                            if (NullUtil.isStringEmpty(type1)) {
                                type1 = "";
                                dialog1.setType1(type1);
                            }
                            // type2 is rebuilt on every first load whose data has is_day 0: a
                            // fans_count of 35 becomes "35人".
                            if (result != null && result.getData() != null && result.getData().getIs_day() == 0) {
                                type2 = result.getData().getFans_count() + "人";
                                dialog1.setType2(type2);
                            }
                        }

                        // The listener gets the whole result on each first load with a non-null
                        // result, before the rows are replaced; load-more responses do not reach
                        // it.
                        if (onDataSuccessListener != null) {
                            onDataSuccessListener.dataBack(result);
                        }
                    }
                    // 不足一页时不再加载更多
                    if (result != null && (result.getData() == null || result.getData().getRankList() == null
                            || result.getData().getRankList().size() < 20)) {
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                    // A first load without a rank list keeps the rows already shown.
                    if (result != null && result.getData() != null && result.getData().getRankList() != null) {
                        datas.clear();
                        datas.addAll(result.getData().getRankList());
                        adapterContributeRankFans.notifyDataSetChanged();
                    }
                    break;
                case MSG_LOAD_MORE:
                    // 加载更多
                    Log.d("contribute", "handleMessage: loadmore");
                    if (obj != null) {
                        result = (ModelFansContribution) obj;
                    }
                    if (result != null && result.getData() != null && result.getData().getRankList() != null) {
                        datas.addAll(result.getData().getRankList());
                        adapterContributeRankFans.notifyDataSetChanged();
                        // isLoadMore stays set after a load-more response without a rank list
                        // until initData runs.
                        isLoadMore = false;
                    }
                    break;
                default:
                    break;
            }

            // Runs after every message, errors included, so the pull footer always stops.
            if (tv_pull_refresh_list.isRefreshing()) {
                tv_pull_refresh_list.setEnabled(true);
                tv_pull_refresh_list.onRefreshComplete();
            }
            UnitSociax.hideDialog(smallDialog);


            // Shows the empty view whenever no rows are held, including after a failed first load.
            if (datas.size() == 0) {
                lin_no_data.setVisibility(View.VISIBLE);
            } else {
                lin_no_data.setVisibility(View.GONE);
            }


        }
    };


    private JsonHttpResponseHandler jsonHttpResponseHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.d("contribute", "onSuccess: " + response.toString());
            ModelFansContribution result = UnitSociax.parseJsonToBean(response.toString(), ModelFansContribution.class);
            Message msg = Message.obtain();
            msg.obj = result;
            // Only a non-empty rank list moves the page, so an empty page is asked for again on
            // the next pull.
            if (result != null && result.getData() != null && result.getData().getRankList() != null
                    && result.getData().getRankList().size() > 0) {
                page++;
            }
            // The flag is read when the response arrives to pick append or replace.
            if (isLoadMore) {
                msg.what = MSG_LOAD_MORE;
            } else {
                msg.what = MSG_FIRST_LOAD;
            }
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Both failure overloads post MSG_NET_ERROR so the Handler still ends the refresh and
            // hides the dialog.
            Message msg = Message.obtain();
            msg.what = MSG_NET_ERROR;
            handler.sendMessage(msg);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            handler.sendEmptyMessage(MSG_NET_ERROR);
        }
    };


    /**
     * Optional; while null, first-load results are not passed on.
     */
    private OnDataSuccessListener onDataSuccessListener;

    public void setOnDataSuccessListener(OnDataSuccessListener onDataSuccessListener) {
        this.onDataSuccessListener = onDataSuccessListener;
    }

    public interface OnDataSuccessListener {
        void dataBack(ModelFansContribution result);
    }
}
