/*
 * Shows a paged, pull-to-refresh list of store applications for one brand circle (weiba_id), in
 * one of two modes chosen by the "type" extra: 1 for pending applications, 2 for handled records.
 * getData fetches one page from the brand-store API and appends it to brandShopApplyList, the same
 * list the adapter was built with, so clearing or adding to it and then calling
 * notifyDataSetChanged redraws the rows. In mode 1 the title's right button opens this activity
 * again in mode 2, and tapping a row opens the application detail screen. A broadcast with action
 * BroadcastCode removes a handled store and closes the screen once nothing is left.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BrandShopApplyBean;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.adapter.AdapterStoreApply;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌-加盟商
 */
public class ActivityStoreApplyList extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Action that the receiver registered in initBroadcast listens for; the sender puts the
     * handled store's id in the "store_id" extra.
     */
    public static final String BroadcastCode = "ActivityStoreApplyList";
    private EmptyLayout mEmptyLayout;
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    /**
     * Next page to request; starts at 1, goes back to 1 on pull-down, and goes up only after a
     * response that returned at least one item.
     */
    private int page = 1;
    /**
     * Set by pull-down so that the next successful response clears the old rows before it appends;
     * reset as soon as that clear happens.
     */
    private boolean isRefresh;
    private AdapterStoreApply mAdapter;
    private List<PhysicalStoreBean> brandShopApplyList = new ArrayList<>();
    private int type;//类型: 1:申请列表 2:处理记录
    /**
     * Circle id from the intent (0 when the extra is absent), sent to the API and passed on to the
     * screens opened from here.
     */
    private int weiba_id;
    private InnerBroadCast receiver;

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the type is already set if the base class calls
        // getTitleCenter or setCustomTitle, which both branch on it, during its own onCreate;
        // defaults to 1.
        type = getIntent().getIntExtra("type", 1);
        super.onCreate(savedInstanceState);
        // initView must run before getData, because the response callbacks use the refresh view,
        // the empty layout and the adapter that it creates.
        initView();
        initListener();
        getData();
        initBroadcast();
    }

    private void initView() {
        weiba_id = getIntent().getIntExtra("weiba_id", 0);
        // The loading dialog cannot be dismissed by tapping outside it; it is hidden on every path
        // through getData, whether the request succeeds, fails or throws.
        smallDialog.setCanceledOnTouchOutside(false);
        showDialog(smallDialog);

        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // The empty-state image and text depend on the mode; the layout stays hidden until a first
        // page comes back with no items.
        mEmptyLayout.setErrorImag(type == 1 ? com.dordeno.yulin.android.R.drawable.img_no_store : com.dordeno.yulin.android.R.drawable.img_no_apply_record);
        mEmptyLayout.showTvNoData(type == 1 ? "暂无申请门店\u301c" : "暂无记录\u301c");

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        // BOTH allows pull-down refresh and pull-up load-more; the response handler narrows this
        // to PULL_FROM_START when no further page is expected.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);

        mAdapter = new AdapterStoreApply(ActivityStoreApplyList.this, brandShopApplyList, type);
        mListView.setAdapter(mAdapter);


    }

    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void getData() {
        try {
            // Requests the current page for this circle and mode; success, HTTP failure and an
            // ApiException all end the dialog and the refresh animation.
            new Api.BrandStoreApi().getBrandShopApply(weiba_id, page, type, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // Done before parsing, so the spinner and refresh indicator stop even if
                        // the body is not valid JSON.
                        hideDialog(smallDialog);
                        tv_pull_refresh_list.onRefreshComplete();

                        JSONObject jsonObject = new JSONObject(responseString);
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            final List<PhysicalStoreBean> listData = JsonUtil.getInstance().getDataObject(responseString, BrandShopApplyBean.class).getData().getList();
                            // On pull-down the old rows are dropped only once new data has
                            // arrived, so a refresh that fails keeps the list that was already
                            // shown.
                            if (isRefresh) {
                                brandShopApplyList.clear();
                                isRefresh = false;
                            }
                            if (!NullUtil.isListEmpty(listData)) {
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                brandShopApplyList.addAll(listData);
                                // A page shorter than 10 items is treated as the last one: 7 items
                                // turns off pull-up, while 10 items keeps load-more on and moves
                                // page from 1 to 2.
                                tv_pull_refresh_list.setMode(listData.size() < 10 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                                page++;
                            } else {
                                // On an empty reply the empty state is shown only for page 1; on
                                // later pages the loaded rows stay and only load-more is turned
                                // off.
                                if (page == 1) {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            mAdapter.notifyDataSetChanged();

                        } else {
                            // The server reported a failure: its message is shown, with "访问失败"
                            // used when it has none.
                            String errMsg = JsonUtil.getInstance().getMsgFromResponse(jsonObject, "访问失败");
                            if (errMsg != null) {
                                ToastUtils.showToast(errMsg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("访问失败");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToastUtils.showToast("网络异常");
                    hideDialog(smallDialog);
                    tv_pull_refresh_list.onRefreshComplete();
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            ToastUtils.showToast("网络异常");
            hideDialog(smallDialog);
            tv_pull_refresh_list.onRefreshComplete();
        }
    }

    @Override
    public String getTitleCenter() {
        return type == 1 ? "加盟商入驻申请" : "处理记录";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Mode 1 gets a right-side "记录" button, which getRightListener handles; mode 2 gets only
        // the back button.
        return type == 1 ? new LeftAndRightTitle(ActivityStoreApplyList.this, R.drawable.img_back, "记录") : new LeftAndRightTitle(R.drawable.img_back, ActivityStoreApplyList.this);

    }

    @Override
    public View.OnClickListener getRightListener() {
        // Opens a new instance of this activity in mode 2, the handled records, for the same
        // circle.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityStoreApplyList.this, ActivityStoreApplyList.class);
                intent.putExtra("weiba_id", weiba_id);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pull-down starts again at page 1; the clear is deferred to the response through
        // isRefresh.
        page = 1;
        isRefresh = true;
        getData();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Pull-up requests the current page, which already points one past the last page that
        // loaded.
        getData();

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only pending applications (mode 1) open the detail screen; taps on records do nothing.
        if (type == 1) {
            Intent intent = new Intent(ActivityStoreApplyList.this, ActivityBrandStoreApplyApply.class);
            intent.putExtra("weiba_id", weiba_id);
            // The row id is used as the index into the loaded list.
            intent.putExtra("data", brandShopApplyList.get((int) l));
            startActivity(intent);
        }
    }

    private void initBroadcast() {
        receiver = new InnerBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastCode);
        registerReceiver(receiver, intentFilter);
    }

    public class InnerBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads -1 when the extra is absent.
            int store_id = intent.getIntExtra("store_id", -1);
            removeCheckedItem(store_id);
            // When the last entry has been removed, the screen closes and sends
            // "update_yuquan_brand_red_circle" for any other listener.
            if (brandShopApplyList.size() == 0) {
                finish();
                sendBroadcast(new Intent("update_yuquan_brand_red_circle"));
            }
        }

    }

    private void removeCheckedItem(int store_id) {
        // Every entry whose id equals store_id is removed from the adapter's data, so duplicates
        // go as well; the adapter is refreshed as the loop walks the entries.
        List<PhysicalStoreBean> data = mAdapter.getData();
        Iterator<PhysicalStoreBean> iterator = data.iterator();
        while (iterator.hasNext()) {
            int id = iterator.next().getId();
            if (store_id == id) {
                iterator.remove();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {

        // unregisterReceiver throws for a receiver that is not registered, so it is called only
        // when initBroadcast has set one, and the field is cleared afterwards.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
