package com.nordavel.lib.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds a full-size camera preview under its other children.
 */
public class CameraContainer extends FrameLayout {

    private final CameraView cameraView;

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraView = new CameraView(context);
        addView(cameraView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFlashMode(CameraView.FlashMode flashMode) {
        cameraView.setFlashMode(flashMode);
    }

    public void switchCamera() {
        cameraView.switchCamera();
    }

    /** Takes a picture; its JPEG bytes go to the listener and the preview then resumes. */
    public void startCamera(final OnCameraResultListener listener) {
        cameraView.takePicture(new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                cameraView.startPreview();
                listener.onCameraResult(data);
            }
        });
    }

    public interface OnCameraResultListener {
        void onCameraResult(byte[] data);
    }
}
