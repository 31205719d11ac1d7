/*
 * Lets the user choose one topic and hands it back to the caller as two parallel string lists,
 * "topicList" (names) and "topic_img_List" (image URLs), which are read from the launching intent
 * and returned with RESULT_OK. onCreate reads those lists, loads recently used topics saved
 * through ListDataSave, builds a header showing the current choice and the history rows, then
 * requests one page of topics for the first list. A keyboard search fills a second list and swaps
 * which of the two containers is visible. Each pick path clears both shared lists, stores one name
 * and one image, then calls setResult(), so the caller receives at most one topic.
 */
package com.dordeno.yulin.t4.android.topic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.AdapterTopicListNew;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelTopic;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.ListDataSave;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the refresh listener of both pull-to-refresh lists, but both callbacks below have
 * empty bodies, so a pull does not request more data here.
 */
public class AtTopicActivity extends ThinksnsAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView pull_refresh_list;
    private PullToRefreshListView pull_refresh_list2;
    private LinearLayout lin_listview1;
    private LinearLayout lin_listview2;
    private LinearLayout lin_choose_topic;
    private ListView mListView;
    private ListView mListView2;
    private TextView tv_foot;
    private TextView tv_more;
    private TextView tv_search;
    private TextView tv_topic_name;
    private TextView tv_remove;
    private SimpleDraweeView iv_topic_image;
    private EmptyLayout mEmptyLayout;
    private EditText et_search;
    private ImageView iv_back;
    private View headerView;
    private View footView;
    private AdapterTopicListNew adapterTopicListNew;
    /**
     * Backs adapterTopicListNew (the default list). The adapter is built around this same list
     * object, so it must be changed in place and followed by notifyDataSetChanged().
     */
    private List<ModelTopic> topic_list= new ArrayList<>();
    /**
     * Backs adapterTopicListNew2 (search results) in the same in-place way as topic_list.
     */
    private List<ModelTopic> topic_list2= new ArrayList<>();
    private AdapterTopicListNew adapterTopicListNew2;
    /**
     * Number of the next search page; while it is 1 the next successful search replaces
     * topic_list2 instead of appending to it.
     */
    private int page2= 1;
    /**
     * Cursor sent to getResultTopic: the topic_id of the last search result received, or 0 for a
     * fresh search.
     */
    private int max_id= 0;
    private String keyword;
    /**
     * Caller-supplied selection, kept parallel with topic_img_List so that index 0 of each
     * describes the same topic. The launching intent must carry both extras because initHeaderView
     * calls size() on them; the lists are edited in place and sent back.
     */
    private ArrayList<String> topicList;
    private ArrayList<String> topic_img_List;
    private String topic_name;
    private String topic_img;
    private LinearLayout lin_topic_history_all;
    private LinearLayout lin_topic_history;
    /**
     * Filled once by getJsonTopicHistory before initHeaderView runs; each header history row looks
     * up its entry here by index.
     */
    private List<ModelTopic> list_topic_history= new ArrayList<>();

    private ListDataSave dataSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        topicList= this.getIntent().getStringArrayListExtra("topicList");
        topic_img_List= this.getIntent().getStringArrayListExtra("topic_img_List");

        // The order matters: initView creates mListView before initHeaderView adds a header to it,
        // the history must be loaded before the header builds its rows, and footView must exist
        // before initListData's success callback adds it as a footer.
        initView();
        getJsonTopicHistory();
        initHeaderView();
        initFootView();
        initListener();
        initListData();
    }

    private void initView() {
        et_search= (EditText) findViewById(R.id.et_search);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        tv_more= (TextView) findViewById(R.id.tv_more);
        tv_search= (TextView) findViewById(R.id.tv_search);
        mEmptyLayout = (EmptyLayout) findViewById(com.dordeno.tschat.R.id.error_layout);
        mEmptyLayout.setErrorImag(R.drawable.img_no_topic);
        mEmptyLayout.showTvNoData("没有找到相关话题~");
        lin_listview1= (LinearLayout) findViewById(R.id.lin_listview1);
        lin_listview2= (LinearLayout) findViewById(R.id.lin_listview2);
        pull_refresh_list= (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        pull_refresh_list2= (PullToRefreshListView) findViewById(R.id.pull_refresh_list2);
        mListView = pull_refresh_list.getRefreshableView();
        mListView2 = pull_refresh_list2.getRefreshableView();

        // Each adapter wraps the field list itself, so later addAll/clear calls on those lists
        // show up after notifyDataSetChanged().
        adapterTopicListNew = new AdapterTopicListNew(this, topic_list,mListView);
        adapterTopicListNew2 = new AdapterTopicListNew(this, topic_list2,mListView2);

        mListView.setAdapter(adapterTopicListNew);
        mListView2.setAdapter(adapterTopicListNew2);
    }

    private void getJsonTopicHistory() {//经常使用的话题
        // Reads a JSON array string stored under "json_topic_history"; each object gives a
        // ModelTopic whose pic_120 and topic_name are set only when those keys exist.
        dataSave = new ListDataSave(this, "json_topic_history ");
        String topic_history = dataSave.getDataJson("json_topic_history");
        // A null or empty stored value leaves list_topic_history empty, which later hides the
        // whole history section. If the string is not a JSON array nothing is added; a bad element
        // stops the loop but keeps the entries already added.
        if (!NullUtil.isStringEmpty(topic_history)) {
            try {
                JSONArray jsonArray= new JSONArray(topic_history);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelTopic modelTopic= new ModelTopic();
                    JSONObject jsonObject= jsonArray.getJSONObject(i);
                    if (jsonObject.has("pic_120")) {
                        modelTopic.setPic_120(jsonObject.optString("pic_120"));
                    }
                    if (jsonObject.has("topic_name")) {
                        modelTopic.setTopic_name(jsonObject.optString("topic_name"));
                    }
                    list_topic_history.add(modelTopic);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initFootView() {
        footView = LayoutInflater.from(this).inflate(R.layout.foot_topic_choose, null);
        tv_foot = (TextView) footView.findViewById(R.id.tv_foot);
        dataSave = new ListDataSave(this, "qqqqqq");
        // The footer opens ActivityTopicListNew with send_weibo_topic = 1 under request code 666;
        // its answer is handled in onActivityResult.
        tv_foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(AtTopicActivity.this, ActivityTopicListNew.class);
                intent.putExtra("send_weibo_topic",1);
                startActivityForResult(intent,666);
            }
        });

    }

    /**
     * Builds the header for mListView only: the current topic at the top, then one row per history
     * entry. The header is added as non-selectable, so it shifts positions in mListView by one,
     * which is why the item click handler works from id instead of position.
     */
    private void initHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_topic_choose, null);
        iv_topic_image = (SimpleDraweeView) headerView.findViewById(R.id.iv_topic_image);
        tv_topic_name = (TextView) headerView.findViewById(R.id.tv_topic_name);
        tv_remove = (TextView) headerView.findViewById(R.id.tv_remove);
        lin_choose_topic = (LinearLayout) headerView.findViewById(R.id.lin_choose_topic);
        lin_topic_history_all = (LinearLayout) headerView.findViewById(R.id.lin_topic_history_all);
        lin_topic_history= (LinearLayout) headerView.findViewById(R.id.lin_topic_history);
        // The current-topic section is shown only when the first name is non-empty; the image is
        // optional and is set only when its first URL is non-empty, with R.drawable.default_topic
        // passed as the placeholder.
        if (topicList.size() > 0 && !NullUtil.isStringEmpty(topicList.get(0))) {
            if(topic_img_List.size() > 0 && !NullUtil.isStringEmpty(topic_img_List.get(0))){
                FrescoUtils.getInstance().setImageUri(iv_topic_image,topic_img_List.get(0), R.drawable.default_topic);
            }
            // Names are shown wrapped in hash signs, e.g. "music" becomes "#music#"; history rows
            // use the same format.
            tv_topic_name.setText("#" + topicList.get(0) + "#");
        } else {
            lin_choose_topic.setVisibility(View.GONE);
        }

        if(!NullUtil.isListEmpty(list_topic_history)){
            for (int i = 0; i < list_topic_history.size(); i++) {
                // Each history row is inflated on its own; its local image and name views shadow
                // the fields of the same names, which stay bound to the current-topic section.
                View view= LayoutInflater.from(this).inflate(R.layout.header_item_history_topic, null);
                final SimpleDraweeView iv_topic_image = (SimpleDraweeView) view.findViewById(R.id.iv_topic_image);
                final TextView tv_topic_name = (TextView) view.findViewById(R.id.tv_topic_name);
                final TextView tv_add = (TextView)view.findViewById(R.id.tv_add);

                tv_topic_name.setText("#"+list_topic_history.get(i).getTopic_name()+"#");
                if (!NullUtil.isStringEmpty(list_topic_history.get(i).getPic_120())) {
                    FrescoUtils.getInstance().setImageUri(iv_topic_image,list_topic_history.get(i).getPic_120(), R.drawable.default_topic);
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                view.setLayoutParams(params);
                lin_topic_history.addView(view);

                // Copied into a final local so that both listeners below capture this row's index
                // rather than the loop variable.
                final int finalI = i;
                // Clicking the row and clicking tv_add behave the same: both pick this history
                // topic.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing before adding keeps exactly one entry in each list. If the
                        // stored name is empty, that one entry stays in the lists but the activity
                        // stays open, and a later back press returns it.
                        topicList.clear();
                        topic_img_List.clear();

                        topic_name= list_topic_history.get(finalI).getTopic_name();
                        topic_img= list_topic_history.get(finalI).getPic_120();
                        topicList.add(topic_name);
                        topic_img_List.add(topic_img);

                        if (NullUtil.isStringEmpty(topic_name)) {
                            return;
                        } else {
                            setResult();
                        }
                    }
                });

                tv_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topicList.clear();
                        topic_img_List.clear();

                        topic_name= list_topic_history.get(finalI).getTopic_name();
                        topic_img= list_topic_history.get(finalI).getPic_120();
                        topicList.add(topic_name);
                        topic_img_List.add(topic_img);

                        if (NullUtil.isStringEmpty(topic_name)) {
                            return;
                        } else {
                            setResult();
                        }
                    }
                });

            }
        }else{
            lin_topic_history_all.setVisibility(View.GONE);
        }

        // Passing false for isSelectable keeps the header from acting as a list item.
        mListView.addHeaderView(headerView, null, false);

        /**
         * 删除当前选中的话题
         */
        tv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(AtTopicActivity.this);
                builder.setMessage("您确定删除吗？", 14);
                builder.setTitle(null, 0);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        topicList.clear();
                        topic_img_List.clear();
                        if (topicList.size() == 0) {
                            lin_choose_topic.setVisibility(View.GONE);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
            }
        });
    }

    public void initListener() {
        pull_refresh_list.setOnRefreshListener(this);
        pull_refresh_list2.setOnRefreshListener(this);

        // The id is used as an index into topic_list, which relies on AdapterTopicListNew
        // returning the list index as the item id. The range check skips clicks that do not map
        // into topic_list; ListView's header wrapper reports id -1 for header and footer rows.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemID= (int) id;
                if (itemID < topic_list.size() && itemID >= 0) {
                    topicList.clear();
                    topic_img_List.clear();

                    topic_name= topic_list.get(itemID).getTopic_name();
                    topic_img= topic_list.get(itemID).getPic_120();
                    topicList.add(topic_name);
                    topic_img_List.add(topic_img);

                    if (NullUtil.isStringEmpty(topic_name)) {
                        return;
                    } else {
                        setResult();
                    }
                }
            }
        });

        // Same pick logic as the first list, applied to the search results in topic_list2.
        mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemID= (int) id;
                if (itemID < topic_list2.size() && itemID >= 0) {
                    topicList.clear();
                    topic_img_List.clear();

                    topic_name= topic_list2.get(itemID).getTopic_name();
                    topic_img= topic_list2.get(itemID).getPic_120();
                    topicList.add(topic_name);
                    topic_img_List.add(topic_img);

                    if (NullUtil.isStringEmpty(topic_name)) {
                        return;
                    } else {
                        setResult();
                    }
                }
            }
        });

        /**
         * 搜索框输入长度变化监听
         */
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // tv_search appears as soon as the box has any text and hides when it is emptied.
                if (s.length() > 0) {
                    tv_search.setVisibility(View.VISIBLE);
                } else {
                    tv_search.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Returns from search mode to the default list: hides the empty view and the results
        // container and shows the first container again. It does not run a search; searching
        // happens through the keyboard action below.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                lin_listview1.setVisibility(View.VISIBLE);
                lin_listview2.setVisibility(View.GONE);
                tv_search.setVisibility(View.INVISIBLE);
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent();
                intent.putStringArrayListExtra("topicList", topicList);
                intent.putStringArrayListExtra("topic_img_List", topic_img_List);
                setResult(RESULT_OK, intent);
                Thinksns.finishActivity(AtTopicActivity.this);
            }
        });

        // Only the keyboard's search action is handled; true consumes it, while false lets other
        // actions take their default path.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // If results or the empty view are already showing, tv_search stays visible so
                    // the user can go back to the default list.
                    if (lin_listview2.getVisibility() == View.VISIBLE) {
                        tv_search.setVisibility(View.VISIBLE);
                    }
                    if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                        tv_search.setVisibility(View.VISIBLE);
                    }
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String mcontent = et_search.getText().toString().trim();
                    // A non-empty trimmed keyword starts a fresh search, with page2 = 1 and max_id
                    // = 0, so the results replace the old list; blank input only shows a toast and
                    // sends no request.
                    if (!NullUtil.isStringEmpty(mcontent)) {
                        keyword= mcontent;
                        page2 = 1;
                        max_id = 0;
                        search();
                    } else {
                        ToastUtils.showToastWithImg(AtTopicActivity.this,
                                "请输入关键字", 20);
                    }
                    return true;
                }
                return false;
            }
        });

        // Opens topic creation without asking for a result, so nothing here reloads when the user
        // comes back.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AtTopicActivity.this,ActivityCreateTopic.class));
            }
        });


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_at_topic;
    }

    /**
     * 监听虚拟按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key returns the shared lists as they stand, the same way iv_back does,
        // so the caller gets RESULT_OK even when nothing new was picked.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent= new Intent();
            intent.putStringArrayListExtra("topicList", topicList);
            intent.putStringArrayListExtra("topic_img_List", topic_img_List);
            setResult(RESULT_OK, intent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Every pick path ends here: both shared lists go into the result intent under the keys the
     * caller sent them with, and the activity finishes.
     */
    public void setResult() {
        Intent intent= new Intent();
        intent.putStringArrayListExtra("topicList", topicList);
        intent.putStringArrayListExtra("topic_img_List", topic_img_List);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 后台获取话题列表
     */
    private void initListData() {
        // Sent once from onCreate; since the refresh callbacks are empty, the default list holds
        // only this one response.
        new Api.TopicApi().screeningTopicList(1, 0, 0, 1, 10, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                }
                List<ModelTopic> beans = JsonUtil.getInstance().getDataArray(responseString, ModelTopic.class).getData();
                // The footer is added only when the response has topics, and since this request
                // runs once the footer is never added twice.
                if (beans.size() > 0) {
                    topic_list.addAll(beans);
                    adapterTopicListNew.notifyDataSetChanged();
                    mListView.addFooterView(footView);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                }
                ToastUtils.showToastWithImg(AtTopicActivity.this, "获取列表失败", 30);
            }
        });
    }

    /**
     * 后台搜索话题列表
     */
    private void search() {
        // Requests matches for keyword, using max_id as the cursor of where the previous page
        // ended.
        new Api.SearchApi().getResultTopic(max_id, keyword, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (pull_refresh_list2 != null) {
                    pull_refresh_list2.onRefreshComplete();
                }
                // Both refresh widgets are stopped here, since a search can be started while
                // either list is on screen.
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // Results are read only when a "search" key exists with a non-empty string
                    // form; a missing key changes nothing and shows no message.
                    if (jsonObject.has("search")) {
                        if (!NullUtil.isStringEmpty(jsonObject.get("search").toString())) {
                            List<ModelTopic> beans = JsonUtil.getInstance().getDataArrayByName(jsonObject, "search", ModelTopic.class);

                            if (beans.size() > 0) {
                                lin_listview2.setVisibility(View.VISIBLE);
                                lin_listview1.setVisibility(View.GONE);
                                // A first page replaces the old results; later pages are appended
                                // after them.
                                if (page2 == 1) {
                                    topic_list2.clear();
                                }
                                topic_list2.addAll(beans);
                                adapterTopicListNew2.notifyDataSetChanged();
                                page2++;//应该每次请求完成之后才加
                                // The cursor moves to the last received topic, e.g. if the final
                                // result has topic_id 57, the next call sends max_id = 57.
                                if (topic_list2.get(topic_list2.size() - 1) != null) {//存在
                                    max_id = topic_list2.get(topic_list2.size() - 1).getTopic_id();
                                }
                                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                                tv_search.setVisibility(View.VISIBLE);//搜索的时候点击显示的时候点击显示
                            } else {
                                // An empty page after the first leaves the current results
                                // showing; an empty first page shows the NODATA empty view and
                                // hides the results container.
                                lin_listview2.setVisibility(View.VISIBLE);
                                lin_listview1.setVisibility(View.GONE);
                                if (page2 == 1) {
                                    mEmptyLayout.setErrorType(EmptyLayout.NODATA);
                                    lin_listview2.setVisibility(View.GONE);
                                    tv_search.setVisibility(View.VISIBLE);//搜索的时候点击显示的时候点击显示
                                }
                            }
                        } else {
                            ToastUtils.showToastWithImg(AtTopicActivity.this, "请求失败", 30);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (pull_refresh_list != null) {
                    pull_refresh_list.onRefreshComplete();
                    ToastUtils.showToastWithImg(AtTopicActivity.this, "请求失败", 30);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 666 is the request code used by the footer's launch of ActivityTopicListNew.
        if (resultCode==RESULT_OK && requestCode==666) {
            ArrayList<String> topic_list= intent.getStringArrayListExtra("topicList");
            ArrayList<String> topic_img_list= intent.getStringArrayListExtra("topic_img_List");

            // Both returned lists must be non-empty; the picked topic then replaces the shared
            // lists and is passed on to this activity's own caller through setResult().
            if (NullUtil.isListEmpty(topic_list) || NullUtil.isListEmpty(topic_img_list)) return;

            if (topic_list.size() > 0 && topic_img_list.size() > 0) {
                topicList.clear();
                topicList.addAll(topic_list);

                topic_img_List.clear();
                topic_img_List.addAll(topic_img_list);

                setResult();
                finish();
            }
        }
    }
}
