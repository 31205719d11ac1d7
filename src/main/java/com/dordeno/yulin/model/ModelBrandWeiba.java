/*
 * Bundles a slide list of ModelAds with a WeibaListBean that splits ModelWeiba entries into live
 * and equipment lists. Its SociaxItem overrides return fixed values, and the other members only
 * get or set fields.
 */
package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelAds;
import com.dordeno.yulin.t4.model.ModelWeiba;
import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;

import java.util.List;

public class ModelBrandWeiba extends SociaxItem {

    @Override
    public boolean checkValid() {
        return false;
    }

    @Override
    public String getUserface() {
        return null;
    }

    private WeibaListBean weiba_list;
    private List<ModelAds> slide_info;

    public WeibaListBean getWeiba_list() {
        return weiba_list;
    }

    public void setWeiba_list(WeibaListBean weiba_list) {
        this.weiba_list = weiba_list;
    }

    public List<ModelAds> getSlide_info() {
        return slide_info;
    }

    public void setSlide_info(List<ModelAds> slide_info) {
        this.slide_info = slide_info;
    }

    /**
     * Static, so it can be built without an outer ModelBrandWeiba. Both lists start null until
     * set.
     */
    public static class WeibaListBean {
        private List<ModelWeiba> live;
        private List<ModelWeiba> equipment;

        public List<ModelWeiba> getLive() {
            return live;
        }

        public void setLive(List<ModelWeiba> live) {
            this.live = live;
        }

        public List<ModelWeiba> getEquipment() {
            return equipment;
        }

        public void setEquipment(List<ModelWeiba> equipment) {
            this.equipment = equipment;
        }
    }
}
