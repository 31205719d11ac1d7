/*
 * Shows a topic detail screen for the topic id and name passed as intent extras. initView lays out
 * a banner, two grids and an embedded post list. initData posts the id to Baike/getTopicInfo and
 * fills each section from the returned BaiKeTopicBean, hiding any section whose data is empty.
 * onNewIntent reuses the same views and reloads for a new topic. The loaded bean also feeds the
 * title bar, the right title button (via weiba_id) and the post-detail click in onClick.
 */
package com.dordeno.yulin.t4.android.baike;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaiKeTopicBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeEntry;
import com.dordeno.yulin.t4.adapter.AdapterBaiKeWeibo;
import com.dordeno.yulin.t4.adapter.AdapterBaikeThanksUser;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.weibo.ActivityPostDetailVideo;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.recyclerview.RefreshLoadMoreRecyclerView;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 专辑详情
 */
public class ActivitySpecialDetail extends ThinksnsAbscractActivity implements View.OnClickListener {
    /**
     * baike_topic_id is sent as topic_id and passed on as row_id; the name is only used as the
     * initial center title.
     */
    private  String baike_topic_id,baike_topic_name;
    private TextView tv_special_title,tv_special_desc,tv_baike_name;
    private SimpleDraweeView iv_special_logo;
    private GridView gv_baike;
    private AdapterBaiKeEntry entryAdapter;//百科词条
    private GridView gv_thanks_users;
    private AdapterBaikeThanksUser userAdapter;//感谢作者
    private RefreshLoadMoreRecyclerView rv_weibo;
    private AdapterBaiKeWeibo weiboAdapter;//相关用户知识帖
    private LinearLayout ll_special_desc,ll_baike,ll_thanks;
    private RelativeLayout rl_special_bg,rl_weibo;

    /**
     * Null until a topic loads successfully; the post-detail click checks it.
     */
    private BaiKeTopicBean topicBean;

    /**
     * Stays 0 until a loaded topic supplies a value, and the right title button does nothing while
     * it is 0.
     */
    private int weiba_id;

    @Override
    protected void onCreate(Bundle paramBundle) {
        // The extras are read before super.onCreate, so baike_topic_name is already set if the
        // base class asks getTitleCenter during its setup.
        baike_topic_id = getIntent().getStringExtra("baike_topic_id");
        baike_topic_name = getIntent().getStringExtra("baike_topic_name");
        super.onCreate(paramBundle);
        initView();
        initData();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        baike_topic_id = intent.getStringExtra("baike_topic_id");
        baike_topic_name = intent.getStringExtra("baike_topic_name");
        // Each visible section's adapter is cleared before it is refilled, so loading a new topic
        // replaces the old entries instead of appending to them.
        initData();
    }
    private void initView() {
        tv_special_title = (TextView) findViewById(R.id.tv_special_title);
        tv_special_desc = (TextView) findViewById(R.id.tv_special_desc);
        tv_baike_name = (TextView) findViewById(R.id.tv_baike_name);
        iv_special_logo = (SimpleDraweeView) findViewById(R.id.iv_special_logo);
        ll_special_desc = (LinearLayout) findViewById(R.id.ll_special_desc);
        ll_baike = (LinearLayout) findViewById(R.id.ll_baike);
        ll_thanks = (LinearLayout) findViewById(R.id.ll_thanks);
        rl_special_bg = (RelativeLayout) findViewById(R.id.rl_special_bg);
        rl_weibo = (RelativeLayout) findViewById(R.id.rl_weibo);//相关用户知识帖区域
        gv_baike = (GridView) findViewById(R.id.gv_baike);
        entryAdapter = new AdapterBaiKeEntry(this);
        gv_baike.setAdapter(entryAdapter);
        gv_thanks_users = (GridView) findViewById(R.id.gv_thanks_users);
        userAdapter = new AdapterBaikeThanksUser(this);
        gv_thanks_users.setAdapter(userAdapter);
        rv_weibo = (RefreshLoadMoreRecyclerView) findViewById(R.id.rv_weibo);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(ActivitySpecialDetail.this);
        rv_weibo.setLayoutManager(wrapContentLinearLayoutManager);
        rv_weibo.setNestedScrollingEnabled(false);
        rv_weibo.setHasFixedSize(true);
        rv_weibo.addItemDecoration(new RecycleViewDivider(
                this, LinearLayout.HORIZONTAL, 1, getResources().getColor(com.dordeno.tschat.R.color.line)));
        // This list gets no refresh, load-more or item-click listeners; it only shows the
        // post_list that arrives with the topic info.
        weiboAdapter = new AdapterBaiKeWeibo(this,new ArrayList<>(), rv_weibo,false);
        rv_weibo.setAdapter(weiboAdapter);
        // The banner height is 37.3% of the window width, e.g. 1080 px gives 402.84, which is cast
        // to 402. It is applied to both the logo and its background container so the two stay the
        // same size.
        double ivHeight = UnitSociax.getWindowWidth(this)*0.373 ;
        iv_special_logo.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)ivHeight));
        rl_special_bg.setLayoutParams(new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, (int)ivHeight));
    }

    private void initData() {
        // The dialog is shown once per request, and both callbacks hide it.
        showDialog(smallDialog);
        Map<String, String> params = new HashMap<String, String>();
        params.put("topic_id",baike_topic_id);
        OKhttpUtils.getInstance().doPost(ActivitySpecialDetail.this, new String[]{"Baike", "getTopicInfo"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    final BaseResponse data = JsonUtil.getInstance().getDataObject(response, BaiKeTopicBean.class);
                    // The right and center titles are overwritten with the weiba name and topic
                    // title. The casts assume both title views are TextViews.
                    topicBean =(BaiKeTopicBean) data.getData(); if(topicBean!=null){
                        weiba_id = topicBean.getWeiba_id();
                        ((TextView)getCustomTitle().getRight()).setText(topicBean.getWeiba_name());
                        ((TextView)getCustomTitle().getCenter()).setText(topicBean.getTopic_title());
                        FrescoUtils.getInstance().setImageUri(iv_special_logo,topicBean.getTopic_cover_url(),R.drawable.default_image);
                        PublicMethodUtil.setStringContent(tv_special_title,topicBean.getTopic_title());
                        // The entry-section heading is the topic title followed by 百科.
                        PublicMethodUtil.setStringContent(tv_baike_name,topicBean.getTopic_title()+"百科");
                        //填充专辑描述
                        if(!NullUtil.isStringEmpty(topicBean.getTopic_info())){
                            ll_special_desc.setVisibility(View.VISIBLE);
                            tv_special_desc.setText(topicBean.getTopic_info());
                        }else{
                            ll_special_desc.setVisibility(View.GONE);
                        }
                        //填充百科词条
                        if(!NullUtil.isListEmpty(topicBean.getEntry_list())){
                            ll_baike.setVisibility(View.VISIBLE);
                            entryAdapter.clear();
                            entryAdapter.addData(topicBean.getEntry_list());
                        }else{
                            ll_baike.setVisibility(View.GONE);
                        }
                        //填充相关用户知识帖
                        if(!NullUtil.isListEmpty(topicBean.getPost_list())){
                            rl_weibo.setVisibility(View.VISIBLE);
                            weiboAdapter.clear();
                            weiboAdapter.addData(topicBean.getPost_list());
                        }else{
                            rl_weibo.setVisibility(View.GONE);
                        }
                        //填充感谢作者
                        if(!NullUtil.isListEmpty(topicBean.getUser_list())){
                            ll_thanks.setVisibility(View.VISIBLE);
                            userAdapter.clear();
                            userAdapter.addData(topicBean.getUser_list());
                        }else{
                            ll_thanks.setVisibility(View.GONE);
                        }
                    }

                }
            }
            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure only the dialog is hidden; the views, topicBean and weiba_id keep
                // whatever the previous load set.
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * 设置标题右侧按钮点击事件
     */
    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(weiba_id!=0){
                    Intent intent = new Intent(ActivitySpecialDetail.this,ActivityBaiKeHome.class);
                    intent.putExtra("weiba_id",weiba_id);
                    startActivity(intent);
                }
            }
        };
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The right text starts empty and gets the weiba name in initData.
        return new LeftAndRightTitle(this,com.dordeno.tschat.R.drawable.img_back,"");
    }

    @Override
    public String getTitleCenter() {
        return baike_topic_name;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_see_more_weibo://相关知识帖-去相关用户知识帖列表
                // The topic id goes out as row_id with type 1, which ActivityFriendWeibo sends
                // unchanged to its list request.
                Intent intent = new Intent(this,ActivityFriendWeibo.class);
                intent.putExtra("row_id",baike_topic_id);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.ll_enter_weibo_detail://相关知识帖-去指定的相关用户知识帖详情
                // Before the first successful load there is no post id, so the tap is ignored.
                if (topicBean != null) {
                    intent = new Intent(this, ActivityPostDetailVideo.class);
                    intent.putExtra("type", "postrichtext");
                    intent.putExtra("post_id", topicBean.getTopic_post_id());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_detail;
    }
}
