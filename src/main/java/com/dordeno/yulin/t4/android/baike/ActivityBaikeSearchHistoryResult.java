/*
 * Shows paged search results for an encyclopedia keyword and lets the user search again or open an
 * entry. The keyword arrives as the "keyword" extra, and onCreate reads it before building the
 * views so it can prefill the box. requestData then posts it with the current page to the Baike
 * searchEntry endpoint. The fields page, keyword and datas tie the paths together. A new search or
 * a pull-down resets page to 1 so the reply replaces datas, while a pull-up keeps the page that
 * the last successful reply advanced, so its reply is appended. Tapping a row opens the detail
 * screen for that entry.
 */
package com.dordeno.yulin.t4.android.baike;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaikeEntryBean;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeSearch;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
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

import org.json.JSONObject;

public class ActivityBaikeSearchHistoryResult extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private EditText et_search_content;
    private List<BaikeEntryBean> datas = new ArrayList<>();
    private ImageView iv_back;
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private EmptyLayout mEmptyLayout;
    private AdapterBaiKeSearch adapterBaiKeSearch;
    /**
     * Overwritten from the intent in initIntent; searchText compares new input against it to skip
     * repeats.
     */
    private String keyword = "";
    /**
     * One-based number of the next page to request; it only grows after a successful, non-empty
     * reply.
     */
    private int page = 1;


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "保存");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initIntent();
        initView();
        initListener();
        requestData();
    }

    private void initView() {
        et_search_content = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_search_content);
        // Prefills the box with the keyword passed in and puts the cursor after its last
        // character.
        et_search_content.setText(keyword);
        if (!NullUtil.isStringEmpty("keyword")) {

            et_search_content.setSelection(et_search_content.getText().length());
        }
        iv_back = (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_back);
        // Keeps the loading dialog shown by searchText from being dismissed by a tap outside it
        // while the request runs.
        smallDialog.setCanceledOnTouchOutside(false);
        tv_pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        // At first, only loading more from the list end is offered; requestData switches this
        // between PULL_FROM_END and DISABLED after each reply.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        adapterBaiKeSearch = new AdapterBaiKeSearch(this, datas);
        mListView.setAdapter(adapterBaiKeSearch);
        mEmptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
        // The empty layout starts hidden; the image and text set next are what it shows once a
        // first page comes back empty or unsuccessful.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.img_no_baike);
        mEmptyLayout.setNoDataContent("暂无相关百科哦~");
    }


    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) view.getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    String s = et_search_content.getText().toString().trim();
                    searchText(s);
                    return true;
                }

                return false;
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into datas, and an id at or past its size opens
                // nothing; the entry id is sent as a string in the "entry_id" extra.
                if (id < datas.size()) {
                    Intent intent = new Intent(ActivityBaikeSearchHistoryResult.this, ActivityBaiKeDetail2022.class);
                    intent.putExtra("entry_id", datas.get((int) id).getEntry_id() + "");
                    startActivity(intent);
                }
            }
        });
    }

    private void searchText(String s) {
        // An empty or repeated keyword sends no request and saves no history.
        if (s.length() > 0 && !s.equals(keyword)) {
            showDialog(smallDialog);
            // Resetting page before the request makes the reply replace the previous keyword's
            // results instead of being appended to them.
            page = 1;
            keyword = s;
            requestData();
            // Saved under the same key the history screen reads, so that screen lists this word
            // when it is returned to.
            UnitSociax.saveHistory(s, "baike_search_history", 5);
        }
    }

    private void requestData() {
        Map<String, String> maps = new HashMap<>();
        maps.put("page", page + "");
        maps.put("key", keyword);
        OKhttpUtils.getInstance().doPost(ActivityBaikeSearchHistoryResult.this,
                new String[]{"Baike", "searchEntry"}
                , maps,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        // The dialog and the pull indicator are both cleared first, so neither
                        // stays up whatever the reply contains.
                        hideDialog(smallDialog);
                        if (tv_pull_refresh_list != null) {
                            tv_pull_refresh_list.onRefreshComplete();
                        }
                        if (JsonUtil.getInstance().isSuccess(response)) {
                            List<BaikeEntryBean> list = JsonUtil.getInstance().getDataArray(response, BaikeEntryBean.class).getData();
                            if (!NullUtil.isListEmpty(list)) {
                                // Page 1 replaces the list and scrolls back to the top; later
                                // pages are appended to the rows already shown.
                                if (page == 1) {
                                    datas.clear();
                                    datas.addAll(list);
                                    adapterBaiKeSearch.notifyDataSetChanged();
                                    mListView.setSelection(0);
                                } else {
                                    datas.addAll(list);
                                    adapterBaiKeSearch.notifyDataSetChanged();
                                }
                                // page advances only here, so an empty or failed reply leaves it
                                // unchanged.
                                page++;
                                // With fewer than 20 rows, pull-up is turned off. For example, a
                                // first reply of 20 rows leaves page at 2 with pull-up still on,
                                // while 7 rows disables it.
                                tv_pull_refresh_list.setMode(list.size() < 20 ? PullToRefreshBase.Mode.DISABLED : PullToRefreshBase.Mode.PULL_FROM_END);
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                            } else {
                                // An empty reply shows the no-data view only for a first page; for
                                // later pages the rows already shown stay and pull-up is turned
                                // off.
                                if (page == 1) {
                                    datas.clear();
                                    adapterBaiKeSearch.notifyDataSetChanged();
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                }
                                tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            // An unsuccessful reply is handled the same way as an empty one.
                            if (page == 1) {
                                datas.clear();
                                adapterBaiKeSearch.notifyDataSetChanged();
                                mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                            }
                            tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        hideDialog(smallDialog);
                        if (tv_pull_refresh_list != null) {
                            tv_pull_refresh_list.onRefreshComplete();
                        }
                        // On a network failure the current rows stay in place; for a first page
                        // the empty layout is hidden rather than showing no-data, and a toast
                        // reports the failure.
                        if (page == 1) {
                            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        }
                        ToastUtils.showToastWithImg(ActivityBaikeSearchHistoryResult.this, "网络连接失败", 30);

                    }
                });
    }

    private void initIntent() {
        keyword = getIntent().getStringExtra("keyword");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }



    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting page makes the reply replace datas instead of being appended.
        page = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page already points past the last loaded page, so this fetches the next one and its
        // reply is appended.
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_baike_search_history_result;
    }

    @Override
    public String getTitleCenter() {
        return null;

    }
}
