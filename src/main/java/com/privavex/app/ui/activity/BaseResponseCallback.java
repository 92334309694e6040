package com.privavex.app.ui.activity;

import com.http.client.core.callback.ResponseCallback;

/**
 * The app's request callback: overrides onSuccess and onFailure, and the hooks it needs.
 */
public abstract class BaseResponseCallback<T> extends ResponseCallback<T> {
}
