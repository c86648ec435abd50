// Stand-in for the Pili streaming SDK: no camera or encoder; reports state changes only.
package com.qiniu.pili.droid.streaming.ui;

public interface FocusIndicator {
    void showStart();

    void showSuccess(boolean timeout);

    void showFail(boolean timeout);

    void clear();
}
