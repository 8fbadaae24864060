// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: DRM sessions over a license server.
package com.google.android.exoplayer2.drm;

import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    public interface EventListener {
    }

    /**
     * Ignores every argument and never opens a session, unlike ExoPlayer's manager, which requests
     * licenses through the callback.
     */
    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm,
            HttpMediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, EventListener eventListener) {
    }
}
