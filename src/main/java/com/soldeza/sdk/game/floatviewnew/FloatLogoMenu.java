/*
 * Puts a logo image in its own overlay window and opens or closes a menu window beside it on each
 * tap. The Builder collects settings, and showWithListener builds the object and adds the logo at
 * once. The menu view is made once and added or removed through WindowManager, with mMenuOpen
 * tracking which. An item click goes to the caller's listener first and then closes the menu, and
 * every close calls the caller's dismiss. After destoryFloat the logo window is gone for good.
 */
package com.soldeza.sdk.game.floatviewnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

//悬浮logo：点击展开菜单，点击菜单项后收起
public class FloatLogoMenu {
    private final WindowManager mWindowManager;
    private final ImageView mLogo;
    private final FloatMenuView mMenu;
    private final FloatMenuView.OnMenuClickListener mListener;
    private final int mGravity;
    private boolean mMenuOpen;

    private FloatLogoMenu(Builder builder, FloatMenuView.OnMenuClickListener listener) {
        Context context = builder.context;
        mListener = listener;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // location 1 anchors to the right edge and any other value to the left. With TOP, the y of
        // 200 counts down from the top edge.
        mGravity = Gravity.TOP | (builder.location == 1 ? Gravity.RIGHT : Gravity.LEFT);
        mLogo = new ImageView(context);
        mLogo.setImageBitmap(builder.logo);
        mLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuOpen) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
        // The inner listener wraps the caller's so each item click also closes the menu. Its
        // dismiss is empty because closeMenu already calls the caller's dismiss.
        mMenu = new FloatMenuView(context, builder.items, builder.drawRedPointNum, new FloatMenuView.OnMenuClickListener() {
            @Override
            public void onItemClick(int position, String title) {
                mListener.onItemClick(position, title);
                closeMenu();
            }

            @Override
            public void dismiss() {
            }
        });
        // A radius far larger than the view is clamped to half its shorter side, so the ends
        // become fully round and give a pill or circle.
        if (builder.drawCicleMenuBg) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(builder.backMenuColor);
            bg.setCornerRadius(1000);
            mMenu.setBackground(bg);
        } else {
            // Without the round option, bgDrawable is used as given, and null leaves the menu with
            // no background.
            mMenu.setBackground(builder.bgDrawable);
        }
        // Adding the logo here means building the menu shows the logo at once, at x 0 from the
        // anchored edge.
        mWindowManager.addView(mLogo, params(0));
    }

    /**
     * TYPE_APPLICATION_OVERLAY windows need the draw-over-other-apps permission, or the system
     * rejects addView. Logo and menu share the fixed y, so they sit on one row.
     */
    private WindowManager.LayoutParams params(int x) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = mGravity;
        params.x = x;
        params.y = 200;
        return params;
    }

    private void openMenu() {
        // Offsetting by the logo's width puts the menu just beside it: with a 120 px logo anchored
        // left, the menu window starts at x 120.
        mWindowManager.addView(mMenu, params(mLogo.getWidth()));
        mMenuOpen = true;
    }

    private void closeMenu() {
        // The guard keeps removeView, which throws for a view that is not attached, from running
        // twice, and keeps dismiss from firing on a menu that is already closed.
        if (mMenuOpen) {
            mWindowManager.removeView(mMenu);
            mMenuOpen = false;
            mListener.dismiss();
        }
    }

    public void show() {
        // Only changes visibility, so it cannot bring back a logo that destoryFloat removed.
        mLogo.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Closes the menu first so it does not stay on screen beside a hidden logo.
        closeMenu();
        mLogo.setVisibility(View.GONE);
    }

    public void destoryFloat() {
        closeMenu();
        // closeMenu runs first so no menu window outlives the logo that opens and closes it.
        mWindowManager.removeView(mLogo);
    }

    public static class Builder {
        /**
         * Has no default, so showWithListener without withContext fails when the constructor asks
         * it for the window service.
         */
        private Context context;
        private Bitmap logo;
        private boolean drawCicleMenuBg;
        private int backMenuColor;
        private Drawable bgDrawable;
        /**
         * Defaults to an empty list, which gives a menu with no entries; setFloatItems(null) would
         * fail once FloatMenuView reads the size.
         */
        private List<FloatItem> items = new ArrayList<>();
        private int location;
        private boolean drawRedPointNum;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder drawCicleMenuBg(boolean drawCicleMenuBg) {
            this.drawCicleMenuBg = drawCicleMenuBg;
            return this;
        }

        public Builder backMenuColor(int backMenuColor) {
            this.backMenuColor = backMenuColor;
            return this;
        }

        public Builder setBgDrawable(Drawable bgDrawable) {
            this.bgDrawable = bgDrawable;
            return this;
        }

        public Builder setFloatItems(List<FloatItem> items) {
            this.items = items;
            return this;
        }

        //左：0；右：1
        public Builder defaultLocation(int location) {
            this.location = location;
            return this;
        }

        public Builder drawRedPointNum(boolean drawRedPointNum) {
            this.drawRedPointNum = drawRedPointNum;
            return this;
        }

        /**
         * Every call builds a new menu and adds another logo window, and the Builder keeps no
         * reference to the result.
         */
        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            return new FloatLogoMenu(this, listener);
        }
    }
}
