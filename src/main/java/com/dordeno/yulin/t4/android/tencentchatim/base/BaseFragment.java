/*
 * Swaps another fragment into this fragment's container through a back-stacked transaction, and
 * pops it again.
 */
package com.dordeno.yulin.t4.android.tencentchatim.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

public class BaseFragment extends Fragment {
    public void forward(Fragment fragment, boolean shouldHide) {
        // Uses this fragment's own container id, so the new fragment takes its place in the same
        // container.
        forward(getId(), fragment, null, shouldHide);
    }

    public void forward(int id, Fragment fragment, String name, boolean shouldHide) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding keeps this fragment and its view alive under the new one; replace removes it from
        // the container.
        if (shouldHide) {
            transaction.hide(BaseFragment.this);
            transaction.add(id, fragment);
        } else {
            transaction.replace(id, fragment);
        }
        // Recorded on the back stack so backward() undoes the hide and add, or the replace.
        transaction.addToBackStack(name);
        transaction.commitAllowingStateLoss();
    }

    public void backward() {
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.popBackStack();
    }
}
