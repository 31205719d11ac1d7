/*
 * Finds the device's position, lets the user confirm or edit an area and address, and returns both
 * to the caller. onCreate wires the views and calls locate, which either replays the newest cached
 * fix through onLocationChanged or registers this activity as a listener on the enabled providers.
 * onLocationChanged stores the coordinates in the fields and in PrefUtils, stops listening, and
 * reverse-geocodes on a background thread that posts its result to showAddress on the UI thread.
 * The city picker can overwrite the area, and both exits go through back, which packs every field
 * into the result.
 */
package com.dordeno.yulin.t4.android.map;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.PrefUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;

import java.util.List;
import java.util.Locale;

/**
 * 我的位置：where the user is, for a post, goods or a store (no map SDK: the device's own location
 * service and a typed or picked address).
 * <p>
 * The position comes from the last fix of the GPS or network provider, or the next one. When the
 * device can turn it into an address (Geocoder), province, city, district and the address are
 * filled in; the area can also be picked (UnitSociax.getCityAdress) and the address typed.
 * 确定 returns RESULT_OK with address, province, city, district (strings) and latitude,
 * longitude (doubles; 0 without a fix). 不显示位置 returns an empty address; it is not offered
 * with isHideHead (goods and stores need an address).
 */
public class ActivityGetMyLocation extends ThinksnsAbscractActivity implements View.OnClickListener, LocationListener {

    private TextView tv_state, tv_area, tv_hide;
    private EditText et_address;
    private LocationManager locationManager;
    /**
     * True only while this activity is registered with at least one provider, so stopListening
     * calls removeUpdates only when something was requested.
     */
    private boolean listening;

    /**
     * Both stay 0 until a fix arrives, so back returns 0,0 when there was none.
     */
    private double latitude, longitude;
    /**
     * These start empty rather than null, so the concatenations in showArea and the confirm
     * listener never produce the text "null".
     */
    private String province = "", city = "", district = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_state = (TextView) findViewById(R.id.tv_my_location_state);
        tv_area = (TextView) findViewById(R.id.tv_my_location_area);
        tv_hide = (TextView) findViewById(R.id.tv_my_location_hide);
        et_address = (EditText) findViewById(R.id.et_my_location_address);
        tv_hide.setVisibility(getIntent().getBooleanExtra("isHideHead", false) ? View.GONE : View.VISIBLE);
        tv_area.setOnClickListener(this);
        tv_hide.setOnClickListener(this);
        locate();
    }

    /** Takes the newest known fix, and waits for a new one when there is none. */
    private void locate() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            tv_state.setText("无法定位，请选择地区并填写地址");
            return;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                // Keeps the newest fix across all enabled providers; for example, a GPS fix at
                // time 1000 loses to a network fix at time 1500.
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
            if (best != null) {
                // A cached fix goes through the same path as a live one, and no listener is
                // registered in this case.
                onLocationChanged(best);
                return;
            }
            tv_state.setText("定位中...");
            // Listens on both providers if they are enabled; the first one to report wins, because
            // onLocationChanged then removes this listener from all of them.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    // A minimum time and distance of 0 deliver the first update at once, and the
                    // main looper runs the callback on the UI thread, where tv_state can be
                    // changed.
                    locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
                    listening = true;
                }
            }
            if (!listening) {
                tv_state.setText("定位服务未开启，请选择地区并填写地址");
            }
        } catch (SecurityException e) {
            // getLastKnownLocation and requestLocationUpdates throw this when the app lacks
            // location permission.
            tv_state.setText("没有定位权限，请选择地区并填写地址");
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stops first so that a later fix from the other provider cannot overwrite this one.
        stopListening();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        PrefUtils.setCurrentLatitude(String.valueOf(latitude));
        PrefUtils.setCurrentLongitude(String.valueOf(longitude));
        tv_state.setText(String.format(Locale.US, "已定位：%.6f, %.6f", latitude, longitude));
        if (Geocoder.isPresent()) {
            final double lat = latitude, lng = longitude;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getFromLocation blocks, which is why it runs off the UI thread;
                        // Locale.CHINA asks for Chinese place names.
                        List<Address> found = new Geocoder(ActivityGetMyLocation.this, Locale.CHINA).getFromLocation(lat, lng, 1);
                        if (found != null && !found.isEmpty()) {
                            final Address address = found.get(0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showAddress(address);
                                }
                            });
                        }
                    } catch (Exception e) {
                        // A failed lookup is only logged, and the area and address keep their
                        // current values.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void showAddress(Address address) {
        // The lookup can finish after the activity is closing, and then the views are left alone.
        if (isFinishing()) {
            return;
        }
        province = nonNull(address.getAdminArea());
        city = nonNull(address.getLocality());
        district = nonNull(address.getSubLocality());
        showArea();
        // Fills the address only if the user has not typed one; an index of -1 means the result
        // has no address lines.
        if (TextUtils.isEmpty(et_address.getText()) && address.getMaxAddressLineIndex() >= 0) {
            et_address.setText(nonNull(address.getAddressLine(0)));
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private void showArea() {
        // For example, 广东省 + 广州市 + 天河区 gives 广东省广州市天河区; if all three are empty, the prompt is
        // shown instead.
        String area = province + city + district;
        tv_area.setText(TextUtils.isEmpty(area) ? "选择省市区" : area);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    private void stopListening() {
        if (listening && locationManager != null) {
            locationManager.removeUpdates(this);
            listening = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_my_location_area) {
            UnitSociax.getCityAdress(this, new UnitSociax.OnInitGetCityListener() {
                @Override
                public void choiceCity(String provinceName, String cityName, String area, int provinceId, int cityId, int areaId) {
                    // A picked area replaces the geocoded one, and the coordinates are left
                    // unchanged.
                    province = nonNull(provinceName);
                    city = nonNull(cityName);
                    district = nonNull(area);
                    showArea();
                }
            });
        } else if (id == R.id.tv_my_location_hide) {
            // An empty address still comes with the current province, city, district and
            // coordinates.
            back("");
        }
    }

    @Override
    public View.OnClickListener getRightListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String typed = et_address.getText().toString().trim();
                // With 广东省 and 广州市, typing 广东省广州市某路 keeps the text as typed, while typing 某路 gives
                // 广东省广州市天河区某路. If province and city are both empty, the prefix is "", so the typed
                // text is used alone.
                String address = typed.startsWith(province + city) ? typed : province + city + district + typed;
                // The result can be empty only when nothing was typed and the area is empty as
                // well.
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToastWithImg(ActivityGetMyLocation.this, "请选择地区或填写地址", 20);
                    return;
                }
                back(address);
            }
        };
    }

    private void back(String address) {
        Intent data = new Intent();
        data.putExtra("address", address);
        data.putExtra("province", province);
        data.putExtra("city", city);
        data.putExtra("district", district);
        data.putExtra("latitude", latitude);
        data.putExtra("longitude", longitude);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener if the screen closes before any fix arrives.
        stopListening();
        super.onDestroy();
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(this, R.drawable.img_back, "确定");
    }

    @Override
    public String getTitleCenter() {
        return "我的位置";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_my_location;
    }
}
