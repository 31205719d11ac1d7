/*
 * Bundles three independent lists: the user's RecordBean archives, CategoryPet categories, and a
 * second RecordBean list. Each list is stored and returned by reference, and nothing here checks
 * them for null or for overlap between the two RecordBean lists.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ArchivesListHomeBean extends SociaxItem {


    private List<RecordBean> user_archives;
    private List<CategoryPet> content_category;
    /**
     * Has the same element type as user_archives, but the two lists are kept separately and never
     * merged or compared here.
     */
    private List<RecordBean> recommend_archives;

    public List<RecordBean> getUser_archives() {
        return user_archives;
    }

    public void setUser_archives(List<RecordBean> user_archives) {
        this.user_archives = user_archives;
    }

    public List<CategoryPet> getContent_category() {
        return content_category;
    }

    public void setContent_category(List<CategoryPet> content_category) {
        this.content_category = content_category;
    }

    public List<RecordBean> getRecommend_archives() {
        return recommend_archives;
    }

    public void setRecommend_archives(List<RecordBean> recommend_archives) {
        this.recommend_archives = recommend_archives;
    }

    /**
     * Fixed false, independent of whether any list is set.
     */
    @Override
    public boolean checkValid() {
        return false;
    }
    /**
     * Fixed null, as no member here supplies a value for it.
     */
    @Override
    public String getUserface() {
        return null;
    }
}
