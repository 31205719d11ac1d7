/*
 * Shows user search results in a list fragment and lets the user follow a listed user. doSearch
 * resets the paging state and asks the presenter for data. The presenter's loadNetData calls the
 * search API with keyword, dataType and mPage, and parseList turns the JSON reply into ModelUser
 * items. dataType is shared state: each new search clears it, each successful reply that has a
 * "datatype" value overwrites it, and later page requests send it back. A follow goes through
 * FunctionChangeStatus and, on success, marks every list entry with that uid as followed, while a
 * touch listener reports vertical drags to the hosting ActivitySearch.
 */
package com.dordeno.yulin.t4.android.search;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.AdapterSearchFriend;
import com.dordeno.yulin.t4.android.Listener.ListenerSociax;
import com.dordeno.yulin.t4.android.function.FunctionChangeStatus;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.base.BaseListFragment;
import com.dordeno.yulin.thinksnsbase.base.BaseListPresenter;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友搜索结果
 */
public class FragmentSearchFriends extends BaseListFragment<ModelUser> implements OnFragmentSearchListener,
        SearchFriendListener, FragmentSearchResult.ToTopListener {

    /**
     * Last keyword searched; it starts empty, so the first non-empty keyword always differs and
     * triggers a request.
     */
    private String keyword = "";
    /**
     * Read from the arguments in onAttach; the value 5 makes initData search at once and makes
     * doSearch skip the same-keyword check.
     */
    private int type;
    /**
     * Initial search text from the arguments, used only by initData when type is 5.
     */
    private String search_str;

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Anonymous presenter that ties parsing, network loading and cache naming to this
        // fragment's keyword, dataType and mPage fields.
        mPresenter = new BaseListPresenter<ModelUser>(getActivity(), this) {
            @Override
            public ListData<ModelUser> parseList(String result) {
                // Returns a list only when status is 1; any other status shows a toast with the
                // server's msg, or a built-in fallback text, and returns null, and a JSON error
                // also returns null.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status")) {
                        if (jsonObject.getInt("status") == 1) {
                            if (jsonObject.has("datatype")) {
                                // Kept on the fragment so that loadNetData sends it back with the
                                // next page request.
                                dataType = jsonObject.getString("datatype");
                            }
                            // getJSONArray throws when "data" is missing, which lands in the outer
                            // catch and yields null.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int length = jsonArray.length();
                            ListData<ModelUser> listData = new ListData<>();
                            for (int i = 0; i < length; i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                try {
                                    // An entry that ModelUser rejects with DataInvalidException is
                                    // skipped, so the returned list can be shorter than the JSON
                                    // array.
                                    ModelUser modelUser = new ModelUser(object);
                                    if (dataType.equals("search")) {
                                        modelUser.setIsRecomment(false);
                                    } else if (dataType.equals("recommend")) {
                                        modelUser.setIsRecomment(true);
                                        if (mPage == 2) {//设置第一位标题
                                            // On that page only entry 0 gets true and every other
                                            // entry gets false.
                                            modelUser.setIsRecommendFirst(i == 0);
                                        }
                                    }
                                    listData.add(modelUser);
                                } catch (DataInvalidException e) {
                                    e.printStackTrace();
                                }
                            }
                            return listData;
                        } else {
                            String msg = jsonObject.has("msg") ? jsonObject.getString("msg") : "\u641c\u7d22\u5931\u8d25";
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected ListData<ModelUser> readList(Serializable seri) {
                return (ListData<ModelUser>) seri;
            }

            @Override
            public void loadNetData() {
                try {
                    // An ApiException is only printed, so that load gets no reply.
                    new Api.SearchApi().getSearchUserList(keyword, dataType, mPage, mHandler);
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public String getCachePrefix() {
                return "friend_list";
            }
        };
        mPresenter.setCacheKey("recommend_friend");
        mPresenter.setSaveCache(false);  //设置不缓存
    }

    /**
     * Reply type the server last reported, compared in parseList against "search" and "recommend";
     * it is empty before the first reply and is reset by each new search.
     */
    private String dataType = "";

    @Override
    public void initView(View view) {
        super.initView(view);
        // Blank text for now; onLoadDataSuccess swaps in the no-friend image and message when a
        // load comes back empty.
        mEmptyLayout.setNoDataContent("  ");
        // Pull-to-refresh is off here and in getDefaultRefreshMode, so new data only arrives
        // through doSearch.
        setRefreshMode(PullToRefreshBase.Mode.DISABLED);
        slideChange();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments() must be non-null at attach time, or this line throws
        // NullPointerException.
        search_str = getArguments().getString("search_str");
        type = getArguments().getInt("type");
    }

    @Override
    public void onLoadDataSuccess(ListData<ModelUser> data) {
        super.onLoadDataSuccess(data);
        // An empty result switches the empty layout to the no-friend image and the not-found
        // message; a non-empty one hides the layout so the list shows.
        if (NullUtil.isListEmpty(data)) {
            mEmptyLayout.setErrorImag(R.drawable.img_no_friend);
            mEmptyLayout.setNoDataContent("\u5f88\u62b1\u6b49\uff0c\u672a\u627e\u5230\u8be5\u7528\u6237~");
            mEmptyLayout.setErrorType(EmptyLayout.NODATA);
        } else {
            mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
    }

    @Override
    protected ListBaseAdapter<ModelUser> getListAdapter() {
        // The fragment is passed as the adapter's listener, so row actions reach the
        // SearchFriendListener methods here, such as onFollowWeibo.
        return new AdapterSearchFriend(getActivity(), this);
    }

    @Override
    protected void initListViewAttrs() {
        super.initListViewAttrs();
        mListView.setDivider(null);
    }

    @Override
    public void initData() {
        // With type 5 and a non-empty search_str, the search starts as soon as data is
        // initialised, with no user input.
        if (type == 5 && !NullUtil.isStringEmpty(search_str)) {
            doSearch(search_str);
        }
        // Until the first load has finished, the empty layout shows its loading state.
        if (!mHasLoadedOnce) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
    }

    @Override
    public void doSearch(String keyword) {
        SDKUtil.UMengClick(mActivity, "search_user");
        // 防止重复搜索
        if (type == 5 || !this.keyword.equals(keyword)) {
            this.keyword = keyword;
            // Clearing dataType means the first page request carries no type.
            dataType = "";
            mListView.setSelection(0);
            setRefreshLoadingState();
            // Max id, current page, mPage and mState all go back to their start values so that
            // requestData(true) fetches the first page.
            mPresenter.setMaxId(0);
            mPresenter.setCurrentPage(1);
            mPage = 1;
            mState = 1;
            mPresenter.requestData(true);
        }
    }

    @Override
    protected boolean isPrestrain() {
        return false;
    }

    @Override
    protected void isCanLoadData() {
    }

    /**
     * 关注用户
     */
    @Override
    public void onFollowWeibo(final ModelUser user) {
        // Sends a follow request for the user's uid. The listener maps success to status 1, and
        // maps error or cancel to status 0.
        FunctionChangeStatus change = new FunctionChangeStatus(getActivity());
        change.setListenerSociax(new ListenerSociax() {

            @Override
            public void onTaskSuccess() {
                // The passed object is marked first, and setWeiboFollowById then marks the
                // matching list entries.
                user.setFollowed(true);
                onFollowWeiboStatus(1, user);
            }

            @Override
            public void onTaskError() {
                onFollowWeiboStatus(0, user);
            }

            @Override
            public void onTaskCancle() {
                onFollowWeiboStatus(0, user);
            }
        });
        change.changeUserInfoFollow(user.getUid(), false);
    }

    /**
     * Status 1 updates the matching list entries and redraws the list; status 0 or any other value
     * changes nothing.
     */
    public void onFollowWeiboStatus(int status, ModelUser user) {
        switch (status) {
            case 1:
                setWeiboFollowById(user.getUid());
                mAdapter.notifyDataSetChanged();
                break;
            case 0:
                break;
        }
    }

    /**
     * Tracks vertical drags on the list and, on release, hides or shows the activity's create
     * button.
     */
    private void slideChange() {
        mListView.setOnTouchListener(new View.OnTouchListener() {
            float lastY;

            float distance;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the first visible row is at position 0, tracking is reset and the event
                // passes through untouched.
                if (mListView.getFirstVisiblePosition() < 1) {
                    lastY = 0;
                    distance = 0;
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        distance = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float currentY = event.getY();
                        // A lastY of 0 means there is no start point yet, so the first move only
                        // records a position.
                        if (lastY != 0) {
                            distance += currentY - lastY;
                        }
                        lastY = currentY;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: a drag from y=400 to y=470 gives a distance of 70 and hides the
                        // button with toggleCreateBtn(false). A drag from 400 to 330 gives -70 and
                        // shows it. Anything from -50 to 50 leaves the button as it is. The cast
                        // needs the host activity to be an ActivitySearch.
                        if (distance > 50) {
                            ((ActivitySearch) mActivity).toggleCreateBtn(false);
                        } else if (distance < -50) {
                            ((ActivitySearch) mActivity).toggleCreateBtn(true);
                        }
                        lastY = 0;
                        distance = 0;
                        break;
                    default:
                        break;
                }
                // Returning false lets the list go on handling its own scrolling.
                return false;
            }
        });
    }

    /**
     * Marks every entry with the given uid, duplicates included, and writes it back with setItem;
     * the caller redraws with notifyDataSetChanged.
     */
    private void setWeiboFollowById(int uid) {
        ListData<ModelUser> data = mAdapter.getData();
        for (int i = 0, j = data.size(); i < j; i++) {
            ModelUser user = data.get(i);
            if (user.getUid() == uid) {
                user.setFollowed(true);
                mAdapter.setItem(i, user);
            }
        }
    }

    @Override
    protected PullToRefreshBase.Mode getDefaultRefreshMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    /**
     * 滚动到顶部
     */
    @Override
    public void backToTop() {
        // Jumps to the first row and hides the create button; the cast throws ClassCastException
        // if the host is not an ActivitySearch.
        mListView.setSelection(0);
        ((ActivitySearch) mActivity).toggleCreateBtn(false);
    }
}
