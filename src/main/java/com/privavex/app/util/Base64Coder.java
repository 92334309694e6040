package com.privavex.app.util;

import android.util.Base64;

/**
 * Base64 without line breaks, for the keys and signatures of the pay order.
 */
public class Base64Coder {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line; DEFAULT breaks it every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
