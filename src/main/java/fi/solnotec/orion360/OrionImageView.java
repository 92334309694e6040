package fi.solnotec.orion360;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import fi.solnotec.logging.Logger;

import java.io.File;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * Android view for displaying a single image in 360 degrees.
 *
 * The image is loaded from a local file into a 2D GL texture, and its size is passed to the
 * native code on the next rendered frame.
 */
public class OrionImageView extends OrionSurfaceView
{
    private static final String TAG = "OrionImageView";

    public interface BitmapCallback
    {
        /**
         * Send the internal bitmap to client.
         *
         * @param view The view that sent the picture.
         * @param bitmap The bitmap.
         */
        void onBitmapLoaded(OrionImageView view, Bitmap bitmap);
    }

    /**
     * names is an empty array, not null, unless the two-argument constructor sets it.
     */
    public static class LicenseException extends RuntimeException
    {
        static final long serialVersionUID = 1L;

        public String[] names = new String[]{};

        public LicenseException(Throwable t)
        {
            super(t);
        }

        public LicenseException(String s)
        {
            super(s);
        }

        public LicenseException(String s, String[] names)
        {
            super(s);
            this.names = names;
        }
    }

    // 0 means there is no texture.
    int textureId = 0;
    private Uri imageUri = null;

    // size of the loaded image
    int imageWidth = -1;
    int imageHeight = -1;
    /**
     * Written by whichever thread loads the bitmap and read on the render thread in onDrawFrame().
     */
    private volatile boolean sourceSizeDirty = false;
    // Set when a new URI is given, and loaded into the texture on the render thread.
    private boolean imageUriDirty = false;

    /***********************************************************************************************
     * Public
     **********************************************************************************************/

    public OrionImageView(Context context)
    {
        super(context);
        Logger.debug(TAG, "OrionImageView - constructor");
    }

    public OrionImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Logger.debug(TAG, "OrionImageView - 2 parameter constructor");
    }

    @Override
    public void onPause()
    {
        Logger.debug(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume()
    {
        Logger.debug(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig cfg)
    {
        Logger.debug(TAG, "onSurfaceCreated(): thread = " + Thread.currentThread().getName());

        super.onSurfaceCreated(gl, cfg);
    }

    @Override
    public synchronized void onContextStatusChanged(boolean isContextAvaliable)
    {
        Logger.debug(TAG, "onContextStatusChanged(): available = " + isContextAvaliable +
            ", thread = " + Thread.currentThread().getName());

        super.onContextStatusChanged(isContextAvaliable);

        // A lost context takes its textures with it, so the id is only reset, not deleted. The
        // next available context creates a new texture and reloads the current URI.
        if (isContextAvaliable)
            createTexture();
        else
            textureId = 0;
    }

    /***********************************************************************************************
     * Private
     **********************************************************************************************/

    /**
     * Create the GL texture for this class.
     *
     * Can be called only when the gl state is good to create new textures.
     *
     * @return OpenGL texture handle.
     */
    private int createTexture()
    {
        // don't create the texture id it is already good
        if (textureId != 0) {
            return textureId;
        }

        Logger.debug(TAG, "createTexture2D(), thread = " + Thread.currentThread().getName());

        // check the maximum texture size
        int[] maxSizeArray = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSizeArray, 0);
        // loadBitmap() uses this limit to pick its sample size, so it must be queried before the
        // image is loaded.
        maxTextureSize = maxSizeArray[0]; // OpenGL max texture size
        Logger.debug(TAG, "Maximum texture size: " + maxTextureSize);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("MAX_TEXTURE_SIZE", maxTextureSize);
        editor.commit();

        // Create a texture
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        checkGlError("glGenTextures");
        textureId = tex[0];

        // On failure nothing is bound or loaded and the renderer is not given a texture.
        if (textureId == 0) {
            Logger.warn(TAG, "Could not create texture!");
            return 0;
        }

        Logger.debug(TAG, "GL Texture created:" + textureId);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        checkGlError("glBindTexture " + textureId);

        // No mipmaps are generated, so the min filter must not be a mipmap mode or the texture
        // would be incomplete.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        checkGlError("glTexParameterf GL_TEXTURE_MIN_FILTER GL_NEAREST");

        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError("glTexParameterf GL_TEXTURE_MAG_FILTER GL_LINEAR");

        // GLES 2.0 only samples non-power-of-two textures with clamp-to-edge wrapping, and image
        // sizes are arbitrary.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameteri GL_TEXTURE_WRAP_S GL_CLAMP_TO_EDGE");

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameteri GL_TEXTURE_WRAP_T GL_CLAMP_TO_EDGE");

        // Load the current texture
        loadImageFromUri();

        // give texture handle to the renderer
        nativeSetViewportTexture(GLES20.GL_TEXTURE_2D, textureId);

        // our proper st matrix for 2D textures
        setFlipMatrix(stMatrix);
        nativeSetSTMatrix(stMatrix);

        return textureId;
    }

    private void releaseTextures()
    {
        Logger.debug(TAG, "Releasing textures, thread = " + Thread.currentThread().getName());
        EGL10 egl = (EGL10) EGLContext.getEGL();
        Logger.verbose(TAG, "eglContext: " + egl.eglGetCurrentContext());

        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }

    /**
     * Load this image URI to memory. An OpenGL context must be current when this is called.
     *
     */
    private void loadImageFromUri()
    {
        // Must be called when there is a valid gl texture.
        if (textureId == 0 || imageUri == null) {
            return;
        }

        // local files
        String uriPath = imageUri.getPath();
        String extStoragePath = Environment.getExternalStorageDirectory().getPath();

        // Only paths under external storage or the app's files directory are read. Anything else
        // is logged and skipped.
        if (uriPath.startsWith(extStoragePath) ||
            uriPath.startsWith(appContext.getFilesDir().getPath())) {
            loadBitmap(new File(uriPath));
        }
        // remote files
        else {
            Logger.error(TAG, "Cannot load texture. Not a local file, and downloading is not " +
                "supported yet");
        }
    }

    /**
     * Loads the contents of the bitmap to the GL texture and stores the image size for the
     * native code.
     *
     * This must be called only when there is a valid GL context!
     *
     * @param f File containing the image data (loaded directly from disk).
     */
    private void loadBitmap(File f)
    {
        if (!f.isFile()) {
            Logger.error(TAG, "Cannot load texture. Source file does not exist, or is not a file. "
                    + "Uri = " + f.getPath());
            return;
        }

        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inScaled = false;
        // The first pass decodes bounds only, filling outWidth/outHeight without allocating
        // pixels. inScaled off keeps density scaling from changing the size.
        op.inJustDecodeBounds = true;
        Bitmap b = BitmapFactory.decodeFile(f.getPath(), op);

        // limit the size to maximum size allowed by gl renderer
        op.inSampleSize = 1;
        // Doubles the sample size until both sides fit. For example, 8000x4000 with a 4096 limit
        // gives inSampleSize 2 and a 4000x2000 bitmap. An undecodable file leaves the bounds at
        // -1, so the loop stops and the second decode returns null.
        while (op.outWidth / op.inSampleSize > maxTextureSize ||
                op.outHeight / op.inSampleSize > maxTextureSize) {
            op.inSampleSize *= 2;
        }
        op.inJustDecodeBounds = false;

        b = BitmapFactory.decodeFile(f.getPath(), op);
        if (b == null) {
            Logger.error(TAG, "Cannot load texture. Could not decode bitmap. Uri = " + f.getPath());
            return;
        }

        // texImage2D() copies the content of bitmap to the current texture.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, b, 0);
        // After the full decode, outWidth/outHeight give the subsampled size, so these match the
        // texture, not the file.
        imageWidth = op.outWidth;
        imageHeight = op.outHeight;
        // the native code will be updated with the new size from the next onDrawFrame()
        sourceSizeDirty = true;
        // The pixels are already copied into the texture, so the bitmap can be freed at once.
        b.recycle();
    }

    /**
     * Perform the correct OpenGL rendering actions. This is always performed from the rendering
     * thread.
     */
    @Override
    public void onDrawFrame(GL10 gl)
    {
        // If a new size is recently set, it must be updated to the native code,
        // Must be synchronized to prevent the sourceSizeDirty boolean from changing during this.
        synchronized (this) {
            // Uses the same monitor as setImageURI() and onContextStatusChanged(), which set the
            // image, so width, height and the flag are read as one consistent set.
            if (imageUriDirty) {
                imageUriDirty = false;
                if (textureId != 0) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                    loadImageFromUri();
                }
            }
            if (sourceSizeDirty) {
                nativeSetSourceSize(imageWidth, imageHeight);
                sourceSizeDirty = false;
            }
        }
        nativeRenderFrame();

        super.onDrawFrame(gl);
    }
    
    /***********************************************************************
     * Image.
     **********************************************************************/

    /**
     * Return the size of currently loaded image.
     *
     * @return The size of currently loaded image.
     */
    public OrionSurfaceView.ImageSize getImageDimensions()
    {
        return new OrionSurfaceView.ImageSize(imageWidth, imageHeight);
    }

    /**
     * Set the image path.
     *
     * @param path The path of the image.
     * @throws OrionImageView.LicenseException
     */
    public final void setImagePath(String path) throws OrionImageView.LicenseException
    {
        setImageURI(Uri.parse(path));
    }

    /**
     * Set the new image URI and load its content to the texture.
     *
     * @param uri The URI for the image.
     * @throws OrionImageView.LicenseException
     */
    public final synchronized void setImageURI(Uri uri) throws OrionImageView.LicenseException
    {
        Logger.info(TAG, "setImageURI(), URI =  " + uri.getPath());
        // Throws before the URI is stored, so an unlicensed call leaves the current image
        // unchanged.
        Orion360.getInstance().checkLicense();

        imageUri = uri;
        frameCounter = 999999;
        imageUriDirty = true;
    }

    public Uri getImageUri()
    {
        return imageUri;
    }

    /***********************************************************************
     * Image texture methods
     **********************************************************************/

    private void setFlipMatrix(float[] m)
    {
        // set texture matrix
        float flipMatrix [] = new float[] {
                1.0f, 0.0f, 0.0f, 0.0f,
                0.0f, -1.0f, 0.0f, 0.0f,
                0.0f, 0.0f, 1.0f, 0.0f,
                0.0f, 1.0f, 0.0f, 1.0f
        };

        System.arraycopy(flipMatrix, 0, m, 0, 16);

    }

    /**
     * Check if the gl state is an error state, and log it out. Does not throw a runtime exception.
     *
     * @param op Operation string, for debugging.
     */
    private void checkGlError(String op)
    {
        int error;
        // glGetError() returns one flag per call, so the loop drains every pending error.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.error(TAG, op + ": glError " + error);
        }
    }
}
