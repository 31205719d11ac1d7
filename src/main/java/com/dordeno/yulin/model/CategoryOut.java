/*
 * Serializable container for the lists behind a category screen: ModelAds slides, three
 * CategoryPet lists, one FishTypeBean list and two ModelWeiba lists. It has getters and setters
 * only, with no parsing or checks. Each list stays null until it is set and is returned by
 * reference, not copied. Java serialization also needs every element type to be serializable.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelWeiba;

import java.io.Serializable;
import java.util.List;

public class CategoryOut implements Serializable {
    private List<ModelAds> slide_info;
    /**
     * This list and the next two hold the same type; only the field name separates them, so they
     * must not be swapped.
     */
    private List<CategoryPet> sub_category;
    private List<CategoryPet> live_category;
    private List<CategoryPet> content_category;
    private List<FishTypeBean> content_result;
    /**
     * Same element type as my_subscribe, which is kept as a separate list.
     */
    private List<ModelWeiba> weiba;
    private List<ModelWeiba> my_subscribe;

    public List<ModelAds> getSlide_info() {
        return slide_info;
    }

    public void setSlide_info(List<ModelAds> slide_info) {
        this.slide_info = slide_info;
    }

    public List<CategoryPet> getSub_category() {
        return sub_category;
    }

    public void setSub_category(List<CategoryPet> sub_category) {
        this.sub_category = sub_category;
    }

    public List<CategoryPet> getLive_category() {
        return live_category;
    }

    public void setLive_category(List<CategoryPet> live_category) {
        this.live_category = live_category;
    }

    public List<CategoryPet> getContent_category() {
        return content_category;
    }

    public void setContent_category(List<CategoryPet> content_category) {
        this.content_category = content_category;
    }

    public List<FishTypeBean> getContent_result() {
        return content_result;
    }

    public void setContent_result(List<FishTypeBean> content_result) {
        this.content_result = content_result;
    }

    public List<ModelWeiba> getWeiba() {
        return weiba;
    }

    public void setWeiba(List<ModelWeiba> weiba) {
        this.weiba = weiba;
    }

    public List<ModelWeiba> getMy_subscribe() {
        return my_subscribe;
    }

    public void setMy_subscribe(List<ModelWeiba> my_subscribe) {
        this.my_subscribe = my_subscribe;
    }
}
