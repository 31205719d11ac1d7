/*
 * Shows auction goods that match a keyword, and lets the user search again or change the sort
 * order in place. onCreate reads the "keyword" extra, and initView hosts a FragmentAucGoodsList
 * built with that keyword. Each later action changes the keyword or sort field and then calls the
 * fragment's searchData with both. The fields persist between clicks, so a sort click reuses the
 * last typed keyword, and a new search keeps the current sort. showBtnDefault reads the same sort
 * field to highlight the active sort button and set its arrow icon.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;

public class ActivityAucGoodsSearchResult extends ThinksnsAbscractActivity{
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_search_content)
    EditText et_search_content;
    @BindView(R.id.tv_search_default)
    TextView tv_search_default;
    @BindView(R.id.ll_price_sort)
    LinearLayout ll_price_sort;
    @BindView(R.id.ll_start_time_sort)
    LinearLayout ll_start_time_sort;
    @BindView(R.id.ll_end_time_sort)
    LinearLayout ll_end_time_sort;
    @BindView(R.id.tv_price_sort)
    TextView tv_price_sort;
    @BindView(R.id.tv_start_time_sort)
    TextView tv_start_time_sort;
    @BindView(R.id.tv_end_time_sort)
    TextView tv_end_time_sort;
    @BindView(R.id.iv_price_sort)
    ImageView iv_price_sort;
    @BindView(R.id.iv_start_time_sort)
    ImageView iv_start_time_sort;
    @BindView(R.id.iv_end_time_sort)
    ImageView iv_end_time_sort;

    /**
     * Created once in initView. The click handlers still check it for null before calling
     * searchData.
     */
    private FragmentAucGoodsList fragmentAucGoodsList;

    /**
     * Stays null when the screen is opened without a "keyword" extra. It is replaced each time a
     * new search is typed.
     */
    private String keyword;
    /**
     * Three min/max pairs of sort codes, one pair each for price, start time and end time. They
     * are passed to the fragment as the sort argument and matched in showBtnDefault.
     */
    private final String AUCTION_PRICE_MIN = "auction_price_min";
    private final String AUCTION_PRICE_MAX = "auction_price_max";
    private final String START_TIME_MIN = "start_time_min";
    private final String START_TIME_MAX = "start_time_max";
    private final String END_TIME_MIN = "end_time_min";
    private final String END_TIME_MAX = "end_time_max";
    /**
     * Null until the first sort click, and "" after the default button is pressed. Neither value
     * matches a sort constant, so showBtnDefault treats both as the default order.
     */
    private String sort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // The SDKUtil event named "search_auction" is recorded only when a keyword was passed in.
        if(getIntent().hasExtra("keyword")){
            SDKUtil.UMengClick(this, "search_auction");
            keyword = getIntent().getStringExtra("keyword");
        }
        initView();
    }

    private void initView() {
        // Moving the cursor to the end of the shown keyword lets the user type straight after it.
        et_search_content.setText(keyword);
        et_search_content.setSelection(et_search_content.length());

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fragmentAucGoodsList = FragmentAucGoodsList.newInstance(keyword);
        // commitAllowingStateLoss lets the replace run even after the activity's state has been
        // saved, at the cost that the transaction may not be restored with that state.
        fragmentManager.beginTransaction().replace(R.id.rl_container, fragmentAucGoodsList)
                .commitAllowingStateLoss();

        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Storing the new keyword here means later sort clicks search with it; the
                    // current sort is kept for this search.
                    keyword = et_search_content.getText().toString().trim();
                    fragmentAucGoodsList.searchData(true, 1, keyword, sort);
                    // Saved under the search screen's key, so this keyword appears in that
                    // screen's history the next time it loads.
                    UnitSociax.saveHistory(keyword, ActivityAucGoodsSearch.sp_name, 5);
                    return true;
                }
                return false;
            }
        });


        tv_search_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty string matches none of the six sort codes, which sends the next search
                // with no sort code from them.
                sort = "";
                if(fragmentAucGoodsList != null){
                    fragmentAucGoodsList.searchData(true, 1, keyword, sort);
                }
            }
        });
        ll_price_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated clicks alternate between the two price codes: null goes to
                // AUCTION_PRICE_MIN, then to AUCTION_PRICE_MAX, then back to AUCTION_PRICE_MIN.
                // Coming from a time sort also starts at AUCTION_PRICE_MIN.
                if(AUCTION_PRICE_MIN.equals(sort)){
                    sort = AUCTION_PRICE_MAX;
                }else if(AUCTION_PRICE_MAX.equals(sort)){
                    sort = AUCTION_PRICE_MIN;
                }else {
                    sort = AUCTION_PRICE_MIN;
                }

                if(fragmentAucGoodsList != null){
                    fragmentAucGoodsList.searchData(true, 1, keyword, sort);
                }
            }
        });
        ll_start_time_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as price, for the start-time pair: any value other than
                // START_TIME_MIN leads to START_TIME_MIN.
                if(START_TIME_MIN.equals(sort)){
                    sort = START_TIME_MAX;
                }else if(START_TIME_MAX.equals(sort)){
                    sort = START_TIME_MIN;
                }else {
                    sort = START_TIME_MIN;
                }

                if(fragmentAucGoodsList != null){
                    fragmentAucGoodsList.searchData(true, 1, keyword, sort);
                }
            }
        });
        ll_end_time_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for the end-time pair: only END_TIME_MIN moves to END_TIME_MAX.
                if(END_TIME_MIN.equals(sort)){
                    sort = END_TIME_MAX;
                }else if(END_TIME_MAX.equals(sort)){
                    sort = END_TIME_MIN;
                }else {
                    sort = END_TIME_MIN;
                }

                if(fragmentAucGoodsList != null){
                    fragmentAucGoodsList.searchData(true, 1, keyword, sort);
                }
            }
        });

    }

    /**
     * Restyles the four sort buttons from the current sort. The active group's label turns
     * bg_text_blue and the others turn text_333. The active arrow shows ic_price_asc for a MIN
     * code and ic_price_desc for a MAX code, and the other arrows show ic_price_default. For
     * example, sort = START_TIME_MAX colours the start-time label blue with the descending icon.
     */
    public void showBtnDefault() {
        // Returns early when the bound views have been cleared, so no view is touched.
        if(tv_search_default == null){
            return;
        }
        if(AUCTION_PRICE_MIN.equals(sort) || AUCTION_PRICE_MAX.equals(sort)){
            tv_search_default.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_price_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            tv_start_time_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_end_time_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));

            iv_price_sort.setImageResource(AUCTION_PRICE_MIN.equals(sort) ? R.drawable.ic_price_asc : R.drawable.ic_price_desc);
            iv_start_time_sort.setImageResource(R.drawable.ic_price_default);
            iv_end_time_sort.setImageResource(R.drawable.ic_price_default);
        }else if(START_TIME_MIN.equals(sort) || START_TIME_MAX.equals(sort)){
            tv_search_default.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_price_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_start_time_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            tv_end_time_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));

            iv_start_time_sort.setImageResource(START_TIME_MIN.equals(sort) ? R.drawable.ic_price_asc : R.drawable.ic_price_desc);
            iv_price_sort.setImageResource(R.drawable.ic_price_default);
            iv_end_time_sort.setImageResource(R.drawable.ic_price_default);
        }else if(END_TIME_MIN.equals(sort) || END_TIME_MAX.equals(sort)){
            tv_search_default.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_price_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_start_time_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_end_time_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));

            iv_end_time_sort.setImageResource(END_TIME_MIN.equals(sort) ? R.drawable.ic_price_asc : R.drawable.ic_price_desc);
            iv_price_sort.setImageResource(R.drawable.ic_price_default);
            iv_start_time_sort.setImageResource(R.drawable.ic_price_default);
        }else {
            tv_search_default.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue));
            tv_price_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_start_time_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));
            tv_end_time_sort.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_333));

            iv_price_sort.setImageResource(R.drawable.ic_price_default);
            iv_start_time_sort.setImageResource(R.drawable.ic_price_default);
            iv_end_time_sort.setImageResource(R.drawable.ic_price_default);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aucgoods_search_result;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }
}
