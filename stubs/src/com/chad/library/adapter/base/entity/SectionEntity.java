// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): one entry of a sectioned list, either a header or an item.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

/**
 * An entry of a {@link com.chad.library.adapter.base.BaseSectionQuickAdapter}: a section header
 * (isHeader, header text) or an item (t).
 */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
