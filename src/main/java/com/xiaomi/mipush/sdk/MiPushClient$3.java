/*
 * Builds a client-info update message holding a map of device fields and passes it on to ao, but
 * only when the m_2 check is false.
 */
package com.xiaomi.mipush.sdk;

import android.text.TextUtils;

import com.xiaomi.push.ba;
import com.xiaomi.push.bp;
import com.xiaomi.push.hj;
import com.xiaomi.push.ht;
import com.xiaomi.push.ii;
import com.xiaomi.push.j;
import com.xiaomi.push.m_2;
import com.xiaomi.push.service.bd;

import java.util.HashMap;

final class MiPushClient$3 implements Runnable {
	@Override
	public void run() {
		if (!m_2.d_4()) {
			// The message is built only if j.d gives a non-null value or the ba check passes, so
			// either one can start an update.
			if ((j.d(MiPushClient.sContext) != null) || (ba.a(MiPushClient.sContext).a())) {
				ii message = new ii();
				message.b(b.a_5(MiPushClient.sContext).a_6());
				message.c(ht.ClientInfoUpdate.a_5);
				message.a(bd.a());
				message.a(new HashMap());
				// Hashed device id, optionally followed by the secondary id
				String imeiMd5 = "";
				String imei = j.d(MiPushClient.sContext);
				if (!TextUtils.isEmpty(imei)) {
					imeiMd5 = "" + bp.a(imei);
				}
				String secondaryId = j.f(MiPushClient.sContext);
				// The secondary id is only appended to a non-empty first value. For example, "abc"
				// and "x" give "abc,x". An empty first value keeps imei_md5 out entirely.
				if ((!TextUtils.isEmpty(imeiMd5)) && (!TextUtils.isEmpty(secondaryId))) {
					imeiMd5 = imeiMd5 + "," + secondaryId;
				}
				if (!TextUtils.isEmpty(imeiMd5)) {
					message.a_6().put("imei_md5", imeiMd5);
				}
				// This runs before space_id is put, so ba receives the map without that key.
				ba.a(MiPushClient.sContext).a(message.a_6());
				int spaceId = j.a();
				// A negative j.a() result leaves space_id out, while zero is still sent.
				if (spaceId >= 0) {
					message.a_6().put("space_id", Integer.toString(spaceId));
				}
				ao.a(MiPushClient.sContext).a(message, hj.Notification, false, null);
			}
		}
	}
}
