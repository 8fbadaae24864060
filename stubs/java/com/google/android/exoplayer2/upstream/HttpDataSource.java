// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: media bytes over HTTP.
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory extends DataSource.Factory {
    }
}
