/*
 * Shows a paged, pull-to-refresh list of the topics a given user follows, fetched from the topic
 * API. initIntentData takes the user id from the fragment arguments, initView builds the list and
 * its empty-state view, and initData starts the first request for page 1. Pull-down resets page to
 * 1 and reloads, while pull-up requests the current page, which the success handler has already
 * advanced. The response handler shares page, topic_list and the list's pull mode with the refresh
 * callbacks, and turns off pull-up once a page comes back short or empty.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.AdapterTopicListNew;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.android.topic.ActivityTopicListNew;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FragmentUserFollowTopic extends FragmentSociax implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Next page to request, starting at 1. It is incremented only after a non-empty response, so a
     * failed or empty load retries the same page.
     */
    private int page = 1;
    /**
     * Page size sent to the API. The short-page check in the success handler compares against the
     * literal 20, so the two values must stay equal.
     */
    private int count = 20;
    private PullToRefreshListView pull_refresh_list;
    private List<ModelTopic> topic_list = new ArrayList<>();
    private AdapterTopicListNew adapterTopicListNew;
    private EmptyLayout mEmptyLayout;
    /**
     * recommend and weiba_id stay 0 here and are passed as filters to screeningTopicList; only
     * user_id varies.
     */
    private int recommend = 0;
    private int weiba_id = 0;
    private int user_id = 0;
    private ListView mListView;


    @Override
    public void initView() {
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListView = pull_refresh_list.getRefreshableView();
        mListView.setDivider(null);
        // Needs user_id to be set by initIntentData already. When no user is logged in, or the
        // viewer is someone else, the adapter gets the extra true flag.
        if (Thinksns.getMy() != null && Thinksns.getMy().getUid() == user_id) {
            adapterTopicListNew = new AdapterTopicListNew(mActivity, topic_list);
        } else {
            adapterTopicListNew = new AdapterTopicListNew(mActivity, topic_list, true);
        }
        mListView.setAdapter(adapterTopicListNew);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        // The empty view stays hidden until a first page comes back empty. The image and text
        // below are what NODATA then shows, and its button opens the full topic list.
        mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        mEmptyLayout.setErrorImag(R.drawable.img_no_topic);
        mEmptyLayout.showTvNoData("关注话题，了解热点动态~");
        mEmptyLayout.setBtnStyle(com.dordeno.tschat.R.drawable.bg_gradient_round_blue,
                "更多精彩话题", com.dordeno.tschat.R.color.white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(mActivity, ActivityTopicListNew.class));
                    }
                });

    }

    @Override
    public void initIntentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            uid = bundle.getInt("uid", 0);
            user_id = uid;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initListener() {
        pull_refresh_list.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(mActivity, ActivityTopic.class);
                String topic_name = "";
                // Indexes topic_list by the row id l rather than the position i. A missing name
                // falls back to an empty string in the extra.
                if (topic_list != null && topic_list.get((int) l) != null) {
                    topic_name = topic_list.get((int) l).getTopic_name();
                }
                intent.putExtra("topic_name", topic_name);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {

        initFollowData();
    }


    private void initFollowData() {

        new Api.TopicApi().screeningTopicList(recommend, weiba_id, user_id, page, count,
                new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                   // Ends the spinner first, so it stops on both data
                                                   // and empty responses.
                                                   if (pull_refresh_list != null) {
                                                       pull_refresh_list.onRefreshComplete();
                                                   }

                                                   List<ModelTopic> responseList = JsonUtil.getInstance()
                                                           .getDataArray(responseString, ModelTopic.class).getData();
                                                   if (!NullUtil.isListEmpty(responseList)) {
                                                       // A first page replaces the list, so a pull-down
                                                       // refresh does not duplicate rows.
                                                       if (page == 1) {
                                                           topic_list.clear();
                                                       }
                                                       topic_list.addAll(responseList);
                                                       adapterTopicListNew.notifyDataSetChanged();
                                                       page++;
                                                       // A page shorter than 20 is taken as the last one.
                                                       // For example, page 1 with 20 rows sets page to 2
                                                       // and mode BOTH; page 2 with 7 rows then sets page
                                                       // to 3 and turns off pull-up.
                                                       if (responseList.size() < 20) {
                                                           pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                                       } else {
                                                           pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
                                                       }
                                                       mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                                   } else {
                                                       // An empty later page keeps the existing rows and
                                                       // only stops pull-up. An empty first page clears the
                                                       // list and shows the no-data view.
                                                       if (page == 1) {
                                                           topic_list.clear();
                                                           adapterTopicListNew.notifyDataSetChanged();
                                                           mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                                       }
                                                       pull_refresh_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                                   }

                                               }

                                               @Override
                                               public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                                   // Failure leaves page, rows and pull mode unchanged,
                                                   // so the next pull repeats the same request.
                                                   if (pull_refresh_list != null) {
                                                       pull_refresh_list.onRefreshComplete();
                                                   }
                                               }

        });
    }




    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the request so the success handler treats the response as a fresh first
        // page.
        page = 1;
        initFollowData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        initFollowData();
    }

}
