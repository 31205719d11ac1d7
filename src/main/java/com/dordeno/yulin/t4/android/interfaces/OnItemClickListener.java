/*
 * Item click callback passing the clicked view and its position.
 */
package com.dordeno.yulin.t4.android.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /*点击回调*/
    void onItemClick(View item, int position);
}
