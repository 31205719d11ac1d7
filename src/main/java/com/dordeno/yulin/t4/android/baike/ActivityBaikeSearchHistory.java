/*
 * Shows the saved encyclopedia search history and starts searches from it. onCreate binds the
 * views and wires the listeners, then loads the words stored under "baike_search_history" into
 * historyList and a SearchWordAdapter. Tapping a row and submitting the search box both go through
 * searchText, which saves the word and opens the result screen with it as the "keyword" extra.
 * Deleting one row or all rows updates the store, the list and the visibility of the title and
 * clear button together. The list is reloaded each time the screen is returned to.
 */
package com.dordeno.yulin.t4.android.baike;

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

public class ActivityBaikeSearchHistory extends ThinksnsAbscractActivity {

    private EditText et_search_content;
    private ImageView iv_close;
    private ListView lv_search_history;
    private TextView tv_clear_history;
    private List<String> historyList = new ArrayList<>();
    private SearchWordAdapter historyAdapter;
    private String sp_name;
    private TextView tv_search_history_title;
    /**
     * False until the first onResume; after that it tells onResume that the screen is being
     * returned to rather than freshly created.
     */
    private boolean is_first = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initHistoryList();
    }

    private void initView() {
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        lv_search_history = (ListView) findViewById(R.id.lv_search_history);
        tv_clear_history = (TextView) findViewById(R.id.tv_clear_history);
        tv_search_history_title = (TextView) findViewById(R.id.tv_search_history_title);

    }

    private void initListener() {
        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored history first, then empties the in-memory list and refreshes
                // the adapter so the rows disappear; the title and clear button are hidden because
                // nothing is left to show.
                PreferenceUtils.removeHistory("baike_search_history");
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                tv_clear_history.setVisibility(View.GONE);
                tv_search_history_title.setVisibility(View.GONE);
            }
        });
        et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed with true; any other
                // action returns false so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) view.getContext()
                            .getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    }
                    // The text is trimmed, and an empty string is neither searched nor saved.
                    String s = et_search_content.getText().toString().trim();
                    if (s.length() > 0) searchText(s);
                    return true;
                }

                return false;
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initHistoryList() {
        // historyList is replaced right after by the freshly loaded list and a new adapter is
        // built around it, so each reload starts from what is stored.
        historyList.clear();
        sp_name = "baike_search_history";
        historyList = UnitSociax.getHistory(sp_name);
        // 设置删除历史
        if (historyList != null && historyList.size() > 0) {
            if (tv_clear_history != null) {
                tv_clear_history.setVisibility(View.VISIBLE);
                tv_search_history_title.setVisibility(View.VISIBLE);
            }
        } else {
            if (tv_clear_history != null) {
                tv_clear_history.setVisibility(View.GONE);
                tv_search_history_title.setVisibility(View.GONE);
            }
        }
        historyAdapter = new SearchWordAdapter(historyList, this, 0);
        lv_search_history.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes historyList, so the tapped word is searched and saved again
                // just like a typed one.
                String text = historyList.get(position);
                searchText(text);
            }
        });

        historyAdapter.setOnClearListener(new SearchWordAdapter.onClearHistoryListener() {
            @Override
            public void onClearSingle(int position) {
                // Deletes from the store, then clears and refills historyList in place from the
                // store instead of removing one element, so historyList stays the object passed to
                // the adapter and matches what is saved; when the last entry goes, the title and
                // clear button are hidden.
                UnitSociax.deleteSingleHistory(historyList.get(position), sp_name);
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

    private void searchText(String s) {
        // The word is saved before the result screen opens, so the reload in onResume already
        // includes it when the user comes back.
        UnitSociax.saveHistory(s, "baike_search_history", 5);
        Intent intent = new Intent(this, ActivityBaikeSearchHistoryResult.class);
        intent.putExtra("keyword", s);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first resume directly follows onCreate, which has just loaded the list, so it only
        // sets the flag; later resumes reload, for example after a search on the result screen
        // changed the stored history.
        if (is_first) {
            // 再次回到页面时刷新历史记录
            initHistoryList();
        } else {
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
