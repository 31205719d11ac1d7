/*
 * Lets the user set a beauty level or a whitening level using one shared row of numbered buttons.
 * Tapping a mode tab in ll_switch_btn sets type to the tab index plus one. It then highlights the
 * number that matches the stored level for that mode. Tapping a number stores its parsed value as
 * the level for the current mode and reports the mode and twice the value to
 * ListenerBeautyOnClick. show re-highlights from the stored levels each time the dialog opens. The
 * window is docked at the bottom at full width.
 */
package com.dordeno.yulin.t4.android.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Listener.ListenerBeautyOnClick;
import com.dordeno.yulin.t4.unit.UnitSociax;

/**
 * 美颜
 */
public class BeautyDialog extends Dialog {
    private LinearLayout ll_switch_btn;
    private LinearLayout ll_beauty;
    private ListenerBeautyOnClick listenerBeautyOnClick;
    private Context mContext;
    /**
     * The default of 2 is always overwritten by the constructor argument, as is mWhiteLevel's.
     */
    private int mBeautyLevel = 2;
    private int mWhiteLevel = 2;
    /**
     * Set from the tab index plus one, so only the first two tabs map to values that the click
     * handlers act on.
     */
    private int type = 1; //    美颜 -> 1   美白 -> 2

    public BeautyDialog(Context context, int mBeautyLevel, int mWhiteLevel, ListenerBeautyOnClick listenerBeautyOnClick) {
        super(context, R.style.my_dialog_live_publisher);
        this.mContext = context;
        this.listenerBeautyOnClick = listenerBeautyOnClick;
        this.mBeautyLevel = mBeautyLevel;
        this.mWhiteLevel = mWhiteLevel;
        // Must come before initView and initListener, which look up and wire the inflated
        // children.
        setContentView(R.layout.beauty_dialog);
        initView();
        initListener();

        Window mWindow = getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setWindowAnimations(R.style.AnimBottom);
        mWindow.setAttributes(params);
    }

    private void initView() {
        ll_switch_btn = (LinearLayout) findViewById(R.id.ll_switch_btn);
        ll_beauty = (LinearLayout) findViewById(R.id.ll_beauty);
    }

    /**
     * Highlights the number whose parsed text equals the level for the current mode. For example,
     * with type 2 and mWhiteLevel 3, the child labelled "3" gets circle_blue and every other child
     * is cleared. Every child of ll_beauty must be a TextView.
     */
    private void initData() {
        for (int i = 0; i < ll_beauty.getChildCount(); i++) {
            TextView tv = (TextView) ll_beauty.getChildAt(i);
            if (UnitSociax.stringParseInt((tv.getText().toString())) == (type == 1 ? mBeautyLevel : mWhiteLevel)) {
                tv.setBackgroundResource(com.dordeno.tschat.R.drawable.circle_blue);
            } else {
                tv.setBackgroundResource(0);
            }
        }
    }

    private void initListener() {
        for (int i = 0; i < ll_switch_btn.getChildCount(); i++) {
            TextView tv = (TextView) ll_switch_btn.getChildAt(i);
            // The index stored as the tag is how the shared click handler knows which tab was
            // tapped.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                /**
                 * <p>Called when a view has been clicked.</p>
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {
                    // The tag was stored as an Integer, so this cast unboxes it.
                    int position = (int) v.getTag();
                    for (int i = 0; i < ll_switch_btn.getChildCount(); i++) {
                        TextView tv = (TextView) ll_switch_btn.getChildAt(i);
                        if (position == i) {
                            // Tab 0 gives type 1 (beauty) and tab 1 gives type 2 (whitening).
                            type = i + 1;
                            tv.setBackgroundResource(com.dordeno.tschat.R.drawable.shape_round_white_35);
                            tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));
                        } else {
                            tv.setBackgroundResource(0);
                            tv.setTextColor(mContext.getResources().getColor(com.dordeno.tschat.R.color.white));
                        }
                    }
                    // After switching mode, the number highlight is redrawn so it shows the stored
                    // level of the newly chosen mode.
                    for (int j = 0; j < ll_beauty.getChildCount(); j++) {
                        TextView tv = (TextView) ll_beauty.getChildAt(j);
                        int beauty = UnitSociax.stringParseInt(tv.getText().toString());
                        if (type == 1) {
                            if (beauty == mBeautyLevel) {
                                tv.setBackgroundResource(com.dordeno.tschat.R.drawable.circle_blue);
                            } else {
                                tv.setBackgroundResource(0);
                            }
                        } else if (type == 2) {
                            if (beauty == mWhiteLevel) {
                                tv.setBackgroundResource(com.dordeno.tschat.R.drawable.circle_blue);
                            } else {
                                tv.setBackgroundResource(0);
                            }
                        }

                    }
                }
            });
        }
        for (int i = 0; i < ll_beauty.getChildCount(); i++) {
            TextView tv = (TextView) ll_beauty.getChildAt(i);
            // The tag holds the position; the stored level comes from the button's text, not from
            // this index.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    for (int i = 0; i < ll_beauty.getChildCount(); i++) {
                        TextView tv = (TextView) ll_beauty.getChildAt(i);
                        int beauty = UnitSociax.stringParseInt(tv.getText().toString());
                        if (position == i) {
                            tv.setBackgroundResource(com.dordeno.tschat.R.drawable.circle_blue);
                            if (type == 1) {
                                mBeautyLevel = beauty;
                            } else if (type == 2) {
                                mWhiteLevel = beauty;
                            }
                            if (listenerBeautyOnClick != null) {
                                // The reported value is the displayed number doubled. For example,
                                // tapping "3" in beauty mode sets mBeautyLevel to 3 and calls
                                // onBeauty(1, 6).
                                listenerBeautyOnClick.onBeauty(type, beauty * 2);
                            }
                        } else {
                            tv.setBackgroundResource(0);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void show() {
        // The highlight is refreshed before the dialog appears, so it matches the current type and
        // the stored levels.
        initData();
        super.show();
    }
}
