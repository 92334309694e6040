/*
 * Single-method callback that takes no arguments and returns nothing, fired through onAction.
 */
package com.privavex.app.callback;

public interface ActionListener {
	public void onAction();
}
