// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the playback controls' visibility listener.
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
