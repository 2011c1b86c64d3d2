/*
 * Checks main's lifecycle in one process. The first launch logs create with isFirst true and then
 * resume. Pause disables a running timer. A second launch finishes the first instance, logs
 * isFirst false, keeps process globals such as _mantimer and moves mostCurrent to itself. A back
 * press finishes the activity.
 */
package pulse.rate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import anywheresoftware.b4a.objects.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    @Test
    public void createResumePauseAndBackRaiseTheModuleEvents() throws Exception {
        ActivityController<main> first = App.start();
        assertTrue(App.log("B4A").contains("** Activity (main) Create, isFirst = true **"));
        assertTrue(App.log("B4A").contains("** Activity (main) Resume **"));
        assertNotNull(main.mostCurrent._button1.getObject());
        // Kept to show that the later launch reuses the same process-global timer object.
        Timer mantimer = main._mantimer;

        // Started here so pause has a running timer to disable.
        main._lagtimer.Initialize(main.processBA, "lag", 1000);
        main._lagtimer.setEnabled(true);
        first.pause();
        assertFalse(main._lagtimer.getEnabled());

        ActivityController<main> second = App.launch();
        assertTrue(first.get().isFinishing());
        assertTrue(App.log("B4A").contains("** Activity (main) Create, isFirst = false **"));
        assertSame(mantimer, main._mantimer);
        assertSame(second.get(), main.mostCurrent);

        // A full press, down then up, as the system delivers it.
        second.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        second.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(second.get().isFinishing());
    }
}
