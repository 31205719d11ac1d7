/*
 * Lets the user pick an express company and returns it to the caller. The choice is set as an
 * Express "express" extra with RESULT_OK, and the screen then finishes. A single POST to
 * Order/get_express fills two lists. Entries with e_order "2" get pinyin sort letters, are sorted,
 * and feed the main list. Entries with e_order "1" feed a smaller "often used" list shown as the
 * main list's header. Scrolling keeps a floating first-letter title in step with the top row, and
 * the side bar jumps to a letter. Both need a one-row offset whenever the header is present.
 */
package com.dordeno.yulin.t4.android.commodity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.Express;
import com.dordeno.yulin.t4.adapter.AdapterSelectLogistics;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.function.FunctionPingYing;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.SideBar;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonArrayResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

/**
 * 选择物流公司
 */
public class ActivitySelectLogistics extends ThinksnsAbscractActivity {
    private ListView listView;
    private TextView dialog;
    private AdapterSelectLogistics adapter;
    private SideBar sideBar;
    private LinearLayout ll_firth_letter;
    private TextView tv_first_letter;
    //当前第一个可见Item的位置
    private int lastFirstVisibleItem = -1;
    /**
     * allDatas holds only e_order "2" entries in sorted order, and both click handling and the
     * floating title index into it. oftenDatas is the same list object that AdapterOften reads.
     */
    private List<Express> allDatas = new ArrayList<>();
    private PinyinCompare mPinyinCompare = new PinyinCompare();
    private List<Express> oftenDatas = new ArrayList<>();
    /**
     * The header is kept in a field so it can be removed when the fetch returns no often-used
     * entries.
     */
    private View headerView;
    private ListView oftenListView;
    private AdapterOften oftenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initListener();
        initData();
    }


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "物流公司";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_express;
    }

    public void initView() {
        listView = (ListView) findViewById(R.id.country_lvcountry);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        ll_firth_letter = (LinearLayout) findViewById(R.id.title_layout);
        tv_first_letter = (TextView) findViewById(R.id.title_layout_area);
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_select_logistics, null);
        this.headerView = headerView;
        oftenListView = (ListView) headerView.findViewById(R.id.lv_often_logistics);
        oftenAdapter = new AdapterOften(oftenDatas);
        oftenListView.setAdapter(oftenAdapter);
        // The header is added before setAdapter, since older ListView versions reject headers
        // added after an adapter is set.
        listView.addHeaderView(headerView);
        sideBar.setTextView(dialog);
        adapter = new AdapterSelectLogistics(this, allDatas,1);
        listView.setAdapter(adapter);
    }

    private void getLogisticsTask() {
        showDialog(smallDialog);
        // The request sends no parameters; the callback fills both lists.
        OKhttpUtils.getInstance().doPost(this, new String[]{"Order", "get_express"}, null, new JsonArrayResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONArray jsonArray) {
                hideDialog(smallDialog);
                List<Express> datas = (List)JsonUtil.getInstance().getGsonToList(jsonArray.toString(),Express.class);
                for (int i=0;i<datas.size();i++){
                    // Full-width spaces are stripped from the name before computing the sort
                    // letters and pinyin. Entries whose e_order is neither "1" nor "2" are
                    // dropped.
                    if("2".equals(datas.get(i).getE_order())){
                        datas.get(i).setSortLetters(FunctionPingYing.sortFirstLetters(datas.get(i).getE_name().replaceAll("　", "")));
                        datas.get(i).setName_pinyin(FunctionPingYing.getPingYingString(datas.get(i).getE_name().replaceAll("　", "")));
                        allDatas.add(datas.get(i));
                    }else if("1".equals(datas.get(i).getE_order())){
                        oftenDatas.add(datas.get(i));
                    }
                }
                //对数据源进行排序
                Collections.sort(allDatas, mPinyinCompare);
                // The adapter refresh and header removal are posted to the UI thread, since they
                // touch views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        // With no often-used entries the header row disappears, which is why the
                        // other handlers test oftenDatas before applying a one-row offset.
                        if(oftenDatas == null || oftenDatas.isEmpty()){
                            listView.removeHeaderView(headerView);
                        }else{
                            oftenAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On failure both lists stay empty and only a toast is shown.
                ToastUtils.showToastWithImg(ActivitySelectLogistics.this,"网络异常",30);
                hideDialog(smallDialog);
            }
        });
    }

    private void initData() {
        // Entries are appended to the existing lists, and this is the only call that triggers the
        // fetch.
        getLogisticsTask();
    }

    public void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The same position is passed as both arguments: one is adjusted for the header
                // inside setPosition, the other is kept raw.
                setPosition(firstVisibleItem, firstVisibleItem, view);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter != null) {
                    // The touched letter is lower-cased before the adapter lookup, and -1 means no
                    // entry starts with it.
                    int position = adapter.getPositionForSection(s.toLowerCase().charAt(0));
                    LogUtil.e("字母gun","position="+position);
                    if (position != -1){
                        // The adapter position is shifted by one when the often-used header
                        // occupies row 0.
                        listView.setSelection(NullUtil.isListEmpty(oftenDatas)?position:position+1);
                    }
                }
            }
        });
        oftenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The header's inner list has no header rows of its own, so position indexes
                // oftenDatas directly.
                intent.putExtra("express", oftenDatas.get(position));
                setResult(RESULT_OK,intent);
                ActivitySelectLogistics.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is taken from id rather than position. The header-wrapping adapter
                // reports -1 for the header row, which the id >= 0 check skips, and the upper
                // bound keeps the index inside allDatas.
                if (id >= 0 && allDatas.size() > (int) id) {
                    Intent intent = new Intent();
                    intent.putExtra("express", allDatas.get((int) id));
                    setResult(RESULT_OK,intent);
                    ActivitySelectLogistics.this.finish();
                }
            }
        });
    }

    /**
     * 设置指定位置的字母
     */
    private void setPosition(int lastFirstVisibleItem, int firstVisibleItem, AbsListView view) {
        // Returns early when there is no data, when the row after the top one is missing (the push
        // check needs it), or when the top entry has empty sort letters.
        if (allDatas == null || allDatas.size() <= 0 || (firstVisibleItem + 1) >= allDatas.size()
                || allDatas.get(firstVisibleItem).getSortLetters().length() <= 0 || firstVisibleItem < 0) {
            return;
        }
        // Converts the list position to an allDatas index when the header is present. For example,
        // position 3 becomes index 2.
        if(!NullUtil.isListEmpty(oftenDatas) && firstVisibleItem >= 1){
            firstVisibleItem--;
        }
        char firstLetter = allDatas.get(firstVisibleItem).getSortLetters().charAt(0);
        int secondFirstVisibleItem = allDatas.get(firstVisibleItem + 1).getSortLetters().charAt(0);

        // A section's position is the index of the first entry with that letter, so the next row
        // starts a new section exactly when this equals firstVisibleItem + 1.
        int sectionOfSecondFirstVisibleItem = getPositionForSection(secondFirstVisibleItem);
        int sectionOfFirstVisibleItem = firstVisibleItem;

        // The title text and its margin are reset only when the top index differs from the value
        // stored at the end of the previous call.
        if (sectionOfFirstVisibleItem != this.lastFirstVisibleItem) {
            ViewGroup.MarginLayoutParams resetParams = (ViewGroup.MarginLayoutParams) ll_firth_letter.getLayoutParams();
            resetParams.topMargin = 0;// 为了让悬浮的View在切换该un loop title的时候恢复到原位。
            ll_firth_letter.setLayoutParams(resetParams);
            int sectionOfFirstLetter = getPositionForSection(firstLetter);
            String firstLetterStr = allDatas.get(sectionOfFirstLetter).getSortLetters();
            if (firstLetterStr.length() > 0) {
                if(oftenDatas == null || oftenDatas.isEmpty()){
                    tv_first_letter.setText(firstLetterStr.toUpperCase().subSequence(0, 1));
                }else{
                    // A raw position of 0 with often-used entries means the header row is at the
                    // top, so the title shows the often-used label instead of a letter.
                    if(lastFirstVisibleItem == 0){
                        tv_first_letter.setText("常用快递");
                    }else{
                        tv_first_letter.setText(firstLetterStr.toUpperCase().subSequence(0, 1));
                    }
                }
            }
        }

        // The title is pushed up only when the next row starts a new section. For example, with
        // letters A, A, B and top index 1, the lookup for B returns 2, which equals 1 + 1.
        if (sectionOfSecondFirstVisibleItem == (firstVisibleItem + 1)) {

            View childView = view.getChildAt(0);
            if (childView != null) {
                int titleHeight = ll_firth_letter.getHeight();
                int bottom = childView.getBottom();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ll_firth_letter.getLayoutParams();
                if (bottom < titleHeight) {
                    // The title slides up by however much the top row's bottom edge sits inside
                    // it. With a 40 px title and a child bottom at 25 px, topMargin becomes -15.
                    float pushedDistance = bottom - titleHeight;
                    marginLayoutParams.topMargin = (int) pushedDistance;
                    ll_firth_letter.setLayoutParams(marginLayoutParams);
                } else {
                    if (marginLayoutParams.topMargin != 0) {
                        marginLayoutParams.topMargin = 0;
                        ll_firth_letter.setLayoutParams(marginLayoutParams);
                    }
                }
            }
        }
        // The raw, unadjusted position is stored, and the next call compares it against the
        // adjusted index.
        this.lastFirstVisibleItem = lastFirstVisibleItem;
    }


    /**
     * Linear scan for the first entry whose sort letters begin with the given character. It
     * returns 0, not -1, when none matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < allDatas.size(); i++) {
            char firstLetter = allDatas.get(i).getSortLetters().charAt(0);
            if (firstLetter == section) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Orders entries by sort letters, with "@" always first and "#" always last; other letters use
     * plain String comparison. For example, "#" against "b" returns 1, so "#" sorts after "b".
     */
    class PinyinCompare implements Comparator<Express> {
        @Override
        public int compare(Express o1, Express o2) {
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@")
                    || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#")
                    || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }

    /**
     * Reads the shared oftenDatas list, so entries added after construction appear once
     * notifyDataSetChanged is called.
     */
    class AdapterOften extends BaseAdapter{
        private List<Express> eDatas;

        public AdapterOften(List<Express> eDatas) {
            this.eDatas = eDatas;
        }

        @Override
        public int getCount() {
            return eDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return eDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflated rows carry a ViewHolder in their tag, so recycled rows skip the
            // findViewById lookup.
            ViewHolder holder = null;
            if(convertView == null){
                convertView = View.inflate(ActivitySelectLogistics.this, R.layout.item_often_logistics,null);
                holder = new ViewHolder();
                holder.tv_express_name = (TextView) convertView.findViewById(R.id.tv_express_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_express_name.setText(eDatas.get(position).getE_name());

            return convertView;
        }

        class ViewHolder{
            TextView tv_express_name;
        }
    }
}
