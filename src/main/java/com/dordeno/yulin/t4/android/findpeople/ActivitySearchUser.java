/*
 * Hosts one fragment chosen by the "type" intent extra inside the common layout, setting the title
 * text and title bar icons from the same extras. initIntent runs before super.onCreate, so the
 * title, fragment and right-image flag are already set when the base activity initialises. The
 * inherited fragmentTransaction then places the chosen fragment into ll_content.
 */
package com.dordeno.yulin.t4.android.findpeople;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.fragment.FragmentWeiboDigg;

/**
 * 查找人
 */
public class ActivitySearchUser extends ThinksnsAbscractActivity {
    private Fragment fragment;
    private int type;
    private String title = "";
    private String search_words = "";
    /**
     * 是否显示右上角的图片
     */
    private boolean isShowRightImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initIntent();
        super.onCreate(savedInstanceState);
        fragmentTransaction.replace(R.id.ll_content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 初始化intent数据
     */
    private void initIntent() {
        // The extra title is kept only for type 400; the other handled types overwrite it.
        title = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 0);
        search_words = getIntent().getStringExtra("search_words");
        isShowRightImg = getIntent().getBooleanExtra("isShowRightImg", false);
        // Only codes 117, 118, 119 and 400 assign a fragment.
        switch (type) {
            // 通讯录
            case 117:
                title = "通讯录";
                fragment = new FragmentFindPeopleByContract();
                break;
            // 查找人
            case 118:
                title = "找人";
                fragment = new FragmentFindPeopleByKey();
                Bundle args = new Bundle();
                args.putInt("type", type);
                // Type 118 forwards its own type code and the caller's "uids" extra unchanged to
                // the fragment.
                args.putSerializable("uids", getIntent().getSerializableExtra("uids"));
                fragment.setArguments(args);
                break;
            case 119:
                title = "找人";
                fragment = new FragmentFindPeopleByKey();
                Bundle args2 = new Bundle();
                // Type 119 forwards only the search words, without a type code.
                args2.putString("search_words", search_words);
                fragment.setArguments(args2);
                break;
            case 400:
                fragment = new FragmentWeiboDigg();
                break;

        }
    }

    @Override
    public String getTitleCenter() {
        return title;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // With the flag set, the title bar gets a right-hand help image next to the back image.
        if (isShowRightImg) {
            return new LeftAndRightTitle(this, R.drawable.img_back, com.dordeno.yulin.android.R.drawable.ic_mylive_help);
        }
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_common;
    }
}
