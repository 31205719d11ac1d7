/*
 * Shows a grid of fish types for one content category, loaded with a POST to Archive/formAtype,
 * and returns the tapped type to the calling activity as a result. When the category id is 0, the
 * category list from the reply is also posted on EventBus. The fragment is registered on EventBus
 * from onCreate to onDestroy, and any FishTypeBean event closes the host activity. A FishTypeBean
 * passed to newInstance is marked as selected once the list arrives.
 */
package com.dordeno.yulin.t4.android.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.FishTypeBean;
import com.dordeno.yulin.t4.adapter.AdapterRecordFishType;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.interfaces.NoDoubleClickListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentRecordCategory extends FragmentSociax {

    private int category_id;
    private GridView gv_fish_type;
    private TextView tv_custom;
    private AdapterRecordFishType adapterFishType;
    private FishTypeBean fishType;

    /**
     * The fragment must be created here, because initIntentData reads the arguments without a null
     * check. fishType may be null, in which case nothing is preselected.
     */
    public static FragmentRecordCategory newInstance(int category_id, FishTypeBean fishType) {

        Bundle args = new Bundle();
        args.putInt("content_category_id", category_id);
        args.putSerializable("fishType", fishType);
        FragmentRecordCategory fragment = new FragmentRecordCategory();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_fish_type;
    }

    @Override
    public void initIntentData() {
        category_id = getArguments().getInt("content_category_id");
        fishType = (FishTypeBean) getArguments().getSerializable("fishType");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        gv_fish_type = (GridView) view.findViewById(R.id.gv_fish_type);
        tv_custom = (TextView) view.findViewById(R.id.tv_custom);
        adapterFishType = new AdapterRecordFishType(mActivity);
        gv_fish_type.setAdapter(adapterFishType);

        tv_custom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent(getActivity(), ActivityAddCustomClass.class);
                startActivity(intent);
            }
        });

        gv_fish_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row id l, not the position i, is used as the index into the adapter data; a
                // negative id is ignored.
                if (l<0){
                    return;
                }

                FishTypeBean fishTypeBean = adapterFishType.getData().get((int) l);
                Intent intent = new Intent();
                intent.putExtra("fishType", fishTypeBean);
                // The chosen type goes back under the key fishType with RESULT_OK, and then the
                // host activity closes.
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();

            }
        });
        // isInit is set only after adapterFishType exists, because the reply handler in loadData
        // fills it.
        isInit = true;
        isCanLoadData();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void loadData() {

        Map<String, String> map = new HashMap<>();
        map.put("content_category_id", "" + category_id);

        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Archive", "formAtype"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // The loaded flag is set before any checks, so a reply without data still counts
                // as loaded.
                mHasLoadedOnce = true;

                BaseResponse<CategoryOut> baseResponse = JsonUtil.getInstance().getDataObject(response, CategoryOut.class);

                // With no data object, the grid stays as it was.
                if (baseResponse.getData() == null) {
                    return;
                }

                if (!NullUtil.isListEmpty(baseResponse.getData().getContent_category())) {
                    // Only a fragment for category 0 posts the category list on EventBus.
                    if (category_id == 0) {
                        EventBus.getDefault().post(baseResponse.getData().getContent_category());
                    }
                }

                if (!NullUtil.isListEmpty(baseResponse.getData().getContent_result())) {
                    List<FishTypeBean> fishTypeBeanList = baseResponse.getData().getContent_result();

                    // The grid is replaced, not appended. An empty content_result leaves the
                    // previous items on screen.
                    adapterFishType.clear();
                    adapterFishType.addData(fishTypeBeanList);

                    if (fishType != null) {
                        // Preselects by atype_id. The loop does not stop at a match, so when ids
                        // repeat, the last match stays selected.
                        for (int i = 0; i < fishTypeBeanList.size(); i++) {
                            if (fishTypeBeanList.get(i).getAtype_id() == fishType.getAtype_id()) {
                                adapterFishType.setSelectItem(i);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // A failure only shows a toast, and the grid keeps its current items.
                ToastUtils.showToastWithImg(mActivity, getResources().getString(R.string.net_fail), 30);
            }
        });
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so the subscriber below gets
        // events for the fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any FishTypeBean posted on EventBus closes the host activity, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCustomSuccess(FishTypeBean bean) {
        mActivity.finish();
    }

}
