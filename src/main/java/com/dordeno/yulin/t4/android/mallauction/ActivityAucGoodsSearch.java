/*
 * Keeps the keyword search screen for auction goods and the search history shown under the box.
 * Each search, whether typed or picked from the history list, goes through searchText. It saves
 * the keyword under the sp_name key, opens ActivityAucGoodsSearchResult with the keyword as the
 * "keyword" extra, and closes this screen. The history list is read from storage in onCreate and
 * read again on each later onResume. The clear-all and per-item delete actions write to storage
 * first and then refresh the list and its header views.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.SearchWordAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityAucGoodsSearch extends ThinksnsAbscractActivity{

    /**
     * Public and static so the result screen can save its searches under the same key, which puts
     * both screens' keywords into one history list.
     */
    public static String sp_name = "aucgoods_search_history";
    private EditText et_search_content;
    private ImageView iv_close;
    private ListView lv_search_history;
    private TextView tv_clear_history;
    private TextView tv_search_history_title;
    private List<String> historyList = new ArrayList<>();
    private SearchWordAdapter historyAdapter;
    /**
     * Stays false until the first onResume, which only sets it; that lets onResume skip a second
     * load right after onCreate has already loaded the history.
     */
    private boolean is_first = false; //用于控制onResume()中的方法是否执行

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        // The views must be looked up first, since initListener attaches handlers to them and
        // initHistoryList sets their visibility.
        initView();
        initListener();
        initHistoryList();
    }

    private void initView() {
        et_search_content = (EditText)findViewById(R.id.et_search_content);
        et_search_content.setHint("输入拍品关键字");
        iv_close = (ImageView)findViewById(R.id.iv_close);
        lv_search_history = (ListView)findViewById(R.id.lv_search_history);
        tv_clear_history = (TextView)findViewById(R.id.tv_clear_history);
        tv_search_history_title = (TextView)findViewById(R.id.tv_search_history_title);
    }

    private void initListener() {
        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored history before the in-memory list, then notifies the adapter
                // so the ListView redraws empty, and hides both header views because nothing is
                // left to show.
                PreferenceUtils.removeHistory(sp_name);
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                tv_clear_history.setVisibility(View.GONE);
                tv_search_history_title.setVisibility(View.GONE);
            }
        });

        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed with true; returning
                // false for any other action leaves it to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Surrounding spaces are dropped, so "  vase " is searched and saved as
                    // "vase".
                    String keyword = et_search_content.getText().toString().trim();
                    searchText(keyword);
                    return true;
                }
                return false;
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initHistoryList() {
        historyList.clear();
        // The field is replaced by the list read from storage. A null or empty result hides the
        // title and clear button, and any other result shows them.
        historyList = UnitSociax.getHistory(sp_name);
        if (historyList == null || historyList.size() <= 0){
            if (tv_clear_history != null) {
                tv_clear_history.setVisibility(View.GONE);
                tv_search_history_title.setVisibility(View.GONE);
            }
        }else {
            if (tv_clear_history != null) {
                tv_clear_history.setVisibility(View.VISIBLE);
                tv_search_history_title.setVisibility(View.VISIBLE);
            }
        }

        // A new adapter and new listeners are built on every call, so each onResume reload rebinds
        // the ListView from scratch.
        historyAdapter = new SearchWordAdapter(historyList, this, 0);
        lv_search_history.setAdapter(historyAdapter);

        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Reads the entry from the historyList field at click time, so the position is
                // looked up in whatever list the field holds at that moment.
                String query = historyList.get(pos);
                searchText(query);
            }
        });

        historyAdapter.setOnClearListener(new SearchWordAdapter.onClearHistoryListener() {
            @Override
            public void onClearSingle(int pos) {
                // Deletes the stored entry by its text, then refills the same list object from
                // storage instead of removing pos locally, so the shown order always follows
                // storage. When the last entry goes, the headers are hidden.
                UnitSociax.deleteSingleHistory(historyList.get(pos), sp_name);
                historyList.clear();
                historyList.addAll(UnitSociax.getHistory(sp_name));
                historyAdapter.notifyDataSetChanged();
                if (NullUtil.isListEmpty(historyList)) {
                    tv_clear_history.setVisibility(View.GONE);
                    tv_search_history_title.setVisibility(View.GONE);
                }
            }
        });
    }

    private void searchText(String query) {
        // The keyword is saved before leaving. finish() then closes this screen, so pressing back
        // on the result screen skips it.
        UnitSociax.saveHistory(query, sp_name, 5);
        Intent intent = new Intent(this, ActivityAucGoodsSearchResult.class);
        intent.putExtra("keyword", query);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate, which has just loaded the history. Later resumes
        // reload it to pick up changes saved elsewhere, such as searches typed on the result
        // screen.
        if(is_first){
            initHistoryList();
        }else {
            is_first = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_history;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }
}
