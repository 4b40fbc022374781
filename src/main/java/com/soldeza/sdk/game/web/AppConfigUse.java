/*
 * Holds one mutable base address that the SDK shares.
 */
package com.soldeza.sdk.game.web;

/**
 * Pages append their paths straight onto sCommonUrl, so it must end with a separator and is empty
 * until set.
 */
public class AppConfigUse {
    //SDK接口地址，initView时设置
    public static String sCommonUrl = "";
}
