// Stand-in for the Pili streaming SDK: no camera or encoder; reports state changes only.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}
