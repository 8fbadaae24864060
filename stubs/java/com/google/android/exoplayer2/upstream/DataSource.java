// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: where media bytes come from.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
