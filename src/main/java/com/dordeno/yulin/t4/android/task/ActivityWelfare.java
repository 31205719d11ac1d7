/*
 * Lists the welfare activities and their header ads, either for the whole app or for one weiba
 * when the launching intent carries a positive weiba_id. onCreate reads that id, builds the
 * recycler view and adapter, then sends one POST whose endpoint and body depend on the id. The
 * response callback fills the shared adapter and always ends the refresh state through loadFinish.
 * Item taps are cast to ModelAds and sent to the common ad jump helper.
 */
package com.dordeno.yulin.t4.android.task;

import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.ModelIndex;
import com.dordeno.yulin.t4.adapter.AdapterWelfare;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 福利活动
 */
public class ActivityWelfare extends ThinksnsAbscractActivity implements YfListInterface.OnItemClickListener {

    private AdapterWelfare adapterWelfare;
    /**
     * Backing list given to the adapter at construction; rows are filled later through the
     * adapter's own clear and addData calls.
     */
    private List<UserInfoBean> user_list = new ArrayList<>();   //用户列表
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    /**
     * Defaults to 0 when the extra is absent, which selects the global list everywhere below.
     */
    private int weiba_id; //微吧id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weiba_id = getIntent().getIntExtra("weiba_id", 0);
        // initView must run before initData, because the response callbacks use adapterWelfare and
        // rlm_recycler_view, which are only assigned there.
        initView();
        initData();
    }

    private void initView() {
        rlm_recycler_view = findViewById(R.id.rlm_recycler_view);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        rlm_recycler_view.setLayoutManager(linearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);
        adapterWelfare = new AdapterWelfare(this, rlm_recycler_view, user_list);
        rlm_recycler_view.setAdapter(adapterWelfare);
        adapterWelfare.setOnItemClickListener(this);
    }


    private void initData() {
        // The second element picks the endpoint: weiba_id 12 gives "welfareWeiba", while 0 or a
        // negative id gives "welfare".
        String[] params = new String[]{"Index", weiba_id > 0 ? "welfareWeiba" : "welfare"};
        Map<String, String> map = new HashMap<>();
        map.put("weiba_id", weiba_id + "");
        // The weiba_id parameter is sent only with the per-weiba request; the global request
        // passes a null body map.
        OKhttpUtils.getInstance().doPost(this, params, weiba_id > 0 ? map : null, new JsonResponseHandler() {
            @Override
            public void onSuccess(int taskId, JSONObject response) {
                // Called first on both success and failure, so the refresh indicator and footer
                // are cleared whatever the outcome.
                loadFinish();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, ModelIndex.class);
                    if (baseResponse != null && baseResponse.getData() != null) {
                        List<ModelAds> ads = ((ModelIndex) (baseResponse.getData())).getWelfare_ad();
                        List<ModelAds> list = ((ModelIndex) (baseResponse.getData())).getWelfare_event();
                        // Header ads are replaced only when the response has some, so an empty ad
                        // list keeps the current header.
                        if (!NullUtil.isListEmpty(ads)) {
                            adapterWelfare.setHeadData(ads);
                        }
                        // For a weiba the rows are always replaced, so a weiba with no events
                        // shows an emptied list; the global view keeps its previous rows when the
                        // response list is empty.
                        if (weiba_id > 0) {
                            //要清空原来的数据
                            adapterWelfare.clear();
                            adapterWelfare.addData(list);
                        } else {
                            if (!NullUtil.isListEmpty(list)) {
                                //要清空原来的数据
                                adapterWelfare.clear();
                                adapterWelfare.addData(list);
                            }
                        }
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityWelfare.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int taskId, String msg) {
                loadFinish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }


    @Override
    public String getTitleCenter() {
        return "福利活动";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    /**
     * Requires initView to have run, since rlm_recycler_view is used here without a null check.
     */
    private void loadFinish() {
        if (adapterWelfare != null) {
            adapterWelfare.onRefreshFinished();
            adapterWelfare.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    @Override
    public void onItemClick(View view, Object object) {
        if (object == null) {
            return;
        }
        // The analytics event is recorded only for the global list, not for a weiba's list.
        if (weiba_id <= 0) {
            SDKUtil.UMengClick(this, "welfare_activity_list");
        }
        // Every item passed to this listener is taken to be a ModelAds; items whose type is empty
        // get no jump.
        ModelAds modelAds = (ModelAds) object;
        if (!NullUtil.isStringEmpty(modelAds.getType())) {
            UnitSociax.adsAndNotificationJump(modelAds, null, ActivityWelfare.this);
        }
    }
}
