/*
 * Shows a screen without the standard title that hosts a single FragmentAllQuan inside a
 * ViewPager. onCreate uses the no-title setup, sets dark status-bar icons through ImmersionBar,
 * then attaches the pager adapter.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.gyf.barlibrary.ImmersionBar;

/**
 * 全部圈子
 */
public class ActivityAllQuan extends ThinksnsAbscractActivity {
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_quan;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        //顶部标题栏沉浸
        ImmersionBar.with(ActivityAllQuan.this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter reports a count of 1, so position is always 0 and getItem creates one new
        // FragmentAllQuan.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public Fragment getItem(int position) {
                        return FragmentAllQuan.newInstance();
                    }

                    @Override

                    public int getCount() {
                        return 1;
                    }

                }

        );
        viewPager.setCurrentItem(0);

    }

}
