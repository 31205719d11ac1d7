/*
 * Shows calculation history in six swipeable pages, one per calculator, under a horizontally
 * scrolling row of text tabs with an underline view. initScroll builds the tab labels, keyed in
 * map by tag, and wires the ViewPager. Tapping a tab runs onClick and blue2RightClick, while
 * swiping runs onPageSelected and blue2Right; both recolor the tabs and move the underline to the
 * chosen label's measured screen position. The title bar's right button toggles edit mode in the
 * visible fragment through its edit(boolean), and edit_bool holds that state, reset to off on
 * every page change. The six fragments are created once in initView, before the adapter that hands
 * them out is built.
 */
package com.dordeno.yulin.t4.android.calctools;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every tab label created in initScroll.
 */
public class CalculateHistoryActivity extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Index i here must match case i in MyAdapter.getItem and onPageSelected. The array length
     * fixes the tab count, the pager's page count and the size of list.
     */
    private static String[] tabTitles = new String[] { "鱼缸水体", "盐度", "鱼药", "水泵流量", "灯具选择", "滤材数量" };
    private HorizontalScrollView scroll;
    private ViewPager viewPager;
    private MyAdapter myAdapter;
    private int currentIndex = 0;// 当前所在页卡的索引
    private View blueline;
    /**
     * Screen x of each tab label's left edge, refilled before every underline move. It is static,
     * so all instances of this activity share it.
     */
    private static int[] list = new int[tabTitles.length];// 头部tab的list
    /**
     * Keyed by tagPrefix + index. Each initScroll overwrites the same six keys, so it
     * always points at the most recently built tab views.
     */
    private Map<String, TextView> map = new HashMap<String, TextView>();
    private LinearLayout huadongtiao;
    /**
     * Last scroll target computed in blue2Right.
     */
    private int scrollOffset;
    /**
     * Tags and map keys are this prefix plus the tab index, e.g. "a3" for the pump tab.
     */
    private String tagPrefix = "a";
    /**
     * Refreshed from scroll.getRight() in each blue2Right call and compared there against the
     * screen x values in list.
     */
    private int scrollLenght;// 滑动条长度
    /**
     * Read from the launching intent's "activityNum" extra.
     */
    public Integer activityNum;

    private CalculateHistoryFishbowlFragment fishbowlFragment;
    private CalculateHistorySalinityFragment salinityFragment;
    private CalculateHistoryFishMedicineFragment fishMedicineFragment;
    private CalculateHistoryPumpFragment pumpFragment;
    private CalculateHistoryLightingFragment lightingFragment;
    private CalculateHistoryFilterFragment filterFragment;

    private boolean edit_bool = false;//用于判断编辑或取消的状态

    @Override
    protected CustomTitle setCustomTitle() {
        // The right view starts as "编辑". The right-button listener and onPageSelected later cast
        // getRightView() to TextView to swap this text.
        return new LeftAndRightTitle(this, R.drawable.img_back,"编辑");
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // instantiateItem returns the fragment the adapter already holds for this page, so
                // edit() reaches the page being shown.
                Fragment fragment = (Fragment) myAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
                //鱼缸历史
                if (fragment instanceof CalculateHistoryFishbowlFragment) {
                    // Toggle: when off, this turns edit mode on and relabels the button 取消; when
                    // on, it turns edit mode off and restores 编辑.
                    if (!edit_bool) {
                        ((TextView)getRightView()).setText("取消");
                        ((CalculateHistoryFishbowlFragment)fragment).edit(true);
                        edit_bool = true;
                    } else {
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryFishbowlFragment)fragment).edit(false);
                        edit_bool = false;
                    }
                }
                //盐度计算历史
                if (fragment instanceof CalculateHistorySalinityFragment) {
                    if (!edit_bool) {
                        ((TextView)getRightView()).setText("取消");
                        ((CalculateHistorySalinityFragment)fragment).edit(true);
                        edit_bool = true;
                    } else {
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistorySalinityFragment)fragment).edit(false);
                        edit_bool = false;
                    }
                }
                //鱼药计算历史
                if (fragment instanceof CalculateHistoryFishMedicineFragment) {
                    if (!edit_bool) {
                        ((TextView)getRightView()).setText("取消");
                        ((CalculateHistoryFishMedicineFragment)fragment).edit(true);
                        edit_bool = true;
                    } else {
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryFishMedicineFragment)fragment).edit(false);
                        edit_bool = false;
                    }
                }
                //水泵流量计算历史
                if (fragment instanceof CalculateHistoryPumpFragment) {
                    if (!edit_bool) {
                        ((TextView)getRightView()).setText("取消");
                        ((CalculateHistoryPumpFragment)fragment).edit(true);
                        edit_bool = true;
                    } else {
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryPumpFragment)fragment).edit(false);
                        edit_bool = false;
                    }
                }
                //灯光选择计算历史
                if (fragment instanceof CalculateHistoryLightingFragment) {
                    if (!edit_bool) {
                        ((TextView)getRightView()).setText("取消");
                        ((CalculateHistoryLightingFragment)fragment).edit(true);
                        edit_bool = true;
                    } else {
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryLightingFragment)fragment).edit(false);
                        edit_bool = false;
                    }
                }
                //滤材计算历史
                if (fragment instanceof CalculateHistoryFilterFragment) {
                    if (!edit_bool) {
                        ((TextView)getRightView()).setText("取消");
                        ((CalculateHistoryFilterFragment)fragment).edit(true);
                        edit_bool = true;
                    } else {
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryFilterFragment)fragment).edit(false);
                        edit_bool = false;
                    }
                }
            }
        };
    }

    @Override
    public String getTitleCenter() {
        return "历史计算";
    }

    /**
     * 编辑按钮
     * 控制Fragment中编辑按钮的显示和隐藏
     */
    public interface OrderByActivity {
        void edit(boolean isShow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when the intent carries no such extra.
        activityNum = getIntent().getIntExtra("activityNum", -1);
        initView();

    }

    private void initView() {
        huadongtiao = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.huadongtiao_baike);
        blueline = findViewById(com.dordeno.yulin.android.R.id.blueline_baike);
        scroll = (HorizontalScrollView) findViewById(com.dordeno.yulin.android.R.id.scroll_calculateHistory);
        scroll.setHorizontalFadingEdgeEnabled(true);

        // MyAdapter.getItem returns these instances, so they must exist before initScroll sets the
        // adapter.
        fishbowlFragment = new CalculateHistoryFishbowlFragment();
        salinityFragment = new CalculateHistorySalinityFragment();
        fishMedicineFragment = new CalculateHistoryFishMedicineFragment();
        pumpFragment = new CalculateHistoryPumpFragment();
        lightingFragment = new CalculateHistoryLightingFragment();
        filterFragment = new CalculateHistoryFilterFragment();

        initScroll();
    }

    private void initScroll() {
        for (int i = 0; i < tabTitles.length; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            View view = new View(this);
            // This is a fixed 50-pixel spacer to the left of each label.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, LinearLayout.LayoutParams.MATCH_PARENT);
            TextView tvHead = new TextView(this);
            view.setLayoutParams(params);
            tvHead.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            tvHead.setGravity(Gravity.CENTER);
            tvHead.setTextSize(16);
            tvHead.setText(tabTitles[i]);
            // The tag identifies the label in onClick, and the map entry lets the other methods
            // reach the label by index.
            tvHead.setTag(tagPrefix + i);
            tvHead.setTextColor(getResources().getColor(R.color.text_666));
            ll.addView(view);
            map.put(tagPrefix + i, tvHead);
            tvHead.setOnClickListener(this);
            ll.addView(tvHead);
            // Each tab is a spacer-plus-label pair appended in order, so the child order of
            // huadongtiao follows tabTitles.
            huadongtiao.addView(ll);
        }
        // The pager opens on page 0, so that label starts highlighted.
        map.get(tagPrefix + 0).setTextColor(getResources().getColor(R.color.bg_text_blue));

        viewPager = (ViewPager) findViewById(com.dordeno.yulin.android.R.id.vPager);
        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageSelected(int position) {
                // blue2Right calls setCurrentItem on the page that is already selected, then moves
                // the underline and scrolls the tab strip.
                blue2Right(position);
                // Each case casts to the fragment class that its position returns in getItem.
                // Every case clears edit mode, so a page change always leaves the new page out of
                // edit mode.
                Fragment fragment = (Fragment) myAdapter.instantiateItem(viewPager, position);
                switch (position) {
                    case 0://鱼缸
                        edit_bool = false;
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryFishbowlFragment)fragment).edit(false);
                        move2changeTabColor(0);
                        break;
                    case 1://盐度
                        edit_bool = false;
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistorySalinityFragment)fragment).edit(false);
                        move2changeTabColor(1);
                        break;
                    case 2://鱼药
                        edit_bool = false;
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryFishMedicineFragment)fragment).edit(false);
                        move2changeTabColor(2);
                        break;
                    case 3://水泵流量
                        edit_bool = false;
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryPumpFragment)fragment).edit(false);
                        move2changeTabColor(3);
                        break;
                    case 4://灯具选择
                        edit_bool = false;
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryLightingFragment)fragment).edit(false);
                        move2changeTabColor(4);
                        break;
                    case 5://滤材数量
                        edit_bool = false;
                        ((TextView)getRightView()).setText("编辑");
                        ((CalculateHistoryFilterFragment)fragment).edit(false);
                        move2changeTabColor(5);
                        break;
                    default:break;
                }
            }
        });
    }

    /**
     * Colors tab i blue and all other tabs gray. An i outside 0..5 leaves every tab gray.
     */
    private void move2changeTabColor(int i) {
        for (int y = 0; y < tabTitles.length; y++) {
            if (i == y) {
                map.get(tagPrefix + y).setTextColor(getResources().getColor(R.color.bg_text_blue));
            } else {
                map.get(tagPrefix + y).setTextColor(getResources().getColor(R.color.text_666));
            }
        }
    }

    /**
     * Moves the underline under tab index and scrolls the strip when that label extends past the
     * right edge or starts left of the screen.
     */
    private void blue2Right(int index) {
        int[] xy = new int[2];

        //当view的左x坐标变化
        for (int i = 0; i < tabTitles.length; i++) {
            // These are screen positions, so they shift with the strip's current scroll.
            map.get(tagPrefix + i).getLocationOnScreen(xy);
            list[i] = xy[0];
        }
        //当view的左x坐标不变化
        huadongtiao.getLocationOnScreen(xy);
        // Subtracting the strip's own screen x turns each tab's screen x into an offset from
        // huadongtiao's left edge, which is the value passed to blueline.layout.
        int x = xy[0];

        viewPager.setCurrentItem(index);// 滑动界面

        // 头部滑动的关键代码
        scrollLenght = scroll.getRight();
        // 动态改变blueline长度
        blueline.layout(list[index] - x, blueline.getTop(), (list[index] - x) + (map.get(tagPrefix + index).getWidth()), blueline.getBottom());
        // For example, with scroll.getRight() at 1080 and a tab at x 1000 that is 120 wide, the
        // right edge is 1120. That exceeds 1080, so the strip scrolls on by 1120 - 540 = 580.
        if ((list[index] + (map.get(tagPrefix + index).getWidth())) > scrollLenght) {
            scrollOffset = scroll.getScrollX() + list[index] + (map.get(tagPrefix + index).getWidth()) - scrollLenght / 2;
            scroll.scrollTo(scrollOffset, scroll.getHeight());
        } else {
            // Left case: with scrollX 600, a tab at x -80 and scrollLenght 1080, the target is 600
            // - 80 - 540 = -20.
            if (list[index] < 0) {
                scrollOffset = scroll.getScrollX() + list[index] - scrollLenght / 2;
                scroll.scrollTo(scrollOffset, scroll.getHeight());
            }
        }
        currentIndex = index;
    }

    /**
     * Does the same underline move as blue2Right but without scrolling the strip. When index
     * differs from the current page, setCurrentItem fires onPageSelected, which then also runs
     * blue2Right and the edit-mode reset.
     */
    private void blue2RightClick(int index) {
        int[] xy = new int[2];

        //当view的左x坐标变化
        for (int i = 0; i < tabTitles.length; i++) {
            map.get(tagPrefix + i).getLocationOnScreen(xy);
            list[i] = xy[0];
        }
        //当view的左x坐标不变化
        huadongtiao.getLocationOnScreen(xy);
        int x = xy[0];

        viewPager.setCurrentItem(index);// 滑动界面

        // Clears any animation on the underline before its bounds are set directly.
        blueline.clearAnimation();
        blueline.layout(list[index] - x, blueline.getTop(), (list[index] - x) + (map.get(tagPrefix + index).getWidth()), blueline.getBottom());

        currentIndex = index;
    }

    @Override
    public void onClick(View v) {
        // The switch on the view id has no cases. Tabs are told apart by their tag in the loop
        // below.
        switch (v.getId()) {
            default:break;
        }
        for (int i = 0; i < tabTitles.length; i++) {
            // In this class, only the tab labels built in initScroll register this listener, and
            // each of them carries a tag. The tapped label turns blue and all the others turn
            // gray.
            if (v.getTag().equals(tagPrefix + i)) {
                ((TextView) v).setTextColor(getResources().getColor(R.color.bg_text_blue));
                blue2RightClick(i);
            } else {
                map.get(tagPrefix + i).setTextColor(getResources().getColor(R.color.text_666));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout resource comes from the second R class, the same one used for the view ids in
        // initView.
        return com.dordeno.yulin.android.R.layout.calculate_history;
    }

    /**
     * Serves the six prebuilt fragments by position. getCount follows tabTitles.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance for a position each time, so a page the adapter rebuilds
            // after destroying it reuses that fragment object.
            switch (position) {
                case 0://鱼缸
                    return fishbowlFragment;
                case 1://盐度
                    return salinityFragment;
                case 2://鱼药
                    return fishMedicineFragment;
                case 3://水泵流量
                    return pumpFragment;
                case 4://灯具选择
                    return lightingFragment;
                case 5://滤材数量
                    return filterFragment;
                default:break;
            }
            // Reached only for positions outside 0..5. Because getCount returns 6, the pager does
            // not ask for those positions.
            return null;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // The inherited value is POSITION_UNCHANGED, so on notifyDataSetChanged every page
            // keeps its position.
            return super.getItemPosition(object);
        }
    }
}
