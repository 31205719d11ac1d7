/*
 * Shows a paged list of upcoming seckill campaigns and opens a campaign's detail screen when a row
 * is tapped. Each pull on the list calls initData, which posts the page number to
 * "MallSeckill/get_seckill_list". The handler takes only the response's unbegin list, marks each
 * item not started and appends the items to seckillList, which the adapter displays. Pull-down
 * resets mPage to 1, so the next non-empty response replaces the list. Pull-up keeps the current
 * mPage and appends the next page.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.SeckillBeginBean;
import com.dordeno.yulin.t4.adapter.AdapterCampaignList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动列表
 */
public class ActivityCampaignList extends ThinksnsAbscractActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView pull_refresh_list;
    private EmptyLayout empty_layout;
    private AdapterCampaignList mAdapterBegin;
    /**
     * Backing list shared with mAdapterBegin. initData changes it in place and then notifies the
     * adapter, so it must not be replaced by a new list object.
     */
    private List<SeckillBeginBean> seckillList = new ArrayList<SeckillBeginBean>();
    /**
     * Page to request next. It starts at 0, pull-down sets it to 1, and it advances by one only
     * when a page with items arrives.
     */
    private int mPage;
    /**
     * Last parsed response. Only its unbegin list is read.
     */
    private ModelSeckill seckill;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);

        pull_refresh_list.setOnRefreshListener(this);

        ListView listView = pull_refresh_list.getRefreshableView();
        // Hides the row dividers. The selector set below also makes the row press highlight a
        // fully transparent colour.
        listView.setDivider(null);

        empty_layout = (EmptyLayout) findViewById(R.id.error_layout);
        empty_layout.showTvNoData("还没有活动可报名");
        empty_layout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_seckill);
        mAdapterBegin = new AdapterCampaignList(this, seckillList);
        listView.setAdapter(mAdapterBegin);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ActivityCampaignList.this, ActivityCampaignDetail.class);
                // The row is looked up in seckillList by the row id l, not by the position i.
                intent.putExtra("seckill_id", seckillList.get((int) l).getSeckill_id());
                // Every item that initData adds is marked not started, so is_edit is true for
                // those items.
                intent.putExtra("is_edit", seckillList.get((int) l).isStarted() ? false : true);
                startActivity(intent);
            }
        });
        listView.setSelector( new ColorDrawable(0));
        // onCreate never calls initData directly, so the first page is requested only through the
        // refresh listener set above.
        pull_refresh_list.setRefreshing(true);
    }

    private void initData() {
        Map<String,String> params = new HashMap<>();
        params.put("page",mPage + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallSeckill", "get_seckill_list"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Ends the refresh indicator before the response is examined, so it stops on every
                // success callback.
                pull_refresh_list.onRefreshComplete();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, ModelSeckill.class);
                    if (baseResponse.getData() != null) {
                        seckill = (ModelSeckill) baseResponse.getData();
                        if (!NullUtil.isListEmpty(seckill.getSeckill_unbegin())) {
                            // Clears the list only when a non-empty first page has arrived, so old
                            // rows stay visible until the refresh returns data. Example: pull-down
                            // sets mPage to 1, a response with 5 items clears the list and adds
                            // them, and mPage becomes 2 for the next pull-up.
                            if(mPage == 1){
                                seckillList.clear();
                            }
                            mPage ++;
                            for (SeckillBeginBean item:seckill.getSeckill_unbegin()){
                                item.setStarted(false);
                            }
                            seckillList.addAll(seckill.getSeckill_unbegin());
                            mAdapterBegin.notifyDataSetChanged();
                        } else if(mPage == 1){
                            empty_layout.setErrorType(EmptyLayout.NODATA);
                        }
                    } else {
                        if(mPage == 1){
                            empty_layout.setErrorType(EmptyLayout.NODATA);
                        }
                    }
                } else {
                    // Shows the server's message when the response is not marked successful. The
                    // list and mPage stay unchanged.
                    ToastUtils.showToastWithImg(ActivityCampaignList.this, JsonUtil.getInstance().getMsgFromResponse(response, ""),30);
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A network failure leaves the list and page counter untouched and only stops the
                // refresh indicator.
                Toast.makeText(ActivityCampaignList.this, "网络走丢了", Toast.LENGTH_SHORT).show();
                pull_refresh_list.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mPage = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initData();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    public String getTitleCenter() {
        return "商城活动";
    }

    /**
     * Holds the payload's two campaign lists. Only seckill_unbegin is read by this screen.
     */
    class ModelSeckill implements Serializable {

        private List<SeckillBeginBean> seckill_unbegin;
        private List<SeckillBeginBean> seckill_begin;


        public List<SeckillBeginBean> getSeckill_unbegin() {
            return seckill_unbegin;
        }

        public void setSeckill_unbegin(List<SeckillBeginBean> seckill_unbegin) {
            this.seckill_unbegin = seckill_unbegin;
        }

        public List<SeckillBeginBean> getSeckill_begin() {
            return seckill_begin;
        }

        public void setSeckill_begin(List<SeckillBeginBean> seckill_begin) {
            this.seckill_begin = seckill_begin;
        }


    }
}
