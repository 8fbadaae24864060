// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the renderers' selections.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
