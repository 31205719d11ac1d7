/*
 * Search screen for groups. onCreate sets up an immersive status bar and sizes a spacer view to
 * the status bar height. It puts a FragmentSearchQuanZi, seeded with the "list_top" extra, into
 * rl_container. When Enter is pressed in the search box, the keyboard is hidden and the trimmed
 * text goes to fragment.doSearch, but only if it differs from the last keyword sent. The close
 * icon finishes the activity, and the keyboard is opened shortly after start.
 */
package com.dordeno.yulin.t4.android.yuquan;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.search.FragmentSearchQuanZi;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索圈子
 */
public class ActivitySearchQuanZi extends ThinksnsAbscractActivity {

    private ImageView iv_close;
    private EditText et_search_content;
    /**
     * Last keyword sent to the fragment. Because it starts empty, pressing Enter on an empty or
     * all-blank box starts no search.
     */
    private String keyWords = "";
    FragmentSearchQuanZi fragment;//搜索的页面
    /**
     * Replaced in onCreate by the "list_top" extra, which is null when the extra is absent.
     */
    private ArrayList<Map<String, Object>> list_top = new ArrayList<>();

    private View view_my_bar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sear_user_weibo;
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "搜索";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        list_top = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("list_top");

        view_my_bar = findViewById(R.id.view_my_bar);
        view_my_bar.setVisibility(View.VISIBLE);
        // The spacer gets the status bar's height, so content below it starts under the status bar
        // instead of behind it.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this));
        view_my_bar.setLayoutParams(titleParams);

        fragment = FragmentSearchQuanZi.newInstance(1, list_top);
        fragmentManager.beginTransaction().replace(R.id.rl_container, fragment).commitAllowingStateLoss();


        et_search_content = (EditText) findViewById(R.id.et_search_content);
        et_search_content.setHint("搜索圈子名称");
        et_search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter counts, so one press starts at most one search and
                // not a second one on key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Text is trimmed before comparing. If "abc" was searched, entering " abc "
                    // again does nothing, while "abd" starts a new search.
                    if (fragment != null && !keyWords.equals(et_search_content.getText().toString().trim()))
                    {
                        keyWords = et_search_content.getText().toString().trim();
                        fragment.doSearch(keyWords);
                    }
                    // Returning true consumes Enter, so the EditText does not handle it as well.
                    return true;
                }
                // All other keys go on to the EditText as usual.
                return false;
            }

        });

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The keyboard request is posted 100 ms later instead of being made inside onCreate, so it
        // runs after onCreate has returned.
        iv_close.postDelayed(new Runnable() {

            @Override
            public void run() {
                UnitSociax.showSoftKeyborad(ActivitySearchQuanZi.this, et_search_content);
            }
        }, 100);

    }
}
