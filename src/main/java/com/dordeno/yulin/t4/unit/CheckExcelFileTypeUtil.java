package com.dordeno.yulin.t4.unit;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a file's real type from its first bytes (its magic number), not from its name, so a
 * renamed file is not let through. OssUtils checks pictures ("jpg", "png", "bmp", "gif", "tif")
 * and videos ("mp4") with it before uploading.
 */
public class CheckExcelFileTypeUtil {

    /** Bytes read from the start of the file; enough for every header below. */
    private static final int HEAD_LENGTH = 12;

    /**
     * The type of the file at path in lower case ("jpg", "png", "gif", "bmp", "tif", "mp4",
     * "3gp", "mov", "heic"), or null when the file cannot be read or its header is none of them.
     */
    public static String getFileType(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        byte[] head = new byte[HEAD_LENGTH];
        int read = 0;
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            while (read < HEAD_LENGTH) {
                int n = in.read(head, read, HEAD_LENGTH - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return getType(head, read);
    }

    private static String getType(byte[] h, int len) {
        if (startsWith(h, len, 0xFF, 0xD8, 0xFF)) {
            return "jpg";
        }
        if (startsWith(h, len, 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A)) {
            return "png";
        }
        if (startsWith(h, len, 'G', 'I', 'F', '8')) {
            return "gif";
        }
        if (startsWith(h, len, 'B', 'M')) {
            return "bmp";
        }
        if (startsWith(h, len, 'I', 'I', 0x2A, 0x00) || startsWith(h, len, 'M', 'M', 0x00, 0x2A)) {
            return "tif";
        }
        // ISO base media files: a box size (4 bytes), then "ftyp" and the major brand.
        if (len >= 12 && h[4] == 'f' && h[5] == 't' && h[6] == 'y' && h[7] == 'p') {
            String brand = new String(h, 8, 4);
            if (brand.startsWith("3g")) {
                return "3gp";
            }
            if (brand.equals("qt  ")) {
                return "mov";
            }
            if (brand.equals("heic") || brand.equals("heix") || brand.equals("mif1") || brand.equals("msf1")) {
                return "heic";
            }
            return "mp4";
        }
        return null;
    }

    private static boolean startsWith(byte[] h, int len, int... magic) {
        if (len < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            if ((h[i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }
}
