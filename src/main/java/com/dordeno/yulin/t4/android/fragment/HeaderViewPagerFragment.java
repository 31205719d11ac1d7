package com.dordeno.yulin.t4.android.fragment;

import com.dordeno.yulin.t4.android.widget.HeaderScrollHelper;

/**
 * A page of a HeaderViewPager (a scrolling header above a ViewPager): the pager asks the page
 * shown for the view that scrolls inside it (getScrollableView) to hand the scroll over between
 * the header and the page. Pages load lazily as FragmentSociax describes.
 */
public abstract class HeaderViewPagerFragment extends FragmentSociax implements HeaderScrollHelper.ScrollableContainer {
}
