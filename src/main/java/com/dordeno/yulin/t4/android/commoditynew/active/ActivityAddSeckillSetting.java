/*
 * Loads one product's settings for a marketing activity, using the seckill_id and goods_commonid
 * read from the intent, and shows its picture, name, price range and stock. It then shows either
 * one price box for a single spec or one inflated row per spec. The list_choice entries hold each
 * spec's selected flag and price, and their indexes match listGoods and, with several specs,
 * list_edittext and list_imageview. The title's submit handler checks the selection and prices,
 * copies the typed prices into list_choice and calls commit, which posts listGoods together with
 * list_choice. After a successful commit the screen sets ActivityMySignUpList.close_lock, returns
 * RESULT_OK when edit is 1, and finishes.
 */
package com.dordeno.yulin.t4.android.commoditynew.active;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dordeno.tschat.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.GoodsListBean;
import com.dordeno.yulin.model.ModelSeckillBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：营销活动报名设置界面
 * 界面说明：包含标签数量为1的设置界面和含有多个标签数量的设置界面
 */

public class ActivityAddSeckillSetting extends ThinksnsAbscractActivity implements View.OnClickListener {
    private ImageView goods_pic;
    private TextView tv_title;
    private TextView price;
    private TextView storage;
    private LinearLayout much_tag;
    private RelativeLayout only_tag;
    private ImageView color_block;
    private EditText et_price;
    private ImageView choose_all;
    /**
     * Set only when the detail request succeeds; the submit handler reads getGoods().size() from
     * it to choose between the single-spec path and the multi-spec path.
     */
    private ModelSeckillBean modelSeckillTag;
    private String goods_commonid;//商品公共id
    private int seckill_id;//营销活动id
    private LinearLayout ll_add_view;
    /**
     * Holds the specs from the detail response in server order; addView and commit rely on index a
     * here meaning the same spec as list_choice index a.
     */
    private List<GoodsListBean> listGoods;
    private List<KeyValue> list_choice = new ArrayList<>();//记录选中状态和多商品时的价格
    /**
     * Flipped by taps on choose_all and recomputed by checkOnlyChoose after each tap on a row.
     */
    private boolean is_all;//标记是否为全选状态
    private List<View> list_view = new ArrayList<>();
    /**
     * Filled only in the multi-spec case, one entry per addView call in position order, so index a
     * is row a.
     */
    private List<EditText> list_edittext = new ArrayList<>();
    private List<ImageView> list_imageview = new ArrayList<>();
    private int edit;//是否是编辑后进入 0不是 1是


    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "提交");
    }

    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_add_seckill_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it reads seckill_id and goods_commonid from the intent and
        // finds the views that initData's response handler fills.
        initView();
        initData();
    }

    private void initView() {
        Intent intent = getIntent();
        // Falls back to 0 when the intent carries no seckill_id.
        seckill_id = intent.getIntExtra("seckill_id", 0);
        // Kept as a string but passed through Integer.parseInt in both initData and commit, so it
        // must hold an integer.
        goods_commonid = intent.getStringExtra("goods_commonid");
        // Only compared with 1, in commit, to decide whether to set RESULT_OK.
        edit = intent.getIntExtra("edit", 0);
        goods_pic = (ImageView) findViewById(com.dordeno.yulin.android.R.id.goods_pic);
        tv_title = (TextView) findViewById(R.id.tv_title);
        price = (TextView) findViewById(com.dordeno.yulin.android.R.id.price);
        storage = (TextView) findViewById(com.dordeno.yulin.android.R.id.storage);
        much_tag = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.much_tag);
        only_tag = (RelativeLayout) findViewById(com.dordeno.yulin.android.R.id.only_tag);
        color_block = (ImageView) findViewById(com.dordeno.yulin.android.R.id.color_block);
        et_price = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_price);
        choose_all = (ImageView) findViewById(com.dordeno.yulin.android.R.id.choose_all);
        ll_add_view = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_add_view);

        // Gets the same input setup that addView gives each row's price box.
        PriceUtils.setPricePoint(et_price);
        color_block.setOnClickListener(this);
        choose_all.setOnClickListener(this);

        listGoods = new ArrayList<>();

    }

    private void initData() {
        // The dialog is hidden in every response branch and when ApiException is thrown.
        showDialog(smallDialog);
        try {
            new Api.MallApi().postGoodsDetail(seckill_id, Integer.parseInt(goods_commonid), new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    // Parses the body into a BaseResponse whose data is a ModelSeckillBean; status
                    // 1 is the only success case.
                    BaseResponse response = JsonUtil.getInstance().getDataObject(s, ModelSeckillBean.class);
                    if (response.getStatus() == 1) {
                        modelSeckillTag = (ModelSeckillBean) response.getData();
                        Glide.with(ActivityAddSeckillSetting.this)
                                .load(modelSeckillTag.getAttach_url())
                                .placeholder(com.dordeno.yulin.android.R.drawable.loading)
                                .error(R.drawable.default_error)
                                .into(goods_pic);

                        tv_title.setText(modelSeckillTag.getGoods_name());

                        // When the min and max prices compare equal, one price is shown; otherwise
                        // the formatted values are joined, e.g. min 12 and max 20 give "¥12-20".
                        if (modelSeckillTag.getGoods_price_min() == modelSeckillTag.getGoods_price_max()) {
                            price.setText("¥" + modelSeckillTag.getGoods_price_min_format());
                        } else {
                            price.setText("¥"
                                    + modelSeckillTag.getGoods_price_min_format() + "-" + modelSeckillTag.getGoods_price_max_format());
                        }

                        storage.setText("库存" + modelSeckillTag.getStorage());

                        // Exactly one spec shows the single price box; any other count, including
                        // zero, uses the per-spec rows.
                        if (modelSeckillTag.getGoods().size() == 1) {//仅有一个标签数量的情况
                            only_tag.setVisibility(View.VISIBLE);
                            much_tag.setVisibility(View.GONE);
                            et_price.setHint("现价¥" + modelSeckillTag.getGoods().get(0).getGoods_price_format());

                            // Cleared before refilling so listGoods mirrors only this response.
                            listGoods.clear();
                            listGoods.addAll(modelSeckillTag.getGoods());
                        } else {//多个标签时逐个添加规格条目
                            only_tag.setVisibility(View.GONE);
                            much_tag.setVisibility(View.VISIBLE);

                            listGoods.clear();
                            listGoods.addAll(modelSeckillTag.getGoods());
                            // addView(a) reads listGoods.get(a), so listGoods must be filled
                            // before this loop.
                            for (int a = 0; a < listGoods.size(); a++) {
                                addView(a);
                            }
                        }

                        //初始化集合
                        for (int a = 0; a < modelSeckillTag.getGoods().size(); a++) {
                            KeyValue keyValue = new KeyValue();
                            keyValue.setKey(false);
                            keyValue.setValue(0);
                            list_choice.add(keyValue);
                        }

                        hideDialog(smallDialog);
                    } else {
                        Toast.makeText(ActivityAddSeckillSetting.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        hideDialog(smallDialog);
                        // Any status other than 1 shows the server message and closes the screen.
                        Thinksns.finishActivity(ActivityAddSeckillSetting.this);
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    // On a network failure the screen stays open with its views unfilled.
                    Toast.makeText(ActivityAddSeckillSetting.this, "网络走丢了", Toast.LENGTH_SHORT).show();
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e1) {
            e1.printStackTrace();
            hideDialog(smallDialog);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top-level block belongs to the single-spec layout, so it toggles entry 0 and swaps
        // its own icon to match.
        if (id == com.dordeno.yulin.android.R.id.color_block) {
            if (list_choice.get(0).isKey()) {
                color_block.setImageResource(com.dordeno.yulin.android.R.drawable.ic_circle);
                list_choice.get(0).setKey(false);
            } else {
                color_block.setImageResource(R.drawable.btn_selected);
                list_choice.get(0).setKey(true);
            }
        } else if (id == com.dordeno.yulin.android.R.id.choose_all) {
            // Sets every entry and its row icon to one state: all off when is_all was true, all on
            // otherwise. list_imageview.get(a) must be the row for list_choice entry a.
            if (is_all) {
                choose_all.setImageResource(com.dordeno.yulin.android.R.drawable.ic_circle);
                is_all = false;

                for (int a = 0; a < list_choice.size(); a++) {
                    list_choice.get(a).setKey(false);
                    list_imageview.get(a).setImageResource(com.dordeno.yulin.android.R.drawable.ic_circle);
                }
            } else {
                choose_all.setImageResource(R.drawable.btn_selected);
                is_all = true;

                for (int a = 0; a < list_choice.size(); a++) {
                    list_choice.get(a).setKey(true);
                    list_imageview.get(a).setImageResource(R.drawable.btn_selected);
                }
            }
        }
    }

    //判断是否选中了规格
    private boolean checkAllNo() {
        // Returns true when no entry is selected, which includes an empty list_choice.
        int checkNum = 0;
        for (int a = 0; a < list_choice.size(); a++) {
            if (list_choice.get(a).isKey()) {
                checkNum++;
            }
        }
        if (checkNum > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Per-spec state: key is the selected flag, and value is the price to submit. The value stays
     * 0 until the submit handler copies in the typed price.
     */
    public class KeyValue {
        private boolean key;
        private double value;

        public boolean isKey() {
            return key;
        }

        public void setKey(boolean key) {
            this.key = key;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }
    }

    public List<KeyValue> getList_choice() {
        return list_choice;
    }

    /**
     * Replaces the list that the click handlers, the checks and commit all read.
     */
    public void setList_choice(List<KeyValue> list_choice) {
        this.list_choice = list_choice;
    }

    @Override
    public String getTitleCenter() {
        return "活动报名设置";
    }

    @Override
    public View.OnClickListener getRightListener() {

        // Checks run in order: at least one spec selected, then a price for the single box or for
        // every selected row, then the prices are stored and commit is called.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAllNo()) {
                    Toast.makeText(ActivityAddSeckillSetting.this, "您还未选择任何规格", Toast.LENGTH_SHORT).show();
                } else {
                    if (modelSeckillTag.getGoods().size() == 1) {
                        if (!NullUtil.isStringEmpty(et_price.getText().toString().trim())) {
                            // The trimmed text is parsed as a double, e.g. "9.9" becomes 9.9, and
                            // stored as entry 0's value.
                            list_choice.get(0).setValue(Double.parseDouble(et_price.getText().toString().trim()));
                            commit();
                        } else {
                            Toast.makeText(ActivityAddSeckillSetting.this, "您还未输入价格", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Only selected rows must have a price; unselected rows are skipped and
                        // keep value 0.
                        if (checkPriceEmpty()) {
                            Toast.makeText(ActivityAddSeckillSetting.this, "您还有选中但未填写价格的规格", Toast.LENGTH_SHORT).show();
                        } else {
                            for (int a = 0; a < list_choice.size(); a++) {
                                if (list_choice.get(a).isKey()) {
                                    // Reads row a's price box, which lines up with list_choice
                                    // entry a.
                                    double argss = Double.parseDouble(list_edittext.get(a).getText().toString().trim());
                                    list_choice.get(a).setValue(argss);
                                }
                            }
                            commit();
                        }
                    }
                }
            }
        };
    }

    //提交报名设置
    private void commit() {
        showDialog(smallDialog);

        try {
            // Sends listGoods and list_choice together, so the server pairs spec a with choice a.
            new Api.MallApi().postGoodsDetailSubmit(seckill_id, Integer.parseInt(goods_commonid), listGoods, list_choice, new MyJsonHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int status = jsonObject.getInt("status");
                        String msg = jsonObject.getString("msg");
                        if (status == 1) {
                            Toast.makeText(ActivityAddSeckillSetting.this, "提交成功", Toast.LENGTH_SHORT).show();
                            // Set before finishing so the sign-up list can see it.
                            ActivityMySignUpList.close_lock = true;
                            // Only a screen opened for editing reports RESULT_OK; otherwise the
                            // result is left unset.
                            if (edit == 1){
                                setResult(RESULT_OK);
                            }
                            Thinksns.finishActivity(ActivityAddSeckillSetting.this);
                        } else {
                            Toast.makeText(ActivityAddSeckillSetting.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sits after the try/catch, so the dialog closes even when the body is not
                    // valid JSON.
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    Toast.makeText(ActivityAddSeckillSetting.this, "网络走丢了", Toast.LENGTH_SHORT).show();
                    hideDialog(smallDialog);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
    }

    /**
     * Recomputes is_all from list_choice. For example, 3 specs with 2 selected give false and the
     * circle icon, while all 3 selected give true. An empty list gives true. The local is_all
     * shadows the field until the end, where the field is written.
     */
    public void checkOnlyChoose() {
        boolean is_all = true;

        for (int a = 0; a < list_choice.size(); a++) {
            if (!list_choice.get(a).isKey()) {
                is_all = false;//有任意一个没选则未全选
            }
        }

        if (is_all) {
            this.is_all = true;
            choose_all.setImageResource(R.drawable.btn_selected);
        } else {
            this.is_all = false;
            choose_all.setImageResource(com.dordeno.yulin.android.R.drawable.ic_circle);
        }
    }

    /**
     * Inflates one spec row, appends it to ll_add_view and wires it up. The local color_block and
     * et_price belong to this row, not to the single-spec fields of the same name.
     */
    private void addView(int position) {
        View view = LayoutInflater.from(this).inflate(com.dordeno.yulin.android.R.layout.item_addseckill_setting, null);
        ll_add_view.addView(view);
        list_view.add(view);

        ImageView color_block = view.findViewById(com.dordeno.yulin.android.R.id.color_block);
        EditText et_price = view.findViewById(com.dordeno.yulin.android.R.id.et_price);
        TextView tv_name = view.findViewById(com.dordeno.yulin.android.R.id.tag_name);
        tv_name.setText(listGoods.get(position).getGoods_tag());

        // The listener captures position, toggles that entry and its icon, then calls
        // checkOnlyChoose to keep choose_all in sync.
        color_block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list_choice.get(position).isKey()) {
                    list_choice.get(position).setKey(false);
                    color_block.setImageResource(com.dordeno.yulin.android.R.drawable.ic_circle);
                } else {
                    list_choice.get(position).setKey(true);
                    color_block.setImageResource(R.drawable.btn_selected);
                }
                checkOnlyChoose();
            }
        });

        et_price.setHint("现价¥" + listGoods.get(position).getGoods_price_format());
        PriceUtils.setPricePoint(et_price);

        // Appended in position order, which keeps the index match with list_choice.
        list_edittext.add(et_price);
        list_imageview.add(color_block);

    }

    //检查被选中的价格是否都填写了
    private boolean checkPriceEmpty() {
        // Returns true when any selected row's box is empty after trimming; unselected rows are
        // ignored.
        boolean have_empty = false;
        for (int a = 0; a < list_choice.size(); a++) {
            if (list_choice.get(a).isKey()) {
                if (NullUtil.isStringEmpty(list_edittext.get(a).getText().toString().trim())) {
                    have_empty = true;
                }
            }
        }
        return have_empty;
    }
}
