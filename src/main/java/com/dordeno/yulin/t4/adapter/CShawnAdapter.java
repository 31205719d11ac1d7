/*
 * Generic ListView adapter over a List<T>; subclasses supply one row layout id and fill a row in
 * initView. getView gets a CShawnViewHolder for the row, reusing the one tagged on a recycled
 * view, and passes it the item at that position. The methods that change mDatas notify the list
 * afterwards, while getData hands out the live list.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CShawnAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    // 有两种构建
    public CShawnAdapter(Context mContext) {
        this.mContext = mContext;
        mDatas = new ArrayList<>();
    }

    public CShawnAdapter(Context mContext, List<T> mDatas) {
        this.mContext = mContext;
        // The list is kept by reference; setData later copies into it, so the caller's list sees
        // those changes.
        this.mDatas = mDatas;
    }

    // 增加数据
    public void addData(List<T> datas) {
        if (this.mDatas == null) {
            this.mDatas = new ArrayList<T>();
        }
        if (datas != null && datas.size() > 0) {
            this.mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addData(int position, List<T> datas) {
        if (this.mDatas == null) {
            this.mDatas = new ArrayList<T>();
        }
        // Inserts before position, which must lie between 0 and the current size; null or empty
        // input only triggers a redraw.
        if (datas != null && datas.size() > 0) {
            this.mDatas.addAll(position, datas);
        }
        notifyDataSetChanged();
    }

    // 设置数据
    public void setData(List<T> mDatas) {
        // With no current list, or when given the current list itself, the passed list is adopted
        // by reference. Otherwise its items are copied into the existing list, and null or empty
        // input clears it.
        if (this.mDatas == null || this.mDatas == mDatas) {
            this.mDatas = mDatas;
        } else {
            this.mDatas.clear();
            if (mDatas != null && mDatas.size() > 0) {
                this.mDatas.addAll(mDatas);
            }
        }
        notifyDataSetChanged();
    }

    // 清除数据
    public void clear() {
        if (this.mDatas != null) {
            this.mDatas.clear();
        }
        notifyDataSetChanged();
    }

    // 获取数据
    public List<T> getData() {
        return mDatas;
    }

    // 修改指定数据项
    public void setItem(int position, T data) {
        if (mDatas != null) {
            mDatas.set(position, data);
        }
        notifyDataSetChanged();
    }

    public int getItemForPosition(T object) {
        // Returns the last matching index but 0 when nothing matches, so a miss cannot be told
        // apart from a match at index 0.
        int position = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).equals(object)) {
                position = i;
            }
        }
        return position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row uses the single layout from getLayoutId.
        CShawnViewHolder holder = CShawnViewHolder.get(mContext, convertView, parent, getLayoutId(), position);
        initView(holder, position, mDatas.get(position));
        return holder.getConvertView();
    }

    protected abstract void initView(CShawnViewHolder holder, int position, T data);

    protected abstract int getLayoutId();


}
