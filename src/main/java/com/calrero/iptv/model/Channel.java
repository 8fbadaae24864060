package com.calrero.iptv.model;

import java.io.Serializable;

/**
 * One playlist entry. Serialized inside Category by FileUtils.writeList.
 */
public class Channel implements Serializable {

	private String name;
	private String logoUrl = "";
	private String streamUrl;
	private String groupName;

	public Channel() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getUrl() {
		return streamUrl;
	}

	public String getStreamUrl() {
		return streamUrl;
	}

	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}

	public String getGroupTitle() {
		return groupName;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
