/*
 * Hosts the check-in detail screen: the base list activity shows a FragmentCheckInDetailList under
 * a fixed title.
 */
package com.dordeno.yulin.t4.android.checkin;

import androidx.fragment.app.Fragment;

import com.dordeno.yulin.t4.android.ActivityBaseList;

public class ActivityCheckInDetail extends ActivityBaseList {
    @Override
    protected Fragment getFragment() {
        return new FragmentCheckInDetailList();
    }

    @Override
    public String getTitleCenter() {
        return "签到信息";
    }

}
