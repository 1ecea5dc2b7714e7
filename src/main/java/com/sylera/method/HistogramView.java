/*
 * Draws three coloured bars, each with a percentage above it and a label below, and animates them
 * rising. Callers fill the public progress array (0 to 100 each) and call start. Each onDraw draws
 * every bar at min(current, its value). While current is below the highest value, onDraw raises
 * current by speed and schedules another draw 10 ms later.
 */
package com.sylera.method;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sylera.utils.CommonUtils;

/**
 * 章节, 真题, 押题三根柱子, progress 为百分比
 */
public class HistogramView extends View {
    private static final String[] LABELS = {"章节", "真题", "押题"};
    private static final int[] COLORS = {0xFF4FC3F7, 0xFFFFB74D, 0xFF81C784};

    public int[] progress = new int[3];
    private int current;
    private int speed;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(CommonUtils.dip2px(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void start(int speed) {
        this.speed = speed;
        current = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float text = paint.getTextSize();
        // Reserves 1.5 text heights at the bottom for labels and 1.5 at the top for the value
        // text; max is the pixel height of a 100% bar.
        float bottom = getHeight() - text * 1.5f;
        float max = bottom - text * 1.5f;
        // Seven equal slots place the bars in slots 1, 3 and 5 with gaps between them. For a 700
        // px wide view, each bar is 100 px wide and starts at x = 100, 300 or 500.
        float slot = getWidth() / 7f;
        int highest = 0;
        for (int i = 0; i < 3; i++) {
            highest = Math.max(highest, progress[i]);
            int value = Math.min(current, progress[i]);
            float x = slot * (2 * i + 1);
            float top = bottom - max * value / 100f;
            paint.setColor(COLORS[i]);
            canvas.drawRect(x, top, x + slot, bottom, paint);
            paint.setColor(Color.GRAY);
            canvas.drawText(value + "%", x + slot / 2, top - text / 3, paint);
            canvas.drawText(LABELS[i], x + slot / 2, getHeight() - text / 3, paint);
        }
        // 逐步升高直到最高的柱子到位
        if (current < highest) {
            // Clamped so current never overshoots: with speed 7 and highest 50, current goes 0, 7,
            // …, 49, then 50, and the animation stops.
            current = Math.min(current + speed, highest);
            postInvalidateDelayed(10);
        }
    }
}
