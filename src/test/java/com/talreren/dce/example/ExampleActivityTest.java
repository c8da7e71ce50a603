/*
 * Launches ExampleActivity and idles the main looper, so the view's posted changes apply. It
 * checks that the viewfinder and the torch button are visible, with the torch at 20 dp. It then
 * draws the whole window into a bitmap, checks that a pixel on the viewfinder's left edge has the
 * box colour, and saves the picture as a PNG.
 */
package com.talreren.dce.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talreren.dce.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleActivityTest {

    @Test
    public void showsViewfinderAndTorchButtonAndSavesPng() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.cameraView;
        View viewfinder = view.findViewById(R.id.camera_viewfinder_view);
        View torch = view.findViewById(R.id.btn_torch);
        assertEquals(View.VISIBLE, viewfinder.getVisibility());
        assertEquals(View.VISIBLE, torch.getVisibility());
        // The example passes the torch point in dp, so the position in pixels is 20 × density.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(20 * density, torch.getX(), 0.01f);
        assertEquals(20 * density, torch.getY(), 0.01f);

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // The viewfinder's left edge is drawn in its orange.
        int x = location[0] + Math.round(view.getWidth() * 0.1f);
        // The viewfinder runs from 25% to 60% of the height, so 40% of the height falls on its
        // left edge, 10% in from the left.
        int y = location[1] + Math.round(view.getHeight() * 0.4f);
        assertEquals(0xFFFF9800, bitmap.getPixel(x, y));
        // The path is relative to the working directory, and the target directory must already
        // exist, or opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
