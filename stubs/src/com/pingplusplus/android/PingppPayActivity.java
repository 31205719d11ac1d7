// Stand-in for the Ping++ payment SDK's payment screen (payment SDK that can't run here); a plain stand-in that never pays.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started by Pingpp.createPayment for result. Nothing can be paid here, so it returns unpaid at
 * once and closes: "cancel" for a readable charge (its channel is named in extra_msg), "fail" for
 * a charge that isn't a JSON object.
 */
public class PingppPayActivity extends Activity {
    static final String EXTRA_CHARGE = "com.pingplusplus.android.CHARGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        String charge = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CHARGE);
        try {
            JSONObject object = new JSONObject(charge == null ? "" : charge);
            String channel = object.optString("channel", "");
            data.putExtra("pay_result", "cancel");
            data.putExtra("error_msg", "user_cancelled");
            data.putExtra("extra_msg", "no payment channel available" + (channel.isEmpty() ? "" : ": " + channel));
        } catch (JSONException e) {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", "invalid_charge");
            data.putExtra("extra_msg", e.getMessage());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
