package com.dz.kingsdk.utils;

import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * MD5 of the UTF-8 bytes, as lower-case hex; "" when the input is null.
     */
    public static String md5(String str) {
        // Null gives "" rather than the digest of any input.
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masked to 0..255 so each byte is two hex digits: -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this is not expected.
            throw new IllegalStateException(e);
        }
    }
}
