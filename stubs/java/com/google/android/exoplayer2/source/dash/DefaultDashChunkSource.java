// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the chunks of a DASH stream.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource {

    public static final class Factory {

        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
