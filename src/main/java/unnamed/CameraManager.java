/*
 * Owns the camera used for scanning. The calls go in order: init, then get, openDriver,
 * startPreview, then any number of frame and focus requests, then stopPreview and closeDriver. The
 * previewing flag blocks frame and focus requests outside a running preview. Each frame request
 * delivers at most one frame.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scan screen's camera: one instance, made by init() before the first get(). Preview frames
 * are handed out one at a time to a handler as (what, width, height, data).
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final AutoFocusCallbackHandler autoFocusCallback = new AutoFocusCallbackHandler();
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;

    /**
     * Only the first call creates the instance, and later calls keep it.
     */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back-facing camera, which is
            // turned into an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
            // Rotates only the on-screen preview. Frame data keeps the sensor's orientation, so
            // the width and height below are the sensor's.
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Read once at open, then reused for every frame message.
            cameraResolution = new Point(size.width, size.height);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Drops any pending frame request, so no frame arrives after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            // Clears the focus target, so a late focus result has no handler to reach.
            autoFocusCallback.setFocusHandler(null, 0);
            previewing = false;
        }
    }

    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null && previewing) {
            // A one-shot callback: the caller must ask again for each further frame.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // The message carries arg1 = width, arg2 = height and obj = the raw frame
                    // bytes.
                    handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }

    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            // The handler and message are stored on the shared callback before focusing starts,
            // and replace any earlier target.
            autoFocusCallback.setFocusHandler(handler, message);
            camera.autoFocus(autoFocusCallback);
        }
    }
}
