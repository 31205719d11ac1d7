/*
 * Shows a paged list of records from the "Live"/"userFishPMoneyToBalanceList" endpoint, with a
 * header that displays a total taken from the same reply. Both pull-to-refresh and the adapter's
 * load-more callback call initData, which asks for ten records starting at the cursor maxId. A
 * reply replaces the list when maxId is 0 and appends to it otherwise, then moves maxId to the
 * last record's id. A refresh resets maxId and increments requestGeneration, so any reply still in
 * flight from an earlier request is discarded.
 */
package com.dordeno.yulin.t4.android.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelYuPiaoRecord;
import com.dordeno.yulin.t4.adapter.AdapterYuPiaoRecordNew;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFishExchangeList extends ThinksnsAbscractActivity {

    private RecyclerView recyclerView;
    private AdapterYuPiaoRecordNew adapterYuPiaoRecordNew;
    /**
     * Paging cursor sent as max_id. 0 means the first page. After a non-empty reply it holds the
     * id of the last record received, so a page whose records end with id 21 makes the next
     * request send max_id=21.
     */
    private int maxId = 0;
    /** Bumped on each pull-to-refresh so replies to requests sent before it are ignored. */
    private int requestGeneration = 0;
    private View headerView;
    private TextView tv_yupiao_num;
    private SmartRefreshLayout smartRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Thinksns.addActivity(this);
        super.onCreateNoTitle(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();  //必须调用方可应用以上所配置的参数

        recyclerView = findViewById(R.id.recycler_view);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // The header is inflated with no parent because the adapter attaches it. tv_yupiao_num
        // lives inside it and shows the summed value from each reply.
        headerView = View.inflate(this, R.layout.header_fish_exchange_list, null);
        tv_yupiao_num = headerView.findViewById(R.id.tv_yupiao_num);

        smartRefreshLayout.setEnableRefresh(true);
        // Paging is driven by the adapter's load-more listener in initListener, not by the refresh
        // layout, so the layout only handles pull-down.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapterYuPiaoRecordNew = new AdapterYuPiaoRecordNew(this, new ArrayList<>());
        adapterYuPiaoRecordNew.addHeaderView(headerView);
        recyclerView.setAdapter(adapterYuPiaoRecordNew);
        // The first request goes out with maxId still 0, so its reply fills the list through
        // setNewData.
        initData();
        initListener();
    }

    private void initData() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("max_id", maxId + "");
        paramsMap.put("count", "10");
        // Captures the generation when the request is sent. Both callbacks compare it with the
        // current field and return early if a refresh happened in between.
        final int generation = requestGeneration;
        OKhttpUtils.getInstance().doGet(ActivityFishExchangeList.this,
                new String[]{"Live", "userFishPMoneyToBalanceList"},
                paramsMap, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject obj) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        // The refresh indicator is finished on every current reply, including replies to
                        // load-more requests.
                        smartRefreshLayout.finishRefresh();
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            try {
                                // sum_value is optional. When it is absent, the header keeps
                                // whatever text it showed before.
                                if (obj.has("sum_value")) {
                                    String sum_value = obj.getString("sum_value"); // 汇总鱼票数量
                                    tv_yupiao_num.setText(sum_value);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            List<ModelYuPiaoRecord> list = JsonUtil.getInstance().getDataArray(obj, ModelYuPiaoRecord.class).getData();
                            // A non-empty page lets the adapter ask for the next one. An empty
                            // page calls loadMoreEnd instead and leaves maxId unchanged.
                            if (!NullUtil.isListEmpty(list)) {
                                adapterYuPiaoRecordNew.loadMoreComplete();
                                // Replace or append is chosen by the cursor, not by who called:
                                // with maxId 0 (first load or after refresh) the list is replaced,
                                // otherwise the new records are added at the end.
                                if (0 == maxId) {
                                    adapterYuPiaoRecordNew.setNewData(list);
                                } else {
                                    adapterYuPiaoRecordNew.addData(list);
                                }
                                maxId = list.get(list.size() - 1).getId();
                            } else {
                                adapterYuPiaoRecordNew.loadMoreEnd();
                            }
                        } else {
                            // Shows the server's message, or a fixed text when the reply has none,
                            // and marks the pending load-more as failed.
                            ToastUtils.showToastWithImg(ActivityFishExchangeList.this, JsonUtil.getInstance().getMsgFromResponse(obj, "获取数据失败"), 30);
                            adapterYuPiaoRecordNew.loadMoreFail();
                        }
                    }

                    @Override
                    public void onFailure(int errorNumber, String errorMsg) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        ToastUtils.showToastWithImg(ActivityFishExchangeList.this, "网络异常，请检查网络设置", 30);
                        smartRefreshLayout.finishRefresh();
                        adapterYuPiaoRecordNew.loadMoreFail();
                    }
                });
    }

    private void initListener() {
        adapterYuPiaoRecordNew.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initData();
            }
        }, recyclerView);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Both steps must come before initData. The new request then carries max_id=0 and
                // the new generation, and a load-more reply that is still pending is ignored
                // instead of being appended to the fresh list.
                maxId = 0;
                requestGeneration++;
                initData();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fish_exchange_list;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
