/*
 * Drives three server requests around one form. loadProfile fills the fields and the sex and
 * location state. The avatar picker uploads right away. save sends the form, then reloadMy
 * refreshes the logged-in user. The sex and location fields are shared between the pickers, which
 * write them, and save, which reads them. Each request shows smallDialog and hides it in both its
 * success and failure callbacks.
 */
package com.dordeno.yulin.t4.android.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.db.UserSqlHelper;
import com.dordeno.yulin.model.ModelPayWay;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelUser;
import com.dordeno.yulin.t4.unit.GlideUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.network.ApiHttpClient;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.luck.picture.lib.entity.LocalMedia;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑资料
 * Edits the logged-in user's profile: avatar (picked, cropped and uploaded at once through
 * User/upload_face), nickname (an empty one is refused), sex, region and introduction, saved
 * together with User/save_user_info from the title's "保存". The form starts from the user's data
 * on the server (User/show). After a change the user is loaded again and becomes Thinksns.getMy()
 * (and the saved local user), so the screens that opened this one show the new data; the screen
 * ends with RESULT_OK after a save.
 */
public class ActivityChangeUserInfo extends ThinksnsAbscractActivity implements View.OnClickListener {

    /**
     * Indexed by sex minus one, so 1 maps to the first entry and 2 to the second.
     */
    private static final String[] SEXES = {"男", "女"};

    private ImageView iv_change_avatar;
    private EditText et_change_uname;
    private TextView tv_change_sex;
    private TextView tv_change_location;
    private EditText et_change_intro;

    /** 1 男, 2 女; 0 until the user's data is loaded. */
    private int sex;
    /**
     * Text of the region, either from the server or joined from the picker's names.
     */
    private String location;
    /** Area ids of a region picked here; 0 while the region is unchanged. */
    private int provinceId, cityId, areaId;
    /**
     * Only a region picked here is sent. Without this flag, the unchanged region would be saved
     * with ids of 0.
     */
    private boolean locationPicked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_change_avatar = (ImageView) findViewById(R.id.iv_change_avatar);
        et_change_uname = (EditText) findViewById(R.id.et_change_uname);
        tv_change_sex = (TextView) findViewById(R.id.tv_change_sex);
        tv_change_location = (TextView) findViewById(R.id.tv_change_location);
        et_change_intro = (EditText) findViewById(R.id.et_change_intro);
        findViewById(R.id.rl_change_avatar).setOnClickListener(this);
        findViewById(R.id.rl_change_sex).setOnClickListener(this);
        findViewById(R.id.rl_change_location).setOnClickListener(this);
        loadProfile();
    }

    /** User/show of the logged-in user: the form's first values. */
    private void loadProfile() {
        Map<String, String> params = new HashMap<>();
        if (Thinksns.getMy() != null) {
            params.put("user_id", String.valueOf(Thinksns.getMy().getUid()));
        }
        showDialog(smallDialog);
        OKhttpUtils.getInstance().doPost(this, new String[]{"User", "show"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                JSONObject data = response.optJSONObject("data");
                // A response that does not succeed, or one without a data object, leaves the form
                // empty and shows the server's message or a default one.
                if (!JsonUtil.getInstance().isSuccess(response) || data == null) {
                    ToastUtils.showToastWithImg(ActivityChangeUserInfo.this, JsonUtil.getInstance().getMsgFromResponse(response, "获取资料失败"), 30);
                    return;
                }
                et_change_uname.setText(data.optString("uname"));
                // Puts the cursor after the loaded nickname.
                et_change_uname.setSelection(et_change_uname.length());
                et_change_intro.setText(data.optString("intro"));
                sex = data.optInt("sex");
                // Any value other than 1 or 2, including 0 for a missing field, shows as not set.
                tv_change_sex.setText(sex == 1 || sex == 2 ? SEXES[sex - 1] : "未设置");
                // The isNull check keeps a JSON null from becoming the literal text null through
                // optString.
                location = data.isNull("location") ? "" : data.optString("location");
                tv_change_location.setText(TextUtils.isEmpty(location) ? "未设置" : location);
                // avatarOf is called on the same data object that filled the rest of the form.
                showAvatar(avatarOf(data));
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityChangeUserInfo.this, "网络出错了~", 30);
            }
        });
    }

    /** The avatar address of a user object: one address, or the middle size of an object of sizes. */
    private static String avatarOf(JSONObject data) {
        JSONObject sizes = data.optJSONObject("avatar");
        if (sizes != null) {
            // Prefers the middle size and falls back to the big size when the middle one is
            // missing.
            return sizes.optString("avatar_middle", sizes.optString("avatar_big"));
        }
        // A plain avatar string is used as it is; a missing or null one gives an empty address.
        return data.isNull("avatar") ? "" : data.optString("avatar");
    }

    private void showAvatar(String url) {
        // default_user is the image shown in place of the avatar by the Glide helper.
        GlideUtils.getInstance().glideLoadWithCircle(this, url, iv_change_avatar, com.dordeno.tschat.R.drawable.default_user);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_change_avatar:
                UnitSociax.selectPhotoIsCropByPictureSelector(this, true, 300, 300, 1, 1, new UnitSociax.OnSelectPhotoListener() {
                    @Override
                    public void Select(List<LocalMedia> medias) {
                        // Only the first picked item is used.
                        LocalMedia media = medias.get(0);
                        // Takes the cropped file if there is one, then the real path, and last the
                        // plain path.
                        String path = !TextUtils.isEmpty(media.getCutPath()) ? media.getCutPath() : media.getRealPath();
                        if (TextUtils.isEmpty(path)) {
                            path = media.getPath();
                        }
                        uploadAvatar(new File(path));
                    }
                });
                break;
            case R.id.rl_change_sex:
                new AlertDialog.Builder(this)
                        .setTitle("选择性别")
                        .setItems(SEXES, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog rows are 0 and 1, which become sex 1 and 2, matching
                                // SEXES.
                                sex = which + 1;
                                tv_change_sex.setText(SEXES[which]);
                            }
                        }).show();
                break;
            case R.id.rl_change_location:
                UnitSociax.getCityAdress(this, new UnitSociax.OnInitGetCityListener() {
                    @Override
                    public void choiceCity(String province, String city, String area, int province_id, int city_id, int area_id) {
                        // Empty city or area names are skipped, so province P with city C and no
                        // area gives the text "P C".
                        StringBuilder text = new StringBuilder(province);
                        if (!TextUtils.isEmpty(city)) {
                            text.append(' ').append(city);
                        }
                        if (!TextUtils.isEmpty(area)) {
                            text.append(' ').append(area);
                        }
                        location = text.toString();
                        provinceId = province_id;
                        cityId = city_id;
                        areaId = area_id;
                        locationPicked = true;
                        tv_change_location.setText(location);
                    }
                });
                break;
        }
    }

    /** User/upload_face with the picked picture; on success the new avatar shows and the user is reloaded. */
    private void uploadAvatar(File file) {
        // isFile is false both for a missing path and for a directory, so the upload is never
        // started in those cases.
        if (!file.isFile()) {
            ToastUtils.showToastWithImg(this, "图片不存在", 30);
            return;
        }
        Map<String, File> files = new HashMap<>();
        // The picture goes up under the form field Filedata.
        files.put("Filedata", file);
        showDialog(smallDialog);
        OKhttpUtils.getInstance().upload(this, new String[]{"User", "upload_face"}, files, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        // The returned avatar shows at once, without waiting for the user reload.
                        showAvatar(data.optString("avatar"));
                    }
                    ToastUtils.showToastWithImg(ActivityChangeUserInfo.this, JsonUtil.getInstance().getMsgFromResponse(response, "头像已更新"), 10);
                    // Reloads the user but keeps the screen open, since the other fields may still
                    // be edited.
                    reloadMy(false);
                } else {
                    ToastUtils.showToastWithImg(ActivityChangeUserInfo.this, JsonUtil.getInstance().getMsgFromResponse(response, "头像上传失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityChangeUserInfo.this, "头像上传失败", 30);
            }
        });
    }

    /** The title's "保存": User/save_user_info with the form. */
    private void save() {
        String uname = et_change_uname.getText().toString().trim();
        // Trimming first means a nickname of only spaces is refused too.
        if (uname.length() == 0) {
            ToastUtils.showToastWithImg(this, "昵称不能为空", 20);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uname", uname);
        params.put("intro", et_change_intro.getText().toString().trim());
        // An unset sex of 0 is left out of the request rather than sent.
        if (sex == 1 || sex == 2) {
            params.put("sex", String.valueOf(sex));
        }
        // The display text and all three ids are sent together, and only after a region was picked
        // here.
        if (locationPicked) {
            params.put("location", location);
            params.put("province", String.valueOf(provinceId));
            params.put("city", String.valueOf(cityId));
            params.put("area", String.valueOf(areaId));
        }
        showDialog(smallDialog);
        OKhttpUtils.getInstance().doPost(this, new String[]{"User", "save_user_info"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                hideDialog(smallDialog);
                if (JsonUtil.getInstance().isSuccess(response)) {
                    ToastUtils.showToastWithImg(ActivityChangeUserInfo.this, JsonUtil.getInstance().getMsgFromResponse(response, "保存成功"), 10);
                    // Ends the screen only after the user reload, whether or not that reload
                    // succeeds.
                    reloadMy(true);
                } else {
                    ToastUtils.showToastWithImg(ActivityChangeUserInfo.this, JsonUtil.getInstance().getMsgFromResponse(response, "保存失败"), 30);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                hideDialog(smallDialog);
                ToastUtils.showToastWithImg(ActivityChangeUserInfo.this, "网络出错了~", 30);
            }
        });
    }

    /**
     * Loads the logged-in user again (User/show) and makes it the current and saved user; with
     * {@code close} the screen then ends with RESULT_OK.
     */
    private void reloadMy(final boolean close) {
        ModelUser my = Thinksns.getMy();
        // With no logged-in user there is nothing to reload, so a save still ends the screen at
        // once.
        if (my == null) {
            if (close) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }
        new Api.Users().show(my, new ApiHttpClient.HttpResponseListener() {
            @Override
            public void onSuccess(Object result) {
                // A result is used only when it is a ListData holding exactly one user; anything
                // else leaves the current user unchanged.
                if (result instanceof ListData && ((ListData) result).size() == 1) {
                    ModelUser user = (ModelUser) ((ListData) result).get(0);
                    Thinksns.setMy(user);
                    // getInstance is called with this activity before the static updateUser writes
                    // the new user to the local store.
                    UserSqlHelper.getInstance(ActivityChangeUserInfo.this);
                    UserSqlHelper.updateUser(user);
                    // Posts a ModelPayWay event on the default EventBus after the new user is
                    // stored.
                    EventBus.getDefault().post(new ModelPayWay());
                }
                if (close) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(Object err) {
                // A failed reload still ends the screen with RESULT_OK, because the save itself
                // already succeeded.
                if (close) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard by the decor view's window token before saving; the
                // keyboard is left alone if there is no decor view yet.
                View focus = getWindow().peekDecorView();
                if (focus != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                save();
            }
        };
    }

    @Override
    protected CustomTitle setCustomTitle() {
        // The back icon on the left and the save text on the right; the right side's taps go to
        // getRightListener.
        return new LeftAndRightTitle(this, com.dordeno.tschat.R.drawable.img_back, "保存");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_user_info;
    }

    @Override
    public String getTitleCenter() {
        return "编辑资料";
    }
}
