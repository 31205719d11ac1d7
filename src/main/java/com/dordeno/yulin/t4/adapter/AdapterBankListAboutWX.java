/*
 * Shows plain strings, one per row, using the item_bank_list layout and its bank-name TextView.
 * Rows are recycled through a holder in the view tag. setItem edits the shared list in place, and
 * setSelectedId only stores a value.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;

import java.util.ArrayList;
import java.util.List;

public class AdapterBankListAboutWX extends BaseAdapter {
    private List<String> bankDatas = new ArrayList<String>();
    private Context context;

    private int selectedId;

    public AdapterBankListAboutWX(Context context, List<String> bankDatas) {
        this.context = context;
        this.bankDatas = bankDatas;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Replaces the string at position unless the list is null. An index outside the list makes
     * List.set throw, and no redraw is triggered.
     */
    public void setItem(int position, String item) {
        if (bankDatas != null) {
            bankDatas.set(position, item);
        }
    }

    @Override
    public int getCount() {
        return bankDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return bankDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The row is inflated only when no view is recycled, and each string is shown exactly as
     * given.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bank_list, null);
            holder = new ViewHolder();
            holder.tv_bank_name = (TextView) convertView.findViewById(R.id.tv_bank_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String bankData = bankDatas.get(position);
        holder.tv_bank_name.setText(bankData);

        return convertView;
    }

    class ViewHolder {
        TextView tv_bank_name;

    }
}
