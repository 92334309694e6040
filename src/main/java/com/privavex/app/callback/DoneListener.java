/*
 * Single-method callback that takes no arguments and returns nothing, fired through onDone.
 */
package com.privavex.app.callback;

public interface DoneListener {
	public void onDone();
}
