/*
 * Search screen for one user's posts: it draws without the standard title, sets dark status-bar
 * icons and sizes a spacer view to the status-bar height. It hosts a FragmentUserWeibo in
 * SEARCH_WEIBO mode for the uid from the intent (0 when absent), with a page size of 20. Pressing
 * Enter hides the keyboard and passes the trimmed text to the fragment only when it differs from
 * the last query sent; the close icon finishes the activity.
 */
package com.dordeno.yulin.t4.android.user;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.tschat.unit.TDevice;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.gyf.barlibrary.ImmersionBar;

public class ActivitySearchUserWeiBo extends ThinksnsAbscractActivity {
    private EditText et_search_content;
    private ImageView iv_close;
    FragmentUserWeibo fragment;
    /**
     * Last query sent to the fragment; because it starts as "", pressing Enter on blank or
     * whitespace-only text sends no search.
     */
    private String keyWords="";
    private View view_my_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
      final int uid=  getIntent().getIntExtra("uid",0);
        view_my_bar = findViewById(R.id.view_my_bar);
        view_my_bar.setVisibility(View.VISIBLE);
        // The spacer is as tall as the status bar, so the content starts below it.
        LinearLayout.LayoutParams barparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, TDevice.getStatuBarHeight(this));
        view_my_bar.setLayoutParams(barparams);
        fragment = FragmentUserWeibo.newInstance(uid, null, FragmentUserWeibo.SEARCH_WEIBO);
        fragment.setPAGE_SIZE(20);
        // commitAllowingStateLoss avoids an IllegalStateException if the state is already saved,
        // at the cost of the transaction possibly not being restored.
        fragmentManager.beginTransaction().replace(R.id.rl_container, fragment).commitAllowingStateLoss();
        et_search_content=findViewById(R.id.et_search_content);
        et_search_content.setOnKeyListener(new View.OnKeyListener() {//调用搜索
            @Override
            public boolean onKey(View view, int i, KeyEvent event) {
                // Only the key-down of Enter is consumed; other keys and the Enter key-up return
                // false, so the EditText handles them normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (i == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    if (fragment != null) {
                        String words = et_search_content.getText().toString().trim();
                        // Entering the same query twice, e.g. cat then cat again, sends only the
                        // first search.
                        if (!keyWords.equals(words)){
                            keyWords=et_search_content.getText().toString().trim();
                            fragment.toSearch(keyWords);
                        }

                    }
                    return true;
                }
                return false;
            }
        });
        iv_close=findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sear_user_weibo;
    }

    @Override
    public String getTitleCenter() {
        return "搜索";
    }
}
