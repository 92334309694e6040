/*
 * Joins values into delimited strings and hashes strings into Base64 text. Each join overload
 * returns an empty string for empty input and otherwise puts the delimiter only between items.
 * md5, sha256 and sha1 delegate to digest, and when the algorithm is missing they log the error
 * and return null.
 */
package fi.solnotec.util;

import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;

import fi.solnotec.logging.Logger;

/**
 * Utility methods for strings.
 */
public class StringUtil {
	private static final String TAG = "StringUtil";
	
	/**
	 * Example: join(", ", {1, 2, 3}) gives "1, 2, 3".
	 */
	public static String join(String delim, int[] intArray) {
		String result = "";
		if (intArray.length == 0)
			return result;

		StringBuilder intStrs = new StringBuilder();
		intStrs.append(Integer.toString(intArray[0]));

		for (int i = 1; i < intArray.length; i++) {
			intStrs.append(delim);
			intStrs.append(intArray[i]);
		}

		return intStrs.toString();
	}

	public static <T> String join(String delim, Collection<? extends Object> arr) {
		String result = "";
		if (arr.size() == 0)
			return result;

		StringBuilder strBuilder = new StringBuilder();
		Iterator<? extends Object> it = arr.iterator();
		// A null element throws NullPointerException from toString.
		strBuilder.append(it.next().toString());

		while (it.hasNext()) {
			strBuilder.append(delim);
			strBuilder.append(it.next().toString());
		}

		return strBuilder.toString();
	}

	public static <T> String join(String delim, String[] arr) {
		String result = "";
		if (arr.length == 0)
			return result;

		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(arr[0].toString());

		for (int i = 1; i < arr.length; i++) {
			strBuilder.append(delim);
			strBuilder.append(arr[i].toString());
		}

		return strBuilder.toString();
	}
	
	public static String md5(String ... args) {
		String result = null;
		try {
			result = StringUtil.digest("MD5", args);
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		}

		return result;
	}

	public static String sha256(String ... args) {
		String result = null;
		try {
			result = StringUtil.digest("SHA-256", args);
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		}

		return result;
	}
	
	public static String sha1(String ... args) {
		String result = null;
		try {
			result = StringUtil.digest("SHA-1", args);
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		}

		return result;
	}

	public static String digest(String algorithm, String ... strings) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance(algorithm);
		for (String str : strings) {
			// Strings are fed one after another with no separator, in the platform default
			// charset, so digest(alg, "a", "bc") equals digest(alg, "ab", "c").
			digest.update(str.getBytes());
		}
		
		byte[] result = digest.digest();
		// Without padding, the 16-byte MD5 result becomes 22 characters, the 20-byte SHA-1 result
		// 27, and the 32-byte SHA-256 result 43.
		return Base64.encodeToString(result, Base64.NO_PADDING | Base64.NO_WRAP);
	}
}
