/*
 * Wraps Log.e behind a static switch that is false by default.
 */
package com.soldeza.sdk.game.util;

import android.util.Log;

public class MyLog {
    //调试模式下才输出日志
    public static boolean sDebugMode;

    public static void e(String tag, String msg) {
        if (sDebugMode) {
            // String.valueOf turns a null message into the text null.
            Log.e(tag, String.valueOf(msg));
        }
    }
}
