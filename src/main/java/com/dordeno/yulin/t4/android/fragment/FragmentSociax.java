package com.dordeno.yulin.t4.android.fragment;

import butterknife.ButterKnife;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.model.ModelUser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Base of the app's fragments.
 * <p>
 * The view is inflated from getLayoutId(), then set up in this order: initIntentData() (the
 * arguments), initView() (finding views, building adapters), initListener(), initData().
 * findViewById looks inside that view.
 * <p>
 * Lazy loading: a fragment sets isInit once its views are ready and calls isCanLoadData(); the
 * first load (loadData) runs when the fragment is visible to the user, or at once when
 * isPrestrain() says so, and not again after mHasLoadedOnce has been set. A fragment turned
 * visible later (in a pager) is checked again.
 */
public abstract class FragmentSociax extends Fragment {

    protected FragmentActivity mActivity;
    protected Thinksns app;
    protected LayoutInflater inflater;
    /** The fragment's view, inflated from getLayoutId(). */
    protected View view;
    protected SmallDialog smallDialog;
    /** The fragment's main list, for fragments built around one. */
    protected ListView listView;
    /** The user this fragment is about (a profile tab), when it is about one. */
    protected int uid;
    protected ModelUser user;

    /** The views are ready for loadData. */
    protected boolean isInit;
    /** The first load has been done. */
    protected boolean mHasLoadedOnce;
    /** Items asked for per page ("count"); a shorter page is taken as the last one. */
    protected int PAGE_SIZE = 20;

    public abstract int getLayoutId();

    /** Reads the fragment's arguments. */
    public abstract void initIntentData();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
        app = Thinksns.getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        view = inflater.inflate(getLayoutId(), container, false);
        // Fragments with pre-generated *_ViewBinding classes get their views bound here.
        ButterKnife.bind(this, view);
        smallDialog = new SmallDialog(mActivity);
        initIntentData();
        initView();
        initListener();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        if (smallDialog != null && smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
        super.onDestroy();
    }

    /** A view of this fragment's layout. */
    public <T extends View> T findViewById(int id) {
        return view == null ? null : view.<T>findViewById(id);
    }

    /** Sets the page size before the fragment loads (e.g. 20 for a history tab). */
    public void setPAGE_SIZE(int PAGE_SIZE) {
        this.PAGE_SIZE = PAGE_SIZE;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isCanLoadData();
        }
    }

    /** Runs the first load once the views are ready and the fragment is visible (or preloads). */
    protected void isCanLoadData() {
        if (!isInit || mHasLoadedOnce) {
            return;
        }
        if (getUserVisibleHint() || isPrestrain()) {
            loadData();
        }
    }

    /** Whether the first load runs before the fragment is shown. */
    protected boolean isPrestrain() {
        return false;
    }

    /** Whether the first load has been done. */
    public boolean isHasLoadedOnce() {
        return mHasLoadedOnce;
    }

    /** Loads the fragment's data; the base marks the first load as done. */
    protected void loadData() {
        mHasLoadedOnce = true;
    }

    /** The pull-to-refresh list an AdapterSociaxList of this fragment loads into (null for none). */
    public PullToRefreshListView getPullRefreshView() {
        return null;
    }
}
