/*
 * Shows a sheet where the user picks one gift for a live-room lottery draw. Each show() posts the
 * room id to the Live/getGift endpoint and refills the gift list that backs the grid adapter,
 * which also resets any earlier choice. Tapping a cell toggles that gift and unchecks all others.
 * The OK button passes the checked gift to the registered listener, if one is set, and always
 * dismisses. Window size, position and animation follow the screen orientation at the moment
 * setDialogStyle runs.
 */
package com.dordeno.yulin.t4.android.live;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterLiveLotteryDrawGiftGridView;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelLiveGift;
import com.dordeno.yulin.t4.unit.PublicMethodUtil;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveLotteryDrawChooseGiftDialog extends Dialog {

    private View view;
    private GridView grid_view;
    private LinearLayout ll_back;
    private LinearLayout ll_ok;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place; swapping
     * in a new list would leave the grid showing old data.
     */
    private List<ModelLiveGift> giftList = new ArrayList<>();
    private Context context;
    private AdapterLiveLotteryDrawGiftGridView adapter;
    /**
     * Holds the last tapped gift even after a second tap unchecks it, which is why OK also checks
     * isChecked.
     */
    private ModelLiveGift gift_choose;
    private String mRoomId;

    public LiveLotteryDrawChooseGiftDialog(Context context, String mRoomId) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.mRoomId = mRoomId;
        initView();
    }

    private void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        view = View.inflate(context, R.layout.dialog_lottery_draw_choose_gift, null);
        setContentView(view);

        grid_view = findViewById(R.id.grid_view);
        ll_back = findViewById(R.id.ll_back);
        ll_ok = findViewById(R.id.ll_ok);

        adapter = new AdapterLiveLotteryDrawGiftGridView(context, giftList);
        grid_view.setAdapter(adapter);

        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gift_choose = giftList.get(position);

                if (gift_choose != null) {
                    // Single selection: toggle the tapped gift and clear all others
                    boolean isChecked = !gift_choose.isChecked;

                    for (int i = 0; i < giftList.size(); i++) {
                        giftList.get(i).isChecked = false;
                    }

                    gift_choose.isChecked = isChecked;
                    adapter.notifyDataSetChanged();
                }
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ll_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onDataCallBackListener != null) {
                    // A callback fires only when the last tapped gift is still checked; with no
                    // tap or a deselected gift the dialog just closes.
                    if (gift_choose != null && gift_choose.isChecked) {
                        onDataCallBackListener.onDataCallBack(gift_choose);
                    }
                }
                dismiss();
            }
        });

        setDialogStyle();
        setCanceledOnTouchOutside(true);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", mRoomId);
        // The result arrives asynchronously in onSuccess or onFailure below.
        OKhttpUtils.getInstance().doPost(context, new String[]{"Live", "getGift"}, params, new JsonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {


                    List<ModelLiveGift> giftListTemp = new ArrayList<>();
                    // Only a status of 1 with non-empty content fills the temporary list; any
                    // other response still reaches the clear step below and empties the grid.
                    if (response.has("status") && !NullUtil.isStringEmpty(response.getString("status")) && response.getInt("status") == 1) {
                        if (response.has("content") && !NullUtil.isStringEmpty(response.getString("content"))) {
                            JSONArray jsonArry = response.getJSONArray("content");
                            ModelLiveGift gift = null;
                            if (jsonArry != null && jsonArry.length() > 0) {
                                Gson gson = new Gson();
                                for (int i = 0; i < jsonArry.length(); i++) {
                                    gift = gson.fromJson(jsonArry.getJSONObject(i).toString(), ModelLiveGift.class);
                                    // Every parsed gift is forced to quantity 1 and unchecked, so
                                    // no selection carries over from an earlier load.
                                    gift.setNum(1);
                                    gift.isChecked = false;
                                    if (gift != null) {
                                        giftListTemp.add(gift);
                                    }
                                }
                            }
                        }
                    }

                    if (giftList != null) {
                        giftList.clear();
                    } else {
                        giftList = new ArrayList<>();
                    }
                    // The old choice no longer belongs to the refreshed list, so it is dropped to
                    // keep OK from reporting a stale gift.
                    gift_choose = null;
                    giftList.addAll(giftListTemp);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A JSON error is thrown before the list is cleared, so the previously shown
                    // gifts stay on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                // On network failure only a toast appears; the list and the selection stay as they
                // were.
                ToastUtils.showToastWithImg(context, "网络请求失败", 20);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Gifts are fetched again on every show, after the dialog is already visible, so the
        // previous list can appear briefly.
        initData();
    }

    /**
     * Portrait anchors a full-width, 388dp-tall sheet at the bottom; landscape uses a 375dp-wide,
     * full-height panel on the right. Any other orientation value leaves the attributes unchanged.
     * initView calls this once, so after rotation use showOrientationDialog to apply the new
     * layout.
     */
    private void setDialogStyle() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int orientation = PublicMethodUtil.getScreenOrientation(getContext());
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = UnitSociax.dip2px(context, 388.0f);
            getWindow().setWindowAnimations(R.style.AnimBottom);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = UnitSociax.dip2px(context, 375.0f);
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.RIGHT;
            getWindow().setWindowAnimations(R.style.AnimRight);
        }
        window.setAttributes(lp);
    }

    /**
     * Recomputes the window layout for the current orientation before showing, and showing also
     * starts a fresh gift load.
     */
    public void showOrientationDialog() {
        setDialogStyle();
        show();
    }

    public interface OnDataCallBackListener {
        /**
         * Receives the gift object from the list itself, with isChecked true and num set to 1.
         */
        void onDataCallBack(ModelLiveGift gift);
    }

    private OnDataCallBackListener onDataCallBackListener;

    public void setOnDataCallBackListener(OnDataCallBackListener onDataCallBackListener) {
        this.onDataCallBackListener = onDataCallBackListener;
    }
}
