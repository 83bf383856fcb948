/*
 * Pinch-zooms its first child. dispatchTouchEvent feeds every touch to a ScaleGestureDetector,
 * which calls onScale with each change in finger spread. The accumulated scale is clamped to 1..4
 * and applied to the child around the fingers' focus point. Single-finger touches go on to the
 * children as usual.
 */
package com.talmerel.q_3i.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/** 두 손가락으로 첫 번째 자식 뷰를 확대/축소하는 레이아웃 (1배 ~ 4배) */
public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;
    private float scale = 1.0f;
    private ScaleGestureDetector detector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, this);
    }

    public float SCALE() {
        return scale;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // During a pinch, or whenever more than one finger is down, the event is consumed so
        // children do not click or scroll.
        if (detector.isInProgress() || ev.getPointerCount() > 1) return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onScale(ScaleGestureDetector d) {
        // The factor multiplies the running scale; 3.5 times 1.5 gives 5.25, clamped to 4, and 1.0
        // times 0.8 is held at 1.
        scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale * d.getScaleFactor()));
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child != null) {
            child.setPivotX(d.getFocusX());
            child.setPivotY(d.getFocusY());
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        // Returning true makes the detector keep delivering onScale for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
    }
}
