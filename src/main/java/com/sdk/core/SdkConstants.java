/*
 * Holds the SDK version string and the log tag DeviceInfo uses.
 */
package com.sdk.core;

final class SdkConstants {

    public static final String VERSION = "a3.4";
    public static final String LOG_TAG = "MZSDK" + ":20150128";
}
