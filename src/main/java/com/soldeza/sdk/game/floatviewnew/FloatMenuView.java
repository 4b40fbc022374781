/*
 * Lays out one clickable text entry per FloatItem in a horizontal row, each showing its title with
 * the icon above and its own colors. A click reports the entry's index and title to the listener
 * given at construction. When enabled, each entry draws a red circle with its dotNum text in the
 * top-right corner over the normal drawing.
 */
package com.soldeza.sdk.game.floatviewnew;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

//悬浮菜单展开后的菜单项（图标和标题）
public class FloatMenuView extends LinearLayout {

    /**
     * position is the index in the list passed to the constructor, and this class never calls
     * dismiss itself.
     */
    public interface OnMenuClickListener {
        void onItemClick(int position, String title);

        void dismiss();
    }

    public FloatMenuView(Context context, List<FloatItem> items, boolean drawRedPointNum, final OnMenuClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            // Copied into finals so each click listener keeps its own index and item.
            final int position = i;
            final FloatItem item = items.get(i);
            ItemView itemView = new ItemView(context, item, drawRedPointNum);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, item.title);
                }
            });
            addView(itemView);
        }
    }

    static class ItemView extends TextView {
        /**
         * The string is captured at construction, so later changes to the FloatItem's dotNum do
         * not show.
         */
        private final String dotNum;
        private final boolean drawRedPointNum;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ItemView(Context context, FloatItem item, boolean drawRedPointNum) {
            super(context);
            this.dotNum = item.dotNum;
            this.drawRedPointNum = drawRedPointNum;
            setText(item.title);
            setTextColor(item.titleColor);
            setBackgroundColor(item.bgColor);
            setGravity(Gravity.CENTER);
            // Padding is in raw pixels and is not scaled for screen density.
            setPadding(16, 8, 16, 8);
            if (item.icon != null) {
                // Places the icon above the text at the bitmap's own size.
                setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(context.getResources(), item.icon), null, null);
            }
        }

        //绘制红点和数字
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Drawn after super.onDraw so the dot sits over the text and icon; it is skipped when
            // the flag is off or dotNum is null or empty.
            if (drawRedPointNum && dotNum != null && !dotNum.isEmpty()) {
                // Scales with the text: for 40 px text, the radius is 24 and the number is drawn
                // at 32 px.
                float radius = getTextSize() * 0.6f;
                // The centre sits one radius in from the right edge and one radius down from the
                // top, so the circle touches both edges.
                float cx = getWidth() - radius;
                paint.setColor(Color.RED);
                canvas.drawCircle(cx, radius, radius, paint);
                paint.setColor(Color.WHITE);
                paint.setTextSize(getTextSize() * 0.8f);
                paint.setTextAlign(Paint.Align.CENTER);
                // Ascent is negative, so subtracting half of ascent plus descent moves the
                // baseline down far enough to centre the digits on the circle.
                canvas.drawText(dotNum, cx, radius - (paint.ascent() + paint.descent()) / 2, paint);
            }
        }
    }
}
