/*
 * Builds and submits an archive form. With type 622 it creates a new archive. With type 623 it
 * loads an existing archive from Archive/editForm, fills in the fields, and lets the user save or
 * delete it. The chosen FishTypeBean drives the layout: showByFishType sets category_id and shows
 * one of three field panels, and category_id later decides which fields the submit branch sends.
 * Pickers return through onActivityResult, or the EventBus subscriber, into fields shared with the
 * submit code. The cover is uploaded on a background thread, and checkReady blocks a submit until
 * that upload has stored an attach id.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dordeno.tschat.widget.UIImageLoader;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.BrandBean;
import com.dordeno.yulin.model.FishTypeBean;
import com.dordeno.yulin.model.ModelRecordBrand;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.OnItemClickListener;
import com.dordeno.yulin.t4.android.popupwindow.BottomSelectDialog;
import com.dordeno.yulin.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.wheel.WheelWindowDate;
import com.dordeno.yulin.t4.unit.MyLengthFilter;
import com.dordeno.yulin.t4.unit.PriceUtils;
import com.dordeno.yulin.t4.unit.SDKUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.LogUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the form's own clicks in onClick, switching on the view id; the title bar's right text
 * and the description watcher have listeners of their own.
 */
public class ActivityAddRecord extends ThinksnsAbscractActivity implements View.OnClickListener {
    /**
     * Mode read from the intent's "type" extra. 623 loads the archive named by archive_id, shows
     * the delete text and posts to editSubmit; 622 posts to addSubmit.
     */
    private int type;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * which picker returned.
     */
    public final int RECORD_FISH_TYPE = 600;
    public final int RECORD_EQUIPMENT = 601;
    public final int LIVE_SELECT_BRAND = 602;
    public final int FISHBOWL_SELECT_BRAND = 603;
    public final int PET_ADD_BRAND = 604;
    /**
     * Currently chosen category. It is null until one is picked, posted or loaded, and the expand
     * toggle refuses to open while it is null.
     */
    private FishTypeBean fishType;
    /**
     * Both dialogs are rebuilt on every tap of their label.
     */
    private BottomSelectDialog sexDialog;
    private BottomSelectDialog neuterDialog;
    /**
     * Options for the bottom dialogs, filled once in initView. Each list ends with a cancel entry
     * that the click handlers never write to a label.
     */
    private List<String> sexList = new ArrayList<>();
    private List<String> neuterList = new ArrayList<>();
    /**
     * Equipment entries for category 100 and brand entries for 101/102; sendJson serialises either
     * one as brand2_json.
     */
    private List<ModelRecordBrand> equipmentList = new ArrayList<>();
    private List<ModelRecordBrand> petBrandList = new ArrayList<>();
    /**
     * The live brand is held either as a catalog BrandBean or as custom text. Setting one nulls
     * the other, and submit sends brand1_id when the bean is non-null, otherwise brand1_customize.
     */
    private String strLiveBrand;
    private BrandBean liveBrand;
    /**
     * Same either-or pair for the fishbowl brand, sent as brand3_id or brand3_customize.
     */
    private String strfishbowlBrand;
    private BrandBean fishbowlBrand;
    /**
     * Archive loaded by getEditData. It stays null in mode 622, and in 623 the entry-date check is
     * skipped until the record arrives.
     */
    private RecordBean editRecord;
    private int archive_id;
    /**
     * Attach id of the uploaded cover. 0 means no cover yet, which checkReady rejects.
     */
    private int coverId;
    /**
     * Content category copied from fishType by showByFishType. It picks the visible panel, the
     * extras passed to the pickers, and which fields submit sends.
     */
    private int category_id;

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Applies a FishTypeBean posted on EventBus the same way as a picker result; it runs on the
     * main thread because showByFishType changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCustomSuccess(FishTypeBean cusFishTypeBean) {
        fishType = cusFishTypeBean;
        showByFishType(cusFishTypeBean);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        // When the extra is missing, the mode defaults to 622.
        type = getIntent().getIntExtra("type", 622);
        initView();
        // The loading dialog is shown before the request, and getEditData's callbacks hide it on
        // both success and failure.
        if (type == 623) {
            showDialog(smallDialog);
            archive_id = getIntent().getIntExtra("archive_id", 0);
            getEditData();
        }
        if (type == 622) {
            getTitleBar().setTitleText("添加档案资料", 0);
        } else {
            getTitleBar().setTitleText("档案资料", 0);
        }
        // The right text is created in every mode, then hidden for 622 and shown for 623, so the
        // delete flow is only reachable for a loaded archive.
        getTitleBar().setRightText("删除", com.dordeno.tschat.R.color.color_of_cursor);
        if (type == 622) {
            getTitleBar().getRightText().setVisibility(View.GONE);
        } else if (type == 623) {
            getTitleBar().getRightText().setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        // Limits the name with MyLengthFilter(10). The hint uses at most the first 6 characters of
        // the user name: for "abcdefgh" it becomes "abcdef的档案". Submit sends this hint as the
        // title when the field is left empty.
        et_record_name.setFilters(new InputFilter[]{new MyLengthFilter(10, this)});
        if (null != Thinksns.getMy()) {
            String name = Thinksns.getMy().getUserName().length() > 6 ? Thinksns.getMy().getUserName().substring(0, 6) : Thinksns.getMy().getUserName();
            et_record_name.setHint(name + "的档案");
        }
        et_xinpian_code.setFilters(new InputFilter[]{new MyLengthFilter(20, this)});
        PriceUtils.setPricePoint(et_fishbowl_long);
        PriceUtils.setPricePoint(et_fishbowl_width);
        PriceUtils.setPricePoint(et_fishbowl_height);
        PriceUtils.setPricePoint(et_pet_weight);
        PriceUtils.setPricePoint(et_wenwan_price);
        PriceUtils.setPricePoint(et_wenwan_size);
        PriceUtils.setPricePoint(et_wenwan_weight);

        String text = tv_tips.getText().toString();
        // start is the offset of the reward phrase in the layout's tips text, and the span covers
        // exactly the phrase's length, so the layout text must contain this phrase.
        int start = text.indexOf("100积分、5经验值");

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        //添加部分内容颜色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(com.dordeno.tschat.R.color.bg_text_blue))
                , start, start + "100积分、5经验值".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_tips.setText(spannableStringBuilder);

        // The same button submits in both modes; only its label differs.
        btn_submit_record.setText(type == 622 ? "提交档案" : "保存档案");

        tv_record_type.setOnClickListener(this);
        tv_record_time.setOnClickListener(this);
        iv_upload_cover.setOnClickListener(this);
        btn_submit_record.setOnClickListener(this);
        tv_live_brand.setOnClickListener(this);
        tv_fishbowl_brand.setOnClickListener(this);
        tv_equipment_name.setOnClickListener(this);
        rl_my.setOnClickListener(this);
        rl_all.setOnClickListener(this);
        //添加监听
        et_live_desc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence Str, int i, int i1, int i2) {
                tv_kind_left_word.setText(Str.length() + "/300");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                tv_kind_left_word.setText(charSequence.length() + "/300");

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_kind_left_word.setText(editable.length() + "/300");
            }
        });
        // List positions line up with the codes the submit branch derives from label text: GG is 1
        // and MM is 2, and the three sterilization entries are 1 to 3.
        sexList.add("GG");
        sexList.add("MM");
        sexList.add("取消");
        neuterList.add("已绝育");
        neuterList.add("未绝育");
        neuterList.add("不确定");
        neuterList.add("取消");

        // The positive button only dismisses. The negative button sends Archive/delete with
        // archive_id, which is only read from the intent in mode 623, the one mode where this text
        // is visible.
        getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityAddRecord.this);
                builder.setMessage("删除后的档案及档案记录都不可恢复，您真的忍心下手吗？", 14);
                builder.setTitle("温馨提示", 18);
                builder.setPositiveButton("再考虑下", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        showDialog(smallDialog);
                        Map<String, String> map = new HashMap<>();
                        map.put("archive_id", "" + archive_id);
                        // On success an empty RecordBean is posted so subscribers elsewhere can
                        // refresh, and the screen closes. An unsuccessful response shows the
                        // server's message, while a transport failure only hides the loading
                        // dialog.
                        OKhttpUtils.getInstance().doPost(ActivityAddRecord.this, new String[]{"Archive", "delete"}, map, new JsonResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, JSONObject response) {
                                hideDialog(smallDialog);
                                if (JsonUtil.getInstance().isSuccess(response)) {
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new RecordBean());
                                    finish();
                                } else {
                                    UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), "确定");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String error_msg) {
                                hideDialog(smallDialog);
                            }
                        });
                    }
                });

                builder.create();
            }
        });
    }

    /**
     * Fetches Archive/editForm for archive_id and copies each stored value into its field. Any
     * optional value present sets hasMoreContent, so the extra panel opens already expanded.
     */
    private void getEditData() {
        Map<String, String> map = new HashMap<>();
        map.put("archive_id", "" + archive_id);
        OKhttpUtils.getInstance().doPost(ActivityAddRecord.this, new String[]{"Archive", "editForm"}, map, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                UnitSociax.hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    boolean hasMoreContent = false;
                    editRecord = JsonUtil.getInstance().getDataObjectByName(response, "data", RecordBean.class);
                    // The cover id comes from the loaded record, so checkReady passes the cover
                    // check without a new upload.
                    coverId = editRecord.getPic_id();
                    UIImageLoader.getInstance(ActivityAddRecord.this).displayImageWithDefault(editRecord.getPic_id_format(), iv_upload_cover, R.drawable.default_yulin);
                    et_record_name.setText(editRecord.getTitle());
                    et_record_name.setSelection(et_record_name.length());
                    // The category is applied before brand_2 is read. showByFishType sets
                    // category_id, which decides below whether brand_2 goes to equipmentList or
                    // petBrandList. For 101/102 it also swaps in an empty petBrandList, which
                    // would discard the loaded brands if it ran after them.
                    fishType = editRecord.getAtype_format();
                    if (fishType != null) {
                        showByFishType(fishType);
                    }
                    tv_record_time.setText(TimeHelper.getStandardTimeWithYeay(editRecord.getEntry_time()));
                    // A brand whose catalog entry has a non-empty title is kept as the bean;
                    // otherwise its custom text is kept. This matches the either-or rule that
                    // submit relies on.
                    if (editRecord.getBrand_1() != null) {
                        ModelRecordBrand modelRecordBrand1 = editRecord.getBrand_1();
                        if (modelRecordBrand1.getBrand_format() != null && !NullUtil.isStringEmpty(modelRecordBrand1.getBrand_format().getTitle())) {
                            liveBrand = modelRecordBrand1.getBrand_format();
                            tv_live_brand.setText(liveBrand.getTitle());
                        } else {
                            strLiveBrand = modelRecordBrand1.getBrand_customize();
                            tv_live_brand.setText(strLiveBrand);
                        }
                        hasMoreContent = true;
                    }
                    if (!NullUtil.isStringEmpty(editRecord.getDesc())) {
                        et_live_desc.setText(editRecord.getDesc());
                        hasMoreContent = true;
                    }

                    if (!NullUtil.isStringEmpty(editRecord.getChip_id())) {
                        et_xinpian_code.setText(editRecord.getChip_id());
                        hasMoreContent = true;
                    }
                    // All three tank sizes are filled together, keyed on the length alone, so a
                    // stored width or height with a zero length is not shown.
                    if (editRecord.getFishbowl_long() != 0) {
                        et_fishbowl_long.setText(editRecord.getFishbowl_long() + "");
                        et_fishbowl_width.setText(editRecord.getFishbowl_width() + "");
                        et_fishbowl_height.setText(editRecord.getFishbowl_high() + "");
                        hasMoreContent = true;
                    }
                    if (editRecord.getBrand_3() != null) {
                        ModelRecordBrand modelRecordBrand3 = editRecord.getBrand_3();
                        if (modelRecordBrand3.getBrand_format() != null && !NullUtil.isStringEmpty(modelRecordBrand3.getBrand_format().getTitle())) {
                            fishbowlBrand = modelRecordBrand3.getBrand_format();
                            tv_fishbowl_brand.setText(fishbowlBrand.getTitle());
                        } else {
                            strfishbowlBrand = modelRecordBrand3.getBrand_customize();
                            tv_fishbowl_brand.setText(strfishbowlBrand);
                        }
                        hasMoreContent = true;
                    }
                    // When no category was loaded, category_id is still 0 here, so the list goes
                    // into neither buffer, although the panel still expands.
                    if (!NullUtil.isListEmpty(editRecord.getBrand_2())) {
                        if (category_id == 100) {
                            equipmentList.addAll(editRecord.getBrand_2());
                            tv_equipment_name.setText("管理我的器材");
                        } else if (category_id == 101 || category_id == 102) {
                            petBrandList.addAll(editRecord.getBrand_2());
                            tv_pet_brand.setText("管理我的品牌");
                        }
                        hasMoreContent = true;
                    }
                    // Any non-zero sex other than 1 is shown as MM.
                    if (editRecord.getSex() != 0) {
                        tv_pet_sex.setText(editRecord.getSex() == 1 ? "GG" : "MM");
                        hasMoreContent = true;
                    }
                    if (editRecord.getBirthday() > 0) {
                        tv_pet_birthday.setText(TimeHelper.getStandardTimeWithYeay(editRecord.getBirthday()));
                        hasMoreContent = true;
                    }
                    // Codes 1 to 3 map to the labels the submit branch maps back. Any other
                    // non-zero code leaves the label unchanged but still counts as more content.
                    if (editRecord.getIs_sterilization() != 0) {
                        if (editRecord.getIs_sterilization() == 1) {
                            tv_is_neuter.setText("已绝育");
                        } else if (editRecord.getIs_sterilization() == 2) {
                            tv_is_neuter.setText("未绝育");
                        } else if (editRecord.getIs_sterilization() == 3) {
                            tv_is_neuter.setText("不确定");
                        }
                        hasMoreContent = true;
                    }
                    if (!NullUtil.isStringEmpty(editRecord.getWeight())) {
                        et_pet_weight.setText(editRecord.getWeight());
                        hasMoreContent = true;
                    }
                    if (!NullUtil.isStringEmpty(editRecord.getCang_size())) {
                        et_wenwan_size.setText(editRecord.getCang_size());
                        hasMoreContent = true;
                    }
                    if (!NullUtil.isStringEmpty(editRecord.getCang_grams())) {
                        et_wenwan_weight.setText(editRecord.getCang_grams());
                        hasMoreContent = true;
                    }
                    if (!NullUtil.isStringEmpty(editRecord.getCang_price())) {
                        et_wenwan_price.setText(editRecord.getCang_price());
                        hasMoreContent = true;
                    }
                    // Any privacy value other than 1 is treated as 0.
                    if (editRecord.getIs_privacy() == 1) {
                        setYinSi(1);
                    } else {
                        setYinSi(0);
                    }

                    // Puts the toggle in the same opened state that a click on ll_expand_more
                    // produces from the closed state.
                    if (hasMoreContent) {
                        ll_more_content.setVisibility(View.VISIBLE);
                        tv_expand.setText("收起");
                        iv_expand.setImageResource(R.drawable.arrow_blue_up);
                    }

                } else {
                    // A non-success response shows the server message; a transport failure below
                    // only removes the loading dialog.
                    UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, JsonUtil.getInstance().getMsgFromResponse(response, ""), "确定");
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Pickers that return data are started with the request codes above. Dates, sex and
        // sterilization are written straight into their labels, and the submit branch later reads
        // those labels back.
        switch (v.getId()) {
            case R.id.tv_record_type:
                Intent selectCategory = new Intent(this, ActivityRecordSelectCategory.class);
                // The current category is passed to the picker, and the choice comes back under
                // RECORD_FISH_TYPE.
                selectCategory.putExtra("fishType", fishType);
                startActivityForResult(selectCategory, RECORD_FISH_TYPE);
                break;
            case R.id.tv_record_time:
                UnitSociax.hideSoftKeyboard(this);
                WheelWindowDate timeSelect = new WheelWindowDate(this, "");
                timeSelect.setOnSelectedListener(new WheelWindowDate.OnSelectedListener() {
                    @Override
                    public void onSelected(String time, String time2, String time3) {
                        // The three wheel strings are joined and turned into a timestamp. In 623 a
                        // date later than the loaded entry_time is refused; in 622 a date after
                        // the current second is refused. If parsing throws, the trace is printed
                        // and the date is accepted.
                        if (type == 623 && editRecord != null) {
                            try {
                                if (TimeHelper.getTimeLong(time + time2 + time3) > editRecord.getEntry_time()) {
                                    UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "不能晚于档案创建时间哦~", "知道了");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (type == 622) {
                            try {
                                if (TimeHelper.getTimeLong(time + time2 + time3) > System.currentTimeMillis() / 1000) {
                                    UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "不能选择未来时间~", "知道了");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // This displayed text is what submit sends as entry_time.
                        tv_record_time.setText(TimeHelper.strsToDateStr(time + time2 + time3));
                    }
                });
                timeSelect.showAtLocation(tv_record_time, Gravity.TOP, 0, 0);
                break;
            case R.id.ll_expand_more:
                // The panel only toggles once a category exists. The label flips by comparing its
                // own text, and the arrow follows the visibility just set, so they stay in step as
                // long as they start in step.
                if (fishType != null) {
                    ll_more_content.setVisibility(ll_more_content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    tv_expand.setText("更多资料".equals(tv_expand.getText().toString()) ? "收起" : "更多资料");
                    iv_expand.setImageResource(ll_more_content.getVisibility() == View.GONE ? R.drawable.arrow_blue_down : R.drawable.arrow_blue_up);
                } else {
                    UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "请选择档案类别，\n再填写更多资料哦~", "好的");
                }
                break;
            case R.id.tv_live_brand:
                SDKUtil.UMengClick(this, "file_finger_brand");
                Intent liveBrandIntent = new Intent(this, ActivityRecordSelectBrand.class);
                // Extra type 1 here and 3 for the fishbowl picker; both pass category_id. The
                // result comes back as either a brand bean or custom text.
                liveBrandIntent.putExtra("type", 1);
                liveBrandIntent.putExtra("category_id", category_id);
                startActivityForResult(liveBrandIntent, LIVE_SELECT_BRAND);
                break;
            case R.id.tv_fishbowl_brand:
                SDKUtil.UMengClick(this, "file_fishbowl_brand");
                Intent fishBowlIntent = new Intent(this, ActivityRecordSelectBrand.class);
                fishBowlIntent.putExtra("type", 3);
                fishBowlIntent.putExtra("category_id", category_id);
                startActivityForResult(fishBowlIntent, FISHBOWL_SELECT_BRAND);
                break;
            case R.id.tv_equipment_name:
                Intent equipmentIntent = new Intent(this, ActivityAddEquipment.class);
                // The current list is handed over so the editor starts from it; the returned list
                // replaces it entirely.
                equipmentIntent.putExtra("add_equipment", (Serializable) equipmentList);
                equipmentIntent.putExtra("category_id", category_id);
                startActivityForResult(equipmentIntent, RECORD_EQUIPMENT);
                break;
            case R.id.iv_upload_cover:
                // Only the first selected media is used. The condition is the constant true, so
                // the cropped path goes into img_path and loadCoverThread uploads it.
                UnitSociax.selectPhotoIsCropByPictureSelector(this, true, 1, 1, 1, 1, new UnitSociax.OnSelectPhotoListener() {
                    @Override
                    public void Select(List<LocalMedia> mResultsIcon) {
                        LocalMedia medias = mResultsIcon.get(0);
                        img_path = true ? medias.getCutPath() : medias.getRealPath();
                        loadCoverThread();
                    }
                });

                break;
            case R.id.btn_submit_record:
                // Nothing is sent unless checkReady passes. It also requires a category label,
                // which only showByFishType sets, so fishType is in place when atype_id is read.
                if (checkReady()) {
                    SDKUtil.UMengClick(this, "file_submit");
                    showDialog(smallDialog);
                    Map<String, String> map = new HashMap<>();
                    // An empty name falls back to the hint built in initView.
                    map.put("title", NullUtil.isTextEmpty(et_record_name) ? et_record_name.getHint().toString() : et_record_name.getText().toString().trim());
                    map.put("pic_id", coverId + "");
                    map.put("entry_time", tv_record_time.getText().toString().trim());
                    map.put("atype_id", fishType.getAtype_id() + "");
                    map.put("content_category_id", category_id + "");
                    // Only the current category's fields are sent. 100 sends chip, tank sizes,
                    // description and the three brand slots; 101/102 send the pet fields; 103
                    // sends size, grams and price. Any other id sends only the common fields.
                    if (category_id == 100) {
                        map.put("chip_id", et_xinpian_code.getText().toString().trim());
                        map.put("fishbowl_long", et_fishbowl_long.getText().toString().trim());
                        map.put("fishbowl_width", et_fishbowl_width.getText().toString().trim());
                        map.put("fishbowl_high", et_fishbowl_height.getText().toString().trim());
                        map.put("desc", et_live_desc.getText().toString().trim());
                        // Each brand slot gets one key: the catalog id when a bean is held,
                        // otherwise the custom text, which is null if nothing was ever picked.
                        if (liveBrand != null) {
                            map.put("brand1_id", liveBrand.getBrand_id() + "");
                        } else {
                            map.put("brand1_customize", strLiveBrand);
                        }
                        if (fishbowlBrand != null) {
                            map.put("brand3_id", fishbowlBrand.getBrand_id() + "");
                        } else {
                            map.put("brand3_customize", strfishbowlBrand);
                        }
                        map.put("brand2_json", sendJson(equipmentList));
                    } else if (category_id == 101 || category_id == 102) {
                        // The codes are recovered from label text and are 0 when the label holds
                        // none of the known values. For example, a neuter label of 未绝育 gives
                        // is_sterilization 2.
                        int sex = 0;
                        if ("GG".equals(tv_pet_sex.getText().toString())) {
                            sex = 1;
                        } else if ("MM".equals((tv_pet_sex.getText().toString()))) {
                            sex = 2;
                        }

                        int isNeuter = 0;
                        if ("已绝育".equals(tv_is_neuter.getText().toString())) {
                            isNeuter = 1;
                        } else if ("未绝育".equals(tv_is_neuter.getText().toString())) {
                            isNeuter = 2;
                        } else if ("不确定".equals(tv_is_neuter.getText().toString())) {
                            isNeuter = 3;
                        }

                        map.put("sex", sex + "");
                        map.put("is_sterilization", isNeuter + "");
                        map.put("weight", et_pet_weight.getText().toString().trim());
                        map.put("birthday", tv_pet_birthday.getText().toString().trim());
                        map.put("brand2_json", sendJson(petBrandList));

                    } else if (category_id == 103) {
                        map.put("cang_size", et_wenwan_size.getText().toString().trim());
                        map.put("cang_grams", et_wenwan_weight.getText().toString().trim());
                        map.put("cang_price", et_wenwan_price.getText().toString().trim());
                    }

                    // Edits name their archive and go to editSubmit; new archives go to addSubmit.
                    if (type == 623) {
                        map.put("archive_id", archive_id + "");
                    }
                    map.put("is_privacy", is_privacy + "");
                    OKhttpUtils.getInstance().doPost(ActivityAddRecord.this, new String[]{"Archive", type == 623 ? "editSubmit" : "addSubmit"}, map, new JsonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, JSONObject response) {
                            hideDialog(smallDialog);
                            // The result and the RecordBean event are sent before the response
                            // body is inspected.
                            if (JsonUtil.getInstance().isSuccess(response)) {
                                setResult(RESULT_OK);
                                EventBus.getDefault().post(new RecordBean());
                                try {
                                    // There are three outcomes. Data with a score opens
                                    // DialogFinishRecord with the archive id, score and
                                    // experience, and this screen stays open. Data without a score
                                    // shows a toast, then opens the home page and finishes only if
                                    // archive_id is present. No data shows a toast and finishes.
                                    if (response.has("data") && !response.isNull("data")) {
                                        JSONObject object = response.getJSONObject("data");
                                        if (object.has("score") && !object.isNull("score")) {
                                            int score = object.getInt("score");
                                            int experience = object.getInt("experience");
                                            if (object.has("archive_id") && !object.isNull("archive_id")) {
                                                // This local archive_id shadows the field of the
                                                // same name.
                                                int archive_id = object.getInt("archive_id");
                                                UnitSociax.showDialog(new DialogFinishRecord(ActivityAddRecord.this, archive_id, score, experience));

                                            }
                                        } else {
                                            ToastUtils.showToastWithImg(ActivityAddRecord.this, type == 622 ? "建档成功" : "编辑成功", 10);
                                            if (object.has("archive_id") && !object.isNull("archive_id")) {
                                                Intent intent = new Intent(ActivityAddRecord.this, ActivityArchivesHomePage.class);
                                                intent.putExtra("archive_id", object.getInt("archive_id"));
                                                startActivity(intent);
                                                finish();
                                            }
                                        }

                                    } else {
                                        ToastUtils.showToastWithImg(ActivityAddRecord.this, type == 622 ? "建档成功" : "编辑成功", 10);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // Falls back to 失败 when the response carries no message.
                                UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, JsonUtil.getInstance().getMsgFromResponse(response, "失败"), "确定");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String error_msg) {
                            hideDialog(smallDialog);
                            // A transport failure shows the app's net_fail string.
                            UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, getResources().getString(R.string.net_fail), "确定");
                        }
                    });

                }

                break;
            case R.id.tv_pet_brand:
                // Works like the equipment editor: the current pet brand list goes in, and
                // onActivityResult replaces it with the one that comes back.
                Intent addBrandIntent = new Intent(this, ActivityAddBrand.class);
                addBrandIntent.putExtra("add_brand", (Serializable) petBrandList);
                addBrandIntent.putExtra("category_id", category_id);
                startActivityForResult(addBrandIntent, PET_ADD_BRAND);
                break;
            case R.id.tv_pet_sex:
                // Position 2 is the cancel entry and leaves the label unchanged.
                sexDialog = new BottomSelectDialog(this, sexList);
                sexDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position == 0) {
                            tv_pet_sex.setText(sexList.get(0));
                        } else if (position == 1) {
                            tv_pet_sex.setText(sexList.get(1));
                        }
                    }
                });
                sexDialog.show();
                break;
            case R.id.tv_is_neuter:
                // Position 3 is the cancel entry and leaves the label unchanged.
                neuterDialog = new BottomSelectDialog(this, neuterList);
                neuterDialog.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (position == 0) {
                            tv_is_neuter.setText(neuterList.get(0));
                        } else if (position == 1) {
                            tv_is_neuter.setText(neuterList.get(1));
                        } else if (position == 2) {
                            tv_is_neuter.setText(neuterList.get(2));
                        }
                    }
                });
                neuterDialog.show();
                break;
            case R.id.tv_pet_birthday:
                // Birthdays refuse any future date in either mode. A parse failure still lets the
                // date through.
                WheelWindowDate timeSelect2 = new WheelWindowDate(this, "");
                timeSelect2.setOnSelectedListener(new WheelWindowDate.OnSelectedListener() {
                    @Override
                    public void onSelected(String time, String time2, String time3) {
                        try {
                            if (TimeHelper.getTimeLong(time + time2 + time3) > System.currentTimeMillis() / 1000) {
                                UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "不能选择未来时间~", "知道了");
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_pet_birthday.setText(TimeHelper.strsToDateStr(time + time2 + time3));
                    }
                });
                timeSelect2.showAtLocation(tv_pet_birthday, Gravity.TOP, 0, 0);
                break;
            case R.id.rl_my:
                // rl_my sets privacy 1 and rl_all sets 0.
                setYinSi(1);
                break;

            case R.id.rl_all:
                setYinSi(0);
                break;
        }
    }

    /**
     * Stores the flag sent as is_privacy and mirrors it on the two icons: 1 selects iv_my, and any
     * other value selects iv_all.
     */
    private void setYinSi(int isPrivacy) {
        is_privacy = isPrivacy;
        if (is_privacy == 1) {
            iv_my.setImageResource(R.drawable.ic_selected_blue);
            iv_all.setImageResource(R.drawable.ic_unselected_white);
        } else {
            iv_my.setImageResource(R.drawable.ic_unselected_white);
            iv_all.setImageResource(R.drawable.ic_selected_blue);
        }
    }

    /**
     * Builds the brand2_json array. Each entry gets brand_id and etype_id only when those beans
     * exist, plus its custom text and description. An empty list gives "[]", and an entry whose
     * put throws is left out while the loop continues.
     */
    private String sendJson(List<ModelRecordBrand> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); ++i) {
            try {
                JSONObject jsonObject = new JSONObject();
                if (list.get(i).getBrand_format() != null) {
                    jsonObject.put("brand_id", list.get(i).getBrand_format().getBrand_id());
                }
                if (list.get(i).getEtype_format() != null) {
                    jsonObject.put("etype_id", list.get(i).getEtype_format().getEtype_id());
                }
                jsonObject.put("brand_customize", list.get(i).getBrand_customize());
                jsonObject.put("desc", list.get(i).getDesc());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        LogUtil.print("equipment_json：" + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Checks in order and stops at the first failure, showing one dialog: cover uploaded, category
     * label set, time label set, then tank sizes either all filled or all empty.
     */
    private boolean checkReady() {
        if (coverId == 0) {
            UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "请先上传头像", "确定");
            return false;
        }
        if (NullUtil.isTextEmpty(tv_record_type)) {
            UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "请选择档案类别", "确定");
            return false;
        }
        if (NullUtil.isTextEmpty(tv_record_time)) {
            UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "请选择到家/购入时间", "确定");
            return false;
        }
        // Each of these three checks fires when its own size is empty while another one is filled.
        // With length 50 and width and height empty, the first check passes and the second fails.
        // With all three empty, or all three filled, every check passes.
        if (NullUtil.isTextEmpty(et_fishbowl_long) &&
                (!NullUtil.isTextEmpty(et_fishbowl_width) || !NullUtil.isTextEmpty(et_fishbowl_height))) {
            UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "请把鱼缸尺寸信息填写完整", "确定");
            return false;
        }
        if (NullUtil.isTextEmpty(et_fishbowl_width) &&
                (!NullUtil.isTextEmpty(et_fishbowl_long) || !NullUtil.isTextEmpty(et_fishbowl_height))) {
            UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "请把鱼缸尺寸信息填写完整", "确定");
            return false;
        }
        if (NullUtil.isTextEmpty(et_fishbowl_height) &&
                (!NullUtil.isTextEmpty(et_fishbowl_long) || !NullUtil.isTextEmpty(et_fishbowl_width))) {
            UnitSociax.createSingleBtnDialog(ActivityAddRecord.this, "请把鱼缸尺寸信息填写完整", "确定");
            return false;
        }


        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every field as it was.
        if (resultCode == RESULT_OK) {
            // Each request code updates only its own state, so returning from one picker leaves
            // the others' values untouched.
            switch (requestCode) {
                case RECORD_FISH_TYPE:
                    if (data != null && data.hasExtra("fishType")) {
                        fishType = (FishTypeBean) data.getSerializableExtra("fishType");
                        // category_id is set here and again inside showByFishType, so the two
                        // always agree.
                        category_id = fishType.getContent_category_id();
                        showByFishType(fishType);
                    }
                    break;
                case RECORD_EQUIPMENT:
                    // The list is cleared first so the returned list replaces it. A missing extra
                    // blanks the label, while an empty returned list leaves the label's previous
                    // text in place.
                    equipmentList.clear();
                    if (data != null && data.hasExtra("add_equipment")) {
                        equipmentList.addAll((List<ModelRecordBrand>) data.getSerializableExtra("add_equipment"));
                        if (!NullUtil.isListEmpty(equipmentList)) {
                            tv_equipment_name.setText("管理我的器材");
                        }
                    } else {
                        tv_equipment_name.setText("");
                    }
                    break;
                case LIVE_SELECT_BRAND:
                    if (data != null) {
                        if (data.hasExtra("brand")) {
                            // Setting one form of the brand nulls the other, which keeps submit's
                            // bean-or-text choice unambiguous.
                            liveBrand = (BrandBean) data.getSerializableExtra("brand");
                            tv_live_brand.setText(liveBrand.getTitle());
                            strLiveBrand = null;
                        } else if (data.hasExtra("customBrand")) {
                            strLiveBrand = data.getStringExtra("customBrand");
                            tv_live_brand.setText(strLiveBrand);
                            liveBrand = null;
                        }
                    }
                    break;
                case FISHBOWL_SELECT_BRAND:
                    if (data != null) {
                        if (data.hasExtra("brand")) {
                            fishbowlBrand = (BrandBean) data.getSerializableExtra("brand");
                            tv_fishbowl_brand.setText(fishbowlBrand.getTitle());
                            strfishbowlBrand = null;
                        } else if (data.hasExtra("customBrand")) {
                            strfishbowlBrand = data.getStringExtra("customBrand");
                            fishbowlBrand = null;
                            tv_fishbowl_brand.setText(strfishbowlBrand);
                        }
                    }
                    break;
                case PET_ADD_BRAND:
                    // Same replace-and-label steps as the equipment result.
                    petBrandList.clear();
                    if (data != null && data.hasExtra("add_brand")) {
                        petBrandList.addAll((List<ModelRecordBrand>) data.getSerializableExtra("add_brand"));
                        if (!NullUtil.isListEmpty(petBrandList)) {
                            tv_pet_brand.setText("管理我的品牌");
                        }
                    } else {
                        tv_pet_brand.setText("");
                    }
                    break;
            }
        }
    }

    /**
     * Records the category id, shows its title and switches the three panels by id. Ids other than
     * 100, 101, 102, 103 and 10000 leave panel visibility as it was.
     */
    private void showByFishType(FishTypeBean fishTypeBean) {
        category_id = fishTypeBean.getContent_category_id();
        tv_record_type.setText(fishTypeBean.getTitle());
        if (category_id == 100) {
            ll_fish_pet.setVisibility(View.VISIBLE);
            ll_catdog_pet.setVisibility(View.GONE);
            ll_wen_wan.setVisibility(View.GONE);

            // For 100 the sub-sections follow ext_field in priority order: chip_id, then
            // live_brand, then desc. An empty list, or no match, leaves them as they were.
            if (!NullUtil.isListEmpty(fishTypeBean.getExt_field())) {
                if (fishTypeBean.getExt_field().contains("chip_id")) {
                    ll_brand_live.setVisibility(View.VISIBLE);
                    tv_xinpian_tips.setVisibility(View.VISIBLE);
                    rl_xinpian.setVisibility(View.VISIBLE);
                    ll_other_live.setVisibility(View.GONE);
                } else if (fishTypeBean.getExt_field().contains("live_brand")) {
                    ll_brand_live.setVisibility(View.VISIBLE);
                    tv_xinpian_tips.setVisibility(View.GONE);
                    rl_xinpian.setVisibility(View.GONE);
                    ll_other_live.setVisibility(View.GONE);
                } else if (fishTypeBean.getExt_field().contains("desc")) {
                    ll_other_live.setVisibility(View.VISIBLE);
                    ll_brand_live.setVisibility(View.GONE);
                    tv_xinpian_tips.setVisibility(View.GONE);
                    rl_xinpian.setVisibility(View.GONE);
                }
            }

        } else if (category_id == 101 || category_id == 102) {
            // Picking a 101/102 category drops any pet brands already collected; equipmentList is
            // not reset when 100 is picked.
            tv_pet_brand.setText("");
            petBrandList = new ArrayList<>();
            ll_catdog_pet.setVisibility(View.VISIBLE);
            ll_fish_pet.setVisibility(View.GONE);
            ll_wen_wan.setVisibility(View.GONE);
        } else if (category_id == 103) {
            ll_wen_wan.setVisibility(View.VISIBLE);
            ll_catdog_pet.setVisibility(View.GONE);
            ll_fish_pet.setVisibility(View.GONE);
        } else if (category_id == 10000) {
            ll_wen_wan.setVisibility(View.GONE);
            ll_catdog_pet.setVisibility(View.GONE);
            ll_fish_pet.setVisibility(View.GONE);
        }

    }

    /**
     * Uploads img_path off the main thread and then returns to the main thread to update views.
     * Status 0, or a result that doesn't parse, keeps the previous coverId and shows a failure
     * toast. Any other status stores attach_id and displays the local file.
     */
    private void loadCoverThread() {
        showDialog(smallDialog);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = ((Thinksns)getApplication()).getApi().uploadRecordCover(new File(img_path));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog(smallDialog);
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result.toString());
                            if (obj.getInt("status") == 0) {
                                ToastUtils.showToastWithImg(ActivityAddRecord.this, "上传失败", 30);
                            } else {
                                coverId = obj.getInt("attach_id");
                                UIImageLoader.getInstance(ActivityAddRecord.this).displayImageWithDefault(img_path, iv_upload_cover, R.drawable.default_yulin);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToastWithImg(ActivityAddRecord.this, "上传失败", 30);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_record;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @BindView(R.id.tv_tips)
    TextView tv_tips;

    @BindView(R.id.et_record_name)
    EditText et_record_name;

    @BindView(R.id.tv_record_type)
    TextView tv_record_type;

    /**
     * checkReady requires this text, and submit sends it as entry_time.
     */
    @BindView(R.id.tv_record_time)
    TextView tv_record_time;

    @BindView(R.id.iv_upload_cover)
    ImageView iv_upload_cover;

    @BindView(R.id.btn_submit_record)
    Button btn_submit_record;

    @BindView(R.id.ll_fish_pet)
    LinearLayout ll_fish_pet;

    @BindView(R.id.ll_catdog_pet)
    LinearLayout ll_catdog_pet;

    @BindView(R.id.ll_wen_wan)
    LinearLayout ll_wen_wan;

    /**
     * The expand toggle flips this label by comparing it with 更多资料.
     */
    @BindView(R.id.tv_expand)
    TextView tv_expand;

    @BindView(R.id.iv_expand)
    ImageView iv_expand;

    @BindView(R.id.ll_expand_more)
    LinearLayout ll_expand_more;

    /**
     * Holds the optional fields; getEditData opens it when any optional value was loaded.
     */
    @BindView(R.id.ll_more_content)
    LinearLayout ll_more_content;

    @BindView(R.id.ll_brand_live)
    LinearLayout ll_brand_live;

    @BindView(R.id.tv_live_brand)
    TextView tv_live_brand;

    @BindView(R.id.et_xinpian_code)
    EditText et_xinpian_code;

    @BindView(R.id.tv_xinpian_tips)
    TextView tv_xinpian_tips;

    @BindView(R.id.et_fishbowl_long)
    EditText et_fishbowl_long;

    @BindView(R.id.et_fishbowl_width)
    EditText et_fishbowl_width;

    @BindView(R.id.et_fishbowl_height)
    EditText et_fishbowl_height;

    @BindView(R.id.tv_fishbowl_brand)
    TextView tv_fishbowl_brand;

    @BindView(R.id.tv_equipment_name)
    TextView tv_equipment_name;

    @BindView(R.id.ll_other_live)
    LinearLayout ll_other_live;

    @BindView(R.id.et_live_desc)
    EditText et_live_desc;

    /**
     * Shows the description length as count/300.
     */
    @BindView(R.id.tv_kind_left_word)
    TextView tv_kind_left_word;

    //猫狗
    @BindView(R.id.tv_pet_brand)
    TextView tv_pet_brand;

    /**
     * The submit branch turns this label back into sex code 1, 2 or 0.
     */
    @BindView(R.id.tv_pet_sex)
    TextView tv_pet_sex;

    /**
     * The submit branch turns this label back into is_sterilization 1 to 3, or 0.
     */
    @BindView(R.id.tv_is_neuter)
    TextView tv_is_neuter;

    @BindView(R.id.et_pet_weight)
    EditText et_pet_weight;

    /**
     * Sent as the birthday text exactly as displayed.
     */
    @BindView(R.id.tv_pet_birthday)
    TextView tv_pet_birthday;

    //文玩
    @BindView(R.id.et_wenwan_size)
    EditText et_wenwan_size;

    @BindView(R.id.et_wenwan_weight)
    EditText et_wenwan_weight;

    @BindView(R.id.et_wenwan_price)
    EditText et_wenwan_price;

    @BindView(R.id.rl_xinpian)
    RelativeLayout rl_xinpian;

    @BindView(R.id.iv_my)
    ImageView iv_my;

    @BindView(R.id.iv_all)
    ImageView iv_all;

    @BindView(R.id.rl_my)
    RelativeLayout rl_my;

    @BindView(R.id.rl_all)
    RelativeLayout rl_all;

    /**
     * Starts at 0 and changes only through setYinSi; every submit sends it.
     */
    private int is_privacy = 0;
}
