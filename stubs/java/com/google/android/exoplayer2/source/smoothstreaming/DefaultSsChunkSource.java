// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the chunks of a SmoothStreaming stream.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultSsChunkSource {

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
