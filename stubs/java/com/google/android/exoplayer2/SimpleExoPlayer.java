// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the player. It decodes and draws nothing; it keeps what it is given: listeners, the prepared media source, play-when-ready and the position.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {

    private final int[] rendererTypes;
    private final List<EventListener> listeners = new ArrayList<>();
    private AudioRendererEventListener audioDebugListener;
    private VideoRendererEventListener videoDebugListener;
    private MetadataRenderer.Output metadataOutput;
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int windowIndex;
    private long position;

    SimpleExoPlayer(int[] rendererTypes) {
        this.rendererTypes = rendererTypes;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void setMetadataOutput(MetadataRenderer.Output output) {
        metadataOutput = output;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        position = positionMs;
    }

    /**
     * resetState is ignored, and unlike ExoPlayer nothing loads and no listener hears of a state
     * change.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            seekTo(0, 0);
        }
    }

    public void release() {
        listeners.clear();
        mediaSource = null;
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** Nothing is loaded, so there is no timeline to seek in. */
    public boolean isCurrentWindowSeekable() {
        return false;
    }

    /**
     * This stays at the last seek; ExoPlayer's position advances while playing.
     */
    public long getCurrentPosition() {
        return position;
    }

    public int getRendererType(int index) {
        return rendererTypes[index];
    }
}
