// Stand-in for the Pili streaming SDK: no camera or encoder; reports state changes only.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING, READY, CONNECTING, STREAMING, SHUTDOWN, IOERROR, UNKNOWN, SENDING_BUFFER_EMPTY, SENDING_BUFFER_FULL,
    AUDIO_RECORDING_FAIL, OPEN_CAMERA_FAIL, DISCONNECTED, CAMERA_SWITCHED, TORCH_INFO, REQUEST_SCREEN_CAPTURING_FAIL
}
