// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: a live stream that fell behind its window.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class BehindLiveWindowException extends IOException {
}
