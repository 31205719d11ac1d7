package com.dordeno.yulin.testsupport;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric answers InetAddresses.isNumericAddress by resolving the name, so "localhost" counts
 * as an address there, unlike on a device. The OSS client (t4.unit.OssUtils) decides by it how to
 * reach the object store; this shadow gives the device's answer: only IPv4 / IPv6 literals are
 * numeric. Use with @Config(shadows = ShadowNumericAddress.class) in tests that upload pictures.
 */
@Implements(InetAddresses.class)
public class ShadowNumericAddress {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        if (address == null) {
            return false;
        }
        if (address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            for (String part : address.split("\\.")) {
                if (Integer.parseInt(part) > 255) {
                    return false;
                }
            }
            return true;
        }
        return address.indexOf(':') >= 0 && address.matches("[0-9A-Fa-f:.]+");
    }
}
