package com.dordeno.yulin.t4.android.live.course;

import android.os.Bundle;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;

/**
 * 我学习的课程: the courses the user has bought or is learning (Course/learnList), listed by
 * FragmentCourseList without a category; a course opens its detail page.
 */
public class ActivityMyCourseList extends ThinksnsAbscractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // No category (and no Baike row) puts the list in its learnList mode.
            fragmentTransaction.add(R.id.fl_my_course_list, FragmentCourseList.newInstance(null, 0));
            fragmentTransaction.commit();
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course_list;
    }

    @Override
    public String getTitleCenter() {
        return "我学习的课程";
    }
}
