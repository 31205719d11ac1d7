/*
 * Finds the first post a topic page lists on the tab now shown. It walks the page's fragments for
 * a FragmentTopicWeibo that has a view and is visible. It then searches that view depth-first for
 * a RecyclerView and reads the first item of its BaseQuickAdapter.
 */
package com.dordeno.yulin.t4.android.topic;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.model.WeiboBean;

/** What a topic page (ActivityTopic) lists on its current tab. */
final class TopicPageLists {

    private TopicPageLists() {
    }

    /** The post_id of the first post of the shown tab, 0 when none. */
    static long firstPostId(ActivityTopic page) {
        // Hidden or detached tabs are skipped. A tab whose list is missing, not a BaseQuickAdapter
        // or empty lets the loop go on to later fragments, so the first visible tab with data
        // decides.
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentTopicWeibo && f.getView() != null && f.isVisible()) {
                RecyclerView list = find(f.getView());
                if (list != null && list.getAdapter() instanceof BaseQuickAdapter
                        && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()) {
                    Object first = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
                    // Only item 0 is examined: if it is not a WeiboBean the result is 0, and no
                    // later item or fragment is tried.
                    return first instanceof WeiboBean ? ((WeiboBean) first).getPost_id() : 0;
                }
            }
        }
        return 0;
    }

    /**
     * Depth-first, children in order: the view itself wins when it is a RecyclerView, otherwise
     * the first one found under it, else null.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
