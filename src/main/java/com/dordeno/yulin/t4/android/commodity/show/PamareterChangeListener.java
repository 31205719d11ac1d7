/*
 * Callback through which this fragment receives changed search filters from its host activity.
 */
package com.dordeno.yulin.t4.android.commodity.show;

public interface PamareterChangeListener {
    void searchParameterChangeListener(int parameterType, String key, String area_id, int cat_id, String sort_id, String latitude, String longitude, String city_name);
}
