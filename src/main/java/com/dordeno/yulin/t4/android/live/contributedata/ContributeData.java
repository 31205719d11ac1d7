/*
 * Builds a paged contribution-ranking list for a live room, requesting either the daily or the
 * overall ranking through Api.Live and showing the rows in a pull-to-refresh list. initData starts
 * from page 1, and pulling up from the end asks for the next page. The HTTP callbacks parse the
 * JSON into ModelContribution, move page forward when rows came back and post a message to a
 * main-looper Handler. That Handler replaces or appends rows, fills the popup's two amount labels
 * once each, ends the refresh, hides the wait dialog and toggles the empty view. The page and
 * isLoadMore fields are shared by the request, the callback and the Handler.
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
import com.dordeno.yulin.model.ModelContribution;
import com.dordeno.yulin.t4.adapter.AdapterContributeRank;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowContributeDialog1;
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

public class ContributeData implements PullToRefreshBase.OnRefreshListener2<ListView> {


    public View view;
    public Context mContext;
    PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private LinearLayout lin_no_data;
    private AdapterContributeRank adapterContributeRank;

    private String live_uid;
    private String room_id;
    /**
     * The adapter holds this same list instance, so it is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old rows.
     */
    private List<ModelContribution.RankBean> datas = new ArrayList<>();
    private static final int MSG_FIRST_LOAD = 0;      // 刷新
    private static final int MSG_LOAD_MORE = 1;     // 加载更多
    private static final int MSG_NET_ERROR = 2;     // 网络错误
    /**
     * Next page to request; reset to 1 by initData and raised only in onSuccess when a response
     * carries rows.
     */
    private int page = 1;
    /**
     * Tells onSuccess whether to tag the response as an append (MSG_LOAD_MORE) or a replace
     * (MSG_FIRST_LOAD).
     */
    private boolean isLoadMore = false;
    /**
     * Defaults to false, so the wait dialog is never shown until setActivity_look(true) is called.
     */
    private boolean isActivity_look;
    private boolean isToday;
    private SmallDialog smallDialog;

    /**
     * Cached amount labels; once non-empty they stop later responses from calling the popup's
     * setters again.
     */
    private String type1;
    private String type2;
    private PopupWindowContributeDialog1 dialog1;

    /**
     * 贡献榜列表
     *
     * @param live_uid 主播
     */
    public ContributeData(Context context, String live_uid, String room_id, boolean isToday, PopupWindowContributeDialog1 dialog) {
        mContext = context;
        // initView also assigns view itself and does not read live_uid, room_id or isToday, so
        // calling it before those are set works here.
        view = initView();
        this.live_uid = live_uid;
        this.room_id = room_id;
        this.isToday = isToday;
        smallDialog = new SmallDialog(mContext, "请稍候...");
        dialog1 = dialog;
    }

    public View initView() {
        view = View.inflate(mContext, R.layout.contribute_data_list, null);
        tv_pull_refresh_list = (PullToRefreshListView) view.findViewById(R.id.tv_pull_refresh_list);
        lin_no_data = (LinearLayout) view.findViewById(R.id.lin_no_data);
        // Only pull-up from the end is enabled, which is why onPullDownToRefresh can stay empty.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView = tv_pull_refresh_list.getRefreshableView();
        adapterContributeRank = new AdapterContributeRank(mContext, datas);
        mListView.setAdapter(adapterContributeRank);
        tv_pull_refresh_list.setOnRefreshListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (datas != null) {
                    Intent intent = new Intent(mContext, ActivityUserInfo.class);
                    // The row id is cast to an index into datas, so this relies on the adapter's
                    // item ids matching list positions.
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
        // Resetting isLoadMore makes the coming response replace the list instead of appending to
        // it.
        page = 1;
        isLoadMore = false;
        requestData();
    }

    private void requestData() {
        // The blocking dialog is only for first-page loads while shown; load-more relies on the
        // list's own pull footer.
        if (!isLoadMore && isActivity_look) {
            UnitSociax.showDialog(smallDialog);
        }
        // isToday picks the daily or the overall endpoint; both share the same page and response
        // handler.
        if (isToday) {
            new Api.Live().getContributeDayRank(live_uid, room_id, page, jsonHttpResponseHandler);
        } else {
            new Api.Live().getContributeRank(live_uid, room_id, page, jsonHttpResponseHandler);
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
        // isLoadMore must be set before the request so the response is tagged as an append.
        requestData();
    }


    /**
     * Bound to the main looper so list, adapter and dialog changes run on the UI thread whatever
     * thread the HTTP callback used.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ModelContribution result = null;
            Object obj = msg.obj;
            // MSG_NET_ERROR carries no object and falls to default, but still runs the tail steps
            // below that end the refresh and hide the dialog.
            switch (msg.what) {
                case MSG_FIRST_LOAD:
                    // 第一次加载数据
                    Log.d("contribute", "handleMessage: firstload");
                    if (obj != null) {
                        result = (ModelContribution) obj;

                        if (dialog1 != null) {
                            // A "day" response fills type1 and an "all" response fills type2, each
                            // only while still empty; for example a day response with fish_pmoney
                            // 120 sets type1 to "120", and later pages leave it alone.
                            if (NullUtil.isStringEmpty(type1) && "day".equals(result.getType())) {
                                type1 = result.getFish_pmoney() + "";
                                dialog1.setType1(type1);
                            }
                            if (NullUtil.isStringEmpty(type2) && "all".equals(result.getType())) {
                                type2 = result.getFish_pmoney() + "";
                                dialog1.setType2(type2);
                            }
                        }
                    }
                    // A first load with no data list keeps the rows already shown.
                    if (result != null && result.getData() != null) {
                        datas.clear();
                        datas.addAll(result.getData());
                        adapterContributeRank.notifyDataSetChanged();
                    }
                    break;
                case MSG_LOAD_MORE:
                    // 加载更多
                    Log.d("contribute", "handleMessage: loadmore");
                    if (obj != null) {
                        result = (ModelContribution) obj;
                    }
                    if (result != null && result.getData() != null) {
                        datas.addAll(result.getData());
                        adapterContributeRank.notifyDataSetChanged();
                        // isLoadMore is cleared here and in initData. A load-more response without
                        // data leaves it set until initData runs.
                        isLoadMore = false;
                    }
                    break;
                default:
                    break;
            }

            // Ending the refresh here, including after errors, keeps the pull footer from spinning
            // forever.
            if (tv_pull_refresh_list.isRefreshing()) {
                tv_pull_refresh_list.setEnabled(true);
                tv_pull_refresh_list.onRefreshComplete();
            }
            UnitSociax.hideDialog(smallDialog);


            // The empty view follows the list size, so it also shows when a first load failed and
            // nothing was loaded before.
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
            ModelContribution result = UnitSociax.parseJsonToBean(response.toString(), ModelContribution.class);
            Message msg = Message.obtain();
            msg.obj = result;
            // Only a page with rows moves the counter: page 1 with 10 rows makes page 2, and an
            // empty page 2 leaves it at 2 so the next pull asks for page 2 again.
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                page++;
            }
            // The flag is read when the response arrives, not when the request was sent.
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
            // Both failure overloads post MSG_NET_ERROR so the Handler still clears the loading
            // state.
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
     * Must be called before initData for the wait dialog to appear on that load.
     */
    public void setActivity_look(boolean activity_look) {
        isActivity_look = activity_look;
    }
}
