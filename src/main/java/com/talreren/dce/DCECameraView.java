package com.talreren.dce;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * <p>{@link DCECameraView} is a view that consists of {@link AutoFitTextureView} and {@link CanvasView}
 * to display camera preview and detected document boundary.</p>
 *
 */

public class DCECameraView extends FrameLayout {
    /**
     * Log tag for this view.
     */
    private static String TAG = "DCECameraView";

    AutoFitTextureView mTextureView;
    CanvasView mCanvasView;
    BoxView mViewfinderView;
    BoxView mScanRegionView;/* camera scan region view, for editing scan region */
    CustomizedBtnView btnTorch;
    private RegionDefinition mViewfinderRegion = null;
    RegionDefinition mScanRegion = null;
    private Point mTorchPosition;

    int mFacing = CameraCharacteristics.LENS_FACING_BACK;
    int mWidth = 0;
    int mRotation = 0;

    boolean mIsOverlayVisible;
    float mScale;
    /**
     * Field initializers run after the FrameLayout constructor returns, so getResources() is
     * already usable here. These defaults are replaced only by non-null images passed to
     * setTorchButton.
     */
    Drawable imgTorchOpen = getResources().getDrawable(R.drawable.flash_on);
    Drawable imgTorchClose = getResources().getDrawable(R.drawable.flash_off);

    public DCECameraView(@NonNull Context context) {
        this(context, null);
    }

    public DCECameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.camera_view, this);

        mTextureView = findViewById(R.id.camera_cameraView);

        mCanvasView = findViewById(R.id.camera_canvasView);

        this.mViewfinderView = findViewById(R.id.camera_viewfinder_view);

        this.mScanRegionView = findViewById(R.id.camera_scan_region_view);

        this.btnTorch = findViewById(R.id.btn_torch);

        // mScale must be set before the next line, because px2dp divides by it.
        this.mScale = this.getResources().getDisplayMetrics().density;
        // The torch position is stored in dp, so the pixel dimensions are converted once. The
        // button is clamped against the view size later.
        this.mTorchPosition = new Point(px2dp(getResources().getDimension(R.dimen.torch_button_default_left)), px2dp(getResources().getDimension(R.dimen.torch_button_default_top)));
    }

    AutoFitTextureView getAutoFitTextureView() {
        return mTextureView;
    }

    CanvasView getCanvasView() {
        return mCanvasView;
    }

    BoxView getViewfinderView() {
        return mViewfinderView;
    }

    BoxView getScanRegionView() {
        return mScanRegionView;
    }

    CustomizedBtnView getBtnTorch() {
        return btnTorch;
    }

    /**
     * The flag is applied to all three child views at once. The relayout is posted so it runs on
     * UIHandler's thread rather than the caller's.
     */
    private void setIfContain(boolean ifContain) {
        this.mTextureView.setIfContain(ifContain);
        this.mCanvasView.setIfContain(ifContain);
        this.mScanRegionView.setIfContain(ifContain);
        UIHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mTextureView.requestLayout();
                mCanvasView.requestLayout();
                mScanRegionView.requestLayout();
            }
        });
    }

    public void setOverlayColour (int strokeColour, int backgroundColour) {
        mCanvasView.setBoundaryColor(strokeColour, backgroundColour);
    }


    /**
     * Set {@link CanvasView} visible or not.
     * true - overlay will be shown when document is detected.
     * false - overlay will be hidden.
     *
     * @param isOverlayVisible Set {@link CanvasView} visible or not.
     */
    public void setOverlayVisible (boolean isOverlayVisible) {
        // The flag is cached because the getter returns it without asking the canvas.
        this.mIsOverlayVisible = isOverlayVisible;
        mCanvasView.setStartOverlay(isOverlayVisible);
        if (!isOverlayVisible) {
            mCanvasView.clear();
        }
    }

    /**
     * Get document boundary visibility.
     *
     * @return Whether the overlay is visible.
     */
    public boolean getOverlayVisible () {
        return mIsOverlayVisible;
    }

    /**
     * <p>When document is detected, the four edges
     * of the document will be highlighted in a shape.</p>
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (mCanvasView != null) {
                ArrayList<Point> points = (ArrayList<Point>)msg.obj;
                if (points == null || points.size() == 0) {
                    mCanvasView.clear();
                } else {
                    // Mirroring changes the caller's Point objects in place. It is skipped while
                    // mWidth is still 0. Example: with mWidth 1080, x 100 becomes 980.
                    if (mFacing == CameraCharacteristics.LENS_FACING_FRONT && mWidth != 0) {
                        // Mirror the points horizontally for the front camera
                        for (Point p : points) {
                            p.x = mWidth - p.x;
                        }
                    }
                    mCanvasView.setBoundaryPoints(points, mRotation);
                    mCanvasView.invalidate();
                }


            }
        }
    };

    /**
     * The list goes to the main thread and may be changed there, so the caller must not reuse it
     * afterwards.
     */
    private void setOverlayPosition(ArrayList<Point> points) {
        Message msg = mUIHandler.obtainMessage();
        msg.obj = points;
        mUIHandler.sendMessage(msg);
    }

    /**
     * Remove document boundary.
     */
    @Deprecated
    public void removeOverlay () {
        mCanvasView.setStartOverlay(false);
    }

    /**
     * The superclass constructor can trigger this before the child fields are assigned, hence the
     * null checks.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        if (mTextureView != null) mTextureView.requestLayout();
        if (mCanvasView != null) mCanvasView.requestLayout();
        if (mScanRegionView != null) mScanRegionView.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Child sizes are known only after layout. The stored fractions and the torch position are
        // re-applied here, which covers setters that ran while the size was still 0.
        if (changed) {
            if (mTorchPosition != null) {
                onlySetTorchBtnPos(mTorchPosition);
                onlySetViewfinderPos(mViewfinderLeft, mViewfinderTop, mViewfinderRight, mViewfinderBottom, mViewfinderView);
                onlySetViewfinderPos(mLeft_scan, mTop_scan, mRight_scan, mBottom_scan, mScanRegionView);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mUIHandler != null) {
            // Drops boundary messages that have not been delivered yet, so none reach the canvas
            // after the view is detached.
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Set viewfinder visible or not.
     *
     * @param isViewfinderVisible Set viewfinder visible or not.
     */
    public void setViewfinderVisible (boolean isViewfinderVisible) {

        // Visibility changes are posted. getViewfinderVisible can therefore still report the old
        // state right after this call.
        UIHandler.getInstance().post(new Runnable() {
            public void run() {
                if (isViewfinderVisible) {
                    mViewfinderView.setVisibility(View.VISIBLE);
                    mViewfinderView.invalidate();
                } else {
                    mViewfinderView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Returns whether the viewfinder is visible.
     *
     * @return Returns whether the viewfinder is visible.
     */

    public boolean getViewfinderVisible () {
        return this.mViewfinderView.getVisibility() == View.VISIBLE;
    }

    /**
     * Set the visibility of the scan region view.
     *
     * @param isScanRegionVisible Set the scan region view visible or not.
     */
    public void setScanRegionVisible (boolean isScanRegionVisible) {
        UIHandler.getInstance().post(new Runnable() {
            public void run() {
                if (isScanRegionVisible) {
                    mScanRegionView.setVisibility(View.VISIBLE);
                    mScanRegionView.invalidate();
                } else {
                    mScanRegionView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public boolean getScanRegionVisible () {
        return this.mScanRegionView.getVisibility() == View.VISIBLE;
    }

    /**
     * Default viewfinder as fractions of the view: 15% to 85% of the width and 30% to 70% of the
     * height.
     */
    private float mViewfinderLeft = 0.15f;
    private float mViewfinderRight = 0.85f;
    private float mViewfinderTop = 0.3f;
    private float mViewfinderBottom = 0.7f;

    /**
     * Set the viewfinder's position.
     *
     * @param left The position in a percentage measure relative to the width.
     * @param top The position in a percentage measure relative to the height.
     * @param right The position in a percentage measure relative to the width.
     * @param bottom The position in a percentage measure relative to the height.
     */

    public void setViewfinder (float left, float top, float right, float bottom) throws CameraEnhancerException {
        if (mViewfinderView == null) return;
        // All four values within 1e-7 of zero mean "remove the viewfinder". The stored fractions
        // are kept.
        if ((left < 0.0000001 && right < 0.0000001 && bottom < 0.0000001 && top < 0.0000001) &&
            (left > -0.0000001 && right > -0.0000001 && bottom > -0.0000001 && top > -0.0000001)) {
            mViewfinderView.clear();
            return;
        }
        // The order is checked before clamping. For example, left -0.5 and right 0.2 pass the
        // check and left is clamped to 0.
        if (left > right || top > bottom) {
            throw new CameraEnhancerException(-10038, "The input parameter is invalid.");
        }

        left = fitMinAndMax(left, 0, 1);
        right = fitMinAndMax(right, 0, 1);
        top = fitMinAndMax(top, 0, 1);
        bottom = fitMinAndMax(bottom, 0, 1);

        mViewfinderLeft = left;
        mViewfinderRight = right;
        mViewfinderTop = top;
        mViewfinderBottom = bottom;

        this.setViewfinderVisible(true);

        // Only the stored fractions change before the first layout, and onLayout applies them
        // later. Example: width 1000 and left 0.15 give l = 150.
        if (getHeight() == 0 && getWidth() == 0) return;
        int l = (int) (getWidth() * left);
        int r = (int) (getWidth() * right);
        int t = (int) (getHeight() * top);
        int b = (int) (getHeight() * bottom);
        mViewfinderView.reSetboxview(l, t, r, b);
    }

    private float mLeft_scan = 0f;
    private float mRight_scan = 1f;
    private float mTop_scan = 0f;
    private float mBottom_scan = 1f;
    /**
     * There is no all-zero shortcut here, unlike setViewfinder. The pixel box is sized from the
     * scan region view itself, not from this view.
     */
    void setScanRegionView (float left, float top, float right, float bottom) throws CameraEnhancerException {
        if (mScanRegionView == null) return;
        if (left > right || top > bottom) {
            throw new CameraEnhancerException(-10038, "The input parameter is invalid.");
        }

        left = fitMinAndMax(left, 0, 1);
        right = fitMinAndMax(right, 0, 1);
        top = fitMinAndMax(top, 0, 1);
        bottom = fitMinAndMax(bottom, 0, 1);

        mLeft_scan = left;
        mRight_scan = right;
        mTop_scan = top;
        mBottom_scan = bottom;

        if (getHeight() == 0 && getWidth() == 0) return;
        int l = (int) (mScanRegionView.getWidth() * left);
        int r = (int) (mScanRegionView.getWidth() * right);
        int t = (int) (mScanRegionView.getHeight() * top);
        int b = (int) (mScanRegionView.getHeight() * bottom);
        mScanRegionView.reSetboxview(l, t, r, b);
    }

    /**
     * Fractions are multiplied by boxView's own size, so a box that has not been laid out yet gets
     * a zero-size rectangle.
     */
    private void onlySetViewfinderPos(float left, float top, float right, float bottom, BoxView boxView) {
        int l = (int) (boxView.getWidth() * left);
        int r = (int) (boxView.getWidth() * right);
        int t = (int) (boxView.getHeight() * top);
        int b = (int) (boxView.getHeight() * bottom);
        boxView.reSetboxview(l, t, r, b);
    }

    /**
     * Set torch button visible or not.
     *
     * @param isTorchButtonVisible Set torch button visible or not.
     */

    public void setTorchButtonVisible (boolean isTorchButtonVisible) {
        UIHandler.getInstance().post(new Runnable() {
            public void run() {
                if (isTorchButtonVisible) {
                    btnTorch.setVisibility(View.VISIBLE);
                } else {
                    btnTorch.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public boolean getTorchButtonVisible () {
        return btnTorch.getVisibility() == View.VISIBLE;
    }

    /**
     * Set the torch button's position.
     *
     * @param torchButtonPosition The position of torch button relative to the left top corner of the camera view. Unit is dp.
     */
    public void setTorchButton (Point torchButtonPosition) {
        if (torchButtonPosition != null) {
            mTorchPosition = new Point(torchButtonPosition);
        }
        if (getWidth() != 0 && getHeight() != 0) {
            int positionX;
            int positionY;
            if (getWidth() > btnTorch.getWidth()) {
                positionX = (int)fitMinAndMax(mTorchPosition.x, 0, px2dp(getWidth() - btnTorch.getWidth()));
            } else {
                positionX = (int)fitMinAndMax(mTorchPosition.x, px2dp(getWidth() - btnTorch.getWidth()), 0);
            }

            if (getHeight() > btnTorch.getHeight()) {
                positionY = (int)fitMinAndMax(mTorchPosition.y, 0, px2dp(getHeight() - btnTorch.getHeight()));
            } else {
                positionY = (int)fitMinAndMax(mTorchPosition.y, px2dp(getHeight() - btnTorch.getHeight()), 0);
            }
            btnTorch.setX(dp2px(positionX));
            btnTorch.setY(dp2px(positionY));
        }
        // Setting a position also makes the button visible.
        if (btnTorch.getVisibility() != VISIBLE) {
            setTorchButtonVisible(true);
        }
    }

    /**
     * Same clamping as setTorchButton, but visibility is left unchanged. onLayout calls this on
     * every size change.
     */
    private void onlySetTorchBtnPos (Point torchButtonPosition) {
        if (torchButtonPosition != null) {
            mTorchPosition = new Point(torchButtonPosition);
        }
        if (getWidth() != 0 && getHeight() != 0) {
            int positionX;
            int positionY;
            if (getWidth() > btnTorch.getWidth()) {
                positionX = (int)fitMinAndMax(mTorchPosition.x, 0, px2dp(getWidth() - btnTorch.getWidth()));
            } else {
                positionX = (int)fitMinAndMax(mTorchPosition.x, px2dp(getWidth() - btnTorch.getWidth()), 0);
            }

            if (getHeight() > btnTorch.getHeight()) {
                positionY = (int)fitMinAndMax(mTorchPosition.y, 0, px2dp(getHeight() - btnTorch.getHeight()));
            } else {
                positionY = (int)fitMinAndMax(mTorchPosition.y, px2dp(getHeight() - btnTorch.getHeight()), 0);
            }
            btnTorch.setX(dp2px(positionX));
            btnTorch.setY(dp2px(positionY));
        }
    }

    /**
     * Set the size and positon of the torch button and set the torch button icons when the the torch is on or off.
     *
     * @param torchButtonPosition The start point of torch button's position.
     * @param width The width of torch button, unit is dp.
     * @param height The height of torch button, unit is dp.
     * @param openImg torch button image when torch is turned on. The current image is kept if this is null.
     * @param closeImg torch button image when torch is turned off. The current image is kept if this is null.
     */
    public void setTorchButton (Point torchButtonPosition, int width, int height, @Nullable Drawable openImg, @Nullable Drawable closeImg) {
        // The params object is changed now but only applied inside the posted task. Width and
        // height are taken in dp.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btnTorch.getLayoutParams();
        layoutParams.width = (int) dp2px(width);
        layoutParams.height = (int) dp2px(height);
        UIHandler.getInstance().post(new Runnable() {
            public void run() {
                btnTorch.setLayoutParams(layoutParams);
                onlySetTorchBtnPos(torchButtonPosition);
                if (openImg != null) imgTorchOpen = openImg;
                if (closeImg != null) imgTorchClose = closeImg;
                try {
                    // The off image is always shown after this call, whatever the torch state is.
                    btnTorch.setBackground(imgTorchClose);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Get the area of the camera view.
     */
    public RegionDefinition getVisibleRegionOfVideo() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        boolean isPortrait = display.getRotation() == Surface.ROTATION_0
                || display.getRotation() == Surface.ROTATION_180;

        RectF frameRect;
        if (isPortrait) {
            frameRect = new RectF(0,0,9,16);
        } else {
            frameRect = new RectF(0,0,16,9);
        }

        RectF cameraViewRect = new RectF(0,0, getWidth(),getHeight());

        Matrix m = new Matrix();
        m.setRectToRect(cameraViewRect, frameRect, Matrix.ScaleToFit.CENTER);
        m.mapRect(cameraViewRect);
        return new RegionDefinition(Math.round(cameraViewRect.left * 100 / frameRect.width()),
                Math.round(cameraViewRect.top * 100 / frameRect.height()),
                Math.round(cameraViewRect.right * 100 / frameRect.width()),
                Math.round(cameraViewRect.bottom * 100 / frameRect.height()),
                1);
    }

    /**
     * Assumes min <= max. Callers swap the bounds when the range would be negative.
     */
    private float fitMinAndMax (float input, float min, float max) {
        return input < min ? min : input > max ? max : input;
    }

    /**
     * The unit is dp.
     * @param px The unit is px.
     * @return The value in dp.
     */
    private int px2dp (float px) {
        // Rounds to the nearest dp. Example: at density 2.75, 100 px gives 36.36 + 0.5, which
        // truncates to 36.
        return (int) (px / this.mScale + 0.5f);
    }

    /**
     * The unit is px.
     * @param dp The unit is dp.
     */
    private float dp2px (float dp) {
        return dp * this.mScale;
    }

}
