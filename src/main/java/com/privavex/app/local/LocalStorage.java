/*
 * Holds one download record (progress, source path and title) as a Serializable bean; the file
 * name has no setter and is derived each time the path is set.
 */
package com.privavex.app.local;

import java.io.Serializable;

public class LocalStorage implements Serializable{
	
	private int progress;		//下载进度
	private String path;		//下载url
	private String title;     //视频标题
	private String fileName;    //文件名称

	public int getProgress() {
		return progress;
	}
	
	
	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}

	public String getFileName() {
		return fileName;
	}


	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setPath(String path) {
		this.path = path;
		// Keeps what follows the last slash, e.g. "a/b/c.mp4" gives "c.mp4"; with no slash the
		// index is -1, so the whole path is kept, and a null path throws.
		int index = path.lastIndexOf("/");
		fileName = path.substring(index + 1);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	

}
