package com.dordeno.yulin.model;

import com.dordeno.yulin.t4.model.ModelWeiba;

import java.io.Serializable;
import java.util.List;

/**
 * A group of circles offered to a new user.
 */
public class ModelRegisterWeiba implements Serializable {
    private String title;
    private List<ModelWeiba> weiba;

    public String getTitle() {
        return title;
    }

    public List<ModelWeiba> getWeiba() {
        return weiba;
    }
}
