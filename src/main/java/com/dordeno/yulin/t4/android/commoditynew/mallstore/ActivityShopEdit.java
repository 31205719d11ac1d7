/*
 * Lets a store owner view and edit a mall store's profile. onCreate loads the store with a GET to
 * MallStore/edit. initData then fills the logo, name, phone, region, address and certification
 * label from the returned StoreDataBean. The Save action validates with checkEmpty before commit
 * posts the form back to the same endpoint. Logo and banner images are uploaded as soon as they
 * are picked, and only their returned attachment ids are kept for the later save. The is_init_edit
 * extra decides whether name and region can be changed, and storeDataBean stays null until the
 * load succeeds.
 */
package com.dordeno.yulin.t4.android.commoditynew.mallstore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dordeno.tschat.R;
import com.dordeno.yulin.model.AttachInfoBean;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.PhotoModel;
import com.dordeno.yulin.model.StoreDataBean;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.physicalstore.ActivityStoreCertificateApply;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.FrescoUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 店铺信息编辑
 */
public class ActivityShopEdit extends ThinksnsAbscractActivity implements View.OnClickListener {
   /**
    * Message the Save action shows when checkEmpty rejects the form; it is reset and refilled on
    * every check.
    */
   private String emptyStr;
   private ImageView arrow_adress;
   private TextView background_set;
   private LinearLayout ll_certificate;
   private SimpleDraweeView iv_shop_logo;
   private EditText tv_shop_name, phone, address;
   /**
    * Certification code taken from the loaded store and forwarded to the certificate screen as the
    * num extra.
    */
   private String num;
   /**
    * Name sent on save; it is filled from the name field only inside commit, so it stays empty
    * until then.
    */
   private String storeName = "";
   /**
    * Licence images from the loaded store, wrapped as already-uploaded PhotoModel entries and
    * handed to the certificate screen as list1.
    */
   public ArrayList<PhotoModel> licencePhotos = new ArrayList<>();
   /**
    * Supplementary certificate images, handed to the certificate screen as list2.
    */
   public ArrayList<PhotoModel> plusPhotos = new ArrayList<>();
   private RelativeLayout shop_back_pic, rl_head;
   private TextView city;
   private TextView tv_certificate;

   /**
    * 店铺是否是首次编辑店铺
    */
   private int is_init_edit;
   /**
    * Attachment ids returned by the logo and banner uploads; they stay empty until an upload
    * succeeds, and in that case commit falls back to the ids in storeDataBean.
    */
   private String attach_id_head, attach_id_back;
   /**
    * Certificate screen mode chosen by initData from the certificate state and sent as the type
    * extra; it stays 0 when the state matches none of the handled values.
    */
   private int type;
   /**
    * Region ids from the city picker, kept as strings; they are only sent on save when
    * is_init_edit is 1, and in that case area_id_0 is required.
    */
   private String area_id_0, area_id_1, area_id_2;
   private String area_name;
   /**
    * Store data from the load request; it is null until a response arrives.
    */
   private StoreDataBean storeDataBean;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreateNoTitle(savedInstanceState);
      ImmersionBar.with(this).statusBarDarkFont(true, 0.2f)
              .init();
      getTitleBar().setRightText("保存", R.color.color_of_cursor);
      getTitleBar().setRightTextOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Saving only proceeds when every required item passes; otherwise checkEmpty has left
            // the reason in emptyStr for the toast.
            if (checkEmpty()) {
               commit();//保存
            } else {
               Toast.makeText(ActivityShopEdit.this, emptyStr, Toast.LENGTH_SHORT)
                       .show();
            }
         }
      });
      // Defaults to 0 when the extra is absent, which keeps the name and region read-only.
      is_init_edit = getIntent().getIntExtra("is_init_edit", 0);
      // Views must be bound before the load request, because its success callback writes into
      // them.
      initView();
      resShopInfo();
   }

   @Override
   protected int getLayoutId() {
      return com.dordeno.yulin.android.R.layout.activity_shop_edit;
   }

   @Override
   protected int getTitleRes() {
      return R.id.title_bar;
   }

   @Override
   public String getTitleCenter() {
      return "";
   }

   /**
    * 初始化
    */
   private void initView() {
      iv_shop_logo = findViewById(com.dordeno.yulin.android.R.id.iv_shop_logo);
      arrow_adress = findViewById(com.dordeno.yulin.android.R.id.arrow_adress);
      tv_shop_name = findViewById(com.dordeno.yulin.android.R.id.tv_shop_name);
      // The name is read-only by default and is only unlocked below for a first edit.
      tv_shop_name.setEnabled(false);
      background_set = findViewById(com.dordeno.yulin.android.R.id.background_set);
      phone = findViewById(com.dordeno.yulin.android.R.id.phone);
      city = findViewById(com.dordeno.yulin.android.R.id.city);
      address = findViewById(com.dordeno.yulin.android.R.id.address);
      ll_certificate = findViewById(com.dordeno.yulin.android.R.id.ll_certificate);
      tv_certificate = findViewById(com.dordeno.yulin.android.R.id.tv_certificate);
      rl_head = findViewById(com.dordeno.yulin.android.R.id.rl_head);
      shop_back_pic = findViewById(com.dordeno.yulin.android.R.id.shop_back_pic);
      rl_head.setOnClickListener(this);
      shop_back_pic.setOnClickListener(this);
      ll_certificate.setOnClickListener(this);
      city.setOnClickListener(this);
      //店铺信息加载完成前不可点击
      ll_certificate.setClickable(false);
      city.setClickable(false);
      // A first edit (is_init_edit 1) allows renaming and choosing a region, and shows the region
      // arrow.
      if (is_init_edit == 1) {
         tv_shop_name.setEnabled(true);
         city.setClickable(true);
         arrow_adress.setVisibility(View.VISIBLE);
      }
   }


   /**
    * 请求店铺信息
    */
   private void resShopInfo() {
      // The loading dialog is hidden in both callbacks, whether the request succeeds or fails.
      showDialog(smallDialog);
      OKhttpUtils.getInstance().doGet(ActivityShopEdit.this, new String[]{"MallStore", "edit"},
              null, new JsonResponseHandler() {
                 @Override
                 public void onSuccess(int statusCode, JSONObject response) {
                    // Parses the response into a BaseResponse whose data is a StoreDataBean.
                    // storeDataBean is assigned even when the status is not 1, but initData only
                    // runs for status 1.
                    BaseResponse baseResponse = JsonUtil.getInstance().getDataObject(response, StoreDataBean.class);
                    String msg = baseResponse.getMsg();
                    storeDataBean = (StoreDataBean) baseResponse.getData();
                    if (baseResponse.getStatus() == 1) {
                       initData();
                    } else {
                       ToastUtils.showToastWithImg(ActivityShopEdit.this, msg, 30);
                    }
                    hideDialog(smallDialog);
                 }

                 @Override
                 public void onFailure(int statusCode, String error_msg) {
                    ToastUtils.showToastWithImg(ActivityShopEdit.this, "网络走丢了", 30);
                    hideDialog(smallDialog);
                 }
              });
   }

   /**
    * Copies storeDataBean into the form; it is only called after a successful load, so
    * storeDataBean is set.
    */
   private void initData() {
      FrescoUtils.getInstance().setImageUri(iv_shop_logo,
              storeDataBean.getLogo_url(), com.dordeno.yulin.android.R.drawable.default_yulin);
      tv_shop_name.setText(storeDataBean.getStore_name());
      if (!NullUtil.isStringEmpty(storeDataBean.getBanner_url())) {
         background_set.setText("已设置");
      } else {
         background_set.setText("请设置");
      }
      // Concatenating with an empty string turns the tel value into text; setSelection then puts
      // the cursor after it.
      phone.setText("" + storeDataBean.getTel());
      phone.setSelection(phone.length());
      // Province, city and area names are joined by single spaces, e.g. names A, B and C show as
      // "A B C".
      String city_ = storeDataBean.getProvince_name() + " " + storeDataBean.getCity_name() + " " + storeDataBean.getArea_name();
      city.setText(city_);
      address.setText(storeDataBean.getAddress());
      num = storeDataBean.getCertificate_code();//认证编号
      ll_certificate.setClickable(true);
      setEditPictures(storeDataBean);
      // Maps certificate_show_state to a screen type and label: -1 gives type 4 with a red
      // resubmit prompt, and 1 gives type 3 (in public notice). 10 gives type 5 (under review),
      // and 0 gives type 2 (awaiting submission, red). Any other state leaves type and label
      // unchanged.
      if (storeDataBean.getCertificate_show_state() == -1) {
         type = 4;
         tv_certificate.setText("审核失败，请重新提交");
         tv_certificate.setTextColor(getResources().getColor(R.color.text_red));
      } else if (storeDataBean.getCertificate_show_state() == 1) {
         type = 3;
         tv_certificate.setText("公示中");
         tv_certificate.setTextColor(getResources().getColor(R.color.text_999));
      } else if (storeDataBean.getCertificate_show_state()
              == 10) {
         type = 5;
         tv_certificate.setText("审核中");
         tv_certificate.setTextColor(getResources().getColor(R.color.text_999));
      } else if (storeDataBean.getCertificate_show_state() == 0) {
         type = 2;
         tv_certificate.setText("待提交");
         tv_certificate.setTextColor(getResources().getColor(R.color.text_red));
      }
   }

   /**
    * 设置编辑数据
    *
    * @param storeDataBean 店铺信息
    */
   private void setEditPictures(StoreDataBean storeDataBean) {
      List<AttachInfoBean> reg_attach = storeDataBean.getReg_attach_ids_format();
      if (!NullUtil.isListEmpty(reg_attach)) {
         if (licencePhotos == null) {
            licencePhotos = new ArrayList<>();
         } else {
            licencePhotos.clear();
         }
         for (AttachInfoBean bean : reg_attach) {
            PhotoModel photo = new PhotoModel();
            photo.setPath(bean.getAttach_url());
            photo.setAttach_id(bean.getAttach_id() + "");
            photo.setProgress(100);
            licencePhotos.add(photo);
         }
      }
      List<AttachInfoBean> list = storeDataBean.getCertificate_plus_format();
      if (!NullUtil.isListEmpty(list)) {
         if (list == null) {
            plusPhotos = new ArrayList<>();
         } else {
            plusPhotos.clear();
         }
         for (AttachInfoBean bean : list) {
            PhotoModel photo = new PhotoModel();
            photo.setPath(bean.getAttach_url());
            photo.setAttach_id(bean.getAttach_id() + "");
            photo.setProgress(100);
            plusPhotos.add(photo);
         }
      }
   }

   @Override
   public void onClick(View v) {
      // Handles taps on the certificate row, the region field, the logo row and the banner row.
      switch (v.getId()) {
         case com.dordeno.yulin.android.R.id.ll_certificate:
            //资质认证
            Intent intent = new Intent(ActivityShopEdit.this, ActivityStoreCertificateApply.class);
            intent.putExtra("type", type);
            // With state 0 nothing has been submitted yet, so no image lists are passed.
            if (storeDataBean.getCertificate_show_state() != 0) {
               intent.putExtra("list1", licencePhotos);
               intent.putExtra("list2", plusPhotos);
            }
            intent.putExtra("num", num);
            // The licence URL extra is only added when the store has one.
            if (!NullUtil.isStringEmpty(storeDataBean.getLicence_url())) {
               //需要传 营业执照图片地址
               intent.putExtra("licence_url", storeDataBean.getLicence_url());
            }
            // 619 is the request code that onActivityResult checks before refreshing the
            // certificate label.
            startActivityForResult(intent, 619);
            break;
         case com.dordeno.yulin.android.R.id.city:
            // The soft keyboard is hidden before the region picker opens.
            UnitSociax.hideSoftKeyboard(this, tv_shop_name);
            UnitSociax.getCityAdress(ActivityShopEdit.this, new UnitSociax.OnInitGetCityListener() {
               @Override
               public void choiceCity(String province, String city, String area, int area_id_0_int, int area_id_1_int, int area_id_2_int) {
                  // The picker delivers ids as ints, which are kept as strings for the save map.
                  // area_name joins the three names without separators, e.g. A, B and C give
                  // "ABC", and it replaces the field text only when non-empty.
                  area_id_0 = area_id_0_int + "";
                  area_id_1 = area_id_1_int + "";
                  area_id_2 = area_id_2_int + "";
                  area_name = province + city + area;
                  if (!NullUtil.isStringEmpty(area_name)) {
                     ActivityShopEdit.this.city.setText(area_name);
                  }
               }
            });
            break;
         case com.dordeno.yulin.android.R.id.rl_head:
            // Only the first selected image is used; its cropped path goes into img_path and is
            // uploaded right away by loadFaceThread.
            UnitSociax.selectPhotoIsCropByPictureSelector(ActivityShopEdit.this, true, 1, 1,
                    1, 1, new UnitSociax.OnSelectPhotoListener() {
                       @Override
                       public void Select(List<LocalMedia> images) {
                          LocalMedia image = images.get(0);
                          img_path = true ? image.getCutPath() : image.getRealPath();
                          loadFaceThread();
                       }
                    });
            break;
         case com.dordeno.yulin.android.R.id.shop_back_pic:
            //首页背景图
            UnitSociax.selectPhotoIsCropByPictureSelector(ActivityShopEdit.this, true, 750, 300,
                    1, 1, new UnitSociax.OnSelectPhotoListener() {
                       @Override
                       public void Select(List<LocalMedia> images) {
                          LocalMedia image = images.get(0);
                          img_path = true ? image.getCutPath() : image.getRealPath();
                          loadBackThread();
                       }
                    });
            break;
         default:
            break;
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only an OK result for request 619 whose is_change extra is true switches the label to
      // under review; type is not changed here.
      if (resultCode == RESULT_OK) {
         if (requestCode == 619) {
            if (data.getBooleanExtra("is_change", false)) {//true才需要重新刷新认证状店铺态
               tv_certificate.setText("审核中");
               tv_certificate.setTextColor(getResources().getColor(R.color.text_999));
            }
         }
      }
   }


   /**
    * 上传头像
    */
   private void loadFaceThread() {
      showDialog(smallDialog);
      Map<String, File> fileMaps = new HashMap<>();
      fileMaps.put("file", new File(img_path));
      Map<String, String> param = new HashMap<>();
      param.put("type", "logo");
      OKhttpUtils.getInstance().upload(ActivityShopEdit.this, new String[]{"MallStore", "upload"}, param, fileMaps,
              new JsonResponseHandler() {
                 @Override
                 public void onSuccess(int statusCode, JSONObject response) {
                    hideDialog(smallDialog);
                    try {
                       if (JsonUtil.getInstance().isSuccess(response)) {
                          JSONObject data = response.getJSONObject("data");
                          attach_id_head = data.getString("attach_id");
                          String pic_path = data.getString("attach_middle");
                          FrescoUtils.getInstance().setImageUri(iv_shop_logo, pic_path,
                                  com.dordeno.yulin.android.R.drawable.default_yulin);
                       } else {
                          ToastUtils.showToastWithImg(ActivityShopEdit.this,
                                  JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                       }
                    } catch (Exception e) {
                       e.printStackTrace();
                       ToastUtils.showToastWithImg(ActivityShopEdit.this, "上传失败", 30);
                    }
                 }

                 @Override
                 public void onFailure(int statusCode, String error_msg) {
                    hideDialog(smallDialog);
                 }
              });
   }

   /**
    * 更换店铺背景
    */
   private void loadBackThread() {
      showDialog(smallDialog);
      Map<String, File> fileMaps = new HashMap<>();
      fileMaps.put("file", new File(img_path));
      Map<String, String> param = new HashMap<>();
      param.put("type", "banner");
      OKhttpUtils.getInstance().upload(ActivityShopEdit.this, new String[]{"MallStore", "upload"}, param, fileMaps,
              new JsonResponseHandler() {
                 @Override
                 public void onSuccess(int statusCode, JSONObject response) {
                    hideDialog(smallDialog);
                    try {
                       if (JsonUtil.getInstance().isSuccess(response)) {
                          JSONObject data = response.getJSONObject("data");
                          attach_id_back = data.getString("attach_id");
                          background_set.setText("已设置");
                          background_set.setTextColor(ContextCompat.getColor(ActivityShopEdit.this,
                                  R.color.text_333));
                       } else {
                          ToastUtils.showToastWithImg(ActivityShopEdit.this,
                                  JsonUtil.getInstance().getMsgFromResponse(response, ""), 30);
                       }
                    } catch (Exception e) {
                       e.printStackTrace();
                       ToastUtils.showToastWithImg(ActivityShopEdit.this, "更换背景失败", 30);
                    }
                 }

                 @Override
                 public void onFailure(int statusCode, String error_msg) {
                    hideDialog(smallDialog);
                 }
              });
   }

   /**
    * 检查必填项是否为空
    */
   private boolean checkEmpty() {
      emptyStr = "";
      // Before a load succeeds there is no store to fall back on, so saving is refused.
      if (storeDataBean == null) {
         emptyStr = "网络走丢了";
         return false;
      }
      if (NullUtil.isStringEmpty(storeDataBean.getLogo_url()) && NullUtil.isStringEmpty(attach_id_head)) {
         emptyStr = "您还没有上传店铺头像";
         return NullUtil.isStringEmpty(emptyStr);
      }
      if (NullUtil.isStringEmpty(storeDataBean.getBanner_url()) && NullUtil.isStringEmpty(attach_id_back)) {
         emptyStr = "您还没有上传店铺背景图";
         return NullUtil.isStringEmpty(emptyStr);
      }
      if (NullUtil.isStringEmpty(phone.getText().toString().trim())) {
         emptyStr = "您还没有输入联系电话";
         return NullUtil.isStringEmpty(emptyStr);
      }
      if (NullUtil.isStringEmpty(tv_shop_name.getText().toString())) {
         emptyStr = "店铺名称不可为空";
         return NullUtil.isStringEmpty(emptyStr);
      }
      if (NullUtil.isStringEmpty(storeDataBean.getAddress()) && NullUtil.isStringEmpty(address.getText().toString().trim())) {
         emptyStr = "您还没有输入详细地址";
         return NullUtil.isStringEmpty(emptyStr);
      }
      if (is_init_edit == 1 && NullUtil.isStringEmpty(area_id_0)) {
         emptyStr = "所在地不可为空";
         return NullUtil.isStringEmpty(emptyStr);
      }


      return NullUtil.isStringEmpty(emptyStr);
   }

   /**
    * 提交编辑
    */
   private void commit() {
      // Without a new upload the stored logo id is used and written back into attach_id_head, so a
      // repeated save reuses it.
      if (NullUtil.isStringEmpty(attach_id_head)) {
         //没有选择更换头像
         attach_id_head = storeDataBean.getLogo() + "";
      }
      // An empty id is sent as 0, e.g. "" gives 0 and "57" gives 57; the banner id below follows
      // the same rule.
      int logo_id = NullUtil.isStringEmpty(attach_id_head) ? 0 : Integer.parseInt(attach_id_head);
      if (NullUtil.isStringEmpty(attach_id_back)) {
         //没有选择更换背景
         attach_id_back = storeDataBean.getBanner() + "";
      }
      int banner_id = NullUtil.isStringEmpty(attach_id_back) ? 0 : Integer.parseInt(attach_id_back);
      if (!NullUtil.isStringEmpty(tv_shop_name.getText().toString())) {
         //店铺名称
         storeName = tv_shop_name.getText().toString();
      }

      showDialog(smallDialog);
      Map<String, String> map = new HashMap<>();
      // The same endpoint used for loading is called here with action ok plus the form fields.
      map.put("action", "ok");
      map.put("logo", logo_id + "");
      map.put("banner", banner_id + "");
      map.put("tel", phone.getText().toString().trim());
      // Region ids come from the picker on a first edit and from the loaded store otherwise.
      map.put("province", is_init_edit == 1 ? area_id_0 : storeDataBean.getProvince() + "");
      map.put("city", is_init_edit == 1 ? area_id_1 : storeDataBean.getCity() + "");
      map.put("area", is_init_edit == 1 ? area_id_2 : storeDataBean.getArea() + "");
      map.put("address", address.getText().toString().trim());
      String storeName_ = "";
      if (storeDataBean != null && storeDataBean.getStore_name() != null) {
         storeName_ = storeDataBean.getStore_name();
      }
      // store_name is only sent on a first edit and only when it differs from the loaded name,
      // e.g. loaded "A" edited to "B" sends B, while an unchanged "A" sends nothing.
      if (is_init_edit == 1 && !storeName.equals(storeName_)) {
         map.put("store_name", storeName);
      }
      OKhttpUtils.getInstance().doPost(ActivityShopEdit.this, new String[]{"MallStore", "edit"}, map, new JsonResponseHandler() {
         @Override
         public void onSuccess(int statusCode, JSONObject response) {
            hideDialog(smallDialog);
            String msg = JsonUtil.getInstance().getMsgFromResponse(response, "");
            if (JsonUtil.getInstance().isSuccess(response)) {
               ToastUtils.showToastWithImg(ActivityShopEdit.this, msg, 10);
               finish();
            } else {
               ToastUtils.showToastWithImg(ActivityShopEdit.this, msg, 30);
            }
         }

         @Override
         public void onFailure(int statusCode, String error_msg) {
            hideDialog(smallDialog);
            Toast.makeText(ActivityShopEdit.this, "网络走丢了", Toast.LENGTH_SHORT).show();
         }
      });
   }

}
