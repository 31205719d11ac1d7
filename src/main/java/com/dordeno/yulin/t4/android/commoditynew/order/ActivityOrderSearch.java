/*
 * Collects order search criteria and hands them to a results screen, in one of two modes chosen by
 * the boolean "isBuyer" intent extra. In buyer mode only a keyword and the incoming "order_status"
 * are kept, and these are passed as plain extras to ActivityOrderSearchBuyerList. In seller mode
 * an OrderSearchBean carries the keyword, the search field type chosen in a popup, and three
 * tag-group filters; each tag tap or popup pick writes straight into that bean. toSearch then
 * sends the bean to ActivityOrderSearchSellerList and closes this screen, and that screen can
 * reopen this one with the same bean to edit the search.
 */
package com.dordeno.yulin.t4.android.commoditynew.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.OrderSearchBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;
import com.zhy.view.flowlayout.FlowLayout;

/**
 * Implements View.OnClickListener so the header controls and the popup's three options all route
 * through the one onClick switch below.
 */
public class ActivityOrderSearch extends ThinksnsAbscractActivity implements View.OnClickListener {
    private EditText et_search_keyword;
    private FlowLayout fl_order_status;
    private FlowLayout fl_order_type;
    private FlowLayout fl_order_refund;
    private Button btn_search_order;
    private LinearLayout ll_filter_order ;
    private LinearLayout ll_reset_condition ;

    private ImageView iv_buyer_back;
    private ImageView iv_close_search;
    private TextView  tv_buyer_search;
    private LinearLayout ll_search_view;
    private LinearLayout ll_condition_view;
    private TextView tv_condition_name;
    private PopupWindow popupWindow;

    /**
     * Read once in initView; decides which controls are shown and which results screen toSearch
     * opens.
     */
    private boolean isBuyer;
    /**
     * Seller-mode search state, mutated in place by the tag and popup listeners; stays null in
     * buyer mode, which is why the reset branch checks it.
     */
    private OrderSearchBean orderSearchBean;
    /**
     * Buyer-mode status passed through unchanged from the incoming intent to the results screen.
     */
    private int orderStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the base class's no-title setup; initView must run after it so the layout's views
        // exist for findViewById.
        super.onCreateNoTitle(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_search;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    private void initView() {
        ll_search_view = (LinearLayout) findViewById(R.id.ll_search_view);
        ll_condition_view = (LinearLayout) findViewById(R.id.ll_condition_view);
        ll_filter_order = findViewById(R.id.ll_filter_order);
        ll_reset_condition = findViewById(R.id.ll_reset_condition);

        et_search_keyword = (EditText) findViewById(R.id.et_search_keyword);
        tv_condition_name = findViewById(R.id.tv_condition_name);
        tv_buyer_search = findViewById(R.id.tv_buyer_search);
        iv_buyer_back = findViewById(R.id.iv_buyer_back);
        iv_close_search = (ImageView) findViewById(R.id.iv_close_search);
        btn_search_order = (Button) findViewById(R.id.btn_search_order);
        fl_order_status = (FlowLayout) findViewById(R.id.fl_order_status);
        fl_order_type = (FlowLayout) findViewById(R.id.fl_order_type);
        fl_order_refund = (FlowLayout) findViewById(R.id.fl_order_refund);

        // Defaults to false, so a launch without this extra (as from the seller results screen)
        // lands in seller mode.
        isBuyer = getIntent().getBooleanExtra("isBuyer",false);

        // Buyer mode hides the filter button and the field-type selector, so popupWindow is never
        // created and the seller-only tag groups stay empty.
        if (isBuyer){
            //进入时弹出软键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // 0 is used when the caller sent no status.
            orderStatus = getIntent().getIntExtra("order_status",0);
            et_search_keyword.setText(getIntent().getStringExtra("search_title"));
            et_search_keyword.setHint("请输入商品关键字");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_search);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            et_search_keyword.setCompoundDrawables(drawable, null, null, null);
            et_search_keyword.setCompoundDrawablePadding(UnitSociax.dip2px(ActivityOrderSearch.this, 10));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_search_view.getLayoutParams();
            layoutParams.setMargins(UnitSociax.dip2px(this,4),0,0,0);
            ll_search_view.setLayoutParams(layoutParams);
            tv_buyer_search.setVisibility(View.VISIBLE);
            iv_buyer_back.setVisibility(View.VISIBLE);
            iv_close_search.setVisibility(View.GONE);
            ll_filter_order.setVisibility(View.GONE);
            ll_condition_view.setVisibility(View.GONE);
        }else {
            // A bean from the seller results screen restores the previous keyword and field type,
            // so the user edits rather than retypes the search.
            orderSearchBean = (OrderSearchBean) getIntent().getSerializableExtra("orderSearchBean");
            //设置搜索内容
            if(orderSearchBean !=null) {
                setConditionName();
                et_search_keyword.setText(orderSearchBean.getSearch_title());
            }else {
                // A fresh bean keeps the filter values its constructor gives, and the tag groups
                // below check the tags that match those values.
                orderSearchBean = new OrderSearchBean();
            }
            iv_buyer_back.setVisibility(View.GONE);
            tv_buyer_search.setVisibility(View.GONE);
            iv_close_search.setVisibility(View.VISIBLE);
            ll_filter_order.setVisibility(View.VISIBLE);
            ll_condition_view.setVisibility(View.VISIBLE);
            // The popup must exist before onClick can show it from ll_filter_order.
            initPopupWindow();
            //设置订单状态
            inflaterStatusTag();
            //设置订单类型
            inflaterActivityTag();
            //设置售后状态
            inflaterRefundTag();
        }

        // 将光标定位到字符串的最后
        et_search_keyword.setSelection(et_search_keyword.length());

        // Enter in the keyword field runs the search as the search button does.
        et_search_keyword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Filtering on ACTION_DOWN stops a single Enter press, which also sends ACTION_UP,
                // from starting the search twice.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        boolean isOpen = imm.isActive();
                        if (isOpen) {
                            //隐藏输入法键盘
                            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        toSearch();
                        // Returning true consumes the key so the EditText does not also handle
                        // Enter.
                        return true;
                    }
                }
                return false;
            }
        });

        iv_buyer_back.setOnClickListener(this);
        iv_close_search.setOnClickListener(this);
        btn_search_order.setOnClickListener(this);
        tv_buyer_search.setOnClickListener(this);
        ll_filter_order.setOnClickListener(this);
        ll_reset_condition.setOnClickListener(this);

    }

    /**
     * Both branches finish this screen after starting the results screen, so going back from the
     * results skips this one.
     */
    private void toSearch(){
        if (isBuyer){
            //搜索订单
            Intent intent = new Intent(this, ActivityOrderSearchBuyerList.class);
            // The trimmed keyword goes as a plain string; buyer mode never builds a bean.
            intent.putExtra("search_title", et_search_keyword.getText().toString().trim());
            intent.putExtra("order_status", orderStatus);
            startActivity(intent);
            finish();
        }else {

            Intent intent = new Intent(this, ActivityOrderSearchSellerList.class);

            // A blank field stores null rather than an empty string, so the results screen
            // receives a null title when nothing was typed.
            if (!NullUtil.isTextEmpty(et_search_keyword)){
                orderSearchBean.setSearch_title(et_search_keyword.getText().toString().trim());
            }else {
                orderSearchBean.setSearch_title(null);
            }
            intent.putExtra("orderSearchBean", orderSearchBean);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Builds the order status tags from two parallel arrays: the label at index i pairs with the
     * code at the same index, and both arrays must keep equal length and order.
     */
    public void inflaterStatusTag() {

        final String[] statusStr = new String[]{"全部", "待付款", "待发货", "已发货", "待评价", "已完成", "已关闭"};
        final int[] status = new int[]{0, 10, 20, 30, 50, 1, -1};
        // Clearing first lets this run again after a reset without adding duplicate tags.
        fl_order_status.removeAllViews();
        if (fl_order_status.getChildCount() == 0) {
            for (int i = 0; i < statusStr.length; i++) {
                final CheckedTextView checkedTextView = new CheckedTextView(this);
                checkedTextView.setPadding(UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 4), UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 4));
                // Only the tag whose code equals the bean's current status starts checked, so one
                // stored value restores the selection.
                checkedTextView.setChecked(orderSearchBean.getSearch_order_status() == status[i]);
                checkedTextView.setTextSize(14);
                checkedTextView.setText(statusStr[i]);
                checkedTextView.setBackgroundResource(R.drawable.tag_selector);
                checkedTextView.setTextColor(getResources().getColorStateList(R.color.tag_text_selector));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 14));
                checkedTextView.setLayoutParams(layoutParams);
                fl_order_status.addView(checkedTextView);
                final int finalI = i;
                checkedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: tapping the tag at index 2 stores 20 in the bean, and the loop
                        // leaves only child 2 checked.
                        orderSearchBean.setSearch_order_status(status[finalI]);
                        // 同时只能选择其中一个
                        for (int j = 0; j < status.length; j++) {
                            // Indexes the FlowLayout's children by array position, which holds
                            // only while this method is the sole source of its children.
                            CheckedTextView checkedTextView2 = (CheckedTextView) fl_order_status.getChildAt(j);
                            checkedTextView2.setChecked(j == finalI);
                        }
                    }
                });
            }
        }
    }
    /**
     * Same single-choice tag pattern as inflaterStatusTag, storing the order type code; the codes
     * are not in ascending order, so edits must move a label and its code together.
     */
    public void inflaterActivityTag() {

        final String[] statusStr = new String[]{"全部", "普通","折扣","秒杀","拼团","平台优惠"};
        final int[] status = new int[]{0, 10, 14,11,12,13};
        fl_order_type.removeAllViews();
        if (fl_order_type.getChildCount() == 0) {
            for (int i = 0; i < statusStr.length; i++) {
                final CheckedTextView checkedTextView = new CheckedTextView(this);
                checkedTextView.setPadding(UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 4), UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 4));
                checkedTextView.setChecked(orderSearchBean.getSearch_order_type()==status[i]);
                checkedTextView.setTextSize(14);
                checkedTextView.setText(statusStr[i]);
                checkedTextView.setBackgroundResource(R.drawable.tag_selector);
                checkedTextView.setTextColor(getResources().getColorStateList(R.color.tag_text_selector));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 14));
                checkedTextView.setLayoutParams(layoutParams);
                fl_order_type.addView(checkedTextView);
                final int finalI = i;
                checkedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderSearchBean.setSearch_order_type(status[finalI]);
                        // 同时只能选择其中一个
                        for (int j = 0; j < status.length; j++) {
                            CheckedTextView checkedTextView2 = (CheckedTextView) fl_order_type.getChildAt(j);
                            checkedTextView2.setChecked(j == finalI);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same single-choice tag pattern for the after-sale filter, storing its code through
     * setSearch_return_status.
     */
    public void inflaterRefundTag() {

        final String[] statusStr = new String[]{"全部", "有售后","无售后"};
        final int[] status = new int[]{0, 11, 10};
        fl_order_refund.removeAllViews();
        if (fl_order_refund.getChildCount() == 0) {
            for (int i = 0; i < statusStr.length; i++) {
                final CheckedTextView checkedTextView = new CheckedTextView(this);
                checkedTextView.setPadding(UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 4), UnitSociax.dip2px(this, 12), UnitSociax.dip2px(this, 4));
                checkedTextView.setChecked(orderSearchBean.getSearch_return_status()==status[i]);
                checkedTextView.setTextSize(14);
                checkedTextView.setText(statusStr[i]);
                checkedTextView.setBackgroundResource(R.drawable.tag_selector);
                checkedTextView.setTextColor(getResources().getColorStateList(R.color.tag_text_selector));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, UnitSociax.dip2px(this, 10), UnitSociax.dip2px(this, 14));
                checkedTextView.setLayoutParams(layoutParams);
                fl_order_refund.addView(checkedTextView);
                final int finalI = i;
                checkedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderSearchBean.setSearch_return_status(status[finalI]);
                        // 同时只能选择其中一个
                        for (int j = 0; j < statusStr.length; j++) {
                            CheckedTextView checkedTextView2 = (CheckedTextView) fl_order_refund.getChildAt(j);
                            checkedTextView2.setChecked(j == finalI);
                        }
                    }
                });
            }
        }
    }




    /**
     * Clears focus and calls UnitSociax.hideSoftKeyboard before closing, because buyer mode opens
     * the keyboard on entry.
     */
    @Override
    public void finish() {
        // Null check covers a finish that runs before initView has assigned the field.
        if (et_search_keyword != null) {
            et_search_keyword.clearFocus();
            UnitSociax.hideSoftKeyboard(this, et_search_keyword);
        }

        super.finish();
    }

    /**
     * Serves both the activity's own controls and the popup's three options, which are registered
     * in initPopupWindow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_buyer_back:
            case R.id.iv_close_search:
                finish();
                break;
            case R.id.btn_search_order:
            case R.id.tv_buyer_search:
                toSearch();
                break;
            case R.id.ll_filter_order:
                // popupWindow exists only in seller mode, and ll_filter_order is hidden in buyer
                // mode.
                if (popupWindow!=null) {
                    popupWindow.showAsDropDown(ll_filter_order, UnitSociax.dip2px(this,8), UnitSociax.dip2px(this,2));
                }
                break;
            case R.id.ll_reset_condition:
                // Resets the three filters to 0 and rebuilds all three tag groups so the checked
                // tags match the bean again; the keyword and field type are kept.
                if (orderSearchBean!=null){
                    orderSearchBean.setSearch_order_status(0);
                    orderSearchBean.setSearch_order_type(0);
                    orderSearchBean.setSearch_return_status(0);
                    //设置订单状态
                    inflaterStatusTag();
                    //设置订单类型
                    inflaterActivityTag();
                    //设置售后状态
                    inflaterRefundTag();
                }
                break;
            // These three ids belong to the popup layout, which is only inflated in seller mode,
            // so popupWindow is non-null when they arrive.
            case  R.id.tv_goods_name:
                popupWindow.dismiss();
                orderSearchBean.setSearch_type("goods_name");
                setConditionName();
                break;
            case  R.id.tv_receiver_mobile:
                popupWindow.dismiss();
                orderSearchBean.setSearch_type("mobile");
                setConditionName();
                break;
            case  R.id.tv_order_sn:
                popupWindow.dismiss();
                orderSearchBean.setSearch_type("order_sn");
                setConditionName();
                break;
            default:
                break;
        }
    }

    /**
     * An empty type counts as "goods_name", the default field; a type matching none of the three
     * strings leaves the label as it was.
     */
    private void setConditionName(){
        if (NullUtil.isStringEmpty(orderSearchBean.getSearch_type())||"goods_name".equals(orderSearchBean.getSearch_type())){
            tv_condition_name.setText("商品名称");
        }else if ("mobile".equals(orderSearchBean.getSearch_type())){
            tv_condition_name.setText("收货人手机");

        }else if ("order_sn".equals(orderSearchBean.getSearch_type())){
            tv_condition_name.setText("订单编号");
        }
    }
    /**
     * Builds the field-type dropdown once; each option dismisses it and updates the bean's search
     * type through onClick.
     */
    private void initPopupWindow() {

        View view = LayoutInflater.from(this).inflate(R.layout.pop_search_condition, null);
        // The final true makes the popup focusable, so its options receive taps.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A background drawable is set because PopupWindow only dismisses on outside touches when
        // it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        view.setFocusableInTouchMode(true);
        TextView tv_receiver_mobile = view.findViewById(R.id.tv_receiver_mobile);
        TextView tv_goods_name = view.findViewById(R.id.tv_goods_name);
        TextView tv_order_sn = view.findViewById(R.id.tv_order_sn);
        tv_goods_name.setOnClickListener(this);
        tv_receiver_mobile.setOnClickListener(this);
        tv_order_sn.setOnClickListener(this);
    }
}
