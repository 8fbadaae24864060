// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: a media source; keeps the Uri it plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {

    private final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }
}
