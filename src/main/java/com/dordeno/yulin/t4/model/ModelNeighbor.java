/*
 * Builds the data for a neighbourhood page from one JSON object: an ad list parsed with Gson, a
 * category list, two goods lists built item by item with ModelWeibo, two show flags and four
 * section titles. All parsing happens in the constructor inside one try block. Each key is read
 * only if present, and a list is created only when its key holds a non-empty value, so absent
 * lists stay null, except ad, which always starts as an empty list. Afterwards the object is a
 * plain holder read through getters.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.GoodsTypeBean;
import com.dordeno.yulin.thinksnsbase.bean.ListData;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelNeighbor extends SociaxItem {
    private ListData<ModelWeibo> hot_goods;
    private ListData<ModelWeibo> recommend_goods;
    private ListData<GoodsTypeBean> recommend_category;
    /**
     * Initialised here so getAd never returns null even when the JSON has no ad key; the
     * constructor appends into it instead of replacing it.
     */
    private ListData<ModelAds> ad = new ListData<ModelAds>();
    private String yuqu_title;
    private String huoti_title;
    private String qicai_title;
    private String meeting_title;
    private int is_show_1111;
    private int is_show_meeting;


    public ModelNeighbor(JSONObject json_neibor) {
        try {
            //广告
            if (json_neibor.has("ad") && !NullUtil.isStringEmpty(json_neibor.getString("ad"))) {
                // Gson reads the text of the ad value as a LinkedList of ModelAds, and the items
                // are then copied into ad, so that value must be JSON array text for this to
                // parse.
                List<ModelAds> list = new Gson().fromJson(json_neibor.getString("ad"), new TypeToken<LinkedList<ModelAds>>() {
                }.getType());
                ad.addAll(list);
            }
            //推荐分类
            if (json_neibor.has("recommend_category") && !NullUtil.isStringEmpty(json_neibor.getString("recommend_category"))) {
                // getJSONArray throws if the value is not an array, which jumps to the catch and
                // leaves every later key unread.
                JSONArray array = json_neibor.getJSONArray("recommend_category");
                if (array != null) {
                    recommend_category = new ListData<GoodsTypeBean>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element goes to the GoodsTypeBean JSON constructor in array order;
                        // an element that is not an object throws and ends parsing here.
                        recommend_category.add(new GoodsTypeBean(array.getJSONObject(i)));
                    }
                }
            }
            //热卖商品
            if (json_neibor.has("hot_goods") && !NullUtil.isStringEmpty(json_neibor.getString("hot_goods"))) {
                JSONArray array = json_neibor.getJSONArray("hot_goods");
                if (array != null) {
                    hot_goods = new ListData<ModelWeibo>();
                    for (int i = 0; i < array.length(); i++) {
                        // Every hot goods entry becomes a ModelWeibo built from its JSON object,
                        // keeping the server's order.
                        hot_goods.add(new ModelWeibo(array.getJSONObject(i)));
                    }
                }
            }
            //推荐商品
            if (json_neibor.has("recommend_goods") && !NullUtil.isStringEmpty(json_neibor.getString("recommend_goods"))) {
                JSONArray array = json_neibor.getJSONArray("recommend_goods");
                if (array != null) {
                    recommend_goods = new ListData<ModelWeibo>();
                    for (int i = 0; i < array.length(); i++) {
                        recommend_goods.add(new ModelWeibo(array.getJSONObject(i)));
                    }
                }
            }

            if (json_neibor.has("data") && !NullUtil.isStringEmpty(json_neibor.getString("data"))) {
                JSONArray array = json_neibor.getJSONArray("data");
                if (array != null) {
                    // The data key is read after recommend_goods and fills the same field with a
                    // fresh list, so when both keys are present the data items replace the
                    // recommend_goods items.
                    recommend_goods = new ListData<ModelWeibo>();
                    for (int i = 0; i < array.length(); i++) {
                        recommend_goods.add(new ModelWeibo(array.getJSONObject(i)));
                    }
                }
            }
            // Flags are stored as given; a missing key leaves its flag at 0.
            if (json_neibor.has("is_show_1111")) {
                setIs_show_1111(json_neibor.getInt("is_show_1111"));
            }

            if (json_neibor.has("is_show_meeting")) {
                setIs_show_meeting(json_neibor.getInt("is_show_meeting"));
            }

            if (json_neibor.has("yuqu_title")) {
                setYuqu_title(json_neibor.getString("yuqu_title"));
            }
            if (json_neibor.has("huoti_title")) {
                setHuoti_title(json_neibor.getString("huoti_title"));
            }
            if (json_neibor.has("qicai_title")) {
                setQicai_title(json_neibor.getString("qicai_title"));
            }
            if (json_neibor.has("meeting_title")) {
                setMeeting_title(json_neibor.getString("meeting_title"));
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, so the object is still built with whatever
            // fields were set before the failure, and callers must expect nulls.
            e.printStackTrace();
        }
    }

    public ListData<ModelAds> getAd() {
        return ad;
    }

    /**
     * Passing null here undoes the non-null default that ad otherwise keeps.
     */
    public void setAd(ListData<ModelAds> ad) {
        this.ad = ad;
    }

    public String getYuqu_title() {
        return yuqu_title;
    }

    public void setYuqu_title(String yuqu_title) {
        this.yuqu_title = yuqu_title;
    }

    public String getHuoti_title() {
        return huoti_title;
    }

    public void setHuoti_title(String huoti_title) {
        this.huoti_title = huoti_title;
    }

    public String getQicai_title() {
        return qicai_title;
    }

    public void setQicai_title(String qicai_title) {
        this.qicai_title = qicai_title;
    }

    public String getMeeting_title() {
        return meeting_title;
    }

    public void setMeeting_title(String meeting_title) {
        this.meeting_title = meeting_title;
    }

    public ListData<GoodsTypeBean> getRecommend_category() {
        return recommend_category;
    }

    public void setRecommend_category(ListData<GoodsTypeBean> recommend_category) {
        this.recommend_category = recommend_category;
    }

    public ListData<ModelWeibo> getHot_goods() {
        return hot_goods;
    }

    public void setHot_goods(ListData<ModelWeibo> hot_goods) {
        this.hot_goods = hot_goods;
    }

    public ListData<ModelWeibo> getRecommend_goods() {
        return recommend_goods;
    }

    public void setRecommend_goods(ListData<ModelWeibo> recommend_goods) {
        this.recommend_goods = recommend_goods;
    }

    public int getIs_show_1111() {
        return is_show_1111;
    }

    public void setIs_show_1111(int is_show_1111) {
        this.is_show_1111 = is_show_1111;
    }

    public int getIs_show_meeting() {
        return is_show_meeting;
    }

    public void setIs_show_meeting(int is_show_meeting) {
        this.is_show_meeting = is_show_meeting;
    }

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }
}
