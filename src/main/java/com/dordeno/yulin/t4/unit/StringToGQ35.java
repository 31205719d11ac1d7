package com.dordeno.yulin.t4.unit;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides the phone number sent to the SMS endpoints (Oauth/send_register_code,
 * Oauth/sendCodeByPhone, User/unphone_send_verify_code ...).
 * <p>
 * {@link #phoneToGQ35(String)} is a one-way keyed encoding: the lower-case hex HMAC-SHA256 of the
 * number (UTF-8) under {@link #PHONE_KEY}. It cannot be turned back into the number; a server
 * that holds the same key matches a phone by encoding it again and comparing.
 * PHONE_KEY is a placeholder like the app's other secrets (YOUR_SIGN_SALT ...): a real
 * deployment puts its own key here and on the server.
 */
public class StringToGQ35 {

    public static final String PHONE_KEY = "YOUR_PHONE_GQ35_KEY";

    private static final String ALGORITHM = "HmacSHA256";

    private StringToGQ35() {
    }

    public static String phoneToGQ35(String phone) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(PHONE_KEY.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            byte[] out = mac.doFinal(String.valueOf(phone).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(out.length * 2);
            for (byte b : out) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException("HmacSHA256 is not available", e);
        }
    }
}
