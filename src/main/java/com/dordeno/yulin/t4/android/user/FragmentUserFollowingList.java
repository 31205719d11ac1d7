/*
 * Lists the users a given user follows (type 1) or that user's followers (any other type), with a
 * search box that filters by name and cursor-based paging. Text changes, the Enter key and
 * onResume all go through setName, which stores the search key and triggers the refresh layout;
 * its refresh callback resets maxId to 0 and calls initData. initData posts the request with the
 * user id, an optional key and max_id. Its handler either replaces or appends adapter data and
 * stores the last row's follow_id as the next cursor. Load-more from the adapter calls initData
 * with that cursor, and a request counter drops responses from superseded requests.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterUserListBaseQuick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.interfaces.OnKeyBoardListener;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.model.ModelUserOld;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonArrayResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 用户粉丝或关注列表
 */
public class FragmentUserFollowingList extends FragmentSociax implements View.OnClickListener {
    private RecyclerView recyclerView;
    private int type;//1是关注，0是粉丝
    private AdapterUserListBaseQuick adapterUserListBaseQuick;
    private List<ModelUserOld> userList = new ArrayList<>();
    protected EmptyLayout mEmptyLayout;
    private EditText et_search_follow;
    public String name = "";      //传入的搜索内容
    private OnCallBackUserLisener onCallBackUserLisener;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Tracks whether the last setName carried a search key. It decides whether an empty name still
     * needs a refresh.
     */
    private boolean isSearch = true;
    /**
     * Paging cursor sent as max_id. A value of 0 asks for the first page; otherwise it holds the
     * follow_id of the last loaded row.
     */
    private int maxId;
    /**
     * Incremented for every request. A response is applied only if its captured number still
     * equals this value.
     */
    private int requestSeq;
    private LinearLayout ll_parent, ll_search_parent;
    private TextView tv_delete_text;

    public String getName() {
        return name;
    }

    /**
     * A non-empty name always refreshes. An empty one refreshes only when leaving search mode, so
     * repeated empty calls from the watcher and from onResume cause a single reload. Requires
     * initView to have created smartRefreshLayout.
     */
    public void setName(String name) {
        this.name = name;
        if (NullUtil.isStringEmpty(name)) {
            if (isSearch) {
                isSearch = false;
                smartRefreshLayout.autoRefresh();  //如果不是搜索界面 直接加载数据
            }
        } else {
            isSearch = true;
            smartRefreshLayout.autoRefresh();  //如果是搜索界面，输入完成刷新
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type", 0);
            uid = bundle.getInt("uid", 0);
        }
        // A missing or zero uid falls back to the logged-in user's id.
        if (uid == 0) {
            uid = Thinksns.getMy().getUid();
        }
        name = getName();
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Forcing isSearch to true makes the empty name below count as leaving search mode, so the
        // list reloads on every resume. If setText already ran the watcher with an empty string,
        // the explicit setName finds isSearch false and does nothing.
        isSearch = true;
        name = "";
        et_search_follow.setText(name);
        setName(name);
    }

    @Override
    public void initView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_search_parent = (LinearLayout) findViewById(R.id.ll_search_parent);
        et_search_follow = (EditText) findViewById(R.id.et_search_follow);
        et_search_follow.setHint("搜索我想找的人");
        tv_delete_text = (TextView) findViewById(R.id.tv_delete_text);
        et_search_follow.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the box, goes through setName. Unlike the Enter
                // path, the text here is not trimmed.
                setName(s.toString());
            }
        });
        et_search_follow.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the key event continue to the EditText after the keyboard
                // is hidden.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) { // 修改回车键功能
                    UnitSociax.hideSoftKeyboard(getActivity(), et_search_follow);
                    setName(et_search_follow.getText().toString().trim());
                }
                return false;
            }
        });
        PublicMethodUtil.getKeyBoardStatus(mActivity, ll_parent, new OnKeyBoardListener() {
            @Override
            public void OnKeyBoardShow() {
                // The clear button shows only while the keyboard is up. When the keyboard hides,
                // the field is widened back to the full row.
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
        tv_delete_text.setOnClickListener(this);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        // Paging is driven by the adapter's load-more listener instead of the refresh layout.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableOverScrollDrag(true);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapterUserListBaseQuick = new AdapterUserListBaseQuick(mActivity, userList);
        recyclerView.setAdapter(adapterUserListBaseQuick);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting the cursor first makes initData request the first page and replace the
                // adapter's data.
                maxId = 0;
                initData();
            }
        });
        adapterUserListBaseQuick.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                initData();
            }
        }, recyclerView);

        adapterUserListBaseQuick.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ModelUserOld user = (ModelUserOld) adapter.getItem(position);
                if (user != null) {
                    // A host that registered a callback receives the chosen user; otherwise the
                    // user's profile is opened.
                    if (onCallBackUserLisener != null) {
                        onCallBackUserLisener.onUserCallBack(user);
                    } else {
                        Intent intent = new Intent(getActivity(), ActivityUserInfo.class);
                        intent.putExtra("uid", user.getUid());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        String type_data;
        if (type == 1) {
            type_data = "user_following";
        } else {
            type_data = "user_follower";
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", uid + "");
        // The key is sent only for real text. Null, empty and the literal string "null" all mean
        // no filter.
        if (name != null && !name.equals("null") && !name.equals("")) {
            params.put("key", name);
        }
        params.put("max_id", maxId + "");
        // seq and requestMaxId are captured so each response is matched to the request that
        // produced it, even if a newer refresh has changed requestSeq or maxId meanwhile.
        final int seq = ++requestSeq;
        final int requestMaxId = maxId;

        OKhttpUtils.getInstance()
                .doPost(mActivity, new String[]{"User", type_data}, params, new JsonArrayResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONArray json) {
                        // A response from a superseded request is dropped without touching the
                        // list. For example, if "a" and then "ab" are typed quickly, a reply for
                        // "a" that arrives after the "ab" request was sent is ignored.
                        if (seq != requestSeq) {
                            return;
                        }
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        smartRefreshLayout.finishRefresh();
                        List<ModelUserOld> modelUserList = JsonUtil.getInstance().getGsonToList(json.toString(), ModelUserOld.class);
                        if (!NullUtil.isListEmpty(modelUserList)) {
                            adapterUserListBaseQuick.loadMoreComplete();
                            if (requestMaxId == 0) {
                                adapterUserListBaseQuick.setNewData(modelUserList);
                            } else {
                                adapterUserListBaseQuick.addData(modelUserList);
                            }
                            // The last row's follow_id becomes the next cursor. A first page
                            // ending at follow_id 57 makes the next load-more send max_id=57.
                            maxId = modelUserList.get(modelUserList.size() - 1).getFollow_id();
                        } else {
                            // An empty first page clears the list and shows the no-data view; an
                            // empty later page keeps the rows. Either way, load-more is ended.
                            int last = requestMaxId;
                            if (last == 0) {
                                adapterUserListBaseQuick.setNewData(new ArrayList<ModelUserOld>());
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                            adapterUserListBaseQuick.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        if (seq != requestSeq) {
                            return;
                        }
                        // maxId is left unchanged, so a retry from loadMoreFail asks for the same
                        // page.
                        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        ToastUtils.showToastWithImg(mActivity, "网络异常，请检查网络设置", 30);
                        smartRefreshLayout.finishRefresh();
                        adapterUserListBaseQuick.loadMoreFail();
                    }

                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_followlist;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete_text:  //搜索框清空
                // Clearing the text fires the watcher, which calls setName with an empty string
                // and reloads the unfiltered list if a search was active.
                et_search_follow.setText("");
                UnitSociax.hideSoftKeyboard(mActivity, et_search_follow);
                break;
        }

    }

    @Override
    public void initListener() {

    }

    /**
     * Lets a host take over item clicks instead of opening the profile screen.
     */
    public interface OnCallBackUserLisener {
        void onUserCallBack(ModelUserOld user);
    }

    public void setCallBackUserLisener(OnCallBackUserLisener onCallBackUserLisener) {
        this.onCallBackUserLisener = onCallBackUserLisener;
    }
}
