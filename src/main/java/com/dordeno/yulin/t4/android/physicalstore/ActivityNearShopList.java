package com.dordeno.yulin.t4.android.physicalstore;

import android.os.Bundle;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiBrandStore;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.PhysicalStoreBean;
import com.dordeno.yulin.t4.adapter.AdapterNearStoreList;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelBrandStoreList;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 附近门店
 * <p>
 * The physical stores near the user, nearest first, in a FragmentNearShopList. Outside a circle
 * that fragment loads nothing itself: this screen fetches the pages (BrandStore/storeListNear with
 * the stored position) and the fragment asks for the next one through getData() when its list is
 * scrolled to the end.
 */
public class ActivityNearShopList extends ThinksnsAbscractActivity {

    private FragmentNearShopList fragment;
    private int mPage = 1;
    private boolean loading;
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new FragmentNearShopList();
        fragmentTransaction.replace(R.id.rl_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fragment's list exists once the activity has started; the first page goes into it.
        if (firstLoad) {
            firstLoad = false;
            getData();
        }
    }

    /** Loads the next page of nearby stores into the fragment's list. */
    public void getData() {
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("latitude", PrefUtils.getCurrentLatitude());
        params.put("longitude", PrefUtils.getCurrentLongitude());
        params.put("page", String.valueOf(mPage));
        OKhttpUtils.getInstance().doPost(this, new String[]{ApiBrandStore.MOD_NAME, ApiBrandStore.STORE_LIST_NEAR}, params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        loading = false;
                        fragment.loadFinish();
                        AdapterNearStoreList adapter = fragment.getMAdapter();
                        if (!JsonUtil.getInstance().isSuccess(response)) {
                            ToastUtils.showToastWithImg(ActivityNearShopList.this,
                                    JsonUtil.getInstance().getMsgFromResponse(response, "获取门店失败"), 30);
                            return;
                        }
                        BaseResponse<ModelBrandStoreList> data = JsonUtil.getInstance().getDataObject(response, ModelBrandStoreList.class);
                        List<PhysicalStoreBean> list = data == null || data.getData() == null ? null : data.getData().getList();
                        if (mPage == 1) {
                            adapter.clear();
                        }
                        mPage++;
                        adapter.addData(list);
                        // A page shorter than 20 is the last one.
                        if (list == null || list.size() < 20) {
                            adapter.addFooter(7);
                            fragment.setNoMoreData(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        loading = false;
                        fragment.loadFinish();
                        ToastUtils.showToastWithImg(ActivityNearShopList.this, "网络走丢了", 30);
                    }
                });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "附近门店";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_fragment;
    }
}
