package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.FragmentSociax;
import com.dordeno.yulin.t4.exception.VerifyErrorException;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.exception.DataInvalidException;
import com.dordeno.yulin.thinksnsbase.exception.ListAreEmptyException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A ListView adapter that loads its own pages (the legacy list screens: notices, dailies,
 * goods comments, evaluations).
 * <p>
 * doUpdataList() reloads the list from refreshNew(); doRefreshFooter() appends the page of
 * refreshFooter(getLast()). A page comes back either as the return value of those calls (they
 * run on a worker thread) or through {@link #httpListener}; either way it is put into the list on
 * the main thread, the screen's pull-to-refresh list is completed and the screen hears of the
 * page (executeDataSuccess). While a load runs the adapter state is 18 (loading); after a page
 * shorter than PAGE_COUNT it is 14 (no more data).
 */
public abstract class AdapterSociaxList extends BaseAdapter {
    /** Items of a page, and the size below which a page is the last one. */
    public static int PAGE_COUNT = 20;
    public static final int STATE_NO_MORE = 14;
    public static final int STATE_LOADING = 18;

    /** Where a loaded page goes: appended (0) or replacing the list (1). */
    protected static final int REFRESH_FOOTER = 0;
    protected static final int REFRESH_NEW = 1;

    protected Context context;
    protected ListData<SociaxItem> list;
    protected LayoutInflater inflater;
    /** Gives the loads the application and its API accessors. */
    protected final Worker thread = new Worker();
    protected int adapterState;
    protected int refreshState = REFRESH_FOOTER;
    /** Page counter of adapters that page by number. */
    protected int mPAGE = 1;
    /** No toast when a load brings nothing more. */
    protected boolean isHideFootToast;

    private final ThinksnsAbscractActivity activity;
    private final FragmentSociax fragment;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread loading;

    /** Receives pages that arrive asynchronously (API calls made with it, own loaders). */
    protected ApiHttpClient.HttpResponseListener httpListener = new ApiHttpClient.HttpResponseListener() {
        @Override
        public void onSuccess(Object result) {
            // a page returned by the worker's own call is applied from its return value
            if (Thread.currentThread() == loading) {
                return;
            }
            if (result instanceof ListData) {
                deliver((ListData<SociaxItem>) result);
            }
        }

        @Override
        public void onError(Object error) {
            if (Thread.currentThread() == loading) {
                return;
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadFailed();
                }
            });
        }
    };

    public AdapterSociaxList(ThinksnsAbscractActivity context, ListData<SociaxItem> list) {
        this.context = context;
        this.activity = context;
        this.fragment = null;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public AdapterSociaxList(FragmentSociax fragment, ListData<SociaxItem> list) {
        this.context = fragment.getActivity();
        this.activity = null;
        this.fragment = fragment;
        this.list = list;
        this.inflater = LayoutInflater.from(this.context);
    }

    /** The paging cursor of the next page (e.g. the last item's id; 0 when nothing is loaded). */
    public abstract int getMaxid();

    /** Items newer than {@code first} (a pull-down); by default the first page again. */
    public ListData<SociaxItem> refreshHeader(SociaxItem first)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(PAGE_COUNT);
    }

    /** The page after {@code last}. */
    public abstract ListData<SociaxItem> refreshFooter(SociaxItem last)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException;

    /** The first {@code count} items; by default the next page from the start. */
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        mPAGE = 0;
        return refreshFooter(null);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The last item, or null when the list is empty. */
    public SociaxItem getLast() {
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public int getAdapterState() {
        return adapterState;
    }

    /** Appends the next page. */
    public void doRefreshFooter() {
        load(REFRESH_FOOTER);
    }

    /** Reloads the list from its first page. */
    public void doUpdataList() {
        load(REFRESH_NEW);
    }

    private void load(final int where) {
        refreshState = where;
        adapterState = STATE_LOADING;
        notifyDataSetChanged();
        loading = new Thread(new Runnable() {
            @Override
            public void run() {
                ListData<SociaxItem> page = null;
                boolean failed = false;
                try {
                    page = where == REFRESH_NEW ? refreshNew(PAGE_COUNT) : refreshFooter(getLast());
                } catch (Exception e) {
                    failed = true;
                }
                if (page != null) {
                    deliver(page);
                } else if (failed) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadFailed();
                        }
                    });
                }
            }
        });
        loading.start();
    }

    private void deliver(final ListData<SociaxItem> page) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshState == REFRESH_NEW) {
                    list.clear();
                }
                list.addAll(page);
                refreshState = REFRESH_FOOTER;
                adapterState = page.size() < PAGE_COUNT ? STATE_NO_MORE : 0;
                notifyDataSetChanged();
                if (page.isEmpty() && !isHideFootToast && !list.isEmpty()) {
                    Toast.makeText(context, "没有更多了", Toast.LENGTH_SHORT).show();
                }
                PullToRefreshListView pull = activity != null ? activity.getPullRefreshView()
                        : fragment != null ? fragment.getPullRefreshView() : null;
                if (pull != null) {
                    pull.onRefreshComplete();
                }
                if (activity != null) {
                    activity.executeDataSuccess(page);
                }
            }
        });
    }

    private void loadFailed() {
        adapterState = STATE_NO_MORE;
        notifyDataSetChanged();
        PullToRefreshListView pull = activity != null ? activity.getPullRefreshView()
                : fragment != null ? fragment.getPullRefreshView() : null;
        if (pull != null) {
            pull.onRefreshComplete();
        }
        Toast.makeText(context, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }

    /** Gives the loads the application. */
    public static class Worker {
        public Thinksns getApp() {
            return Thinksns.getApplication();
        }
    }
}
