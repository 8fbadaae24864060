// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the decoder renderer's errors.
package com.google.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {

    public static class DecoderInitializationException extends Exception {

        public final String mimeType;
        public final boolean secureDecoderRequired;
        public final String decoderName;

        public DecoderInitializationException(String mimeType, Throwable cause,
                boolean secureDecoderRequired, String decoderName) {
            // The message here comes only from the cause, while ExoPlayer's builds its own message
            // from the format.
            super(cause);
            this.mimeType = mimeType;
            this.secureDecoderRequired = secureDecoderRequired;
            this.decoderName = decoderName;
        }
    }
}
