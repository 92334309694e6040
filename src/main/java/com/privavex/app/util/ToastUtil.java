/*
 * Shows centred toasts through one lazily created singleton. It reuses a single Toast, so a new
 * message replaces the text of the current one rather than queueing another. The static enabled
 * flag turns every show method into a no-op.
 */
package com.privavex.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast helper class.
 */
@SuppressLint("ShowToast")
public class ToastUtil {
	
	/**
	 * Created on the first getInstance call; later calls ignore their context argument.
	 */
	private static ToastUtil instance = null;
	
    public static boolean enabled = true;

    private Context appContext;

    private Toast toast;

    public static ToastUtil getInstance(Context context) {
    	if(instance == null) {
    		synchronized (ToastUtil.class) {
    			if(instance == null) {
    				instance = new ToastUtil(context);
    			}
    		}
    	}
        return instance;
    }

    private ToastUtil(Context ctx) {
        // Keeping only the application context stops the static singleton from holding the
        // caller's Activity.
        appContext = ctx.getApplicationContext();
    }

    private Toast makeToast(CharSequence text, int duration) {
        // The first call creates the Toast. Later calls change only its text, so the durations
        // they pass are not applied.
        if (toast == null) {
            toast = Toast.makeText(appContext, text, duration);
        } else {
            toast.setText(text);
        }
        // Gravity is set again on every call; offsets 0, 0 keep the toast exactly centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    private Toast makeToast(int resId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(appContext, resId, duration);
        } else {
            toast.setText(resId);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public void show(CharSequence text, int duration) {
        if (enabled) {
            makeToast(text, duration).show();
        }
    }

    public void show(int resId, int duration) {
        if (enabled) {
            makeToast(resId, duration).show();
        }
    }

    public void showLong(CharSequence text) {
        if (enabled) {
            makeToast(text, Toast.LENGTH_LONG).show();
        }
    }

    public void showLong(int resId) {
        if (enabled) {
            makeToast(resId, Toast.LENGTH_LONG).show();
        }
    }

    public void showShort(CharSequence text) {
        if (enabled) {
            makeToast(text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showShort(int resId) {
        if (enabled) {
            makeToast(resId, Toast.LENGTH_SHORT).show();
        }
    }
}
