/*
 * Converts between the video entity classes and answers membership questions about them. It
 * unwraps ResourseEntity payloads into VideoInfo and moves the same set of fields between
 * VideoInfo, DownloadVideoInfo and VideoDetailInfo through paired getters and setters. Identity is
 * the Video2K value: isInList and isDownloaded compare it with equals, so two entries with equal
 * Video2K count as the same video. The copy methods always return newly created objects and never
 * change their argument.
 */
package com.privavex.app.util;

import com.privavex.app.entity.Column;
import com.privavex.app.newentity.DownloadVideoInfo;
import com.privavex.app.newentity.ResourseEntity;
import com.privavex.app.newentity.VideoDetailInfo;
import com.privavex.app.newentity.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoConverter {

	/**
	 * Each payload is cast to VideoInfo, so every entity in the list must hold a VideoInfo or a
	 * ClassCastException is thrown. Order is kept, and the result is presized to the input size.
	 * An empty input gives an empty list.
	 */
	public static List<VideoInfo> toVideoInfoList(List<ResourseEntity> list) {
		List<VideoInfo> videoInfos = new ArrayList<VideoInfo>(list.size());
		for (ResourseEntity res : list) {
			videoInfos.add((VideoInfo) res.getData());
		}
		return videoInfos;
	}

	public static VideoInfo createVideoInfo(Column column) {
        VideoInfo videoInfo=new VideoInfo();
        return videoInfo;
	}

	/**
	 * A linear scan that stops at the first entry whose Video2K equals the given one.
	 * videoInfo.getVideo2K() must be non-null because equals is called on it. A list entry with a
	 * null Video2K never matches, and an empty list returns false.
	 */
	public static boolean isInList(VideoInfo videoInfo, List<VideoInfo> list) {
		for (VideoInfo infoInList : list) {
			if (videoInfo.getVideo2K().equals(infoInList.getVideo2K())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same Video2K test as isInList, but against download records. For example, a video
	 * whose Video2K equals that of any record in the list counts as downloaded, even if its other
	 * fields differ.
	 */
	public static boolean isDownloaded(VideoInfo videoInfo, List<DownloadVideoInfo> list) {
		for (DownloadVideoInfo downloadVideoInfo : list) {
			if (videoInfo.getVideo2K().equals(downloadVideoInfo.getVideo2K())) {
				return true;
			}
		}
		return false;
	}

	public static DownloadVideoInfo toDownloadInfo(VideoInfo videoInfo) {
		return toDownloadVideoInfo(videoInfo);
	}

	/**
	 * Builds a new DownloadVideoInfo by copying 32 fields through matching getter and setter
	 * pairs. convert and toVideoInfo copy the same 32 fields in the same order, so a field added
	 * to these classes has to be added to all three methods to keep them in step.
	 */
	public static DownloadVideoInfo toDownloadVideoInfo(VideoInfo videoInfo) {
		DownloadVideoInfo download = new DownloadVideoInfo();
		download.setvId(videoInfo.getvId());
		download.setCataId(videoInfo.getCataId());
		download.setCataIdOne(videoInfo.getCataIdOne());
		download.setCataIdTwo(videoInfo.getCataIdTwo());
		download.setTitle(videoInfo.getTitle());
		download.setTitleContent(videoInfo.getTitleContent());
		download.setTitleImgPath(videoInfo.getTitleImgPath());
		download.setLongTitle(videoInfo.getLongTitle());
		download.setsId(videoInfo.getsId());
		download.setsName(videoInfo.getsName());
		download.setHitCount(videoInfo.getHitCount());
		download.setHitCountReal(videoInfo.getHitCountReal());
		download.setIsTop(videoInfo.getIsTop());
		download.setTagNameStr(videoInfo.getTagNameStr());
		download.setIsAllowComment(videoInfo.getIsAllowComment());
		download.setIsIndex(videoInfo.getIsIndex());
		// Beyond display, this copy matters because isInList and isDownloaded identify videos by
		// Video2K.
		download.setVideo2K(videoInfo.getVideo2K());
		download.setVideo4K(videoInfo.getVideo4K());
		download.setVideoSD(videoInfo.getVideoSD());
		download.setLikesTotal(videoInfo.getLikesTotal());
		download.setVideoImgPath(videoInfo.getVideoImgPath());
		download.setDownLoadCount(videoInfo.getDownLoadCount());
		download.setShareCount(videoInfo.getShareCount());
		download.setPlayTimes(videoInfo.getPlayTimes());
		download.setIsVr(videoInfo.getIsVr());
		download.setContents(videoInfo.getContents());
		download.setAddTime(videoInfo.getAddTime());
		download.setUpdateTime(videoInfo.getUpdateTime());
		download.setIsDeleted(videoInfo.getIsDeleted());
		download.setSortId(videoInfo.getSortId());
		download.setIsShow(videoInfo.getIsShow());
		download.setVideosType(videoInfo.getVideosType());
		return download;
	}

	public static VideoInfo convert(DownloadVideoInfo downloadVideoInfo) {
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.setvId(downloadVideoInfo.getvId());
		videoInfo.setCataId(downloadVideoInfo.getCataId());
		videoInfo.setCataIdOne(downloadVideoInfo.getCataIdOne());
		videoInfo.setCataIdTwo(downloadVideoInfo.getCataIdTwo());
		videoInfo.setTitle(downloadVideoInfo.getTitle());
		videoInfo.setTitleContent(downloadVideoInfo.getTitleContent());
		videoInfo.setTitleImgPath(downloadVideoInfo.getTitleImgPath());
		videoInfo.setLongTitle(downloadVideoInfo.getLongTitle());
		videoInfo.setsId(downloadVideoInfo.getsId());
		videoInfo.setsName(downloadVideoInfo.getsName());
		videoInfo.setHitCount(downloadVideoInfo.getHitCount());
		videoInfo.setHitCountReal(downloadVideoInfo.getHitCountReal());
		videoInfo.setIsTop(downloadVideoInfo.getIsTop());
		videoInfo.setTagNameStr(downloadVideoInfo.getTagNameStr());
		videoInfo.setIsAllowComment(downloadVideoInfo.getIsAllowComment());
		videoInfo.setIsIndex(downloadVideoInfo.getIsIndex());
		// Carrying Video2K across keeps the converted record matchable by isInList and
		// isDownloaded.
		videoInfo.setVideo2K(downloadVideoInfo.getVideo2K());
		videoInfo.setVideo4K(downloadVideoInfo.getVideo4K());
		videoInfo.setVideoSD(downloadVideoInfo.getVideoSD());
		videoInfo.setLikesTotal(downloadVideoInfo.getLikesTotal());
		videoInfo.setVideoImgPath(downloadVideoInfo.getVideoImgPath());
		videoInfo.setDownLoadCount(downloadVideoInfo.getDownLoadCount());
		videoInfo.setShareCount(downloadVideoInfo.getShareCount());
		videoInfo.setPlayTimes(downloadVideoInfo.getPlayTimes());
		videoInfo.setIsVr(downloadVideoInfo.getIsVr());
		videoInfo.setContents(downloadVideoInfo.getContents());
		videoInfo.setAddTime(downloadVideoInfo.getAddTime());
		videoInfo.setUpdateTime(downloadVideoInfo.getUpdateTime());
		videoInfo.setIsDeleted(downloadVideoInfo.getIsDeleted());
		videoInfo.setSortId(downloadVideoInfo.getSortId());
		videoInfo.setIsShow(downloadVideoInfo.getIsShow());
		videoInfo.setVideosType(downloadVideoInfo.getVideosType());
		return videoInfo;
	}

	public static VideoInfo toVideoInfo(VideoDetailInfo videoDetailInfo) {
		VideoInfo videoInfo = new VideoInfo();
		videoInfo.setvId(videoDetailInfo.getvId());
		videoInfo.setCataId(videoDetailInfo.getCataId());
		videoInfo.setCataIdOne(videoDetailInfo.getCataIdOne());
		videoInfo.setCataIdTwo(videoDetailInfo.getCataIdTwo());
		videoInfo.setTitle(videoDetailInfo.getTitle());
		videoInfo.setTitleContent(videoDetailInfo.getTitleContent());
		videoInfo.setTitleImgPath(videoDetailInfo.getTitleImgPath());
		videoInfo.setLongTitle(videoDetailInfo.getLongTitle());
		videoInfo.setsId(videoDetailInfo.getsId());
		videoInfo.setsName(videoDetailInfo.getsName());
		videoInfo.setHitCount(videoDetailInfo.getHitCount());
		videoInfo.setHitCountReal(videoDetailInfo.getHitCountReal());
		videoInfo.setIsTop(videoDetailInfo.getIsTop());
		videoInfo.setTagNameStr(videoDetailInfo.getTagNameStr());
		videoInfo.setIsAllowComment(videoDetailInfo.getIsAllowComment());
		videoInfo.setIsIndex(videoDetailInfo.getIsIndex());
		// As in the other copies, Video2K is the value the membership checks rely on.
		videoInfo.setVideo2K(videoDetailInfo.getVideo2K());
		videoInfo.setVideo4K(videoDetailInfo.getVideo4K());
		videoInfo.setVideoSD(videoDetailInfo.getVideoSD());
		videoInfo.setLikesTotal(videoDetailInfo.getLikesTotal());
		videoInfo.setVideoImgPath(videoDetailInfo.getVideoImgPath());
		videoInfo.setDownLoadCount(videoDetailInfo.getDownLoadCount());
		videoInfo.setShareCount(videoDetailInfo.getShareCount());
		videoInfo.setPlayTimes(videoDetailInfo.getPlayTimes());
		videoInfo.setIsVr(videoDetailInfo.getIsVr());
		videoInfo.setContents(videoDetailInfo.getContents());
		videoInfo.setAddTime(videoDetailInfo.getAddTime());
		videoInfo.setUpdateTime(videoDetailInfo.getUpdateTime());
		videoInfo.setIsDeleted(videoDetailInfo.getIsDeleted());
		videoInfo.setSortId(videoDetailInfo.getSortId());
		videoInfo.setIsShow(videoDetailInfo.getIsShow());
		videoInfo.setVideosType(videoDetailInfo.getVideosType());
		return videoInfo;
	}

}
