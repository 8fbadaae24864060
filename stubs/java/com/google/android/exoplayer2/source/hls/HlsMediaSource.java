// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: an HLS stream.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class HlsMediaSource extends MediaSource {

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory,
            Handler eventHandler, AdaptiveMediaSourceEventListener eventListener) {
        // Keeps manifestUri only, unlike ExoPlayer.
        super(manifestUri);
    }
}
