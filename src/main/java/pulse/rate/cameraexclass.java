/*
 * Opens the first camera that faces the requested way and adds a SurfaceView filling the given
 * panel as its preview display. It reports to the caller's module through B4A sub calls: `_ready`
 * with false when no camera opens or the display cannot be set, `_ready` with true once the
 * surface exists, and `_preview` with each frame's bytes. The preview is not started on ready; the
 * caller calls startPreview. Settings wait in a Parameters copy read at open and reach the device
 * only through commitSettings.
 */
package pulse.rate;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.PanelWrapper;

/**
 * The camera class module. It raises {@code <eventName>_ready(success)} once the preview surface exists,
 * or at once when there is no camera to open, and {@code <eventName>_preview(frame)} for each preview frame.
 */
public class cameraexclass {
    /**
     * Package-private, so tests in the same package can reach the device directly; null means no
     * camera is held, and every public method checks it.
     */
    Camera camera;
    private Camera.Parameters parameters;
    private PanelWrapper panel;

    public String _initialize(BA ba, PanelWrapper panel, boolean frontCamera, Object module, String eventName) {
        // Releasing first means a second initialise drops the earlier camera and its surface
        // before another is opened.
        _release();
        this.panel = panel;
        int facing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first camera of the wanted facing that opens; one that throws is
        // logged and the search goes on. With ids 0 back, 1 front and 2 front, where 1 fails,
        // camera 2 is used.
        for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(id);
                } catch (RuntimeException e) {
                    Common.Log("camera " + id + ": " + e);
                }
            }
        }
        // When no camera is held, ready(false) is raised at once and no surface is added.
        if (camera == null) {
            Common.CallSubNew2(ba, module, eventName + "_ready", false);
            return "";
        }
        parameters = camera.getParameters();
        // The lambda captures ba, module and eventName, so frames go to the module given here
        // until _release clears the callback.
        camera.setPreviewCallback((frame, source) -> Common.CallSubNew2(ba, module, eventName + "_preview", frame));
        SurfaceView surface = new SurfaceView(ba.context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Setting the display needs a created surface, so readiness is reported from
                // surfaceCreated rather than from _initialize.
                try {
                    camera.setPreviewDisplay(holder);
                } catch (Exception e) {
                    Common.CallSubNew2(ba, module, eventName + "_ready", false);
                    return;
                }
                Common.CallSubNew2(ba, module, eventName + "_ready", true);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // The panel's size is read now, so a panel not yet laid out gives the surface its current
        // size.
        panel.AddView(surface, 0, 0, panel.getWidth(), panel.getHeight());
        return "";
    }

    /** Lets go of the camera and its preview surface. */
    public void _release() {
        if (camera != null) {
            // Clearing the callback before stopping and releasing keeps frames from being
            // delivered for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            // RemoveAllViews drops every child of the panel, not only the preview surface.
            panel.RemoveAllViews();
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    // The settings wait in the parameters until commitSettings; without a camera there are none to set.
    public void setFlashMode(String mode) {
        if (camera != null) {
            parameters.setFlashMode(mode);
        }
    }

    public void setJpegQuality(int quality) {
        if (camera != null) {
            parameters.setJpegQuality(quality);
        }
    }

    public void setPreviewSize(int width, int height) {
        if (camera != null) {
            parameters.setPreviewSize(width, height);
        }
    }

    /**
     * Sends every staged setting in one call; setters made before this have no effect on the
     * device.
     */
    public void commitSettings() {
        if (camera != null) {
            camera.setParameters(parameters);
        }
    }
}
