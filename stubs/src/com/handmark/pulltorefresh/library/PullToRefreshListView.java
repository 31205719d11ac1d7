// Stand-in for Chris Banes' Android-PullToRefresh (not served): pull-to-refresh around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A {@link ListView} that refreshes on a pull down from its top and loads more on a pull up from
 * its end. The XML attributes of this view (divider, selector, scrollbars, ...) go to the list.
 * As in the library, the list holds the frames of the pull loading views as its first header and
 * its first footer (not selectable; empty here), so the app's own headers and footers come after
 * them (the app counts on getHeaderViewsCount() being 1 before it adds its header).
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The container keeps the id from the layout; the list gets the platform list id.
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        listView.addFooterView(new FrameLayout(context), null, false);
        return listView;
    }
}
