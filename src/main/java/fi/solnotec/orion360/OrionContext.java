/*
 * Keeps one process-wide native engine context that every OrionSurfaceView shares. acquire creates
 * it on first use and counts users, and release tears down sensor fusion, the sound pool and the
 * native side when that count returns to zero. While it is being built, the context scans four
 * places for license files and verifies each one. After native creation it pushes the watermarks
 * and features from the valid licenses into the engine. The resume and pause calls start or stop
 * sensor fusion before calling into native code. The tag methods forward one-to-one to native
 * calls, and getRawResourceFd gives out a raw resource's descriptor, offset and length.
 */
package fi.solnotec.orion360;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import fi.solnotec.logging.Logger;
import fi.solnotec.math.Quaternion2;
import fi.solnotec.math.Vector3f2;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class OrionContext {
    /**
     * A logo entry equal to this still counts toward watermarkCount in applyLicenseSettings but
     * enables nothing, so it also keeps the default watermark from being applied.
     */
    private static final String NO_WATERMARK = "none";
    /**
     * Enabled only when the valid licenses list no logos at all, which includes the case of having
     * no valid license.
     */
    private static final String DEFAULT_WATERMARK = "solnotec";
    private static final String TAG = "OrionContext";
    /**
     * Number of acquire calls that returned the instance, minus release calls from non-null views;
     * the singleton lives while this is above zero.
     */
    private static int refCount = 0;
    private static OrionContext instance = null;

    static {
        // Runs once, when the class is initialized, before any native method can be called; a load
        // failure is only logged and class setup still completes.
        Logger.debug(TAG, "Loading library 'Orion 360'...");
        try {
            System.loadLibrary("orion360");
        } catch (UnsatisfiedLinkError e) {
            Logger.error(TAG, "Failed to load 'Orion 360'");
        }
        Logger.debug(TAG, "Library loaded.");
    }

    private Context context = null;
    private OrionSensorFusion sensorFusion;
    private SoundPool soundPool;

    /**
     * Kept in scan order (external, internal, assets, raw), so index 0 is the primary license.
     */
    private List<OrionLicenseVerifier> validLicenses = new ArrayList<OrionLicenseVerifier>();
    private List<OrionLicenseVerifier> invalidLicenses = new ArrayList<OrionLicenseVerifier>();
    /**
     * One "name: status message" entry per invalid license, handed to LicenseException callers as
     * an array.
     */
    private List<String> licenseErrors = new ArrayList<String>();

    private StateListener stateListener = null;

    /**
     * Set in the constructor from getFaceIndices(0), which gives 0 and 6.
     */
    private int uvIndexA = 0;
    private int uvIndexB = 0;

    /**
     * Returns null without counting for a null view or one in edit mode (the IDE layout preview);
     * the first counted view's Context builds the instance, and later views reuse it whatever
     * their own Context is.
     */
    protected static OrionContext acquire(OrionSurfaceView view) {
        OrionContext c = null;
        if (view != null && !view.isInEditMode()) {
            if (instance == null) {
                instance = new OrionContext(view.getContext());
            }

            refCount++;
            c = instance;
        }
        return c;
    }

    /**
     * Each counted acquire needs one matching release; at zero the instance is destroyed and
     * cleared, so the next acquire builds a fresh one and loads licenses again.
     */
    protected static void release(OrionSurfaceView view) {
        if (view != null) {
            refCount--;
            if (refCount == 0) {
                if (instance != null) {
                    instance.onDestroy2();
                }
                instance = null;
            }
        }
    }

    protected static OrionContext getInstance() {
        return instance;
    }

    protected native void nativeOnCreate();

    protected native void nativeOnResume();

    protected native void nativeOnPause();

    protected native void nativeOnDestroy();

    /**
     * Private: built only through acquire. The order matters: the license lists are filled first,
     * then sensor fusion and native creation happen, and only then does applyLicenseSettings read
     * those lists and call native setters.
     */
    private OrionContext(Context context) {
        Logger.debug(TAG,
                "Creating Orion 360 Context: thread = "
                        + Thread.currentThread().getName());
        this.context = context;

        // Load licenses; only valid ones are applied to the engine
        loadLicenses();

        // Create sensor fusion
        sensorFusion = new OrionSensorFusion(this.context);

        // Native initialization
        nativeOnCreate();

        // Apply settings from licenses to Orion Engine
        applyLicenseSettings();

        int[] uvIndices = OrionCubeMapUV.getFaceIndices(0);
        uvIndexA = uvIndices[0];
        uvIndexB = uvIndices[1];
    }

    /**
     * Releases Java resources first and native state last. soundPool is nulled so a repeated call
     * skips it; sensorFusion is not nulled.
     */
    protected void onDestroy2() {
        Logger.debug(TAG, "onDestroy()");

        if (sensorFusion != null) {
            sensorFusion.release();
        }

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        nativeOnDestroy();
    }

    /**
     * Sensors are started before native resume; onPause2 likewise stops them before native pause.
     */
    protected void onResume2() {
        Logger.debug(TAG,
                "onResume(): thread = " + Thread.currentThread().getName());

        sensorFusion.startSensorFusion();

        nativeOnResume();
    }

    protected void onPause2() {
        Logger.debug(TAG,
                "onPause(): thread = " + Thread.currentThread().getName());

        sensorFusion.stopSensorFusion();

        nativeOnPause();
    }

    protected OrionSensorFusion getSensorFusion() {
        return sensorFusion;
    }

    /**
     * The first valid license found wins, so external storage takes priority over internal files,
     * assets and raw resources.
     */
    private OrionLicenseVerifier getPrimaryLicense() {
        return validLicenses.size() == 0 ? null : validLicenses.get(0);
    }

    /**
     * Returns the live list, not a copy; it changes if licenses are loaded again.
     */
    public final List<String> getLicenseErrors() {
        return licenseErrors;
    }

    public final boolean hasValidLicense() {
        return getPrimaryLicense() != null;
    }

    /**
     * True when any valid license, not just the primary one, lists this exact feature string.
     */
    public final boolean hasFeature(String feature) {
        if (getPrimaryLicense() == null) {
            return false;
        }

        for (OrionLicenseVerifier v : validLicenses) {
            if (v.getEnabledFeatures().contains(feature)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The log count is the number of invalid license files; the exception carries every collected
     * error message.
     */
    public final void requireLicense() throws OrionVideoView.LicenseException {
        if (!hasValidLicense()) {
            Logger.error(TAG, "No acceptable license key found in " +
                    invalidLicenses.size() + " files");
            throw new OrionVideoView.LicenseException(
                    "No valid license for the current application could be found",
                    licenseErrors.toArray(new String[licenseErrors.size()]));
        }
    }

    public final void requireFeature(String feature) throws OrionVideoView.LicenseException {
        // Checked first, so a missing license gives the license error rather than the feature
        // error.
        requireLicense();

        if (!hasFeature(feature)) {
            throw new OrionVideoView.LicenseException("Feature '" + feature
                    + "' is not enabled in any found valid license",
                    licenseErrors.toArray(new String[licenseErrors.size()]));
        }
    }

    /**
     * Clears all three lists so it can run again. Every name ending in .lic gets a fresh verifier
     * and lands in either the valid list or the invalid list plus an error entry. An IOException
     * from listing stops the remaining sources but keeps what was already found.
     */
    private final void loadLicenses() {
        validLicenses.clear();
        invalidLicenses.clear();
        licenseErrors.clear();

        // Validate and load valid license files
        try {
            // First check external application license storage
            String state = Environment.getExternalStorageState();
            // External files are scanned only when storage is mounted, read-write or read-only.
            if ((Environment.MEDIA_MOUNTED.equals(state))
                    || (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {

                // The external verifier is given a full path (directory + separator + name),
                // whereas the internal and asset verifiers get only the bare file name.
                for (String licenseFile : context.getExternalFilesDir(null)
                        .list()) {
                    if (licenseFile.endsWith(".lic")) {
                        OrionLicenseVerifier lv = new OrionLicenseVerifier();
                        if (lv.verifyExternalFile(context, context
                                .getExternalFilesDir(null)
                                + File.separator
                                + licenseFile)) {
                            Log.i(TAG,
                                    "Found valid license from private external files: "
                                            + licenseFile);
                            validLicenses.add(lv);
                        } else {
                            Log.i(TAG,
                                    "Found invalid license from private external files: "
                                            + licenseFile);
                            invalidLicenses.add(lv);
                            licenseErrors.add(licenseFile + ": "
                                    + lv.getLicenseStatus().getMessage());
                        }
                    }
                }
            }

            // Check internal files
            for (String licenseFile : context.getFilesDir().list()) {
                if (licenseFile.endsWith(".lic")) {
                    OrionLicenseVerifier lv = new OrionLicenseVerifier();
                    if (lv.verifyInternalFile(context, licenseFile)) {
                        Log.i(TAG,
                                "Found valid license from private internal files: "
                                        + licenseFile);
                        validLicenses.add(lv);
                    } else {
                        Log.i(TAG,
                                "Found invalid license from private internal files: "
                                        + licenseFile);
                        invalidLicenses.add(lv);
                        licenseErrors.add(licenseFile + ": "
                                + lv.getLicenseStatus().getMessage());
                    }
                }
            }

            // Check assets
            for (String licenseFile : context.getAssets().list("")) {
                if (licenseFile.endsWith(".lic")) {
                    OrionLicenseVerifier lv = new OrionLicenseVerifier();
                    if (lv.verifyAssetFile(context, licenseFile)) {
                        Log.i(TAG, "Found valid license asset: " + licenseFile);
                        validLicenses.add(lv);
                    } else {
                        Log.i(TAG, "Found invalid license asset: " + licenseFile);
                        invalidLicenses.add(lv);
                        licenseErrors.add(licenseFile + ": "
                                + lv.getLicenseStatus().getMessage());
                    }
                }
            }

            // Lastly check raw resources (R.raw)
            try {

                String packageName = context.getPackageName();
                // Looks up the app's generated R.raw class by reflection; an app with no raw
                // resources has no such class and lands in the ClassNotFoundException branch.
                Class<?> res = Class.forName(packageName + ".R$raw");
                List<Integer> assetResources = new ArrayList<>();
                List<String> assetNames = new ArrayList<>();

                for (Field f : res.getFields()) {
                    String ID = packageName + ".R$raw." + f.getName();
                    // R field names carry no file extension, so raw licenses are matched by the
                    // name suffix _lic instead of .lic.
                    if (f.getName().endsWith("_lic")) {
                        // getInt(null) reads the static field, which is the resource id.
                        assetResources.add(f.getInt(null));
                        assetNames.add(f.getName());
                    }
                }

                // assetResources and assetNames are filled together, so index i refers to the same
                // resource in both.
                for (int i = 0; i < assetResources.size(); i++) {
                    OrionLicenseVerifier lv = new OrionLicenseVerifier();
                    if (lv.verifyRawResource(context, assetResources.get(i))) {
                        Log.i(TAG, "Found valid license resource: " + assetNames.get(i));
                        validLicenses.add(lv);
                    } else {
                        Log.i(TAG, "Found invalid license resource: " + assetNames.get(i));
                        invalidLicenses.add(lv);
                        licenseErrors.add(assetNames.get(i) + ": "
                                + lv.getLicenseStatus().getMessage());
                    }
                }

            } catch (ClassNotFoundException e) {
                Logger.debug(TAG, "Application does not have raw resource folder (R.raw)");
            } catch (IllegalArgumentException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            } catch (IllegalAccessException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            }

        } catch (IOException e) {
            Logger.error(TAG, "Encountered exception while validating license: "
                    + e.getMessage());
        }
    }

    private native void nativeClearWatermarks();

    private native void nativeEnableWatermark(String name);

    private native void nativeClearFeatures();

    private native void nativeEnableFeature(String feature);

    /**
     * Clears native watermarks and features before re-adding them, so repeated calls do not pile
     * up. Example: one valid license with logos ["none"] gives a count of 1, enables nothing and
     * skips the default; a license with no logos gives 0, so "solnotec" is enabled. Features are
     * the union over all valid licenses, and duplicates are sent again.
     */
    final void applyLicenseSettings() {
        int watermarkCount = 0;

        nativeClearWatermarks();
        for (OrionLicenseVerifier v : validLicenses) {
            for (String logo : v.getLogos()) {
                watermarkCount++;
                if (!logo.equals(NO_WATERMARK)) {
                    nativeEnableWatermark(logo);
                }
            }
        }

        // Use the default watermark when no license lists any
        if (watermarkCount == 0) {
            nativeEnableWatermark(DEFAULT_WATERMARK);
        }

        nativeClearFeatures();
        for (OrionLicenseVerifier v : validLicenses) {
            for (String feature : v.getEnabledFeatures()) {
                nativeEnableFeature(feature);
            }
        }
    }

    /**
     * The tag wrappers pass the caller's id straight to native code; no check or bookkeeping
     * happens on the Java side.
     */
    protected void createTag(int id) {
        nativeCreateTag(id);
    }

    protected void deleteTag(int id) {
        nativeDeleteTag(id);
    }

    protected void deleteAllTags() {
        nativeDeleteAllTags();
    }

    protected void hideTag(int id) {
        nativeHideTag(id);
    }

    protected void hideAllTags() {
        nativeHideAllTags();
    }

    protected void setTagLocation(int id, Vector3f2 location) {
        // The vector is unpacked into x, y, z floats for the native call.
        nativeSetTagLocation(id, location.x, location.y, location.z);
    }

    protected void setTagRotation(int id, Quaternion2 rotation) {
        // The components are passed in x, y, z, w order.
        nativeSetTagRotation(id, rotation.x, rotation.y, rotation.z, rotation.w);
    }

    protected void setTagAssetFilename(int id, String filename) {
        nativeSetTagAssetFilename(id, filename);
    }

    protected void setTagBitmap(int id, Bitmap bitmap) {
        nativeSetTagBitmap(id, bitmap);
    }

    protected void setTagScale(int id, float width, float height) {
        nativeSetTagScale(id, width, height);
    }

    protected void setTagAlpha(int id, float alpha) {
        nativeSetTagAlpha(id, alpha);
    }

    protected void setTagTranslation(int id, float x, float y) {
        nativeSetTagTranslation(id, x, y);
    }

    protected native void nativeCreateTag(int id);

    protected native void nativeDeleteTag(int id);

    protected native void nativeDeleteAllTags();

    protected native void nativeHideTag(int id);

    protected native void nativeHideAllTags();

    protected native void nativeSetTagLocation(int id, float x, float y,
                                               float z);

    protected native void nativeSetTagRotation(int id, float x, float y,
                                               float z, float w);

    protected native void nativeSetTagScale(int id, float width, float height);

    protected native void nativeSetTagAlpha(int id, float alpha);

    protected native void nativeSetTagAssetFilename(int id, String filename);

    protected native void nativeSetTagBitmap(int id, Bitmap bitmap);

    protected native void nativeSetTagTranslation(int id, float x, float y);

    /**
     * Returns {fd, offset, length}. detachFd gives ownership of the descriptor to the caller, so
     * closing afd in finally leaves it open and the caller must close it. If afd is null the
     * result is {0, 0, 0}; if Resources.NotFoundException is thrown, the trace is printed and the
     * result is null.
     */
    public long[] getRawResourceFd(int resourceId) {
        Resources res = context.getResources();
        AssetFileDescriptor afd = null;
        try {
            afd = res.openRawResourceFd(resourceId);
            long[] values;
            if (afd != null) {
                ParcelFileDescriptor pfd = afd.getParcelFileDescriptor();

                int fd = pfd.detachFd();
                long offset = afd.getStartOffset();
                long length = afd.getLength();
                values = new long[]{fd, offset, length};
            } else {
                Logger.error(TAG, "Could not load asset: " + res.getResourceName(resourceId));
                values = new long[3];
            }
            return values;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } finally {
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Its descriptor, offset and length parameters have the same shape as the values from
     * getRawResourceFd, with the descriptor as an int.
     */
    protected native void nativeLoadRawResource(String logoName, int fileDescriptor, int type, long offset, long length);
}
