package com.dordeno.yulin.t4.android.calctools;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries one calculator record (its field names and values) between the calculator screens in
 * an Intent extra ("map"), since a Map cannot be put into an Intent as such.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
