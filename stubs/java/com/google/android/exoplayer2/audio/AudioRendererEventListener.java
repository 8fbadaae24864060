// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the audio renderer's debug listener.
package com.google.android.exoplayer2.audio;

/**
 * Has no callbacks, unlike ExoPlayer's, which reports audio decoder events.
 */
public interface AudioRendererEventListener {
}
