/*
 * Shows the fish-culture-stage choice as six styled tag bubbles laid out by ActivityFishTag with
 * tag type 1. It moves on to ActivityFishSpecies when doNext is called, and the back key is
 * ignored on this screen.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.widget.TagBubble;
import com.dordeno.yulin.t4.model.ModelUserTagandVerify;

public class ActivityFishCultureStage extends ActivityFishTag {
    /**
     * One row per tag index i, whose two sizes are passed to setDiffText with the tag's title; the
     * six rows match the six entries from initTagAttrs.
     */
    private int[][] tagTextSize = {{15, 12}, {15, 12}, {18, 14}, {18, 14}, {20, 14}, {24, 18}};
    public static ActivityFishCultureStage instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field holds the most recently created instance so other classes can reach it.
        instance = this;
    }

    @Override
    protected void afterDataSeted() {

    }

    @Override
    protected int getTagType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fish_culture_stage;
    }

    @Override
    public String getTitleCenter() {
        return "选择养鱼阶段";
    }

    @Override
    protected int[][] initTagAttrs() {
        return new int[][]{{28, 162, 0, 0, 80}, {233, 333, 0, 0, 90}, {53, 356, 0, 0, 110},
                {76, 42, 0, 0, 100}, {227, 42, 0, 0, 120}, {127, 193, 0, 0, 140}};
    }

    @Override
    protected void setTagOtherAttr(TagBubble ttv, ModelUserTagandVerify.Child child, int i) {
        ttv.setDiffText(child.getTitle(), tagTextSize[i][0], tagTextSize[i][1]);
        ttv.setTextColor(getResources().getColor(R.color.color_tag_fish_stage));
        ttv.setBackgroundResource(R.drawable.bg_tag_fish_stage);
    }

    @Override
    public View.OnClickListener getLeftListener() {
        return null;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void doNext() {
        Intent intent = new Intent(this, ActivityFishSpecies.class);
        startActivity(intent);
    }
}
