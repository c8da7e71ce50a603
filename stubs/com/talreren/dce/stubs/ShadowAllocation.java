/*
 * Stands in for RenderScript's native runtime under Robolectric: an Allocation keeps the bytes
 * copied into it and the pixels a script writes to it, and copies those pixels into a Bitmap.
 */
package com.talreren.dce.stubs;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Allocation.class)
public class ShadowAllocation {

    byte[] bytes;
    int[] pixels;

    @Implementation
    protected void copyFrom(byte[] d) {
        bytes = d.clone();
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        b.setPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    }
}
