/*
 * Null-or-empty test; text made only of spaces counts as not empty.
 */
package com.soldeza.sdk.game.util;

public class StringUtil {

    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }
}
