/*
 * Shows the sign-up list of one seckill activity as three pages of FragmentMySignUpList, given
 * status 0, 1 and 2 along with the seckill_id extra, under a tab strip that colours the selected
 * tab blue. The selected page index is kept in state and exposed through getState. When is_edit is
 * true the title's right button opens ActivityAddSeckill for a result. On RESULT_OK,
 * onActivityResult either refreshes the affected pages or passes them a changeHaveRequest call.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterTabsPage;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.widget.PagerSlidingTabStrip;

public class ActivityMySignUpList extends ThinksnsAbscractActivity {

    private ViewPager vp_signup;
    private FragmentMySignUpList f1, f2, f3;
    private PagerSlidingTabStrip tabs;
    private AdapterTabsPage tabsAdapter;
    private LinearLayout tabsContainer;
    /**
     * Index of the selected page, updated on each page change and set to 0 when the tabs are
     * built.
     */
    private int state;
    private boolean flag;

    //是否可编辑
    private boolean is_edit;
    //活动id
    private int seckill_id;

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.common_tab_viewpager;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "添加");
    }

    @Override
    public String getTitleCenter() {
        return "活动报名";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read first because initView uses is_edit, and initFragments needs
        // seckill_id and the views found in initView.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        seckill_id = intent.getIntExtra("seckill_id", 0);
        is_edit = intent.getBooleanExtra("is_edit", false);
        initView();
        initFragments();

    }

    private void initFragments() {
        // mStatus: 0已通过 1审核中 2未通过
        tabsAdapter = new AdapterTabsPage(getSupportFragmentManager());
        f1 = new FragmentMySignUpList();
        Bundle bundle = new Bundle();
        bundle.putInt("mStatus", 0);
        bundle.putInt("seckill_id", seckill_id);
        f1.setArguments(bundle);

        f2 = new FragmentMySignUpList();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("mStatus", 1);
        bundle2.putInt("seckill_id", seckill_id);
        f2.setArguments(bundle2);

        f3 = new FragmentMySignUpList();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("mStatus", 2);
        bundle3.putInt("seckill_id", seckill_id);
        f3.setArguments(bundle3);

        tabsAdapter.addTab("已通过", f1)
                .addTab("审核中", f2).addTab("未通过", f3);


        // A limit of 3 keeps every page within reach of any other loaded, so all three fragments
        // stay alive and f1 to f3 remain the ones that refresh calls reach.
        vp_signup.setOffscreenPageLimit(3);
        vp_signup.setAdapter(tabsAdapter);
        tabs.setViewPager(vp_signup);
        // Child 0 of the strip is taken as the row of tab views; switchTabColor casts each of its
        // children to TextView.
        tabsContainer = (LinearLayout) tabs.getChildAt(0);
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switchTabColor(position);
                state = position;
            }
        };
        // Called by hand so the first tab is coloured and state is set before any page change has
        // fired.
        listener.onPageSelected(0);
        tabs.setOnPageChangeListener(listener);
    }

    /**
     * 切换tab颜色
     *
     * @param index 选中的tab位置
     */
    private void switchTabColor(int index) {
        int count = tabsContainer.getChildCount();
        for (int j = 0; j < count; j++) {
            TextView textView = (TextView) tabsContainer.getChildAt(j);
            textView.setTextColor(getResources().getColor(
                    (index == j ? R.color.bg_text_blue : R.color.text_666)));
        }
    }

    private void initView() {
        vp_signup = findViewById(com.dordeno.yulin.android.R.id.viewpager);

        tabs = findViewById(com.dordeno.yulin.android.R.id.tabs);
        tabs.setTypeface(null, Typeface.NORMAL);
        tabs.setTabBackground(0);

        // The right-hand add button is shown only when editing is allowed.
        if (is_edit) {
            getRightView().setVisibility(View.VISIBLE);
        } else {
            getRightView().setVisibility(View.GONE);
        }
    }

    public void setFlag(boolean f) {
        flag = f;
    }

    public boolean getFlag() {
        return flag;
    }

    public int getState() {
        return state;
    }

    /**
     * 点击添加
     */
    @Override
    public View.OnClickListener getRightListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMySignUpList.this, ActivityAddSeckill.class);
                intent.putExtra("seckill_id", seckill_id);

                // The ADD_GOODS request code tells onActivityResult which pages to update.
                startActivityForResult(intent, ADD_GOODS);
            }
        };
    }

    /**
     * Index 0 maps to 已通过, 1 to 审核中 and 2 to 未通过; any other value does nothing.
     */
    public void changeHaveRequest(int index) {
        switch (index) {
            case 0:
                f1.changeHaveRequest();
                break;
            case 1:
                f2.changeHaveRequest();
                break;
            case 2:
                f3.changeHaveRequest();
                break;
        }
    }

    //添加
    public static final int ADD_GOODS = 0;
    //编辑
    public static final int EDIT_GOODS = 1;
    //关闭是否加锁
    public static boolean close_lock = false;

    /**
     * 添加和编辑返回后刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies update the pages.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case ADD_GOODS:
                    // After an add, the pending tab (index 1) is refreshed at once if it is
                    // showing; otherwise it only gets a changeHaveRequest call.
                    if (vp_signup.getCurrentItem() == 1) {
                        f2.refresh();
                    } else {
                        changeHaveRequest(1);
                    }
                    break;
                case EDIT_GOODS:
                    // After an edit the 未通过 list is refreshed and the 审核中 page gets a
                    // changeHaveRequest call.
                    f3.refresh();
                    changeHaveRequest(1);
                    break;
            }
        }

    }
}
