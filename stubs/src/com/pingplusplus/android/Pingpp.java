// Stand-in for the Ping++ payment SDK's Pingpp entry point (payment SDK that can't run here); a plain stand-in that never pays.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Pays a Ping++ charge. No payment channel (WeChat, Alipay, UnionPay ...) can run here, so no
 * payment ever completes: createPayment opens PingppPayActivity, which at once returns the
 * outcome to the caller's onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data) with
 * data's "pay_result" = "cancel" (a readable charge whose payment was not made) or "fail" (a charge
 * that can't be read), plus "error_msg" / "extra_msg".
 */
public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x504C;

    private Pingpp() {
    }

    /** Pays the charge (the JSON object the server made) from this activity. */
    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PingppPayActivity.class);
        intent.putExtra(PingppPayActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
