/*
 * Declares what a concrete OpenGL renderer supplies: setup from a Context, texture index and size
 * configuration, drawing a frame from a matrix plus vertex and texture coordinate buffers,
 * release, and lifecycle hooks.
 */
package unnamed;

import android.content.Context;

import java.nio.FloatBuffer;

/**
 * Implements this class for each different OpenGL renderer.
 */
public abstract class GlRenderer {

    protected abstract int initialize(Context context);

    protected abstract void setTextureId(int index);

    protected abstract void setSize(int width, int height);

    protected abstract void drawFrame(float[] glMatrix, FloatBuffer glVertices, int coordsPerVertex, int vertexStride, FloatBuffer glTextures, int coordsPerTexture);

    protected abstract void release();

    protected abstract void onCreate();

    protected abstract void onUseProgram();

    protected abstract void onDraw();

    protected abstract void onDestroy();

}
