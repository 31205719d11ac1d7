/*
 * Lets the user edit a live room's settings: an introduction of at most 500 characters, photos in
 * a four-column grid, up to four recommended goods and a stream quality. onCreate wires the views,
 * asks LiveSettingPresenter for the saved settings and restores the quality from preferences, and
 * onGetLiveSettingData later fills in the text, photos and goods. Goods come back from
 * ActivityLiveSettingGoodsList through onActivityResult, and picked photos go to the photo adapter
 * through the same method. The title's right button runs checkReady and then commitSetting, and
 * onCommitCallBack saves the quality and closes the screen only when the server reports state 1.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.tschat.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.model.CommonBean;
import com.dordeno.yulin.model.EtypeBean;
import com.dordeno.yulin.model.ModelLiveSetting;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.t4.adapter.AdapterEquipmentKind;
import com.dordeno.yulin.t4.adapter.AdapterLiveCommodity;
import com.dordeno.yulin.t4.adapter.PicSelectGridAdapterForLiveSetting;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.interfaces.OnLiveSettingListener;
import com.dordeno.yulin.t4.android.presenter.LiveSettingPresenter;
import com.dordeno.yulin.t4.android.video.PreferenceUtils;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.android.widget.MyListView;
import com.dordeno.yulin.t4.android.widget.UnfoldGridLayoutManager;
import com.dordeno.yulin.t4.unit.EditTextTool;
import com.dordeno.yulin.utils.NullUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播设置
 */

public class ActivityLiveSetting extends ThinksnsAbscractActivity implements OnLiveSettingListener {
    /**
     * Sends the load and commit requests; its answers come back through the OnLiveSettingListener
     * callbacks onGetLiveSettingData and onCommitCallBack.
     */
    private LiveSettingPresenter presenter;
    private TextView tv_text_count, btn_add_commodity;
    private RecyclerView rv_pic;
    private MyListView mlv_commodity;
    private PicSelectGridAdapterForLiveSetting picAdapter;
    private EditText et_live_content;
    private View v_tmd_line;
    private Dialog eDialog;
    private LinearLayout ll_qiingxidu;
    private TextView tv_qingxidu;
    /**
     * Options for the quality dialog, cleared and rebuilt on every showFunctionDialog call.
     */
    private List<EtypeBean> etypeList = new ArrayList<>();
    /**
     * Quality code: 0 高清, 1 蓝光, 2 超清, matching both the switch in onCreate and the etype ids in
     * showFunctionDialog. A choice only reaches preferences after a successful commit.
     */
    private int liveQingXiDu = 0;//直播清晰度
    /**
     * The same list instance is given to picAdapter, so setEditPictures clears and refills it in
     * place and the grid sees the change.
     */
    public ArrayList<PhotoModel> picList = new ArrayList<>();
    /**
     * Given to goodsAdapter and sent to the goods picker. onActivityResult and
     * onGetLiveSettingData clear and refill it rather than replacing it.
     */
    private ArrayList<CommonBean> goodsList = new ArrayList<>();
    private final int MAX_TEXT_COUNT = 500;//最大内容文字数
    /**
     * Sets the grid's column count and the adapter's limit, and is also used as the cap of four
     * goods.
     */
    private final int MAX_PIC_COUNT = 4;//最大照片数
    /**
     * Request code for the goods picker. Photo results use request code 111 instead.
     */
    public static final int GET_COMMODITY = 0x13A;//拉取直播带货商品
    private AdapterLiveCommodity goodsAdapter;


    @Override
    protected int getLayoutId() {
        return com.dordeno.yulin.android.R.layout.activity_live_setting;
    }

    @Override
    public String getTitleCenter() {
        return "直播间设置";
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "完成");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_text_count = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_text_count);
        et_live_content = (EditText) findViewById(com.dordeno.yulin.android.R.id.et_live_content);
        btn_add_commodity = (TextView) findViewById(com.dordeno.yulin.android.R.id.btn_add_commodity);
        rv_pic = (RecyclerView) findViewById(com.dordeno.yulin.android.R.id.rv_pic);
        mlv_commodity = (MyListView) findViewById(com.dordeno.yulin.android.R.id.mlv_commodity);
        v_tmd_line = findViewById(com.dordeno.yulin.android.R.id.v_tmd_line);
        ll_qiingxidu = (LinearLayout) findViewById(com.dordeno.yulin.android.R.id.ll_qiingxidu);
        tv_qingxidu = (TextView) findViewById(com.dordeno.yulin.android.R.id.tv_qingxidu);
        rv_pic.setItemAnimator(new DefaultItemAnimator());
        rv_pic.setHasFixedSize(true);
        // Four columns, one per allowed photo.
        UnfoldGridLayoutManager manager = new UnfoldGridLayoutManager(this, MAX_PIC_COUNT, GridLayoutManager.VERTICAL, false);
        rv_pic.setLayoutManager(manager);
        picAdapter = new PicSelectGridAdapterForLiveSetting(this, picList, MAX_PIC_COUNT, false);
        rv_pic.setAdapter(picAdapter);
        // The counter is updated with the new length after each change, and the field is held to
        // 500 characters.
        EditTextTool.setLengthLimit(et_live_content, MAX_TEXT_COUNT, new EditTextTool.OnTextChangedListener() {
            @Override
            public void onTextChanged(int len) {
                tv_text_count.setText(len + "");
            }
        });
        // After a delete the count is below four, so the add button is re-enabled, and the divider
        // line stays only while at least one item remains.
        goodsAdapter = new AdapterLiveCommodity(this, goodsList, new AdapterLiveCommodity.OnDeleteListener() {
            @Override
            public void onDelete() {
                btn_add_commodity.setEnabled(true);
                v_tmd_line.setVisibility(goodsList != null && goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mlv_commodity.setAdapter(goodsAdapter);
        //添加商品
        btn_add_commodity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityLiveSetting.this, ActivityLiveSettingGoodsList.class);
                // The current selection is passed in so the picker can pre-check those goods and
                // count them toward its limit of four.
                intent.putExtra("selected_commodities", goodsList);
                startActivityForResult(intent, GET_COMMODITY);
            }
        });
        ll_qiingxidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFunctionDialog();
            }
        });
        presenter = new LiveSettingPresenter(this);
        // The loading dialog is hidden again in onGetLiveSettingData.
        showDialog(smallDialog);
        presenter.getLiveSetting("0");
        // Restores the quality from the last successful commit. A stored value other than 0, 1 or
        // 2 leaves the label as laid out.
        liveQingXiDu = PreferenceUtils.getInt("liveQingXiDu", 0);
        switch (liveQingXiDu) {
            case 0:
                tv_qingxidu.setText("高清");
                break;
            case 1:
                tv_qingxidu.setText("蓝光");
                break;
            case 2:
                tv_qingxidu.setText("超清");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the photos and goods stay unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 111:
                    picAdapter.uploadPhotos(data);
                    break;
                case GET_COMMODITY:
                    if (goodsList == null) {
                        goodsList = new ArrayList<>();
                    }
                    // The picker returns the full selection, both kept and newly added items, so
                    // it replaces the old list rather than adding to it.
                    goodsList.clear();
                    ArrayList<CommonBean> commonBeans = (ArrayList<CommonBean>) data.getSerializableExtra("selected_commodities");
                    if (!NullUtil.isListEmpty(commonBeans)) {
                        goodsList.addAll(commonBeans);
                        v_tmd_line.setVisibility(View.VISIBLE);
                    } else {
                        v_tmd_line.setVisibility(View.GONE);
                    }
                    goodsAdapter.notifyDataSetChanged();
                    // With four goods returned, the add button is disabled. With fewer, it is left
                    // as it was, and it is only re-enabled by a delete or by fresh server data.
                    if (null != goodsList && goodsList.size() >= MAX_PIC_COUNT) {
                        btn_add_commodity.setEnabled(false);
                    }
                    break;
            }
        }
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkReady shows its own toast on failure, so nothing is sent until all its
                // checks pass.
                if (checkReady()) {
                    commitSetting();
                }
            }
        };
    }

    /**
     * Sends the trimmed text, the photo attachment ids from the adapter and the goods ids joined
     * by commas. For example, goods ids 12 and 7 build "12,7," and the trailing comma is then cut
     * to give "12,7". With no goods, an empty string is sent.
     */
    private void commitSetting() {
        showDialog(smallDialog);
        String content = et_live_content.getText().toString().trim();
        if (content.length() > MAX_TEXT_COUNT) {//超过最大值时截取
            content = content.substring(0, MAX_TEXT_COUNT + 1);
        }
        String imgIds = picAdapter.getImgIdStr();
        String goodsIds = "";
        for (CommonBean commodity : goodsList) {
            if (!NullUtil.isListEmpty(goodsList)) {
                goodsIds += commodity.getGoods_commonid() + ",";
            }
        }
        if (!NullUtil.isStringEmpty(goodsIds) && goodsIds.endsWith(",")) {
            goodsIds = goodsIds.substring(0, goodsIds.length() - 1);
        }

        presenter.commitLiveSetting(content, goodsIds, imgIds);
    }

    /**
     * Checks run in order: non-blank text, at least one photo, then every photo finished
     * uploading. The first check that fails shows its toast and stops the rest.
     */
    private boolean checkReady() {
        if (TextUtils.isEmpty(et_live_content.getText().toString().trim())) {
            Toast.makeText(this, "请输入描述内容", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (null == picList || picList.size() == 0) {
            Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!picAdapter.checkUploadComplete()) {
            Toast.makeText(this, "上传中，请稍候...", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onCommitCallBack(int state, String tips) {
        hideDialog(smallDialog);
        ToastUtils.showToast(tips);
        if (state == 1) {
            PreferenceUtils.put("liveQingXiDu", liveQingXiDu);
            finish();
        }
    }

    @Override
    public void onGetLiveSettingData(ModelLiveSetting data) {
        hideDialog(smallDialog);
        if (null != data) {
            String content = data.getIntroduction();
            if (content.length() > MAX_TEXT_COUNT) {//超过最大值时截取
                content = content.substring(0, MAX_TEXT_COUNT);
            }
            et_live_content.setText(content);
            et_live_content.setSelection(content.length());//光标置尾
            setEditPictures(data);
            if (null == goodsList) {
                goodsList = new ArrayList<>();
            }
            goodsList.clear();
            goodsList.addAll(data.getRec_goods());
            v_tmd_line.setVisibility(goodsList != null && goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            btn_add_commodity.setEnabled(null == goodsList || goodsList.size() < MAX_PIC_COUNT);
            goodsAdapter.notifyDataSetChanged();
        }
    }

    //设置Edit 的pic，可删除
    private void setEditPictures(ModelLiveSetting data) {
        // Each picture path from the server becomes a PhotoModel with progress set to 100 rather
        // than a pending upload. If the server sends no pictures, the current photo list is kept.
        List<String> pictures = data.getShopreal();
        if (null != pictures && pictures.size() > 0) {
            if (null == picList) {
                picList = new ArrayList<>();
            } else {
                picList.clear();
            }
            for (String picture : pictures) {
                PhotoModel model = new PhotoModel();
                model.setPath(picture);
                model.setProgress(100);
                picList.add(model);
            }
            // The i-th attachment id goes to the i-th picture, so both server lists must share the
            // same order. A blank entry, such as the middle one in "5,,9", leaves that picture
            // without an id.
            String[] attachIds = data.getShoprealattach_ids().split(",");
            for (int i = 0; i < attachIds.length; i++) {
                if (!NullUtil.isStringEmpty(attachIds[i])) {
                    picList.get(i).setAttach_id(attachIds[i]);
                }
            }
        }
        // Edit mode is switched on even when the server sent no pictures.
        picAdapter.setIsEdit(true);
        picAdapter.notifyDataSetChanged();
    }

    private void showFunctionDialog() {
        // The dialog lists 蓝光, 超清 and 高清 in that order, and only the entry whose etype id equals
        // liveQingXiDu is checked.
        etypeList.clear();
        EtypeBean etypeBeanLight = new EtypeBean();
        etypeBeanLight.setName("蓝光");
        etypeBeanLight.setEtype_id(1);
        etypeList.add(etypeBeanLight);
        EtypeBean etypeBeanSuper = new EtypeBean();
        etypeBeanSuper.setName("超清");
        etypeBeanSuper.setEtype_id(2);
        etypeList.add(etypeBeanSuper);
        EtypeBean etypeBeanHigh = new EtypeBean();
        etypeBeanHigh.setName("高清");
        etypeBeanHigh.setEtype_id(0);
        etypeList.add(etypeBeanHigh);
        for (int i = 0; i < etypeList.size(); i++) {
            if (etypeList.get(i).getEtype_id() == liveQingXiDu) {
                etypeList.get(i).setChecked(true);
            } else {
                etypeList.get(i).setChecked(false);
            }
        }
        eDialog = new Dialog(this, R.style.DialogNoFullscreen);
        View dialogView = LayoutInflater.from(this).inflate(
                com.dordeno.yulin.android.R.layout.dialog_equipment_kind_list, null);
        eDialog.addContentView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        eDialog.setCanceledOnTouchOutside(true);
        RelativeLayout rl_equipment_root = (RelativeLayout) dialogView.findViewById(com.dordeno.yulin.android.R.id.rl_equipment_root);
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) dialogView.findViewById(com.dordeno.yulin.android.R.id.ptr_equipment_kind);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView listView = pullToRefreshListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(getResources().getDrawable(com.dordeno.yulin.android.R.drawable.transparent));
        // Picking only changes the label and liveQingXiDu. The value is written to preferences
        // only in onCommitCallBack after a successful commit.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                eDialog.dismiss();
                EtypeBean etypeBean = etypeList.get((int) id);

                tv_qingxidu.setText(etypeBean.getName());
                liveQingXiDu = etypeBean.getEtype_id();
                eDialog.dismiss();
            }
        });
        AdapterEquipmentKind equipmentKindAdapter = new AdapterEquipmentKind(this, etypeList, 1);
        pullToRefreshListView.setAdapter(equipmentKindAdapter);
        // Tapping the dialog's root view outside the list also closes it.
        rl_equipment_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eDialog.dismiss();
            }
        });
        // Each call builds a new Dialog, and it is shown if it is not already on screen.
        if (!eDialog.isShowing()) {
            eDialog.show();
        }
    }
}
