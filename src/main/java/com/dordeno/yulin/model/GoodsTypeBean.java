/*
 * Models one goods category node and can build itself, with all its descendants, from an org.json
 * JSONObject. The JSON constructor copies each known key only when it is present, then recursively
 * constructs a node for every element of a "child" array, so one call on a root object yields the
 * whole tree. Keys it does not find leave Java defaults in place, and the no-argument constructor
 * plus setters serve callers that fill a node by hand.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类数据
 */

public class GoodsTypeBean extends SociaxItem {


    private int cat_id;         //	分类ID
    private int parent_id;      //	父ID
    private String cat_title;   //	类目名称
    private int sort;           //	排序
    private int recommend;      //	是否推荐
    private String seotitle;    //	SEO标题
    private String seokeyword;  //	SEO关键字
    private String seodesc;     //	SEO描述
    private int logo_id;        //	logo id
    private int hasvideo;       //    	是否启用视频
    private String logo_middle; //   logo 图片的地址
    private String active_middle;//    	选中时的 logo 图片地址
    private String logo_big;    //   logo 大图地址
    private int level;          //  分类层级
    /**
     * Stays null unless the JSON holds a usable "child" array or setChild is called; a leaf node
     * is therefore null rather than an empty list, so callers must null-check before iterating.
     */
    private List<GoodsTypeBean> child;

    /**
     * Leaves every field at its default, with child null.
     */
    public GoodsTypeBean() {
    }

    /**
     * Fields are set in statement order, and the first failing read stops the rest. For example,
     * if "sort" holds text that org.json cannot convert to an int, getInt throws, and recommend
     * through child keep their defaults while cat_id, parent_id and cat_title are already set.
     * Numeric strings such as "12" are converted by getInt, so they succeed.
     */
    public GoodsTypeBean(JSONObject object) {
        try {
            if (object.has("cat_id")) {
                setCat_id(object.getInt("cat_id"));
            }
            if (object.has("parent_id")) {
                setParent_id(object.getInt("parent_id"));
            }
            if (object.has("cat_title")) {
                setCat_title(object.getString("cat_title"));
            }
            if (object.has("sort")) {
                setSort(object.getInt("sort"));
            }
            if (object.has("recommend")) {
                setRecommend(object.getInt("recommend"));
            }
            if (object.has("seotitle")) {
                setSeotitle(object.getString("seotitle"));
            }
            if (object.has("seokeyword")) {
                setSeokeyword(object.getString("seokeyword"));
            }
            if (object.has("seodesc")) {
                setSeodesc(object.getString("seodesc"));
            }
            if (object.has("logo_id")) {
                setLogo_id(object.getInt("logo_id"));
            }
            if (object.has("hasvideo")) {
                setHasvideo(object.getInt("hasvideo"));
            }
            if (object.has("logo_middle")) {
                setLogo_middle(object.getString("logo_middle"));
            }

            if (object.has("active_middle")) {
                setActive_middle(object.getString("active_middle"));
            }

            if (object.has("logo_big")) {
                setLogo_big(object.getString("logo_big"));
            }

            if (object.has("level")) {
                setLevel(object.getInt("level"));
            }

            // The has() test plus the NullUtil.isStringEmpty check on the value's text form decide
            // whether to read children at all. If "child" is present but is not an array,
            // getJSONArray throws before child is assigned, and the catch leaves child null.
            if (object.has("child") && !NullUtil.isStringEmpty(object.get("child").toString())) {
                JSONArray jsonArray = object.getJSONArray("child");
                if (jsonArray != null) {
                    child = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Recursion builds the subtree depth-first. Each nested constructor
                        // catches its own exceptions, so a bad field inside a child only blanks
                        // that child. But if an array element is not a JSONObject, getJSONObject
                        // throws here and child keeps only the elements added before it.
                        child.add(new GoodsTypeBean(jsonArray.getJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the constructor always returns an object,
            // possibly only partly filled; callers get no signal that parsing stopped early.
            e.printStackTrace();
        }
    }


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getSeotitle() {
        return seotitle;
    }

    public void setSeotitle(String seotitle) {
        this.seotitle = seotitle;
    }

    public String getSeokeyword() {
        return seokeyword;
    }

    public void setSeokeyword(String seokeyword) {
        this.seokeyword = seokeyword;
    }

    public String getSeodesc() {
        return seodesc;
    }

    public void setSeodesc(String seodesc) {
        this.seodesc = seodesc;
    }

    public int getLogo_id() {
        return logo_id;
    }

    public void setLogo_id(int logo_id) {
        this.logo_id = logo_id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getHasvideo() {
        return hasvideo;
    }

    public void setHasvideo(int hasvideo) {
        this.hasvideo = hasvideo;
    }

    public String getCat_title() {
        return cat_title;
    }

    public void setCat_title(String cat_title) {
        this.cat_title = cat_title;
    }

    public String getLogo_middle() {
        return logo_middle;
    }

    public void setLogo_middle(String logo_middle) {
        this.logo_middle = logo_middle;
    }

    public String getActive_middle() {
        return active_middle;
    }

    public void setActive_middle(String active_middle) {
        this.active_middle = active_middle;
    }

    public String getLogo_big() {
        return logo_big;
    }

    public void setLogo_big(String logo_big) {
        this.logo_big = logo_big;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<GoodsTypeBean> getChild() {
        return child;
    }

    public void setChild(List<GoodsTypeBean> child) {
        this.child = child;
    }

    /**
     * Always false and paired with a null getUserface(), matching the other SociaxItem subclasses
     * in this package.
     */
    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }


}
