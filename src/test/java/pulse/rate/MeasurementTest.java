/*
 * Tests automatic measurement end to end. There is a fake back camera, a surface created by hand,
 * and NV21 frames in which only the byte main reads varies. Native graphics draw real pixels, so
 * drawn bitmaps can be checked. Sampling starts 3 s after the tap, and beats are single frames 3
 * below the steady level, spaced by real sleeps because main times beats on the wall clock. Other
 * tests cover out-of-range and weak readings, measuring again, releasing the camera on pause, the
 * no-camera toast and the chart.
 */
package pulse.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.View;

import anywheresoftware.b4a.objects.ViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeasurementTest {
    private main screen;

    /** Launches main on a phone with a back camera and starts a measurement: sampling begins 3 s later. */
    private ShadowCamera startMeasurement() throws Exception {
        App.addBackCamera();
        screen = App.start().get();
        App.click(screen._button4);
        return measureAgain(screen._imageview1);
    }

    private ShadowCamera measureAgain(ViewWrapper<?> image) {
        App.click(image);
        App.createSurface();
        App.idle(3000);
        // Read after the surface is created, so the shadow is of the camera held for this
        // measurement.
        return shadowOf(screen._camera.camera);
    }

    private static void beat(ShadowCamera camera, int level, int beats) throws InterruptedException {
        // 360 ms apart is 60000 / 360 ≈ 167 beats per minute, inside the accepted 48..185.
        beat(camera, level, beats, 360);
    }

    /** Frames at {@code level}, then beats that dip 3 below it, {@code apart} ms apart on the wall clock. */
    private static void beat(ShadowCamera camera, int level, int beats, long apart) throws InterruptedException {
        for (int i = 0; i < 31; i++) {
            camera.invokePreviewCallback(App.frame(level));
        }
        for (int beat = 1; beat <= beats; beat++) {
            // Sleeps rather than looper idling, because the spacing is measured on the wall clock;
            // 5 beats take about 1.8 s of real time.
            Thread.sleep(apart);
            camera.invokePreviewCallback(App.frame(level - 3));
            for (int i = 0; i < 3; i++) {
                camera.invokePreviewCallback(App.frame(level));
            }
        }
    }

    /** Pixels of the colour drawn on the view, in its rows above {@code part} of its height. */
    private static int countPixels(View view, int color, double part) {
        // Works only when main drew onto a BitmapDrawable set as the view's background.
        Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
        int count = 0;
        // With part 0.8 and a bitmap 200 rows high, only rows 0 to 159 are counted.
        for (int y = 0; y < bitmap.getHeight() * part; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                count += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void fiveBeatsGiveThePulse() throws Exception {
        ShadowCamera camera = startMeasurement();
        beat(camera, 80, 3);
        // The torch stays on while frames are sampled.
        assertEquals("torch", screen._camera.camera.getParameters().getFlashMode());
        int estimate = Integer.parseInt(screen._label1.getText());
        // After 3 beats an estimate shows; it depends on real timing, so only a range is checked.
        assertTrue(estimate > 48 && estimate < 185);
        View wave = screen._livedrawing.getObject();
        assertTrue(countPixels(wave, 0xFF888888, 0.8) > 0);

        beat(camera, 80, 2);
        int pulse = Integer.parseInt(screen._label1.getText());
        // The fifth beat gives the final pulse, inside 48..185, and stops the preview.
        assertTrue(pulse >= 48 && pulse <= 185);
        assertEquals("Heart Rate", screen._label2.getText());
        assertFalse(camera.isPreviewing());
    }

    @Test
    public void aSampleAverageOrPulseOutOfRangeAsksIfHuman() throws Exception {
        // A steady level of 40 makes the sample average out of range.
        beat(startMeasurement(), 40, 5);
        assertEquals("Are you Human?", screen._label1.getText());

        // Beats 1200 ms apart leave the pulse below 48, which is rejected with the same question.
        beat(measureAgain(screen._imageview2), 80, 5, 1200);
        assertTrue(main._pulsevalue < 48);
        assertEquals("Are you Human?", screen._label1.getText());
    }

    @Test
    public void noFiveBeatsIn19SecondsIsAWeakReading() throws Exception {
        ShadowCamera camera = startMeasurement();
        beat(camera, 80, 1);
        // The device's own copy of the settings, lit as the frames left it, changes only on a commit.
        screen._camera.camera.setParameters(null);
        // Turning the torch on in the device's copy shows that the weak-reading path itself
        // commits it off.
        screen._camera.camera.getParameters().setFlashMode("torch");
        // Only one beat within 19 s gives a weak reading, a stopped preview and the flash off.
        App.idle(19000);
        assertEquals("Weak Pulse Reading", screen._label1.getText());
        assertFalse(camera.isPreviewing());
        assertEquals("off", screen._camera.camera.getParameters().getFlashMode());
    }

    @Test
    public void measureAgainAfterAWeakReadingSamplesOnlyAfterTheWarmUp() throws Exception {
        startMeasurement();
        App.idle(19000);
        App.click(screen._imageview2);
        App.createSurface();
        ShadowCamera camera = shadowOf(screen._camera.camera);
        // A frame during the 3 s warm-up is not sampled, so after the warm-up only the next frame
        // counts and the list holds 1 sample.
        camera.invokePreviewCallback(App.frame(80));
        App.idle(3000);
        assertFalse(screen._imageview2.getObject().isShown());
        assertTrue(camera.isPreviewing());
        camera.invokePreviewCallback(App.frame(80));
        assertEquals(1, screen._pulsesamples.getSize());
    }

    @Test
    public void leavingTheAppLetsGoOfTheCameraAndComingBackTakesItAgain() throws Exception {
        App.addBackCamera();
        ActivityController<main> controller = App.start();
        screen = controller.get();
        // Kept because pause releases the camera and clears the field.
        Camera held = screen._camera.camera;
        controller.pause();
        assertTrue(shadowOf(held).isReleased());
        controller.resume();
        // Idling runs work queued on resume before the check that a camera is held again.
        App.idle(0);
        assertNotNull(screen._camera.camera);
    }

    @Test
    public void noCameraShowsAnError() throws Exception {
        // Without addBackCamera no camera exists, so tapping to measure shows the error toast.
        screen = App.start().get();
        App.click(screen._imageview1);
        assertEquals("Error Opening Camera", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChartDrawsTheSamplesInRed() throws Exception {
        beat(startMeasurement(), 80, 5);
        // Raising the event directly draws the chart without going through its button.
        main.processBA.raiseEvent(null, "setupchart");
        assertTrue(screen._chartscroll.getObject().isShown());
        View chart = screen._chartpanel.getObject();
        assertEquals(screen._chartscroll.getPanel().getObject(), chart.getParent());
        // The chart sits inside the scroll view's inner panel with a fixed 560 px width, so it can
        // be wider than the screen.
        assertEquals(560, chart.getLayoutParams().width);
        assertTrue(countPixels(chart, Color.RED, 1) > 0);
    }
}
