package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;

/**
 * The words of a search history, a row each: tapping the word searches it again; with type 0
 * (history) a cross at the end removes that word (onClearHistoryListener).
 */
public class SearchWordAdapter extends BaseAdapter {
    private final List<String> words;
    private final Context context;
    private final int type;
    private OnItemClickListener onItemClickListener;
    private onClearHistoryListener onClearListener;

    /** @param type 0: a history whose words can be removed one by one */
    public SearchWordAdapter(List<String> words, Context context, int type) {
        this.words = words;
        this.context = context;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnClearListener(onClearHistoryListener listener) {
        this.onClearListener = listener;
    }

    @Override
    public int getCount() {
        return words == null ? 0 : words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView word;
        ImageView clear;
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            word = (TextView) row.getChildAt(0);
            clear = (ImageView) row.getChildAt(1);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = UnitSociax.dip2px(context, 15);
            row.setPadding(padding, 0, padding, 0);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UnitSociax.dip2px(context, 44)));
            word = new TextView(context);
            word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            word.setTextColor(Color.parseColor("#333333"));
            word.setSingleLine(true);
            row.addView(word, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            word.setGravity(Gravity.CENTER_VERTICAL);
            clear = new ImageView(context);
            clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            int size = UnitSociax.dip2px(context, 20);
            row.addView(clear, new LinearLayout.LayoutParams(size, size));
        }
        word.setText(words.get(position));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        clear.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClearListener != null) {
                    onClearListener.onClearSingle(position);
                }
            }
        });
        return row;
    }

    /** Removal of one word of the history. */
    public interface onClearHistoryListener {
        void onClearSingle(int position);
    }
}
