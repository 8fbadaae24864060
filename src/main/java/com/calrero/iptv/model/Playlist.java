package com.calrero.iptv.model;

import java.util.ArrayList;
import java.util.List;

public class Playlist {

	private final List<Channel> channels = new ArrayList<Channel>();

	/** The channels in file order. */
	public List<Channel> getChannels() {
		return channels;
	}
}
