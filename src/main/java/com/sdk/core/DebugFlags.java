package com.sdk.core;

/**
 * Turns on the SDK's debug log lines.
 */
final class DebugFlags {

    /**
     * Off unless something sets it to true.
     */
    static boolean debug = false;
}
