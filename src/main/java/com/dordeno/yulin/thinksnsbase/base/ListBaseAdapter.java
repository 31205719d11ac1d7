package com.dordeno.yulin.thinksnsbase.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.thinksnsbase.bean.ListData;

/**
 * Adapter of a paged list (BaseListFragment): holds the loaded items (mDatas), builds each row
 * in getRealView, and keeps the list's load state, whose values match EmptyLayout's types:
 * 0 nothing loaded yet, 1 the request failed, 2 loading, 3 no data, 4 data shown.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    public static final int STATE_NONE = 0;
    public static final int STATE_NETWORK_ERROR = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NO_DATA = 3;
    public static final int STATE_SHOW_DATA = 4;

    protected Context mContext;
    protected ListData<T> mDatas = new ListData<>();
    private int state = STATE_NONE;

    public ListBaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Builds the row of item {@code position}. Adapters override it with their own row; an adapter
     * that only fixes the item type shows each item as a line of text.
     */
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        row.setText(String.valueOf(getItem(position)));
        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /** The item at {@code position}, or null outside the list. */
    @Override
    public T getItem(int position) {
        return position >= 0 && position < mDatas.size() ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The items. */
    public ListData<T> getData() {
        return mDatas;
    }

    /** Position of an item in the list (by equals), or -1. */
    public int getItemForPosition(T item) {
        return mDatas.indexOf(item);
    }

    public int getDataSize() {
        return mDatas.size();
    }

    /** Replaces the items. */
    public void setData(ListData<T> data) {
        mDatas.clear();
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Adds a page of items after the ones shown. */
    public void addData(ListData<T> data) {
        if (data != null && !data.isEmpty()) {
            mDatas.addAll(data);
            notifyDataSetChanged();
        }
    }

    /** Replaces the item at {@code index}. */
    public void setItem(int index, T item) {
        if (index >= 0 && index < mDatas.size()) {
            mDatas.set(index, item);
            notifyDataSetChanged();
        }
    }

    /** Takes an item out of the list (e.g. one the user has just removed). */
    public void removeItem(T item) {
        if (mDatas.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /** The last item, or null when the list is empty. */
    public T getLast() {
        return mDatas.isEmpty() ? null : mDatas.get(mDatas.size() - 1);
    }

    /**
     * Paging cursor of the next page, sent as max_id: by default the number of items loaded;
     * adapters whose server pages by item id return the last item's id.
     */
    public int getMaxId() {
        return mDatas.size();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }
}
