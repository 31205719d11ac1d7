package com.dordeno.yulin.t4.android.data;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.dordeno.yulin.t4.component.HolderSociax;
import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;

/**
 * Fills the rows of a ListView list of posts or goods (AppendGoods): finds a row's views
 * (initHolder) and shows an item in them. The items are read back by position from the
 * adapter, {@link #adapter} when set, else {@link #adapterList}.
 */
public abstract class AppendSociax {
    protected Context context;
    protected ListBaseAdapter adapterList;
    protected BaseAdapter adapter;

    public AppendSociax(Context context) {
        this.context = context;
    }

    /** Finds the views of a freshly inflated row. */
    public abstract HolderSociax initHolder(View convertView);

    /** Shows a goods post (ModelWeibo) in its row, on a plain background. */
    public abstract void appendGoodsItemDataWithNoBackGround(int position, HolderSociax holderSociax, ModelWeibo modelWeibo);
}
