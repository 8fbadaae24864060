// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: playback speed and pitch.
package com.google.android.exoplayer2;

/**
 * Holds no speed or pitch, unlike ExoPlayer's, which carries both.
 */
public final class PlaybackParameters {
}
