/*
 * Robolectric tests of main's first screen. They check the default texts and the selected
 * Automatic mode, the store and ad buttons, and the directions panel. Once closed, that panel
 * stays closed across later process starts because the choice is saved to a file. App.start clears
 * main's static state, so each launch acts as a new process.
 */
package pulse.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartScreenTest {
    @Test
    public void firstLaunchShowsTheTextsAndTheDirections() throws Exception {
        App.start();
        main screen = main.mostCurrent;
        assertEquals("Automatic", screen._radiobutton1.getText());
        assertTrue(screen._radiobutton1.getChecked());
        assertEquals("Manual", screen._radiobutton2.getText());
        assertEquals("Click on Pulse", screen._button1.getText());
        assertEquals("Directions", screen._label4.getText());
        // Only prefixes are checked, so the rest of the directions wording can change freely.
        assertTrue(screen._label5.getText().startsWith("Automatic:"));
        assertTrue(screen._label6.getText().startsWith("Manual:"));
        // isShown is true only when the view and all its parents are visible.
        assertTrue(screen._directions.getObject().isShown());
        assertTrue(screen._imageview1.getObject().isShown());
    }

    @Test
    public void closedDirectionsStayHiddenOnLaterLaunches() throws Exception {
        main screen = App.start().get();
        App.click(screen._button4);
        assertFalse(screen._directions.getObject().isShown());
        // Closing the directions writes map1.txt to the default external folder.
        assertTrue(new java.io.File(File.getDirDefaultExternal(), "map1.txt").exists());

        // The second start resets main's statics as a new process would, so the hidden panel can
        // come only from the file read back, which the settings map holds as the string "false".
        App.start();
        assertFalse(main.mostCurrent._directions.getObject().isShown());
        assertEquals("false", main.mostCurrent._settings.Get("showdirections"));
    }

    @Test
    public void storeButtonOpensTheStorePageAndAdButtonLogs() throws Exception {
        main screen = App.start().get();
        App.click(screen._button3);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.otherapp", intent.getDataString());

        App.click(screen._button2);
        // The ad button only logs under the B4A tag in this run.
        assertTrue(App.log("B4A").contains("ad wall should start"));
    }
}
