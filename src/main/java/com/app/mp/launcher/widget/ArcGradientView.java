/*
 * Draws a half-circle speed gauge: a thin gradient arc over the top half of a circle centred
 * bottomOffset above the view's bottom, a wide track inside it, speed labels outside it, and a
 * needle from a ring at the centre. setSpeed posts speedUpdater, which maps bytes per second
 * piecewise onto 0 to 180 degrees and calls setAngle. animatorListener copies each animated value
 * into angle and invalidates, so onDraw repaints the needle. drawProgress colours the ring from
 * gradientBitmap, which onSizeChanged builds.
 */
package com.app.mp.launcher.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.app.mp.R;

import unnamed.DensityUtils;

public class ArcGradientView extends View {
    /**
     * Seven labels bound six segments of 30 degrees each. drawLabels derives the spacing from the
     * count, but speedUpdater's breakpoints are fixed for these seven.
     */
    String[] labels = {"0", "512K", "2M", "4M", "6M", "10M", "50M"};
    private Paint labelPaint = null, gradientPaint, trackPaint, progressPaint;
    /**
     * Needle angle in degrees, with 0 at the arc's left end and 180 at its right. The overshoot
     * interpolator can carry it briefly past either end.
     */
    private float angle = 0;
    private long speed; // 记录当前网速，byte
    private ValueAnimator animator;
    private float lastSpeed = 0;  // 上一次的网速值

    private float ringWidth = DensityUtils.dp(87);  // 轨道宽
    private Bitmap gradientBitmap;  // 用于取渐变颜色的位图
    private int bottomOffset = DensityUtils.dp(75);  // 圆心距离view底部距离

    public ArcGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public ArcGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ArcGradientView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        this.setDrawingCacheEnabled(true);
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setStyle(Paint.Style.STROKE);
        gradientPaint.setStrokeWidth(DensityUtils.dp(3));

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setColor(getResources().getColor(R.color.color_black_12));

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(getResources().getColor(R.color.speed_test_text_color));
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(DensityUtils.dp(27));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(0xffbdcef8);
        progressPaint.setStrokeWidth(DensityUtils.dp(4));
    }

    /**
     * Dropping the animator makes the next setAngle start from 0 instead of the old animated
     * value. The ring colour goes back to its initial value because drawProgress otherwise keeps
     * the last accepted sample.
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
        angle = 0;
        if (progressPaint != null) progressPaint.setColor(0xffbdcef8);
        invalidate();
    }

    public void setSpeed(long speed) {
        this.speed = speed;
        // post runs speedUpdater on the UI thread, where the animator starts and onDraw reads
        // angle.
        post(speedUpdater);
    }

    /**
     * spend the integer millisec from starting to ending angle
     */
    public void setAngle(float angle, float millisec) {
        float startAngle = 0;

        // A new target starts from the needle's current animated value instead of jumping; the
        // first animation, and the first after reset, starts at 0.
        if (animator != null) {
            startAngle = (Float) animator.getAnimatedValue();
            if (animator.isRunning()) {
                animator.cancel();
            }
        }

        animator = ValueAnimator.ofFloat(startAngle, angle);
        // Truncated to whole milliseconds, so a speed change under 300 bytes gives a zero duration
        // and the needle jumps straight to its target.
        animator.setDuration((int) millisec);
        animator.setInterpolator(new OvershootInterpolator());
        animator.addUpdateListener(animatorListener);
        animator.start();
    }

    private float getRadius() {
        // Radius of the thin gradient arc; the track, needle lengths and label ring are all
        // derived from it.
        return getWidth() / 2f - DensityUtils.dp(90);
    }

    /**
     * 绘制整个圆弧上的网速字标签
     */
    private void drawLabels(Canvas canvas) {
        if (labels == null) return;

        // 180 / 6 is integer division, giving 30. Label i is drawn at 180 + 30i, 15% beyond the
        // arc, so 210 falls up-left of the centre and 270 straight above.
        float segmentAngle = (float) Math.round(180 / (labels.length - 1));
        float radius = getRadius() * 1.15f;
        float cirX = getWidth() / 2;
        float cirY = getCirY();
        labelPaint.setTextAlign(Paint.Align.CENTER);

        int position = 0;
        for (String label : labels) {
            if (position == 0) {         // 起始点位置角度为180度
                canvas.drawText(label, cirX - radius, cirY, labelPaint);
            } else if (position == (labels.length - 1)) {  // 终止点位置角度为360或是0度
                canvas.drawText(label, cirX + radius, cirY, labelPaint);
            } else {
                float angle = 180 + position * segmentAngle;
                // 转换极坐标
                PointF pointF = polarPoint(cirX, cirY, radius, angle);
                // 绘制极坐标的点
                canvas.drawText(label, pointF.x, pointF.y, labelPaint);
            }
            position++;
        }
    }

    /**
     * 绘制弧末尾的圆形进度条
     */
    private void drawProgress(Canvas canvas) {
        float cirX = getWidth() / 2;
        float cirY = getCirY();

        // 计算弧线末端角度位置
        float endangle = (180 + angle);
        // 计算出极坐标位置
        PointF arcEndPoint = polarPoint(cirX, cirY, getRadius(), endangle);
        // y有可能会超出gradientBitmap, 会报错
        int y = ((int) arcEndPoint.y >= gradientBitmap.getHeight())? gradientBitmap.getHeight() - 1 : (int)arcEndPoint.y;
        // 取得颜色
        int pixel = gradientBitmap.getPixel((int) arcEndPoint.x, y);
        int dotRadius = DensityUtils.dp(20);
        int dotStrokeWidth = DensityUtils.dp(9);
        // Colours compare as signed ints, and fully opaque ARGB values are negative. The two
        // joined ranges therefore accept only opaque pixels from 0xff2490ff up to 0xffff4040. A
        // transparent sample off the 3dp stroke, or a partly transparent one on its edge, leaves
        // the ring its previous colour.
        if ((pixel >= 0xff2490ff && pixel <= 0xffd82ae3) || (pixel >= 0xffd82ae3 && pixel <= 0xffff4040)) {
            progressPaint.setColor(pixel);
        }
        // progressPaint is shared by the ring and the needle, so style and width are set again
        // before each use.
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(dotStrokeWidth);
        canvas.drawArc(new RectF(cirX - dotRadius, cirY - dotRadius, cirX + dotRadius, cirY + dotRadius),
                0, 360, false, progressPaint);


        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeWidth(DensityUtils.dp(5));
        // angleLineLength and numLength are the inner and outer edges of the track, which onDraw
        // strokes ringWidth wide at radius - bottomOffset. lineStart is the outer edge of the
        // ring's stroke, so the needle begins just outside the ring.
        float angleLineLength = getRadius() - bottomOffset - ringWidth / 2;
        int angleLength = DensityUtils.dp(3);
        float numLength = getRadius() - bottomOffset + ringWidth / 2;
        //两端的时侯要在圆形中画线且超出圆弧
        int lineStart = dotRadius + dotStrokeWidth / 2;

        // At 180 or beyond, as after an overshoot past the last label, the needle lies flat to the
        // right along the centre line, with a second stroke 3dp lower across the track. The next
        // branch mirrors this to the left for 0 or below.
        if ((Float.compare(angle, 180) == 0) || (Float.compare(angle, 180) == 1)) {
            canvas.drawLine(cirX + angleLineLength, cirY + angleLength, cirX + numLength, cirY + angleLength, progressPaint);
            canvas.drawLine(cirX + lineStart, cirY, cirX + numLength, cirY, progressPaint);
        } else if ((Float.compare(angle, 0) == 0) || (Float.compare(angle, 0) == -1)) {
            canvas.drawLine(cirX - angleLineLength, cirY + angleLength, cirX - numLength, cirY + angleLength, progressPaint);
            canvas.drawLine(cirX - lineStart, cirY, cirX - numLength, cirY, progressPaint);
        } else {

            // Points along the needle direction at the ring's edge, the track's inner edge and the
            // track's outer edge.
            PointF startPointF = polarPoint(cirX, cirY, lineStart, endangle);
            PointF endPointF = polarPoint(cirX, cirY, angleLineLength, endangle);
            PointF endPointNumF = polarPoint(cirX, cirY, numLength, endangle);
            float tipX = endPointNumF.x;
            float tipY = endPointNumF.y;
            if (Float.compare(tipY, cirY) == 1) {
                tipY = cirY;
            }
            // 角度的度数转换成圆弧度。
            float lineAngle = (float) (Math.PI * (180 - angle) / 180.0);
            // The offset (sin(180 - angle), cos(180 - angle)) is perpendicular to the needle
            // direction (-cos angle, -sin angle). This draws the part of the needle crossing the
            // track again, 3dp to the side, thickening it there. At angle 90 the needle points
            // straight up and the offset is 3dp to the right.
            canvas.drawLine(tipX + (float) (angleLength * Math.sin(lineAngle)), tipY + (float) (angleLength * Math.cos(lineAngle)),
                    endPointF.x + (float) (angleLength * Math.sin(lineAngle)), endPointF.y + (float) (angleLength * Math.cos(lineAngle)),
                    progressPaint);
            canvas.drawLine(startPointF.x, startPointF.y, tipX, tipY, progressPaint);
        }
    }

    /**
     * Degrees increase clockwise on screen as in Canvas.drawArc: 180 is left of the centre, 270
     * above, 360 to the right. Each quadrant works from the acute angle to the horizontal axis;
     * 210 gives x = cirX - r·cos30 ≈ cirX - 0.87r and y = cirY - 0.5r.
     */
    public PointF polarPoint(float cirX, float cirY, float radius, float degrees) {
        PointF pointF = new PointF();
        if ((Float.compare(degrees, 0) == 0) || (Float.compare(radius, 0) == 0)) {

            return pointF;
        }
        // 角度的度数转换成圆弧度。
        float angleToRad = (float) (Math.PI * (degrees / 180.0f));
        if (Float.compare(degrees, 90) == -1) {  //第一象限
            pointF.x = cirX + (float) Math.cos(angleToRad) * radius;
            pointF.y = cirY + (float) Math.sin(angleToRad) * radius;
        } else if (Float.compare(degrees, 0) == 0) {  //0度坐标点
            pointF.x = cirX;
            pointF.y = cirY + radius;

        } else if ((Float.compare(degrees, 90) == 1) && (Float.compare(degrees, 180) == -1)) { // 第二象限
            angleToRad = (float) (Math.PI * (180 - degrees) / 180.0);
            pointF.x = cirX - (float) (radius * Math.cos(angleToRad));
            pointF.y = cirY + (float) (radius * Math.sin(angleToRad));
        } else if (Float.compare(degrees, 180) == 0) {  // 180度坐标
            pointF.x = cirX - radius;
            pointF.y = cirY;
        } else if ((Float.compare(degrees, 180) == 1) && (Float.compare(degrees, 270) == -1)) { // 第三象限
            angleToRad = (float) (Math.PI * (degrees - 180) / 180.0);
            pointF.x = cirX - (float) (radius * Math.cos(angleToRad));
            pointF.y = cirY - (float) (radius * Math.sin(angleToRad));
        } else if (Float.compare(degrees, 270) == 0) { // 270度坐标
            pointF.x = cirX;
            pointF.y = cirY - radius;
        } else {  // 第四象限
            // Also reached for exactly 90, where 360 - 90 = 270 gives (cirX, cirY + radius) below
            // the centre, and for 360, which gives (cirX + radius, cirY).
            angleToRad = (float) (Math.PI * (360 - degrees) / 180.0);
            pointF.x = cirX + (float) (radius * Math.cos(angleToRad));
            pointF.y = cirY - (float) (radius * Math.sin(angleToRad));
        }
        return pointF;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int[] gradientColors = new int[]{0xffff4040, 0xffd82ae3, 0xff2490ff};
        int radius = (int) getRadius();

        // Red at x = 0, purple at radius and blue at 2 * radius, in view coordinates; CLAMP
        // extends the end colours beyond that span.
        LinearGradient shader = new LinearGradient(0, 0, radius * 2 , 0, gradientColors, new float[]{0,0.5f,1},
                Shader.TileMode.CLAMP);

        gradientPaint.setShader(shader);
        // 为了获取渐变的色彩,在绘制到bitmap中
        if (gradientBitmap == null || gradientBitmap.getWidth() != w || gradientBitmap.getHeight() != h) {
            // Rebuilt only when the size changes. The new ARGB_8888 bitmap starts transparent and
            // receives only the 3dp gradient arc, so getPixel finds colour only on that stroke.
            Canvas canvas = new Canvas();
            gradientBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(gradientBitmap);

            int SweepCenterX = getWidth() / 2;
            int SweepCenterY = getCirY();
            canvas.drawArc(
                    new RectF(SweepCenterX - radius, SweepCenterY - radius, SweepCenterX + radius, SweepCenterY + radius),
                    180, 180, false, gradientPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 扇形中心位置
        int SweepCenterX = getWidth() / 2;
        int SweepCenterY = getCirY();
        // 扇形部分的半径
        int radius = (int) getRadius();

        // 绘制 扇形渐变背景
        canvas.drawArc(
                new RectF(SweepCenterX - radius, SweepCenterY - radius, SweepCenterX + radius, SweepCenterY + radius),
                180, 180, false, gradientPaint);

        // 绘制扇形内圆 的轨道
        int inner_radius = radius - bottomOffset;
        // Stroked ringWidth wide around radius - bottomOffset, so it spans that radius plus and
        // minus ringWidth / 2, the band the needle crosses.
        canvas.drawArc(
                new RectF(SweepCenterX - inner_radius, SweepCenterY - inner_radius, SweepCenterX + inner_radius, SweepCenterY + inner_radius),
                180, 180, false, trackPaint);

        // 绘制末端进度条
        drawProgress(canvas);

        //绘制扇形环形的数字
        drawLabels(canvas);
    }

    /**
     * 获取圆心Y坐标
     */
    private int getCirY() {
        return getHeight() - bottomOffset;
    }

    Runnable speedUpdater = new Runnable() {

        @Override
        public void run() {
            float currAngle;

            // speed is bytes; multiplying by 8 and dividing by 1024 gives the kilobit values used
            // by the breakpoints 512, 2048, 4096, 6114, 10240 and 51200.
            float speedKbit = speed * 8f / 1024f;  // 网速转换成 K为单位
            float segmentAngle = 180 / (labels.length - 1f);  // 旋转跨的角度
            if (speedKbit <= 512) { //第1阶段处理网络速度 0K ~ 512K/s
                currAngle = 1f * 180 / (labels.length - 1f) * speedKbit / 512f;
            } else if (speedKbit > 512 && speedKbit <= 2048) { //第2阶段处理网络速度 512K ~ 2000K/s  这个是处理网络速度
                // Each segment is linear: 256000 bytes is 2000 Kbit, giving 30 × (1 + 1488 / 1536)
                // = 30 × 1.96875 ≈ 59.1 degrees.
                currAngle = segmentAngle * (1 + (speedKbit - 512) / (2048 - 512));
            } else if (speedKbit > 2048 && speedKbit <= 4096) { //第3阶段处理网络速度 2M ~ 4M/s  这个是处理网络速度
                currAngle = segmentAngle * (2 + (speedKbit - 2048) / (4096 - 2048));
            } else if (speedKbit > 4096 && speedKbit <= 6114) { //第4阶段处理网络速度 4M ~ 6M/s  这个是处理网络速度
                currAngle = segmentAngle * (3 + (speedKbit - 4096) / (6114 - 4096));
            } else if (speedKbit > 6114 && speedKbit <= 1024 * 10) { //第5阶段处理网络速度 6M ~ 10M/s  这个是处理网络速度
                currAngle = segmentAngle * (4 + (speedKbit - 6114) / (1024 * 10 - 6114));
            } else if (speedKbit > 1024 * 10 && speedKbit <= 1024 * 50) { //第6阶段处理网络速度 10M ~ 50M/s  这个是处理网络速度
                currAngle = segmentAngle * (5 + (speedKbit - 1024 * 10) / (1024 * 50 - 1024 * 10));
            } else if (speedKbit > 1024 * 50) { //第7阶段处理网络速度 大于50M/s
                currAngle = segmentAngle * 6;
            } else {
                currAngle = 0;
            }

            // One millisecond per 300 bytes of change: going from 0 to 300000 bytes animates for
            // 1000 ms, and an unchanged speed gives 0 ms.
            float setTime = Math.abs(speed - lastSpeed) / 300f;

            setAngle(currAngle, setTime);

            lastSpeed = speed;
        }
    };

    ValueAnimator.AnimatorUpdateListener animatorListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame stores the animated value in angle, the only needle input onDraw uses.
            angle = (Float) animation.getAnimatedValue();

            invalidate();
        }
    };
}
