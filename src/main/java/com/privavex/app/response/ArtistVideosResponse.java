/*
 * Paged response that carries one Artist together with a list of VideoInfo items, plus the
 * inherited page number, count and size.
 */
package com.privavex.app.response;

import com.privavex.app.entity.Artist;
import com.privavex.app.entity.VideoInfo;

import java.util.List;

public class ArtistVideosResponse extends PagedResponse {
	private Artist artist;
	private List<VideoInfo> videos;

	public Artist getArtist() {
		return artist;
	}

	public List<VideoInfo> getVideos() {
		return videos;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	public void setVideos(List<VideoInfo> videos) {
		this.videos = videos;
	}


}
