/*
 * Shows a store's experience index: a list header with the score and good-shop status, and a list
 * of index log entries below it. Each request posts max_id to the MallStore getStoreIndex
 * endpoint. A max_id of 0 means a fresh first page; later requests carry the id of the last entry
 * loaded. Pull-down resets max_id to 0 and reloads. Pull-up keeps max_id, so the reply is
 * appended. A first page with no entries shows a no-data footer and allows only pull-down. The
 * title bar's right text opens a web page that explains the rules.
 */
package com.dordeno.yulin.t4.android.commoditynew.freight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.IndexLogBean;
import com.dordeno.yulin.t4.adapter.AdapterExperienceIndex;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelShopIndex;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 店铺-店铺体验指数
 */
public class ActivityExperienceIndex extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View view, footview_no_data, headerView;
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private List<IndexLogBean> index_log = new ArrayList<IndexLogBean>();
    private int max_id = 0;
    private ModelShopIndex modelShopIndex;
    private AdapterExperienceIndex adapter;
    private RelativeLayout parentView;
    private TextView tv_question,
            tv_score,
            tv_time;
    private ImageView iv_tips,
            iv_is_good;

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_experience_index;
    }

    @Override
    public String getTitleCenter() {
        // The centre title is left empty.
        return "";
    }

    @Override
    protected int getTitleRes() {
        return R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's no-title setup; the title bar comes from the id returned by
        // getTitleRes.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        initView();
        initListener();
        initData();
        // The click handler for this right text is registered earlier, in initListener.
        getTitleBar().setRightText("规则", R.color.color_of_cursor);

    }


    public void infHeadData() {
        // The index value is converted to text by appending an empty string.
        tv_score.setText(modelShopIndex.getStore_data().getIndex_value() + "");
        // An is_good of 1 shows the expiry time and a coloured badge; any other value shows a
        // not-certified label and a grey badge.
        if (modelShopIndex.getStore_data().getIs_good() == 1) {
            try {
                // If formatting the expiry time throws, the exception is only printed, so tv_time
                // and the badge keep what they showed before.
                tv_time.setText(TimeHelper.getTimeNoSecond(modelShopIndex.getStore_data().getGood_expire_time()) + "到期");
                iv_is_good.setImageResource(com.dordeno.yulin.android.R.drawable.ic_longdian_good_shop);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_time.setText("未认证");
            iv_is_good.setImageResource(com.dordeno.yulin.android.R.drawable.ic_longdian_good_shop_gray);
        }

    }

    private void initData() {
        Map<String, Object> params = new HashMap<>();
        params.put("max_id", max_id + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"MallStore", "getStoreIndex"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject jsonObject) {
                // The refresh spinner stops on every reply, whatever its content.
                if (null != tv_pull_refresh_list) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                    BaseResponse response = JsonUtil.getInstance().getDataObject(jsonObject, ModelShopIndex.class);
                    modelShopIndex = (ModelShopIndex) response.getData();
                    if (modelShopIndex != null && modelShopIndex.getStore_data() != null) {
                        infHeadData();
                    }
                    if (modelShopIndex != null && !NullUtil.isListEmpty(modelShopIndex.getIndex_log())) {
                        // On a first-page reply, the no-data footer is removed and old entries are
                        // cleared, so a pull-down replaces the list instead of appending to it.
                        if (max_id == 0) {
                            mListView.removeFooterView(footview_no_data);
                            index_log.clear();
                        }
                        index_log.addAll(modelShopIndex.getIndex_log());
                        adapter.notifyDataSetChanged();
                        // The next request continues after the last entry; if a page's last entry
                        // has id 41, the next request sends max_id 41.
                        max_id = index_log.get(index_log.size() - 1).getId();
                        // Re-enables pull-up, which an earlier empty reply may have turned off.
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // An empty first page removes the no-data footer before adding it, so the
                        // footer appears once even after repeated refreshes. An empty later page
                        // keeps the entries already shown.
                        if (max_id == 0) {
                            mListView.removeFooterView(footview_no_data);
                            mListView.addFooterView(footview_no_data);
                            index_log.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // With no more entries, only pull-down stays available until a non-empty
                        // reply restores both directions.
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                } else {
                    // A reply that reports failure leaves the list and header unchanged and only
                    // shows the server's message or a default text.
                    ToastUtils.showToastWithImg(ActivityExperienceIndex.this, JsonUtil.getInstance().getMsgFromResponse(jsonObject, "请求失败"), 20);
                }
            }

            @Override
            public void onFailure(int code, String info) {

                if (null != tv_pull_refresh_list) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                ToastUtils.showToastWithImg(ActivityExperienceIndex.this, "网络请求失败", 30);
            }
        });
    }

    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        tv_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the question text toggles the tips image; tapping the image itself hides
                // it.
                iv_tips.setVisibility(iv_tips.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        iv_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_tips.setVisibility(View.GONE);
            }
        });
        getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityExperienceIndex.this, WebViewActivity.class);
                intent.putExtra("title", "店铺体验指数规则说明");
                intent.putExtra("url", "https://app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=119");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapter = new AdapterExperienceIndex(this, index_log);
        mListView.setAdapter(adapter);


        // The header is inflated with no parent and then added to the list, so it scrolls with the
        // entries.
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.activity_experience_index_head, null, false);
        tv_question = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_question);
        iv_tips = headerView.findViewById(com.dordeno.yulin.android.R.id.iv_tips);
        tv_score = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_score);
        tv_time = headerView.findViewById(com.dordeno.yulin.android.R.id.tv_time);
        iv_is_good = headerView.findViewById(com.dordeno.yulin.android.R.id.iv_is_good);
        mListView.addHeaderView(headerView);


        // The no-data footer is inflated once and reused; initData adds and removes it depending
        // on the reply.
        footview_no_data = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.activity_experienceindex_foot_nodata, null, false);
        // A permanent footer: a 10dp strip in the content background colour inside a
        // RelativeLayout. It is added before any no-data footer, so the strip sits above that
        // footer.
        parentView = new RelativeLayout(this);

        view = new View(this);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, UnitSociax.dip2px(this, 10));
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.bg_content_color));
        parentView.addView(view);
        mListView.addFooterView(parentView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting max_id makes initData treat the reply as a fresh first page.
        max_id = 0;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Keeps max_id, so the reply is appended after the loaded entries.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


}
