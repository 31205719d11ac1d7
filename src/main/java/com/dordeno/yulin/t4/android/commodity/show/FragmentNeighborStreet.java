/*
 * Shows a goods feed under a header made of an ad carousel, a category grid, three promo images
 * with an exhibition banner, and two tabs for all goods and nearby goods. initPresenter sends one
 * header request whose callback posts messages 0, 1 and 2 to myHandler, and those messages update
 * the views. The list presenter it builds fetches pages for whichever tab is active, with a page
 * counter and a cached list for each tab, so switching tabs can restore items without a new
 * request. A broadcast receiver patches loaded items when goods are edited, commented on or
 * deleted. Comments typed in the inherited comment box go through detailsPresenter, which reports
 * back through addComment and deleteComment.
 */
package com.dordeno.yulin.t4.android.commodity.show;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.constant.AppConstant;
import com.dordeno.yulin.model.GoodsBean;
import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.model.ModelCommodityDetail;
import com.dordeno.yulin.t4.adapter.AdapterNeighborClassify;
import com.dordeno.yulin.t4.adapter.AdapterNeighborGoods;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.commodity.ActivityCommodityDetail;
import com.dordeno.yulin.t4.android.fragment.FragmentWeiboListViewNew;
import com.dordeno.yulin.t4.android.function.FunctionAdvertise;
import com.dordeno.yulin.t4.android.interfaces.OnCommodityListener;
import com.dordeno.yulin.t4.android.interfaces.OnWeiboListScrollListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowListDialog;
import com.dordeno.yulin.t4.android.presenter.CommodityDetailPresenter;
import com.dordeno.yulin.t4.android.presenter.WeiboListListPresenter;
import com.dordeno.yulin.t4.android.widget.StackLayout;
import com.dordeno.yulin.t4.model.ModelBackMessage;
import com.dordeno.yulin.t4.model.ModelComment;
import com.dordeno.yulin.t4.model.ModelNeighbor;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.t4.unit.ButtonUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邻里街
 *
 */
public class FragmentNeighborStreet extends FragmentWeiboListViewNew implements
        OnWeiboListScrollListener,OnCommodityListener {

    /*******************************控件声明*****************************************/
    private GridView gridview_classify;

    /**
     * Container for both promo sections; handler message 2 hides it when is_show_1111 and
     * is_show_meeting are both 0.
     */
    private LinearLayout ll_1111;
    /**
     * Holds the three promo image views built in initHeaderView; visible only when is_show_1111 is
     * 1.
     */
    private StackLayout stacklayout_double11;
    /**
     * Separator between the promo stack and the exhibition image, visible only when both are
     * shown.
     */
    private View line_exhibition;
    /**
     * Shown exactly when ll_1111 is hidden, so some bottom line is always present under the
     * header.
     */
    private View line_bottom;
    private ImageView iv_exhibition;
    private TextView tv_all;
    private TextView tv_local;
    /**
     * Tab underline indicators; switchTab makes exactly one of v_all and v_local visible.
     */
    private View v_all;
    private View v_local;

    /**
     * Ad carousel, sized to 0.34 of the screen width; it stops cycling in onPause and restarts in
     * onResume.
     */
    private FunctionAdvertise fc_ads;
    /*******************************业务数据*****************************************/
    private ListData<GoodsTypeBean> classifyData = new ListData<GoodsTypeBean>();
    /**
     * Filled from the header response's ads and sent as the obj of message 1, whose handler
     * assigns the same list back to this field.
     */
    private ListData<SociaxItem> adData = new ListData<SociaxItem>();
    /**
     * Every page loaded for the all tab, kept so a tv_all click can refill the adapter without a
     * request; cleared when that tab is refreshed.
     */
    private ListData<ModelWeibo> allGoodsList = new ListData<ModelWeibo>();
    /**
     * Every page loaded for the nearby tab, filled whenever isSelectAll is false or isDefaultNear
     * is true; it refills the adapter on later tv_local clicks.
     */
    private ListData<ModelWeibo> localGoodsList = new ListData<ModelWeibo>();

    /**
     * Together with isDefaultNear this picks the API, cache list and page counter. The all path
     * runs only when isSelectAll is true and isDefaultNear is false; any other combination takes
     * the nearby path. Example: isSelectAll true with isDefaultNear true loads nearby data.
     */
    private boolean isSelectAll = true;
    /**
     * Read from the launching intent; while true, every branch takes the nearby path even though
     * isSelectAll is still true. Only a tv_all click sets it back to false.
     */
    private boolean isDefaultNear;
    /**
     * Starts true; the first nearby loadNetData sets it false, so later tv_local clicks reuse
     * localGoodsList instead of fetching again.
     */
    private boolean isRequestNearData = true;

    /**
     * Flags copied from the header response; message 2 treats 1 as shown and 0 as hidden, and both
     * stay 0 until a response arrives.
     */
    private int is_show_1111;
    private int is_show_meeting;
    /**
     * Titles from the header response, sent as the "title" extra when a promo image or the
     * exhibition banner is clicked; null until that response is parsed.
     */
    private String yuqu_title;
    private String huoti_title;
    private String qicai_title;
    private String meeting_title;

    /**
     * Bound to classifyData itself, so the header callback edits that list and message 0 only has
     * to notify the adapter.
     */
    private AdapterNeighborClassify adapterClassify;

    /**
     * Inflated once in initHeaderView, but attached to the list only by handler message 0, that is
     * only after a response with categories.
     */
    private View headerView;

    /**
     * Set by initAdsHeight and read by initExhibitionHeight, so the ad sizing must run first.
     */
    private int screenWidth;

    /**
     * Next page for each tab, starting at 1. changePageNumber advances the active one; the header
     * callback also advances allGoodsPage when isDefaultNear is true, and onRefresh resets the
     * active tab to 1.
     */
    private int allGoodsPage = 1;
    private int localGoodsPage = 1;

    /**
     * Last parsed response; both the header callback and parseList overwrite it.
     */
    private ModelNeighbor neighbor;

    //邻里街主界面实例
    private ActivityNeighbourStreet neighborActivity;
    /**
     * Sends comments and comment deletions; results return through the OnCommodityListener methods
     * of this fragment.
     */
    private CommodityDetailPresenter detailsPresenter;

    public  static  String[] Classify = {"huoti","qicai","lvcai","moretype"};

    /*****************************初始化方法************************************************/
    @Override
    protected ListBaseAdapter getListAdapter() {

        // The adapter gets this fragment as its listener and the list view it renders into.
        return  new AdapterNeighborGoods(getActivity(),this,mListView);
    }

    @Override
    protected void initPresenter() {
        // Read before the header request is made, because the callback and the presenter branches
        // below depend on it.
        isDefaultNear = mActivity.getIntent().getBooleanExtra("isDefaultNear",false);
        // Header request for page allGoodsPage of the all-goods API at the stored coordinates. The
        // callback fills the ad, category and flag fields, and it changes views only by posting
        // messages to myHandler.
        new Api.ReleaseGoodsApi().getNeighborStreetData(PrefUtils.getCurrentLatitude(), PrefUtils.getCurrentLongitude(), allGoodsPage, new MyJsonHttpResponseHandler() {

            // No work on failure: no message 0 is sent, so the header view is never attached and
            // the ads stay empty.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject object = new JSONObject(responseString);
                    neighbor = new ModelNeighbor(object);
                    // Obtained up front but sent only when ads are present, with adData as its
                    // obj.
                    Message message = myHandler.obtainMessage();

                    if (neighbor.getAd() != null && !neighbor.getAd().isEmpty()) {
                        adData.clear();
                        adData.addAll(neighbor.getAd());
                        message.obj = adData;

                        message.what = 1;
                        myHandler.sendMessage(message);
                    }

                    // Message 0 is sent only inside this branch, so a response without categories
                    // leaves the header unattached.
                    if (neighbor.getRecommend_category() != null && !neighbor.getRecommend_category().isEmpty()) {
                        classifyData.clear();
                        classifyData.addAll(neighbor.getRecommend_category());
                        // The grid shows at most three server categories plus a "more" entry.
                        // Categories past the third are dropped, so "更多" is always the last entry,
                        // where the click handler opens the full classify screen. Example: 4
                        // categories become 3, then "more" makes 4.
                        while (classifyData.size() > 3) {
                            classifyData.remove(3);
                        }

                        GoodsTypeBean goodsTypeBean = new GoodsTypeBean();
                        goodsTypeBean.setCat_title("更多");
                        classifyData.add(goodsTypeBean);

                        myHandler.sendEmptyMessage(0);
                    }

                    if (neighbor.getRecommend_goods() != null && !neighbor.getRecommend_goods().isEmpty()) {
                        List<ModelWeibo> list = neighbor.getRecommend_goods();
                        ModelWeibo weibo = list.get(0);
                        // mPage is the presenter's page field; at 2 the first item is given the
                        // label "推荐商品". set(0, weibo) writes the same object back.
                        if (mPage == 2) {
                            weibo.setFirstInPart(false);
                            weibo.setFirstText("推荐商品");
                        }
                        list.set(0, weibo);
                        // With isDefaultNear the presenter loads the nearby list instead, so this
                        // response is the only source of the all tab's first page. The counter
                        // then advances, and a later all-tab load asks for page 2.
                        if(isDefaultNear) {
                            allGoodsList.addAll(list);
                            allGoodsPage++;
                        }
                    }
                    // Flags and titles are copied on every successful parse, even when ads or
                    // categories were empty; message 2 then applies them to the views.
                    is_show_meeting = neighbor.getIs_show_meeting();
                    is_show_1111 = neighbor.getIs_show_1111();
                    yuqu_title = neighbor.getYuqu_title();
                    huoti_title = neighbor.getHuoti_title();
                    qicai_title = neighbor.getQicai_title();
                    meeting_title = neighbor.getMeeting_title();

                    myHandler.sendEmptyMessage(2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The three overrides share one branch condition, so parsing, fetching and page advancing
        // always act on the same tab.
        mPresenter = new WeiboListListPresenter(getActivity(), this, this) {
            @Override
            public ListData<ModelWeibo> parseList(String jSonString) {
                // Returns only this page to the presenter and also appends it to the active tab's
                // cache list.
                ListData<ModelWeibo> goodslist = new ListData<ModelWeibo>();
                try {
                    JSONObject object = new JSONObject(jSonString);
                    neighbor = new ModelNeighbor(object);

                    if (neighbor.getRecommend_goods() != null && !neighbor.getRecommend_goods().isEmpty()) {
                        List<ModelWeibo> list = neighbor.getRecommend_goods();
                        ModelWeibo weibo = list.get(0);
                        if (mPage == 2) {
                            weibo.setFirstInPart(false);
                            weibo.setFirstText("推荐商品");
                        }
                        list.set(0, weibo);
                        goodslist.addAll(list);
                        // The else-if condition is the exact complement, so every parsed page
                        // lands in exactly one cache.
                        if (isSelectAll&&!isDefaultNear) {
                            allGoodsList.addAll(list);
                        }else if(!isSelectAll||isDefaultNear){
                            localGoodsList.addAll(list);
                        }

                    }

                } catch (JSONException e) {
                    // A parse error returns an empty list, and neither cache changes.
                    Log.e("woqu", e.toString());
                }
                return goodslist;
            }

            @Override
            public void loadNetData() {
                if(isSelectAll&&!isDefaultNear) {
                    // The response goes to mHandler, which hands it back through parseList rather
                    // than to the header callback.
                    new Api.ReleaseGoodsApi().getNeighborStreetData(PrefUtils.getCurrentLatitude(), PrefUtils.getCurrentLongitude(), allGoodsPage, mHandler);
                    LogUtil.print("allGoodsPage=" + allGoodsPage);
                }else if(!isSelectAll||isDefaultNear){
                    new Api.ReleaseGoodsApi().getNeighborStreetAroundData(PrefUtils.getCurrentLatitude(), PrefUtils.getCurrentLongitude(), localGoodsPage, mHandler);
                    // Cleared on the first nearby request, so tv_local clicks afterwards show
                    // localGoodsList instead of fetching.
                    isRequestNearData=false;
                    LogUtil.print("localGoodsPage=" + localGoodsPage);
                }
                LogUtil.print("jingdu:"+PrefUtils.getCurrentLongitude()+"weidu:"+PrefUtils.getCurrentLatitude());
            }

            @Override
            protected void changePageNumber() {
                // Advances only the counter of the tab that loadNetData just used.
                if(isSelectAll&&!isDefaultNear) {
                    allGoodsPage++;
                }else if(!isSelectAll||isDefaultNear){
                    localGoodsPage++;
                }

            }
        };
        mPresenter.setCacheKey("neighbor_street");
        mPresenter.setSaveCache(false);
        // This fragment serves as the presenter's listener, receiving addComment and
        // deleteComment.
        detailsPresenter = new CommodityDetailPresenter(this);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // mState is set to 1 just below before requesting, so a pull made while that state holds
        // is dropped.
        if (mState == 1) {
            return;
        }
        // Only the active tab's counter and cache are reset; the other tab keeps its loaded pages.
        mListView.setSelection(0);
        setRefreshLoadingState();
        if(isSelectAll&&!isDefaultNear) {
            allGoodsPage = 1;
            allGoodsList.clear();
        }else if(!isSelectAll||isDefaultNear){
            localGoodsPage = 1;
            localGoodsList.clear();
        }
        mState = 1;
        mPresenter.requestData(true);
    }

    @Override
    public void initReceiver() {
        //注册接收者
        updateGoods = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("update_goods")) {
                    String id = intent.getStringExtra("goods_id");
                    // isEdit 1 updates the price, 2 toggles favorite, and any other value,
                    // including -1 when the extra is absent, toggles the digg.
                    int isEdit = intent.getIntExtra("isEdit", -1);
                    String price = intent.getStringExtra("price");
                    // Every loaded item is cast to ModelWeibo and matched on goods_id as a string.
                    for (SociaxItem obj : mAdapter.getData()) {
                        ModelWeibo weibo = (ModelWeibo) obj;
                        if (weibo.getGoods_id().equals(id)) {
                            if (isEdit == 1) {
                                // Double.parseDouble throws on a missing or non-numeric price
                                // extra.
                                weibo.setPrice(Double.parseDouble(price));
                                int index = mAdapter.getItemForPosition(weibo);
                                if (index != -1) {
                                    mAdapter.setItem(index, weibo);
                                }
                            } else if (isEdit == 2) {
                                if (!weibo.isFavorited()) {
                                    weibo.setFavorited(true);
                                } else {
                                    weibo.setFavorited(false);
                                }
                            } else {
                                // Toggles the digg. Example: with 5 diggs and no digg by the
                                // current user, the count becomes 6 and that user is put at the
                                // head of diggUsers; toggling again gives 5 and removes the user.
                                boolean isDiggNew = !weibo.isDigg();
                                int digCount = weibo.getDiggNum();
                                if (isDiggNew) {
                                    digCount = digCount + 1;
                                    weibo.getDiggUsers().add(0, Thinksns.getMy());
                                } else {
                                    digCount = digCount - 1;
                                    weibo.getDiggUsers().remove(Thinksns.getMy());
                                }
                                weibo.setIsDigg(isDiggNew);
                                weibo.setDiggNum(digCount);
                            }
                            // The list is refreshed once for each matching item.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (intent.getAction().equals("update_comment")) {
                    ModelComment comment = (ModelComment) intent.getSerializableExtra("comment");
                    // isAdd 1 inserts the comment at the head and adds 1 to the count; any other
                    // value subtracts 1 and removes it.
                    int isEdit = intent.getIntExtra("isAdd", -1);
                    for (SociaxItem obj : mAdapter.getData()) {
                        ModelWeibo weibo = (ModelWeibo) obj;
                        // The comment's goods id is turned into a string before it is compared
                        // with goods_id.
                        if (weibo.getGoods_id().equals("" + comment.getGoods_id())) {
                            if (isEdit == 1) {
                                // Copies the name from user_info before inserting, as addComment
                                // does.
                                comment.setUname(comment.getUser_info().getUname());
                                weibo.getCommentList().add(0, comment);
                                weibo.setCommentCount(weibo.getCommentCount() + 1);
                            } else {
                                weibo.setCommentCount(weibo.getCommentCount() - 1);
                                weibo.getCommentList().remove(comment);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (intent.getAction().equals("delete_goods")) {
                    GoodsBean goodBean = (GoodsBean) intent.getSerializableExtra("goodBean");
                    // Removal goes through the iterator, so deleting while looping does not throw
                    // ConcurrentModificationException.
                    Iterator<ModelWeibo> iterator = mAdapter.getData().iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getGoods_id().equals("" + goodBean.getGoods_id())) {
                            iterator.remove();
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }
        };
        // The three actions match the branches above; unregisterReceiver removes the receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("update_goods");
        intentFilter.addAction("update_comment");
        intentFilter.addAction("delete_goods");
        getActivity().registerReceiver(updateGoods, intentFilter);
    }

    @Override
    public void initView(View v) {
        // Base view setup runs first; the header is only built here and gets attached later by
        // handler message 0.
        super.initView(v);

        initHeaderView();
        setOnWeiboListScrollListener(this);
        // Only pull-down refresh from the top is enabled.
        setRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);



    }

    private void initAdsHeight() {
        //设置焦点图片
        screenWidth = UnitSociax.getWindowWidth(getActivity());
        // Example: a 1080-pixel-wide screen gives 1080 × 0.34 = 367.2, truncated to 367.
        int adHeight = (int) (screenWidth * 0.34);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, adHeight);
        fc_ads.setLayoutParams(params);
    }

    private void initExhibitionHeight() {
        // Example: 1080 × 0.224 = 241.92, truncated to 241.
        int exhibitionHeight = (int) (screenWidth * 0.224);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(screenWidth, exhibitionHeight);
        iv_exhibition.setLayoutParams(params2);
        // The current time is added to the URL so each load uses a new key and Glide does not
        // serve an earlier cached image.
        Glide.with(getActivity().getApplicationContext()).load(AppConstant.MEETING_IMG + System.currentTimeMillis()).placeholder(R.drawable.default_yulin).into(iv_exhibition);
    }

    private void initHeaderView() {
        //加载广告控件
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_neighbor_street, null);
        fc_ads = (FunctionAdvertise) headerView.findViewById(R.id.fc_ads);

        initAdsHeight();

        //加载二级分类控件
        gridview_classify = (GridView) headerView.findViewById(R.id.gridview_classify);

        // 加载1111布局文件到空间里

        stacklayout_double11 = (StackLayout) headerView.findViewById(R.id.stacklayout_double11);

        ll_1111 = (LinearLayout) headerView.findViewById(R.id.ll_1111);
        line_exhibition = headerView.findViewById(R.id.line_exhibition);
        line_bottom = headerView.findViewById(R.id.line_bottom);
        // 加载峰会布局文件到控件里
        iv_exhibition = (ImageView) headerView.findViewById(R.id.iv_exhibition);
        initExhibitionHeight();

        tv_all = (TextView) headerView.findViewById(R.id.tv_all);
        tv_local = (TextView) headerView.findViewById(R.id.tv_local);
        v_all = headerView.findViewById(R.id.v_all);
        v_local = headerView.findViewById(R.id.v_local);

        // A launch with isDefaultNear highlights the nearby tab while isSelectAll stays true; the
        // branches still pick nearby through isDefaultNear.
        switchTab(!isDefaultNear);
        tv_all.setOnClickListener(this);
        tv_local.setOnClickListener(this);


        adapterClassify = new AdapterNeighborClassify(getActivity(), classifyData);
        gridview_classify.setAdapter(adapterClassify);
        gridview_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is taken to be the appended "more" entry; every other position
                // is read as a real category and passes its cat_id.
                if (position == classifyData.size() - 1) {
                    Intent intent = new Intent(getActivity(), ActivityClassifyDetails.class);
                    startActivity(intent);
                } else {
                    GoodsTypeBean bean = classifyData.get(position);
                    Intent intent = new Intent(getActivity(), ActivityClassifyGoodsList.class);
                    intent.putExtra("cat_id", bean.getCat_id());
                    startActivity(intent);
                }

            }
        });




        // The declared size matches the three image views added by the loop.
        stacklayout_double11.setImgListSize(3);
        iv_exhibition.setOnClickListener(this);
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                // Each promo image takes a timestamped URL, as the exhibition banner does.
                Glide.with(getActivity().getApplicationContext()).load(AppConstant.YUQU_IMG + System.currentTimeMillis()).placeholder(R.drawable.default_yulin).into(imageView);
            } else if (i == 1) {
                Glide.with(getActivity().getApplicationContext()).load(AppConstant.HUOTI_IMG + System.currentTimeMillis()).placeholder(R.drawable.default_yulin).into(imageView);
            } else if (i == 2) {
                Glide.with(getActivity().getApplicationContext()).load(AppConstant.QICAI_IMG + System.currentTimeMillis()).placeholder(R.drawable.default_yulin).into(imageView);
            }

            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            stacklayout_double11.addView(imageView);

            // A final copy of i, so each listener keeps its own index.
            final int index = i;

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type and title extras follow the image index: 0, 1 and 2 send yuqu,
                    // huoti and qicai.
                    Intent intent = new Intent(getActivity(), ActivityDouble11Goods.class);
                    if (index==0){
                        intent.putExtra("type", "yuqu");
                        intent.putExtra("title", yuqu_title);
                    }else if (index==1) {
                        intent.putExtra("type", "huoti");
                        intent.putExtra("title", huoti_title);
                    }else if (index==2){
                        intent.putExtra("type", "qicai");
                        intent.putExtra("title", qicai_title);
                    }

                    getActivity().startActivity(intent);
                }
            });
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
        // Header rows report id -1 and are ignored; other rows use id as the index into mAdapter.
        if (id == -1) {
            return;
        }
        ModelWeibo model = mAdapter.getItem((int) id);
        if (model != null) {
            Intent intent = new Intent(getActivity(), ActivityCommodityDetail.class);
            intent.putExtra("goods_id", model.getGoods_id());
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_comment:
                // Taps within 1000 ms of the last one are ignored, so one comment is not sent
                // twice.
                if(ButtonUtils.isFastDoubleClick(1000)){
                    return;
                }
                if (null != selectWeibo) {
                    list_face.setVisibility(View.GONE);
                    String commentContent = et_comment.getText().toString().trim();
                    if (commentContent.length() == 0) {
                        Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        hideSoft();
                        int commentId = 0;
                        // 0 when commenting on the goods itself, otherwise the id of the comment
                        // being replied to.
                        commentId = replyComment == null ? 0 : replyComment.getGoods_comment_id();
                        // True only when replying to the current user's own comment.
                        boolean isMine = replyComment == null ? false : (replyComment.getUid() == Thinksns.getMy().getUid() ? true : false);
                        String newCommentContent = commentContent;
                        String replyUserName = "";
                        // Reply target: the goods owner for a top-level comment, the replied
                        // comment's toName when that comment belongs to someone else, and
                        // otherwise an empty string.
                        if(replyComment == null){
                            replyUserName = selectWeibo.getUsername();
                        }else{
                            if (!NullUtil.isStringEmpty(replyComment.getToName())) {
                                if(!isMine) {
                                    replyUserName = replyComment.getToName();
                                }
                            }
                        }
                        // Example: replying to another user's comment whose toName is A with "hi"
                        // sends "回复@A：hi"; a top-level or own-comment reply keeps the text
                        // unchanged.
                        if (!isMine) {
                            if (replyComment != null) {
                                newCommentContent = "回复@" + replyComment.getToName() + "：" + commentContent;
                            }
                        }

                        detailsPresenter.commentCommodity(selectWeibo.getGoods_id(), newCommentContent, replyUserName, commentId);

                    }
                }
                break;
            case R.id.et_comment:
                img_face.setImageResource(R.drawable.face_bar);
                list_face.setVisibility(View.GONE);
                break;
            case R.id.img_face:
                // Switches between the face panel and the soft keyboard, updating the icon to
                // match.
                if (list_face.getVisibility() == View.VISIBLE) {
                    UnitSociax.showSoftKeyborad(getActivity(), et_comment);
                    img_face.setImageResource(R.drawable.face_bar);
                    list_face.setVisibility(View.GONE);
                } else {
                    UnitSociax.hideSoftKeyboard(getActivity(), et_comment);
                    img_face.setImageResource(com.dordeno.tschat.R.drawable.key_bar2);
                    list_face.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_exhibition:
                Intent intent1111 = new Intent(getActivity(), ActivityDouble11Goods.class);
                intent1111.putExtra("type", "meeting");
                intent1111.putExtra("title", meeting_title);
                getActivity().startActivity(intent1111);
                break;
            case R.id.tv_all:
                // Clears isDefaultNear, so from now on the branches follow isSelectAll alone; the
                // cached all list is shown without a request.
                isSelectAll = true;
                isDefaultNear = false;
                switchTab(true);
                mAdapter.getData().clear();
                mAdapter.getData().addAll(allGoodsList);
                mAdapter.setState(1);
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_local:
                // No stored latitude: the location service must be on and the location permission
                // granted before switching. A denied permission changes nothing, and a disabled
                // service opens a dialog that links to the location settings.
                if(NullUtil.isStringEmpty(PrefUtils.getCurrentLatitude())){
                    if(UnitSociax.GPSIsOpen(mActivity)){
                        RxPermissions rxPermissions = new RxPermissions(mActivity);
                        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if(aBoolean){
                                    isSelectAll = false;
                                    switchTab(isSelectAll);
                                    mAdapter.setState(1);
                                    // The first switch fetches through the presenter; later
                                    // switches reuse localGoodsList.
                                    if (isRequestNearData) {
                                        mAdapter.getData().clear();
                                        mPresenter.loadNetData();
                                    } else {
                                        mAdapter.getData().clear();
                                        mAdapter.getData().addAll(localGoodsList);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });

                    }else{
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
                        builder.setMessage("功能受限，请开启定位服务~",16);
                        builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                /**
                                 * 跳到开启位置服务页面
                                 */
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();

                    }
                }else{
                    // With a latitude already stored, the switch happens without a permission
                    // prompt.
                    isSelectAll = false;
                    switchTab(isSelectAll);
                    mAdapter.setState(1);
                    if (isRequestNearData) {
                        mAdapter.getData().clear();
                        mPresenter.loadNetData();
                    } else {
                        mAdapter.getData().clear();
                        mAdapter.getData().addAll(localGoodsList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter hides the field of the same name; the styling depends only on the argument.
     */
    private void switchTab(boolean isSelectAll) {
        tv_all.setTypeface(isSelectAll ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tv_all.setTextColor(isSelectAll ? getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue) : getResources().getColor(R.color.color_stroke_gray));
        tv_local.setTextColor(!isSelectAll ? getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue) : getResources().getColor(R.color.color_stroke_gray));
        tv_local.setTypeface(isSelectAll ? Typeface.defaultFromStyle(Typeface.NORMAL) : Typeface.defaultFromStyle(Typeface.BOLD));
        v_all.setVisibility(isSelectAll ? View.VISIBLE : View.INVISIBLE);
        v_local.setVisibility(isSelectAll ? View.INVISIBLE : View.VISIBLE);
    }





    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // neighborActivity stays null when the host is another activity type.
        if (activity instanceof ActivityNeighbourStreet) {
            neighborActivity = (ActivityNeighbourStreet) activity;
        }
    }

    @Override
    protected void initListener() {
        // Returning false leaves the touch to the list, so scrolling and clicks still work.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            float lastY;
            float distance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list first resets the comment UI.
                resetComentUI();
                LogUtil.print("FirstVisiblePosition=" + mListView.getFirstVisiblePosition() + "");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        distance = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float Y = event.getY();
                        LogUtil.print("lastY=" + lastY);
                        LogUtil.print("currentY=" + Y);
                        // lastY is 0 after ACTION_UP, so a move without a recorded down adds no
                        // distance.
                        if (lastY != 0) {
                            distance += (Y - lastY);
                            LogUtil.print("distance=" + distance);
                        }
                        LogUtil.print("FirstVisiblePosition=" + mListView.getFirstVisiblePosition() + "");
                        lastY = Y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: moves totaling 15 or -15 pixels exceed the 10-pixel threshold
                        // and show the back-to-top button; both directions show it.
                        if (distance > DEFAULT_SLIP_DISTANCE) {
                            neighborActivity.toggleBackTopBtn(true);
                        } else if (distance < -DEFAULT_SLIP_DISTANCE) {
                            neighborActivity.toggleBackTopBtn(true);
                        }
                        lastY = 0;
                        distance = 0;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    public void comeBackTop() {
        mListView.setSelection(0);
    }

    /**
     * Threshold in pixels for the drag distance measured in initListener.
     */
    public static final int DEFAULT_SLIP_DISTANCE = 10;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        // The button hides once scrolling stops with the first row visible.
        if (scrollState == SCROLL_STATE_IDLE && mListView.getFirstVisiblePosition() == 0) {
            LogUtil.print("滚到顶部");
            neighborActivity.toggleBackTopBtn(false);
        }
    }

    @Override
    protected void initListViewAttrs() {
        mListView.setDivider(null);
    }

    @Override
    public int getTitleHeight() {
        // Both heights come from the host activity's getInstance singleton and its title height.
        return ActivityNeighbourStreet.getInstance().getTitleHeight();
    }

    @Override
    public int getTabHeight() {
        return ActivityNeighbourStreet.getInstance().getTitleHeight();
    }

    @Override
    public void getVisibleHeight() {
        //获取windows中底部自己部分的高度
        Rect r = new Rect();
        FrameLayout headLayout = (FrameLayout) getActivity().findViewById(R.id.fl_container);
        headLayout.getWindowVisibleDisplayFrame(r);
        // Example: a visible frame from top 0 to bottom 1800 gives a visibleHeight of 1800.
        visibleHeight = r.bottom - r.top;
    }

    @Override
    protected void unregisterReceiver() {
        try {
            // Exceptions are caught and printed, so unregistering a receiver that is not
            // registered, which throws IllegalArgumentException, does not crash.
            if (updateGoods != null && getActivity() != null) {
                getActivity().unregisterReceiver(updateGoods);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void setOnWeiboListScrollListener(OnWeiboListScrollListener listener) {
        // initView passes this fragment, so it receives its own scroll events.
        this.onWeiboListScrollListener = listener;
    }

    @Override
    public void onLoadDataSuccess(ListData<ModelWeibo> weibolist) {
        super.onLoadDataSuccess(weibolist);
        // Any page that loads hides the empty-state layout.
        if(mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cycling stops on pause; onResume restarts it only when it is not already running.
        fc_ads.stopAutoCycle();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!fc_ads.isCycling())
            fc_ads.startCycle();
    }

    @Override
    public void onCommentWeibo(int position, ModelWeibo model, ModelComment comment) {
        super.onCommentWeibo(position, model, comment);
        // Opening the comment UI also hides the back-to-top button.
        neighborActivity.toggleBackTopBtn(false);
    }

    @Override
    public void addComment(final ModelComment comment) {
        // Work is posted to the UI thread, since it touches views and selectWeibo. The count rises
        // by 1 even when the comment list is null.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comment != null) {
                    comment.setUname(comment.getUser_info().getUname());
                    if (selectWeibo != null) {
                        if (selectWeibo.getCommentList() != null) {
                            selectWeibo.getCommentList().add(0, comment);
                        }
                        selectWeibo.setCommentCount(selectWeibo.getCommentCount() + 1);
                    }
                    onCommentWeiboStatus(1);
                }
            }
        });
    }
    @Override
    protected void createOptionsMenu(List<String> list, final int position) {
        // Item 0 deletes the selected comment when it belongs to the current user and otherwise
        // starts a reply; item 1 copies its text. The dialog closes after any pick.
        builder = new PopupWindowListDialog.Builder(getActivity());
        builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    if (replyComment != null && replyComment.getUid() == Thinksns.getMy().getUid()) {
                        detailsPresenter.deleteComment(replyComment.getGoods_id() + "", replyComment);
                    } else {
                        replyUser(replyComment, position);
                    }
                } else if (i == 1) {
                    UnitSociax.copy(replyComment.getContent(), getActivity());
                }
                builder.dismiss();
            }
        });
        builder.create(list);
    }
    /**
     * This and the following OnCommodityListener callbacks have empty bodies and change nothing on
     * this screen.
     */
    @Override
    public void addDiggUser(ModelCommodityDetail.GoodsDiggBean diggUser) {
    }

    @Override
    public void digCommodityUI(ModelBackMessage data, int isDigg) {
    }

    @Override
    public void onTitleHide() {
    }

    @Override
    public void onTitleShow() {
    }

    @Override
    public void setCommodityComments(List<ModelComment> commentList) {
    }

    @Override
    public void setCommodityDetail(ModelCommodityDetail cDetail) {
    }

    @Override
    public void setDiggUsers(List<ModelCommodityDetail.GoodsDiggBean> users) {
    }
    @Override
    public void deleteComment(final ModelComment comment) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-null comment counts as a successful delete; null shows the failure toast.
                if (comment != null) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    onDeleteWeiboComment(1);
                } else {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Created without a looper, so it uses the looper of the thread that builds the fragment, and
     * the header callback's UI work runs there. Message 0 refreshes categories, 1 loads ads and 2
     * applies the promo flags.
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    adapterClassify.notifyDataSetChanged();
                    // The header is added only while the list has exactly one header view, so a
                    // second category response does not add it again.
                    if(mListView.getHeaderViewsCount()==1){
                        mListView.addHeaderView(headerView);
                    }
                    break;
                case 1:
                    // msg.obj is the adData list itself, so this assignment keeps the same object.
                    adData =  (ListData<SociaxItem>) msg.obj;
                    fc_ads.initAds(adData);
                    break;
                case 2:
                    // Example: 1111 at 1 and meeting at 0 give container visible, stack visible,
                    // banner hidden, separator hidden, bottom line hidden; both at 0 hide the
                    // container and show the bottom line.
                    ll_1111.setVisibility((is_show_1111==0&&is_show_meeting==0)?View.GONE:View.VISIBLE);
                    line_bottom.setVisibility((is_show_1111==0&&is_show_meeting==0)?View.VISIBLE:View.GONE);
                    stacklayout_double11.setVisibility( is_show_1111==1 ? View.VISIBLE : View.GONE);
                    iv_exhibition.setVisibility(is_show_meeting==1 ? View.VISIBLE : View.GONE);
                    line_exhibition.setVisibility((is_show_1111==1&&is_show_meeting==1) ? View.VISIBLE : View.GONE);

            }
        }
    };

//声明接收者
    private BroadcastReceiver updateGoods;


}
