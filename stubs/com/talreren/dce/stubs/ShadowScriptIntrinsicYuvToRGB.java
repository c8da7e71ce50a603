/*
 * Stands in for RenderScript's native runtime under Robolectric: converts the input allocation's
 * NV21 bytes (luma, then interleaved V and U at half resolution) to opaque pixels with full-range
 * BT.601, sized from the output allocation's Type.
 */
package com.talreren.dce.stubs;

import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicYuvToRGB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(ScriptIntrinsicYuvToRGB.class)
public class ShadowScriptIntrinsicYuvToRGB {

    private Allocation input;

    @Implementation
    protected void setInput(Allocation ain) {
        input = ain;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        byte[] yuv = ((ShadowAllocation) Shadow.extract(input)).bytes;
        int width = aout.getType().getX();
        int height = aout.getType().getY();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = yuv[y * width + x] & 0xFF;
                int vu = width * height + (y / 2) * width + (x & ~1);
                int v = (yuv[vu] & 0xFF) - 128;
                int u = (yuv[vu + 1] & 0xFF) - 128;
                pixels[y * width + x] = Color.argb(255,
                        clamp(luma + 1.402 * v),
                        clamp(luma - 0.344136 * u - 0.714136 * v),
                        clamp(luma + 1.772 * u));
            }
        }
        ((ShadowAllocation) Shadow.extract(aout)).pixels = pixels;
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }
}
