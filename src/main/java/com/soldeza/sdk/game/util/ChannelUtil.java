/*
 * Reads a channel name stored in the installed package by opening the APK as a zip and reading one
 * entry as UTF-8 text.
 */
package com.soldeza.sdk.game.util;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    //读取安装包META-INF/channel中写入的渠道信息，没有时返回""
    public static String getChannel(Context context) {
        // Any failure opening or reading the package also gives the empty string, so callers
        // cannot tell a missing entry from an unreadable one.
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry entry = apk.getEntry("META-INF/channel");
            if (entry == null) {
                return "";
            }
            try (InputStream in = apk.getInputStream(entry)) {
                // trim drops surrounding whitespace, such as a trailing newline saved with the
                // entry.
                return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
