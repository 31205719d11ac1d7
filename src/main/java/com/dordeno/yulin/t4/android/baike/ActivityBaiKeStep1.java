/*
 * Two-pane picker: a left list of categories and a right grid of entries, both filled from
 * Baike/getFingerlingList posted with content_category_id. The left list is filled only from the
 * first response that has categories, and its first item is checked. Picking a left item checks
 * it, stores its id and reloads the grid. Tapping a grid entry opens ActivityBaiKeHome with that
 * entry's weiba_id.
 */
package com.dordeno.yulin.t4.android.baike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaiKeBean;
import com.dordeno.yulin.model.BaiKeFenLeiBean;
import com.dordeno.yulin.model.WeibaListBean;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeStep1;
import com.dordeno.yulin.t4.adapter.AdapterBaikeFenLeiListLeft;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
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
 * 百科第一步
 */

public class ActivityBaiKeStep1 extends ThinksnsAbscractActivity {

    private GridView gv_fish_type;
    private ListView lv_left_topic;
    private AdapterBaiKeStep1 adapterFishType;
    private AdapterBaikeFenLeiListLeft adapterleft;
    private List<WeibaListBean> leftList = new ArrayList<>();
    private List<BaiKeBean> RightList = new ArrayList<>();
    /**
     * Starts at 0 for the first request; afterwards it holds the id of the checked left item.
     */
    private int content_category_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gv_fish_type = (GridView) findViewById(R.id.gv_fish_type);

        lv_left_topic = (ListView) findViewById(R.id.lv_left_topic);

        adapterleft = new AdapterBaikeFenLeiListLeft(this, leftList);

        lv_left_topic.setAdapter(adapterleft);

        adapterFishType = new AdapterBaiKeStep1(this);

        gv_fish_type.setAdapter(adapterFishType);

        gv_fish_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Negative row ids are skipped. Otherwise the id is used directly as the index
                // into the adapter's data.
                if (id < 0) return;

                BaiKeBean baiKeBean = adapterFishType.getData().get((int) id);

                Intent intent = new Intent(ActivityBaiKeStep1.this, ActivityBaiKeHome.class);
                intent.putExtra("weiba_id", baiKeBean.getWeiba_id());
                startActivity(intent);

            }
        });

        lv_left_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Set false while a request is in flight; every response path in initData sets it
                // back to true.
                lv_left_topic.setClickable(false);

                WeibaListBean weibaListBean = leftList.get((int) id);
                // Matching is by id, not by position. Every item whose id equals the picked one is
                // checked, and content_category_id takes that id; all others are unchecked.
                for (int i = 0; i < leftList.size(); i++) {
                    if (weibaListBean.getId() == leftList.get(i).getId()) {
                        leftList.get(i).setCheck(true);
                        content_category_id = leftList.get(i).getId();
                    } else {
                        leftList.get(i).setCheck(false);
                    }
                }
                adapterleft.notifyDataSetChanged();

                initData();
            }
        });

        initData();
    }

    /**
     * The same request serves both panes; which parts of the response are used depends on whether
     * leftList is already filled.
     */
    private void initData() {

        Map<String, String> params = new HashMap<>();
        params.put("content_category_id", content_category_id + "");

        OKhttpUtils.getInstance().doPost(this, new String[]{"Baike", "getFingerlingList"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                BaiKeFenLeiBean weibaListBean = JsonUtil.getInstance().getDataObject(response, BaiKeFenLeiBean.class).getData();
                // With no data, the list is made clickable again and both panes keep their current
                // content.
                if (weibaListBean == null) {
                    lv_left_topic.setClickable(true);
                    return;
                }


                // Categories are taken only while leftList is empty, so later responses never
                // change the left pane or reset its checked item.
                if (NullUtil.isListEmpty(leftList)) {
                    if (!NullUtil.isListEmpty(weibaListBean.getContent_category())) {
                        leftList.addAll(weibaListBean.getContent_category());
                        leftList.get(0).setCheck(true);

                        adapterleft.notifyDataSetChanged();
                    }
                }
                lv_left_topic.setClickable(true);


                // The grid is cleared before the new entries are added, so a response with an
                // empty or missing list leaves it empty rather than stale.
                adapterFishType.clear();

                if (!NullUtil.isListEmpty(weibaListBean.getFingerling_list())) {
                    adapterFishType.addData(weibaListBean.getFingerling_list());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure the grid and the left list keep their previous content; only
                // clickability is restored and a toast is shown.
                lv_left_topic.setClickable(true);
                ToastUtils.showToastWithImg(ActivityBaiKeStep1.this,getResources().getString(R.string.net_fail),30);
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_baike_step1;
    }

    @Override
    public String getTitleCenter() {
        return "水族百科";
    }
}
