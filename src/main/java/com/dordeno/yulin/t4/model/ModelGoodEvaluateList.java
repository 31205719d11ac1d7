/*
 * Holds an evaluation thread: the main evaluation in main_info, the evaluations answering it in
 * to_main_info, and the title, text, link and icon used when the page is shared. It is read-only,
 * with getters only.
 */
package com.dordeno.yulin.t4.model;

import java.util.List;

/**
 * An evaluation with its replies, and the share data of its page.
 */
public class ModelGoodEvaluateList {
    private ModelGoodEvaluate main_info;
    private List<ModelGoodEvaluate> to_main_info;
    private String share_title;
    private String share_description;
    private String share_url;
    private String share_icon;

    public ModelGoodEvaluate getMain_info() {
        return main_info;
    }

    public List<ModelGoodEvaluate> getTo_main_info() {
        return to_main_info;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_description() {
        return share_description;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_icon() {
        return share_icon;
    }
}
