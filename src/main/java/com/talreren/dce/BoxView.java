package com.talreren.dce;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>{@link BoxView} outlines a box, the viewfinder or the scan region, in {@link DCECameraView}.</p>
 */
public class BoxView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Rect mBox = null;
    private boolean mIfContain = false;

    public BoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Orange shows on dark and on light previews.
        mPaint.setColor(0xFFFF9800);
    }

    void setIfContain(boolean ifContain) {
        this.mIfContain = ifContain;
    }

    /**
     * Set the box, in pixels of this view.
     */
    void reSetboxview(int left, int top, int right, int bottom) {
        mBox = new Rect(left, top, right, bottom);
        postInvalidate();
    }

    /**
     * Remove the box.
     */
    void clear() {
        mBox = null;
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
        if (mBox != null) {
            canvas.drawRect(mBox, mPaint);
        }
    }
}
