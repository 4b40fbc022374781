/*
 * Runs as a started Android service that builds and shows the app's floating logo menu and handles
 * its clicks. Each icon in menuIcons is paired with the resource string at the same index to make
 * a FloatItem. The menu is then built and stored in the static TfyUtil.mFloatMenu. Because that
 * field is checked first, recreating the service does not build a second menu while the field
 * stays set.
 */
package com.soldeza.sdk.game.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.soldeza.sdk.game.R;
import com.soldeza.sdk.game.activity.QhzhActivity;
import com.soldeza.sdk.game.floatviewnew.FloatItem;
import com.soldeza.sdk.game.floatviewnew.FloatLogoMenu;
import com.soldeza.sdk.game.floatviewnew.FloatMenuView;
import com.soldeza.sdk.game.util.TfyUtil;

import java.util.ArrayList;

public class FloatService extends Service
{
    /**
     * Sets how many menu items are built, since icon i is paired with MENU_ITEMS[i], so this array
     * must not be longer than MENU_ITEMS (two entries) or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] menuIcons = {R.drawable.zhqh};

    @Override
    public void onCreate()
    {
        super.onCreate();
        final String[] MENU_ITEMS = {getResources().getString(R.string.login_out), getResources().getString(R.string.help)};
        ArrayList<FloatItem> floatItems = new ArrayList<FloatItem>();
        for (int i = 0; i < menuIcons.length; i++)
        {
            // The last argument receives the 1-based position as text, so the single icon here
            // gives "1".
            FloatItem item = new FloatItem(MENU_ITEMS[i], 0x99000000, 0x99000000, BitmapFactory.decodeResource(getResources(), menuIcons[i]), String.valueOf(i + 1));
            floatItems.add(item);
        }
        if (TfyUtil.mFloatMenu == null)
        {
            TfyUtil.mFloatMenu = new FloatLogoMenu.Builder().
                    withContext(getApplication()).//activity或application的context
                    logo(BitmapFactory.decodeResource(getResources(), R.drawable.float_light)).//logo的Bitmap对象
                    drawCicleMenuBg(true).//是否绘制半透明圆圈背景
                    backMenuColor(0xffe4e3e1).//半透明圆圈背景色值
                    setBgDrawable(getResources().getDrawable(R.drawable.yw_game_float_menu_bg)).//若不绘制半透明圆圈背景，这里可直接设置触摸ItemView的背景图Drawable对象
                    setFloatItems(floatItems).//设置菜单item数据
                    defaultLocation(0).//左：0；右：1
                    drawRedPointNum(false).//是否绘制消息红点数
                    showWithListener(new FloatMenuView.OnMenuClickListener()
                    {
                        @Override
                        public void onItemClick(int location, String menuText)
                        {
                            Intent intent = new Intent();
                            // Clicks are matched by the displayed text, not by location, so the
                            // label must equal the resource string exactly.
                            if (menuText.equals(MENU_ITEMS[0]))
                            {
                                intent.setClass(FloatService.this, QhzhActivity.class);
                            }
                            else if (menuText.equals(MENU_ITEMS[1]))
                            {
                            }
                            // Needed because the activity is started from a Service context, which
                            // has no activity task to launch into.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void dismiss()
                        {//悬浮菜单dismiss回调
                        }
                    });
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
