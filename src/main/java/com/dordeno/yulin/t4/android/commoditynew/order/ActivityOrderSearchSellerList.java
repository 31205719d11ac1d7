/*
 * Shows seller-side search results for an OrderSearchBean received from ActivityOrderSearch. The
 * search field is display-only: tapping it reopens ActivityOrderSearch with the same bean, and the
 * next search returns a bean through a fresh intent. onCreate and onNewIntent both route through
 * showResult, which relabels the field type and replaces the results fragment.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.OrderSearchBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.utils.NullUtil;

public class ActivityOrderSearchSellerList extends ThinksnsAbscractActivity implements View.OnClickListener {
    private EditText et_search_content;
    private ImageView iv_close_search;
    private LinearLayout ll_search_view;

    private OrderSearchBean orderSearchBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        orderSearchBean = (OrderSearchBean) getIntent().getSerializableExtra("orderSearchBean");

        ll_search_view = findViewById(R.id.ll_search_view);
        et_search_content = findViewById(R.id.et_search_content);
        iv_close_search = findViewById(R.id.iv_close_search);
        // Not focusable and with no key listener, the field cannot be edited here, so a tap only
        // fires the click listener.
        et_search_content.setFocusable(false);
        et_search_content.setKeyListener(null);

        ll_search_view.setOnClickListener(this);
        et_search_content.setOnClickListener(this);
        iv_close_search.setOnClickListener(this);

        showResult();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when this instance is given a new intent instead of a new instance; the bean is
        // replaced so showResult shows the new criteria.
        orderSearchBean = (OrderSearchBean) intent.getSerializableExtra("orderSearchBean");
        showResult();
    }

    /**
     * A null bean leaves the screen empty. The label mapping repeats setConditionName in
     * ActivityOrderSearch, with empty or "goods_name" as the default, and the two copies need to
     * stay in step.
     */
    private void showResult(){
        //展示搜索结果
        if(orderSearchBean !=null) {
            et_search_content.setText(orderSearchBean.getSearch_title());
            TextView tv_condition_name = findViewById(R.id.tv_condition_name);
            if (NullUtil.isStringEmpty(orderSearchBean.getSearch_type())||"goods_name".equals(orderSearchBean.getSearch_type())){
                tv_condition_name.setText("商品名称");
            }else if ("mobile".equals(orderSearchBean.getSearch_type())){
                tv_condition_name.setText("收货人手机");

            }else if ("order_sn".equals(orderSearchBean.getSearch_type())){
                tv_condition_name.setText("订单编号");
            }
            // replace swaps out any earlier results fragment, so each new bean shows only its own
            // results.
            FragmentOrderLists fragmentOrderLists = FragmentOrderLists.newInstance(2,orderSearchBean);
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_search_result,fragmentOrderLists).commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_search_seller_list;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_search_view:
            case R.id.et_search_content:
                // Passes the current bean back so the search screen opens with the keyword, field
                // type and filters already set.
                Intent intent = new Intent(this, ActivityOrderSearch.class);
                intent.putExtra("orderSearchBean", orderSearchBean);
                startActivity(intent);
                break;
            case R.id.iv_close_search:
                finish();
                break ;
        }
    }
}
