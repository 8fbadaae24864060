// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: a plain media file or stream.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource extends MediaSource {

    public interface EventListener {
    }

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
            EventListener eventListener) {
        // Keeps only uri; ExoPlayer uses every argument.
        super(uri);
    }
}
