package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * The list under a goods or auction lot's detail screens (ActivityCommodityDetailNew, ActivityAuctionDetailNew): the whole detail is the list's header view, so the list itself has no rows; the adapter lets the ListView show and scroll that header.
 */
public class AdapterCommodityDetailNew extends BaseAdapter {
    private final Context context;
    /** Rows below the header: none. */
    private final List<String> rows = Collections.emptyList();

    public AdapterCommodityDetailNew(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(rows.get(position));
        return row;
    }
}
