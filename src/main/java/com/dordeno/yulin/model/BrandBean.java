package com.dordeno.yulin.model;

import java.io.Serializable;

/**
 * A brand that a tank record can name. A brand typed in by the user is kept as a BrandBean with
 * only its title (see the String constructor).
 */
public class BrandBean implements Serializable {
    private int brand_id;
    private String title;
    private String pic_id_format;
    private int weiba_id;

    public BrandBean(String title) {
        this.title = title;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_id_format() {
        return pic_id_format;
    }

    public int getWeiba_id() {
        return weiba_id;
    }
}
