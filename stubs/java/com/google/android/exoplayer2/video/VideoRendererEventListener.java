// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the video renderer's debug listener.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
}
