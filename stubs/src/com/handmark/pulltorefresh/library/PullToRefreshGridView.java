// Stand-in for Chris Banes' Android-PullToRefresh (not served): pull-to-refresh around a GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A {@link GridView} that refreshes on a pull down from its top and loads more on a pull up from
 * its end. The XML attributes of this view (numColumns, spacing, ...) go to the grid.
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The container keeps the id from the layout; the grid gets its own id.
        gridView.setId(android.R.id.list);
        return gridView;
    }
}
