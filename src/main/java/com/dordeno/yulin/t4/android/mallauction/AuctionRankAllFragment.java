/*
 * Shows a ranked list of categories under one top-level category and lets the user switch between
 * two rank types with two tab labels. The top-level id comes in through newInstance's arguments
 * and is read back in initIntentData. initView must run before initListener, because the listeners
 * use the adapter that initView creates. A tab click restyles both labels, passes the new type to
 * the adapter and re-requests the list through initData, whose reply replaces the adapter's rows.
 * Tapping a row opens the commodity rank screen for that row's category.
 */
package com.dordeno.yulin.t4.android.mallauction;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dordeno.yulin.android.R;
import com.dordeno.yulin.t4.adapter.AdapterAuctionRankAll;
import com.dordeno.yulin.t4.android.commoditynew.ActivityCommodityRank;
import com.dordeno.yulin.t4.android.fragment.HeaderViewPagerFragment;
import com.dordeno.yulin.t4.model.AuctionRankListBean;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.OKhttpUtils;
import com.dordeno.yulin.thinksnsbase.utils.okhttp.response.JsonResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * auction rank fragment
 */

public class AuctionRankAllFragment extends HeaderViewPagerFragment {

    /**
     * Read from the arguments in initIntentData and sent unchanged as the "cat_id_1" request
     * parameter.
     */
    private int cat_id_1;
    /**
     * Starts at 1, and only the two tab handlers change it, always to 1 or 2; it picks the
     * request's rank_type, the adapter's display mode and the "type" extra on row clicks.
     */
    private int rank_type = 1;
    private TextView rank_type1, rank_type2;
    private RecyclerView recyclerView;
    private List<AuctionRankListBean> list = new ArrayList<>();
    private AdapterAuctionRankAll adapterRankAll;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_auction_rank_all;
    }


    /**
     * Stores the id in the arguments bundle under "cat_id_1", the same key initIntentData reads.
     */
    public static AuctionRankAllFragment newInstance(int cat_id_1) {
        AuctionRankAllFragment fragment2 = new AuctionRankAllFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id_1", cat_id_1);
        fragment2.setArguments(bundle);
        return fragment2;
    }

    @Override
    public void initView() {
        rank_type1 = findViewById(R.id.rank_type1);
        rank_type2 = findViewById(R.id.rank_type2);
        recyclerView = findViewById(R.id.recyclerView);
        // The adapter gets the rank type current at creation; later changes reach it only through
        // setRank_type in the tab handlers.
        adapterRankAll = new AdapterAuctionRankAll(getActivity(), list, rank_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapterRankAll);
    }

    @Override
    public void initIntentData() {
        // If the fragment was not built through newInstance, getArguments() returns null and this
        // line throws.
        cat_id_1 = getArguments().getInt("cat_id_1");
    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    public void initListener() {
        // Both tab handlers follow the same steps: set rank_type, highlight their own label, reset
        // the other label, update the adapter and reload.
        rank_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rank_type = 1;
                rank_type1.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                rank_type1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rank_type1.setBackground(getResources().getDrawable(R.drawable.round_e8f4ff));

                rank_type2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                rank_type2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rank_type2.setBackground(getResources().getDrawable(com.dordeno.tschat.R.color.white));

                // The adapter is switched before the reload is sent, so it uses the new type as
                // soon as the reply's rows are set.
                adapterRankAll.setRank_type(rank_type);
                initData();
            }
        });
        rank_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rank_type = 2;
                rank_type2.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.color_39A1FB));
                rank_type2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                rank_type2.setBackground(getResources().getDrawable(R.drawable.round_e8f4ff));

                rank_type1.setTextColor(getResources().getColor(com.dordeno.tschat.R.color.text_666));
                rank_type1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                rank_type1.setBackground(getResources().getDrawable(com.dordeno.tschat.R.color.white));

                adapterRankAll.setRank_type(rank_type);
                initData();
            }
        });
        adapterRankAll.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(getActivity(), ActivityCommodityRank.class);
                // Maps rank type 1 to extra 0 and 2 to extra 1; any other value would add no
                // "type" extra.
                if (rank_type == 1) {
                    intent.putExtra("type",0);
                } else if (rank_type == 2) {
                    intent.putExtra("type",1);
                }
                // Takes the row from the adapter's current data, so the id matches what is on
                // screen.
                intent.putExtra("cat_id_2", ((AuctionRankListBean)baseQuickAdapter.getData().get(i)).getCat_id());
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("cat_id_1", cat_id_1 + "");
        params.put("rank_type", rank_type + "");
        // Fixes the type this request was made for, so onSuccess can compare it with rank_type.
        // For example, if the user taps tab 2 and then tab 1 before the tab 2 reply arrives, that
        // reply sees rank_type 1 and is dropped.
        final int requestRankType = rank_type;
        OKhttpUtils.getInstance().doPost(mActivity, new String[]{"MallGoodsRank", "rankList"}, params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int status, JSONObject response) {
                if (requestRankType == rank_type && JsonUtil.getInstance().isSuccess(response)) {
                    List<AuctionRankListBean> goodsRank = JsonUtil.getInstance().getDataArray(response, AuctionRankListBean.class).getData();
                    // A non-empty result replaces the rows and adds the footer. An empty or
                    // missing one clears the shown rows, so the previous tab's list does not stay
                    // visible.
                    if (!NullUtil.isListEmpty(goodsRank)) {
                        adapterRankAll.setNewData(goodsRank);
                        adapterRankAll.setFooterView(LayoutInflater.from(getContext()).inflate(R.layout.fragment_auction_rank_all_footer,null));
                    } else {
                        adapterRankAll.getData().clear();
                        adapterRankAll.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // On failure only the dialog is hidden, and the current rows stay as they are.
                UnitSociax.hideDialog(smallDialog);
            }
        });
    }
}
