/*
 * Hides the window title bar, then hands the rest of creation to the base activity.
 */
package com.privavex.app.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.privavex.app.base.BaseActivity;

public class SpecialActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this precedes the base
		// setup.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
}
