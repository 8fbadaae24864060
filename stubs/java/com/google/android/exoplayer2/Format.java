// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: one track's format.
package com.google.android.exoplayer2;

public final class Format {

    public final String id;
    public final int bitrate;
    public final int width;
    public final int height;
    public final String language;

    public Format(String id, int bitrate, int width, int height, String language) {
        this.id = id;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }
}
