/*
 * Paged response that carries a list of Artist entries alongside the inherited page fields.
 */
package com.privavex.app.response;

import com.privavex.app.entity.Artist;

import java.util.List;

public class ArtistListResponse extends PagedResponse {
	private List<Artist> artists;

	public List<Artist> getArtists() {
		return artists;
	}

	public void setArtists(List<Artist> artists) {
		this.artists = artists;
	}

}
