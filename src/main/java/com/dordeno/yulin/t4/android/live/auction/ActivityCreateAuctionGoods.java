/*
 * Collects one auction lot from the seller (name, spec, chip code, description, photos, video,
 * prices, freight, phone, and a yes/no choice from a wheel picker) and posts it to the server. The
 * title bar's right button submits: it does nothing until the terms checkbox is ticked, then runs
 * checkReady, builds the request with getReleaseParams and sends it through releaseAuctionGoods.
 * Media selection and upload state live in the grid adapter, which both the validation and the
 * parameter builder query. The yes/no choice is held in is_assure_loss and the checkbox state in
 * isYesIDo, both written by listeners set up in initView and onClick. The default phone number is
 * loaded on a background thread and written into the phone field on the UI thread.
 */
package com.dordeno.yulin.t4.android.live.auction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapterForAuction;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.js.WebViewActivity;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopupWindowDialog1;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindow;
import com.dordeno.yulin.t4.android.widget.wheel.adapters.ArrayWheelAdapter;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.exception.ApiException;
import com.dordeno.yulin.thinksnsbase.utils.WordCount;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布拍卖商品
 */

public class ActivityCreateAuctionGoods extends ThinksnsAbscractActivity implements View.OnClickListener{

    private RecyclerView recyclerView_goods_imgs;
    private EditText et_auctiongoods_name;
    private EditText et_auctiongoods_spec;
    private EditText et_auctiongoods_code;
    private EditText et_base_price;
    private EditText et_add_price;
    private EditText et_freight;
    private EditText et_phone;
    private EditText et_auctiongoods_content;
    private TextView tv_text_limit;
    private PicSelectGridAdapterForAuction adapter;
    /**
     * Upper bound on selected media, passed to the adapter in initGrid; the grid accepts at most 9
     * items.
     */
    public  final  int MAX_COUNT=9;
    /**
     * Handed to the adapter as its backing list in initGrid, so the activity and adapter share the
     * same selection.
     */
    public ArrayList<PhotoModel> mSelectPath = new ArrayList<PhotoModel>();
    private WordCount mWordCount;
    private TextView tv_is_assure_loss;
    private TextView tv_items;
    private WheelWindow wheelWindow;
    private CheckBox cb_yes_ido;
    /**
     * Mirrors the terms checkbox; the submit listener returns early while this is false.
     */
    private boolean isYesIDo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: initView binds the views that initGrid (the RecyclerView) and getPhone's
        // callback (the phone field) use afterwards.
        initView();
        initGrid();
        getPhone();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_auction_goods;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; each request code is routed to the adapter
        // method that handles that kind of pick (222 to the big-image callback, 333 to video
        // upload).
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111://本地相片
                    adapter.uploadPhotos(data);
                    break;
                case 222:
                    adapter.onBigImageCallBack(data);
                    break;
                case 333:
                    adapter.uploadVideos(data);
                    break;
            }
        }
    }

    /**
     * 初始化组件
     */
    private void initView() {

        recyclerView_goods_imgs = (RecyclerView) findViewById(R.id.recyclerView_goods_imgs);
        et_auctiongoods_name = (EditText) findViewById(R.id.et_auctiongoods_name);
        et_auctiongoods_spec = (EditText) findViewById(R.id.et_auctiongoods_spec);
        et_auctiongoods_code = (EditText) findViewById(R.id.et_auctiongoods_code);
        et_base_price = (EditText)findViewById(R.id.et_base_price);
        et_add_price = (EditText)findViewById(R.id.et_add_price);
        et_freight = (EditText)findViewById(R.id.et_freight);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_auctiongoods_content = (EditText) findViewById(R.id.et_auctiongoods_content);
        tv_text_limit = (TextView) findViewById(R.id.tv_text_limit);

        tv_is_assure_loss = (TextView) findViewById(R.id.tv_is_assure_loss);
        tv_items = (TextView) findViewById(R.id.tv_items);

        cb_yes_ido = (CheckBox) findViewById(R.id.cb_yes_ido);

        // WordCount watches the description field and updates tv_text_limit as the user types,
        // with a ceiling of 140 characters.
        mWordCount = new WordCount(et_auctiongoods_content, tv_text_limit);
        mWordCount.setMaxCount(140);
        et_auctiongoods_content.addTextChangedListener(mWordCount);

        tv_is_assure_loss.setOnClickListener(this);
        tv_items.setOnClickListener(this);

        // Seeded from the layout's initial checkbox state so submit gating matches what the user
        // sees before any toggle.
        isYesIDo = cb_yes_ido.isChecked();
        cb_yes_ido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Tints the title's submit text to signal whether a tap will submit: cursor color
                // when checked, gray otherwise.
                getCustomTitle().setRightTextColor(isChecked ? com.dordeno.tschat.R.color.color_of_cursor : com.dordeno.tschat.R.color.gray);
                isYesIDo = isChecked;
            }
        });

        // 需要处理右侧文字的颜色
        TextView txt_right = (TextView)getCustomTitle().getRight();
        // The submit text starts in the active color; only the checkbox listener above switches it
        // to gray.
        txt_right.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_of_cursor));

    }

    private void initGrid() {

        recyclerView_goods_imgs.setItemAnimator(new DefaultItemAnimator());
        // Adds a 2-pixel white divider between grid cells.
        recyclerView_goods_imgs.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL,2,getResources().getColor(com.dordeno.tschat.R.color.white)));
        recyclerView_goods_imgs.setHasFixedSize(true);

        // Four columns per row, laid out vertically.
        final RecyclerView.LayoutManager mLayoutManager = new UnfoldGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView_goods_imgs.setLayoutManager(mLayoutManager);
        adapter = new PicSelectGridAdapterForAuction(this, mSelectPath, MAX_COUNT, 1,true);
        recyclerView_goods_imgs.setAdapter(adapter);
    }


    @Override
    public View.OnClickListener getRightListener() {

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the terms box unchecked the tap is silently ignored; no message is shown.
                if (!isYesIDo){
                    return ;
                }

                // Parameters are built only after every field check passes, so getReleaseParams
                // can rely on a video being present.
                if (checkReady())
                    releaseAuctionGoods(getReleaseParams());

            }
        };
    }

    private void releaseAuctionGoods(final RequestParams params) {
        // The progress dialog is hidden on every outcome: JSON success, both failure overloads,
        // and a synchronous ApiException.
        showDialog(smallDialog);

        try {
            new Api.Auction().createAuctionGoods(params, new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    hideDialog(smallDialog);

                    // On success, the returned id is kept, an "update_auction" broadcast tells
                    // listeners a lot was added, and a dialog offers to publish another or to
                    // close.
                    if (JsonUtil.getInstance().isSuccess(response)){
                        try {
                            if (response.has("auction_goods_id") && !NullUtil.isStringEmpty(response.getString("auction_goods_id"))){
                                auction_goods_id = response.getString("auction_goods_id");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        sendBroadcast(new Intent("update_auction"));

                        PopUpWindowAlertDialog.Builder builder=new PopUpWindowAlertDialog.Builder(ActivityCreateAuctionGoods.this);
                        builder.setMessage("您已成功发布", 16);
                        builder.setPositiveBtnColor(com.dordeno.tschat.R.color.color_of_cursor);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton("继续发布", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Finishing and then starting a new instance gives the seller a
                                // blank form instead of the filled one.
                                finish();
                                startActivity(new Intent(ActivityCreateAuctionGoods.this,
                                        ActivityCreateAuctionGoods.class));
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {


                                dialog.dismiss();

                                finish();
                            }
                        });
                        builder.create();
                    }else {
                        // Server rejection: a non-null "data" object with "ban_key" shows that key
                        // in PopupWindowDialog1; a "data" object without it shows nothing; with no
                        // "data" a toast shows the server message, or "发布失败" as the default.
                        if (response.has("data") && !response.isNull("data")){
                            try {
                                JSONObject jsonObject = response.getJSONObject("data");
                                if (jsonObject.has("ban_key") && !jsonObject.isNull("ban_key")){
                                    String hitkey = jsonObject.getString("ban_key");
                                    PopupWindowDialog1 dialog1 = new PopupWindowDialog1(ActivityCreateAuctionGoods.this, hitkey);
                                    dialog1.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else {
                            ToastUtils.showToastWithImg(ActivityCreateAuctionGoods.this, JsonUtil.getInstance().getMsgFromResponse(response,"发布失败"),30);

                        }

                    }





                }

                // A non-JSON failure body only dismisses the progress dialog, with no toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    hideDialog(smallDialog);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    hideDialog(smallDialog);
                    ToastUtils.showToastWithImg(ActivityCreateAuctionGoods.this, "发布失败", 30);
                }
            });
        } catch (ApiException e) {
            e.printStackTrace();
            hideDialog(smallDialog);
        }
        // Logs the parameters right after dispatch, whatever the later outcome.
        LogUtil.print(params);
    }

    /**
     * 检查参数
     * @return
     */
    private boolean checkReady() {

        // Checks run top to bottom and stop at the first failure, so the user sees one toast per
        // tap.
        if (NullUtil.isTextEmpty(et_auctiongoods_name)){
            Toast.makeText(this, "请输入拍品名称", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (NullUtil.isTextEmpty(et_auctiongoods_spec)){
            Toast.makeText(this, "请输入拍品规格", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (NullUtil.isTextEmpty(et_auctiongoods_code)){
            Toast.makeText(this, "请输入芯片码", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (NullUtil.isTextEmpty(et_auctiongoods_content)){
            Toast.makeText(this, "请输入拍品描述", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Uploads must finish before the picture count is checked, since images still in progress
        // are not yet usable.
        if(!adapter.checkUploadComplete()){
            Toast.makeText(this, "上传中，请稍候...", Toast.LENGTH_SHORT).show();
            return false;
        }

        // At least three pictures are required; for example two photos plus a video is rejected
        // here.
        if(adapter.getPictureNum() < 3){
            Toast.makeText(this, "至少添加三张拍品图片", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A video is mandatory for every lot.
        if(!adapter.haveVideo()){
            Toast.makeText(this, "请上传拍品视频", Toast.LENGTH_SHORT).show();
            return false;
        }




        if (NullUtil.isTextEmpty(et_base_price)){
            Toast.makeText(this, "请输入起拍价", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Compares the trimmed text with "0" exactly; for example " 0 " is rejected while "0.0"
        // passes.
        if ("0".equals(et_base_price.getText().toString().trim())){
            Toast.makeText(this, "起拍价不能为0", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (NullUtil.isTextEmpty(et_add_price)){
            Toast.makeText(this, "请输入加价幅度", Toast.LENGTH_SHORT).show();
            return false;
        }

        if ("0".equals(et_add_price.getText().toString().trim())){
            Toast.makeText(this, "加价幅度不能为0", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only emptiness is checked, so a freight of 0 is accepted.
        if (NullUtil.isTextEmpty(et_freight)){
            Toast.makeText(this, "请输入运费", Toast.LENGTH_SHORT).show();
            return false;
        }

        // This field only gains text through the wheel picker in onClick, so a non-empty value
        // means a choice was made.
        if (NullUtil.isTextEmpty(tv_is_assure_loss)){
            Toast.makeText(this, "请选择是否包活包损", Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * 发布参数
     * @return
     */
    private RequestParams getReleaseParams() {

        RequestParams params = new RequestParams();

        /**
         * attach_ids 图片ID
         * start_price 起拍价
         * add_price 加价幅度
         * freight 运费
         * mobile 电话
         * title 标题
         * spec 规格
         * goods_code 芯片码
         * content 内容
         */
        params.put("attach_ids",adapter.getImgIdStr());
        params.put("start_price",et_base_price.getText().toString().trim());
        params.put("add_price",et_add_price.getText().toString().trim());
        // Sent as 0 for "否" and 1 for "是"; it stays 0 until the picker sets it.
        params.put("is_assure_loss",is_assure_loss);
        params.put("freight",et_freight.getText().toString().trim());
        // Sent as typed or as prefilled by getPhone; checkReady does not inspect this field, so it
        // may be empty.
        params.put("mobile",et_phone.getText().toString().trim());
        params.put("title",et_auctiongoods_name.getText().toString().trim());
        params.put("spec", et_auctiongoods_spec.getText().toString().trim());
        params.put("goods_code", et_auctiongoods_code.getText().toString().trim());
        params.put("content", et_auctiongoods_content.getText().toString().trim());

        //视频
        if(adapter.haveVideo()){
            // Always taken on the submit path, because checkReady has already required a video.
            params.put("video_id", adapter.getVideoIdStr());
            params.put("video", adapter.getVideoUrlStr());
            params.put("video_image_path", adapter.getVideoImageStr());
        }

        return params;
    }

    /**
     * Filled from the "auction_goods_id" field of a successful response, and only when that field
     * is non-empty.
     */
    private String auction_goods_id;

    /**
     * Written by the wheel picker listener and read by getReleaseParams.
     */
    private int is_assure_loss;
    /**
     * The Api call runs on a worker thread and the result is posted back to the UI thread for the
     * EditText; an empty result or ApiException leaves the field as it is.
     */
    private void getPhone(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    final String phone = new Api.ReleaseGoodsApi().getDefaultPhone();
                    if(!NullUtil.isStringEmpty(phone)){

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                et_phone.setText(phone);
                            }
                        });
                    }
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    @Override
    protected CustomTitle setCustomTitle() {
        // Back icon on the left and "发布" on the right; taps on the right text go to the listener
        // from getRightListener.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back,"发布");
    }

    @Override
    public String getTitleCenter() {
        return "发布拍卖商品";
    }

    @Override
    public void onClick(View view) {

        // A fresh WheelWindow is created on every click, including clicks that only open the terms
        // page.
        wheelWindow = new WheelWindow(this);

        switch (view.getId()) {

            case R.id.tv_is_assure_loss:
                // Hides the soft keyboard first so it does not cover the picker.
                UnitSociax.hideSoftKeyboard(this, et_phone);
                wheelWindow.setData("", new ArrayWheelAdapter(this, YesOrNotArrays));
                wheelWindow.setOnSelectedListener(new WheelWindow.OnSelectedListener() {
                    @Override
                    public void onSelected(int selected) {
                        // Bounds check before indexing; for example selected 1 shows "是" and sets
                        // is_assure_loss to 1.
                        if (selected < YesOrNotArrays.length) {
                            tv_is_assure_loss.setText(YesOrNotArrays[selected]);
                            is_assure_loss = selected == 0 ? 0 : 1;
                        }

                    }
                });

                // Anchored to the title's center view with top gravity and no offset.
                wheelWindow.showAtLocation(this.getCustomTitle().getCenter(), Gravity.TOP, 0, 0);

                break;
            case R.id.tv_items:
                // Opens the trading terms page in WebViewActivity, passing the page address and
                // its title as extras.
                Intent intent = new Intent(ActivityCreateAuctionGoods.this, WebViewActivity.class);
                intent.putExtra("url", "http://auction-app.example/index.php?app=wap&mod=RuleCenter&act=detail&id=50");
                intent.putExtra("title","星河拍卖商品交易条款");
                startActivity(intent);
                break;

        }
    }

    /**
     * Index order defines the values sent: index 0 ("否") maps to 0 and index 1 ("是") maps to 1.
     */
    private String[] YesOrNotArrays = new String[] {"否","是"};
}
