/*
 * Reads and writes single values in the app's private "VRWORLD" SharedPreferences file. The typed
 * getter or putter is chosen from the runtime class of the default or the value. String, Integer,
 * Boolean, Float and Long are handled; any other type reads as null and writes nothing, though the
 * commit still runs.
 */
package com.privavex.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static final String PREF_NAME = "VRWORLD";
    public static Object getPreference(Context context, String key,Object defValues){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The type is matched by its simple class name, so the default must be a boxed value of
		// the stored kind; a null default throws NullPointerException.
		String type = defValues.getClass().getSimpleName();
		if("String".equals(type)){
			return pref.getString(key, (String)defValues);
		}else if("Integer".equals(type)){
			return pref.getInt(key, (Integer)defValues);
		}else if("Boolean".equals(type)){
			return pref.getBoolean(key, (Boolean)defValues);
		}else if("Float".equals(type)){
			return pref.getFloat(key, (Float)defValues);
		}else if("Long".equals(type)){
			return pref.getLong(key, (Long)defValues);
		}
		return null;
    }
    public static void putPreference(Context context, String key,Object valuse){
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		String type = valuse.getClass().getSimpleName();
		if("String".equals(type)){
			editor.putString(key,(String) valuse);
		}else if("Integer".equals(type)){
			editor.putInt(key,(Integer) valuse);
		}else if("Boolean".equals(type)){
			editor.putBoolean(key,(Boolean) valuse);
		}else if("Float".equals(type)){
			editor.putFloat(key,(Float) valuse);
		}else if("Long".equals(type)){
			editor.putLong(key,(Long) valuse);
		}
		// commit writes synchronously and blocks the caller until the file is saved.
		editor.commit();
	}
}
