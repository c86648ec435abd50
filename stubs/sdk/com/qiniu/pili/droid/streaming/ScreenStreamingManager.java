// Stand-in for the Pili streaming SDK: no camera or encoder; reports state changes only.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class ScreenStreamingManager extends StreamingManager {
    public ScreenStreamingManager(Context context) {
    }

    // No screen is captured; the manager is READY at once.
    public boolean prepare(ScreenSetting screen, MicrophoneStreamingSetting microphone, StreamingProfile profile) {
        report(StreamingState.READY);
        return true;
    }
}
