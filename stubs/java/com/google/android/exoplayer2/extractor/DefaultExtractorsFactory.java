// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the container extractors.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
