/*
 * Callback through which a search query is passed to a results fragment.
 */
package com.dordeno.yulin.t4.android.search;

public interface OnFragmentSearchListener {
    void doSearch(String search);
}
