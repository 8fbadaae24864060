// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: DRM sessions.
package com.google.android.exoplayer2.drm;

/**
 * Declares no methods; ExoPlayer's version acquires and releases sessions.
 */
public interface DrmSessionManager<T> {
}
