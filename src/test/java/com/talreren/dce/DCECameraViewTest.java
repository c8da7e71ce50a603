/*
 * Robolectric tests of DCECameraView's layout, viewfinder, scan region, torch button, overlay and
 * visible region. They run with native graphics, so real pixels can be sampled. Each test starts
 * from a view attached to a fresh activity. The main looper is idled after each change, so the
 * view's posted updates apply before fields are read. The tests read package fields of the view
 * directly and reach the private setOverlayPosition by reflection.
 */
package com.talreren.dce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Looper;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The xhdpi qualifier gives a density of 2, so every dp value the tests pass in doubles in pixels:
 * 30 dp becomes 60 px.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class DCECameraViewTest {

    private Activity activity;
    private DCECameraView view;
    private int w;
    private int h;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new DCECameraView(activity);
        activity.setContentView(view);
        // Layout and the view's posted changes only run when the looper is idled, so width and
        // height are still 0 before this call.
        idle();
        w = view.getWidth();
        h = view.getHeight();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The points are sent in a new mutable ArrayList, which matches the parameter type that
     * reflection looks up.
     */
    private void sendPoints(Point... points) throws Exception {
        Method method = DCECameraView.class.getDeclaredMethod("setOverlayPosition", ArrayList.class);
        method.setAccessible(true);
        method.invoke(view, new ArrayList<>(Arrays.asList(points)));
        idle();
    }

    /**
     * Only the overlay view is drawn, and four pixels on the middle row are sampled at x = w/8,
     * w/2, 7w/8 and w/4. For a square from w/4 to 3w/4, these are outside, the fill, outside, and
     * the left edge.
     */
    private int[] drawOverlay() {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.mCanvasView.draw(new Canvas(bitmap));
        return new int[]{bitmap.getPixel(w / 8, h / 2), bitmap.getPixel(w / 2, h / 2),
                bitmap.getPixel(w * 7 / 8, h / 2), bitmap.getPixel(w / 4, h / 2)};
    }

    /**
     * -10038 is the error code that CameraEnhancerException documents for an invalid parameter.
     */
    private static void assertInvalid(ThrowingCall call) {
        try {
            call.run();
            fail("expected CameraEnhancerException");
        } catch (CameraEnhancerException e) {
            assertEquals(-10038, e.getErrorCode());
        }
    }

    private interface ThrowingCall {
        void run() throws CameraEnhancerException;
    }

    @Test
    public void layoutPutsChildrenAtStoredPositions() {
        assertEquals(5, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof AutoFitTextureView);
        assertTrue(view.getChildAt(1) instanceof CanvasView);
        assertTrue(view.getChildAt(4) instanceof CustomizedBtnView);
        assertTrue(w > 0 && h > 0);
        // The default viewfinder spans 15% to 85% of the width and 30% to 70% of the height. Each
        // edge is cut to an int, and the scan region defaults to the whole view.
        assertEquals(new Rect((int) (w * 0.15f), (int) (h * 0.3f), (int) (w * 0.85f), (int) (h * 0.7f)),
                view.mViewfinderView.mBox);
        assertEquals(new Rect(0, 0, w, h), view.mScanRegionView.mBox);
        // The torch button's default place is read from dimension resources, so the test follows
        // any change made there.
        assertEquals(activity.getResources().getDimension(R.dimen.torch_button_default_left), view.btnTorch.getX(), 0.01f);
        assertEquals(activity.getResources().getDimension(R.dimen.torch_button_default_top), view.btnTorch.getY(), 0.01f);
    }

    @Test
    public void setViewfinderSetsBoxInPixelsAndShowsIt() throws Exception {
        assertFalse(view.getViewfinderVisible());
        view.setViewfinder(0.2f, 0.1f, 0.8f, 0.5f);
        idle();
        assertTrue(view.getViewfinderVisible());
        assertEquals(new Rect((int) (w * 0.2f), (int) (h * 0.1f), (int) (w * 0.8f), (int) (h * 0.5f)),
                view.mViewfinderView.mBox);
        view.setViewfinderVisible(false);
        idle();
        assertFalse(view.getViewfinderVisible());
    }

    @Test
    public void setViewfinderChecksOrderClampsAndRemovesOnZero() throws Exception {
        // Left greater than right and top greater than bottom are each rejected.
        assertInvalid(() -> view.setViewfinder(0.6f, 0.1f, 0.5f, 0.5f));
        assertInvalid(() -> view.setViewfinder(0.1f, 0.6f, 0.5f, 0.5f));
        // Fractions outside 0 to 1 are clamped: -0.5 gives 0, and 1.5 gives the full width w.
        view.setViewfinder(-0.5f, 0.2f, 1.5f, 0.6f);
        assertEquals(new Rect(0, (int) (h * 0.2f), w, (int) (h * 0.6f)), view.mViewfinderView.mBox);
        // All four values at zero remove the box instead of drawing an empty one.
        view.setViewfinder(0, 0, 0, 0);
        assertNull(view.mViewfinderView.mBox);
    }

    @Test
    public void scanRegionBoxIsPlacedWithinItsViewAndShown() throws Exception {
        view.setScanRegionVisible(true);
        idle();
        assertTrue(view.getScanRegionVisible());
        // The box is measured against the scan region view's own size, and the bottom of 2 is
        // clamped to that view's height.
        view.setScanRegionView(0.25f, 0.5f, 0.75f, 2f);
        int sw = view.mScanRegionView.getWidth();
        int sh = view.mScanRegionView.getHeight();
        assertEquals(new Rect((int) (sw * 0.25f), (int) (sh * 0.5f), (int) (sw * 0.75f), sh), view.mScanRegionView.mBox);
        assertInvalid(() -> view.setScanRegionView(0.5f, 0f, 0.25f, 1f));
        view.setScanRegionVisible(false);
        idle();
        assertFalse(view.getScanRegionVisible());
    }

    @Test
    public void setTorchButtonMovesInDpAndShowsIt() {
        view.setTorchButton(new Point(30, 40));
        idle();
        assertEquals(60f, view.btnTorch.getX(), 0.01f);
        assertEquals(80f, view.btnTorch.getY(), 0.01f);
        assertTrue(view.getTorchButtonVisible());
        view.setTorchButtonVisible(false);
        idle();
        assertFalse(view.getTorchButtonVisible());
    }

    @Test
    public void setTorchButtonClampsInsideTheViewAndKeepsImages() {
        // x is clamped to w minus the button width, so the whole button stays on screen, and y =
        // -50 is clamped to 0.
        view.setTorchButton(new Point(100000, -50));
        idle();
        assertEquals(w - view.btnTorch.getWidth(), view.btnTorch.getX(), 1f);
        assertEquals(0f, view.btnTorch.getY(), 0.01f);

        Drawable defaultClose = view.imgTorchClose;
        Drawable open = new ColorDrawable(Color.YELLOW);
        Drawable close = new ColorDrawable(Color.GRAY);
        // 60 × 40 dp becomes 120 × 80 px. A null image leaves the current one in place, so the
        // default close image stays as the background.
        view.setTorchButton(new Point(10, 20), 60, 40, open, null);
        idle();
        assertEquals(120, view.btnTorch.getLayoutParams().width);
        assertEquals(80, view.btnTorch.getLayoutParams().height);
        assertEquals(20f, view.btnTorch.getX(), 0.01f);
        assertSame(open, view.imgTorchOpen);
        assertSame(defaultClose, view.btnTorch.getBackground());
        // Here the open image is null, so the open image from the earlier call is kept, while the
        // new close image becomes the background.
        view.setTorchButton(new Point(10, 20), 60, 40, null, close);
        idle();
        assertSame(open, view.imgTorchOpen);
        assertSame(close, view.btnTorch.getBackground());
    }

    @Test
    public void overlayDrawsPointsAsClosedOutlineInItsColours() throws Exception {
        view.setOverlayColour(Color.RED, Color.BLUE);
        view.setOverlayVisible(true);
        assertTrue(view.getOverlayVisible());
        sendPoints(new Point(w / 4, h / 4), new Point(w * 3 / 4, h / 4),
                new Point(w * 3 / 4, h * 3 / 4), new Point(w / 4, h * 3 / 4));
        int[] pixels = drawOverlay();
        assertEquals(Color.TRANSPARENT, pixels[0]);
        // The centre lies inside the square, so it shows the fill (blue), and the left edge at w/4
        // shows the stroke (red).
        assertEquals(Color.BLUE, pixels[1]);
        assertEquals(Color.RED, pixels[3]);
        view.removeOverlay();
        // removeOverlay empties the canvas view at once, without idling the looper.
        assertEquals(Color.TRANSPARENT, drawOverlay()[1]);
    }

    @Test
    public void overlayClearsOnEmptyListOrHidingAndMirrorsFrontCamera() throws Exception {
        view.setOverlayColour(Color.RED, Color.BLUE);
        view.setOverlayVisible(true);
        Point[] leftPart = {new Point(0, h / 4), new Point(w / 4, h / 4), new Point(w / 4, h * 3 / 4), new Point(0, h * 3 / 4)};
        sendPoints(leftPart);
        assertEquals(Color.BLUE, drawOverlay()[0]);
        // An empty point list clears the outline.
        sendPoints();
        assertEquals(Color.TRANSPARENT, drawOverlay()[0]);

        // With the front camera and a width of w, the test expects x to be mirrored to w - x, so
        // the left strip from 0 to w/4 is drawn from 3w/4 to w.
        view.mFacing = CameraCharacteristics.LENS_FACING_FRONT;
        view.mWidth = w;
        sendPoints(leftPart);
        int[] pixels = drawOverlay();
        assertEquals(Color.TRANSPARENT, pixels[0]);
        assertEquals(Color.BLUE, pixels[2]);

        view.setOverlayVisible(false);
        assertFalse(view.getOverlayVisible());
        // Hiding the overlay drops its points, so showing it again draws nothing until new points
        // arrive.
        view.setOverlayVisible(true);
        assertEquals(Color.TRANSPARENT, drawOverlay()[2]);
    }

    @Test
    public void visibleRegionIsTheCentredPartOfAPortraitVideo() {
        // In a 600 × 600 view, a portrait 9:16 video scaled to the full width is 1066.7 px tall.
        // The visible 600 px is the middle 56.25%, so top is 21.875, shown as 22, and bottom is
        // 78.125, shown as 78.
        DCECameraView square = new DCECameraView(activity);
        activity.setContentView(square, new ViewGroup.LayoutParams(600, 600));
        idle();
        RegionDefinition region = square.getVisibleRegionOfVideo();
        assertEquals("[left:0 top:22 right:100 bottom:78 byPercentage:true]", region.toString());
    }
}
