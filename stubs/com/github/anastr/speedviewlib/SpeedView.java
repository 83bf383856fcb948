// Stand-in for the outside library SpeedView (com.github.anastr.speedviewlib), which no registry here serves.
// Only the members the app calls: a gauge arc from min to max, the value's share filled, and the value as text.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SpeedView extends View {
    private float minSpeed = 0f, maxSpeed = 100f, speed = 0f;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public SpeedView(Context context) {
        this(context, null);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
    }

    /**
     * Unlike the library, which throws IllegalArgumentException when min is not below max, this
     * stub takes any pair.
     */
    public void setMinMaxSpeed(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /**
     * Sets the value at once; the library's speedTo animates the indicator there.
     */
    public void speedTo(float speed) {
        this.speed = speed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), stroke = Math.min(w, h) / 10f;
        float r = Math.min(w, h) / 2f - stroke;
        if (r <= 0) return;
        oval.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135f, 270f, false, arcPaint);
        float range = maxSpeed - minSpeed;
        float share = range > 0 ? Math.max(0f, Math.min(1f, (speed - minSpeed) / range)) : 0f;
        arcPaint.setColor(Color.rgb(0, 150, 136));
        canvas.drawArc(oval, 135f, 270f * share, false, arcPaint);
        textPaint.setTextSize(r / 2f);
        canvas.drawText(String.format("%.1f", speed), w / 2f, h / 2f + r / 6f, textPaint);
    }
}
