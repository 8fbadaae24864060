// Stand-in for ExoPlayer 2 (not served anywhere), a media renderer: maps track groups to renderers and keeps the overrides set on it.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

public abstract class MappingTrackSelector {

    public static final class SelectionOverride {

        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class MappedTrackInfo {

        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        public final int length;
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] trackGroups;
        private final int[] rendererSupport;

        /**
         * This constructor is public and takes a support level for each renderer, while
         * ExoPlayer's is not public and takes support for each format.
         */
        public MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] trackGroups,
                int[] rendererSupport) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.trackGroups = trackGroups;
            this.rendererSupport = rendererSupport;
            length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /** The best support among the renderers of this track type. */
        public int getTrackTypeRendererSupport(int trackType) {
            int best = RENDERER_SUPPORT_NO_TRACKS;
            for (int i = 0; i < length; i++) {
                if (rendererTrackTypes[i] == trackType) {
                    best = Math.max(best, rendererSupport[i]);
                }
            }
            return best;
        }
    }

    private final Map<Integer, Map<TrackGroupArray, SelectionOverride>> overrides = new HashMap<>();
    private MappedTrackInfo currentMappedTrackInfo;

    /** Called with the mapping once the player has found the media's tracks. */
    public final void onSelectionActivated(Object info) {
        currentMappedTrackInfo = (MappedTrackInfo) info;
    }

    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /**
     * This only stores the override, while ExoPlayer's also invalidates, so the player selects
     * tracks again.
     */
    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups,
            SelectionOverride override) {
        Map<TrackGroupArray, SelectionOverride> rendererOverrides = overrides.get(rendererIndex);
        if (rendererOverrides == null) {
            rendererOverrides = new HashMap<>();
            overrides.put(rendererIndex, rendererOverrides);
        }
        rendererOverrides.put(groups, override);
    }

    public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        Map<TrackGroupArray, SelectionOverride> rendererOverrides = overrides.get(rendererIndex);
        return rendererOverrides != null ? rendererOverrides.get(groups) : null;
    }

    /**
     * This only drops the renderer's overrides, while ExoPlayer's also invalidates the current
     * selection.
     */
    public final void clearSelectionOverrides(int rendererIndex) {
        overrides.remove(rendererIndex);
    }
}
