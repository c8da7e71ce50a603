package com.talreren.dce;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;

/**
 * <p>{@link AutoFitTextureView} is the camera preview surface of {@link DCECameraView}.</p>
 */
public class AutoFitTextureView extends TextureView {

    private boolean mIfContain = false;

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ifContain true - the view takes the frame's shape inside its parent, false - it fills its parent.
     */
    void setIfContain(boolean ifContain) {
        this.mIfContain = ifContain;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int[] size = fitSize(this, mIfContain);
        setMeasuredDimension(size[0], size[1]);
    }

    /**
     * Shared by the views of {@link DCECameraView}: with ifContain set, the measured size shrinks to
     * the largest 16:9 rectangle (9:16 in portrait) that fits in it, the frame that
     * {@link DCECameraView#getVisibleRegionOfVideo()} assumes. The layout centres the view.
     */
    static int[] fitSize(View view, boolean ifContain) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (ifContain && width > 0 && height > 0) {
            Display display = ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            boolean isPortrait = display.getRotation() == Surface.ROTATION_0
                    || display.getRotation() == Surface.ROTATION_180;
            float ratio = isPortrait ? 9f / 16 : 16f / 9;
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        return new int[]{width, height};
    }
}
