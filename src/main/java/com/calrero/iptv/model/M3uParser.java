package com.calrero.iptv.model;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an extended M3U file: "#EXTINF:-1 tvg-name=".." tvg-logo=".." group-title="..",Name"
 * followed by the stream URL line. A missing group-title leaves the group null.
 */
public class M3uParser {

	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");

	public static Playlist parse(String path) throws IOException {
		Playlist playlist = new Playlist();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			Channel channel = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#EXTINF:")) {
					channel = parseInfo(line);
				} else if (channel != null && line.length() > 0 && !line.startsWith("#")) {
					channel.setStreamUrl(line);
					playlist.getChannels().add(channel);
					channel = null;
				}
			}
		} finally {
			reader.close();
		}
		return playlist;
	}

	private static Channel parseInfo(String line) {
		Channel channel = new Channel();
		Matcher matcher = ATTRIBUTE.matcher(line);
		int end = 0;
		while (matcher.find()) {
			end = matcher.end();
			if (matcher.group(1).equals("tvg-logo")) {
				channel.setLogoUrl(matcher.group(2));
			} else if (matcher.group(1).equals("group-title")) {
				channel.setGroupName(matcher.group(2));
			}
		}
		// The name follows the first comma after the attributes, whose values may hold commas.
		int comma = line.indexOf(',', end);
		channel.setName(comma < 0 ? "" : line.substring(comma + 1).trim());
		return channel;
	}
}
