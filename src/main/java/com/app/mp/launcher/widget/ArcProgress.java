/*
 * Draws a ring gauge made of a faint full circle as the track and a blue arc sweeping clockwise
 * from twelve o'clock by the progress percent, with the value as centered text. setProgress stores
 * the value and invalidates the view, and onDraw then recomputes all geometry from the current
 * view size on every frame.
 */
package com.app.mp.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a percentage (0..100) from the top clockwise, with the percent text in its middle.
 */
public class ArcProgress extends View {

    private int progress = 0;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller side and is centered, and the rect is inset by half the stroke
        // so the stroke's outer edge touches that square. Example: a 240x200 view gives size 200,
        // stroke 16.67, left 28.33 and top 8.33.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 12f;
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        ringRect.set(left, top, left + size - stroke, top + size - stroke);
        ringPaint.setStrokeWidth(stroke);

        // 轨道
        ringPaint.setColor(0x33ffffff);
        canvas.drawArc(ringRect, 0, 360, false, ringPaint);
        // 已使用部分
        ringPaint.setColor(0xff2490ff);
        // -90 degrees is twelve o'clock; progress 25 sweeps 360*25/100 = 90 degrees, ending at
        // three o'clock.
        canvas.drawArc(ringRect, -90, 360 * progress / 100f, false, ringPaint);

        textPaint.setTextSize(size / 5f);
        // ascent is negative, so subtracting half of descent+ascent puts the baseline below the
        // ring's center and centers the text vertically.
        float baseline = ringRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(progress + "%", ringRect.centerX(), baseline, textPaint);
    }
}
