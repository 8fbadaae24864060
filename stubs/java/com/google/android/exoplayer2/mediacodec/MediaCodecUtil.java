// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: decoder queries.
package com.google.android.exoplayer2.mediacodec;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends Exception {
    }
}
