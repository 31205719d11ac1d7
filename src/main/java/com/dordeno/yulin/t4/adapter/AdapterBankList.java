/*
 * Shows Bank names in a simple list, one TextView per row, and recycles rows through a holder kept
 * in the view tag. The list is held by reference and can be edited in place with setItem;
 * setSelectedId only stores a value.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.Bank;

import java.util.ArrayList;
import java.util.List;

public class AdapterBankList extends BaseAdapter {
    private List<Bank> bankDatas = new ArrayList<Bank>();
    private Context context;

    private int selectedId;

    public AdapterBankList(Context context, List<Bank> bankDatas) {
        this.context = context;
        this.bankDatas = bankDatas;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Replaces the bank at the given position and skips the call when the list is null. List.set
     * throws for an index outside the list or for an unmodifiable list, and the rows are not
     * redrawn here.
     */
    public void setItem(int position, Bank item) {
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
     * Inflates the row and caches the name view only when no view is recycled. This method and
     * getCount both assume bankDatas is non-null.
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

        Bank bankData = bankDatas.get(position);
        holder.tv_bank_name.setText(bankData.getBank_name());

        return convertView;
    }

    class ViewHolder {
        TextView tv_bank_name;

    }
}
