/*
 * Builds a side-docked dialog that pages between two contribution lists with a ViewPager and keeps
 * a row of tab buttons, a caption and the pager in sync. The constructor inflates the layout,
 * finds the views, wires the listeners, sizes the window and then fills the pager, in that order.
 * A tab click moves the pager, and a page change recolours the tabs and swaps the caption between
 * the strings stored by setType1 and setType2. Window size and side depend on the orientation
 * value read each time setDialogStyle runs.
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

import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterContributeViewPager;
import com.dordeno.yulin.t4.android.live.contributedata.ContributeData;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class PopupWindowContributeDialog1 extends Dialog {
    public String live_uid;
    public String room_id;
    public Context context;
    private LinearLayout ll_switch_btn;
    private TextView tv_day_top;
    private TextView tv_total_top;
    public ViewPager vp_contribute;
    private AdapterContributeViewPager adapterContributeViewPager;
    private TextView tv_fish_ticket;
    private String type1;
    private String type2;

    /**
     * The order matters: findViewById in initView only works after setContentView, and the click
     * and page listeners are attached before initData sets the adapter and selects page 0.
     */
    public PopupWindowContributeDialog1(Context context, String live_uid, String room_id) {
        super(context, R.style.my_dialog_live_publisher);
        this.live_uid = live_uid;
        this.room_id = room_id;
        this.context = context;
        setContentView(R.layout.activity_live_contribute_dialog1);
        initView();
        initListener();
        setDialogStyle();
        initData();
    }

    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ll_switch_btn = findViewById(R.id.ll_switch_btn);
        tv_day_top = findViewById(R.id.tv_day_top);
        tv_total_top = findViewById(R.id.tv_total_top);
        tv_fish_ticket = findViewById(R.id.tv_fish_ticket);
        vp_contribute = findViewById(R.id.vp_contribute);
    }

    private void initData() {
        adapterContributeViewPager = new AdapterContributeViewPager();
        // Each ContributeData page receives this dialog; the first page is built with true and the
        // second with false, so page index 0 and 1 map to those two flags.
        adapterContributeViewPager.addTab("日榜", new ContributeData(context, live_uid, room_id, true, this));
        adapterContributeViewPager.addTab("总榜", new ContributeData(context, live_uid, room_id, false, this));
        vp_contribute.setAdapter(adapterContributeViewPager);
        vp_contribute.setCurrentItem(0);
    }

    private void initListener() {
        // Each child of ll_switch_btn must be a TextView, or the cast throws; child i is tagged
        // with i so its click selects pager page i.
        int childCount = ll_switch_btn.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) ll_switch_btn.getChildAt(i);
            childAt.setTag(i);
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    vp_contribute.setCurrentItem(index);
                }
            });
        }
        vp_contribute.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switchTabColor(position);
                // Page 0 shows type1 and any other page shows type2; either may still be null if
                // its setter has not been called yet.
                tv_fish_ticket.setText(position ==0?type1:type2);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Only the child whose index equals the selected page gets the rounded blue background;
     * passing 0 to setBackgroundResource clears the others.
     */
    private void switchTabColor(int currentItem) {
        int childCount = ll_switch_btn.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) ll_switch_btn.getChildAt(i);
            if (currentItem == i) {
                childAt.setBackgroundResource(R.drawable.shape_round_blue);
            } else {
                childAt.setBackgroundResource(0);
            }
        }
    }

    private void setDialogStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams param = window.getAttributes(); //获取对话框当前的参数值
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (orientation == 1) {
            // The width is divided by 4 before multiplying, so integer division truncates first: a
            // width of 1082 gives 1082 / 4 = 270, then 270 * 3 = 810.
            param.width = UnitSociax.getDpi(getContext())[0] / 4 * 3; //宽度设置为全屏的4分之3
            param.gravity = Gravity.LEFT;

            param.height = WindowManager.LayoutParams.MATCH_PARENT;

            getWindow().setWindowAnimations(R.style.AnimLeft); //动画效果
        } else if (orientation == 2) {
            // Half the width minus 20dp in pixels: with a width of 1080 and 20dp converting to
            // 60px, this gives 540 - 60 = 480.
            param.width = UnitSociax.getDpi(getContext())[0] / 2 - UnitSociax.dip2px(getContext(), 20); //宽度设置为全屏的二分之一减去20dp
            param.height = WindowManager.LayoutParams.MATCH_PARENT;
            param.gravity = Gravity.RIGHT;

            getWindow().setWindowAnimations(R.style.AnimRight); //动画效果
        }
        // For any orientation value other than 1 or 2, the attributes are written back unchanged.
        window.setAttributes(param);
    }

    /**
     * Writes the caption at once, because page 0 is the page selected by initData.
     */
    public void setType1(String type1) {
        this.type1 = type1;
        tv_fish_ticket.setText(type1);
    }

    /**
     * Only stores the value; it appears when page 1 is next selected.
     */
    public void setType2(String type2) {
        this.type2 = type2;
    }

    /**
     * Recomputes the window size and side before every show, so a change of orientation since
     * construction is applied.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        this.show();
    }

}
