/*
 * Loads two medal lists with separate requests and shows each one in its own grid, or a hint when
 * the list is empty. myMedals and allMedals are final lists that are cleared and refilled in
 * place. The same list objects are given to MedalClick and to AdapterMedal, so taps see whatever
 * was loaded last. loadMedals handles one list with its grid and hint, and its mine flag also
 * writes the count into the title. With no logged-in user, the own-medals request is skipped and
 * that section shows its hint at once.
 */
package com.dordeno.yulin.t4.android.task;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.api.ApiMedal;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.adapter.AdapterMedal;
import com.dordeno.yulin.t4.android.Thinksns;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.model.ModelMedals;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 勋章馆
 * <p>
 * The medals the user has won (Medal/getUser) above every medal there is (Medal/getAll), each as a
 * grid of AdapterMedal cells. Tapping a medal shows its picture large (DialogMedalAds).
 */
public class ActivityMedalPavilion extends ThinksnsAbscractActivity {

    /**
     * Final and refilled in place, because each MedalClick keeps a reference to one of these
     * lists.
     */
    private final ArrayList<ModelMedals> myMedals = new ArrayList<>();
    private final ArrayList<ModelMedals> allMedals = new ArrayList<>();

    private GridView gv_my_medal, gv_all_medal;
    private TextView tv_my_medal_title, tv_my_medal_empty, tv_all_medal_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_my_medal_title = (TextView) findViewById(R.id.tv_my_medal_title);
        tv_my_medal_empty = (TextView) findViewById(R.id.tv_my_medal_empty);
        tv_all_medal_empty = (TextView) findViewById(R.id.tv_all_medal_empty);
        gv_my_medal = (GridView) findViewById(R.id.gv_my_medal);
        gv_all_medal = (GridView) findViewById(R.id.gv_all_medal);
        gv_my_medal.setOnItemClickListener(new MedalClick(myMedals));
        gv_all_medal.setOnItemClickListener(new MedalClick(allMedals));
        tv_my_medal_title.setText("我的勋章");

        // Thinksns.getMy() being null means no user, so only the list of all medals is requested.
        if (Thinksns.getMy() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", String.valueOf(Thinksns.getMy().getUid()));
            loadMedals(ApiMedal.MY_MEDAL, params, myMedals, gv_my_medal, tv_my_medal_empty, true);
        } else {
            showMedals(myMedals, gv_my_medal, tv_my_medal_empty);
        }
        // The list of all medals is requested with an empty parameter map.
        loadMedals(ApiMedal.ALL_MEDALS, new HashMap<String, String>(), allMedals, gv_all_medal, tv_all_medal_empty, false);
    }

    private void loadMedals(String act, Map<String, String> params, final ArrayList<ModelMedals> target,
                            final GridView grid, final TextView empty, final boolean mine) {
        OKhttpUtils.getInstance().doPost(this, new String[]{ApiMedal.MOD_NAME, act}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                // Cleared before the success check, so a failed reply shows the empty hint rather
                // than stale medals.
                target.clear();
                if (JsonUtil.getInstance().isSuccess(response)) {
                    List<ModelMedals> list = JsonUtil.getInstance().getDataArrayByName(response, "data", ModelMedals.class);
                    target.addAll(list);
                } else {
                    ToastUtils.showToastWithImg(ActivityMedalPavilion.this,
                            JsonUtil.getInstance().getMsgFromResponse(response, "获取勋章失败"), 30);
                }
                // The count is taken after the reply. A failed reply clears the list, so the title
                // shows a count of 0.
                if (mine) {
                    tv_my_medal_title.setText("我的勋章（" + target.size() + "）");
                }
                showMedals(target, grid, empty);
            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ToastUtils.showToastWithImg(ActivityMedalPavilion.this, "网络走丢了", 30);
                // A network failure leaves the list and the title as they were and redraws from
                // what the list still holds.
                showMedals(target, grid, empty);
            }
        });
    }

    /** An empty list shows its hint instead of the grid. */
    private void showMedals(ArrayList<ModelMedals> medals, GridView grid, TextView empty) {
        if (medals.isEmpty()) {
            grid.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            // Each redraw builds a new adapter over the same list object.
            grid.setAdapter(new AdapterMedal(this, medals));
            grid.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
    }

    private class MedalClick implements AdapterView.OnItemClickListener {
        private final List<ModelMedals> medals;

        MedalClick(List<ModelMedals> medals) {
            this.medals = medals;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position at or past the end of the list is ignored, so no dialog opens for it.
            if (position < medals.size()) {
                UnitSociax.showDialog(new DialogMedalAds(ActivityMedalPavilion.this, R.style.MedalDialog,
                        medals.get(position).getIcon(), false));
            }
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(com.dordeno.tschat.R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "勋章馆";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medal_pavilion;
    }
}
