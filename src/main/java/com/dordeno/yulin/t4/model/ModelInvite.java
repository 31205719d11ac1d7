/*
 * Groups invite data: an InviteInfoBean with a code and counts, the parent user, a ModelShare and
 * a list of ModelAds slides. Every accessor just stores or returns its field, and references are
 * kept as passed, not copied.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.model.ModelShare;

import java.io.Serializable;
import java.util.List;

public class ModelInvite implements Serializable {

    /**
     * Each reference is null until its setter runs; serializing an instance also needs each
     * non-null one, including the slide_lists elements, to be serializable.
     */
    private InviteInfoBean invite_info;

    private UserInfoBean parent_info;
    private ModelShare share;
    private List<ModelAds> slide_lists;


    public InviteInfoBean getInvite_info() {
        return invite_info;
    }

    public void setInvite_info(InviteInfoBean invite_info) {
        this.invite_info = invite_info;
    }

    public UserInfoBean getParent_info() {
        return parent_info;
    }

    public void setParent_info(UserInfoBean parent_info) {
        this.parent_info = parent_info;
    }

    public ModelShare getShare() {
        return share;
    }

    public void setShare(ModelShare share) {
        this.share = share;
    }

    public List<ModelAds> getSlide_lists() {
        return slide_lists;
    }

    public void setSlide_lists(List<ModelAds> slide_lists) {
        this.slide_lists = slide_lists;
    }

    /**
     * Being static, it holds no reference to an enclosing ModelInvite and can be created and
     * serialized on its own.
     */
    public static class InviteInfoBean implements Serializable {

        private String invite_code;
        private int invite_count;
        private int credit_count;
        /**
         * commission_count is a String while the other counts are int, so any numeric use must
         * parse it.
         */
        private String commission_count;

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public int getInvite_count() {
            return invite_count;
        }

        public void setInvite_count(int invite_count) {
            this.invite_count = invite_count;
        }

        public int getCredit_count() {
            return credit_count;
        }

        public void setCredit_count(int credit_count) {
            this.credit_count = credit_count;
        }

        public String getCommission_count() {
            return commission_count;
        }

        public void setCommission_count(String commission_count) {
            this.commission_count = commission_count;
        }
    }
}
