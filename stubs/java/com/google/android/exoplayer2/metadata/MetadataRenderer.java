// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: the metadata renderer's output.
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {

    public interface Output {
    }
}
