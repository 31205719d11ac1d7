/*
 * Shows one category of circles in a grid, with a horizontal row of sub-category tabs, and lets
 * the user subscribe to or unsubscribe from each circle. getData posts the category id, the
 * selected sub-category and, when logged out, the locally stored ids to the server, then refills
 * listInfo and marks which entries are subscribed. Subscribed circle ids live as a comma-separated
 * string under the "subscribeWeibaIds" preference; subscribe and unsubscribe rewrite it and post
 * an EventQuan on the EventBus. When logged in, the server is updated first and the preference is
 * written only on success; when logged out, only the preference changes. AllQuanMsg and
 * ModelQuanZi events from elsewhere feed the same checked-state and subscribe paths.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.AllQuanMsg;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CategoryOut;
import com.dordeno.yulin.model.CategoryPet;
import com.dordeno.yulin.model.EventQuan;
import com.dordeno.yulin.model.EventRefreshQuanBean;
import com.dordeno.yulin.model.ModelQuanZi;
import com.dordeno.yulin.model.ModelWeibaids;
import com.dordeno.yulin.t4.adapter.AdapterQuanListNew;
import com.dordeno.yulin.t4.adapter.AdapterTabWordsCircle;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.android.widget.recyclerview.YfListInterface;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentQuanListNew extends FragmentSociax {
    private GridView gv_yuquan;
    private AdapterQuanListNew mAdapter;
    private int category_id;
    private int current;
    /**
     * Sub-category sent with each request; 0 until a tab is clicked, after which it holds that
     * tab's cat_id.
     */
    private int cat_id = 0;
    /**
     * Backing list shared with mAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<ModelWeiba> listInfo = new ArrayList<>();
    private boolean isEdit = true;
    private EmptyLayout empty_layout_quan;
    private List<Map<String, Object>> list_top;

    /**
     * Stores both values in the arguments Bundle, where initIntentData reads them back under the
     * same keys.
     */
    public static FragmentQuanListNew newInstance(int category_id, int current) {

        Bundle args = new Bundle();

        args.putInt("category_id", category_id);
        args.putInt("current", current);
        FragmentQuanListNew fragment = new FragmentQuanListNew();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initIntentData() {
        category_id = getArguments().getInt("category_id");
        current = getArguments().getInt("current");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yuquan_list_grid;
    }

    @Override
    public void initView() {
        // The guard avoids registering twice if the view is built again; this registration makes
        // the @Subscribe methods below receive events.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        empty_layout_quan = (EmptyLayout) findViewById(R.id.empty_layout_quan);
        empty_layout_quan.setErrorType(EmptyLayout.NETWORK_LOADING);

        gv_yuquan = (GridView) findViewById(R.id.gv_yuquan);
        // The adapter gets the live listInfo reference, so later changes show after
        // notifyDataSetChanged; initListener depends on this adapter existing.
        mAdapter = new AdapterQuanListNew(mActivity, listInfo, isEdit, list_top);
        gv_yuquan.setAdapter(mAdapter);
        rv_two_tab = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_two_tab);
        WrapContentLinearLayoutManager contentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        // horizontal
        contentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_two_tab.setLayoutManager(contentLinearLayoutManager);
        rv_two_tab.setHasFixedSize(true);

    }

    @Override
    public void initListener() {
        // Tapping the empty or error layout reloads with the current category_id and cat_id.
        empty_layout_quan.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        mAdapter.setOnItemChildClickListener(new AdapterQuanListNew.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View v, int position) {
                // An unchecked item is being subscribed, a checked one unsubscribed; the stored id
                // string, not listInfo, decides whether the limits are hit.
                if (!listInfo.get(position).isChecked()) {
                    String weiba_ids = PreferenceUtils.getString("subscribeWeibaIds", "");
                    String[] ids = weiba_ids.split(",");
                    // With 16 ids already stored, adding is refused, so at most 16 can be kept. An
                    // empty string still splits into one element, so an empty store counts as 1
                    // here.
                    if (ids.length >= 16) {
                        ToastUtils.showToastWithImg(getActivity(), "最多只能选择16个", 20);
                        return;
                    }
                    if (listInfo.get(position).getCid() == 3) {
                        SDKUtil.UMengSingleProperty(getContext(), "circle_brand_add_x", "全部圈子_品牌圈加号");
                    } else {
                        SDKUtil.UMengSingleProperty(getContext(), "circle_interest_add_x", "全部圈子_兴趣圈加号");
                    }
                    subscribeWeibaIds(listInfo.get(position).getWeiba_id(), 0);
                } else {
                    String weiba_ids = PreferenceUtils.getString("subscribeWeibaIds", "");
                    String[] ids = weiba_ids.split(",");
                    // Because "".split(",") yields one element, this also blocks when nothing is
                    // stored, keeping at least one circle subscribed.
                    if (ids.length <= 1) {
                        ToastUtils.showToastWithImg(getActivity(), "最少关注一个圈子~", 30);
                        return;
                    }
                    unFollowQuan(listInfo.get(position).getWeiba_id());
                }
            }
        });
        gv_yuquan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // cid 3 opens the brand detail screen and anything else the interest screen; both
                // receive the circle's weiba_id.
                if (listInfo.get(position).getCid() == 3) {
                    SDKUtil.UMengSingleProperty(mActivity, "circle_detail_interest_x", "全部圈子");
                    intent = new Intent(getContext(), ActivityBrandQuanDetail.class);
                } else {
                    intent = new Intent(getContext(), ActivityInterestQuanDetail.class);
                    SDKUtil.UMengSingleProperty(mActivity, "circle_detail_brand_x", "全部圈子");
                }
                intent.putExtra("weiba_id", listInfo.get(position).getWeiba_id());
                getContext().startActivity(intent);
            }
        });
    }

    //自己关了用这个
    private void unFollowQuan(int weiba_id) {
        // The minimum-one check is repeated here because this method can be entered without the
        // click handler's check.
        if (Thinksns.isLogin()) {
            Map map = new HashMap();
            map.put("weiba_id", weiba_id + "");

            String weiba_ids = PreferenceUtils.getString("subscribeWeibaIds", "");
            String ids[] = weiba_ids.split(",");
            if (ids.length <= 1) {
                ToastUtils.showToastWithImg(getActivity(), "最少关注一个圈子~", 30);
                return;
            }
            OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weiba", "cancelUserSubscribe"}, map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    BaseResponse baseRes = JsonUtil.getInstance().getDataObject(response, ModelWeibaids.class);
                    if (baseRes.getStatus() == 1) {
                        // The server returns the remaining id string, which replaces the local
                        // copy so the preference matches the server.
                        PreferenceUtils.put("subscribeWeibaIds", ((ModelWeibaids) baseRes.getData()).getWeiba_ids());
                        notifyListDeleteChange(weiba_id, false);
                        EventBus.getDefault().post(new EventQuan());
                    } else {
                        ToastUtils.showToastWithImg(getActivity(), baseRes.getMsg(), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    ToastUtils.showToastWithImg(getActivity(), "网络出错了~", 30);
                }
            });
        } else {
            // Logged out, the id is removed locally: stored "5,7,9" with weiba_id 7 becomes "5,9".
            // Every other id is kept in order, joined by commas with no leading comma.
            String id = PreferenceUtils.getString("subscribeWeibaIds", "");
            if (!NullUtil.isStringEmpty(id)) {
                List<String> list = Arrays.asList(id.split(","));
                String idstring = "";
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).equals(weiba_id + "")) {
                        if (idstring.equals("")) {
                            idstring = list.get(i);
                        } else {
                            idstring += "," + list.get(i);
                        }
                    }
                }
                PreferenceUtils.put("subscribeWeibaIds", idstring);
                notifyListDeleteChange(weiba_id, false);
            }

            // Posted even when nothing was stored, so listeners refresh in either case.
            EventBus.getDefault().post(new EventQuan());
        }
    }

    //订阅圈子
    public void subscribeWeibaIds(int cancel) {
        // Forwards the id with 1 as the second argument.
        subscribeWeibaIds(cancel, 1);
    }

    /**
     * Holds the new id string between building it and storing it, and is read again inside the
     * success callback.
     */
    private String weiba_ids = "";

    //订阅圈子
    public void subscribeWeibaIds(final int weiba_id, final int iii) {
        String id = PreferenceUtils.getString("subscribeWeibaIds", "");
        // The id is put in front of the stored list if it is missing: stored "5,9" plus 7 gives
        // "7,5,9". An empty store gives just "7", and an id already present leaves "5,9"
        // unchanged.
        if (!Arrays.asList(id.split(",")).contains(weiba_id + "")) {
            if (NullUtil.isStringEmpty(id)) {
                weiba_ids = weiba_id + "";
            } else {
                weiba_ids = weiba_id + "," + id;

            }
        } else {
            weiba_ids = id;
        }

        Set<String> stringSet = new HashSet<>();//实例化
        final String tag = "tag_" + weiba_ids;
        stringSet.add(tag);
        if (Thinksns.isLogin()) {
            Map<String, String> map = new HashMap<>();
            map.put("weiba_ids", weiba_ids);
            OKhttpUtils.getInstance().doPost(getActivity(), new String[]{"Weiba", "setUserSubscribe"}, map, new JsonResponseHandler() {
                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    BaseResponse baseRes = JsonUtil.getInstance().getDataArray(response, BaseResponse.class);
                    // Only on success are the item checked and the new string saved. A failed
                    // request leaves both the preference and the list unchanged.
                    if (baseRes.getStatus() == 1) {
                        notifyListDeleteChange(weiba_id, true);
                        PreferenceUtils.put("subscribeWeibaIds", weiba_ids);
                        EventBus.getDefault().post(new EventQuan());
                    } else {
                        ToastUtils.showToastWithImg(getActivity(), baseRes.getMsg(), 30);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    ToastUtils.showToastWithImg(getActivity(), "网络出错了~", 30);
                }
            });
        } else {
            // Logged out, the change is applied locally right away with no server call.
            PreferenceUtils.put("subscribeWeibaIds", weiba_ids);
            notifyListDeleteChange(weiba_id, true);
            EventBus.getDefault().post(new EventQuan());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void chooseQuanZi(ModelQuanZi modelQuanZi) {
        if (modelQuanZi != null) {
            subscribeWeibaIds(modelQuanZi.getWeiba_id());
        }
    }

    @Override
    public void initData() {
        getData();
    }

    //分类 tab
    private RefreshLoadMoreRecyclerView rv_two_tab;
    private List<CategoryPet> twoTabList = new ArrayList<>();
    private AdapterTabWordsCircle adapterTab;

    /**
     * Called at start, from the empty layout and from each tab click; each call replaces listInfo
     * with the server's list for the current category_id and cat_id.
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("id", category_id + "");
        map.put("cat_id", cat_id + "");
        if (!Thinksns.isLogin()) {
            String id = PreferenceUtils.getString("subscribeWeibaIds", "");
            // Logged out, the server cannot know the user's subscriptions, so the stored ids are
            // sent along.
            map.put("customize_ids", id);
        }
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"Weiba", "getNewUserSubscribe"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Posted before the response is parsed, and also on failure, so a listener is told
                // that this load ended whatever the result.
                EventBus.getDefault().post(new EventRefreshQuanBean());
                BaseResponse<CategoryOut> baseRes = JsonUtil.getInstance().getDataObject(response, CategoryOut.class);
                if (baseRes.getData() == null) {
                    empty_layout_quan.setErrorType(EmptyLayout.NODATA);
                    empty_layout_quan.setErrorImag(R.drawable.img_no_weibo);
                    empty_layout_quan.setNoDataContent("暂无数据~");
                    return;
                }

                // Only category 0 posts the whole CategoryOut on the bus.
                if (category_id == 0) {
                    EventBus.getDefault().post(baseRes.getData());
                }

                // The tab row is built once, when no tab adapter exists or it is empty; later
                // loads for another cat_id keep the tabs and the highlighted one.
                if (adapterTab == null || NullUtil.isListEmpty(adapterTab.getData())) {
                    if (!NullUtil.isListEmpty(baseRes.getData().getSub_category())) {

                        twoTabList.clear();
                        twoTabList.addAll(baseRes.getData().getSub_category());
                        adapterTab = new AdapterTabWordsCircle(getContext(), twoTabList, rv_two_tab);
                        rv_two_tab.setAdapter(adapterTab);
                        adapterTab.setOnItemClickListener(new YfListInterface.OnItemClickListener() {
                            @Override
                            public void onItemClick(View childView, Object item) {
                                CategoryPet categoryPet = (CategoryPet) item;
                                if (categoryPet != null) {
                                    // The checked position is looked up in the sub-category list
                                    // of the response that built the tabs, which is the same
                                    // content as twoTabList.
                                    adapterTab.setCheckedPosition(baseRes.getData().getSub_category().indexOf(categoryPet));
                                    cat_id = categoryPet.getCat_id();
                                    getData();
                                }
                            }
                        });
                    }
                }

                // Flags come only from these sources and are never set false here; fresh model
                // objects arrive with each response, so old flags do not carry over.
                if (!NullUtil.isListEmpty(baseRes.getData().getWeiba())) {
                    empty_layout_quan.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    listInfo.clear();
                    listInfo.addAll(baseRes.getData().getWeiba());
                    String id = PreferenceUtils.getString("subscribeWeibaIds", "");
                    List<String> savedIds = Arrays.asList(id.split(","));
                    for (int i = 0; i < listInfo.size(); i++) {
                        if (!Thinksns.isLogin()) {
                            // Logged out, an item is checked when its id, as a string, appears in
                            // the stored list, so stored "5,9" checks circles 5 and 9.
                            if (savedIds.contains(String.valueOf(listInfo.get(i).getWeiba_id()))) {
                                listInfo.get(i).setChecked(true);
                            }
                        } else {
                            // Logged in, an item is checked when its id matches any entry in the
                            // response's my_subscribe list.
                            for (int j = 0; j < baseRes.getData().getMy_subscribe().size(); j++) {
                                if (listInfo.get(i).getWeiba_id() == baseRes.getData().getMy_subscribe().get(j).getWeiba_id()) {
                                    listInfo.get(i).setChecked(true);

                                }
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty weiba list clears the grid but leaves the empty layout as it was.
                    listInfo.clear();
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                EventBus.getDefault().post(new EventRefreshQuanBean());
                // The network error view is shown only when nothing is displayed yet, so a failed
                // reload keeps the old items visible.
                if (NullUtil.isListEmpty(listInfo)) {
                    empty_layout_quan.setErrorType(EmptyLayout.NETWORK_ERROR);
                    empty_layout_quan.setErrorImag(R.drawable.img_no_network);
                }
            }
        });
    }

    /**
     * Sets the checked flag to iii on every entry with this id, duplicates included, then redraws.
     * It does nothing before initView has created mAdapter.
     */
    public void notifyListDeleteChange(int weiba_id, boolean iii) {
        if (mAdapter != null) {
            for (int i = 0; i < listInfo.size(); i++) {
                if (listInfo.get(i).getWeiba_id() == weiba_id) {
                    listInfo.get(i).setChecked(iii);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyListDeleteChange(AllQuanMsg allQuanMsg) {
        notifyListDeleteChange(allQuanMsg.getWeiba_id(), allQuanMsg.isCheck());
    }

    /**
     * Forwards the flag to the adapter, so it must not be called before initView creates mAdapter.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        mAdapter.setEdit(isEdit);
    }

}
