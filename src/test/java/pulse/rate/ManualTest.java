/*
 * Tests manual mode. The user starts a ten-second window and taps button1, and the rate is the tap
 * count times six. The tests also check that switching modes stops the camera preview or a running
 * window with no result. manualMode launches fresh, closes the directions and picks Manual. It
 * keeps the controller so a test can pause and resume.
 */
package pulse.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ManualTest {
    private ActivityController<main> controller;

    private main manualMode() throws Exception {
        controller = App.start();
        main screen = controller.get();
        App.click(screen._button4);
        App.click(screen._radiobutton2);
        return screen;
    }

    @Test
    public void manualModeStopsThePreviewAndShowsMeasureAgain() throws Exception {
        App.addBackCamera();
        main screen = App.start().get();
        // With a back camera, tapping imageview1 starts the preview once the surface exists.
        App.click(screen._imageview1);
        App.createSurface();
        assertTrue(shadowOf(screen._camera.camera).isPreviewing());

        // Picking Manual stops the preview and swaps imageview1 for imageview2, the manual start
        // image.
        App.click(screen._radiobutton2);
        assertFalse(shadowOf(screen._camera.camera).isPreviewing());
        assertFalse(screen._imageview1.getObject().isShown());
        assertTrue(screen._imageview2.getObject().isShown());
        // After 22 s label1 is still hidden, so the stopped measurement gives no result.
        App.idle(22000);
        assertFalse(screen._label1.getObject().isShown());
    }

    @Test
    public void tapsInTheTenSecondWindowGiveTheRate() throws Exception {
        main screen = manualMode();
        App.click(screen._imageview2);
        assertTrue(screen._button1.getObject().isShown());
        // 3 taps in the 10 s window give 3 * 6 = 18 per minute.
        for (int tap = 0; tap < 3; tap++) {
            App.click(screen._button1);
        }
        App.idle(10000);
        assertEquals("18", screen._label1.getText());
        assertFalse(screen._button1.getObject().isShown());
        // At the window's end button1 hides and gets back its start text.
        assertEquals("Click to Start", screen._button1.getText());

        // A window with no taps gives 0.
        App.click(screen._imageview2);
        App.idle(10000);
        assertEquals("0", screen._label1.getText());
    }

    @Test
    public void automaticModeStopsARunningWindowWithoutResult() throws Exception {
        main screen = manualMode();
        App.click(screen._imageview2);
        App.click(screen._button1);
        // Going back to Automatic mid-window hides button1, and no result shows even after the
        // window's length has passed.
        App.click(screen._radiobutton1);
        assertFalse(screen._button1.getObject().isShown());
        assertTrue(screen._imageview1.getObject().isShown());
        App.idle(10000);
        assertFalse(screen._label1.getObject().isShown());
    }

    @Test
    public void aPausedActivityGetsNoTickUntilItResumes() throws Exception {
        main screen = manualMode();
        App.click(screen._imageview2);
        App.click(screen._button1);
        // While paused the timer stays enabled but its tick is held. After resume the window ends
        // with the single earlier tap, 1 * 6 = 6.
        controller.pause();
        App.idle(10000);
        assertTrue(main._mantimer.getEnabled());
        controller.resume();
        App.idle(10000);
        assertEquals("6", screen._label1.getText());
    }
}
