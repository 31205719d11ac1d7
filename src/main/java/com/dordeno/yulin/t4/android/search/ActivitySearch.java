/*
 * Runs the search screen, which first shows a history fragment in the container and, on each
 * search, saves the query, hides that history and shows a result fragment. The result fragment is
 * created once with the query in its arguments, and later searches pass the text to it through its
 * toSearch. A search starts from the keyboard's search action, from a hardware Enter key, or, when
 * the intent's type is 5, from the search_words extra as soon as the screen opens. The static
 * instance and toggleCreateBtn let fragments reach the screen and show or hide the back-to-top
 * button that fab_top drives.
 */
package com.dordeno.yulin.t4.android.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.Anim;

public class ActivitySearch extends ThinksnsAbscractActivity {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns the most recently created
     * search screen while it is alive, or null.
     */
    private static ActivitySearch instance;
    /**
     * The transaction opened in onCreate is committed there, so toSearch opens a new one each time
     * because a committed transaction cannot be reused.
     */
    private FragmentTransaction ft;
    private LinearLayout ll_search_top;
    private EditText et_search_content;
    private ImageView iv_back, iv_close, fab_top;
    private TextView tv_search_text;

    private FragmentManager fm;
    /**
     * Assigned only in toSearch, so it stays null until the first search, which is why the fab
     * click checks it.
     */
    private FragmentSearchResult fragmentSearchResult;
    /**
     * Read from the "type" extra with a default of 0. Only the value 5 changes behaviour: the
     * keyboard starts hidden, the preset words are searched at once, and the type is forwarded to
     * the result fragment.
     */
    private int type;
    private String search_words;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();   //开启事务
        // Published before the views and listeners are set up, so getInstance can return a screen
        // that is not yet fully initialised.
        instance = this;
        initIntent();
        initView();
        initListener();
        FragmentSearchHistory fragmentSearchHistory = new FragmentSearchHistory();
        // The tag is what lets toSearch find this fragment again and hide it.
        ft.replace(R.id.fl_container, fragmentSearchHistory, "FragmentSearchHistory");
        ft.commit();
        // This has to come after initView, because it writes to et_search_content and toSearch
        // changes iv_close and iv_back.
        if (type == 5){
            et_search_content.setText(search_words);
            // Places the cursor after the preset words instead of at the start.
            et_search_content.setSelection(et_search_content.length());
            toSearch(search_words);
            // Together with the hidden soft-input mode set in initIntent, this keeps the keyboard
            // from opening over the results of a preset search.
            et_search_content.clearFocus();
        }

    }

    private void initListener() {

        fab_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != fragmentSearchResult){
                    fragmentSearchResult.backTotop();
                }
            }
        });
        // The back, close and tv_search_text handlers all clear the text and hide the keyboard
        // before finishing. Only tv_search_text also plays the exit animation.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_search_content != null) {
                    et_search_content.setText("");
                    UnitSociax.hideSoftKeyboard(ActivitySearch.this, et_search_content);
                }
                Thinksns.finishActivity(ActivitySearch.this);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_search_content != null) {
                    et_search_content.setText("");
                    UnitSociax.hideSoftKeyboard(ActivitySearch.this, et_search_content);
                }
                Thinksns.finishActivity(ActivitySearch.this);
            }
        });
        tv_search_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_search_content != null) {
                    et_search_content.setText("");
                    UnitSociax.hideSoftKeyboard(ActivitySearch.this, et_search_content);
                }
                Thinksns.finishActivity(ActivitySearch.this);
                Anim.exit(ActivitySearch.this);
            }
        });
        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Any other action returns false so the
                // editor keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {// 如果开启
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    // The text is trimmed first, so input made only of spaces counts as empty and
                    // gets the toast instead of a search. Only this path records the "search_go"
                    // analytics event.
                    if (!TextUtils.isEmpty(et_search_content.getText().toString().trim())) {
                        SDKUtil.UMengClick(ActivitySearch.this, "search_go");
                        toSearch(et_search_content.getText().toString().trim());
                    } else {
                        com.dordeno.yulin.t4.android.video.ToastUtils.showToastWithImg(
                                ActivitySearch.this, "关键词不能为空", 20);
                    }
                    return true;
                }
                return false;
            }
        });
        et_search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN keeps the matching key-up event from starting a
                // second search for a single Enter press.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {// 如果开启
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    if (!TextUtils.isEmpty(et_search_content.getText().toString().trim())) {
                        toSearch(et_search_content.getText().toString().trim());
                    } else {
                        com.dordeno.yulin.t4.android.video.ToastUtils.showToastWithImg(
                                ActivitySearch.this, "关键词不能为空", 20);
                    }
                    return true;
                }
                return false;
            }
        });

    }

    private void initIntent() {
        type = getIntent().getIntExtra("type", 0);
        search_words = getIntent().getStringExtra("search_words");

        if(type == 5){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }

    public EditText getEditText(){
        return et_search_content;
    }

    private void initView() {
        fab_top = findViewById(R.id.fab_top);
        iv_back = findViewById(R.id.iv_back);
        iv_close = findViewById(R.id.iv_close);
        et_search_content = findViewById(R.id.et_search_content);
        ll_search_top = findViewById(R.id.ll_search_top);
        tv_search_text = findViewById(R.id.tv_search_text);
    }

    /**
     * Result fragments call this from their scroll listeners to show the button once the list is
     * scrolled far enough.
     */
    public void toggleCreateBtn(boolean flag) {
        if (flag && fab_top != null) {
            fab_top.setVisibility(View.VISIBLE);
        } else {
            fab_top.setVisibility(View.GONE);
        }
    }

    public static ActivitySearch getInstance() {
        return instance;
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only when it still points at this screen, so a newer search screen
        // created before this one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    public int getTitleHeight(){
        // Both specs are UNSPECIFIED, so the header is measured at its natural height without
        // parent limits, and this works even before a layout pass has run.
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);

        ll_search_top.measure(w,h);
        return ll_search_top.getMeasuredHeight();
    }

    public void toSearch(String content) {
        // After a search, iv_close is hidden and iv_back is shown in its place.
        iv_close.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);

        showDialog(smallDialog);
        UnitSociax.saveHistory(content, "lei_search", 5);

        ft = fm.beginTransaction();   //开启事务
        // The history is hidden rather than removed, so it keeps its state.
        FragmentSearchHistory fragmentSearchHistory = (FragmentSearchHistory) fm.findFragmentByTag("FragmentSearchHistory");
        if (fragmentSearchHistory != null) {
            ft.hide(fragmentSearchHistory);
        }

        fragmentSearchResult = (FragmentSearchResult) fm.findFragmentByTag("FragmentSearchResult");
        // A search that finds no result fragment builds one whose arguments carry the query as
        // "search_str". A search that finds one calls its toSearch instead.
        if (fragmentSearchResult == null) {
            fragmentSearchResult = new FragmentSearchResult();
            Bundle bundle = new Bundle();
            bundle.putString("search_str", content);
            if (type == 5) {
                bundle.putInt("type", type);
            }
            fragmentSearchResult.setArguments(bundle);
            ft.replace(R.id.fl_container, fragmentSearchResult, "FragmentSearchResult");
            // commitAllowingStateLoss does not throw if the activity state is already saved; it
            // lets the change be lost on restore instead.
            ft.commitAllowingStateLoss();
        } else {
            fragmentSearchResult.toSearch(content);
        }
        // The dialog is shown and hidden within the same synchronous call, so it covers only the
        // work done here and not any loading the fragment starts.
        hideDialog(smallDialog);
    }

}
