/*
 * Loads the circles of one content category from the server and shows them in a grid where the
 * user selects or deselects them. The category id comes from the fragment arguments. initView
 * shows a loading state, installs the adapter and click handler, then marks the views ready and
 * asks the base class whether to load now. Selections made here are kept in selectedList and each
 * change is posted on EventBus. The selection cap uses selectedCount, which the caller supplies
 * through setSelectedCount, not the list's size.
 */
package com.dordeno.yulin.t4.android.login;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.t4.adapter.AdapterRegisterWeiba;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FragmentRegisterWeiba extends FragmentSociax {
    private EmptyLayout empty_layout;
    private GridView gv_register_weiba;
    private AdapterRegisterWeiba weibaAdapter;
    private int category_id;
    /**
     * Running total of selected circles, supplied from outside. Clicks here never change it, so
     * the cap only moves when setSelectedCount is called.
     */
    private int selectedCount;
    /**
     * Circles selected in this fragment. The contains and remove calls depend on how ModelWeiba
     * defines equality.
     */
    private List<ModelWeiba> selectedList = new ArrayList<>();

    @Override
    public void initIntentData() {
        category_id = getArguments().getInt("content_category_id");
    }

    public static FragmentRegisterWeiba newInstance(int category_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("content_category_id", category_id);
        FragmentRegisterWeiba fragment = new FragmentRegisterWeiba();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }


    @Override
    public void initView() {
        gv_register_weiba = (GridView) view.findViewById(R.id.gv_register_weiba);
        empty_layout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        empty_layout.setErrorType(EmptyLayout.NETWORK_LOADING);
        weibaAdapter = new AdapterRegisterWeiba(mActivity);
        gv_register_weiba.setAdapter(weibaAdapter);
        gv_register_weiba.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ModelWeiba modelWeiba = weibaAdapter.getData().get(position);
                if (modelWeiba != null) {
                    LogUtil.print("注册定制圈子="+ selectedCount + "个");
                    // Deselecting is always allowed, while selecting is refused once selectedCount
                    // reaches 16. For example, with selectedCount 16, tapping a selected item
                    // unchecks and posts it, but tapping an unselected item only shows a toast.
                    if (selectedList.contains(modelWeiba)) { //取消选择
                        weibaAdapter.getData().get(position).setChecked(false);
                        selectedList.remove(modelWeiba);
                        EventBus.getDefault().post(modelWeiba);
                    } else {//选择
                        if(selectedCount >= 16){
                            ToastUtils.showToastWithImg(mActivity,"最多只能选择16个",20);
                            return;
                        }else {
                            weibaAdapter.getData().get(position).setChecked(true);
                            selectedList.add(modelWeiba);
                            EventBus.getDefault().post(modelWeiba);
                        }
                    }
                    // The whole grid is redrawn after either change, so the checked marks match
                    // the data.
                    weibaAdapter.notifyDataSetChanged();
                }
            }
        });
        // isInit is set only once the views exist, then isCanLoadData decides whether loadData
        // runs now.
        isInit = true;
        isCanLoadData();
    }

    @Override
    protected void loadData() {
        Map<String, String> param = new HashMap<>();
        // The category id is sent as a string parameter.
        param.put("id", "" + category_id);
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Weiba", "getNewRegisterStep3"}, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int channelId, JSONObject response) {
                // mHasLoadedOnce is set only on success, and the loading view is hidden before the
                // response is parsed. A response without data returns here and leaves the grid as
                // it was.
                mHasLoadedOnce = true;
                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                BaseResponse<CategoryOut> responseInfo = JsonUtil.getInstance().getDataObject(response, CategoryOut.class);
                if (responseInfo.getData() == null) {
                    return;
                }
                // The category list is posted only when category_id is 0 and the list is
                // non-empty. A fragment created for category 3 never posts it.
                if (NullUtil.isListEmpty(responseInfo.getData().getContent_category()) || category_id != 0) {

                } else {
                    EventBus.getDefault().post(responseInfo.getData().getContent_category());
                }

                // An empty circle list keeps the current grid contents; otherwise the grid is
                // cleared and refilled.
                if (!NullUtil.isListEmpty(responseInfo.getData().getWeiba())) {
                    weibaAdapter.clear();
                    weibaAdapter.addData(responseInfo.getData().getWeiba());
                }
            }

            @Override
            public void onFailure(int channelId, String error_msg) {
                // A failure only hides the loading view, so the grid keeps whatever it showed
                // before.
                empty_layout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        });
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_weiba;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
