package unnamed;

import android.content.Context;

/**
 * Per-frame filter hook of the streaming surface. It applies no effect: drawFrame hands the
 * camera texture on unchanged, so there is nothing to set up, resize or release.
 */
public class SurfaceRenderer {

    public void initialize(Context context) {
    }

    public void updateSurfaceSize(int width, int height) {
    }

    public int drawFrame(int texId, int width, int height) {
        return texId;
    }

    public void release() {
    }
}
