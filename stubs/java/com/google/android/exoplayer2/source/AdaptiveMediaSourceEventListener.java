// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the adaptive sources' listener.
package com.google.android.exoplayer2.source;

public interface AdaptiveMediaSourceEventListener {
}
