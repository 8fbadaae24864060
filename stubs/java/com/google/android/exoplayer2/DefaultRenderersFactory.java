// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the renderers (video, audio, text, metadata) that SimpleExoPlayer reports.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

public class DefaultRenderersFactory {

    public @interface ExtensionRendererMode {
    }

    public static final int EXTENSION_RENDERER_MODE_OFF = 0;
    public static final int EXTENSION_RENDERER_MODE_ON = 1;
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    final int[] rendererTypes = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT,
            C.TRACK_TYPE_METADATA};

    /**
     * Ignores all three arguments, and the renderer list is fixed. ExoPlayer's factory uses them
     * to build the renderers, and the extension mode can add more.
     */
    public DefaultRenderersFactory(Context context,
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager, int extensionRendererMode) {
    }
}
