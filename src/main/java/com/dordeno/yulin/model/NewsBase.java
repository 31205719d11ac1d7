package com.dordeno.yulin.model;

import com.dordeno.yulin.thinksnsbase.bean.SociaxItem;
import com.dordeno.yulin.utils.NullUtil;

/**
 * Base of the items of a headline ticker (posts and notices): the title they show. An item without
 * a title has nothing to show there.
 */
public class NewsBase extends SociaxItem {
    private String title;

    public String getTitle() {
        return title;
    }

    @Override
    public boolean checkValid() {
        return !NullUtil.isStringEmpty(title);
    }

    @Override
    public String getUserface() {
        return null;
    }
}
