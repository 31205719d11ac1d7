/*
 * Both Strings have setters with no checks, so a tag can also be built or edited in code; either
 * may be null.
 */
package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * A goods tag.
 */
public class TagArrBeanSimple implements Serializable {
    private String tag_name;
    private String tag_desc;

    public String getTag_name() {
        return tag_name;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }
}
