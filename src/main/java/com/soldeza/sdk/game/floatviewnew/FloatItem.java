/*
 * Plain data for one floating menu entry. ItemView reads every field, and a null icon or a null or
 * empty dotNum simply leaves out the icon or the red dot.
 */
package com.soldeza.sdk.game.floatviewnew;

import android.graphics.Bitmap;

//悬浮菜单项：标题、标题颜色、背景色、图标、红点数
public class FloatItem {
    public String title;
    public int titleColor;
    public int bgColor;
    public Bitmap icon;
    public String dotNum;

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }
}
