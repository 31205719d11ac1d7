/*
 * Hosts one fragment from the subclass in the ll_content container of the common layout, under a
 * title with a back icon. getFragment is called before super.onCreate, so it must not rely on
 * setup done by the superclass.
 */
package com.dordeno.yulin.t4.android;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;

/**
 * 基类的列表activity
 */

public abstract  class ActivityBaseList extends ThinksnsAbscractActivity {
    private Fragment fragment;
    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Thinksns.addActivity(this);
         fragment=getFragment();
        super.onCreate(savedInstanceState);
        // Uses the inherited fragmentTransaction only after super.onCreate has returned, so the
        // fragment replaces whatever ll_content held before this commit.
        fragmentTransaction.replace(R.id.ll_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 这里由子类 提供fragment对象
     */
    abstract protected Fragment getFragment();



    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }
}
