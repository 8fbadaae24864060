// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: sources played one after another.
package com.google.android.exoplayer2.source;

public final class ConcatenatingMediaSource extends MediaSource {

    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        super(null);
        this.mediaSources = mediaSources;
    }
}
