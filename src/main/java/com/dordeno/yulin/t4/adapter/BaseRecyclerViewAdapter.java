/*
 * Base RecyclerView adapter that lays fixed header views, then data rows, then fixed footer views
 * in one position range. Positions below the header count map to headers, the next
 * getAllDataItemSize() positions map to mDatas, and the rest map to footers. View types encode the
 * same split, negative for headers and offsets past the data for footers, and onCreateViewHolder
 * decodes them back. Subclasses give the row layout per type and bind data rows, while header and
 * footer views are supplied ready-made. For grids, adjustSpanSize must be called once the layout
 * manager is set.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dordeno.yulin.t4.viewholder.BaseRecyclerViewHolder;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    private boolean mIsStaggeredGrid;

    /**
     * Each entry's view is used as-is for its row, and list order is display order.
     */
    ArrayList<FixedViewInfo> mHeaderViewInfos; // 头部View集合
    ArrayList<FixedViewInfo> mFooterViewInfos; // 底部View集合

    public BaseRecyclerViewAdapter() {
        // mContext stays null with this constructor; the data list starts empty.
        this(null, null, null);
        this.mDatas = new ArrayList<>();
    }

    public BaseRecyclerViewAdapter(Context mContext, List<T> mDatas) {
        this(mDatas, null, null);
        this.mContext = mContext;
    }

    public BaseRecyclerViewAdapter(List<T> mDatas, ArrayList<FixedViewInfo> headerViewInfos,
                                   ArrayList<FixedViewInfo> footerViewInfos) {
        this.mDatas = mDatas;

        if (headerViewInfos == null) {
            this.mHeaderViewInfos = new ArrayList<>();
        } else {
            this.mHeaderViewInfos = headerViewInfos;
        }

        if (footerViewInfos == null) {
            this.mFooterViewInfos = new ArrayList<>();
        } else {
            this.mFooterViewInfos = footerViewInfos;
        }

    }

    public int getHeadersCount() {
        return mHeaderViewInfos.size();
    }

    public int getFootersCount() {
        return mFooterViewInfos.size();
    }

    public static class FixedViewInfo {
        /**
         * 视图对象
         */
        public View view;
        /**
         * 数据对象
         */
        public Object data;
    }

    public List<T> getData() {
        return mDatas;
    }

    public T getLast() {
        // Returns null when NullUtil reports the list empty, otherwise the last item.
        return NullUtil.isListEmpty(getData()) ? null : getData().get(getData().size() - 1);
    }

    /**
     * Replaces the list without notifying, so callers must refresh the RecyclerView themselves.
     */
    public void setData(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    public void addData(List<T> mDatas) {
        // Null input is ignored; a missing list is created first so the items can be appended.
        if(mDatas == null) return;
        if (this.mDatas == null) {
            this.mDatas = new ArrayList<>();
        }
        this.mDatas.addAll(mDatas);

        notifyDataSetChanged();
    }

    public int getItemForPosition(T object) {
        // Returns the index of the last item equal to object, or -1 when none matches.
        int position = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).equals(object)) {
                position = i;
            }
        }
        return position;
    }

    public void setItem(int position, T entity) {
        if (mDatas != null) {
            mDatas.set(position, entity);
        }
        notifyDataSetChanged(); // 修改刷新了
    }

    public void clearData() {
        // Empties the list without notifying the RecyclerView.
        if (mDatas != null) {
            mDatas.clear();
        }
    }

    public int getAllDataItemSize() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void adjustSpanSize(RecyclerView recyclerView) {
        // In a grid, headers and footers take the full span count and data rows take one cell. For
        // a staggered grid the flag makes onCreateViewHolder mark every row full-span. Only the
        // layout manager present at call time is handled.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeaderOrFooter =
                            isHeaderPosition(position) || isFooterPosition(position);
                    return isHeaderOrFooter ? layoutManager.getSpanCount() : 1;
                }
            });
        }

        if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            mIsStaggeredGrid = true;
        }

    }

    /**
     * Headers get negative types: with 2 headers, position 0 gives -2 and position 1 gives -1.
     * Footers get their offset past the headers (plus one when there is no data), so with 2
     * headers and 5 data rows, position 7 gives type 5.
     */
    @Override
    public int getItemViewType(int position) {
        int numHeaders = getHeadersCount();
        if (position < numHeaders) { // 头部布局类型  -1   - 2
            return position - numHeaders;  // 返回 -1 ，-2
        }

        final int adjPosition = position - numHeaders;
        if (adjPosition < getAllDataItemSize()) {
            return getViewType(adjPosition);
        } else {
            // Adding 1 with no data keeps the first footer off type 0, which getViewType returns
            // for data rows by default.
            return getAllDataItemSize() == 0 ? adjPosition + 1 : adjPosition;
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType < 0) { //头部  //-1   - 2
            // Undoes position - numHeaders: with 2 headers, type -2 gives header 0 and type -1
            // gives header 1.
            int position = viewType + getHeadersCount();
            if (position >= 0 && position < mHeaderViewInfos.size()) {
                itemView = mHeaderViewInfos.get(position).view;
            }
        } else if (viewType >= getAllDataItemSize() && viewType > 0) { // 底部
            int size = getAllDataItemSize() == 0 ? 1 : getAllDataItemSize();
            int position = viewType - size;
            if (position >= 0 && position < mFooterViewInfos.size()) {
                itemView = mFooterViewInfos.get(position).view;
            }
        } else {
            // A layout id of 0 leaves itemView null, so no holder is built.
            int viewLayout = getViewLayout(viewType);
            if ( viewLayout != 0) itemView = LayoutInflater.from(parent.getContext()).inflate(viewLayout, parent, false);
        }

        // In a staggered grid every row spans all columns, data rows included.
        if (mIsStaggeredGrid) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
        //  根据条目类型（布局）创建 ViewHolder

        if (itemView != null)
            return new BaseRecyclerViewHolder(itemView); // 动态创建一个item布局
        else
            return null;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // Footers are bound with their index among footers; data rows are bound with their index
        // in mDatas and the matching item.
        if (position < getHeadersCount()) {
            onBindHeaderViewHolder(holder, position);
        } else if (position >= getHeadersCount() + getAllDataItemSize()) {
            onBindFooterViewHolder(holder, position - getHeadersCount() - getAllDataItemSize());
        } else {
            int realPos = position - getHeadersCount();
            onBindView(holder, realPos, realPos >= 0 && realPos < mDatas.size() ? mDatas.get(realPos) : null);
        }
    }

    @Override
    public int getItemCount() {
        // 总条目 =  有头部的个数  + 有底部的个数 +  数据源的总个数
        return getFootersCount() + getHeadersCount() + getAllDataItemSize();
    }

    protected abstract void onBindView(BaseRecyclerViewHolder holder, int position, T data);

    protected abstract int getViewLayout(int viewType);

    /**
     * The default gives all data rows type 0; overrides must follow the range rule in
     * onCreateViewHolder.
     */
    protected int getViewType(int position) {
        return 0;
    }

    protected void onBindHeaderViewHolder(BaseRecyclerViewHolder holder, int position) {
    }

    protected void onBindFooterViewHolder(BaseRecyclerViewHolder holder, int position) {
    }

    protected BaseRecyclerViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    protected BaseRecyclerViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public int getHeaderCount() {
        return mHeaderViewInfos.size();
    }

    public int getFooterCount() {
        return mFooterViewInfos.size();
    }

    /**
     * Both checks use the same split as getItemViewType, so span sizes and view types agree.
     */
    private boolean isHeaderPosition(int pos) {
        return pos < mHeaderViewInfos.size();
    }

    private boolean isFooterPosition(int pos) {
        return pos >= mHeaderViewInfos.size() + getAllDataItemSize();
    }

    /**
     * 添加头部View
     *
     * @param view View实例
     */
    public void addHeaderView(View view) {
        // A null view is ignored; each added view becomes the last header and the whole list is
        // redrawn.
        if (view != null) {
            FixedViewInfo fixedViewInfo = new FixedViewInfo();
            fixedViewInfo.view = view;
            mHeaderViewInfos.add(fixedViewInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加底部View
     *
     * @param view View实例
     */
    public void addFooterView(View view) {
        if (view != null) {
            FixedViewInfo fixedViewInfo = new FixedViewInfo();
            fixedViewInfo.view = view;
            mFooterViewInfos.add(fixedViewInfo);
            notifyDataSetChanged();
        }

    }

    /**
     * 删除头部View
     *
     * @param view View对象
     */
    public void removeHeaderView(View view) {
        if (mHeaderViewInfos != null && mHeaderViewInfos.size() > 0) {
            // Walks backwards so removing an entry does not shift entries not yet checked; every
            // entry holding this exact view instance is removed.
            for (int i = mHeaderViewInfos.size() - 1; i >= 0; i--) {
                if (mHeaderViewInfos.get(i).view == view) {
                    mHeaderViewInfos.remove(i);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 删除底部View
     *
     * @param view View对象
     */
    public void removeFooterView(View view) {
        if (mFooterViewInfos != null && mFooterViewInfos.size() > 0) {
            for (int i = mFooterViewInfos.size() - 1; i >= 0; i--) {
                if (mFooterViewInfos.get(i).view == view) {
                    mFooterViewInfos.remove(i);
                }
            }
            notifyDataSetChanged();
        }
    }

}
