/*
 * Pages through a list of Fragment instances by adding each page's fragment to the FragmentManager
 * when the pager creates it and removing it when the page is destroyed. All adds and removes in
 * one pager update go into a single transaction, opened lazily and committed in finishUpdate. The
 * current primary fragment is tracked so that only it has its menu visible and its user-visible
 * hint set. getItemPosition returns POSITION_NONE, so after notifyDataSetChanged the pager treats
 * every existing page as gone. saveState returns null, so this adapter keeps no pager state across
 * a restore.
 */
package com.dordeno.yulin.t4.adapter;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class MyFragmentViewPagerAdapter<T extends Fragment> extends PagerAdapter {
    /**
     * Log tag for the page-removal messages.
     */
    private String TAG = "MyFragmentViewPagerAdapter";
    private final FragmentManager mFragmentManager;
    /**
     * Opened by the first instantiateItem or destroyItem of an update pass, then committed and set
     * back to null in finishUpdate.
     */
    private FragmentTransaction mCurTransaction = null;
    private Fragment mCurrentPrimaryItem = null;
    private ArrayList<T> mData;

    /**
     * Without data, mData stays null and getCount reports zero pages.
     */
    public MyFragmentViewPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public MyFragmentViewPagerAdapter(FragmentManager fm, ArrayList<T> data) {
        mFragmentManager = fm;
        mData = data;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        // The tag combines the container id with the fragment's class name; container id 5 and
        // class com.x.AFragment give "android:switcher:5:com.x.AFragment".
        final String name = getItemClassName(position);
        Fragment fragment = getItem(position);
        mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), name));

        // Pages that are not primary start with their menu hidden and the hint false; only
        // setPrimaryItem turns these on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        Log.v(TAG, "Detaching item #" + getItemClassName(position) + ": f=" + object
                + " v=" + ((Fragment) object).getView());
        // Uses remove rather than detach, so the fragment leaves the manager; if the page comes
        // back, the same instance from mData is added again.
        mCurTransaction.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Acts only on a change: the old primary loses its menu and hint, and the new one gains
        // them.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            // The fragment may be null when the pager has no primary page.
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss avoids the exception that a commit after state saving would
            // throw. executePendingTransactions then runs the adds and removes right away, so the
            // fragment views exist before isViewFromObject is asked about them.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the fragment itself, matched to a view through its root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Calls getItem, so it needs a valid position and non-null data, just as getItem does.
     */
    public String getItemClassName(int position) {
        Fragment fragment = getItem(position);
        return fragment.getClass().getName();
    }

    private static String makeFragmentName(int viewId, String name) {
        return "android:switcher:" + viewId + ":" + name;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    public Fragment getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager destroy and re-create every page on each notifyDataSetChanged.
        return POSITION_NONE;
    }
}
