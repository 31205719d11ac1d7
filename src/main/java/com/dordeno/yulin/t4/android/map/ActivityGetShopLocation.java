package com.dordeno.yulin.t4.android.map;

import android.content.Intent;

/**
 * 店铺位置：a store's place, shown as {@link ActivityLocation} does. Extras: title (the store's
 * name), locationName (its address) and location ("latitude,longitude").
 */
public class ActivityGetShopLocation extends ActivityLocation {

    @Override
    protected void readPlace(Intent intent) {
        placeName = nonNull(intent.getStringExtra("title"));
        address = nonNull(intent.getStringExtra("locationName"));
        String[] position = nonNull(intent.getStringExtra("location")).split(",");
        if (position.length == 2) {
            setPosition(position[0].trim(), position[1].trim());
        }
    }

    @Override
    public String getTitleCenter() {
        return "店铺位置";
    }
}
