/*
 * Converts Android bitmaps into a YUV 4:2:0 byte buffer and, while capture runs, repeatedly hands
 * the latest buffer to a listener from a background loop. refreshBuffer converts on a new thread,
 * while refreshBufferOnUI scales and then converts on the calling thread. Both replace the
 * volatile bitmapBuffer, which the loop reads on each pass. startCapture spawns the loop,
 * stopCapture raises stopRequested and interrupts it, and exit also drops the listener.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Bitmap capture in fixed frame-rate loop
 */
public class BitmapCapture {

    /**
     * Latest converted frame, volatile so the capture loop sees each replacement made on another
     * thread. It stays null until the first refresh, and the loop skips delivery while it is null.
     */
    private volatile byte[] bitmapBuffer;

    /** Bitmap capture loop */
    class CaptureLoop implements Runnable {

        private CaptureLoop() {
        }

        @Override
        public void run() {
            // The same array is delivered again on each pass until a refresh replaces it. An
            // interrupt from stopCapture ends the sleep early, and the loop then exits at this
            // flag check.
            while (!stopRequested) {
                if (null != listener && null != bitmapBuffer) {
                    listener.onBitmapCaptured(bitmapBuffer);
                }    
                try {
                    Thread.sleep(frameIntervalMs);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Set frame-rate
     *
     * @param frameRate frame-rate
     */
    public void setFrameRate(int frameRate) {
        // Integer division: 30 gives 33 ms, any rate above 1000 gives 0 (no pause), and 0 throws
        // ArithmeticException.
        frameIntervalMs = 1000 / frameRate;
    }
    
    
    public void refreshBuffer(final Bitmap bitmap, final int width, final int height){
        HttpLogger.logInfo("refreshBuffer width = " + width + ", height = " + height);
        // Conversion runs on a new thread, so the buffer changes some time after this method
        // returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                bitmapBuffer = toYuv420(width, height, bitmap);
                bitmap.recycle();
            }
        }).start();
    }
    
    public void refreshBufferOnUI(final Bitmap bitmap, final int width, final int height, int scaledWidth, int scaledHeight){
        HttpLogger.logInfo("refreshBuffer width = " + width + ", height = " + height);
        // Unlike refreshBuffer, this scales first and converts synchronously, so the stored frame
        // is scaledWidth by scaledHeight rather than width by height.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        bitmapBuffer = toYuv420(scaledWidth, scaledHeight, scaledBitmap);
        scaledBitmap.recycle();
        bitmap.recycle();
    }
    
    /**
     * Returns the shared array itself; a later refresh assigns a newly allocated array instead of
     * modifying this one.
     */
    public byte[] getBitmapBuffer(){
        return bitmapBuffer;
    }
    
    

    /**
     * Set bitmap capture listener
     *
     * @param listener bitmap capture listener
     */
    public void setOnBitmapCapturedListener(OnBitmapCapturedListener listener) {
        this.listener = listener;
    }

    /**
     * Bitmap capture listener definition
     */
    public interface OnBitmapCapturedListener {

        /**
         * Callback of listener
         *
         * @param data captured frame buffer
         */
        void onBitmapCaptured(byte[] data);
    }

    /**
     * Check capture is started
     *
     * @return ture : start
     */
    public boolean isCaptureStarted() {
        return captureStarted;
    }

    /**
     * Request to start bitmap capture
     *
     * @return ture : success
     */
    public boolean startCapture() {
        boolean result = false;
        if (captureStarted) {
            HttpLogger.logInfo("Bitmap capture already started !");
        } else {
            // Cleared before starting; otherwise the new loop would see the true left by an
            // earlier stopCapture and exit at once.
            stopRequested = false;
            captureStarted = true;
            captureThread = new Thread(new CaptureLoop());
            captureThread.start();
            HttpLogger.logInfo("Start bitmap capture success !");
            result = true;
        }
        return result;
    }

    /**
     * Request to stop bitmap capture
     */
    public void stopCapture() {
        if (!captureStarted) {
            HttpLogger.logInfo("Bitmap capture already stopped !");
        } else {
            stopRequested = true;
            try {
                captureThread.interrupt();
                // Waits at most one second, and captureStarted is cleared afterwards even if the
                // loop has not finished yet.
                captureThread.join(1000);
            } catch (InterruptedException ex) {
            }
            captureStarted = false;
            HttpLogger.logInfo("Stop bitmap capture success !");
        }
    }

    /**
     * Destroy bitmap capture
     */
    public void exit() {
        stopCapture();
        listener = null;
    }

    private int frameIntervalMs = 33;

    private Thread captureThread;

    private OnBitmapCapturedListener listener;

    private boolean captureStarted = false;
    private volatile boolean stopRequested = false;

    private byte[] toYuv420(int width, int height, Bitmap argb32) {
        final int frameSize = width * height;

        int[] pixels = new int[frameSize];
        argb32.getPixels(pixels, 0, width, 0, 0, width, height);
        // The Y plane takes width*height bytes, plus one V/U byte pair per 2x2 block with odd
        // sizes rounded up; for example, 4x2 gives 8 + 2*2*1 = 12 bytes.
        byte[] yuv420p = new byte[frameSize + 2 * ((width + 1) / 2) * ((height + 1) / 2)];
        rgbToYuv(yuv420p, pixels, width, height);
        argb32.recycle();

        return  yuv420p;
    }
    
    private void rgbToYuv(byte[] destYuv, int[] colors, int w, int h) {
        final int frameSize = w * h;

        int yIndex = 0;
        int uvIndex = frameSize;

        int argb, r, g, b, y, u, v;
        int index = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                argb = colors[index];
                r = (argb & 0xff0000) >> 16;
                g = (argb & 0xff00) >> 8;
                b = (argb & 0xff);

                // Integer BT.601 studio-range coefficients: white (255,255,255) gives y = (56228
                // >> 8) + 16 = 235 and u = v = 128.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                destYuv[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
                // Chroma is sampled on even rows where the running pixel index is even, stored V
                // then U and interleaved after the Y plane.
                if ((j % 2 == 0) && (index % 2 == 0)) {
                    destYuv[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                    destYuv[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                }
                index++;
            }
        }
    }
}
