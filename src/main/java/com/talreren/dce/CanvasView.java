/*
 * Draws the detected boundary as a closed polygon, filled and then outlined, rotated about the
 * view's centre. Nothing shows until setStartOverlay(true) is called and a non-empty point list is
 * set. clear() drops the points. The size comes from the shared AutoFitTextureView.fitSize, so
 * these pixels line up with the preview and the box views. setBoundaryPoints does not request a
 * redraw itself, so new points appear on the next draw, which setStartOverlay, setBoundaryColor or
 * clear can trigger.
 */
package com.talreren.dce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * <p>{@link CanvasView} draws the detected document boundary of {@link DCECameraView}.</p>
 */
public class CanvasView extends View {

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The caller's list is kept by reference, so changing that list later changes what the next
     * draw outlines.
     */
    private ArrayList<Point> mPoints = null;
    private int mRotation = 0;
    private boolean mStartOverlay = false;
    private boolean mIfContain = false;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // The width is 3 dp scaled to pixels: at density 2 the stroke is 6 px wide.
        mStrokePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // Green outline on a translucent green fill until setBoundaryColor is called.
        setBoundaryColor(0xFF00C853, 0x5000C853);
    }

    void setIfContain(boolean ifContain) {
        this.mIfContain = ifContain;
    }

    void setBoundaryColor(int strokeColour, int backgroundColour) {
        mStrokePaint.setColor(strokeColour);
        mBackgroundPaint.setColor(backgroundColour);
        postInvalidate();
    }

    void setStartOverlay(boolean startOverlay) {
        this.mStartOverlay = startOverlay;
        postInvalidate();
    }

    /**
     * @param points The boundary's corners, in pixels of this view.
     * @param rotation Degrees, a multiple of 90, applied about the view's centre.
     */
    void setBoundaryPoints(ArrayList<Point> points, int rotation) {
        this.mPoints = points;
        this.mRotation = rotation;
    }

    void clear() {
        mPoints = null;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = AutoFitTextureView.fitSize(this, mIfContain);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the overlay is off or there are no points, so an empty list acts
        // like clear().
        if (!mStartOverlay || mPoints == null || mPoints.isEmpty()) return;
        Path path = new Path();
        path.moveTo(mPoints.get(0).x, mPoints.get(0).y);
        for (int i = 1; i < mPoints.size(); i++) {
            path.lineTo(mPoints.get(i).x, mPoints.get(i).y);
        }
        // close() joins the last point back to the first: four corners give four edges.
        path.close();
        canvas.save();
        // save and restore keep the rotation on this path only, so later drawing on the canvas is
        // not rotated.
        canvas.rotate(mRotation, getWidth() / 2f, getHeight() / 2f);
        // The fill is drawn before the stroke, so the outline stays on top of the translucent
        // fill.
        canvas.drawPath(path, mBackgroundPaint);
        canvas.drawPath(path, mStrokePaint);
        canvas.restore();
    }
}
