// Stand-in for the mp3recorder library's native LAME binding: hands the PCM on to the served Java
// LAME port (de.sciss:jump3r), so that the recorded file is a real MP3. One encoder at a time, as
// in the library (init, encode..., flush, close). jump3r describes the input with
// javax.sound.sampled.AudioFormat, which the JVM under the tests and the start has.
package com.czt.mp3recorder.util;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class LameUtil {
    private static LameEncoder encoder;

    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
        AudioFormat pcm = new AudioFormat(inSampleRate, 16, inChannel, true, false);
        encoder = new LameEncoder(pcm, outBitrate, inChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO
                : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
    }

    /** Encodes the samples (the left channel's, or both interleaved in stereo) into mp3buf; returns the bytes written. */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int channels = encoder.getSourceFormat().getChannels();
        byte[] pcm = new byte[samples * 2 * channels];
        for (int i = 0, b = 0; i < samples; i++) {
            for (int c = 0; c < channels; c++) {
                short sample = c == 0 ? bufferLeft[i] : bufferRight[i];
                pcm[b++] = (byte) sample;
                pcm[b++] = (byte) (sample >> 8);
            }
        }
        int written = 0;
        for (int offset = 0; offset < pcm.length; offset += encoder.getPCMBufferSize()) {
            byte[] out = new byte[encoder.getMP3BufferSize()];
            int size = encoder.encodeBuffer(pcm, offset, Math.min(encoder.getPCMBufferSize(), pcm.length - offset), out);
            System.arraycopy(out, 0, mp3buf, written, size);
            written += size;
        }
        return written;
    }

    public static int flush(byte[] mp3buf) {
        return encoder.encodeFinish(mp3buf);
    }

    public static void close() {
        encoder.close();
        encoder = null;
    }
}
