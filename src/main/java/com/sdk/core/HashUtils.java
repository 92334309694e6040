/*
 * Static helpers for the current time in seconds, hex digests of UTF-8 strings, and a small random
 * integer. md5 and sha1 both hex-encode their digest through bytesToHex.
 */
package com.sdk.core;

import java.security.MessageDigest;

/**
 * Basic hash utils.
 */
public class HashUtils {

	public static long currentTimeSeconds() {
		// Integer division truncates, so 1234567 ms gives 1234.
		return System.currentTimeMillis() / 1000;
	}
	
    private static String bytesToHex(final byte[] b, final String sep) {
        final StringBuilder d = new StringBuilder();
        for (final byte aB : b) {
            // Masking with 0xFF turns a signed byte into 0..255, and one digit is padded with a
            // zero: -1 gives "ff" and 10 gives "0a", so the output is twice the input length.
            String s = Integer.toHexString(aB & 0xFF);
            if (s.length() == 1) {
                d.append("0").append(s);
            } else {
                d.append(s);
            }
        }
        return d.toString();
    }

    /**
     * @param s string
     * @return md5 string
     */
    public static String md5(String s) {
        String md5string = "";
        try {
            // Null or empty input, or any failure, gives "", and a 16-byte digest gives 32 hex
            // chars.
            if (s != null && s.length() != 0) {
                MessageDigest m = MessageDigest.getInstance("MD5");
                m.reset();
                m.update(s.getBytes("UTF-8"));
                byte[] bytes = m.digest();
                md5string = bytesToHex(bytes, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5string;
    }

    /**
     * @param s string
     * @return SHA-1 hash code string
     */
    public static String sha1(String s) {
        String stringSha1 = "";
        try {
            // Same rules as md5, but the 20-byte digest gives 40 hex chars.
            if (s != null && s.length() != 0) {
                MessageDigest mDigest = MessageDigest.getInstance("SHA-1");
                byte[] input = s.getBytes("UTF-8");
                mDigest.update(input, 0, input.length);
                byte[] sha1Hash = mDigest.digest();
                stringSha1 = bytesToHex(sha1Hash, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringSha1;
    }

    /**
     * @return random number
     */
    public static int randomNumber() {
        // Math.random is in [0, 1), so the truncated result is 0 to 9999.
        return (int) (Math.random() * (10000));
    }
}
