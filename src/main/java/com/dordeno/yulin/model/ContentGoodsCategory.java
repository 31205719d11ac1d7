/*
 * Groups three category lists, use_category, goods_category and content_category, into one holder
 * with a getter and setter for each list, and defines the element types for two of them as inner
 * classes. None of the getters substitutes an empty list, so each returns null until its setter
 * has run. The class is not Serializable and has no logic beyond storing and returning these
 * values.
 */
package com.dordeno.yulin.model;

import java.util.List;

public class ContentGoodsCategory {
    private List<Use_category> use_category;

    public List<Use_category> getUse_category() {
        return use_category;
    }

    public void setUse_category(List<Use_category> use_category) {
        this.use_category = use_category;
    }

    /**
     * Use_category is a non-static inner class, so each instance holds a hidden reference to an
     * enclosing ContentGoodsCategory and can only be constructed through one, as outer.new
     * Use_category(). Code that builds these elements by reflection must therefore supply that
     * enclosing instance.
     */
    public class Use_category {
        private int user_classify_id;
        private int cat_id;
        private String cat_title;
        private int content_category_id;
        /**
         * parent_id is stored as given; nothing in this class builds a tree from it or checks that
         * the parent is present in the same list.
         */
        private int parent_id;
        /**
         * The use_category getter returns the list in whatever order it was set; it is not sorted
         * by sort or filtered by recommend here.
         */
        private int sort;
        private int recommend;
        private String seotitle;
        private String seokeyword;
        private String seodesc;
        /**
         * logo_id is an int and logo_middle a String; they are set separately and neither is
         * filled in from the other.
         */
        private int logo_id;
        private String logo_middle;
        private int hasvideo;
        private int pc_image;

        public int getUser_classify_id() {
            return user_classify_id;
        }

        public void setUser_classify_id(int user_classify_id) {
            this.user_classify_id = user_classify_id;
        }

        public int getCat_id() {
            return cat_id;
        }

        public void setCat_id(int cat_id) {
            this.cat_id = cat_id;
        }

        public String getCat_title() {
            return cat_title;
        }

        public void setCat_title(String cat_title) {
            this.cat_title = cat_title;
        }

        public int getContent_category_id() {
            return content_category_id;
        }

        public void setContent_category_id(int content_category_id) {
            this.content_category_id = content_category_id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public void setParent_id(int parent_id) {
            this.parent_id = parent_id;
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

        public String getLogo_middle() {
            return logo_middle;
        }

        public void setLogo_middle(String logo_middle) {
            this.logo_middle = logo_middle;
        }

        public int getHasvideo() {
            return hasvideo;
        }

        public void setHasvideo(int hasvideo) {
            this.hasvideo = hasvideo;
        }

        public int getPc_image() {
            return pc_image;
        }

        public void setPc_image(int pc_image) {
            this.pc_image = pc_image;
        }
    }

    /**
     * Although it is declared after the Use_category body, this is still an ordinary instance
     * field with no initializer, so it starts null just like use_category, and so does
     * content_category.
     */
    private List<CatBean> goods_category;

    public List<CatBean> getGoods_category() {
        return goods_category;
    }

    public void setGoods_category(List<CatBean> goods_category) {
        this.goods_category = goods_category;
    }

    private List<ContentCategory> content_category;

    public List<ContentCategory> getContent_category() {
        return content_category;
    }

    public void setContent_category(List<ContentCategory> content_category) {
        this.content_category = content_category;
    }

    /**
     * Like Use_category, ContentCategory is an inner class bound to an enclosing instance; it
     * pairs an int id with a title and holds nothing else.
     */
    public class ContentCategory {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


}
