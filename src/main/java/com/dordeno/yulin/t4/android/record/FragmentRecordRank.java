/*
 * Shows a one-shot ranking list for a record archive. newInstance packs weiba_id and archive_id
 * into the fragment arguments, and initIntentData reads them back. initView wires a refreshable
 * RecyclerView to an AdapterRecordRank that is also given weiba_id. initData posts one request,
 * and its result replaces the adapter's contents. There is no paging or load-more listener, so
 * loadFinish only settles the refresh and footer state after each response.
 */
package com.dordeno.yulin.t4.android.record;

import android.os.Bundle;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.ModelRecordRank;
import com.dordeno.yulin.t4.adapter.AdapterRecordRank;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FragmentRecordRank extends FragmentSociax {

    private RefreshLoadMoreRecyclerView rv_brand_rank;
    private AdapterRecordRank rankAdapter;
    private int weiba_id;
    private int archive_id;

    /**
     * The ids travel through the argument Bundle so they survive fragment re-creation;
     * initIntentData reads the same two keys back.
     */
    public static FragmentRecordRank newInstance(int weiba_id,int archive_id) {
        Bundle bundle = new Bundle();
        bundle.putInt("weiba_id",weiba_id);
        bundle.putInt("archive_id", archive_id);
        FragmentRecordRank fragmentRecordRank = new FragmentRecordRank();
        fragmentRecordRank.setArguments(bundle);
        return fragmentRecordRank;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_recyclerview;
    }

    @Override
    public void initIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key falls back to 0, which initData treats as not given and leaves out of
            // the request.
            weiba_id = bundle.getInt("weiba_id", 0);
            archive_id = bundle.getInt("archive_id",0);
        }
    }

    @Override
    public void initView() {
        rv_brand_rank = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        WrapContentLinearLayoutManager layoutManager =new WrapContentLinearLayoutManager(mActivity);
        rv_brand_rank.setLayoutManager(layoutManager);
        rv_brand_rank.setHasFixedSize(true);
        // The adapter starts empty and receives weiba_id, so this relies on initIntentData having
        // already filled that field.
        rankAdapter =new AdapterRecordRank(mActivity,new ArrayList<>(),rv_brand_rank,weiba_id);
        rv_brand_rank.setAdapter(rankAdapter);
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<String, String>();
        // Only positive ids are sent, and weiba_id also picks the action. With weiba_id 12 the
        // request goes to Archive/weibaRanking with weiba_id=12. With weiba_id 0 it goes to
        // Archive/ranking and carries only archive_id, if that is positive.
        if(weiba_id > 0){
            params.put("weiba_id",""+weiba_id);
        }
        if (archive_id > 0) {
            params.put("archive_id",""+archive_id);
        }
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Archive", weiba_id > 0? "weibaRanking":"ranking"},
                params,new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // loadFinish runs first on both success and failure, so the refresh indicator and
                // the loading footer are cleared even when the reply is not a success.
                loadFinish();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ModelRecordRank recordRank = JsonUtil.getInstance().getDataObjectByName(response,"data", ModelRecordRank.class);
                    if (recordRank != null) {
                        // The whole list is replaced rather than appended, since each call fetches
                        // the full ranking at once.
                        rankAdapter.clear();
                        rankAdapter.addData(recordRank.getData());//添加list数据
                        // The header row is set only when the response includes the current user's
                        // own entry.
                        if (recordRank.getMine() != null) {
                            rankAdapter.setHeadData(recordRank);
                        }
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                loadFinish();
                Toast.makeText(mActivity, R.string.net_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends the refresh state, drops the footer with code 5 and tells the RecyclerView the pending
     * load is done.
     */
    private void loadFinish() {
        if (rankAdapter != null) {
            rankAdapter.onRefreshFinished();
            rankAdapter.removeFooter(5);
        }
        rv_brand_rank.notifyMoreFinish(true);
    }

    @Override
    public void initListener() {

    }
}
