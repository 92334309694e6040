/*
 * Measures and deletes the app's cache: the internal cache directory, plus the external one when
 * external storage is mounted. getCacheSize sums both trees with getFolderSize and turns the byte
 * total into text with formatSize, while clear walks the same two trees and deletes them
 * depth-first.
 */
package com.privavex.app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {

	/**
	 * 清除缓存
	 */
	public static void clear(Context context) {
		deleteRecursively(context.getCacheDir());
		// The external cache is touched only while storage is mounted, so an unmounted card is
		// skipped rather than failing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteRecursively(context.getExternalCacheDir());
		}
	}

	/**
	 * Children are deleted before their directory, because a directory that still has entries
	 * cannot be deleted. The method stops at the first child that fails and returns false, which
	 * leaves that directory and its remaining entries in place.
	 */
	private static boolean deleteRecursively(File file) {
		boolean deleted = false;
		if (file != null && file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(file, children[i]));
				if (!success) {
					return deleted;
				}
			}
		}
		deleted = file.delete();
		return deleted;
	}

	/**
	 * 取得文件夹大小
	 */
	public static long getFolderSize(File f) throws Exception {
		long size = 0;
		// Any exception thrown while listing, for example when the folder cannot be listed, is
		// printed, and the size summed up to that point is returned.
		try {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					size = size + getFolderSize(files[i]);
				} else {
					size = size + files[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化单位
	 */
	public static String formatSize(double size) {
		// Each step divides by 1024. For example, 1536 bytes gives 1.5 KB, which is under 1 MB, so
		// the result is "1.50KB". Anything under 1024 bytes returns "0K".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0K";
		}

		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// Building the value through Double.toString keeps its short decimal form before it is
			// rounded half up to two places.
			BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
			return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}

		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
			return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}

		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) {
			BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
			return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}
		BigDecimal result4 = new BigDecimal(teraBytes);
		return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	public static String getCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return formatSize(cacheSize);
	}

}
