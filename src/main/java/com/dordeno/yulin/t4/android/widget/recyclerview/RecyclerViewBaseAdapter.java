/*
 * Maps adapter positions onto an ordered sequence: optional refresh row, header types, then data
 * rows or a single state row, then footer types. getItemCount, getItemViewType and
 * onBindViewHolder all derive positions from the same header count. The data list, mMode and the
 * delivered flag together decide whether data rows or a state row appear, and every change to them
 * calls notifyDataSetChanged. Pull-to-refresh watches touches through an item touch listener on
 * the RecyclerView and resizes the refresh row, which starts at zero height, during a pull and
 * while a refresh runs. Grid and staggered layouts give every non-data row the full width.
 */
package com.dordeno.yulin.t4.android.widget.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base adapter of the RefreshLoadMoreRecyclerView lists.
 * <p>
 * Rows run: the pull-to-refresh header (after {@link #setCanPullToRefresh()}), the headers added
 * with {@link #addHeader(int)} ({@link YfListMode#MODE_HEADER_VIEW}, {@link YfListMode#MODE_HEADER_VIEW1}),
 * then the data rows, or one state row when there are none (empty / error / loading, see
 * {@link #changeMode(int)}), then the footers added with {@link #addFooter(int)}
 * ({@link YfListMode#MODE_FOOTER_VIEW}: loading more, {@link YfListMode#MODE_FOOTER_VIEW1}: all loaded).
 * Subclasses bind data rows with a position that indexes {@link #mData} directly.
 */
public abstract class RecyclerViewBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** View type of the pull-to-refresh header (outside the YfListMode values). */
    private static final int TYPE_REFRESH = 8;

    protected Context mContext;
    protected List<T> mData;
    /**
     * Also where the pull-to-refresh touch listener is attached and where doAutoRefresh scrolls to
     * the top; both skip that step when it is null.
     */
    protected RefreshLoadMoreRecyclerView mLoadMoreRecyclerView;

    /** The list's mode (YfListMode); callers may set it directly, e.g. back to MODE_DATA (0). */
    public int mMode = YfListMode.MODE_DATA;
    /** True once data has been delivered, so an empty list then shows the empty row. */
    private boolean mDataDelivered;
    /**
     * Header view types in the order they were added, which is their row order; footers below work
     * the same way.
     */
    private final List<Integer> mHeaders = new ArrayList<>();
    private final List<Integer> mFooters = new ArrayList<>();

    private YfListInterface.OnItemClickListener mOnItemClickListener;
    private YfListInterface.OnItemLongClickListener mOnItemLongClickListener;

    /* pull to refresh */
    private OnRefreshListener mOnRefreshListener;
    private boolean mCanPullToRefresh;
    private boolean mRefreshing;
    /**
     * The refresh row last bound, and the progress bar and text last created for it, which
     * setRefreshHeight updates.
     */
    private View mRefreshView;
    private TextView mRefreshText;
    private ProgressBar mRefreshProgress;
    /**
     * Raw y where the current pull started, or -1 while no pull is running (touch began away from
     * the list top).
     */
    private float mDownY = -1;

    public interface OnRefreshListener {
        void toRefresh();
    }

    /**
     * @param data the rows, kept by reference (callers change their list and notify); any list is
     *             taken, its items are used as T
     */
    @SuppressWarnings("unchecked")
    public RecyclerViewBaseAdapter(Context context, List<?> data, RefreshLoadMoreRecyclerView recyclerView) {
        this.mContext = context;
        // A null list becomes a fresh empty one, so mData is never null; items are not checked
        // against T.
        this.mData = data != null ? (List<T>) data : new ArrayList<T>();
        this.mLoadMoreRecyclerView = recyclerView;
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Fills the empty row: an image (hidden by default), a text and a second text / button that
     * shows when it has a text.
     */
    protected void setEmptyImage(ImageView imageView, TextView textView, TextView textView2) {
        // Default empty row: text only, with the image and second text hidden; subclasses override
        // to fill them.
        textView.setText("暂无数据~");
        imageView.setVisibility(View.GONE);
        textView2.setVisibility(View.GONE);
    }

    /** Header added with addHeader(MODE_HEADER_VIEW1); subclasses give its view and bind it. */
    public RecyclerView.ViewHolder onCreateHeader1ViewHolder(ViewGroup parent) {
        // A blank view, hidden again on every bind by onBindHeader1ViewHolder unless a subclass
        // overrides both.
        return new SimpleHolder(new View(parent.getContext()));
    }

    public void onBindHeader1ViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Without a header view of the subclass the row stays out of sight.
        holder.itemView.setVisibility(View.GONE);
    }

    /** Footer shown once everything is loaded (addFooter(MODE_FOOTER_VIEW1)). */
    public RecyclerView.ViewHolder onCreateFooter1ViewHolder(ViewGroup parent) {
        return new SimpleHolder(stateRow(parent.getContext(), false, "— 已经到底了 —"));
    }

    /* ------------------------------------------------------------ data */

    public List<T> getData() {
        return mData;
    }

    /** Replaces the data list (kept by reference). */
    @SuppressWarnings("unchecked")
    public void setData(List<?> data) {
        this.mData = data != null ? (List<T>) data : new ArrayList<T>();
        // Marking data as delivered makes an empty list show the empty row instead of nothing.
        mDataDelivered = true;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void addData(List<?> data) {
        // Passing the adapter's own list adds nothing, but still marks data delivered and
        // refreshes.
        if (data != null && data != mData) {
            mData.addAll((Collection<? extends T>) data);
        }
        mDataDelivered = true;
        notifyDataSetChanged();
    }

    public void clear() {
        // The delivered flag is kept, so once data has arrived, clearing shows the state row.
        mData.clear();
        notifyDataSetChanged();
    }

    /** Index of the item in the data list, -1 if absent. */
    public int getItemForPosition(Object item) {
        return mData.indexOf(item);
    }

    public void setItem(int index, T item) {
        // Out-of-range indexes are ignored without notifying.
        if (index < 0 || index >= mData.size()) return;
        mData.set(index, item);
        // The row position is offset by the header rows, e.g. with the refresh row and one header,
        // data index 2 is row 4.
        notifyItemChanged(getHeaderCount() + index);
    }

    /**
     * @param mode a YfListMode: MODE_DATA, MODE_EMPTY, MODE_ERROR or MODE_LOADING, the state shown
     *             when there is no data row
     */
    public void changeMode(int mode) {
        mMode = mode;
        // MODE_EMPTY also marks data delivered, so switching back to MODE_DATA with an empty list
        // still shows the empty row.
        if (mode == YfListMode.MODE_EMPTY) mDataDelivered = true;
        notifyDataSetChanged();
    }

    /* ------------------------------------------------------------ headers and footers */

    public void addHeader(int type) {
        // Each header type appears at most once; adding a duplicate changes nothing.
        if (!mHeaders.contains(type)) {
            mHeaders.add(type);
            notifyDataSetChanged();
        }
    }

    public void removeHeader(int type) {
        // Integer.valueOf makes this remove(Object), removing the type itself rather than the
        // element at index type.
        if (mHeaders.remove(Integer.valueOf(type))) {
            notifyDataSetChanged();
        }
    }

    public void addFooter(int type) {
        if (!mFooters.contains(type)) {
            mFooters.add(type);
            notifyDataSetChanged();
        }
    }

    public void removeFooter(int type) {
        if (mFooters.remove(Integer.valueOf(type))) {
            notifyDataSetChanged();
        }
    }

    /* ------------------------------------------------------------ listeners */

    public void setOnItemClickListener(YfListInterface.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(YfListInterface.OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.mOnRefreshListener = listener;
    }

    /* ------------------------------------------------------------ pull to refresh */

    /** Lets the user pull the list down from its top to refresh (OnRefreshListener.toRefresh). */
    public void setCanPullToRefresh() {
        // Guards against attaching a second touch listener; the refresh row is added even without
        // a RecyclerView to listen on.
        if (mCanPullToRefresh) return;
        mCanPullToRefresh = true;
        if (mLoadMoreRecyclerView != null) {
            mLoadMoreRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                    // Returning false lets the RecyclerView handle and scroll the gesture while
                    // this only watches it.
                    onPullTouch(rv, e);
                    return false;
                }
            });
        }
        // The refresh row becomes position 0, so every later row shifts down by one.
        notifyDataSetChanged();
    }

    /** Ends the refresh started by a pull or by doAutoRefresh. */
    public void onRefreshFinished() {
        mRefreshing = false;
        // Collapses the refresh row to zero height; with mRefreshing false the labels return to
        // the pull state.
        setRefreshHeight(0);
    }

    /** Shows the refresh header at the top and asks the listener to refresh. */
    public void doAutoRefresh() {
        // Nothing happens without a listener, or while a refresh is already running.
        if (mOnRefreshListener == null || mRefreshing) return;
        mRefreshing = true;
        if (mLoadMoreRecyclerView != null) mLoadMoreRecyclerView.scrollToPosition(0);
        // Holds the refresh row open at the threshold height until onRefreshFinished.
        setRefreshHeight(refreshThreshold());
        mOnRefreshListener.toRefresh();
    }

    private void onPullTouch(RecyclerView rv, MotionEvent e) {
        // While a refresh runs, or without a listener, pulls are ignored and the row keeps its
        // height.
        if (mRefreshing || mOnRefreshListener == null) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can only start when the list cannot scroll further up; otherwise the
                // start stays -1.
                mDownY = rv.canScrollVertically(-1) ? -1 : e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0) {
                    // A gesture that reaches the top while moving starts its pull from that point.
                    if (!rv.canScrollVertically(-1)) mDownY = e.getRawY();
                    break;
                }
                // The row grows by half the finger's travel, capped at twice the threshold: at
                // density 3 the threshold is 168px, so a 400px move gives 200px and an 800px move
                // 336px.
                float dy = (e.getRawY() - mDownY) / 2;
                setRefreshHeight(dy > 0 ? (int) Math.min(dy, refreshThreshold() * 2) : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an UP that pulled at least the threshold refreshes; a shorter pull or any
                // CANCEL collapses the row.
                if (mDownY >= 0 && (e.getRawY() - mDownY) / 2 >= refreshThreshold()
                        && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    setRefreshHeight(refreshThreshold());
                    mOnRefreshListener.toRefresh();
                } else {
                    setRefreshHeight(0);
                }
                mDownY = -1;
                break;
        }
    }

    private int refreshThreshold() {
        return dp(56);
    }

    private void setRefreshHeight(int height) {
        // Before the refresh row has been bound, or before it has layout params, nothing changes.
        if (mRefreshView == null) return;
        ViewGroup.LayoutParams lp = mRefreshView.getLayoutParams();
        if (lp == null) return;
        lp.height = height;
        mRefreshView.setLayoutParams(lp);
        if (mRefreshing) {
            mRefreshText.setText("正在刷新...");
            mRefreshProgress.setVisibility(View.VISIBLE);
        } else {
            // While not refreshing, the label switches from the pull prompt to the release prompt
            // once the height reaches the threshold.
            mRefreshText.setText(height >= refreshThreshold() ? "释放立即刷新" : "下拉刷新");
            mRefreshProgress.setVisibility(View.GONE);
        }
    }

    /* ------------------------------------------------------------ adapter */

    private int getHeaderCount() {
        return (mCanPullToRefresh ? 1 : 0) + mHeaders.size();
    }

    /** True when there is no data row and a state row takes their place. */
    private boolean showsStateRow() {
        // Before any delivery an empty list in MODE_DATA shows no state row, leaving only headers
        // and footers.
        return mData.isEmpty() && (mMode != YfListMode.MODE_DATA || mDataDelivered);
    }

    private int stateType() {
        // In MODE_DATA the state row, when shown, is the empty row.
        return mMode == YfListMode.MODE_DATA ? YfListMode.MODE_EMPTY : mMode;
    }

    @Override
    public int getItemCount() {
        int body = showsStateRow() ? 1 : mData.size();
        // Footers are hidden while the state row shows, so an empty list shows no loading-more or
        // all-loaded footer.
        int footers = showsStateRow() ? 0 : mFooters.size();
        return getHeaderCount() + body + footers;
    }

    @Override
    public int getItemViewType(int position) {
        if (mCanPullToRefresh) {
            if (position == 0) return TYPE_REFRESH;
            position--;
        }
        // Header entries are YfListMode values used directly as view types.
        if (position < mHeaders.size()) return mHeaders.get(position);
        position -= mHeaders.size();
        if (showsStateRow()) return stateType();
        if (position < mData.size()) return YfListMode.MODE_DATA;
        // Positions past the data rows index the footer list.
        return mFooters.get(position - mData.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case TYPE_REFRESH:
                // createRefreshView also replaces the progress bar and text fields that
                // setRefreshHeight updates.
                return new SimpleHolder(createRefreshView(context));
            case YfListMode.MODE_HEADER_VIEW:
                // MODE_HEADER_VIEW rows are blank views and are not bound.
                return new SimpleHolder(new View(context));
            case YfListMode.MODE_HEADER_VIEW1:
                return onCreateHeader1ViewHolder(parent);
            case YfListMode.MODE_FOOTER_VIEW:
                return new SimpleHolder(stateRow(context, true, "正在加载..."));
            case YfListMode.MODE_FOOTER_VIEW1:
                return onCreateFooter1ViewHolder(parent);
            case YfListMode.MODE_LOADING:
                return new SimpleHolder(stateRow(context, true, "加载中..."));
            case YfListMode.MODE_ERROR:
                View error = stateRow(context, false, "加载失败，点击重试");
                error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying goes through doAutoRefresh, so without an OnRefreshListener the
                        // tap does nothing.
                        doAutoRefresh();
                    }
                });
                return new SimpleHolder(error);
            case YfListMode.MODE_EMPTY:
                return new EmptyHolder(context);
            default:
                // Data rows, and any header or footer type not listed above, are created by the
                // subclass.
                return onCreateDataViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so it reflects the adapter's current state
        // rather than the holder's creation type.
        int type = getItemViewType(position);
        if (type == YfListMode.MODE_DATA) {
            // The data index is the row position minus the header rows, as setItem computes in
            // reverse.
            final int dataPosition = position - getHeaderCount();
            bindItemListeners(holder, dataPosition);
            onBindDataViewHolder(holder, dataPosition);
        } else if (type == YfListMode.MODE_HEADER_VIEW1) {
            onBindHeader1ViewHolder(holder, position);
        } else if (type == YfListMode.MODE_EMPTY) {
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            setEmptyImage(emptyHolder.image, emptyHolder.text, emptyHolder.text2);
            // The second text shows only if setEmptyImage gave it text.
            if (!TextUtils.isEmpty(emptyHolder.text2.getText())) emptyHolder.text2.setVisibility(View.VISIBLE);
        } else if (type == TYPE_REFRESH) {
            mRefreshView = holder.itemView;
            // A rebound refresh row keeps the open height while a refresh runs and collapses
            // otherwise.
            setRefreshHeight(mRefreshing ? refreshThreshold() : 0);
        }
    }

    /**
     * Listeners are set anew on every bind with that bind's data index, so a recycled holder
     * reports its current item.
     */
    private void bindItemListeners(RecyclerView.ViewHolder holder, final int dataPosition) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, itemOf(v, dataPosition));
                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @SuppressWarnings("unchecked")
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongClick(v, itemOf(v, dataPosition));
                    return true;
                }
            });
        }
    }

    private Object itemOf(View v, int dataPosition) {
        // A tag on the item view takes precedence over the list item.
        if (v.getTag() != null) return v.getTag();
        // An index no longer in the list yields null instead of throwing.
        return dataPosition >= 0 && dataPosition < mData.size() ? mData.get(dataPosition) : null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Applies only when the RecyclerView already has a GridLayoutManager when the adapter is
        // attached.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Refresh, header, state and footer rows take the full width; data rows keep
                    // the previous lookup's span, or 1 without one.
                    if (getItemViewType(position) != YfListMode.MODE_DATA) return grid.getSpanCount();
                    return old != null ? old.getSpanSize(position) : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In staggered grids every non-data row is set to span all columns when it is attached.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getItemViewType() != YfListMode.MODE_DATA) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /* ------------------------------------------------------------ rows built in code */

    private View createRefreshView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        // Starts at zero height, so the row is invisible until a pull or a refresh opens it.
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mRefreshProgress = new ProgressBar(context);
        layout.addView(mRefreshProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        mRefreshText = new TextView(context);
        mRefreshText.setTextColor(Color.parseColor("#999999"));
        mRefreshText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mRefreshText.setPadding(dp(8), 0, 0, 0);
        layout.addView(mRefreshText);
        return layout;
    }

    private View stateRow(Context context, boolean withProgress, String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        if (withProgress) layout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(20), dp(20)));
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setPadding(dp(8), 0, 0, 0);
        layout.addView(tv);
        return layout;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel, e.g. 56dp at density 2.75 is 154 + 0.5, giving 154px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class SimpleHolder extends RecyclerView.ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Not static, because it uses the adapter's dp() for its padding.
     */
    private class EmptyHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;
        final TextView text2;

        EmptyHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(0, dp(80), 0, dp(40));
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image = new ImageView(context);
            layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            text = new TextView(context);
            text.setTextColor(Color.parseColor("#999999"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(0, dp(12), 0, 0);
            layout.addView(text);
            text2 = new TextView(context);
            text2.setTextColor(Color.parseColor("#39A1FB"));
            text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text2.setPadding(dp(20), dp(12), dp(20), dp(8));
            layout.addView(text2);
        }
    }
}
