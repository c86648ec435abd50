/*
 * Keeps one android.hardware.Camera open for as long as the view's surface exists. surfaceCreated
 * opens the camera chosen by cameraId and starts a preview turned 90 degrees into the holder, and
 * surfaceDestroyed stops and releases it. The flash choice is kept in a field and applied again on
 * every open, so it carries over when the camera is switched. While no camera is open, takePicture
 * and startPreview do nothing, and that is also the state after a failed open.
 */
package com.nordavel.lib.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Shows the camera preview in portrait while its surface exists, and takes pictures.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    public enum FlashMode {
        ON, OFF
    }

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private FlashMode flashMode = FlashMode.OFF;

    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    void setFlashMode(FlashMode flashMode) {
        this.flashMode = flashMode;
        applyFlashMode();
    }

    /** Goes over to the other camera, when the device has two. */
    void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // The old camera is released before Camera.open so that the device is free for the new id.
        releaseCamera();
        openCamera();
    }

    void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            camera.takePicture(null, null, callback);
        }
    }

    void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            // 90 degrees shows the sensor's image upright in a portrait layout; this call turns
            // only the preview, not the picture data.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            // Flash is applied before the preview starts, so a mode chosen while no camera was
            // open takes effect here.
            applyFlashMode();
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // no camera or no permission: the view stays empty
            releaseCamera();
        }
    }

    private void applyFlashMode() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = flashMode == FlashMode.ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        List<String> supported = parameters.getSupportedFlashModes();
        // A mode the device does not list is skipped without notice; getSupportedFlashModes
        // returns null on cameras without flash.
        if (supported != null && supported.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Set to null so that every later call sees that no camera is open.
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }
}
