package fi.solnotec.orion360;

import android.content.Context;
import android.util.Log;

import fi.solnotec.license.LicenseChecker;
import fi.solnotec.license.LicenseParser;
import fi.solnotec.licensing.LicenseStatus;
import fi.solnotec.license.PublicKeys;
import fi.solnotec.logging.Logger;
import fi.solnotec.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Verifies a license read from one of four sources and keeps the outcome: status, parsed data,
 * logos and explicitly enabled features. All verify methods share this state, so each call
 * overwrites the previous result.
 */
public final class OrionLicenseVerifier {

	  /** Tag for log messages. */
    public static final String TAG = "LicenseManager";

    /** Key used to refer the logo filenames in the license flags. */
    public static final String LOGO_KEY = "logo";

    /** Key used to refer to the explicitly enabled features in the license flags. */
    public static final String ENABLE_FEATURE_KEY = "enableFeatureExplicit";

    /** Key used to refer the tags associated to the license. */
    public static final String TAGS_KEY = "tags";

    /** Key used to refer to the screenshots associated with the license. */
    public static final String SCREENSHOTS_KEY = "screenshots";

    /** Key used to refer to the viewport split associated with the license. */
    public static final String VIEWPORT_SPLIT_KEY = "viewport_split";

    /** Key used to refer to the preview image associated with the license. */
    public static final String PREVIEW_IMAGE_KEY = "preview_image";

    /** The current status of the license. */
    private LicenseStatus licenseStatus = LicenseStatus.ACCESS_DENIED_NOT_VERIFIED;

    /** The license data associated with the current license file. */
    private HashMap<String, ArrayList<String>> licenseData = null;

    /** Logo names listed in the license. */
    private List<String> logos = new ArrayList<String>();

    /** Session enabled features in the runtime. */
    private List<String> enabledFeatures = new ArrayList<String>();
    
    public final LicenseStatus getLicenseStatus() {
        return licenseStatus;
    }

    /**
     * Returns null until a verify call has parsed a license. After an I/O error it still holds
     * whatever an earlier call parsed, because parsing is never reached.
     */
    public final HashMap<String, ArrayList<String>> getLicenseData() {
        return licenseData;
    }
    
    /**
     * The same list object is kept across verifications and cleared in place, so a reference
     * obtained here changes with later verify calls.
     */
    public final List<String> getLogos() {
        return logos;
    }
    
    public final List<String> getEnabledFeatures() {
        return enabledFeatures;
    }

    /**
     * Verifies the content of an internal file.
     * @param context Reference to the context needed for opening the file and checking the package.
     * @param filename The internal file name.
     * @return <code>true</code> if the verification has been successful. <code>false</code> otherwise.
     */
    public final boolean verifyInternalFile(Context context, String filename) {
        boolean success = false;
        InputStream in = null;
        try {
            // Assigning the stream inside the argument lets the finally block close it even when
            // readAll throws. An I/O failure sets licenseStatus to ERROR_IO and returns false.
            success = verifyLicense(context, FileUtil.readAll(in = context.openFileInput(filename)));
        } catch (IOException e) {
            licenseStatus = LicenseStatus.ERROR_IO;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // A failure to close is only logged; it does not change the status or the
                    // result.
                    Logger.error(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return success;
    }

    /**
     * Verifies the content of an external file.
     * @param context Reference to the context needed for checking the package.
     * @param filename The external file name.
     * @return <code>true</code> if the verification has been successful. <code>false</code> otherwise.
     */
    public final boolean verifyExternalFile(Context context, String filename) {
        boolean success = false;
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filename));
            success = verifyLicense(context, FileUtil.readAll(in));
        } catch (IOException e) {
            licenseStatus = LicenseStatus.ERROR_IO;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return success;
    }

    /**
     * Verifies the content of an asset file.
     * @param context Reference to the context needed for the asset manager.
     * @param filename The asset file name.
     * @return <code>true</code> if the verification has been successful. <code>false</code> otherwise.
     */
    public final boolean verifyAssetFile(Context context, String filename) {
        boolean success = false;
        InputStream in = null;
        try {
            success = verifyLicense(context, FileUtil.readAll(in = context.getAssets().open(filename)));
        } catch (IOException e) {
            licenseStatus = LicenseStatus.ERROR_IO;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return success;
    }

    /**
     * Verifies the content of a raw resource.
     * @param context Reference to the context needed for the getting the resources.
     * @param id The raw resource identifier.
     * @return <code>true</code> if the verification has been successful. <code>false</code> otherwise.
     */
    public final boolean verifyRawResource(Context context, int id) {
        boolean success = false;
        InputStream in = null;
        try {
            success = verifyLicense(context, FileUtil.readAll(in = context.getResources().openRawResource(id)));
        } catch (IOException e) {
            licenseStatus = LicenseStatus.ERROR_IO;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.error(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return success;
    }

    /**
     * Verifies the license passed in the byte array.
     * @param bytes The contents of the license.
     * @return <code>true</code> if the verification has been successful. <code>false</code> otherwise.
     */
    private final boolean verifyLicense(Context context, byte[] bytes) {
        boolean success = false;

        // Both lists are cleared before parsing, so logos and features from an earlier license
        // never carry over into this verification.
        logos.clear();
        enabledFeatures.clear();
        licenseData = LicenseParser.parse(bytes);
        // The package check runs first, and only ACCESS_DENIED_VALID_MESSAGE lets verification
        // continue. Any other status is stored as the final status and false is returned.
        LicenseStatus status = LicenseChecker.checkPackage(licenseData, context.getPackageName());

        if (status != LicenseStatus.ACCESS_DENIED_VALID_MESSAGE) {
            licenseStatus = status;
        } else {
            List<String> data = licenseData.get(LOGO_KEY);

            if (data != null) {
                logos.addAll(data);
            }

            data = licenseData.get(ENABLE_FEATURE_KEY);

            if(data != null){
                enabledFeatures.addAll(data);
            }

            try {
                // The RSA public key bytes come from native code. Errors while building the key
                // are reported as ERROR_INTERNAL rather than as a license refusal.
                licenseStatus = LicenseChecker.checkSignature(bytes, PublicKeys.createPublicKey("RSA", getPublicKey()));
            } catch (InvalidKeySpecException e) {
                licenseStatus = LicenseStatus.ERROR_INTERNAL;
            } catch (NoSuchAlgorithmException e) {
                licenseStatus = LicenseStatus.ERROR_INTERNAL;
            }

            // Only ACCESS_DENIED_VALID_SIGNATURE is promoted to ACCESS_GRANTED_VALID_LICENSE.
            // Every other signature result stays in licenseStatus as the reason for refusal.
            if (licenseStatus != LicenseStatus.ACCESS_DENIED_VALID_SIGNATURE) {
                success = false;
            } else {
                licenseStatus = LicenseStatus.ACCESS_GRANTED_VALID_LICENSE;
                success = true;
            }
        }

        return success;
    }

    /**
     * Returns the public key from the native side.
     * @return The public key.
     */
    static final native byte[] getPublicKey();

}
