// Stand-in for the Pili streaming SDK: no camera or encoder; reports state changes only.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager extends StreamingManager {
    public MediaStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, AVCodecType codecType) {
    }

    /**
     * No camera or microphone is opened and no state is reported here; READY comes only from
     * resume.
     */
    public boolean prepare(CameraStreamingSetting camera, StreamingProfile profile) {
        return true;
    }

    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone, Object watermark, StreamingProfile profile) {
        return true;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
    }

    /**
     * Switching cameras always fails and zoom is never supported, unlike the SDK on a device with
     * cameras.
     */
    public boolean switchCamera() {
        return false;
    }

    public boolean switchCamera(CameraStreamingSetting.CAMERA_FACING_ID facing) {
        return false;
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
    }

    public boolean isZoomSupported() {
        return false;
    }

    public int getMaxZoom() {
        return 0;
    }

    public void setZoomValue(int value) {
    }

    public void notifyActivityOrientationChanged() {
    }
}
