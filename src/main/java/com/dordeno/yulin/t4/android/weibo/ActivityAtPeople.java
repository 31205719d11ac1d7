/*
 * Lets the user pick a person and hands that person back to the caller under the "userInfo" extra.
 * Two modes share one adapter and list, chosen by showType. Mode 0 pages through followed users
 * from "Atme"/"userFollowing", using maxId taken from follow_id as the cursor. Mode 1 pages
 * through keyword results from "Search"/"getUserList", using the page counter mPage. Pressing
 * Enter in the search box switches to search through setName, and the delete text clears the box
 * and returns to the followed list. toRefresh and onLoadMore pick the loader by showType, and both
 * loaders stop paging when a page has fewer than 20 entries.
 */
package com.dordeno.yulin.t4.android.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterAtPeople;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.OnKeyBoardListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListMode;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityAtPeople extends ThinksnsAbscractActivity implements RecyclerViewBaseAdapter.OnRefreshListener,
        RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private LinearLayout ll_parent;
    private EditText et_search_follow;
    private TextView tv_delete_text;
    private AdapterAtPeople adapterAtPeople;
    /**
     * Shared by both modes; each mode switch and each refresh resets it to false.
     */
    private boolean mNoMoreData = false;
    private List<UserInfoBean> list = new ArrayList<UserInfoBean>();
    /**
     * Search page to request next; 1 means the response replaces the list. It rises by one after
     * each successful search page.
     */
    private int mPage = 1;
    private int showType = 0;  //是显示列表还是搜索结果;0 显示列表，1显示搜索结果
    /**
     * Followed-list cursor: 0 means the next response replaces the list, otherwise it is the
     * follow_id of the last user shown.
     */
    private int maxId;
    /**
     * Kept so that later search pages and refreshes reuse the same search text.
     */
    private String keyword;

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The result is set to OK with no data up front, so leaving with Back reports OK without a
        // "userInfo" extra.
        initIntent();
        initView();
        initEvent();
        // Runs last because its callbacks use the adapter and views built in initView.
        initData();
    }


    private void initEvent() {
        et_search_follow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter is handled, so one press starts one search rather than
                // two. Returning false lets the EditText still process the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    //监听回车按钮。
                    UnitSociax.hideSoftKeyboard(ActivityAtPeople.this, et_search_follow);
                    setName(et_search_follow.getText().toString().trim());
                }
                return false;
            }
        });
        // The delete text is shown only while the keyboard is open. When the keyboard closes, the
        // search box is widened back to full width.
        PublicMethodUtil.getKeyBoardStatus(this, ll_parent, new OnKeyBoardListener() {
            @Override
            public void OnKeyBoardShow() {
                tv_delete_text.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnKeyBoardHide() {
                tv_delete_text.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = et_search_follow.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                et_search_follow.setLayoutParams(layoutParams);
            }
        });

        tv_delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载原数据
                et_search_follow.setText("");
                UnitSociax.hideSoftKeyboard(ActivityAtPeople.this, et_search_follow);
                // Returns to the followed-list mode from scratch; maxId 0 makes the next response
                // replace the search results.
                if (adapterAtPeople != null) adapterAtPeople.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
                mNoMoreData = false;
                maxId = 0;
                showType = 0;
                initData();
            }
        });
    }

    //初始化传递数据
    private void initIntent() {
        setResult(RESULT_OK);
    }

    private void initView() {

        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(com.dordeno.yulin.android.R.id.rlm_recycler_view);
        rlm_recycler_view.setAutoLoadMorePageCount(20);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new
                WrapContentLinearLayoutManager(this);
        rlm_recycler_view.setLayoutManager(wrapContentLinearLayoutManager);
        rlm_recycler_view.setHasFixedSize(true);

        adapterAtPeople = new AdapterAtPeople(this, rlm_recycler_view, list);
        rlm_recycler_view.setAdapter(adapterAtPeople);
        adapterAtPeople.setCanPullToRefresh();
        adapterAtPeople.setOnRefreshListener(this);
        adapterAtPeople.setOnItemClickListener(this);
        rlm_recycler_view.setLoadMoreListener(this);

        et_search_follow = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_search_follow);
        et_search_follow.setHint("搜索我想找的人");
        tv_delete_text = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_delete_text);

        ll_parent = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_parent);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("max_id", maxId + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Atme", "userFollowing"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        loadFinish();
                        BaseResponse<List<UserInfoBean>> baseResponse = JsonUtil.getInstance().getDataArray(response, UserInfoBean.class);
                        // With any status other than 1, the list, the cursor and the end flag stay
                        // as they were.
                        if (baseResponse.getStatus() == 1) {
                            List<UserInfoBean> newlist = baseResponse.getData();
                            if (maxId == 0) {
                                adapterAtPeople.clear();
                            }
                            adapterAtPeople.addData(newlist);
                            // For example, if 20 users arrive and the last has follow_id 57, the
                            // next load sends max_id=57; a later page of 5 adds the end footer.
                            if (!NullUtil.isListEmpty(newlist))
                                maxId = newlist.get(newlist.size() - 1).getFollow_id();
                            if (newlist.size() < 20) {
                                adapterAtPeople.addFooter(YfListMode.MODE_FOOTER_VIEW1);
                                mNoMoreData = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        loadFinish();
                    }
                });
    }

    private void initSearchData() {
        Map<String, String> params = new HashMap<>();
        params.put("page", mPage + "");
        params.put("keyword", keyword);
        OKhttpUtils.getInstance().doPost(this, new String[]{"Search", "getUserList"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        loadFinish();
                        BaseResponse<List<UserInfoBean>> baseResponse = JsonUtil.getInstance().getDataArray(response, UserInfoBean.class);
                        if (baseResponse.getStatus() == 1) {
                            List<UserInfoBean> newlist = baseResponse.getData();
                            // Page 1 replaces earlier content, including the followed list shown
                            // before a search.
                            if (mPage == 1) {
                                adapterAtPeople.clear();
                            }
                            adapterAtPeople.addData(newlist);
                            // The counter advances only on status 1, so a failed or rejected page
                            // is requested again with the same number on the next load.
                            mPage++;
                            if (newlist.size() < 20) {
                                adapterAtPeople.addFooter(YfListMode.MODE_FOOTER_VIEW1);
                                mNoMoreData = true;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        loadFinish();
                    }
                });
    }

    //搜索用户
    public void setName(String name) {
        // The keyword is stored before the emptiness check, so it is overwritten even when the
        // search is refused.
        this.keyword = name;
        // An empty name shows a toast and leaves the mode and the list unchanged.
        if (!NullUtil.isStringEmpty(name)) {
            if (adapterAtPeople != null) adapterAtPeople.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
            mNoMoreData = false;
            showType = 1;
            mPage = 1;
            initSearchData();
        } else {
            ToastUtils.showToastWithImg(ActivityAtPeople.this, "请输入用户名", 20);
        }
    }

    @Override
    public void toRefresh() {
        if (adapterAtPeople != null) adapterAtPeople.removeFooter(YfListMode.MODE_FOOTER_VIEW1);
        mNoMoreData = false;
        // A refresh restarts whichever mode is active, resetting only that mode's cursor.
        if (showType == 0) {
            maxId = 0;
            initData();
        } else {
            mPage = 1;
            initSearchData();
        }
    }

    @Override
    public void onLoadMore() {
        if (mNoMoreData) return;
        // This loading footer is removed again by loadFinish whether the request succeeds or
        // fails.
        if (adapterAtPeople != null) adapterAtPeople.addFooter(YfListMode.MODE_FOOTER_VIEW);
        if (showType == 0) {
            initData();
        } else {
            initSearchData();
        }
    }

    @Override
    public void onItemClick(View v, Object obj) {
        UserInfoBean userInfoBean = (UserInfoBean) obj;
        // This result, carrying the chosen user, replaces the plain RESULT_OK set in initIntent.
        Intent intent = new Intent();
        intent.putExtra("userInfo", userInfoBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    //取消删除动画和进度条
    private void loadFinish() {
        if (adapterAtPeople != null) {
            adapterAtPeople.onRefreshFinished();  //取消下拉加载进度条
            adapterAtPeople.removeFooter(YfListMode.MODE_FOOTER_VIEW); //取消上拉加载更多footView
        }
        rlm_recycler_view.notifyMoreFinish(true); //取消上拉加载更多动画
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_at_people;
    }

    @Override
    public String getTitleCenter() {
        return "选择联系人";
    }

}
