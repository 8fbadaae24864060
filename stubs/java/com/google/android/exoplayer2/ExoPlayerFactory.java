// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: makes the player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {

    /**
     * Ignores the track selector, which ExoPlayer's factory hands to the player.
     */
    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory,
            MappingTrackSelector trackSelector) {
        return new SimpleExoPlayer(renderersFactory.rendererTypes);
    }
}
