/*
 * Tests DCEFrame's conversion of NV21 frames to ARGB bitmaps and its dark-environment check. Each
 * frame is built with one uniform luma value and one chroma pair. The expected colours follow the
 * full-range BT.601 formulas.
 */
package com.talreren.dce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.renderscript.Allocation;

import com.talreren.dce.stubs.ShadowAllocation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class DCEFrameTest {

    /** Counts the allocations that are destroyed. */
    @Implements(Allocation.class)
    public static class ShadowDestroyCounter extends ShadowAllocation {
        static int destroyed;

        @Implementation
        protected void destroy() {
            destroyed++;
        }
    }

    /**
     * The buffer holds width × height luma bytes, then half as many bytes of interleaved V and U.
     * A 20 × 20 frame is 400 + 200 = 600 bytes, and both strides equal the width.
     */
    private static DCEFrame nv21(int width, int height, int luma, int v, int u) {
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, 0, width * height, (byte) luma);
        for (int i = width * height; i < data.length; i += 2) {
            data[i] = (byte) v;
            data[i + 1] = (byte) u;
        }
        return new DCEFrame(data, width, height, new int[]{width, width}, ImageFormat.NV21, 1);
    }

    @Test
    @Config(shadows = ShadowDestroyCounter.class)
    public void toBitmapConvertsNv21ToArgb() {
        ShadowDestroyCounter.destroyed = 0;
        Bitmap grey = nv21(20, 20, 200, 128, 128).toBitmap();
        assertEquals(20, grey.getWidth());
        assertEquals(20, grey.getHeight());
        // A chroma of 128 means no colour, so every channel equals the luma of 200.
        assertEquals(Color.rgb(200, 200, 200), grey.getPixel(19, 19));
        // Both allocations are released once the bitmap is made.
        assertEquals(2, ShadowDestroyCounter.destroyed);
    }

    @Test
    public void toBitmapGivesBt601ColoursAndNullWithoutData() {
        // R = 100 + 1.402 * 72, G = 100 + 0.344 * 78 - 0.714 * 72, B = 100 - 1.772 * 78 clamped to 0.
        Bitmap colour = nv21(8, 6, 100, 200, 50).toBitmap();
        assertEquals(Color.rgb(201, 75, 0), colour.getPixel(5, 3));
        // A frame without data gives null instead of throwing.
        assertNull(new DCEFrame(null, 8, 6, null, ImageFormat.NV21, 2).toBitmap());
    }

    @Test
    public void darkEnvironmentIsSampledLumaUnder60() {
        // The frame is uniform, so any sampled pixel has the same luma: 59 counts as dark and 60
        // does not, which puts the cut-off at 60.
        assertTrue(nv21(640, 480, 59, 128, 128).isInDarkEnvironment());
        assertFalse(nv21(640, 480, 60, 128, 128).isInDarkEnvironment());
    }
}
