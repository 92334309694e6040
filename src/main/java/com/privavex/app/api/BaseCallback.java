package com.privavex.app.api;

/**
 * Marker for the request callbacks of the API classes.
 */
public interface BaseCallback {
}
