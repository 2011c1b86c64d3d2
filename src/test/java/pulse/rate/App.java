package pulse.rate;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import anywheresoftware.b4a.objects.ViewWrapper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: starts main as a new process would, and plays the system's part for its views and camera. */
final class App {
    private App() {
    }

    /**
     * Clears main's static state so that the launch runs as the first one of a fresh process and
     * sets up its process globals again.
     */
    static ActivityController<main> start() throws Exception {
        main.isFirst = true;
        main.afterFirstLayout = false;
        main.mostCurrent = null;
        main.previousOne = null;
        // processGlobalsRun is private, so only reflection can reset it.
        Field processGlobalsRun = main.class.getDeclaredField("processGlobalsRun");
        processGlobalsRun.setAccessible(true);
        processGlobalsRun.set(null, false);
        return launch();
    }

    /** Launches main in the running process and lets its first layout pass run. */
    static ActivityController<main> launch() {
        ActivityController<main> controller = Robolectric.buildActivity(main.class).setup();
        // Moving the clock forward, not only idling, also fires messages delayed by up to 100 ms.
        idle(100);
        return controller;
    }

    /** The messages logged under the tag. */
    static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(ViewWrapper<?> view) {
        view.getObject().performClick();
        // Runs whatever the click posted to the main looper.
        idle(0);
    }

    static void addBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Without this, Robolectric reports no cameras and cameraexclass raises ready(false).
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The system creates the camera's preview surface in panel1. */
    static void createSurface() {
        // The camera class adds its surface as panel1's first child.
        SurfaceView surface = (SurfaceView) main.mostCurrent._panel1.getObject().getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** A 640 x 480 NV21 frame whose byte 153600, the one main reads, is {@code value}. */
    static byte[] frame(int value) {
        // NV21 is a full luma plane plus half as many chroma bytes: 640 * 480 * 3 / 2 = 460800.
        // Byte 153600 = 240 * 640 is row 240, column 0 of the luma plane.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        frame[153600] = (byte) value;
        return frame;
    }
}
