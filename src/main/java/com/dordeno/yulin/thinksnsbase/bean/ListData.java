package com.dordeno.yulin.thinksnsbase.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A page (or a whole list) of items as the API calls and list adapters hand it around.
 */
public class ListData<T> extends ArrayList<T> {

    public ListData() {
        super();
    }

    public ListData(Collection<? extends T> items) {
        super(items);
    }

    /** The items themselves, as a List (this object). */
    public List<T> getData() {
        return this;
    }
}
