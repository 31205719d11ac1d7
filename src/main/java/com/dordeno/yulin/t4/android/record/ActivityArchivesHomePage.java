/*
 * Shows one archive's home page as a pull-to-refresh list: a header describes the archive (owner,
 * avatar, day counts, rank, brand strip), the rows are timeline posts, and a footer holds a nested
 * list of month records plus two load-more rows. onCreate builds the views, reads archive_id,
 * attaches listeners, then calls initData, which fills the header through infHeadData and the
 * first timeline page; a non-empty first page also starts initDataMonth. Timeline paging uses the
 * max_id cursor (feed_id of the last loaded post) through initDataMore, while month records page
 * with a separate page counter. EventBus subscribers replace or remove posts or trigger a refresh,
 * and onActivityResult forwards picked pictures, video or privacy results.
 */
package com.dordeno.yulin.t4.android.record;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.ArchivesHomeInfoBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.EventBeanType;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.model.WeiboBean;
import com.dordeno.yulin.t4.adapter.AdapterArchivesHomePage;
import com.dordeno.yulin.t4.adapter.AdapterArchivesHomePageFoot;
import com.dordeno.yulin.t4.android.Listener.ListenerShareButtomFunOnClick;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.img.Bimp;
import com.dordeno.yulin.t4.android.interfaces.NoLoginClickListener;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowShare;
import com.dordeno.yulin.t4.android.user.ActivityUserInfo;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.model.ModelShareFunMore;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @Description:档案属地页
 */
public class ActivityArchivesHomePage extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * The pull-to-refresh wrapper; mListView is the ListView it contains, taken from
     * getRefreshableView in initView.
     */
    private PullToRefreshListView tv_pull_refresh_list;
    private ListView mListView;
    private AdapterArchivesHomePage adapter;

    private ArchivesHomeInfoBean archivesHomeInfoBean;
    /**
     * The timeline adapter is built on this same list object, so it must be changed in place and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<WeiboBean> listdata = new ArrayList<>();
    /**
     * Month records shown by adapter_month inside the footer; cleared only when page 1 is loaded.
     */
    private List<RecordBean> listdata_month = new ArrayList<>();

    private ImageView iv_back;
    private ImageView iv_share;
    private ImageView iv_head;
    private TextView tv_look_or_editor;
    private TextView tv_name;
    private TextView tv_type_name;
    private TextView tv_accompanied_days;
    private TextView tv_record_days;
    private TextView tv_record_rank;
    private RelativeLayout rl_load_more;
    private LinearLayout ll_record_rank;
    private ListView lv_footer_view;
    private RelativeLayout rl_load_more_month;
    private TextView tv_load_more;
    private TextView tv_foot_desc;
    private TextView tv_load_more_month;
    private LinearLayout ll_brand;
    private LinearLayout ll_brand_all;
    private RelativeLayout rl_top;
    private RelativeLayout rl_set;
    private LinearLayout ll_create_archives;
    private PopupWindowShare mPopupWindowShareFun;
    /**
     * Entries for the share popup, cleared and rebuilt on every tap of iv_share so repeated taps
     * do not pile up duplicates.
     */
    private List<ModelShareFunMore> funDataList = new ArrayList();
    private EmptyLayout mEmptyLayout;
    private View headerView;
    private View footview;
    private View footview_nodata;
    private AdapterArchivesHomePageFoot adapter_month;
    private TextView tv_num;
    private Dialog eDialog;
    private ImageView iv_guide;
    private View view_my_bar;
    private LinearLayout ll_uname;
    private TextView tv_uname;

    /**
     * Timeline cursor: feed_id of the last post in listdata. 0 means nothing is loaded yet, and
     * both load paths treat a response at 0 as a fresh first page that clears listdata.
     */
    private int max_id = 0;
    /**
     * Set before an initDataMore request and cleared in both callbacks, so a second tap while one
     * request is in flight returns at once.
     */
    private boolean isLoadingMore;
    /**
     * Month-record page number; onPullDownToRefresh resets it to 1 and initDataMonth increments it
     * after every non-empty page.
     */
    private int page = 1;
    /**
     * Read in initIntent with default 0 and sent with every request and to every screen this page
     * opens.
     */
    private int archive_id;
    /**
     * Taken from archive_info on each successful initData and passed as a string to the remind
     * screen.
     */
    private int content_category_id;
    /**
     * Set by infHeadData: true when the logged-in user's uid equals the archive owner's uid.
     */
    private boolean is_mine;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_archives_home_page;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "搜索");
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set up without the custom title; the status bar is then tinted for dark
        // icons.
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Registered here and unregistered in onDestroy; refreshWeibo and updateWeibo are the
        // subscribers.
        EventBus.getDefault().register(this);
        // The order matters: initListener and initData use views found by initView, and initData
        // needs archive_id from initIntent, so these four calls cannot be reordered.
        initView();
        initIntent();
        initListener();
        initData();
    }

    /**
     * Fills the header from archive_info; initData calls it after each successful load, so every
     * view here is overwritten and its listeners replaced on each refresh.
     */
    public void infHeadData(final RecordBean archiveInfo) {
        // The badge shows today's reminder count only when it is nonzero.
        if (archiveInfo.getToday_remind() != 0) {
            tv_num.setText(archiveInfo.getToday_remind() + "");
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.GONE);
        }
        tv_uname.setText("档案主人：" + archiveInfo.getUname());
        // A fresh listener is set each call, capturing this archiveInfo so the owner screen always
        // gets the latest uid.
        ll_uname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityArchivesHomePage.this, ActivityUserInfo.class);
                intent.putExtra("uid", archiveInfo.getUid());
                startActivity(intent);
            }
        });

        GlideUtils.getInstance().glideLoadWithCircle(this, archiveInfo.getPic_id_format(), iv_head, com.dordeno.tschat.R.drawable.default_user);
        // getMy may be null when no one is logged in; that case is handled as viewing someone
        // else's archive, which hides the remind and create entries.
        if (Thinksns.getMy() != null && archiveInfo.getUid() == Thinksns.getMy().getUid()) {
            //自己查看自己的档案主页
            rl_set.setVisibility(View.VISIBLE);
            ll_create_archives.setVisibility(View.VISIBLE);
            tv_foot_desc.setText("每个瞬间都值得被珍藏\n记录每天的变化，留下美好回忆");
            is_mine = true;
        } else {
            //查看别人的档案主页
            rl_set.setVisibility(View.GONE);
            ll_create_archives.setVisibility(View.GONE);
            tv_foot_desc.setText("TA还没有记录档案");
            is_mine = false;
        }
        tv_name.setText(archiveInfo.getTitle());
        if (archiveInfo.getAtype_format() != null){
            tv_type_name.setText(archiveInfo.getAtype_format().getTitle());
        }

        // Above 365 the day count becomes years and days: 400 gives 400/365 = 1 and 400 % 365 =
        // 35, shown as "1年35天". Exactly 365 is not above the limit and prints as plain "365".
        if (archiveInfo.getEntry_time_format() > 365){
            int year = archiveInfo.getEntry_time_format()/365;
            int day = archiveInfo.getEntry_time_format() % 365;
            tv_accompanied_days.setText(year + "年" + day + "天");
        }else {
            tv_accompanied_days.setText(archiveInfo.getEntry_time_format()+"");
        }

        // Same split as the accompanied days: 730 gives 2 years and 0 days, "2年0天".
        if (archiveInfo.getRecord_day() > 365){
            int year = archiveInfo.getRecord_day()/365;
            int day = archiveInfo.getRecord_day() % 365;
            tv_record_days.setText(year + "年" + day + "天");
        }else {
            tv_record_days.setText(archiveInfo.getRecord_day()+"");
        }

        // A rank count of 0 is displayed as "1000+" instead of the number.
        if (archiveInfo.getRank_count() == 0){
            tv_record_rank.setText("1000+");
        }else {
            tv_record_rank.setText(archiveInfo.getRank_count()+"");
        }

        // The strip order comes from the inserts below: brand_3 goes to index 0, then brand_1 is
        // inserted at index 0 and pushes it to index 1, then the brand_2 list is appended. So with
        // all present the order is brand_1, brand_3, brand_2....
        ModelRecordBrand brand_1 = archiveInfo.getBrand_1();
        ModelRecordBrand brand_3 = archiveInfo.getBrand_3();
        List<ModelRecordBrand> brand_2 = archiveInfo.getBrand_2();
        List<ModelRecordBrand> list_brands = new ArrayList<>();
        if (brand_3 != null){
            // setBottom_des changes the bean objects themselves, so these labels stay on
            // archive_info after this method returns.
            brand_3.setBottom_des("鱼缸");
            list_brands.add(0,brand_3);
        }
        if (brand_1 != null){
            brand_1.setBottom_des("活体");
            list_brands.add(0,brand_1);
        }
        if (!NullUtil.isListEmpty(brand_2)){
            list_brands.addAll(brand_2);
        }
        // Hidden first and made visible only after a brand view is actually added, so a list whose
        // every entry is skipped leaves the section hidden.
        ll_brand_all.setVisibility(View.GONE);
        if (!NullUtil.isListEmpty(list_brands)){
            // Old brand views are removed only when there is something to show; with an empty list
            // the old children stay but their container is hidden.
            ll_brand.removeAllViews();
            for (final ModelRecordBrand brand : list_brands) {
                // Brands whose catalogue title is exactly "无品牌" are skipped before any view is
                // inflated.
                if (brand.getBrand_format() !=null &&
                        !NullUtil.isStringEmpty(brand.getBrand_format().getTitle()) &&
                        brand.getBrand_format().getTitle().equals("无品牌")){
                        continue;
                }

                View view_brand = LayoutInflater.from(this).inflate(R.layout.layout_archivew_home_page_brand,null);
                SimpleDraweeView iv_brand_logo = (SimpleDraweeView) view_brand.findViewById(R.id.iv_brand_logo);
                TextView tv = (TextView) view_brand.findViewById(R.id.tv);
                TextView tv_brand_name = (TextView) view_brand.findViewById(R.id.tv_brand_name);
                TextView tv_brand_name_type = (TextView) view_brand.findViewById(R.id.tv_brand_name_type);
                ImageView iv_sign = (ImageView) view_brand.findViewById(R.id.iv_sign);
                // Catalogue brand: its logo is shown and the name text hidden; the type label
                // appears only when the title is present, is not "无品牌", and weiba_id is 0.
                if (brand.getBrand_format() != null){
                    if (!NullUtil.isStringEmpty(brand.getBrand_format().getTitle()) &&
                            !brand.getBrand_format().getTitle().equals("无品牌") &&
                            brand.getBrand_format().getWeiba_id() == 0){
                        tv_brand_name_type.setVisibility(View.VISIBLE);
                    }else {
                        tv_brand_name_type.setVisibility(View.GONE);
                    }
                    iv_brand_logo.setVisibility(View.VISIBLE);
                    tv_brand_name.setVisibility(View.GONE);
                    FrescoUtils.getInstance().setImageUri(iv_brand_logo,brand.getBrand_format().getPic_id_format(),R.drawable.default_yulin);
                }else {
                    // No catalogue brand and no custom name: the default logo is loaded into the
                    // inflated view, but continue skips addView, so nothing is shown for this
                    // entry.
                    if (NullUtil.isStringEmpty(brand.getBrand_customize())){
                        //设默认logo
                        FrescoUtils.getInstance().loadResPic(this, iv_brand_logo,R.drawable.img_no_brand);
                        continue;
                    }else {
                        // Custom brand name: the text label replaces the logo and the type label
                        // is shown.
                        FrescoUtils.getInstance().loadResPic(this,iv_brand_logo,R.drawable.img_custom);
                        iv_brand_logo.setVisibility(View.GONE);
                        tv_brand_name.setVisibility(View.VISIBLE);
                        tv_brand_name.setText(brand.getBrand_customize());
                        tv_brand_name_type.setVisibility(View.VISIBLE);
                    }
                }
                // Caption: bottom_des when set (only brand_1 and brand_3 get one here), else the
                // etype title, else "器材".
                if (!NullUtil.isStringEmpty(brand.getBottom_des())){
                    tv.setText(brand.getBottom_des());
                }else {
                    if (brand.getEtype_format() != null){
                        tv.setText(brand.getEtype_format().getTitle());
                    }else {
                        tv.setText("器材");
                    }
                }

                // The sign icon shows when weiba_id > 0, the same test that makes the logo
                // tappable below.
                if (brand.getBrand_format() != null){
                    if (brand.getBrand_format().getWeiba_id()>0){
                        iv_sign.setVisibility(View.VISIBLE);
                    }else {
                        iv_sign.setVisibility(View.GONE);
                    }
                }else {
                    iv_sign.setVisibility(View.GONE);
                }

                // Each brand item is 54dp wide with wrap-content height; the right margin converts
                // to 0px.
                RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(UnitSociax.dip2px(this, 54),ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,UnitSociax.dip2px(this,0),0);
                view_brand.setLayoutParams(params);

                // Only a catalogue brand with weiba_id > 0 reacts to a tap, opening its circle
                // page; other logos ignore clicks.
                iv_brand_logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (brand.getBrand_format() != null && brand.getBrand_format().getWeiba_id() > 0){
                            SDKUtil.UMengClick(ActivityArchivesHomePage.this,"file_home_brandcircle");
                            Intent intent = new Intent(ActivityArchivesHomePage.this,ActivityBrandQuanDetail.class);
                            intent.putExtra("weiba_id",brand.getBrand_format().getWeiba_id());
                            ActivityArchivesHomePage.this.startActivity(intent);
                        }
                    }
                });
                ll_brand.addView(view_brand);
                ll_brand_all.setVisibility(View.VISIBLE);
            }
        }else {
            ll_brand_all.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the archive home data from Archive/index. Called from onCreate and from
     * onPullDownToRefresh, which first resets max_id and page so the response is handled as a
     * first page.
     */
    private void initData() {
        Map<String, String> param = new HashMap<>();
        param.put("archive_id", archive_id + "");

        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "index"}, param, new JsonResponseHandler() {

            @Override
            public void onSuccess(int code, JSONObject response) {
                //结束下拉刷新
                if (tv_pull_refresh_list != null) {
                    // The spinner is stopped before the response is checked, so it also ends when
                    // the server reports an error.
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, ArchivesHomeInfoBean.class);
                    archivesHomeInfoBean = (ArchivesHomeInfoBean) baseResponse.getData();
                    // content_category_id keeps its previous value when the response has no
                    // archive_info.
                    if (archivesHomeInfoBean.getArchive_info() != null) {
                        content_category_id = archivesHomeInfoBean.getArchive_info().getContent_category_id();
                    }
                    //微博数据
                    List<WeiboBean> timeline = archivesHomeInfoBean.getArchive_timeline();
                    //顶部数据
                    if (archivesHomeInfoBean.getArchive_info() != null) {
                        infHeadData(archivesHomeInfoBean.getArchive_info());
                    }
                    // Day grouping: d holds the publish time (seconds) of the last post that
                    // started a new day, and a later post on that same day gets is_check true.
                    // Times are multiplied by 1000 for the millisecond helper. Posts already
                    // flagged are skipped without moving d. d starts at 0 per response, so the
                    // first post of a page is never flagged.
                    if (!NullUtil.isListEmpty(timeline)) {
                        long d = 0;
                        for (int i = 0; i < timeline.size(); i++) {
                            if (!timeline.get(i).isIs_check()){
                                if (TimeHelper.isSameDayOfMillis(d * 1000, timeline.get(i).getPublish_time() * 1000)) {
                                    timeline.get(i).setIs_check(true);
                                } else {
                                    d = timeline.get(i).getPublish_time();
                                }
                            }
                        }
                        // Shown at once and then, a few lines below, set by page size.
                        rl_load_more.setVisibility(View.VISIBLE);
                        // At max_id 0 this is a first page: earlier posts are dropped and month
                        // records are reloaded, using the page counter that pull-down reset to 1.
                        if (ActivityArchivesHomePage.this.max_id == 0) {
                            ActivityArchivesHomePage.this.listdata.clear();
                            //获取月的记录列表
                            ActivityArchivesHomePage.this.initDataMonth();
                        }

                        ActivityArchivesHomePage.this.listdata.addAll(timeline);
                        ActivityArchivesHomePage.this.adapter.notifyDataSetChanged();
                        // The cursor moves to the feed_id of the last post in the whole list, not
                        // just in this response.
                        ActivityArchivesHomePage.this.max_id = ActivityArchivesHomePage.this.listdata.get(ActivityArchivesHomePage.this.listdata.size() - 1).getFeed_id();
                        // A page under 10 posts is treated as the end: 7 posts gives INVISIBLE
                        // (space kept), 10 keeps the load-more row visible.
                        ActivityArchivesHomePage.this.rl_load_more.setVisibility(timeline.size() < 10 ? View.INVISIBLE : View.VISIBLE);
                        ActivityArchivesHomePage.this.mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                        // Both footers are removed before footview is added back, so exactly one
                        // footer is attached whichever one was present before.
                        ActivityArchivesHomePage.this.mListView.removeFooterView(footview);
                        ActivityArchivesHomePage.this.mListView.removeFooterView(footview_nodata);
                        //添加底部footer
                        ActivityArchivesHomePage.this.mListView.addFooterView(footview);
                    }else{
                        // Empty timeline: the load-more row is hidden, and only on a first page is
                        // the no-data footer swapped in and the list cleared.
                        ActivityArchivesHomePage.this.rl_load_more.setVisibility(View.GONE);
                        if (ActivityArchivesHomePage.this.max_id == 0) {
                            ActivityArchivesHomePage.this.mListView.removeFooterView(footview);
                            ActivityArchivesHomePage.this.mListView.removeFooterView(footview_nodata);
                            //添加底部footer
                            ActivityArchivesHomePage.this.mListView.addFooterView(footview_nodata);
                            ActivityArchivesHomePage.this.listdata.clear();
                            ActivityArchivesHomePage.this.adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Shows the server's message, or "请求失败" when the response has none.
                    ToastUtils.showToastWithImg(ActivityArchivesHomePage.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 20);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                //结束下拉刷新
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                ToastUtils.showToastWithImg(ActivityArchivesHomePage.this, "网络请求失败", 30);
            }

        });
    }

    /**
     * Fetches the next timeline page after max_id from Archive/archiveTimeline; started by the
     * tv_load_more tap or onPullUpToRefresh.
     */
    private void initDataMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        Map<String, String> param = new HashMap<>();
        param.put("archive_id", archive_id + "");
        param.put("max_id", max_id + "");

        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "archiveTimeline"}, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                isLoadingMore = false;
                //结束下拉刷新
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                if (JsonUtil.getInstance().isSuccess(response)) {
                    // This endpoint returns the posts as a data array rather than inside an
                    // object.
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, WeiboBean.class);
                    List<WeiboBean> timeline = (List<WeiboBean>) baseResponse.getData();
                    if (!NullUtil.isListEmpty(timeline)) {
                        // Same day grouping as in initData, again starting from d = 0, so grouping
                        // does not carry over from the previous page.
                        long d = 0;
                        for (int i = 0; i < timeline.size(); i++) {
                            if (!timeline.get(i).isIs_check()){
                                if (TimeHelper.isSameDayOfMillis(d * 1000, timeline.get(i).getPublish_time() * 1000)) {
                                    timeline.get(i).setIs_check(true);
                                } else {
                                    d = timeline.get(i).getPublish_time();
                                }
                            }
                        }
                        rl_load_more.setVisibility(View.VISIBLE);
                        // Only clears when no cursor is set yet; a normal next page appends to
                        // listdata.
                        if (ActivityArchivesHomePage.this.max_id == 0) {
                            ActivityArchivesHomePage.this.listdata.clear();
                        }

                        ActivityArchivesHomePage.this.listdata.addAll(timeline);
                        ActivityArchivesHomePage.this.adapter.notifyDataSetChanged();
                        ActivityArchivesHomePage.this.max_id = ActivityArchivesHomePage.this.listdata.get(ActivityArchivesHomePage.this.listdata.size() - 1).getFeed_id();
                        // Same 10-post end rule as the first page.
                        ActivityArchivesHomePage.this.rl_load_more.setVisibility(timeline.size() < 10 ? View.INVISIBLE : View.VISIBLE);
                        ActivityArchivesHomePage.this.mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    }else{
                        // An empty page hides the load-more row; the attached footer is left as it
                        // is.
                        ActivityArchivesHomePage.this.rl_load_more.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToastWithImg(ActivityArchivesHomePage.this, JsonUtil.getInstance().getMsgFromResponse(response, "请求失败"), 20);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                //结束下拉刷新
                if (tv_pull_refresh_list != null) {
                    tv_pull_refresh_list.onRefreshComplete();
                }
                isLoadingMore = false;
                ToastUtils.showToastWithImg(ActivityArchivesHomePage.this, "网络请求失败", 30);
            }

        });
    }

    /**
     * Loads one page of month records from Archive/archiveRecordMonth. A non-empty response clears
     * the list on page 1, appends, and advances page; 6 or more records keep the more button.
     * Example: page 1 returns 6, so the button shows and page becomes 2; page 2 returns 3, so the
     * button hides and page becomes 3.
     */
    private void initDataMonth() {
        Map<String, String> param = new HashMap<>();
        param.put("archive_id", archive_id + "");
        param.put("page", page + "");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "archiveRecordMonth"}, param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                if (JsonUtil.getInstance().isSuccess(response)) {
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataArray(response, RecordBean.class);
                    List<RecordBean> data = (List<RecordBean>) baseResponse.getData();
                    if (!NullUtil.isListEmpty(data)) {
                        if (page == 1){
                            listdata_month.clear();
                        }
                        listdata_month.addAll(data);
                        adapter_month.notifyDataSetChanged();
                        rl_load_more_month.setVisibility(data.size() >= 6 ? View.VISIBLE:View.GONE);
                        page++;
                    }else {
                        rl_load_more_month.setVisibility(View.GONE);
                    }
                }
            }

            // Failures are ignored and page is not advanced, so the next tap asks for the same
            // page again.
            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private void initIntent() {
        // Defaults to 0 when the extra is missing, and 0 is then sent to the server as is.
        archive_id = getIntent().getIntExtra("archive_id", 0);
    }

    private void initListener() {
        tv_pull_refresh_list.setOnRefreshListener(this);
        // Only pull-down is enabled, so further timeline pages come from the tv_load_more tap.
        tv_pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The header's top area opens the record info screen for this archive_id.
        rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(ActivityArchivesHomePage.this,"file_home_check");
                Intent intent = new Intent(ActivityArchivesHomePage.this, ActivityRecordInfo.class);
                intent.putExtra("archive_id",archive_id);
                startActivity(intent);
            }
        });

        ll_record_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(ActivityArchivesHomePage.this,"file_home_rankinglist");
                Intent intent = new Intent(ActivityArchivesHomePage.this, ActivityRecordRank.class);
                intent.putExtra("archive_id",archive_id);
                startActivity(intent);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the create screen only when all three permissions are granted; otherwise a dialog
        // offers to request them through RxPermissions.
        ll_create_archives.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-element array so the anonymous permission callback can assign it; captured
                // locals must be effectively final.
                final boolean[] isPower = {false};
                if (!UnitSociax.checkPermissionGranted(ActivityArchivesHomePage.this, Manifest.permission.CAMERA) ||
                        !UnitSociax.checkPermissionGranted(ActivityArchivesHomePage.this, Manifest.permission.RECORD_AUDIO) ||
                        !UnitSociax.checkPermissionGranted(ActivityArchivesHomePage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityArchivesHomePage.this);
                    builder.setMessage("需要您授权储存、相机、录音权限来进行拍摄视频、保存、发布等操作，以保证功能的正常使用", 16);
                    builder.setTitle("温馨提示", 18);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new RxPermissions(ActivityArchivesHomePage.this)
                                    .request(Manifest.permission.CAMERA,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean b) throws Exception {
                                            if (b) {
                                                isPower[0] = b;
                                            } else {
                                                ToastUtils.showToast("请到设置中开启" +
                                                        getResources().getString(com.mobile.auth.R.string.app_name)
                                                        + "的相关权限~");
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {

                                        }
                                    }, new Action() {
                                        @Override
                                        public void run() throws Exception {

                                        }
                                    });
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                } else {
                    //有权限,执行逻辑
                    isPower[0] = true;
                }

                // Also needs header data loaded; the type title is passed only when atype_format
                // exists. Request code 169 comes back to onActivityResult.
                if (isPower[0] && archivesHomeInfoBean != null && archivesHomeInfoBean.getArchive_info() != null) {
                    Intent intent = new Intent(ActivityArchivesHomePage.this, ActivityCreateArchives.class);
                    intent.putExtra("archive_id",archive_id);
                    if (archivesHomeInfoBean.getArchive_info().getAtype_format() != null) {
                        intent.putExtra("archive_quan_name",archivesHomeInfoBean.getArchive_info().getAtype_format().getTitle());
                    }
                    intent.putExtra("is_custom_atype",archivesHomeInfoBean.getArchive_info().getIs_custom_atype());
                    startActivityForResult(intent,169);
                }
            }
        });
        // Two entries are built: type "1" for sharing and type "2" for privacy, both using a
        // listener from initFunListener that switches on this type.
        iv_share.setOnClickListener(new NoLoginClickListener() {
            @Override
            public void onNoLoginClick(View view) {
                if (funDataList.size() > 0) {
                    funDataList.clear();
                }
                //分享
                ModelShareFunMore modelShareFunMore_share = new ModelShareFunMore();
                modelShareFunMore_share.setImageDrawbleId(R.drawable.ic_share_archives);
                modelShareFunMore_share.setType("1");
                modelShareFunMore_share.setDesc("分享");
                modelShareFunMore_share.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMore_share);
                //权限
                ModelShareFunMore modelShareFunMore_quanxian = new ModelShareFunMore();
                modelShareFunMore_quanxian.setImageDrawbleId(R.drawable.ic_yinsiquanxian);
                modelShareFunMore_quanxian.setType("2");
                modelShareFunMore_quanxian.setDesc("隐私权限");
                modelShareFunMore_quanxian.setListenerShareButtomFunOnClick(initFunListener());
                funDataList.add(modelShareFunMore_quanxian);
                // A new popup is made on each tap and kept so dissmissPopupWindow can close it.
                mPopupWindowShareFun = new PopupWindowShare(ActivityArchivesHomePage.this, funDataList);
                mPopupWindowShareFun.showBottom(iv_share);
            }
        });

        rl_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKUtil.UMengClick(ActivityArchivesHomePage.this,"file_home_remind");
                Intent intent = new Intent(ActivityArchivesHomePage.this, ActivityArchivesTodayRemind.class);
                // Both ids go to this screen as strings, while the other screens here get
                // archive_id as an int.
                intent.putExtra("archive_id",archive_id+"");
                intent.putExtra("content_category_id", content_category_id+"");
                startActivity(intent);
            }
        });

        tv_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataMore();
            }
        });

        // Loads the next month page using the current page counter.
        tv_load_more_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDataMonth();
            }
        });

        // Tapping the guide overlay hides it; showGuide decides when it appears.
        iv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_guide.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 公用方法：dismis掉分享弹出框
     */
    private void dissmissPopupWindow() {
        // Safe to call before any popup has been built, because the field is null until the share
        // icon is first tapped.
        if (mPopupWindowShareFun != null) {
            mPopupWindowShareFun.dismiss();
        }
    }
    /**
     * Reads the ModelShareFunMore stored as the tapped view's tag. Type "1" increments the
     * archives_home_guide_share counter and opens the share screen with the whole bean; type "2"
     * opens privacy settings with request code 623. The popup is closed even when the bean has not
     * loaded yet.
     */
    private ListenerShareButtomFunOnClick initFunListener() {
        return new ListenerShareButtomFunOnClick() {
            @Override
            public void onClick(View v) {
                ModelShareFunMore tag = (ModelShareFunMore) v.getTag();
                switch (tag.getType()) {
                    case "1":
                        if (archivesHomeInfoBean != null){
                            // This counter is read by showGuide, which shows the guide only while
                            // it is at most 5.
                            PreferenceUtils.put("archives_home_guide_share",PreferenceUtils.getInt("archives_home_guide_share",0) + 1);
                            Intent intent_share = new Intent(ActivityArchivesHomePage.this, ActivityShareArchives.class);
                            intent_share.putExtra("archivesHomeInfoBean", archivesHomeInfoBean);
                            startActivity(intent_share);
                        }
                        dissmissPopupWindow();
                        break;
                    case "2":
                        if (archivesHomeInfoBean != null){
                            Intent intent_is_home = new Intent(ActivityArchivesHomePage.this, ActivitySetArchivesQuanXian.class);
                            intent_is_home.putExtra("RecordBean", archivesHomeInfoBean.getArchive_info());
                            startActivityForResult(intent_is_home,623);
                        }
                        dissmissPopupWindow();
                        break;
                }
            }
        };
    }

    /**
     * Builds the page: the status-bar spacer gets the status bar's height, the timeline adapter is
     * bound to listdata, and the header and both footers are inflated. Only footview is attached
     * here; initData swaps in footview_nodata when the first page is empty.
     */
    private void initView() {

        view_my_bar = findViewById(R.id.view_my_bar);
        view_my_bar.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this));
        view_my_bar.setLayoutParams(layoutParams);

        tv_pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        rl_set = (RelativeLayout) findViewById(R.id.rl_set);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_guide = (ImageView) findViewById(R.id.iv_guide);
        mListView = tv_pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);// 去掉ListView的分割线
        adapter = new AdapterArchivesHomePage(this, listdata);
        mListView.setAdapter(adapter);

        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // The empty layout starts hidden; initData hides it again after each loaded page.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_weibo);
        mEmptyLayout.setNoDataContent("暂无记录~");
        //顶部的 headerView
        headerView = getLayoutInflater().inflate(R.layout.activity_archives_head,null,false);

        ll_brand = (LinearLayout) headerView.findViewById(R.id.ll_brand);
        rl_top = (RelativeLayout) headerView.findViewById(R.id.rl_top);
        ll_brand_all = (LinearLayout) headerView.findViewById(R.id.ll_brand_all);
        ll_create_archives = (LinearLayout) headerView.findViewById(R.id.ll_create_archives);
        ll_record_rank = (LinearLayout) headerView.findViewById(R.id.ll_record_rank);
        iv_head = (ImageView) headerView.findViewById(R.id.iv_head);
        tv_look_or_editor = (TextView) headerView.findViewById(R.id.tv_look_or_editor);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_type_name = (TextView) headerView.findViewById(R.id.tv_type_name);
        tv_accompanied_days = (TextView) headerView.findViewById(R.id.tv_accompanied_days);
        tv_record_days = (TextView) headerView.findViewById(R.id.tv_record_days);
        tv_record_rank = (TextView) headerView.findViewById(R.id.tv_record_rank);
        ll_uname = (LinearLayout) headerView.findViewById(R.id.ll_uname);
        tv_uname = (TextView) headerView.findViewById(R.id.tv_uname);

        //底部的footerView
        footview = getLayoutInflater().inflate(R.layout.activity_archives_foot,null,false);
        //无数据的footerView
        footview_nodata = getLayoutInflater().inflate(R.layout.activity_archives_foot_nodata,null,false);
        // This text is in the no-data footer; infHeadData sets it according to whether the viewer
        // owns the archive.
        tv_foot_desc = (TextView) footview_nodata.findViewById(R.id.tv_foot_desc);
        tv_load_more = (TextView) footview.findViewById(R.id.tv_load_more);
        tv_load_more_month = (TextView) footview.findViewById(R.id.tv_load_more_month);
        rl_load_more = (RelativeLayout) footview.findViewById(R.id.rl_load_more);
        rl_load_more_month = (RelativeLayout) footview.findViewById(R.id.rl_load_more_month);
        //初始化隐藏加载view
        rl_load_more.setVisibility(View.GONE);
        rl_load_more_month.setVisibility(View.GONE);
        lv_footer_view = (ListView) footview.findViewById(R.id.lv_footer_view);
        adapter_month = new AdapterArchivesHomePageFoot(this, listdata_month);
        lv_footer_view.setAdapter(adapter_month);
        //添加 headerView 和 footerView
        mListView.addHeaderView(headerView);
        mListView.addFooterView(footview);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting both cursors makes initData treat the response as a first page: listdata is
        // cleared and month records restart at page 1.
        max_id = 0;
        page = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initDataMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            final boolean[] isPower = {false};
            if (requestCode != 623 && (!UnitSociax.checkPermissionGranted(this, Manifest.permission.CAMERA) ||
                    !UnitSociax.checkPermissionGranted(this, Manifest.permission.RECORD_AUDIO) ||
                    !UnitSociax.checkPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
                builder.setMessage("需要您授权储存、相机、录音权限来进行拍摄视频、保存、发布等操作，以保证功能的正常使用", 16);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new RxPermissions(ActivityArchivesHomePage.this)
                                .request(Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean b) throws Exception {
                                        if (b) {
                                            isPower[0] = b;
                                        } else {
                                            ToastUtils.showToast("请到设置中开启" +
                                                    getResources().getString(com.mobile.auth.R.string.app_name)
                                                    + "的相关权限~");
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                }, new Action() {
                                    @Override
                                    public void run() throws Exception {

                                    }
                                });
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
            } else {
                //有权限,执行逻辑
                isPower[0] = true;
            }

            // The create-screen intent is built once here, and each case below adds its own extras
            // before launching it with request code 169.
            if (isPower[0]) {
                Intent intent = new Intent(this, ActivityCreateArchives.class);
                intent.putExtra("archive_id",archive_id);
                if (archivesHomeInfoBean != null && archivesHomeInfoBean.getArchive_info() != null
                        && archivesHomeInfoBean.getArchive_info().getAtype_format() != null) {
                    intent.putExtra("archive_quan_name",archivesHomeInfoBean.getArchive_info().getAtype_format().getTitle());
                }

                switch (requestCode) {
                    case 156:
                        intent.putExtra("archives_type",1);
                        if (data != null){
                            List<String> select_result = data.getStringArrayListExtra("select_result");
                            boolean is_original = data.getBooleanExtra("select_original", false);
                            //将选中的图片加入待发布图片列表
                            if (Bimp.address.size() < 9) {
                                for (String s : select_result) {
                                    if (!Bimp.address.contains(s)) {
                                        Bimp.address.add(s);
                                    }
                                }
                            }
                            // Pictures are launched with archives_type 1 and type 26; the video
                            // case uses archives_type 2 and type 25.
                            intent.putExtra("type",26);
                            intent.putExtra("is_original",is_original);
                            startActivityForResult(intent,169);
                        }
                        break;
                    case 308:
                        intent.putExtra("archives_type",2);
                        if (data != null){
                            String path = data.getStringExtra("video_path");
                            // Missing extras fall back to orientation true and duration 0.
                            boolean oritation_flag = data.getBooleanExtra("oritation_flag", true);
                            long duration = data.getLongExtra("duration", 0);
                            boolean isLocal = data.getBooleanExtra("isLocal", false);
                            intent.putExtra("type",25);
                            intent.putExtra("videoPath",path);
                            intent.putExtra("videoDurition",duration);
                            intent.putExtra("oritation_flag", oritation_flag);
                            startActivityForResult(intent,169);
                        }
                        break;

                    // Reached without the permission test, since the outer condition excludes 623.
                    // The returned privacy value is stored on archive_info, the returned word is
                    // shown, and an empty RecordBean is posted so that its subscribers reload.
                    case 623:
                        //档案隐私权限设置成功
                        int isPrivacyIntent = data.getIntExtra("isPrivacyIntent",0);
                        archivesHomeInfoBean.getArchive_info().setIs_privacy(isPrivacyIntent);
                        String word = data.getStringExtra("word");
                        ToastUtils.showToastWithImg(this,word,10);
                        //更新档案列表
                        RecordBean recordBean_new = new RecordBean();
                        EventBus.getDefault().post(recordBean_new);
                        break;
                }

            }

        }
    }

    /**
     * Type 3 calls setRefreshing, which makes the list run a pull-down refresh through
     * onPullDownToRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshWeibo(EventBeanType data) {
        if (data != null) {
            switch (data.getType()) {
                case 3:
                    tv_pull_refresh_list.setRefreshing();
                    break;
            }
        }
    }

    /**
     * Type 46 passes the incoming post to the adapter at each matching post's position; type 20
     * removes the matching posts. A post matches by sid when the incoming post_id is 0, otherwise
     * by post_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWeibo(WeiboBean data) {
        if (adapter != null) {
            if (data.getEventBusType() == 46) {
                for (WeiboBean b : listdata) {
                    if (data.getPost_id() == 0) {

                        if (data.getSid() == b.getSid()) {
                            int index = adapter.getItemForPosition(b);
                            adapter.setItem(index, data);
                        }
                    } else {
                        if (data.getPost_id() == b.getPost_id()) {
                            int index = adapter.getItemForPosition(b);
                            adapter.setItem(index, data);
                        }
                    }
                }
            }

            if (data.getEventBusType() == 20) {
                deleteFromView(data);
            }

        }

    }

    /**
     * Removal goes through the iterator so the list can shrink while it is walked. The matching
     * rule is the same as in updateWeibo, every match is removed, and the adapter is notified once
     * per removal.
     */
    private void deleteFromView(WeiboBean data) {
        Iterator<WeiboBean> iter = listdata.iterator();
        while (iter.hasNext()) {
            WeiboBean b = iter.next();
            if (data.getPost_id() == 0) {
                if (data.getSid() == b.getSid()) {
                    iter.remove();
                    adapter.notifyDataSetChanged();
                }
            } else if (data.getPost_id() == b.getPost_id()) {
                iter.remove();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a dialog with picture and video choices. Pictures go through selectMulPic with a
     * limit of 9 and request code 156, handled in onActivityResult; video goes through
     * jumpRecordVideo. A tap on the root area closes the dialog.
     */
    private void showTyprDialog() {
        eDialog = new Dialog(this, com.dordeno.tschat.R.style.DialogNoFullscreen);
        View parent = LayoutInflater.from(this).inflate(R.layout.dialog_archives_home_create_weibo, null);
        eDialog.addContentView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog.setCanceledOnTouchOutside(true);
        RelativeLayout rl_archives_root = (RelativeLayout) parent.findViewById(R.id.rl_archives_root);
        LinearLayout ll_video = (LinearLayout) parent.findViewById(R.id.ll_video);
        LinearLayout ll_pic = (LinearLayout) parent.findViewById(R.id.ll_pic);
        ll_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SDKUtil.UMengSingleProperty(ActivityArchivesHomePage.this,"file_home_post_n","图文档案");
                //选择图片
                UnitSociax.selectMulPic(ActivityArchivesHomePage.this, 9, null, true, 156);
                eDialog.dismiss();
            }
        });
        ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnitSociax.jumpRecordVideo(ActivityArchivesHomePage.this, false);
                SDKUtil.UMengSingleProperty(ActivityArchivesHomePage.this,"file_home_post_n","视频档案");
                eDialog.dismiss();
            }
        });
        rl_archives_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eDialog.dismiss();
            }
        });
        // A second show is avoided while the dialog is already visible.
        if (!eDialog.isShowing()) {
            eDialog.show();
        }
    }

    /**
     * With at least one post loaded, the guide shows while the share counter is at most 5: a
     * counter of 5 shows it, 6 hides it. With an empty list the visibility is left as it was.
     */
    public void showGuide(){
        if (!NullUtil.isListEmpty(listdata)){
            if (PreferenceUtils.getInt("archives_home_guide_share",0) <= 5){
                iv_guide.setVisibility(View.VISIBLE);
            }else {
                iv_guide.setVisibility(View.GONE);
            }
        }
    }
}
