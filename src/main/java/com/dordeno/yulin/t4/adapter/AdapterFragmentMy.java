package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * The list of the "my" page (FragmentMyWithRefresh): the page is the list's header views, so the list itself has no rows; the adapter lets the ListView show and scroll them.
 */
public class AdapterFragmentMy extends BaseAdapter {
    private final Context context;
    /** Rows below the header: none. */
    private final List<String> rows = Collections.emptyList();

    public AdapterFragmentMy(Context context) {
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
