/*
 * Contract for a notice view: click listener, forced visibility, and its main and extra text
 * views.
 */
package com.dordeno.yulin.t4.android.tencentchatim.base;

import android.view.View;
import android.widget.TextView;

public interface INoticeLayout {
    void setOnNoticeClickListener(View.OnClickListener listener);

    void alwaysShow(boolean show);

    TextView getContent();

    TextView getContentExtra();
}
