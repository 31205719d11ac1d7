/*
 * Holds one tag group and its tags as a SociaxItem list entry; nothing here sets title or child,
 * so both are filled reflectively.
 */
package com.dordeno.yulin.t4.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A tag group the user can choose tags from.
 */
public class ModelUserTagandVerify extends SociaxItem {
    private String title;
    private List<Child> child;

    public String getTitle() {
        return title;
    }

    public List<Child> getChild() {
        return child;
    }

    @Override
    public boolean checkValid() {
        // Only a non-empty title makes the group valid; its child list may still be null or empty.
        return !NullUtil.isStringEmpty(title);
    }

    @Override
    public String getUserface() {
        // Tag groups carry no picture, so no face address is given.
        return null;
    }

    /**
     * One tag of a group.
     */
    public static class Child implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
