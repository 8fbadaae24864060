// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the platform's media crypto.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
