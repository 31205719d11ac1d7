/*
 * Shows a live host's goods as a paged list, with an optional header grid of goods recommended for
 * the room. Construction inflates the views and builds the header. Each show resets to page 1,
 * clears the adapter and requests the first page, and pulling up at the end of the list requests
 * the next page through the same handler. The handler appends results, advances the page, turns
 * paging off once a page comes back short or empty, and updates the goods count in the header.
 * Tapping a recommended item opens its detail screen and, when a room id is known, reports the
 * open to a stats endpoint.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.t4.adapter.AdapterLiveDialogRecommendCommodity;
import com.dordeno.yulin.t4.adapter.AdapterLiveGoods;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityDetailNew;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.MD5;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveGoodsListDialog extends Dialog implements PullToRefreshBase.OnRefreshListener2{

    private Context context;
    private View view;
    private PullToRefreshListView listView;
    private AdapterLiveGoods adapter;
    private View headerView;
    private LinearLayout ll_rec_goods;//直播间推荐的商品
    private GridView gv_rec_commodity;
    private AdapterLiveDialogRecommendCommodity recAdapter;
    private List<CommonBean> rec_goods;
    /**
     * Next page to request, starting at 1. It advances only after a successful non-empty page, so
     * a failed request asks for the same page again on the next pull.
     */
    private int page = 1;
    private TextView tv_goods_count;
    /**
     * Total shown in the header. It is reset to 0 when a successful response has no goods_num or
     * an empty one.
     */
    private int goods_num = 0;
    private int liveUserId;
    private boolean isAnchor;//是否是主播
    private String roomid;//打开商品的时候上传roomid做统计用

    public LiveGoodsListDialog(Context context) {
        super(context,R.style.BottomDialog);
        this.context = context;
        initView();
    }

    public LiveGoodsListDialog(Context context, int theme,int liveUserId,boolean isAnchor) {
        super(context, theme);
        this.context = context;
        this.liveUserId = liveUserId;
        this.isAnchor = isAnchor;
        initView();
    }

    public LiveGoodsListDialog(Context context, int theme,int liveUserId,boolean isAnchor,String roomid) {
        super(context, theme);
        this.context = context;
        this.liveUserId = liveUserId;
        this.isAnchor = isAnchor;
        this.roomid = roomid;
        initView();
    }

    /**
     * In a new instance this.rec_goods is still null at this point, so the caller's list reference
     * itself is stored rather than copied.
     */
    public LiveGoodsListDialog(Context context, int theme,int liveUserId,boolean isAnchor,List<CommonBean> rec_goods) {
        super(context, theme);
        this.context = context;
        this.liveUserId = liveUserId;
        this.isAnchor = isAnchor;
        if(this.rec_goods!=null) {
            this.rec_goods.clear();
            this.rec_goods.addAll(rec_goods);
        }else{
            this.rec_goods = rec_goods;
        }
        initView();
    }

    public List<CommonBean> getRec_goods() {
        return rec_goods;
    }

    /**
     * When no list is held, the argument itself is stored. Otherwise the held list is cleared and
     * refilled with the argument's items, so the first list given stays the one the dialog keeps.
     * In both cases the header grid is rebuilt once the header exists.
     */
    public void setRec_goods(List<CommonBean> rec_goods) {
        if(this.rec_goods!=null) {
            this.rec_goods.clear();
            this.rec_goods.addAll(rec_goods);
            if(headerView!=null)
                initRecommendCommodity(headerView);
        }else{
            this.rec_goods = rec_goods;
            if(headerView!=null)
                initRecommendCommodity(headerView);
        }
    }

    protected LiveGoodsListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView();
    }

    /**
     * Refresh happens only by pulling at the end of the list, and pull-down does nothing. The
     * adapter reads isAnchor and roomid as they are at this point, so each constructor must assign
     * those fields before calling initView.
     */
    private void initView(){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view = View.inflate(context, R.layout.dialog_live_goods_list,null);
        setContentView(view);
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_goods);
        //滑动到底部,上拉
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        setDialogStyle();
        adapter = new AdapterLiveGoods(context,isAnchor,roomid);
        listView.setAdapter(adapter);
        // The header holds both the goods count and the recommendation strip, and it is created
        // once per dialog.
        headerView = View.inflate(context, R.layout.headerview_dialog_goods, null);
        tv_goods_count = (TextView) headerView.findViewById(R.id.tv_goods_count);
        //直播间推荐的商品
        initRecommendCommodity(headerView);
        listView.getRefreshableView().addHeaderView(headerView);
        setCanceledOnTouchOutside(true);
    }


    //初始化推荐商品
    private void initRecommendCommodity(View headerView){
        ll_rec_goods = (LinearLayout) headerView.findViewById(R.id.ll_rec_goods);
        if(NullUtil.isListEmpty(rec_goods)){
            ll_rec_goods.setVisibility(View.GONE);
        }else{
            ll_rec_goods.setVisibility(View.VISIBLE);
            gv_rec_commodity = (GridView) headerView.findViewById(R.id.gv_rec_commodity);
            recAdapter = new AdapterLiveDialogRecommendCommodity(context,rec_goods,gv_rec_commodity);

            gv_rec_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores taps whose position falls outside the current list.
                    if(position<0||position>=rec_goods.size()) return;
                    Intent intent = new Intent(context, ActivityCommodityDetailNew.class);
                    intent.putExtra("goods_commonid",rec_goods.get(position).getGoods_commonid());
                    intent.putExtra("isFromLive",true);
                    context.startActivity(intent);
                    //商品统计，点击打开某个商品
                    if(!NullUtil.isStringEmpty(roomid)){
                        // The stats call is signed with an MD5 of room_id and t (epoch seconds),
                        // joined in that order with a fixed salt. If hashing throws, the request
                        // is sent without a sign. The outcome of the request is ignored either
                        // way.
                        String t = ""+System.currentTimeMillis()/1000;
                        Map<String, String> map = new HashMap<>();
                        map.put("room_id",roomid);
                        map.put("t",t);
                        try {
                            map.put("sign", MD5.encryptMD5("room_id="+roomid+"t="+t+"YOUR_LIVE_SIGN_SALT"));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        OKhttpUtils.getInstance().doPost(context, new String[]{"LiveCallBack", "liveOpenGoods"}, map, new JsonResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, String msg) {

                            }

                            @Override
                            public void onSuccess(int statusCode, JSONObject obj) {

                            }
                        });
                    }
                }
            });
            gv_rec_commodity.setAdapter(recAdapter);
        }
    }

    /**
     * Asks for 20 goods per page for liveUserId. An ApiException raised while building the request
     * is only logged.
     */
    private void initData() {
        try {
            new Api.Live().getGoods(liveUserId,
                    page, 20, jsonHttpResponseHandle);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    JsonHttpResponseHandler jsonHttpResponseHandle = new JsonHttpResponseHandler(){
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                BaseResponse<List<CommonBean>> result = JsonUtil.getInstance().getDataArray(response,CommonBean.class);
                if (result.getStatus() == 1) {
                    // goods_num is read from the top level of the response, not from the data
                    // array.
                    goods_num = response.has("goods_num")&&!NullUtil.isStringEmpty(response.getString("goods_num"))?response.getInt("goods_num"):0;
                    ListData<CommonBean> data = new ListData<>();
                    if (!NullUtil.isListEmpty(result.getData())) {
                        data.addAll(result.getData());
                        adapter.addData(data);
                        listView.onRefreshComplete();
                        // A page with fewer than 20 items is treated as the last one. For example,
                        // 45 goods arrive as 20, 20 and 5, and paging is turned off after the
                        // third page. If the final page holds exactly 20, one more request returns
                        // empty and turns paging off then.
                        listView.setMode(result.getData().size() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                        page++;
                    }else{//如果数据为空
                        listView.onRefreshComplete();
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    // A status other than 1 ends the refresh but keeps the mode and the page, so
                    // the next pull repeats the same request.
                    listView.onRefreshComplete();
                }
                listView.setEnabled(true);
                tv_goods_count.setText("("+goods_num+")");
            } catch (JSONException e) {
                e.printStackTrace();
                listView.onRefreshComplete();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            listView.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listView.onRefreshComplete();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        initData();
    }

    /**
     * Every show starts again from page 1 with an empty adapter, so reopening the dialog reloads
     * the list instead of appending to it.
     */
    @Override
    public void show() {
        super.show();
        page = 1;
        adapter.clear();
        initData();
    }

    //设置底部弹出框
    private void setDialogStyle(){
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (orientation == 1) {
            listView.setBackgroundResource(R.drawable.bg_stroke_top12dp_white);
            wl.gravity = Gravity.BOTTOM;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = (int) (UnitSociax.getDpi(getContext())[1]*0.65);
            getWindow().setWindowAnimations(R.style.AnimBottom);
            listView.setLayoutParams(params);
        } else if (orientation == 2) {
            listView.setBackgroundColor(getContext().getResources().getColor(com.dordeno.tschat.R.color.white));
            wl.width = UnitSociax.getDpi(getContext())[0]/2-UnitSociax.dip2px(getContext(),20);
            wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);
        }
        window.setAttributes(wl);
    }

    /**
     * Reapplies the orientation-dependent sizing before show, and show then reloads from page 1.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }
}
