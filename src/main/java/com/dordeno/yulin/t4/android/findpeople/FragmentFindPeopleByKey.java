/*
 * Searches users by keyword and shows the matches in a pull-to-refresh list that loads further
 * pages on pull-up; tapping a row opens that user's profile. Arguments read in initIntentData feed
 * initView, which prefills the search box and builds the adapter, so they must be read before the
 * view is set up. A first search runs in initData when a keyword was passed. After that, the
 * keyboard search action restarts at page 1, and pull-up fetches the next page through the same
 * loadNetWork call. The response handler uses the shared mPage and search_words to decide whether
 * to replace or append rows.
 */
package com.dordeno.yulin.t4.android.findpeople;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterFindPeopleByKey;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据关键字查找用户
 */

public class FragmentFindPeopleByKey extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Next page to request. Only a non-empty response advances it, so a failed or empty reply
     * leaves it unchanged. Example: after page 1 returns rows, mPage is 2, and pull-up asks for
     * page 2.
     */
    private int mPage = 1;// 请求第几页数据

    private PullToRefreshListView pullToRefreshListView;
    private AdapterFindPeopleByKey adapterFindPeople;
    private EmptyLayout emptyLayout;
    private String search_words;
    private EditText et_search;
    private int type;
    /**
     * Replaced by the argument value in initIntentData, which is null if no "uids" argument was
     * given; passed unchanged to the adapter together with type.
     */
    private List<Integer> uids = new ArrayList<>();

    @Override
    public void initIntentData() {
        search_words = getArguments().getString("search_words");
        type = getArguments().getInt("type");
        // Unchecked cast: the "uids" argument must hold a serializable List of Integer.
        uids = (List<Integer>) getArguments().getSerializable("uids");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_findpeople_bykey;
    }

    @Override
    public void initView() {
        //init PullToRefreshListView
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pull-up is enabled because onPullDownToRefresh does nothing; the response handler
        // later switches this to DISABLED or back.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshListView.setOnRefreshListener(this);
        listView = pullToRefreshListView.getRefreshableView();

        listView.setDivider(new ColorDrawable(getResources().getColor(com.dordeno.tschat.R.color.bg_ios)));
        listView.setDividerHeight(1);
        listView.setSelector(getResources().getDrawable(com.dordeno.tschat.R.drawable.listitem_selector));

        et_search = (EditText) findViewById(R.id.et_search);
        // Prefills the box with the passed keyword and puts the cursor after its last character.
        if (!TextUtils.isEmpty(search_words)) {
            et_search.setText(search_words);
            et_search.setSelection(search_words.length());
        }

        //nodata view
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.showTvNoData("很抱歉，未找到该用户~");
        emptyLayout.setErrorImag(R.drawable.img_no_friend);
        //init adapter
        adapterFindPeople = new AdapterFindPeopleByKey(mActivity, new ArrayList<UserInfoBean>(), type, uids);
        listView.setAdapter(adapterFindPeople);
    }

    @Override
    public void initData() {
        // Without a passed keyword nothing loads until the user searches, so the list stays empty.
        if (!NullUtil.isStringEmpty(search_words)) {
            searchPeople();
        }

    }

    @Override
    public void initListener() {
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows outside the adapter data, such as list header or footer views, report a
                // negative id. Using id rather than position also keeps header rows from shifting
                // the adapter index.
                if(id <= -1){
                    return;
                }
                UserInfoBean userInfo = adapterFindPeople.getItem((int) id);
                Intent intent = new Intent(getActivity(), ActivityUserInfo.class);
                intent.putExtra("uid", userInfo.getUid());
                startActivity(intent);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is consumed (returns true); other editor actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

                    }
                    // This checks the trimmed text, so input of only spaces is treated as empty.
                    if (et_search.getText().toString().trim().length() == 0) {//输入框没有内容
                        ToastUtils.showToastWithImg(mActivity, "请输入您要搜索的用户名", 20);
                        View view = getActivity().getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }

                    } else {
                        //关闭键盘
                        View view = getActivity().getWindow().peekDecorView();
                        if (view != null) {
                            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        // Stored trimmed so later pull-up pages reuse the same keyword.
                        search_words = et_search.getText().toString().trim();
                        //搜索条件

                        searchPeople();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 搜索人
     */
    private void searchPeople() {
        // Resetting to 1 makes the success handler clear the old results before adding the new
        // ones.
        mPage = 1;
        loadNetWork();
    }

    /**
     * 网络请求
     */
    private void loadNetWork() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", "" + mPage);
        // An empty keyword is left out of the request, and only the page number is sent.
        if (!NullUtil.isStringEmpty(search_words)) {
            params.put("keyword", search_words);
        }
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Search", "getUserList"},
                params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        LogUtil.print("找人=" + response.toString());
                        // Stops the refresh indicator first, whatever the reply holds. A reply
                        // that isSuccess rejects changes nothing else.
                        pullToRefreshListView.onRefreshComplete();
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            // Tested before mPage is advanced, so only the first page of a search
                            // replaces the list.
                            if (mPage == 1) {
                                adapterFindPeople.clear();
                            }
                            List<UserInfoBean> mList = JsonUtil.getInstance().getDataArrayByName(response, "data", UserInfoBean.class);
                            if (!NullUtil.isListEmpty(mList)) {
                                mPage++;
                                adapterFindPeople.addData(mList);
                                // A page of fewer than 10 rows is taken as the last one. Example:
                                // 7 rows disable pull-up. With exactly 10 rows pull-up stays on,
                                // and it is disabled when the next page comes back empty.
                                pullToRefreshListView.setMode(mList.size() < 10 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                                // 隐藏空布局
                                emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // Nothing more to load. The no-data view appears only when the
                                // first page is empty, so an empty later page keeps the rows
                                // already shown.
                                pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                if (mPage == 1) {
                                    // 显示无数据
                                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String error_msg) {
                        // Failure leaves mPage, the rows and the pull mode as they were, so
                        // pulling up again retries the same page.
                        pullToRefreshListView.onRefreshComplete();
                        ToastUtils.showToastWithImg(mActivity, error_msg, 30);
                    }

                });
    }

    @Override
    public PullToRefreshListView getPullRefreshView() {
        // Lets the base fragment reach the refresh list.
        return pullToRefreshListView;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests page mPage without resetting it, so the results are appended to the rows
        // already shown.
        loadNetWork();
    }
}
