/*
 * Extends RecyclerView so that scrolling to the last item asks a LoadMoreListener for more data
 * once, then waits until notifyMoreFinish clears the loading flag. init installs one internal
 * scroll listener that tracks whether the list is moving, runs the bottom check and forwards both
 * events to an optional CustomListener. The bottom check relies on getLastVisiblePosition, which
 * reads the position from whichever supported layout manager is set. The adapter is expected to be
 * a RecyclerViewBaseAdapter and is cached on first use.
 */
package com.dordeno.yulin.t4.android.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.yulin.t4.android.widget.WrapContentGridLayoutManager;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.widget.WrapContentStaggeredGridLayoutManager;

/**
 * 上拉加载更多
 */
public class RefreshLoadMoreRecyclerView extends RecyclerView {
    /**
     * True from any non-idle scroll state until the list returns to SCROLL_STATE_IDLE; read
     * through isScrolling().
     */
    private boolean isScrolling;//滑动状态

    /*------- 加载监听 --------*/
    private LoadMoreListener mListener;//分页加载数据回调接口
    /*------- 标志位 --------*/
    private boolean mIsFooterEnable = false;//是否开启底部加载
    /**
     * Set just before onLoadMore is called and cleared only by notifyMoreFinish, so one reach of
     * the bottom fires one load.
     */
    private boolean mIsLoadingMore = false; //是否正在加载更多
    /*----分页参数----*/
    private int page = 1;
    private int page_count = 10;

    /**
     * Each constructor runs init after the superclass is built, so the scroll and recycler
     * listeners are always in place.
     */
    public RefreshLoadMoreRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public RefreshLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshLoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    /**
     * Registers through super.setOnScrollListener, so these callbacks drive load-more; a subclass
     * overriding init loses both listeners unless it calls super.
     */
    protected void init(Context context) {
        //初始化
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当不滚动时（拖动和惯性滑动）
                if (newState == SCROLL_STATE_IDLE) {
                    isScrolling = false;//-->0
                } else {
                    isScrolling = true;//-->1
                }

                // Forwarded after isScrolling is updated, so a CustomListener already sees the new
                // value.
                if (mCustomListener != null) {
                    mCustomListener.onMyScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs only when a listener is set, auto load is enabled and no load is pending.
                if (mListener != null && mIsFooterEnable && !mIsLoadingMore) {
                    //判断是否加载更多
                    if ((getLastVisiblePosition() + 1) == getAdapter().getItemCount()) {//已经滚动到底部
                        //loading more
                        if (mRecyclerViewBaseAdapter == null) mRecyclerViewBaseAdapter = (RecyclerViewBaseAdapter) getAdapter();
                        // Example: with 10 adapter items and last visible position 9, 9 + 1 equals
                        // 10 and the load fires. The cast above throws if the adapter is not a
                        // RecyclerViewBaseAdapter; if mData is null nothing happens and the check
                        // repeats on the next scroll.
                        if (mRecyclerViewBaseAdapter != null) {
                            if (mRecyclerViewBaseAdapter.mData != null) {
                                page++;
                                // The flag is raised before the listener is called, so onScrolled
                                // events arriving during the load are ignored.
                                setLoadingMore(true);
                                mListener.onLoadMore();
                            }
                        }
                    }
                }

                if (mCustomListener != null) {
                    mCustomListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });

        // Drops the drawing cache of each recycled item view so it is not kept while the holder
        // waits for reuse.
        this.setRecyclerListener(new RecyclerListener() {
            @Override
            public void onViewRecycled(ViewHolder holder) {
                if (holder.itemView != null) holder.itemView.destroyDrawingCache();
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener mListener) {
        //分页加载回调
        this.mListener = mListener;
    }

    public void setCustomListener(CustomListener customlistener) {
        this.mCustomListener = customlistener;
    }

    /**
     * Optional; receives every scroll event after the internal handling.
     */
    private CustomListener mCustomListener;//自定义监听回调

    public interface CustomListener {
        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onMyScrollStateChanged(RecyclerView recyclerView, int newState);
    }

    private void setLoadingMore(boolean isLoading) {
        //设置加载更多状态
        this.mIsLoadingMore = isLoading;
    }

    // 得到第一个可见item项
    public int getFirstVisiblePosition() {
        // Returns 0 when the layout manager matches none of the listed types.
        int position = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            position = ((WrapContentLinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof WrapContentGridLayoutManager) {
            position = ((WrapContentGridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            // One slot per span; each span reports its own first visible position and the smallest
            // is taken, e.g. spans starting at 4 and 3 give 3.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions);
            position = getMinPositions(lastPositions);
        } else if (this.getLayoutManager() instanceof WrapContentStaggeredGridLayoutManager) {
            WrapContentStaggeredGridLayoutManager staggeredGridLayoutManager = (WrapContentStaggeredGridLayoutManager) this.getLayoutManager();
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(lastPositions);
            position = getMinPositions(lastPositions);
        }
        return position;
    }

    /**
     * An empty array returns Integer.MAX_VALUE.
     */
    private int getMinPositions(int[] positions) {
        int min = Integer.MAX_VALUE;
        for (int value : positions) {
            min = Math.min(min, value);
        }
        return min;
    }

    // 得到最后一个可见item项
    public int getLastVisiblePosition() {
        // Used by onScrolled for the bottom check.
        int position = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            position = ((WrapContentLinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof WrapContentGridLayoutManager) {
            position = ((WrapContentGridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getLayoutManager();
            // Each span reports its last visible item and the largest wins, e.g. spans ending at 7
            // and 9 give 9.
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            position = getMaxPosition(lastPositions);
        } else if (this.getLayoutManager() instanceof WrapContentStaggeredGridLayoutManager) {
            WrapContentStaggeredGridLayoutManager staggeredGridLayoutManager = (WrapContentStaggeredGridLayoutManager) this.getLayoutManager();
            int[] lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            position = getMaxPosition(lastPositions);
        } else {
            // Any other layout manager is treated as showing its final item, so the bottom check
            // in onScrolled passes on every scroll when its item count matches the adapter's.
            position = getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    /**
     * An empty array returns Integer.MIN_VALUE.
     */
    private int getMaxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;
        for (int value : positions) {
            max = Math.max(max, value);
        }
        return max;
    }

    //是否可以自动上拉刷新
    public void setAutoLoadMoreEnable(boolean enable) {
        mIsFooterEnable = enable;
    }

    //更多加载完成
    public void notifyMoreFinish(boolean enable) {
        // Passing false stops further automatic loads and true re-arms the bottom check; either
        // way page returns to 1 and the loading flag clears.
        page = 1;
        setAutoLoadMoreEnable(enable);//是否还有更多数据
        mIsLoadingMore = false;
    }

    /**
     * 上拉加载监听器
     */

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Filled on first use by casting getAdapter() and kept afterwards, even if a different adapter
     * is set later.
     */
    private RecyclerViewBaseAdapter mRecyclerViewBaseAdapter;

    public RecyclerViewBaseAdapter getRecyclerViewAdapter() {
        if (mRecyclerViewBaseAdapter == null) {
            mRecyclerViewBaseAdapter = (RecyclerViewBaseAdapter) getAdapter();
        }
        return mRecyclerViewBaseAdapter;
    }

    public ViewHolder getRecycleChildViewHolder(View child) {
        return getChildViewHolder(child);
    }

    /**
     * 设置每次加载个数
     *
     * @param page_count
     */
    public void setAutoLoadMorePageCount(int page_count) {
        this.page_count = page_count;
    }
}
