/*
 * Loads a paged list of posts from one of three server requests chosen by tab_id and shows them so
 * one can be picked for forwarding. initData builds the request from tab_id and the max_id cursor.
 * Its callback replaces listdata when max_id is 0 and appends otherwise, then advances the cursor.
 * Pull-down resets max_id and page before reloading, while pull-up keeps the cursor and appends
 * the next page. sendWeibo scans listdata for the first checked post and passes it to the
 * listener, or passes null when none is checked.
 */
package com.dordeno.yulin.t4.android.tencentchatim.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterSendWeiBo;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发微博的Fragment
 */
public class FragmentSendWeiBo extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Picks the request built in initData: 1, 2 or 3. Any other value sends empty module and
     * action names.
     */
    private int tab_id;
    private PullToRefreshListView tv_pull_refresh_list;
    private EmptyLayout mEmptyLayout;
    private ListView mListView;
    private AdapterSendWeiBo adapter;
    /**
     * Only tells the first page from later ones. An empty first page shows the no-data layout; an
     * empty later page does not.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter, so changes made here show up after
     * notifyDataSetChanged.
     */
    private List<WeiboBean> listdata = new ArrayList<>();
    /**
     * Paging cursor sent to the server for tabs 1 and 2. A value of 0 marks a first page, so the
     * next success replaces listdata instead of appending to it.
     */
    private int max_id = 0;
    private SendWeiboContentListener sendWeiboContentListener;
    private SmallDialog smallDialog;
    private RelativeLayout parentView;
    private View view;

    @Override
    public void initView() {
        smallDialog = new SmallDialog(getActivity(), "请稍后...");
        smallDialog.setCanceledOnTouchOutside(false);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        adapter = new AdapterSendWeiBo(getActivity(), listdata);
        mListView.setAdapter(adapter);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_weibo);
        mEmptyLayout.setNoDataContent("暂无帖子~");

        //底部布局
        parentView = new RelativeLayout(getActivity());
        // The footer is a blank 66dp strip in the content background color, added to the list but
        // hidden.
        view = new View(getActivity());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(getActivity(), 66f));
        view.setLayoutParams(lp);
        view.setBackgroundColor(getResources().getColor(com.dordeno.tschat.R.color.bg_content_color));
        parentView.addView(view);
        mListView.addFooterView(parentView);
        view.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initIntentData() {
        Bundle data = getArguments();
        if (data != null) {
            // If a Bundle exists but has no tab_id, the default is 1. With no Bundle at all,
            // tab_id stays 0 and matches no request branch.
            tab_id = getArguments().getInt("tab_id", 1);

        }
    }

    @Override
    public void initListener() {

        tv_pull_refresh_list.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        String mod = "";
        String act = "";
        if (tab_id == 1) {
            // Tab 1 is built only when a signed-in user is available; otherwise mod and act stay
            // empty.
            if (Thinksns.getMy() != null) {
                mod = "Weibo";
                act = "user_timeline";
                map.put("user_id", "" + Thinksns.getMy().getUid());
                map.put("max_id", "" + max_id);
            }
        } else if (tab_id == 2) {
            mod = "Weiba";
            act = "getUserFavorite";
            map.put("max_id", "" + max_id);
        } else if (tab_id == 3) {
            // Tab 3 sends no cursor at all.
            mod = "Weiba";
            act = "getUserBrowsePost";
        }
        OKhttpUtils.getInstance().doPost(getActivity(), new String[]{mod, act}, map, new JsonResponseHandler() {
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // Both callbacks dismiss the loading dialog and end the pull-to-refresh spinner,
                // so the list can be pulled again.
                if (null != smallDialog) {
                    smallDialog.dismiss();
                }
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                ToastUtils.showToastWithImg(getActivity(), "网络请求失败", 30);
            }

            @Override
            public void onSuccess(int statusCode, JSONObject data) {
                if (null != smallDialog) {
                    smallDialog.dismiss();
                }
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(data)) {
                    List<WeiboBean> list = JsonUtil.getInstance().getDataArray(data, WeiboBean.class).getData();
                    if (!NullUtil.isListEmpty(list)) {
                        // A zero cursor marks a fresh load, so old rows are dropped before adding
                        // the new ones; otherwise the page is appended.
                        if (max_id == 0) {
                            listdata.clear();
                        }
                        listdata.addAll(list);
                        adapter.notifyDataSetChanged();
                        // A page of fewer than 20 items is treated as the last one, so pull-up is
                        // turned off. For example, 12 items leave only pull-down, while 20 allow
                        // both directions.
                        if(list.size()<20){
                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        if(tab_id==1){
                            // Tab 1 takes the next cursor from the feed id of the last loaded row.
                            // Tab 2 reads it from the response's max_id and keeps the old value if
                            // that field is absent or unreadable. Tab 3 is always left with
                            // pull-down only.
                            max_id = listdata.get(listdata.size()-1).getFeed_id();
                        }else if(tab_id==2){
                            if(data.has("max_id")){
                                try {
                                    max_id = data.getInt("max_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else if(tab_id==3){
                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    } else {
                        // An empty later page leaves the existing rows visible and only turns off
                        // pull-up.
                        if (page == 1) {
                            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                        }
                        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                } else {
                    // A server-reported failure shows the response's message, with the fixed text
                    // as a fallback.
                    ToastUtils.showToastWithImg(getActivity(),
                            JsonUtil.getInstance().getMsgFromResponse(data, "设置失败"), 20);
                }
            }
        });

    }


    public void onTabSelected() {

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting max_id makes the next success replace listdata instead of appending to it.
        max_id = 0;
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page goes up but max_id is kept, so the request continues from the last cursor.
        page++;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so it is not left showing after the fragment is destroyed.
        if (null != smallDialog && smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
    }

    public interface SendWeiboContentListener {
        void successContent(WeiboBean content);
    }


    public void setOnSendWeiboContentListener(SendWeiboContentListener sendWeiboContentListener) {
        this.sendWeiboContentListener = sendWeiboContentListener;
    }


    /**
     * Reports only the first checked post and returns. It passes null when none is checked, and
     * does nothing while no listener is set.
     */
    public void sendWeibo(){
        for (int i = 0; i < listdata.size(); i++) {
            if(listdata.get(i).isIs_check()){
                WeiboBean content = listdata.get(i);
                if (sendWeiboContentListener != null) {
                    sendWeiboContentListener.successContent(content);
                    return;
                }
            }

        }
        if (sendWeiboContentListener != null) {
            sendWeiboContentListener.successContent(null);
        }
    }



}
