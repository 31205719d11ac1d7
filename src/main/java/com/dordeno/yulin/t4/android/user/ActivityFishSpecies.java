/*
 * Shows the favourite-fish choice as sixteen tag bubbles in a horizontal scroll area, using tag
 * type 2 with ActivityFishTag. Each tag gets its font size from tagTextSize by position, plus
 * shared colour and background resources. Once the base class reports its data set, the area is
 * scrolled sideways, and doNext opens ActivityHome.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.widget.HorizontalScrollView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ActivityHome;
import com.dordeno.yulin.t4.android.widget.TagBubble;
import com.dordeno.yulin.t4.model.ModelUserTagandVerify;

public class ActivityFishSpecies extends ActivityFishTag {
    private HorizontalScrollView hsv_fish_species;
    /**
     * One size per tag index, with sixteen entries to match the sixteen rows from initTagAttrs; a
     * shorter array would throw in setTagOtherAttr.
     */
    private int[] tagTextSize = new int[]{36, 36, 30, 30, 22, 24, 18, 18, 22, 18, 30, 18, 18, 15, 22, 18};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hsv_fish_species = (HorizontalScrollView) findViewById(com.dordeno.yulin.android.R.id.hsv_fish_species);
    }

    @Override
    protected void afterDataSeted() {
        // Posted so the scroll runs after the pending layout pass, when the scroll view has
        // measured its content; 145 dp is converted to pixels with dp2px.
        hsv_fish_species.post(new Runnable() {
            @Override
            public void run() {
                hsv_fish_species.scrollBy(dp2px(145), 0);
            }
        });

    }

    @Override
    protected int getTagType() {
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.layout_fish_species;
    }

    @Override
    public String getTitleCenter() {
        return "选择喜欢的鱼";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // Title bar with the back icon and a right-side "跳过" (skip) label.
        return new LeftAndRightTitle(this, R.drawable.img_back, "跳过");
    }

    @Override
    protected int[][] initTagAttrs() {
        return new int[][]{{251, 197, 0, 0, 140}, {370, 317, 0, 0, 140}, {106, 249, 0, 0, 120},
                {408, 48, 0, 0, 100}, {467, 187, 0, 0, 120}, {761, 28, 24, 0, 110}, {270, 38, 0, 0, 100},
                {556, 387, 0, 0, 70}, {108, 53, 0, 0, 90}, {729, 397, 0, 0, 80}, {622, 251, 0, 0, 120},
                {216, 402, 0, 0, 70}, {181, 147, 0, 0, 70}, {708, 155, 0, 0, 80}, {576, 88, 0, 0, 100},
                {788, 250, 0, 0, 80}};
    }

    @Override
    protected void setTagOtherAttr(TagBubble ttv, ModelUserTagandVerify.Child child, int i) {
        ttv.setText(child.getTitle());
        ttv.setTextSize(tagTextSize[i]);
        // A colour state list, so the text colour can follow the tag's view state.
        ttv.setTextColor(getResources().getColorStateList(com.dordeno.yulin.android.R.color.text_tag_fish_species));
        ttv.setBackgroundResource(com.dordeno.yulin.android.R.drawable.bg_tag_fish_species);
    }

    @Override
    protected void doNext() {
        Intent intent = new Intent(this, ActivityHome.class);
        startActivity(intent);
    }
}
