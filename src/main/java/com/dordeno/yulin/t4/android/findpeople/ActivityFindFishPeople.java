/*
 * Lists users near the device's stored coordinates, fetched page by page from FindPeople
 * local_user, with a search box that hands the query to ActivitySearch. It also has a share action
 * in the empty state and keeps follow status in sync after visiting a profile. onCreate reads the
 * coordinates, builds the views, attaches listeners and requests page 1. A pull-refresh resets the
 * page and the no-more flag, and load-more appends the next page until an empty page sets
 * mNoMoreData. The page number, the no-more flag and the adapter footers (5 while loading, 7 after
 * an empty page) are shared by initData, loadFinish, toRefresh and onLoadMore, and each of those
 * methods relies on the others resetting them.
 */
package com.dordeno.yulin.t4.android.findpeople;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.WeibaData;
import com.dordeno.yulin.t4.adapter.AdapterFindFishPeople;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionThirdPlatForm;
import com.dordeno.yulin.t4.android.search.ActivitySearch;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.CleanableEditText;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RecyclerViewBaseAdapter;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.UserInfoBean;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityFindFishPeople extends ThinksnsAbscractActivity implements
        RecyclerViewBaseAdapter.OnRefreshListener, RefreshLoadMoreRecyclerView.LoadMoreListener, YfListInterface.OnItemClickListener {

    protected static final String TAG = "TSTAG_ActivityFindPeople";
    private RefreshLoadMoreRecyclerView rlm_recycler_view;
    private AdapterFindFishPeople adapterFindFishPeople;
    private CleanableEditText et_serach;
    private ImageView iv_close;
    private LinearLayout ll_empty_people;
    private TextView tv_empty_action;
    private boolean is_first_into = true;
    private String longitude;
    private String latitude;
    /**
     * Next page to request; starts at 1, advances only after a non-empty page and is reset to 1 by
     * toRefresh.
     */
    private int page = 1;
    /**
     * Set when a page comes back empty; onLoadMore ignores calls until toRefresh clears it.
     */
    private boolean mNoMoreData = false;
    /**
     * Passed to the adapter constructor as its initial data.
     */
    private List<UserInfoBean> user_list = new ArrayList<>();

    @Override
    public String getTitleCenter() {
        return "发现用户";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_fish_people;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Coordinates are read once here, so every later page and refresh reuses the same
        // location.
        longitude = PrefUtils.getCurrentLongitude();
        latitude = PrefUtils.getCurrentLatitude();
        // Order matters: views must exist before listeners are attached, and the adapter must
        // exist before initData's response uses it.
        initIntentData();
        initView();
        initListener();
        initData();
    }

    private void initData() {
        Map<String, String> options = new HashMap<>();
        options.put("latitude",latitude+"");
        options.put("longitude",longitude+"");
        options.put("page",page+"");
        OKhttpUtils.getInstance().doGet(this, new String[]{"FindPeople", "local_user"}, options, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Called first so the refresh indicator and loading footer close whether or not
                // the response carries data.
                loadFinish();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    WeibaData data = JsonUtil.getInstance().getDataObject(response, WeibaData.class).getData();
                    List<UserInfoBean> list = data.getList();
                    if (list != null && list.size() > 0) {
                        // Page 1 means a first load or refresh, so old rows are cleared and the
                        // empty view hidden before adding.
                        if (page == 1) {
                            adapterFindFishPeople.clear();
                            ll_empty_people.setVisibility(View.GONE);
                        }
                        adapterFindFishPeople.addData(list);
                        // Example: after page 1 returns rows, page becomes 2 and the next
                        // load-more requests page 2.
                        page++;
                    } else {
                        // An empty page ends paging with footer 7; on page 1 the empty layout is
                        // shown instead and the footer is removed again.
                        adapterFindFishPeople.addFooter(7);
                        mNoMoreData = true;
                        if (page == 1) {
                            ll_empty_people.setVisibility(View.VISIBLE);
                            adapterFindFishPeople.removeFooter(7);
                        }
                    }
                } else {
                    // Shows the server's message, or the default text when the response has none.
                    ToastUtils.showToastWithImg(ActivityFindFishPeople.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                // Page and flags are untouched on failure, so the next refresh or load-more asks
                // for the same page again.
                loadFinish();
            }
        });
    }

    private void initListener() {
        tv_empty_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-state action shares a download invitation to WeChat through
                // startShare.
                startShare(Wechat.NAME);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard, then clears the query and hides the close button.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                et_serach.setText("");
                iv_close.setVisibility(View.GONE);
            }
        });
        et_serach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, even one that empties the field, shows the close button; only the
                // close button and a submitted search hide it again.
                iv_close.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_serach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏输入法
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // The check uses the trimmed text, so input of only spaces is treated as
                    // empty.
                    if (et_serach.getText().toString().trim().length() == 0) {
                        ToastUtils.showToastWithImg(ActivityFindFishPeople.this, "请输入您要搜索的用户名", 20);
                        return true;
                    }
                    String search_words = et_serach.getText().toString().trim();

                    Intent intent = new Intent(ActivityFindFishPeople.this, ActivitySearch.class);
                    // 搜索用户
                    intent.putExtra("type", 5);
                    intent.putExtra("search_words", search_words);
                    startActivity(intent);

                    // The field is cleared after handing off, so returning to this screen shows an
                    // empty box.
                    et_serach.setText("");
                    iv_close.setVisibility(View.GONE);
                    return true;
                }
                return false;
            }
        });
    }

    private void initView() {
        et_serach = (CleanableEditText) findViewById(R.id.et_serach);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_empty_people = (LinearLayout) findViewById(R.id.ll_empty_people);
        tv_empty_action = (TextView) findViewById(com.dordeno.tschat.R.id.tv_empty_action);

        rlm_recycler_view = (RefreshLoadMoreRecyclerView) findViewById(R.id.rlm_recycler_view);
        // 线性布局管理器LinearLayout中Item布局
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        rlm_recycler_view.setLayoutManager(layoutManager);
        rlm_recycler_view.setHasFixedSize(true);

        adapterFindFishPeople = new AdapterFindFishPeople(this, this, rlm_recycler_view, user_list);
        rlm_recycler_view.setAdapter(adapterFindFishPeople);
        adapterFindFishPeople.setOnRefreshListener(this);
        adapterFindFishPeople.setOnItemClickListener(this);
        rlm_recycler_view.setLoadMoreListener(this);

        // Called after the adapter is attached and listeners are set.
        adapterFindFishPeople.setHeadData();
    }

    private void initIntentData() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (is_first_into) {
            is_first_into = !is_first_into;
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public boolean titleShowLine() {
        return false;
    }


    // /////////////////第三方分享
    /**
     * 分享到微信or朋友圈
     */
    public void startShare(String platfrom) {
        //点击微信图标的时候判断是否安装微信。
        if (Wechat.NAME.equals(platfrom) || WechatMoments.NAME.equals(platfrom)) {
            IWXAPI mWxApi;
            String wechat_appid = getString(R.string.wx_app_id);

            //通过WXAPIFactory工厂，获取IWXAPI的实例
            mWxApi = WXAPIFactory.createWXAPI(this, wechat_appid, false);
            if (!mWxApi.isWXAppInstalled()) {
                ToastUtils.showToastWithImg(this, "您没有安装微信客户端~", 20);
                return;
            }
        }
        // The share content comes from string resources plus a fixed image address, and is handed
        // to FunctionThirdPlatForm.
        Platform platform = ShareSDK.getPlatform(platfrom);
        FunctionThirdPlatForm functionSharePlatForm = new FunctionThirdPlatForm(this, platform);
        String shareSDK_download_title = getString(R.string.shareSDK_download_title);
        String shareSDK_download_content = getString(R.string.shareSDK_download_content);
        String shareSDK_download_url = getString(R.string.w3g_address_of_shareSDK_download);
        String img_url = "http://img.example/data/avatar/002/60/11/90_avatar_big.jpg";
        functionSharePlatForm.setShareParams(shareSDK_download_title, shareSDK_download_content,
                shareSDK_download_url, img_url);
    }

    /**
     * 加载数据完成
     */
    private void loadFinish() {
        // Clears the refresh state and the loading footer 5 added by onLoadMore, and always tells
        // the recycler view that loading has finished.
        if (adapterFindFishPeople != null) {
            adapterFindFishPeople.onRefreshFinished();
            adapterFindFishPeople.removeFooter(5);
        }
        rlm_recycler_view.notifyMoreFinish(true);
    }

    @Override
    public void toRefresh() {
        if (adapterFindFishPeople != null) {
            // Removing the end footer and resetting page and flag lets the success handler treat
            // the reply as page 1 and clear the old rows.
            adapterFindFishPeople.removeFooter(7);
        }
        mNoMoreData = false;
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // No request and no loading footer once an empty page has been seen.
        if (mNoMoreData) {
            return;
        }
        if (adapterFindFishPeople != null) {
            adapterFindFishPeople.addFooter(5);
        }
        initData();
    }

    @Override
    public void onItemClick(View v, Object itemData) {
        if (itemData != null) {
            UserInfoBean userInfoBean = (UserInfoBean) itemData;
            Intent intent = new Intent(this, ActivityUserInfo.class);
            intent.putExtra("uid", userInfoBean.getUid());
            // Request code 171 is matched in onActivityResult to pick up follow changes made on
            // the profile.
            startActivityForResult(intent, 171);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 171) {
            //关注或取消关注
            int uid = data.getIntExtra("uid", 0);
            int follow = data.getIntExtra("follow", 0);

            // Linear scan by uid: the first matching row gets the new following state and the list
            // is redrawn; with no match nothing changes.
            for (int i = 0; i < adapterFindFishPeople.getData().size(); i++) {
                if (((UserInfoBean) adapterFindFishPeople.getData().get(i)).getUid() == uid) {
                    ((UserInfoBean) adapterFindFishPeople.getData().get(i)).getFollow_status().setFollowing(follow);
                    adapterFindFishPeople.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
