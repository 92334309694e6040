/*
 * Stores downloaded data under AppConstants.SPLASH_DIR. openStream opens an HTTP connection to a
 * URL, and saveStream copies that stream into a named file there, creating the directory and the
 * file first. Errors are printed rather than thrown, so callers can get a null stream or a short
 * or empty file.
 */
package com.privavex.app.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader2 {
	private static String basePath = AppConstants.SPLASH_DIR;

	public File createFile(String fileName) {
		// Built by plain string concatenation, so basePath must end with a separator for the file
		// to land inside the directory.
		File file = new File(basePath + fileName);
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public File ensureDirectory() {
		File dir = new File(basePath);
		dir.mkdirs();
		return dir;
	}

	public boolean exists(String fileName) {
		File file = new File(basePath + fileName);
		return file.exists();
	}

	public InputStream openStream(String url) {
		InputStream in = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			in = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	public File saveStream(InputStream in, String fileName) {
		OutputStream o = null;
		File file = null;
		try {
			ensureDirectory();
			file = createFile(fileName);
			o = new FileOutputStream(file);
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4096];
			int length = 0;
			while ((length = in.read(buffer)) != -1) {
				o.write(buffer, 0, length);
			}
			o.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				o.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}
}
