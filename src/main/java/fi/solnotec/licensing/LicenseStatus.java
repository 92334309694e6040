package fi.solnotec.licensing;

/**
 * Codes returned by License checks.
 */
public enum LicenseStatus {
    /**
     * License key valid for the requested application.
     */
    ACCESS_GRANTED_VALID_LICENSE(0),
    /**
     * License key signature was valid.
     */
    ACCESS_DENIED_VALID_SIGNATURE(-1),
    /**
     * License key message was valid for the given application.
     */
    ACCESS_DENIED_VALID_MESSAGE(-2),
    /**
     * License key not evaluated.
     */
    ACCESS_DENIED_NOT_VERIFIED(-3),
    /**
     * Invalid license key.
     */
    ACCESS_DENIED_INVALID_LICENSE(-4),
    /**
     * License key not found.
     */
    ACCESS_DENIED_LICENSE_NOT_FOUND(-5),
    /**
     * License key file did not contain a list of valid applications.
     */
    INVALID_MESSAGE_NOT_FOUND(-11),
    /**
     * License key file did not contain a signature.
     */
    INVALID_SIGNATURE_NOT_FOUND(-12),
    /**
     * License key file signature was invalid.
     */
    INVALID_SIGNATURE(-13),
    /**
     * Invalid signature.
     */
    INVALID_SIGNATURE_MISMATCH(-14),
    /**
     * IO error occurred while verifying the license.
     */
    ERROR_IO(-20),
    /**
     * Internal error occurred while verifying the license.
     */
    ERROR_INTERNAL(-21);

    /**
     * Integer code for LicenseStatus values.
     */
    public int code;

    /** Create a LicenseStatus enum object with a code */
    LicenseStatus(int code) {
        // Codes are negative for every outcome except a granted license, which is 0; the -1x group
        // is for malformed key files and the -2x group for errors during verification. The field
        // is public and not final, so any caller can overwrite it.
        this.code = code;
    }

    /**
     * Returns the description of the license status along with
     * if possible some additional info in how to resolve it.
     * @return Description and possible resolution hint.
     */
    public String getMessage() {
        return getDescription();
    }

    public String getDescription() {
        // Several ACCESS_DENIED_* constants describe a passed check, such as a valid signature or
        // message. They are intermediate steps, so a non-zero code does not mean every check
        // failed.
        switch(this) {
            case ACCESS_GRANTED_VALID_LICENSE:return "License valid";
            case ACCESS_DENIED_VALID_SIGNATURE:return "License signature valid";
            case ACCESS_DENIED_VALID_MESSAGE:
                return "Licence valid for the given application";
            case ACCESS_DENIED_NOT_VERIFIED:return "License not evaluated.";
            case ACCESS_DENIED_INVALID_LICENSE:
                return "License invalid for the given application.";
            case ACCESS_DENIED_LICENSE_NOT_FOUND:
                // The resolution hint expects a file ending in ".lic" inside the assets directory.
                // Keep this text in step with however license files are actually located.
                return "License key file could not be found. "+
                        "Ensure that the assets directory contains at least one "+
                        ".lic"+" file with valid license";
            case INVALID_MESSAGE_NOT_FOUND:
                return "License key file did not contain a list of " +
                        "valid package names. Please do not modify the license file.";
            case INVALID_SIGNATURE_NOT_FOUND:
                return "License key file did not contain a signature. " +
                        "Please do not modify the license file.";
            case INVALID_SIGNATURE:return "License key file signature was invalid. " +
                        "Please do not modify the license file.";
            case INVALID_SIGNATURE_MISMATCH:
                return "Invalid license. Please do not modify the license file.";
            case ERROR_IO:return "IO error occurred while verifying the license.";
            case ERROR_INTERNAL:
                return "Internal error occurred while verifying the license.";
            // Unreachable while every constant has a case above. It only applies if a constant is
            // added without its own case.
            default:return "Unknown license status";
        }
    }
}
