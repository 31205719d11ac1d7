/*
 * Builds the search screen's idle state: a list of saved search history and a flow of hot keywords
 * requested from the server. History is read synchronously from storage under the key "lei_search"
 * and can be removed one entry at a time or all at once, with the clear button and title hidden
 * whenever nothing remains. Hot words arrive through mListener, which builds one tappable view per
 * word. Tapping a history entry or a hot word routes through searchText, which drives the EditText
 * and search of the ActivitySearch singleton. onAttach must run before onCreateView, because every
 * view and helper here is created with mActivity.
 */
package com.dordeno.yulin.t4.android.search;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.tschat.widget.SmallDialog;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.SearchWordAdapter;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.utils.NullUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史记录列表
 */
public class FragmentSearchHistory extends Fragment {

    private ListView rlv_search_history;
    /**
     * The single-delete handler clears and refills this list in place, then notifies the adapter
     * built from it.
     */
    private List<String> historyList = new ArrayList<>();
    private SearchWordAdapter historyAdapter;
    /**
     * Storage key used both to read history and to delete single entries; both branches currently
     * assign the same key.
     */
    private String sp_name;
    /**
     * Set only in onAttach; it is the context for inflation, the dialog, the adapter and dp
     * conversions, and is null before attachment.
     */
    private Activity mActivity;
    private TextView tv_clear_history;
    private FlowLayout fl_category_container;
    private TextView tv_search_history_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 搜索页面组件
        View view = View.inflate(mActivity, R.layout.fragment_search_history, null);

        fl_category_container = view.findViewById(R.id.fl_category_container);
        pb_hotword = view.findViewById(R.id.pb_hotword);
        rlv_search_history = view.findViewById(R.id.rlv_search_history);
        tv_clear_history = view.findViewById(R.id.tv_clear_history);
        tv_search_history_title = view.findViewById(R.id.tv_search_history_title);

        // The dialog is shown and dismissed within this same call, bracketing the synchronous
        // history load and listener setup.
        dialog = new SmallDialog(mActivity, "请稍侯");
        dialog.show();

        initHistoryList();

        //清除搜索记录
        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same "lei_search" key that initHistoryList reads, so the stored history
                // and the visible list are emptied together.
                PreferenceUtils.removeHistory("lei_search");
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                tv_clear_history.setVisibility(View.GONE);
                tv_search_history_title.setVisibility(View.GONE);
            }
        });

        dialog.dismiss();
        // Hidden again only by mListener, on either success or error.
        pb_hotword.setVisibility(View.VISIBLE);
        //加载热词
        loadHotWord();
        return view;
    }

    private ProgressBar pb_hotword;
    /**
     * Replaced by the response when onSuccess receives a ListData.
     */
    private ListData hotList = new ListData();

    private void loadHotWord() {
        try {

            // Results come back through mListener; if the call throws, the exception is only
            // printed and the progress bar remains visible.
            new Api.SearchApi().getHotKey(mListener);
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess draws hot words only for ListData but hides the progress bar on any success;
     * onError dismisses the dialog and hides the progress bar.
     */
    final ApiHttpClient.HttpResponseListener mListener = new ApiHttpClient.HttpResponseListener() {

        @Override
        public void onSuccess(Object data) {
            if (data instanceof ListData) {
                hotList = (ListData) data;
                initKeyWords(hotList);
            }
            pb_hotword.setVisibility(View.GONE);
        }

        @Override
        public void onError(Object data) {
            dialog.dismiss();
            pb_hotword.setVisibility(View.GONE);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Runs before tv_clear_history's listener is attached but after the views are found, so the
     * null checks below pass during onCreateView.
     */
    private void initHistoryList() {
        if (Thinksns.getMy() != null) {
            sp_name = "lei_search";
        } else {
            sp_name = "lei_search";
        }
        historyList = UnitSociax.getHistory(sp_name);
        // A non-empty history shows the clear button and the title; a null or empty one hides
        // both.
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
        historyAdapter = new SearchWordAdapter(historyList, mActivity, 0);
        rlv_search_history.setAdapter(historyAdapter);
        rlv_search_history.setDivider(null);

        historyAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Taps on a position past the current list size are ignored rather than indexing
                // out of range.
                if (historyList.size() > position) {
                    String text = historyList.get(position);
                    searchText(text);
                }

            }
        });
        historyAdapter.setOnClearListener(new SearchWordAdapter.onClearHistoryListener() {
            @Override
            public void onClearSingle(int position) {

                // The entry is deleted from storage, and the list is then reloaded from storage
                // rather than edited locally, so it matches the persisted contents and order.
                if (!NullUtil.isListEmpty(historyList)) {
                    UnitSociax.deleteSingleHistory(historyList.get(position), sp_name);
                }
                historyList.clear();
                historyList.addAll(UnitSociax.getHistory(sp_name));
                historyAdapter.notifyDataSetChanged();
                // Removing the last entry hides the header the same way the clear-all button does.
                if (NullUtil.isListEmpty(historyList)) {
                    tv_clear_history.setVisibility(View.GONE);
                    tv_search_history_title.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides the keyboard, puts the chosen text into the search box and asks the activity to search
     * it; setText runs before setSelection so the cursor lands at the new text's end (for "abc",
     * selection 3).
     */
    private void searchText(String text) {
        EditText editText = ActivitySearch.getInstance().getEditText();
        UnitSociax.hideSoftKeyboard(mActivity, editText);
        editText.requestFocus();
        editText.setText(text);
        editText.setSelection(editText.length());
        ActivitySearch.getInstance().toSearch(text);
    }

    private void initKeyWords(ListData hotList) {
        // Words are added only while the container is empty, so a repeated successful response
        // does not duplicate them.
        if (fl_category_container.getChildCount() == 0) {
            for (int i = 0; i < hotList.size(); i++) {
                CheckedTextView textView = new CheckedTextView(mActivity);
                // Concatenating with "" turns each element into its display string.
                textView.setText(hotList.get(i) + "");
                textView.setTextSize(14);
                textView.setTextColor(mActivity.getResources().getColor(R.color.topic_black));
                textView.setBackgroundResource(R.drawable.bg_hot_words);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gives each chip a 10dp right and bottom margin, with 10dp horizontal and 3dp
                // vertical padding.
                params.setMargins(0, 0, UnitSociax.dip2px(mActivity, 10), UnitSociax.dip2px(mActivity, 10));
                textView.setLayoutParams(params);
                textView.setPadding(UnitSociax.dip2px(mActivity, 10), UnitSociax.dip2px(mActivity , 3), UnitSociax.dip2px(mActivity, 10), UnitSociax.dip2px(mActivity , 3));
                // 为按钮绑定一个事件
                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //取出tag
                        int tag = (int) view.getTag();
                        //通过tag获取data
                        String text = (String) hotList.get(tag);
                        searchText(text);
                        // The click is reported under the "search_hot" event after the search
                        // starts.
                        SDKUtil.UMengClick(mActivity, "search_hot");
                    }
                });


                fl_category_container.addView(textView);
            }
        }
    }

    /**
     * Created in onCreateView; onError also dismisses it.
     */
    private SmallDialog dialog;
}
