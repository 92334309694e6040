/*
 * Paged response that carries a list of VideoInfo entries alongside the inherited page fields.
 */
package com.privavex.app.response;

import com.privavex.app.entity.VideoInfo;

import java.util.List;

public class VideoListResponse extends PagedResponse {

	private List<VideoInfo> videos;


	public List<VideoInfo> getVideos() {
		return videos;
	}

	public void setVideos(List<VideoInfo> videos) {
		this.videos = videos;
	}

}
