/*
 * Serializable pair of an image path and its description, used as the element of ImageInfo and
 * VideoDetail image lists.
 */
package com.privavex.app.response;

import java.io.Serializable;

public class ImgItem  implements Serializable{
	/**
	 * Must stay unchanged for stored instances to deserialize.
	 */
	private static final long serialVersionUID = 2016042817331L;
	private String imgPath;
	private String imgDesc;
	public String getImgDesc() {
		return imgDesc;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgDesc(String imgDesc) {
		this.imgDesc = imgDesc;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	

	@Override
	public String toString() {
		return "ImgList [imgpath=" + imgPath + ", imgdesc=" + imgDesc + "]";
	}

}
