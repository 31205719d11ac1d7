/*
 * Runs the goods search entry screen: a search box, a block of hot keywords fetched from the
 * server, and a list of past searches. A search starts in one of three ways: the Enter key, a tap
 * on a hot keyword, or a tap on a history entry. Each one goes through toSearch, which saves the
 * word to the "search_new" history and opens ActivitySearchGoodsResult for a result. History is
 * reloaded from storage in every onResume, so a word saved just before leaving is listed on
 * return. If the result screen answers RESULT_OK, this screen finishes too.
 */
package com.dordeno.yulin.t4.android.commoditynew.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.t4.adapter.SearchWordAdapter;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.zhy.view.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySearchGoods extends ThinksnsAbscractActivity {

    private EditText et_search_content;
    private ImageView iv_close;
    private FlowLayout fl_category_container;
    private ProgressBar pb_hotword;
    /**
     * Storage key shared by every history read, save, single delete and clear in this class.
     */
    private String sp_name = "search_new";
    private TextView tv_clear_history;//清除历史记录
    private List<String> historyList = new ArrayList<>();
    private SearchWordAdapter historyAdapter;
    private ListView rlv_search_history;
    private TextView tv_search_history_title;
    /**
     * Hot keywords from the server; a chip's tag is its index into this list.
     */
    private List<String> keyWordList = new ArrayList<>();
    /**
     * Hint from the "search_word" extra; it is also used as the query when Enter is pressed with
     * an empty box.
     */
    private String str_hint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_goods_new;
    }

    @Override
    public String getTitleCenter() {
        return "商品搜索页";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        str_hint = getIntent().getStringExtra("search_word");

        initView();
        initListener();
        initData();
    }

    private void initView() {
        et_search_content = (EditText) findViewById(R.id.et_search_content);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        fl_category_container = (FlowLayout) findViewById(R.id.fl_category_container);
        pb_hotword = (ProgressBar) findViewById(R.id.pb_hotword);
        tv_search_history_title = (TextView)findViewById(R.id.tv_search_history_title);
        rlv_search_history = (ListView)findViewById(R.id.rlv_search_history);
        tv_clear_history = (TextView)findViewById(R.id.tv_clear_history);

        if(!NullUtil.isStringEmpty(str_hint)){
            et_search_content.setHint(str_hint);
        }
    }

    private void initListener() {
        et_search_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting to ACTION_DOWN only keeps one Enter press from running a search twice,
                // once on press and once on release.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    SDKUtil.UMengClick(ActivitySearchGoods.this,"mall_search_button");//搜索按钮点击
                    //输入为空时用提示词搜索
                    if(NullUtil.isTextEmpty(et_search_content)  && !NullUtil.isStringEmpty(str_hint)){
                        toSearch(str_hint);
                    }else{
                        toSearch(et_search_content.getText().toString().trim());
                    }
                    // Returning true consumes Enter so the EditText does not handle it as well.
                    return true;
                }
                return false;
            }
        });
        tv_clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored history and the in-memory list, then hides both the title and
                // the clear button, because no entries remain.
                PreferenceUtils.removeHistory(sp_name);
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                tv_clear_history.setVisibility(View.GONE);
                tv_search_history_title.setVisibility(View.GONE);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySearchGoods.this.finish();
            }
        });
    }


    private void initData() {
        try {
            // The progress bar is hidden in both callbacks, so it goes away whether the request
            // succeeds or fails.
            new Api.MallApi().getKeyWord(new MyJsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String s) {
                    pb_hotword.setVisibility(View.GONE);

                    if (s != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Keywords are read only when JsonUtil reports success; otherwise, and
                            // on a JSONException, the chip block stays empty and no message is
                            // shown.
                            if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                                //请求数据成功
                                String data = UnitSociax.getFieldValue(s, "data");
                                JSONObject json = new JSONObject(data);
                                JSONArray array = json.getJSONArray("keyword");
                                // The "keyword" array is read from the "data" field; appending to
                                // keyWordList keeps each entry's index equal to the tag of the
                                // chip built for it.
                                for (int i = 0; i < array.length(); i++) {
                                    keyWordList.add(array.getString(i));
                                }
                                initKeyWords();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // On failure only a toast is shown, and keyWordList and the chips are left
                    // empty.
                    pb_hotword.setVisibility(View.GONE);
                    ToastUtils.showToastWithImg(ActivitySearchGoods.this,"网络错误，请检查网络设置",30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void initKeyWords() {
        // Chips are built only when the container is empty, so a second call cannot add duplicate
        // chips.
        if(fl_category_container.getChildCount()==0){
            for(int i=0;i<keyWordList.size();i++){
                CheckedTextView tv= new CheckedTextView(this);
                tv.setText(""+ keyWordList.get(i));
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color.topic_black));
                tv.setBackgroundResource(R.drawable.bg_hot_words);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                // A 10dp margin to the right and below spaces the chips inside the flow layout;
                // padding is 10dp on the sides and 3dp top and bottom.
                p.setMargins(0, 0,UnitSociax.dip2px(this,10), UnitSociax.dip2px(this,10));
                tv.setLayoutParams(p);
                tv.setPadding(UnitSociax.dip2px(this,10), UnitSociax.dip2px(this,3), UnitSociax.dip2px(this,10),UnitSociax.dip2px(this,3));

                tv.setTag(i);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKUtil.UMengClick(ActivitySearchGoods.this,"mall_search_hot");//搜索热词点击
                        // The tag set when the chip was built is turned back into an index to find
                        // its keyword. The word is written into the box with the cursor moved to
                        // the end, then searched.
                        int index = (int)v.getTag();
                        String keyword = keyWordList.get(index);
                        et_search_content.setText(""+keyword);
                        et_search_content.setSelection(et_search_content.length());
                        toSearch(keyword);
                    }
                });
                fl_category_container.addView(tv);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up words that toSearch saved before the result screen was opened.
        initHistoryList();
    }

    //初始化搜索历史
    private void initHistoryList() {
        historyList.clear();
        // The list is cleared and refilled in place, so the adapter built from this same list
        // shows the new contents after it is notified.
        historyList.addAll(UnitSociax.getHistory(sp_name));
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

        // The adapter and its listeners are created on the first resume only; later resumes just
        // refresh it.
        if (historyAdapter == null) {
            //初始化Adapter
            historyAdapter = new SearchWordAdapter(historyList,this,0);
            rlv_search_history.setAdapter(historyAdapter);
            rlv_search_history.setDivider(null);
            historyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    String keyword = historyList.get(position);
                    toSearch(keyword);

                }
            });
            historyAdapter.setOnClearListener(new SearchWordAdapter.onClearHistoryListener() {
                @Override
                public void onClearSingle(int pos) {
                    // After a single entry is deleted from storage, the list is reloaded from
                    // storage instead of removing the row locally, so the screen shows what
                    // storage now holds.
                    UnitSociax.deleteSingleHistory(historyList.get(pos), sp_name);
                    historyList.clear();
                    historyList.addAll(UnitSociax.getHistory(sp_name));
                    historyAdapter.notifyDataSetChanged();

                    //如果history空了，隐藏历史
                    if(NullUtil.isListEmpty(historyList)){
                        tv_clear_history.setVisibility(View.GONE);
                        tv_search_history_title.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    //跳转搜索页面
    private void toSearch(String keyword) {
        // Saves the word to history before leaving, passing 5 as the third argument.
        UnitSociax.saveHistory(keyword,sp_name,5);
        Intent intent = new Intent(this, ActivitySearchGoodsResult.class);
        intent.putExtra("keyword", keyword);
        // 666 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 666);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 666 closes this screen, so going back from the result screen
        // in any other way returns here.
        if(resultCode == Activity.RESULT_OK && requestCode == 666){
            ActivitySearchGoods.this.finish();
        }
    }
}
