// Stand-in for the mp3recorder library's LAME binding: no encoder; produces no MP3 bytes.
package com.czt.mp3recorder.util;

public class LameUtil {
    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
    }

    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
    }
}
