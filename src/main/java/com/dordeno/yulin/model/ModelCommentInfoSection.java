/*
 * Wraps ModelCommentInfo for a sectioned list from BaseRecyclerViewAdapterHelper. Header rows
 * carry a title and a sort string, while item rows carry one comment.
 */
package com.dordeno.yulin.model;

import com.chad.library.adapter.base.entity.SectionEntity;

public class ModelCommentInfoSection extends SectionEntity<ModelCommentInfo> {
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Starts as "desc", and only the two-argument header constructor replaces it.
     */
    private String sort="desc";

    public ModelCommentInfoSection(String header) {
        super(true, header);
    }

    public ModelCommentInfoSection(ModelCommentInfo t) {
        super(t);
    }
    public ModelCommentInfoSection(String header,String sort) {
        super(true, header);
        this.sort=sort;
    }
}
