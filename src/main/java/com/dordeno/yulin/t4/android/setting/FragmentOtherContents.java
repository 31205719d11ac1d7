/*
 * Shows the topics the user has subscribed to, as a BaseListFragment driven by an anonymous
 * BaseListPresenter. loadNetData asks TopicApi.getSubscribedTopics to answer through the
 * presenter's mHandler. parseList turns the response's "data" array into ModelTopic rows and marks
 * the first row of a first load as the start of the subscribed section. Caching is off and
 * onResume reloads the list, so it is fetched again each time the fragment comes back. Tapping a
 * row opens ActivityTopic with that topic's name.
 */
package com.dordeno.yulin.t4.android.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.AdapterTopicList;
import com.dordeno.yulin.t4.android.topic.ActivityTopic;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他感兴趣的话题
 */
public class FragmentOtherContents extends BaseListFragment<ModelTopic> {
    @Override
    protected ListBaseAdapter<ModelTopic> getListAdapter() {
        return new AdapterTopicList(getActivity(), 1);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BaseListPresenter<ModelTopic>(getActivity(), this) {
            @Override
            public ListData<ModelTopic> parseList(String result) {
                ListData<ModelTopic> list = new ListData<>();
                try {
                    JSONObject infObj = new JSONObject(result);
                    // A response without "data" gives an empty list; malformed JSON falls through
                    // to the catch and returns null.
                    if (infObj.has("data")) {
                        JSONArray array = infObj.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            ModelTopic topic = new ModelTopic(obj);
                            // Only the first item, and only while maxId is 0, gets the header flag
                            // and note, so appended pages with a non-zero maxId carry no header.
                            if(i==0&&maxId==0){
                                topic.setFirst(true);
                                topic.setNote("已订阅的话题");
                            }
                            list.add(topic);
                        }
                    }
                    return list;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected ListData<ModelTopic> readList(Serializable seri) {
                // The unchecked cast expects the stored object to be a ListData of topics.
                return (ListData<ModelTopic>) seri;
            }

            @Override
            public void loadNetData() {
                try {
                    Api.TopicApi topicApi=new Api.TopicApi();
                    topicApi.getSubscribedTopics(mHandler);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getCachePrefix() {
                return "";
            }
        };
        // With saving off, every load goes to the network; this is also why the empty cache prefix
        // above is harmless.
        mPresenter.setSaveCache(false);
    }

    @Override
    protected void initListViewAttrs() {
        super.initListViewAttrs();
        mListView.setSelector(getResources().getDrawable(R.drawable.listitem_selector));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's id is cast to an int index into the adapter; a null item ends the tap with no
        // action.
        ModelTopic topic = mAdapter.getItem((int) id);
        if (topic == null) {
            return;
        }else {
            // 传递当前的话题
            Intent intent = new Intent(getActivity(),ActivityTopic.class);
            intent.putExtra("topic_name", topic.getTopic_name());
            startActivity(intent);
        }

    }

    @Override
    public void onLoadDataSuccess(ListData<ModelTopic> data) {
        // The empty-state image and text are set before super handles the data, so they are ready
        // if the list turns out empty.
        mEmptyLayout.setErrorImag(com.dordeno.yulin.android.R.drawable.ic_no_nr);
        mEmptyLayout.setNoDataContent(getResources().getString(com.dordeno.yulin.android.R.string.empty_content));
        super.onLoadDataSuccess(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and forces a fresh load.
        mPresenter.loadInitData(true);
    }
}
