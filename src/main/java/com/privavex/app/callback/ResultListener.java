/*
 * Generic single-method callback that receives one value of type T through onResult.
 */
package com.privavex.app.callback;

public interface ResultListener<T> {
	public void onResult(T result);
}
