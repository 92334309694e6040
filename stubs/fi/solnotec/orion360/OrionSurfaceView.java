// Stand-in for the Orion360 SDK's OrionSurfaceView (fi.solnotec.orion360; its renderer is a native
// library that is not here): a GL view that holds the shared Orion360 engine context while it
// lives. The renderer's entry points (native* below) only keep what they are given and clear the
// frame, since there is no 360° renderer to hand it to.
package fi.solnotec.orion360;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import fi.solnotec.logging.Logger;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OrionSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private static final String TAG = "OrionSurfaceView";

    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    protected int maxTextureSize;
    protected Context appContext;
    protected float[] stMatrix = new float[16];
    protected int frameCounter;

    private Orion360 orion;
    private int textureTarget;
    private int textureId;
    private int sourceWidth;
    private int sourceHeight;

    public OrionSurfaceView(Context context) {
        super(context);
        init();
    }

    public OrionSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        appContext = getContext().getApplicationContext();
        if (isInEditMode()) {
            return;
        }
        setEGLContextClientVersion(2);
        setRenderer(this);
        try {
            orion = Orion360.acquire(this);
        } catch (LinkageError e) {
            // The engine is native; without its library no engine context, and so no licence, exists.
            Logger.error(TAG, "Orion 360 engine not available: " + e);
        }
    }

    /**
     * The SDK's licence check, run before the view takes a video. Without an engine context no
     * licence has been found, so the SDK's refusal is thrown.
     */
    protected void checkLicense() throws OrionVideoView.LicenseException {
        if (orion == null) {
            throw new OrionVideoView.LicenseException(
                    "No valid license for the current application could be found", new String[0]);
        }
        orion.checkLicense();
    }

    /** Gives back the engine context; the view is not used after this. */
    protected void releaseContext() {
        if (orion != null) {
            Orion360.release(this);
            orion = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (orion != null) {
            orion.resume();
        }
    }

    @Override
    public void onPause() {
        if (orion != null) {
            orion.pause();
        }
        super.onPause();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onContextStatusChanged(true);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        frameCounter++;
    }

    /** The SDK's view turns the picture by touch, so it takes every touch (here there is no picture to turn). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /** Called with true when a GL context is there to draw with. */
    public void onContextStatusChanged(boolean isContextAvailable) {
    }

    protected void nativeSetViewportTexture(int target, int texture) {
        textureTarget = target;
        textureId = texture;
    }

    protected void nativeSetSTMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, stMatrix, 0, 16);
    }

    protected void nativeSetSourceSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
    }

    protected void nativeRenderFrame() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
