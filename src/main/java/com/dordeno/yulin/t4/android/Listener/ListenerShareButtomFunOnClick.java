package com.dordeno.yulin.t4.android.Listener;

import android.view.View;

/**
 * Click of one function button in the share panel's bottom row (PopupWindowShare). The clicked
 * view carries its ModelShareFunMore as its tag.
 */
public interface ListenerShareButtomFunOnClick extends View.OnClickListener {
}
