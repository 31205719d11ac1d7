/*
 * Holds one inflated row view and caches its child views by id. get() inflates a new row and tags
 * it with its holder when no recycled view is given; otherwise it returns the holder from the
 * view's tag. getView finds each child once and then reads it from the SparseArray.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CShawnViewHolder {

    private int mPosition;
    private SparseArray<View> mViews;
    private View mConvertView;

    public CShawnViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is what lets get() recover this holder when the view is recycled.
        mConvertView.setTag(this);
    }

    public static CShawnViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CShawnViewHolder(context, parent, layoutId, position);
        }
        // A recycled view's holder is returned as is: layoutId is not checked and mPosition keeps
        // the value set at creation.
        return (CShawnViewHolder) convertView.getTag();
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setConvertView(View convertView) {
        this.mConvertView = convertView;
        mConvertView.setTag(this);
    }
}
