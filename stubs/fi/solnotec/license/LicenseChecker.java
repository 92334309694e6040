// Stand-in for the Orion360 SDK's LicenseChecker (fi.solnotec.license, not here): it always
// refuses; no package is licensed and no signature is accepted.
package fi.solnotec.license;

import fi.solnotec.licensing.LicenseStatus;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.HashMap;

public class LicenseChecker {

    public static LicenseStatus checkPackage(HashMap<String, ArrayList<String>> licence, String packageName) {
        return LicenseStatus.ACCESS_DENIED_INVALID_LICENSE;
    }

    public static LicenseStatus checkSignature(byte[] licence, PublicKey key) {
        return LicenseStatus.INVALID_SIGNATURE;
    }
}
