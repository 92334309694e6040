/*
 * Paged response that carries a list of Channel entries alongside the inherited page fields.
 */
package com.privavex.app.response;

import com.privavex.app.entity.Channel;

import java.util.List;

public class ChannelListResponse extends PagedResponse {

	private List<Channel> channels;
	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

}
