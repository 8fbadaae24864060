// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the media's timeline.
package com.google.android.exoplayer2;

/**
 * Declares none of ExoPlayer's window and period methods.
 */
public abstract class Timeline {
}
