/*
 * Lists verified users page by page in a pull-to-refresh list, filtered by the is_personal
 * argument. Pulling down resets the page counter to 1 and reloads; pulling up requests the page
 * the counter points to. Each successful response clears the adapter on page 1, appends the users,
 * and advances the counter only for a non-empty page. It turns off pull-up once a page comes back
 * shorter than PAGE_SIZE. Tapping a row opens ActivityUserInfo for that user.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterVerifiedUser;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FragmentVerfiedUser extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView pullToRefreshListView;
    private AdapterVerifiedUser adapterUser;
    /**
     * Stays 1 when no arguments are set; if arguments exist but lack the key, initIntentData sets
     * it to -1 instead.
     */
    private int is_personal = 1;
    /**
     * Next page to request. It is reset by pull-down and advanced by each non-empty response.
     */
    private int mPage = 1;

    public static FragmentVerfiedUser newInstance(int is_personal) {
        Bundle args = new Bundle();
        args.putInt("is_personal", is_personal);
        FragmentVerfiedUser fragment = new FragmentVerfiedUser();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initIntentData() {
        if (null != getArguments()) {
            is_personal = getArguments().getInt("is_personal", -1);
        }
    }

    @Override
    public void initView() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Both pull directions start enabled; each response may narrow this to pull-down only.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView = pullToRefreshListView.getRefreshableView();
        this.listView.setDivider(null);
        adapterUser = new AdapterVerifiedUser(mActivity);
        this.listView.setAdapter(adapterUser);
    }

    @Override
    public void initListener() {
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                // The row is looked up by its row id cast to int.
                UserInfoBean user = adapterUser.getItem((int) id);
                Intent intent = new Intent(getActivity(), ActivityUserInfo.class);
                intent.putExtra("uid", user.getUid());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", String.valueOf(mPage));
        map.put("count", String.valueOf(PAGE_SIZE));
        map.put("is_personal", String.valueOf(is_personal));
        OKhttpUtils.getInstance().doGet(mActivity,
                new String[]{"Verified", "verifyUserList"}, map, new JsonResponseHandler() {
                    @Override
                    public void onFailure(int code, String error) {
                        pullToRefreshListView.onRefreshComplete();
                        ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);
                    }

                    @Override
                    public void onSuccess(int code, JSONObject obj) {
                        // The refresh indicator is stopped whatever result the server reports.
                        pullToRefreshListView.onRefreshComplete();
                        if (JsonUtil.getInstance().isSuccess(obj)) {
                            if (mPage == 1) {
                                // Page 1 clears the list before adding, so a pull-down refresh
                                // replaces the rows.
                                adapterUser.clear();
                            }
                            List<UserInfoBean> list = JsonUtil.getInstance().getDataArrayByName
                                    (obj, "data", UserInfoBean.class);
                            // For example, if PAGE_SIZE were 20 and 12 users came back, only
                            // pull-down would remain available.
                            pullToRefreshListView.setMode(list.size() < PAGE_SIZE ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                            if (!NullUtil.isListEmpty(list)) {
                                adapterUser.addData(list);
                                mPage++;
                            }
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新从第一页重新加载
        mPage = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the counter that the last non-empty response advanced, so it fetches the following
        // page.
        initData();
    }
}
