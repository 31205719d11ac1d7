/*
 * Shows the detail screen for one archive record, identified by the integer `archive_id` passed in
 * the launching Intent. `onCreate` reads that id, `initView` shows the loading dialog and wires
 * the cover tap and the equipment list, and `initData` posts the id to the `Archive`/`info`
 * endpoint. On success, the parsed `RecordBean` is stored in `recordInfo` and each section of the
 * layout is filled and made visible only when its fields are present. `recordInfo` is shared
 * between the response callback and the click listeners, which read it when tapped rather than
 * when they were created.
 */
package com.dordeno.yulin.t4.android.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.RecordBean;
import com.dordeno.yulin.t4.adapter.AdapterEquipmentInfo;
import com.dordeno.yulin.t4.adapter.CShawnAdapter;
import com.dordeno.yulin.t4.adapter.CShawnViewHolder;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.img.ActivityViewPager;
import com.dordeno.yulin.t4.android.widget.RecycleViewDivider;
import com.dordeno.yulin.t4.android.widget.WrapContentLinearLayoutManager;
import com.dordeno.yulin.t4.android.yuquan.ActivityBrandQuanDetail;
import com.dordeno.yulin.t4.model.ModelPhoto;
import com.dordeno.yulin.t4.unit.Arith;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.TimeHelper;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Depends on the base activity for `smallDialog`, `showDialog`/`hideDialog` and the layout given
 * by `getLayoutId`; the bound views are used from `initView` onward, so they must be bound by the
 * time `super.onCreate` returns.
 */
public class ActivityRecordInfo extends ThinksnsAbscractActivity {

    @BindView(R.id.iv_record_cover)
    SimpleDraweeView iv_record_cover;
    @BindView(R.id.tv_record_name)
    TextView tv_record_name;
    @BindView(R.id.tv_record_time)
    TextView tv_record_time;
    @BindView(R.id.ll_xinpian_code)
    LinearLayout ll_xinpian_code;
    @BindView(R.id.line_xinpian)
    View line_xinpian;
    @BindView(R.id.tv_xinpian_code)
    TextView tv_xinpian_code;
    @BindView(R.id.tv_record_type)
    TextView tv_record_type;
    @BindView(R.id.iv_live_brand_tag)
    ImageView iv_live_brand_tag;
    @BindView(R.id.iv_live_logo)
    SimpleDraweeView iv_live_logo;
    @BindView(R.id.tv_live_brand)
    TextView tv_live_brand;
    @BindView(R.id.ll_live_other)
    LinearLayout ll_live_other;
    @BindView(R.id.tv_live_other)
    TextView tv_live_other;
    @BindView(R.id.tv_fishbowl_size)
    TextView tv_fishbowl_size;
    @BindView(R.id.iv_fishbowl_brand_tag)
    ImageView iv_fishbowl_brand_tag;
    @BindView(R.id.iv_fishbowl_logo)
    SimpleDraweeView iv_fishbowl_logo;
    @BindView(R.id.tv_fishbowl_brand)
    TextView tv_fishbowl_brand;
    @BindView(R.id.tv_small_title)
    TextView tv_small_title;
    @BindView(R.id.rv_equipment)
    RecyclerView rv_equipment;

    @BindView(R.id.lv_pet)
    ListView lv_pet;
    @BindView(R.id.lv_wenwan)
    ListView lv_wenwan;
    @BindView(R.id.ll_live_brand)
    LinearLayout ll_live_brand;
    @BindView(R.id.ll_fishbowl_size)
    LinearLayout ll_fishbowl_size;
    @BindView(R.id.line_fishbowl)
    View line_fishbowl;
    @BindView(R.id.ll_equipment_info)
    LinearLayout ll_equipment_info;
    @BindView(R.id.ll_fishbowl_brand)
    LinearLayout ll_fishbowl_brand;


    /**
     * Taken from the Intent extra in `onCreate`, defaulting to 0 when absent, and sent as its
     * decimal string form in the request body.
     */
    private int archive_id;

    /**
     * Stays null until a successful response parses a `data` object, so the cover tap handler
     * checks it before use.
     */
    private RecordBean recordInfo;

    /**
     * Sends a single POST and fills the screen from the callback; both the success and failure
     * paths hide the dialog that `initView` opened, so the loading indicator ends whatever the
     * outcome.
     */
    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("archive_id", archive_id+"");
        OKhttpUtils.getInstance().doPost(this, new String[]{"Archive", "info"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int code, JSONObject response) {
                hideDialog(smallDialog);
                // A response that parses but is not marked successful falls to the else branch,
                // which shows the server's message in a one-button dialog.
                if (JsonUtil.getInstance().isSuccess(response)) {
                    recordInfo = JsonUtil.getInstance().getDataObjectByName(
                            response, "data", RecordBean.class);
                    // If `data` is missing or fails to parse, nothing is filled and every optional
                    // section keeps the visibility it has in the layout.
                    if(recordInfo!=null){
                        FrescoUtils.getInstance().setImageUri(iv_record_cover,recordInfo.getPic_id_format(),R.drawable.default_yulin);
                        tv_record_name.setText(recordInfo.getTitle());
                        tv_record_time.setText(TimeHelper.getStandardTimeWithYeay(recordInfo.getEntry_time()));
                        // The chip row appears only to the record's owner: a logged-in user must
                        // exist, their uid must equal the record's uid, and `chip_id` must be
                        // non-empty. In every other case the row's visibility is left as the
                        // layout sets it.
                        if(Thinksns.getMy()!=null&&recordInfo.getUid()==Thinksns.getMy().getUid()&&!NullUtil.isStringEmpty(recordInfo.getChip_id())){
                            ll_xinpian_code.setVisibility(View.VISIBLE);
                            line_xinpian.setVisibility(View.VISIBLE);
                            tv_xinpian_code.setText(recordInfo.getChip_id());
                        }
                        if(recordInfo.getAtype_format()!=null){
                            tv_record_type.setText(recordInfo.getAtype_format().getTitle());
                        }
                        // The `brand_1` block shows the container and then picks one of three
                        // cases. If `brand_format` exists with `weiba_id` > 0, the tag is shown
                        // and the logo opens `ActivityBrandQuanDetail`. If `brand_format` exists
                        // with `weiba_id` ≤ 0, the tag is hidden and no click listener is set. If
                        // there is no `brand_format` but the custom name is non-empty, that name
                        // is shown with the `img_custom` drawable. When none of these holds, the
                        // container is visible with its default contents.
                        if(recordInfo.getBrand_1()!=null){//直播
                            ll_live_brand.setVisibility(View.VISIBLE);
                            if(recordInfo.getBrand_1().getBrand_format()!=null){
                                if(recordInfo.getBrand_1().getBrand_format().getWeiba_id()>0){//内置
                                    iv_live_brand_tag.setVisibility(View.VISIBLE);
                                    // The listener re-reads `recordInfo` when tapped, so it always
                                    // passes the `weiba_id` of the currently held record.
                                    iv_live_logo.setOnClickListener(new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent =new Intent(ActivityRecordInfo.this, ActivityBrandQuanDetail.class);
                                            intent.putExtra("weiba_id",recordInfo.getBrand_1().getBrand_format().getWeiba_id());
                                            startActivity(intent);
                                        }
                                    });
                                }else{
                                    iv_live_brand_tag.setVisibility(View.GONE);
                                }
                                tv_live_brand.setText(recordInfo.getBrand_1().getBrand_format().getTitle());
                                FrescoUtils.getInstance().setImageUri(iv_live_logo,recordInfo.getBrand_1().getBrand_format().getPic_id_format(),R.drawable.default_yulin);
                            }else if(!NullUtil.isStringEmpty(recordInfo.getBrand_1().getBrand_customize())){
                                iv_live_brand_tag.setVisibility(View.GONE);
                                tv_live_brand.setText(recordInfo.getBrand_1().getBrand_customize());
                                FrescoUtils.getInstance().loadResPic(ActivityRecordInfo.this,iv_live_logo,R.drawable.img_custom);
                            }
                        }
                        if(!NullUtil.isStringEmpty(recordInfo.getDesc())){
                            ll_live_other.setVisibility(View.VISIBLE);
                            tv_live_other.setText(recordInfo.getDesc());
                        }

                        // Only the length decides whether the size row shows; width and height are
                        // printed as they are. For example, 60, 40 and 50 produce "60*40*50cm".
                        if(recordInfo.getFishbowl_long()!=0){//鱼缸
                            tv_fishbowl_size.setText(recordInfo.getFishbowl_long()+"*"+recordInfo.getFishbowl_width()+"*"+recordInfo.getFishbowl_high()+"cm");
                            ll_fishbowl_size.setVisibility(View.VISIBLE);
                            line_fishbowl.setVisibility(View.VISIBLE);
                        }else{
                            ll_fishbowl_size.setVisibility(View.GONE);
                            line_fishbowl.setVisibility(View.GONE);
                        }
                        // Follows the same three-way brand logic as the `brand_1` block, applied
                        // to `brand_3` and the fishbowl views.
                        if(recordInfo.getBrand_3()!=null){//鱼缸
                            ll_fishbowl_brand.setVisibility(View.VISIBLE);
                            if(recordInfo.getBrand_3().getBrand_format()!=null){
                                if(recordInfo.getBrand_3().getBrand_format().getWeiba_id()>0){//内置
                                    iv_fishbowl_brand_tag.setVisibility(View.VISIBLE);
                                    iv_fishbowl_logo.setOnClickListener(new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent =new Intent(ActivityRecordInfo.this, ActivityBrandQuanDetail.class);
                                            intent.putExtra("weiba_id",recordInfo.getBrand_3().getBrand_format().getWeiba_id());
                                            startActivity(intent);
                                        }
                                    });
                                }else{
                                    iv_fishbowl_brand_tag.setVisibility(View.GONE);
                                }
                                tv_fishbowl_brand.setText(recordInfo.getBrand_3().getBrand_format().getTitle());
                                FrescoUtils.getInstance().setImageUri(iv_fishbowl_logo,recordInfo.getBrand_3().getBrand_format().getPic_id_format(),R.drawable.default_yulin);
                            }else if(!NullUtil.isStringEmpty(recordInfo.getBrand_3().getBrand_customize())){
                                iv_fishbowl_brand_tag.setVisibility(View.GONE);
                                tv_fishbowl_brand.setText(recordInfo.getBrand_3().getBrand_customize());
                                FrescoUtils.getInstance().loadResPic(ActivityRecordInfo.this,iv_fishbowl_logo,R.drawable.img_custom);
                            }
                        }


                        // The equipment section shows whenever `brand_2` has entries. Its subtitle
                        // is set only for category 100, or for 101 and 102; any other category
                        // keeps the layout's default text. Each response replaces `mAdapter` with
                        // a new adapter over the list.
                        if(!NullUtil.isListEmpty(recordInfo.getBrand_2())){//仪器
                            ll_equipment_info.setVisibility(View.VISIBLE);
                            if(recordInfo.getContent_category_id()==100){
                                tv_small_title.setText("在用器材");
                            }else if(recordInfo.getContent_category_id()==101||recordInfo.getContent_category_id()==102){
                                tv_small_title.setText("在用品牌");
                            }
                            mAdapter =new AdapterEquipmentInfo(ActivityRecordInfo.this,recordInfo.getBrand_2());
                            rv_equipment.setAdapter(mAdapter);
                        }
                        // Builds label/value rows only for fields that carry a value, in a fixed
                        // order: sex, birthday, age, weight, sterilization.
                        if(recordInfo.getContent_category_id()==101||recordInfo.getContent_category_id()==102){//宠物
                            List<InfoItem> listData=new ArrayList<>();
                            // A value of 1 maps to "GG", and any other non-zero value maps to
                            // "MM".
                            if(recordInfo.getSex()!=0){
                                String sex="";
                                if(recordInfo.getSex()==1){
                                    sex="GG";
                                }else{
                                    sex="MM";
                                }
                                InfoItem item=new InfoItem("宠物性别",sex);
                                listData.add(item);
                            }
                            // The birthday is compared against `System.currentTimeMillis()/1000`
                            // below, so it is treated as seconds since the epoch.
                            if(recordInfo.getBirthday()>0){
                                String age = TimeHelper.getStandardTimeWithYeay(recordInfo.getBirthday());
                                InfoItem item=new InfoItem("宠物生日",age);
                                listData.add(item);
                            }

                            if(recordInfo.getBirthday()>0) {
                                // Age is counted in whole 30-day months: the elapsed seconds are
                                // divided by 2592000 (30 × 86400) to two decimals, then truncated
                                // to an int. For example, 400 days is 34,560,000 s, which gives
                                // 13.33, then 13, so year 1 and month 1, shown as "1岁1个月".
                                String age = Arith.div((System.currentTimeMillis()/1000 - recordInfo.getBirthday())+"", "2592000", 2);
                                int ageInt=(int)UnitSociax.stringParseDouble(age);
                                int year=ageInt/12;
                                int month=ageInt%12;
                                String ageStr=null;
                                // Less than one full 30-day month is still shown as one month
                                // rather than zero.
                                if(year==0&&month==0){
                                    ageStr="1个月";
                                }else if(year==0&&month>0){
                                    ageStr=month+"个月";
                                }else if(year>0&&month==0){
                                    ageStr=year+"岁";
                                }else if(year>0&&month>0){
                                    ageStr=year+"岁"+month+"个月";
                                }
                                InfoItem item=new InfoItem("宠物年龄",ageStr);
                                listData.add(item);
                            }


                            // A weight of "0" is skipped just like an empty one; any other string
                            // has "kg" appended.
                            if(!NullUtil.isStringEmpty(recordInfo.getWeight())&&!"0".equals(recordInfo.getWeight())){
                                String weight=recordInfo.getWeight()+"kg";
                                InfoItem item=new InfoItem("宠物体重",weight);
                                listData.add(item);
                            }
                            // Codes 1, 2 and 3 map to the three sterilization labels, and 0 adds
                            // no row.
                            if(recordInfo.getIs_sterilization()!=0){
                                String is_sterilization=null;
                                if(recordInfo.getIs_sterilization()==1){
                                    is_sterilization="已绝育";
                                }else if(recordInfo.getIs_sterilization()==2){
                                    is_sterilization="未绝育";
                                }else if(recordInfo.getIs_sterilization()==3){
                                    is_sterilization="不确定";
                                }
                                InfoItem item=new InfoItem("绝育情况",is_sterilization);
                                listData.add(item);
                            }

                            // The pet list stays hidden when no row was added, for example when
                            // every pet field is zero or empty.
                            if(!NullUtil.isListEmpty(listData)){
                                lv_pet.setVisibility(View.VISIBLE);
                                ItemAdapter itemAdapter=new ItemAdapter(ActivityRecordInfo.this,listData);
                                lv_pet.setAdapter(itemAdapter);
                            }
                        }

                        // Each non-empty string field gets its unit appended to the raw server
                        // text ("mm", "g", "元") with no numeric parsing, and the list shows only
                        // if at least one row exists.
                        if(recordInfo.getContent_category_id()==103){//文玩
                            List<InfoItem> listData=new ArrayList<>();
                            if(!NullUtil.isStringEmpty(recordInfo.getCang_size())){
                                String size=recordInfo.getCang_size()+"mm";
                                InfoItem item=new InfoItem("尺寸",size);
                                listData.add(item);
                            }
                            if(!NullUtil.isStringEmpty(recordInfo.getCang_grams())){
                                String grams=recordInfo.getCang_grams()+"g";
                                InfoItem item=new InfoItem("克数",grams);
                                listData.add(item);
                            }
                            if(!NullUtil.isStringEmpty(recordInfo.getCang_price())){
                                String price=recordInfo.getCang_price()+"元";
                                InfoItem item=new InfoItem("价格",price);
                                listData.add(item);
                            }

                            if(!NullUtil.isListEmpty(listData)){
                                lv_wenwan.setVisibility(View.VISIBLE);
                                ItemAdapter itemAdapter=new ItemAdapter(ActivityRecordInfo.this,listData);
                                lv_wenwan.setAdapter(itemAdapter);
                            }
                        }
                    }

                } else {
                    // Uses an empty string as the fallback when the response has no message.
                    UnitSociax.createSingleBtnDialog(ActivityRecordInfo.this,JsonUtil.getInstance().getMsgFromResponse(response,""),"确定");
                }
            }

            @Override
            public void onFailure(int code, String content) {
                // A transport-level failure only hides the loading dialog; no message is shown and
                // the views keep their layout defaults.
                hideDialog(smallDialog);
            }
        });
    }

    /**
     * Holds the most recently created equipment adapter; it is assigned only inside the success
     * callback.
     */
    private AdapterEquipmentInfo mAdapter;

    /**
     * `initView` runs before `initData` so that the loading dialog is already showing and the
     * list's layout manager is set before the request can complete and attach an adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, and the request is still sent with that value.
        archive_id = getIntent().getIntExtra("archive_id", 0);
        initView();
        initData();
    }

    /**
     * Shows the loading dialog, which `initData`'s callbacks close, and configures the views that
     * do not depend on server data.
     */
    private void initView() {
        showDialog(smallDialog);
        // Opens `ActivityViewPager` with a one-element photo list under "photolist", holding id 0
        // and the cover URL. Taps made before a record has loaded do nothing.
        iv_record_cover.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(ActivityRecordInfo.this, ActivityViewPager.class);
                ArrayList<ModelPhoto> photoArrayList = new ArrayList<>();
                ModelPhoto modelPhoto=new ModelPhoto();
                modelPhoto.setId(0);
                if(recordInfo!=null){
                    modelPhoto.setOriUrl(recordInfo.getPic_id_format());
                    photoArrayList.add(modelPhoto);
                    intent.putParcelableArrayListExtra("photolist", photoArrayList);
                    startActivity(intent);
                }
            }
        });
        // Nested scrolling is off so this list does not scroll on its own inside the page. The
        // divider uses `LinearLayoutManager.HORIZONTAL`, a size of 2 and the `color_line` colour.
        rv_equipment.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rv_equipment.setNestedScrollingEnabled(false);
        rv_equipment.setHasFixedSize(true);
        rv_equipment.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(com.dordeno.tschat.R.color.color_line)));
    }

    /**
     * Supplies the fixed centre title text to the base activity.
     */
    @Override
    public String getTitleCenter() {
        return "档案资料";
    }

    /**
     * Supplies a title bar built from the back-arrow drawable with this activity as its context.
     */
    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, ActivityRecordInfo.this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_info;
    }

    /**
     * Immutable label/value pair used to build one row of the pet list or of the category-103
     * list; the adapter reads its fields directly.
     */
    class InfoItem {
        private String intro;
        private String content;
        public InfoItem(String intro,String content) {
            this.intro = intro;
            this.content = content;
        }
    }

    /**
     * Renders each `InfoItem` with the `item_record_info` row layout.
     */
    class ItemAdapter extends CShawnAdapter<InfoItem> {

        public ItemAdapter(Context mContext, List<InfoItem> mlist) {
            super(mContext, mlist);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_record_info;
        }

        /**
         * For each row, puts the label in `tv_intro` and the value in `tv_content`; a null value,
         * such as an unmatched age or sterilization case, is passed to `setText` as it is.
         */
        @Override
        protected void initView(CShawnViewHolder holder, int position, InfoItem data) {
            ((TextView)holder.getView(R.id.tv_intro)).setText(data.intro);
            ((TextView)holder.getView(R.id.tv_content)).setText(data.content);
        }
    }
}
