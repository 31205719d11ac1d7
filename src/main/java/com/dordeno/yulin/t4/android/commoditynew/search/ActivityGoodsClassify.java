/*
 * Shows a two-level goods category browser and opens the search result screen for the chosen
 * subcategory. On create it shows a loading dialog and asks CommodityCatPresenter for the category
 * tree. The reply arrives in onGetCommodityCatgory, which refills the left list with top-level
 * categories and the right grid with the selected category's children. Tapping a left row records
 * its position, clears the grid and requests again with that category's id. Tapping a grid cell
 * calls onItemClick, which stores the two ids and starts ActivitySearchGoodsResult with them as
 * extras.
 */
package com.dordeno.yulin.t4.android.commoditynew.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.t4.adapter.AdapterGoodsClassifyCat1;
import com.dordeno.yulin.t4.adapter.AdapterGoodsClassifyCat2;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.presenter.CommodityCatPresenter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class ActivityGoodsClassify extends ThinksnsAbscractActivity implements CommodityCatPresenter.OnGetCommodityCatListener,AdapterGoodsClassifyCat2.MyOnItemClick{


    /**
     * Top-level categories bound to the left ListView; changed only in place (clear, then addAll),
     * then the adapter is notified.
     */
    private List<CatBean> datas_all = new ArrayList<>();
    private AdapterGoodsClassifyCat1 adapterGoodsClassifyCat1;
    private AdapterGoodsClassifyCat2 adapterGoodsClassifyCat2;
    private ListView lv_cat1;
    private GridView gv_cat2;
    private CommodityCatPresenter mPresenter;
    /**
     * Children of the selected top-level category, bound to the grid; emptied on every left-row
     * tap before the new request is sent.
     */
    private List<CatBean> datas_cat2 =new ArrayList<>();
    private int cat_id = 0;
    /**
     * String ids sent as the cat_id_1 and cat_id_2 extras; they stay "0" until a grid cell is
     * tapped.
     */
    private String cat_id_1 = "0";
    private String cat_id_2 = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_classify;
    }

    @Override
    protected int getTitleRes() {
        return com.dordeno.tschat.R.id.title_bar;
    }

    @Override
    public String getTitleCenter() {
        return "分类";
    }

    /**
     * Index of the selected left row; the reply handler uses it to set the checked flag and to
     * pick whose children fill the grid, and because it starts at 0 the first load selects the
     * first category.
     */
    private int chooseCatPosition=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        //修改沉浸式
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();

        initView();
        initPresenter();
        initListener();
        initData();

    }

    private void initView() {
        lv_cat1 = (ListView) findViewById(R.id.lv_cat1);
        adapterGoodsClassifyCat1 = new AdapterGoodsClassifyCat1(this,datas_all);
        lv_cat1.setAdapter(adapterGoodsClassifyCat1);

        gv_cat2 = (GridView) findViewById(R.id.gv_cat2);
        adapterGoodsClassifyCat2 = new AdapterGoodsClassifyCat2(this,datas_cat2,gv_cat2);
        gv_cat2.setAdapter(adapterGoodsClassifyCat2);
        adapterGoodsClassifyCat2.setMyOnClick(this);
    }

    private void initPresenter() {
        mPresenter = new CommodityCatPresenter(this);
    }

    private void initListener() {
        lv_cat1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CatBean item = datas_all.get((int) id);
                chooseCatPosition = position;
                for(int i=0;i<datas_all.size(); i++){
                    // Marks every row whose cat_id equals the tapped one as checked and clears the
                    // flag on all others.
                    if(item.getCat_id()==datas_all.get(i).getCat_id()){
                        datas_all.get(i).setChecked(true);
                    }else{
                        datas_all.get(i).setChecked(false);
                    }
                }
                cat_id = item.getCat_id();

                //切一级分类->二级分类数据清空
                datas_cat2.clear();

                // The grid stays empty until this reply arrives, and then onGetCommodityCatgory
                // replaces both lists.
                mPresenter.getCommodityCatgory(0, cat_id);
                adapterGoodsClassifyCat1.notifyDataSetChanged();
                adapterGoodsClassifyCat2.notifyDataSetChanged();
            }
        });
    }

    //搜索页面跳转
    private void jumpToSearch(){
        Intent intent = new Intent(this,ActivitySearchGoodsResult.class);
        intent.putExtra("cat_id_1",cat_id_1);
        intent.putExtra("cat_id_2",cat_id_2);
        startActivity(intent);
    }

    private void initData() {
        // Hidden again in onGetCommodityCatgory on both success and failure.
        showDialog(smallDialog);
        mPresenter.getCommodityCatgory(0, -1);
    }

    @Override
    public void onGetCommodityCatgory(int code, List<CatBean> result, String msg) {
        hideDialog(smallDialog);
        // Code 1 means success; any other code shows msg in a toast and leaves both lists as they
        // were.
        if(code==1){
            for(int i=0;i<result.size();i++){
                if(i== chooseCatPosition){
                    result.get(i).setChecked(true);
                }else{
                    result.get(i).setChecked(false);
                }
            }
            datas_all.clear();
            datas_all.addAll(result);

            datas_cat2.clear();
            // Fills the grid and updates cat_id only when the list is non-empty and the selected
            // row has children; otherwise the grid stays empty and cat_id keeps its old value.
            if(datas_all.size()>0 && datas_all.get(chooseCatPosition).getChild() !=null){
                datas_cat2.addAll(datas_all.get(chooseCatPosition).getChild());
                cat_id = datas_all.get(chooseCatPosition).getCat_id();
            }
            adapterGoodsClassifyCat1.notifyDataSetChanged();
            adapterGoodsClassifyCat2.notifyDataSetChanged();
        }else{
            Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onItemClick(int chooseID, int otherID) {
        // Both ids are turned into strings here, for example 12 and 34 become "12" and "34",
        // before jumpToSearch puts them in the intent.
        cat_id_1 = ""+chooseID;
        cat_id_2 = ""+otherID;
        jumpToSearch();
    }

}
