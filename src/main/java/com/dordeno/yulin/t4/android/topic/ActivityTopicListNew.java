/*
 * Shows a two-pane topic browser: a left list of categories under a header with "recommend" and
 * "my follow" entries, and a pull-to-refresh right list of topics for whichever entry is selected.
 * The shared fields recommend, weiba_id, user_id and page hold the current filter, and each entry
 * handler sets them before calling initRightData, which loads one page of topics. initLeftData
 * fills the categories and the first recommended topics once, at startup. When send_weibo_topic is
 * 1, tapping a topic returns its name and image to the caller instead of opening it.
 */
package com.dordeno.yulin.t4.android.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.t4.adapter.AdapterTopicListNew;
import com.dordeno.yulin.t4.adapter.AdapterTopicListNewLeft;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.login.ActivityLogin;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新话题列表
 */
public class ActivityTopicListNew extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private ImageView iv_back;
    private TextView tv_search;
    private ListView lv_left_topic;
    /**
     * Backs adapterleft; the checked flag on each item marks the selected category, so any change
     * needs adapterleft.notifyDataSetChanged().
     */
    private List<CatBean> left_data = new ArrayList<CatBean>();
    private AdapterTopicListNewLeft adapterleft;
    private PullToRefreshListView pull_refresh_list;
    private LinearLayout lin_no_login;
    private View headerView;
    private LinearLayout lin_my_follow;
    private LinearLayout lin_recommend;
    private TextView tv_my_follow,tv_recommend;
    private View view_blue1,view_blue2;
    private ListView lv_right_topic;
    private AdapterTopicListNew adapterTopicListNewRight;
    /**
     * Backs adapterTopicListNewRight and is written both by initLeftData and by initRightData.
     */
    private List<ModelTopic> topic_list = new ArrayList<ModelTopic>();
    /**
     * The next page to request; reset to 1 on any filter change or pull-down, and incremented only
     * after a non-empty page arrives.
     */
    private int page=1;
    // Increases with each right-list request; only the newest response is applied.
    private int rightRequestId;
    //每页大小
    private int count=20;
    //是否是推荐分类 0否 1是
    private int recommend=1;
    //分类id
    private int weiba_id;
    //我的关注：当前用户id
    private int user_id;
    /**
     * Read from the launching intent; 1 selects picking mode, where a tapped topic is returned as
     * a result.
     */
    private int send_weibo_topic;

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_topic_list_new;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreateNoTitle is called instead of onCreate, which matches getTitleCenter returning
        // null.
        super.onCreateNoTitle(savedInstanceState);
        // Registered here and unregistered in onDestroy, so getBus is only called while the
        // activity exists.
        EventBus.getDefault().register(this);
        SDKUtil.UMengSingleProperty(this, "topic_x", "话题列表");
        // initView must run first: initIntent hides tv_search, the listeners are attached to views
        // found here, and the initLeftData callback notifies the adapters created here.
        initView();
        initIntent();
        initListener();
        initLeftData();
    }

    private void initIntent() {
        send_weibo_topic = getIntent().getIntExtra("send_weibo_topic", 0);
        // In picking mode the search entry is hidden, so every pick goes through this list's
        // result path.
        if (send_weibo_topic==1){
            tv_search.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        pull_refresh_list.setOnRefreshListener(this);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityTopicListNew.this, ActivityTopicListSearch.class);
                startActivity(intent);
            }
        });
        lin_no_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityTopicListNew.this, ActivityLogin.class);
                startActivity(intent);
            }
        });
        // Switches the right list to the current user's followed topics, clearing every category
        // check and highlighting this entry.
        lin_my_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lin_my_follow.setBackgroundResource(R.color.white);
                lin_recommend.setBackgroundResource(R.color.bg_content_color);
                view_blue2.setVisibility(View.VISIBLE);
                view_blue1.setVisibility(View.INVISIBLE);
                tv_recommend.setTextColor(getResources().getColor(R.color.text_666));
                tv_my_follow.setTextColor(getResources().getColor(R.color.text_333));
                for (int i = 0; i < left_data.size(); i++) {
                    left_data.get(i).setChecked(false);
                }
                adapterleft.notifyDataSetChanged();
                //判断是否登陆，如果登陆根据user_id请求接口
                if (!Thinksns.isLogin()){
                    lin_no_login.setVisibility(View.VISIBLE);
                    lv_right_topic.setVisibility(View.GONE);
                    lin_recommend.setClickable(true);
                    lv_left_topic.setClickable(true);
                    lin_my_follow.setClickable(true);
                    return;
                }
                lin_no_login.setVisibility(View.GONE);
                lv_right_topic.setVisibility(View.VISIBLE);
                // All entries are disabled until initRightData's callback re-enables the two that
                // are not selected, which limits taps while a request is pending.
                lin_recommend.setClickable(false);
                lv_left_topic.setClickable(false);
                lin_my_follow.setClickable(false);
                page=1;
                // Without a user or with uid 0 no request is sent, so the entries are re-enabled
                // here; the filter fields keep their previous values.
                if (Thinksns.getMy()==null || Thinksns.getMy().getUid()==0){
                    ToastUtils.showToastWithImg(ActivityTopicListNew.this,"请求失败",30);
                    lin_recommend.setClickable(true);
                    lv_left_topic.setClickable(true);
                    lin_my_follow.setClickable(true);
                    return;
                }
                // Filter for "my follow": recommend 0, no category, user_id set to the current
                // uid.
                recommend=0;
                weiba_id=0;
                user_id=Thinksns.getMy().getUid();
                initRightData();
            }
        });
        // Returns to the recommended topics, the mode the screen starts in; it needs no login, so
        // the login prompt is hidden unconditionally.
        lin_recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lin_my_follow.setBackgroundResource(R.color.bg_content_color);
                lin_recommend.setBackgroundResource(R.color.white);
                lin_no_login.setVisibility(View.GONE);
                lv_right_topic.setVisibility(View.VISIBLE);
                lin_recommend.setClickable(false);
                lv_left_topic.setClickable(false);
                lin_my_follow.setClickable(false);
                view_blue1.setVisibility(View.VISIBLE);
                view_blue2.setVisibility(View.INVISIBLE);
                tv_my_follow.setTextColor(getResources().getColor(R.color.text_666));
                tv_recommend.setTextColor(getResources().getColor(R.color.text_333));
                for (int i = 0; i < left_data.size(); i++) {
                    left_data.get(i).setChecked(false);
                }
                adapterleft.notifyDataSetChanged();
                page=1;
                recommend=1;
                weiba_id=0;
                user_id=0;
                initRightData();
            }
        });

        // Selects one category: both header entries are shown unselected and only the tapped
        // category is checked.
        lv_left_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lin_no_login.setVisibility(View.GONE);
                lv_right_topic.setVisibility(View.VISIBLE);
                lin_recommend.setClickable(false);
                lv_left_topic.setClickable(false);
                lin_my_follow.setClickable(false);
                view_blue1.setVisibility(View.INVISIBLE);
                view_blue2.setVisibility(View.INVISIBLE);
                tv_recommend.setTextColor(getResources().getColor(R.color.text_666));
                tv_my_follow.setTextColor(getResources().getColor(R.color.text_666));
                lin_recommend.setBackgroundResource(R.color.bg_content_color);
                lin_my_follow.setBackgroundResource(R.color.bg_content_color);
                // The category is looked up by id rather than position.
                CatBean catBean =left_data.get((int)id);
                for (int i = 0; i < left_data.size(); i++) {
                    // Matching by weiba_id rather than index means every entry sharing that id is
                    // checked.
                    if (catBean.getWeiba_id()==left_data.get(i).getWeiba_id()){
                        left_data.get(i).setChecked(true);
                    }else {
                        left_data.get(i).setChecked(false);
                    }
                }
                adapterleft.notifyDataSetChanged();
                page=1;
                recommend=0;
                weiba_id=catBean.getWeiba_id();
                user_id=0;
                initRightData();
            }
        });

        // Topics are looked up by id, as in the left list.
        lv_right_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking mode returns one-element lists under "topicList" and "topic_img_List"
                // with RESULT_OK and closes this screen.
                if (send_weibo_topic==1){
                    ArrayList<String> mSelectPath = new ArrayList<>();
                    ArrayList<String> string_picList = new ArrayList<>();
                    mSelectPath.add(topic_list.get((int)id).getTopic_name());
                    string_picList.add(topic_list.get((int)id).getPic_120());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("topicList", mSelectPath);
                    intent.putStringArrayListExtra("topic_img_List", string_picList);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    ModelTopic modelTopic = topic_list.get((int)id);
                    Intent intent = new Intent(ActivityTopicListNew.this, ActivityTopic.class);
                    intent.putExtra("topic_name", modelTopic.getTopic_name());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Loads the category list and the initial recommended topics in one request, matching the
     * starting filter recommend=1.
     */
    private void initLeftData() {
        try {
            new Api.TopicApi().getFoundTopicList(new MyJsonHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        JSONObject dataObject = (JSONObject) jsonObject.opt("data");
                        List<ModelTopic> recommend_list = JsonUtil.getInstance().getDataArrayByName(dataObject, "recommend_list", ModelTopic.class);
                        List<CatBean> weiba_list = JsonUtil.getInstance().getDataArrayByName(dataObject, "weiba_list", CatBean.class);
                        // Categories are added only while left_data is empty, so a repeated
                        // success does not duplicate them.
                        if (left_data.size()<1 && weiba_list!=null){
                            left_data.addAll(weiba_list);
                            adapterleft.notifyDataSetChanged();
                        }
                        if (recommend_list!=null){
                            // Appended without clearing; at this point topic_list is filled only
                            // from this response unless an initRightData response has already
                            // arrived.
                            topic_list.addAll(recommend_list);
                            adapterTopicListNewRight.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored, leaving both lists as they were.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        lv_left_topic = (ListView) findViewById(com.dordeno.yulin.android.R.id.lv_left_topic);
        pull_refresh_list = (PullToRefreshListView) findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        // The right list is the ListView inside the pull-to-refresh wrapper; its adapter and item
        // clicks go on this inner view.
        lv_right_topic = pull_refresh_list.getRefreshableView();
        lv_right_topic.setDivider(null);
        iv_back= (ImageView) findViewById(com.dordeno.yulin.android.R.id.iv_back);
        tv_search= (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_search);
        lin_no_login= (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.lin_no_login);
        headerView = getLayoutInflater().inflate(com.dordeno.yulin.android.R.layout.header_topic_list_new, null, false);
        view_blue1 = headerView.findViewById(com.dordeno.yulin.android.R.id.view_blue1);
        view_blue2 = headerView.findViewById(com.dordeno.yulin.android.R.id.view_blue2);
        lin_my_follow = (LinearLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.lin_my_follow);
        lin_recommend = (LinearLayout) headerView.findViewById(com.dordeno.yulin.android.R.id.lin_recommend);
        tv_recommend = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_recommend);
        tv_my_follow = (TextView) headerView.findViewById(com.dordeno.yulin.android.R.id.tv_my_follow);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        // The header holding the recommend and "my follow" entries scrolls with the categories;
        // passing false makes the header itself not selectable as a list item.
        lv_left_topic.addHeaderView(headerView, null, false);

        adapterleft = new AdapterTopicListNewLeft(this,left_data,true);
        lv_left_topic.setAdapter(adapterleft);
        adapterTopicListNewRight = new AdapterTopicListNew(this,topic_list,true);
        lv_right_topic.setAdapter(adapterTopicListNewRight);
        // Initial look marks "recommend" as selected, consistent with recommend=1 at startup.
        view_blue1.setVisibility(View.VISIBLE);
        view_blue2.setVisibility(View.INVISIBLE);
        tv_my_follow.setTextColor(getResources().getColor(R.color.text_666));
        tv_recommend.setTextColor(getResources().getColor(R.color.text_333));
        lin_recommend.setBackgroundResource(R.color.white);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRightData() {
        // Each call takes a new id; callbacks compare it with the latest, so only the newest
        // request's response is applied. Example: tapping category A (id 1) then B (id 2) drops
        // A's late response because 1 != 2.
        final int requestId = ++rightRequestId;
        // The request uses the filter fields as they are at call time; the callbacks below read
        // them again, and they may have changed by the time a response is applied.
        new Api.TopicApi().screeningTopicList(recommend, weiba_id, user_id, page, count, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (requestId != rightRequestId) {
                    return;
                }
                if(pull_refresh_list!=null){
                    // Ends the pull animation whether the request came from a pull or from a tap.
                    pull_refresh_list.onRefreshComplete();
                }
                List<ModelTopic> datalist = JsonUtil.getInstance().getDataArray(responseString, ModelTopic.class).getData();
                if(datalist.size()>0){
                    // Page 1 replaces the list so topics from the previous filter disappear; later
                    // pages append.
                    if(page==1){
                        topic_list.clear();
                    }
                    topic_list.addAll(datalist);
                    adapterTopicListNewRight.notifyDataSetChanged();
                    page++;
                    // A short page means no more data, so pull-up is turned off. Example with
                    // count 20: 20 items sets BOTH and page becomes 2; 7 items sets
                    // PULL_FROM_START.
                    if(datalist.size()<count)
                        pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    else
                        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    // An empty first page still clears the list so the old filter's topics are not
                    // shown; an empty later page keeps what is loaded.
                    if(page==1){
                        topic_list.clear();
                        adapterTopicListNewRight.notifyDataSetChanged();
                    }
                    pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                //恢复除当前分类以外入口的点击
                if (recommend!=0){
                    lv_left_topic.setClickable(true);
                    lin_my_follow.setClickable(true);
                }else if (weiba_id!=0){
                    lin_recommend.setClickable(true);
                    lin_my_follow.setClickable(true);
                }
                else if (user_id!=0){
                    lin_recommend.setClickable(true);
                    lv_left_topic.setClickable(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A superseded request ends here without touching the pull state or the entries;
                // the newest request's callback handles them.
                if (requestId != rightRequestId) {
                    return;
                }
                // On failure the list and page are left unchanged, so a later pull repeats the
                // same page.
                if(pull_refresh_list != null){
                    pull_refresh_list.onRefreshComplete();
                }
                //恢复除当前分类以外入口的点击
                if (recommend!=0){
                    lv_left_topic.setClickable(true);
                    lin_my_follow.setClickable(true);
                }else if (weiba_id!=0){
                    lin_recommend.setClickable(true);
                    lin_my_follow.setClickable(true);
                }
                else if (user_id!=0){
                    lin_recommend.setClickable(true);
                    lv_left_topic.setClickable(true);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes a successful response replace the list rather than append to
        // it.
        page=1;
        initRightData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is not reset, so this fetches the page after the last one loaded.
        initRightData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread whenever a ModelUser is posted and switches the screen to "my
     * follow", like tapping that entry but without the logged-out branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBus(ModelUser modelUser){
        // Entries are disabled before the user check; if it fails they are re-enabled below,
        // otherwise initRightData's callback re-enables them.
        lin_recommend.setClickable(false);
        lv_left_topic.setClickable(false);
        lin_my_follow.setClickable(false);
        lin_my_follow.setBackgroundResource(R.color.white);
        lin_recommend.setBackgroundResource(R.color.bg_content_color);
        view_blue2.setVisibility(View.VISIBLE);
        view_blue1.setVisibility(View.INVISIBLE);
        tv_recommend.setTextColor(getResources().getColor(R.color.text_666));
        tv_my_follow.setTextColor(getResources().getColor(R.color.text_333));
        for (int i = 0; i < left_data.size(); i++) {
            left_data.get(i).setChecked(false);
        }
        adapterleft.notifyDataSetChanged();
        page=1;
        if (Thinksns.getMy()==null || Thinksns.getMy().getUid()==0){
            ToastUtils.showToastWithImg(ActivityTopicListNew.this,"请求失败",30);
            lin_recommend.setClickable(true);
            lv_left_topic.setClickable(true);
            lin_my_follow.setClickable(true);
            return;
        }
        recommend=0;
        weiba_id=0;
        user_id=Thinksns.getMy().getUid();
        // Hides a login prompt left over from an earlier logged-out tap on "my follow".
        lin_no_login.setVisibility(View.GONE);
        lv_right_topic.setVisibility(View.VISIBLE);
        initRightData();
    }
}
