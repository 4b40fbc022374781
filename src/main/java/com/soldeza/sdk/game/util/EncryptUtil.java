/*
 * Produces a 32-character string: the 16 digest bytes, two hex digits each.
 */
package com.soldeza.sdk.game.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    //UTF-8文本的小写十六进制MD5
    public static String encodeByMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0 to 255, so -1 prints as ff, and %02x pads a
                // value such as 10 to 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen; it is
            // rethrown unchecked so callers need no try.
            throw new IllegalStateException(e);
        }
    }
}
