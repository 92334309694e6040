/*
 * Helpers for files on external storage: preparing an empty target file in the APK directory,
 * summing the sizes in a folder tree, counting files by name suffix, and deleting a tree
 * depth-first. Errors are printed or ignored rather than thrown.
 */
package com.privavex.app.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FileUtil {

	/**
	 * 在sdcard 上创建文件
	 * 
	 * @param fileName
	 *            ；创建apk文件
	 */
	public static String getPath(String fileName) {
		File root = null;
		File apk = null;
		String filePath = AppConstants.APK_DIR;
		try {

			// When external storage is not mounted, nothing is created and apk stays null.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

				root = new File(filePath);
				if (!root.exists()) {
					root.mkdirs();
				}
				apk = new File(root + File.separator + fileName);
				// An old file with the same name is removed, so the caller always starts from a
				// fresh empty file.
				if (apk.exists()) {// 如果上次的apk没删除，先删除
					apk.delete();
				}
				apk.createNewFile();
			}
		} catch (Exception e) {
		}
		return apk.getPath();
	}

	/**
	 * 取得文件夹大小
	 */
	public static long getFileSize(File filePath) {
		long size = 0;
		try {
			File[] files = filePath.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					size = size + getFileSize(files[i]);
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
	 * 获取文件夹下以指定后缀结尾的文件个数
	 */
	public static int countMatchingFiles(File file, String suffix) {
		int count = 0;
		try {
			File[] files = file.listFiles();
			// Only the folder's direct children are checked. With the suffix ".apk", a.apk is
			// counted but sub/b.apk is not.
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().endsWith(suffix)) {
					count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public void deletePath(String path, boolean isDeleteRoot) {
		if (!TextUtils.isEmpty(path)) {
			try {
				File file = new File(path);
				// Recursion deletes every child, passing true, before this entry itself is
				// considered.
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					for (int i = 0; i < files.length; i++) {
						deletePath(files[i].getAbsolutePath(), true);
					}
				}

				// isDeleteRoot false clears a directory's contents but keeps the directory. A
				// directory that still has entries, because a child failed to delete, is kept
				// either way.
				if (isDeleteRoot) {
					if (!file.isDirectory()) {
						file.delete();
					} else if (file.listFiles().length == 0) {
						file.delete();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
