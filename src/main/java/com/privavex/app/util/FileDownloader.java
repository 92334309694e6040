/*
 * Fetches remote content through FileDownloader2. download saves a URL to a named file unless that
 * file already exists, and readContent returns a URL's text. download returns 1 when the file
 * already exists, 0 when the saved file is non-empty, and 2 when it is empty.
 */
package com.privavex.app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileDownloader {
	private FileDownloader2 fileHelper = null;

	public FileDownloader() {
		fileHelper = new FileDownloader2();
	}

	public int download(String splashName, String imageUrl) {
		// Existence is checked by name alone, so a stale file with the same name is kept and never
		// downloaded again.
		if (fileHelper.exists(splashName)) {
			return 1;// 存在
		} else {
			File file = fileHelper.saveStream(fileHelper.openStream(imageUrl), splashName);
			if (!(file.length() == 0 || file == null)) {
				return 0;// 保存成功
			} else {
				return 2;// 保存失败
			}
		}
	}

	public String readContent(String url) {
		InputStream in = fileHelper.openStream(url);
		StringBuffer sb = new StringBuffer();
		// readLine strips line breaks, so the lines are joined with no separator between them.
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		try {
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
