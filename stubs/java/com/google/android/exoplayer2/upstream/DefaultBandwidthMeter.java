// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the bandwidth estimate.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
