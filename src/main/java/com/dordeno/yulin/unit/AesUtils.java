package com.dordeno.yulin.unit;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides payment data (pay password, amounts, order ids) sent as {@code parameter_data}.
 * <p>
 * {@link #aesEncrypt(String)}: AES-128/CBC/PKCS5Padding of the text's UTF-8 bytes with a fresh
 * random 16-byte IV; the result is Base64 (no line breaks) of IV followed by the cipher text.
 * The key is the first 16 bytes of SHA-256 of {@link #AES_KEY}. AES_KEY is a placeholder like
 * the app's other secrets (YOUR_SIGN_SALT ...): a real deployment puts its own key here and on
 * the server, which decrypts with the same rule.
 */
public class AesUtils {

    public static final String AES_KEY = "YOUR_PAY_AES_KEY";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final SecureRandom RANDOM = new SecureRandom();

    private AesUtils() {
    }

    public static String aesEncrypt(String content) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(String.valueOf(content).getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES is not available", e);
        }
    }

    private static SecretKeySpec key() throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(AES_KEY.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }
}
