/*
 * Typed list adapter for ModelWeibo items; all behaviour comes from ListBaseAdapter, which
 * receives the context.
 */
package com.dordeno.yulin.t4.adapter;

import android.content.Context;

import com.dordeno.yulin.t4.model.ModelWeibo;
import com.dordeno.yulin.thinksnsbase.base.ListBaseAdapter;

public class AdapterTopicWeiboList extends ListBaseAdapter<ModelWeibo> {

    public AdapterTopicWeiboList(Context mContext) {
        super(mContext);
    }
}
