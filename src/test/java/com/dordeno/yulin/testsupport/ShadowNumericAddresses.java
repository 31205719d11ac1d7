package com.dordeno.yulin.testsupport;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Robolectric's own shadow of libcore.net.InetAddressUtils resolves any host name, so a name such
 * as "localhost" counts as a numeric address there. On a device only an IPv4 / IPv6 literal does.
 * The Aliyun OSS client builds its request URL by that test (a numeric host needs a Host header
 * the app does not configure), so the upload tests use this shadow to behave as on a device.
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class ShadowNumericAddresses {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !address.matches("[0-9.]+|\\[?[0-9a-fA-F]*:[0-9a-fA-F:.]*]?")) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
