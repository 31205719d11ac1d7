package com.dordeno.yulin.thinksnsbase.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.thinksnsbase.activity.widget.EmptyLayout;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A paged list screen: a pull-to-refresh list (mListView) over an EmptyLayout, its adapter
 * (getListAdapter) and the presenter that loads the pages (initPresenter sets mPresenter).
 * <p>
 * Pulling down reloads the first page; pulling up asks for the next one, whose cursor is the
 * adapter's getMaxId(). A page shorter than the presenter's page size ends the pulling up. The
 * first load runs when the fragment is shown (or at once when isPrestrain()).
 */
public abstract class BaseListFragment<T> extends Fragment implements IBaseListView<T>, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /** mState: no request running; the first page is being loaded; a further page is being loaded. */
    protected static final int STATE_NONE = 0;
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOADMORE = 2;

    protected FragmentActivity mActivity;
    protected Context context;
    protected PullToRefreshListView mPullRefreshListView;
    protected ListView mListView;
    protected EmptyLayout mEmptyLayout;
    protected ListBaseAdapter<T> mAdapter;
    protected BaseListPresenter<T> mPresenter;
    /** Number of the page the next request asks for. */
    protected int mPage = 1;
    protected int mState = STATE_NONE;
    protected boolean mHasLoadedOnce;
    private boolean isInit;
    /** Pulling the screen asked for; DISABLED stays off whatever the pages bring. */
    private PullToRefreshBase.Mode refreshMode;

    /** The adapter of the list. */
    protected abstract ListBaseAdapter<T> getListAdapter();

    /** Sets mPresenter; subclasses give their presenter here (after calling super, if they do). */
    protected void initPresenter() {
        // the base list has no presenter of its own
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.mActivity = (FragmentActivity) context;
    }

    /**
     * The fragment's layout; it holds the list (R.id.pull_refresh_list, a PullToRefreshListView)
     * and the empty / loading state (R.id.error_layout, an EmptyLayout).
     */
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.base_list_fragment;
    }

    /** How the list can be pulled at first. */
    protected PullToRefreshBase.Mode getDefaultRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        mPullRefreshListView = (PullToRefreshListView) root.findViewById(com.dordeno.yulin.android.R.id.pull_refresh_list);
        mEmptyLayout = (EmptyLayout) root.findViewById(com.dordeno.yulin.android.R.id.error_layout);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        initView(view);
        initListener();
        initReceiver();
        initData();
        isInit = true;
        isCanLoadData();
    }

    /** Builds the list: adapter, listeners and the list's look (initListViewAttrs). */
    public void initView(View view) {
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        refreshMode = getDefaultRefreshMode();
        mPullRefreshListView.setMode(refreshMode);
        mAdapter = getListAdapter();
        initListViewAttrs();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /** Listeners of the screen; by default a tap on the error state loads again. */
    protected void initListener() {
        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRefreshLoadingState();
                mPresenter.requestData(true);
            }
        });
    }

    /** The list's look (divider, selector); by default no divider line. */
    protected void initListViewAttrs() {
        mListView.setDividerHeight(0);
    }

    /** Shows the loading state until the first page arrives. */
    public void initData() {
        if (!mHasLoadedOnce) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
    }

    /** Registers the screen's broadcast receivers; a list without any registers none. */
    protected void initReceiver() {
        // no receiver of its own
    }

    /** Unregisters what initReceiver registered. */
    protected void unregisterReceiver() {
        // nothing registered by default
    }

    @Override
    public void onDestroyView() {
        unregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isCanLoadData();
        }
    }

    /** Runs the first load once the list is built and shown (or preloads). */
    protected void isCanLoadData() {
        if (!isInit || mHasLoadedOnce || mState != STATE_NONE) {
            return;
        }
        if (getUserVisibleHint() || isPrestrain()) {
            setRefreshLoadingState();
            mPresenter.loadInitData(true);
        }
    }

    /** Whether the first page loads before the fragment is shown. */
    protected boolean isPrestrain() {
        return false;
    }

    /** A first page is being loaded: page 1, loading state. */
    protected void setRefreshLoadingState() {
        mState = STATE_REFRESH;
        mPage = 1;
        if (mAdapter != null && mAdapter.getDataSize() == 0) {
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
    }

    protected void setRefreshMode(PullToRefreshBase.Mode mode) {
        refreshMode = mode;
        mPullRefreshListView.setMode(mode);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        setRefreshLoadingState();
        mPresenter.requestData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mState = STATE_LOADMORE;
        mPresenter.setMaxId(mAdapter.getMaxId());
        mPresenter.requestData(false);
    }

    @Override
    public void onLoadDataSuccess(ListData<T> data) {
        mHasLoadedOnce = true;
        mPullRefreshListView.onRefreshComplete();
        if (mState == STATE_LOADMORE) {
            mAdapter.addData(data);
        } else {
            mAdapter.setData(data);
        }
        mState = STATE_NONE;
        mPage++;
        boolean fullPage = data != null && data.size() >= mPresenter.getPageSize();
        if (refreshMode != PullToRefreshBase.Mode.DISABLED) {
            mPullRefreshListView.setMode(fullPage ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
        }
        mAdapter.setState(mAdapter.getDataSize() == 0 ? ListBaseAdapter.STATE_NO_DATA : ListBaseAdapter.STATE_SHOW_DATA);
        mEmptyLayout.setErrorType(mAdapter.getState());
    }

    @Override
    public void onLoadDataError(String message) {
        mPullRefreshListView.onRefreshComplete();
        mState = STATE_NONE;
        if (mAdapter.getDataSize() == 0) {
            mAdapter.setState(ListBaseAdapter.STATE_NETWORK_ERROR);
            mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else {
            ToastUtils.showToastWithImg(context, message, 30);
        }
    }

    /** Row click; a list whose rows open nothing keeps this. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // rows open nothing by default
    }
}
