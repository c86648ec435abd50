// Stand-in for the Pili streaming SDK: no camera or encoder; reports state changes only.
package com.qiniu.pili.droid.streaming;

public class ScreenSetting {
    public ScreenSetting setSize(int width, int height) {
        return this;
    }

    public ScreenSetting setDpi(int dpi) {
        return this;
    }
}
