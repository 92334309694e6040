// Stand-in for the Orion360 SDK's LicenseParser (fi.solnotec.license, not here): it reads no
// licence, so every licence file parses to no entries and is refused by LicenseChecker.
package fi.solnotec.license;

import java.util.ArrayList;
import java.util.HashMap;

public class LicenseParser {

    public static HashMap<String, ArrayList<String>> parse(byte[] licence) {
        return new HashMap<String, ArrayList<String>>();
    }
}
