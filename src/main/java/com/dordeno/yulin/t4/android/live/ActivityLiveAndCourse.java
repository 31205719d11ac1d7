package com.dordeno.yulin.t4.android.live;

import android.os.Bundle;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.FragmentLiveAndCourse;

/**
 * "更多直播" from a circle: the live / course pages of the home tab (FragmentLiveAndCourse) on a
 * screen of their own, opened on the live page, with a back button above.
 */
public class ActivityLiveAndCourse extends ThinksnsAbscractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.fl_live_and_course, FragmentLiveAndCourse.newInstance(FragmentLiveAndCourse.TAB_LIVE));
            fragmentTransaction.commit();
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_and_course;
    }

    @Override
    public String getTitleCenter() {
        return "直播";
    }
}
