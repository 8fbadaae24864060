// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the platform's DRM. This stand-in decrypts nothing, so no scheme is supported.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaDrm {

    /**
     * Unlike ExoPlayer's, this throws even for schemes the device supports.
     */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
    }
}
