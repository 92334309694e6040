// Stand-in for the Orion360 SDK's PublicKeys (fi.solnotec.license, not here): it holds no key and
// makes none, so it always refuses.
package fi.solnotec.license;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;

public class PublicKeys {

    public static PublicKey createPublicKey(String algorithm, byte[] key)
            throws InvalidKeySpecException, NoSuchAlgorithmException {
        throw new InvalidKeySpecException("no licence key is available");
    }
}
