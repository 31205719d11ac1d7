package com.dordeno.yulin.thinksnsbase.base;

import com.dordeno.yulin.thinksnsbase.bean.ListData;

/**
 * The screen side of a paged list (BaseListFragment), told by its BaseListPresenter what a
 * request brought.
 */
public interface IBaseListView<T> {

    /** A page was loaded (or read from the cache); it may be empty. */
    void onLoadDataSuccess(ListData<T> data);

    /** The request failed; {@code message} says why. */
    void onLoadDataError(String message);
}
