/*
 * Fetches goods categories and builds a two-level tree from them. Each content category becomes a
 * top-level CatBean. Its children are the goods categories whose content_category_id equals that
 * category's id. Every result goes through one listener callback with status 1, 0 or -1 and a
 * message.
 */
package com.dordeno.yulin.t4.android.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.dordeno.yulin.api.Api;
import com.dordeno.yulin.model.BaseResponse;
import com.dordeno.yulin.model.CatBean;
import com.dordeno.yulin.model.ContentGoodsCategory;
import com.dordeno.yulin.t4.unit.MyJsonHttpResponseHandler;
import com.dordeno.yulin.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityCatPresenter {
    /**
     * May be null. Every callback checks it first, and a null listener means no one is told the
     * result.
     */
    private OnGetCommodityCatListener listener;
    public CommodityCatPresenter(OnGetCommodityCatListener listener){
        this.listener=listener;
    }

    /**
     * 获取商品分类
     * @param parent_id
     * @param page_num
     */
    public void getCommodityCatgory(int parent_id,final int page_num){
        Api.MallApi mallApi=new Api.MallApi();
        mallApi.getCategory(parent_id, 1, page_num, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                try {
                    // An empty body calls no callback at all, so the listener never hears back.
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject jsonObject = new JSONObject(content);
                        Log.d("getCommodityCatgory", "jsonObject = " + jsonObject.toString());
                        if (JsonUtil.getInstance().isSuccess(jsonObject)) {
                            List<CatBean> data=new ArrayList<>();
                            BaseResponse<ContentGoodsCategory> baseResponse= JsonUtil.getInstance().getDataObject(jsonObject,ContentGoodsCategory.class);
                            // If getDataObject returns null, no callback is made either.
                            if (baseResponse!=null&&listener!=null){
                                // If data or content_category is missing, the list stays empty and
                                // success is still reported with an empty list.
                                if (baseResponse.getData()!=null&&baseResponse.getData().getContent_category()!=null){
                                    for (ContentGoodsCategory.ContentCategory contentCategory:baseResponse.getData().getContent_category()){
                                        CatBean catBean=new CatBean();
                                        catBean.setCat_id(contentCategory.getId());
                                        catBean.setCat_title(contentCategory.getTitle());
                                        List<CatBean> childList=new ArrayList<>();
                                        // This is a nested scan. For example, with content ids 3
                                        // and 5 and goods categories tagged 3, 5 and 3, category 3
                                        // gets two children and category 5 gets one. A goods
                                        // category tagged with an id that no content category has
                                        // is dropped.
                                        if (baseResponse.getData().getGoods_category()!=null)
                                        for (CatBean goodsCat:baseResponse.getData().getGoods_category()){
                                            if (contentCategory.getId()==goodsCat.getContent_category_id()){
                                                childList.add(goodsCat);
                                            }
                                        }
                                        catBean.setChild(childList);
                                        data.add(catBean);
                                    }
                                }
                                listener.onGetCommodityCatgory(1,data,"加载成功");
                            }

                        } else {
                            if(listener != null){
                                // Uses the server's message if it has one, otherwise the default
                                // text.
                                listener.onGetCommodityCatgory(0,null, JsonUtil.getInstance().getMsgFromResponse(jsonObject,"分类数据获取失败"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is logged and reported to the listener as a failure.
                    e.printStackTrace();
                    if(listener != null){
                        listener.onGetCommodityCatgory(0,null,"分类数据获取失败");
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
                if(listener != null){
                    // Every transport failure becomes status -1, whatever the HTTP status code.
                    listener.onGetCommodityCatgory(-1,null,"网络错误，请检查网络设置");
                }
            }
        });
    }
    /**
     * Status 1 means success with a list that may be empty. Status 0 means a server or JSON
     * failure with null data. Status -1 means a network failure.
     */
    public interface OnGetCommodityCatListener{
        /**
         * 获取商品分类
         * @param status
         * @param data
         * @param msg
         */
        void onGetCommodityCatgory(int status, List<CatBean> data, String msg);
    }
}
