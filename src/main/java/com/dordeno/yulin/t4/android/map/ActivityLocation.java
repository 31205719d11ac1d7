package com.dordeno.yulin.t4.android.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordeno.yulin.android.R;
import com.dordeno.yulin.component.CustomTitle;
import com.dordeno.yulin.component.LeftAndRightTitle;
import com.dordeno.yulin.t4.android.ThinksnsAbscractActivity;
import com.dordeno.yulin.t4.android.video.ToastUtils;
import com.dordeno.yulin.t4.unit.UnitSociax;
import com.dordeno.yulin.utils.NullUtil;

import java.util.Locale;

/**
 * 位置：shows a place (no map SDK in the build) and hands it to a map app of the device for the
 * route (MapUtils: 高德, 百度, 腾讯, 谷歌).
 * <p>
 * Extras (goods): latitude and longitude (strings) and address. Subclasses read their own extras
 * in {@link #readPlace(Intent)}.
 */
public class ActivityLocation extends ThinksnsAbscractActivity implements View.OnClickListener {

    /** The place's name (may be empty) and address. */
    protected String placeName = "";
    protected String address = "";
    protected double latitude, longitude;
    /** Whether the extras gave coordinates. */
    protected boolean hasPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readPlace(getIntent());
        TextView tv_name = (TextView) findViewById(R.id.tv_location_name);
        TextView tv_address = (TextView) findViewById(R.id.tv_location_address);
        TextView tv_position = (TextView) findViewById(R.id.tv_location_position);
        tv_name.setText(placeName);
        tv_name.setVisibility(NullUtil.isStringEmpty(placeName) ? View.GONE : View.VISIBLE);
        tv_address.setText(NullUtil.isStringEmpty(address) ? "未填写地址" : address);
        tv_position.setText(hasPosition ? String.format(Locale.US, "%.6f, %.6f", latitude, longitude) : "没有位置坐标");
        findViewById(R.id.tv_location_gaode).setOnClickListener(this);
        findViewById(R.id.tv_location_baidu).setOnClickListener(this);
        findViewById(R.id.tv_location_tencent).setOnClickListener(this);
        findViewById(R.id.tv_location_google).setOnClickListener(this);
        findViewById(R.id.tv_location_copy).setOnClickListener(this);
    }

    /** Reads the place from the extras: latitude, longitude and address. */
    protected void readPlace(Intent intent) {
        address = nonNull(intent.getStringExtra("address"));
        setPosition(intent.getStringExtra("latitude"), intent.getStringExtra("longitude"));
    }

    /** Takes the coordinates given as text; empty, unreadable or 0,0 means none. */
    protected void setPosition(String lat, String lng) {
        latitude = UnitSociax.stringParseDouble(lat);
        longitude = UnitSociax.stringParseDouble(lng);
        hasPosition = !NullUtil.isStringEmpty(lat) && !NullUtil.isStringEmpty(lng) && (latitude != 0 || longitude != 0);
    }

    protected static String nonNull(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_location_copy) {
            UnitSociax.copy(placeName + address, this);
            ToastUtils.showToastWithImg(this, "地址已复制", 10);
            return;
        }
        if (!hasPosition) {
            ToastUtils.showToastWithImg(this, "没有位置坐标", 20);
            return;
        }
        double[] latlon = new double[]{latitude, longitude};
        if (id == R.id.tv_location_gaode) {
            MapUtils.gaodeGuide(this, latlon);
        } else if (id == R.id.tv_location_baidu) {
            MapUtils.baiduGuide(this, latlon);
        } else if (id == R.id.tv_location_tencent) {
            MapUtils.tencentGuide(this, latlon);
        } else if (id == R.id.tv_location_google) {
            MapUtils.googleGuide(this, latlon);
        }
    }

    @Override
    protected CustomTitle setCustomTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }

    @Override
    public String getTitleCenter() {
        return "位置";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }
}
