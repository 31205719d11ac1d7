/*
 * Backs a single-choice popup list: each row shows a label from items and marks itself selected
 * when the matching entry in checked is true. Callers change the checked array and call setChecked
 * to redraw the marks.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;

public class UnitSelectTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * The default cm/m labels, used only by the two-argument constructor.
     */
    private String[] items = new String[]{"cm(厘米)","m(米)",};
    /**
     * Read by row position in getView, so it must be at least as long as items.
     */
    private boolean[] checked;

    public UnitSelectTypeAdapter(Context context, String[] items, boolean[] checked) {
        this.context = context;
        this.items = items;
        this.checked = checked;

    }

    public UnitSelectTypeAdapter(Context context, boolean[] checked) {
        this.context = context;
        this.checked = checked;
    }

    /**
     * Replaces the array and asks the list to redraw every visible row from it.
     */
    public void setChecked(boolean[] checked){
        this.checked = checked;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is not reused. With two rows this
        // costs little.
        convertView = LayoutInflater.from(context).inflate(R.layout.posttype_item, null);
        TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv_posttype);
        ImageView ok_img = (ImageView) convertView.findViewById(R.id.ok_img_posttype);
        name_tv.setText(items[position]);

        // A selected row gets the selected icon and blue text. Every other row gets the unchecked
        // icon and dark text.
        if(checked[position]){
            ok_img.setImageResource(com.dordeno.tschat.R.drawable.btn_selected);
            name_tv.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
        }else{
            ok_img.setImageResource(R.drawable.check_false);
            name_tv.setTextColor(context.getResources().getColor(com.dordeno.tschat.R.color.text_333));
        }

        return convertView;
    }
}
