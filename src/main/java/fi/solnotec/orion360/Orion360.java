/*
 * Wraps the native 360 library in one shared context that Orion surface views acquire and release
 * by reference count. The static block loads the library when the class is initialised. The
 * constructor then loads license files from assets and raw resources, creates sensor fusion and a
 * sound pool, and creates the native context. After that it pushes watermarks and features from
 * the valid licenses to native code and caches the cube map size. The remaining methods turn
 * license checks into exceptions, forward tag and lifecycle calls to native code by handle, and
 * open raw resources as file descriptors.
 */
package fi.solnotec.orion360;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import fi.solnotec.logging.Logger;
import fi.solnotec.math.Quaternion2;
import fi.solnotec.math.Vector3f2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Package private wrapper for the native "Orion 360" library.
 *
 * This class initializes native resources. A single shared instance is reference counted
 * by the Orion surface views that use it.
 */
final class Orion360
{
    private static final String TAG = "Orion360";

    /**
     * Runs once, when the class is first initialised, so the library is loaded before any native
     * method below can be called; if loading fails, System.loadLibrary throws UnsatisfiedLinkError
     * and the class cannot be used.
     */
    static
    {
        Logger.debug(TAG, "Loading library 'Orion 360'...");
        System.loadLibrary("orion360");
        Logger.debug(TAG, "Library loaded.");
    }

    /**
     * Watermark names sent to native code; "none" is counted as a watermark tag in applyLicenses
     * but never enabled.
     */
    private static final String NO_WATERMARK = "none";
    private static final String SOLNOTEC_WATERMARK = "solnotec";
    private static final String KOLOR_WATERMARK = "kolor";
    private static final String LIVESPHERE_WATERMARK = "livesphere";

    /**
     * Net number of successful acquire() calls; instance exists while this is above zero.
     */
    private static int refCount = 0;
    private static Orion360 instance = null;

    // Cube map size, cached at creation.
    private int cubeMapWidth = 0;
    private int cubeMapHeight = 0;

    private Context context = null;
    /**
     * Filled in scan order, assets first and then raw resources; the first entry is treated as the
     * primary license.
     */
    private List<OrionLicenseVerifier> validLicenses = new ArrayList<OrionLicenseVerifier>();
    private List<OrionLicenseVerifier> invalidLicenses = new ArrayList<OrionLicenseVerifier>();
    /**
     * One "name: message" entry per invalid license, copied into every LicenseException.
     */
    private List<String> licenseErrors = new ArrayList<String>();

    private SensorFusion sensorFusion;
    private SoundPool soundPool;

    private FloatCallback tagState = null;


    /**
     * Acquire the global Orion360 context.
     *
     * @param view A valid Orion surface view.
     * @return Global Orion 360 context.
     */
    protected static Orion360 acquire(OrionSurfaceView view)
    {
        // A null view returns null without touching the count, so release() must not be called for
        // it.
        if (view == null)
            return null;

        // Only the first acquire creates the context, using that view's context; later views share
        // it.
        if (instance == null)
            instance = new Orion360(view.getContext());

        refCount++;
        return instance;
    }

    /**
     * Release the global Orion360 context.
     *
     * This must not be called if the corresponding acquire() call failed.
     *
     * @param view The Orion surface that acquired the context.
     */
    protected static void release(OrionSurfaceView view)
    {
        // Ignores null views, matching acquire(), which does not count them.
        if (view == null)
            return;

        refCount--;
        // Example: two views acquire (count 2), one releases (1, still alive), the other releases
        // (0, destroyed); the next acquire builds a fresh context and reloads licenses.
        if (refCount == 0) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * Return the global Orion360 context.
     *
     * @return Global Orion360 context.
     */
    protected static Orion360 getInstance()
    {
        // Null before the first acquire() and after the last release().
        return instance;
    }


    /**
     * Instantiate the class.
     *
     * @param context Application context.
     */
    private Orion360(Context context)
    {
        Logger.debug(TAG, "Creating Orion 360 Context: thread = " + Thread.currentThread().getName());
        this.context = context;

        // validate the license
        loadLicenses();

        sensorFusion = new SensorFusion(this.context);
        soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);

        // Native creation runs before applyLicenses(), so the native clear and enable calls are
        // made after nativeOnCreate.
        nativeOnCreate();

        applyLicenses();

        // cache the cube map size
        int[] faces = CubeMapUV.getFaceIndices(0);
        // Cached from the first two entries of the array CubeMapUV returns for index 0.
        cubeMapWidth = faces[0];
        cubeMapHeight = faces[1];
    }

    /**
     * Release native resources held by this class.
     *
     * Called by release() when the last reference is released.
     */
    protected void destroy()
    {
        Logger.debug(TAG, "onDestroy()");

        if (sensorFusion != null)
            sensorFusion.destroy();

        if (soundPool != null) {
            soundPool.release();
            // Nulled so a repeated destroy() does not release the pool twice.
            soundPool = null;
        }

        // Native teardown runs after the Java-side sensor and sound resources are released.
        nativeOnDestroy();
    }

    /**
     * Resume rendering.
     */
    protected void resume()
    {
        Logger.debug(TAG, "onResume(): thread = " + Thread.currentThread().getName());

        // Sensors are enabled before native resume; pause() mirrors this, disabling them before
        // native pause.
        sensorFusion.enable();
        nativeOnResume();
    }

    /**
     * Pause rendering
     */
    protected void pause()
    {
        Logger.debug(TAG, "onPause(): thread = " + Thread.currentThread().getName());

        sensorFusion.disable();
        nativeOnPause();
    }

    protected SensorFusion getSensorFusion()
    {
        return sensorFusion;
    }


/* Licensing ******************************************************************/

    private OrionLicenseVerifier getPrimaryLicense()
    {
        // The primary license is simply the first valid one; null when none verified.
        if (validLicenses.size() == 0)
            return null;

        return validLicenses.get(0);
    }

    /**
     * Get the license error messages.
     *
     * @return License error messages.
     */
    public final List<String> getLicenseErrors()
    {
        return licenseErrors;
    }

    /**
     * Check if there is any valid license.
     *
     * @return True if there is a valid license.
     */
    public final boolean hasValidLicense()
    {
        return (getPrimaryLicense() != null);
    }

    /**
     * Check if a feature is enabled by any of the valid licenses.
     *
     * @return True if the feature is enabled by any valid license.
     */
    public final boolean hasFeature(String feature)
    {
        // With no valid license this returns false; otherwise it checks every valid license, not
        // just the primary one.
        OrionLicenseVerifier l = getPrimaryLicense();

        if (l == null)
            return false;

        for (OrionLicenseVerifier i: validLicenses) {
            if (i.getEnabledFeatures().contains(feature))
                return true;
        }
        return false;
    }

    /**
     * Throws an exception if there is no valid license.
     *
     * @throws OrionVideoView.LicenseException
     */
    public final void checkLicense() throws OrionVideoView.LicenseException
    {
        if (hasValidLicense() == false) {
            Logger.error(TAG, "No acceptable license key found in " + invalidLicenses.size() + " files");

            // The error array is empty when no license files were found at all, since only invalid
            // files add messages.
            throw new OrionVideoView.LicenseException(
                    "No valid license for the current application could be found",
                    licenseErrors.toArray(new String[licenseErrors.size()]));
        }
    }

    /**
     * Throws an exception if a feature is not enabled in any valid license.
     *
     * @throws OrionVideoView.LicenseException
     */
    public final void checkFeature(String feature) throws OrionVideoView.LicenseException
    {
        // Checked first so a missing license is reported as such rather than as a missing feature.
        checkLicense();

        if (hasFeature(feature) == false) {
            throw new OrionVideoView.LicenseException(
                    "Feature '" + feature + "' is not enabled in any found valid license",
                    licenseErrors.toArray(new String[licenseErrors.size()]));
        }
    }

    // helper to check the license signature
    private final void loadLicenses()
    {
        // clear license validation info
        validLicenses.clear();
        // Clearing all three lists keeps a repeated load from accumulating duplicates.
        invalidLicenses.clear();
        licenseErrors.clear();

        // An IOException from listing assets skips the raw resource scan as well; whatever was
        // verified before it is kept.
        try {
            // load license files from assets
            String[] assetFiles = context.getAssets().list("");

            for (String assetName : assetFiles) {
                // Only names ending in ".lic" in the asset root (the "" path) are verified.
                if (assetName.endsWith(".lic")) {
                    OrionLicenseVerifier verifier = new OrionLicenseVerifier();
                    if (verifier.verifyAssetFile(context, assetName)) {
                        Log.i(TAG, "Found valid license asset: " + assetName);
                        validLicenses.add(verifier);
                    } else {
                        Log.i(TAG, "Found invalid license asset: " + assetName);
                        invalidLicenses.add(verifier);
                        licenseErrors.add(assetName + ": " + verifier.getLicenseStatus().getMessage());
                    }
                }
            }
            // load license files from resources
            String rName = context.getPackageName();

            try {
                // Looks up the app's generated raw resource id class by reflection; if it does not
                // exist, the error is logged and the asset results are kept.
                Class<?> res = Class.forName(rName + ".R$raw");
                List<Integer> valid = new ArrayList<Integer>();
                List<String> validLogStr = new ArrayList<String>();

                for (Field f : res.getFields()) {
                    String resName = rName + ".R$raw." + f.getName();
                    // Example: a field named "demo_lic" is taken as a candidate; its static int
                    // value is the resource id.
                    if (f.getName().endsWith("_lic")) {
                        Log.i(TAG, "License resource found: " + resName);
                        // valid and validLogStr are parallel lists, so index i gives both the id
                        // and its name for logging.
                        valid.add(f.getInt(null));
                        validLogStr.add(f.getName());
                    }
                }

                // Every candidate is verified here, so valid holds ids whether or not they turn
                // out to verify.
                for (int i = 0; i < valid.size(); i++) {
                    OrionLicenseVerifier verifier = new OrionLicenseVerifier();
                    if (verifier.verifyRawResource(context, valid.get(i))) {
                        Log.i(TAG, "Found valid license resource: " + validLogStr.get(i));
                        validLicenses.add(verifier);
                    } else {
                        Log.i(TAG, "Found invalid license resource: " + validLogStr.get(i));
                        invalidLicenses.add(verifier);
                        licenseErrors.add(validLogStr.get(i) + ": " + verifier.getLicenseStatus().getMessage());
                    }
                }
            } catch (ClassNotFoundException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            } catch (IllegalAccessException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            }
        } catch (IOException e) {
            Logger.error(TAG, "Encountered exception while validating license: " + e.getMessage());
        }
    }

    /**
     * Apply watermark and feature settings from all valid licenses to the native context.
     */
    final void applyLicenses()
    {
        // Watermarks
        nativeClearWatermarks();
        // Counts every logo entry, including "none". Example: one valid license with logos
        // ["none"] gives a count of 1, so nothing is enabled and the defaults are skipped.
        int watermarks = 0;
        for (OrionLicenseVerifier l : validLicenses) {
            for (String w : l.getLogos()) {
                watermarks++;
                if (w.equals(NO_WATERMARK) == false)
                    nativeEnableWatermark(w);
            }
        }

        // default watermarks if there are no watermark tags in any license
        if (watermarks == 0) {
            // Reached when no valid license lists any logo, including when there are no valid
            // licenses at all.
            nativeEnableWatermark(SOLNOTEC_WATERMARK);
            nativeEnableWatermark(KOLOR_WATERMARK);
        }

        // Enable app wide features from all valid licenses.
        nativeClearFeatures();
        // Features are the union over all valid licenses; the clear above drops those from an
        // earlier apply.
        for (OrionLicenseVerifier l : validLicenses) {
            for (String f : l.getEnabledFeatures()) {
                nativeEnableFeature(f);
            }
        }
    }

    private native void nativeClearWatermarks();
    private native void nativeEnableWatermark(String watermark);
    private native void nativeEnableFeature(String feature);
    private native void nativeClearFeatures();


/* Debug **********************************************************************/

    protected native void nativeScreenshotFX();

/* Orion -----------------------------------------------------------------*/

    protected native void nativeOnCreate();
    protected native void nativeOnDestroy();
    protected native void nativeOnResume();
    protected native void nativeOnPause();


/* Tags *************************************************************************************/

    protected void createTag(int handle)
    {
        // Tag calls pass the caller's handle straight to native code; no checks are made on the
        // Java side.
        nativeCreateTag(handle);
    }

    protected void deleteTag(int handle)
    {
        nativeDeleteTag(handle);
    }

    protected void deleteAllTags()
    {
        nativeDeleteAllTags();
    }

    protected void hideTag(int handle)
    {
        nativeHideTag(handle);
    }

    protected void hideAllTags()
    {
        nativeHideAllTags();
    }

    protected void setTagLocation(int handle, Vector3f2 p)
    {
        // The vector is split into x, y, z floats for the native call.
        nativeSetTagLocation(handle, p.x, p.y, p.z);
    }

    protected void setTagRotation(int handle, Quaternion2 q)
    {
        // Quaternion components are passed with w first.
        nativeSetTagRotation(handle, q.w, q.x, q.y, q.z);
    }

    protected void setTagAssetFilename(int handle, String filename)
    {
        nativeSetTagAssetFilename(handle, filename);
    }

    protected void setTagScale(int handle, float sx, float sy)
    {
        nativeSetTagScale(handle, sx, sy);
    }

    protected void setTagAlpha(int handle, float alpha)
    {
        nativeSetTagAlpha(handle, alpha);
    }

    protected void setTagTranslation(int handle, float sx, float sy)
    {
        nativeSetTagTranslation(handle, sx, sy);
    }

    protected native void nativeCreateTag(int handle);
    protected native void nativeDeleteTag(int handle);
    protected native void nativeDeleteAllTags();
    protected native void nativeHideTag(int handle);
    protected native void nativeHideAllTags();
    protected native void nativeSetTagLocation(int handle, float x, float y, float z);
    protected native void nativeSetTagRotation(int handle, float w, float x, float y, float z);
    protected native void nativeSetTagAssetFilename(int handle, String filename);
    protected native void nativeSetTagScale(int handle, float sx, float sy);
    protected native void nativeSetTagAlpha(int handle, float alpha);
    protected native void nativeSetTagTranslation(int handle, float sx, float sy);


/* Assets **********************************************************************/

    public long[] getRawResourceFd(int res)
    {
        // Returns {descriptor, start offset, length} for the raw resource so native code can read
        // it directly.
        Resources r = context.getResources();
        AssetFileDescriptor fd = null;

        try {
            fd = r.openRawResourceFd(res);

            if (fd != null) {
                // detachFd() hands ownership of the raw descriptor to the caller, so closing the
                // wrapper in finally leaves that descriptor open.
                return new long[] {
                        fd.getParcelFileDescriptor().detachFd(),
                        fd.getStartOffset(),
                        fd.getLength()
                };
            }
            else {
                Logger.error(TAG, "Could not load asset: " + r.getResourceName(res));
                // An all-zero array marks a resource that opened as null.
                return new long[3];
            }
        }
        catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
        }
        finally {
            // The wrapper is closed on both the success and the not-found paths.
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after Resources.NotFoundException, so callers must handle null as well as
        // the all-zero array.
        return null;
    }

    protected native void nativeLoadRawResource(String name,
                                                int resourceType,
                                                int viewportId,
                                                long fd,
                                                long fd_offset);
}
