/*
 * Extends VideoInfo with per-user and pricing data, related videos and ads, so one object carries
 * both the base video fields and these extras.
 */
package com.privavex.app.newentity;

import java.io.Serializable;
import java.util.List;

/**
 * 用于封装视频的详细信息
 */
public class VideoDetailInfo extends VideoInfo implements Serializable {
	private static final long serialVersionUID = 2016061815052L;
	/**
	 * moreData and advData hold the lists as given and stay null until set, so callers iterating
	 * them must check first.
	 */
	private List<VideoRecomment> moreData;
	private String isCollection;
	private String isZan;
	private String memberPrice;
	private String vipPrice;
	private List<AdvsEntity> advData;
	private String downloadNum;

	public List<AdvsEntity> getAdvData() {
		return advData;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public String getIsZan() {
		return isZan;
	}

	public String getMemberPrice() {
		return memberPrice;
	}

	public List<VideoRecomment> getMoreData() {
		return moreData;
	}

	// this object seen as its VideoInfo part
	public VideoInfo getParent() {
		// No copy is made: changes through the returned reference change this object, and a
		// runtime type check on it still finds VideoDetailInfo.
		return this;
	}

	public String getVipPrice() {
		return vipPrice;
	}

	public void setAdvData(List<AdvsEntity> advData) {
		this.advData = advData;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}

	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	public void setMoreData(List<VideoRecomment> moreData) {
		this.moreData = moreData;
	}

	public void setVipPrice(String vipPrice) {
		this.vipPrice = vipPrice;
	}

	public String getDownloadNum() {
		return downloadNum;
	}

	public void setDownloadNum(String downloadNum) {
		this.downloadNum = downloadNum;
	}

	@Override
	public String toString() {
		// Only six fields declared here are printed; downloadNum and all inherited VideoInfo
		// fields are absent from this output.
		return "VideoDetailInfo [moreData=" + moreData + ", isCollection=" + isCollection + ", isZan=" + isZan
				+ ", memberPrice=" + memberPrice + ", vipPrice=" + vipPrice + ", advData=" + advData + "]";
	}

}
