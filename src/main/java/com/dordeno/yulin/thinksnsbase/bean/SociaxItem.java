package com.dordeno.yulin.thinksnsbase.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Base of the app's list items (models shown in lists and passed between screens as Serializable).
 * Each item says whether its data is complete enough to be shown (checkValid) and which avatar
 * address belongs to it (getUserface), or null when it has none.
 */
public abstract class SociaxItem implements Serializable {

    public SociaxItem() {
    }

    /**
     * For items built from a server object. The subclass reads its own fields from the object;
     * a missing object is refused here, before any of them is read.
     */
    public SociaxItem(JSONObject data) {
        if (data == null) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " built from no data");
        }
    }

    /** Whether this item holds what it needs to be shown. */
    public abstract boolean checkValid();

    /** The avatar address that goes with this item, or null. */
    public abstract String getUserface();
}
