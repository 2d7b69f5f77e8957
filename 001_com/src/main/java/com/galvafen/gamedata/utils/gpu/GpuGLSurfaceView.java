/*
 * Creates an OpenGL ES 2.0 surface whose renderer, when the surface is created, reads the GPU
 * renderer and vendor strings, stores them in the SDK preferences and then tells the listener.
 */
package com.galvafen.gamedata.utils.gpu;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.galvafen.gamedata.constant.Constant;
import com.galvafen.sdk.utils.GalvaFenSharedPUtils;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GL surface that, once created, reads the GPU's renderer and vendor into the preferences.
 */
public class GpuGLSurfaceView extends GLSurfaceView {
    public GpuGLSurfaceView(final Context context, final GpuObationListener listener) {
        super(context);
        // Asks for an ES 2.0 context so that the GLES20 queries run against one.
        setEGLContextClientVersion(2);
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // This runs on the GL thread, so the listener is also called there, after both
                // values are stored.
                GalvaFenSharedPUtils.putString(context, Constant.GalvaFenGPURenderer, GLES20.glGetString(GLES20.GL_RENDERER));
                GalvaFenSharedPUtils.putString(context, Constant.GalvaFenGPUVendor, GLES20.glGetString(GLES20.GL_VENDOR));
                listener.obationFinish();
            }

            // Nothing is drawn here; these two callbacks are left empty.
            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
    }
}
